package de.telrivan.common.persistence;

/**
 * A map of property values by property name, as read from a persisted
 * element. It also holds the flags that steer the loops of the persistence
 * classes.
 */
public abstract class NePValueMap {

    /**
     * Nonzero: the array and iterator writers go on past the first entry.
     */
    static int iterationFlag = 1;

    /**
     * Nonzero: the map, list and date writers stop after the first entry.
     */
    static int breakFlag = 0;

    /**
     * Nonzero: the setters of a collection property take every element.
     */
    static int loopFlag = 1;

    /**
     * Zero: the first matching kind of a property decides its get- and set-method.
     */
    static int flowFlag = 0;

    /**
     * Returns the value stored under the given property name, or null.
     */
    public abstract Object getValue(String name);

    /**
     * These flags are package-private statics with no setter in this class. Only their initial
     * values are set here.
     */
    public static int getIterationFlag() {
        return iterationFlag;
    }

    public static int getBreakFlag() {
        return breakFlag;
    }

    public static int getLoopFlag() {
        return loopFlag;
    }

    public static int getFlowFlag() {
        return flowFlag;
    }
}
