package de.telrivan.common.beanbase;

import de.telrivan.common.drawingelement.NeDEList;
import de.telrivan.common.intface.NeIDrawingElement;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIPicture;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * The NePictureStack class puts the loaded NePictures upon each other
 */
public class NePictureStack extends NePictureContainer {


    /**
     * Returns a drawing element for this NePictureStack.
     * It will return a list of all pictures drawn within the requested
     * area, or an empty list if no pictures are set.
     * The first picture is drawn first. Following pictures are drawn upon this one.
     *
     * @param rect   the drawing area
     * @param entity the entity whose properties are used while drawing
     *
     * @return the drawing element
     */
    @Override
    public NeIDrawingElement createDrawingElement (Rectangle rect, NeIEntity entity) {
        // An empty list is returned when there are no pictures, so callers always get a non-null
        // element.
        NeDEList list = new NeDEList ();
        int flags[] = NeTimeBasedComponent.getFlags();

        // The preferred-size calls below lock entries again, which is allowed because Java
        // monitors are reentrant.
        synchronized (entries) {
            int len = entries.size ();
            int x   = rect.x;
            int y   = rect.y;
            if (len <= 0) {
                // todo: no defaults pictures yet
                return list;
            }
            int width;
            int height;
            {
                int mode = getHorizontalPictureFillMode ();
                // With null flags STRETCH is handled like an offset mode, using the preferred
                // width.
                if (mode == STRETCH && flags != null) {
                    width = rect.width;
                } else {
                    width = getPreferredWidth (entity);
                    // The mode maps -100..100 onto 0..1 of the free space. Example: rect width
                    // 200, picture width 100, mode 0 gives x + 50; mode 100 gives x + 100. STRETCH
                    // never reaches this formula while flags are set.
                    x += (rect.width - width) * (mode + 100) / (100 * 2);
                }
            }
            {
                int mode = getVerticalPictureFillMode ();
                if (mode == STRETCH && flags != null) {
                    height = rect.height;
                } else {
                    height = getPreferredHeight (entity);
                    // The same interpolation as for the width; a negative free space moves the
                    // picture up or left.
                    y += (rect.height - height) * (mode + 100) / (100 * 2);
                }
            }
            // All pictures share one target rectangle, so they are stacked in the same place.
            Rectangle targetRect = new Rectangle (x, y, width, height);
            for (int i = 0; i < len; i++) {
                NeIPicture picture = resolvePicture (i, entity);
                if (picture != null) {
                    NeIDrawingElement elem = picture.createDrawingElement (targetRect, entity);
                    // The drawing order follows the list order, so later entries are painted over
                    // earlier ones.
                    list.addObject (elem);
                }
                if (flags == null) break;
            }
            // The bounds are recomputed after all children have been added.
            list.updateBoundingBox();
        }
        
        return list;
    }

    /**
     * Returns the width/height of biggest contained picture.
     *
     * @param entity the entity which accompanies this container's picture
     *
     * @return the widht/height of the respectively biggest picture
     */
    @Override
    public Dimension getPreferredSize (NeIEntity entity) {
        // Each dimension is the maximum taken on its own, so width and height may come from
        // different pictures.
        Dimension dim = new Dimension (getPreferredWidth (entity), getPreferredHeight (entity));
        return dim;
    }

    /**
     * Returns the height of the biggest contained picture.
     *
     * @param entity the entity which accompanies this container's picture
     *
     * @return the height of the biggest picture
     */
    @Override
    public int getPreferredHeight (NeIEntity entity) {
        
        int flags[] = NeTimeBasedComponent.getFlags();
        
        // Zero is returned when there are no pictures or all of them resolve to null.
        int h   = 0;
        synchronized (entries) {
            int len = entries.size ();
            for (int i = 0; i < len; i++) {
                NeIPicture picture = resolvePicture (i, entity);
                if (picture != null) {
                    int ph = picture.getPreferredHeight (entity);
                    if (ph > h) h = ph;
                }
                if (flags==null) break;
            }
        }
        return h;
        
    }
    

    /**
     * Returns the width of the biggest contained picture.
     *
     * @param entity the entity which accompanies this container's picture
     *
     * @return width of the respectively biggest picture
     */
    @Override
    public int getPreferredWidth (NeIEntity entity) {
        int flags[] = NeTimeBasedComponent.getFlags();
        // As with the height, only non-null resolved pictures count toward the maximum.
        int w   = 0;
        synchronized (entries) {
            int len = entries.size ();
            for (int i = 0; i < len; i++) {
                NeIPicture picture = resolvePicture (i, entity);
                if (picture != null) {
                    int pw = picture.getPreferredWidth (entity);
                    if (pw > w) w = pw;
                }
                if (flags==null) break;
            }
        }
        return w;
    }




}
