package de.telrivan.bean.screenmanager;

/**
 * Listener that is told when a divider between the components was moved.
 */
public interface NeIDividerListener {

    /**
     * A divider has been moved.
     */
    public void dividerChanged();
}
