package de.telrivan.common.intface;

import de.telrivan.common.event.NeTransactionListener;
import de.telrivan.common.exception.NeIllegalStateException;

/**
 * Commits transactions and tells listeners when a transaction starts and
 * ends.
 */
public interface NeITransactionHandler {

    /**
     * Commits a transaction between a start and an end event.
     */
    public void commitTransaction(NeITransaction transaction) throws NeIllegalStateException;

    /**
     * Adds a listener to the start and end of transactions.
     */
    public void addTransactionListener(NeTransactionListener listener);

    /**
     * Removes a listener.
     */
    public void removeTransactionListener(NeTransactionListener listener);
}
