package de.telrivan.common.beanbase;

import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NeISourceLines;
import de.telrivan.common.persistence.NePElement;
import de.telrivan.common.persistence.NePFiller;
import de.telrivan.common.persistence.NeSCG_Generator;
import de.telrivan.common.persistence.NeSCG_Property;
import de.telrivan.jgantt.propertyeditor.sourcecodegeneration.JPESCG_Generator;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Iterator;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An implementation of an object to color map based on {@link NeRangeMap}.
 */
public class NeColorMap 
	implements Serializable, NeIPersistence, NeISourceLines
{
	static final long serialVersionUID = -4237898864120030731L;
	
	NeRangeMap rangeMap	= new NeRangeMap();
	
	
	public Color getColor (Object value)
	{
		// The cast assumes every value in the range map is a Color; any other value throws
		// ClassCastException.
		return (Color) rangeMap.get (value);
	}

	public void addEntry (Object key, Color color) {
		rangeMap.addEntry(key, color);
	}
	
	public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
		rangeMap.addPropertyChangeListener(listener);
	}
	
	/**
	 * Add a range entry to the color map.
	 * The entry maps all values from the range start to the next entry to the
	 * specified color.
	 * @param  start  start value of the range.
	 * @param  color  color used for the range.
	 */
	public void addRange (Comparable start, Color color) {
		rangeMap.addRange (start, color);
	}
	
	/**
	 * Remove key value pair from the color map.
	 * @param key key of the entry
	 */
	public void removeEntry(Object key) {
		rangeMap.removeEntry(key);
	}

	/**
	 * This returns the live internal map, so changes made through it change this color map.
	 */
	public NeRangeMap getRangeMap() {
		return rangeMap;
	}

	public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
		rangeMap.removePropertyChangeListener(listener);
	}

	/**
	 * Remove an entry from the range map.
	 * @param  start  start value of the range to be removed.
	 */
	public void removeRange (Comparable start) {
		rangeMap.removeRange (start);
	}
	
	
	/**
	 *  Returns an Iterator over all colors.
	 */
	public Iterator iterateColors () {
		return rangeMap.iterateValues ();
	}
	
	
	/**
	 *  Returns an Iterator over all values.
	 */
	public Iterator iterateKeys () {
		return rangeMap.iterateKeys ();
	}
	
	
	/**
	 * Creates DOM element that serves as a persistent storage for internal state of this object.<br><br>
	 * 
	 * @param elementName name of the DOM element.
	 * @param document the DOM document that is needed to create the element.
	 *
	 * @return the element storing the object data.
	 */
	public Element toDOMElement (String elementName, Document document) {
		NePElement element = new NePElement ("NeColorMap", elementName, document);
		element.setClass("NeColorMap");
		element.addProperty ("RangeMap", rangeMap);
		return element.getElement();
	}
	

	/**
	 * Returns an object storing the internal state of the bean 
	 * retrieved from an XML node.<br><br>
	 * 
	 * @param node the node used to retrieve data.
	 * 
	 * @return object storing internal state of the bean 
	 */
	public NeIPersistence fromDOMElement(Node node) 
	{
		// This replaces the range map instance. Listeners added through addPropertyChangeListener
		// stay on the old map and are not moved to the loaded one.
		rangeMap = (NeRangeMap) new NePFiller(node).getProperty("RangeMap");
		return this;
	}
	
	public String getLinesBeforeConstructorCall(NeSCG_Generator sg, String variableName) 
	{
		// The marker array also decides the generated variable name below.
		int[] markerArray = NeTimeBasedComponent.getMarkerArray();
		StringBuilder s = new StringBuilder(500);
		// The variable name is derived from the caller's name, e.g. "chart" gives "chartColorMap".
		// A null or empty name falls back to DEFAULT_PREFIX plus "ColorMap".
		String cName = "";
		if (variableName == null || variableName.equals("")
			|| markerArray == null) {
			cName = JPESCG_Generator.DEFAULT_PREFIX + "ColorMap";
		}
		else {
			cName =variableName + "ColorMap";
		}
		// The declaration and the "new NeColorMap ()" statement are emitted before any entry, so
		// every generated addRange and addEntry call targets the fresh instance.
		s.append(sg.declareVariableIfNeeded(NeColorMap.class, cName));
		s.append(cName).append(" = new NeColorMap ();\n");
		if (this.getRangeMap() != null) {
			NeRangeMap rm = this.getRangeMap();
			// Only the first value of the range map is examined. Range lines are emitted only when
			// that value is a TreeMap, and its keys are taken as the range starts.
			Iterator it = rm.iterateValues();
			if (it.hasNext()) {
				Object tmo = it.next();
				if (tmo instanceof TreeMap) {
					TreeMap tm = (TreeMap)tmo;
					int len = tm.keySet().size();
					Iterator tit = tm.keySet().iterator();
					while (tit.hasNext()) {
						Object to = tit.next();
						Color tc = (Color)rm.get(to);
						if (to instanceof String) {
							s.append(cName).append(".addRange(\"").append((String)to)
							.append("\", ")
							.append(NeSCG_Property.areaStyleToSourceString(tc))
							.append(");\n");
							if (markerArray != null)
								continue;
						}
						// Every range start is written as a quoted string literal, so a non-String
						// start such as a number reaches the generated addRange as its
						// String.valueOf text.
						s.append(cName).append(".addRange(\"").append(String.valueOf(to))
						.append("\", ")
						.append(NeSCG_Property.areaStyleToSourceString(tc))
						.append(");\n");
						if (markerArray == null)
							break;
					}
				}
			}
		}
		// Only String keys produce addEntry lines; keys of any other type are skipped. Entry
		// colors go through forcedColorToSourceString, range colors through
		// areaStyleToSourceString.
		Iterator ito = this.iterateKeys();
		while (ito.hasNext()) {
			String to = null;
			Object _to = ito.next();
			if (_to instanceof String) {
				to = (String)_to;
				Color tc = NeColorMap.this.getColor(to);
				s.append(cName + ".addEntry(\"" + to + "\", "
					+ NeSCG_Property.forcedColorToSourceString(tc) + ");\n"); 
			}
			if (markerArray == null)
				break;
		}
		// The trailing blank line separates these statements from the code the generator appends
		// next.
		s.append("\n");
		return s.toString();
	}
	


	/**
	 * Returns an empty string because construction is already emitted by
	 * getLinesBeforeConstructorCall.
	 */
	public String getConstructorCall() 
	{return "";}
	
}
