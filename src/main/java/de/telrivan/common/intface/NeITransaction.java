package de.telrivan.common.intface;

/**
 * A transaction: a unit of changes that the transaction handler commits
 * as a whole.
 */
public interface NeITransaction {

    /**
     * Carries out the changes; returns true on success.
     */
    public boolean commit();
}
