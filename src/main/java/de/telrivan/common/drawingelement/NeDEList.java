package de.telrivan.common.drawingelement;

import de.telrivan.common.beanbase.NeVMFEncoder;
import de.telrivan.common.intface.NeIDrawingElement;
import de.telrivan.common.intface.NeIPainter;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A list of drawing elements that is itself a drawing element. The elements are painted in the
 * order of the list, so later elements lie on top of earlier ones.
 * <p>
 * The position and extension of the list are its bounding box; they are set from the elements by
 * <code>updateBoundingBox()</code> or from outside. The elements keep their own coordinates.
 */
public class NeDEList extends NeDEObj implements Cloneable {

    /**
     * The drawing elements of this list.
     */
    ArrayList elements;

    /**
     * Creates an empty list.
     */
    public NeDEList() {
        // A list starts with no elements and an empty ArrayList.
        elements = new ArrayList();
    }

    /**
     * Creates an empty list for the expected number of elements.
     *
     * @param capacity expected number of elements
     */
    public NeDEList(int capacity) {
        elements = new ArrayList(capacity);
    }

    /**
     * Appends a drawing element; <code>null</code> (an element that could not be created) is not
     * added.
     *
     * @param element the drawing element
     */
    public void addObject(NeIDrawingElement element) {
        if (element != null)
            elements.add(element);
    }

    /**
     * Inserts a drawing element at the given index of the list.
     *
     * @param index   position in the list
     * @param element the drawing element
     */
    public void add(int index, NeIDrawingElement element) {
        // Unlike addObject, this does not filter out null. The index must lie between 0 and the
        // size, otherwise ArrayList throws IndexOutOfBoundsException.
        elements.add(index, element);
    }

    /**
     * Removes all elements.
     */
    public void clear() {
        elements.clear();
    }

    /**
     * Returns an iterator over the elements.
     *
     * @return iterator over the drawing elements
     */
    public Iterator iterator() {
        return elements.iterator();
    }

    /**
     * Returns the list holding the elements (not a copy).
     *
     * @return the element list
     */
    public ArrayList getDEList() {
        // Changes made through the returned list change this object directly, and they do not
        // recalculate the bounding box.
        return elements;
    }

    /**
     * Sets the position and extension of this list to the union of the bounding boxes of its
     * elements (an empty list gets an empty box at 0,0).
     */
    public void updateBoundingBox() {
        Rectangle union = null;
        Rectangle box = new Rectangle();

        for (Iterator it = elements.iterator(); it.hasNext();) {
            // box is handed to the next element for reuse. The union takes a copy, because the
            // returned rectangle may be that same object.
            box = ((NeIDrawingElement) it.next()).getBoundingBox(box);
            if (union == null)
                union = new Rectangle(box);
            else
                union.add(box);
        }
        if (union == null)
            union = new Rectangle();
        posX = union.x;
        posY = union.y;
        width = union.width;
        height = union.height;
    }

    /**
     * Paints the visible elements with the painter.
     *
     * @param painter the painter
     * @return <code>NE_OBJECT_DISPLAYED</code>
     */
    @Override
    public int paintElements(NeIPainter painter) {
        // Elements must not be added or removed while painting, or the ArrayList iterator throws
        // ConcurrentModificationException.
        for (Iterator it = elements.iterator(); it.hasNext();) {
            NeDEObj element = (NeDEObj) it.next();
            if (element.isVisible())
                element.paintElements(painter);
        }
        // This code is returned even when the list is empty or every element is invisible.
        return NE_OBJECT_DISPLAYED;
    }

    /**
     * Paints the visible elements into the graphics context.
     *
     * @param g      graphics context
     * @param option current draw option
     * @return <code>NE_OBJECT_DISPLAYED</code>
     */
    @Override
    public int paintElements(Graphics2D g, int option) {
        for (Iterator it = elements.iterator(); it.hasNext();) {
            NeDEObj element = (NeDEObj) it.next();
            if (element.isVisible())
                element.paintElements(g, option);
        }
        return NE_OBJECT_DISPLAYED;
    }

    /**
     * Saves the tags of all elements.
     *
     * @param vmf VMF encoder
     * @return <code>true</code>
     */
    @Override
    public boolean saveTag(NeVMFEncoder vmf) {
        // The results of the elements' saveTag calls are not combined, so the list reports true in
        // any case.
        for (Iterator it = elements.iterator(); it.hasNext();)
            ((NeDEObj) it.next()).saveTag(vmf);
        return true;
    }
}
