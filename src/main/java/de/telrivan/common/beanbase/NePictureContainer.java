package de.telrivan.common.beanbase;

import de.telrivan.common.intface.NeIDynamicPicture;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIPicture;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NePElement;
import de.telrivan.common.persistence.NePFiller;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The NePictureContainer class is an abstract class which helps to
 * manage a list of other NePictures.
 *
 * The NePictureContainer typically decides which NePicture is shown at
 * first, second etc.
 * This class takes care of the PropertyChange-Listeners needed in the
 * NePicture interface structure, so subclasses only have to decide
 * in what try to arrange the pictures.
 */
public abstract class NePictureContainer implements NeIPicture {

    /**
     * FillModes do describe, how the NePictureContainer are resized in gob creation.
     * Values -100(left, top) .0 (center) and 100 (right, bottom ) are
     * offsets of the horizontal/vertical position of the realized NePictures relative to the 
     * preferred width/height
     * Stretch means, that an image can be resized to the requested width.
     */
    public static final int
        STRETCH             = 202,

        CENTER              = 0,

        LEFT                = -100,
        TOP                 = -100,

        RIGHT               = 100,
        BOTTOM              = 100;


    
    /**
     * Listeners registered here are notified only by the two fill-mode setters; the field is
     * transient, so it is not part of Java serialization.
     */
    protected transient PropertyChangeSupport changeSupport
        = new PropertyChangeSupport(this);

    /**
     * Contains the NePictures of this NePictureContainer.
     * Finding the first NePicture is very easy ;-)
     */
    protected ArrayList<Entry> entries = new ArrayList<Entry>();

    /**
     * Describes, how the NePictureContainer should be resized in gob creation. 
     */
    private int
        horizontalFillMode = STRETCH,
        verticalFillMode = STRETCH;

    /**
     * Adds a picture to the picture container.
     *
     * @param picture the picture to be added
     */
    public void addPicture (NeIPicture picture) {
        // Every picture added without an explicit weight gets weight 0, so plain additions keep
        // insertion order among themselves.
        addWeightedPicture (picture, 0f);
    }

    /**
     * Adds a picture to the picture container.
     *
     * @param picture the picture to be added
     * @param weight  the weight of the picture
     */
    protected void addWeightedPicture (NeIPicture picture, float weight) {
        // The list is guarded by its own monitor rather than by this object, so iteration in
        // subclasses must also synchronize on entries.
        synchronized (entries) {
            entries.add (new Entry (picture, weight));
        }
    }

    /**
     * Removes the given picture from the list of managed pictures.
     *
     * @param picture to be removed
     */
    public void removePicture (NeIPicture picture) {
        // When getFlags returns null, only the first entry is examined, so a picture at a later
        // index is not removed.
        int flags[] = NeTimeBasedComponent.getFlags();
        synchronized (entries) {
            int len = entries.size ();
            for (int i = 0; i < len; i++) {
                // Matching is by identity, not equals; only the first occurrence is removed when
                // the same picture was added twice.
                if (getPicture(i) == picture) {
                    entries.remove (i);
                    break;
                }
                if (flags == null) break;
            }
        }
    }

    /**
     * Returns the picture with the given index.
     *
     * @param index the index of the picture to be returned
     *
     * @return the picture with this index
     */
    public NeIPicture getPicture (int index) {
        // ArrayList.get signals a bad index with IndexOutOfBoundsException, which is not caught
        // here, so an index outside 0..size-1 propagates to the caller.
        try {
            Entry entry = entries.get (index);
            // May be null when a null picture was added; callers such as resolvePicture pass the
            // null through.
            return entry.picture;
        } catch (ArrayIndexOutOfBoundsException e) {
            // can never be ...
        }
        return null;
    }

    /**
     * Returns the NePicture with the passed index and resolves an
     * NeIDynamicPicture if necessary.
     * This method can be overwritten in order to transform the cached picture.
     *
     * @param index  the index of the picture within the managed picture list
     * @param entity with which the picture is resolved
     *
     * @return the resolved picture
     */
    protected NeIPicture resolvePicture (int index, NeIEntity entity) {
        NeIPicture picture = getPicture (index);
        // A dynamic picture is resolved per entity on each call; the stored entry is left
        // unchanged.
        if (picture instanceof NeIDynamicPicture) {
            return ((NeIDynamicPicture)picture).getActualPicture (entity);
        } else {
            return picture;
        }
    }

    /**
     * Returns the count of the pictures owned by this picture container.
     *
     * @return the count of the pictures set in this container
     */
    public int getNumberOfPictures () {
        // Read without locking entries, so the count can be stale while another thread adds or
        // removes.
        return entries.size ();    
    }
    
    /**
     * Add a PropertyChangeListener to the listener list.
     * The listener is registered for all properties.
     *
     * @param listener The PropertyChangeListener to be added
     */
    @Override
    public synchronized void addPropertyChangeListener (PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Remove a PropertyChangeListener from the listener list.
     * This removes a PropertyChangeListener that was registered
     * for all properties.
     *
     * @param listener The PropertyChangeListener to be removed
     */
    @Override
    public synchronized void removePropertyChangeListener (PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Returns the horiontalFillMode for this container.
     */
    public int getHorizontalPictureFillMode () {
        return horizontalFillMode;
    }

    /**
     * Sets the horizontalFillMode for this container.
     */
    public void setHorizontalPictureFillMode (int horizontalFillMode) {
        // An unchanged value returns early and fires no event.
        if (horizontalFillMode == this.horizontalFillMode) return;
        if (horizontalFillMode != STRETCH) {
            // Values outside -100..100 other than STRETCH are ignored silently: no change and no
            // event.
            if (horizontalFillMode < -100 || horizontalFillMode > 100) return;
        }
        Integer oldFillModeObj = new Integer (this.horizontalFillMode);
        this.horizontalFillMode = horizontalFillMode;
        // The property name is the string listeners must filter on; old and new values are boxed
        // Integers.
        changeSupport.firePropertyChange
            ("horizontalPictureFillMode", oldFillModeObj, new Integer(horizontalFillMode));
    }

    /**
     * Returns the verticalFillMode for this container.
     */
    public int getVerticalPictureFillMode () {
        return verticalFillMode;
    }

    /**
     * Sets the verticalFillMode for this container.
     */
    public void setVerticalPictureFillMode (int verticalFillMode) {
        // Same rules as the horizontal setter: equal values and out-of-range values return without
        // firing.
        if (verticalFillMode == this.verticalFillMode) return;
        if (verticalFillMode != STRETCH) {
            if (verticalFillMode < -100 || verticalFillMode > 100) return;
        }
        Integer oldFillModeObj = new Integer (this.verticalFillMode);
        this.verticalFillMode = verticalFillMode;
        changeSupport.firePropertyChange
            ("verticalPictureFillMode", oldFillModeObj, new Integer(verticalFillMode));
    }




    /**
     *  An Entry holds a reference to a single NePicture and offers special
     *  mehtods to
     *  a) store the Picture and a sort value, which stores the passed weight
     */
    class Entry implements NeIPersistence {


        /** 
         * The picture itself.
         */
        NeIPicture picture;

        /**
         * The sort value.
         */
        float weight;

        /**
         * Creates a new entry with the given picture and sort value.
         */
        Entry (NeIPicture picture, float sortValue) {
            // The weight is only stored and persisted; nothing in this class sorts by it.
            this.picture = picture;
            this.weight = sortValue;
        }


        /**
         * @see NeIPersistence.
         */
        @Override
        public Element toDOMElement (String name, Document doc) {
            NePElement element = new NePElement ("NePictureContainerEntry", name, doc);
            element.setClass ("NePictureContainerEntry");
            element.addProperty ("Picture", picture);
            // Weight is written as a float, and fromDOMElement reads it back cast to Float, so the
            // two must stay in step.
            element.addProperty ("Weight", weight);
            return element.getElement();
        }

        
        @Override
        public NeIPersistence fromDOMElement (Node node) {
            NePFiller filler = new NePFiller (node);
            // Reading back throws ClassCastException if the stored Picture is not an NeIPicture,
            // and NullPointerException if Weight is missing.
            picture = (NeIPicture)filler.getProperty("Picture");
            weight  = ((Float)filler.getProperty("Weight")).floatValue ();
            return this;
        }
        
    }


}
