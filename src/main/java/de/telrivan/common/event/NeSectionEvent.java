package de.telrivan.common.event;

import java.util.EventObject;

/**
 * Event of a section of a time axis: a section was added or removed, or its resolution,
 * separation date or collapse calendar changed.
 */
public class NeSectionEvent extends EventObject {

	private final int index;
	private final Object newValue;

	/**
	 * @param source the time axis
	 * @param index the index of the section
	 * @param newValue the new value of the changed property, e.g. the resolution as Double
	 */
	public NeSectionEvent(Object source, int index, Object newValue) {
		super(source);
		this.index = index;
		this.newValue = newValue;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Its type depends on the event, e.g. a Double for a resolution change; cast according to the
	 * listener method called.
	 */
	public Object getNewValue() {
		return newValue;
	}
}
