/*
 * Tests how app data event support routes entity and entity set events to listeners registered
 * under an entity set name. The sets and entities are dynamic proxies that answer only getName,
 * getEntitySet, equals and hashCode, and any other method returns null. Recorder logs the events
 * it receives in order, so whole sequences can be compared.
 */
package de.telrivan.common.event;

import static org.junit.Assert.assertEquals;

import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIEntitySet;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class NeAppDataEventSupportTest {

	/** Records the events it gets, as "method:attribute". */
	static class Recorder extends NeAppDataAdapter {
		final List<String> calls = new ArrayList<String>();

		public void entityCreated(NeAppDataEvent event) {
			calls.add("created");
		}

		public void entityChanged(NeAppDataEvent event) {
			calls.add("changed:" + event.getAttributNameOfChange());
		}

		public void entitySetDeleted(NeAppDataEvent event) {
			calls.add("setDeleted");
		}
	}

	static NeIEntitySet entitySet(final String name) {
		return (NeIEntitySet) Proxy.newProxyInstance(NeIEntitySet.class.getClassLoader(),
				new Class[] {NeIEntitySet.class}, (proxy, method, args) -> {
					if (method.getName().equals("getName")) return name;
					if (method.getName().equals("equals")) return proxy == args[0];
					if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
					return null;
				});
	}

	static NeIEntity entity(final NeIEntitySet set) {
		return (NeIEntity) Proxy.newProxyInstance(NeIEntity.class.getClassLoader(),
				new Class[] {NeIEntity.class}, (proxy, method, args) -> {
					if (method.getName().equals("getEntitySet")) return set;
					if (method.getName().equals("equals")) return proxy == args[0];
					if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
					return null;
				});
	}

	@Test
	public void deliversEventsOfASetToItsListenersUntilRemoved() {
		NeAppDataEventSupport support = new NeAppDataEventSupport(this);
		Recorder nodeListener = new Recorder();
		Recorder linkListener = new Recorder();
		// Listeners register under a set name and events are routed by the name of the entity's
		// set, so the "Links" listener gets nothing.
		support.addAppDataEventListener(nodeListener, "Nodes");
		support.addAppDataEventListener(linkListener, "Links");
		NeIEntitySet nodes = entitySet("Nodes");

		support.fireEntityCreated(entity(nodes));
		support.fireEntityChanged(entity(nodes), "Start");
		support.fireEntitySetDeleted(nodes);
		// A delete event with no set reaches no listener and throws nothing.
		support.fireEntitySetDeleted(null);
		support.removeAppDataEventListener(nodeListener, "Nodes");
		// This event comes after removal and is not recorded, so nodeListener holds only the three
		// earlier calls.
		support.fireEntityCreated(entity(nodes));

		assertEquals(List.of("created", "changed:Start", "setDeleted"), nodeListener.calls);
		assertEquals(List.of(), linkListener.calls);
	}

	@Test
	public void onlyLastListenerEventsGoToTheListenerAddedLast() {
		NeAppDataEventSupport support = new NeAppDataEventSupport(this);
		Recorder first = new Recorder();
		Recorder last = new Recorder();
		support.addAppDataEventListener(first, "Nodes");
		support.addAppDataEventListener(last, "Nodes");
		NeIEntity node = entity(entitySet("Nodes"));

		// While the flag is on, only the listener added last for the set name receives the event;
		// once it is off, both receive the next event, which gives counts of 1 and 2.
		support.onlyLastListenerEvents(true);
		support.fireEntityCreated(node);
		support.onlyLastListenerEvents(false);
		support.fireEntityCreated(node);

		assertEquals(1, first.calls.size());
		assertEquals(2, last.calls.size());
	}
}
