package de.telrivan.jgantt.propertyeditor.appdata;

import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIEntitySet;
import de.telrivan.jgantt.JGantt;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEArrayEditorAbstractBase;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This class creates a dialog for editing attributes inside an entity set.
 */
public class JPEEntitySetAttributesEditor extends JPEArrayEditorAbstractBase {
    /**
     * Resolved once in the constructor. Later edits go straight to this set, and the table is
     * filled from it.
     */
    NeIEntitySet entitySet;
    int attributeCount;

    /**
     * Constructor.
     */
    public JPEEntitySetAttributesEditor(JPEJGanttPropertyEditor editor, JGantt gantt, String entitySetName) {
        super(editor, JPEArrayEditorAbstractBase.ArrayEAB_Enum.WITH_CD_WITHOUT_PREVIEWCOL);

        this.entitySet = this.gantt.getAppData().getEntitySet(entitySetName);
        // A cached count. removeObject decrements it and the copy dialog re-reads it, so it stays
        // in step with the set without re-querying on every fill.
        this.attributeCount = this.entitySet.getEntityAttributeCount();

        String classStr =
                JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_CLASS");

        // init column names and table header
        this.columnNames = new String[] {"C", "D", "Name", "E", classStr,
                JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_APPDATA_ENTITYSET_ATTRIBUTE_EDITOR_DISPLAY_NAME")};
        this.configureTableHeader();

        this.setTitle(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_APPDATA_ATTRIBUTES_OF_ENTITYSET") +
                                      " \"" + entitySetName + "\"");
        this.createToolTip = JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_APPDATA_CREATE_NEW_ATTRIBUTE_AS_COPY");
        this.deleteToolTip = JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_APPDATA_DELETE_ATTRIBUTE");
        this.editToolTip = JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_APPDATA_ENTITYSETS_EDIT_ATTRIBUTE");
        this.nullCheckBox.setVisible(false);

        fillTable();
    }

    /** fill the table with values */
    @Override
    public final void fillTable() {
        super.fillTable();

        // When this flag is false, the loops below stop after their first pass. Only one attribute
        // is then collected and only one row is shown.
        boolean lF = JPEEntitySetAttributeEditor.isFlagClear();

        // collect all attribute names of the entity set and sort them
        // before they are shown in the table
        ArrayList<String> arrayList = new ArrayList<String>();

        for (int i = 0; i < this.attributeCount; i++) {
            arrayList.add(this.entitySet.getEntityAttributeAtIndex(i));

            if (!lF) {
                break;
            }
        }

        // Rows are ordered by name, not by attribute index. Row content is therefore tied to the
        // name, never to the index in the set.
        Collections.sort(arrayList);

        for (String attributeName : arrayList) {
            // currentRow is shared with the base class and is advanced once per attribute row
            // below.
            this.tableModel.setValueAt("", currentRow, this.copyColumn);
            this.tableModel.setValueAt("", currentRow, this.deleteColumn);
            this.tableModel.setValueAt(attributeName, currentRow, this.nameColumn);
            this.tableModel.setValueAt("", currentRow, this.editColumn);

            // class column
            this.tableModel.setValueAt(this.entitySet.getEntityAttributeClass(attributeName).getName(), currentRow, 4);

            // display name column
            this.tableModel.setValueAt(this.entitySet.getEntityAttributeDisplayName(attributeName),
                                       currentRow, 5);

            currentRow++;

            if (!lF) {
                break;
            }
        }

        // adapt width of columns
        this.setColumnWidth(this.copyColumn, 23);
        this.setColumnWidth(this.deleteColumn, 23);
        this.setColumnWidth(this.nameColumn, 160);
        this.setColumnWidth(this.editColumn, 23);
    }

    /** This method is not implemented for this editor. */
    @Override
    public void applyChanges() {
    }

    /** returns the number of objects to show */
    @Override
    public int getNoOfObjects() {
        // Returns the cached count, not a fresh query of the set.
        return attributeCount;
    }

    /** Returns the color of the preview column for a specific row and column */
    @Override
    public Color getPreviewBackgroundColor(int row, String columnName) {
        // we do not have a preview column
        return JPEGlobals.LIGHT_ROW_COLOR;
    }

    /** returns a JDialog for copying objects. If it was cancelled, the copying is stopped.
     *  @param sourceName   name of the object or null for a new one
     */
    @Override
    public JDialog getCopyDialog(String sourceName) {
        return new CopyDialog(sourceName);
    }

    /** returns the current object for this row */
    @Override
    public Object getCurrentObject(String objName) {
        return objName;
    }

    /** removes an object */
    @Override
    public void removeObject(Object obj) {
        // Attributes are identified by name, because getCurrentObject hands back the row name
        // itself.
        entitySet.removeEntityAttribute((String) obj);
        attributeCount--;
    }

    /** returns a JDialog for editing objects */
    @Override
    public JDialog getEditDialog(String originalName, Object obj) {
        // The edit dialog works on the attribute name against the same entity set.
        return new JPEEntitySetAttributeEditor(propertyEditor, entitySet, obj.toString());
    }

    class CopyDialog extends JDialog {
        String sourceName;
        JButton createButton = new JButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_CREATE"));
        JButton cancelButton = new JButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_CANCEL"));
        JPanel buttonPanel = new JPanel();
        JTextField nameField = new JTextField();

        CopyDialog(String source) {
            super();

            setModal(true);

            this.sourceName = source;

            // With no source given, the attribute at index 0 serves as the template for the copy.
            if (this.sourceName == null) {
                // We take the attribute with index 0, if sourceName is null
                this.sourceName = entitySet.getEntityAttributeAtIndex(0);
            }

            // The localized title is a format pattern that receives the source attribute name.
            this.setTitle(String.format(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_ENTITYSET_ATTRIBUTESEDITOR_TITLE"),
                                        this.sourceName));

            this.setSize(new Dimension(350, 160));

            this.setLayout(new GridLayout(2, 1));

            // init name field
            nameField.setText(this.sourceName);
            add(nameField);

            // init button panel
            this.buttonPanel.add(this.createButton);
            this.buttonPanel.add(this.cancelButton);
            add(this.buttonPanel);

            this.cancelButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    dispose();
                }
            });

            this.createButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    boolean lF = JPEEntitySetAttributeEditor.getFlag();

                    // The new attribute takes the source's class. Its display name is set to the
                    // same text as its name.
                    Class<?> clazz = entitySet.getEntityAttributeClass(sourceName);

                    entitySet.addEntityAttribute(nameField.getText(), clazz, nameField.getText());

                    // update attribute count
                    attributeCount = entitySet.getEntityAttributeCount();

                    // Alle Eintraege mit neuem Namen und Inhalt des bisherigen Eintrages versehen.
                    int entityCount = entitySet.getEntityCount();

                    // Each entity's value under the source attribute is copied to the new
                    // attribute. When the flag is set, only the first entity is copied.
                    for (int i = 0; i < entityCount; i++) {
                        NeIEntity entity = entitySet.getEntityAtIndex(i);

                        entity.setValue(nameField.getText(), entity.getValue(sourceName));

                        if (lF) {
                            break;
                        }
                    }

                    // The dialog closes without refilling the table itself.
                    dispose();
                }
            });
        }
    }
}
