package de.telrivan.bean.timescale;

import de.telrivan.common.intface.NeITimeAxis;

/**
 * What a ribbon needs to know to draw itself into one section of a time scale.
 */
public class NeTimeScaleUpdateInfo {

	/** width of the visible part of the time scale in WD */
	int myWdViewWidth;

	/**
	 * Every field but myWdViewWidth is fixed at construction.
	 */
	private final NeITimeAxis timeAxis;
	private final int sectionIndex;
	private final long sectionStartDate;
	private final long sectionEndDate;
	private final int currentIndex;

	/**
	 * @param timeAxis the time axis of the scale
	 * @param sectionIndex index of the section
	 * @param sectionStartDate start of the drawn part of the section
	 * @param sectionEndDate end of the drawn part of the section
	 * @param currentIndex index in the destination list the ribbon puts its drawing elements
	 *        at, -1 if the list holds them already
	 * @param wdViewWidth width of the visible part in WD
	 */
	NeTimeScaleUpdateInfo(NeITimeAxis timeAxis, int sectionIndex, long sectionStartDate, long sectionEndDate,
			int currentIndex, int wdViewWidth) {
		this.timeAxis = timeAxis;
		this.sectionIndex = sectionIndex;
		this.sectionStartDate = sectionStartDate;
		this.sectionEndDate = sectionEndDate;
		// -1 marks that the destination list already holds the ribbon's elements; the section
		// always passes its running index.
		this.currentIndex = currentIndex;
		this.myWdViewWidth = wdViewWidth;
	}

	public NeITimeAxis getTimeAxis() {
		return timeAxis;
	}

	public int getSectionIndex() {
		return sectionIndex;
	}

	public long getSectionStartDate() {
		return sectionStartDate;
	}

	public long getSectionEndDate() {
		return sectionEndDate;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}
}
