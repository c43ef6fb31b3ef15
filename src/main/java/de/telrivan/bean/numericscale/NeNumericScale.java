package de.telrivan.bean.numericscale;

import de.telrivan.bean.numericaxis.NeNumericAxis;
import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.common.drawingelement.NeDEList;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.Collections;
import java.util.Iterator;

/**
 * The numeric scale beside the histogram: it shows the values from the start to the end value
 * with major ticks, sub ticks, labels and a caption. Its section covers the whole range and draws
 * it with its ribbon; the scale shares the numeric axis with the graph of the histogram and
 * follows changes of its resolution.
 */
public class NeNumericScale extends NeGraphicalComponent {
	/**
	 * Changing this value makes scales serialised earlier unreadable.
	 */
	static final long serialVersionUID = -4237898864120030731L;

	/** Graphical components shared by the ribbons of all scales; null by default. */
	private static NeGraphicalComponent[] graphicalComponents = null;

	private double startValue = 0.0, endValue = 10.0;
	private NeNumericAxis numericAxis;
	private NeNumericScaleSection section;

	/** Lays out and draws the scale again when the resolution of the axis changes. */
	private transient PropertyChangeListener axisListener = evt -> {
		recalculate();
		repaintAll();
	};

	/**
	 * Creates a scale whose drawing area lies in an inner scroll pane.
	 */
	public NeNumericScale() {
		this(false);
	}

	/**
	 * Creates a scale with its own numeric axis.
	 * @param compressionFlag true: no inner scroll pane, the enclosing container scrolls.
	 */
	public NeNumericScale(boolean compressionFlag) {
		super(compressionFlag);
		// The section must exist before setNumericAxis, which already recalculates and repaints,
		// and the size and drawing methods read it.
		section = new NeNumericScaleSection(this);
		setNumericAxis(new NeNumericAxis());
	}

	/** Reveals the graphical components shared by the ribbons. */
	public static NeGraphicalComponent[] getGraphicalComponents() {
		// The array is static, so it is shared by every scale in the JVM.
		return graphicalComponents;
	}

	/** Sets the graphical components shared by the ribbons. */
	public static void setGraphicalComponents(NeGraphicalComponent[] components) {
		graphicalComponents = components;
	}

	/**
	 * Sets the numeric axis (shared with the graph of the histogram).
	 * @param axis the axis.
	 */
	public void setNumericAxis(NeNumericAxis axis) {
		// The first call finds no axis. Later calls detach from the old axis so that it stops
		// updating this scale.
		if (numericAxis != null) {
			numericAxis.removePropertyChangeListener(axisListener);
		}
		numericAxis = axis;
		// The axis must not be null.
		numericAxis.addPropertyChangeListener(axisListener);
		recalculate();
		repaintAll();
	}

	/** Sets the lowest value of the scale, at the bottom. */
	public void setStartValue(double value) {
		startValue = value;
		recalculate();
		repaintAll();
	}

	/** Reveals the highest value of the scale, at the top. */
	public double getEndValue() {
		return endValue;
	}

	/** Sets the highest value of the scale, at the top. */
	public void setEndValue(double value) {
		endValue = value;
		recalculate();
		repaintAll();
	}

	/**
	 * Reveals the resolution: the value distance per unit of world coordinates.
	 * @return the resolution of the numeric axis.
	 */
	public double getScaleResolution() {
		return numericAxis.getResolution();
	}

	/**
	 * Sets the resolution of the numeric axis; the scale and the graph follow it.
	 * @param resolution the value distance per unit of world coordinates.
	 */
	public void setScaleResolution(double resolution) {
		// No recalculation here. The axis listener does it when "resolution" fires, and an
		// unchanged value fires nothing.
		numericAxis.setResolution(resolution);
	}

	/** Reveals the value distance between two major ticks. */
	public double getUnitsBetweenMajorTicks() {
		return section.getRibbon().getUnitsBetweenMajorTicks();
	}

	/** Sets the value distance between two major ticks. */
	public void setUnitsBetweenMajorTicks(double units) {
		section.getRibbon().setUnitsBetweenMajorTicks(units);
		repaintAll();
	}

	/** Reveals the number of sub ticks between two major ticks. */
	public double getSubdivisions() {
		return section.getRibbon().getSubdivisions();
	}

	/** Sets the number of sub ticks between two major ticks. */
	public void setSubdivisions(int subdivisions) {
		section.getRibbon().setSubdivisions(subdivisions);
		repaintAll();
	}

	/** Reveals the caption of the scale. */
	public String getScaleCaption() {
		return section.getRibbon().getScaleCaption();
	}

	/** Sets the caption of the scale. */
	public void setScaleCaption(String caption) {
		section.getRibbon().setScaleCaption(caption);
		recalculate();
		repaintAll();
	}

	/** Reveals the font of the labels and the caption (in points). */
	public Font getScaleFont() {
		return section.getRibbon().getFont();
	}

	/**
	 * Sets the font of the labels and the caption (in points).
	 * @param font the font.
	 * @throws PropertyVetoException if the font is null.
	 */
	public void setScaleFont(Font font) throws PropertyVetoException {
		// A vetoed font throws before recalculate, so the scale stays as it was.
		section.getRibbon().setFont(font);
		recalculate();
		repaintAll();
	}

	/** Reveals where the caption is: top, center or bottom. */
	public int getCaptionPosition() {
		return section.getRibbon().getCaptionPosition();
	}

	/** Sets where the caption is: top, center or bottom. */
	public void setCaptionPosition(int position) {
		section.getRibbon().setCaptionPosition(position);
		repaintAll();
	}

	/** Reveals the colour of the ticks and borders. */
	public Color getLineColor() {
		return section.getRibbon().getLineColor();
	}

	/**
	 * Sets the colour of the ticks and borders; a veto of the ribbon leaves it unchanged.
	 * @param color the colour.
	 */
	public void setLineColor(Color color) {
		try {
			section.getRibbon().setLineColor(color);
		}
		catch (PropertyVetoException e) {
			// A veto skips the repaint, because nothing has changed.
			return;
		}
		repaintAll();
	}

	/** Reveals the colour of the labels and the caption. */
	public Color getTextColor() {
		return section.getRibbon().getTextColor();
	}

	/**
	 * Sets the colour of the labels and the caption; a veto of the ribbon leaves it unchanged.
	 * @param color the colour.
	 */
	public void setTextColor(Color color) {
		try {
			section.getRibbon().setTextColor(color);
		}
		catch (PropertyVetoException e) {
			return;
		}
		repaintAll();
	}

	/** Reveals the colour of the area of the scale. */
	public Color getBackgroundColor() {
		return section.getRibbon().getBackgroundColor();
	}

	/**
	 * Sets the colour of the area of the scale; a veto of the ribbon leaves it unchanged.
	 * @param color the colour.
	 */
	public void setBackgroundColor(Color color) {
		try {
			section.getRibbon().setBackgroundColor(color);
		}
		catch (PropertyVetoException e) {
			return;
		}
		repaintAll();
	}

	@Override
	public int getComponentType() {
		return NE_COMPONENT_NUMERIC_SCALE;
	}

	/**
	 * Width of the scale in WD: the extent of its ribbon.
	 */
	@Override
	protected int getAxisExtentWD() {
		// Rounds up so that a fractional extent fits. For example, 412.3 gives 413.
		return (int) Math.ceil(section.getRibbon().getExtent());
	}

	/**
	 * Height of the scale in WD, from the start to the end value.
	 */
	@Override
	protected int getCompleteHeightWD() {
		// Rounds up. For example, start 0, end 10 and resolution 0.005 give 2000. An end below the
		// start gives a negative height.
		return (int) Math.ceil(numericAxis.ValueToWD(startValue, endValue));
	}

	/**
	 * The drawing elements of the ribbon with its border, in one list.
	 */
	@Override
	public Iterator getDrawingElements() {
		NeDEList list = new NeDEList();
		NeNumericScaleRibbon ribbon = section.getRibbon();
		// The ribbon is placed at the origin before its elements are built, so the elements lie in
		// the scale's own coordinates.
		ribbon.setPosition(new Point(0, 0));
		ribbon.updateDrawingElements(new NeNumericScaleUpdateInfo(numericAxis, startValue, endValue, 0), list);
		ribbon.paint3DLines(startValue, endValue, numericAxis);
		// All elements go into one list, which is returned as the only item.
		return Collections.singletonList(list).iterator();
	}
}
