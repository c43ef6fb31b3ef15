package de.telrivan.common.intface;

/**
 * Listener to changes of the world view rectangle (the overview frame).
 */
public interface NeIWorldViewListener {

    /**
     * How the world view rectangle was changed.
     */
    public enum MODE {
        /**
         * Each RESIZE_ constant names the edge that was changed. Reordering the constants changes
         * their ordinal() values and the order returned by values().
         */
        MOVE, RESIZE_LEFT, RESIZE_RIGHT, RESIZE_TOP, RESIZE_BOTTOM, MOVE_TO_BOTTOM
    }

    /**
     * The world view rectangle was changed; the detail view follows.
     *
     * @param how how the rectangle was changed
     * @param rowIndexChanged true if the rows shown changed
     */
    public void worldViewChangedForDetail(MODE how, boolean rowIndexChanged);

    /**
     * The world view rectangle was changed.
     */
    public void worldViewChangedForCTR();
}
