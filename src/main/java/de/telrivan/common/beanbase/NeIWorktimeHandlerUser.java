package de.telrivan.common.beanbase;

/**
 * Anforderungen an Minutenbasiertes Verschieben mit Arbeitszeiten.
 */
public interface NeIWorktimeHandlerUser {
	
	/**
	 * Bestimmt die Verschieberichtung.
	 */
	public void determineMovingDirection();
	
}
