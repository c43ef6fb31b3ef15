package de.telrivan.common.intface;

import java.beans.PropertyVetoException;

/**
 * A section of a time axis with its own resolution and collapse calendar.
 */
public interface NeITimeAxisSection {

    /**
     * Resolution of the section (time per world coordinate unit).
     */
    public double getResolution();

    /**
     * Sets the resolution of the section.
     */
    public void setResolution(double resolution) throws PropertyVetoException;

    /**
     * Profile whose inactive times are collapsed in this section, or null.
     */
    public NeIProfile getCollapseCalendar();

    /**
     * Sets the profile whose inactive times are collapsed in this section.
     */
    public void setCollapseCalendar(NeIProfile profile) throws PropertyVetoException;

    /**
     * Factor by which inactive times are collapsed; 1 means not at all.
     */
    public double getCollapseFactor();
}
