/*
 * Handles drag and drop over a Gantt graph along two paths. An internal drag moves nodes already
 * in the graph through a NeNodeMoveHelper. Any other drag reads drop infos from the transferred
 * data and draws them as DropPhantoms until the drop creates real nodes in dropEntities. dragEnter
 * picks the path, dragOver keeps the phantoms and info window current, paintPhantom draws
 * whichever helper is active, and drop either lets the move helper finish or adds nodes. Inside a
 * visible synchronizer panel it also uses the screen pointer position, posts synthetic mouse
 * events and fires phantom-modify events whose values come from layer definition attribute names.
 */
package de.telrivan.bean.ganttgraph;

import de.telrivan.bean.layouter.NeGroupLayouter;
import de.telrivan.common.beanbase.NeBaseInteraction;
import de.telrivan.common.beanbase.NeIPhantomDrawer;
import de.telrivan.common.beanbase.NeValueReference;
import de.telrivan.common.event.NeMutableObjectChangeInfo;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIInfoWindow;
import de.telrivan.common.intface.NeILayouterGroup;
import de.telrivan.common.intface.NeIPainter;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ToolTipManager;

/**
 * Listener for Drag and Drop inside GanttGraph.
 */

class NeDropTargetListener implements DropTargetListener, NeIPhantomDrawer {
	/**
	 * Internal helper for dragging nodes already placed in GanttGraph. Will be
	 * created if this becomes necessary.
	 */
	NeNodeMoveHelper moveHelper;

	/**
	 * Internal helper for dragging faked nodes. Will be created if this becomes
	 * necessary.
	 */
	DropPhantoms dropPhantoms;

	/**
	 * Status information. true means the next information displayed will start
	 * with a head line.
	 */
	boolean headlinePending;

	/**
	 * Reference to the surrounding GanttGraph.
	 */
	private NeGanttGraph ganttGraph;

	/**
	 * -1 means unset; startDropPhantoms sets it from the other graph's synchronizer start date,
	 * and isSyncTimeActive checks it so dropEntities can use it instead of the pointer date.
	 */
	long syncStartTime;

	Logger logger;

	/**
	 * Rebuilt for each entity in firePhantomModify, maps group-by field IDs and start/end
	 * attribute names to values for fireOnPhantomModify.
	 */
	HashMap<String, Object> phantomValues;
	/**
	 * Filled by collectAttributeNames only when a drag enters a visible synchronizer panel, which
	 * is also the only case in which firePhantomModify reads these lists.
	 */
	ArrayList<String> endAttributeNames;
	ArrayList<String> startAttributeNames;

	/**
	 * True when the string flavor of the transferred data equals "NeDragDropHelper"; only drags
	 * where it is false get the synchronizer cursor offset and phantom-modify handling.
	 */
	boolean fromSynchronizerDrag = false;

	public NeDropTargetListener(NeGanttGraph aGanttGraph) {
		headlinePending = true;
		moveHelper = null;
		dropPhantoms = null;
		syncStartTime = -1;
		ganttGraph = aGanttGraph;
		logger = Logger.getLogger(NeDropTargetListener.class.getName());
	}

	/**
	 * Called by AWT if dragging enters this container. Tries to determine if
	 * the dragged object is something droppable for GanttGraph.
	 */
	@Override
	public void dragEnter(DropTargetDragEvent dt) {
		// Rejecting here, before any state is touched, leaves the graph unchanged when drop is
		// disabled or the action has neither the copy nor the move bit.
		if (!isDragAcceptable(dt)) {
			dt.rejectDrag();
			return;
		}
		try {
			// If reading the string flavor fails, the exception is logged and the flag keeps its
			// value from the previous drag.
			fromSynchronizerDrag = ((String) dt.getTransferable()
					.getTransferData(DataFlavor.stringFlavor))
					.equals("NeDragDropHelper");
		} catch (UnsupportedFlavorException e) {
			logger.log(Level.SEVERE, null, e);
		} catch (java.io.IOException e) {
			logger.log(Level.SEVERE, null, e);
		}
		// The drop flag goes on the other graph when this graph is the synchronizer target,
		// otherwise on this graph.
		if (!fromSynchronizerDrag && ganttGraph.belongsToVisibleSynchronizerPanel()) {
			ganttGraph.mySynchronizerPanelHelper.setDragInProgress(true);
			if(ganttGraph.myIsSynchronizerTarget)
				ganttGraph.myOtherGanttGraph.myWasSynchronizerDrop = true;
			else
				ganttGraph.myWasSynchronizerDrop = true;
		}
		// Copy mode starts off on every entry; updateDragPosition sets it again on each dragOver.
		ganttGraph.setCopyMode(false);
		ganttGraph.startDragTracking();
		if (ganttGraph.isInternalDragActive()) {
			beginNodeMove(dt);
		} else {
			startDropPhantoms(dt);
		}
	}
	/**
	 * Reuses the existing helper when it still holds the current drag reference, for example after
	 * dragExit made it inactive, otherwise starts a new one at the entry point. The first
	 * mouseDragged places the phantoms at once, and registering this listener as phantom drawer
	 * routes painting to paintPhantom.
	 */
	void beginNodeMove(DropTargetDragEvent dt) {
		ganttGraph.myExternalDragActive = false;
		if ((moveHelper == null) || (moveHelper.getDragReference() != ganttGraph.getCurrentDragReference())) {
			moveHelper = new NeNodeMoveHelper(ganttGraph, dt.getLocation().x, dt.getLocation().y);
		} else {
			moveHelper.setActive(true);
		}
		moveHelper.mouseDragged(dt.getLocation().x, dt.getLocation().y);
		ganttGraph.setActiveInteraction((NeBaseInteraction)null);
		ganttGraph.setPhantomDrawer(this);
	}
	void startDropPhantoms(DropTargetDragEvent dt) {
		// Each drop info describes a future node that will be created on
		// drop. Until then only its phantom is drawn.
		ganttGraph.myExternalDragActive = true;
		if(ganttGraph.belongsToVisibleSynchronizerPanel())
		{
			// Must run before collectAttributeNames and any firePhantomModify call, since both
			// synchronizer steps depend on it.
			syncStartTime = ganttGraph.myOtherGanttGraph.getSynchronizerStartDate();
			collectAttributeNames();
		}
		Transferable tt = dt.getTransferable();
		ArrayList<NeNodeDropInfo> arr = null;
		try {
			arr = ((DursAndDatesFlavorClass) tt
					.getTransferData(NeDragDropHelper.dursAndDatesFlavor))
					.durations;
		} catch (UnsupportedFlavorException e) {
			logger.log(Level.SEVERE, null, e);
		} catch (java.io.IOException e) {
			logger.log(Level.SEVERE, null, e);
		}
		// arr stays null when the flavor could not be read; the drag is rejected before this
		// listener becomes the phantom drawer.
		if (arr == null) {
			dt.rejectDrag();
			return;
		}
		ganttGraph.setActiveInteraction((NeBaseInteraction)null);
		ganttGraph.setPhantomDrawer(this);
		// A new DropPhantoms is built on every entry, with one phantom per drop info in list
		// order.
		dropPhantoms = new DropPhantoms(ganttGraph, this);
		for (int i = 0; i < arr.size(); ++i) {
			dropPhantoms.addPhantom((NeNodeDropInfo) arr.get(i));
		}
		// Makes the first updateDropInfo clear the info window and write its headline.
		headlinePending = true;
	}
	/**
	 * Is called by AWT at a time when the user stops dragging AND the dragged
	 * object does not lay over the ganttchart anymore. We'll set the dragged/
	 * phanotm nodes related stuff to null so this information is only lying
	 * around as long as a drag is in progress.
	 */
	@Override
	public void dragExit(DropTargetEvent arg0) {
		// Auto scroll is turned off here only outside a synchronizer panel; drop turns it off in
		// both cases.
		if(!ganttGraph.belongsToVisibleSynchronizerPanel())
			ganttGraph.disableAutoScroll();
		if(ganttGraph.isInternalDragActive())
		{
			// The helper is kept but made inactive so beginNodeMove can reuse it if the same drag
			// comes back.
			moveHelper.setActive(false);
			ganttGraph.hideInfoWindow();
		}
		else
		{
			// Phantoms are dropped; a new entry rebuilds them from the transferred data.
			dropPhantoms = null;
			ganttGraph.hideInfoWindow();
		}
		ganttGraph.myExternalDragActive = false;
		ganttGraph.repaint();
	}
	/**
	 * Is called repeatedly while a drag is over a component.
	 */
	@Override
	public void dragOver(DropTargetDragEvent dt) {
		ganttGraph.trackMousePosition(dt);
		// dropPhantoms is null when startDropPhantoms rejected the drag, and then nothing is
		// updated.
		if(ganttGraph.isInternalDragActive())
			updateDragPosition(dt);
		else if (dropPhantoms != null)
			updateDropInfo(dt);
	}
	private void updateDragPosition(DropTargetDragEvent dt)
	{
		// Copy mode is possible only outside a synchronizer panel and only while the user's action
		// is copy.
		ganttGraph.setCopyMode(!ganttGraph.belongsToVisibleSynchronizerPanel() &&
				dt.getDropAction() == DnDConstants.ACTION_COPY);
		postMouseDragged(dt);
		// Outside an applet in a synchronizer panel the position comes from the screen pointer
		// minus the graph's screen location, e.g. pointer (500,300) and graph at (400,200) give
		// (100,100).
		if(ganttGraph.belongsToVisibleSynchronizerPanel() &&
				!ganttGraph.myUsedInApplet)
		{
			java.awt.Point mousePos = java.awt.MouseInfo.getPointerInfo().getLocation();
			java.awt.Point alloc = ganttGraph.getLocationOnScreen();
			moveHelper.mouseDragged(mousePos.x-alloc.x,
					mousePos.y-alloc.y);
		}
		else
			moveHelper.mouseDragged(dt.getLocation().x, dt.getLocation().y);
	}
	private void updateDropInfo(DropTargetDragEvent dt)
	{
		final NeIInfoWindow info = ganttGraph.getOrCreateInfoWindow();
		// The headline is written once per drag, after startDropPhantoms set the flag.
		if (headlinePending) {
			info.clear();
			info.setHeadline(ganttGraph.getResBundle().getString(
						"NE_GG_Drop_Node"));
			headlinePending = false;
		}
		// Converts device coordinates of the event into world coordinates used by the phantoms.
		int xpos=ganttGraph.xCanvasDVToWD(dt.getLocation().x);
		int ypos=ganttGraph.yCanvasDVToWD(dt.getLocation().y);
		boolean processed = true;
		// For non-helper drags in a synchronizer panel the x position is shifted left by the other
		// graph's cursor diff value.
		if(!fromSynchronizerDrag &&
			ganttGraph.belongsToVisibleSynchronizerPanel())
		{
			if(ganttGraph.myUsedInApplet)
			{
				dropPhantoms.updatePhantoms(xpos-ganttGraph.myOtherGanttGraph.myCursorDiffValue, ypos);
				processed=true;
			}
			else
			{
				java.awt.Point mousePos = java.awt.MouseInfo.getPointerInfo().getLocation();
				java.awt.Point alloc = ganttGraph.getLocationOnScreen();
				xpos = ganttGraph.xCanvasDVToWD(mousePos.x-alloc.x)-ganttGraph.myOtherGanttGraph.myCursorDiffValue;
				ypos = ganttGraph.yCanvasDVToWD(mousePos.y-alloc.y);
				// Phantoms move only when the phantom-modify event reports the change as
				// processed.
				processed = firePhantomModify(dt,xpos,ypos);
				if(processed)
					dropPhantoms.updatePhantoms(xpos,ypos);
			}
		}
		else
			dropPhantoms.updatePhantoms(xpos,ypos);
		// When not processed, the phantoms and info window keep their previous state.
		if (processed) {
			postMouseDragged(dt);
			ganttGraph.showInfoWindow(dt.getLocation().x, dt.getLocation().y, 25,
					15);
			// Uses the default date-time format unless the graph supplies its own.
			DateFormat df = DateFormat.getDateTimeInstance();
			DateFormat dfTmp = ganttGraph.getInfoWindowDateFormat();
			if (dfTmp != null)
				df = dfTmp;
			long lDate = (dropPhantoms.getDate());
			Date aDate = new Date(lDate);
			String sDate=df.format(aDate);
			info.setInfolineHeader((short) 0, ganttGraph.getResBundle().
					getString("NE_GG_Start_Date"));
			info.setInfolineText((short) 0, sDate);
			// End equals start plus the longest phantom duration, e.g. start 1000 ms and max
			// duration 3600000 ms give 3601000 ms.
			aDate.setTime((lDate+dropPhantoms.getMaxDuration()));
			sDate=df.format(aDate);
			info.setInfolineHeader((short) 1, ganttGraph.getResBundle().
					getString("NE_GG_End_Date"));
			info.setInfolineText((short) 1, sDate);
			info.recalculateSize();
		}		
	}


	/**
	 * Fires one phantom-modify event per dragged entity and returns the result of the last one, or
	 * true for an empty list.
	 */
	private boolean firePhantomModify(DropTargetDragEvent dt, int xpos, int ypos) {
		boolean processed=true;
		ArrayList<NeIEntity> entities = getDraggedEntities(dt.getTransferable());
		for(NeIEntity aEntity : entities)
		{
			String s=null;
			// The node move mode selects which change-info string is passed with the event.
			int nInteractionType=ganttGraph.getInteractionNodeMoveMode();
			if(nInteractionType==5)
				s="cs0 ce0 mh0 mv1 dr0 co0 koN";
			else
				if(nInteractionType==2 || nInteractionType==1)
					s="cs0 ce0 mh1 mv1 dr0 co0 koN";
				else
					if(nInteractionType==4 || nInteractionType==3)
						s="cs0 ce0 mh1 mv0 dr0 co0 koN";
			final NeMutableObjectChangeInfo aChangeInfo = new NeMutableObjectChangeInfo(s,false,false);
			// A fresh map per entity keeps values from one entity out of the next one's event.
			phantomValues = new HashMap<String, Object>(); 
			NeILayouterGroup aGroup=ganttGraph.identifyLayouterGroupDV(
					dt.getLocation(), null);
			// the group code holds the group-by values separated by dots
            if((ganttGraph.getLayouter() instanceof NeGroupLayouter) &&
            	aGroup.getCode()!=null)
            {
                // Tokens are matched to group-by fields by position, e.g. code "A.B" puts "A"
                // under field 0 and "B" under field 1.
                int nCount=0;
                StringTokenizer astToken=new StringTokenizer(aGroup.getCode(),".");
                while(astToken.hasMoreTokens())
                {
                    String sNextToken=astToken.nextToken();
                     String sGroupByFieldID = ((NeGroupLayouter)ganttGraph.getLayouter()).
                            getGroupByFieldID(nCount++);
					phantomValues.put(sGroupByFieldID, sNextToken);
                }
            }
			// setDate derives the phantom date from the world position before getDate reads it.
			dropPhantoms.setDate(xpos,ypos);
			Date aDate = new Date(dropPhantoms.getDate());
			Date aDropEndDate=(Date) aDate.clone();
			aDropEndDate.setTime((dropPhantoms.getDate()+dropPhantoms.getMaxDuration()));
			// Every start attribute gets the same start date and every end attribute the same end
			// date.
			for(String key : startAttributeNames)
				phantomValues.put(key,aDate);
			for(String key : endAttributeNames)
				phantomValues.put(key,aDropEndDate);
			processed = ganttGraph.getEventDispatcher().
					fireOnPhantomModify(phantomValues, aEntity, aChangeInfo);
		}
		return processed;
	}

	/**
	 * Returns the entity list from the last matching entity flavor, or null if none matches;
	 * runtime exceptions are rethrown, others printed.
	 */
	private ArrayList<NeIEntity> getDraggedEntities(final Transferable theTransferable) {
		ArrayList<NeIEntity> aRetval=null;
		try
		{
			DataFlavor[] flavors = theTransferable.getTransferDataFlavors();
			for (int i = 0; i < flavors.length; i++) {
				DataFlavor d = flavors[i];
				if (flavors[i].equals(NeDragDropHelper.entityFlavor)) {
					aRetval = (ArrayList<NeIEntity>) theTransferable.getTransferData(d);
				}
			}
		}catch (Exception e)
		{
			if(e instanceof RuntimeException)
				throw (RuntimeException) e;
			e.printStackTrace();
		}
		return aRetval;
	}

	/**
	 * Inside a synchronizer panel posts a synthetic MOUSE_DRAGGED at the drag location to the
	 * system event queue, so the graph's mouse handlers see the position during the drag.
	 */
	private void postMouseDragged(DropTargetDragEvent dt)
	{
		if(ganttGraph.belongsToVisibleSynchronizerPanel())
		{
			final MouseEvent toPost =
					new MouseEvent(ganttGraph, 
								   MouseEvent.MOUSE_DRAGGED, 
								   0,
							       0, 
							       dt.getLocation().x, 
							       dt.getLocation().y, 
							       0, 
							       false );
			Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(toPost);
		}		
	}
	/**
	 * Same as postMouseDragged, but posts MOUSE_RELEASED at the drop location to end the mouse
	 * sequence.
	 */
	private void postMouseReleased(DropTargetDropEvent dt)
	{
		if(ganttGraph.belongsToVisibleSynchronizerPanel())
		{
			final MouseEvent toPost =
					new MouseEvent(ganttGraph, 
								   MouseEvent.MOUSE_RELEASED, 
								   0,
							       0, 
							       dt.getLocation().x, 
							       dt.getLocation().y, 
							       0, 
							       false );
			Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(toPost);
		}
			
	}
	
	
	/**
	 * Paints the image showing the condition during dragging. If an internal
	 * drag is in progress the position for the phantom nodes are calculated and
	 * painted, too.
	 */
	@Override
	public void paintPhantom(NeIPainter thePainter) {
		// An internal drag is drawn by the move helper; otherwise the drop phantoms are drawn, if
		// any exist.
		if (ganttGraph.isInternalDragActive()) {
			moveHelper.paintPhantom(thePainter);
			return;
		}
		if (dropPhantoms == null)
			return;
		dropPhantoms.paintPhantoms(thePainter);
	}
	/**
	 * Is called by AWT if the user chose some other dragging method like
	 * copying.
	 */
	@Override
	public void dropActionChanged(DropTargetDragEvent dt) {
		// Only rejects; copy mode follows the new action on the next dragOver.
		if (!isDragAcceptable(dt)) {
			dt.rejectDrag();
		}
	}
	/**
	 * Is called by AWT at the end of a drag&drop and transmits the dropped
	 * object's information. This method calls the appropriate methods and
	 * classes to create a new node at the GanttGraph representing the real
	 * position where the user stopped dragging.
	 */
	@Override
	public void drop(DropTargetDropEvent dt) {
		// In a synchronizer panel auto scroll is stopped on both graphs.
		ganttGraph.disableAutoScroll();
		if(ganttGraph.belongsToVisibleSynchronizerPanel())
			ganttGraph.myOtherGanttGraph.disableAutoScroll();
		// Cleared before the early returns so no path leaves the external drag flag set.
		ganttGraph.myExternalDragActive = false;
		if (!ganttGraph.isDropEnabled())
			return;
		if (!isDropAcceptable(dt)) {
			dt.rejectDrop();
			return;
		}
		// Accepts with the action the user chose, which decides the branch below.
		dt.acceptDrop(dt.getDropAction());
		if (ganttGraph.isInternalDragActive()) {
			// A move, or a copy inside a synchronizer panel, is finished by the move helper
			// itself; the flag set around mouseReleased marks that release as coming from a drop.
			if((ganttGraph.belongsToVisibleSynchronizerPanel() &&
				dt.getDropAction() == DnDConstants.ACTION_COPY) ||
				dt.getDropAction() == DnDConstants.ACTION_MOVE)
			{
				// the move helper moves the existing nodes itself
				ganttGraph.setIsInternalDropFromMove(true);
				moveHelper.mouseReleased();
				ganttGraph.setIsInternalDropFromMove(false);
				ganttGraph.setWasInternalDrop(true);
			}
			else if(dt.getDropAction() == DnDConstants.ACTION_COPY)
			{
				// copies are created at the vertical position of the main phantom
				NeGanttNode aMainNode=moveHelper.getDragReference().getRefLayer().getGanttNode();
				// If no phantom belongs to the main node, nFixedYPos stays 0 and dropEntities then
				// uses the pointer's y.
				Iterator aIter=moveHelper.iteratePhantoms();
				int nFixedYPos=0;
				while(aIter.hasNext())
				{
					NeLayerPhantom aPhantom=(NeLayerPhantom)aIter.next();
					int nYPos=aPhantom.getLocation().y;
					if(aMainNode==aPhantom.getLayer().getGanttNode())
						nFixedYPos=nYPos;
				}
				// Copies are added before mouseReleased ends the move helper's drag.
				dropEntities(dt,nFixedYPos);
				moveHelper.mouseReleased();
			}
		} else {
			// Passing 0 makes dropEntities take y from the drop location.
			dropEntities(dt,0);
			ganttGraph.hideInfoWindow();
			dropPhantoms=null;
			ganttGraph.repaint(); 
			// show tooltip if dropped in synchronizer histo panel
			if(ganttGraph.mySynchronizerPanelHelper != null && 
					ganttGraph.mySynchronizerPanelHelper.mode.isSYNCHRO_HISTO() &&
					ganttGraph.myIsSynchronizerTarget)
			{
				// A synthetic MOUSE_ENTERED makes the tooltip manager show the tooltip at the drop
				// point without real mouse movement.
				ToolTipManager.sharedInstance().mouseEntered(
						new MouseEvent(ganttGraph, 
						MouseEvent.MOUSE_ENTERED, 0, 0, dt.getLocation().x, dt.getLocation().y, 0,
						false));
				ganttGraph.myDropTooltipShown=true;
				
			}
		}
		postMouseReleased(dt);
		dt.dropComplete(true);
	}
	/**
	 * Reads the data flavor information out of the object transported by AWT
	 * and responds with appropriate events and method calls to enable the
	 * GanttGraph to update its display by adding new nodes.
	 */
	void dropEntities(DropTargetDropEvent dt, int nFromInternalDrag) {
		// Adds one node per drop info, pairing each info with the dragged entity at the same
		// index, so the entity list needs at least as many elements as the info list.
		final Transferable transferableData = dt.getTransferable();
		DataFlavor[] flavors = transferableData.getTransferDataFlavors();
		ArrayList<NeNodeDropInfo> aList = null;
		int nSize = -1;
		ArrayList<NeIEntity> atEntities1 = null;
		try {
			for (int i = 0; i < flavors.length; i++) {
				DataFlavor d = flavors[i];
				if (flavors[i].equals(NeDragDropHelper.dursAndDatesFlavor)) {
					aList = ((DursAndDatesFlavorClass) transferableData
							.getTransferData(d)).durations;
				}
				else if (flavors[i].equals(NeDragDropHelper.entityFlavor)) {
					atEntities1 = (ArrayList<NeIEntity>) transferableData.getTransferData(d);
				}
			}
			// The number of drop infos sets how many nodes are added.
			nSize = aList.size();
			for (int i = 0; i < nSize; ++i) {
				NeIEntity aEntity=atEntities1.get(i); 
				// The template entity is reset and filled with the dragged entity's attribute
				// values before each node is added.
				ganttGraph.getNodeEntitySet().getTemplateEntity().clear();
				ganttGraph.getNodeEntitySet().getTemplateEntity().
						copyAttributeValuesFrom(aEntity);
				Point location = dt.getLocation();
				NeNodeDropInfo start = ((NeNodeDropInfo) aList.get(i));
				long lStart = start.getDuration();
				long lDuration = start.getStartDate();
				// The first value read from the drop info, rounded to the time quantum, becomes
				// the node length used for the finish date.
				long lRoundedTimeDistance = ganttGraph
						.roundByTimeQuantum((long) lStart);
				int nXPos=ganttGraph.xCanvasDVToWD(location.x);
				if(!fromSynchronizerDrag &&	ganttGraph.belongsToVisibleSynchronizerPanel())
					nXPos-=ganttGraph.myOtherGanttGraph.myCursorDiffValue;
				int nYPos=ganttGraph.yCanvasDVToWD(location.y);
				// A nonzero y from an internal copy overrides the pointer y.
				if(nFromInternalDrag!=0)
					nYPos=nFromInternalDrag;
				long nRoundedXDate = ganttGraph.wdToDate(nXPos);
				// With sync time active the start comes from the synchronizer start date instead
				// of the pointer date.
				if(isSyncTimeActive())
					nRoundedXDate=syncStartTime;
				// Rounding is applied to the distance from lDuration and lDuration is added back,
				// so the grid is anchored at that value rather than at zero.
				nRoundedXDate = lDuration + ganttGraph.roundByTimeQuantum(nRoundedXDate
						- lDuration);
				long lStartX=ganttGraph.adjustToSameTimeOfDayWhenNeeded(nRoundedXDate,lDuration);
				// Finish equals the adjusted start plus the rounded length.
				long lFinishX = lStartX + lRoundedTimeDistance;
				ganttGraph.setIDOfSourceNode(new Integer(aEntity.getSystemID()));
				Object aLayerSelector=null;

				// Helper drags and drops outside a synchronizer panel add a node from the
				// template, and dropped records whether a layer selector came back; the other case
				// adds a node for the entity itself and marks the info as not dropped.
				if(fromSynchronizerDrag ||
						!ganttGraph.belongsToVisibleSynchronizerPanel())
				{
					aLayerSelector = ganttGraph.addNodeInteractively(lStartX,
							lFinishX, 
							nYPos,
							true);
					start.dropped = (aLayerSelector!=null);
				}
				else
				{
					ganttGraph.addEntityNodeInteractively(aEntity,
							lStartX,
							lFinishX,
							nYPos,
							true);
					start.dropped=false;
				}
			}
		} catch (Exception e) {
			if (e instanceof RuntimeException)
				throw (RuntimeException) e;
			else
				e.printStackTrace();
		}
	}

	/**
	 * Tests the action as a bit mask, so copy, move and copy-or-move all pass when drop is
	 * enabled.
	 */
	public boolean isDragAcceptable(DropTargetDragEvent d) {
		if (!ganttGraph.isDropEnabled())
			return false;
		else
			return ((d.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) != 0);
	}

	/**
	 * Same rule as isDragAcceptable, applied to the final drop event.
	 */
	public boolean isDropAcceptable(DropTargetDropEvent d) {
		if (!ganttGraph.isDropEnabled())
			return false;
		else
			return ((d.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) != 0);
	}
	
	/**
	 * Sync time applies only in node move mode 5 and after syncStartTime has been set.
	 */
	boolean isSyncTimeActive()
	{
		if (ganttGraph.getInteractionNodeMoveMode() != 5)
			return false;
		if (syncStartTime == -1)
			return false;
		return true;
	}
	/**
	 * Rebuilds both lists on each call, taking names only from layer definitions with references
	 * set by interactive creation and only from references that are NeValueReference.
	 */
	private void collectAttributeNames()
	{
		startAttributeNames = new ArrayList<String>();
		endAttributeNames = new ArrayList<String>();
		Iterator iter = ganttGraph.iterateLayerDefinitions();
		while (iter.hasNext()) {
			NeLayerDefinition aDefinition=(NeLayerDefinition) iter.next();
			if(aDefinition.hasReferencesSetByInteractiveCreation())
			{
				if(aDefinition.getStartValueReference() instanceof NeValueReference)
					startAttributeNames.add(((NeValueReference)aDefinition.getStartValueReference()).getAttributeName());
				if(aDefinition.getEndValueReference() instanceof NeValueReference)
					endAttributeNames.add(((NeValueReference)aDefinition.getEndValueReference()).getAttributeName());
			}
		}
		
		
	}

}
