/*
 * Tests the veto and delivery rules of object change support. fireOnObjectModify returns whether
 * the change may go ahead, and firePrepareModifyInteraction returns a positive value when no
 * listener objects. A listener that throws NeVetoException stops delivery to the listeners behind
 * it. Recorder keeps each event it gets and stores the values of selection events.
 */
package de.telrivan.common.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

public class NeObjectChangeSupportTest {

	/** Vetoes every change it is asked about. */
	static class Vetoer extends NeObjectChangeAdapter {
		public void onObjectModify(NeObjectChangeEvent event) throws NeVetoException {
			throw new NeVetoException();
		}

		public void prepareModifyInteraction(NeObjectChangeEvent event) throws NeVetoException {
			throw new NeVetoException();
		}
	}

	/** Records the events it gets. */
	static class Recorder extends NeObjectChangeAdapter {
		final List<Object> calls = new ArrayList<Object>();

		public void onObjectModify(NeObjectChangeEvent event) {
			calls.add("onObjectModify");
		}

		public void objectModified(NeObjectChangeEvent event) {
			calls.add("objectModified");
		}

		public void objectSelectionModified(NeObjectChangeEvent event) {
			calls.add(event.getValues());
		}
	}

	@Test
	public void vetoStopsTheChangeAndTheListenersAfterTheVetoer() {
		NeObjectChangeSupport support = new NeObjectChangeSupport(this);
		NeMutableObjectChangeInfo info = new NeMutableObjectChangeInfo("", false, false);
		NeObjectChangeEvent event = new NeObjectChangeEvent(this, null, new HashMap());

		// With no listeners nothing vetoes, so both fire methods report that the change may go
		// ahead.
		assertTrue(support.fireOnObjectModify(event));
		assertTrue(support.firePrepareModifyInteraction(null, info) > 0);

		Recorder recorder = new Recorder();
		support.addListener(new Vetoer());
		// The vetoer is added before the recorder, so once the veto stops delivery the recorder is
		// never reached.
		support.addListener(recorder);

		assertFalse(support.fireOnObjectModify(event));
		assertTrue(support.firePrepareModifyInteraction(null, info) <= 0);
		assertEquals(List.of(), recorder.calls);
	}

	@Test
	public void deliversEventsUntilTheListenerIsRemoved() {
		NeObjectChangeSupport support = new NeObjectChangeSupport(this);
		Recorder recorder = new Recorder();
		support.addListener(recorder);

		support.fireObjectModified(new NeObjectChangeEvent(this, null, new HashMap()));
		// The selection event carries the given boolean as its values, which the recorder stores
		// as Boolean.TRUE.
		support.fireObjectSelectionModified(null, true);
		support.removeListener(recorder);
		// This event comes after removal, so the recorder does not record it.
		support.fireObjectModified(new NeObjectChangeEvent(this, null, new HashMap()));

		assertEquals(List.of("objectModified", Boolean.TRUE), recorder.calls);
	}
}
