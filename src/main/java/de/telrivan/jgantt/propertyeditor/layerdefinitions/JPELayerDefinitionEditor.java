/*
 * Modal dialog that edits one layer definition in place and keeps a rollback copy. initialize
 * deep-copies the definition into workingCopy, shows its filtered properties in a
 * JPEPropertiesTable, and pushes an entry onto the editor's tree holder. OK forces a repaint and
 * closes the dialog. Cancel, and also closing the window, restores the definition from
 * workingCopy. Every close path runs closeEditor, which pops the tree-holder entry.
 */
package de.telrivan.jgantt.propertyeditor.layerdefinitions;

import de.telrivan.bean.ganttgraph.NeLayerDefinition;
import de.telrivan.common.intface.NeILayerDefinition;
import de.telrivan.jgantt.JGantt;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;
import de.telrivan.jgantt.propertyeditor.JPEPropertiesTable;
import de.telrivan.jgantt.propertyeditor.JPEPropertyFilter;
import de.telrivan.jgantt.propertyeditor.JPESourceCodeDialog;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings( "unused" )
public class JPELayerDefinitionEditor extends JDialog {

    NeLayerDefinition layerDefinition;
    /**
     * Deep copy taken before any edit. It is never displayed; it serves only as the source when
     * cancel restores the edited definition.
     */
    NeLayerDefinition workingCopy;
    JPanel buttonPanel;
    JPEPropertiesTable propertiesTable;
    JGantt gantt;
    JPEJGanttPropertyEditor editor;

    public JPELayerDefinitionEditor( JPEJGanttPropertyEditor editor, NeILayerDefinition layerDefinition ) {
        super( editor, true );
        this.editor = editor;
        initialize( layerDefinition, this.editor.getJGantt() );
    }

    private void initialize( NeILayerDefinition layerdef, final JGantt g ) {
        // The cast requires the concrete NeLayerDefinition class, because the copy constructor and
        // setDeeplyCopiedPropertiesFrom are called on that type.
        layerDefinition = (NeLayerDefinition) layerdef;
        gantt = g;
        workingCopy = new NeLayerDefinition( layerDefinition, gantt.getDeeplyCopier() );
        setTitle( "LayerDefinition: " + layerDefinition.getID() );
        // This entry is pushed here and removed by removeLast in closeEditor, so each open editor
        // adds exactly one entry.
        editor.getTreeHolder().startWith( "LayerDefinition \"" + layerDefinition.getID() + "\"" );
        buttonPanel = new JPanel();
        buttonPanel.setLayout( new FlowLayout( FlowLayout.RIGHT ) );
        propertiesTable = new JPEPropertiesTable( editor, JPEPropertyFilter.LAYERDEFINITIONS.filterProperties( layerDefinition ) );
        propertiesTable.fillTable();
        JButton generateButton = new JButton( JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString( "JPE_PROPERTIESDIALOG_GENERATE_CODE" ) );
        buttonPanel.add( generateButton );
        buttonPanel.add( new JLabel( "     " ) );
        generateButton.addActionListener( new ActionListener() {

            public void actionPerformed( ActionEvent ae ) {
                // Code is generated from layerDefinition, not from workingCopy, so it includes
                // edits made in the table but not yet confirmed.
                new JPESourceCodeDialog( gantt, "Sourcecode for LayerDefinition " + layerDefinition.getID(), layerDefinition.getSourceCode() ).setVisible( true );
            }
        } );

        JButton okButton = new JButton( "OK" );
        buttonPanel.add( okButton );
        okButton.addActionListener( new ActionListener() {

            public void actionPerformed( ActionEvent ae ) {
                applyChanges();
                closeEditor();
            }
        } );
        JButton cancelButton = new JButton( JPEGlobals.getResourceString( "JPE_CANCEL" ) );
        buttonPanel.add( cancelButton );
        cancelButton.addActionListener( new ActionListener() {

            public void actionPerformed( ActionEvent ae ) {
                // Copies the snapshot's properties back onto the live definition, undoing edits
                // made through the table.
                layerDefinition.setDeeplyCopiedPropertiesFrom( workingCopy,
                        gantt.getDeeplyCopier() );
                closeEditor();
            }
        } );
        addWindowListener( new WindowAdapter() {

            public void windowClosing( WindowEvent we ) {
                // Routing the window close through the cancel button gives a single rollback path,
                // so closing the frame discards edits exactly as cancel does.
                cancelButton.doClick();
            }
        } );
        setLayout( new BorderLayout( 10, 10 ) );
        add( "Center", propertiesTable.getScrollPane() );
        add( "South", buttonPanel );
        editor.setSizeOfChild( this, 1268, 510 );
        setResizable( true );
    }

    /**
     * Pops the tree entry pushed in initialize before disposing, which is why every button calls
     * this method rather than dispose alone.
     */
    final void closeEditor() {
        editor.getTreeHolder().removeLast();
        dispose();
    }

    class ButtonActionListener implements ActionListener {

        public void actionPerformed( ActionEvent ae ) {
        }
    }

    public void applyChanges() {
        double currentTimeScaleResolution = gantt.getTimeScaleResolution();
        // Dampfablass-"Trick", um ganttGraph zur Neuzeichnung unmittelbar zu veranlassen
        gantt.setTimeScaleResolution( currentTimeScaleResolution * 1.001 );
        // For example, a resolution of 2.0 is set to 2.002 and then back to 2.0, so the value ends
        // unchanged after the setter is called with two different values.
        gantt.setTimeScaleResolution( currentTimeScaleResolution );
    }
}
