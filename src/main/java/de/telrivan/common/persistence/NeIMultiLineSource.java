package de.telrivan.common.persistence;

/**
 * Supplies multiline source code for generated singleton persistence.
 */
public interface NeIMultiLineSource {
	/**
	 * Returns multiline source code, which is used for creating programmatic
	 * (Singleton) persistance. <br>
	 */
	public String getSourceLines();
}
