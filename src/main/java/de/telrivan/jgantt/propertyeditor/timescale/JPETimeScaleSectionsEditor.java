package de.telrivan.jgantt.propertyeditor.timescale;

import de.telrivan.common.beanbase.NeAreaStyle;
import de.telrivan.common.beanbase.NeLineAttributes;
import de.telrivan.common.beanbase.NeLineStyle;
import de.telrivan.common.drawingelement.NeDELine;
import de.telrivan.common.drawingelement.NeDEPainter;
import de.telrivan.common.drawingelement.NeDERect;
import de.telrivan.common.persistence.NeSCG_Property;
import de.telrivan.jgantt.JGTimeScale;
import de.telrivan.jgantt.JGantt;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;
import de.telrivan.jgantt.propertyeditor.JPESourceCodeDialog;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEArrayEditorAbstractBase;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEToStringEditor;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;
import de.telrivan.jgantt.timescale.JGTimeScaleRibbon;
import de.telrivan.jgantt.timescale.JGTimeScaleSection;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextPane;

/**
 * A dialog containing a table with the {@link de.telrivan.jgantt.timescale.JGTimeScaleSection} Objects of a
 * {@link JGTimeScale}.
 */
public class JPETimeScaleSectionsEditor extends JPEArrayEditorAbstractBase
{
    /**
     * Reference to the {@link JGTimeScale} for which this Editor was created
     */
    JGTimeScale timeScale;
    /**
     * The panel with the ok and cancel buttons
     */
    JPanel buttonPanel;
    /**
     * The HTML text pane shown in the bottom panel of this editor
     */
    JTextPane previewPane;

    /**
     * The table column number for the start date values
     */
    public static final int NE_STARTDATE_COL = 3;
    /**
     * The table column number for the end date values
     */
    public static final int NE_ENDDATE_COL = 4;
    /**
     * The table column number for the visible ribbon stripe
     */
    public static final int NE_VISIBLERIBBONSTRIPE_COL = 5;
    /**
     * Specifies whether to use the areaStyle or lineColor of each section to render the preview.
     */
    private boolean useAreaStyle = true;

    /**
     * The sections of the time scale shown in the table.
     */
    ArrayList<JGTimeScaleSection> sections = new ArrayList<JGTimeScaleSection>();

    /**
     * Create a new Sections Editor for the given time scale.
     *
     * @param propertyEditor the leading property editor dialog
     * @param ruler          the time scale for which to show the sections.
     */
    public JPETimeScaleSectionsEditor(JPEJGanttPropertyEditor propertyEditor, JGTimeScale ruler)
    {
        super(propertyEditor, ArrayEAB_Enum.TIMESCALE_SECTIONS);
        this.propertyEditor = propertyEditor;
        initDialog(ruler, this.propertyEditor.getJGantt());
    }

    /**
     * Initializes the dialog.
     *
     * @param gantt The gantt to which this editor belongs
     * @param ruler The time scale for which to show the sections.
     */
    private void initDialog(JGTimeScale ruler, JGantt gantt)
    {
        this.timeScale = ruler;
        this.gantt = gantt;
        setTitle("JGTimeScaleSections of the JGTimeScale");
        columnNames = new String[]{"Name", JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_PREVIEW"), "E",
            "StartDate", "EndDate", "VisibleRibbonStripe"};

        buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        sections.addAll(Arrays.asList(ruler.getSections()));

        JButton generateCode = new JButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.
            getString("JPE_PROPERTIESDIALOG_GENERATE_CODE"));
        leftButtonPanel.add(generateCode);
        buttonPanel.add(new JLabel("     "));
        generateCode.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                new JPESourceCodeDialog(gantt, "Sourcecode for Timescalesections",
                    NeSCG_Property.timeScaleSectionListToSourceString(sections)).setVisible(true);
            }
        });
        JButton okButton = new JButton("OK");
        buttonPanel.add(okButton);
        okButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                applyChanges();
                close();
            }
        });
        JButton cancelButton = new JButton(JPEGlobals.getResourceString("JPE_CANCEL"));
        buttonPanel.add(cancelButton);
        cancelButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                close();
            }
        });
        previewPane = new JTextPane();
        previewPane.setContentType("text/html");
        previewPane.setBackground(new Color(196, 196, 255));
        previewPane.setPreferredSize(new Dimension(1000, 400));
        previewPane.setFont(previewPane.getFont().deriveFont(14f));

        bottomPanel.add(previewPane);

        setResizable(true);
        configureTableHeader();

        fillTable();
    }

    /**
     * Fills the table from the list of sections.
     */
    @Override
    public final void fillTable()
    {
        super.fillTable();
        // The guard token is read once per fill; when it is null, only the first section gets a
        // row and the loop stops after it.
        final String GTok = JPETimeScaleTickRulesEditor.getGuardToken();
        JGTimeScaleSection tempSection;
        // currentRow continues from wherever super.fillTable() left it, so section rows follow any
        // rows the base class has already added.
        for (int i = 0, length = sections.size(); i < length; i++, currentRow++)
        {
            tempSection = sections.get(i);
            tempSection.getTextFont();
            tableModel.setValueAt("", currentRow, previewColumn);
            tableModel.setValueAt("", currentRow, editColumn);
            // The row name "Section i" is the key that indexOfSection matches later, so this
            // format and that one must stay the same.
            tableModel.setValueAt("Section " + i, currentRow, nameColumn);
            // Start and end are stored as millisecond values and wrapped in Date so the table
            // shows them as dates.
            tableModel.setValueAt(new Date(tempSection.getStartDate()), currentRow, NE_STARTDATE_COL);
            tableModel.setValueAt(new Date(tempSection.getEndDate()), currentRow, NE_ENDDATE_COL);
            if (tempSection.getVisibleRibbonStripe() != null)
            {
                tableModel.setValueAt(tempSection.getVisibleRibbonStripe().getName(), currentRow, NE_VISIBLERIBBONSTRIPE_COL);
                // With a null guard token the stripe name just written is replaced by the null
                // string, so this row shows the same text as a section without a stripe.
                if (GTok == null)
                {
                    tableModel.setValueAt(JPEGlobals.getNullString(), currentRow, NE_VISIBLERIBBONSTRIPE_COL);
                }
            }
            else
            {
                tableModel.setValueAt(JPEGlobals.getNullString(), currentRow, NE_VISIBLERIBBONSTRIPE_COL);
            }
            if (GTok == null)
            {
                // The increment in the for header is skipped by break, so it is done here to keep
                // currentRow past the row just filled.
                currentRow++;
                break;
            }
        }
        // Column widths are set after filling, on every fill, including refills after a removal.
        setColumnWidth(nameColumn, 160);
        setColumnWidth(previewColumn, 160);
        setColumnWidth(editColumn, 23);
    }

    /**
     * Returns the color with which the preview of each row should be painted
     *
     * @param row the table row; row 0 gets the light row color
     * @param e   the current entry from the first column
     * @return the color with which the preview should be painted
     */
    @Override
    public Color getPreviewBackgroundColor(int row, String e)
    {
        // Row 0 always gets the light row color, whatever section name it carries.
        if (row == 0)
        {
            return JPEGlobals.LIGHT_ROW_COLOR;
        }
        // indexOfSection returns -1 for a name that matches no section, and sections.get(-1) then
        // throws, so e must be a row name written by fillTable.
        return useAreaStyle ?
            sections.get(indexOfSection(e)).getAreaStyle() :
            sections.get(indexOfSection(e)).getLineColor();
    }

    /**
     * Closes this Editor, removing itself from the ReturnAddress-tree at the {@link JPEJGanttPropertyEditor}.
     */
    final void close()
    {
        // The tree entry is removed before dispose, so the property editor's return chain no
        // longer points at this dialog.
        propertyEditor.getTreeHolder().removeLast();
        dispose();
    }

    /**
     * Applies the changes made within this TimeScaleSectionsEditor by removing the sections taken out of
     * the list from the time scale and by changing and restoring the time scale resolution of the gantt.
     */
    @Override
    public void applyChanges()
    {
        // Nudging the resolution by 0.1% and then restoring it makes the gantt take up the edited
        // sections; setting the same value once may not trigger that. With a resolution of 1000
        // the gantt briefly gets 1001 and then 1000 again.
        // Sections removed from the list leave the time scale.
        for (JGTimeScaleSection section : timeScale.getSections())
        {
            if (!sections.contains(section))
                timeScale.removeSection(Arrays.asList(timeScale.getSections()).indexOf(section), true);
        }
        double mar = gantt.getTimeScaleResolution();
        gantt.setTimeScaleResolution(mar * 1.001);
        gantt.setTimeScaleResolution(mar);
    }

    ////////////////////////////////////////// The Time Scale Sections Table Handling ///////////////////////////////////


    /**
     * Returns the number of {@link JGTimeScaleSection}s of this TimeScaleSectionsEditor.
     *
     * @return the number of {@link JGTimeScaleSection}s of this {@link JPETimeScaleSectionsEditor}
     */
    @Override
    public int getNoOfObjects()
    {
        return sections.size();
    }

    /**
     * Copying is not supported by this editor, so this always returns null.
     *
     * @param positionInTable the position inside the table
     * @return always null
     */
    @Override
    public JDialog getCopyDialog(String positionInTable)
    {
        return null;
    }

    /**
     * Returns the currently active {@link JGTimeScaleSection}s {@link Object}
     *
     * @param key the object belonging to this key is returned
     * @return the section with the given row name or null, if there is none
     */
    @Override
    public Object getCurrentObject(String key)
    {
        final int index = indexOfSection(key);
        return index >= 0 ? sections.get(index) : null;
    }

    /**
     * Remove the given object from the sections list, as long as more than one section is left.
     *
     * @param currentlySelected the {@link JGTimeScaleSection} which should be removed
     */
    @Override
    public void removeObject(Object currentlySelected)
    {
        // At least one section is always kept; for a single section nothing is removed, but the
        // table is still refilled.
        if (sections.size() > 1)
        {
            sections.remove((JGTimeScaleSection) currentlySelected);
        }
        fillTable();
    }

    /**
     * Returns the dialog which allows to edit the object underneath the mouse position.
     * For a section this is a section editor, otherwise an editor for the "MinimumAbsoluteResolution" property.
     *
     * @param positionInTable       the position inside the table, from which the correct editordialog is returned.
     * @param currentlyEditedObject the object which the dialog must edit.
     * @return the editor dialog for the given position.
     */
    @Override
    public JDialog getEditDialog(String positionInTable, Object currentlyEditedObject)
    {
        if (currentlyEditedObject instanceof JGTimeScaleSection)
        {
            // The section is looked up by row name, not taken from currentlyEditedObject.
            return new JPETimeScaleSectionEditor(propertyEditor, sections.get(indexOfSection(positionInTable)));
        }
        // Any object that is not a section is edited through the time scale's
        // "MinimumAbsoluteResolution" property.
        return new JPEToStringEditor(propertyEditor, timeScale.getProperties().getProperty("MinimumAbsoluteResolution"));
    }

    /**
     * Returns the Index of the section, the tablerow of which has the given name, or -1
     */
    private int indexOfSection(String rowName)
    {
        // Only "Section 0" can match while the guard token is null, because the loop stops after
        // the first index. This matches what fillTable shows in that case.
        final String GTok = JPETimeScaleTickRulesEditor.getGuardToken();
        for (int i = 0, length = sections.size(); i < length; i++)
        {
            // Matching is by the exact text "Section " followed by the index, so a null rowName
            // throws here.
            if (rowName.equals("Section " + i))
            {
                return i;
            }
            if (GTok == null)
            {
                break;
            }
        }
        return -1;
    }

    /**
     * Has an empty handler; buttons given this listener do nothing.
     */
    class ButtonActionListener
        implements ActionListener
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
        }
    }

    /**
     * Returns null for every cell.
     */
    class AdminDiaButtonRendererForStaticTimeScales
        extends AdminDiaButtonRenderer
    {
        AdminDiaButtonRendererForStaticTimeScales(int buttonType)
        {
            super(buttonType);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected,
                                                       boolean hasFocus, int row, int column)
        {
            return null;
        }
    }

    class PreviewLabelForRibbons
        extends JPanel
    {

        Color background;
        NeAreaStyle areaStyle;
        NeLineStyle lineStyle;
        NeLineAttributes lineAttributes;
        boolean lineStyleFlag;

        @Override
        public void paintComponent(Graphics g)
        {
            Graphics2D g2d = (Graphics2D) g;
            // The painter draws all elements of this panel onto the same Graphics2D, including
            // after the scaling applied further down.
            NeDEPainter dep = NeDEPainter.getPainter(g2d, 0);
            final String GTok = JPETimeScaleTickRulesEditor.getGuardToken();
            NeDERect er = new NeDERect();
            er.setPosition(0, 0);
            er.setExtension(getWidth(), getHeight());
            boolean lineDrawn = false;
            //Paint the background
            if (areaStyle != null)
            {
                er.setAreaStyle(areaStyle);
                er.setPatternLineWidth(1);
                er.setPatternScalingFactor(0.04);
                er.paintElements(dep);
            }
            if (lineStyle != null || lineAttributes != null)
            {
                // A line on its own is drawn over a light grey fill so that it stays visible.
                if (areaStyle == null)
                {
                    er.setAreaStyle(new Color(224, 224, 224));
                }
                er.paintElements(dep);
                // The scale shrinks x by 25 and y by 12.5, so coordinates below are in enlarged
                // units. A 100 by 20 panel becomes 2500 by 250, and the line runs at y 125.
                g2d.scale(0.04, 0.08);
                final int width = (int) (getWidth() / 0.04);
                final int height = (int) (getHeight() / 0.08);
                NeDELine eL = new NeDELine();
                // The 160-unit inset at each end is about 6 pixels after scaling.
                eL.setStartEnd(new Point(160, height / 2), new Point(width - 160, height / 2));
                // An explicit line style takes precedence; otherwise one is built from the line
                // attributes' color, thickness and type.
                eL.setColor(lineStyle != null ? lineStyle :
                    new NeLineStyle(lineAttributes.getLineColor(), lineAttributes.getLineThickness(), lineAttributes.getLineType()));
                eL.paintElements(dep);
                lineDrawn = true;
            }
            // The plain background is painted when no line was drawn, or always when the guard
            // token is null. Because it comes last, it covers whatever was drawn above.
            if (GTok == null || !lineDrawn)
            {
                super.setBackground(background);
                super.paintComponent(g);
            }
        }

        public void setIsLineStyle(boolean lineStyleFlag)
        {
            this.lineStyleFlag = lineStyleFlag;
            // Turning the flag on without a line style creates one from the background color, so
            // the line gets painted. Turning it off leaves any existing line style in place.
            if (this.lineStyleFlag && lineStyle == null)
            {
                lineStyle = new NeLineStyle(background);
            }
        }

        public boolean isLineStyle()
        {
            return lineStyleFlag;
        }
    }
}
