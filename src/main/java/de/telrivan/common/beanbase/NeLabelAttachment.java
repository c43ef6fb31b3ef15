package de.telrivan.common.beanbase;

import de.telrivan.common.intface.NeILabel;
import de.telrivan.common.intface.NeILabelAttachment;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NeIPersistenceProperties;
import de.telrivan.common.persistence.NeISourceString;
import de.telrivan.common.persistence.NePElement;
import de.telrivan.common.persistence.NePFiller;
import de.telrivan.common.persistence.NePProperties;

import java.awt.Point;
import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Attaches a label to a layer: the reference point of the label (relative to the label size) is
 * put onto the position (relative to the layer size). Both points run from -100 to 100 in each
 * direction with (0, 0) at the center.
 */
public class NeLabelAttachment implements NeILabelAttachment, NeIPersistence, NeIPersistenceProperties,
	NeISourceString, Serializable
{
	static final long serialVersionUID = -4237898864120030731L;

	private NeILabel label;
	private Point position;
	private Point refPosition;

	/**
	 * Creates an empty attachment (to be read from XML).
	 */
	public NeLabelAttachment()
	{
	}

	/**
	 * Creates an attachment.
	 *
	 * @param label the label
	 * @param position the position on the layer
	 * @param refPosition the reference point of the label; <code>null</code> for its center
	 */
	public NeLabelAttachment(NeILabel label, Point position, Point refPosition)
	{
		this.label = label;
		this.position = position;
		// A null reference point becomes a copy of the center constant, so changing the point
		// returned by getRefPosition never changes the shared POINT_CENTER_CENTER.
		this.refPosition = (refPosition != null) ? refPosition : new Point(POINT_CENTER_CENTER);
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
	 * Sets the label.
	 *
	 * @param label the label
	 */
	public void setLabel(NeILabel label)
	{
		this.label = label;
	}

	/**
	 * Returns the position on the layer.
	 *
	 * @return the position
	 */
	public Point getPosition()
	{
		return position;
	}

	/**
	 * Sets the position on the layer.
	 *
	 * @param position the position
	 */
	public void setPosition(Point position)
	{
		this.position = position;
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
	 * Sets the reference point of the label.
	 *
	 * @param refPosition the reference point
	 */
	public void setRefPosition(Point refPosition)
	{
		this.refPosition = refPosition;
	}

	/**
	 * Returns the properties of the attachment.
	 *
	 * @return the properties
	 */
	public NePProperties getProperties()
	{
		NePProperties p = new NePProperties(this, "LabelAttachment.");
		p.addDefaultProperty("Label");
		p.addDefaultProperty("Position");
		p.addDefaultProperty("RefPosition");
		return p;
	}

	/**
	 * Returns the constructor call of this attachment; a label that is no NeISourceString is
	 * written as <code>null</code>.
	 *
	 * @return the constructor call
	 */
	public String getConstructorCall()
	{
		// A label that cannot write its own constructor call appears as the literal null in the
		// generated source, so the call still compiles.
		String labelCall = (label instanceof NeISourceString) ? ((NeISourceString) label).getConstructorCall() : "null";
		// Both points must be set here. The empty constructor leaves them null until
		// fromDOMElement fills them.
		return "new NeLabelAttachment(" + labelCall
			+ ", new Point(" + position.x + ", " + position.y + ")"
			+ ", new Point(" + refPosition.x + ", " + refPosition.y + "))";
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
		NePElement element = new NePElement("LabelAttachment", elementName, document);
		element.setClass("NeLabelAttachment");
		element.addProperty("Label", label);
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
		// Values are stored as getProperty gives them. The center default of the constructor is
		// not applied to the reference point here.
		label = (NeILabel) filler.getProperty("Label");
		position = (Point) filler.getProperty("Position");
		refPosition = (Point) filler.getProperty("RefPosition");
		return this;
	}
}
