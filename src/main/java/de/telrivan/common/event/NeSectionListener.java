/*
 * Each callback receives a NeSectionEvent. Its index identifies the section, and its new value
 * carries the changed property, such as a resolution given as Double.
 */
package de.telrivan.common.event;

import java.util.EventListener;

/**
 * Listener to the sections of a time axis.
 */
public interface NeSectionListener extends EventListener {

	public void sectionAdded(NeSectionEvent event);

	public void sectionRemoved(NeSectionEvent event);

	public void resolutionChanged(NeSectionEvent event);

	public void separationDateChanged(NeSectionEvent event);

	public void collapseCalendarChanged(NeSectionEvent event);
}
