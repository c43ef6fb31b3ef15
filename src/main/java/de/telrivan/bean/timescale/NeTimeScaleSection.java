package de.telrivan.bean.timescale;

import de.telrivan.common.drawingelement.NeDEList;
import de.telrivan.jgantt.JGTimeScale;
import de.telrivan.jgantt.timescale.JGTimeScaleRibbonStripe;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

/**
 * A section of a time scale, for one section of its time axis: the ribbons drawn one below the
 * other, each with the generator of its segments.
 */
public class NeTimeScaleSection {

	private final NeTimeScale holder;

	/**
	 * ribbons and generators are parallel lists, so every insert or removal must touch both to
	 * keep generators.get(i) paired with ribbons.get(i).
	 */
	private final List<NeTimeScaleRibbon> ribbons = new ArrayList<NeTimeScaleRibbon>();

	/** generators.get(i) cuts the segments of ribbons.get(i); null for none */
	private final List<NeTimeScaleSegmentsGenerator> generators = new ArrayList<NeTimeScaleSegmentsGenerator>();

	public NeTimeScaleSection(NeTimeScale holder) {
		this.holder = holder;
	}

	public int getNoOfRibbons() {
		return ribbons.size();
	}

	public NeTimeScaleRibbon getRibbon(int index) {
		return ribbons.get(index);
	}

	public void removeRibbon(int index) {
		// An index out of range throws here, before generators is touched, so the two lists stay
		// the same length.
		ribbons.remove(index);
		generators.remove(index);
	}

	/**
	 * Inserts a new ribbon at the index.
	 */
	public NeTimeScaleRibbon addRibbon(int index) {
		NeTimeScaleRibbon ribbon = new NeTimeScaleRibbon(this);
		ribbons.add(index, ribbon);
		// A new ribbon starts without a generator, so it draws with null segments until one is
		// set.
		generators.add(index, null);
		return ribbon;
	}

	/**
	 * Inserts a copy of a ribbon (of any section) at the index; the copy keeps the generator of
	 * its segments.
	 */
	public NeTimeScaleRibbon addRibbon(int index, NeTimeScaleRibbon source) {
		NeTimeScaleRibbon ribbon = source.createNewClone(this);
		ribbons.add(index, ribbon);
		// The generator is looked up in the source's own section and the same object is stored
		// here; a source without a holder gets none.
		generators.add(index, source.getHolder() == null ? null : source.getHolder().getSegmentsGenerator(source));
		return ribbon;
	}

	/**
	 * Takes over the ribbons of the visible ribbon stripe of the JGTimeScale section with the
	 * same index: the section gets as many ribbons as the stripe has.
	 */
	public void newRibbonsToRibbons() {
		JGTimeScale timeScale = holder.getJGTimeScale();
		int index = holder.getIndexOfSection(this);
		// Without a JGTimeScale or a section at this index, the ribbons are left unchanged.
		if (timeScale == null || index < 0 || index >= timeScale.getNoOfSections()) {
			return;
		}
		JGTimeScaleRibbonStripe stripe = timeScale.getSection(index).getVisibleRibbonStripe();
		int count = stripe == null || stripe.getRibbons() == null ? 0 : stripe.getRibbons().length;
		// Ribbons are trimmed and added only at the end, so the ribbons kept also keep their
		// generators.
		while (ribbons.size() > count) {
			removeRibbon(ribbons.size() - 1);
		}
		while (ribbons.size() < count) {
			addRibbon(ribbons.size());
		}
	}

	/**
	 * Sets the generator of the segments of one of the ribbons.
	 */
	public void setSegmentsGenerator(NeTimeScaleRibbon ribbon, NeTimeScaleSegmentsGenerator generator) {
		// A ribbon not in this section gives indexOf -1, and set then throws
		// IndexOutOfBoundsException.
		generators.set(ribbons.indexOf(ribbon), generator);
	}

	NeTimeScaleSegmentsGenerator getSegmentsGenerator(NeTimeScaleRibbon ribbon) {
		int index = ribbons.indexOf(ribbon);
		return index < 0 ? null : generators.get(index);
	}

	/**
	 * Height of the ribbons in WD.
	 */
	int getHeight() {
		int height = 0;
		for (NeTimeScaleRibbon ribbon : ribbons) {
			height += ribbon.getHeight();
		}
		return height;
	}

	/**
	 * Draws the ribbons, one below the other, for the part from start to end of the section.
	 *
	 * @param sectionIndex index of the section
	 * @param start start of the part to draw
	 * @param end end of the part to draw
	 * @param x WD position of start
	 * @param viewWidth width of the visible part in WD
	 * @param dest list the ribbons put their drawing elements into
	 * @param destIndex index in dest for the elements of the first ribbon
	 * @return index in dest after the elements of the last ribbon
	 */
	int updateDrawingElements(int sectionIndex, long start, long end, int x, int viewWidth, NeDEList dest, int destIndex) {
		int y = 0;
		for (int i = 0; i < ribbons.size(); i++) {
			NeTimeScaleRibbon ribbon = ribbons.get(i);
			NeTimeScaleSegmentsGenerator generator = generators.get(i);
			// Segments are cut again on every draw, and only for the part from start to end.
			ribbon.segments = generator == null ? null : generator.generateSegments(start, end);
			ribbon.setPosition(new Point(x, y));
			// Each ribbon takes one dest index (the value before the increment), so the result is
			// destIndex plus the number of ribbons.
			ribbon.updateDrawingElements(new NeTimeScaleUpdateInfo(holder.getTimeAxis(), sectionIndex, start, end,
				destIndex++, viewWidth), dest);
			// The heights add up, so the ribbons stack and the last y equals getHeight().
			y += ribbon.getHeight();
		}
		return destIndex;
	}
}
