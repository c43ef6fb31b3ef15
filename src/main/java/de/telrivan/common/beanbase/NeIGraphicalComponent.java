/*
 * Declares what a graphical chart component offers to the rest of the program: sizing and drawing
 * through a NeDEPainter, zoom, paging, scroll-bar and grid-layout settings, mouse handling and
 * listeners, conversion between canvas and WD coordinates, VMF export, and total, content, default
 * and visible ranges on both axes. Most of the file is int code tables: chart areas and their
 * positions, paging, scrolling, zoom anchors, interactive modes and component types. Several of
 * these tables reuse the same numbers, so an int code only has meaning next to the method or field
 * it is meant for.
 */
package de.telrivan.common.beanbase;

import de.telrivan.common.drawingelement.NeDEPainter;
import de.telrivan.common.event.NeMouseObserverListener;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.util.Iterator;

import javax.swing.JRootPane;

public interface NeIGraphicalComponent {

    /**
     * Top-level codes run north 0, east 1, south 2, west 3, center 4; -1 marks no area and has the
     * same value as NE_CHART_AREA_POSITION_NONE.
     */
    public static final int NE_CHART_AREA_NONE 				= -1;
    public static final int NE_CHART_AREA_NORTH 			= 0;
    public static final int NE_CHART_AREA_CENTER 			= 4;
    public static final int NE_CHART_AREA_SOUTH 			= 2;
    public static final int NE_CHART_AREA_WEST 				= 3;
    public static final int NE_CHART_AREA_EAST 				= 1;

	// nord ost
    public static final int NE_CHART_AREA_NORTH_EAST_H_1	= 11;
    /**
     * Sub-area codes take the region from the tens digit: 1x north-east, 2x north-west, 3x north,
     * 4x east, 5x west, 6x center, 7x south-west, 8x south-east, 9x south, each with parts
     * numbered from 1.
     */
    public static final int NE_CHART_AREA_NORTH_EAST_H_2	= 12;
    public static final int NE_CHART_AREA_NORTH_EAST_H_3	= 13;
	/**
	 * Three-digit codes append one digit to their two-digit parent, 100 * region + 10 * part +
	 * sub-part, so NORTH_EAST_H_2_3 = 100 + 20 + 3 = 123, sub-part 3 of NORTH_EAST_H_2 (12).
	 */
	public static final int NE_CHART_AREA_NORTH_EAST_H_1_1	= 111; 
	public static final int NE_CHART_AREA_NORTH_EAST_H_1_2	= 112;
	public static final int NE_CHART_AREA_NORTH_EAST_H_1_3	= 113;
	public static final int NE_CHART_AREA_NORTH_EAST_H_2_1	= 121; 
	public static final int NE_CHART_AREA_NORTH_EAST_H_2_2	= 122;
	public static final int NE_CHART_AREA_NORTH_EAST_H_2_3	= 123;
	public static final int NE_CHART_AREA_NORTH_EAST_H_3_1	= 131; 
	public static final int NE_CHART_AREA_NORTH_EAST_H_3_2	= 132;
	public static final int NE_CHART_AREA_NORTH_EAST_H_3_3	= 133;

	// nord west
    public static final int NE_CHART_AREA_NORTH_WEST_H_1	= 21;
    public static final int NE_CHART_AREA_NORTH_WEST_H_2	= 22;
    public static final int NE_CHART_AREA_NORTH_WEST_H_3	= 23;
	/**
	 * North-west mirrors north-east with region digit 2, e.g. H_3_1 = 231.
	 */
	public static final int NE_CHART_AREA_NORTH_WEST_H_1_1	= 211; 
	public static final int NE_CHART_AREA_NORTH_WEST_H_1_2	= 212;
	public static final int NE_CHART_AREA_NORTH_WEST_H_1_3	= 213;
	public static final int NE_CHART_AREA_NORTH_WEST_H_2_1	= 221; 
	public static final int NE_CHART_AREA_NORTH_WEST_H_2_2	= 222;
	public static final int NE_CHART_AREA_NORTH_WEST_H_2_3	= 223;
	public static final int NE_CHART_AREA_NORTH_WEST_H_3_1	= 231; 
	public static final int NE_CHART_AREA_NORTH_WEST_H_3_2	= 232;
	public static final int NE_CHART_AREA_NORTH_WEST_H_3_3	= 233;

	// nord
    public static final int NE_CHART_AREA_NORTH_1			= 31;
    /**
     * North has only the parts 31 to 33, like south at 91 to 93, with no three-digit codes.
     */
    public static final int NE_CHART_AREA_NORTH_2			= 32;
    public static final int NE_CHART_AREA_NORTH_3			= 33;

	// ost
    public static final int NE_CHART_AREA_EAST_1			= 41;
    public static final int NE_CHART_AREA_EAST_2			= 42;
    public static final int NE_CHART_AREA_EAST_3			= 43;
	/**
	 * East and west split each of their three parts into nine, using a last digit from 1 to 9,
	 * e.g. EAST_2_9 = 429 under EAST_2 (42) and WEST_1_4 = 514 under WEST_1 (51).
	 */
	public static final int NE_CHART_AREA_EAST_1_1			= 411; 
	public static final int NE_CHART_AREA_EAST_1_2			= 412;
	public static final int NE_CHART_AREA_EAST_1_3			= 413;
	public static final int NE_CHART_AREA_EAST_1_4			= 414; 
	public static final int NE_CHART_AREA_EAST_1_5			= 415;
	public static final int NE_CHART_AREA_EAST_1_6			= 416;
	public static final int NE_CHART_AREA_EAST_1_7			= 417; 
	public static final int NE_CHART_AREA_EAST_1_8			= 418;
	public static final int NE_CHART_AREA_EAST_1_9			= 419;

	public static final int NE_CHART_AREA_EAST_2_1			= 421; 
	public static final int NE_CHART_AREA_EAST_2_2			= 422;
	public static final int NE_CHART_AREA_EAST_2_3			= 423;
	public static final int NE_CHART_AREA_EAST_2_4			= 424; 
	public static final int NE_CHART_AREA_EAST_2_5			= 425;
	public static final int NE_CHART_AREA_EAST_2_6			= 426;
	public static final int NE_CHART_AREA_EAST_2_7			= 427; 
	public static final int NE_CHART_AREA_EAST_2_8			= 428;
	public static final int NE_CHART_AREA_EAST_2_9			= 429;

	public static final int NE_CHART_AREA_EAST_3_1			= 431; 
	public static final int NE_CHART_AREA_EAST_3_2			= 432;
	public static final int NE_CHART_AREA_EAST_3_3			= 433;
	public static final int NE_CHART_AREA_EAST_3_4			= 434; 
	public static final int NE_CHART_AREA_EAST_3_5			= 435;
	public static final int NE_CHART_AREA_EAST_3_6			= 436;
	public static final int NE_CHART_AREA_EAST_3_7			= 437; 
	public static final int NE_CHART_AREA_EAST_3_8			= 438;
	public static final int NE_CHART_AREA_EAST_3_9			= 439;

	// west 
    public static final int NE_CHART_AREA_WEST_1			= 51;
    public static final int NE_CHART_AREA_WEST_2			= 52;
    public static final int NE_CHART_AREA_WEST_3			= 53;
	public static final int NE_CHART_AREA_WEST_1_1			= 511; 
	public static final int NE_CHART_AREA_WEST_1_2			= 512;
	public static final int NE_CHART_AREA_WEST_1_3			= 513;
	public static final int NE_CHART_AREA_WEST_1_4			= 514; 
	public static final int NE_CHART_AREA_WEST_1_5			= 515;
	public static final int NE_CHART_AREA_WEST_1_6			= 516;
	public static final int NE_CHART_AREA_WEST_1_7			= 517; 
	public static final int NE_CHART_AREA_WEST_1_8			= 518;
	public static final int NE_CHART_AREA_WEST_1_9			= 519;

	public static final int NE_CHART_AREA_WEST_2_1			= 521; 
	public static final int NE_CHART_AREA_WEST_2_2			= 522;
	public static final int NE_CHART_AREA_WEST_2_3			= 523;
	public static final int NE_CHART_AREA_WEST_2_4			= 524; 
	public static final int NE_CHART_AREA_WEST_2_5			= 525;
	public static final int NE_CHART_AREA_WEST_2_6			= 526;
	public static final int NE_CHART_AREA_WEST_2_7			= 527; 
	public static final int NE_CHART_AREA_WEST_2_8			= 528;
	public static final int NE_CHART_AREA_WEST_2_9			= 529;

	public static final int NE_CHART_AREA_WEST_3_1			= 531; 
	public static final int NE_CHART_AREA_WEST_3_2			= 532;
	public static final int NE_CHART_AREA_WEST_3_3			= 533;
	public static final int NE_CHART_AREA_WEST_3_4			= 534; 
	public static final int NE_CHART_AREA_WEST_3_5			= 535;
	public static final int NE_CHART_AREA_WEST_3_6			= 536;
	public static final int NE_CHART_AREA_WEST_3_7			= 537; 
	public static final int NE_CHART_AREA_WEST_3_8			= 538;
	public static final int NE_CHART_AREA_WEST_3_9			= 539;

	// center
    public static final int NE_CHART_AREA_CENTER_1			= 61; 
    /**
     * Center has nine flat parts, 61 to 69, and no three-digit codes.
     */
    public static final int NE_CHART_AREA_CENTER_2			= 62;
    public static final int NE_CHART_AREA_CENTER_3			= 63;
    public static final int NE_CHART_AREA_CENTER_4			= 64; 
    public static final int NE_CHART_AREA_CENTER_5			= 65;
    public static final int NE_CHART_AREA_CENTER_6			= 66;
    public static final int NE_CHART_AREA_CENTER_7			= 67; 
    public static final int NE_CHART_AREA_CENTER_8			= 68;
    public static final int NE_CHART_AREA_CENTER_9			= 69;

	// suedwest 
    public static final int NE_CHART_AREA_SOUTH_WEST_H_1	= 71;
    public static final int NE_CHART_AREA_SOUTH_WEST_H_2	= 72;
    public static final int NE_CHART_AREA_SOUTH_WEST_H_3	= 73;
	public static final int NE_CHART_AREA_SOUTH_WEST_H_1_1	= 711; 
	public static final int NE_CHART_AREA_SOUTH_WEST_H_1_2	= 712;
	public static final int NE_CHART_AREA_SOUTH_WEST_H_1_3	= 713;
	public static final int NE_CHART_AREA_SOUTH_WEST_H_2_1	= 721; 
	public static final int NE_CHART_AREA_SOUTH_WEST_H_2_2	= 722;
	public static final int NE_CHART_AREA_SOUTH_WEST_H_2_3	= 723;
	public static final int NE_CHART_AREA_SOUTH_WEST_H_3_1	= 731; 
	public static final int NE_CHART_AREA_SOUTH_WEST_H_3_2	= 732;
	public static final int NE_CHART_AREA_SOUTH_WEST_H_3_3	= 733;
	/**
	 * South-west and south-east add vertical parts after their horizontal ones, 74 to 76 and 84 to
	 * 86; only the horizontal parts are split into three-digit codes such as 712 or 833.
	 */
	public static final int NE_CHART_AREA_SOUTH_WEST_V_1	= 74;
	public static final int NE_CHART_AREA_SOUTH_WEST_V_2	= 75;
	public static final int NE_CHART_AREA_SOUTH_WEST_V_3	= 76;

	// suedost
    public static final int NE_CHART_AREA_SOUTH_EAST_H_1	= 81;
    public static final int NE_CHART_AREA_SOUTH_EAST_H_2	= 82;
    public static final int NE_CHART_AREA_SOUTH_EAST_H_3	= 83;
	public static final int NE_CHART_AREA_SOUTH_EAST_V_1	= 84;
	public static final int NE_CHART_AREA_SOUTH_EAST_V_2	= 85;
	public static final int NE_CHART_AREA_SOUTH_EAST_V_3	= 86;
	public static final int NE_CHART_AREA_SOUTH_EAST_H_1_1	= 811; 
	public static final int NE_CHART_AREA_SOUTH_EAST_H_1_2	= 812;
	public static final int NE_CHART_AREA_SOUTH_EAST_H_1_3	= 813;
	public static final int NE_CHART_AREA_SOUTH_EAST_H_2_1	= 821; 
	public static final int NE_CHART_AREA_SOUTH_EAST_H_2_2	= 822;
	public static final int NE_CHART_AREA_SOUTH_EAST_H_2_3	= 823;
	public static final int NE_CHART_AREA_SOUTH_EAST_H_3_1	= 831; 
	public static final int NE_CHART_AREA_SOUTH_EAST_H_3_2	= 832;
	public static final int NE_CHART_AREA_SOUTH_EAST_H_3_3	= 833;

	// sued
    public static final int NE_CHART_AREA_SOUTH_1			= 91;
    public static final int NE_CHART_AREA_SOUTH_2			= 92;
    public static final int NE_CHART_AREA_SOUTH_3			= 93;

	/**
	 * Edge codes run left, top, right, bottom; the VMF edge codes below keep that order at 201 to
	 * 204, and the NE_SCROLL_ fixed modes follow it too at 1 to 4.
	 */
	public static final int NE_CHART_AREA_LEFT_MOST			= 101;
	public static final int NE_CHART_AREA_TOP_MOST  		= 102;
	public static final int NE_CHART_AREA_RIGHT_MOST		= 103;
	public static final int NE_CHART_AREA_BOTTOM_MOST		= 104;

	// Bereiche des kompletten Dokumentbereichs im VMF-Dokument
    public static final int NE_CHART_AREA_VMF_LEFT_MOST 	= 201;
    public static final int NE_CHART_AREA_VMF_TOP_MOST	 	= 202;
    public static final int NE_CHART_AREA_VMF_RIGHT_MOST	= 203;
    public static final int NE_CHART_AREA_VMF_BOTTOM_MOST	= 204;



    /**
     * Positions 0 to 4 carry the same numbers as the top-level area codes NORTH to CENTER, and -1
     * the same as NE_CHART_AREA_NONE, so a bare int does not tell which table it came from.
     */
    public static final int NE_CHART_AREA_POSITION_NONE    	= -1;
    public static final int NE_CHART_AREA_POSITION_0    	= 0;
    public static final int NE_CHART_AREA_POSITION_1    	= 1;
    public static final int NE_CHART_AREA_POSITION_2    	= 2;
    public static final int NE_CHART_AREA_POSITION_3    	= 3;
    public static final int NE_CHART_AREA_POSITION_4    	= 4;

	/**
	 * HORIZONTAL_AND_VERTICAL (3) is the bitwise OR of HORIZONTAL_ONLY (1) and VERTICAL_ONLY (2).
	 */
	public static final int NE_PAGE_NEVER					= 0;
	public static final int NE_PAGE_HORIZONTAL_ONLY			= 1;
	public static final int NE_PAGE_VERTICAL_ONLY			= 2;
	public static final int NE_PAGE_HORIZONTAL_AND_VERTICAL	= 3;

	public static final int NE_SCROLL_NORMAL		= 0;
	public static final int NE_SCROLL_LEFT_FIXED	= 1;
	public static final int NE_SCROLL_TOP_FIXED		= 2;
	public static final int NE_SCROLL_RIGHT_FIXED	= 3;
	public static final int NE_SCROLL_BOTTOM_FIXED	= 4;

	/**
	 * Zoom anchors number a 3 x 3 grid row by row, value = 3 * row + column + 1, with top, center,
	 * bottom and left, center, right each counted 0 to 2, e.g. BOTTOM_LEFT = 3 * 2 + 0 + 1 = 7.
	 */
	public static final int NE_ZOOM_MODE_TOP_LEFT			= 1;
	public static final int NE_ZOOM_MODE_TOP_CENTER			= 2;
	public static final int NE_ZOOM_MODE_TOP_RIGHT			= 3;
	public static final int NE_ZOOM_MODE_CENTER_LEFT		= 4;
	public static final int NE_ZOOM_MODE_CENTER_CENTER		= 5;
	public static final int NE_ZOOM_MODE_CENTER_RIGHT		= 6;
	public static final int NE_ZOOM_MODE_BOTTOM_LEFT		= 7;
	public static final int NE_ZOOM_MODE_BOTTOM_CENTER		= 8;
	public static final int NE_ZOOM_MODE_BOTTOM_RIGHT		= 9;

    /**
     * Only 0 and 5 are defined; 5 is also NE_ZOOM_MODE_CENTER_CENTER, so interactive and zoom
     * modes must be kept apart by the method that takes them.
     */
    public static final int NE_INTERACTIVE_MODE_DEFAULT  	= 0;
    public static final int NE_INTERACTIVE_MODE_ZOOM	  	= 5;



    /**
     * Type codes 101 to 104 share their numbers with the edge area codes 101 to 104, and 201 to
     * 204 with the VMF edge codes, so a type code must not be treated as an area code.
     */
    public static final int NE_COMPONENT_VMF			  			= 101;
    public static final int NE_COMPONENT_VIEW						= 102;
    public static final int NE_COMPONENT_GANTT					= 103;
    public static final int NE_COMPONENT_NET						= 104;
    public static final int NE_COMPONENT_TREE						= 105;
    public static final int NE_COMPONENT_TIME_SCALE		= 106;
    public static final int NE_COMPONENT_HISTOGRAMM			= 107;
    public static final int NE_COMPONENT_NUMERIC_SCALE	= 108;
    public static final int NE_COMPONENT_LEGEND					= 109;

    public static final int NE_COMPONENT_TITLE									= 200;
    public static final int NE_COMPONENT_TABLE									= 201;
    public static final int NE_COMPONENT_EXT_TABLE							= 202;
    public static final int NE_COMPONENT_EXT_TABLE_HEADER		= 203;
    public static final int NE_COMPONENT_ROW_HEADER						= 204;
    public static final int NE_COMPONENT_BOX				  					= 205;

    /**
     * Base kinds form a separate two-value set, 1 and 2.
     */
    public static final int NE_COMPONENT_TIME_BASED					= 1;
    public static final int NE_COMPONENT_COLUMN_BASED				= 2;
    

	/**
	 * The declared PropertyVetoException lets an implementation refuse a new zoom factor, so
	 * callers must handle the refusal; zoom(double) below declares no such exception.
	 */
	public void setZoomFactor(double dZoom) throws PropertyVetoException;
	public double getZoomFactor();
	/**
	 * gibt die horizontale Gr&ouml;&szlig;e der Komponente zur&uuml;ck
	 */
	public int getWidthWD();
	/**
	 * gibt die H&ouml;he der Komponente zur&uuml;ck
	 */
	public int getHeightWD();
	/**
	 * gibt die horizontale Gr&ouml;&szlig;e der Komponente zur&uuml;ck
	 */
	public int getWidthWD(long lVisibleXStart, long lVisibleXEnd);
	/**
	 * gibt die H&ouml;he der Komponente zur&uuml;ck
	 */
	public int getHeightWD(long lXStart, long lXEnd);
	/**
	 * Zeichnet den Inhalt der Komponente mit dem uebergebenen Painter.
	 */
	public void drawContent(NeDEPainter painter);
	/**
	 * The print area is set and read as one int; its position has only the getter
	 * getPrintAreaPosition in this interface.
	 */
	public int getPrintArea();
	public void setPrintArea(int iArea);
	public int getPrintAreaPosition();
	// ****************************************************************************************
	// Page Break Handling
	// ****************************************************************************************
	public int getPagingMode();
	// ****************************************************************************************
	// Event Handling
	// ****************************************************************************************
	/**
	 * Registriert einen Listener f&uuml;r Mausbewegungen.
	 */
	public void addMouseObserverListener(NeMouseObserverListener nmol);
	/**
	 * Entfernt einen Listener f&uuml;r Mausbewegungen.
	 * @param nmol der zu entfernende Listener
	 * @see #addMouseObserverListener
	 */
	public void removeMouseObserverListener(NeMouseObserverListener nmol);
	// ****************************************************************************************
	// Zooming Handling
	// ****************************************************************************************
	/**
	 * Zoomt die Komponente um den angegebenen Faktor.
	 */
	public void zoom(double dZoomFactor);
    public void setZoomMode(int iZoomMode);
    public int getZoomMode();
	// ****************************************************************************************
	// Scroll Bar Handling
	// ****************************************************************************************
	public int getShowHorScrollBar();
	public int getShowVerScrollBar();
    // ****************************************************************************************
	// Layout Manager
	// ****************************************************************************************
    public void setGridBagConstraints(int iGridX, int iGridY, int iGridWidth, int iGridHeight, double dGridWeightX, double dGridWeightY);
    /**
     * Each getter returns one of the six values that setGridBagConstraints takes together; the two
     * weights are double.
     */
    public int getGridX();
    public int getGridY();
    public int getGridWidth();
    public int getGridHeight();
    public double getGridWeightX();
    public double getGridWeightY();
    // ****************************************************************************************
    // Handling der setFill-Konstanten
    // ****************************************************************************************
	public int getGridFill();
	public void setGridFill(int iGridFill);
	public void setShowHorScrollBar(int iMode) throws PropertyVetoException;
	public void setShowVerScrollBar(int iMode) throws PropertyVetoException;
	// ****************************************************************************************
	// Infobus-Zooming
	// ****************************************************************************************
	public void enableInfoBusZooming(boolean bIsZoomFromInfoBus);
	/**
	 * The Iterator is raw, so callers cast each element to the type they expect.
	 */
	public Iterator getDrawingElements();
	/**
	 * Both mouse handlers get a Point next to the event, so the position used can differ from the
	 * event's own coordinates.
	 */
	public void doMouseEvent(MouseEvent event, Point p);
	
	public void doMouseMotionEvent(MouseEvent event, Point p);
	
	/**
	 * One int mapping per axis and direction between canvas DV values and WD values.
	 */
	public int xCanvasDVToWD(int iCanvasDVValue);
	public int yCanvasDVToWD(int iCanvasDVValue);
	public int xWDToCanvasDV(int iWDValue);
	public int yWDToCanvasDV(int iWDValue);
	/**
	 * Writes through the caller's encoder and reports the outcome as a boolean.
	 */
	public boolean exportAsVMF(NeVMFEncoder ve);
	public int getComponentType();
	public int getComponentBaseType();
	/**
     * Point-Objekt enth&auml;lt im x- und y-Auschnitt die Start- (x) und Endwerte (y).
	 * @return java.awt.Point
	 */
	public Point getXRange();
	/**
     * Point-Objekt enth&auml;lt im x- und y-Auschnitt die Start- (x) und Endwerte (y).
	 * @return java.awt.Point
	 */
	public Point getYRange();
	/**
	 * Ranges as java.awt.Point hold int x and y, while the start and end accessors below use long,
	 * so values outside the int range cannot pass through setVisibleXRange or setVisibleYRange.
	 */
	public Point getVisibleXRange();
	public Point getVisibleYRange() ;
	public void setVisibleXRange(Point p) ;
	public void setVisibleYRange(Point p) ;
	public void setVisibleXStart(long lVisibleXStart) ;
	public long getVisibleXStart();
	public void setVisibleXEnd(long lVisibleXEnd);
	public long getVisibleXEnd();
	public void setVisibleYStart(long lVisibleYStart);
	public long getVisibleYStart();
	public void setVisibleYEnd(long lVisibleYEnd);
	public long getVisibleYEnd();
	/**
	 * Default and content bounds are read-only here; only the visible bounds have setters.
	 */
	public long getDefaultVisibleXStart();
	public long getDefaultVisibleXEnd();
	public long getDefaultVisibleYStart();
	public long getDefaultVisibleYEnd();
	public long getContentXStart();
	public long getContentXEnd();
	public long getContentYStart();
	public long getContentYEnd();
	
	// Root Pane für Popup Menu .... oder ggf. andere Popovers
	public void setExternalRootPane(JRootPane jRootPane);
	public JRootPane getExternalRootPane();
	
	public void setExternalDrawingSize(Dimension d);
	public Dimension getExternalDrawingSize();
	
	public boolean isInnerScrollEnabled();
	
	/**
	 * These take no arguments and return nothing, so any values they store are kept inside the
	 * implementation.
	 */
	public void storeAndInitVisibleXValues();
	public void resetVisibleXValues();
	public void storeAndInitVisibleYValues();
	public void resetVisibleYValues();
	public int checkLowerPagingBorder(int iPixelValue, int iDimensionStartPixel, int iDimensionEndPixel);
	/**
	 * Takes the old width plus an X range as long values, like the ranged getWidthWD overload.
	 */
	public int adjustWidth(int iOldWidth, long lXStart, long lXEnd);
	
	public void doScreenUpdate(boolean b);
}
