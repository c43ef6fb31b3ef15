package de.telrivan.common.beanbase;

import de.telrivan.common.intface.NeILineAttributes;

import java.awt.Color;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

/**
 * The attributes of the lines of a grid: color, thickness (world units) and line type
 * (NE_LINE_TYPE_0 = 100 solid, up to NE_LINE_TYPE_18). Changes are reported through
 * <code>propertySupport</code>.
 */
public class NeLineAttributes implements NeILineAttributes, Serializable
{
	static final long serialVersionUID = -4237898864120030731L;

	protected Color lineColor = Color.black;
	protected int lineThickness = 1;
	/**
	 * New attributes draw solid black lines of thickness 1.
	 */
	protected int lineType = NE_LINE_TYPE_0;

	/** True once a value was set that has to be stored. */
	protected boolean essentialToStore = false;

	/**
	 * Notifies the listeners of changes of the attributes.
	 */
	protected PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);

	/**
	 * Sets the line color (an NeLineStyle is used as a plain color here).
	 *
	 * @param color the line color
	 */
	public void setLineColor(Color color)
	{
		Color oldValue = lineColor;
		lineColor = color;
		// PropertyChangeSupport fires nothing when old and new values are equal and non-null, so
		// setting the same color twice notifies once.
		propertySupport.firePropertyChange("lineColor", oldValue, color);
	}

	/**
	 * Returns the line color.
	 *
	 * @return the line color
	 */
	public Color getLineColor()
	{
		return lineColor;
	}

	/**
	 * Sets the line thickness.
	 *
	 * @param thickness thickness in world units
	 */
	public void setLineThickness(int thickness)
	{
		int oldValue = lineThickness;
		lineThickness = thickness;
		// The values are boxed for the event, and equal values fire no event.
		propertySupport.firePropertyChange("lineThickness", oldValue, thickness);
	}

	/**
	 * Returns the line thickness.
	 *
	 * @return thickness in world units
	 */
	public int getLineThickness()
	{
		return lineThickness;
	}

	/**
	 * Sets the line type.
	 *
	 * @param type the line type (100 to 118)
	 */
	public void setLineType(int type)
	{
		int oldValue = lineType;
		lineType = type;
		propertySupport.firePropertyChange("lineType", oldValue, type);
	}

	/**
	 * Returns the line type.
	 *
	 * @return the line type
	 */
	public int getLineType()
	{
		return lineType;
	}

	/**
	 * Marks the attributes as having to be stored.
	 *
	 * @param essential true if the attributes have to be stored
	 */
	public void setEssentialToStore(boolean essential)
	{
		// None of the setters changes this flag; only this method sets it, and no event is fired
		// for it.
		essentialToStore = essential;
	}
}
