package de.telrivan.bean.groupvalueupdater;

import de.telrivan.common.intface.NeIEntity;

/**
 * Calculates all values of one group from the members given to it, as soon as one of its
 * members or child groups changed.
 */
public class NeGVOneGroupAllRefsCalculator extends NeGVGroupNode
{
	public NeGVOneGroupAllRefsCalculator(NeGroupValueUpdater updater)
	{
		super(updater);
	}

	/**
	 * Writes all values into the group node, see {@link NeGVGroupNode#writeValues}.
	 */
	public void writeResults(NeIEntity groupNode)
	{
		// A group with no valued member has its destination attributes set to null.
		writeValues(groupNode);
	}
}
