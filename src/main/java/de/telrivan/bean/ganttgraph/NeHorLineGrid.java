package de.telrivan.bean.ganttgraph;

import de.telrivan.common.intface.NeIHorLineGrid;
import de.telrivan.common.intface.NeILineAttributes;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NeIPersistenceProperties;
import de.telrivan.common.persistence.NePProperties;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A horizontal line grid of one level of nodes or groups: a line after every n-th row, drawn with
 * the line color, thickness and type. Every change is reported as "horLineGridModified", so the
 * grids (NeHorLineGrids) rebuild their lines.
 */
public class NeHorLineGrid implements NeIHorLineGrid, NeILineAttributes, NeIPersistence, NeIPersistenceProperties {
	/** This helper takes care of event dispatching. */
	private transient PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
	private boolean visible = true;
	private Color lineColor = Color.black;
	private int lineThickness = 1;
	/**
	 * The line types run from 100 to 118.
	 */
	private int lineType = 100;
	/**
	 * With 1 a line follows every row.
	 */
	private int noOfElementsBetweenLines = 1;
	private int drawingPriority = 0;

	/**
	 * Subscribes the given listener.
	 * @param listener listener to subscribe.
	 */
	public synchronized void addPropertyChangeListener(PropertyChangeListener listener){
		changeSupport.addPropertyChangeListener(listener);
	}

	/**
	 * Reports a change to the listeners.
	 */
	private void fireModified(){
		// PropertyChangeSupport drops an event only if its old and new values are equal and not
		// null. With both null every call reaches the listeners, even when the value set is the
		// one already held.
		changeSupport.firePropertyChange("horLineGridModified", null, null);
	}

	@Override
	public boolean isVisible(){
		return visible;
	}

	@Override
	public void setVisible(boolean visible){
		// The change is reported even if the value is the same.
		this.visible = visible;
		fireModified();
	}

	@Override
	public Color getLineColor(){
		return lineColor;
	}

	/**
	 * Sets the line color; it may be a dynamic color or a line style.
	 * @param lineColor the line color.
	 */
	public void setLineColor(Color lineColor){
		this.lineColor = lineColor;
		fireModified();
	}

	@Override
	public int getLineThickness(){
		return lineThickness;
	}

	/**
	 * Sets the thickness of the lines.
	 * @param lineThickness thickness in world units.
	 */
	public void setLineThickness(int lineThickness){
		this.lineThickness = lineThickness;
		fireModified();
	}

	@Override
	public int getLineType(){
		return lineType;
	}

	/**
	 * Sets the line type (100 to 118).
	 * @param lineType the line type.
	 */
	public void setLineType(int lineType){
		this.lineType = lineType;
		fireModified();
	}

	@Override
	public int getNoOfElementsBetweenLines(){
		return noOfElementsBetweenLines;
	}

	/**
	 * Sets the number of rows from one line to the next; 0 draws no lines.
	 * @param noOfElementsBetweenLines number of rows.
	 */
	public void setNoOfElementsBetweenLines(int noOfElementsBetweenLines){
		this.noOfElementsBetweenLines = noOfElementsBetweenLines;
		fireModified();
	}

	/**
	 * Returns the drawing priority of the lines.
	 * @return the drawing priority.
	 */
	public int getDrawingPriority(){
		return drawingPriority;
	}

	/**
	 * Sets the drawing priority of the lines.
	 * @param drawingPriority the drawing priority.
	 */
	public void setDrawingPriority(int drawingPriority){
		this.drawingPriority = drawingPriority;
		fireModified();
	}

	/**
	 * Returns a DOM element containing this class' properties
	 *
	 * @param name  name of DOM element
	 * @param doc   Document to create a DOM element for
	 * @return The DOM element.
	 */
	@Override
	public Element toDOMElement(String name, Document doc){
		return getProperties().toDOMElement(name,doc);
	}

	/**
	 * Initializes this class from a DOM element.
	 * @param el DOM node to read from
	 * @return The initialized object.
	 */
	@Override
	public NeIPersistence fromDOMElement(Node el){
		return (NeIPersistence)getProperties().fromDOMElement(el);
	}

	/**
	 * Returns a NePProperties oject describing this class
	 *
	 * @return An NePProperties object describing this class
	 */
	@Override
	public NePProperties getProperties() {
		// The prefix names the stored properties, for example "HorLineGrid.LineType".
		NePProperties props=new NePProperties(this,"HorLineGrid.");

		props.addDefaultProperty("DrawingPriority");
		props.addDefaultProperty("LineColor");
		props.addDefaultProperty("LineThickness");
		props.addDefaultProperty("LineType");
		props.addDefaultProperty("NoOfElementsBetweenLines");
		// The getter of Visible is isVisible, so the default "get" prefix would not find it.
		props.addProperty("Visible").addGetPreFix("is").build();

		return props;
	}
}
