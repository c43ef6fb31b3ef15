/*
 * Runs a mouse drag on a Gantt graph that creates either a link between two nodes or a new node,
 * depending on whether the drag starts on a linkable node. While the interaction is inactive,
 * handleMouseMove records the start point and asks listeners whether creation is allowed, which
 * sets creationBlocked. mouseDragged then builds a phantom and updates the info window: a red line
 * for a link, or a rectangle with optional vertical guide lines for a node. mouseReleased removes
 * the phantom and calls createLink or createNode. For nodes, dates are snapped to the time quantum
 * and to worktime, and setDragRange stores the startDate, endDate and rowWD that createNode
 * receives.
 */
package de.telrivan.bean.ganttgraph;

import de.telrivan.common.beanbase.NeBaseInteraction;
import de.telrivan.common.beanbase.NeIWorktimeHandlerUser;
import de.telrivan.common.beanbase.NeWorktimeHandler;
import de.telrivan.common.drawingelement.NeDELine;
import de.telrivan.common.drawingelement.NeDERect;
import de.telrivan.common.event.NeMutableObjectChangeInfo;
import de.telrivan.common.intface.NeIPainter;
import de.telrivan.common.intface.NeIRowAxis;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public class NeNodeCreationInteraction extends NeBaseInteraction implements NeIWorktimeHandlerUser
{
	/**
	 * True when the first drag event of a gesture found a linkable node under the pointer; it
	 * selects link mode or node mode for the rest of the gesture.
	 */
	private boolean 			fromNode;
	private NeGanttNode 		sourceNode;
	/**
	 * 'S' or 'F' for the source end, chosen from the first drag position; '\0' when the graph's
	 * getLinkTypeBy is empty, which suppresses the link-type info line.
	 */
	private char 				linkType;
	private transient 			NeWorktimeHandler worktimeHandler 	= null;
	/**
	 * Set from the listener answer in handleMouseMove; while true, no phantom is ever created, so
	 * mouseReleased also returns at once.
	 */
	private boolean 			creationBlocked 					= false;
	/**
	 * World x of the last node drag that listeners accepted, reset to -1 after release;
	 * mouseReleased treats a value of zero or less as "nothing to create".
	 */
	private int 				endWD 			= -1;
	private long				startDate		= 0;		// actual start & end of phantom (wd to date)
	private long				endDate			= 0;
	private long				rowWD			= 0;		// row in wd

	/**
	 * Slot 0 is the guide line at the start x and slot 1 the guide line at the end x; a null slot
	 * means that guide is switched off.
	 */
	private NeLinePhantom[] linePhantoms = new NeLinePhantom[2];


	public NeNodeCreationInteraction(NeGanttGraph gg, MouseEvent e, Cursor startCursor)
	{
		super(gg, e, startCursor);

		worktimeHandler = new NeWorktimeHandler(this);
	}


	public NeGanttGraph getGanttGraph()
	{
		return (NeGanttGraph)getGraphicalComponent();
	}

	@Override
	public void mouseDragged(MouseEvent e)
	{
		if (creationBlocked)
			return;

		int phtStartX			= 0;
		int phtEndX				= 0;
		long roundToWorktime	= 0;
		long date				= 0;
		NeInfoPanelHelper		helper				= new NeInfoPanelHelper(getGraphicalComponent());
		Rectangle[]				lastLinePhantomRectangle	= new Rectangle[2];

		// All phantom geometry is kept in world coordinates, so the pointer is converted from
		// canvas device values first.
		int newX = getGraphicalComponent().xCanvasDVToWD(e.getX());
		int newY = getGraphicalComponent().yCanvasDVToWD(e.getY());

		// No phantom yet means this is the first drag event of the gesture, so the mode is decided
		// here exactly once.
		if (getPhantom() == null)
		{
			sourceNode = findNodeAt(e.getX(), e.getY());
			fromNode = sourceNode != null;

			if(fromNode)
			{
				NeDELine phtOriginal = new NeDELine();
				phtOriginal.setColor(java.awt.Color.red);
				setPhantom(phtOriginal);
				if(getGanttGraph().getLinkTypeBy().length() > 0)
				{	if(sourceNode.isNearerToStart(newX, true))
						linkType = 'S';
					else
						linkType = 'F';
				}
				else
					linkType = '\0';

				helper.clearInfoWindow();
				helper.setHeadline("NE_GG_Create_Link");
				getGraphicalComponent().showInfoWindow(0, 30);
				setIsActive(true);
			}
			else
			{
				// The phantom style is read as two bits: odd values enable the start guide and
				// values 2 and 3 enable the end guide, so style 3 shows both and style 0 shows
				// neither.
				if(getGanttGraph().getPhantomStyle() % 2 == 1)
				{
					linePhantoms[0] = new NeLinePhantom();
					linePhantoms[0].setVisible(true);
				}
				if(getGanttGraph().getPhantomStyle() / 2 == 1)
				{
					linePhantoms[1] = new NeLinePhantom();
					linePhantoms[1].setVisible(true);
				}
			}
		}


		//----------------------------------------------
		// create phantom for node
		//----------------------------------------------
		if(!fromNode)	// means create node
		{
			// set start information
			long sDate = getGanttGraph().wdToDate(getStartWD().x);
			// The start is rounded to worktime with the flag false and the end with true, so both
			// edges snap to the calendar profile's worktime.
			sDate = getGanttGraph().roundDateByTimeQuantum(sDate);
			roundToWorktime = worktimeHandler.roundToWorktime(sDate, getGanttGraph().getDefaultCalendarProfile(), false);
			phtStartX = getGanttGraph().dateToWd(roundToWorktime);
			{
				//----------------------------------------------
				// set end information
				//----------------------------------------------
				date = getGanttGraph().wdToDate(newX);
				date = getGanttGraph().roundDateByTimeQuantum(date);
				// Dragging left of the start clamps the end to the start, so the phantom never
				// gets a negative width.
				if(date < roundToWorktime)
				{
					date = roundToWorktime;
					roundToWorktime = date;
				}

				// Worktime rounding of the end is applied only when it differs from the start, so
				// a zero-length drag stays put; the check after it clamps again in case rounding
				// moved the end before the start.
				if(roundToWorktime != date)
					date = worktimeHandler.roundToWorktime(date, getGanttGraph().getDefaultCalendarProfile(), true);

				if(date < roundToWorktime)
					date			= roundToWorktime;
				phtEndX	= getGanttGraph().dateToWd(date);
			}


			// retrieve or create, if necessary (from node this branch is not used at all)
			NeDERect phtCreateNewNode = null;
			// On the first pass getPhantom is null and the cast yields null; the block below then
			// creates the rectangle.
			try {
				phtCreateNewNode = (NeDERect)getPhantom();
			} catch (ClassCastException cce) {
			}

			if(getPhantom() == null)		// inactive
			{
				phtCreateNewNode = new NeDERect();
				phtCreateNewNode.setPosition(phtStartX, getStartWD().y);
				setPhantom(phtCreateNewNode);
				// info panel
				helper.clearInfoWindow();
				helper.setHeadline("NE_GG_Create_Node");
				getGraphicalComponent().showInfoWindow(0, 30);
				setIsActive(true);
			}

			phtCreateNewNode.setBorderColor(getGanttGraph().getCreatePhantomLineStyle());
			phtCreateNewNode.setAreaStyle(getGanttGraph().getCreatePhantomAreaStyle());
		}

		//----------------------------------------------
		// create complete phantom
		//----------------------------------------------
		if(fromNode)	// means create link
		{
			// Old bounds are taken before the line is moved, so both the old and the new area get
			// repainted.
			Rectangle lastCompleteRect = getPhantomRectWD(null);

			Rectangle newPhantomRect = new Rectangle(getStartWD().x, getStartWD().y, newX - getStartWD().x, newY - getStartWD().y);

			super.normalizeRect(newPhantomRect);

			((NeDELine)getPhantom()).setStartEnd(getStartWD().x, getStartWD().y, newX, newY);
			NeGanttNode targetNode = findNodeAt(e.getX(), e.getY());
			// A valid target is a different linkable node; with source 'F' and target 'S', for
			// example, the info line reads "FS".
			if(targetNode != null && targetNode != sourceNode)
			{
				if(linkType != '\0')
				{
					char targetConnectionType;
					if(targetNode.isNearerToStart(newX, false))
						targetConnectionType = 'S';
					else
						targetConnectionType = 'F';
					helper.setInfolineText((short) 0, "NE_GG_Link_Type", new Character(linkType).toString() + new Character(targetConnectionType).toString());
				}
				else
					helper.setInfolineText((short) 0, "", "");
			}
			else
			{
				helper.setInfolineText((short) 0, "NE_GG_Invalid", "");
			}
			getGraphicalComponent().showInfoWindow(0, 30);
			helper.recalculateInfoWindowSize();

			repaintRect(lastCompleteRect);
			repaintRect(newPhantomRect);
			// Link mode ends here; the rest of the method only handles the node rectangle.
			return;
		} // if(fromNode)	// means create link

		// new node
		Rectangle lastCompleteRect = getPhantomRectWD(null);

		// The height taken from newY is only provisional, because adjustPhantomRectWD resets
		// height and y to fit the start row.
		Rectangle newPhantomRect = new Rectangle(phtStartX, getStartWD().y, phtEndX - phtStartX, newY - getStartWD().y);

		adjustPhantomRectWD(newPhantomRect);
		getPhantom().setPosition(newPhantomRect.x, newPhantomRect.y);
		getPhantom().setExtension(newPhantomRect.width, newPhantomRect.height);

		// update the two linePhantoms if necessary (newNode)
		if(linePhantoms[0] != null && linePhantoms[0].isVisible() || linePhantoms[1] != null && linePhantoms[1].isVisible())
		{
			// Guide lines run over the full graph height, at the start x and at start x plus the
			// phantom width.
			int maxY = getGanttGraph().getCompleteHeightWD();
			NeDELine de;
			Color color = getGanttGraph().getCreatePhantomLineStyle();
			for(int i=0; i<2; i++)
			{
				NeLinePhantom lp = linePhantoms[i];
				if(lp != null)	// if necessary
				{
					de = (NeDELine)lp.getDrawingElement();
					lastLinePhantomRectangle[i] = de.getBoundingBox();
					if(i == 0)
						de.setStartEnd(phtStartX, 0, phtStartX, maxY);
					else
						de.setStartEnd(phtStartX + newPhantomRect.width, 0, phtStartX + newPhantomRect.width, maxY);
					de.setColor(color);
				}
			} // for
		}

		// Refreshes startDate, endDate and rowWD so the listener sees the current drag.
		setDragRange(phtEndX, newY);

		// call listener
		Map creationData = getGanttGraph().createNodeData(startDate, endDate, rowWD, false);
		// If the listener vetoes, the info window, repaint and endWD are left unchanged, so a
		// release uses the last accepted end.
		boolean allow = getGanttGraph().getNodeListenerManager().fireOnPhantomModify(creationData, null, getGanttGraph().getModifyContext());

		if (allow)
		{
			Date d = new Date(roundToWorktime);
			helper.setInfolineDate((short) 0, "NE_GG_Start_Date", d);
			d.setTime(date);
			helper.setInfolineDate((short) 1, "NE_GG_End_Date", d);
			getGraphicalComponent().showInfoWindow(0, 30);
			helper.recalculateInfoWindowSize();

			// repaint old and new phantom area
			handleUpdateForRectPhantom(lastCompleteRect, newPhantomRect);
			// also use for linePhantoms
			for(int i=0; i<2; i++)
			{
				NeLinePhantom lp = linePhantoms[i];
				if(lp != null)	// if necessary
				{
					NeDELine de = (NeDELine)lp.getDrawingElement();
					handleUpdateForRectPhantom(lastLinePhantomRectangle[i], de.getBoundingBox());
				}
			}

			endWD = phtEndX;
		} // if allow
	} // mDF

	@Override
	public void mouseReleased(MouseEvent e)
	{
		// No phantom means no drag happened or the gesture was blocked.
		if (getPhantom() == null)
			return;

		NeGanttNode targetNode;
		int wdX, wdY;

		if(fromNode)
		{
			wdX = getGraphicalComponent().xCanvasDVToWD(e.getX());
		}
		else
		{
			// No accepted drag end exists, so node creation is cancelled and only the phantom area
			// is cleared.
			if(endWD <= 0)
			{
				handleUpdateForRectPhantom(getPhantomRectWD(null), null);
				setPhantom(null);
				setIsActive(false);
				getGanttGraph().hideInfoWindow();
				return;
			}
			wdX = endWD;
		}

		wdY = getGraphicalComponent().yCanvasDVToWD(e.getY());

		if(fromNode)
		{
			NeGanttGraph ganttGraph = getGanttGraph();
			ganttGraph.hideInfoWindow();
			if(getPhantom() != null)
			{
				ganttGraph.invalidateRectWD(getPhantomRectWD(null));
				setPhantom(null);
			}

			targetNode = findNodeAt(e.getX(), e.getY());

			// The source end comes from the drag start x and the target end from the release x.
			if(targetNode != null && targetNode != sourceNode)
			{	getGanttGraph().createLink(sourceNode, targetNode, "Create",
						sourceNode.isNearerToStart(getStartWD().x, true),
						targetNode.isNearerToStart(getGraphicalComponent().xCanvasDVToWD(e.getX()), false));
			}
		}
		else	// means create node
		{
			// compute final dates and row of the new node
			setDragRange(wdX, wdY);

			if(getPhantom() != null)
			{
				handleUpdateForRectPhantom(getPhantomRectWD(null), null);

				// also use for linePhantoms
				for(int i=0; i<2; i++)
				{
					NeLinePhantom lp = linePhantoms[i];
					if(lp != null)
					{
						NeDELine de = (NeDELine)lp.getDrawingElement();
						handleUpdateForRectPhantom(de.getBoundingBox(), null);
					}
				} // for

				setPhantom(null);
			}

			NeGanttGraph ganttGraph = getGanttGraph();
			ganttGraph.hideInfoWindow();
			// The template entity is cleared before createNode builds the node from the stored
			// range.
			ganttGraph.getNodeEntitySet().getTemplateEntity().clear();
			ganttGraph.createNode(startDate, endDate, rowWD, false);
		}

		// Resets the interaction so the next hover records a fresh start point.
		setIsActive(false);
		endWD = -1;
	}


	/**
	* computes start date, end date and row of the phantom
	*/
	private void setDragRange(int endX, int endY)
	{
		// start
		long sDate = getGanttGraph().wdToDate(getStartWD().x);
		// Uses the same rounding as mouseDragged, so the stored dates match what the phantom
		// showed.
		sDate = getGanttGraph().roundDateByTimeQuantum(sDate);
		long roundToWorktime = worktimeHandler.roundToWorktime(sDate, getGanttGraph().getDefaultCalendarProfile(), false);
		int  phtStartX = getGanttGraph().dateToWd(roundToWorktime);
		// end
		long eDate = getGanttGraph().wdToDate(endX);
		eDate = getGanttGraph().roundDateByTimeQuantum(eDate);
		if(roundToWorktime != eDate)
			eDate = worktimeHandler.roundToWorktime(eDate, getGanttGraph().getDefaultCalendarProfile(), true);

		if(eDate < roundToWorktime)
			eDate			= roundToWorktime;
		int  phtEndX	= getGanttGraph().dateToWd(eDate);

		Rectangle newPhantomRect = new Rectangle(phtStartX, getStartWD().y, phtEndX - phtStartX, endY - getStartWD().y);
		adjustPhantomRectWD(newPhantomRect);

		long start = roundToWorktime;
		long end = eDate;
		// correct order, via assignment
		if(eDate < roundToWorktime)
		{
			end = roundToWorktime;
			start = eDate;
		}

		startDate = start;
		endDate = end;
		// rowWD is the top of the bar after adjustment, placed in the row of the start point
		// rather than the row of the release y.
		rowWD = newPhantomRect.y;
	}



	/**
	* performs bar height change acc to row Height
	*/

	protected Rectangle adjustPhantomRectWD(Rectangle rectWD)
	{
		NeIRowAxis	rowAdmin;
		int			rowNo;

		// Without a row axis the rectangle is only normalized.
		rowAdmin = getGanttGraph().getRowAxis();
		if(rowAdmin != null)
		{
			rowNo = rowAdmin.getRowFromWD(getStartWD().y);
			// A start below the last row falls back to the last row.
			if(rowNo < 0)
				rowNo = rowAdmin.getNoOfRows() - 1;

			long yDist = getGanttGraph().distToWD(20);
			long rowHeightWD = rowAdmin.getRowHeight(rowNo);
			long maxBarHeightWD = rowHeightWD * 2 / 3;
			// The bar height is the smaller of 20 display units in world units and two thirds of
			// the row height, centred vertically in the row. For a row height of 24 where 20 units
			// map to 20, the height is 16 and y is row top + 12 - 8 = row top + 4.
			rectWD.height = (int)Math.min(yDist, maxBarHeightWD);
			rectWD.y = (int)((long)rowAdmin.getWDFromRow(rowNo, 1)
									+ rowHeightWD / 2L
									- (long)rectWD.height / 2L);
		}

		return super.normalizeRect(rectWD);
	}


	/**
	 * Nothing to track here: the drag direction is handled by the clamping in mouseDragged.
	 */
	@Override
	public void determineMovingDirection()
	{
	}


	@Override
	public void handleMouseMove(MouseEvent e, Object source)
	{
		try
		{
		// While idle, each move updates the start point, so a drag begins where the pointer last
		// hovered.
		if (!isActive())
		{
			setStartWD(getGanttGraph().xCanvasDVToWD(e.getX()),
				   getGanttGraph().yCanvasDVToWD(e.getY()));
		}

		NeGanttNode node = findNodeAt(e.getX(), e.getY());
		if (node != null)
		{
			NeMutableObjectChangeInfo mcInfo = new NeMutableObjectChangeInfo("CreateLink", false, false);
			// Over a linkable node the link listeners decide; otherwise the node listeners decide
			// for the date under the start point.
			if (getGanttGraph().getLinkListenerManager().firePrepareCreateInteraction(node.getEntity(), mcInfo))
			{
				getGanttGraph().setInteractionState(17);
				creationBlocked = false;
			}
			else
			{
				getGanttGraph().setInteractionState(19);
				creationBlocked = true;
			}
		}
		else
		{
			long date = getGanttGraph().wdToDate(getStartWD().x);
			NeMutableObjectChangeInfo mcInfo = new NeMutableObjectChangeInfo("Create", false, false);
			mcInfo.setDate(date);
			getGanttGraph().prepareChangeInfo(mcInfo);

			if (getGanttGraph().getNodeListenerManager().firePrepareCreateInteraction(null, mcInfo))
			{
				getGanttGraph().setInteractionState(13);
				creationBlocked = false;
			}
			else
			{
				getGanttGraph().setInteractionState(18);
				creationBlocked = true;
			}

		}
		}catch(java.lang.Exception j)
		{
			// errors while hovering are ignored
		}
	}


	private NeGanttNode findNodeAt(int x, int y)
	{
		Collection collection = null;
		if (getGanttGraph().getNodeContainer() != null)
		{
			// Searches a square 5 device units around the pointer in each direction, converted to
			// world coordinates; for example, a pointer at (100, 50) covers device (95, 45) to
			// (105, 55).
			int startX 	 = getGraphicalComponent().xCanvasDVToWD(x - 5);
			int startY 	 = getGraphicalComponent().yCanvasDVToWD(y - 5);
			int width  	 = getGraphicalComponent().xCanvasDVToWD(x + 5) - startX;
			int heigth   = getGraphicalComponent().yCanvasDVToWD(y + 5) - startY;
			Rectangle r  = new Rectangle(startX, startY, width, heigth);
			collection   = getGanttGraph().getObjectsInRectWD(r);

			if (collection.size() > 0)
			{
				for (Iterator i=collection.iterator(); i.hasNext(); )
				{
					Object o = i.next();

					// Returns the first linkable node in the collection's iteration order; objects
					// that are not nodes, or whose entity is not linkable, are skipped.
					if (o instanceof NeGanttNode && getGanttGraph().isLinkable(((NeGanttNode)o).getEntity()))
					{
						return (NeGanttNode)o;
					}
				}
			}
		}
		return null;
	}

	@Override
	public void paintPhantom(NeIPainter painter)
	{
		// Guide lines are painted before the main phantom, so the phantom is drawn on top of them.
		if(linePhantoms[0] != null)
			linePhantoms[0].paint(painter);
		if(linePhantoms[1] != null)
			linePhantoms[1].paint(painter);
		super.paintPhantom(painter);
	}
}
