/*
 * Iterator over nothing: hasNext always answers false and next always throws
 * NoSuchElementException.
 */
package de.telrivan.bean.ganttgraph;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator over no elements.
 */
class EmptyIterator implements Iterator {

    public boolean hasNext() {
        return false;
    }

    /**
     * Throwing here is what the Iterator contract requires once hasNext has answered false.
     */
    public Object next() {
        throw new NoSuchElementException();
    }
}
