package de.telrivan.bean.layouter;

import de.telrivan.common.beanbase.NeFilterBase;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeILayouter;

/**
 * Filter that accepts the entities whose members are collapsed in a layouter
 * (a collapsed group node, or a collapsed node of the hierarchy).
 */
public class NeCollapseFilter extends NeFilterBase {

	private NeILayouter collapseSource;

	/**
	 * @param collapseSource
	 * the layouter that tells the collapse state of the entities
	 */
	public NeCollapseFilter(NeILayouter collapseSource) {
		// Set once here. The filter keeps no state of its own.
		this.collapseSource = collapseSource;
	}

	@Override
	public boolean apply(NeIEntity entity) {
		// The answer follows the layouter's current collapse state, so the same entity may pass or
		// fail from one call to the next.
		return collapseSource.isCollapsed(entity);
	}

	@Override
	public String toString() {
		return "NeCollapseFilter";
	}
}
