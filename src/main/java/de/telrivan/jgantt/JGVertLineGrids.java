package de.telrivan.jgantt;

import de.telrivan.common.beanbase.NeTimeBasedComponent;
import de.telrivan.common.beanbase.NeVertLineGrids;
import de.telrivan.common.intface.NeITimeAxis;

import java.util.ArrayList;
import java.util.List;

/**
 * The vertical line grids of the gantt chart, for the whole time range or for one section of
 * the time scale. The grids take the first slots of the vertical line grids of the component.
 */
public class JGVertLineGrids extends NeVertLineGrids {

	/**
	 * Index i of this list always corresponds to slot i of the superclass's grids. addGrid,
	 * removeGrid and clear keep the two in step.
	 */
	private final List<JGVertLineGrid> grids = new ArrayList<JGVertLineGrid>();

	/** index of the section of the time axis, -1 for the whole time range */
	private final int sectionIndex;

	/**
	 * @param timeBasedComponent the component the grids are drawn on
	 * @param sectionIndex index of the section of its time axis, -1 for the whole time range
	 */
	public JGVertLineGrids(NeTimeBasedComponent timeBasedComponent, int sectionIndex) {
		super(timeBasedComponent);
		this.sectionIndex = sectionIndex;
	}

	public int getGridCount() {
		return grids.size();
	}

	/**
	 * Returns the grid at the index, or null if there is none.
	 */
	public JGVertLineGrid getGrid(int index) {
		// Only the upper bound is checked; a negative index throws IndexOutOfBoundsException.
		return index < grids.size() ? grids.get(index) : null;
	}

	/**
	 * Adds a copy of the grid, so one grid is never drawn by two components.
	 */
	public void addGrid(JGVertLineGrid grid) {
		// Because a copy is stored, removeGrid needs the object returned by getGrid, not the one
		// passed in here. JGVertLineGrid does not override equals, so indexOf compares identity.
		// Later changes to the passed grid do not reach the copy.
		JGVertLineGrid copy = new JGVertLineGrid(grid.getType(), grid.getIncrement(), grid.getLineStyle());
		copy.setInvisibleIncrement(grid.getInvisibleIncrement());
		copy.setSegmentsGenerator(grid.getSegmentsGenerator());
		grids.add(copy);
		setVertLineGrid(grids.size() - 1, copy);
	}

	public void removeGrid(JGVertLineGrid grid) {
		int index = grids.indexOf(grid);
		if (index < 0) {
			return;
		}
		grids.remove(index);
		// Every grid after the removed one moves down one slot. The last slot, now stale, is
		// cleared below.
		for (int i = index; i < grids.size(); i++) {
			setVertLineGrid(i, grids.get(i));
		}
		setVertLineGrid(grids.size(), null);
	}

	/**
	 * Removes all grids.
	 */
	public void clear() {
		// The slots are cleared while the list still holds their count.
		for (int i = 0; i < grids.size(); i++) {
			setVertLineGrid(i, null);
		}
		grids.clear();
	}

	/** start of the time range of the grids */
	long getStartDate() {
		NeTimeBasedComponent component = getTimeBasedComponent();
		// Sections 0 and -1 start at the component's start; section n starts at separation date n
		// - 1. Example: with separation dates d0 and d1, section 1 runs from d0 to d1 and section
		// 2 from d1 to the end.
		return sectionIndex <= 0 ? component.getStartDate() : component.getTimeAxis().getSeparationDate(sectionIndex - 1);
	}

	/** end of the time range of the grids */
	long getEndDate() {
		NeTimeBasedComponent component = getTimeBasedComponent();
		NeITimeAxis axis = component.getTimeAxis();
		// The last section and the whole range end at the component's end.
		return sectionIndex < 0 || sectionIndex >= axis.getNoOfSeparationDates() ? component.getEndDate()
			: axis.getSeparationDate(sectionIndex);
	}
}
