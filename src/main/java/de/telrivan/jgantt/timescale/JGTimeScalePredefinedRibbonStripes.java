/*
 * Builds a fixed catalogue of timescale ribbon stripes once, when the class loads, and serves them
 * by name. The static initializer pairs an upper and a lower JGTimeScaleRibbon for each stripe and
 * appends the stripes to stripeList in ascending order of the number passed to each constructor.
 * It then freezes that list into dynamicRibbonStripes and adds further stripes only to the name
 * map. getRibbonStripe searches the array first and falls back to the map, so every lookup depends
 * on the static block having finished.
 */
package de.telrivan.jgantt.timescale;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Predefined timescale types, each with a set of rules and ticks.
 *
 */
public class JGTimeScalePredefinedRibbonStripes {
	/*
	 * NOTE: The dynamic stripes are listed in ascending order of their zoom
	 * value.
	 */

	private static JGTimeScaleRibbon createRibbon(String name) {
		// The stripes appended to stripeList build their ribbons through this helper. The stripes
		// that go only into the map call the JGTimeScaleRibbon constructor directly.
		return new JGTimeScaleRibbon(name);
	}

	/**
	 * Filled only by the static initializer, in ascending order of the constructor's number
	 * argument. The array below is a one-time copy, so anything added to this list later never
	 * reaches getDynamicRibbonStripes or getRibbonStripe.
	 */
	static final ArrayList<JGTimeScaleRibbonStripe> stripeList = new ArrayList<JGTimeScaleRibbonStripe>();
	/**
	 * Assigned exactly once, from stripeList, partway through the static block. Stripes created
	 * after that point are missing from it.
	 */
	static final JGTimeScaleRibbonStripe[] dynamicRibbonStripes;

	/**
	 * Predefined stripes, registered by timescale type name.
	 */
	public static final HashMap<String, JGTimeScaleRibbonStripe> RIBBONSTRIPES_FOR_TIMESCALETYPES = new HashMap<String, JGTimeScaleRibbonStripe>();

	/**
	 * Shared float passed to addFullTickRule, addStyledMajorTick and addMajorTickRule below. The
	 * W-Fine stripe passes the literal 0.8f instead.
	 */
	public static final float weakerFontSize = 0.7f;

	/**
	 * Hands back the array held in the static field itself, not a copy.
	 */
	public static JGTimeScaleRibbonStripe[] getDynamicRibbonStripes() {
		return dynamicRibbonStripes;
	}

	public static JGTimeScaleRibbonStripe getRibbonStripe(String name) {
		// Read on every call. When the flag is true, only the first array entry, the "10Y" stripe,
		// is compared before falling through to the map.
		boolean firstOnly = JGTimeScaleElement.isEnabled();
		for (JGTimeScaleRibbonStripe stripe : dynamicRibbonStripes) {
			if (stripe.getName().equals(name)) {
				return stripe;
			}
			// Worked case: with the flag true, getRibbonStripe("ms") stops after comparing "10Y".
			// The map has no "ms" key, so the call returns null. With the flag false, the loop
			// reaches and returns the "ms" stripe.
			if (firstOnly) {
				break;
			}
		}
		// Keys here are timescale type names such as "day" or "hour", not stripe names.
		// getRibbonStripe("day") misses the array and returns the D-Fine stripe. An unknown name
		// yields null.
		return RIBBONSTRIPES_FOR_TIMESCALETYPES.get(name);
	}

	private static void registerStripe(String timeScaleName,
			JGTimeScaleRibbonStripe stripe) {
		// The type name is written onto the stripe itself, so registering one stripe under two
		// names leaves only the last. For example, M-Fine ends with "month centered medium",
		// although both "month" and that name map to it.
		stripe.timeScaleType = timeScaleName;
		RIBBONSTRIPES_FOR_TIMESCALETYPES.put(timeScaleName, stripe);
	}

	static {
		// These locals are reassigned throughout the block. Whenever a stripe does not rebuild one
		// of them, it receives the same ribbon object as the previous stripe.
		JGTimeScaleRibbonStripe stripe = null;
		JGTimeScaleRibbon bandA = null, bandB = null;
		double charsPerSecond = 0;

		// Each stripe below gets the upper ribbon, then the lower ribbon, after its number. New
		// stripes must be inserted where the number keeps rising, as the class note requires:
		// 0.0003, 0.001, 0.003, and so on.
		JGTimeScaleRibbon centuryScale = createRibbon("100Y")
				.addMajorTickWithFormat("100Y", "yyyy");

		bandA = createRibbon("10Y").addMinorTick("10Y")
				.addMajorTickWithFormat("50Y", null)
				.addFullTick("100Y", null);
		charsPerSecond = 0.0003;
		stripeList.add(stripe = new JGTimeScaleRibbonStripe("10Y",
				charsPerSecond, centuryScale, bandA));
		centuryScale = createRibbon("50Y")
				.addCompactMajorTick("50Y", "yyyy")
				.addMajorTickWithFormat("100Y", "yyyy");
		bandA = createRibbon("5Y").addMinorTick("5Y")
				.addMajorTickWithFormat("10Y", null)
				.addFullTick("50Y", null);
		charsPerSecond = 0.001;
		stripeList.add(stripe = new JGTimeScaleRibbonStripe("5Y",
				charsPerSecond, centuryScale, bandA));

		centuryScale = createRibbon("10Y").addCompactMajorTick("10Y", "yyyy")
				.addMajorTickWithFormat("50Y", "yyyy");
		bandA = createRibbon("Y").addMinorTick("Y")
				.addMajorTickWithFormat("5Y", null).addFullTick("10Y", null);
		charsPerSecond = 0.003;
		stripeList.add(stripe = new JGTimeScaleRibbonStripe("Y", charsPerSecond,
				centuryScale, bandA));
		// The coarsest stripe reachable by type name is the "Y" stripe, under "year"; "10Y", "5Y",
		// "6M" and "3M" have no map entry.
		registerStripe("year", stripe);

		centuryScale = createRibbon("5Y").addCompactMajorTick("5Y", "yyyy")
				.addMajorTickWithFormat("10Y", "yyyy");
		bandA = createRibbon("6M").addMinorTick("6M")
				.addMajorTickWithFormat("Y", null).addFullTick("5Y", null);
		charsPerSecond = 0.008;
		stripeList.add(stripe = new JGTimeScaleRibbonStripe("6M", charsPerSecond,
				centuryScale, bandA));

		centuryScale = createRibbon("Y")
				.addFullTickRule("Y", "yyyy", weakerFontSize, true)
				.addFullTick("5Y", "yyyy");
		bandA = createRibbon("3M").addMinorTick("3M")
				.addMajorTickWithFormat("6M", null).addFullTick("Y", null);
		charsPerSecond = 0.027;
		stripeList.add(stripe = new JGTimeScaleRibbonStripe("3M", charsPerSecond,
				centuryScale, bandA));

		centuryScale = createRibbon("Y")
				.addFullTick("Y", "yyyy");
		bandA = createRibbon("M").addMinorTick("M")
				.addStyledMajorTick("3M", "M", weakerFontSize, null)
				.addFullTick("Y", null);
		charsPerSecond = 0.05;
		stripeList.add(stripe = new JGTimeScaleRibbonStripe("M-Coarse",
				charsPerSecond, centuryScale, bandA));

		// M-Medium rebuilds only the lower ribbon, so it shares the upper "Y" ribbon object
		// created for M-Coarse.
		bandA = createRibbon("M").addFullTick("M", "M");
		charsPerSecond = 0.14;
		stripeList.add(stripe = new JGTimeScaleRibbonStripe("M-Medium",
				charsPerSecond, centuryScale, bandA));
		// M-Medium is reachable by this name; M-Coarse is not registered at all.
		registerStripe("month centered short", stripe);

		centuryScale = createRibbon("Y")
				.addFullTick("Y", "yyyy");
		bandA = createRibbon("M").addFullTick("M", "MMM");
		charsPerSecond = 0.3;
		stripeList.add(stripe = new JGTimeScaleRibbonStripe("M-Fine",
				charsPerSecond, centuryScale, bandA));
		registerStripe("month", stripe);
		registerStripe("month centered medium", stripe);

		// From here on the upper ribbon is rebuilt only when its label pattern changes, so
		// consecutive stripes often share it.
		centuryScale = createRibbon("1MArea").addFullTick("M", "MMM yy")
				.addNarrowFullTick("y", "MMM yy");
		// The label is concatenated into the pattern, giving "'CW' ww" under a non-German default
		// locale and "'KW' ww" under German.
		bandA = createRibbon("2W").addMinorTick("W")
				.addMajorTickWithFormat("5W", null)
				.addMajorTickWithFormat("10W", calendarWeekLabel() + " ww")
				.addFullTick("z", null);
		charsPerSecond = 0.43;
		stripeList.add(stripe = new JGTimeScaleRibbonStripe("W-Coarse",
				charsPerSecond, centuryScale, bandA));

		centuryScale = createRibbon("1MAreaTEXT").addFullTick("M", "MMM yyyy")
				.addNarrowFullTick("y", "MMM yyyy");
		bandA = createRibbon("2W").addMinorTick("W")
				.addMajorTickWithFormat("5W", calendarWeekLabel() + " ww")
				.addFullTick("z", null);
		charsPerSecond = 0.65;
		stripeList.add(stripe = new JGTimeScaleRibbonStripe("W-Medium",
				charsPerSecond, centuryScale, bandA));

		centuryScale = createRibbon("1MAreaT E X T").addFullTick("M",
				"MMMMMM yyyy");
		bandA = createRibbon("1W").addMajorTickRule("W", "dd", 0.8f);
		charsPerSecond = 0.9;
		stripeList.add(stripe = new JGTimeScaleRibbonStripe("W-Fine",
				charsPerSecond, centuryScale, bandA));

		// D-Coarse, D-Fine, 12H and 6H all receive the same upper ribbon object built for W-Fine.
		bandA = createRibbon("1D").addMinorTick("D").addMajorTickWithFormat("W", "dd");
		charsPerSecond = 1.9;
		stripeList.add(stripe = new JGTimeScaleRibbonStripe("D-Coarse",
				charsPerSecond, centuryScale, bandA));
		// "week" resolves to the D-Coarse stripe, not to a W-named stripe.
		registerStripe("week", stripe);

		bandA = createRibbon("1D2Text").addFullTick("D", "dd")
				.addNarrowFullTick("w", "dd");
		charsPerSecond = 6.0;
		stripeList.add(stripe = new JGTimeScaleRibbonStripe("D-Fine",
				charsPerSecond, centuryScale, bandA));
		registerStripe("day", stripe);

		bandA = createRibbon("12H").addMinorTick("12H").addFullTick("D", "dd").addNarrowFullTick("w", "dd");
		charsPerSecond = 9.0;
		stripeList.add(stripe = new JGTimeScaleRibbonStripe("12H",
				charsPerSecond, centuryScale, bandA));

		bandA = createRibbon("6H").addMinorTick("6H").addFullTick("D", "EE dd").addNarrowFullTick("w", "EE dd");
		charsPerSecond = 13.0;
		stripeList.add(stripe = new JGTimeScaleRibbonStripe("6H",
				charsPerSecond, centuryScale, bandA));

		// This upper ribbon is passed to 3H, H, 30m, 15m-Coarse and 15m-Fine.
		centuryScale = createRibbon("1DCenTEXT").addFullTick("D", "EE, dd.MM.yyyy");
		bandA = createRibbon("3H").addMinorTick("3H").addStyledMajorTick("6H", "HH", weakerFontSize, null).addFullTick("D", null);
		charsPerSecond = 28.0;
		stripeList.add(stripe = new JGTimeScaleRibbonStripe("3H",
				charsPerSecond, centuryScale, bandA));

		bandA = createRibbon("1H").addMinorTick("H").addMajorTickWithFormat("3H", null).addMajorTickWithFormat("6H", "HH").addFullTick("D", null);
		charsPerSecond = 60.0;
		stripeList.add(stripe = new JGTimeScaleRibbonStripe("H", charsPerSecond,
				centuryScale, bandA));
		// The "shift" and "hour" type names map to adjacent stripes, H and 30m.
		registerStripe("shift", stripe);
	
		bandA = createRibbon("30m").addMinorTick("30m")
			.addMajorTickWithFormat("H", null)
			.addMajorTickWithFormat("3H", "HH")
			.addFullTick("D", null);
		charsPerSecond = 140.0;
		stripeList.add(stripe = new JGTimeScaleRibbonStripe("30m",
				charsPerSecond, centuryScale, bandA));
		registerStripe("hour", stripe);

		bandA = createRibbon("15m").addMinorTick("15m")
				.addCompactMajorTick("H", "HH")
				.addMajorTickWithFormat("3H", "HH").addFullTick("D", null);
		charsPerSecond = 200.0;
		stripeList.add(stripe = new JGTimeScaleRibbonStripe("15m-Coarse",
				charsPerSecond, centuryScale, bandA));

		bandA = createRibbon("15m_").addMinorTick("15m")
				.addMajorTickWithFormat("H", "HH").addFullTick("D", null);
		charsPerSecond = 380.0;
		stripeList.add(stripe = new JGTimeScaleRibbonStripe("15m-Fine",
				charsPerSecond, centuryScale, bandA));

		centuryScale = createRibbon("1HText").addMajorTickWithFormat("H", "HH:mm")
				.addMajorTickWithFormat("6H", "dd.MM.yy HH:mm");
		bandA = createRibbon("5m30mText").addMinorTick("5m")
				.addMajorTickWithFormat("15m", null)
				.addMajorTickRule("30m", "mm''", weakerFontSize)
				.addFullTick("H", null);
		charsPerSecond = 600.0;
		stripeList.add(stripe = new JGTimeScaleRibbonStripe("5m",
				charsPerSecond, centuryScale, bandA));

		centuryScale = createRibbon("1HTEXT").addMajorTickWithFormat("H",
				"dd.MM.yy HH:mm");
		bandA = createRibbon("1m15mText").addMinorTick("m")
				.addMajorTickWithFormat("5m", null).addMajorTick("15m")
				.addFullTick("H", null);
		charsPerSecond = 1800.0;
		stripeList.add(stripe = new JGTimeScaleRibbonStripe("m-Coarse",
				charsPerSecond, centuryScale, bandA));

		bandA = createRibbon("1m").addMinorTick("m")
				.addCompactMajorTick("5m", "mm''").addMajorTick("15m")
				.addFullTick("H", null);
		charsPerSecond = 2800.0;
		stripeList.add(stripe = new JGTimeScaleRibbonStripe("m-Medium",
				charsPerSecond, centuryScale, bandA));
		registerStripe("minute", stripe);

		centuryScale = createRibbon("30mTEXT").addMajorTickWithFormat("30m",
				"dd.MM.yy HH:mm");
		// m-Fine changes only the number and the upper ribbon. It reuses the lower ribbon object
		// of m-Medium.
		charsPerSecond = 3600.0;
		stripeList.add(stripe = new JGTimeScaleRibbonStripe("m-Fine",
				charsPerSecond, centuryScale, bandA));

		bandA = createRibbon("30s").addMinorTick("30s")
				.addMajorTickWithFormat("m", null).addMajorTick("5m")
				.addFullTick("H", null);
		charsPerSecond = 6600.0;
		stripeList.add(stripe = new JGTimeScaleRibbonStripe("30s",
				charsPerSecond, centuryScale, bandA));

		centuryScale = createRibbon("15mTEXT").addMajorTickWithFormat("15m",
				"dd.MM.yy HH:mm");
		bandA = createRibbon("15s").addMinorTick("15s")
				.addCompactMajorTick("m", "mm''").addMajorTick("5m").addFullTick("H", null);
		charsPerSecond = 12000.0;
		stripeList.add(stripe = new JGTimeScaleRibbonStripe("15s-Coarse",
				charsPerSecond, centuryScale, bandA));

		centuryScale = createRibbon("5mTEXT").addMajorTickWithFormat("5m",
				"dd.MM.yy HH:mm");
		bandA = createRibbon("15s").addMinorTick("15s")
				.addMajorTick("m")
				.addFullTick("H", null);
		charsPerSecond = 22800.0;
		stripeList.add(stripe = new JGTimeScaleRibbonStripe("15s-Fine",
				charsPerSecond, centuryScale, bandA));

		centuryScale = createRibbon("mText5mTEXT")
				.addMajorTickWithFormat("m", "HH:mm")
				.addMajorTickWithFormat("5m", "dd.MM.yy HH:mm");
		bandA = createRibbon("5s").addMinorTick("5s")
				.addMajorTickWithFormat("15s", null)
				.addMajorTick("30s")
				.addFullTick("m", null);
		charsPerSecond = 36000.0;
		stripeList.add(stripe = new JGTimeScaleRibbonStripe("5s-Coarse",
				charsPerSecond, centuryScale, bandA));

		centuryScale = createRibbon("1mTEXT").addMajorTickWithFormat("m",
				"dd.MM.yy HH:mm");
		// The number is doubled inline to 72000.0 without updating the local. The ordering still
		// holds because it lies between 36000.0 and the 108000.0 set next. This stripe reuses the
		// lower ribbon of 5s-Coarse.
		stripeList.add(stripe = new JGTimeScaleRibbonStripe("5s-Fine",
				charsPerSecond * 2, centuryScale, bandA));

		bandA = createRibbon("1s").addMinorTick("s")
				.addMajorTickWithFormat("5s", null).addMajorTick("15s")
				.addFullTick("m", null);
		charsPerSecond = 108000.0;
		stripeList.add(stripe = new JGTimeScaleRibbonStripe("s-Coarse",
				charsPerSecond, centuryScale, bandA));

		centuryScale = createRibbon("30sText").addMajorTickWithFormat("m",
				"dd.MM.yy HH:mm:ss");
		bandA = createRibbon("1s").addMinorTick("s")
				.addCompactMajorTick("5s", "ss'\"'").addMajorTick("15s").addFullTick("m", null);
		charsPerSecond = 240000.0;
		stripeList.add(stripe = new JGTimeScaleRibbonStripe("s-Fine",
				charsPerSecond, centuryScale, bandA));
		// "second" resolves to s-Fine. The finer stripes from 500ms down to ms are reachable only
		// by array name.
		registerStripe("second", stripe);

		centuryScale = createRibbon("15sText").addMajorTickWithFormat("15s",
				"dd.MM.yyyy HH:mm:ss");
		bandA = createRibbon("500ms").addMinorTick("500S")
				.addMajorTickWithFormat("s", null).addMajorTick("5s").addFullTick("m", null);
		charsPerSecond = 396000.0;
		stripeList.add(stripe = new JGTimeScaleRibbonStripe("500ms",
				charsPerSecond, centuryScale, bandA));

		centuryScale = createRibbon("5sText").addMajorTickWithFormat("5s",
				"dd.MM.yyyy HH:mm:ss");
		bandA = createRibbon("100ms").addMinorTick("100S")
				.addMajorTickWithFormat("500S", null).addMajorTick("s").addFullTick("m", null);
		charsPerSecond = 1.188E06;
		stripeList.add(stripe = new JGTimeScaleRibbonStripe("100ms",
				charsPerSecond, centuryScale, bandA));

		centuryScale = createRibbon("1sText").addMajorTickWithFormat("s",
				"dd.MM.yyyy HH:mm:ss");
		bandA = createRibbon("50ms").addMinorTick("50S")
				.addCompactMajorTick("100S", "SSS")
				.addMajorTickWithFormat("500S", "SSS").addFullTick("s", null);
		charsPerSecond = 6E06;
		stripeList.add(stripe = new JGTimeScaleRibbonStripe("50ms",
				charsPerSecond, centuryScale, bandA));

		centuryScale = createRibbon("500msText").addMajorTickWithFormat("500S",
				"dd.MM.yyyy HH:mm:ss:SSS");
		bandA = createRibbon("10ms").addMinorTick("10S")
				.addMajorTickWithFormat("50S", null)
				.addMajorTickWithFormat("100S", "SSS").addFullTick("s", null);
		charsPerSecond = 1.5E07;
		stripeList.add(stripe = new JGTimeScaleRibbonStripe("10ms",
				charsPerSecond, centuryScale, bandA));

		centuryScale = createRibbon("100msText").addMajorTickWithFormat("100S",
				"dd.MM.yyyy HH:mm:ss:SSS");
		bandA = createRibbon("5ms").addMinorTick("5S")
				.addMajorTickWithFormat("10S", null)
				.addMajorTickWithFormat("50S", "SS").addFullTick("s", null);
		charsPerSecond = 4.5E07;
		stripeList.add(stripe = new JGTimeScaleRibbonStripe("5ms",
				charsPerSecond, centuryScale, bandA));

		centuryScale = createRibbon("50msText").addMajorTickWithFormat("50S",
				"dd.MM.yyyy HH:mm:ss:SS");
		bandA = createRibbon("1ms").addMinorTick("1S")
				.addMajorTickWithFormat("5S", null)
				.addCompactMajorTick("10S", "SS")
				.addMajorTickWithFormat("50S", "SS").addFullTick("s", null);
		charsPerSecond = 9E07;
		stripeList.add(stripe = new JGTimeScaleRibbonStripe("ms",
				charsPerSecond, centuryScale, bandA));

		// The array is sized from the list, so it holds exactly the stripes appended up to here.
		// The stripes built below are registered only in the map and never appear in
		// getDynamicRibbonStripes.
		dynamicRibbonStripes = stripeList
				.toArray(new JGTimeScaleRibbonStripe[stripeList.size()]);
		// The stripe constructor is called below with three ribbons, or with one, instead of the
		// two used above.
		centuryScale = new JGTimeScaleRibbon("Year").addFullTickRule("M",
				"MMMM yyyy");
		bandA = new JGTimeScaleRibbon("Week").addFullTickRule("W", "ww");
		bandB = new JGTimeScaleRibbon("DayStandard").addFullTickRule("D", "dd");
		charsPerSecond = 7.0;
		registerStripe("day+calendarweek", new JGTimeScaleRibbonStripe(
				"day+calendarweek", charsPerSecond, centuryScale, bandA, bandB));
		// A fresh DayStandard object is built so that the height change applies to the weekday
		// stripes only. The day+calendarweek stripe keeps the ribbon created just above.
		bandB = new JGTimeScaleRibbon("DayStandard").addFullTickRule("D", "EE\ndd");
		// Set before either weekday stripe is built; both of them receive this same object.
		bandB.setRibbonHeight(1000);
		registerStripe("weekday", new JGTimeScaleRibbonStripe(
				"weekday", charsPerSecond, centuryScale, bandB));
		// This combines the Week ribbon from day+calendarweek with the taller day ribbon, both
		// reused as objects.
		registerStripe("weekday+calendarweek", new JGTimeScaleRibbonStripe(
				"weekday+calendarweek", charsPerSecond, centuryScale, bandA, bandB));
		// This passes the literal 1.2 rather than the local, which still holds 7.0.
		registerStripe("calendarweek", new JGTimeScaleRibbonStripe(
				"calendarweek", 1.2, centuryScale, bandA));

		centuryScale = new JGTimeScaleRibbon("Year").addFullTickRule("Y",
				"yyyy");
		bandA = new JGTimeScaleRibbon("Quarter").addFullTickRule("3M", "'Q 'Q");
		charsPerSecond = 0.1;
		registerStripe("quarter", new JGTimeScaleRibbonStripe(
				"quarter", charsPerSecond, centuryScale, bandA));


		// Relative stripes use only one ribbon, and the flag is set on the ribbon object after
		// building it and before wrapping it in the stripe.
		bandA = new JGTimeScaleRibbon("DayRelative").addMinorTick("D").addMajorTickRule("5D","DD");
		bandA.relativeDates = true;
		charsPerSecond = 4.5;
		registerStripe("relative days", new JGTimeScaleRibbonStripe(
				"relative days", charsPerSecond, bandA));

		// Same structure as the relative-days stripe, but addMajorTickRule is called with the
		// interval alone.
		bandA = new JGTimeScaleRibbon("HourRelative").addMinorTick("H").addMajorTickRule("5H");
		bandA.relativeDates = true;
		charsPerSecond = 110.0;
		registerStripe("relative hours", new JGTimeScaleRibbonStripe(
				"relative hours", charsPerSecond, bandA));
}

	/**
	 * Reads the JVM default locale on each call; the language "de" gets "'KW'", and every other
	 * language, including an empty one, gets "'CW'". The single quotes match how literal text is
	 * quoted elsewhere in these patterns. Because the call happens only in the static block,
	 * changing the default locale after class load does not change the patterns already built.
	 */
	private static String calendarWeekLabel() {
		String language = Locale.getDefault().getLanguage();
		if (language.equals("de")) {
			return "'KW'";
		}
		return "'CW'";
	}
}
