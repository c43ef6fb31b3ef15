package de.telrivan.bean.table;

import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.common.beanbase.NeIGraphicalComponent;
import de.telrivan.common.beanbase.NeVMFEncoder;
import de.telrivan.common.drawingelement.NeDEList;
import de.telrivan.common.drawingelement.NeDEObj;
import de.telrivan.common.event.NeMouseObserverListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Iterator;

import javax.swing.JRootPane;

/**
 * ---------------------------------------<br>
 * NeTableHeaderComponent<br>
 * ---------------------------------------<br>
 *
 * What the two headers of the NeExtTable, the column header (NeExtTableHeader) and the row
 * header (NeRowView), do alike as graphical components: they work in world units (WD, 1/100 mm)
 * at their own zoom factor, keep the print and layout settings they are given in their
 * Settings, have no scroll bars and no mouse observers, and are paged in one direction only.<br>
 */
interface NeTableHeaderComponent extends NeIGraphicalComponent
{
	/** The settings of the header. */
	Settings getSettings();

	/** The font of the component. */
	Font getFont();

	/** The background of the component. */
	Color getBackground();

	/**
	 * The font with its size in WD (1 point = 2540/72 WD).
	 */
	default Font getFontWd()
	{
		// Worked example: a 10 point font becomes 10 * 2540 / 72 ≈ 352.8 WD. The size stays a
		// float, so no fraction is lost.
		return getFont().deriveFont(getFont().getSize2D() * 2540.0F / 72.0F);
	}

	// ---------------------------------------- coordinates and zoom

	/** DV per WD: the screen resolution over 2540 (WD per inch), times the zoom. */
	default double getScale()
	{
		// Worked example: at 96 dots per inch and zoom 1, one inch (2540 WD) is 96 DV, a scale of
		// about 0.0378. At zoom 2 it is 192 DV.
		return getZoomFactor() * NeGraphicalComponent.getToolkitScreenResolution() / 2540.0;
	}

	default int distToDV(int dw)
	{
		// The cast truncates toward zero, so a round trip can lose length. At a scale of 0.0378,
		// 100 WD gives 3 DV, and 3 DV gives back only 79 WD.
		return (int) (dw * getScale());
	}

	default int distToWD(int dv)
	{
		// With a scale of 0 (zoom 0) the quotient is infinite and the cast yields
		// Integer.MAX_VALUE. For dv 0 it is NaN, and the cast yields 0.
		return (int) (dv / getScale());
	}

	/**
	 * Canvas and world share the origin, so only the scale applies and no offset is added.
	 */
	default int xCanvasDVToWD(int iCanvasDVValue)
	{
		return distToWD(iCanvasDVValue);
	}

	default int xWDToCanvasDV(int iWDValue)
	{
		return distToDV(iWDValue);
	}

	default double getZoomFactor()
	{
		return getSettings().zoomFactor;
	}

	/**
	 * A veto leaves the zoom as it is.
	 */
	default void zoom(double dZoomFactor)
	{
		try {
			setZoomFactor(dZoomFactor);
		}
		catch (java.beans.PropertyVetoException e) {
		}
	}

	default void setZoomMode(int iZoomMode)
	{
		getSettings().zoomMode = iZoomMode;
	}

	default int getZoomMode()
	{
		return getSettings().zoomMode;
	}

	default void enableInfoBusZooming(boolean bIsZoomFromInfoBus)
	{
		getSettings().infoBusZooming = bIsZoomFromInfoBus;
	}

	default void addMouseObserverListener(NeMouseObserverListener nmol)
	{
	}

	default void removeMouseObserverListener(NeMouseObserverListener nmol)
	{
	}

	// ---------------------------------------- sizes and export

	default int getWidthWD(long lVisibleXStart, long lVisibleXEnd)
	{
		// A value of -1 stands for the default: the start becomes 0 and the end becomes the full
		// width. So (-1, -1) gives getWidthWD().
		if (lVisibleXStart == -1)
			lVisibleXStart = 0;
		if (lVisibleXEnd == -1)
			lVisibleXEnd = getWidthWD();
		return (int) (lVisibleXEnd - lVisibleXStart);
	}

	default int adjustWidth(int iOldWidth, long lXStart, long lXEnd)
	{
		return getWidthWD(lXStart, lXEnd);
	}

	default int checkLowerPagingBorder(int iPixelValue, int iDimensionStartPixel, int iDimensionEndPixel)
	{
		return iPixelValue;
	}

	/**
	 * Adds copies of the drawing elements of a cell, as its renderer places them at its bounds.
	 */
	default void addDrawingElements(NeDEList list, NeRenderer renderer) throws CloneNotSupportedException
	{
		// The elements must be prepared before they are fetched, so that they already sit at the
		// cell's bounds.
		renderer.prepareDrawingElements();
		for (Iterator it = renderer.getDrawingElements(); it.hasNext();) {
			// Clones are added, so the list shares no element objects with the renderer.
			list.addObject((NeDEObj) ((NeDEObj) it.next()).clone());
		}
	}

	default boolean exportAsVMF(NeVMFEncoder ve)
	{
		// Everything between startComponent and endComponent belongs to this component. Both calls
		// use the same component type.
		ve.startComponent(getComponentType(), getWidthWD(), getHeightWD(), getPrintArea(),
						  getPrintAreaPosition(), getPagingMode(), getBackground());
		for (Iterator it = getDrawingElements(); it.hasNext();) {
			((NeDEObj) it.next()).saveTag(ve);
		}
		ve.endComponent(getComponentType());
		return true;
	}

	default int getComponentBaseType()
	{
		return NE_COMPONENT_COLUMN_BASED;
	}

	default long getDefaultVisibleXStart()
	{
		return 0;
	}

	default long getDefaultVisibleYStart()
	{
		return 0;
	}

	default long getContentXStart()
	{
		return 0;
	}

	default long getContentXEnd()
	{
		return getWidthWD();
	}

	default long getContentYStart()
	{
		return 0;
	}

	default long getContentYEnd()
	{
		return getHeightWD();
	}

	// ---------------------------------------- printing and layout

	default int getPrintArea()
	{
		return getSettings().printArea;
	}

	default void setPrintArea(int iArea)
	{
		getSettings().printArea = iArea;
	}

	default int getPrintAreaPosition()
	{
		return NE_CHART_AREA_POSITION_NONE;
	}

	default void setExternalRootPane(JRootPane jRootPane)
	{
		getSettings().externalRootPane = jRootPane;
	}

	default JRootPane getExternalRootPane()
	{
		return getSettings().externalRootPane;
	}

	default void setExternalDrawingSize(Dimension d)
	{
		getSettings().externalDrawingSize = d;
	}

	default Dimension getExternalDrawingSize()
	{
		return getSettings().externalDrawingSize;
	}

	default boolean isInnerScrollEnabled()
	{
		return false;
	}

	default int getShowHorScrollBar()
	{
		return 0;
	}

	default int getShowVerScrollBar()
	{
		return 0;
	}

	default void setShowHorScrollBar(int iMode) throws java.beans.PropertyVetoException
	{
	}

	default void setShowVerScrollBar(int iMode) throws java.beans.PropertyVetoException
	{
	}

	default void setGridBagConstraints(int iGridX, int iGridY, int iGridWidth, int iGridHeight,
									   double dGridWeightX, double dGridWeightY)
	{
		Settings s = getSettings();
		s.gridX = iGridX;
		s.gridY = iGridY;
		s.gridWidth = iGridWidth;
		s.gridHeight = iGridHeight;
		s.gridWeightX = dGridWeightX;
		s.gridWeightY = dGridWeightY;
	}

	default int getGridX()
	{
		return getSettings().gridX;
	}

	default int getGridY()
	{
		return getSettings().gridY;
	}

	default int getGridWidth()
	{
		return getSettings().gridWidth;
	}

	default int getGridHeight()
	{
		return getSettings().gridHeight;
	}

	default double getGridWeightX()
	{
		return getSettings().gridWeightX;
	}

	default double getGridWeightY()
	{
		return getSettings().gridWeightY;
	}

	default int getGridFill()
	{
		return getSettings().gridFill;
	}

	default void setGridFill(int iGridFill)
	{
		getSettings().gridFill = iGridFill;
	}

	default void doScreenUpdate(boolean b)
	{
	}

	/**
	 * The settings of a header, and the visible range in the direction it is paged in: the
	 * columns of the column header, the rows of the row header.
	 */
	class Settings
	{
		/**
		 * Defaults for a new header: zoom 1 and no visible range set (-1).
		 */
		double zoomFactor = 1;
		int zoomMode = NE_ZOOM_MODE_TOP_LEFT;
		boolean infoBusZooming = true;
		int printArea = NE_CHART_AREA_CENTER;
		JRootPane externalRootPane;
		Dimension externalDrawingSize;
		int gridX;
		int gridY;
		int gridWidth;
		int gridHeight;
		double gridWeightX;
		double gridWeightY;
		int gridFill;
		/** The first and last visible column or row; -1 for the default (all). */
		long visibleStart = -1;
		long visibleEnd = -1;
		private long savedVisibleStart = -1;
		private long savedVisibleEnd = -1;
		private boolean visibleStored = false;

		/**
		 * Saves once and clears to -1; repeated calls keep the saved values until the reset.
		 */
		void storeAndInitVisibleValues()
		{
			// The guard keeps a second call from overwriting the saved range with the -1 values
			// set here.
			if (!visibleStored) {
				savedVisibleStart = visibleStart;
				savedVisibleEnd = visibleEnd;
				visibleStart = -1;
				visibleEnd = -1;
				visibleStored = true;
			}
		}

		void resetVisibleValues()
		{
			// Without an earlier store this does nothing, so the current range stays.
			if (visibleStored) {
				visibleStart = savedVisibleStart;
				visibleEnd = savedVisibleEnd;
				visibleStored = false;
			}
		}
	}
}
