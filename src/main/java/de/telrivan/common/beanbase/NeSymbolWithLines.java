package de.telrivan.common.beanbase;

import java.awt.Color;
import java.beans.PropertyChangeSupport;

/**
 * Base class of the symbols that draw lines: adds the line color (or line style) and the line
 * width to NeSymbolBase.
 */
public abstract class NeSymbolWithLines extends NeSymbolBase
{
	/**
	 * Shares its serialVersionUID value with NeSymbolBase and its subclasses.
	 */
	static final long serialVersionUID = -4237898864120030731L;

	/**
	 * The property change support of NeSymbolBase under the name some subclasses use.
	 */
	protected PropertyChangeSupport changeSupport = propertyChangeSupport;

	/**
	 * Lines default to black, 1 unit wide.
	 */
	private Color lineStyle = Color.black;
	private int lineWidth = 1;

	/**
	 * Sets the line color or line style.
	 *
	 * @param lineStyle the line color
	 */
	public void setLineStyle(Color lineStyle)
	{
		Color oldValue = this.lineStyle;
		this.lineStyle = lineStyle;
		// Fired through propertyChangeSupport. changeSupport refers to the same object only while
		// propertyChangeSupport is not reassigned.
		propertyChangeSupport.firePropertyChange("lineStyle", oldValue, lineStyle);
	}

	/**
	 * Returns the line color or line style.
	 *
	 * @return the line color
	 */
	public Color getLineStyle()
	{
		return lineStyle;
	}

	/**
	 * Sets the line width.
	 *
	 * @param lineWidth line width in world units
	 */
	public void setLineWidth(int lineWidth)
	{
		int oldValue = this.lineWidth;
		this.lineWidth = lineWidth;
		propertyChangeSupport.firePropertyChange("lineWidth", oldValue, lineWidth);
	}

	/**
	 * Returns the line width.
	 *
	 * @return line width in world units
	 */
	public int getLineWidth()
	{
		return lineWidth;
	}
}
