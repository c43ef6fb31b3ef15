/*
 * Filter that accepts an entity only when its entity set has exactly the configured name. The name
 * can be persisted as a DOM element, as Java constructor source, or as a bean property.
 * usesEntitySet and renameEntitySet let a set rename carry over into the filter.
 */
package de.telrivan.jgantt;

import de.telrivan.common.beanbase.NeFilterBase;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NeIPersistenceProperties;
import de.telrivan.common.persistence.NeISourceString;
import de.telrivan.common.persistence.NeIUsesEntitySet;
import de.telrivan.common.persistence.NePFiller;
import de.telrivan.common.persistence.NePObjectToElement;
import de.telrivan.common.persistence.NePProperties;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class JGEntitySetFilter extends NeFilterBase
    implements Serializable, NeIPersistence, NeISourceString, NeIUsesEntitySet,
    NeIPersistenceProperties
{

    static final long serialVersionUID = -4237898864120030731L;

    private String entitySetName;

    public JGEntitySetFilter()
    {
    }

    public JGEntitySetFilter(final String entitySetName)
    {
        this.entitySetName = entitySetName;
    }

    public String getEntitySetName()
    {
        return entitySetName;
    }

    /**
     * Fires a property change carrying the old and new names.
     */
    public void setEntitySetName(final String entitySetName)
    {
        String oldEntitySetName = this.entitySetName;
        this.entitySetName = entitySetName;
        // The fired property name is the bean property name, so listeners match "entitySetName".
        propertyChangeSupport.firePropertyChange("entitySetName",
                oldEntitySetName, entitySetName);
    }

    /**
     * A null configured name rejects every entity. An exception while reading the entity's set,
     * such as a NullPointerException for a null node, also rejects the entity.
     */
    public boolean apply(final NeIEntity node)
    {
        try
        {
            if (entitySetName == null)
                return false;
            if (!entitySetName.equals(node.getEntitySet().getName()))
                return false;
            
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    public String toString()
    {
        return "EntitySet = \"" + entitySetName + "\"";
    }

    public Element toDOMElement(final String elementName,
            final Document document)
    {
        // Uses "Filter" as the element name when none is given, and stores the simple class name
        // plus an EntitySet child.
        String name = elementName != null ? elementName : "Filter";
        Element element = document.createElement(name);
        element.setAttribute("Class", getClass().getSimpleName());
        element.appendChild(NePObjectToElement.stringEl("EntitySet", entitySetName,
                document));
        return element;
    }

    /**
     * Returns a new filter built from the stored EntitySet value; this object is not changed.
     */
    public NeIPersistence fromDOMElement(final Node node)
    {
        NePFiller filler = new NePFiller(node);
        return new JGEntitySetFilter((String)filler.getProperty("EntitySet"));
    }

    public String getConstructorCall()
    {
        return "new JGEntitySetFilter(\"" + entitySetName + "\")";
    }

    /**
     * Requires a non-null configured name, since equals is called on it.
     */
    public boolean usesEntitySet(String setName)
    {
        return (entitySetName.equals(setName));
    }

    public void renameEntitySet(String oldName, String newName)
    {
        // Renames only when the current name matches oldName, and unlike setEntitySetName it fires
        // no change event.
        if (usesEntitySet(oldName))
            this.entitySetName = newName;
    }

    public NePProperties getProperties()
    {
       // Property keys get the "JGEntitySetFilter." prefix.
       NePProperties props = new NePProperties(this,
                    "JGEntitySetFilter.");
       props.addDefaultProperty("EntitySetName");
       return props;
    }

}
