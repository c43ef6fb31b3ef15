package de.telrivan.bean.numericscale;

import de.telrivan.common.intface.NeINumericAxis;

/**
 * What a ribbon needs to build its drawing elements for one section of a numeric scale: the
 * numeric axis, the value range of the section and the index at which the ribbon's elements go
 * into the list of the scale (-1: not at all).
 */
public class NeNumericScaleUpdateInfo {

	private NeINumericAxis numericAxis;
	private double sectionStartValue, sectionEndValue;
	private int currentIndex;

	/**
	 * Constructor of a NumericScaleUpdateInfo
	 * @param numericAxis the axis that converts values to world coordinates.
	 * @param sectionStartValue the lowest value of the section.
	 * @param sectionEndValue the highest value of the section.
	 * @param currentIndex the index in the scale's list for the ribbon's elements, -1 for none.
	 */
	public NeNumericScaleUpdateInfo(NeINumericAxis numericAxis, double sectionStartValue, double sectionEndValue, int currentIndex) {
		// All four values are fixed here, and there are no setters, so one instance describes one
		// update of one section.
		this.numericAxis = numericAxis;
		this.sectionStartValue = sectionStartValue;
		this.sectionEndValue = sectionEndValue;
		this.currentIndex = currentIndex;
	}

	public NeINumericAxis getNumericAxis() {
		return numericAxis;
	}

	public double getSectionStartValue() {
		return sectionStartValue;
	}

	public double getSectionEndValue() {
		return sectionEndValue;
	}

	/**
	 * Test for -1 before using this as an index into the scale's list.
	 */
	public int getCurrentIndex() {
		return currentIndex;
	}
}
