package de.telrivan.bean.histogram;

/**
 * One step of a capacity curve: at the offset (a date in milliseconds) the load changes by the
 * value, positive where a node starts and negative where it ends. Capacity values sort by offset.
 */
class NeCapacityValue implements Comparable<NeCapacityValue> {

    /** The date of the step in milliseconds */
    private final long offset;

    /** The change of the load at the offset */
    private final double value;

    /**
     * Creates a step of the load.
     * 
     * @param offset the date of the step in milliseconds
     * @param value the change of the load
     */
    NeCapacityValue(long offset, double value) {
        // Both fields are final, so a step never changes after it is made.
        this.offset = offset;
        this.value = value;
    }

    /**
     * Returns the date of the step.
     * 
     * @return the offset in milliseconds
     */
    long getOffset() {
        return offset;
    }

    /**
     * Returns the change of the load at the offset.
     * 
     * @return the value
     */
    double getValue() {
        return value;
    }

    /**
     * Orders capacity values by their offset.
     */
    @Override
    public int compareTo(NeCapacityValue other) {
        // Long.compare cannot overflow, which the difference of two longs could. Only the offset
        // counts: steps at the same date compare as equal whatever their value.
        return Long.compare(offset, other.offset);
    }
}
