package de.telrivan.bean.printmanager;

import de.telrivan.common.beanbase.NeMessageBox;
import de.telrivan.common.intface.NeISettingsForPrintAndPreview;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JPanel;

/*!
 *****************************************************************************
 *  The print manager lays a chart out on pages and prints it through
 *  java.awt.print, and it feeds the print preview (NePreviewFrame).
 *  <p>The chart is printed as it paints itself: either at a scale factor (in
 *  percent), the number of pages following from it, or fitted to a number of
 *  pages across and down (optionally stretched to fill them). Neighbouring
 *  pages overlap by the page overlap. Each page may carry a header and a
 *  footer line with a text, the print date and the page number.</p>
 *  <p>The gantt options (printed time section, section nodes only, table
 *  columns) concern the content of the chart, which its owner lays out: while
 *  the pages are printed, previewed or measured, the print manager reports
 *  the property change "printing" (true), the owner lays the chart out for
 *  printing by these options, at the size that shows it whole, and gives the
 *  width of the strip of the chart repeated at the left of the following page
 *  columns ({@link #setRepeatedWidth}); "printing" (false) follows, and the
 *  owner puts the chart back as it was.</p>
 *****************************************************************************
 */
public class NePrintManager implements Printable, Pageable
{
    static ResourceBundle resourceBundle = ResourceBundle.getBundle("de.telrivan.bean.printmanager.NePrintManagerRes");

    /** the most pages across and down */
    static final int MAX_PAGES = 25;

    /** the smallest scale factor in percent */
    static final double MIN_SCALE_FACTOR = 1.0;

    /** space between a header or footer line and the chart, in 1/72 inch */
    static final int HEADER_FOOTER_GAP = 6;

    /** space around the pages in the preview, in pixels */
    static final int PREVIEW_GAP = 10;

    /**
     * Identity transform, antialiased, fractional metrics: header and footer heights are measured
     * without a Graphics, the same wherever the layout runs.
     */
    private static final FontRenderContext FONT_RENDER_CONTEXT = new FontRenderContext(null, true, true);

    /** the chart printed */
    private final JComponent chart;

    /** size of the chart laid out for printing; null until it is measured */
    private Dimension printedSize = null;

    /** width of the strip at the left of the chart that the following page columns repeat */
    private int repeatedWidth = 0;

    /** depth of the nested printing passes */
    private int printingDepth = 0;

    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    /**
     * The header/footer tool bar the preview frame shows; set up with the current settings each
     * time the preview opens.
     */
    NeAHeaderFooterToolBar headerFooterToolBar = null;

    private NePreviewFrame previewFrame = null;

    private PrinterJob printerJob = null;
    private PageFormat pageFormat = null;
    private final NePageLayoutData pageLayoutData = new NePageLayoutData();

    /** margin of the pages in 1/72 inch */
    private int margin = 36;
    private int orientation = PageFormat.LANDSCAPE;
    /** overlap of neighbouring pages in 1/72 inch */
    private int pageOverlap = 0;

    /** results of the layout: scale across and down, shift of the chart by its alignment */
    private double scaleX = 1.0;
    private double scaleY = 1.0;
    private double offsetX = 0.0;

    /** the preview shows all pages, or the actual one only */
    private boolean showAllPages = true;
    /**
     * Numbered from 1, row by row; used only while the preview shows one page.
     */
    private int actualPanelNumber = 1;

    private String headerText = "";
    private String footerText = "";
    /** 0 off, 1 left, 2 centered, 3 right */
    private int headerPosition = 2;
    private int footerPosition = 2;
    /** 0 off, 1 in the header, 2 in the footer */
    private int printDatePosition = 1;
    private int pageNumbersPosition = 2;
    private Font headerFooterFont = new Font("Dialog", Font.PLAIN, 10);

    private boolean headerFooterToolBarVisible = true;
    private boolean ganttOptionsToolBarVisible = true;

    private boolean optimizedPrinting = false;
    private long defaultStartTime = 0L;
    private long defaultEndTime = 0L;
    private long printStartTime = 0L;
    private long printEndTime = 0L;
    /** -1: not set yet */
    private int mainNumberOfTableColumns = -1;
    private int repeatedNumberOfTableColumns = -1;
    private int maxNumberOfTableColumns = 0;

    /*!
     *****************************************************************************
     *  The constructor.
     *  @param chart
     *      The component to print; it is printed at the size it has while its
     *      owner lays it out for printing.
     *****************************************************************************
     */
    public NePrintManager(JComponent chart)
    {
        this.chart = chart;
    }

    /*!
     *****************************************************************************
     *  Adds a listener to the property change "printing", see the class comment.
     *****************************************************************************
     */
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        changeSupport.addPropertyChangeListener(listener);
    }

    // ****************************************************************************************
    // printer job and page format
    // ****************************************************************************************

    /*!
     *****************************************************************************
     *  Creates the printer job and its default page format with the margin and
     *  orientation set, if not done yet.
     *****************************************************************************
     */
    public void initPrinterJob()
    {
        // Created once; later margin and orientation changes go to this page format.
        if (printerJob != null)
            return;
        printerJob = PrinterJob.getPrinterJob();
        pageFormat = printerJob.defaultPage();
        pageFormat.setOrientation(orientation);
        // The margin is set on the paper, which does not turn with the orientation, so it applies
        // to all four sides either way.
        applyMargin();
    }

    private void applyMargin()
    {
        Paper paper = pageFormat.getPaper();
        // Example: paper 612 wide with a margin of 36 gives an imageable width of 540.
        paper.setImageableArea(margin, margin, paper.getWidth() - 2 * margin, paper.getHeight() - 2 * margin);
        // getPaper returns a copy, so the change takes effect only when the paper is set back.
        pageFormat.setPaper(paper);
    }

    /*!
     *****************************************************************************
     *  Returns the page format of a page; all pages share one.
     *****************************************************************************
     */
    public PageFormat getPageFormat(int pageIndex)
    {
        initPrinterJob();
        return pageFormat;
    }

    public Printable getPrintable(int pageIndex)
    {
        return this;
    }

    /*!
     *****************************************************************************
     *  Returns the number of pages the chart is printed on.
     *****************************************************************************
     */
    public int getNumberOfPages()
    {
        // Outside a pass the chart is measured anew, so settings changed since then are counted.
        forgetPrintedSize();
        updateLayout();
        return pageLayoutData.numberOfPageColumns * pageLayoutData.numberOfPageRows;
    }

    public int getMargin()
    {
        return margin;
    }

    /*!
     *****************************************************************************
     *  Sets the margin on all four sides of the pages, in 1/72 inch.
     *****************************************************************************
     */
    public void setMargin(int margin)
    {
        this.margin = margin;
        if (pageFormat != null)
            applyMargin();
        doUpdatePanels();
    }

    public int getOrientation()
    {
        return orientation;
    }

    /*!
     *****************************************************************************
     *  Sets the orientation of the pages (PageFormat.LANDSCAPE, PORTRAIT or
     *  REVERSE_LANDSCAPE).
     *****************************************************************************
     */
    public void setOrientation(int orientation)
    {
        this.orientation = orientation;
        if (pageFormat != null)
            pageFormat.setOrientation(orientation);
        doUpdatePanels();
    }

    /*!
     *****************************************************************************
     *  Sets the overlap of neighbouring pages in 1/72 inch: what is printed at
     *  the right (bottom) edge of a page is printed again at the left (top) edge
     *  of the next one.
     *****************************************************************************
     */
    public void setPageOverlap(int pageOverlap)
    {
        this.pageOverlap = pageOverlap;
        doUpdatePanels();
    }

    // ****************************************************************************************
    // layout
    // ****************************************************************************************

    public NePageLayoutData getPageLayoutData()
    {
        return pageLayoutData;
    }

    private double getLineHeight()
    {
        return headerFooterFont.getLineMetrics("Xg", FONT_RENDER_CONTEXT).getHeight();
    }

    private double getHeaderHeight()
    {
        // Header and footer each take one line plus the gap from the chart area; when off they
        // take nothing.
        return headerPosition != 0 ? getLineHeight() + HEADER_FOOTER_GAP : 0.0;
    }

    private double getFooterHeight()
    {
        return footerPosition != 0 ? getLineHeight() + HEADER_FOOTER_GAP : 0.0;
    }

    /** width of the part of a page the chart is printed on */
    private double getChartAreaWidth()
    {
        return pageFormat.getImageableWidth();
    }

    /** height of the part of a page the chart is printed on, below the header, above the footer */
    private double getChartAreaHeight()
    {
        return pageFormat.getImageableHeight() - getHeaderHeight() - getFooterHeight();
    }

    /**
     * number of pages of the given length a printed length needs, with the overlap; the pages
     * after the first repeat a strip of the given printed length
     */
    private int pagesNeeded(double length, double pageLength, double repeated)
    {
        if (length <= pageLength)
            return 1;
        // Each page after the first adds pageLength less overlap and strip. Example: length 1000,
        // page 500, overlap 20, no strip gives 1 + ceil(500 / 480) = 3 pages. A length of 980
        // gives exactly 1 and so 2 pages; the 1e-9 keeps rounding from adding a third.
        return 1 + (int)Math.ceil((length - pageLength) / (pageLength - pageOverlap - repeated) - 1e-9);
    }

    /**
     * scale at which a length fills the given number of pages, with the overlap; the pages after
     * the first repeat a strip of the given length
     */
    private double fitScale(double length, int pages, double pageLength, double repeated)
    {
        // The inverse of pagesNeeded: the pages hold pages * pageLength less the overlaps, and
        // each page after the first also prints the repeated length, which is given unscaled.
        // Example: length 1000, 2 pages of 500, overlap 20, nothing repeated: 980 / 1000 = 0.98.
        return (pages * pageLength - (pages - 1) * pageOverlap) / (length + (pages - 1) * repeated);
    }

    /** printed width of the repeated strip at a scale; none where it leaves no room on a page */
    private double getRepeatedStrip(double scale)
    {
        double strip = repeatedWidth * scale;
        // A strip that leaves no room on the page is dropped, so the divisor in pagesNeeded stays
        // positive. Example: area 540, overlap 20, repeated width 200: kept at scale 1 (200),
        // dropped at scale 3 (600).
        return strip < getChartAreaWidth() - pageOverlap ? strip : 0.0;
    }

    private double getChartWidth()
    {
        // At least 1, so the fit scales never divide by zero for a chart of no size.
        return Math.max(1, getPrintedSize().width);
    }

    private double getChartHeight()
    {
        return Math.max(1, getPrintedSize().height);
    }

    /** the size of the chart laid out for printing, measured if not known */
    private Dimension getPrintedSize()
    {
        if (printedSize == null)
        {
            // A pass of its own just to measure; printedSize stays set after it, until
            // forgetPrintedSize clears it outside a pass.
            beginPrinting();
            endPrinting();
        }
        return printedSize;
    }

    /*!
     *****************************************************************************
     *  Starts a printing pass: the owner lays the chart out for printing; its
     *  size is measured.
     *****************************************************************************
     */
    private void beginPrinting()
    {
        // Only the outermost pass notifies the owner and measures; nested passes from print, the
        // preview and measuring reuse that layout. repeatedWidth is cleared before the event, so
        // an owner that sets none leaves no repeated strip. The size is read after the event,
        // because the owner lays the chart out while handling it.
        if (printingDepth++ == 0)
        {
            repeatedWidth = 0;
            changeSupport.firePropertyChange("printing", false, true);
            printedSize = chart.getSize();
        }
    }

    /*!
     *****************************************************************************
     *  Ends a printing pass: the owner puts the chart back.
     *****************************************************************************
     */
    private void endPrinting()
    {
        // The event is fired before the depth drops, so calls the owner makes while putting the
        // chart back still see a pass in progress and keep the measured size.
        if (printingDepth == 1)
            changeSupport.firePropertyChange("printing", true, false);
        printingDepth--;
    }

    /** the chart laid out for printing is measured anew when needed */
    private void forgetPrintedSize()
    {
        // Ignored during a pass: the size measured at its start must stay, or getPrintedSize would
        // lay the chart out again in the middle of printing.
        if (printingDepth == 0)
            printedSize = null;
    }

    /*!
     *****************************************************************************
     *  Sets the width of the strip at the left of the chart (in its own
     *  coordinates) that the page columns after the first repeat, e.g. the
     *  repeated table columns; set by the owner while it lays the chart out for
     *  printing.
     *****************************************************************************
     */
    public void setRepeatedWidth(int repeatedWidth)
    {
        this.repeatedWidth = repeatedWidth;
    }

    /*!
     *****************************************************************************
     *  Lays the chart out on the pages: computes the scale from the scale factor
     *  or from the requested pages, then the grid of pages and the shift of the
     *  chart by its alignment.
     *****************************************************************************
     */
    private void updateLayout()
    {
        initPrinterJob();
        NePageLayoutData data = pageLayoutData;
        double chartWidth = getChartWidth();
        double chartHeight = getChartHeight();
        double pageWidth = getChartAreaWidth();
        double pageHeight = getChartAreaHeight();
        if (data.stretchedPaging)
        {
            // Stretched: each direction gets its own scale, and scaleFactor only reports the
            // smaller one.
            scaleX = fitScale(chartWidth, data.requestedPageColumns, pageWidth, repeatedWidth);
            scaleY = fitScale(chartHeight, data.requestedPageRows, pageHeight, 0);
            data.scaleFactor = Math.min(scaleX, scaleY) * 100.0;
        }
        else
        {
            if (data.fitToPageMode)
            {
                // A requested count of 0 takes that direction out of the minimum, so the other
                // direction alone sets the scale.
                double scale = Double.MAX_VALUE;
                if (data.requestedPageColumns > 0)
                    scale = fitScale(chartWidth, data.requestedPageColumns, pageWidth, repeatedWidth);
                if (data.requestedPageRows > 0)
                    scale = Math.min(scale, fitScale(chartHeight, data.requestedPageRows, pageHeight, 0));
                data.scaleFactor = scale * 100.0;
            }
            scaleX = data.scaleFactor / 100.0;
            scaleY = scaleX;
        }
        // The strip depends on the scale, so it is computed after it; with stretched paging it
        // uses scaleX, the scale across.
        double strip = getRepeatedStrip(scaleX);
        data.numberOfPageColumns = pagesNeeded(chartWidth * scaleX, pageWidth, strip);
        data.numberOfPageRows = pagesNeeded(chartHeight * scaleY, pageHeight, 0);
        // The width the page columns hold without their overlaps and repeated strips. offsetX
        // moves the chart right by none, half or all of the slack. Example: 2 columns of 500,
        // overlap 20, no strip give 980; a chart printed 900 wide and centered is moved by 40.
        double printedWidth = data.numberOfPageColumns * pageWidth - (data.numberOfPageColumns - 1) * (pageOverlap + strip);
        offsetX = (printedWidth - chartWidth * scaleX) * data.alignment / 2.0;
        int pages = data.numberOfPageColumns * data.numberOfPageRows;
        // Keeps the single page preview on an existing page when the grid shrinks.
        if (actualPanelNumber > pages)
            actualPanelNumber = pages;
    }

    /*!
     *****************************************************************************
     *  Returns the pages across (width) and down (height) the chart needs at a
     *  scale factor.
     *****************************************************************************
     */
    public Dimension getMaxNoOfPageRowsCols(double scaleFactor)
    {
        initPrinterJob();
        double scale = scaleFactor / 100.0;
        return new Dimension(pagesNeeded(getChartWidth() * scale, getChartAreaWidth(), getRepeatedStrip(scale)),
            pagesNeeded(getChartHeight() * scale, getChartAreaHeight(), 0));
    }

    /*!
     *****************************************************************************
     *  Returns the largest scale factor, at which the chart needs no more than
     *  25 pages across and down.
     *****************************************************************************
     */
    public double getMaxScalingFactor()
    {
        initPrinterJob();
        return Math.min(fitScale(getChartWidth(), MAX_PAGES, getChartAreaWidth(), repeatedWidth),
            fitScale(getChartHeight(), MAX_PAGES, getChartAreaHeight(), 0)) * 100.0;
    }

    /*!
     *****************************************************************************
     *  Returns the scale factor in percent; in fit to page mode the one that
     *  results.
     *****************************************************************************
     */
    public double getScaleFactor()
    {
        updateLayout();
        return pageLayoutData.scaleFactor;
    }

    /*!
     *****************************************************************************
     *  Sets the scale factor in percent, limited to the range from 1 to the
     *  largest scale factor. In fit to page mode the scale results from the
     *  pages and the value is ignored.
     *  @return the scale factor applied
     *****************************************************************************
     */
    public double setScaleFactor(double scaleFactor)
    {
        if (!pageLayoutData.fitToPageMode)
            pageLayoutData.scaleFactor = Math.max(MIN_SCALE_FACTOR, Math.min(scaleFactor, getMaxScalingFactor()));
        doUpdatePanels();
        // Returns the value after a layout; in fit to page mode that is the fitted scale.
        return getScaleFactor();
    }

    /*!
     *****************************************************************************
     *  Switches between fit to page mode (the chart is fitted to the pages
     *  across and down) and scale mode. Either starts from the current layout.
     *****************************************************************************
     */
    public void setFitToPageMode(boolean fitToPageMode)
    {
        // Laid out first, so fit to page mode starts with the pages the current scale needs, and
        // the printout stays as it is.
        updateLayout();
        if (fitToPageMode)
        {
            pageLayoutData.requestedPageColumns = pageLayoutData.numberOfPageColumns;
            pageLayoutData.requestedPageRows = pageLayoutData.numberOfPageRows;
        }
        pageLayoutData.fitToPageMode = fitToPageMode;
        // updateLayout tests stretchedPaging before fitToPageMode, so it must be cleared when
        // leaving fit mode.
        if (!fitToPageMode)
            pageLayoutData.stretchedPaging = false;
    }

    public int getNumberOfPageColumns()
    {
        updateLayout();
        return pageLayoutData.numberOfPageColumns;
    }

    /*!
     *****************************************************************************
     *  Fits the chart to the given number of pages across; the pages down
     *  follow, unless the chart is stretched to the pages.
     *****************************************************************************
     */
    public void setNumberOfPageColumns(int numberOfPageColumns)
    {
        pageLayoutData.fitToPageMode = true;
        pageLayoutData.requestedPageColumns = numberOfPageColumns;
        // Rows set to 0 follow from the scale the columns give; stretched paging keeps both
        // counts.
        if (!pageLayoutData.stretchedPaging)
            pageLayoutData.requestedPageRows = 0;
        doUpdatePanels();
    }

    public int getNumberOfPageRows()
    {
        updateLayout();
        return pageLayoutData.numberOfPageRows;
    }

    /*!
     *****************************************************************************
     *  Fits the chart to the given number of pages down; the pages across
     *  follow, unless the chart is stretched to the pages.
     *****************************************************************************
     */
    public void setNumberOfPageRows(int numberOfPageRows)
    {
        pageLayoutData.fitToPageMode = true;
        pageLayoutData.requestedPageRows = numberOfPageRows;
        // Columns set to 0 follow from the scale the rows give; stretched paging keeps both
        // counts.
        if (!pageLayoutData.stretchedPaging)
            pageLayoutData.requestedPageColumns = 0;
        doUpdatePanels();
    }

    public boolean getStretchedPaging()
    {
        return pageLayoutData.stretchedPaging;
    }

    /*!
     *****************************************************************************
     *  Stretches the chart to fill the current pages across and down, not
     *  keeping its aspect ratio, or ends that.
     *****************************************************************************
     */
    public void setStretchedPaging(boolean stretchedPaging)
    {
        // Copies the current grid into the requested one, so stretching fills the pages shown now;
        // stretching needs both counts, since neither direction follows.
        setFitToPageMode(true);
        pageLayoutData.stretchedPaging = stretchedPaging;
        doUpdatePanels();
    }

    public int getAlignment()
    {
        return pageLayoutData.getAlignment();
    }

    /*!
     *****************************************************************************
     *  Sets the horizontal alignment of the chart on the pages: 0 left,
     *  1 centered, 2 right.
     *****************************************************************************
     */
    public void setAlignment(int alignment)
    {
        pageLayoutData.setAlignment(alignment);
        doUpdatePanels();
    }

    // ****************************************************************************************
    // printing
    // ****************************************************************************************

    /*!
     *****************************************************************************
     *  Prints a page: the header and footer lines and the part of the chart
     *  that falls on the page.
     *****************************************************************************
     */
    public int print(Graphics graphics, PageFormat format, int pageIndex)
    {
        // The pass makes the owner lay the chart out for printing before the page count and the
        // page are computed from it.
        beginPrinting();
        try
        {
            // NO_SUCH_PAGE beyond the last page ends the job under the Printable contract; the
            // count keeps this pass's measurement, since forgetting is ignored while a pass is
            // open.
            if (pageIndex >= getNumberOfPages())
                return NO_SUCH_PAGE;
            printPage(graphics, pageIndex);
            return PAGE_EXISTS;
        }
        finally
        {
            endPrinting();
        }
    }

    /*!
     *****************************************************************************
     *  Prints a page of the chart laid out for printing. Pages are counted row
     *  by row, starting at 0; the page columns after the first start with the
     *  repeated strip.
     *****************************************************************************
     */
    private void printPage(Graphics graphics, int pageIndex)
    {
        // A copy keeps the translation and font from reaching the caller's graphics, which the
        // preview reuses for every page.
        Graphics2D g2 = (Graphics2D)graphics.create();
        double x = pageFormat.getImageableX();
        double y = pageFormat.getImageableY();
        g2.setFont(headerFooterFont);
        g2.setColor(Color.black);
        FontMetrics metrics = g2.getFontMetrics();
        // The header baseline is one ascent below the top of the imageable area; the footer
        // baseline is one descent above its bottom.
        if (headerPosition != 0)
            drawHeaderFooterLine(g2, headerText, headerPosition, 1, y + metrics.getAscent(), pageIndex);
        if (footerPosition != 0)
            drawHeaderFooterLine(g2, footerText, footerPosition, 2,
                y + pageFormat.getImageableHeight() - metrics.getDescent(), pageIndex);

        // Pages are counted row by row: with 3 columns, index 4 is column 1 of row 1.
        int column = pageIndex % pageLayoutData.numberOfPageColumns;
        int row = pageIndex / pageLayoutData.numberOfPageColumns;
        double pageWidth = getChartAreaWidth();
        double pageHeight = getChartAreaHeight();
        double strip = column > 0 ? getRepeatedStrip(scaleX) : 0.0;
        // where the page starts in the printed chart, shifted by its alignment
        double left = column * (pageWidth - pageOverlap) - Math.max(column - 1, 0) * strip - offsetX;
        // Rows repeat no strip, only the overlap.
        double top = row * (pageHeight - pageOverlap);
        // The chart area starts below the header line and ends above the footer line.
        g2.translate(x, y + getHeaderHeight());
        if (strip > 0)
            printChartPart(g2, new Rectangle2D.Double(0, 0, strip, pageHeight), 0, top);
        // The rest of the page is moved by the strip, so page x = strip shows the chart at left.
        printChartPart(g2, new Rectangle2D.Double(strip, 0, pageWidth - strip, pageHeight), left - strip, top);
        g2.dispose();
    }

    /** prints the chart into a part of the page, the chart moved by the printed left and top */
    private void printChartPart(Graphics2D graphics, Rectangle2D part, double left, double top)
    {
        Graphics2D g2 = (Graphics2D)graphics.create();
        // The clip is set before moving and scaling, so it stays in page coordinates. Translating
        // before scaling makes left and top printed distances.
        g2.clip(part);
        g2.translate(-left, -top);
        g2.scale(scaleX, scaleY);
        // printAll paints the chart with its children, at the size the owner laid it out to.
        chart.printAll(g2);
        g2.dispose();
    }

    /*!
     *****************************************************************************
     *  Draws a header or footer line: its text, followed by the print date and
     *  the page number where they are placed into it.
     *  @param place
     *      1 for the header, 2 for the footer.
     *****************************************************************************
     */
    private void drawHeaderFooterLine(Graphics2D g2, String text, int position, int place,
        double baseline, int pageIndex)
    {
        String line = text;
        // place is matched against the date and page number positions, so each of them lands in
        // the line it names; the date comes first.
        if (printDatePosition == place)
            line = appendToLine(line, DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date()));
        // The total is counted within the current pass, so it matches the pages being printed.
        if (pageNumbersPosition == place)
            line = appendToLine(line, MessageFormat.format(resourceBundle.getString("Page_of"),
                new Object[] { new Integer(pageIndex + 1), new Integer(getNumberOfPages()) }));
        double width = g2.getFontMetrics().stringWidth(line);
        double x = pageFormat.getImageableX();
        // Position 1 keeps the left edge of the imageable area.
        if (position == 2)
            x += (pageFormat.getImageableWidth() - width) / 2;
        else if (position == 3)
            x += pageFormat.getImageableWidth() - width;
        g2.drawString(line, (float)x, (float)baseline);
    }

    private String appendToLine(String line, String part)
    {
        // An empty text gets no leading separator.
        return line.length() == 0 ? part : line + "   " + part;
    }

    /*!
     *****************************************************************************
     *  Opens the system's print dialog and prints the pages if the user
     *  confirms.
     *****************************************************************************
     */
    public void openPrintDialog()
    {
        initPrinterJob();
        printerJob.setPageable(this);
        if (printerJob.printDialog())
        {
            // One pass around the whole job, so the owner lays the chart out once for all pages
            // instead of once per page.
            beginPrinting();
            try
            {
                printerJob.print();
            }
            catch (PrinterException e)
            {
                new NeMessageBox(previewFrame, resourceBundle.getString("Print_Manager"), e.getMessage());
            }
            finally
            {
                endPrinting();
            }
        }
    }

    /*!
     *****************************************************************************
     *  Opens the system's page format dialog; a changed page format is taken
     *  over with its orientation and margin.
     *****************************************************************************
     */
    public void openPageFormatDialog()
    {
        initPrinterJob();
        PageFormat newFormat = printerJob.pageDialog(pageFormat);
        // pageDialog returns the given format when the user cancels, so only a new object counts
        // as a change.
        if (newFormat != pageFormat)
        {
            pageFormat = newFormat;
            orientation = newFormat.getOrientation();
            // The margin is taken from the left edge of the imageable area only.
            margin = (int)Math.round(newFormat.getPaper().getImageableX());
            doUpdatePanels();
        }
    }

    // ****************************************************************************************
    // preview
    // ****************************************************************************************

    /*!
     *****************************************************************************
     *  Opens the print preview; the frames above the chart are disabled while
     *  it is open.
     *****************************************************************************
     */
    public void openPrintPreview()
    {
        // Only one preview: a second call brings the open one to the front.
        if (previewFrame != null)
        {
            previewFrame.toFront();
            return;
        }
        // The preview measures the chart anew for the current settings.
        forgetPrintedSize();
        headerFooterToolBar = new NeHeaderFooterControlPanel(headerPosition, footerPosition,
            printDatePosition, pageNumbersPosition);
        showAllPages = true;
        previewFrame = new NePreviewFrame(this);
        JPanel previewPanel = new JPanel()
        {
            protected void paintComponent(Graphics g)
            {
                super.paintComponent(g);
                paintPreview(g, getWidth(), getHeight());
            }
        };
        previewPanel.setBackground(Color.gray);
        previewFrame.addPreviewPanel(previewPanel);
        previewFrame.setParentContainer(chart);
        previewFrame.setVisible(true);
        previewFrame.validate();
        previewFrame.repaintDrawPanel();
    }

    /*!
     *****************************************************************************
     *  Paints the displayed pages, as large as they fit, into the preview.
     *****************************************************************************
     */
    private void paintPreview(Graphics g, int width, int height)
    {
        // The pass keeps the chart laid out for printing while all displayed pages are painted,
        // and puts it back afterwards.
        beginPrinting();
        try
        {
            paintPages(g, width, height);
        }
        finally
        {
            endPrinting();
        }
    }

    private void paintPages(Graphics g, int width, int height)
    {
        updateLayout();
        int columns = showAllPages ? pageLayoutData.numberOfPageColumns : 1;
        int rows = showAllPages ? pageLayoutData.numberOfPageRows : 1;
        double paperWidth = pageFormat.getWidth();
        double paperHeight = pageFormat.getHeight();
        // The zoom that fits the columns and rows of paper plus the gaps. Example: a panel 830
        // wide with 2 columns of paper 800 wide gives (830 - 30) / 1600 = 0.5.
        double zoom = Math.min((width - PREVIEW_GAP * (columns + 1)) / (columns * paperWidth),
            (height - PREVIEW_GAP * (rows + 1)) / (rows * paperHeight));
        // A panel too small for the gaps paints no pages.
        if (zoom <= 0)
            return;
        double left = (width - columns * paperWidth * zoom - (columns - 1) * PREVIEW_GAP) / 2;
        double top = (height - rows * paperHeight * zoom - (rows - 1) * PREVIEW_GAP) / 2;
        for (int row = 0; row < rows; row++)
        {
            for (int column = 0; column < columns; column++)
            {
                Graphics2D g2 = (Graphics2D)g.create();
                g2.translate(left + column * (paperWidth * zoom + PREVIEW_GAP),
                    top + row * (paperHeight * zoom + PREVIEW_GAP));
                g2.scale(zoom, zoom);
                Rectangle2D paper = new Rectangle2D.Double(0, 0, paperWidth, paperHeight);
                g2.setColor(Color.white);
                g2.fill(paper);
                // Filled white, then clipped, so no page content is painted outside its sheet.
                g2.clip(paper);
                // In single page mode each cell paints the selected page, numbered from 1.
                printPage(g2, showAllPages ? row * columns + column : actualPanelNumber - 1);
                g2.dispose();
            }
        }
    }

    /*!
     *****************************************************************************
     *  Closes the print preview.
     *****************************************************************************
     */
    public void closePreview()
    {
        if (previewFrame == null)
            return;
        previewFrame.setVisible(false);
        previewFrame.dispose();
        previewFrame = null;
    }

    /*!
     *****************************************************************************
     *  Brings the preview up to the current settings: its pages and its tool
     *  bar entries.
     *****************************************************************************
     */
    public void doUpdatePanels()
    {
        if (previewFrame != null)
            previewFrame.repaintDrawPanel();
    }

    public boolean getMainToolBarVisible()
    {
        // the main tool bar holds the printing and navigation, it is always shown
        return true;
    }

    public boolean getHeaderFooterToolBarVisible()
    {
        return headerFooterToolBarVisible;
    }

    public void setHeaderFooterToolBarVisible(boolean headerFooterToolBarVisible)
    {
        this.headerFooterToolBarVisible = headerFooterToolBarVisible;
    }

    /*!
     *****************************************************************************
     *  The gantt options are offered when the owner of the chart has given the
     *  chart's time range.
     *****************************************************************************
     */
    public boolean getGanttOptionsButtonVisible()
    {
        // The initial range of 0 to 0 hides the options until the owner sets a range.
        return defaultEndTime > defaultStartTime;
    }

    public boolean getGanttOptionsToolBarVisible()
    {
        return ganttOptionsToolBarVisible;
    }

    public void setGanttOptionsToolBarVisible(boolean ganttOptionsToolBarVisible)
    {
        this.ganttOptionsToolBarVisible = ganttOptionsToolBarVisible;
    }

    /*!
     *****************************************************************************
     *  Returns the number of pages the preview shows at once.
     *****************************************************************************
     */
    public int getNumberOfDisplayedPages()
    {
        return showAllPages ? getNumberOfPages() : 1;
    }

    /*!
     *****************************************************************************
     *  Returns whether the chart is spread over several pages.
     *****************************************************************************
     */
    public boolean getPagingMode()
    {
        return getNumberOfPages() > 1;
    }

    /*!
     *****************************************************************************
     *  Returns the number (from 1, row by row) of the page the preview shows
     *  alone.
     *****************************************************************************
     */
    public int getActualPanelNumber()
    {
        return actualPanelNumber;
    }

    /** shows the page of the given number alone */
    private void selectPanel(int panelNumber)
    {
        showAllPages = false;
        // Numbers outside the pages are ignored, but the preview still switches to a single page;
        // up from the first row or down from the last thus stays on the page.
        if ((panelNumber >= 1) && (panelNumber <= getNumberOfPages()))
            actualPanelNumber = panelNumber;
        doUpdatePanels();
    }

    public void selectFirstPanel()
    {
        selectPanel(1);
    }

    public void selectLastPanel()
    {
        selectPanel(getNumberOfPages());
    }

    public void selectNextPanel()
    {
        selectPanel(actualPanelNumber + 1);
    }

    public void selectPreviousPanel()
    {
        selectPanel(actualPanelNumber - 1);
    }

    public void selectUpPanel()
    {
        selectPanel(actualPanelNumber - getNumberOfPageColumns());
    }

    public void selectDownPanel()
    {
        selectPanel(actualPanelNumber + getNumberOfPageColumns());
    }

    /*!
     *****************************************************************************
     *  Shows all pages in the preview.
     *****************************************************************************
     */
    public void showAll()
    {
        showAllPages = true;
        doUpdatePanels();
    }

    /*!
     *****************************************************************************
     *  Fits the chart to a single page.
     *****************************************************************************
     */
    public void fitToPage()
    {
        pageLayoutData.fitToPageMode = true;
        pageLayoutData.requestedPageColumns = 1;
        pageLayoutData.requestedPageRows = 1;
        doUpdatePanels();
    }

    // ****************************************************************************************
    // header and footer
    // ****************************************************************************************

    public String getHeaderText()
    {
        return headerText;
    }

    public void setHeaderText(String headerText)
    {
        this.headerText = headerText;
        doUpdatePanels();
    }

    public String getFooterText()
    {
        return footerText;
    }

    public void setFooterText(String footerText)
    {
        this.footerText = footerText;
        doUpdatePanels();
    }

    /*!
     *****************************************************************************
     *  Returns the position of the header: 0 off, 1 left, 2 centered, 3 right.
     *****************************************************************************
     */
    public int getHeaderPosition()
    {
        return headerPosition;
    }

    public void setHeaderPosition(int headerPosition)
    {
        this.headerPosition = headerPosition;
        doUpdatePanels();
    }

    /*!
     *****************************************************************************
     *  Returns the position of the footer: 0 off, 1 left, 2 centered, 3 right.
     *****************************************************************************
     */
    public int getFooterPosition()
    {
        return footerPosition;
    }

    public void setFooterPosition(int footerPosition)
    {
        this.footerPosition = footerPosition;
        doUpdatePanels();
    }

    /*!
     *****************************************************************************
     *  Returns where the print date is printed: 0 not, 1 in the header, 2 in the
     *  footer.
     *****************************************************************************
     */
    public int getPrintDatePosition()
    {
        return printDatePosition;
    }

    public void setPrintDatePosition(int printDatePosition)
    {
        this.printDatePosition = printDatePosition;
        doUpdatePanels();
    }

    /*!
     *****************************************************************************
     *  Returns where the page numbers are printed: 0 not, 1 in the header, 2 in
     *  the footer.
     *****************************************************************************
     */
    public int getPageNumbersPositionPosition()
    {
        return pageNumbersPosition;
    }

    public void setPageNumbersPosition(int pageNumbersPosition)
    {
        this.pageNumbersPosition = pageNumbersPosition;
        doUpdatePanels();
    }

    public Font getHeaderFooterFont()
    {
        return headerFooterFont;
    }

    public void setHeaderFooterFont(Font headerFooterFont)
    {
        this.headerFooterFont = headerFooterFont;
        doUpdatePanels();
    }

    // ****************************************************************************************
    // gantt options
    // ****************************************************************************************

    /*!
     *****************************************************************************
     *  Sets the time range of the chart, the limits of the printed time section.
     *  A printed section outside of it starts anew at its start or end.
     *****************************************************************************
     */
    public void setDefaultTimeRange(long startTime, long endTime)
    {
        forgetPrintedSize();
        defaultStartTime = startTime;
        defaultEndTime = endTime;
        // Clamps the printed section into the range. Example: range 100 to 200 turns a section of
        // 50 to 250 into 100 to 200; the initial 0 to 0 becomes the whole range.
        if ((printStartTime < startTime) || (printStartTime >= endTime))
            printStartTime = startTime;
        if ((printEndTime > endTime) || (printEndTime <= printStartTime))
            printEndTime = endTime;
    }

    public long getDefaultStartTime()
    {
        return defaultStartTime;
    }

    public long getDefaultEndTime()
    {
        return defaultEndTime;
    }

    public long getPrintStartTime()
    {
        return printStartTime;
    }

    public void setPrintStartTime(long printStartTime)
    {
        this.printStartTime = printStartTime;
        // The printed section changes the chart's printed layout, so it is measured again.
        forgetPrintedSize();
        doUpdatePanels();
    }

    public long getPrintEndTime()
    {
        return printEndTime;
    }

    public void setPrintEndTime(long printEndTime)
    {
        this.printEndTime = printEndTime;
        forgetPrintedSize();
        doUpdatePanels();
    }

    /*!
     *****************************************************************************
     *  Returns whether only the nodes of the printed time section are printed.
     *****************************************************************************
     */
    public boolean getOptimizedPrinting()
    {
        return optimizedPrinting;
    }

    public void setOptimizedPrinting(boolean optimizedPrinting)
    {
        this.optimizedPrinting = optimizedPrinting;
        forgetPrintedSize();
        doUpdatePanels();
    }

    /*!
     *****************************************************************************
     *  Sets the number of columns of the chart's table, the limit of the printed
     *  table columns.
     *****************************************************************************
     */
    public void setMaxNumberOfTableColumns(int maxNumberOfTableColumns)
    {
        this.maxNumberOfTableColumns = maxNumberOfTableColumns;
        forgetPrintedSize();
    }

    public int getMaxNumberOfTableColumns()
    {
        return maxNumberOfTableColumns;
    }

    /*!
     *****************************************************************************
     *  Returns the number of table columns printed on the first page column;
     *  -1 if not set.
     *****************************************************************************
     */
    public int getMainNumberOfTableColumns()
    {
        return mainNumberOfTableColumns;
    }

    public void setMainNumberOfTableColumns(int mainNumberOfTableColumns)
    {
        this.mainNumberOfTableColumns = mainNumberOfTableColumns;
        forgetPrintedSize();
        doUpdatePanels();
    }

    /*!
     *****************************************************************************
     *  Returns the number of table columns repeated on the following page
     *  columns; -1 if not set.
     *****************************************************************************
     */
    public int getRepeatedNumberOfTableColumns()
    {
        return repeatedNumberOfTableColumns;
    }

    public void setRepeatedNumberOfTableColumns(int repeatedNumberOfTableColumns)
    {
        this.repeatedNumberOfTableColumns = repeatedNumberOfTableColumns;
        forgetPrintedSize();
        doUpdatePanels();
    }

    /*!
     *****************************************************************************
     *  Takes settings for print and preview; the print manager does not
     *  evaluate them yet.
     *****************************************************************************
     */
    public void setSFPPv(NeISettingsForPrintAndPreview settingsForPrintAndPreview)
    {
    }
}
