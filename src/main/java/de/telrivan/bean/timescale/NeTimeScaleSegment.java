package de.telrivan.bean.timescale;

import java.awt.Color;
import java.awt.Font;
import java.util.Date;

/**
 * A segment of a time scale ribbon: the time from one tick to the next, with the look of its
 * tick and text.
 */
public class NeTimeScaleSegment {

	Date start;
	Date end;
	/** end of the area the text is centered in (text position AREA_CENTERED_HIGH) */
	Date endForAreaCentered;
	Color backgroundAreaStyle = null;
	Color lineColor;
	Color textColor;
	int tickHeight;
	/**
	 * A width of 1 unless a tick rule sets another.
	 */
	int tickWidth = 1;
	int textPosition;
	String text = null;
	String text2 = null;
	Object label = null;
	/** font in points */
	Font font;
	/** format of the texts; null if there is no text or it is not a date */
	NeTimeScaleDateFormat dateFormat = null;

	NeTimeScaleSegment(Date start, Date end) {
		this.start = start;
		this.end = end;
		// Defaults to end; the generator narrows it for rules that center their text over a
		// shorter area.
		this.endForAreaCentered = end;
	}

	public Date getStart() {
		return start;
	}

	public Date getEnd() {
		return end;
	}

	public Date getEndForAreaCentered() {
		return endForAreaCentered;
	}

	public Color getBackgroundAreaStyle() {
		return backgroundAreaStyle;
	}

	public Color getLineColor() {
		return lineColor;
	}

	public Color getTextColor() {
		return textColor;
	}

	/**
	 * Height of the tick at the start in WD; NeITimeScale.TICKHEIGHT_FULL spans the ribbon,
	 * 0 means no tick.
	 */
	public int getTickHeight() {
		return tickHeight;
	}

	public int getTickWidth() {
		return tickWidth;
	}

	/**
	 * One of NeITimeScale.TICK_CENTERED, AREA_CENTERED and AREA_CENTERED_HIGH.
	 */
	public int getTextPosition() {
		return textPosition;
	}

	public String getText() {
		return text;
	}

	/**
	 * Text of the second row, or null.
	 */
	public String getText2() {
		return text2;
	}

	/**
	 * Symbol shown in the segment, or null.
	 */
	public Object getLabel() {
		return label;
	}

	public Font getFont() {
		return font;
	}

	/**
	 * A shorter text for a narrow segment: detail level 1 is short, 2 shorter.
	 */
	public String formatAt(int detailLevel) {
		// Without a date format, the full text is returned at every detail level.
		if (dateFormat == null) {
			return text;
		}
		// This is formatted from start, which for a segment cut at the range start is that cut
		// point, not the rule boundary that text is formatted from.
		return dateFormat.getShorterText(detailLevel, start);
	}
}
