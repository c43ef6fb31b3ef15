/*
 * Writes an entity set's attribute definitions as one element with an Attribute child per
 * attribute. Each child is built through NePEntityAttribute from the set's name, display-name and
 * class lookups. fromDOMElement returns null.
 */
package de.telrivan.bean.appdata;

import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NePElement;
import de.telrivan.common.persistence.NePObjectToElement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class NePEntityAttributes implements NeIPersistence {
    NeEntitySet entitySet;

    NePEntityAttributes(NeEntitySet entitySet) {
        this.entitySet = entitySet;
    }

    @Override
    public Element toDOMElement(String elementName, Document document) {
        NePElement element = new NePElement("EntityAttributes", elementName, document);
        String flag = NeAppData.getGuard();
        element.setClass("Iterator");
        int attributeCount = this.entitySet.getEntityAttributeCount();
        int i = 0;
        // Attributes are visited by index, and the display name and class are looked up by the
        // name found at that index. With a null guard only index 0 is written.
        while (i < attributeCount) {
            String attributeName = this.entitySet.getEntityAttributeAtIndex(i);
            String attributeDisplayName = this.entitySet.getEntityAttributeDisplayName(attributeName);
            Class attributeClass = (Class) this.entitySet.getEntityAttributeClass(attributeName);
            // The loop index i is handed to each NePEntityAttribute along with the name, display
            // name and class.
            element.getElement().appendChild(NePObjectToElement.toElement("Attribute", new NePEntityAttribute(i, attributeName, attributeDisplayName, attributeClass), document));
            i++;
            if (flag == null)
                break;
        }

        return element.getElement();
    }

    @Override
    public NeIPersistence fromDOMElement(Node node) {
        return null;
    }
}
