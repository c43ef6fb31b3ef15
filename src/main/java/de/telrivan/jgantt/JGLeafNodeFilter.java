package de.telrivan.jgantt;

import de.telrivan.common.beanbase.NeFilterBase;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NeISourceString;
import de.telrivan.common.persistence.NePElement;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Filter for the leaf nodes of its Gantt (nodes without children), or, as the
 * root node filter, for the nodes that have children.
 */
public class JGLeafNodeFilter extends NeFilterBase implements Serializable, NeIPersistence, NeISourceString {

	JGIJGantt gantt;

	/** true to accept leaf nodes, false to accept the nodes with children */
	boolean leafNodes;

	JGLeafNodeFilter(JGIJGantt gantt, boolean leafNodes) {
		this.gantt = gantt;
		this.leafNodes = leafNodes;
	}

	public boolean apply(NeIEntity node) {
		// Comparing with leafNodes makes false accept exactly the nodes that are not leaves.
		return gantt.getLayouterHelper().getLayouter().isLeaf(node) == leafNodes;
	}

	/**
	 * The root node filter is told apart by "Root" in its name.
	 */
	public String toString() {
		// The two variants share the class name but differ in their text.
		return leafNodes ? "JGLeafNodeFilter" : "JGRootNodeFilter";
	}

	public Element toDOMElement(String theElementName, Document theOwner) {
		NePElement el = new NePElement("JGLeafNodeFilter", theElementName, theOwner);
		// Both variants write the same element, and leafNodes is not written.
		el.setClass("JGLeafNodeFilter");
		return el.getElement();
	}

	public NeIPersistence fromDOMElement(Node node) {
		return null;
	}

	public String getConstructorCall() {
		// Generated code fetches the gantt's own instances, because the constructor is
		// package-private.
		return leafNodes ? "myJGantt.getLeafNodeFilter()" : "myJGantt.getNonLeafNodeFilter()";
	}
}
