/*
 * Builds fake entities, entity sets and one application data object as dynamic proxies over plain
 * maps, so tests can use the entity interfaces without a real store. Sets are created by name on
 * first use and kept in a map that the app data proxy shares. Through that map, getEntitySet on
 * the app data finds every set created so far. Each entity keeps its own attribute map. A call
 * that no handler knows throws.
 */
package de.telrivan.bean.layouter;

import de.telrivan.common.intface.NeIAppData;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIEntitySet;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * Entities for tests: attribute maps in named entity sets of one application data object.
 */
public class NeTestEntities {

	private final Map<String, NeIEntitySet> sets = new HashMap<String, NeIEntitySet>();

	private final NeIAppData appData = proxy(NeIAppData.class, (p, m, a) -> {
		if (m.getName().equals("getEntitySet"))
			return sets.get(a[0]);
		return standard(p, m.getName(), a, "appData");
	});

	/**
	 * Creates an entity of the named set with attribute name/value pairs.
	 */
	public NeIEntity create(String setName, Object... nameValuePairs) {
		// One set proxy is made per name and reused on later calls. It answers its name and the
		// shared app data.
		NeIEntitySet set = sets.computeIfAbsent(setName, name -> proxy(NeIEntitySet.class, (p, m, a) -> {
			if (m.getName().equals("getName"))
				return name;
			if (m.getName().equals("getAppData"))
				return appData;
			return standard(p, m.getName(), a, name);
		}));
		Map<String, Object> values = new HashMap<String, Object>();
		// Arguments are read two at a time as name and value. An odd count makes the last name's
		// value index run past the array.
		for (int i = 0; i < nameValuePairs.length; i += 2) {
			values.put((String) nameValuePairs[i], nameValuePairs[i + 1]);
		}
		// getValueAsString gives null for an absent attribute, otherwise the value's toString.
		// setValue replaces the stored value or adds a new one.
		return proxy(NeIEntity.class, (p, m, a) -> {
			switch (m.getName()) {
				case "getEntitySet":
					return set;
				case "getValue":
					return values.get(a[0]);
				case "getValueAsString":
					return values.get(a[0]) == null ? null : values.get(a[0]).toString();
				case "setValue":
					values.put((String) a[0], a[1]);
					return null;
				default:
					return standard(p, m.getName(), a, values.toString());
			}
		});
	}

	/**
	 * Equality and hash codes go by identity, so two entities with equal values stay distinct, for
	 * example as map keys. Any other method throws UnsupportedOperationException carrying its
	 * name.
	 */
	private static Object standard(Object proxy, String method, Object[] args, String text) {
		switch (method) {
			case "equals":
				return proxy == args[0];
			case "hashCode":
				return System.identityHashCode(proxy);
			case "toString":
				return text;
			default:
				throw new UnsupportedOperationException(method);
		}
	}

	private static <T> T proxy(Class<T> type, InvocationHandler handler) {
		// The proxy is defined in the interface's own class loader and implements only that
		// interface.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, handler));
	}
}
