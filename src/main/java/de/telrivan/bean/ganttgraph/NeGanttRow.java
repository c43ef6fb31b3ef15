/*
 * A Gantt row keeps two sets of heights above and below a zero line: the inner heights held by the
 * superclass, and its own heightAboveZero/heightBelowZero. It also keeps two ordered stacks of
 * link sub-bands, one for orientation 1 and one for every other orientation. Positionables add and
 * subtract their heights as they join or leave the row, and the height setters only ever raise the
 * heights to fit them. Inserting or removing a band recomputes the offsets of every band from that
 * slot onward; each applyOffset call returns the origin for the next band. Methods that use
 * positionables lock the row, and band operations lock the band vector itself.
 */
package de.telrivan.bean.ganttgraph;

import de.telrivan.common.intface.NeIRowPositionable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Vector;

/**
 * one row in a gantt graph.<br>This is actually a brick with some subbands, that can contain gantt objects.
 * 
 */

public class NeGanttRow extends NeRowWithPositionables {


	/**
	 * Bands with orientation 1, in stacking order. The vector is created by addBand, so it stays
	 * null until the first such band exists.
	 */
	Vector aboveBands;
	Vector belowBands;
	/**
	 * Row-local heights, kept apart from the superclass inner heights. The setters raise them only
	 * for positionables that are not link bands, and band offsets are measured against them.
	 */
	int heightBelowZero;
	int heightAboveZero;
	/**
	 * Owner passed to every new sub-band, and used by mergeSections to delete bands left empty.
	 */
	NeGanttRows rows;

	protected NeGanttRow(NeGanttRows rows, int heightAboveZero, int heightBelowZero) {
		super(heightAboveZero, heightBelowZero);
		this.rows = rows;
	}


	/**
	 * Sets the height of this row above the zero line and raises it to fit the contained positionables.
	 * 
	 * @param i the height above the zero line.
	 */
	@Override
	protected synchronized void setHeightAboveZero(int i) {
		// Both heights start at i and can only grow. Example: i=10 with a positionable of 15 and a
		// link band of 20 gives an inner height of 20 but a heightAboveZero of 15, because bands
		// are skipped for the row-local value.
		super.setInnerHeightAboveZero(i);
		heightAboveZero = i;
		//loop over the objects that are displayed in this row
		if (positionables != null) {
			int max = positionables.size();
			boolean linkSubBandFound = false;
			for (int j = 0; j < max; j++) {
				NeIRowPositionable recort = (NeIRowPositionable) positionables.get(j);
				int h = recort.getHeightAboveZero();
				if ((h > super.getInnerHeightAboveZero())) {
					super.setInnerHeightAboveZero(h);
				}
				if (recort instanceof NeGanttLinkSubBand) {
					linkSubBandFound = true;
					continue;
				}
				if (h > heightAboveZero) {
					heightAboveZero = h;
				}
			}

			// link sub band found - positionables in link subbands might have changed size - check them
			if (linkSubBandFound) {
				// The value the first pass read for each band may be stale. Each band is
				// re-measured with updateHeight, and this may raise the inner height again.
				// heightAboveZero is not touched here.
				for (int j = 0; j < max; j++) {
					NeIRowPositionable recort = (NeIRowPositionable) positionables.get(j);
					if (!(recort instanceof NeGanttLinkSubBand)) continue;
					((NeGanttLinkSubBand) recort).updateHeight();
					int h = recort.getHeightAboveZero();
					if ((h > super.getInnerHeightAboveZero())) {
						super.setInnerHeightAboveZero(h);
					}
				}
			}
		}
	}

	/**
	 * Sets the height of this row below the zero line and raises it to fit the contained positionables.
	 * 
	 * @param i the height below the zero line.
	 */
	@Override
	protected synchronized void setHeightBelowZero(int i) {
		// Mirrors setHeightAboveZero for the part below the zero line.
		super.setInnerHeightBelowZero(i);
		this.heightBelowZero = i;
		//loop over the objects that are displayed in this row
		if (positionables != null) {
			int max = positionables.size();
			boolean linkSubBandFound = false;
			for (int j = 0; j < max; j++) {
				NeIRowPositionable recort = (NeIRowPositionable) positionables.get(j);
				int h = recort.getHeightBelowZero();
				if ((h > this.getInnerHeightBelowZero())) {
					super.setInnerHeightBelowZero(h);
				}
				if (recort instanceof NeGanttLinkSubBand) {
					linkSubBandFound = true;
					continue;
				}
				if (h > heightBelowZero) {
					heightBelowZero = h;
				}
			}

			// link sub band found - positionables in link subbands might have changed size - check them
			if (linkSubBandFound) {
				for (int j = 0; j < max; j++) {
					NeIRowPositionable recort = (NeIRowPositionable) positionables.get(j);
					if (!(recort instanceof NeGanttLinkSubBand)) continue;
					((NeGanttLinkSubBand) recort).updateHeight();
					int h = recort.getHeightBelowZero();
					if ((h > this.getInnerHeightBelowZero())) {
						super.setInnerHeightBelowZero(h);
					}
				}
			}
		}
	}

	/**
	 * Calls {@link NeIRowPositionable#setWasShiftedFlag(boolean)}  with <code>true</code> as parameter
	 * for all positionables contained.
	 */
	protected synchronized void markAllShifted() {
		int max;
		// A row without a positionable list has nothing to mark.
		if (positionables != null) {
			max = positionables.size();
		} else {
			return;
		}
		for (int j = 0; j < max; j++) {
			((NeIRowPositionable) positionables.get(j)).setWasShiftedFlag(true);
		}
	}

	/**
	 * Calls {@link NeIRowPositionable#setRowIndex(int)}  for all positionables.
	 * @param rowIndex the index of the row to be set
	 */
	protected synchronized void updateRowIndex(int rowIndex) {
		int max;
		if (positionables != null) {
			max = positionables.size();
		} else {
			return;
		}
		for (int j = 0; j < max; j++) {
			((NeIRowPositionable) positionables.get(j)).setRowIndex(rowIndex);
		}
	}

	/**
	 * Adds a <code>NeIRowPositionable</code> to this row
	 *
	 * @param recort the positionable to be added.
	 */
	protected synchronized void addPositionable(NeIRowPositionable recort) {

		// Duplicates are ignored, so each positionable's heights are added at most once.
		if (positionables == null || positionables.contains(recort)) return;

		// For a link band, the heights added are those of the last band in the list for its
		// orientation, not the heights of the band passed in. That band is therefore expected to
		// be in the list already, as addBand places it.
		if (recort instanceof NeGanttLinkSubBand) {
			// Zero means the setters have not run yet. The inner heights are copied in so that
			// band offsets have a base.
			if (heightAboveZero == 0) heightAboveZero = getInnerHeightAboveZero();
			if (heightBelowZero == 0) heightBelowZero = getInnerHeightBelowZero();
			((NeGanttLinkSubBand) recort).updateHeight();
			NeGanttLinkSubBand lastBand = null;
			if (((NeGanttLinkSubBand) recort).getOrientation() == 1) {
				if (this.aboveBands != null) {
					lastBand = (NeGanttLinkSubBand) aboveBands.lastElement();
				}

			} else {
				if (this.belowBands != null) {
					lastBand = (NeGanttLinkSubBand) belowBands.lastElement();
				}
			}
			addHeights(lastBand.getHeightAboveZero(), lastBand.getHeightBelowZero());
		} else {
			addHeights(recort.getHeightAboveZero(), recort.getHeightBelowZero());
		}
		positionables.add(recort);
	}


	/**
	 * Counterpart of addPositionable: it does nothing when recort is absent, and otherwise
	 * subtracts recort's current heights.
	 */
	protected synchronized void removePositionable(NeIRowPositionable recort) {
		if (positionables == null || !positionables.contains(recort)) return;
		positionables.remove(recort);
		removeHeights(recort.getHeightAboveZero(), recort.getHeightBelowZero());
	}

	
	protected void clearPositionables() {
		if (isEmpty()) return;
		// Removes through the iterator so that each positionable subtracts its heights and is
		// detached with row index -1.
		for (Iterator iter = positionableIterator(); iter.hasNext();) {
			NeIRowPositionable recort = (NeIRowPositionable) iter.next();
			iter.remove();
			removeHeights(recort.getHeightAboveZero(), recort.getHeightBelowZero());
			recort.setRowIndex(-1);
		}

	}

	
	/**
	 * whereToInsert 2 means "before": with no reference it returns the first band, otherwise the
	 * band just before the reference. Any other value means "after", or the last band. Example:
	 * for [A,B,C] with reference B, 2 gives A and any other value gives C. With reference C and a
	 * value other than 2, index 3 is out of range, so the method returns null.
	 */
	NeGanttLinkSubBand getAdjacentBand(int subBandOrientation, int whereToInsert, NeGanttLinkSubBand referencedBand) {
		try {
			if (subBandOrientation == 1) {
				if (aboveBands == null || aboveBands.size() == 0) {
					return null;
				}
				if (referencedBand == null) {
					if (whereToInsert == 2) return (NeGanttLinkSubBand) aboveBands.firstElement();
					return (NeGanttLinkSubBand) aboveBands.lastElement();
				}
				synchronized (aboveBands) {
					if (whereToInsert == 2) return (NeGanttLinkSubBand) aboveBands.get(aboveBands.indexOf(referencedBand) - 1);
					return (NeGanttLinkSubBand) aboveBands.get(aboveBands.indexOf(referencedBand) + 1);
				}
			} else {
				if (belowBands == null || belowBands.size() == 0) {
					return null;
				}
				if (referencedBand == null) {
					if (whereToInsert == 2) return (NeGanttLinkSubBand) belowBands.firstElement();
					return (NeGanttLinkSubBand) belowBands.lastElement();
				}
				synchronized (belowBands) {
					if (whereToInsert == 2) return (NeGanttLinkSubBand) belowBands.get(belowBands.indexOf(referencedBand) - 1);
					return (NeGanttLinkSubBand) belowBands.get(belowBands.indexOf(referencedBand) + 1);
				}
				
			}
		} catch (IndexOutOfBoundsException e) {
			// no adjacent band on that side
			return null;
		}

	}


	NeGanttLinkSubBand addBand(int subBandOrientation, int whereToInsert, NeGanttLinkSubBand referencedBand) {

		// The new band shares the row's owner. Its orientation decides which stack it joins.
		NeGanttLinkSubBand subBand = new NeGanttLinkSubBand(rows, subBandOrientation);
		if (subBandOrientation == 1) {
			if (aboveBands == null) {
				aboveBands = new Vector();
			}

			synchronized (aboveBands) {
				if (referencedBand == null) {
					if (whereToInsert == 2) {
						aboveBands.add(0, subBand);
					} else {
						aboveBands.add(aboveBands.size(), subBand);
					}
				} else {
					// With a reference band, 2 inserts the new band in the reference's slot,
					// pushing the reference down; any other value inserts right after it.
					if (whereToInsert == 2) {
						aboveBands.add(aboveBands.indexOf(referencedBand), subBand);
					} else {
						aboveBands.add(aboveBands.indexOf(referencedBand) + 1, subBand);
					}
				}
				//calculate the offset values for the inserted band and all bands after it
				int h;
				int i = aboveBands.indexOf(subBand);
				// The first band starts at offset 0. Any later band starts at the previous band's
				// height minus heightAboveZero. Example: a previous height of 30 and
				// heightAboveZero of 12 give an origin of 18. Each following band is then
				// re-offset in turn from the value returned before it.
				if (i == 0) {
					h = 0;
				} else {
					h = ((NeGanttLinkSubBand) aboveBands.get(i - 1)).getHeight() - heightAboveZero;

				}
				while (i < aboveBands.size()) {
					NeGanttLinkSubBand band = (NeGanttLinkSubBand) aboveBands.get(i++);
					h = band.applyOffset(h);
				}
			}
			return subBand;
		}

		if (belowBands == null) {
			belowBands = new Vector();
		}

		synchronized (belowBands) {
			if (referencedBand == null) {
				if (whereToInsert == 2) {
					belowBands.add(0, subBand);
				} else {
					belowBands.add(belowBands.size(), subBand);
				}
			} else {
				if (whereToInsert == 2) {
					belowBands.add(belowBands.indexOf(referencedBand), subBand);
				} else {
					belowBands.add(belowBands.indexOf(referencedBand) + 1, subBand);
				}
			}
			//calculate the offset values for the inserted band and all bands after it
			int h;
			int i = belowBands.indexOf(subBand);
			if (i == 0) {
				h = 0;
			} else {
				h = ((NeGanttLinkSubBand) belowBands.get(i - 1)).getHeight() - heightBelowZero;
			}
			while (i < belowBands.size()) {
				NeGanttLinkSubBand band = (NeGanttLinkSubBand) belowBands.get(i++);
				h = band.applyOffset(h);
			}
		}
		return subBand;
	}


	/**
	 * The band that slides into the freed slot gets the same origin addBand would give it. When
	 * the removed band was first, heightAboveZero minus itself makes that origin 0. When the band
	 * is not in the list, indexOf gives -1, remove changes nothing, and no offsets are recomputed.
	 */
	void removeBand(NeGanttLinkSubBand linkSubBand) {
		int subBandOrientation = linkSubBand.getOrientation();
		if (subBandOrientation == 1) {
			if (aboveBands == null) return;
			synchronized (aboveBands) {
				int i = aboveBands.indexOf(linkSubBand);
				int logHeight;
				if (i > 0) {
					logHeight = ((NeGanttLinkSubBand) aboveBands.get(i - 1)).getHeight();
				} else {
					logHeight = heightAboveZero;
				}
				aboveBands.remove(linkSubBand);
				if (i >= 0) {
					int logOrigin;
					logOrigin = logHeight - heightAboveZero;
					while (i < aboveBands.size()) {
						NeGanttLinkSubBand band = (NeGanttLinkSubBand) aboveBands.get(i++);
						logOrigin = band.applyOffset(logOrigin);
					}
				}
			}
			return;
		}

		if (belowBands == null) return;
		synchronized (belowBands) {
			int logHeight;

			int i = belowBands.indexOf(linkSubBand);
			if (i > 0) {
				logHeight = ((NeGanttLinkSubBand) belowBands.get(i - 1)).getHeight();
			} else {
				logHeight = heightBelowZero;
			}
			belowBands.remove(linkSubBand);
			if (i >= 0) {
				int logOrigin;
				logOrigin = logHeight - heightBelowZero;
				while (i < belowBands.size()) {
					NeGanttLinkSubBand band = (NeGanttLinkSubBand) belowBands.get(i++);
					logOrigin = band.applyOffset(logOrigin);
				}
			}
		}
	}


	/**
	 * Returns the row-local value, which can be smaller than the superclass inner height when link
	 * bands are taller.
	 */
	int getHeightBelowZero() {
		return heightBelowZero;
	}


	int getHeightAboveZero() {
		return heightAboveZero;
	}

	/**
	 * Moves sections into the previously kept band where they fit; bands left empty are removed.
	 */
	void mergeSections(int bandType) {
		// bandType 2 selects the bands below the zero line; any other value selects the bands
		// above it.
		ArrayList kill = new ArrayList();
		Vector bands;
		if (bandType == 2) {
			bands = belowBands;
		} else {
			bands = aboveBands;
		}
		if (bands == null || bands.size() <= 0) return;
		// The walk runs over a copy, so deleting bands through rows cannot disturb the iteration.
		Vector clone = (Vector) bands.clone();
		ListIterator iter = clone.listIterator(clone.size());
		if (!iter.hasPrevious()) return;
		// The walk starts with the last band as the target and moves backwards. Each earlier band
		// gives up to the target every section whose coordinates canHold accepts. An emptied band
		// is queued for deletion and the target stays the same; otherwise that band becomes the
		// new target. Example: in [A,B,C], B moves into C; if B empties, A also tries C, else A
		// moves into B.
		NeGanttLinkSubBand vgl = (NeGanttLinkSubBand) iter.previous();
		while (iter.hasPrevious()) {
			NeGanttLinkSubBand band = (NeGanttLinkSubBand) iter.previous();
			for (Iterator innerIter = band.sectionIterator(); innerIter.hasNext();) {
				NeGanttLinkSection sec = (NeGanttLinkSection) innerIter.next();
				if (vgl.canHold(sec.getFromCoordinate(), sec.getToCoordinate(), true)) {
					innerIter.remove();
					vgl.addSection(sec);
				}
			}
			if (!band.sectionIterator().hasNext()) {
				kill.add(band);
			} else {
				vgl = band;
			}
		}
		// Bands are deleted only after the walk, through the owner.
		for (Iterator killIter = kill.iterator(); killIter.hasNext();) {
			rows.deleteSubBand((NeGanttLinkSubBand) killIter.next());
		}
	}

}
