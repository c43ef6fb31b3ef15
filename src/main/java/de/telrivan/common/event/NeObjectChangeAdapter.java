/*
 * Every callback has an empty body: the veto checks never throw, and the notices after a change do
 * nothing. So an instance added to NeObjectChangeSupport never stops a change or interaction. Its
 * checks all return normally.
 */
package de.telrivan.common.event;

/**
 * Empty implementation of {@link NeObjectChangeListener} that allows every change; subclasses
 * override the methods they need.
 */
public class NeObjectChangeAdapter implements NeObjectChangeListener {

	public void onObjectCreate(NeObjectChangeEvent event) throws NeVetoException {
	}

	public void objectCreated(NeObjectChangeEvent event) {
	}

	public void onObjectDelete(NeObjectChangeEvent event) throws NeVetoException {
	}

	public void objectDeleted(NeObjectChangeEvent event) {
	}

	public void onObjectModify(NeObjectChangeEvent event) throws NeVetoException {
	}

	public void objectModified(NeObjectChangeEvent event) {
	}

	public void onObjectSelectionModify(NeObjectChangeEvent event) throws NeVetoException {
	}

	public void objectSelectionModified(NeObjectChangeEvent event) {
	}

	public void onPhantomModify(NeObjectChangeEvent event) throws NeVetoException {
	}

	/**
	 * Returning normally lets the interaction start. firePrepareModifyInteraction then returns 1
	 * unless another listener throws NeVetoException.
	 */
	public void prepareModifyInteraction(NeObjectChangeEvent event) throws NeVetoException {
	}

	public void prepareCreateInteraction(NeObjectChangeEvent event) throws NeVetoException {
	}
}
