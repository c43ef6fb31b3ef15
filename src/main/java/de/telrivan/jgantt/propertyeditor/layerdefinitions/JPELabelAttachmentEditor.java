/*
 * Modal dialog that edits one label attachment held in a property. The constructor casts the
 * property's value to NeLabelAttachment and lists that object's properties in a
 * JPEPropertiesTable, with OK and cancel buttons below it. OK writes the attachment object back
 * into the property and then closes the dialog. Cancel closes it without that write-back.
 */
package de.telrivan.jgantt.propertyeditor.layerdefinitions;

import de.telrivan.common.beanbase.NeLabelAttachment;
import de.telrivan.common.persistence.NePProperty;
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

public class JPELabelAttachmentEditor extends JDialog {

    NePProperty property;
    NeLabelAttachment attachment;
    JPanel buttonPanel;
    JPEPropertiesTable propertiesTable;
    JGantt gantt;
    JPEJGanttPropertyEditor editor;

	public JPELabelAttachmentEditor( JPEJGanttPropertyEditor editor, NePProperty property, String name ) {
        super( editor, true );
        this.editor = editor;
        this.property = property;
        // The cast requires the property to hold a NeLabelAttachment; any other value type throws
        // ClassCastException here, before any part of the dialog is built.
        attachment = (NeLabelAttachment) property.getValue();
        gantt = editor.getJGantt();
        setTitle( name );
        buttonPanel = new JPanel();
        propertiesTable = new JPEPropertiesTable( this.editor, attachment );
        propertiesTable.fillTable();
        JButton okButton = new JButton( "OK" );
        buttonPanel.add( okButton );
        okButton.addActionListener( new ActionListener() {

            public void actionPerformed( ActionEvent ae ) {
                saveValue();
                dispose();
            }
        } );
        JButton cancelButton = new JButton( JPEGlobals.getResourceString( "JPE_CANCEL" ) );
        buttonPanel.add( cancelButton );
        cancelButton.addActionListener( new ActionListener() {

            public void actionPerformed( ActionEvent ae ) {
                dispose();
            }
        } );
        setLayout( new BorderLayout( 10, 10 ) );
        add( "Center", propertiesTable.getScrollPane() );
        add( "South", buttonPanel );
        // The size is requested through the parent editor rather than set directly, and the dialog
        // is then fixed at that size.
        this.editor.setSizeOfChild( this, 1268, 510 );
        setResizable( false );
    }

    /**
     * Stores the same attachment instance read in the constructor, so the property gets back
     * whatever state the properties table left in that object.
     */
    private void saveValue() {
        property.setValue( attachment );
    }
}
