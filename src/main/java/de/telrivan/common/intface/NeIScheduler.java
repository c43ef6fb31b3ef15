package de.telrivan.common.intface;

/**
 * Scheduler that computes the dates of the nodes along their links and
 * calendar profiles.
 */
public interface NeIScheduler {

    /**
     * Name of the calendar profile used for the nodes.
     */
    public String getNodeProfile();

    /**
     * Computes the dates of the nodes.
     */
    public void schedule();
}
