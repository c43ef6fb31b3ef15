package de.telrivan.bean.ganttgraph;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator over a single object.
 */
class SingleObjectIterator implements Iterator {

    private Object object;

    /**
     * The first next sets this, so the object is returned exactly once, even when it is null.
     */
    private boolean done = false;

    /**
     * Creates an iterator that returns the object once.
     */
    SingleObjectIterator(Object object) {
        this.object = object;
    }

    public boolean hasNext() {
        return !done;
    }

    public Object next() {
        if (done) {
            throw new NoSuchElementException();
        }
        done = true;
        return object;
    }
}
