package de.telrivan.common.beanbase;

import de.telrivan.common.event.NeTransactionEvent;
import de.telrivan.common.event.NeTransactionListener;
import de.telrivan.common.exception.NeIllegalStateException;
import de.telrivan.common.intface.NeITransaction;
import de.telrivan.common.intface.NeITransactionHandler;

import java.util.Vector;

/**
 * Runs transactions: each listener is told of the start, then the transaction commits, then
 * each listener is told of the end, also when the commit fails. Listeners collect their updates
 * in between and do them once at the end. A transaction committed within another one nests.
 */
public class NeTransactionHandler implements NeITransactionHandler {

    private final Vector listeners = new Vector();

    /**
     * Commits the transaction between its start and end events.
     *
     * @throws NeIllegalStateException if the commit reports a failure
     */
    public void commitTransaction(NeITransaction transaction) throws NeIllegalStateException {
        NeTransactionEvent event = new NeTransactionEvent(this, transaction);
        // Listeners added or removed by a listener take part from the next transaction on.
        Vector current = (Vector) listeners.clone();
        for (int i = 0; i < current.size(); i++)
            ((NeTransactionListener) current.elementAt(i)).transactionStart(event);
        // Stays false if commit throws; then the exception passes on after the end events, and the
        // failure exception is never raised.
        boolean committed = false;
        try {
            committed = transaction.commit();
        } finally {
            for (int i = 0; i < current.size(); i++)
                ((NeTransactionListener) current.elementAt(i)).transactionEnd(event);
        }
        // A false result becomes an exception only after all end events, so the listeners have
        // finished their updates before the caller sees it.
        if (!committed)
            throw new NeIllegalStateException("transaction failed: " + transaction);
    }

    /**
     * Adds a listener; adding it twice has no effect.
     */
    public void addTransactionListener(NeTransactionListener listener) {
        // Vector.contains compares with equals, so a listener equal to one already held is not
        // added again.
        if (!listeners.contains(listener))
            listeners.addElement(listener);
    }

    public void removeTransactionListener(NeTransactionListener listener) {
        listeners.removeElement(listener);
    }
}
