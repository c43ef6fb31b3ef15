/*
 * Shows a print preview window for an NePrintManager and turns the user's toolbar actions into
 * calls on that manager. The constructor puts a draw panel in the center and a toolbar manager in
 * the north. The toolbar manager holds the main control panel, the header/footer toolbar and, when
 * the manager enables it, a gantt options panel, and the frame registers itself as property change
 * listener on each of them. propertyChange dispatches each event by its property name, either
 * straight to the print manager or to a local apply or change method. Those methods write the new
 * value into the manager, then refresh the toolbar entries from it and repaint the draw panel. The
 * print manager holds all preview state and the toolbars only mirror it, while setVisible enables
 * or disables the frames and applets above an optional parent container.
 */
package de.telrivan.bean.printmanager;

import de.telrivan.common.beanbase.NeFontChooserDialog;
import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.common.beanbase.NeMessageBox;
import de.telrivan.common.beanbase.NeToolBarManager;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Listens to its own toolbars, so every toolbar action reaches the print manager through
 * propertyChange below.
 */
public class NePreviewFrame extends JFrame implements PropertyChangeListener
{
    
    /**
     * Loaded once when the class loads; supplies the window and dialog titles and the toolbar
     * names shown by the toolbar manager.
     */
    static ResourceBundle resourceBundle = ResourceBundle.getBundle("de.telrivan.bean.printmanager.NePrintManagerRes");
    /**
     * The model behind the preview; every handler reads and writes through it, and the constructor
     * dereferences it at once, so it must not be null.
     */
    NePrintManager printManager = null;
    /**
     * Holds all toolbars of this frame and is itself placed in the north area of the content pane
     * at the end of the constructor.
     */
    NeToolBarManager toolBarManager = null;
    NeMainPrintControlPanel mainControlPanel = null;
    /**
     * Stays null unless the print manager reported the gantt options button visible at
     * construction, which is why updateToolbar and updateToolbarEntries test it first.
     */
    NeGanttPrintControlPanel ganttControlPanel = null;
    /**
     * Either the toolbar supplied by the print manager or a new NeHeaderFooterControlPanel; the
     * date and page number handlers in propertyChange call its icon methods.
     */
    NeAHeaderFooterToolBar headerFooterToolBar = null;
    /**
     * Container whose center holds the current preview picture; addPreviewPanel replaces its
     * content and repaintDrawPanel repaints it.
     */
    private JPanel drawPanel = null;
    private JPanel auxPanel = null;
    /**
     * Becomes true only at the end of the constructor, so applyMainTableColumns and
     * applyRepeatedTableColumns ignore any events fired while the panels are still being
     * configured.
     */
    private boolean initialized = false;
    /**
     * Title passed to the font chooser dialog opened from propertyChange.
     */
    private String fontDialogTitle = new String(resourceBundle.getString("Select_a_font"));
    private String printPreviewTitle = new String(resourceBundle.getString("Print_Preview"));
    /**
     * Set through setParentContainer; setVisible walks up its ancestors and clears it again when
     * the frame is hidden.
     */
    private Container parentContainer = null;
    /**
     * Incremented before each addToolBar, so the first toolbar gets position 2: the main panel
     * gets 2, the header/footer toolbar 3 and the gantt panel 4.
     */
    private int toolBarCount = 1;
    
    /*!
     *****************************************************************************
     *  The constructor.
     *  @param printManager
     *      The telrivan print manager at which this preview frame is to be attached.
     *****************************************************************************
     */
    public NePreviewFrame(NePrintManager printManager)
    {
        // Double buffering starts off for the root and content pane; setDoubleBufferedMode later
        // switches only the content pane, depending on which change triggered the repaint.
        getRootPane().setDoubleBuffered(false);
        ((JComponent)getContentPane()).setDoubleBuffered(false);
        this.printManager = printManager;
        // A one pixel vertical gap separates the north toolbar area from the centered draw panel.
        getContentPane().setLayout(new BorderLayout(0, 1));
        
        drawPanel = new JPanel();
        drawPanel.setLayout(new BorderLayout(0, 1));
        drawPanel.setDoubleBuffered(false);
        getContentPane().add(drawPanel, BorderLayout.CENTER);
        
        // Fixed initial size of 800 by 600 pixels at screen position 100, 50.
        setTitle(printPreviewTitle);
        setSize(800, 600);
        setLocation(100, 50);
        
        toolBarManager = new NeToolBarManager();
        // Gives the toolbar manager this frame as its parent frame.
        toolBarManager.setParentFrame(this);
        
        // Must run before the next addToolBar, because it is what assigns mainControlPanel;
        // otherwise null would be registered as the main toolbar.
        createControlPanel();
        addToolBar(mainControlPanel, this.printManager.getMainToolBarVisible(),
            resourceBundle.getString("Show_main_toolbar"));
        // A header/footer toolbar already set on the print manager takes precedence over a new
        // default panel; either way its texts are seeded from the manager.
        if (this.printManager.headerFooterToolBar != null) {
            headerFooterToolBar = this.printManager.headerFooterToolBar;
        } else {
            headerFooterToolBar = new NeHeaderFooterControlPanel();
        }
        headerFooterToolBar.addPropertyChangeListener(this);
        headerFooterToolBar.setHeaderText(this.printManager.getHeaderText());
        headerFooterToolBar.setFooterText(this.printManager.getFooterText());
        addToolBar(headerFooterToolBar, this.printManager.getHeaderFooterToolBarVisible(),
            resourceBundle.getString("Show_header_footer_toolbar"));

        // The gantt panel's current start and end times and its allowed minimum and maximum all
        // start at the manager's default start and end, so the initial range is the full range.
        if (this.printManager.getGanttOptionsButtonVisible())
        {
            ganttControlPanel = new NeGanttPrintControlPanel();
            ganttControlPanel.addPropertyChangeListener(this);
            ganttControlPanel.setOptimizedPrinting(this.printManager.getOptimizedPrinting());
            ganttControlPanel.setStartTime(this.printManager.getDefaultStartTime());
            ganttControlPanel.setEndTime(this.printManager.getDefaultEndTime());
            ganttControlPanel.setMinStartTime(this.printManager.getDefaultStartTime());
            ganttControlPanel.setMaxEndTime(this.printManager.getDefaultEndTime());
            ganttControlPanel.setMainNumberOfTableColumns(this.printManager.getMainNumberOfTableColumns());
            ganttControlPanel.setRepeatedNumberOfTableColumns(this.printManager.getRepeatedNumberOfTableColumns());
            ganttControlPanel.setMaxNumberOfTableColumns(this.printManager.getMaxNumberOfTableColumns());
            ganttControlPanel.setStretchedPaging(this.printManager.getStretchedPaging());
            addToolBar(ganttControlPanel, this.printManager.getGanttOptionsToolBarVisible(),
                resourceBundle.getString("Show_gantt_options_toolbar"));
        }
        
        // Added only after every toolbar is registered, so the north area is laid out with all of
        // them.
        getContentPane().add(toolBarManager, BorderLayout.NORTH);
        // Set before setVisible, and since parentContainer is still null here, the overridden
        // setVisible skips the ancestor handling and only shows the frame.
        initialized = true;
        setVisible(true);
    }
    
    /*!
     *****************************************************************************
     *  Sets a JPanel in the center of the print preview
     *  frame. This component is the preview picture of this frame.
     *  For a new previewpanel any old panel is removed.
     *  @param jPanel
     *      Container to place into the preview component of this frame.
     *****************************************************************************
     */
    public void addPreviewPanel(JPanel jPanel)
    {
        // Clears the old preview first, so passing null leaves the draw panel empty.
        drawPanel.removeAll();
        if (jPanel != null)
            drawPanel.add(jPanel, BorderLayout.CENTER);
    }
    
    /*!
     *****************************************************************************
     *  Scales this frame's print preview.
     *  @param scaleFactorString
     *      The scaling factor for the print preview frame.
     *****************************************************************************
     */
    private void applyScaleFactor(String scaleFactorString)
    {
        // 100 percent is the fallback value, but it is replaced as soon as the entry text parses.
        float spare1 = 100.0F;
        String spare2 = null;
        float scaleFactor = spare1;
        
        // Turns the percent sign into a space, so "75%" becomes "75 ", which the Float parse
        // accepts because it trims surrounding whitespace.
        spare2 = scaleFactorString.replace('%',' ');
        try
        {
            scaleFactor = new Float(spare2).floatValue();
            // Changes smaller than 0.01 count as no change; entering "75%" while the manager
            // already holds 75.0 does nothing and causes no repaint.
            if (Math.abs((scaleFactor - printManager.getScaleFactor())) > 0.01d) {
                // An explicit scale factor ends fit-to-page mode before the new factor is applied.
                printManager.setFitToPageMode(false);
                // The manager returns the factor it actually applied, which may be lower than the
                // one requested.
                double endScaleFactor =
                    printManager.setScaleFactor(scaleFactor);
                // When the manager applied less than requested and paging is not stretched, the
                // page grid is rebuilt from the maximum page rows and columns at the maximum
                // scaling factor, with columns capped at 25, instead of showing the reduced
                // factor.
                if ((endScaleFactor < scaleFactor) && (!printManager.getStretchedPaging())) {
                    Dimension pagesRowsCols = printManager.getMaxNoOfPageRowsCols(printManager.getMaxScalingFactor());
                    if (pagesRowsCols.width > 25) {
                        pagesRowsCols.width = 25;
                    }
                    if (printManager.getStretchedPaging()) {
                        printManager.setNumberOfPageRows(pagesRowsCols.height);
                    } else {
                        printManager.setNumberOfPageColumns(pagesRowsCols.width);
                    }
                } else {
                    // Otherwise the entry shows the factor really applied, and the panels are
                    // rebuilt only when paging is not stretched.
                    updateScaleFactorEntry(endScaleFactor);
                    if (!printManager.getStretchedPaging()) {
                        printManager.doUpdatePanels();
                    }
                }
                // Both branches refresh the row and column limits and repaint, since either the
                // scale or the page grid changed.
                updatePageEntries();
                repaintDrawPanel();
            }
        }
        catch (NumberFormatException nfe)
        {
            // Text that still fails to parse, such as "abc%", leaves the scale factor unchanged
            // and only shows a message box.
            new NeMessageBox(this, "Telrivan Print Manager", "Wrong input character(s)!");
        }
    }
    
    /*!
     *****************************************************************************
     *  Aligns the page of this frame's print preview after checker.
     *  @param alignmentCode
     *      Code of the alignment to be set.
     *****************************************************************************
     */
    private void applyAlignment(int alignmentCode)
    {
        // Does nothing when the requested alignment is already set; otherwise it rebuilds the
        // panels and repaints with double buffering on.
        if (printManager.getPageLayoutData().getAlignment() != alignmentCode)
        {
            printManager.getPageLayoutData().setAlignment(alignmentCode);
            printManager.doUpdatePanels();
            setDoubleBufferedMode(true);
            repaintDrawPanel();
        }
    }
    
    /*!
     *****************************************************************************
     *  Sets the number of page rows for the preview panel of this frame.
     *  @param numberOfRows
     *      The number of rows for the page of this preview panel.
     *****************************************************************************
     */
    void changePageRows(int numberOfRows)
    {
        // Zero, negative or unchanged row counts are ignored; a valid count updates the limits
        // before the repaint with double buffering off.
        if ((numberOfRows <= 0) || (printManager.getPageLayoutData().getNumberOfPageRows() == numberOfRows))
            return;
        printManager.setNumberOfPageRows(numberOfRows);
        updatePageEntries();
        setDoubleBufferedMode(false);
        repaintDrawPanel();
    }
    
    /*!
     *****************************************************************************
     *  Sets the number of page columns for the preview panel of this frame.
     *  @param numberOfColumns
     *      The number of columns for the page of this preview panel.
     *****************************************************************************
     */
    void changePageColumns(int numberOfColumns)
    {
        // Same rules as changePageRows, except that the limits in the toolbar are refreshed after
        // the repaint rather than before it.
        if ((numberOfColumns <= 0) || (printManager.getNumberOfPageColumns() == numberOfColumns))
            return;
        printManager.setNumberOfPageColumns(numberOfColumns);
        setDoubleBufferedMode(false);
        repaintDrawPanel();
        updatePageEntries();
    }
    
    /*!
     *****************************************************************************
     *  Sets stretchedpaging on/off.
     *  @param value
     *      true for stretchedpaging, false otherwise.
     *****************************************************************************
     */
    private void applyStretchedPaging(boolean value)
    {
        // Runs without checking for an unchanged value, so each stretched paging event rebuilds
        // the panels and repaints.
        printManager.setStretchedPaging(value);
        printManager.doUpdatePanels();
        repaintDrawPanel();
    }
    
    /*!
     *****************************************************************************
     *  Repaints the preview panel of this frame.
     *****************************************************************************
     */
    public void repaintDrawPanel()
    {
        // repaint only schedules painting on the Swing event thread, so the wait cursor is
        // normally reset before the preview is actually redrawn.
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        drawPanel.repaint();
        // Also resynchronises all toolbar entries, because updateButtonStates ends with
        // updateToolbarEntries.
        updateButtonStates();
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
    
    /*!
     *****************************************************************************
     *  Set the double-buffered mode for this frame.
     *  @param enabled
     *      True if double-buffered mode should be enabled, False otherwise.
     *****************************************************************************
     */
    public void setDoubleBufferedMode(boolean enabled)
    {
        ((JComponent)getContentPane()).setDoubleBuffered(enabled);
    }
    
    /*!
     *****************************************************************************
     *  Updates this frames button entries.
     *****************************************************************************
     */
    public void updateToolbar()
    {
        // Pushes the manager's scale factor, button states, page limits and, when the gantt panel
        // exists, its maximum table column count into the toolbars.
        updateScaleFactorEntry(this.printManager.getScaleFactor());
        updateButtonStates();
        updatePageEntries();
        if (ganttControlPanel != null)
            ganttControlPanel.setMaxNumberOfTableColumns(printManager.getMaxNumberOfTableColumns());
    }
    
    /*!
     *****************************************************************************
     *  Updates this frames scale factor entry.
     *  @param scaleFactor
     *      the new scaleFactor.
     *****************************************************************************
     */
    public void updateScaleFactorEntry(double scaleFactor)
    {
        // Relies on mainControlPanel being set, which createControlPanel guarantees during
        // construction.
        this.mainControlPanel.updateScaleFactorEntry(scaleFactor);
    }
    
    /*!
     *****************************************************************************
     *  Updates all buttons of this frames toolbar.
     *****************************************************************************
     */
    private void updateButtonStates()
    {
        // Works on the manager's grid of page rows by columns and on its 1-based actual panel
        // number, setting buttons 2 to 9 first by grid size, then by the selected panel's
        // position.
        int numberOfDisplayedPages = 0;
        numberOfDisplayedPages = printManager.getNumberOfDisplayedPages();
        int numberOfPageRows = 0;
        int numberOfPageColumns = 0;

        numberOfPageRows = printManager.getNumberOfPageRows();
        numberOfPageColumns = printManager.getNumberOfPageColumns();

        // all panels are visible
        if (((numberOfPageColumns == 1) && (numberOfPageRows == 1))
            || (!printManager.getPagingMode()))
        {
            mainControlPanel.setButtonEnabled(4, false);
            mainControlPanel.setButtonEnabled(5, false);
            mainControlPanel.setButtonEnabled(6, false);
            mainControlPanel.setButtonEnabled(7, false);
            mainControlPanel.setButtonEnabled(8, false);
            mainControlPanel.setButtonEnabled(9, false);
            mainControlPanel.setButtonEnabled(2, false);
            mainControlPanel.setButtonEnabled(3, false);
        }
        else
        {
            // columns
            if (numberOfPageColumns > 1)
            {
                mainControlPanel.setButtonEnabled(5, true);
                mainControlPanel.setButtonEnabled(6, true);
            }
            else
            {
                mainControlPanel.setButtonEnabled(5, false);
                mainControlPanel.setButtonEnabled(6, false);
            }

            // rows
            if (numberOfPageRows > 1)
            {
                mainControlPanel.setButtonEnabled(7, true);
                mainControlPanel.setButtonEnabled(8, true);
            }
            else
            {
                mainControlPanel.setButtonEnabled(7, false);
                mainControlPanel.setButtonEnabled(8, false);
            }

            // several pages are displayed at once
            if (numberOfDisplayedPages > 1)
            {
                mainControlPanel.setButtonEnabled(5, false);
                mainControlPanel.setButtonEnabled(6, false);
                mainControlPanel.setButtonEnabled(7, false);
                mainControlPanel.setButtonEnabled(8, false);
                mainControlPanel.setButtonEnabled(4, false);
                mainControlPanel.setButtonEnabled(9, false);
                mainControlPanel.setButtonEnabled(2, true);
                mainControlPanel.setButtonEnabled(3, false);
            }
            else
            {
                mainControlPanel.setButtonEnabled(2, false);
                mainControlPanel.setButtonEnabled(3, true);

                // actions concerning the first panel
                if (printManager.getActualPanelNumber() == 1)
                {
                    mainControlPanel.setButtonEnabled(4, false);
                    mainControlPanel.setButtonEnabled(9, true);
                    mainControlPanel.setButtonEnabled(5, false);
                    mainControlPanel.setButtonEnabled(6, true);
                }
                else
                {
                    mainControlPanel.setButtonEnabled(4, true);
                    mainControlPanel.setButtonEnabled(9, true);
                    mainControlPanel.setButtonEnabled(5, true);
                    mainControlPanel.setButtonEnabled(6, true);
                }

                // actions concerning panels in the first row
                if (printManager.getActualPanelNumber() <= numberOfPageColumns)
                {
                    mainControlPanel.setButtonEnabled(7, false);
                }

                // actions concerning panels in the last row
                if (printManager.getActualPanelNumber()
                    > ((numberOfPageColumns * numberOfPageRows) - numberOfPageColumns))
                {
                    mainControlPanel.setButtonEnabled(8, false);
                }

                // actions concerning the last panel
                if (printManager.getActualPanelNumber()
                    == (numberOfPageColumns * numberOfPageRows))
                {
                    mainControlPanel.setButtonEnabled(9, false);
                    mainControlPanel.setButtonEnabled(6, false);
                }

                // at most two pages
                if ((numberOfPageColumns * numberOfPageRows) <= 2)
                {
                    mainControlPanel.setButtonEnabled(4, false);
                    mainControlPanel.setButtonEnabled(9, false);
                    if (numberOfPageColumns == 1)
                    {
                        mainControlPanel.setButtonEnabled(5, false);
                        mainControlPanel.setButtonEnabled(6, false);
                    }
                    if (numberOfPageRows == 1)
                    {
                        mainControlPanel.setButtonEnabled(7, false);
                        mainControlPanel.setButtonEnabled(8, false);
                    }
                }

                // In a grid of three pages with the middle panel selected, buttons 4 and 9 are
                // disabled.
                if (((numberOfPageColumns * numberOfPageRows) == 3)
                    && (printManager.getActualPanelNumber() == 2))
                {
                    mainControlPanel.setButtonEnabled(4, false);
                    mainControlPanel.setButtonEnabled(9, false);
                }
            }
        }
        // Finishes by copying the current manager values into all toolbar entries.
        updateToolbarEntries();
    }
    
    /*!
     *****************************************************************************
     *  Updates the page row and column entries in this frames toolbar.
     *  The maximum values are limited to 25.
     *****************************************************************************
     */
    private void updatePageEntries()
    {
        // The current row and column counts act as the lower values and the counts possible at the
        // maximum scaling factor act as the upper limits.
        int minPageRows = 1, minPageCols = 1;
        int maxPageRows = 0, maxPageCols = 0;
        Dimension maxScaledPageRowCol = null;
        
        minPageRows = printManager.getNumberOfPageRows();
        minPageCols = printManager.getNumberOfPageColumns();
        maxScaledPageRowCol = printManager.getMaxNoOfPageRowsCols(printManager.getMaxScalingFactor());
        // Each upper limit is capped at 25; for example, a maximum of 30 columns by 10 rows yields
        // limits of 25 columns and 10 rows.
        if (maxScaledPageRowCol.width > 25) maxScaledPageRowCol.width = 25;
        if (maxScaledPageRowCol.height > 25) maxScaledPageRowCol.height = 25;
        if (maxScaledPageRowCol.height > 99)
            maxPageRows = 99;
        else
            maxPageRows = maxScaledPageRowCol.height;
        if (maxScaledPageRowCol.width > 99)
            maxPageCols = 99;
        else
            maxPageCols = maxScaledPageRowCol.width;
        
        // Arguments go rows before columns, maximums before current values.
        mainControlPanel.updatePagesEntries(maxPageRows, maxPageCols, minPageRows, minPageCols);
    }
    
    /*!
     *****************************************************************************
     *  Creates a control panel with buttons for very common actions.
     *****************************************************************************
     */
    private void createControlPanel()
    {
        // The main panel starts with the manager's scale factor and shows the gantt options button
        // only when the manager enables it.
        mainControlPanel = new NeMainPrintControlPanel();
        mainControlPanel.setInitScaleFactor(printManager.getScaleFactor());
        mainControlPanel.setGanttOptionsButtonVisible(printManager.getGanttOptionsButtonVisible());
        mainControlPanel.addPropertyChangeListener(this);
    }

    /*!
     *****************************************************************************
     *  This is a checker method for repeated table columns difference in the print options.
     *  @param repColumns
     *      the number of table columns which appear repeatedly in a page.
     *****************************************************************************
     */
    private void applyRepeatedTableColumns(int repColumns)
    {
        // Ignored until construction is complete, and then only acts when the count really
        // changes.
        if (initialized)
        {
            int actRepColumns = printManager.getRepeatedNumberOfTableColumns();
            if (actRepColumns != repColumns)
            {
                printManager.setRepeatedNumberOfTableColumns(repColumns);
                updatePageEntries();
                // When the previous count was -1 the new value is stored and the limits are
                // refreshed without a repaint; for example, going from -1 to 2 does not repaint,
                // while going from 2 to 3 does.
                if (actRepColumns != -1)
                {
                    setDoubleBufferedMode(true);
                    repaintDrawPanel();
                }
            }
        }
    }

    /*!
     *****************************************************************************
     *  This is a checker method for main table columns difference in the print options.
     *  @param mainColumns
     *      the number of columns belonging to the table at the left side of
     *      a gantt chart.
     *****************************************************************************
     */
    private void applyMainTableColumns(int mainColumns)
    {
        // Same rules as applyRepeatedTableColumns, applied to the column count of the table on the
        // left of the gantt chart.
        if (initialized)
        {
            int actMainColumns = printManager.getMainNumberOfTableColumns();
            if (actMainColumns != mainColumns)
            {
                printManager.setMainNumberOfTableColumns(mainColumns);
                updatePageEntries();
                if (actMainColumns != -1)
                {
                    setDoubleBufferedMode(true);
                    repaintDrawPanel();
                }
            }
        }
    }

    /*!
     *****************************************************************************
     *  Called when the gantt options property changes; takes no action.
     *  @param visible
     *      the new value of the property.
     *****************************************************************************
     */
    private void onGanttOptionsChanged(boolean visible)
    {
    }
    
    // Called when the header/footer property changes; takes no action.
    private void onHeaderFooterChanged(boolean visible)
    {
    }
    
    /*!
     *****************************************************************************
     *  Detect the origin of the fired event and notify the mainPrintManager.
     *  @param evt
     *      The source event.
     *****************************************************************************
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
        // Each event is tested against every name below, not with else-if; a name matches only
        // when the source passes the identical String instance, since == compares references.
        String dummy = null;
        
        // The new value must be a Boolean here; any other type throws ClassCastException and null
        // throws NullPointerException.
        if (evt.getPropertyName() == "headerfooter")
            onHeaderFooterChanged(((Boolean)evt.getNewValue()).booleanValue());
        
        if (evt.getPropertyName() == "ganttprintoptions")
            onGanttOptionsChanged(((Boolean)evt.getNewValue()).booleanValue());
        
        // Closing and panel navigation are handed straight to the print manager, which redraws the
        // preview itself.
        if (evt.getPropertyName() == "closepreview")
            printManager.closePreview();
        
        if (evt.getPropertyName() == "selectfirstpanel")
            printManager.selectFirstPanel();
        
        if (evt.getPropertyName() == "selectnextpanel")
            printManager.selectNextPanel();
        
        if (evt.getPropertyName() == "selectpreviouspanel")
            printManager.selectPreviousPanel();
        
        if (evt.getPropertyName() == "selectuppanel")
            printManager.selectUpPanel();
        
        if (evt.getPropertyName() == "selectdownpanel")
            printManager.selectDownPanel();
        
        if (evt.getPropertyName() == "selectlastpanel")
            printManager.selectLastPanel();

        // Show-all, fit-to-page and the page format and print dialogs are likewise handed straight
        // to the manager.
        if (evt.getPropertyName() == "showall")
            printManager.showAll();
        
        if (evt.getPropertyName() == "fittopage")
            printManager.fitToPage();
        
        if (evt.getPropertyName() == "pageformat")
            printManager.openPageFormatDialog();
        
        if (evt.getPropertyName() == "print")
            printManager.openPrintDialog();
        
        // Alignment events carry an Integer code, and both scale factor events carry the entry's
        // text as a String.
        if (evt.getPropertyName() == "alignment")
            applyAlignment(((Integer)evt.getNewValue()).intValue());
        
        if (evt.getPropertyName() == "scalefactor")
            applyScaleFactor((String)evt.getNewValue());
        
        if (evt.getPropertyName() == "pagerows")
            changePageRows(((Integer)evt.getNewValue()).intValue());
        
        if (evt.getPropertyName() == "pagecolumns")
            changePageColumns(((Integer)evt.getNewValue()).intValue());
        
        // Date positions map 0 to the off button, 1 to header and 2 to footer, following the
        // property names.
        if (evt.getPropertyName() == "dateoffpressed")
            printManager.setPrintDatePosition(0);
        
        // If the header is at 0, the position set by headeroffpressed, it is first switched to 2,
        // the position set by headercenteredpressed, and the toolbar's center icon is activated to
        // match.
        if (evt.getPropertyName() == "headerdatepressed")
        {
            if (printManager.getHeaderPosition() == 0)
            {
                printManager.setHeaderPosition(2);
                headerFooterToolBar.activateHeaderCenterIcon();
            }
            printManager.setPrintDatePosition(1);
        }
        
        // Same rule for the footer: a footer at 0 becomes 2 with its center icon activated before
        // the date moves there.
        if (evt.getPropertyName() == "footerdatepressed")
        {
            if (printManager.getFooterPosition() == 0)
            {
                printManager.setFooterPosition(2);
                headerFooterToolBar.activateFooterCenterIcon();
            }
            printManager.setPrintDatePosition(2);
        }
        
        if (evt.getPropertyName() == "pagenumberoffpressed")
            printManager.setPageNumbersPosition(0);
        
        // Page number positions follow the date scheme, including switching an off header or
        // footer to centered.
        if (evt.getPropertyName() == "pagenumberheaderpressed")
        {
            if (printManager.getHeaderPosition() == 0)
            {
                printManager.setHeaderPosition(2);
                headerFooterToolBar.activateHeaderCenterIcon();
            }
            printManager.setPageNumbersPosition(1);
        }
        
        if (evt.getPropertyName() == "pagenumberfooterpressed")
        {
            if (printManager.getFooterPosition() == 0)
            {
                printManager.setFooterPosition(2);
                headerFooterToolBar.activateFooterCenterIcon();
            }
            printManager.setPageNumbersPosition(2);
        }
        
        // Header and footer positions map 0, 1, 2 and 3 to the off, left, centered and right
        // buttons.
        if (evt.getPropertyName() == "headeroffpressed")
            printManager.setHeaderPosition(0);
        
        if (evt.getPropertyName() == "headerleftpressed")
            printManager.setHeaderPosition(1);
        
        if (evt.getPropertyName() == "headercenteredpressed")
            printManager.setHeaderPosition(2);
        
        if (evt.getPropertyName() == "headerrightpressed")
            printManager.setHeaderPosition(3);
        
        if (evt.getPropertyName() == "footeroffpressed")
            printManager.setFooterPosition(0);
        
        if (evt.getPropertyName() == "footerleftpressed")
            printManager.setFooterPosition(1);
        
        if (evt.getPropertyName() == "footercenteredpressed")
            printManager.setFooterPosition(2);
        
        if (evt.getPropertyName() == "footerrightpressed")
            printManager.setFooterPosition(3);
        
        // Text edits in the header/footer toolbar are copied into the manager on each change
        // event.
        if (evt.getPropertyName() == "headertextmodified")
            printManager.setHeaderText((String)evt.getNewValue());
        
        if (evt.getPropertyName() == "footertextmodified")
            printManager.setFooterText((String)evt.getNewValue());
        
        if (evt.getPropertyName() == "choosefontpressed")
        {
            NeFontChooserDialog fontChooserDialog = null;
            Font newFont = null;
            Dimension loc = null;
            
            // The dialog opens with the manager's current header/footer font.
            fontChooserDialog = new NeFontChooserDialog(this,
                fontDialogTitle, true, printManager.getHeaderFooterFont());
            fontChooserDialog.setSize(300, 400);
            loc = NeGraphicalComponent.getToolkitScreenSize();
            // Centers the dialog on the screen; on a 1920 by 1080 screen the 300 by 400 dialog
            // lands at 810, 340.
            fontChooserDialog.setLocation((loc.width - fontChooserDialog.getSize().width) / 2,
                (loc.height - fontChooserDialog.getSize().height) / 2);
            
            fontChooserDialog.setVisible(true);
            // Whatever the dialog returns as its selected font is passed to the manager unchanged.
            newFont = fontChooserDialog.getSelectedFont();
            printManager.setHeaderFooterFont(newFont);
        }
        
        if (evt.getPropertyName() == "optimizedprinting")
           {
           // A change in optimized printing also changes the possible page counts, so the limits
           // are refreshed.
           printManager.setOptimizedPrinting(((Boolean)evt.getNewValue()).booleanValue());
           updatePageEntries();
           }
        
        if (evt.getPropertyName() == "maintablecolumns")
           applyMainTableColumns(((Integer)evt.getNewValue()).intValue());
         
        if (evt.getPropertyName() == "repeatedtablecolumns")
           applyRepeatedTableColumns(((Integer)evt.getNewValue()).intValue());

        // Start and end times arrive as Long values, and each change refreshes the page limits
        // because the printed range changed.
        if (evt.getPropertyName() == "printstarttime")
           {
           printManager.setPrintStartTime(((Long)evt.getNewValue()).longValue());
           updatePageEntries();
           }
         
        if (evt.getPropertyName() == "printendtime")
           {
           printManager.setPrintEndTime(((Long)evt.getNewValue()).longValue());
           updatePageEntries();
           }
        
        if (evt.getPropertyName() == "scalefactormodified")
        {
            // Takes the same path as the scalefactor event; toString on a String returns that same
            // string.
            dummy = ((String)evt.getNewValue()).toString();
            applyScaleFactor(dummy);
        }
        
        if (evt.getPropertyName() == "stretchedpaging")
           applyStretchedPaging(((Boolean)evt.getNewValue()).booleanValue());
    }
    
    /*!
     *****************************************************************************
     *  Sets the enabled state of all components, which belong to the preview frame.
     *  @param state
     *      The new enabled state.
     *****************************************************************************
     */
    public void setInteractionsEnabled(boolean state)
    {
        // Enables or disables the whole frame with one call instead of setting each toolbar
        // separately.
        setEnabled(state);
    }
    
    /*!
     *****************************************************************************
     *  Sets the reference of the parent container.
     *  @param _parentContainer
     *      the container object.
     *****************************************************************************
     */
    public void setParentContainer(Container _parentContainer)
    {
        // Only stored here; it takes effect on the next call to setVisible.
        parentContainer = _parentContainer;
    }
    
    /*!
     *****************************************************************************
     *  Calls setVisible of the superclass directly, without the handling
     *  of the parent container done in this class.
     *  @param initialized
     *      the boolean value to show the frame.
     *****************************************************************************
     */
    public void superSetVisible(boolean initialized)
    {
        // Skips both the ancestor handling and the garbage collection request of the overridden
        // setVisible.
        super.setVisible(initialized);
    }
    
    /*!
     *****************************************************************************
     *  Shows or hides the frame. When it is shown, the frames and applets
     *  above the parent container are disabled; when it is hidden, they are
     *  enabled again and the outermost frame is brought to front.
     *****************************************************************************
     */
    public void setVisible(boolean state)
    {
        // Showing with a parent container disables every Frame and Applet above that container, so
        // the surrounding window cannot be used while the preview is open.
        if (state && (parentContainer != null)) //if the frame should be shown and a parent container is set
        {
            Container containerObject = parentContainer;
            while (containerObject != null)
            {
                // getParent is called before the test, so the parent container itself is skipped,
                // and the loop ends once an ancestor's parent is null.
                containerObject = containerObject.getParent();
                if (containerObject instanceof Frame)
                    ((Frame)containerObject).setEnabled(false);
                if (containerObject instanceof Applet)
                {
                    ((Applet)containerObject).setEnabled(false);
                }
            }
        }
        else if (!state && (parentContainer != null)) //frame should be closed and parent container is set
        {
            // Hiding re-enables the same ancestors; topFrame ends as the last Frame found, which
            // is the outermost one.
            Container containerObject = parentContainer;
            Frame topFrame = null;
            while (containerObject != null)
            {
                containerObject = containerObject.getParent();
                if (containerObject instanceof Frame)
                {
                    ((Frame)containerObject).setEnabled(true);
                    topFrame = (Frame)containerObject;
                }
                if (containerObject instanceof Applet)
                {
                    ((Applet)containerObject).setEnabled(true);
                }
            }
            if (topFrame != null)
                topFrame.toFront();
            // Cleared so that a later show disables nothing unless a new parent container is set
            // first.
            parentContainer = null; //not needed any more
        }
        super.setVisible(state);
        // Requests a garbage collection after each show or hide that passes through here.
        Runtime.getRuntime().gc();
    }
    
    /*!
     *****************************************************************************
     *  Returns the drawPanel, which contains the print preview picture.
     *****************************************************************************
     */
    public JPanel getDrawPanel()
    {
        // Returns the same panel that addPreviewPanel fills, so callers can draw into the preview
        // area.
        return (drawPanel);
    }
    
    /*!
     *****************************************************************************
     *  Adds a toolbar to this frames basepane.
     *  @param toolBar
     *      the toolbar to be added.
     *  @param isVisible
     *      whether the toolbar should be visible or not.
     *  @param name
     *      the name of the toolbar.
     *****************************************************************************
     */
    public void addToolBar(JComponent toolBar, boolean isVisible, String name)
    {
        // The count is raised before the call, so each toolbar gets a position one higher than the
        // previous one.
        toolBarCount++;
        // use addToolBar method of NeToolBarManager
        toolBarManager.addToolBar(toolBar, toolBarCount, isVisible, name);
    }
    
    /*!
     *****************************************************************************
     *  Removes and deletes a toolbar from this frames basepane.
     *  @param toolBar
     *      the toolbar to be removed and deleted.
     *****************************************************************************
     */
    public void removeToolBar(JComponent toolBar)
    {
        // use removeToolBar method of NeToolBarManager
        if (toolBarManager.removeToolBar(toolBar)) toolBarCount--;
    }
    
    /*!
     *****************************************************************************
     *  Called whenever this frame is closed or the user presses the
     *  corresponding button at the top of the window.
     *  @param windowEvent
     *      the event.
     *****************************************************************************
     */
    protected void processWindowEvent(WindowEvent windowEvent)
    {
        // Runs the default handling first; with JFrame's default close operation this hides the
        // frame through the overridden setVisible before closePreview runs.
        super.processWindowEvent(windowEvent);
        if (windowEvent.getID() == WindowEvent.WINDOW_CLOSING)
            printManager.closePreview();
    }
    
    /*!
     *****************************************************************************
     *  Sends the current property values of the print manager to
     *  the according entries in the print preview frame.
     *****************************************************************************
     */
    public void updateToolbarEntries()
    {
        // The null checks make it callable before all panels exist; it is also reached on every
        // repaint through updateButtonStates.
        if (headerFooterToolBar != null)
        {
            headerFooterToolBar.setHeaderText(printManager.getHeaderText());
            headerFooterToolBar.setFooterText(printManager.getFooterText());
        }
        if (mainControlPanel != null)
        {
            updateScaleFactorEntry(printManager.getScaleFactor());
            updatePageEntries();
        }
        if (ganttControlPanel != null)
        {
            // Unlike the constructor, this sets the gantt panel's start and end from the manager's
            // print times, while the allowed minimum and maximum stay at the default times.
            ganttControlPanel.setOptimizedPrinting(
                printManager.getOptimizedPrinting());
            ganttControlPanel.setStartTime(
                printManager.getPrintStartTime());
            ganttControlPanel.setEndTime(
                printManager.getPrintEndTime());
            ganttControlPanel.setMinStartTime(
                printManager.getDefaultStartTime());
            ganttControlPanel.setMaxEndTime(
                printManager.getDefaultEndTime());
            ganttControlPanel.setMainNumberOfTableColumns(
                printManager.getMainNumberOfTableColumns());
            ganttControlPanel.setRepeatedNumberOfTableColumns(
                printManager.getRepeatedNumberOfTableColumns());
            ganttControlPanel.setMaxNumberOfTableColumns(
                printManager.getMaxNumberOfTableColumns());
            ganttControlPanel.setStretchedPaging(
                printManager.getStretchedPaging());
        }
    }

}
