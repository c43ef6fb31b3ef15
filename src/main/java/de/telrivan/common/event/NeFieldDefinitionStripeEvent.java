package de.telrivan.common.event;

import de.telrivan.common.intface.NeIFieldDefinition;

import java.beans.PropertyChangeEvent;

/**
 * Event of a field definition stripe: a field definition was added, removed or changed, or a
 * property of the stripe itself changed (then the field definition is null).
 */
public class NeFieldDefinitionStripeEvent extends PropertyChangeEvent {

	/**
	 * The field definition concerned, null for a property of the stripe.
	 */
	private final NeIFieldDefinition fieldDefinition;

	/**
	 * @param source the stripe
	 * @param fieldDefinition the field definition concerned, null for a property of the stripe
	 * @param propertyName the name of the changed property, "" for added and removed
	 * @param oldValue the old value of the property
	 * @param newValue the new value of the property
	 */
	public NeFieldDefinitionStripeEvent(Object source, NeIFieldDefinition fieldDefinition, String propertyName,
			Object oldValue, Object newValue) {
		// PropertyChangeEvent keeps the property name and the old and new values. For added and
		// removed events the name is "".
		super(source, propertyName, oldValue, newValue);
		// Null marks a change to a property of the stripe itself.
		this.fieldDefinition = fieldDefinition;
	}

	/**
	 * @return the field definition concerned, null for a property of the stripe
	 */
	public NeIFieldDefinition getFieldDefinition() {
		return fieldDefinition;
	}
}
