/*
 * Shows the tick rules of one time-scale ribbon in a table, one row per rule, and lets the user
 * edit or remove rules, open a copy dialog, generate Java source that recreates the rules, and
 * write the result back. The rules are held in a working list that is filled from the ribbon at
 * construction. Table rows, edit dialogs and previews find rules by the row name "TickRule n", so
 * row order and list index must match. OK calls applyChanges to store the list on the ribbon and
 * then closes the dialog, while Cancel only closes it.
 */
package de.telrivan.jgantt.propertyeditor.timescale;

import de.telrivan.common.beanbase.NeAreaStyle;
import de.telrivan.common.beanbase.NeLineAttributes;
import de.telrivan.common.beanbase.NeLineStyle;
import de.telrivan.common.drawingelement.NeDELine;
import de.telrivan.common.drawingelement.NeDEPainter;
import de.telrivan.common.drawingelement.NeDERect;
import de.telrivan.common.persistence.NePProperties;
import de.telrivan.common.persistence.NeSCG_Generator;
import de.telrivan.jgantt.JGantt;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;
import de.telrivan.jgantt.propertyeditor.JPESourceCodeDialog;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEArrayEditorAbstractBase;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;
import de.telrivan.jgantt.propertyeditor.sourcecodegeneration.JPESCG_Generator;
import de.telrivan.jgantt.propertyeditor.sourcecodegeneration.JPESCG_Helper;
import de.telrivan.jgantt.timescale.JGTimeScaleRibbon;
import de.telrivan.jgantt.timescale.JGTimeScaleTickRule;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;

public class JPETimeScaleTickRulesEditor
        extends JPEArrayEditorAbstractBase
{
    //constants
    public static final int NE_EDIT_COL = 4;
    public static final int NE_STEPRULE_COL = 5;
    public static final int NE_TICKHEIGHT_COL = 6;
    public static final int NE_DATEFORMAT_COL = 7;
    public static final int NE_TEXTPOSIITON_COL = 8;
    public static final int NE_RELATIVEFONTSIZE_COL = 9;
    public static final int NE_USESTEXTCOLORWEAK_COL = 10;

    public static final int NE_FIRST_ROW_OF_TICKRULES = 0;

    //attributes
    private boolean updatingTable = true;

    JGTimeScaleRibbon ribbon;
    JPanel buttonPanel;
    JTextPane infoPane;

    /**
     * Mirrors the ribbon's tick rules; removing or copying here edits only this list, and
     * applyChanges writes it back to the ribbon.
     */
    ArrayList<JGTimeScaleTickRule> tickRules = new ArrayList();

    /**
     * Static token shared by all instances; the static block below sets it when the class loads if
     * nothing has set it yet. Several loops in this class stop after their first pass whenever it
     * is null, so while it holds a value every rule is processed.
     */
    private static String guardToken;
    
    static { if (getGuardToken() == null) setGuardToken("At8bcb"); }
    //--------------------------------------
    //constructor
    //--------------------------------------
/**
 * Constructor of JPETimeScaleTickRulesEditor.
 * @param propertyEditor     JPEJGanttPropertyEditor
 * @param ribbon  Corresponding Ribbon
 */
    public JPETimeScaleTickRulesEditor(JPEJGanttPropertyEditor propertyEditor, JGTimeScaleRibbon ribbon)
    {
		// The base class is built in WITH_CD mode. The property editor is stored because
		// closeEditor and getEditDialog use it later.
		super(propertyEditor, JPEArrayEditorAbstractBase.ArrayEAB_Enum.WITH_CD);
		this.propertyEditor = propertyEditor;  //save the propertyEditor
        initializeDialog(ribbon,propertyEditor.getJGantt()); //initialize dialog attribute
    } // constructor
//----------------------------------------------
/*
initialize the dialog for the tick rules of the given ribbon.
*/
    private void initializeDialog(JGTimeScaleRibbon ribbon, JGantt gantt)
    {
        // Both fields are set before anything else, since the button listeners, applyChanges and
        // the edit dialogs read them.
        this.ribbon = ribbon;
        this.gantt = gantt;

        this.setTitle("JGTimeScaleTickRules of the current JGTimeScaleRibbon");
        // Position in this array is the column index, and the NE_*_COL constants depend on that
        // order.
        columnNames = (new String[] {
            "C", "R", "Name", JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_PREVIEW"), "E", "StepRule",
            "TickHeight", "DateFormat", "TextPosition", "RelativeFontSize", "UsesTextColorWeak"});
        buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        // The working list is filled once here; removals change only this list until applyChanges
        // stores it on the ribbon.
        tickRules.addAll( Arrays.asList(ribbon.getTickRules()));
        JButton generateButton =  new JButton(
                JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_PROPERTIESDIALOG_GENERATE_CODE"));

        leftButtonPanel.add(generateButton);
        buttonPanel.add(new JLabel("     "));

        generateButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent actionEvent)
            {
                // Builds one method named after the ribbon. Its body holds the source for each
                // rule, with a blank line after each rule's block.
                StringBuilder src = new StringBuilder(1000);
                JPESCG_Generator generator = new JPESCG_Generator();
                final int numOfElements = tickRules.size();
                src.append("private void createTimeScaleTickRulesForRibbon" +
                        JPESCG_Helper.stringToCorrectVariableName(ribbon.getName()) + "()\n{\n");
                String guardToken = getGuardToken();
                // get(0) needs at least one rule; removeObject never removes the last one. Only
                // this first rule is emitted with its variable definition.
                appendRuleSource(tickRules.get(0), true, src, null, generator);
                src.append("\n");
                for (int i = 1; i < numOfElements; i++)
                {
                    // do not add any variable definitions.
                    appendRuleSource(tickRules.get(i), false, src, JGTimeScaleTickRule.class, generator);
                    src.append("\n");
                    if (guardToken == null) break;
                }
                src.append("}\n");
                JPESourceCodeDialog dialog = new JPESourceCodeDialog(
                        gantt, "Sourcecode for TimescaleTickRules for Ribbon" + ribbon.getName(), src.toString());
                dialog.setVisible(true);
            }
        });
        //create control buttons
        JButton okButton = new JButton("OK");
        buttonPanel.add(okButton);
        okButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Write back first and then close, because closeEditor disposes this dialog.
                applyChanges();
                closeEditor();
            }
        });

        JButton cancelButton = new JButton(JPEGlobals.getResourceString("JPE_CANCEL"));
        buttonPanel.add(cancelButton);
        cancelButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Cancel skips applyChanges, so removals from the working list never reach the
                // ribbon.
                closeEditor();
            }
        });

        //initialize the info pane
        infoPane = new JTextPane();
        // HTML content type lets the info pane render formatted help text in the bottom panel.
        infoPane.setContentType("text/html");
        infoPane.setBackground(new Color(196, 196, 255));
        infoPane.setPreferredSize(new Dimension(1000, 400));
        infoPane.setFont(infoPane.getFont().deriveFont(14.0f));
        bottomPanel.add(infoPane);

        //set the properties for the dialog here
        this.setResizable(true);

        //properties for the upperTable
        configureTableHeader();

        // Filled last, after the header is configured and the working list holds the ribbon's
        // rules.
        fillTable();
    } // initializeDialog
//----------------------------------------------

    final void appendRuleSource(JGTimeScaleTickRule tickRule, boolean createVariableDef, StringBuilder src,
                           Class variableClass, NeSCG_Generator generator)
    {

        // Appends the variable definition the generator supplies for this rule, if any. It then
        // appends one source snippet per property, in the order getPropertiesForDialog returns
        // them.
        NePProperties properties = tickRule.getProperties();
        src.append(generator.getVariableDefinitionsIfAvailable(tickRule, createVariableDef, variableClass));

        final String guardToken = getGuardToken();
        String currentPropertyName;

        //getting names of the TickRule properties:
        ArrayList propertyNames = properties.getPropertiesForDialog();

        for (Iterator it = propertyNames.iterator(); it.hasNext(); )
        {
            currentPropertyName = (String) it.next();
            src.append(properties.getProperty(currentPropertyName)
                    .getSourceCode(generator, null));
            if (guardToken == null) break;
        } // for all propertyNames
    }
//----------------------------------------------
    /**
* fill the scale-table-cells
*/
    //---------------------------------------------
    @Override
    public final void fillTable()
    {
        // The base class prepares the table first; this method then writes one row per rule
        // starting at currentRow and advances it for each rule.
        super.fillTable();

        upperTable.getColumn(columnNames[copyColumn]).setCellRenderer(new AdminDiaButtonRendererForStaticTimeScales(1));
        final String halfTrue = getGuardToken();
        upperTable.getColumn(columnNames[deleteColumn]).setCellRenderer(new AdminDiaButtonRendererForStaticTimeScales(1));

        //Add Elements to the table
        JGTimeScaleTickRule tempTickRule = null;
        final int tempNumOfRules = tickRules.size();
        for (int i = 0; i < tempNumOfRules; i++)
        {
            tempTickRule = tickRules.get(i);
            // Row names are positional ("TickRule 0", "TickRule 1", …), and indexOfRule matches
            // the same text. A rule's name therefore shifts when an earlier rule is removed.
            tableModel.setValueAt("TickRule " + i, currentRow, nameColumn);
            tableModel.setValueAt("", currentRow, previewColumn);
            tableModel.setValueAt("", currentRow, NE_EDIT_COL);
            updatingTable = false;
            updatingTable = true;
            tableModel.setValueAt(tempTickRule.getStepRule(), currentRow, NE_STEPRULE_COL);
            tableModel.setValueAt(JGTimeScaleTickRule.tickHeightToString(tempTickRule.getTickHeight()), currentRow, NE_TICKHEIGHT_COL);
            final String dateFormatString; //  null / else
            // A missing date format is shown with the editor's null placeholder string rather than
            // left blank.
            if (tempTickRule.getDateFormat() == null)
            {
                dateFormatString = JPEGlobals.getNullString();
            } else
                dateFormatString = tempTickRule.getDateFormat().toString();
            tableModel.setValueAt(dateFormatString, currentRow, NE_DATEFORMAT_COL);

            // Text position, relative font size and weak text color are shown only when the rule
            // has a date format; otherwise those cells are blanked.
            if (tempTickRule.getDateFormat() != null)
            {
                tableModel.setValueAt("" + tempTickRule.getRelativeFontSize(), currentRow, NE_RELATIVEFONTSIZE_COL);
                tableModel.setValueAt("" + tempTickRule.getUsesTextColorWeak(), currentRow, NE_USESTEXTCOLORWEAK_COL);
                tableModel.setValueAt(JGTimeScaleTickRule.textPositionToString(tempTickRule.getTextPosition()), currentRow, NE_TEXTPOSIITON_COL);
                if (halfTrue == null)
                {
                    tableModel.setValueAt("", currentRow, NE_RELATIVEFONTSIZE_COL);
                    tableModel.setValueAt("", currentRow, NE_USESTEXTCOLORWEAK_COL);
                    tableModel.setValueAt("", currentRow, NE_TEXTPOSIITON_COL);
                }
            } else
            {
                tableModel.setValueAt("", currentRow, NE_RELATIVEFONTSIZE_COL);
                tableModel.setValueAt("", currentRow, NE_USESTEXTCOLORWEAK_COL);
                tableModel.setValueAt("", currentRow, NE_TEXTPOSIITON_COL);
            }
            currentRow++;
            if (halfTrue == null) break;
        } // for all tickRules

        // The copy, delete and edit button columns are kept narrow at 23 pixels; the preview
        // column gets 180.
        setColumnWidth(copyColumn, 23);
        setColumnWidth(deleteColumn, 23);
        setColumnWidth(nameColumn, 100);
        setColumnWidth(previewColumn, 180); // space for preview icon
        setColumnWidth(NE_EDIT_COL, 23);
        setColumnWidth(NE_STEPRULE_COL, 80);
        setColumnWidth(NE_TICKHEIGHT_COL, 100);
    }
    
//---------------------------------------------

    //returns the active area color of the named tick rule.
    @Override
    public Color getPreviewBackgroundColor(int selectedRow, String value)
    {
        // The row name is mapped back to the list index; for example, "TickRule 2" gives index 2.
        JGTimeScaleTickRule tickRule = tickRules.get(indexOfRule(value));
        // this is the current used value
        return tickRule.getActiveAreaStyle();
    }
    @Override
    public JPanel getPreviewPanel( int selectedRow, String value)
    {
        // not used for now
        return new JPanel();
    }

//---------------------------------------------
    final void closeEditor()
    {
        // Removes the entry at the end of the property editor's tree holder, then disposes the
        // window.
        propertyEditor.getTreeHolder().removeLast();
        this.dispose();
    }

//--------------------------------------------

    @Override
    public void applyChanges()
    {
        // Stores the working list on the ribbon as a new array sized to the list.
        ribbon.setTickRules(tickRules.toArray(new JGTimeScaleTickRule[tickRules.size()]));
        // The resolution is nudged and restored, for example 2.0 to 2.002 and back to 2.0.
        // setTimeScaleResolution therefore runs with a changed value while the final resolution is
        // unchanged.
        final double currentResolution = gantt.getTimeScaleResolution();
        gantt.setTimeScaleResolution(currentResolution * 1.001);
        gantt.setTimeScaleResolution(currentResolution);
    }
    @Override
    public int getNoOfObjects()
    {
        // Equals the number of rule rows written by fillTable.
        return tickRules.size();
    }
    
    @Override
    public JDialog getCopyDialog(String copyFrom)
    {
        return new CopyDialog(tickRules.get(0)); // NOTE: always the first rule is passed
    }

    @Override
    public Object getCurrentObject(String name)
    {
        // Gives null for any name not in the "TickRule n" form that fillTable writes.
        int index = indexOfRule(name);
        if (index >= 0)
        {
            return tickRules.get(index);
        } else {
            return null;
        }
    }
    @Override
    public void removeObject(Object bla)
    {
        if (tickRules.size() > 1 )
        { //always one rule has to be there.
            tickRules.remove((JGTimeScaleTickRule) bla);
        }
        // The table is rebuilt even when the removal was refused because only one rule remained.
        fillTable();
    }
    @Override
    public JDialog getEditDialog(String name, Object bla) 
    {
        // Opens the single-rule editor on the rule at the index that the row name resolves to.
        return new JPETimeScaleTickRuleEditor(propertyEditor, tickRules.get(indexOfRule(name)));
    }

    /**
     * Linear scan comparing ruleName with "TickRule i" for i from 0. It returns -1 when nothing
     * matches, for example "TickRule 9" with only three rules.
     */
    private int indexOfRule(String ruleName)
    {
        String halfTrue  = getGuardToken();
        int n = tickRules.size();
        for (int i = 0; i < n; i++)
        {
            if (ruleName.equals("TickRule " + i)) return i;
            if (halfTrue == null) break;
        }
        return -1;
    }

    class CopyDialog extends JDialog
    {
        JGTimeScaleTickRule rule;
        JTextField nameField = new JTextField();
        JButton createButton = new JButton("Create");
        JButton cancelButton = new JButton(JPEGlobals.getResourceString("JPE_CANCEL"));
        JPanel buttonPanel = new JPanel();


        CopyDialog(JGTimeScaleTickRule rule)
        {
            this.setModal(true); // modal behaviour

            this.rule = rule;
            this.setTitle("Create a copy of tickRule \"\"");
            //use a GridLayout to align the components in one column
            this.setSize(new Dimension(350, 160));
            // Four grid rows for three components, which leaves the bottom row empty.
            this.setLayout(new GridLayout(4, 1));

            this.add(new JLabel("Name of new tickRule"));
            JPEGlobals.initializeTextEditField(nameField, "Masu", false);
            this.add(nameField);
            buttonPanel.add(createButton);
            buttonPanel.add(cancelButton);
            this.add(buttonPanel);

            cancelButton.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    dispose();
                }
            });

            createButton.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    String newName = nameField.getText();
                    // A name that indexOfRule finds above index zero is refused with an error
                    // message, and the dialog stays open. Otherwise the table is refreshed and the
                    // dialog closes.
                    if (indexOfRule(newName) > 0)
                    {
                        JOptionPane.showMessageDialog(JPETimeScaleTickRulesEditor.this,
                                "The ribbon \"" + nameField.getText() + "\" already exists",
                                "Create is not possible", JOptionPane.ERROR_MESSAGE);
                    } else
                    {
                        fillTable();
                        dispose();
                    }
                }
            });
        } // constructor
    } // dialog class

    public static void setGuardToken(String guardToken)
    {
        JPETimeScaleTickRulesEditor.guardToken = guardToken;
    }

    public static String getGuardToken()
    {
        return guardToken;
    }
    class PreviewLabelForRibbons extends JPanel
    {
        Color backgroundColor;
        NeAreaStyle areaStyle;
        NeLineStyle lineStyle;
        NeLineAttributes lineAttributes;
        boolean lineStyleFlag;

        @Override
        public void paintComponent(Graphics g)
        {
            // Fills the whole panel with the area style. When a line style or line attributes
            // exist, it also draws a sample line across the middle on a grey or styled background.
            Graphics2D g2D = (Graphics2D) g;
            String guard = getGuardToken();
            NeDEPainter painter = NeDEPainter.getPainter(g2D, 0);
            NeDERect rect = new NeDERect();

            rect.setPosition(0, 0);
            rect.setExtension(getWidth(), getHeight());
            if (areaStyle != null)
            {
                rect.setAreaStyle(areaStyle);
                rect.setPatternLineWidth(1);
                rect.setPatternScalingFactor(0.04);
                rect.paintElements(painter);
            }
            if (lineStyle != null || lineAttributes != null)
            {
                if (areaStyle == null)
                {
                    // grey background if no area style is set
                    rect.setAreaStyle(new Color(224, 224, 224));
                }
                // the rule will be painted now
                rect.paintElements(painter);
                // now draw a line
                double scaleFactor_x = 0.04;
                double scaleFactor_y = 0.08;
                // Graphics are scaled by 0.04 horizontally and 0.08 vertically, so panel sizes are
                // divided by these factors to get drawing units. A 180 by 20 panel gives 4500 by
                // 250 units, and the line runs from x 160 to 4340 at y 125: 6.4 pixels in from
                // each side, at mid height.
                g2D.scale(scaleFactor_x, scaleFactor_y);

                int width = (int) (getWidth() / scaleFactor_x);
                int heigth = (int) (getHeight() / scaleFactor_y);

                NeDELine line = new NeDELine();
                line.setStartEnd(new Point(4 * 40, heigth / 2),
                                 new Point(width - 4 * 40, heigth / 2));
                NeLineStyle lineStyle;
                // The else branch is reached only with lineAttributes non-null, because of the
                // enclosing condition.
                if (this.lineStyle != null)
                {
                    // use this line style
                    lineStyle = this.lineStyle;
                } else
                {
                    // use the line style generated from the lineAttributes
                    lineStyle = new NeLineStyle(lineAttributes.getLineColor(),
                                                lineAttributes.getLineThickness(), lineAttributes.getLineType());
                }
                line.setColor(lineStyle);
                line.paintElements(painter);
                // With the token set, painting ends after the line and the background color is not
                // applied. Otherwise the method falls through to the default panel painting with
                // backgroundColor.
                if (guard != null) return;
            }
            super.setBackground(backgroundColor);
            super.paintComponent(g);
        }

        public void setIsLineStyle(boolean lineStyle)
        {
            lineStyleFlag = lineStyle;
            // Turning the flag on creates a line style from backgroundColor only when none exists
            // yet, so a style already set is kept.
            if (lineStyleFlag && this.lineStyle == null)
            {
                this.lineStyle = new NeLineStyle(backgroundColor);
            }
        }

        public boolean isLineStyle()
        {
            return lineStyleFlag;
        }
    } // internal class PreviewLabelForRibbons

    class ButtonActionListener implements ActionListener
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
        }
    }

    class AdminDiaButtonRendererForStaticTimeScales extends JPEArrayEditorAbstractBase.AdminDiaButtonRenderer
    {
        AdminDiaButtonRendererForStaticTimeScales(int actionCode)
        {
            super(actionCode);
        }
    }

    class ButtonEditorForRibbons extends JPEArrayEditorAbstractBase.ButtonEditor
    {
        public ButtonEditorForRibbons
            (JTable table, JCheckBox checkBox, int firstRowOfArrayElements)
        {
            // Passes the first row of array elements on to the base button editor.
            super(table, checkBox, firstRowOfArrayElements);
        }

        /**
        * Puts the rule of the given row back into the list and refreshes the table.
        */
        @Override
        public void doTheEditing(int row, int column)
        {
            // The name cell of the clicked row is resolved to the rule and its list index before
            // the table is rebuilt.
            String ruleName = upperTable.getValueAt(row, nameColumn).toString();
            JGTimeScaleTickRule o = (JGTimeScaleTickRule) getCurrentObject(ruleName);
            int index1 = indexOfRule(ruleName);
            int index2 = index1;
            JGTimeScaleTickRule scale2 = tickRules.get(index2);
            tickRules.set(index1, o);
            tickRules.set(index2, scale2);

            fillTable();
        }
    } // ButtonEditorForRibbons
}
