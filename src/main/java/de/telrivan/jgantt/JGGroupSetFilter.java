/*
 * Filter that accepts entities whose entity set name equals the chart's group node set name. That
 * name is read on every apply, so the filter follows changes on the chart. It persists only a
 * class marker, and its source form calls the chart's accessor rather than a constructor.
 */
package de.telrivan.jgantt;

import de.telrivan.common.beanbase.NeFilterBase;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NeISourceString;
import de.telrivan.common.persistence.NePElement;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class JGGroupSetFilter extends NeFilterBase
    implements Serializable, NeIPersistence, NeISourceString
{
    JGantt gantt;

    JGGroupSetFilter(final JGantt gantt)
    {
        this.gantt = gantt;
    }

    public boolean apply(final NeIEntity node)
    {
        // Without a chart or a group set name, every entity is rejected.
        if (gantt == null || gantt.getGroupNodeSetName() == null)
            return false;
        
        return gantt.getGroupNodeSetName().equals(node.getEntitySet().getName());
    }

    public String toString()
    {
        return "JGGroupSetFilter";
    }

    public Element toDOMElement(final String elementName,
            final Document document)
    {
        NePElement el = new NePElement("JGGroupSetFilter", elementName,
                document);
        el.setClass("JGGroupSetFilter");
        return el.getElement();
    }

    public NeIPersistence fromDOMElement(final Node node)
    {
        // Builds no object from the element.
        return null;
    }

    public String getConstructorCall()
    {
        return "myJGantt.getGroupSetFilter()";
    }
}
