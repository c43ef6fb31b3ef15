package de.telrivan.common.event;

import java.util.EventListener;

/**
 * Listener to the transactions of a transaction handler. Transactions may nest; each start is
 * followed by one end.
 */
public interface NeTransactionListener extends EventListener {

	public void transactionStart(NeTransactionEvent event);

	/**
	 * With nesting, an end may close an inner transaction, not the outer one.
	 */
	public void transactionEnd(NeTransactionEvent event);
}
