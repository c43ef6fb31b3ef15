package de.telrivan.common.event;

import java.util.EventListener;

/**
 * Listener to the field definitions and properties of a field definition stripe.
 */
public interface NeFieldDefinitionStripeEventListener extends EventListener {

	public void fieldDefinitionAdded(NeFieldDefinitionStripeEvent event);

	public void fieldDefinitionRemoved(NeFieldDefinitionStripeEvent event);

	public void fieldDefinitionChanged(NeFieldDefinitionStripeEvent event);

	/**
	 * Called for properties of the stripe itself; getFieldDefinition then returns null.
	 */
	public void fieldDefinitionStripePropertyChanged(NeFieldDefinitionStripeEvent event);
}
