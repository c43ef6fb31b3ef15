package de.telrivan.common.beanbase;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Date;

/**
 * This class is a special format, which can format dates and numbers.
 */
class NeDateNumberFormat extends Format {
	static final long serialVersionUID = -4237898864120030731L;

	Format dateFormat = DateFormat.getInstance();
	Format numberFormat = NumberFormat.getInstance();
	
	/**
	 * Non public constructor to create a NeDatNumberFormat instance from a date and a number format
	 */
	NeDateNumberFormat(DateFormat dat, NumberFormat num) {
		// A null argument keeps the default-locale instance from DateFormat.getInstance() or
		// NumberFormat.getInstance().
		if (dat != null) {
			dateFormat = dat;
		}
		if (num != null) {
			numberFormat = num;
		}
	}
	
	/**
	 * Method that is called to parse an input string, and convert it into an object.
	 * NeDateNumberFormat does not implement this method, but to fulfill the requested inheritance of
	 * Format it returns null.
	 */	
	public Object parseObject(String text, ParsePosition arg1) {
		// Returning null without moving the position makes Format.parseObject(String) throw
		// ParseException.
		return null;
	}

	/**
	 * Formats an object to produce a string 
	 */
	public StringBuffer format (Object obj, StringBuffer sbuf, FieldPosition pos) {
		int[] markerArray = NeTimeBasedComponent.getMarkerArray();
		// Date is tested before Number.
		if (obj instanceof Date) {
			dateFormat.format ((Date)obj, sbuf, pos);
			return sbuf;
		}
		if (obj instanceof Number) {
			numberFormat.format ((Number)obj, sbuf, pos);
			return sbuf;
		}
		// Objects that are neither dates nor numbers are appended through toString(). A null obj
		// throws NullPointerException here.
		sbuf.append (obj.toString());
		return sbuf;
	}
	
}
