package de.telrivan.common.event;

import de.telrivan.common.intface.NeIEntity;

import java.util.EventObject;
import java.util.Map;

/**
 * Event of a change of an object (an entity: node or link). The values are those of the change:
 * a map of attribute names to values for a modification, a Boolean for a change of the
 * selection, the change information for an interaction about to start.
 */
public class NeObjectChangeEvent extends EventObject {

	private final Object object;
	private final Object values;

	/**
	 * @param source the component where the change takes place
	 * @param object the changed object, may be null for an object still to be created
	 * @param values the values of the change
	 */
	public NeObjectChangeEvent(Object source, Object object, Object values) {
		super(source);
		this.object = object;
		this.values = values;
	}

	/**
	 * The changed object.
	 */
	public Object getObject() {
		return object;
	}

	/**
	 * The changed object as an entity.
	 */
	public NeIEntity getEntity() {
		// Throws ClassCastException when the object is not an entity, and returns null for an
		// object still to be created.
		return (NeIEntity) object;
	}

	/**
	 * The values of the change.
	 */
	public Object getValues() {
		return values;
	}

	/**
	 * The values of a modification, attribute name to value.
	 */
	public Map getValueMap() {
		// Only for modification events: for a selection change the values are a Boolean and this
		// cast throws.
		return (Map) values;
	}
}
