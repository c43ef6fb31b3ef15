package de.telrivan.jgantt;

import de.telrivan.common.beanbase.NeFilterBase;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NeIPersistenceProperties;
import de.telrivan.common.persistence.NeISourceString;
import de.telrivan.common.persistence.NePElement;
import de.telrivan.common.persistence.NePFiller;
import de.telrivan.common.persistence.NePObjectToElement;
import de.telrivan.common.persistence.NePProperties;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Filter for the nodes of one level of its Gantt: the depth in the hierarchy,
 * or the grouping level (group nodes have the level of their group, the nodes
 * of a group the next one).
 */
public class JGLevelFilter extends NeFilterBase implements Serializable, NeIPersistence, NeISourceString, NeIPersistenceProperties {

	JGIJGantt gantt;

	/**
	 * The level must match exactly. There is no range check, so a level no node has makes the
	 * filter accept nothing.
	 */
	private int level;

	public JGLevelFilter(JGIJGantt gantt, int level) {
		this.gantt = gantt;
		this.level = level;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		int oldLevel = this.level;
		this.level = level;
		// The old value is read before assignment so listeners get both the old and the new level.
		propertyChangeSupport.firePropertyChange("level", oldLevel, level);
	}

	public boolean apply(NeIEntity node) {
		return gantt.getLayouterHelper().getLayouter().getLevel(node) == level;
	}

	public String toString() {
		return "Level = " + level;
	}

	public Element toDOMElement(String theElementName, Document theOwner) {
		NePElement el = new NePElement("JGLevelFilter", theElementName, theOwner);
		el.setClass("JGLevelFilter");
		// fromDOMElement reads the element back under the same name "Level", so rename both
		// together.
		el.getElement().appendChild(NePObjectToElement.intEl("Level", level, theOwner));
		return el.getElement();
	}

	/**
	 * @return a level filter of the same Gantt with the stored level
	 */
	public NeIPersistence fromDOMElement(Node node) {
		NePFiller filler = new NePFiller(node);
		// The gantt comes from this instance, not from the XML. The stored value must come back as
		// an Integer, or the cast fails.
		return new JGLevelFilter(gantt, ((Integer) filler.getProperty("Level")).intValue());
	}

	public String getConstructorCall() {
		// Generated source must have a JGantt variable named myJGantt in scope.
		return "new JGLevelFilter(myJGantt, " + level + ")";
	}

	public NePProperties getProperties() {
		NePProperties props = new NePProperties(this, "JGLevelFilter.");
		props.addDefaultProperty("Level");
		return props;
	}
}
