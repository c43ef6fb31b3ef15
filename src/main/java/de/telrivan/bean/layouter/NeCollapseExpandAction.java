package de.telrivan.bean.layouter;

import de.telrivan.common.beanbase.NeUserAction;
import de.telrivan.common.intface.NeIEntity;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Action of a group layouter that collapses or expands the group of an entity (a node with
 * children in the hierarchy, or the group node of a grouping).
 */
public class NeCollapseExpandAction extends NeUserAction {

	private final boolean collapse;
	private final NeGroupLayouter layouter;

	/**
	 * @param command the key of the action
	 * @param name the name shown to the user
	 * @param icon the icon, may be null
	 * @param collapse true to collapse, false to expand
	 * @param layouter the layouter of the groups
	 */
	public NeCollapseExpandAction(String command, String name, Icon icon, boolean collapse, NeGroupLayouter layouter) {
		super(command, name, icon);
		this.collapse = collapse;
		this.layouter = layouter;
	}

	/**
	 * The action acts on entities that are no leaves of the layouter.
	 */
	@Override
	public boolean prepareTriggerForTarget(Object target, Object trigger) {
		// The base class gets the target and trigger whatever the result; the return value only
		// says whether the action applies to the target.
		super.prepareTriggerForTarget(target, trigger);
		// A leaf has no group to collapse or expand, so the action is not offered for it at all.
		return target instanceof NeIEntity && !layouter.isLeaf((NeIEntity) target);
	}

	/**
	 * Collapsing is enabled for an expanded group, expanding for a collapsed one.
	 */
	@Override
	public boolean isEnabledForTarget(Object target) {
		if (!isEnabled() || !(target instanceof NeIEntity))
			return false;
		if (collapse)
			return layouter.isCollapseable((NeIEntity) target);
		return layouter.isExpandable((NeIEntity) target);
	}

	/**
	 * Collapses or expands the group of the target, then tells the listeners.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Checked again because the state may have changed since the action was enabled. The
		// listeners are told through the base call in either case.
		if (isEnabledForTarget(getTarget()))
			layouter.setCollapsed((NeIEntity) getTarget(), collapse);
		super.actionPerformed(e);
	}
}
