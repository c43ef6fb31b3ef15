package de.telrivan.bean.ganttgraph;

import de.telrivan.common.intface.NeIPainter;

import java.awt.event.MouseEvent;
import java.util.Iterator;

/**
 * Moves the nodes of a Gantt graph that are dragged by drag and drop inside
 * the graph. While the drag lasts the mouse positions of the drag come here
 * instead of as mouse events; they are passed on to a layer move interaction
 * for the dragged reference, which draws the phantoms and, on release, moves
 * the nodes (in time and to other rows).
 */
class NeNodeMoveHelper {

	private NeGanttGraph ganttGraph;

	/** the drag reference of the graph this helper was made for */
	private NeDragInfos dragReference;

	private NeLayerMoveInteraction interaction;

	/** false while the drag is outside of the graph: no phantoms are painted */
	private boolean active = true;

	/** the last position of the drag */
	private int lastX;

	private int lastY;

	/**
	 * The move begins at the point where the mouse was pressed on the graph, so the nodes move
	 * by the whole way of the mouse, the part before the drag was recognized included.
	 *
	 * @param ganttGraph
	 * the graph whose nodes are dragged
	 * @param x
	 * x coordinate (canvas) where the drag entered the graph
	 * @param y
	 * y coordinate (canvas) where the drag entered the graph
	 */
	NeNodeMoveHelper(NeGanttGraph ganttGraph, int x, int y) {
		this.ganttGraph = ganttGraph;
		// Seeded with the entry point, so a release without any drag ends there.
		lastX = x;
		lastY = y;
		dragReference = ganttGraph.getCurrentDragReference();
		// The move starts at the press point, not the entry point, so nodes follow the whole mouse
		// way.
		int pressX = ganttGraph.getEGetXOfMousePressed();
		int pressY = ganttGraph.getEGetYOfMousePressed();
		MouseEvent e = createMouseEvent(MouseEvent.MOUSE_MOVED, pressX, pressY);
		interaction = new NeLayerMoveInteraction(ganttGraph, e, null);
		// The interaction is given the reference's layer before it gets any drag event.
		interaction.handleMouseMove(e, dragReference.getRefLayer());
		interaction.mouseDragged(createMouseEvent(MouseEvent.MOUSE_DRAGGED, pressX, pressY));
	}

	private MouseEvent createMouseEvent(int id, int x, int y) {
		// No modifiers, no clicks, not a popup trigger; the graph is the source.
		return new MouseEvent(ganttGraph, id, System.currentTimeMillis(), 0, x, y, 0, false);
	}

	/**
	 * @return the drag reference this helper moves
	 */
	NeDragInfos getDragReference() {
		return dragReference;
	}

	/**
	 * Shows (true) or hides (false) the phantoms, e.g. while the drag is
	 * outside of the graph.
	 */
	void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Moves the phantoms to a new position of the drag (canvas coordinates).
	 */
	void mouseDragged(int x, int y) {
		// Kept because a release carries no position; it ends at the last drag point.
		lastX = x;
		lastY = y;
		interaction.mouseDragged(createMouseEvent(MouseEvent.MOUSE_DRAGGED, x, y));
	}

	/**
	 * Ends the move: the dragged nodes take the positions of their phantoms.
	 */
	void mouseReleased() {
		interaction.mouseReleased(createMouseEvent(MouseEvent.MOUSE_RELEASED, lastX, lastY));
	}

	void paintPhantom(NeIPainter painter) {
		// Inactive only skips painting; the interaction still follows every drag.
		if (active)
			interaction.paintPhantom(painter);
	}

	/**
	 * @return the phantoms of the dragged layers
	 */
	Iterator iteratePhantoms() {
		return interaction.iteratePhantoms();
	}
}
