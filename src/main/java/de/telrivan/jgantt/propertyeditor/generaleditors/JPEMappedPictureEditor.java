/*
 * Modal Swing dialog for editing a NeMappedPicture: one default picture, range rows and entry
 * rows, each tied to values of one attribute. RowsData loads the rows from the mapped picture's
 * picture map and keeps them sorted as default, ranges, entries, with labels that show each
 * range's bounds. fillTable copies the rows in list order into a new seven-column table model, so
 * table row i is always rowsData.rows entry i, which the button renderers and editors rely on.
 * Clicking a button cell runs ButtonEditor.doTheEditing, which changes rows through sub-dialogs
 * and then refills the table. OK and Apply build a new NeMappedPicture from the rows; callers read
 * it with getMappedPicture.
 */
package de.telrivan.jgantt.propertyeditor.generaleditors;

import de.telrivan.bean.appdata.NeAppData;
import de.telrivan.common.beanbase.NeMappedPicture;
import de.telrivan.common.beanbase.NePicture;
import de.telrivan.common.beanbase.NePictureMap;
import de.telrivan.common.beanbase.NeRangeMap;
import de.telrivan.jgantt.JGantt;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Editor dialog for a NeMappedPicture. It is possible to define ranges and entries with a picture.
 */
public class JPEMappedPictureEditor extends JDialog {
    /**
     * Header texts, which also serve as column identifiers for table.getColumn in fillTable, so
     * the names of the button columns 0, 1, 3 and 5 must stay distinct for each lookup to find its
     * own column.
     */
    String[] columnNames = new String[7];
    /**
     * Holds the header's original renderer; CalendarTableHeaderCellRenderer delegates every header
     * cell to it and only changes the font.
     */
    private TableCellRenderer headerRenderer = null;
    /**
     * The parent property editor
     */
    JPEJGanttPropertyEditor propertyEditor;
    /**
     * The edited value; setValue replaces it with a newly built object instead of changing the
     * passed-in instance.
     */
    NeMappedPicture mappedPicture;
    /**
     * Working copy of the rows; all edits go here until setValue rebuilds mappedPicture from it.
     */
    RowsData rowsData;
    String lastValue = null;
    /**
     * Selects how RowData.compareTo orders range and entry keys; set once in the constructor.
     */
    AttributeValueType valueType = AttributeValueType.STRING;
    Object[] rowBuffer; // Zeilenpuffer
    JPanel tablePanel = new JPanel();
    JComboBox attributeCombo = new JComboBox();
    JButton createRangeButton = new JButton("");
    JButton createEntryButton = new JButton("");
    JLabel attributeLabel = new JLabel("    AttributeName: ");
    private JPanel northPanel = new JPanel();
    protected JPanel filterPanel = new JPanel();
    protected JPanel tableContainer = new JPanel();
    private JComponent buttonPanel = new JPanel();
    JTable table;
    JScrollPane scrollPane;
    JGantt gantt;

    /**
     * Type of the values of the mapped attribute
     */
    enum AttributeValueType {LONG, STRING}

    /**
     * Creates a new instance
     *
     * @param propertyEditor The parent property editor
     */
    public JPEMappedPictureEditor(JPEJGanttPropertyEditor propertyEditor, NeMappedPicture mappedPicture) {
        // Being modal, the caller's setVisible(true) returns only after leaveDialog disposes the
        // dialog.
        setModal(true);
        this.propertyEditor = propertyEditor;
        gantt = this.propertyEditor.getJGantt();
        this.mappedPicture = mappedPicture;

        // determine the correct value type
        Class entityAttributeClass = (Class) propertyEditor.getJGantt().getAppData().getEntitySet(propertyEditor.getJGantt().getNodeSetName()).getEntityAttributeClass(this.mappedPicture.getAttributeName());
        // Only a class whose simple name is exactly Long selects numeric ordering; any other type,
        // Integer included, keeps STRING. The type is read once for the mapped picture's own
        // attribute, so picking another attribute in the combo later does not change the ordering.
        if (entityAttributeClass.getSimpleName().equals("Long")) {
            valueType = AttributeValueType.LONG;
        }

        // The RowsData constructor already loads and sorts the rows, so fillTable below can show
        // them directly.
        rowsData = new RowsData(this.mappedPicture);

        columnNames[0] = "C";
        columnNames[1] = "D";
        columnNames[2] = JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_VALUE");
        columnNames[3] = JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_EV");
        columnNames[4] = "Picture";
        columnNames[5] = "EP";
        columnNames[6] = JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_SOURCECODE_TO_SET_THIS_RANGE_OR_ENTRY");
        setTitle("NeMappedColor");
        // Two equal halves: the table on top, the button bar beneath it.
        setLayout(new GridLayout(2, 1));

        tablePanel.setLayout(new BorderLayout());
        table = new JTable();

        table.setRowHeight(25);

        table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        // Cells of columns without their own renderer, the text columns 2, 4 and 6, are drawn by
        // PropertyTableCellRenderer.
        table.setDefaultRenderer(Object.class, new PropertyTableCellRenderer());
        // get default header renderer
        JTableHeader header = table.getTableHeader();
        // The default renderer has to be captured before the next statement replaces it, because
        // the bold renderer draws through this field.
        headerRenderer = header.getDefaultRenderer();
        // set table header for bold
        header.setDefaultRenderer(new CalendarTableHeaderCellRenderer());
        header.setPreferredSize(new Dimension((int) header.getPreferredSize().getWidth(), 25));
        table.setSize(new Dimension(1268, 1000));
        scrollPane = new JScrollPane();
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setViewportView(table);
        tablePanel.add(scrollPane, BorderLayout.CENTER);
        add(tablePanel);

        northPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        northPanel.add(attributeLabel);
        northPanel.add(attributeCombo);

        // The combo lists every attribute name of the app data; whatever is selected when setValue
        // runs becomes the attribute name of the rebuilt picture.
        for (String attributeName : JPEGlobals.getAllAppDataAttributeNames((NeAppData) this.propertyEditor.getJGantt().getAppData())) {
            attributeCombo.addItem(attributeName);
        }

        attributeCombo.setSelectedItem(this.mappedPicture.getAttributeName());

        northPanel.add(new JLabel("                                                                 "));
        northPanel.add(new JLabel("                                                                 "));
        northPanel.add(new JLabel("                                                                 "));
        northPanel.add(new JLabel("                                                                 "));

        JButton okButton = new JButton("OK");
        northPanel.add(okButton);
        // OK stores and closes, Apply only stores, Cancel closes without setValue, so row edits
        // made since the last store never reach mappedPicture.
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setValue();
                leaveDialog();
            }
        });
        JButton applyButton = new JButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_APPLY"));
        northPanel.add(applyButton);
        applyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setValue();
            }
        });
        JButton cancelButton = new JButton(JPEGlobals.getResourceString("JPE_CANCEL"));
        northPanel.add(cancelButton);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                leaveDialog();
            }
        });

        createRangeButton.setIcon(new ImageIcon(JPEArrayEditorAbstractBase.class.getResource("Create.gif")));
        createRangeButton.setToolTipText(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_CREATE_RANGE"));
        createRangeButton.setPreferredSize(new Dimension(23, 23));
        createRangeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // CopyOrCreateDialog is modal, so fillTable runs only after it has been disposed
                // and then shows any row it added.
                new CopyOrCreateDialog(true).setVisible(true);
                fillTable();
            }
        });
        createEntryButton.setIcon(new ImageIcon(JPEArrayEditorAbstractBase.class.getResource("Create.gif")));
        createEntryButton.setToolTipText(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_CREATE_ENTRY"));
        createEntryButton.setPreferredSize(new Dimension(23, 23));
        createEntryButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new CopyOrCreateDialog(false).setVisible(true);
                fillTable();
            }
        });

        northPanel.add(createRangeButton);
        northPanel.add(createEntryButton);

        buttonPanel.setLayout(new BorderLayout());
        buttonPanel.add(northPanel, BorderLayout.NORTH);
        buttonPanel.setBackground(Color.white);

        add(buttonPanel);

        // Determine the size of this dialog
        this.propertyEditor.setSizeOfChild(this, 1268, 510);

        fillTable();

        rowsData.sortRows();
    }

    /**
     * This method fills the table with values
     */
    public void fillTable() {
        // Every call replaces the whole model, so row indexes always match rowsData.rows; the
        // button renderers and editors are recreated too, since ButtonEditor keeps the model that
        // was current when it was built.
        int s = rowsData.size();

        rowBuffer = new Object[s];

        // Initialize the table
        table.setModel(new PropertyModel(s));

        TableModel tm = table.getModel();

        // Load all the attributes in the table
        int y = 0;

        for (Iterator iterator = rowsData.rows.iterator(); iterator.hasNext(); ) {
            RowData rowData = (RowData) iterator.next();

            // The picture text comes from string concatenation, so a row without a picture shows "
            // null" in column 4.
            tm.setValueAt("  " + rowData.label, y, 2);
            tm.setValueAt("  " + rowData.picture, y, 4);
            // The default row and range rows get source text only when they have a picture. Entry
            // rows call getConstructorCall without a null check.
            if (rowData.isDefault) {
                if (rowData.picture != null) {
                    tm.setValueAt(
                            "  pictureMap=new NePictureMap(); mappedPicture=" + rowData.picture.getConstructorCall() + ");", y,
                            6);
                }
            } else if (rowData.isRange) {
                if (rowData.picture != null) {
                    tm.setValueAt("  pictureMap.addRange(\"" + rowData.key + "\"," + rowData.picture.getConstructorCall() + ");", y, 6);
                }
            } else {
                tm.setValueAt("  colorMap.addEntry(\"" + rowData.key + "\"," + rowData.picture.getConstructorCall() + ");", y, 6);
            }
            y++;
        }
        // Button columns are fixed at 23 pixels, the label column at 120 and the picture column at
        // 150; column 6 has no limit and, with AUTO_RESIZE_LAST_COLUMN, takes the remaining width.
        TableColumnModel tcm = table.getColumnModel();

        tcm.getColumn(0)
                .setPreferredWidth(23);
        tcm.getColumn(0)
                .setMaxWidth(23);
        tcm.getColumn(1)
                .setPreferredWidth(23);
        tcm.getColumn(1)
                .setMaxWidth(23);
        tcm.getColumn(2)
                .setPreferredWidth(120);
        tcm.getColumn(2)
                .setMaxWidth(120);
        tcm.getColumn(3)
                .setPreferredWidth(23);
        tcm.getColumn(3)
                .setMaxWidth(23);
        tcm.getColumn(4)
                .setPreferredWidth(150);
        tcm.getColumn(4)
                .setMaxWidth(150);
        tcm.getColumn(5)
                .setPreferredWidth(23);
        tcm.getColumn(5)
                .setMaxWidth(23);
        // The JCheckBox only feeds the DefaultCellEditor constructor; ButtonEditor returns its own
        // button as the editor component.
        table.getColumn(columnNames[0])
                .setCellRenderer(new ButtonRenderer(2));
        table.getColumn(columnNames[0])
                .setCellEditor(new ButtonEditor(table, new JCheckBox()));
        table.getColumn(columnNames[1])
                .setCellRenderer(new ButtonRenderer(2));
        table.getColumn(columnNames[1])
                .setCellEditor(new ButtonEditor(table, new JCheckBox()));
        table.getColumn(columnNames[3])
                .setCellRenderer(new ButtonRenderer(2));
        table.getColumn(columnNames[3])
                .setCellEditor(new ButtonEditor(table, new JCheckBox()));
        table.getColumn(columnNames[5])
                .setCellRenderer(new ButtonRenderer(2));
        table.getColumn(columnNames[5])
                .setCellEditor(new ButtonEditor(table, new JCheckBox()));
    }

    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    public NeMappedPicture getMappedPicture() {
        return mappedPicture;
    }

    /**
     * This method is called when the ok or apply button of the dialog is pressed
     */
    public void setValue() {
        // Builds a new NeMappedPicture in rowsData and makes it the value returned by
        // getMappedPicture and by ButtonEditor.getCellEditorValue.
        rowsData.rebuildMappedPicture();

        mappedPicture = rowsData.mappedPicture;
    }

    /**
     * This method closes this editor dialog
     */
    public void leaveDialog() {
        // Removes the last element of the parent editor's tree holder before the dialog is
        // disposed.
        propertyEditor.getTreeHolder()
                .removeLast();
        dispose();
    }

    /**
     * Modal dialog that names a new range or entry, or a copy of an existing row, rejects a name
     * already used by a row of the same kind, and adds the row to rowsData.
     */
    class CopyOrCreateDialog extends JDialog {
        String name;
        JCheckBox copyCheckBox; // selected if it is a dublicate

        JButton createButton = new JButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_CREATE"));
        JButton cancelButton = new JButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_CANCEL"));
        JPanel buttons = new JPanel();
        JTextField nameField = new JTextField();

        /**
         * Zero means a new row; a copy always has a source row above zero, because doTheEditing
         * opens copies only for rows after the default row, and setupDialog picks its mode from
         * this.
         */
        int sourceRow = 0;

        boolean isRange = false;
        RowData sourceData;

        CopyOrCreateDialog(boolean isRange) {
            this.isRange = isRange;
            setupDialog();
        }

        CopyOrCreateDialog(int sourceRow) {
            this.sourceRow = sourceRow;
            sourceData = rowsData.rows.get(sourceRow);
            // Only String keys become the proposed name; a loaded range key of another type, such
            // as a Long, is shown as "X".
            name = (sourceData.key instanceof String ? (String) sourceData.key : "X");
            isRange = sourceData.isRange;
            setupDialog();
        }

        void setupDialog() {
            setModal(true);

            if (sourceRow > 0) {
                if (sourceData.isRange) {
                    setTitle(String.format(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_CREATE_COPY_OF_RANGE"), name));
                } else {
                    setTitle(String.format(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_CREATE_COPY_OF_ENTRY"), name));
                }
                nameField.setText(name);
            } else if (isRange) {
                setTitle(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_CREATE_NEW_RANGE"));
                nameField.setText(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_NEW_RANGE"));
            } else {
                setTitle(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_CREATE_NEW_ENTRY"));
                nameField.setText(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_NEW_ENTRY"));
            }
            setSize(new Dimension(350, 160));
            setLayout(new GridLayout(4, 1));
            add(new JLabel(""));
            // The checkbox is built in both modes but added to the layout only for copies, the
            // only mode in which the create action reads it.
            if (isRange) copyCheckBox = new JCheckBox(
                    String.format(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_CREATE_COPY_OF_RANGE"), name)
            );
            else copyCheckBox = new JCheckBox(
                    String.format(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_CREATE_COPY_OF_ENTRY"), name)
            );
            add(nameField);
            // For a new row the name becomes the default text of the name field, so the text
            // handed to initializeTextEditField matches it.
            if (sourceRow == 0) {
                if (isRange) name = JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_NEW_RANGE");
                else name = JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_NEW_ENTRY");
            } else {
                add(copyCheckBox);
                copyCheckBox.setSelected(true);
            }
            JPEGlobals.initializeTextEditField(nameField, "  " + name);
            buttons.add(createButton);
            buttons.add(cancelButton);
            add(buttons);
            cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    dispose();
                }
            });
            createButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    boolean exists = false;
                    // Ranges are compared only with range rows and entries with every non-range
                    // row, the default row included, so a new entry named DEFAULT is reported as
                    // existing.
                    String name = nameField.getText();
                    // Search for the name
                    for (Iterator iterator = rowsData.rows.iterator(); iterator.hasNext(); ) {
                        RowData rowData = (RowData) iterator.next();

                        if (isRange) {
                            if (rowData.isRange && name.equals((String) rowData.key)) {
                                exists = true;
                                break;
                            }
                            continue;
                        }

                        if (!rowData.isRange) {
                            if (rowData.key.equals(name)) {
                                exists = true;
                                break;
                            }
                        }
                    }
                    // On a duplicate the dialog stays open, so the user can change the name and
                    // press create again.
                    if (exists) {
                        String errorMessage;
                        if (isRange) errorMessage = String.format(
                                JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_ERROR_RANGE_EXISTS"),
                                nameField.getText());
                        else errorMessage = String.format(
                                JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_ERROR_ENTRY_EXISTS"),
                                nameField.getText());
                        JOptionPane.showMessageDialog(JPEMappedPictureEditor.this, errorMessage,
                                JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_CREATE_IMPOSSIBLE"), JOptionPane.ERROR_MESSAGE
                        );
                        return;
                    }
                    // A new row gets the default picture; a copy then takes the source row's
                    // picture.
                    if (isRange) {
                        rowsData.addRange(name);
                    } else {
                        rowsData.addEntry(name);
                    }
                    // The added row is found by kind and key after sorting; it then refers to the
                    // same NePicture object as the source row rather than to a separate picture.
                    if (sourceData != null && copyCheckBox.isSelected()) {
                        for (RowData rowData : rowsData.rows) {
                            if (!rowData.isDefault && rowData.isRange == isRange && name.equals(rowData.key)) rowData.picture = sourceData.picture;
                        }
                    }
                    // The caller refills the table once more after setVisible returns, so the new
                    // row shows up in both call paths.
                    fillTable();
                    dispose();
                }
            });
            nameField.requestFocus();
        }
    }

    /**
     * One table row: the default row, a range start or an entry key, with its picture and the
     * label shown in column 2.
     */
    class RowData implements Comparable<RowData> {
        Object key;
        NePicture picture;
        boolean isDefault;
        boolean isRange;
        String label;
        /**
         * For range rows refreshRow sets nextKey to the following range's key text, or to
         * NEXT_ROW_IS_ENTRY when an entry follows, and rangeStart to the previous row's key text;
         * entry rows keep both empty.
         */
        String nextKey = "";
        String rangeStart = "";

        RowData(Object key, NePicture picture, boolean isDefault, boolean isRange) {
            this.key = key;
            this.picture = picture;
            this.isDefault = isDefault;
            this.isRange = isRange;
            // The key must not be null, since its text becomes the first label; range labels are
            // recomputed by updateLabel.
            label = this.key.toString();
        }

        void updateLabel() {
            if (isRange) {
                // A range with a picture reads "from key" when nothing or an entry follows, else
                // "from key up to nextKey"; for example key 10 followed by range 20 gives the
                // from-up-to text with 10 and 20. A range without a picture is labelled from
                // rangeStart up to its own key.
                if (picture == null) label =
                        String.format(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_RANGE_FROM_UP_TO"), rangeStart, (String) key);
                else if (nextKey.equals("NEXT_ROW_IS_ENTRY") || nextKey.equals("")) label =
                        String.format(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_RANGE_FROM"), key);
                else label =
                        String.format(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_RANGE_FROM_UP_TO"), key.toString(), nextKey);
            } else {
                label = key.toString();
            }
        }

        public int compareTo(RowData rowData) {
            // There is only one default row, so the default branch never compares two default
            // rows; the result puts the default first, ranges next, entries last.
            if (isDefault) {
                return -1;
            } else if (rowData.isDefault) {
                return 1;
            } else if (isRange && !rowData.isRange) {
                return -1;
            } else if (!isRange && rowData.isRange) {
                return 1;
            } else if (valueType == AttributeValueType.STRING) {
                return ((String) key).compareTo((String) rowData.key);
            } else if (valueType == AttributeValueType.LONG) {
                // Entry keys and new range keys are Strings, loaded range keys are Longs, so the
                // numbers are read from the keys' text. Keys that are no number sort after the
                // numbers, by their text.
                String text = key.toString(), otherText = rowData.key.toString();
                boolean number = text.matches("-?\\d+"), otherNumber = otherText.matches("-?\\d+");
                // For example keys "9" and "10" compare as 9 < 10 here, whereas their text order
                // would put "10" first; a key like "abc" sorts after both.
                if (number && otherNumber) return new java.math.BigInteger(text).compareTo(new java.math.BigInteger(otherText));
                return number != otherNumber ? (number ? -1 : 1) : text.compareTo(otherText);
            }
            return 0;
        }

        void setNextKey(String nextKey) {
            // Ignored for entry rows, so their label stays the plain key.
            if (isRange) this.nextKey = nextKey;
        }

        void setRangeStart(String rangeStart) {
            if (isRange) this.rangeStart = rangeStart;
        }
    }

    /**
     * Ordered list of RowData built from a NeMappedPicture and turned back into a new one by
     * rebuildMappedPicture; every change goes through sortRows, which keeps the order and the
     * range labels current.
     */
    class RowsData {
        ArrayList<RowData> rows = new ArrayList<RowData>();
        NeMappedPicture mappedPicture;
        NePictureMap pictureMap;
        NePicture defaultPicture;

        RowsData(NeMappedPicture mappedPicture) {
            defaultPicture = new NePicture();
            this.mappedPicture = mappedPicture;
            pictureMap = this.mappedPicture.getPictureMap();
            // The picture every new range or entry row starts with, loaded from the Plus.gif
            // resource next to JPEArrayEditorAbstractBase.
            defaultPicture.setPicture(JPEArrayEditorAbstractBase.class, "Plus.gif");
            // The default row is always added first and keyed "DEFAULT"; rebuildMappedPicture
            // recognises it by that key.
            rows.add(new RowData("DEFAULT", (NePicture) this.mappedPicture.getDefaultPicture(), true, false));

            ArrayList<String> rangeKeyNames = new ArrayList<String>();
            NeRangeMap neRangeMap = pictureMap.getRangeMap();
            for (Iterator it = neRangeMap.iterateKeys(); it.hasNext(); ) {
                Object key = it.next();
                // Keys that are Class objects index the range lists; String keys are the entries
                // read below, and keys of any other kind are skipped.
                if (!(key instanceof Class)) continue;
                if (neRangeMap.getRangeLists() != null) {
                    Map<Comparable, NePicture> rangeList = (Map<Comparable, NePicture>) neRangeMap.getRangeLists()
                            .get(key);
                    for (Iterator<Comparable> iterator = rangeList.keySet()
                            .iterator();
                         iterator.hasNext(); ) {
                        Comparable comparable = iterator.next();
                        // Each key of a range list becomes a range row with that list's picture;
                        // the key keeps its original type, so loaded ranges may have non-String
                        // keys.
                        RowData rowData = new RowData(comparable, rangeList.get(comparable), false, true);
                        rowData.updateLabel();
                        rows.add(rowData);
                        rangeKeyNames.add(comparable.toString());
                    }
                }
            }

            ArrayList<String> entryKeyNames = new ArrayList<String>();
            for (Iterator it = pictureMap.getRangeMap()
                    .iterateKeys(); it.hasNext(); ) {
                Object key = it.next();
                // The range map is walked a second time to collect the String keys, which are the
                // single entries.
                if (key instanceof String) entryKeyNames.add((String) key);
            }

            for (Iterator<String> iterator = entryKeyNames.iterator(); iterator.hasNext(); ) {
                String s = iterator.next();
                rows.add(new RowData(s, (NePicture) pictureMap.getRangeMap()
                        .get(s), false, false));
            }

            sortRows();
        }

        int size() {
            return rows.size();
        }

        /**
         * Add an (empty) entry to the list
         */
        void addEntry(String key) {
            int index = rows.size();
            // The row is appended and labelled, then sortRows moves it into place among the
            // entries.
            rows.add(index, new RowData(key, defaultPicture, false, false));
            rows.get(index)
                    .updateLabel();
            sortRows();
        }

        /**
         * Add a (empty) range to the list
         */
        void addRange(String key) {
            // The index counts the leading default and range rows, so the new range is inserted
            // before the first entry; for rows DEFAULT, r1, r2, e1 the index is 3. sortRows
            // reorders afterwards anyway.
            int index = 0;
            for (Iterator iterator = rows.iterator(); iterator.hasNext(); ) {
                RowData rowData = (RowData) iterator.next();
                if (rowData.isDefault || rowData.isRange) {
                    index++;
                } else {
                    break;
                }
            }
            RowData rowData = new RowData(key, defaultPicture, false, true);
            rows.add(index, rowData);
            rows.get(index)
                    .updateLabel();
            sortRows();
        }

        void removeRow(int rowIndex) {
            int size = size();
            // Shifts every later row one place left and drops the last slot; for DEFAULT, a, b, c
            // and rowIndex 1 the list becomes DEFAULT, b, c, c and then DEFAULT, b, c.
            for (int i = rowIndex; i < size - 1; i++) rows.set(i, rows.get(i + 1));
            rows.remove(size - 1);
            sortRows();
        }

        /**
         * Create the internal NeMappedPicture from the rows list in the rowsData list
         */
        void rebuildMappedPicture() {
            Object key;
            // The default picture starts as Plus.gif and is overwritten by the row keyed DEFAULT,
            // whose picture may be null.
            NePicture defaultPicture = this.defaultPicture, rangePicture;
            NePictureMap newPictureMap = new NePictureMap();
            for (Iterator iterator = rows.iterator(); iterator.hasNext(); ) {
                RowData rowData = (RowData) iterator.next();
                key = rowData.key;
                // The test uses the key text, not isDefault, so any row keyed DEFAULT would supply
                // the default picture.
                if (key.equals("DEFAULT")) {
                    defaultPicture = (NePicture) rowData.picture;
                } else {
                    rangePicture = (NePicture) rowData.picture;
                    if (rowData.isRange) {
                        // Range keys go in as Comparable; entries are added with their key as is.
                        newPictureMap.addRange((Comparable) key, rangePicture);
                    } else {
                        newPictureMap.addEntry(key, rangePicture);
                    }
                }
            }

            // The attribute name is taken from the combo box selection.
            mappedPicture = new NeMappedPicture(defaultPicture, newPictureMap, (String) attributeCombo.getSelectedItem());
        }

        void refreshRow(int rowIndex) {
            // The caller must ensure a row follows rowIndex, otherwise the lookup of rowIndex + 1
            // throws; sortRows only calls this for rows before the last.
            RowData rowData = rows.get(rowIndex), nextRowData;
            nextRowData = rows.get(rowIndex + 1);
            // Starting above index 1 keeps the default row's key from ever becoming a range start,
            // so the first row after the default keeps its earlier rangeStart.
            if (rowIndex > 1) {
                // The previous row's key is taken as text, so String and Long keys both work.
                rowData.setRangeStart(rows.get(rowIndex - 1).key.toString());
            }
            if (rowData.isRange) {
                if (nextRowData.isRange) {
                    rowData.setNextKey(nextRowData.key.toString());
                } else {
                    rowData.setNextKey("NEXT_ROW_IS_ENTRY");
                }
            }
            rowData.updateLabel();
        }

        void sortRows() {
            // Sorting puts the default row first, then every range, then every entry; range and
            // entry keys are ordered among themselves by valueType: as Strings, or for LONG by the
            // numbers in their text.
            Collections.sort(rows);

            // update the labels
            for (int i = 1, s = rows.size(); i < s; i++) {
                // The default row at index 0 is skipped and the last row only relabels with its
                // earlier nextKey and rangeStart. For DEFAULT, range 10, range 20, entry x: range
                // 10 gets nextKey 20, range 20 gets start 10 and the entry marker, x keeps its key
                // as label.
                if (i < s - 1) refreshRow(i);
                rows.get(i)
                        .updateLabel();
            }
        }
    }

    /**
     * Cell editor for the button columns: starting an edit immediately runs the column's action in
     * doTheEditing, then returns a button as the editor component.
     */
    public class ButtonEditor extends DefaultCellEditor {
        protected JButton editButton;
        private String lastText;
        private JTable table;
        private TableModel model;

        public ButtonEditor(JTable table, JCheckBox checkBox) {
            super(checkBox);
            this.table = table;
            // The model is the one current when the editor was made; fillTable builds new editors
            // together with each new model.
            model = table.getModel();
            editButton = new JButton("");
            editButton.setOpaque(true);
            editButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Pressing the editor's button ends editing, so the cell returns to its
                    // renderer.
                    fireEditingStopped();
                }
            });
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

            if (isSelected) {
                editButton.setForeground(table.getSelectionForeground());
                editButton.setBackground(table.getSelectionBackground());
            } else {
                editButton.setForeground(table.getForeground());
                editButton.setBackground(table.getBackground());
            }
            // The cell value's text becomes the button text and is what doTheEditing returns.
            lastText = (value == null) ? "" : value.toString();
            editButton.setText(lastText);

            // The action runs while the cell starts editing, i.e. on the click itself, before the
            // button is shown.
            doTheEditing(row, column);
            return editButton;
        }

        /**
         * A button in one of the table cells is pushed. We have to do the appropriate actions her.
         */
        public Object doTheEditing(int row, int column) {
            // Column 0 copies a row; row 0, the default row, cannot be copied.
            if (column == 0 && row > 0) {
                new CopyOrCreateDialog(row).setVisible(true);
                fillTable();
            }
            if (column == 1 && row > 0) {
                // showConfirmDialog returns 0 for YES_OPTION; No, Cancel or closing the dialog
                // keep the row.
                if (JOptionPane.showConfirmDialog(scrollPane,
                        JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_CONFIRM_DELETION_OF_LINE")
                ) == 0) {
                    rowsData.removeRow(row);
                    fillTable();
                }
            }
            if (column == 3) {
                // Column 3 edits the key itself; the new key is stored, and the resort can move
                // the row to another index.
                JPEToStringEditor editor = new JPEToStringEditor(
                        propertyEditor,
                        rowsData.rows.get(row).key
                );
                editor.setVisible(true);
                RowData rowData = rowsData.rows.get(row);
                rowData.key = editor.getValue();
                rowData.updateLabel();
                rowsData.sortRows();
            }
            if (column == 5) {
                String dialogTitle;
                // Rows whose picture column shows the text Rangelist skip the picture editor and
                // the refill.
                if (((String) JPEMappedPictureEditor.this.table.getModel()
                        .getValueAt(row, 4)).equals("  Rangelist")) return new String(lastText);

                // Row 0 gets the default title; any other row's title names the key of the row
                // above it, row - 1.
                if (row - 1 < 0) {
                    dialogTitle = JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_DEFAULT_COLOR");
                } else {
                    dialogTitle = String.format(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_COLOR_VALUE_FOR"), rowsData.rows
                            .get(row - 1).key);
                }

                RowData rowData = rowsData.rows.get(row);
                JPELabelPictureEditor editor = new JPELabelPictureEditor(propertyEditor, rowData.picture, gantt, dialogTitle);
                editor.setVisible(true);
                // Whatever the picture editor holds when it closes replaces the row's picture.
                rowData.picture = editor.nePicture;
                rowData.updateLabel();
            }
            // Every action path except the Rangelist one ends with a full refill and repaint,
            // including clicks that did nothing, such as row 0 in columns 0 and 1.
            fillTable();
            JPEMappedPictureEditor.this.table.repaint();
            return new String(lastText);
        }

        public Object getCellEditorValue() {
            // we have to deliver the mapped picture, in order that the
            // observer of this class knows the value has changed
            return mappedPicture;
        }
    }

    /**
     * Draws the button columns as icon-only buttons, with a disabled button for row 0 in the copy
     * and delete columns because the default row can be neither copied nor deleted.
     */
    private class ButtonRenderer extends JComponent implements TableCellRenderer {
        protected JButton editButton;
        protected JButton disabledButton;
        protected int mode;

        public ButtonRenderer(int mode) {
            this.mode = mode;
            editButton = new JButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_EDIT"));
            editButton.setOpaque(true);
            disabledButton = new JButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_EDIT"));
            disabledButton.setOpaque(true);
            disabledButton.setEnabled(false);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean b2, int row, int column) {
            if (isSelected) {
                setForeground(table.getSelectionForeground());
                setBackground(table.getSelectionBackground());
            } else {
                setForeground(table.getForeground());
                setBackground(UIManager.getColor("Button.background"));
            }

            // Text is cleared on both shared buttons, so only the icon is visible.
            editButton.setText("");
            disabledButton.setText("");

            if (column == 0) {
                if (row != 0) {
                    editButton.setToolTipText(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_CREATE_ENTRY"));
                    editButton.setIcon(new ImageIcon(JPEArrayEditorAbstractBase.class.getResource("Copy.gif")));
                    return editButton;
                } else {
                    disabledButton.setIcon(new ImageIcon(JPEArrayEditorAbstractBase.class.getResource("Copy.gif")));
                    return disabledButton;
                }
            } else if (column == 1) {
                if (row != 0) {
                    editButton.setToolTipText(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_DELETE_ENTRY"));
                    editButton.setIcon(new ImageIcon(JPEArrayEditorAbstractBase.class.getResource("Delete.gif")));
                    return editButton;
                } else {
                    disabledButton.setIcon(new ImageIcon(JPEArrayEditorAbstractBase.class.getResource("Delete.gif")));
                    return disabledButton;
                }
            } else if (column == 3) {
                // The tooltip of column 3 follows the row's kind, range or entry.
                editButton.setToolTipText(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString(rowsData.rows.get(row).isRange
                        ? "JPE_MAPPED_COLOR_EDITOR_EDIT_RANGE"
                        : "JPE_MAPPED_COLOR_EDITOR_EDIT_ENTRY"));
                editButton.setIcon(new ImageIcon(JPEArrayEditorAbstractBase.class.getResource("Edit.gif")));
                return editButton;
            } else if (column == 5) {
                editButton.setToolTipText(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_EDIT_COLOR"));
                editButton.setIcon(new ImageIcon(JPEArrayEditorAbstractBase.class.getResource("Edit.gif")));
            }
            return editButton;
        }
    }

    /**
     * Header renderer that draws each header cell through the original header renderer and makes
     * its font bold.
     */
    private class CalendarTableHeaderCellRenderer implements TableCellRenderer {
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                       int row, int column) {

            java.awt.Component comp;

            comp = headerRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // Deriving bold from an already bold font leaves it bold, so repeated calls on the
            // same component are harmless.
            comp.setFont(comp.getFont()
                    .deriveFont(Font.BOLD));

            return comp;
        }
    }

    /**
     * Default renderer for the table cells
     */
    private class PropertyTableCellRenderer implements TableCellRenderer {
        String cachedText = null;

        /**
         * A new opaque label is built for every cell; its row background is set by
         * JPEGlobals.setRowColor from the row index.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            String text = "";
            if (value != null) {
                text = value.toString();
            }

            JLabel label = new JLabel(text);
            label.setOpaque(true);
            label.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
            label.setFont(table.getFont());
            label.setForeground(table.getForeground());
            JPEGlobals.setRowColor(row, label, false);
            table.convertColumnIndexToModel(column);
            return label;
        }
    }

    /**
     * Plain table model with the given number of rows and one column per entry of columnNames,
     * seven in all; fillTable writes every cell value into it.
     */
    private class PropertyModel extends javax.swing.table.DefaultTableModel {
        private PropertyModel(int rowCount) {
            super(rowCount, columnNames.length);
        }

        public String getColumnName(int col) {
            // Header texts come from columnNames, which also identifies the columns in fillTable.
            return columnNames[col];
        }
    }
}
