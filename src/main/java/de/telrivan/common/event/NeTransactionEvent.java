package de.telrivan.common.event;

import de.telrivan.common.intface.NeITransaction;

import java.util.EventObject;

/**
 * Event of a transaction handler: a transaction starts or ends.
 */
public class NeTransactionEvent extends EventObject {

	private final NeITransaction transaction;

	/**
	 * @param source the transaction handler
	 * @param transaction the transaction
	 */
	public NeTransactionEvent(Object source, NeITransaction transaction) {
		super(source);
		this.transaction = transaction;
	}

	/**
	 * The event does not say whether the transaction starts or ends; the listener method does.
	 */
	public NeITransaction getTransaction() {
		return transaction;
	}
}
