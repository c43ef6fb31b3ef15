/*
 * Collapse test for gantt nodes, delegating to a NeCollapseFilter built from the gantt's collapse
 * source. The delegate is rebuilt whenever applying it throws. Persistence writes only an element
 * naming the class, and getConstructorCall supplies the expression that recreates it.
 */
package de.telrivan.jgantt;

import de.telrivan.bean.layouter.NeCollapseFilter;
import de.telrivan.common.beanbase.NeFilterBase;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIFilter;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NeISourceString;
import de.telrivan.common.persistence.NePElement;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class JGCollapseFilter extends NeFilterBase implements Serializable, NeIPersistence, NeISourceString {

	JGantt gantt;
	/**
	 * Not serialized; after deserialization it is null until apply rebuilds it.
	 */
	transient NeIFilter nodeFilter;


	JGCollapseFilter(JGantt gantt) {
		this.gantt = gantt;
	}


	/**
	 * On first use the null delegate throws, which builds it and retries; if the rebuild or retry
	 * fails too, the node counts as not collapsed.
	 */
	public boolean apply(NeIEntity obj) {
		try {
			return nodeFilter.apply(obj);
		} catch (Exception e) {
			try {
				createFilter();
				return nodeFilter.apply(obj);
			} catch (Exception e1) {
				// ignore
			}
		}
		return false;
	}


	private void createFilter() {
		try {
			// If construction throws, the previous delegate, possibly null, stays in place.
			nodeFilter = new NeCollapseFilter(gantt.getCollapseSource());
		} catch (Exception e1) {
			// do nothing
		}		
	}


	public String toString() {
		return "JGCollapseFilter";
	}

	public Element toDOMElement(String theElementName, Document theOwner) {
		NePElement el = new NePElement( "JGCollapseFilter", theElementName, theOwner );
		el.setClass( "JGCollapseFilter" );
		return el.getElement();
	}

	public NeIPersistence fromDOMElement( Node node ) {
		return null;
	}

	public String getConstructorCall() {
		return "myJGantt.getCollapseFilter()";
	}


}
