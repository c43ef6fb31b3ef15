package de.telrivan.bean.layouter;

import de.telrivan.common.beanbase.NeUserAction;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.structure.NeTree;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.Icon;

/**
 * Action of a group layouter in hierarchy mode that indents a node (it becomes the last child of
 * the node above it) or outdents it (it moves up to the level of its parent).
 */
public class NeIndentOutdentAction extends NeUserAction {

	private final boolean indent;
	private final NeGroupLayouter layouter;

	/**
	 * @param command the key of the action
	 * @param name the name shown to the user
	 * @param icon the icon, may be null
	 * @param indent true to indent, false to outdent
	 * @param layouter the layouter of the hierarchy
	 */
	public NeIndentOutdentAction(String command, String name, Icon icon, boolean indent, NeGroupLayouter layouter) {
		super(command, name, icon);
		this.indent = indent;
		this.layouter = layouter;
	}

	/**
	 * The action acts on entities while the layouter shows a hierarchy.
	 */
	@Override
	public boolean prepareTriggerForTarget(Object target, Object trigger) {
		super.prepareTriggerForTarget(target, trigger);
		// Only offered while the layouter shows a hierarchy; in group mode there is no tree to
		// move in.
		return target instanceof NeIEntity && layouter.isHierarchy();
	}

	/**
	 * Indenting needs a node above on the same level, outdenting a parent.
	 */
	@Override
	public boolean isEnabledForTarget(Object target) {
		if (!isEnabled() || !(target instanceof NeIEntity) || !layouter.isHierarchy())
			return false;
		NeTree tree = layouter.getHierarchyBuilder().getTree();
		// An entity that is not in the tree cannot be moved.
		if (!tree.isInTree(target))
			return false;
		if (indent)
			return tree.getLeftBrother(target) != null;
		return tree.getParentNode(target) != null;
	}

	/**
	 * Indents or outdents the target within one layouter transaction, so the rows are laid out
	 * once at its end, then tells the listeners. The node that gains or loses the target as a
	 * child changes no value, and an indent into a node with children leaves that node collapsed
	 * (see NeHierarchyBuilder.indent): so the new parent and the entities below it (on an
	 * outdent the target and the entities below it) are laid out anew, hidden ones losing their
	 * rows and shown ones getting theirs, and each row, like that of the old parent, is told anew.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (isEnabledForTarget(getTarget())) {
			NeIEntity entity = (NeIEntity) getTarget();
			NeTree tree = layouter.getHierarchyBuilder().getTree();
			// Read before the move: after an outdent the tree no longer links the entity to this
			// parent.
			NeIEntity oldParent = (NeIEntity) tree.getParentNode(entity);
			// The finally block ends the transaction even if the move throws, so the layouter
			// never stays in a transaction.
			layouter.transactionStart(null);
			try {
				if (indent)
					layouter.getHierarchyBuilder().indent(entity);
				else
					layouter.getHierarchyBuilder().outdent(entity);
			} finally {
				layouter.transactionEnd(null);
			}
			// Read after the move. After an indent the new parent heads the changed subtree; after
			// an outdent the target itself does.
			Object top = indent ? tree.getParentNode(entity) : entity;
			for (Iterator i = tree.nodeIterator(top, true); i.hasNext();) {
				NeIEntity node = (NeIEntity) i.next();
				// Position -1 lets the layouter place each node by its order, which gives hidden
				// ones no row and shown ones a row.
				layouter.insertEntity(node, new NeLayouterInsertEntityInfo(-1), true);
				layouter.getLayouterEventSupport().fireLayoutChanged(node);
			}
			// The old parent lost a child, so its row is told anew. It is not null here, because
			// outdenting was only enabled with a parent.
			if (!indent)
				layouter.getLayouterEventSupport().fireLayoutChanged(oldParent);
		}
		// Runs whether or not anything moved.
		super.actionPerformed(e);
	}
}
