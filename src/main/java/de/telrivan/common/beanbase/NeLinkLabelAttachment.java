package de.telrivan.common.beanbase;

import de.telrivan.common.intface.NeILabel;
import de.telrivan.common.intface.NeILinkLabelAttachment;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NePElement;
import de.telrivan.common.persistence.NePFiller;

import java.awt.Point;
import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Attaches a label to a link: the reference point of the label is put onto a position along the
 * link (-100 start, 0 middle, 100 end).
 */
public class NeLinkLabelAttachment implements NeILinkLabelAttachment, NeIPersistence, Serializable
{
	static final long serialVersionUID = -4237898864120030731L;

	private NeILabel label;
	/**
	 * The position runs from -100 (start) to 100 (end). An empty attachment starts at 0, the
	 * middle of the link.
	 */
	private int position;
	/**
	 * Stays null until read. Unlike NeLabelAttachment, there is no default to the center.
	 */
	private Point refPosition;

	/**
	 * Creates an empty attachment (to be read from XML).
	 */
	public NeLinkLabelAttachment()
	{
	}

	/**
	 * Returns the label.
	 *
	 * @return the label
	 */
	public NeILabel getLabel()
	{
		return label;
	}

	/**
	 * Returns the position along the link.
	 *
	 * @return the position
	 */
	public int getPosition()
	{
		return position;
	}

	/**
	 * Returns the reference point of the label.
	 *
	 * @return the reference point
	 */
	public Point getRefPosition()
	{
		return refPosition;
	}

	/**
	 * Creates the DOM element of this attachment.
	 *
	 * @param elementName name of the element
	 * @param document the document
	 * @return the element
	 */
	public Element toDOMElement(String elementName, Document document)
	{
		NePElement element = new NePElement("LinkLabelAttachment", elementName, document);
		element.setClass("NeLinkLabelAttachment");
		element.addProperty("Label", label);
		// The int is boxed when written and read back as an Integer in fromDOMElement.
		element.addProperty("Position", position);
		element.addProperty("RefPosition", refPosition);
		return element.getElement();
	}

	/**
	 * Reads the attachment from a DOM node.
	 *
	 * @param node the node
	 * @return this attachment
	 */
	public NeIPersistence fromDOMElement(Node node)
	{
		NePFiller filler = new NePFiller(node);
		label = (NeILabel) filler.getProperty("Label");
		// If getProperty gives null for the position, the unboxing throws NullPointerException.
		position = ((Integer) filler.getProperty("Position")).intValue();
		refPosition = (Point) filler.getProperty("RefPosition");
		// Fills this object in place, whereas NeLineStyle returns a new one.
		return this;
	}
}
