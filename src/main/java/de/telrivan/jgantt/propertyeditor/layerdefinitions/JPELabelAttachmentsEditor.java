/*
 * Lists the label attachments of one layer definition as table rows and lets the user edit, copy,
 * create or delete them, using the shared array-editor base for the row counter, column indices
 * and dialog hooks. Each row is named "Label" plus its row index. getCurrentObject turns that name
 * back into an index for layerDefinition.getLabel, so row order and label order must stay in step.
 * Editing looks labels up in the properties view held in labelProperties, and the copy dialog
 * reloads that view after each attachment it adds.
 */
package de.telrivan.jgantt.propertyeditor.layerdefinitions;

import de.telrivan.bean.ganttgraph.NeLayerDefinition;
import de.telrivan.common.beanbase.NeSymbol;
import de.telrivan.common.intface.NeILabelAttachment;
import de.telrivan.common.persistence.NePDeeplyCopier;
import de.telrivan.common.persistence.NePProperties;
import de.telrivan.common.persistence.NePProperty;
import de.telrivan.common.persistence.NePToStringConverter;
import de.telrivan.jgantt.JGantt;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEArrayEditorAbstractBase;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JPELabelAttachmentsEditor extends JPEArrayEditorAbstractBase {

    NeLayerDefinition layerDefinition;
    /**
     * A snapshot taken from layerDefinition.getLabelsAsProperties(). getEditDialog searches it by
     * row name, so it has to be reloaded whenever labels are added, as CopyDialog does.
     */
    NePProperties labelProperties;

    public JPELabelAttachmentsEditor( JPEJGanttPropertyEditor editor, JGantt agnGnatt, NeLayerDefinition layerDefinition ) {
        super( editor );
        this.layerDefinition = layerDefinition;
        labelProperties = this.layerDefinition.getLabelsAsProperties();
        String previewColStr = JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString( "JPE_PREVIEW" );

        // Positions in this array are column indices: "Position" is column 5 and "RefPosition" is
        // column 6. fillTable writes those two columns with literal indices, so reordering the
        // names here needs matching changes there.
        columnNames = new String[]{"C", "D", "Name", previewColStr, "E", "Position", "RefPosition"};
        configureTableHeader();
        setTitle( "Labels   " + JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString( "JPE_OF" ) + "   LayerDefinition " + "\"" + layerDefinition.getID() + "\"" );
        fillTable();
    }

    @Override
    public final void fillTable() {
        super.fillTable();
        String[] args = JPEPositionEditor.getLaunchArgs();
        for ( Iterator it = layerDefinition.iterateLabels(); it.hasNext(); ) {
            NeILabelAttachment la = (NeILabelAttachment) it.next();
            tableModel.setValueAt( "", currentRow, copyColumn );
            tableModel.setValueAt( "", currentRow, deleteColumn );
            // The row name is built from the counter kept by the base class. A label filled while
            // currentRow is 2 gets the name "Label2", which getCurrentObject later maps back to
            // index 2.
            tableModel.setValueAt( "Label" + currentRow, currentRow, nameColumn );
            tableModel.setValueAt( NePToStringConverter.convertToString( la ),
                    currentRow, previewColumn );
            tableModel.setValueAt( "", currentRow, editColumn );
            // Position and reference position are shown as their toString text, so both must be
            // non-null or this line throws NullPointerException.
            tableModel.setValueAt( la.getPosition().toString(), currentRow, 5 );
            tableModel.setValueAt( la.getRefPosition().toString(), currentRow, 6 );
            currentRow++;

            if ( args != null ) {
                break;
            }
        }
        // The three single-letter columns get 23 pixels each, and the name and preview columns get
        // 160 pixels each.
        setColumnWidth( copyColumn, 23 );
        setColumnWidth( deleteColumn, 23 );
        setColumnWidth( nameColumn, 160 );
        setColumnWidth( previewColumn, 160 );
        setColumnWidth( editColumn, 23 );
    }

    public void applyChanges() {
    }

    public int getNoOfObjects() {
        int n = 0;
        String[] args = JPEPositionEditor.getLaunchArgs();
        for ( Iterator it = layerDefinition.iterateLabels(); it.hasNext(); ) {
            it.next();
            n++;
            if ( args != null ) {
                break;
            }
        }
        return n;
    }

    public Color getPreviewBackgroundColor( int row, String name ) {
        return null;
    }

    public JDialog getCopyDialog( String name ) {
        return new CopyDialog( name );
    }

    public Object getCurrentObject( String name ) {
        // Strips the five-character "Label" prefix and parses the rest, so "Label2" becomes
        // Integer 2. A name that is not "Label" followed by an integer fails with a runtime
        // exception.
        return layerDefinition.getLabel( new Integer( name.substring( "Label".length() ) ) );
    }

    public void removeObject( Object object ) {
        layerDefinition.removeLabel( (NeILabelAttachment) object );
    }

    public JDialog getEditDialog( String name, Object object ) {
        // The property is looked up by row name in the labelProperties snapshot. If the name is
        // missing there, property is null and the editor constructor fails when it calls
        // property.getValue().
        NePProperty property = labelProperties.getProperty( name );
        return new JPELabelAttachmentEditor( propertyEditor, property, name );
    }

    /**
     * Modal dialog that adds a label attachment. Given a source name, it attaches a deep copy of
     * that label; given null, it attaches a newly built symbol.
     */
    class CopyDialog extends JDialog {

        String source;
        JCheckBox copyCheckBox;
        JButton createButton;
        JButton cancelButton;
        JPanel buttonPanel;

        CopyDialog( final String labelAttachment ) {
            super();
            createButton = new JButton( "Create" );
            cancelButton = new JButton( JPEGlobals.getResourceString( "JPE_CANCEL" ) );
            buttonPanel = new JPanel();
            setModal( true );
            setTitle( "Create a new label attachment" );
            setSize( new Dimension( 350, 160 ) );
            setLayout( new GridLayout( 4, 1 ) );
            add( new JLabel( "" ) );
            source = labelAttachment;
            copyCheckBox = new JCheckBox( "Create a copy of label attachment \"" + source + "\"" );
            // The checkbox is shown only when copying from an existing label. For a new attachment
            // the grid holds just the blank first row and the button panel.
            if ( labelAttachment != null ) {
                add( copyCheckBox );
            }
            copyCheckBox.setSelected( true );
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

                    String[] args = JPEPositionEditor.getLaunchArgs();

                    if ( labelAttachment == null ) {
                        NeILabelAttachment copied = null;
                        NeSymbol neSymb =
                                new NeSymbol( 7 );
                        // The extent is a square based on the layer height: a height of 18 gives
                        // an 18 x 18 extent.
                        neSymb.setExtent( new Dimension( layerDefinition.getHeight(), layerDefinition.getHeight() ) );
                        // The new symbol is attached with both of its points at (0, 0).
                        layerDefinition.attachLabel( neSymb, new Point( 0, 0 ), new Point( 0, 0 ) );

                        if ( args != null ) {
                            copied = (NeILabelAttachment) getCurrentObject( labelAttachment );
                            NePDeeplyCopier pc = propertyEditor.getJGantt().getDeeplyCopier();

                            layerDefinition.attachLabel( pc.copyNeILabelAttachment( copied ) );
                        }
                    } else {
                        // The deep copier duplicates the source, so the new attachment is a
                        // separate object from the label it was copied from.
                        NeILabelAttachment copied = (NeILabelAttachment) getCurrentObject( labelAttachment );
                        NePDeeplyCopier pc = propertyEditor.getJGantt().getDeeplyCopier();
                        layerDefinition.attachLabel( pc.copyNeILabelAttachment( copied ) );
                    }
                    // Reloading the properties view lets getEditDialog find the attachment just
                    // added by its row name.
                    labelProperties = layerDefinition.getLabelsAsProperties();
                    dispose();
                }
            } );
        }
    }
}
