package de.telrivan.jgantt;

import de.telrivan.bean.timescale.NeTimeScaleRibbon;

/**
 * Interface of the time scale of a JGantt.
 */
public interface JGITimeScale {

	/**
	 * CollapseDisplayMode: how the ribbons show collapsed time spans; the
	 * generated source code names these values (see NePEnumTypes).
	 */
	public static final int COLLAPSE_DISPLAY_NONE = NeTimeScaleRibbon.COLLAPSE_DISPLAY_NONE;
	/**
	 * The values are taken from NeTimeScaleRibbon so they always equal the values the ribbons test
	 * against; they must not get literals of their own.
	 */
	public static final int COLLAPSE_DISPLAY_RECT = NeTimeScaleRibbon.COLLAPSE_DISPLAY_RECT;
	public static final int COLLAPSE_DISPLAY_WAVE = NeTimeScaleRibbon.COLLAPSE_DISPLAY_WAVE;
	public static final int COLLAPSE_DISPLAY_DARKEN = NeTimeScaleRibbon.COLLAPSE_DISPLAY_DARKEN;
	public static final int COLLAPSE_DISPLAY_BOWTIE = NeTimeScaleRibbon.COLLAPSE_DISPLAY_BOWTIE;

	/**
	 * Whether the mouse wheel zooms the time scale.
	 */
	public boolean hasAdvancedMouseInteractions();

	/**
	 * Switches zooming with the mouse wheel on or off.
	 */
	public void setAdvancedMouseInteractions(boolean advancedMouseInteractions);
}
