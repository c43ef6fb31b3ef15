/*
 * Declares a popup initialised with a component and shown at x, y relative to a reference.
 */
package de.telrivan.common.beanbase;

import java.awt.Component;

public interface NeIPopup {

	public void init(NeGraphicalComponent j);

	public void show(Component reference, int x, int y);
	
}
