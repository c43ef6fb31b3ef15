package de.telrivan.common.event;

import java.util.EventListener;

/**
 * Listener to moving rows by mouse. The "on..." and "prepare..." methods may veto by throwing a
 * {@link NeVetoException}.
 */
public interface NeRowInteractionListener extends EventListener {

	/**
	 * Asked before a row move may start at the row of the event.
	 */
	public void prepareRowMoveInteraction(NeRowInteractionEvent event) throws NeVetoException;

	/**
	 * Asked while the phantom of the moved row is dragged to a target.
	 */
	public void onRowPhantomModify(NeRowInteractionEvent event) throws NeVetoException;

	/**
	 * Asked before the row is moved.
	 */
	public void onRowMove(NeRowInteractionEvent event) throws NeVetoException;

	/**
	 * Told after the move is done. It cannot veto, so a listener that must block the move does so
	 * in onRowMove.
	 */
	public void rowMoved(NeRowInteractionEvent event);
}
