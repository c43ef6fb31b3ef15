/*
 * Receives each add, remove or change of a contents definition's row or field definitions; the
 * NeContentsDefinitionEvent carries only the contents definition as its source, not which row or
 * field definition changed.
 */
package de.telrivan.common.event;

import java.util.EventListener;

/**
 * Listener to the row and field definitions of a contents definition.
 */
public interface NeContentsDefinitionEventListener extends EventListener {

	public void rowDefinitionAdded(NeContentsDefinitionEvent event);

	public void rowDefinitionRemoved(NeContentsDefinitionEvent event);

	public void rowDefinitionChanged(NeContentsDefinitionEvent event);

	public void fieldDefinitionAdded(NeContentsDefinitionEvent event);

	public void fieldDefinitionRemoved(NeContentsDefinitionEvent event);

	public void fieldDefinitionChanged(NeContentsDefinitionEvent event);
}
