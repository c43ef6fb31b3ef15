package de.telrivan.common.event;

import java.util.EventListener;

/**
 * Listener to the changes of objects (nodes or links). The "on..." and "prepare..." methods are
 * asked before a change or interaction and may veto it by throwing a {@link NeVetoException};
 * the other methods are told of a change done.
 */
public interface NeObjectChangeListener extends EventListener {

	/**
	 * A veto stops the support from asking later listeners, but earlier ones are not told, so act
	 * in the done methods, not when asked.
	 */
	public void onObjectCreate(NeObjectChangeEvent event) throws NeVetoException;

	public void objectCreated(NeObjectChangeEvent event);

	public void onObjectDelete(NeObjectChangeEvent event) throws NeVetoException;

	public void objectDeleted(NeObjectChangeEvent event);

	public void onObjectModify(NeObjectChangeEvent event) throws NeVetoException;

	public void objectModified(NeObjectChangeEvent event);

	public void onObjectSelectionModify(NeObjectChangeEvent event) throws NeVetoException;

	public void objectSelectionModified(NeObjectChangeEvent event);

	/**
	 * Asked while the phantom of an object is moved or resized.
	 */
	public void onPhantomModify(NeObjectChangeEvent event) throws NeVetoException;

	/**
	 * Asked before an interaction that modifies an object starts.
	 */
	public void prepareModifyInteraction(NeObjectChangeEvent event) throws NeVetoException;

	/**
	 * Asked before an interaction that creates an object starts.
	 */
	public void prepareCreateInteraction(NeObjectChangeEvent event) throws NeVetoException;
}
