package de.telrivan.common.contentsdefinition;

import de.telrivan.common.event.NeContentsDefinitionEvent;
import de.telrivan.common.event.NeContentsDefinitionEventListener;
import de.telrivan.common.event.NeFieldDefinitionStripeEvent;
import de.telrivan.common.event.NeFieldDefinitionStripeEventListener;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NeIPersistenceProperties;
import de.telrivan.common.persistence.NePDeeplyCopier;
import de.telrivan.common.persistence.NePElement;
import de.telrivan.common.persistence.NePFiller;
import de.telrivan.common.persistence.NePProperties;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The contents of a table: its row definitions, in the order they were added. The first one is
 * the default row definition, which has no filter and serves every entity that no other row
 * definition takes. Changes of the row definitions and of their field definitions are passed on
 * to the contents definition listeners.
 *
 * @see NeRowDefinition
 * @see NeFieldDefinition
 */
public class NeContentsDefinition implements NeFieldDefinitionStripeEventListener, Serializable,
                                             NeIPersistence, NeIPersistenceProperties {
    /**
     * Fixed, so serialized forms stay readable as long as the fields stay compatible.
     */
    static final long serialVersionUID = -4237898864120030731L;

    /** The row definitions, the default one first. */
    private ArrayList rowDefinitions = new ArrayList();

    /**
     * Also held in rowDefinitions; getRowDefinition(NeIEntity) starts its search from it.
     */
    private NeRowDefinition defaultRowDefinition = null;

    /** Whether date cells are edited with the arrow button of the date picker. */
    private boolean datePickerEnabled = true;

    /**
     * Transient, so readObject creates it anew after deserialization.
     */
    private transient ArrayList listeners = new ArrayList();

    /** Creates a contents definition that holds only an empty default row definition. */
    public NeContentsDefinition () {
        defaultRowDefinition = new NeRowDefinition();
        // Added through addRowDefinition, so the default gets this as its contents definition and
        // as stripe listener like any other; no listeners exist yet.
        addRowDefinition (defaultRowDefinition);
    }

    /** This Constructor performs a deeply copy of the passed contents definition. */
    public NeContentsDefinition (NeContentsDefinition contentsDefinition, NePDeeplyCopier copier) {
        // Copied in the order of the source, each deeply through the copier; listeners are not
        // copied.
        for (Iterator i=contentsDefinition.iterateRowDefinitions(); i.hasNext(); ) {
            NeRowDefinition rowDefinition = (NeRowDefinition)i.next();
            NeRowDefinition copy = new NeRowDefinition (rowDefinition, copier);
            // An identity check: the copy of the source's default becomes the default here.
            if (rowDefinition == contentsDefinition.getDefaultRowDefinition())
                defaultRowDefinition = copy;
            addRowDefinition (copy);
        }
        datePickerEnabled = contentsDefinition.isDatePickerEnabled();
    }

    public NeRowDefinition getDefaultRowDefinition () {
        return defaultRowDefinition;
    }

    /**
     * Returns the row definition for an entity: of the row definitions without a filter or whose
     * filter accepts the entity, the first greatest by priority (a filtered one wins over an
     * unfiltered one of the same priority). A null entity gets an unfiltered row definition.
     */
    public NeRowDefinition getRowDefinition (NeIEntity entity) {
        // Starts from the default, so the default is returned when nothing else applies or ranks
        // higher.
        NeRowDefinition ret = defaultRowDefinition;
        for (Iterator i=rowDefinitions.iterator(); i.hasNext(); ) {
            NeRowDefinition rowDefinition = (NeRowDefinition)i.next();
            // A filtered row definition counts only for an entity its filter accepts; a null
            // entity skips every filtered one.
            if (rowDefinition.getFilter() != null && (entity == null || !rowDefinition.getFilter().apply (entity)))
                continue;
            // Strictly greater: of row definitions that compare equal, the one found first stays,
            // and the default comes before all others.
            if (ret == null || rowDefinition.compareTo (ret) > 0)
                ret = rowDefinition;
        }
        return ret;
    }

    /** Returns the row definition at an index; index 0 is the default row definition. */
    public NeRowDefinition getRowDefinition (int index) {
        // An index out of range throws IndexOutOfBoundsException.
        return (NeRowDefinition)rowDefinitions.get (index);
    }

    public int getRowDefinitionCount () {
        return rowDefinitions.size();
    }

    /** Returns the index of a row definition, -1 if it is not part of this contents definition. */
    public int getIndexForRowDefinition (NeRowDefinition rowDefinition) {
        return rowDefinitions.indexOf (rowDefinition);
    }

    public Iterator iterateRowDefinitions () {
        // An iterator over the live list; adding or removing a row definition during iteration
        // throws ConcurrentModificationException on the next step.
        return rowDefinitions.iterator();
    }

    /** Appends a row definition and tells the listeners. */
    public void addRowDefinition (NeRowDefinition rowDefinition) {
        // Appended at the end, so only the first row definition added sits at index 0.
        rowDefinitions.add (rowDefinition);
        rowDefinition.setContentsDefinition (this);
        // Registered, so changes of its field definitions come back here and are passed on to the
        // listeners.
        rowDefinition.addStripeListener (this);
        NeContentsDefinitionEvent event = new NeContentsDefinitionEvent (this);
        for (Iterator i=copyOfListeners().iterator(); i.hasNext(); )
            ((NeContentsDefinitionEventListener)i.next()).rowDefinitionAdded (event);
    }

    /** Removes a row definition and tells the listeners; one not held (or null) is ignored. */
    public void removeRowDefinition (NeRowDefinition rowDefinition) {
        // ArrayList.remove compares with equals and removes only the first match.
        if (!rowDefinitions.remove (rowDefinition))
            return;
        // Unhooked before the listeners are told, so this row definition no longer passes events
        // on.
        rowDefinition.removeStripeListener (this);
        rowDefinition.setContentsDefinition (null);
        NeContentsDefinitionEvent event = new NeContentsDefinitionEvent (this);
        for (Iterator i=copyOfListeners().iterator(); i.hasNext(); )
            ((NeContentsDefinitionEventListener)i.next()).rowDefinitionRemoved (event);
    }

    public boolean isDatePickerEnabled () {
        return datePickerEnabled;
    }

    public void setDatePickerEnabled (boolean datePickerEnabled) {
        this.datePickerEnabled = datePickerEnabled;
    }

    public void addContentsDefinitionEventListener (NeContentsDefinitionEventListener listener) {
        // No duplicate check: a listener added twice is told twice, and each remove takes away one
        // entry.
        listeners.add (listener);
    }

    public void removeContentsDefinitionEventListener (NeContentsDefinitionEventListener listener) {
        listeners.remove (listener);
    }

    /** A copy, so that a listener may add or remove listeners while an event is delivered. */
    private ArrayList copyOfListeners () {
        return new ArrayList (listeners);
    }

    // --- the events of the row definitions, passed on to the listeners

    public void fieldDefinitionAdded (NeFieldDefinitionStripeEvent e) {
        NeContentsDefinitionEvent event = new NeContentsDefinitionEvent (this);
        for (Iterator i=copyOfListeners().iterator(); i.hasNext(); )
            ((NeContentsDefinitionEventListener)i.next()).fieldDefinitionAdded (event);
    }

    public void fieldDefinitionRemoved (NeFieldDefinitionStripeEvent e) {
        NeContentsDefinitionEvent event = new NeContentsDefinitionEvent (this);
        for (Iterator i=copyOfListeners().iterator(); i.hasNext(); )
            ((NeContentsDefinitionEventListener)i.next()).fieldDefinitionRemoved (event);
    }

    public void fieldDefinitionChanged (NeFieldDefinitionStripeEvent e) {
        NeContentsDefinitionEvent event = new NeContentsDefinitionEvent (this);
        for (Iterator i=copyOfListeners().iterator(); i.hasNext(); )
            ((NeContentsDefinitionEventListener)i.next()).fieldDefinitionChanged (event);
    }

    /** A property of a row definition itself (priority, field style, range) changed. */
    public void fieldDefinitionStripePropertyChanged (NeFieldDefinitionStripeEvent e) {
        NeContentsDefinitionEvent event = new NeContentsDefinitionEvent (this);
        for (Iterator i=copyOfListeners().iterator(); i.hasNext(); )
            ((NeContentsDefinitionEventListener)i.next()).rowDefinitionChanged (event);
    }

    private void readObject (ObjectInputStream ois) throws IOException, ClassNotFoundException {
        // Restores the row definitions and the default. Java serialization keeps shared
        // references, so the default is the same object as the one in the list.
        ois.defaultReadObject();
        // The row definitions come back without their stripe listeners, so this one registers again.
        listeners = new ArrayList();
        for (Iterator i=rowDefinitions.iterator(); i.hasNext(); )
            ((NeRowDefinition)i.next()).addStripeListener (this);
    }

    // --- persistence

    public Element toDOMElement (String name, Document document) {
        NePElement ret = new NePElement ("NeContentsDefinition", name, document);
        ret.setClass ("NeContentsDefinition");
        // Stored in list order, so the first stored is the default, as fromDOMElement expects.
        ret.addProperty ("RowDefinitions", iterateRowDefinitions());
        ret.addProperty ("DatePickerEnabled", isDatePickerEnabled());
        return ret.getElement();
    }

    /** The first row definition read becomes the default row definition. */
    public NeIPersistence fromDOMElement (Node node) {
        NePFiller f = new NePFiller (node);
        Iterator rows = (Iterator)f.getProperty ("RowDefinitions");
        // The current default is removed before the stored rows are added, and the listeners are
        // told of the removal.
        removeRowDefinition (defaultRowDefinition);
        // At least one stored row definition is required; an empty list throws
        // NoSuchElementException here.
        defaultRowDefinition = (NeRowDefinition)rows.next();
        addRowDefinition (defaultRowDefinition);
        while (rows.hasNext())
            addRowDefinition ((NeRowDefinition)rows.next());
        setDatePickerEnabled (((Boolean)f.getProperty ("DatePickerEnabled")).booleanValue());
        return this;
    }

    public NePProperties getProperties () {
        NePProperties p = new NePProperties (this, "");
        p.addProperty ("DatePickerEnabled").addGetPreFix ("is").build();
        // No setter: the default and the list change only through the add and remove methods.
        p.addProperty ("DefaultRowDefinition").addHasProperties().addNoSetMethod().build();
        p.addProperty ("RowDefinitions").addGetPreFix ("iterate").addHasProperties().addNoSetMethod().build();
        return p;
    }

    /** The row definitions as properties named "RowDefinition" plus their index. */
    public NePProperties getRowDefinitionsAsProperties () {
        NePProperties ret = new NePProperties (this, "");
        // One property for each row definition held at the time of the call; row definitions added
        // later are not included.
        for (int index=0; index < rowDefinitions.size(); index++) {
            // The names follow the index, e.g. "RowDefinition0" for the default and
            // "RowDefinition2" for the third.
            ret.addProperty ("RowDefinition"+index).addHasProperties().addIsRowDefinition().build();
        }
        return ret;
    }

} // NeContentsDefinition
