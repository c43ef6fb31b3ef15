package de.telrivan.common.intface;

import de.telrivan.common.contentsdefinition.NeFieldStyle;

import java.beans.PropertyChangeListener;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Definition of a table field: the attribute it shows and how it is
 * rendered and edited.
 */
public interface NeIFieldDefinition {

    /**
     * True if the field may be edited.
     */
    public boolean isEditable();

    /**
     * The renderer for the field of an entity; the row style is used when
     * the field has no style of its own.
     */
    public TableCellRenderer getRenderer(NeIEntity entity, NeFieldStyle rowFieldStyle);

    /**
     * The editor for the field of an entity.
     */
    public TableCellEditor getEditor(NeIEntity entity);

    /**
     * Adds a listener to changes of the definition.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener);

    /**
     * Removes a listener.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener);
}
