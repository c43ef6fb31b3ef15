/*
 * Writes an entity set's entities to a DOM element and describes them as properties named by
 * system ID, under the prefix AppData. plus the set name plus a dot. fromDOMElement returns null.
 */
package de.telrivan.bean.appdata;

import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NePElement;
import de.telrivan.common.persistence.NePProperties;
import de.telrivan.common.persistence.NePTools;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class NePEntities implements NeIPersistence {
    NeEntitySet entitySet;

    NePEntities(NeEntitySet entitySet) {
        this.entitySet = entitySet;
    }

    @Override
    public Element toDOMElement(String elementName, Document document) {
        NePElement element = new NePElement("Entities", "Entities", document);
        String flag = NeAppData.getGuard();
        element.setClass("Iterator");
        int entityCount = entitySet.getEntityCount();
        int i = 0;
        // Each entity writes itself as an Entity child, in index order. When NeAppData.getGuard()
        // returns null, the loop stops after the first entity.
        while (i < entityCount) {
            element.getElement().appendChild(((NeEntity) this.entitySet.getEntityAtIndex(i)).toDOMElement("Entity", document));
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

    public NePProperties getProperties() {
        NePProperties properties = new NePProperties(this, "AppData." + this.entitySet.getName() + ".");
        String flag = NeAppData.getGuard();
        int i = this.entitySet.getEntityCount();
        for (int j = 0; j < i; j++) {
            // Each property is named by the entity's system ID as a string, has no set method and
            // is marked as an entity.
            properties.addProperty(NePTools.intToString(((NeEntity) this.entitySet.getEntityAtIndex(j)).getSystemID())).addNoSetMethod().addIsEntity().build();
            if (flag == null)
                break;
        }

        return properties;
    }

    /**
     * Lookup by system ID is handed straight to the entity set.
     */
    public NeIEntity getEntityViaSystemID(int systemID) {
        return this.entitySet.getEntityViaSystemID(systemID);
    }
}
