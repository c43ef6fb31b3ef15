package de.telrivan.common.event;

import java.awt.Component;
import java.awt.Point;
import java.util.EventObject;

/**
 * Event of a mouse observer: the mouse stopped, moved, left or was clicked at a point over a
 * component.
 */
public class NeMouseObserverEvent extends EventObject {

	private final Point point;
	private final Component parent;

	/**
	 * @param source the observer
	 * @param point the mouse position
	 * @param parent the component the mouse is over, may be null
	 */
	public NeMouseObserverEvent(Object source, Point point, Component parent) {
		super(source);
		// The point is stored as given, not copied, so a caller that changes it afterwards changes
		// what listeners read.
		this.point = point;
		this.parent = parent;
	}

	public Point getPoint() {
		return point;
	}

	/**
	 * The component the mouse is over, may be null.
	 */
	public Component getParent() {
		return parent;
	}
}
