package de.telrivan.common.persistence;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The list of properties an object exposes, by name and in the order they were
 * added. It writes them to and reads them from XML, copies them from another
 * object and supplies them to the property dialog and the source generator.
 */
public class NePProperties {

    /**
     * The object owning the properties; null for a plain container of
     * properties of other objects.
     */
    Object owner;

    /**
     * Path of the owner as seen from JGantt, e.g. "GanttGraph.".
     */
    String prefix;

    /**
     * The properties by name, in the order they were added.
     */
    LinkedHashMap<String, NePProperty> properties = new LinkedHashMap<String, NePProperty>();

    /**
     * If this is set, setPropertiesFrom takes deep copies of the values.
     */
    boolean deepCopy = false;

    /**
     * Creates an empty container for properties of other objects.
     */
    public NePProperties() {
        this(null, "");
    }

    /**
     * Creates the property list of the owner.
     *
     * @param owner  the object owning the properties
     * @param prefix the path of the owner as seen from JGantt, e.g. "GanttGraph."
     */
    public NePProperties(Object owner, String prefix) {
        this.owner = owner;
        this.prefix = prefix;
    }

    /**
     * Creates a copy holding the same property objects.
     */
    public NePProperties(NePProperties source) {
        this(source.owner, source.prefix);
        // The copy is shallow: both lists hold the same NePProperty objects, so changing a
        // property through one list shows in the other.
        properties.putAll(source.properties);
        deepCopy = source.deepCopy;
    }

    /**
     * Adds a property of the owner; the caller completes it with build().
     *
     * @param name the name of the property, e.g. "LineColor" for getLineColor
     * @return the new property
     */
    public NePProperty addProperty(String name) {
        String path = prefix;
        // The dot is added only when it is missing, so the prefixes "GanttGraph" and "GanttGraph."
        // both give "GanttGraph.LineColor". An empty prefix gives just the name.
        if (path.length() > 0 && !path.endsWith("."))
            path += ".";
        NePProperty property = new NePProperty(owner, name, path + name);
        // A name that is already present is replaced, but it keeps its original place in the
        // insertion order.
        properties.put(name, property);
        return property;
    }

    /**
     * Adds a property of another object, e.g. to show it in a dialog.
     */
    public void addProperty(NePProperty property) {
        properties.put(property.getName(), property);
    }

    /**
     * Adds a property with the default get- and set-method.
     */
    public void addDefaultProperty(String name) {
        addProperty(name).build();
    }

    public NePProperty getProperty(String name) {
        return properties.get(name);
    }

    /**
     * Returns the simple class name of the owner, or null if there is none.
     */
    public String getOwnerClassName() {
        if (owner == null)
            return null;
        return owner.getClass().getSimpleName();
    }

    /**
     * Sets whether setPropertiesFrom takes deep copies of the values.
     */
    public void setIsDeepCopy(boolean deepCopy) {
        this.deepCopy = deepCopy;
    }

    /**
     * The properties may be listed sorted, unless one of them has to be set
     * after another one: then the order in which they were added counts.
     */
    public boolean mayBeSorted() {
        for (NePProperty property : properties.values()) {
            // A single ordering dependency anywhere forces the insertion order for the whole list.
            if (property.canOnlyBeSetAfterProperty != null)
                return false;
        }
        return true;
    }

    /**
     * Returns the names of the properties shown in the dialog, sorted if they
     * may be.
     */
    public ArrayList<String> getPropertiesForDialog() {
        return getPropertiesForDialog(mayBeSorted());
    }

    /**
     * Returns the names of the properties shown in the dialog; deprecated ones
     * are left out.
     *
     * @param sorted true for alphabetical order, false for the order they were added in
     */
    public ArrayList<String> getPropertiesForDialog(boolean sorted) {
        ArrayList<String> names = new ArrayList<String>();
        for (NePProperty property : properties.values()) {
            if (!property.isDeprecated())
                names.add(property.getName());
        }
        if (sorted)
            Collections.sort(names);
        return names;
    }

    /**
     * Writes the properties saved to XML as children of a new element, which
     * gets the owner's class name as its "Class" attribute.
     */
    public Element toDOMElement(String tagName, Document doc) {
        NePElement element = new NePElement(getOwnerClassName(), tagName, doc);
        element.setClass(getOwnerClassName());
        for (NePProperty property : properties.values()) {
            if (property.savedToXML)
                element.addProperty(property);
        }
        return element.getElement();
    }

    /**
     * Sets the properties of the owner from an element written by toDOMElement.
     * A property that is missing in the element, or whose value cannot be
     * read, keeps its value.
     *
     * @return the owner
     */
    public Object fromDOMElement(Node node) {
        NePFiller filler = new NePFiller(node);
        // A property that depends on another one is set after it, whatever the insertion order.
        for (NePProperty property : getPropertiesInSettingOrder()) {
            Object value = filler.getProperty(property.getName());
            // Null means the element has no value or it could not be read, so the property keeps
            // its current value.
            if (value != null)
                setValue(property, value, false);
        }
        // This runs once, after every property is set, so the owner sees the complete set of
        // values.
        if (owner instanceof NeIPersistencePropertiesExtended)
            ((NeIPersistencePropertiesExtended) owner).finalActionsOfPropertySetting(filler);
        return owner;
    }

    /**
     * Sets the properties of the owner to the values of the same properties of
     * the given object.
     */
    public void setPropertiesFrom(NeIPersistenceProperties source) {
        NePProperties sourceProperties = source.getProperties();
        for (NePProperty property : getPropertiesInSettingOrder()) {
            NePProperty sourceProperty = sourceProperties.getProperty(property.getName());
            if (sourceProperty != null)
                setValue(property, sourceProperty.getValue(), deepCopy);
        }
    }

    /**
     * Sets one property; a property set by setPropertiesFrom takes the values
     * into its current object instead of replacing it.
     */
    private void setValue(NePProperty property, Object value, boolean deepCopy) {
        // The values are copied into the existing nested object instead of replacing it, so other
        // references to that object still see the new values.
        if (property.setBySetPropertiesFrom && property.getValue() instanceof NeIPersistencePropertiesExtended
                && value instanceof NeIPersistenceProperties) {
            ((NeIPersistencePropertiesExtended) property.getValue()).setPropertiesFrom((NeIPersistenceProperties) value);
        } else {
            property.setValue(value, deepCopy);
        }
    }

    /**
     * Returns the properties that are set automatically, each one that can
     * only be set after another one right after that one.
     */
    private ArrayList<NePProperty> getPropertiesInSettingOrder() {
        // Each dependent is registered with the property it waits for. The contains check stops
        // repeated calls from adding it twice.
        for (NePProperty property : properties.values()) {
            NePProperty first = property.canOnlyBeSetAfterProperty == null ? null
                    : properties.get(property.canOnlyBeSetAfterProperty);
            if (first != null && !first.propertiesSetAfterMe.contains(property.getName()))
                first.addPropertyWhichCanBeOnlyBeSetAfterMe(property.getName());
        }
        ArrayList<NePProperty> order = new ArrayList<NePProperty>();
        for (NePProperty property : properties.values()) {
            // Roots of the order are properties without a prerequisite, or whose prerequisite is
            // not in this list. Dependents are reached only through their root.
            if (property.canOnlyBeSetAfterProperty == null || properties.get(property.canOnlyBeSetAfterProperty) == null)
                addInSettingOrder(property, order);
        }
        return order;
    }

    private void addInSettingOrder(NePProperty property, ArrayList<NePProperty> order) {
        // A property that is not set automatically is left out, but its dependents are still
        // visited.
        if (property.setAutomatically)
            order.add(property);
        if (property.hasPropertiesSetAfterMe) {
            // Depth first: if B waits for A and C waits for B, the order is A, B, C.
            for (String name : property.propertiesSetAfterMe)
                addInSettingOrder(properties.get(name), order);
        }
    }
}
