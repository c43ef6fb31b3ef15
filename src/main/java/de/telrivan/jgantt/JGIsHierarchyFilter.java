/*
 * Accepts an entity only while the Gantt's layouter is in hierarchical mode and the entity is a
 * node of the hierarchy tree. The layouter is fetched anew on each call, so a mode switch takes
 * effect at the next check. For persistence, the filter writes an element that names only its
 * class.
 */
package de.telrivan.jgantt;

import de.telrivan.common.beanbase.NeFilterBase;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeILayouter;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NeISourceString;
import de.telrivan.common.persistence.NePElement;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Filter for the nodes that are laid out in the hierarchy of their Gantt; it
 * accepts nothing while the Gantt is not in hierarchical mode.
 */
public class JGIsHierarchyFilter extends NeFilterBase implements Serializable, NeIPersistence, NeISourceString {

	JGIJGantt gantt;

	public JGIsHierarchyFilter(JGIJGantt gantt) {
		this.gantt = gantt;
	}

	public boolean apply(NeIEntity node) {
		NeILayouter layouter = gantt.getLayouterHelper().getLayouter();
		// The && short-circuits, so the hierarchy builder and its tree are not consulted while the
		// layouter is not hierarchical.
		return layouter.isHierarchy() && layouter.getHierarchyBuilder().getTree().isInTree(node);
	}

	public String toString() {
		return "JGIsHierarchyFilter";
	}

	public Element toDOMElement(String theElementName, Document theOwner) {
		// The element records only the class name; the gantt reference is not written.
		NePElement el = new NePElement("JGIsHierarchyFilter", theElementName, theOwner);
		el.setClass("JGIsHierarchyFilter");
		return el.getElement();
	}

	public NeIPersistence fromDOMElement(Node node) {
		return null;
	}

	public String getConstructorCall() {
		return "new JGIsHierarchyFilter(myJGantt)";
	}
}
