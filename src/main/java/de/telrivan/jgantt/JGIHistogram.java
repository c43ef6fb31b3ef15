/*
 * Declares the operations a histogram view offers. They cover its model data (application data,
 * calendar, curves, tick grids, Y range and scale resolution), the numeric scale's caption, font
 * and colours, and the display profile and colour scheme. They also turn a mouse event into a Y
 * value or a date, and add or remove mouse listeners. Only constants and abstract methods appear,
 * so all behaviour and state live in the implementing class.
 */
package de.telrivan.jgantt;

import de.telrivan.common.beanbase.NeLineGrid;
import de.telrivan.common.intface.NeIAppData;
import de.telrivan.common.intface.NeICalendar;
import de.telrivan.common.intface.NeICurve;
import de.telrivan.common.intface.NeIProfile;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public interface JGIHistogram
{
	// getter and setter methods for NeHistoModel ----------------------------------------------------------------------
	public NeIAppData getAppData();
	public void setAppData(NeIAppData p_appData);
	public NeICalendar getCalendar();
	public void setCalendar(NeICalendar p_calendar);
	/**
	 * Curves can be read and written as a whole array or one index at a time, and added singly
	 * through addCurve.
	 */
	public NeICurve[] getCurves();
	public void setCurves(NeICurve[] p_curveArray);
	public NeICurve getCurves(int p_index);
	public void setCurves(int p_index, NeICurve p_curveArray);
	public void addCurve(NeICurve p_curveArray);
	public NeLineGrid getMajorTickGrid();
	public void setMajorTickGrid(NeLineGrid p_majorTickGrid);
	public NeLineGrid getMinorTickGrid();
	public void setMinorTickGrid(NeLineGrid p_minorTickGrid);
	public double getStartYValue();
	public void setStartYValue(double p_startYValue);
	public double getEndYValue();
	public void setEndYValue(double p_endYValue);
	public double getNumScaleUnitsBetweenMajorTicks();
	public void setNumScaleUnitsBetweenMajorTicks(double p_numScaleUnitsBetweenMajorTicks);
	public int getNumScaleSubdivisions();
	public void setNumScaleSubdivisions(int p_numScaleSubdivisions);
	public boolean isAdjustNumScaleResolution();
	public void setAdjustNumScaleResolution(boolean p_adjustNumScaleResolution);
	public double getNumScaleResolution();
	public void setNumScaleResolution(double p_numScaleResolution);

	// getter and setter methods for the scale -------------------------------------------------------------------------
	public static final int CAPTION_TOP = 0;
	public static final int CAPTION_CENTER = 1;
	public static final int CAPTION_BOTTOM = 2;
	public String getNumScaleCaption();
	public void setNumScaleCaption(String p_numScaleCaption);
	public int getNumScaleCaptionPosition();
	public void setNumScaleCaptionPosition(int p_numScaleCaptionPosition);
	public Font getNumScaleFont();
	public void setNumScaleFont(Font p_font);
	public Color getNumScaleLineColor();
	public void setNumScaleLineColor(Color p_color);
	public Color getNumScaleTextColor();
	public void setNumScaleTextColor(Color p_color);
	public Color getNumScaleBackgroundColor();
	public void setNumScaleBackgroundColor(Color p_color);



	// getter and setter methods for NeHistoPainter --------------------------------------------------------------------
	public String getHistoDisplayProfile();
	/**
	 * The display profile can be set by name or as an NeIProfile object, while the getter returns
	 * only a String.
	 */
	public void setHistoDisplayProfile(String p_displayProfile);
	public void setHistoDisplayProfile(NeIProfile p_displayProfile);
	public JGColorScheme getHistoColorScheme();
	public void setHistoColorScheme(JGColorScheme p_colShade);


	public void setToolTipText(String p_toolTipText);
	/**
	 * Both methods derive a value from a mouse event: a double Y value and a long date value.
	 */
	public double getYVal(MouseEvent p_evt);
	public long getDateVal(MouseEvent p_evt);



	// ---- Mouse interface methods ---------------------------------------------------------------------------------
	public void addMouseListener(MouseListener p_mouseListener);
	public void addMouseMotionListener(MouseMotionListener p_mouseMotionListener);
	public void removeMouseListener(MouseListener p_mouseListener);
	public void removeMouseMotionListener(MouseMotionListener p_mouseMotionListener);
}
