package de.telrivan.jgantt;

import de.telrivan.bean.timescale.NeTimeScaleSegment;
import de.telrivan.bean.timescale.NeTimeScaleSegmentsGenerator;
import de.telrivan.common.beanbase.NeTimeBasedComponent;
import de.telrivan.common.drawingelement.NeDELine;
import de.telrivan.common.drawingelement.NeDEList;
import de.telrivan.common.intface.NeIVertLineGrid;
import de.telrivan.common.intface.NeIVertLineGrids;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NeIPersistenceProperties;
import de.telrivan.common.persistence.NePProperties;

import java.awt.Color;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A vertical line grid of the gantt chart: a line at every increment-th boundary of a time unit
 * (type 8 year, 7 quarter, 6 month, 5 week, 4 day, 3 hour, 2 minute, 1 second), or, with a
 * segments generator of a time scale ribbon, at the ticks of that ribbon in their colors.
 */
public class JGVertLineGrid implements NeIVertLineGrid, NeIPersistence, NeIPersistenceProperties {

	/**
	 * Type values, the same as those of the grids of the gantt chart; the generated source code
	 * names them (see NePEnumTypes).
	 */
	public static final int VERT_GRID_NONE = JGantt.VERT_GRID_NONE;
	public static final int VERT_GRID_AUTO = JGantt.VERT_GRID_AUTO;
	public static final int VERT_GRID_BY_SECONDS = JGantt.VERT_GRID_BY_SECONDS;
	public static final int VERT_GRID_BY_MINUTES = JGantt.VERT_GRID_BY_MINUTES;
	public static final int VERT_GRID_HOURLY = JGantt.VERT_GRID_HOURLY;
	public static final int VERT_GRID_DAILY = JGantt.VERT_GRID_DAILY;
	public static final int VERT_GRID_WEEKLY = JGantt.VERT_GRID_WEEKLY;
	public static final int VERT_GRID_MONTHLY = JGantt.VERT_GRID_MONTHLY;
	public static final int VERT_GRID_QUARTERLY = JGantt.VERT_GRID_QUARTERLY;
	public static final int VERT_GRID_YEARLY = JGantt.VERT_GRID_YEARLY;

	private int type;
	private int increment;
	private int invisibleIncrement = 0;
	private Color lineStyle;
	private NeTimeScaleSegmentsGenerator segmentsGenerator = null;
	/**
	 * Null until setVertLineGrids is called. draw reads the time range and the component from it.
	 */
	private JGVertLineGrids vertLineGrids = null;

	/**
	 * @param type the time unit, e.g. 4 for days
	 * @param increment the number of units from one line to the next
	 * @param lineStyle the color (or NeLineStyle) of the lines
	 */
	public JGVertLineGrid(int type, int increment, Color lineStyle) {
		this.type = type;
		this.increment = increment;
		this.lineStyle = lineStyle;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getIncrement() {
		return increment;
	}

	public void setIncrement(int increment) {
		this.increment = increment;
	}

	/**
	 * Number of time units whose lines are left out (kept for the settings).
	 */
	public int getInvisibleIncrement() {
		return invisibleIncrement;
	}

	public void setInvisibleIncrement(int invisibleIncrement) {
		this.invisibleIncrement = invisibleIncrement;
	}

	public Color getLineStyle() {
		return lineStyle;
	}

	public void setLineStyle(Color lineStyle) {
		this.lineStyle = lineStyle;
	}

	/**
	 * Lets the ticks of a time scale ribbon decide where the lines go.
	 */
	public void setSegmentsGenerator(NeTimeScaleSegmentsGenerator segmentsGenerator) {
		this.segmentsGenerator = segmentsGenerator;
	}

	NeTimeScaleSegmentsGenerator getSegmentsGenerator() {
		return segmentsGenerator;
	}

	public void setVertLineGrids(NeIVertLineGrids vertLineGrids) {
		// Any NeIVertLineGrids that is not a JGVertLineGrids throws ClassCastException here.
		this.vertLineGrids = (JGVertLineGrids) vertLineGrids;
	}

	public NeIVertLineGrids getVertLineGrids() {
		return vertLineGrids;
	}

	/**
	 * Adds the lines within the range of the grids (and the visible part of their component on the
	 * screen) to the list.
	 */
	public void draw(NeDEList visList) {
		NeTimeBasedComponent component = vertLineGrids.getTimeBasedComponent();
		long start = vertLineGrids.getStartDate();
		long end = vertLineGrids.getEndDate();
		// On screen only the visible part of the range gets lines. While printing, or when the
		// component is not showing, the whole range of the grids is used.
		if (component.isShowing() && !component.isPaintingForPrint()) {
			start = Math.max(start, component.getViewStartDate());
			end = Math.min(end, component.getViewEndDate());
		}
		int extent = component.getExtentWD();
		// When a segments generator is set, it takes precedence over type and increment entirely.
		List<NeTimeScaleSegment> segments = segmentsGenerator == null ? null
			: segmentsGenerator.generateSegments(start, end);
		if (segments != null) {
			for (NeTimeScaleSegment segment : segments) {
				// Segments without a tick get no line.
				if (segment.getTickHeight() > 0) {
					addLine(visList, component.dateToWd(segment.getStart().getTime()), extent, segment.getLineColor());
				}
			}
			return;
		}
		// VERT_GRID_NONE (-1), VERT_GRID_AUTO (0) and any other value outside 1 to 8 draw nothing
		// without a generator.
		if (type < 1 || type > 8) {
			return;
		}
		int field = field();
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTimeInMillis(start);
		// Moves back to the start of the unit that contains start, so lines fall on unit
		// boundaries rather than on start itself.
		truncate(cal);
		// every unit from the one containing start; a line at each increment-th of them
		for (; cal.getTimeInMillis() < end; cal.add(field, type == 7 ? 3 : 1)) {
			// This is the value counted against increment. For days it is the day of month minus
			// 1, so the 1st counts as 0. For quarters it is month / 3, giving 0 to 3. Otherwise it
			// is the field as Calendar gives it: months from 0, weeks of year from 1. Example:
			// monthly with increment 3 draws January, April, July and October. Daily with
			// increment 7 draws the 1st, 8th, 15th, 22nd and 29th, restarting each month. An
			// increment of 0 throws ArithmeticException.
			int value = field == Calendar.DAY_OF_MONTH ? cal.get(field) - 1 : type == 7 ? cal.get(field) / 3 : cal.get(field);
			// The first, truncated unit may begin before start. It still advances the loop but
			// gets no line.
			if (cal.getTimeInMillis() >= start && value % increment == 0) {
				addLine(visList, component.dateToWd(cal.getTimeInMillis()), extent, lineStyle);
			}
		}
	}

	/**
	 * Draws a full-height line from 0 to extent at x, in the coordinates that dateToWd and
	 * getExtentWD give.
	 */
	private static void addLine(NeDEList visList, int x, int extent, Color color) {
		NeDELine line = new NeDELine();
		line.setStartEnd(x, 0, x, extent);
		line.setColor(color);
		visList.addObject(line);
	}

	/** the calendar field of the type */
	private int field() {
		// Quarterly (7) shares MONTH with monthly; draw steps it 3 months at a time.
		switch (type) {
			case 8: return Calendar.YEAR;
			case 7:
			case 6: return Calendar.MONTH;
			case 5: return Calendar.WEEK_OF_YEAR;
			case 4: return Calendar.DAY_OF_MONTH;
			case 3: return Calendar.HOUR_OF_DAY;
			case 2: return Calendar.MINUTE;
			default: return Calendar.SECOND;
		}
	}

	/** sets the fields finer than the type to their start */
	private void truncate(GregorianCalendar cal) {
		// Clears the fields from the finest up to the unit of type. Each step also applies to
		// every coarser type.
		cal.set(Calendar.MILLISECOND, 0);
		if (type >= 2) {
			cal.set(Calendar.SECOND, 0);
		}
		if (type >= 3) {
			cal.set(Calendar.MINUTE, 0);
		}
		if (type >= 4) {
			cal.set(Calendar.HOUR_OF_DAY, 0);
		}
		if (type == 5) {
			// Weeks begin on the calendar's first day of week, which depends on the default
			// locale.
			cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
		}
		if (type >= 6) {
			cal.set(Calendar.DAY_OF_MONTH, 1);
		}
		if (type == 7) {
			// Example: May (month 4) becomes April (month 3), the first month of its quarter.
			cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) / 3 * 3);
		}
		if (type == 8) {
			cal.set(Calendar.MONTH, 0);
		}
		// Forces the calendar to resolve the fields set above now, so the following get and add
		// calls work on the truncated time.
		cal.getTimeInMillis();
	}

	public NePProperties getProperties() {
		// Only type, increment, invisible increment and line style are saved. The segments
		// generator and the owning grids are not.
		NePProperties p = new NePProperties(this, "VertLineGrids.");

		p.addDefaultProperty("Type");
		p.addDefaultProperty("Increment");
		p.addDefaultProperty("InvisibleIncrement");
		p.addDefaultProperty("LineStyle");
		return p;
	}

	public Element toDOMElement(String nodeName, Document xmlDoc) {
		return getProperties().toDOMElement(nodeName, xmlDoc);
	}

	public NeIPersistence fromDOMElement(Node domNode) {
		return (NeIPersistence) getProperties().fromDOMElement(domNode);
	}
}
