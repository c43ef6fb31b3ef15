/*
 * Modal dialog that shows the dialog-visible properties of one time scale section in a properties
 * table. init copies each property named by getPropertiesForDialog(false) into a new NePProperties
 * bound to the section, and gives that to JPEPropertiesTable. The buttons generate source code,
 * run applyChanges and close (OK), or only close (Cancel). close pops the editor's tree holder
 * before disposing.
 */
package de.telrivan.jgantt.propertyeditor.timescale;

import de.telrivan.common.persistence.NePProperties;
import de.telrivan.common.persistence.NePProperty;
import de.telrivan.jgantt.JGantt;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;
import de.telrivan.jgantt.propertyeditor.JPEPropertiesTable;
import de.telrivan.jgantt.propertyeditor.JPESourceCodeDialog;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;
import de.telrivan.jgantt.timescale.JGTimeScaleSection;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * PropertyEditor for JGants's JGTimeScale properties
 *
 */
public class JPETimeScaleSectionEditor extends JDialog {
    JGTimeScaleSection section;
    JPanel buttonPanel;
    JPEPropertiesTable propertiesTable;
    JGantt gantt;
    JPEJGanttPropertyEditor editor;

    public JPETimeScaleSectionEditor(JPEJGanttPropertyEditor editor, JGTimeScaleSection jgTimeScaleSection) {
        // Modal, with the property editor as owner.
        super(editor, true);
        this.editor = editor;
        init(jgTimeScaleSection, this.editor.getJGantt());
    }

    private void init(JGTimeScaleSection jgTimeScaleSection, JGantt jGantt) {
        this.section = jgTimeScaleSection;
        this.gantt = jGantt;

        setTitle("JGTimeScaleSection " + jgTimeScaleSection.getIndex());

        buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        // A new container bound to the section, which receives only the properties the dialog
        // shows.
        NePProperties parentProperties = new NePProperties(jgTimeScaleSection, "");

        NePProperties sectionProperties = section.getProperties();
        String[] propertiesToShow = sectionProperties.getPropertiesForDialog(false).toArray(new String[0]);
        for (String aPropertiesToShow : propertiesToShow) {
            NePProperty property = sectionProperties.getProperty(aPropertiesToShow);
            property.getName();
            parentProperties.addProperty(property);
        }

        // The table is filled once, from the properties collected above.
        propertiesTable = new JPEPropertiesTable(editor, parentProperties);
        propertiesTable.fillTable();

        final JButton generateSection = new JButton(
                JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_PROPERTIESDIALOG_GENERATE_CODE"));

        buttonPanel.add(generateSection);
        buttonPanel.add(new JLabel("     "));

        generateSection.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                // Source code is generated from the section at click time.
                JPESourceCodeDialog jpeSourceCodeDialog = new JPESourceCodeDialog(gantt,
                        "Sourcecode for TimescaleSection " + section.getIndex(), section.getSourceCode());
                jpeSourceCodeDialog.setVisible(true);
            }
        });

        final JButton okButton = new JButton("OK");
        buttonPanel.add(okButton);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                applyChanges();
                close();
            }
        });

        final JButton cancelButton = new JButton(JPEGlobals.getResourceString("JPE_CANCEL"));
        buttonPanel.add(cancelButton);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                close();
            }
        });

        // The table fills the centre and the buttons sit in the south; the size comes from the
        // editor's setSizeOfChild.
        setLayout(new BorderLayout(10, 10));
        add("Center", propertiesTable.getScrollPane());
        add("South", buttonPanel);
        editor.setSizeOfChild(this, 1268, 510);
        setResizable(true);
    }

    /**
     * Pops the editor's tree holder entry before disposing the dialog.
     */
    final void close() {
        editor.getTreeHolder().removeLast();
        dispose();
    }

    /**
     * Sets the resolution to 0.1% more and then back, so the setter runs twice and the final value
     * equals the original.
     */
    public void applyChanges() {
        double resolution = gantt.getTimeScaleResolution();
        gantt.setTimeScaleResolution(resolution * 1.001);
        gantt.setTimeScaleResolution(resolution);
    }

    class ButtonActionListener implements ActionListener {
        /**
         * Invoked when an action occurs.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }
}
