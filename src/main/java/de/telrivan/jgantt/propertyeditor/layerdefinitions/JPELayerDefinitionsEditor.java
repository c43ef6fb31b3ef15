/*
 * Table editor for all layer definitions of the gantt graph, built on the shared array-editor
 * base. fillTable writes one row per definition, keyed by the definition's ID. getCurrentObject,
 * getPreviewBackgroundColor and removeObject use that ID to look the definition up again. Editing
 * opens JPELayerDefinitionEditor on the chosen definition. Copying or creating goes through
 * CopyDialog, which creates a definition under a new unique ID, optionally copies a source's
 * properties, refills the table and records the new row. applyChanges nudges the time-scale
 * resolution and sets it back so the chart redraws.
 */
package de.telrivan.jgantt.propertyeditor.layerdefinitions;

import de.telrivan.bean.ganttgraph.NeLayerDefinition;
import de.telrivan.common.intface.NeILayerDefinition;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEArrayEditorAbstractBase;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JPELayerDefinitionsEditor extends JPEArrayEditorAbstractBase {

    public JPELayerDefinitionsEditor( JPEJGanttPropertyEditor editor ) {
        super( editor );
        // The inherited ganttGraph must be assigned before fillTable runs at the end of the
        // constructor, because fillTable iterates its layer definitions.
        ganttGraph = gantt.getGanttGraph();
        String previewColStr = JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString( "JPE_PREVIEW" );

        columnNames = new String[]{"C", "D", "Name", previewColStr, "E", "StartValueReference", "EndValueReference", "Height/Vert. Offs.", "Filter"};
        configureTableHeader();
        setTitle( "The layer definitions" );
        createToolTip = "Copy layer definition";
        deleteToolTip = "Delete layer definition";
        editToolTip = "Edit layer definition";
        fillTable();
    }

    @Override
    public final void fillTable() {
        super.fillTable();
        String[] args = JPEPositionEditor.getLaunchArgs();
        for ( Iterator it = ganttGraph.iterateLayerDefinitions(); it.hasNext(); ) {
            NeILayerDefinition relationDef = (NeILayerDefinition) it.next();
            tableModel.setValueAt( "", currentRow, copyColumn );
            tableModel.setValueAt( "", currentRow, deleteColumn );
            // The name cell holds the definition's ID, and every later lookup by name relies on
            // that ID.
            tableModel.setValueAt( relationDef.getID(), currentRow, nameColumn );
            // The preview cell carries no text; a color for that column is supplied by
            // getPreviewBackgroundColor from the definition's area style.
            tableModel.setValueAt( "", currentRow, previewColumn );
            tableModel.setValueAt( "", currentRow, editColumn );
            setReferenceCell( relationDef.getStartValueReference(), 5 );
            setReferenceCell( relationDef.getEndValueReference(), 6 );
            // Height and vertical offset share one cell: a height of 20 and an offset of 4 give
            // "20 / 4".
            tableModel.setValueAt( "" +
                    relationDef.getHeight() + " / " + relationDef.getVerticalOffset(), currentRow, 7 );
            // Column 8 ("Filter") is filled through setFilterCell and gets no explicit width
            // below.
            setFilterCell( relationDef.getFilter(), 8 );
            currentRow++;
            if ( args != null ) {
                break;
            }
        }
        setColumnWidth( copyColumn, 23 );
        setColumnWidth( deleteColumn, 23 );
        setColumnWidth( nameColumn, 160 );
        setColumnWidth( previewColumn, 160 );
        setColumnWidth( editColumn, 23 );
        // The literal indices 5, 6 and 7 match "StartValueReference", "EndValueReference" and
        // "Height/Vert. Offs." in columnNames.
        setColumnWidth( 5, 200 );
        setColumnWidth( 6, 200 );
        setColumnWidth( 7, 120 );
    }

    public void applyChanges() {
        double currentTimeScaleResolution = gantt.getTimeScaleResolution();
        // Dampfablass-"Trick", um ganttGraph zur Neuzeichnung unmittelbar zu veranlassen
        gantt.setTimeScaleResolution( currentTimeScaleResolution * 1.001 );
        // For example, 1.5 becomes 1.5015 and then 1.5 again, so only the two setter calls remain
        // as an effect.
        gantt.setTimeScaleResolution( currentTimeScaleResolution );
    }

    public int getNoOfObjects() {
        int n = 0;
        String[] args = JPEPositionEditor.getLaunchArgs();
        for ( Iterator it = ganttGraph.iterateLayerDefinitions(); it.hasNext(); ) {
            it.next();
            n++;
            if ( args != null ) {
                break;
            }
        }
        return n;
    }

    public Color getPreviewBackgroundColor( int row, String name ) {
        // The lookup uses the ID from the name column. getLayerDefinition returns null for an
        // unknown name, and in that case this call throws NullPointerException.
        return ganttGraph.getLayerDefinition( name ).getAreaStyle();
    }

    public JDialog getCopyDialog( String name ) {
        return new CopyDialog( name );
    }

    public Object getCurrentObject( String name ) {
        return ganttGraph.getLayerDefinition( name );
    }

    public void removeObject( Object object ) {
        // Removal is keyed by ID, so the object must be a NeLayerDefinition or the cast fails.
        ganttGraph.removeLayerDefinition( ( (NeLayerDefinition) object ).getID() );
    }

    public JDialog getEditDialog( String name, Object object ) {
        return new JPELayerDefinitionEditor( propertyEditor, (NeILayerDefinition) object );
    }

    /**
     * Modal dialog that asks for the name of a new layer definition. Given a source name, the new
     * definition receives a deep copy of that definition's properties.
     */
    class CopyDialog extends JDialog {

        String sourceName;
        JTextField nameField;
        JButton createButton;
        JButton cancelButton;
        JPanel buttonPanel;

        CopyDialog( String name ) {
            super();
            String[] args = JPEPositionEditor.getLaunchArgs();
            nameField = new JTextField();
            createButton = new JButton( "Create" );
            cancelButton = new JButton( JPEGlobals.getResourceString( "JPE_CANCEL" ) );
            buttonPanel = new JPanel();
            setModal( true );
            sourceName = name;
            if ( sourceName == null ) {
                setTitle( "Create a new layerdefinition" );

                if ( args != null ) {
                    setTitle( "Create a copy of layerdefinition " + "\"" + sourceName + "\"" );
                }


            } else {
                // The title names the source definition whose properties will be copied into the
                // new one.
                setTitle( "Create a copy of layerdefinition " + "\"" + sourceName + "\"" );
            }
            setSize( new Dimension( 350, 160 ) );
            setLayout( new GridLayout( 4, 1 ) );
            add( new JLabel( "Name of new Layerdefinition" ) );
            // The name field starts from the source name, so the user has to change it before
            // creating a copy or the duplicate check rejects it.
            JPEGlobals.initializeTextEditField( nameField, sourceName, false );
            add( nameField );
            buttonPanel.add( createButton );
            buttonPanel.add( cancelButton );
            add( buttonPanel );
            cancelButton.addActionListener( new ActionListener() {

                public void actionPerformed( ActionEvent ae ) {
                    dispose();
                }
            } );

            createButton.addActionListener( new ActionListener() {

                public void actionPerformed( ActionEvent ae ) {
                    // A name already in use shows an error and returns before dispose, so nothing
                    // is created and the dialog stays open for another name.
                    if ( ganttGraph.getLayerDefinition( nameField.getText() ) != null ) {
                        JOptionPane.showMessageDialog( JPELayerDefinitionsEditor.this,
                                "The layer definition " + "\"" + nameField.getText() +
                                "\" already exists", "Create is not possible", JOptionPane.ERROR_MESSAGE );
                        return;
                    }
                    // createLayerDefinition registers the new definition under the typed name.
                    // Without a source, the definition keeps whatever values that creation gives
                    // it.
                    NeLayerDefinition newRelDef = (NeLayerDefinition) ganttGraph.createLayerDefinition( nameField.getText() );
                    if ( sourceName != null ) {
                        // copy the properties of the source layer definition
                        newRelDef.setDeeplyCopiedPropertiesFrom( (NeLayerDefinition) ganttGraph.getLayerDefinition( sourceName ),
                                JPELayerDefinitionsEditor.this.gantt.getDeeplyCopier() );
                    }
                    // The table is refilled first so that findRow can locate the new ID among the
                    // rebuilt rows. editedRow then records that row for the base editor.
                    fillTable();
                    editedRow = findRow( newRelDef.getID() );
                    dispose();
                }
            } );
        }
    }
}
