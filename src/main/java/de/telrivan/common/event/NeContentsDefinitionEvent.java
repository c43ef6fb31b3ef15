package de.telrivan.common.event;

import java.util.EventObject;

/**
 * Event of a contents definition: one of its row definitions or field definitions was added,
 * removed or changed.
 */
public class NeContentsDefinitionEvent extends EventObject {

	/**
	 * @param source the contents definition
	 */
	public NeContentsDefinitionEvent(Object source) {
		// Carries only the source, so listeners learn what changed from which method is called.
		super(source);
	}
}
