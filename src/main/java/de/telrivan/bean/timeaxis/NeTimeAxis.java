package de.telrivan.bean.timeaxis;

import de.telrivan.common.event.NeSectionEvent;
import de.telrivan.common.event.NeSectionListener;
import de.telrivan.common.intface.NeIProfile;
import de.telrivan.common.intface.NeITimeAxis;
import de.telrivan.common.intface.NeITimeAxisSection;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.List;

/**
 * Time axis: maps dates to world coordinates (WD) and back. The axis is split by separation
 * dates into sections; each section has its own resolution in milliseconds per WD.
 */
public class NeTimeAxis implements NeITimeAxis {

	/**
	 * Resolution of the first section of a new axis, in milliseconds per WD. It is the default
	 * section scale of the JGantt time scale (about one day per 1.07 mm).
	 */
	static final double DEFAULT_RESOLUTION = 806450.0;

	/** the sections, in the order of time */
	private final List<Section> sections = new ArrayList<Section>();

	/** separationDates.get(i) is the start of section i + 1 */
	private final List<Long> separationDates = new ArrayList<Long>();

	private final List<NeSectionListener> listeners = new ArrayList<NeSectionListener>();

	/**
	 * Creates a time axis with one section.
	 */
	public NeTimeAxis() {
		// Invariant: there is always one more section than separation dates. This first section
		// covers all dates from Long.MIN_VALUE to Long.MAX_VALUE.
		sections.add(new Section(DEFAULT_RESOLUTION, null));
	}

	/**
	 * Distance in WD from startDate to date; negative if date lies before startDate.
	 */
	@Override
	public long DateToWD(long startDate, long date) {
		if (date < startDate) {
			return -DateToWD(date, startDate);
		}
		double wd = 0;
		for (int i = 0; i < sections.size(); i++) {
			// Each section contributes only its overlap with [startDate, date]. Worked example:
			// one day (86,400,000 ms) at the default resolution is 86,400,000 / 806,450 ≈ 107 WD.
			long from = Math.max(startDate, getSectionStart(i));
			long to = Math.min(date, getSectionEnd(i));
			if (to > from) {
				wd += (to - from) / sections.get(i).resolution;
			}
		}
		// Rounding happens once, after all sections are summed, so the parts add no rounding error
		// of their own.
		return Math.round(wd);
	}

	/**
	 * Date at the distance wd (in WD) from startDate.
	 */
	@Override
	public long WDToDate(long startDate, long wd) {
		// Mode 2 is used going forward, so a start on a separation date counts in the later
		// section.
		int index = indexAt(startDate, 2);
		double rest = wd;
		long date = startDate;
		if (wd >= 0) {
			// walk forward through the sections until the distance is used up
			while (index < sections.size() - 1) {
				// The loop never reaches the last section, so its Long.MAX_VALUE end is never
				// used. All of the remaining distance falls into that section.
				double sectionWD = (getSectionEnd(index) - date) / sections.get(index).resolution;
				if (rest < sectionWD) {
					break;
				}
				rest -= sectionWD;
				date = getSectionEnd(index);
				index++;
			}
		} else {
			// walk backward; a date on a separation date belongs to the earlier section here
			index = indexAt(startDate, 1);
			while (index > 0) {
				// The loop stops at index 0, so the Long.MIN_VALUE start of the first section is
				// never subtracted, which would overflow.
				double sectionWD = (date - getSectionStart(index)) / sections.get(index).resolution;
				if (-rest < sectionWD) {
					break;
				}
				rest += sectionWD;
				date = getSectionStart(index);
				index--;
			}
		}
		// The remaining distance is converted with the resolution of the section where the walk
		// stopped.
		return date + Math.round(rest * sections.get(index).resolution);
	}

	@Override
	public int getNoOfSections() {
		return sections.size();
	}

	@Override
	public NeITimeAxisSection getSection(int index) {
		return sections.get(index);
	}

	/**
	 * The section at a date. A date on a separation date belongs to the section it starts with
	 * mode 2, to the section it ends with mode 1.
	 */
	@Override
	public NeITimeAxisSection getSection(long date, int mode) {
		return sections.get(indexAt(date, mode));
	}

	@Override
	public int getIndexOfSection(NeITimeAxisSection section) {
		return sections.indexOf(section);
	}

	/**
	 * Splits the section at the date (looked up with the mode) into two; the new, later section
	 * takes the resolution and collapse calendar of the split one.
	 *
	 * @throws PropertyVetoException if the date is already a separation date
	 */
	@Override
	public NeITimeAxisSection addSection(long separationDate, int mode) throws PropertyVetoException {
		if (separationDates.contains(separationDate)) {
			throw new PropertyVetoException("separation date exists already",
				new PropertyChangeEvent(this, "separationDate", null, separationDate));
		}
		// A date equal to a separation date was vetoed above, so both modes find the same section
		// here.
		int index = indexAt(separationDate, mode);
		Section old = sections.get(index);
		Section section = new Section(old.resolution, old.collapseCalendar);
		sections.add(index + 1, section);
		// Inserting the date at index and the section at index + 1 keeps the rule that
		// separationDates.get(i) starts section i + 1.
		separationDates.add(index, separationDate);
		// The listeners are iterated over a copy, so a listener may add or remove listeners while
		// it is being notified.
		for (NeSectionListener l : new ArrayList<NeSectionListener>(listeners)) {
			l.sectionAdded(new NeSectionEvent(this, index + 1, section));
		}
		return section;
	}

	/**
	 * Removes a section. With stretch2Fill the following section takes its range, otherwise the
	 * preceding one; the first section is always filled by the following, the last by the
	 * preceding one.
	 *
	 * @throws PropertyVetoException if it is the only section
	 */
	@Override
	public void removeSection(NeITimeAxisSection section, boolean stretch2Fill) throws PropertyVetoException {
		int index = sections.indexOf(section);
		if (sections.size() < 2) {
			throw new PropertyVetoException("the last section cannot be removed",
				new PropertyChangeEvent(this, "section", section, null));
		}
		// The first section has no separation date before it, and the last has none after it. So
		// the only possible side is forced.
		if (index == 0) {
			stretch2Fill = true;
		} else if (index == sections.size() - 1) {
			stretch2Fill = false;
		}
		// the separation date at the start of the section is kept if the following section
		// moves its start there
		if (stretch2Fill) {
			// Worked example: with dates [d0, d1] and sections s0, s1, s2, removing s1 with
			// stretching drops d1, so s2 then starts at d0. Without stretching, d0 is dropped and
			// s0 reaches to d1.
			separationDates.remove(index);
		} else {
			separationDates.remove(index - 1);
		}
		sections.remove(index);
		for (NeSectionListener l : new ArrayList<NeSectionListener>(listeners)) {
			l.sectionRemoved(new NeSectionEvent(this, index, section));
		}
	}

	@Override
	public int getNoOfSeparationDates() {
		return separationDates.size();
	}

	@Override
	public long getSeparationDate(int index) {
		return separationDates.get(index);
	}

	/**
	 * Moves a separation date; it must stay strictly between its neighbours.
	 */
	@Override
	public void setSeparationDate(int index, long date) throws PropertyVetoException {
		long old = separationDates.get(index);
		// Dates must stay strictly ascending. Otherwise a section would become empty and the
		// linear scan in indexAt would no longer hold.
		if ((index > 0 && date <= separationDates.get(index - 1))
			|| (index < separationDates.size() - 1 && date >= separationDates.get(index + 1))) {
			throw new PropertyVetoException("separation date out of range",
				new PropertyChangeEvent(this, "separationDate", old, date));
		}
		separationDates.set(index, date);
		for (NeSectionListener l : new ArrayList<NeSectionListener>(listeners)) {
			l.separationDateChanged(new NeSectionEvent(this, index, date));
		}
	}

	@Override
	public void addSectionListener(NeSectionListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeSectionListener(NeSectionListener listener) {
		listeners.remove(listener);
	}

	/** start of section i, Long.MIN_VALUE for the first one */
	private long getSectionStart(int i) {
		return i == 0 ? Long.MIN_VALUE : separationDates.get(i - 1);
	}

	/** end of section i, Long.MAX_VALUE for the last one */
	private long getSectionEnd(int i) {
		return i == sections.size() - 1 ? Long.MAX_VALUE : separationDates.get(i);
	}

	/** index of the section at the date, see getSection(long, int) */
	private int indexAt(long date, int mode) {
		int i = 0;
		// This relies on ascending dates. With dates [100, 200], date 100 gives index 1 in mode 2
		// and index 0 in mode 1.
		while (i < separationDates.size()
			&& (mode == 1 ? date > separationDates.get(i) : date >= separationDates.get(i))) {
			i++;
		}
		return i;
	}

	/**
	 * A section of the time axis.
	 */
	class Section implements NeITimeAxisSection {

		/** milliseconds per WD */
		double resolution;

		NeIProfile collapseCalendar;

		Section(double resolution, NeIProfile collapseCalendar) {
			this.resolution = resolution;
			this.collapseCalendar = collapseCalendar;
		}

		@Override
		public double getResolution() {
			return resolution;
		}

		/**
		 * Sets the milliseconds per WD; a value that is not positive is vetoed.
		 */
		@Override
		public void setResolution(double resolution) throws PropertyVetoException {
			// A positive resolution keeps the divisions in DateToWD and WDToDate finite.
			if (resolution <= 0) {
				throw new PropertyVetoException("resolution must be positive",
					new PropertyChangeEvent(this, "resolution", this.resolution, resolution));
			}
			// An unchanged value fires no event.
			if (resolution == this.resolution) {
				return;
			}
			this.resolution = resolution;
			int index = sections.indexOf(this);
			for (NeSectionListener l : new ArrayList<NeSectionListener>(listeners)) {
				l.resolutionChanged(new NeSectionEvent(NeTimeAxis.this, index, resolution));
			}
		}

		@Override
		public NeIProfile getCollapseCalendar() {
			return collapseCalendar;
		}

		@Override
		public void setCollapseCalendar(NeIProfile profile) throws PropertyVetoException {
			// This compares identity: a different but equal profile still fires an event.
			if (profile == collapseCalendar) {
				return;
			}
			collapseCalendar = profile;
			int index = sections.indexOf(this);
			for (NeSectionListener l : new ArrayList<NeSectionListener>(listeners)) {
				l.collapseCalendarChanged(new NeSectionEvent(NeTimeAxis.this, index, profile));
			}
		}

		/**
		 * Inactive times are not collapsed by this axis, so the factor is 1.
		 */
		@Override
		public double getCollapseFactor() {
			return 1.0;
		}
	}
}
