package de.telrivan.common.event;

/**
 * Information on an interaction that changes or creates an object, given to the listeners that
 * are asked whether they allow it. The interaction fills it in while it runs.
 */
public class NeMutableObjectChangeInfo {

	/**
	 * What the interaction does, e.g. "Create", "CreateLink" or a move mode.
	 */
	private String info;
	private boolean isTableEditing;
	private boolean durationExceedsAvailableProfileWorktime;
	/**
	 * Name of the attribute to be changed.
	 */
	private String attributeName;
	/**
	 * The date at which the interaction takes place.
	 */
	private long date;

	/**
	 * @param info what the interaction does
	 * @param isTableEditing whether the change is an edit in the table
	 * @param durationExceedsAvailableProfileWorktime whether the duration exceeds the work time
	 *            available in the profile
	 */
	public NeMutableObjectChangeInfo(String info, boolean isTableEditing,
			boolean durationExceedsAvailableProfileWorktime) {
		// info has no setter, so it is fixed here. The other fields may change while the
		// interaction runs, and listeners holding this object see those changes.
		this.info = info;
		this.isTableEditing = isTableEditing;
		this.durationExceedsAvailableProfileWorktime = durationExceedsAvailableProfileWorktime;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public void setIsTableEditing(boolean isTableEditing) {
		this.isTableEditing = isTableEditing;
	}

	/**
	 * Until set, the date is 0 and the attribute name null, and readers must allow for both.
	 */
	public void setDate(long date) {
		this.date = date;
	}

	public void setDurationExceedsAvailableProfileWorktime(boolean durationExceedsAvailableProfileWorktime) {
		this.durationExceedsAvailableProfileWorktime = durationExceedsAvailableProfileWorktime;
	}

	public String getInfo() {
		return info;
	}

	public boolean isTableEditing() {
		return isTableEditing;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public long getDate() {
		return date;
	}

	public boolean isDurationExceedsAvailableProfileWorktime() {
		return durationExceedsAvailableProfileWorktime;
	}
}
