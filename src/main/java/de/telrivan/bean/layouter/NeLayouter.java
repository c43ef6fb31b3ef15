package de.telrivan.bean.layouter;

import de.telrivan.common.beanbase.NeLogicalComponent;
import de.telrivan.common.event.NeLayouterEventListener;
import de.telrivan.common.event.NeLayouterEventSupport;
import de.telrivan.common.intface.NeIComponent;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeILayouter;
import de.telrivan.common.intface.NeILayouterGroup;
import de.telrivan.common.intface.NeILayouterInsertEntityInfo;
import de.telrivan.common.structure.NeHierarchyBuilder;
import de.telrivan.common.structure.NeTree;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.Action;

/**
 * Base class of the layouters. It holds what all layouters share: the
 * listeners to the layout, the hierarchy builder with the tree of the
 * entities in hierarchical mode, the actions and the resources. In
 * hierarchical mode the rows are the entities of the tree that are not hidden
 * below a collapsed entity, in pre-order.
 */
public abstract class NeLayouter extends NeLogicalComponent implements NeILayouter {

	/** Listeners to the properties of the layouter. */
	protected PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	/** Listeners to the layout. */
	protected NeLayouterEventSupport entityEventSupport = new NeLayouterEventSupport(this);

	/**
	 * One builder per layouter. Its tree is the source of rows in hierarchical mode.
	 */
	private NeHierarchyBuilder hierarchyBuilder = new NeHierarchyBuilder();

	/**
	 * putAction with an existing key replaces the earlier action.
	 */
	private Map actions = new HashMap();

	private boolean resolutionChanged = false;

	/** Set while a collapse or expand of a group is processed by the group itself. */
	private boolean expandUpdateSuspended = false;

	/**
	 * Loaded on first use and then shared by all layouters.
	 */
	private static ResourceBundle resBundle = null;

	/**
	 * Creates a layouter without any entities.
	 */
	public NeLayouter() {
		super();
	}

	/**
	 * Inserts an entity into the layout or moves it to its current position.
	 *
	 * @return the group of the entity
	 */
	public abstract NeILayouterGroup insertEntity(NeIEntity entity, NeILayouterInsertEntityInfo info, boolean fireLayoutChange);

	/**
	 * Looks for a component that implements the named interface among the
	 * components listening to the properties of the layouter, and takes over
	 * the first one found through {@link #addComponent(NeIComponent)}.
	 *
	 * @return the component found or null
	 */
	protected NeIComponent resolveComponent(String interfaceName) {
		// The first matching listener wins, in the order the support returns them.
		PropertyChangeListener[] listeners = propertyChangeSupport.getPropertyChangeListeners();
		for (int i = 0; i < listeners.length; i++) {
			if (listeners[i] instanceof NeIComponent
				&& NeLogicalComponent.implementsInterface((NeIComponent) listeners[i], interfaceName)) {
				// Passed to addComponent before it is returned, so the subclass keeps it.
				addComponent((NeIComponent) listeners[i]);
				return (NeIComponent) listeners[i];
			}
		}
		return null;
	}

	/**
	 * Takes over a component found by {@link #resolveComponent(String)};
	 * subclasses keep the components they need.
	 */
	protected void addComponent(NeIComponent component) {
	}

	@Override
	public void addLayouterEventListener(NeLayouterEventListener listener) {
		entityEventSupport.addLayouterEventListener(listener);
	}

	@Override
	public void removeLayouterEventListener(NeLayouterEventListener listener) {
		entityEventSupport.removeLayouterEventListener(listener);
	}

	/**
	 * @return the support that delivers the events of this layouter
	 */
	public NeLayouterEventSupport getLayouterEventSupport() {
		return entityEventSupport;
	}

	@Override
	public NeHierarchyBuilder getHierarchyBuilder() {
		return hierarchyBuilder;
	}

	@Override
	public NeRowInfo createRowInfo() {
		return new NeRowInfo();
	}

	@Override
	public void setResolutionChanged(boolean resolutionChanged) {
		this.resolutionChanged = resolutionChanged;
	}

	/**
	 * The entity in a row of the hierarchy: the row is the position of the
	 * entity among the visible entities of the tree in pre-order.
	 */
	@Override
	public NeIEntity getEntityAtRowIndex(int rowIndex) {
		return getHierarchyBuilder().getEntityAtPreOrderIndex(rowIndex, true);
	}

	/**
	 * The depth of the entity in the hierarchy; 0 for a top level entity.
	 */
	@Override
	public int getLevel(NeIEntity entity) {
		NeTree tree = getHierarchyBuilder().getTree();
		int level = 0;
		// Counts the steps up to a top-level entity. A child of a child of a top-level entity
		// gives 2.
		for (Object parent = tree.getParentNode(entity); parent != null; parent = tree.getParentNode(parent)) {
			level++;
		}
		return level;
	}

	/**
	 * True if the entity has no children in the hierarchy.
	 */
	@Override
	public boolean isLeaf(NeIEntity entity) {
		return getHierarchyBuilder().getTree().isLeafNode(entity);
	}

	/**
	 * True if the children of the entity are hidden in the hierarchy.
	 */
	@Override
	public boolean isCollapsed(NeIEntity entity) {
		NeTree tree = getHierarchyBuilder().getTree();
		// Entities without a collapse state, such as leaves, count as expanded.
		if (!tree.isCollapseStateSet(entity))
			return false;
		// The collapse state is kept on the children, so the first child stands for all of them.
		return tree.isCollapsed(tree.childNodeIterator(entity).next());
	}

	/**
	 * Collapses or expands an entity of the hierarchy. The entities below it
	 * are laid out again, so that hidden ones lose their rows and shown ones
	 * get rows, and listeners are told of the change of each of them.
	 */
	@Override
	public void setCollapsed(NeIEntity entity, boolean state) {
		NeTree tree = getHierarchyBuilder().getTree();
		// Without a collapse state, or already in the wanted state, nothing changes and no event
		// is fired.
		if (!tree.isCollapseStateSet(entity) || isCollapsed(entity) == state)
			return;

		// the subtree is taken before the change, in pre-order, so that shown
		// entities get their rows from top to bottom
		List subtree = new ArrayList();
		for (Iterator i = tree.nodeIterator(entity, false); i.hasNext();) {
			subtree.add(i.next());
		}
		if (state)
			tree.collapsSubtree(entity);
		else
			tree.expandSubtree(entity);

		for (Iterator i = subtree.iterator(); i.hasNext();) {
			NeIEntity node = (NeIEntity) i.next();
			// Position -1 places each entity by its order; entities now hidden lose their rows.
			insertEntity(node, new NeLayouterInsertEntityInfo(-1), true);
			entityEventSupport.fireLayoutChanged(node);
		}
		// The entity itself is told last, after all rows below it are in place.
		entityEventSupport.fireLayoutChanged(entity);
	}

	/**
	 * Is set before a group collapses or expands itself; the group resets it
	 * when it is done.
	 */
	public void setExpandUpdateSuspended(boolean suspended) {
		expandUpdateSuspended = suspended;
	}

	/**
	 * Registers an action of the layouter under a key.
	 */
	protected void putAction(Object key, Action action) {
		actions.put(key, action);
	}

	@Override
	public Action getAction(Object key) {
		return (Action) actions.get(key);
	}

	/**
	 * @return the texts of the layouter
	 */
	public ResourceBundle getResBundle() {
		// Loaded once; later calls return the same bundle.
		if (resBundle == null)
			resBundle = ResourceBundle.getBundle("de.telrivan.bean.layouter.NeLayouterRes");
		return resBundle;
	}
}
