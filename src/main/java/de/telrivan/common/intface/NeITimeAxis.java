package de.telrivan.common.intface;

import de.telrivan.common.event.NeSectionListener;

import java.beans.PropertyVetoException;

/**
 * Time axis: converts between dates and world coordinates. The axis is
 * divided by separation dates into sections, each with its own resolution.
 */
public interface NeITimeAxis {

    /**
     * Distance in world coordinates from the start date to the date.
     */
    public long DateToWD(long startDate, long date);

    /**
     * Date at the world distance wd from the start date.
     */
    public long WDToDate(long startDate, long wd);

    /**
     * Number of sections.
     */
    public int getNoOfSections();

    /**
     * The section with the given index.
     */
    public NeITimeAxisSection getSection(int index);

    /**
     * The section at a date, looked up as the mode tells.
     */
    public NeITimeAxisSection getSection(long date, int mode);

    /**
     * Index of a section; -1 if it is not a section of this axis.
     */
    public int getIndexOfSection(NeITimeAxisSection section);

    /**
     * Splits the section at a date (as the mode tells) and returns the new
     * section.
     */
    public NeITimeAxisSection addSection(long separationDate, int mode) throws PropertyVetoException;

    /**
     * Removes a section; with stretch2Fill the following section takes its
     * range, else the preceding one.
     */
    public void removeSection(NeITimeAxisSection section, boolean stretch2Fill) throws PropertyVetoException;

    /**
     * Number of separation dates between the sections.
     */
    public int getNoOfSeparationDates();

    /**
     * The separation date with the given index.
     */
    public long getSeparationDate(int index);

    /**
     * Moves the separation date with the given index.
     */
    public void setSeparationDate(int index, long date) throws PropertyVetoException;

    /**
     * Adds a listener to changes of the sections.
     */
    public void addSectionListener(NeSectionListener listener);

    /**
     * Removes a listener.
     */
    public void removeSectionListener(NeSectionListener listener);
}
