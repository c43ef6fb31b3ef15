/*
 * Shows the group value updater's references in a table, one row per reference, with the
 * reference's source reference, destination attribute and mode in columns 5 to 7 after the copy,
 * delete, name, preview and edit cells. The constructor sets the column names, configures the
 * header and fills the table. fillTable takes its row names from getReferencesAsProperties, while
 * the HashMap of references answers the count and the lookups by name. The copy action opens a
 * small modal CopyDialog for the chosen name.
 */
package de.telrivan.jgantt.propertyeditor.generaleditors;

import de.telrivan.bean.groupvalueupdater.NeGroupValueReference;
import de.telrivan.bean.groupvalueupdater.NeGroupValueUpdater;
import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.common.persistence.NePEnumTypes;
import de.telrivan.common.persistence.NePProperties;
import de.telrivan.common.persistence.NePProperty;
import de.telrivan.jgantt.JGantt;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Editor listing the references of the group value updater.
 */
public class JPEGVUReferencesEditor extends JPEArrayEditorAbstractBase {
    /**
     * Field initializers run after super(editor) returns and before the constructor body, so gantt
     * here is the field inherited from the base class and must already be set by it; the cast
     * requires the updater to be an NeGroupValueUpdater.
     */
    private NeGroupValueUpdater groupValueUpdater = (NeGroupValueUpdater) gantt.getGroupValueUpdater();
    /**
     * Maps reference names to references; getNoOfObjects counts its keys and getCurrentObject
     * looks a name up in it, so an unknown name yields null.
     */
    HashMap references = groupValueUpdater.getReferences();

    public JPEGVUReferencesEditor(JPEJGanttPropertyEditor editor, JGantt gantt) {
        super(editor);
        // Positions in this array match the literal column numbers in fillTable: 5 is
        // SourceReference, 6 DestinationAttribute and 7 Modus.
        columnNames = new String[]{"C", "D", "Name", "Preview", "E", "SourceReference", "DestinationAttribute", "Modus" };
        configureTableHeader();
        setTitle("The references of the group value updater");
        this.fillTable();
    }


    @Override
    public final void fillTable() {
        String name;
        NeGroupValueReference ref;
        super.fillTable();
        NePProperties p = groupValueUpdater.getReferencesAsProperties();
        NeGraphicalComponent c[] = JPEPropertyEditorDialog.getGraphicalComponents();
        // Row order follows getPropertiesForDialog; each name is looked up again with getProperty,
        // and its value must be an NeGroupValueReference or the cast throws.
        Iterator it = p.getPropertiesForDialog().iterator();
        do {
            if (!it.hasNext()) {
                break;
            }
            name = (String) it.next();
            NePProperty currentProperty = p.getProperty(name);
            ref = (NeGroupValueReference) currentProperty.getValue();
            // Each reference is written at currentRow, which advances by one per reference, so
            // three references fill three consecutive rows.
            tableModel.setValueAt("", currentRow, copyColumn);
            tableModel.setValueAt("", currentRow, deleteColumn);
            tableModel.setValueAt(name, currentRow, nameColumn);
            tableModel.setValueAt("", currentRow, previewColumn);
            tableModel.setValueAt("", currentRow, editColumn);
            tableModel.setValueAt( ref.getSourceReference().toString(), currentRow, 5);
            tableModel.setValueAt(ref.getDestinationAttribute(), currentRow, 6);
            // The numeric mode is shown as its name from the Modus table of NePEnumTypes rather
            // than as a number.
            tableModel.setValueAt(NePEnumTypes.getString(ref.getModus(), "Modus"), currentRow, 7);
            currentRow++;

        } while (c != null);
        setColumnWidth(copyColumn, 23);
        setColumnWidth(deleteColumn, 23);
        setColumnWidth(nameColumn, 160);
        // Width 0 hides the preview column, whose cells are left empty above.
        setColumnWidth(previewColumn, 0);
        setColumnWidth(editColumn, 23);
    }


    @Override
    public void applyChanges() {
    }

    @Override
    public int getNoOfObjects() {
        return references.keySet().size();
    }

    @Override
    public Color getPreviewBackgroundColor(int column, String name) {
        return null;
    }

    @Override
    public JDialog getCopyDialog(String name) {
        // Each copy request builds a new dialog for the chosen reference name.
        return new CopyDialog(name);
    }

    @Override
    public Object getCurrentObject(String name) {
        return references.get(name);
    }

    @Override
    public void removeObject(Object eventManipulator) {
    }

    @Override
    public JDialog getEditDialog(String name, Object obj) {
        return null;
    }

    class CopyDialog extends JDialog {
        String sourceName;
        JCheckBox copyCheckBox;
        JButton createButton = new JButton("Create");
        JButton cancelButton = new JButton(JPEGlobals.getResourceString("JPE_CANCEL"));
        JPanel buttonPanel = new JPanel();

        CopyDialog(String source) {
            super();
            // Being modal, setVisible(true) blocks the caller until a button disposes the dialog.
            setModal(true);
            setTitle("DOES NOT WORK YET: Create a new GVU reference");
            sourceName = source;
            copyCheckBox = new JCheckBox("Create a copy of row definition \"" + sourceName + "\"");
            setSize(new Dimension(350,160));
            // Two equal rows: the preselected checkbox on top, the Create and Cancel buttons
            // below.
            setLayout(new GridLayout(2,1));
            add(copyCheckBox);
            copyCheckBox.setSelected(true);
            buttonPanel.add(createButton);
            buttonPanel.add(cancelButton);
            add(buttonPanel);

            cancelButton.addActionListener(
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        dispose();
                    }
                }
            );
            createButton.addActionListener(
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        dispose();
                    }
                }
            );
        }
    }
}
