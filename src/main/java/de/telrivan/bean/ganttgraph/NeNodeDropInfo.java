package de.telrivan.bean.ganttgraph;

import java.io.Serializable;

/**
 * Describes a node dragged into a Gantt graph from outside: its duration and
 * start, from which a phantom is drawn while dragging and the new node is
 * created on the drop.
 */
public class NeNodeDropInfo implements Serializable {

	private long duration;

	/**
	 * Same time base as the duration, so a start of 1000 with duration 500 ends at 1500.
	 */
	private long startDate;

	private String startProperty;

	/** Set after the drop: true if a node was created for this info. */
	boolean dropped = false;

	/**
	 * @param duration
	 * the duration of the node in milliseconds
	 * @param startDate
	 * the start of the node in milliseconds
	 * @param startProperty
	 * the attribute the start was taken from, null if it came from a value
	 * reference
	 */
	public NeNodeDropInfo(long duration, long startDate, String startProperty) {
		this.duration = duration;
		this.startDate = startDate;
		this.startProperty = startProperty;
	}

	public long getDuration() {
		return duration;
	}

	public long getStartDate() {
		return startDate;
	}
}
