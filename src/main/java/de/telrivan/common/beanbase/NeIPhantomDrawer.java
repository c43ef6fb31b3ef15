/*
 * Declares one callback that draws a phantom with the painter it is given.
 */
package de.telrivan.common.beanbase;

import de.telrivan.common.intface.NeIPainter;

public interface NeIPhantomDrawer {
	public void paintPhantom(NeIPainter phantomPainter); 
}
