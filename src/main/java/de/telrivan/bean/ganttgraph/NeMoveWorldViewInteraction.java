/*
 * Lets the user move or resize the gantt graph's world view rectangle with the mouse, showing a
 * phantom rectangle while dragging. handleMouseMove picks the mode and cursor from how close the
 * pointer is to the rectangle's edges. The first mouseDragged call activates the interaction and
 * records the start point, the original bounds and the limits maxX and maxY; every drag after that
 * recomputes the phantom from the pointer's offset. mouseReleased turns the phantom's bounds into
 * start and end dates and row indexes on the world view rectangle, repaints it and notifies its
 * listener.
 */
package de.telrivan.bean.ganttgraph;

import de.telrivan.common.beanbase.NeBaseInteraction;
import de.telrivan.common.beanbase.NePhantom;
import de.telrivan.common.drawingelement.NeDEExtRect;
import de.telrivan.common.intface.NeIWorldViewListener;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * Movement of the world view rectangle
 */
public class NeMoveWorldViewInteraction extends NeBaseInteraction {

	/**
	 * Chosen by handleMouseMove and read by mouseDragged and mouseReleased; stays MOVE until the
	 * pointer is first checked.
	 */
	NeIWorldViewListener.MODE mode = NeIWorldViewListener.MODE.MOVE;
	NeDEExtRect phantomRect;
	/**
	 * World position of the pointer at the first drag event; drag offsets are measured from it.
	 */
	int startX, startY;
	NePhantom phantom;
	NeWorldViewRectangle worldViewRect;
	long startDate, endDate;
	boolean phantomMoved = false;

	Rectangle originalBounds;
	/**
	 * Limits for the phantom's right and bottom edges in world coordinates; -1 until the first
	 * drag sets them.
	 */
	int maxX = -1, maxY = -1;

	//==================================================================================================================
	// ctr
	//==================================================================================================================

	public NeMoveWorldViewInteraction(NeGanttGraph ganttGraph, MouseEvent event, Cursor c) {
		super(ganttGraph, event, c);

		worldViewRect = ganttGraph.getWorldViewRectangle();
		//original,maximal size of the rechteck
		originalBounds = worldViewRect.getDrawingElement().getBoundingBox(null);
		//initialize the actual rechteck size bound
		worldViewRect.currentBounds = new Rectangle(originalBounds);

		startDate = worldViewRect.getStartDate();
		endDate = worldViewRect.getEndDate();

		// The phantom takes the world view rectangle's line and area style and is added to the
		// display only when the first drag event arrives.
		phantom = new NePhantom();
		phantomRect = new NeDEExtRect();
		phantomRect.setLineStyle(worldViewRect.lineStyle);
		phantomRect.setAreaStyle(worldViewRect.areaStyle);
		phantom.setDrawingElement(phantomRect);
		phantomMoved = false;
	}

	//==================================================================================================================
	// --- help
	//==================================================================================================================

	/**
	 * @return Gantt graph
	 */
	public NeGanttGraph getGanttGraph() {
		return (NeGanttGraph) getGraphicalComponent();
	}



	//==================================================================================================================
	// --- InputEventHandler impl.
	//==================================================================================================================

	@Override
	public void mouseDragged(MouseEvent e) {
		boolean directMode = NeGanttGraph.isDirectMode();
		updateFromMouseEvent(e);

		// Setup runs once per drag. isActive stays false until here and mouseReleased clears it
		// again, so the next drag re-reads the bounds and limits.
		if (!isActive()) {
			setIsActive(true);
			//original,maximal size of the rechteck
			originalBounds = worldViewRect.getDrawingElement().getBoundingBox(null);
			worldViewRect.setOldHeight(originalBounds.height);
			addPhantom(phantom);
			startX = getCurrentPositionWD().x;
			startY = getCurrentPositionWD().y;

			worldViewRect.prepareInteraction();

			// maxX is the right edge of the graph's bounds converted from device to world x.
			maxX = getGanttGraph().xDVToWD(getGanttGraph().getBounds().x + getGanttGraph().getBounds().width);
			maxY = getGanttGraph().getLastRowForMoveWorldView();
		}

		// Copied before the phantom changes, so the update below receives both the old and the new
		// bounds.
		Rectangle oldBounds = new Rectangle(phantomRect.getBoundingBox());

		// For MOVE the rectangle keeps its size and shifts by the drag offset, never below 0 and,
		// further down, never past maxX or maxY. Example: x 100, startX 150 and pointer at 120
		// give left 70.
		int left = Math.max(0, originalBounds.x + getCurrentPositionWD().x - startX);
		int leftR1 = left;
		//hier muss berücksichtigt werden, dass die Breite nicht kleiner ist
		// als der minimale Span
		long start = getGanttGraph().getStartDate();
		// minWidth is the world width of the minimum time span, measured from the graph's start
		// date.
		final int minWidth = getGanttGraph().dateToWd(worldViewRect.getMinimumTimeSpan() + start) - getGanttGraph().dateToWd(start);
		if (startX + originalBounds.width - leftR1 < minWidth) {
			leftR1 = startX + originalBounds.width - minWidth;
		}
		//     max(angetragene position x,breite des Rechteck)<max width
		if (left + originalBounds.width > maxX) {
			left = maxX - originalBounds.width;
		}

		// The right edge for RESIZE_RIGHT follows the offset, capped at maxX and kept at least
		// minWidth right of the original left edge. Example: x 100, width 200, offset +500 and
		// maxX 600 give min(800, 600) = 600, a width of 500.
		int rightL3 = Math.min(originalBounds.x + originalBounds.width + getCurrentPositionWD().x - startX, maxX);
		if (rightL3 - originalBounds.x < minWidth) {
			rightL3 = minWidth + originalBounds.x;
		}

		// The vertical values mirror the horizontal ones, with the rectangle's minimum height in
		// place of minWidth and maxY in place of maxX.
		int top = Math.max(0, originalBounds.y + getCurrentPositionWD().y - startY);
		int topT2 = top;
		//compare the actual height with the minimum height
		if (originalBounds.height - topT2 + originalBounds.y < worldViewRect.getMinimumHeight()) {
			topT2 = originalBounds.height + originalBounds.y - worldViewRect.getMinimumHeight();
		}

		if (top + originalBounds.height > maxY) {
			top = maxY - originalBounds.height;
		}

		int bottomB4 = Math.min(originalBounds.y + originalBounds.height + getCurrentPositionWD().y - startY, maxY);
		if (bottomB4 < originalBounds.y + worldViewRect.getMinimumHeight()) {
			bottomB4 = originalBounds.y + worldViewRect.getMinimumHeight();
		}

		// Each case sets the phantom's position and size for its mode. A case ends with break only
		// in direct mode; otherwise execution continues into the cases after it.
		switch (mode) {
			case MOVE:
				phantomRect.setPosition(left, top);
				phantomRect.setExtension(originalBounds.width, originalBounds.height);
				if (directMode) {
					break;
				}
			case RESIZE_LEFT:
				phantomRect.setPosition(leftR1, originalBounds.y);
				phantomRect.setExtension(Math.max(originalBounds.width + originalBounds.x - leftR1, minWidth), originalBounds.height);
				if (directMode) {
					break;
				}
			case RESIZE_RIGHT:
				phantomRect.setPosition(originalBounds.x, originalBounds.y);
				phantomRect.setExtension(Math.max(rightL3 - originalBounds.x, minWidth), originalBounds.height);
				if (directMode) {
					break;
				}

			case RESIZE_TOP:
				phantomRect.setPosition(originalBounds.x, topT2);
				phantomRect.setExtension(originalBounds.width, originalBounds.height - topT2 + originalBounds.y);
				if (directMode) {
					break;
				}
			case RESIZE_BOTTOM:
				phantomRect.setPosition(originalBounds.x, originalBounds.y);
				phantomRect.setExtension(originalBounds.width, bottomB4 - originalBounds.y);
		}

		// Passes the old and new phantom bounds to the shared static helper for the display
		// update.
		handleUpdateForRectPhantom(oldBounds, phantomRect.getBoundingBox());
		phantomMoved = true;
	}

	//==================================================================================================================

	@Override
	public void mouseReleased(MouseEvent e) {
		// Deactivated first, so the next drag starts with a fresh setup.
		setIsActive(false);

		Rectangle bounds = phantomRect.getBoundingBox();

		// The phantom is applied only when its width is positive; otherwise the world view
		// rectangle is left unchanged and only phantomMoved is reset.
		if (bounds.width > 0) {
			// The phantom's left and right world x become the new start and end dates.
			long startDate = getGanttGraph().wdToDate(bounds.x);
			long endDate = getGanttGraph().wdToDate(bounds.x + bounds.width);
			worldViewRect.setStartDate(startDate);
			worldViewRect.setEndDate(endDate);

			int yDV = getGanttGraph().yWDToDV(bounds.y);
			worldViewRect.setStartRowIndex(worldViewRect.getRowIndex(yDV));
			// Only a vertical resize stores the phantom's bounds as currentBounds; other modes
			// keep the height from currentBounds for the end row.
			if (mode == NeIWorldViewListener.MODE.RESIZE_TOP || mode == NeIWorldViewListener.MODE.RESIZE_BOTTOM) {
				worldViewRect.currentBounds = new Rectangle(bounds);
			}
			// Here yDV holds the world y of the bottom edge, the phantom's top plus the
			// currentBounds height, and it is converted to device y before the row lookup.
			yDV = bounds.y + worldViewRect.currentBounds.height;
			int last = getGanttGraph().yWDToDV(yDV);
			worldViewRect.setEndRowIndex(worldViewRect.getRowIndex(last));
			removeAllPhantoms();
			worldViewRect.repaintAfterChanges();

			boolean toDown = yDV > getGanttGraph().getVisibleBottom();
			worldViewRect.worldViewListener.worldViewChangedForDetail(mode, toDown);
			worldViewRect.worldViewChangedForCTR();
			
			// Re-read so originalBounds matches the updated rectangle.
			originalBounds = worldViewRect.getDrawingElement().getBoundingBox(null);
		}
		phantomMoved = false;
	}

	//==================================================================================================================

	public long getMouseMoveDurationAbsolute() {
		// The difference between the dates at the current and the start world x; negative when the
		// pointer moved toward smaller x.
		long dStart = 0;
		long dCurrent = 0;

		dStart = getDateAtStartPosition();
		dCurrent = getDateAtCurrentPosition();

		return dCurrent - dStart;
	}

	//------------------------------------------------------------------------------------------------------------------

	protected long toDate(int wdx) {
		return getGanttGraph().wdToDate(wdx);
	}

	//------------------------------------------------------------------------------------------------------------------

	public long getDateAtCurrentPosition() {
		return (toDate(getCurrentPositionWD().x));
	}

	//------------------------------------------------------------------------------------------------------------------

	public long getDateAtStartPosition() {
		return (toDate(getStartWD().x));
	}

	//==================================================================================================================

	@Override
	public void handleMouseMove(MouseEvent e, Object obj) {

		int x = e.getX(), y = e.getY();
		boolean directMode = NeGanttGraph.isDirectMode();

		Rectangle bounds = worldViewRect.getDrawingElement().getBoundingBox();
		// The edges are converted to device coordinates so they compare with the event's pixel
		// position. The checks run in the order left (within 10, which also holds left of the
		// rectangle), right (30), top (12) and bottom (12); in direct mode the first match returns
		// with its mode and cursor.
		int sx = getGanttGraph().xWDToDV(bounds.x), sy = getGanttGraph().yWDToDV(bounds.y), ex = getGanttGraph().xWDToDV(bounds.x + bounds.width), ey = getGanttGraph()
				.yWDToDV(bounds.y + bounds.height);

		// --- choose the mode and the cursor by the mouse position ----------------------------------------------------

		if (x - sx < 10) {
			getGanttGraph().setCursorType(21, true);
			mode = NeIWorldViewListener.MODE.RESIZE_LEFT;
			if (directMode) {
				return;
			}
		}
		if (ex - x < 30) {
			getGanttGraph().setCursorType(22, true);
			mode = NeIWorldViewListener.MODE.RESIZE_RIGHT;
			if (directMode) {
				return;
			}
		}
		if (y - sy < 12) {

			getGanttGraph().setCursorType(23, true);

			mode = NeIWorldViewListener.MODE.RESIZE_TOP;
			if (directMode) {
				return;
			}
		}
		if (ey - y < 12) {
			getGanttGraph().setCursorType(24, true);
			mode = NeIWorldViewListener.MODE.RESIZE_BOTTOM;
			if (directMode) {
				return;
			}
		}

		// Reached when no edge check returned; sets MOVE and its cursor.
		getGanttGraph().setCursorType(20, true);
		mode = NeIWorldViewListener.MODE.MOVE;
	}

	/**
	 * Delegates to the shared static helper, passing this interaction's component.
	 */
	@Override
	public void handleUpdateForRectPhantom(Rectangle oldBounds, Rectangle newBounds) {
		NeBaseInteraction.staticHandleUpdateForRectPhantom(oldBounds, newBounds, getGraphicalComponent(), true);
	}
}
