package de.telrivan.common.persistence;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Interface for classes with their own Persistence methods(method to create XML
 * attributes and modify those).
 */
public interface NeIPersistence {
  /**
   * Serializes the state of a Persistence assigned object as a new
   * <code>xmlElement</code> element of the document <code>xmlDoc</code>.
   *
   * @return Returns the created element, so that fromDOMElement() can
   *         re-read it.
   */
  Element toDOMElement(String xmlElement, Document xmlDoc);

  /**
   * Restores a Persistence assigned object fully or partly using
   * <code>element</code>.
   */
  NeIPersistence fromDOMElement(Node element);
}
