package de.telrivan.bean.timescale;

import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NeISourceString;
import de.telrivan.common.persistence.NePElement;
import de.telrivan.common.persistence.NePFiller;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class defines a date format.<p>
 */
public class NeTimeScaleDateFormat implements NeIPersistence, NeISourceString  {

	// static members
	static final String[] monthLetters = {"J", "F", "M", "A", "M", "J", "J", "A", "S", "O", "N", "D"};
	
	// member
	public enum TYPE {
		Normal,
		QuarterArab,
		QuarterRoman,
		Month1Letter,
		Month1Year2Letter
	}
	
	// members
	TYPE formatType;
	DateFormat dateFormat;
	DateFormat dateFormat2;
	
	// the constructors
	public NeTimeScaleDateFormat(String pattern){
		// parse the pattern
		parsePattern(pattern);
	}
	
	/**
	 * formatType stays null here, so format() always uses dateFormat.
	 */
	public NeTimeScaleDateFormat(DateFormat dateFormat){
		this.dateFormat = dateFormat;
	}
	
	public NeTimeScaleDateFormat(DateFormat dateFormat, DateFormat dateFormat2){
		this.dateFormat = dateFormat;
		this.dateFormat2 = dateFormat2;
	}
	
	/**
	 * Any pattern that is not one of the four special names is read as one or two SimpleDateFormat
	 * patterns; an empty one gives an empty pattern.
	 */
	private void parsePattern(String pattern){
		// first of all, test if we deal with a special format that does not use the usual date format patterns
		formatType = TYPE.Normal;
		// default initialization
		dateFormat = new SimpleDateFormat("");
		
		// check if we have a non-standard format
		if (pattern.equals("QQ"))
			formatType = TYPE.QuarterRoman;
		else if (pattern.equals("'Q 'Q"))
			formatType = TYPE.QuarterArab;
		else if (pattern.equals("M"))
			formatType = TYPE.Month1Letter;
		else if (pattern.equals("MYY"))
			formatType = TYPE.Month1Year2Letter;
		else if (!pattern.equals("")){
			// two patterns are separated by an "\n" or "\\n" substring
			String separator = "\n";
			// a "\\n" substring is turned into a newline first, so StringTokenizer splits only
			// at newlines; empty tokens are dropped.
			if (pattern.contains("\\n"))
				pattern = pattern.replace("\\n", separator);
			// use a string tokenizer
			StringTokenizer st = new StringTokenizer(pattern, separator);
			// we have at least one token
			dateFormat = new SimpleDateFormat(st.nextToken());
			// and maybe even a second one
			if (st.hasMoreTokens())
				dateFormat2 = new SimpleDateFormat(st.nextToken());
		}
			
	}
	
	// format a date (main or first row)
	public String format(Date date){
		// Date months run from 0 (January) to 11, so 0-2 is the first quarter, 3-5 the second, and
		// so on.
		int month = date.getMonth();
		
		// quarter formats use a completely different approach
		if (formatType == TYPE.QuarterRoman){
			if (month < 3)
				return "I";
			if (month < 6)
				return "II";
			if (month < 9)
				return "III";
			return "IV";
		}
		else if (formatType == TYPE.QuarterArab){
			String prefix = "Q ";
			if (month < 3)
				return prefix + "1";
			if (month < 6)
				return prefix + "2";
			if (month < 9)
				return prefix + "3";
			return prefix + "4";
		}
		else if (formatType == TYPE.Month1Letter){
			return monthLetters[month];
		}
		else if (formatType == TYPE.Month1Year2Letter){
			// decode the year
			int year = date.getYear();
			// getYear() counts from 1900, so 2024 gives 124 and 124 % 100 gives "24"; 1999 gives
			// 99.
			return monthLetters[month] + " " + (year%100);
		}
		// standard use of date format
		return dateFormat.format(date);	
	}
	
	// format a date (second row)
	public String format2(Date date){
		if (dateFormat2 != null)
			return dateFormat2.format(date);
		// null means there is no second row.
		return null;
	}
	
	public DateFormat getDateFormat(){
		return dateFormat;
	}
	public DateFormat getDateFormat2(){
		return dateFormat2;
	}
	
	// create a pattern that contains a shorter text
	public String getShorterText(int loop, Date date){
		// The cast requires dateFormat to be a SimpleDateFormat; any other DateFormat given to a
		// constructor throws ClassCastException here.
		String pattern = ((SimpleDateFormat)dateFormat).toPattern();
		// remove days of week
		String patternShorter = pattern.replace("EE, ", "");
		patternShorter = patternShorter.replace("EE ", "");
		patternShorter = patternShorter.replace("EE", "");
		NeGraphicalComponent[] components = NeTimeScaleElement.getComponents();
		// longest month pattern
		String mpattern = longestMonthPattern(patternShorter);
		int mpatternsize = mpattern.length();
		// Loop 2 shortens more than loop 1; for example, "EE, dd. MMMM yyyy" gives "dd. MMM yyyy"
		// in loop 1 and "dd. MMM yy" in loop 2.
		shorten: {
			// replace month pattern by MMM
			if (mpatternsize > 3){
				patternShorter = patternShorter.replace(mpattern, "MMM");
				if (loop != 2)
					break shorten;
				// replace yyyy by yy for the second loop
				patternShorter = patternShorter.replace("yyyy", "yy");
				if (components != null)
					break shorten;
			}
			// replace yyyy by yy
			if (patternShorter.contains("yyyy")){
				patternShorter = patternShorter.replace("yyyy", "yy");
				if (patternShorter.contains("MMMM")){
					if (loop != 2)
						break shorten;
					patternShorter = patternShorter.replace(mpattern, "MMM");
					if (components != null)
						break shorten;
				}
				// if MMM is present, replace MMM by MM
				if (!patternShorter.contains("MMM") || loop != 2)
					break shorten;
				patternShorter = patternShorter.replace("MMM", "MM");
				if (components != null)
					break shorten;
			}
			// if the month has more than 3 letters, we shorten the month pattern
			if (mpatternsize > 3){
				if (loop == 1){
					patternShorter = patternShorter.replace(mpattern, "MMM");
					if (components != null)
						break shorten;
				}
				patternShorter = patternShorter.replace(mpattern, "MM");
				if (components != null)
					break shorten;
			}
			// if month has 3 letters, replace them by two
			if (mpatternsize == 3){
				patternShorter = patternShorter.replace("MMM", "MM");
			}
		}
		// this is the shorter pattern (patternShorter)
		SimpleDateFormat sdf = new SimpleDateFormat(patternShorter);
		return sdf.format(date);
	}
	
	// find the longest month pattern contained in the given pattern
	private String longestMonthPattern(String pattern){
		NeGraphicalComponent[] components = NeTimeScaleElement.getComponents();
		// This stays "MM" when the pattern has fewer than three M's, even none, so callers see a
		// size of 2 and skip the month shortening.
		String mpattern = "MM";
		// start with the longest
		if (pattern.contains("MMMMMM")){
			// The longest run is checked first, because "MMMMMM" also contains every shorter run.
			mpattern = "MMMMMM";
			if (components != null)
				return mpattern;
		}
		if (pattern.contains("MMMMM")){
			mpattern = "MMMMM";
			if (components != null)
				return mpattern;	
		}
		if (pattern.contains("MMMM")){
			mpattern = "MMMM";
			if (components != null)
				return mpattern;
		}
		if (pattern.contains("MMM")){
			mpattern = "MMM";
		}
		return mpattern;
	}
	
	@Override
	public String toString(){
		if (formatType == TYPE.QuarterRoman)
			return "QQ";
		if (formatType == TYPE.QuarterArab)
			return "'Q 'Q";
		if (formatType == TYPE.Month1Letter)
			return "M";
		if (formatType == TYPE.Month1Year2Letter)
			return "MYY";
		
		// Two patterns are joined by a backslash and n, the separator parsePattern looks for
		// first.
		if (dateFormat2 != null){
			return ((SimpleDateFormat)dateFormat).toPattern() + "\\n" + ((SimpleDateFormat)dateFormat2).toPattern();
		}
		return ((SimpleDateFormat)dateFormat).toPattern();
	}
	
	@Override
	public String getConstructorCall(){
		// toString() writes a backslash followed by n, which reads as a newline inside the
		// generated string literal; parsePattern splits on that too.
		return "new NeTimeScaleDateFormat(\"" + toString() + "\")";
	}
	
	// -*- IPersistence --------------------------------------------------------------------------
	@Override
	public Element toDOMElement(String name, Document doc) {
		NePElement pEl = new NePElement("JGColorScheme", name, doc);
		pEl.setClass("NeTimeScaleDateFormat");
		// The stored pattern is toString(), which parsePattern reads back in fromDOMElement.
		pEl.addProperty("Pattern", this.toString());
		return pEl.getElement();
	}

	@Override
	public NeIPersistence fromDOMElement(Node node) {
		NePFiller pf = new NePFiller(node);
		String pattern = (String)pf.getProperty("Pattern");
		parsePattern(pattern);
		return this;
	}

}
