package de.telrivan.common.event;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the listeners of a field definition stripe and delivers the stripe's events to them.
 */
public class NeFieldDefinitionStripeEventSupport {

	/**
	 * Kept in order of registration; a listener added twice gets each event twice.
	 */
	private final List<NeFieldDefinitionStripeEventListener> listeners = new ArrayList<NeFieldDefinitionStripeEventListener>();

	/**
	 * @param source the stripe; its events name it as their source
	 */
	public NeFieldDefinitionStripeEventSupport(Object source) {
	}

	public synchronized void addFieldDefinitionStripeEventListener(NeFieldDefinitionStripeEventListener listener) {
		listeners.add(listener);
	}

	public synchronized void removeFieldDefinitionStripeEventListener(NeFieldDefinitionStripeEventListener listener) {
		listeners.remove(listener);
	}

	/**
	 * The caller builds the event, so its source and field definition are delivered exactly as
	 * given.
	 */
	public void fireFieldDefinitionAdded(NeFieldDefinitionStripeEvent event) {
		// Listeners run without the lock held, in order of registration.
		NeFieldDefinitionStripeEventListener[] copy = getListeners();
		for (int i = 0; i < copy.length; i++) {
			copy[i].fieldDefinitionAdded(event);
		}
	}

	public void fireFieldDefinitionRemoved(NeFieldDefinitionStripeEvent event) {
		NeFieldDefinitionStripeEventListener[] copy = getListeners();
		for (int i = 0; i < copy.length; i++) {
			copy[i].fieldDefinitionRemoved(event);
		}
	}

	public void fireFieldDefinitionChanged(NeFieldDefinitionStripeEvent event) {
		NeFieldDefinitionStripeEventListener[] copy = getListeners();
		for (int i = 0; i < copy.length; i++) {
			copy[i].fieldDefinitionChanged(event);
		}
	}

	public void fireFieldDefinitionStripePropertyChanged(NeFieldDefinitionStripeEvent event) {
		NeFieldDefinitionStripeEventListener[] copy = getListeners();
		for (int i = 0; i < copy.length; i++) {
			copy[i].fieldDefinitionStripePropertyChanged(event);
		}
	}

	/**
	 * A copy of the listeners, so that a listener may add or remove listeners while an event is
	 * delivered.
	 */
	private synchronized NeFieldDefinitionStripeEventListener[] getListeners() {
		return listeners.toArray(new NeFieldDefinitionStripeEventListener[listeners.size()]);
	}
}
