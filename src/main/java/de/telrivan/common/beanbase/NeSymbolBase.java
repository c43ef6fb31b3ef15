package de.telrivan.common.beanbase;

import de.telrivan.common.drawingelement.NeDEList;
import de.telrivan.common.drawingelement.NeDERect;
import de.telrivan.common.intface.NeIDrawingElement;
import de.telrivan.common.intface.NeIEntity;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

/**
 * Base class of the symbols, pictures and annotations that are drawn as labels at a position or
 * as pictures into a rectangle.
 * <p>
 * A label is placed with its reference point (1 top left, 2 top center, ... 5 center, ...
 * 9 bottom right) at the given position moved by the offset. Its size is the extent unless a
 * subclass computes it. In a rectangle the fill modes place it: 201 tiles, 202 stretches,
 * -100 to 100 place it from the left (top) to the right (bottom) border, 200 (automatic) centers
 * it. A background and a border color, if set, are drawn as a rectangle behind it.
 */
public abstract class NeSymbolBase implements Serializable
{
	static final long serialVersionUID = -4237898864120030731L;

	/** Fill mode: chosen automatically (centered). */
	private static final int FILL_MODE_AUTO = 200;

	/**
	 * Notifies the listeners of property changes.
	 */
	protected PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	/** 3D mode of the background rectangle. */
	protected int mode3D = 0;

	private Dimension extent = new Dimension(0, 0);
	private Dimension offset = new Dimension(0, 0);
	/**
	 * Reference point 5 centers the label on its position.
	 */
	private int refPointPosition = 5;
	private Color backgroundStyle = null;
	private Color borderStyle = null;
	/**
	 * Automatic mode is applied as 0, the center of -100..100.
	 */
	private int horizontalPictureFillMode = FILL_MODE_AUTO;
	private int verticalPictureFillMode = FILL_MODE_AUTO;

	/**
	 * Adds a listener to the property changes.
	 *
	 * @param listener the listener
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	/**
	 * Removes a listener.
	 *
	 * @param listener the listener
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * Sets the size (world units); 0 lets the subclass compute it.
	 *
	 * @param extent the size
	 */
	public void setExtent(Dimension extent)
	{
		Dimension oldValue = this.extent;
		this.extent = extent;
		propertyChangeSupport.firePropertyChange("extent", oldValue, extent);
	}

	/**
	 * Returns the size.
	 *
	 * @return the size
	 */
	public Dimension getExtent()
	{
		return extent;
	}

	/**
	 * Sets the offset of the label from its position.
	 *
	 * @param offset horizontal and vertical offset
	 */
	public void setOffset(Dimension offset)
	{
		Dimension oldValue = this.offset;
		this.offset = offset;
		propertyChangeSupport.firePropertyChange("offset", oldValue, offset);
	}

	/**
	 * Returns the offset of the label from its position.
	 *
	 * @return the offset
	 */
	public Dimension getOffset()
	{
		return offset;
	}

	/**
	 * Sets the reference point of the label (1 top left to 9 bottom right).
	 *
	 * @param refPointPosition the reference point
	 */
	public void setRefPointPosition(int refPointPosition)
	{
		int oldValue = this.refPointPosition;
		this.refPointPosition = refPointPosition;
		propertyChangeSupport.firePropertyChange("refPointPosition", oldValue, refPointPosition);
	}

	/**
	 * Returns the reference point of the label.
	 *
	 * @return the reference point
	 */
	public int getRefPointPosition()
	{
		return refPointPosition;
	}

	/**
	 * Sets the background color; <code>null</code> draws no background.
	 *
	 * @param backgroundStyle the background color
	 */
	public void setBackgroundStyle(Color backgroundStyle)
	{
		Color oldValue = this.backgroundStyle;
		this.backgroundStyle = backgroundStyle;
		propertyChangeSupport.firePropertyChange("backgroundStyle", oldValue, backgroundStyle);
	}

	/**
	 * Returns the background color.
	 *
	 * @return the background color
	 */
	public Color getBackgroundStyle()
	{
		return backgroundStyle;
	}

	/**
	 * Sets the border color; <code>null</code> draws no border.
	 *
	 * @param borderStyle the border color
	 */
	public void setBorderStyle(Color borderStyle)
	{
		Color oldValue = this.borderStyle;
		this.borderStyle = borderStyle;
		propertyChangeSupport.firePropertyChange("borderStyle", oldValue, borderStyle);
	}

	/**
	 * Returns the border color.
	 *
	 * @return the border color
	 */
	public Color getBorderStyle()
	{
		return borderStyle;
	}

	/**
	 * Sets the horizontal fill mode.
	 *
	 * @param mode the fill mode
	 */
	public void setHorizontalPictureFillMode(int mode)
	{
		int oldValue = horizontalPictureFillMode;
		horizontalPictureFillMode = mode;
		propertyChangeSupport.firePropertyChange("horizontalPictureFillMode", oldValue, mode);
	}

	/**
	 * Returns the horizontal fill mode as set.
	 *
	 * @return the fill mode
	 */
	public int getHorizontalPictureFillMode()
	{
		return horizontalPictureFillMode;
	}

	/**
	 * Sets the vertical fill mode.
	 *
	 * @param mode the fill mode
	 */
	public void setVerticalPictureFillMode(int mode)
	{
		int oldValue = verticalPictureFillMode;
		verticalPictureFillMode = mode;
		propertyChangeSupport.firePropertyChange("verticalPictureFillMode", oldValue, mode);
	}

	/**
	 * Returns the vertical fill mode as set.
	 *
	 * @return the fill mode
	 */
	public int getVerticalPictureFillMode()
	{
		return verticalPictureFillMode;
	}

	/**
	 * Returns the horizontal fill mode to apply; the automatic mode centers.
	 *
	 * @return 201, 202 or a position from -100 to 100
	 */
	protected int getHorizontalFillMode()
	{
		// 200 is never passed on; it becomes 0 (centered). 201, 202 and -100..100 pass unchanged.
		return (horizontalPictureFillMode == FILL_MODE_AUTO) ? 0 : horizontalPictureFillMode;
	}

	/**
	 * Returns the vertical fill mode to apply; the automatic mode centers.
	 *
	 * @return 201, 202 or a position from -100 to 100
	 */
	protected int getVerticalFillMode()
	{
		return (verticalPictureFillMode == FILL_MODE_AUTO) ? 0 : verticalPictureFillMode;
	}

	/**
	 * Returns the horizontal placement in a rectangle (the horizontal fill mode to apply).
	 *
	 * @return 201, 202 or a position from -100 to 100
	 */
	protected int getHorizontalPlacement()
	{
		return getHorizontalFillMode();
	}

	/**
	 * Returns the vertical placement in a rectangle (the vertical fill mode to apply).
	 *
	 * @return 201, 202 or a position from -100 to 100
	 */
	protected int getVerticalPlacement()
	{
		return getVerticalFillMode();
	}

	/**
	 * Returns the width of the label for an entity.
	 *
	 * @param entity the entity
	 * @return the width of the extent
	 */
	protected int getWidth(NeIEntity entity)
	{
		// Subclasses that compute their size override this and getHeight. All placement and
		// bounding boxes go through these two methods.
		return extent.width;
	}

	/**
	 * Returns the height of the label for an entity.
	 *
	 * @param entity the entity
	 * @return the height of the extent
	 */
	protected int getHeight(NeIEntity entity)
	{
		return extent.height;
	}

	/**
	 * Returns the left x of the label whose reference point lies at the position plus offset.
	 *
	 * @param position the position
	 * @param entity the entity
	 * @return the left x
	 */
	protected int getLeftX(Point position, NeIEntity entity)
	{
		// The column is (ref - 1) % 3: 0 left, 1 center, 2 right. The label shifts left by column
		// times half its width. For example, ref 6 with width 300 at x 1000 gives 700. Odd widths
		// round down when centered.
		return position.x + offset.width - ((refPointPosition - 1) % 3) * getWidth(entity) / 2;
	}

	/**
	 * Returns the top y of the label whose reference point lies at the position plus offset.
	 *
	 * @param position the position
	 * @param entity the entity
	 * @return the top y
	 */
	public int calculateTop(Point position, NeIEntity entity)
	{
		// The row is (ref - 1) / 3: 0 top, 1 middle, 2 bottom. For example, ref 8 with height 200
		// at y 500 gives a top of 300.
		return position.y + offset.height - ((refPointPosition - 1) / 3) * getHeight(entity) / 2;
	}

	/**
	 * Returns the bottom y of the label whose reference point lies at the position plus offset.
	 *
	 * @param position the position
	 * @param entity the entity
	 * @return the bottom y
	 */
	public int calculateBottom(Point position, NeIEntity entity)
	{
		// Derived from the top, so the reference point and offset apply here too.
		return calculateTop(position, entity) + getHeight(entity);
	}

	/**
	 * Puts a rectangle in the background and border color behind a drawing element; without
	 * both colors the element is returned as it is.
	 *
	 * @param de the drawing element
	 * @param x left of the rectangle
	 * @param y top of the rectangle
	 * @param width width of the rectangle
	 * @param height height of the rectangle
	 * @param entity the entity the colors are chosen for
	 * @return the element, or a list of the rectangle and the element
	 */
	protected NeIDrawingElement addBackground(NeIDrawingElement de, int x, int y, int width, int height,
		NeIEntity entity)
	{
		// A single non-null color is enough to add the rectangle.
		if ((backgroundStyle == null) && (borderStyle == null))
			return de;

		NeDERect rect = new NeDERect();
		rect.setPosition(x, y);
		rect.setExtension(width, height);
		rect.setAreaStyle(NeGraphicalComponent.getActualColor(backgroundStyle, entity));
		rect.setBorderColor(NeGraphicalComponent.getActualColor(borderStyle, entity));
		rect.set3DMode(mode3D);

		NeDEList list = new NeDEList(2);
		// The rectangle is added before the element so that it lies behind it.
		list.addObject(rect);
		list.addObject(de);
		// Updated only after both children are in, so the box covers both.
		list.updateBoundingBox();
		return list;
	}
}
