package de.telrivan.jgantt;

import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeILayouter;
import de.telrivan.common.intface.NeILayouterGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Answers questions about the layout of the nodes of a Gantt chart, in
 * hierarchical mode from the hierarchy, else from the groups of its layouter.
 */
public class JGLayouterHelper {

	private NeILayouter layouter;

	/**
	 * @param layouter
	 * the layouter of the Gantt chart
	 */
	JGLayouterHelper(NeILayouter layouter) {
		this.layouter = layouter;
	}

	/**
	 * @return the layouter of the Gantt chart
	 */
	public NeILayouter getLayouter() {
		return layouter;
	}

	/**
	 * The direct children of a node: in hierarchical mode its children in the
	 * hierarchy, else, for a group node, the nodes of its group and the group
	 * nodes of its child groups. A node without children gives none.
	 */
	public Iterator getChildNodes(NeIEntity node) {
		// In hierarchical mode the tree alone decides the children, and the groups are ignored.
		if (layouter.isHierarchy())
			return layouter.getHierarchyBuilder().getTree().childNodeIterator(node);

		List children = new ArrayList();
		NeILayouterGroup group = layouter.getGroupForEntity(node);
		// Only the group node of a group has children. An ordinary member also maps to a group but
		// is not its entity, so it gets none.
		if (group != null && group.getEntity() == node) {
			for (Iterator i = group.iterateEntities(); i.hasNext();) {
				children.add(i.next());
			}
			for (Iterator i = group.iterateChildGroups(); i.hasNext();) {
				NeIEntity childNode = ((NeILayouterGroup) i.next()).getEntity();
				// A child group without a group node adds nothing, and its members are not listed
				// here.
				if (childNode != null)
					children.add(childNode);
			}
		}
		// The result is a fresh list, so the caller may change the layout while iterating.
		return children.iterator();
	}
}
