package de.telrivan.bean.printmanager;

/**
 * The page layout of a print manager: how the chart is scaled and placed on the pages, and the
 * grid of pages that results. The print manager fills in the resulting values each time it lays
 * the pages out.
 */
public class NePageLayoutData
{
    /** horizontal alignment of the chart on the pages: 0 left, 1 centered, 2 right */
    int alignment = 0;

    /** true: the chart is fitted to the requested pages; false: it is printed at scaleFactor */
    boolean fitToPageMode = false;

    /** true: the chart is stretched to fill the requested pages in both directions */
    boolean stretchedPaging = false;

    /** the scale in percent; in fit to page mode the one that results */
    double scaleFactor = 100.0;

    /** pages across and down requested in fit to page mode; 0 leaves that direction free */
    int requestedPageColumns = 1;
    /**
     * A count of 0 lets that direction follow from the scale the other one gives.
     */
    int requestedPageRows = 1;

    /** the resulting grid of pages */
    int numberOfPageColumns = 1;
    /**
     * Written by each layout; their product is the number of pages.
     */
    int numberOfPageRows = 1;

    /**
     * Returns the horizontal alignment of the chart on the pages: 0 left, 1 centered, 2 right.
     */
    public int getAlignment()
    {
        return alignment;
    }

    /**
     * Sets the horizontal alignment of the chart on the pages: 0 left, 1 centered, 2 right.
     */
    public void setAlignment(int alignment)
    {
        // Not checked; the layout moves the chart by alignment times half the free width.
        this.alignment = alignment;
    }

    /**
     * Returns the number of pages the chart is printed on downwards.
     */
    public int getNumberOfPageRows()
    {
        return numberOfPageRows;
    }
}
