/*
 * Holds the display settings of one time-scale ribbon: area and line colors, text colors and font,
 * and a height that stays NOT_SET until assigned. The copy constructor duplicates these settings
 * field by field. A static NeGraphicalComponent array is shared by the whole class;
 * NeTimeScaleDateFormat and NeTimeScaleDateFormats read it through getComponents, and several of
 * their loops stop after their first item when it is null.
 */
package de.telrivan.bean.timescale;

import de.telrivan.common.beanbase.NeGraphicalComponent;

import java.awt.Color;
import java.awt.Font;

/**
 * This object basically defines the ribbon height
 * and the ribbons color
 */
public class NeTimeScaleElement {

	/**
	 * Marker value -1 meaning that no ribbon height has been set.
	 */
	public static final int NOT_SET = -1;

	// member for colors
	protected Color areaStyle = null;
	protected Color lineColor = null;
	protected Color areaStyleForTimeSpans = null;
	protected Color areaStyleForHigherTimeSpans = null;
	// text color properties
	protected Color textColor = null;
	protected Color textColorWeak = null;
	protected Font textFont = null;

	// ribbon height
	protected int ribbonHeight = NOT_SET; // default -1

	// shared component array, initialized once by the static block below
	private static NeGraphicalComponent[] components = null;
	static{
		// The field initializer above runs first, so at class load getComponents returns null and
		// the array becomes one element long with a null slot; it stays non-null until
		// setComponents is called with null.
		if (NeTimeScaleElement.getComponents() == null){
			setComponents(new NeGraphicalComponent[1]);
		}
	}
	
	// empty constructor
	public NeTimeScaleElement(){
	}
	
	// copy constructor
	public NeTimeScaleElement(NeTimeScaleElement layout) {
		// A null source leaves every default in place; the Color and Font objects are shared with
		// the source, not duplicated.
		if (layout != null){
			this.areaStyle = layout.areaStyle;
			this.lineColor = layout.lineColor;
			this.areaStyleForTimeSpans = layout.areaStyleForTimeSpans;
			this.areaStyleForHigherTimeSpans = layout.areaStyleForHigherTimeSpans;
			this.textColor = layout.textColor;
			this.textColorWeak = layout.textColorWeak;
			this.textFont = layout.textFont;
			this.ribbonHeight = layout.ribbonHeight;
		}
	}
	
	//-*- getter and setter -----------------------------------------------------------------------
	public void setAreaStyle(Color areaStyle) {
		this.areaStyle = areaStyle;
	}
	
	public Color getAreaStyle() {
		return areaStyle;
	}
	
	public void setLineColor(Color lineColor) {
		this.lineColor = lineColor;
	}
	
	public Color getLineColor() {
		return lineColor;
	}
	
	public void setAreaStyleForTimeSpans(Color areaForTimeSpans) {
		this.areaStyleForTimeSpans = areaForTimeSpans;
	}
	
	public Color getAreaStyleForTimeSpans() {
		return areaStyleForTimeSpans;
	}
	
	public void setAreaStyleForHigherTimeSpans(Color areaForHigherTimeSpans) {
		this.areaStyleForHigherTimeSpans = areaForHigherTimeSpans;
	}
	
	public Color getAreaStyleForHigherTimeSpans() {
		return areaStyleForHigherTimeSpans;
	}
	
	public void setTextColor(Color textColor) {
		this.textColor = textColor;
	}
	
	public Color getTextColor() {
		return textColor;
	}
	
	public void setTextColorWeak(Color textColorWeak) {
		this.textColorWeak = textColorWeak;
	}
	
	public Color getTextColorWeak() {
		return textColorWeak;
	}
	
	public void setTextFont(Font font) {
		this.textFont = font;
	}
	
	public Font getTextFont() {
		return textFont;
	}
	
	public void setRibbonHeight(int ribbonHeight) {
		this.ribbonHeight = ribbonHeight;
	}
	
	public int getRibbonHeight() {
		return ribbonHeight;
	}

	/**
	 * Replaces the array for every user of the class at once; passing null makes the loops in
	 * NeTimeScaleDateFormats stop after their first item.
	 */
	public static void setComponents(NeGraphicalComponent[] components) {
		NeTimeScaleElement.components = components;
	}

	public static NeGraphicalComponent[] getComponents() {
		return components;
	}
}
