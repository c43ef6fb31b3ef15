package de.telrivan.bean.timescale;

import de.telrivan.common.intface.NeITimeAxis;

import java.awt.Font;
import java.beans.PropertyVetoException;

/**
 *  Internal interface definitions for gantt charts and other time scale dependent stuff.
 */
public interface NeITimeScale {
	// some time constants for easy calculus
	public static final long DAYLONG = 24L * 60 * 60 * 1000L;
	/**
	 * All time constants are in milliseconds, e.g. DAYLONG = 86,400,000.
	 */
	public static final long HOURLONG = 60L * 60 * 1000L;
	public static final long MINUTELONG = 60L * 1000L;
	public static final long SECONDLONG = 1000L;

	/** default font */
	public static final Font DEFAULTFONT = new Font("Dialog", Font.PLAIN, 8);
	/** default "ribbon" height */
	public static final int DEFAULT_RIBBONHEIGHT = 700;
	/** String containing all allowed tickUnits */
	public static final String ALLOWED_TICKUNITS =  "YyzMWwDHmsS";
	
	public static final int TICKHEIGHT_NO = 0; // no tick at all
	public static final int TICKHEIGHT_MINOR = 120; // minimum tick height
	/**
	 * Works out to 140.
	 */
	public static final int TICKHEIGHT_AREA_CENTERED_HIGH = TICKHEIGHT_MINOR+20; // minimum area_centered height
	public static final int TICKHEIGHT_MAJOR = 250;	// maximum tick height
	/**
	 * Large enough that the tick spans the whole component.
	 */
	public static final int TICKHEIGHT_FULL = 10000;	// tick height over whole component
	public static final int TICKWIDTH_FAT = 72;		// tick width for bold ticks
	
	// valid tick_position types
	public final static int TICK_CENTERED = 0;
	/**
	 * Values for the tick position; only 0 to 2 are defined.
	 */
	public final static int AREA_CENTERED = 1;
	public final static int AREA_CENTERED_HIGH = 2;	
	
	void setTimeAxis(NeITimeAxis axis);
	NeITimeAxis getTimeAxis();
	
	void setStartDate(long d) throws PropertyVetoException;
	long getStartDate();
	
	void setEndDate(long d) throws PropertyVetoException;
	long getEndDate();
}
