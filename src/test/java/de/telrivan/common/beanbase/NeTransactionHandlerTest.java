/*
 * Tests the order in which a transaction handler notifies listeners around a transaction's commit.
 * Each listener and each commit writes a line to the shared log, and each test compares the whole
 * log, so the relative order of start, commit and end across listeners is what gets checked. A
 * transaction prints as "NeTransaction" followed by its name.
 */
package de.telrivan.common.beanbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import de.telrivan.common.event.NeTransactionEvent;
import de.telrivan.common.event.NeTransactionListener;
import de.telrivan.common.exception.NeIllegalStateException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class NeTransactionHandlerTest {

	/**
	 * JUnit creates a fresh instance for each test method, so each test starts with a new handler
	 * and an empty log.
	 */
	private final NeTransactionHandler handler = new NeTransactionHandler();
	private final List log = new ArrayList();

	private NeTransactionListener listener(final String name) {
		return new NeTransactionListener() {
			public void transactionStart(NeTransactionEvent event) {
				log.add(name + " start " + event.getTransaction());
			}

			public void transactionEnd(NeTransactionEvent event) {
				log.add(name + " end " + event.getTransaction());
			}
		};
	}

	/**
	 * commit reports its outcome as a boolean; when it returns false, the handler throws
	 * NeIllegalStateException.
	 */
	private NeTransaction transaction(String name, final boolean result) {
		return new NeTransaction(name) {
			public boolean commit() {
				log.add("commit " + this);
				return result;
			}
		};
	}

	@Test
	public void everyListenerHearsTheStartBeforeAndTheEndAfterTheCommit() {
		handler.addTransactionListener(listener("a"));
		handler.addTransactionListener(listener("b"));

		handler.commitTransaction(transaction("load", true));

		assertEquals(Arrays.asList("a start NeTransaction load", "b start NeTransaction load",
				"commit NeTransaction load", "a end NeTransaction load", "b end NeTransaction load"), log);
	}

	@Test
	public void aFailingCommitStillEndsTheTransaction() {
		handler.addTransactionListener(listener("a"));
		try {
			// Even when commit returns false, listener a still hears the end of "t" before the
			// exception reaches the caller.
			handler.commitTransaction(transaction("t", false));
			fail("a failed commit must be reported");
		} catch (NeIllegalStateException expected) {
		}
		try {
			// This commit throws before it can log, so no commit line appears, yet listener a
			// still hears both start and end of "u".
			handler.commitTransaction(new NeTransaction("u") {
				public boolean commit() {
					throw new IllegalArgumentException();
				}
			});
			fail("the exception of the commit must come through");
		} catch (IllegalArgumentException expected) {
		}

		assertEquals(Arrays.asList("a start NeTransaction t", "commit NeTransaction t", "a end NeTransaction t",
				"a start NeTransaction u", "a end NeTransaction u"), log);
	}

	@Test
	public void transactionsNestAndListenersJoinWithTheNextOne() {
		handler.addTransactionListener(listener("a"));
		handler.commitTransaction(new NeTransaction("outer") {
			public boolean commit() {
				// A listener added during the outer commit hears only the inner transaction, so
				// the end of the outer transaction reaches listener a alone.
				handler.addTransactionListener(listener("late"));
				handler.commitTransaction(transaction("inner", true));
				return true;
			}
		});

		assertEquals(Arrays.asList("a start NeTransaction outer", "a start NeTransaction inner",
				"late start NeTransaction inner", "commit NeTransaction inner", "a end NeTransaction inner",
				"late end NeTransaction inner", "a end NeTransaction outer"), log);
	}
}
