package de.telrivan.bean.screenmanager;

/**
 * Listener of the screen manager that is called after it has painted.
 */
public interface NeIPaintListener {

    /**
     * Called after each paint of the screen manager.
     */
    public void toDoAfterFirstPaint();
}
