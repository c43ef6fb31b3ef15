package de.telrivan.jgantt;

import de.telrivan.bean.timescale.NeTimeScaleFactory;

/**
 * The time scale factories as seen from the JGantt; each time scale type ("day", "month", ...)
 * has one, found with {@link NeTimeScaleFactory#getFactory(String)}.
 */
public class JGTimeScaleFactory extends NeTimeScaleFactory {

	/**
	 * Private, so no instance is made outside this class; factories are found through
	 * NeTimeScaleFactory.getFactory.
	 */
	private JGTimeScaleFactory(String timescaleName) {
		super(timescaleName);
	}
}
