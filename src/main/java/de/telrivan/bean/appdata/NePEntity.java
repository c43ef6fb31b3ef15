package de.telrivan.bean.appdata;

import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NePNodeToObject;
import de.telrivan.common.persistence.NePTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class NePEntity implements NeIPersistence {
    /**
     * A repeated ID attribute overwrites the value stored earlier under that key.
     */
    HashMap attributes = new HashMap();

    @Override
    public Element toDOMElement(String elementName, Document document) {
        return null;
    }

    @Override
    public NeIPersistence fromDOMElement(Node elementNode) {
        ArrayList arraylist = NePTools.getChildren(elementNode);
        String flag = NeAppData.getGuard();
        Iterator iterator = arraylist.iterator();
        while (iterator.hasNext()) {
            Node node1 = (Node) iterator.next();
            String s = NePTools.getAttribute(node1, "ID");
            this.attributes.put(s, NePNodeToObject.toObject(node1));
            // With a null guard only the first child is read.
            if (flag == null)
                break;
        }

        return this;
    }
}
