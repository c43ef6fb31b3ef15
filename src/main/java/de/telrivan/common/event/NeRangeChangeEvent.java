package de.telrivan.common.event;

import java.util.EventObject;

/**
 * Event of a change of a time range: the old and new start and end (as Long).
 */
public class NeRangeChangeEvent extends EventObject {

	private final String propertyName;
	private final Object oldStart;
	private final Object newStart;
	private final Object oldEnd;
	private final Object newEnd;

	/**
	 * @param source the owner of the range
	 * @param propertyName the name of the range, e.g. "timeRange"
	 */
	public NeRangeChangeEvent(Object source, String propertyName, Object oldStart, Object newStart,
			Object oldEnd, Object newEnd) {
		super(source);
		this.propertyName = propertyName;
		this.oldStart = oldStart;
		this.newStart = newStart;
		this.oldEnd = oldEnd;
		this.newEnd = newEnd;
	}

	public String getPropertyName() {
		return propertyName;
	}

	/**
	 * Start and end are Objects and must be cast, to Long per the class comment. Compare old and
	 * new with equals, not ==.
	 */
	public Object getOldStart() {
		return oldStart;
	}

	public Object getNewStart() {
		return newStart;
	}

	public Object getOldEnd() {
		return oldEnd;
	}

	public Object getNewEnd() {
		return newEnd;
	}
}
