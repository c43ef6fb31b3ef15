package de.telrivan.bean.numericscale;

/**
 * A section of a numeric scale: the range of values from the start to the end value of its
 * scale, shown by the section's ribbon.
 */
public class NeNumericScaleSection {

	private NeNumericScale holder;
	private NeNumericScaleRibbon ribbon;

	/**
	 * Constructor of a NumericScaleSection; creates its ribbon.
	 * @param holder the numeric scale the section belongs to.
	 */
	public NeNumericScaleSection(NeNumericScale holder) {
		// Must come before the ribbon is created: the ribbon is handed this section, and until
		// this line getHolder() would still return null.
		this.holder = holder;
		// The ribbon reads the end value of the holder while it is constructed.
		this.ribbon = new NeNumericScaleRibbon(this);
	}

	/**
	 * Reveals the numeric scale the section belongs to.
	 * @return the holder.
	 */
	public NeNumericScale getHolder() {
		return holder;
	}

	/**
	 * Reveals the ribbon of the section.
	 * @return the ribbon.
	 */
	public NeNumericScaleRibbon getRibbon() {
		return ribbon;
	}
}
