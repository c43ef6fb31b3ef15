package de.telrivan.common.beanbase;

import de.telrivan.common.drawingelement.NeDEList;
import de.telrivan.common.intface.NeIVertLineGrid;
import de.telrivan.common.intface.NeIVertLineGrids;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NePElement;
import de.telrivan.common.persistence.NePFiller;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The vertical line grids of a time based component (e.g. calendar grids and date lines). The
 * grids compute their lines with the dates and extent of the component. The drawing elements of
 * all grids are kept until the grids are invalidated.
 */
public class NeVertLineGrids implements NeIVertLineGrids, NeIPersistence
{
	/** The grids; indexes without a grid hold <code>null</code>. */
	private ArrayList grids = new ArrayList();

	/** The component the grids are drawn on. */
	private transient NeTimeBasedComponent timeBasedComponent;

	/** The drawing elements of the grids, <code>null</code> if they have to be rebuilt. */
	private transient NeDEList lines = null;

	/**
	 * Creates empty grids without a component (to be read from XML).
	 */
	public NeVertLineGrids()
	{
	}

	/**
	 * Creates empty grids for a component.
	 *
	 * @param timeBasedComponent the component the grids are drawn on
	 */
	public NeVertLineGrids(NeTimeBasedComponent timeBasedComponent)
	{
		this.timeBasedComponent = timeBasedComponent;
	}

	/**
	 * Returns the component the grids are drawn on.
	 *
	 * @return the component
	 */
	public NeTimeBasedComponent getTimeBasedComponent()
	{
		return timeBasedComponent;
	}

	/**
	 * Sets the grid at an index (the list grows as needed) and makes these grids its owner.
	 *
	 * @param index the index
	 * @param grid the grid
	 */
	public void setVertLineGrid(int index, NeIVertLineGrid grid)
	{
		// Grows with null slots, e.g. setting index 3 on an empty list leaves indexes 0 to 2 null.
		while (grids.size() <= index)
			grids.add(null);
		grids.set(index, grid);
		// A null grid only clears the slot; only a real grid gets these grids as its owner.
		if (grid != null)
			grid.setVertLineGrids(this);
		// Any change of a grid drops the cached lines, so the next draw builds them again.
		invalidate(true);
	}

	/**
	 * Marks the lines to be rebuilt at the next drawing.
	 *
	 * @param invalid true if the lines have to be rebuilt
	 */
	public void invalidate(boolean invalid)
	{
		// false does nothing; cached lines are never marked valid again from here.
		if (invalid)
			lines = null;
	}

	/**
	 * Adds the lines of all grids to a drawing element list; they are built again only after the
	 * grids were invalidated.
	 *
	 * @param list the drawing element list
	 */
	public void draw(NeDEList list)
	{
		// The lines are kept across draws; only invalidate(true), also called by setVertLineGrid,
		// forces a rebuild.
		if (lines == null) {
			lines = new NeDEList();
			for (Iterator it = grids.iterator(); it.hasNext();) {
				NeIVertLineGrid grid = (NeIVertLineGrid) it.next();
				if (grid != null)
					grid.draw(lines);
			}
			// Computed once per rebuild, since the cached list is reused unchanged at every later
			// draw.
			lines.updateBoundingBox();
		}
		// The same list object is added at every draw, not a copy.
		list.addObject(lines);
	}

	/**
	 * Creates the DOM element of the grids that can be stored.
	 *
	 * @param elementName name of the element
	 * @param document the document
	 * @return the element
	 */
	public Element toDOMElement(String elementName, Document document)
	{
		ArrayList stored = new ArrayList();
		for (Iterator it = grids.iterator(); it.hasNext();) {
			Object grid = it.next();
			// Null slots and grids that cannot be stored are left out, so a grid after a gap gets
			// a lower index when read back.
			if (grid instanceof NeIPersistence)
				stored.add(grid);
		}
		NePElement element = new NePElement("VertLineGrids", elementName, document);
		element.setClass("NeVertLineGrids");
		element.addProperty("Grids", stored);
		return element.getElement();
	}

	/**
	 * Reads the grids from a DOM node.
	 *
	 * @param node the node
	 * @return these grids
	 */
	public NeIPersistence fromDOMElement(Node node)
	{
		ArrayList stored = (ArrayList) new NePFiller(node).getProperty("Grids");
		// Replaced before reading, so no old grid remains. Each grid read gets these grids as
		// owner through setVertLineGrid, and the lines are invalidated.
		grids = new ArrayList();
		for (int i = 0; i < stored.size(); i++)
			setVertLineGrid(i, (NeIVertLineGrid) stored.get(i));
		return this;
	}
}
