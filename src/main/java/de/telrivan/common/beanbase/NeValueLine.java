package de.telrivan.common.beanbase;

import de.telrivan.common.drawingelement.NeDELine;
import de.telrivan.common.drawingelement.NeDEList;
import de.telrivan.common.intface.NeILineAttributes;
import de.telrivan.common.intface.NeIVertLineGrid;
import de.telrivan.common.intface.NeIVertLineGrids;

import java.io.Serializable;

/**
 * This class is a single vertical line at a given value of a NeTimeBasedComponent.
 * It can be displayed different to other lines.
 */
public class NeValueLine extends NeLineAttributes implements 
	NeIVertLineGrid, NeILineAttributes, Serializable
{
    static final long serialVersionUID = -4237898864120030731L;
	private long value;
	private NeVertLineGrids vertLineGrids;

	/**
	 * Draw the line.
	 *
	 * @param visList the underlying drawing element container which contains all drawed objects
	 * of this component.
	 * Each drawing element is a graphical primitive e.g. rectangle, line,
	 * text, filled rectangle. These elements are independent from any platform dependent
	 * drawing objects.
 	 */
	public void draw (NeDEList visList)
	{
		// Both bounds are inclusive, and values outside the visible date range draw nothing.
		// Requires vertLineGrids to be set beforehand.
		if (value < resolveStartDate() || value > resolveEndDate())
			return;
		// The line runs vertically at the value's position, from the top (0) to the full extent of
		// the time axis.
		int x = dateToWeekday (value);
		int y = 0;
		int extent = resolveExtent();

		NeDELine dl = new NeDELine();
		dl.setStartEnd (x,y,x,extent);
		dl.setColor (this.getLineColor());
		dl.setStyle (this.getLineType());
		dl.setWidth (this.getLineThickness());
		visList.addObject (dl);
	}

	/**
	 * Set time grid for calculation.
	 *
	 * @param lineComp the time grid.
	 */
	public void setVertLineGrids(NeIVertLineGrids lineComp) {
		// Any implementation other than NeVertLineGrids throws ClassCastException here.
		this.vertLineGrids = (NeVertLineGrids)lineComp;
	}
	/**
	 * Returns the reference to the time unit component.
	 *
	 * @return time reference.
	 */
	public NeIVertLineGrids getVertLineGrids () {
		return vertLineGrids;
	}
	/**
	 * Set value. This is the x-coordinate value of the vertical line.
	 * @param value value as long of the vertical line.
	 */
	public void setValue(long value) {
		long oldValue = this.value;
		this.value = value;
		propertySupport.firePropertyChange("value", new Long(oldValue), new Long(value));
        // Marks the line for storing even when the value did not change. PropertyChangeSupport
        // itself skips the event when old and new are equal.
        setEssentialToStore(true);
    }
	/**
	 * Get value of the component.
	 *
	 * @return value as long.
	 */
	public long getValue() {
		return value;
	}

	/**
	 * Convert date to its position on the time axis.
	 *
	 * @param date date value to convert.
	 * @return position of the date as logical value.
	 */
	private int dateToWeekday(long date) {
		return vertLineGrids.getTimeBasedComponent().dateToWd(date);
	}
	private long resolveStartDate () {
		return vertLineGrids.getTimeBasedComponent().getStartDate();
	}
	long resolveEndDate () {
		return vertLineGrids.getTimeBasedComponent().getEndDate();
	}
	int resolveExtent () {
		return vertLineGrids.getTimeBasedComponent().getExtentWD();
	}

}
