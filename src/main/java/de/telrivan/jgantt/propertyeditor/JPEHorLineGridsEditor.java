/*
 * Shows the Gantt graph's horizontal line grids as rows of a property table: one row for the
 * show-first-separation-lines flag, then rows for group grids, then rows for node grids. The
 * constructor works out how many group and node rows exist from the group mode, the groupBy string
 * and whether cached strings are present, then calls fillTable. fillTable writes the rows and
 * installs ValueColEditor on the preview and visible columns. Row names such as "GridForNodes2"
 * are the key that getCurrentObject and getPreviewBackgroundColor parse back into a grid index.
 * Checkbox edits write straight into the grid objects, repaint them, and refill the table when
 * editing stops.
 */
package de.telrivan.jgantt.propertyeditor;

import de.telrivan.bean.ganttgraph.NeHorLineGrids;
import de.telrivan.bean.ganttgraph.NeLayerDefinition;
import de.telrivan.common.intface.NeIHorLineGrid;
import de.telrivan.common.persistence.NeIPersistenceProperties;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEArrayEditorAbstractBase;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEFixedStringArrayEditor;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * This class provides horizontal line grid editing for the Property Editor
 */

public class JPEHorLineGridsEditor extends JPEArrayEditorAbstractBase {
    /**
     * Column indexes that follow the first three header positions (name, preview, edit);
     * NE_NO_OF_COLUMNS equals the length of the header array built in the constructor.
     */
    public static final int NE_VISIBLE_COL = 3;
    public static final int NE_NO_OF_ELEMENTS_BETWEEN_LINES = 4;
    public static final int NE_LINETYPE_COL = 5;
    public static final int NE_LINE_THICKNESS_COL = 6;
    public static final int NE_NO_OF_COLUMNS = 7;

    /**
     * Row counts shared by fillTable, getNoOfObjects and ValueColEditor; the constructor sets them
     * before the first fillTable call, and the table order is flag row, then group rows, then node
     * rows.
     */
    int groupGridCount = 0;
    int nodeGridCount = 1;
    int visibleNodeGridCount = 1;

    NeHorLineGrids horLineGrids = null;

    public JPEHorLineGridsEditor(JPEJGanttPropertyEditor inGantt) {
        super(inGantt, ArrayEAB_Enum.HORLINE_GRIDS);

        ganttGraph = gantt.getGanttGraph();
        String[] storeCachedStrings = JPEJGanttPropertyEditor.getCachedStrings();

        horLineGrids = (NeHorLineGrids) ganttGraph.getHorLineGrids();

        String[] data = new String[]{
            "Name",
            JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_PREVIEW"),
            "E",
            JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_VISIBLE"),
            "NoOfElementsBetweenLines",
            "LineType",
            "LineThickness"
        };

        columnNames = data;

        configureTableHeader();

        setTitle(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_HORLINEGRIDS_EDITOR_TITLE"));
        editToolTip = JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_HORLINEGRIDS_EDIT_HORIZONTAL_LINE_GRID");

        groupGridCount = 0;

        // group mode 1: a fixed set of node grids
        if (gantt.getGroupMode() == 1) {
            groupGridCount = 0;
            nodeGridCount = 5;
            // In group mode 1 five node rows are listed, and the length of the node grid array
            // marks how many of them stay visible; fillTable hides the rest.
            visibleNodeGridCount = ((NeHorLineGrids) gantt.getGanttGraph().getHorLineGrids()).getGridForNodes().length;
            if (storeCachedStrings == null) {
                fillTable();
                return;
            }
        }

        // With no groupBy and no cached strings there are no group rows. With cached strings
        // present, execution falls through; the tokenizer runs only for a non-null groupBy.
        if (gantt.getGroupBy() == null ) {
            groupGridCount = 0;
            if (storeCachedStrings == null) {
                fillTable();
                return;
            }
        }

        // A groupBy such as "a,b" gives two group rows; StringTokenizer does not count empty
        // tokens between adjacent commas.
        if (gantt.getGroupBy() != null) {
            StringTokenizer tokenizer = new StringTokenizer(gantt.getGroupBy(), ",");
            groupGridCount = tokenizer.countTokens();
        }

        fillTable();
    }

    @Override
    public final void fillTable() {
        // Base preparation runs first; the rows below are then appended at currentRow, which each
        // written row advances.
        super.fillTable();

        NeIHorLineGrid grid;

        // Row 0 is the flag row: its preview cell holds a Boolean and the other cells stay blank,
        // which is how ValueColEditor and getEditDialog tell it apart from grid rows.
        tableModel.setValueAt("ShowFirstSeparationLines", currentRow, nameColumn);
        tableModel.setValueAt(horLineGrids.isShowFirstSeparationLines(),
                currentRow, previewColumn);
        tableModel.setValueAt("", currentRow, editColumn);
        tableModel.setValueAt("", currentRow, NE_VISIBLE_COL);
        tableModel.setValueAt("", currentRow, NE_NO_OF_ELEMENTS_BETWEEN_LINES);
        tableModel.setValueAt("", currentRow, NE_LINETYPE_COL);
        tableModel.setValueAt("", currentRow, NE_LINE_THICKNESS_COL);

        currentRow++;

        // GridsForGroups
        String[] storeCachedStrings = JPEJGanttPropertyEditor.getCachedStrings();

        // With cached strings present, only the first group row is written.
        for (int i = 0; i < groupGridCount; i++) {
            grid = horLineGrids.getGridForGroups(i);
            tableModel.setValueAt("GridForGroups" + i, currentRow, nameColumn);
            tableModel.setValueAt(grid, currentRow, previewColumn);
            tableModel.setValueAt("", currentRow, editColumn);
            tableModel.setValueAt(grid.isVisible(), currentRow, NE_VISIBLE_COL);
            tableModel.setValueAt("" + grid.getNoOfElementsBetweenLines(),
                    currentRow, NE_NO_OF_ELEMENTS_BETWEEN_LINES);
            tableModel.setValueAt("" + grid.getLineType(),
                    currentRow, NE_LINETYPE_COL);
            tableModel.setValueAt("" + grid.getLineThickness(),
                    currentRow, NE_LINE_THICKNESS_COL);

            currentRow++;
            if (storeCachedStrings != null) {
                break;
            }
        } // end for

        // Node rows run to the larger of the two counts, so groupBy "a,b,c" (3 groups, 1 node)
        // lists node grids 0 to 2; a null grid produces no row.
        int loopM = Math.max(groupGridCount, nodeGridCount);

        // GridsForNodes
        for (int i = 0; i < loopM; i++) {
            grid = horLineGrids.getGridForNodes(i);
            if (grid != null) {
                // Only in group mode 1 (nodeGridCount 5): with visibleNodeGridCount 3, grids 3 and
                // 4 are switched invisible in the model itself, not just in the table.
                if (nodeGridCount == 5 && i >= visibleNodeGridCount) {
                    grid.setVisible(false);
                }

                tableModel.setValueAt("GridForNodes" + i, currentRow, nameColumn);
                tableModel.setValueAt(grid, currentRow, previewColumn);
                tableModel.setValueAt("", currentRow, editColumn);
                tableModel.setValueAt(grid.isVisible(), currentRow, NE_VISIBLE_COL);
                tableModel.setValueAt("" + grid.getNoOfElementsBetweenLines(),
                        currentRow, NE_NO_OF_ELEMENTS_BETWEEN_LINES);
                tableModel.setValueAt("" + grid.getLineType(),
                        currentRow, NE_LINETYPE_COL);
                tableModel.setValueAt("" + grid.getLineThickness(),
                        currentRow, NE_LINE_THICKNESS_COL);

                currentRow++;
            } // end if grid != null
            // With cached strings present the loop stops after index 0, whether or not that grid
            // existed.
            if (storeCachedStrings != null) {
                break;
            }

         } // end for

        // The line thickness column keeps its default width.
        setColumnWidth(nameColumn, 160);
        setColumnWidth(previewColumn, 160);
        setColumnWidth(editColumn, 23);
        setColumnWidth(NE_VISIBLE_COL, 55);
        setColumnWidth(NE_NO_OF_ELEMENTS_BETWEEN_LINES, 250);
        setColumnWidth(NE_LINETYPE_COL, 250);

        // connect value column element to editor
        upperTable.getColumn(columnNames[previewColumn]).setCellEditor(
                new ValueColEditor(upperTable, new JCheckBox(), 1));

        TableColumn col = upperTable.getColumn(columnNames[NE_VISIBLE_COL]);
        col.setCellEditor(new ValueColEditor(upperTable, new JCheckBox(), 1));
    }

    @Override
    public void applyChanges() {
        // Just to repaint the gantt without editing the gantt graph

        double inRes = gantt.getTimeScaleResolution();
        // Changing the resolution and restoring it leaves the value unchanged while still going
        // through the setter twice.
        gantt.setTimeScaleResolution(inRes*1.001);
        gantt.setTimeScaleResolution(inRes);
    }

    @Override
    public int getNoOfObjects() {
        // the first row holds ShowFirstSeparationLines
        int counter = 1;

        String[] storeCachedStrings = JPEJGanttPropertyEditor.getCachedStrings();

        // With groups, group grids and node grids are counted only for indices below
        // groupGridCount: groupBy "a,b" with all grids present gives 1 + 2 + 2 = 5.
        if (groupGridCount > 0) {

            for (int i = 0; i < groupGridCount; i++) {
                if (horLineGrids.getGridForGroups(i) != null) {
                    counter++;
                }
                if (storeCachedStrings != null) {
                    break;
                }
            }

            for (int i = 0; i < groupGridCount; i++) {
                if (horLineGrids.getGridForNodes(i) != null) {
                    counter++;
                }
                if (storeCachedStrings != null) {
                    break;
                }
            }

        } else {
            // Without groups every node row is counted as present: group mode 1 gives 5 + 1 = 6.
            counter = nodeGridCount + 1;
        }
        return counter;
    }

    @Override
    public Color getPreviewBackgroundColor(int row, String value) {
        // Row 0 and names without a grid prefix have no colour; for "GridForGroups1" the index 1
        // after the prefix selects the grid whose line colour is returned.
        if (row > 0) {
            if (value.startsWith("GridForGroups")) {

                return horLineGrids.
                    getGridForGroups(JPEGlobals.getIntAfterString(value, "GridForGroups")).
                    getLineColor();

            } else if (value.startsWith("GridForNodes")) {
                return horLineGrids.
                    getGridForNodes(JPEGlobals.getIntAfterString(value, "GridForNodes")).
                    getLineColor();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public JDialog getCopyDialog(String value) {
        return null;
    }

    @Override
    public Object getCurrentObject(String value) {
        // Any name without a grid prefix is taken as the flag row, so a Boolean is returned;
        // getEditDialog relies on that type to pick its dialog.
        if (value.startsWith("GridForGroups")) {
            return horLineGrids.
                getGridForGroups(JPEGlobals.getIntAfterString(value, "GridForGroups"));
        } else if (value.startsWith("GridForNodes")) {
            return horLineGrids.
                getGridForNodes(JPEGlobals.getIntAfterString(value, "GridForNodes"));
        } else  {
            return horLineGrids.isShowFirstSeparationLines();
        }
    }

    @Override
    public void removeObject(Object inObj) {
        ganttGraph.removeLayerDefinition(((NeLayerDefinition)inObj).getID());
    }

    @Override
    public JDialog getEditDialog(String name, Object inObj) {
        // A Boolean means the flag row, edited as a fixed string array over the
        // ShowFirstSeparationLines property; any other object must implement
        // NeIPersistenceProperties, or the cast fails.
        if (inObj instanceof Boolean) {
            return new JPEFixedStringArrayEditor(propertyEditor,
                horLineGrids.getProperties().getProperty("ShowFirstSeparationLines"));
        } else {
            return new JPEPropertiesDialog(propertyEditor, null, (NeIPersistenceProperties)inObj, "",
                    JPEPropertiesDialog.PropertyType.HOR_LINE_GRID);
        }
    }

    //---------------- INNER CLASSES -------------------------------

    public class ValueColEditor extends DefaultCellEditor {
        /**
         * Set anew on every getTableCellEditorComponent call and read by getCellEditorValue, so it
         * is null until the first edit starts.
         */
        JCheckBox cb;
        /**
         * Grid behind the row being edited; the visibility checkbox listener captures it.
         */
        NeIHorLineGrid grid = null;

        public ValueColEditor(JTable table, JCheckBox cb, int col) {
            super(cb);
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object inValue,
            boolean isSelected, int row, int column) {
            String[] storeCachedStrings = JPEJGanttPropertyEditor.getCachedStrings();

            editedRow = row;

            // Preview cell of row 0: the checkbox mirrors the show-first-separation-lines flag,
            // writes it back, and repaints the grids at once.
            if (column == previewColumn && row == 0) {
                cb = new JCheckBox();
                JPEGlobals.getBooleanTableCellEditorComponent(row,
                    cb, horLineGrids.isShowFirstSeparationLines(),
                    false, true);
                cb.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        horLineGrids.setShowFirstSeparationLines(cb.isSelected());
                        ((NeHorLineGrids)(ganttGraph.getHorLineGrids())).repaint();
                    }
                });

                JPanel panel = new JPanel();
                panel.setLayout(new FlowLayout(FlowLayout.LEFT));
                panel.add(cb);
                panel.add(new JLabel("    "));
                return panel;

            } else if (column != previewColumn && row > 0) {
                // Any non-preview column of a grid row, in practice the visible column. With
                // groupGridCount 2, rows 1 and 2 are groups 0 and 1, and row 3 is node 0.
                if (row <= groupGridCount) {

                    // Row r maps to group r-1; with cached strings present, only row 1 is a group
                    // row and row 2 maps to node 0.
                    grid = horLineGrids.getGridForGroups(row - 1);
                    if (storeCachedStrings != null && row > 1) {
                        grid = horLineGrids.getGridForNodes(row - 2);
                    }
                } else {
                    grid =
                            horLineGrids.
                            getGridForNodes(row - groupGridCount - 1);
                }
                // A fresh checkbox for each edit, so listeners added during earlier edits stay on
                // boxes that are no longer shown.
                cb = new JCheckBox();
                JPEGlobals.getBooleanTableCellEditorComponent(row,
                    cb, grid.isVisible(), false, true);
                cb.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        grid.setVisible(cb.isSelected());
                        ((NeHorLineGrids)(ganttGraph.getHorLineGrids())).repaint();
                    }
                });

                JPanel panel = new JPanel();
                panel.setLayout(new FlowLayout(FlowLayout.LEFT));
                panel.add(cb);
                panel.add(new JLabel("    "));
                return panel;

            } else {
                // Preview cells of grid rows, and non-preview cells of row 0, get no editor
                // component.
                return null;
            }
        }

        @Override
        public Object getCellEditorValue() {
            return cb.isSelected();
        }

        @Override
        protected void fireEditingStopped() {
            // Rows are rebuilt from the model before listeners learn that editing stopped, so the
            // table shows the values the checkbox just wrote, including node grids that fillTable
            // hides again.
            fillTable();
            super.fireEditingStopped();
        }

    }
}
