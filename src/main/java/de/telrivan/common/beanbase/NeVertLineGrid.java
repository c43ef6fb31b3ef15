package de.telrivan.common.beanbase;

/**
 * The attributes of a vertical line grid: the line attributes and the increment, the number of
 * time units from one line to the next, and the invisible increment, the number of time units
 * whose lines are left out.
 */
public class NeVertLineGrid extends NeLineAttributes
{
	static final long serialVersionUID = -4237898864120030731L;

	/**
	 * By default there is a line at every time unit and none is left out.
	 */
	private int increment = 1;
	private int invisibleIncrement = 0;

	/**
	 * Sets the number of time units from one line to the next.
	 *
	 * @param increment the increment
	 */
	public void setIncrement(int increment)
	{
		// The old value is taken before setting, so listeners see the change from it. There is no
		// range check: zero or negative values are stored as given.
		int oldValue = this.increment;
		this.increment = increment;
		propertySupport.firePropertyChange("increment", oldValue, increment);
	}

	/**
	 * Sets the number of time units whose lines are left out.
	 *
	 * @param invisibleIncrement the invisible increment
	 */
	public void setInvisibleIncrement(int invisibleIncrement)
	{
		int oldValue = this.invisibleIncrement;
		this.invisibleIncrement = invisibleIncrement;
		propertySupport.firePropertyChange("invisibleIncrement", oldValue, invisibleIncrement);
	}
}
