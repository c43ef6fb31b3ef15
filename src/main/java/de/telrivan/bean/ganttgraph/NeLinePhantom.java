package de.telrivan.bean.ganttgraph;

import de.telrivan.common.beanbase.NePhantom;
import de.telrivan.common.drawingelement.NeDELine;

import java.awt.Color;

/**
 * creates a line phantom
  */
public class NeLinePhantom
  extends NePhantom {

// Instance variables --------------------------------------------------------

  private boolean visible = false;
  public boolean myWasVisible;

// Public methods ------------------------------------------------------------

  /**
   * Sets the line visible
   * @param flag the flag if it should be visible
	 */
	public void setVisible(boolean flag) {

        boolean makeUniqueVisible = NeGanttGraph.isDebugMode();

        if (flag != this.visible) {

			this.visible = flag;
			if (flag) {
				NeDELine l =  new NeDELine();
	  			l.setColor(Color.red);
				setDrawingElement(l);
                // Outside debug mode the red line is kept; in debug mode it is dropped right after
                // being set.
                if (!makeUniqueVisible) {

					return;

				}

			}

			setDrawingElement(null);

		}

	}

	/**
	 * returns if the phantom is visible
	 * @return
	 */
	public boolean isVisible() {
		return visible;
	}

}
// NeLinePhantom
