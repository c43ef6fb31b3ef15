/*
 * Stores one entity attribute's name, display name and value class in a DOM element and restores
 * them from one. The class is written as its name and read back by name. The primitive names
 * boolean, double, float, int and long map to their primitive classes, since Class.forName cannot
 * resolve them.
 */
package de.telrivan.bean.appdata;

import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NePElement;
import de.telrivan.common.persistence.NePFiller;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class NePEntityAttribute implements NeIPersistence {
    int index;
    String displayName;
    String name;
    Class attributeClass;

    /**
     * Leaves all fields unset until fromDOMElement fills them.
     */
    NePEntityAttribute() {
    }

    NePEntityAttribute(int index, String name, String displayName, Class attributeClass) {
        this.index = index;
        this.displayName = displayName;
        this.name = name;
        this.attributeClass = attributeClass;
    }

    @Override
    public Element toDOMElement(String elementName, Document document) {
        NePElement element = new NePElement("EntityAttribute", elementName, document);
        element.setClass("EntityAttribute");
        // The name goes into an XML attribute, while the class name and display name go in as
        // properties; fromDOMElement reads each back from the same place.
        element.getElement().setAttribute("Name", name);
        element.addProperty("ClassName", this.attributeClass.getName());
        element.addProperty("DisplayName", this.displayName);
        return element.getElement();
    }

    @Override
    public NeIPersistence fromDOMElement(Node elementNode) {
        NePFiller filler = new NePFiller(elementNode);
        String flag = NeAppData.getGuard();
        this.name = filler.getAttribute("Name");
        try {
            String s = (String) filler.getProperty("ClassName");
            // A matching primitive name leaves the block early only when getGuard() returned
            // non-null. Otherwise the name goes on to Class.forName, so "java.lang.String"
            // resolves to String.class.
            resolve: {
                // primitive type names cannot be resolved via Class.forName
                if (s.equals("boolean")) {
                    this.attributeClass = Boolean.TYPE;
                    if (flag != null)
                        break resolve;
                }
                if (s.equals("double")) {
                    this.attributeClass = Double.TYPE;
                    if (flag != null)
                        break resolve;
                }
                if (s.equals("float")) {
                    this.attributeClass = Float.TYPE;
                    if (flag != null)
                        break resolve;
                }
                if (s.equals("int")) {
                    this.attributeClass = Integer.TYPE;
                    if (flag != null)
                        break resolve;
                }
                if (s.equals("long")) {
                    this.attributeClass = Long.TYPE;
                    if (flag != null)
                        break resolve;
                }
                this.attributeClass = Class.forName(s);
            }
        } catch (ClassNotFoundException e) {
            Logger.getLogger(NeEntitySet.class.getName()).log(Level.SEVERE, null, e);
        }
        this.displayName = (String) filler.getProperty("DisplayName");
        return this;
    }
}
