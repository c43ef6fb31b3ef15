package de.telrivan.common.event;

import java.util.EventObject;

/**
 * Event of a layouter: the layout of an entity changed. Old and new value are the entity
 * concerned (either may be null); both are null when only the number of rows changed.
 */
public class NeLayouterEvent extends EventObject {

	private final Object oldValue;
	private final Object newValue;

	/**
	 * @param source the layouter
	 */
	public NeLayouterEvent(Object source, Object oldValue, Object newValue) {
		super(source);
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	/**
	 * The row index as an Integer for entityInserted, the removed group for layouterGroupDeleted,
	 * otherwise null.
	 */
	public Object getOldValue() {
		return oldValue;
	}

	public Object getNewValue() {
		return newValue;
	}
}
