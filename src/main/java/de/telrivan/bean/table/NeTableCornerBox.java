/*
 * Builds the corner box's content as a cached one-element drawing list created from elementSource.
 * Without a painter the list is always rebuilt at the box's own width and height; with a painter
 * it is rebuilt only when the box is dirty or the drawing area size differs from the cached size.
 */
package de.telrivan.bean.table;

import de.telrivan.bean.box.NeBox;
import de.telrivan.common.beanbase.NeAnnotation;
import de.telrivan.common.drawingelement.NeDEList;
import de.telrivan.common.drawingelement.NeDEPainter;
import de.telrivan.common.intface.NeIDrawingElement;

import java.awt.Rectangle;

/*
 * This class represents the cornerbox of the table view.
 */
public class NeTableCornerBox extends NeBox {

        /**
         * updateDrawingElements
         *
         * @param painter NeDEPainter
         */
	@Override
	public void updateDrawingElements(NeDEPainter painter) {

        final int controlState = NeExtTable.getControlOffset();
		NeIDrawingElement oneObject= null;

		if (painter == null) {

            final Rectangle rect= new Rectangle(0, 0, getWidthWD(), getHeightWD());
			oneObject= elementSource.createDrawingElement(rect, null);

			if (cachedList == null) {
				cachedList= new NeDEList(1);
				cachedList.setPosition(0,0);
                if(controlState != 0) cachedList.clear();
            } else {
				cachedList.clear();
			}

			cachedList.addObject(oneObject);
			cachedList.updateBoundingBox();

		} else {

			int width= painter.getDrawingAreaSize().width;
			int height= painter.getDrawingAreaSize().height;

			if (isDirty()
			|| (width != cachedWidth)
			|| (height != cachedHeight)) {

				setDirty(false);

				// The list is created once and cleared on later rebuilds, so it holds at most the
				// newest element.
				if (cachedList == null) {
					cachedList= new NeDEList(1);
					cachedList.setPosition(0,0);
                    if(controlState != 0) cachedList.clear();
                } else {
					cachedList.clear();
				}

				if (elementSource != null) {

                    int w= width;
                    int h= height;

					// Only annotations in 3D mode 0 have their size snapped; the cache still
					// records the unsnapped area size, so the next comparison matches.
					if (((NeAnnotation)elementSource).get3DMode() == 0) {
						// 1st adjust the size according to the device resolution
						w= distToWD(distToDV(w));
						h= distToWD(distToDV(h));
					}

					final Rectangle rect= new Rectangle(0, 0, w, h);

					oneObject= elementSource.createDrawingElement(rect, null);

					cachedList.addObject(oneObject);
					// The cached size is updated only when an element was created.
					cachedWidth= width;
					cachedHeight= height;
				}

				cachedList.updateBoundingBox();
			}
		}
	}

}
