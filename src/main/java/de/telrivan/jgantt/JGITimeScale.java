package de.telrivan.jgantt;

/**
 * Interface of the time scale of a JGantt.
 */
public interface JGITimeScale {

	/**
	 * Whether the mouse wheel zooms the time scale.
	 */
	public boolean hasAdvancedMouseInteractions();

	/**
	 * Switches zooming with the mouse wheel on or off.
	 */
	public void setAdvancedMouseInteractions(boolean advancedMouseInteractions);
}
