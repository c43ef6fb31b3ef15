package de.telrivan.common.event;

import java.util.EventObject;

/**
 * Event of a time scale whose type (its units) changed in one section.
 */
public class NeTimeScaleTypeChangeEvent extends EventObject {

	private final int sectionIndex;
	private final Object newValue;

	/**
	 * @param source the time scale
	 * @param sectionIndex the index of the section
	 * @param newValue the new type
	 */
	public NeTimeScaleTypeChangeEvent(Object source, int sectionIndex, Object newValue) {
		super(source);
		this.sectionIndex = sectionIndex;
		this.newValue = newValue;
	}

	public int getSectionIndex() {
		return sectionIndex;
	}

	/**
	 * The new type only. The old type is not carried, so a listener needing it must keep its own
	 * copy.
	 */
	public Object getNewValue() {
		return newValue;
	}
}
