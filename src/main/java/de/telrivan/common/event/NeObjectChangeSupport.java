package de.telrivan.common.event;

import de.telrivan.common.intface.NeIEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps the listeners to the changes of objects and delivers the events to them. Before a change
 * the listeners are asked one after the other; the first one that throws a
 * {@link NeVetoException} stops the change and the listeners after it are not asked.
 */
public class NeObjectChangeSupport {

	private final Object source;
	private final List<NeObjectChangeListener> listeners = new ArrayList<NeObjectChangeListener>();

	/**
	 * @param source the component where the changes take place
	 */
	public NeObjectChangeSupport(Object source) {
		this.source = source;
	}

	/**
	 * Duplicates are kept: a listener added twice is asked and told twice.
	 */
	public synchronized void addListener(NeObjectChangeListener listener) {
		listeners.add(listener);
	}

	public synchronized void removeListener(NeObjectChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Asks the listeners whether the object may be modified as the event says.
	 *
	 * @return false if a listener vetoed the modification
	 */
	public boolean fireOnObjectModify(NeObjectChangeEvent event) {
		// One event object goes to every listener in order of registration. A veto returns at
		// once, and listeners asked before it get no word that the change was refused.
		NeObjectChangeListener[] copy = getListeners();
		try {
			for (int i = 0; i < copy.length; i++) {
				copy[i].onObjectModify(event);
			}
		}
		catch (NeVetoException ex) {
			return false;
		}
		return true;
	}

	/**
	 * Tells the listeners that the object was modified.
	 */
	public void fireObjectModified(NeObjectChangeEvent event) {
		NeObjectChangeListener[] copy = getListeners();
		for (int i = 0; i < copy.length; i++) {
			copy[i].objectModified(event);
		}
	}

	/**
	 * Asks the listeners whether the selection of the entity may change.
	 *
	 * @return false if a listener vetoed the change
	 */
	public boolean fireOnObjectSelectionModify(NeIEntity entity, boolean selected) {
		// The selection is wrapped as a Boolean, so getValueMap on this event throws; listeners
		// read getValues.
		NeObjectChangeEvent event = new NeObjectChangeEvent(source, entity, Boolean.valueOf(selected));
		NeObjectChangeListener[] copy = getListeners();
		try {
			for (int i = 0; i < copy.length; i++) {
				copy[i].onObjectSelectionModify(event);
			}
		}
		catch (NeVetoException ex) {
			return false;
		}
		return true;
	}

	/**
	 * Tells the listeners that the entity was selected or deselected; the values of the event are
	 * the new selection state as a Boolean.
	 */
	public void fireObjectSelectionModified(NeIEntity entity, boolean selected) {
		NeObjectChangeEvent event = new NeObjectChangeEvent(source, entity, Boolean.valueOf(selected));
		NeObjectChangeListener[] copy = getListeners();
		for (int i = 0; i < copy.length; i++) {
			copy[i].objectSelectionModified(event);
		}
	}

	/**
	 * Asks the listeners whether the phantom of the entity may take the given values.
	 *
	 * @param values the new values, attribute name to value
	 * @param entity the entity, null for an entity still to be created
	 * @param info the information on the interaction; it is not passed on in the event, whose
	 *            values are the new values
	 * @return false if a listener vetoed the values
	 */
	public boolean fireOnPhantomModify(Map values, NeIEntity entity, NeMutableObjectChangeInfo info) {
		NeObjectChangeEvent event = new NeObjectChangeEvent(source, entity, values);
		NeObjectChangeListener[] copy = getListeners();
		try {
			for (int i = 0; i < copy.length; i++) {
				copy[i].onPhantomModify(event);
			}
		}
		catch (NeVetoException ex) {
			return false;
		}
		return true;
	}

	/**
	 * Asks the listeners whether an interaction that modifies the entity may start; the values of
	 * the event are the change information.
	 *
	 * @return 1 if the interaction may start, 0 if a listener vetoed it
	 */
	public int firePrepareModifyInteraction(NeIEntity entity, NeMutableObjectChangeInfo info) {
		NeObjectChangeEvent event = new NeObjectChangeEvent(source, entity, info);
		NeObjectChangeListener[] copy = getListeners();
		try {
			for (int i = 0; i < copy.length; i++) {
				copy[i].prepareModifyInteraction(event);
			}
		}
		catch (NeVetoException ex) {
			// Unlike the other asking methods this returns an int: 1 allows, 0 vetoes, and no
			// other value is returned.
			return 0;
		}
		return 1;
	}

	/**
	 * Asks the listeners whether an interaction that creates an object may start; the values of
	 * the event are the change information.
	 *
	 * @param entity the entity the interaction starts from (e.g. of a link), may be null
	 * @return false if a listener vetoed the interaction
	 */
	public boolean firePrepareCreateInteraction(NeIEntity entity, NeMutableObjectChangeInfo info) {
		// The info becomes the values of the event as the same object the caller holds, so a
		// listener sees later changes to it.
		NeObjectChangeEvent event = new NeObjectChangeEvent(source, entity, info);
		NeObjectChangeListener[] copy = getListeners();
		try {
			for (int i = 0; i < copy.length; i++) {
				copy[i].prepareCreateInteraction(event);
			}
		}
		catch (NeVetoException ex) {
			return false;
		}
		return true;
	}

	/**
	 * A copy of the listeners, so that a listener may add or remove listeners while an event is
	 * delivered.
	 */
	private synchronized NeObjectChangeListener[] getListeners() {
		return listeners.toArray(new NeObjectChangeListener[listeners.size()]);
	}
}
