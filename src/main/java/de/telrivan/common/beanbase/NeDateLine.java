package de.telrivan.common.beanbase;

import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NeIPersistenceProperties;
import de.telrivan.common.persistence.NeISourceString;
import de.telrivan.common.persistence.NePElement;
import de.telrivan.common.persistence.NePEnumTypes;
import de.telrivan.common.persistence.NePFiller;
import de.telrivan.common.persistence.NePProperties;
import de.telrivan.common.persistence.NeSCG_Property;

import java.awt.Color;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Representation of a Date to a Date axis 
 */
public class NeDateLine extends NeValueLine
	implements NeIPersistence, NeIPersistenceProperties, NeISourceString
{
	private long lineValue = 0;
	
	NeDateLine slaveCopy = null;
	
	
	/**
	 * Creates new date line from value and style.
	 * @param lineValue the value to which the line will be added
	 * @param style the style of the line
	 */
	public NeDateLine (long lineValue, NeLineStyle style) {
		this.lineValue = lineValue;
		this.lineColor = style;
		// Thickness and type are taken from the style at construction; later changes to the style
		// object are not picked up.
		this.lineThickness = style.getWidth();
		this.lineType = style.getType();
		applyAttributes();
	}
	
	/**
	 * Creates new date line.
	 * @param lineValue the value to which the line will be added
	 * @param lineColor the color of the line
	 * @param lineType the type of the line. See {@link de.telrivan.common.beanbase.NeILineAttributes} class.
	 * @param lineThickness the thickness of the line, measured in pixels
	 */
	public NeDateLine (long lineValue, Color lineColor, int lineType, int lineThickness) {
		this.lineValue = lineValue;
		this.lineColor = lineColor;
		this.lineType = lineType;
		this.lineThickness = lineThickness;
		applyAttributes();
	}
	
	/**
	 * Creates new date line with the default thickness.
	 * @param lineValue the value to which the line will be added
	 * @param lineColor the color of the line
	 * @param lineType the type of the line. See {@link de.telrivan.common.beanbase.NeILineAttributes} class.
	 */
	public NeDateLine (long lineValue, Color lineColor, int lineType) {
		// lineThickness is not set here, so it keeps the inherited default.
		this.lineValue = lineValue;
		this.lineColor = lineColor;
		this.lineType = lineType;
		applyAttributes();
	}
	
	/**
	 * Creates new date line with the default style.
	 * @param lineValue the value to which the line will be added
	 * @param lineColor the color of the line
	 */
	public NeDateLine (long lineValue, Color lineColor) {
		this.lineValue = lineValue;
		this.lineColor = lineColor;
		applyAttributes();
	}
	
	/**
	 * Creates new red date line with the default thickness.
	 * @param lineValue the value to which the line will be added
	 * @param lineType the type of the line. See {@link de.telrivan.common.beanbase.NeILineAttributes} class.
	 */
	public NeDateLine (long lineValue, int lineType) {
		this.lineValue = lineValue;
		this.lineColor = Color.red;
		this.lineType = lineType;
		applyAttributes();
	}
	
	/**
	 * Creates new red date line with the default thickness and line type.
	 * @param lineValue the value to which the line will be added
	 */
	public NeDateLine (long lineValue) {
		this.lineValue = lineValue;
		this.lineColor = Color.red;
		applyAttributes();
	}


	/**
	 * Creates new red date line with the default thickness and line type
	 * at the current time.
	 */
	public NeDateLine () {
		// The line is placed at the time of construction, in milliseconds since the epoch.
		this.lineValue = new Date().getTime();
		this.lineColor = Color.red;
		applyAttributes();
	}

	/**
	 * Returns the vert line grid dateValue.
	 * @return dateValue
	 */
	public long getLineValue() {
		return lineValue;
	}
	
	/**
	 * Sets the vert line grid value. 
	 * Also sets the value of the line.
	 * @param value The vert line grid dateValue to set
	 */
	public void setLineValue(long value) {
		this.lineValue = value;
		// Both the local lineValue and the inherited value are updated, so getLineValue and the
		// inherited value stay in step.
		setValue(value);
	}
	
	/**
	 * Returns a copy of this date line for a slave.
	 * The copy is created on first use and reused afterwards.
	 * 
	 * @return NeDateLine mirroring this line's attributes
	 */
	public NeDateLine getCopyForSlave() {
		return getCopyForSlave(false);
	}
	
	/**
	 * Returns a copy of this date line for a slave.
	 * The copy is created on first use and reused afterwards.
	 * 
	 * @param forceCopy creates a new element in any case
	 * @return NeDateLine mirroring this line's attributes
	 */
	public NeDateLine getCopyForSlave(boolean forceCopy) {

		// The cached copy is a snapshot: changes made to this line after the first call are not
		// reflected unless forceCopy is true.
		if (slaveCopy == null || forceCopy) {
			slaveCopy = new NeDateLine(lineValue, lineColor, lineType, lineThickness);
		}
		
		return slaveCopy;
	}
	
	/**
	 * Apply attributes values to the according TimeBasedComponent attributes.
	 */
	private void applyAttributes () {
		// Pushes the local fields into the inherited attributes. Constructors and fromDOMElement
		// call this last, after all fields are set.
		setValue(lineValue);
		setLineColor(lineColor);
		setLineType(lineType);
	}
	

	///////////////////////////////////////////////////////////////////////////
	// methods of the NeIPersistence interface
	///////////////////////////////////////////////////////////////////////////


	/**
	 * Creates DOM element that serves as a persistent storage for internal state 
	 * of this object.<br><br>
	 * 
	 * @param elementName name of the DOM element.
	 * @param document the DOM document that is needed to create the element.
	 *
	 * @return the element storing the object data.
	 */
	public Element toDOMElement(String elementName, Document document)
	{
		NePElement element = new NePElement
				("VertLineGrids", elementName, document);
		element.setClass("NeDateLine");
		element.addProperty ("LineColor", lineColor);
		element.addProperty ("LineThickness", lineThickness);
		// LineType is written through the "LineStyle" enum mapping and LineValue as a "Date",
		// which NePFiller reads back as Integer and Long.
		element.addProperty ("LineType", lineType, "LineStyle");
		element.addProperty ("LineValue", lineValue, "Date");
		
		return element.getElement();
	} // toDOMElement

	/**
	 * Returns an object storing the internal state of the bean 
	 * retrieved from an XML node.<br><br>
	 * 
	 * @param node the node used to retrieve data.
	 * 
	 * @return object storing internal state of the bean 
	 */
	public NeIPersistence fromDOMElement(Node node) {
		NePFiller filler = new NePFiller(node);
		lineColor = (Color) filler.getProperty("LineColor");
		// A missing LineThickness, LineType or LineValue property throws NullPointerException on
		// unboxing.
		lineThickness = ((Integer) filler.getProperty("LineThickness")).intValue();
		lineType = ((Integer) filler.getProperty("LineType")).intValue();

		lineValue = ((Long) filler.getProperty("LineValue")).longValue();

		// The loaded values reach the inherited attributes only through this call. slaveCopy is
		// left unchanged.
		applyAttributes();
		
		return this;
	}
	
	///////////////////////////////////////////////////////////////////////////
	// methods of the NeISourceString interface
	///////////////////////////////////////////////////////////////////////////
	
	/**
	 *  Returns String with constructor call
	 */
	public String getConstructorCall()
	{ 
		return "new NeDateLine("  
			+ NeSCG_Property.dateToGregCalSourceString(new Date(lineValue)) + ".getTime(), "
			+ NeSCG_Property.colorToSourceString(lineColor) + ", " 
			+ "NeILineAttributes." + NePEnumTypes.getString(lineType, "LineStyle")
			+ ", " + lineThickness + ")";
	}
	
	
	public NePProperties getProperties()
	{
		NePProperties props = new NePProperties(this, "DateLine.");
		
		props.addDefaultProperty("LineColor");
		props.addDefaultProperty("LineThickness");
		props.addDefaultProperty("LineType");
		
		props.addProperty("LineValue").addIsDate().build();
		return props;
	}
}
