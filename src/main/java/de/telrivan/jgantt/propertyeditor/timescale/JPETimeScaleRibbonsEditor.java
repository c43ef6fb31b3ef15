/*
 * Edits the ordered list of time scale ribbons of one ribbon stripe in a table dialog, with one
 * row per ribbon. init copies the stripe's ribbons into the local list, and every later change
 * works on that list. fillTable writes the rows and then stores the list back into the stripe, so
 * a copy or move made through CopyDialog or ButtonEditorForRibbons reaches the stripe when they
 * call fillTable again. The row callbacks look ribbons up by name through indexOfRibbon, so names
 * act as keys and must stay unique. OK runs applyChanges before close, and both OK and Cancel pop
 * the editor's tree holder.
 */
package de.telrivan.jgantt.propertyeditor.timescale;

import de.telrivan.common.beanbase.NeLineAttributes;
import de.telrivan.common.beanbase.NeLineStyle;
import de.telrivan.common.drawingelement.NeDEPainter;
import de.telrivan.common.drawingelement.NeDERect;
import de.telrivan.jgantt.JGantt;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;
import de.telrivan.jgantt.propertyeditor.JPESourceCodeDialog;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEArrayEditorAbstractBase;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEToStringEditor;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;
import de.telrivan.jgantt.timescale.JGTimeScaleRibbon;
import de.telrivan.jgantt.timescale.JGTimeScaleRibbonStripe;
import de.telrivan.jgantt.timescale.JGTimeScaleTickRule;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;

/**
 * PropertyEditor for JGants's JGTimeScaleRibbons
 *
 */
public class JPETimeScaleRibbonsEditor extends JPEArrayEditorAbstractBase {
    /**
     * Indices into columnNames; they must match the header array built in init, where index 4 is
     * "E" and index 11 is "ActiveRibbonHeight".
     */
    public final static int NE_EDIT_COL = 4;
    public final static int NE_MOVE_UP_COL = 5;
    public final static int NE_MOVE_DOWN_COL = 6;
    public final static int NE_TICKRULE0_COL = 7;
    public final static int NE_TICKRULE1_COL = 8;
    public final static int NE_TICKRULE2_COL = 9;
    public final static int NE_TICKRULE3_COL = 10;
    public final static int NE_HEIGHT_COL = 11;
    /**
     * Row of the first ribbon; no ribbon can move up from here.
     */
    public final static int NE_FIRST_ROW_OF_RIBBONS = 0;
    JPEJGanttPropertyEditor editor;
    JGTimeScaleRibbonStripe ribbonStripe;
    JPanel panel;
    JTextPane infoPane;
    /**
     * Working copy of the stripe's ribbons, in table row order; getPreviewPanel indexes it by row
     * and relies on that order.
     */
    ArrayList<JGTimeScaleRibbon> ribbons = new ArrayList<JGTimeScaleRibbon>();

    public JPETimeScaleRibbonsEditor(JPEJGanttPropertyEditor editor, JGTimeScaleRibbonStripe timeScaleRibbonStripe) {
        super(editor, JPEArrayEditorAbstractBase.ArrayEAB_Enum.TIMESCALE_RIBBONS);
        this.editor = editor;
        init(timeScaleRibbonStripe, this.editor.getJGantt());
    }

    /**
     * Sets up the title, headers, buttons and info pane, then calls configureTableHeader and
     * fillTable; columnNames must be assigned before fillTable, which reads it by column index.
     */
    private void init(JGTimeScaleRibbonStripe timeScaleRibbonStripe, JGantt jGantt) {
        this.ribbonStripe = timeScaleRibbonStripe;
        this.gantt = jGantt;
        setTitle("JGTimeScaleRibbons of visible JGTimeScaleRibbonStripe");
        columnNames = new String[]{"C", "R", "Name", JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_PREVIEW"), "E",
                "U", "D", "TickRule 0", "TickRule 1", "TickRule 2", "TickRule 3", "ActiveRibbonHeight"};
        panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        // Ribbons are copied into the list here; edits change the list, and fillTable writes it
        // back to the stripe.
        ribbons.addAll(Arrays.asList(this.ribbonStripe.getRibbons()));

        final JButton generateRibbonSourceCodeButton = new JButton(
                JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_PROPERTIESDIALOG_GENERATE_CODE"));
        leftButtonPanel.add(generateRibbonSourceCodeButton);
        panel.add(new JLabel("     "));

        generateRibbonSourceCodeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                // The source code is generated from the stripe at click time, so it shows the
                // ribbons as stored by the last fillTable.
                JPESourceCodeDialog jpeSourceCodeDialog = new JPESourceCodeDialog(gantt,
                        "Sourcecode for TimeScaleRibbonStripe", JPETimeScaleRibbonsEditor.this.ribbonStripe.getSourceCode());
                jpeSourceCodeDialog.setVisible(true);
            }
        });

        final JButton okButton = new JButton("OK");
        panel.add(okButton);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                applyChanges();
                close();
            }
        });

        final JButton cancelButton = new JButton(JPEGlobals.getResourceString("JPE_CANCEL"));
        panel.add(cancelButton);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                close();
            }
        });

        // HTML info area, added to the inherited bottom panel.
        infoPane = new JTextPane();
        infoPane.setContentType("text/html");
        infoPane.setBackground(new Color(196, 196, 255));
        infoPane.setPreferredSize(new Dimension(1000, 400));
        infoPane.setFont(infoPane.getFont().deriveFont(14f));
        bottomPanel.add(infoPane);

        setResizable(true);
        configureTableHeader();
        fillTable();
    }

    @Override
    public final void fillTable() {
        super.fillTable();

        // Copy and delete are not move columns, so this renderer hands them on to the inherited
        // button renderer.
        upperTable.getColumn(columnNames[copyColumn]).setCellRenderer(new AdminDiaButtonRendererForStaticTimeScales(1));

        upperTable.getColumn(columnNames[deleteColumn]).setCellRenderer(new AdminDiaButtonRendererForStaticTimeScales(1));

        // Move columns get both a renderer and ButtonEditorForRibbons, so a click on them reaches
        // doTheEditing.
        upperTable.getColumn(columnNames[NE_MOVE_UP_COL]).setCellRenderer(new AdminDiaButtonRendererForStaticTimeScales(1));
        upperTable.getColumn(columnNames[NE_MOVE_UP_COL]).setCellEditor(new ButtonEditorForRibbons(upperTable, new JCheckBox(), 1));

        upperTable.getColumn(columnNames[NE_MOVE_DOWN_COL]).setCellRenderer(new AdminDiaButtonRendererForStaticTimeScales(1));
        upperTable.getColumn(columnNames[NE_MOVE_DOWN_COL]).setCellEditor(new ButtonEditorForRibbons(upperTable, new JCheckBox(), 1));

        for (JGTimeScaleRibbon ribbon : ribbons) {
            tableModel.setValueAt(ribbon.getName(), currentRow, nameColumn);
            tableModel.setValueAt("", currentRow, previewColumn);
            tableModel.setValueAt("", currentRow, NE_EDIT_COL);
            tableModel.setValueAt("", currentRow, NE_MOVE_UP_COL);
            tableModel.setValueAt("", currentRow, NE_MOVE_DOWN_COL);
            // Four tick rule slots: i = 0..3 fills columns 7..10, and an empty slot shows as an
            // empty cell.
            for (int i = 0; i < 4; i++) {
                setTickRuleCell(ribbon.getTickRules(i), NE_TICKRULE0_COL + i);
            }
            tableModel.setValueAt("" + ribbon.getActiveRibbonHeight(), currentRow, NE_HEIGHT_COL);
            currentRow++;
        }

        setColumnWidth(copyColumn, 23);
        setColumnWidth(deleteColumn, 23);
        setColumnWidth(nameColumn, 160);
        setColumnWidth(previewColumn, 160);
        setColumnWidth(NE_EDIT_COL, 23);
        setColumnWidth(NE_MOVE_UP_COL, 23);
        setColumnWidth(NE_MOVE_DOWN_COL, 23);

        // The stripe is first given an empty array, so toArray receives a zero-length array and
        // allocates a new one of the list's size.
        ribbonStripe.setRibbons(new JGTimeScaleRibbon[0]);
        ribbonStripe.setRibbons(ribbons.toArray(ribbonStripe.getRibbons()));
    }

    /**
     * Writes the rule's toString into the given column of currentRow, or "" when the rule is null.
     */
    private void setTickRuleCell(JGTimeScaleTickRule jgTimeScaleTickRule, int column) {
        String description = "";
        if (jgTimeScaleTickRule != null) {
            description = jgTimeScaleTickRule.toString();
        }
        tableModel.setValueAt(description, currentRow, column);
    }

    @Override
    public Color getPreviewBackgroundColor(int row, String refIdentifier) {
        return ribbons.get(indexOfRibbon(refIdentifier)).getActiveAreaStyle();
    }

    @Override
    public JPanel getPreviewPanel(int row, String refIdentifier) {
        return new PreviewLabelForRibbons(ribbons.get(row));
    }

    /**
     * Pops the editor's tree holder entry before disposing the dialog.
     */
    final void close() {
        editor.getTreeHolder().removeLast();
        dispose();
    }

    @Override
    public void applyChanges() {
        double resolution = gantt.getTimeScaleResolution();
        gantt.setTimeScaleResolution(resolution * 1.001);
        gantt.setTimeScaleResolution(resolution);
    }

    @Override
    public int getNoOfObjects() {
        return ribbons.size();
    }

    @Override
    public JDialog getCopyDialog(String refIdentifier) {
        return new CopyDialog(ribbons.get(indexOfRibbon(refIdentifier)));
    }

    @Override
    public Object getCurrentObject(String refIdentifier) {
        int index = indexOfRibbon(refIdentifier);
        if (index >= 0) {
            return ribbons.get(index);
        }
        return null;
    }

    @Override
    public void removeObject(Object object) {
        if (ribbons.size() > 1) { // deleting the last object is not allowed ...
            ribbons.remove((JGTimeScaleRibbon) object);
        }
    }

    @Override
    public JDialog getEditDialog(String referenceIdentifier, Object objectToEdit) {
        JDialog retVal;
        if (objectToEdit instanceof JGTimeScaleRibbon) {
            retVal = new JPETimeScaleRibbonEditor(editor, ribbons.get(indexOfRibbon(referenceIdentifier)));
        } else {
            retVal = new JPEToStringEditor(editor, (ribbonStripe.getProperties().getProperty("MinimumAbsoluteResolution")));
        }
        return retVal;
    }

    /**
     * Up is refused on the first row and down on the last row; for three ribbons, up works on rows
     * 1 and 2 and down on rows 0 and 1. Any other column gives false.
     */
    private boolean isMoveAllowed(int row, int column) {
        return column == NE_MOVE_UP_COL && row != NE_FIRST_ROW_OF_RIBBONS
                || column == NE_MOVE_DOWN_COL && row != getNoOfObjects() - 1;
    }

    /**
     * Linear search comparing names with equals; returns the first match or -1.
     */
    private int indexOfRibbon(String s) {
        for (int i = 0; i<ribbons.size(); i++) {
            if (ribbons.get(i).getName().equals(s)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Modal dialog that suggests "<name>_copy". Create makes a new ribbon with the source ribbon's
     * properties, appends it as the last row and refills the table.
     */
    class CopyDialog extends JDialog {
        String ribbonName, copyName;
        JGTimeScaleRibbon sourceRibbon;
        JTextField nameField = new JTextField();
        JButton createButton = new JButton("Create");
        JButton cancelButton = new JButton(JPEGlobals.getResourceString("JPE_CANCEL"));
        JPanel buttonPanel = new JPanel();

        CopyDialog(JGTimeScaleRibbon jgTimeScaleRibbon) {
            this.setModal(true);
            sourceRibbon = jgTimeScaleRibbon;
            ribbonName = jgTimeScaleRibbon.getName();
            copyName = ribbonName + "_copy";
            setTitle("Create a copy of ribbon \"" + ribbonName + "\"");
            setSize(new Dimension(350, 160));
            setLayout(new GridLayout(4, 1));
            add(new JLabel("Name of new ribbon"));
            JPEGlobals.initializeTextEditField(nameField, copyName, false);
            add(nameField);
            buttonPanel.add(createButton);
            buttonPanel.add(cancelButton);
            add(buttonPanel);

            cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent actionEvent) {
                    dispose();
                }
            });
            createButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent actionEvent) {
                    String newRibbonName = nameField.getText();
                    // A name that is already taken is rejected, because every lookup in this
                    // editor goes by name.
                    if (indexOfRibbon(newRibbonName) >= 0) {
                        JOptionPane.showMessageDialog(JPETimeScaleRibbonsEditor.this, "The ribbon \"" + nameField.getText() + "\" already exists",
                                "Create is not possible",
                                JOptionPane.ERROR_MESSAGE);
                    } else {
                        JGTimeScaleRibbon newRibbon = new JGTimeScaleRibbon(newRibbonName);
                        newRibbon.copyPropertiesFrom(sourceRibbon);
                        ribbons.add(newRibbon);
                        fillTable();
                        dispose();
                    }
                }
            });
        }
    }

    /**
     * Editor for the move-up and move-down cells.
     */
    class ButtonEditorForRibbons extends JPEArrayEditorAbstractBase.ButtonEditor {
        public ButtonEditorForRibbons(JTable table, JCheckBox checkBox, int buttonType) {
            super(table, checkBox, buttonType);
        }

        /**
         * Swaps the ribbon of the given row with its upper or lower neighbour.
         */
        @Override
        public void doTheEditing(int row, int column) {
            // The ribbon is found through its name in the clicked row, not through the row index.
            String name = upperTable.getValueAt(row, nameColumn).toString();
            Object currentObject = getCurrentObject(name);
            int targetIndex = indexOfRibbon(name);
            int sourceIndex = targetIndex;
            // If the move is refused, targetIndex stays equal to sourceIndex and the swap below
            // writes the ribbon onto itself. Example: for [A,B,C], down on row 1 gives source 1
            // and target 2, and the list becomes [A,C,B].
            if (column == NE_MOVE_UP_COL && isMoveAllowed(row, column)) {
                targetIndex--;
            } else if (column == NE_MOVE_DOWN_COL && isMoveAllowed(row, column)) {
                targetIndex++;
            }
            // The neighbour is read before its slot is overwritten, so neither ribbon is lost.
            JGTimeScaleRibbon swappedRibbon = ribbons.get(targetIndex);
            ribbons.set(targetIndex, (JGTimeScaleRibbon) currentObject);
            ribbons.set(sourceIndex, swappedRibbon);
            fillTable();
        }
    }

    class ButtonActionListener implements ActionListener {
        /**
         * Invoked when an action occurs.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }


    /**
     * Move cells get a new icon button each time, enabled by the same row rules as isMoveAllowed;
     * other cells are drawn by the inherited renderer.
     */
    class AdminDiaButtonRendererForStaticTimeScales extends AdminDiaButtonRenderer {
        AdminDiaButtonRendererForStaticTimeScales(int buttonType) {
            super(buttonType);
        }

        /**
         * create component
         */
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            if (row >= 0) {
                if (column == NE_MOVE_UP_COL) {
                    JButton b = new JButton();
                    b.setIcon(new ImageIcon(JPEArrayEditorAbstractBase.class.getResource("LineUp.gif")));
                    b.setEnabled(row > NE_FIRST_ROW_OF_RIBBONS);
                    b.setToolTipText("Move Up");
                    return b;
                } else if (column == NE_MOVE_DOWN_COL) {
                    JButton b = new JButton();
                    b.setIcon(new ImageIcon(JPEArrayEditorAbstractBase.class.getResource("LineDown.gif")));
                    b.setEnabled(row < getNoOfObjects() - 1);
                    b.setToolTipText("Move Down");
                    return b;
                }
            }
            // This is reached with a move column only when row is negative, and then null is
            // returned.
            Component comp = null;
            if (column != NE_MOVE_DOWN_COL && column != NE_MOVE_UP_COL) {
                comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            }
            return comp;
        }
    }

    /**
     * Preview cell that fills its whole area with the ribbon's active area style.
     */
    class PreviewLabelForRibbons extends JPanel {
        private JGTimeScaleRibbon ribbon;
        Color lineColor = null;
        Color areaColor = null;
        NeLineStyle lineStyle = null;
        NeLineAttributes lineAttributes = null;
        boolean lineStyleEnabled = false;

        PreviewLabelForRibbons(JGTimeScaleRibbon jgTimeScaleRibbon) {
            ribbon = jgTimeScaleRibbon;
            areaColor = ribbon.getActiveAreaStyle();
        }

        /**
         * This paints the component into the indicated graphics context.
         */
        @Override
        public void paintComponent(Graphics g) {
            // The rectangle covers the panel from (0,0) over its full width and height, and it is
            // painted only when an area colour exists.
            NeDEPainter graphics = NeDEPainter.getPainter((Graphics2D) g, 0);
            NeDERect rectangle = new NeDERect();
            rectangle.setPosition(0, 0);
            rectangle.setExtension(getWidth(), getHeight());
            if (areaColor != null) {
                rectangle.setAreaStyle(areaColor);
                rectangle.setPatternLineWidth(1);
                rectangle.setPatternScalingFactor(0.04);
                rectangle.paintElements(graphics);
            }
            super.setBackground(areaColor);
            super.paintComponent(g);
        }

        /**
         * The line style is created on the first enable from lineColor, and kept after that.
         */
        public void setIsLineStyle(boolean flag) {
            lineStyleEnabled = flag;
            if (lineStyleEnabled && lineStyle == null) {
                lineStyle = new NeLineStyle(lineColor);
            }
        }

        public boolean isLineStyle() {
            return lineStyleEnabled;
        }
    }

}
