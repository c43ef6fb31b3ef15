/*
 * Adapts the JGIPrintManager interface onto a NePrintManager by forwarding each call to the
 * wrapped instance, translating names where the two differ: page rows and columns become pages
 * height and width, header and footer position become alignment, and stretched paging becomes
 * aspect ratio adaptation. Most methods are one-line delegates, so all print state lives in the
 * wrapped manager and the wrapper keeps only the reference. setScaleFactor adds logic that
 * switches between fit-to-page and an explicit scale, and the paper accessors initialise the
 * printer job before touching page format 0. The optimized print mode and the section-nodes-only
 * property share one flag in the manager.
 */
package de.telrivan.jgantt;

import de.telrivan.bean.printmanager.NePrintManager;
import de.telrivan.common.intface.NeISettingsForPrintAndPreview;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.print.Paper;

/**
 * Instances can only be created inside this package because the constructor is package private;
 * callers elsewhere see it through JGIPrintManager.
 */
public class JGPrintManagerWrapper implements JGIPrintManager {

	/**
	 * Only the constructor assigns this field, and every method reads it without a null check.
	 */
	private NePrintManager printManager;

	/**
	 * Package private constructor.
	 * 
	 * @param 	printManager
	 */
	JGPrintManagerWrapper(NePrintManager printManager) {
		// No null check is made here, so a null manager only shows up as a NullPointerException at
		// the first delegated call.
		this.printManager = printManager;
	}

	/* (non-Javadoc)
	 * @see de.telrivan.jgantt.JGIPrintManager#setHeaderFooterToolBarVisible(boolean)
	 */
	public void setHeaderFooterToolBarVisible(boolean headerFooterToolBarVisible) {
		printManager.setHeaderFooterToolBarVisible(headerFooterToolBarVisible);
	}

	/* (non-Javadoc)
	 * @see de.telrivan.jgantt.JGIPrintManager#isHeaderFooterToolBarVisible()
	 */
	public boolean isHeaderFooterToolBarVisible() {
		return printManager.getHeaderFooterToolBarVisible();
	}

	/* (non-Javadoc)
	 * @see de.telrivan.jgantt.JGIPrintManager#getHeaderFooterToolBarVisible()
	 */
	public boolean getHeaderFooterToolBarVisible() {
		// The get-form is an alias of the is-form, so both always report the same value from the
		// manager.
		return isHeaderFooterToolBarVisible();
	}

	/* (non-Javadoc)
	 * @see de.telrivan.jgantt.JGIPrintManager#setGanttOptionsToolBarVisible(boolean)
	 */
	public void setGanttOptionsToolBarVisible(boolean ganttOptionsToolBarVisible) {
		printManager.setGanttOptionsToolBarVisible(ganttOptionsToolBarVisible);
	}

	/* (non-Javadoc)
	 * @see de.telrivan.jgantt.JGIPrintManager#isGanttOptionsToolBarVisible()
	 */
	public boolean isGanttOptionsToolBarVisible() {
		return printManager.getGanttOptionsToolBarVisible();
	}

	/* (non-Javadoc)
	 * @see de.telrivan.jgantt.JGIPrintManager#getGanttOptionsToolBarVisible()
	 */
	public boolean getGanttOptionsToolBarVisible() {
		// Same aliasing as for the header/footer toolbar: both accessors end in
		// getGanttOptionsToolBarVisible.
		return isGanttOptionsToolBarVisible();
	}

	/* (non-Javadoc)
	 * @see de.telrivan.jgantt.JGIPrintManager#getMargin()
	 */
	public int getMargin() {
		return printManager.getMargin();
	}

	/* (non-Javadoc)
	 * @see de.telrivan.jgantt.JGIPrintManager#getOrientation()
	 */
	public int getOrientation() {
		return printManager.getOrientation();
	}

	/* (non-Javadoc)
	 * @see de.telrivan.jgantt.JGIPrintManager#setMargin(int)
	 */
	public void setMargin(int margin) {
		printManager.setMargin(margin);
	}

	/* (non-Javadoc)
	 * @see de.telrivan.jgantt.JGIPrintManager#setOrientation(int)
	 */
	public void setOrientation(int orientation) {
		printManager.setOrientation(orientation);
	}

	/* (non-Javadoc)
	 * @see de.telrivan.jgantt.JGIPrintManager#getScaleFactor()
	 */
	public double getScaleFactor() {
		// The -1.0 start value is overwritten unconditionally, so the result is always the
		// manager's value; the same pattern recurs in the getters below.
		double scaleFactor = -1.0;

		scaleFactor = printManager.getScaleFactor();

		return scaleFactor;
	}

	/* (non-Javadoc)
	 * @see de.telrivan.jgantt.JGIPrintManager#setScaleFactor(double)
	 */
	public void setScaleFactor(double scaleFactor) {

		// Only a strictly positive factor selects an explicit scale; zero, any negative value and
		// NaN all take the fit-to-page branch.
		if (scaleFactor > 0.0) {
			
			// Fit-to-page is switched off before the factor is applied, so the following
			// setScaleFactor acts as an explicit scale.
			printManager.setFitToPageMode(false);
			
			// The manager returns the factor it actually took; when that is below the one asked
			// for, for example 3.0 requested and 2.0 returned, the page columns are set from the
			// layout at the maximum scaling factor instead.
			if (printManager.setScaleFactor(scaleFactor) < scaleFactor) {
				
				Dimension dim = printManager.getMaxNoOfPageRowsCols(printManager.getMaxScalingFactor());
				// Only the width of the returned dimension is used and it is capped at 25 columns:
				// 40 becomes 25, while 12 stays 12; the row count is ignored.
				if (dim.width > 25) {
					dim.width = 25;
				}
				printManager.setNumberOfPageColumns(dim.width);
				
			} else {
				// The panels are refreshed explicitly only when the requested factor was accepted;
				// the other branch calls setNumberOfPageColumns instead.
				printManager.doUpdatePanels();
			}
		} else {
			printManager.setFitToPageMode(true);
			// Whatever non-positive value came in, the manager receives 0.0, so -2.5 and 0.0 end
			// up in the same state.
			printManager.setScaleFactor(0.0);
		}
	}

	/* (non-Javadoc)
	 * @see de.telrivan.jgantt.JGIPrintManager#getAlignment()
	 */
	public int getAlignment() {
		return printManager.getAlignment();
	}

	/* (non-Javadoc)
	 * @see de.telrivan.jgantt.JGIPrintManager#setAlignment(int)
	 */
	public void setAlignment(int alignment) {
		printManager.setAlignment(alignment);
	}

	/* (non-Javadoc)
	 * @see de.telrivan.jgantt.JGIPrintManager#getPagesHeight()
	 */
	public int getPagesHeight() {
		// Pages height is the manager's number of page rows.
		int pagesHeight = -1;

		pagesHeight = printManager.getNumberOfPageRows();

		return pagesHeight;
	}

	/* (non-Javadoc)
	 * @see de.telrivan.jgantt.JGIPrintManager#setPagesHeight(int)
	 */
	public void setPagesHeight(int pagesHeight) {
		printManager.setNumberOfPageRows(pagesHeight);
	}

	/* (non-Javadoc)
	 * @see de.telrivan.jgantt.JGIPrintManager#getPagesWidth()
	 */
	public int getPagesWidth() {
		int pagesWidth = -1;

		// Pages width is the manager's number of page columns, the same value setScaleFactor may
		// change when it caps the columns.
		pagesWidth = printManager.getNumberOfPageColumns();

		return pagesWidth;
	}

	/* (non-Javadoc)
	 * @see de.telrivan.jgantt.JGIPrintManager#setPagesWidth(int)
	 */
	public void setPagesWidth(int pagesWidth) {
		printManager.setNumberOfPageColumns(pagesWidth);
	}

	/* (non-Javadoc)
	 * @see de.telrivan.jgantt.JGIPrintManager#getHeaderFooterFont()
	 */
	public Font getHeaderFooterFont() {
		return printManager.getHeaderFooterFont();
	}

	/* (non-Javadoc)
	 * @see de.telrivan.jgantt.JGIPrintManager#setHeaderFooterFont(java.awt.Font)
	 */
	public void setHeaderFooterFont(Font headerFooterFont) {
		printManager.setHeaderFooterFont(headerFooterFont);
	}

	/* (non-Javadoc)
	 * @see de.telrivan.jgantt.JGIPrintManager#getPageNumbersPosition()
	 */
	public int getPageNumbersPosition() {
		int pageNumbersPosition = -1;

		// Reads the manager's getPageNumbersPositionPosition, while the setter below calls
		// setPageNumbersPosition.
		pageNumbersPosition = printManager.getPageNumbersPositionPosition();

		return pageNumbersPosition;
	}

	/* (non-Javadoc)
	 * @see de.telrivan.jgantt.JGIPrintManager#setPageNumbersPosition(int)
	 */
	public void setPageNumbersPosition(int pageNumbersPosition) {
		printManager.setPageNumbersPosition(pageNumbersPosition);
	}

	/* (non-Javadoc)
	 * @see de.telrivan.jgantt.JGIPrintManager#getPrintDatePosition()
	 */
	public int getPrintDatePosition() {
		int printDatePosition = -1;

		printDatePosition = printManager.getPrintDatePosition();

		return printDatePosition;
	}

	/* (non-Javadoc)
	 * @see de.telrivan.jgantt.JGIPrintManager#setPrintDatePosition(int)
	 */
	public void setPrintDatePosition(int printDatePosition) {
		printManager.setPrintDatePosition(printDatePosition);
	}

	/* (non-Javadoc)
	 * @see de.telrivan.jgantt.JGIPrintManager#getHeaderAlignment()
	 */
	public int getHeaderAlignment() {
		int headerAlignment = -1;

		// Header alignment is stored as the manager's header position.
		headerAlignment = printManager.getHeaderPosition();

		return headerAlignment;
	}

	/* (non-Javadoc)
	 * @see de.telrivan.jgantt.JGIPrintManager#setHeaderAlignment(int)
	 */
	public void setHeaderAlignment(int headerAlignment) {
		printManager.setHeaderPosition(headerAlignment);
	}

	/* (non-Javadoc)
	 * @see de.telrivan.jgantt.JGIPrintManager#getHeaderText()
	 */
	public String getHeaderText() {
		// The empty-string start value is always replaced, so a null header text from the manager
		// is passed through unchanged.
		String headerText = "";

		headerText = printManager.getHeaderText();

		return headerText;
	}

	/* (non-Javadoc)
	 * @see de.telrivan.jgantt.JGIPrintManager#setHeaderText(java.lang.String)
	 */
	public void setHeaderText(String headerText) {
		printManager.setHeaderText(headerText);
	}

	/* (non-Javadoc)
	 * @see de.telrivan.jgantt.JGIPrintManager#getFooterAlignment()
	 */
	public int getFooterAlignment() {
		int footerAlignment = -1;

		// Footer alignment is stored as the manager's footer position.
		footerAlignment = printManager.getFooterPosition();

		return footerAlignment;
	}

	/* (non-Javadoc)
	 * @see de.telrivan.jgantt.JGIPrintManager#setFooterAlignment(int)
	 */
	public void setFooterAlignment(int footerAlignment) {
		printManager.setFooterPosition(footerAlignment);
	}

	/* (non-Javadoc)
	 * @see de.telrivan.jgantt.JGIPrintManager#getFooterText()
	 */
	public String getFooterText() {
		String footerText = "";

		footerText = printManager.getFooterText();

		return footerText;
	}

	/* (non-Javadoc)
	 * @see de.telrivan.jgantt.JGIPrintManager#setFooterText(java.lang.String)
	 */
	public void setFooterText(String footerText) {
		printManager.setFooterText(footerText);
	}

	/* (non-Javadoc)
	 * @see de.telrivan.jgantt.JGIPrintManager#getOptimizedPrintMode()
	 */
	public boolean getOptimizedPrintMode() {
		// Reads the same flag as isPrintSectionNodesOnly.
		return printManager.getOptimizedPrinting();
	}

	/* (non-Javadoc)
	 * @see de.telrivan.jgantt.JGIPrintManager#setOptimizedPrintMode(boolean)
	 */
	public void setOptimizedPrintMode(boolean optimizedPrinting) {
		printManager.setOptimizedPrinting(optimizedPrinting);
	}

	/* (non-Javadoc)
	 * @see de.telrivan.jgantt.JGIPrintManager#isPrintSectionNodesOnly()
	 */
	public boolean isPrintSectionNodesOnly() {
		// Shares the optimized printing flag with getOptimizedPrintMode, so setting either
		// property changes what both report.
		return printManager.getOptimizedPrinting();
	}

	/* (non-Javadoc)
	 * @see de.telrivan.jgantt.JGIPrintManager#setPrintSectionNodesOnly(boolean)
	 */
	public void setPrintSectionNodesOnly(boolean printSectionNodesOnly) {
		printManager.setOptimizedPrinting(printSectionNodesOnly);
	}

	/* (non-Javadoc)
	 * @see de.telrivan.jgantt.JGIPrintManager#getPrintStartTime()
	 */
	public long getPrintStartTime() {
		// The time values are passed through as long values with no range check; start and end are
		// not compared with each other.
		long startTime = -1L;

		startTime = printManager.getPrintStartTime();

		return startTime;
	}

	/* (non-Javadoc)
	 * @see de.telrivan.jgantt.JGIPrintManager#setPrintStartTime(long)
	 */
	public void setPrintStartTime(long startTime) {
		printManager.setPrintStartTime(startTime);
	}

	/* (non-Javadoc)
	 * @see de.telrivan.jgantt.JGIPrintManager#getPrintEndTime()
	 */
	public long getPrintEndTime() {
		long endTime = -1L;

		endTime = printManager.getPrintEndTime();

		return endTime;
	}

	/* (non-Javadoc)
	 * @see de.telrivan.jgantt.JGIPrintManager#setPrintEndTime(long)
	 */
	public void setPrintEndTime(long endTime) {
		printManager.setPrintEndTime(endTime);
	}

	/* (non-Javadoc)
	 * @see de.telrivan.jgantt.JGIPrintManager#getMainTableColumns()
	 */
	public int getMainTableColumns() {
		int mainTableColumns = -1;

		// Main and repeated table column counts are separate manager settings, each forwarded
		// without validation.
		mainTableColumns = printManager.getMainNumberOfTableColumns();

		return mainTableColumns;
	}

	/* (non-Javadoc)
	 * @see de.telrivan.jgantt.JGIPrintManager#setMainTableColumns(int)
	 */
	public void setMainTableColumns(int mainTableColumns) {
		printManager.setMainNumberOfTableColumns(mainTableColumns);
	}

	/* (non-Javadoc)
	 * @see de.telrivan.jgantt.JGIPrintManager#getRepeatedTableColumns()
	 */
	public int getRepeatedTableColumns() {
		int repeatedTableColumns = -1;

		repeatedTableColumns = printManager.getRepeatedNumberOfTableColumns();

		return repeatedTableColumns;
	}

	/* (non-Javadoc)
	 * @see de.telrivan.jgantt.JGIPrintManager#setRepeatedTableColumns(int)
	 */
	public void setRepeatedTableColumns(int repeatedTableColumns) {
		printManager.setRepeatedNumberOfTableColumns(repeatedTableColumns);
	}

	/* (non-Javadoc)
	 * @see de.telrivan.jgantt.JGIPrintManager#isAspectRatioAdaptedToPages()
	 */
	public boolean isAspectRatioAdaptedToPages() {
		// Aspect ratio adaptation is the manager's stretched paging flag.
		return printManager.getStretchedPaging();
	}

	/* (non-Javadoc)
	 * @see de.telrivan.jgantt.JGIPrintManager#setAspectRatioAdaptedToPages(boolean)
	 */
	public void setAspectRatioAdaptedToPages(boolean aspectRatioAdaptedToPages) {
		printManager.setStretchedPaging(aspectRatioAdaptedToPages);
	}

	/* (non-Javadoc)
	 * @see de.telrivan.jgantt.JGIPrintManager#getPaper()
	 */
	public Paper getPaper() {
		// The printer job is initialised on every call before page format 0 is read, so getPaper
		// can be called before any print or preview has run.
		printManager.initPrinterJob();
		return printManager.getPageFormat(0).getPaper();
	}

	/* (non-Javadoc)
	 * @see de.telrivan.jgantt.JGIPrintManager#setPaper(java.awt.print.Paper)
	 */
	public void setPaper(Paper paper) {
		printManager.initPrinterJob();
		// Only page format 0 receives the paper.
		printManager.getPageFormat(0).setPaper(paper);
	}
	
	/**
	 * This method is not supported by JGantt yet. It is only enabled for
	 * one specific user; everyone else gets a RuntimeException.
	 * 
	 * @param sfppv
	 */
	public void setSettingsForPrintAndPreview(NeISettingsForPrintAndPreview sfppv) {
		if (System.getProperty("user.name").equals("devuser")) {
			printManager.setSFPPv(sfppv);
		} else {
			// An unchecked RuntimeException is used, so callers are not forced to catch it.
			throw new RuntimeException("SettingsForPrintAndPreview not yet implemented!");
		}
	}
}
