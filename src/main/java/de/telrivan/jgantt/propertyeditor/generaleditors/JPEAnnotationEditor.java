/*
 * Modal dialog that shows the properties of one annotation in a property table, with an OK and a
 * Cancel button below it. The table is built over the annotation's property set and filled once in
 * the constructor. Both buttons only close the dialog. The size comes from the parent editor, and
 * the dialog cannot be resized.
 */
package de.telrivan.jgantt.propertyeditor.generaleditors;

import de.telrivan.common.beanbase.NeAnnotation;
import de.telrivan.jgantt.JGantt;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;
import de.telrivan.jgantt.propertyeditor.JPEPropertiesTable;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class JPEAnnotationEditor extends JDialog {

    JGantt gantt;
    JPanel buttonPanel;

    NeAnnotation annotation;

    JPEJGanttPropertyEditor editor;

    public JPEPropertiesTable myPropertyTable;

    public JPEAnnotationEditor(JPEJGanttPropertyEditor editor, NeAnnotation annotation, JGantt jgantt) {
        // The second argument makes the dialog modal, so it blocks input to its owner until it is
        // disposed.
        super(editor, true);
        this.editor = editor;
        this.annotation = annotation;
        this.gantt = jgantt;
        this.setTitle("Annotation-Editor");

        buttonPanel = new JPanel();
        // The table is filled here, once; nothing in this class refills it afterwards.
        myPropertyTable = new JPEPropertiesTable(this.editor, this.annotation.getProperties());
        myPropertyTable.fillTable();

        JButton okButton = new JButton("OK");
        buttonPanel.add(okButton);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Only closes the dialog; this listener writes nothing back to the annotation.
                dispose();
            }
        });

        JButton cancelButton = new JButton(JPEGlobals.getResourceString(
                "JPE_CANCEL"));
        buttonPanel.add(cancelButton);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });

        // The 10-pixel gaps separate the table from the button panel; the "Center" and "South"
        // strings below select the BorderLayout regions.
        this.setLayout(new BorderLayout(10, 10));
        this.add("Center", myPropertyTable.getScrollPane());
        this.add("South", buttonPanel);
        // The parent editor sizes the dialog, here with 1268 by 510.
        editor.setSizeOfChild(this, 1268, 510);

        this.setResizable(false);
    }

    class ButtonActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {

        }

    }

}
