package de.telrivan.common.event;

import java.util.EventListener;

/**
 * Listener to a mouse observer.
 */
public interface NeMouseObserverListener extends EventListener {

	/**
	 * The mouse rested at a point for a while.
	 */
	public void mouseStopped(NeMouseObserverEvent event);

	/**
	 * The event's component may be null, so every method must check it before use.
	 */
	public void mouseClickedLeft(NeMouseObserverEvent event);

	public void mouseClickedRight(NeMouseObserverEvent event);

	public void mouseMoved(NeMouseObserverEvent event);

	public void mouseExited(NeMouseObserverEvent event);
}
