package de.telrivan.jgantt;

import java.awt.Font;
import java.awt.print.Paper;

/**
 * Print settings of a JGantt: page layout (paper, orientation, margin, scale or number of pages,
 * alignment), header and footer, the tool bars of the print preview, and the gantt options (time
 * range, table columns) of the printout.
 */
public interface JGIPrintManager
{
  /**
   * Visibility of the header/footer tool bar and of the gantt options tool bar of the print
   * preview; the is and get methods are aliases.
   */
  public void setHeaderFooterToolBarVisible(boolean headerFooterToolBarVisible);
  public boolean isHeaderFooterToolBarVisible();
  public boolean getHeaderFooterToolBarVisible();
  public void setGanttOptionsToolBarVisible(boolean ganttOptionsToolBarVisible);
  public boolean isGanttOptionsToolBarVisible();
  public boolean getGanttOptionsToolBarVisible();
  /**
   * Margin of the pages in 1/72 inch and orientation (PageFormat.LANDSCAPE, PORTRAIT or
   * REVERSE_LANDSCAPE).
   */
  public int getMargin();
  /**
   * The margin is in points: 36 is half an inch. The orientation holds the int constants of
   * java.awt.print.PageFormat.
   */
  public int getOrientation();
  public void setMargin(int margin);
  public void setOrientation(int orientation);
  /**
   * Scale of the printout in percent; a factor of 0 or less fits the chart to the pages.
   */
  public double getScaleFactor();
  /**
   * Example: 100 prints at actual size and 50 at half size, while 0 or -1 fits the chart to the
   * pages.
   */
  public void setScaleFactor(double scaleFactor);
  /**
   * Horizontal alignment of the chart on the pages: 0 left, 1 centered, 2 right.
   */
  public int getAlignment();
  public void setAlignment(int alignment);
  /**
   * Number of pages the chart is printed on, downwards and across.
   */
  public int getPagesHeight();
  /**
   * Example: pagesHeight 2 and pagesWidth 3 give 6 pages.
   */
  public void setPagesHeight(int pagesHeight);
  public int getPagesWidth();
  public void setPagesWidth(int pagesWidth);
  public Font getHeaderFooterFont();
  public void setHeaderFooterFont(Font headerFooterFont);
  /**
   * Page numbers and print date: 0 not printed, 1 in the header, 2 in the footer.
   */
  public int getPageNumbersPosition();
  public void setPageNumbersPosition(int pageNumbersPosition);
  public int getPrintDatePosition();
  /**
   * This uses the same coding as the page numbers: 0 none, 1 header, 2 footer.
   */
  public void setPrintDatePosition(int printDatePosition);
  /**
   * Header and footer: 0 not printed, 1 left, 2 centered, 3 right.
   */
  public int getHeaderAlignment();
  public void setHeaderAlignment(int headerAlignment);
  public String getHeaderText();
  public void setHeaderText(String headerText);
  public int getFooterAlignment();
  /**
   * This uses the same 0 to 3 coding as the header alignment.
   */
  public void setFooterAlignment(int footerAlignment);
  public String getFooterText();
  public void setFooterText(String footerText);
  /**
   * Optimized printing prints only the nodes of the printed time section;
   * isPrintSectionNodesOnly and setPrintSectionNodesOnly are aliases.
   */
  public boolean getOptimizedPrintMode();
  public void setOptimizedPrintMode(boolean optimizedPrinting);
  public boolean isPrintSectionNodesOnly();
  /**
   * These are aliases of getOptimizedPrintMode and setOptimizedPrintMode.
   */
  public void setPrintSectionNodesOnly(boolean printSectionNodesOnly);
  /**
   * The printed time section in milliseconds.
   */
  public long getPrintStartTime();
  public void setPrintStartTime(long startTime);
  public long getPrintEndTime();
  public void setPrintEndTime(long endTime);
  /**
   * Table columns printed on the first page column and repeated on the following ones.
   */
  public int getMainTableColumns();
  public void setMainTableColumns(int mainTableColumns);
  public int getRepeatedTableColumns();
  public void setRepeatedTableColumns(int repeatedTableColumns);
  /**
   * When set, the chart is stretched to fill the pages, not keeping its aspect ratio.
   */
  public boolean isAspectRatioAdaptedToPages();
  public void setAspectRatioAdaptedToPages(boolean aspectRatioAdaptedToPages);
  /**
   * The dimensions of a java.awt.print.Paper are in points (1/72 inch).
   */
  public Paper getPaper();
  public void setPaper(Paper paper);
}
