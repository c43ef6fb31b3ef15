package de.telrivan.jgantt.propertyeditor;

import de.telrivan.jgantt.JGantt;
import de.telrivan.jgantt.JGanttSynchronizerPanel;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * JPESynchronizerPanelEditor allows to edit the layout of the 
 * gantt synchronizer panel using a JTable.
 */
public class JPESynchronizerPanelEditor extends JDialog
{
  /** The SynchronizerPanel that is currently being edited. */
  JGanttSynchronizerPanel synchronizerPanel;

  /** The JPropertiesTable that is used to view or/and edit the synchronizer panel settings (initialized in initialize() ).*/
  JPEPropertiesTable propertiesTable;

  JGanttSynchronizerPanel defaultPanel = null;

  /** Holds all JButtons displayed at the bottom of the dialog. */
  JPanel buttonPanel;

  /** Holds the gantt to synchronize */
  JGantt gantt;
 
  /** the used properties editor */
  JPEJGanttPropertyEditor propertyEditor;
  
  /**
   * Creates a new instance of JPESynchronizerPanelEditor
   * 
   * @param dialog	the Dialog that called this Dialog, must not be null
   * @param synchronizerPanel	the synchronizerPanel to edit, must not be null
   */
  public JPESynchronizerPanelEditor(JPEJGanttPropertyEditor dialog, JGanttSynchronizerPanel synchronizerPanel) 
  {
    // Modal, so the calling property editor stays blocked until this dialog is disposed.
    super(dialog, true);
    this.propertyEditor = dialog;
    // The field must be set first, because initialize() uses it both for the table and for sizing.
    initialize(synchronizerPanel, propertyEditor.getJGantt());
  }

  //------------------------------------------------------------------------
  // Private stuff
  //------------------------------------------------------------------------

  private void initialize(JGanttSynchronizerPanel synchronizerPanel, JGantt previewGantt)
  {
    this.synchronizerPanel = synchronizerPanel;
    this.gantt = previewGantt;
    setTitle("JGanttSynchronizerPanel");

    buttonPanel = new JPanel();
    buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
    // Only the properties chosen by the LAYERDEFINITIONS filter for this panel are listed, and
    // fillTable() must run before the scroll pane is added.
    propertiesTable = new JPEPropertiesTable(propertyEditor,
        JPEPropertyFilter.LAYERDEFINITIONS.filterProperties(this.synchronizerPanel));
    propertiesTable.fillTable();


    JButton button = new JButton("OK");
    buttonPanel.add(button);
    button.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e) 
      {
        // Changes are applied before dispose, so OK both commits and closes; Cancel only closes.
        applyChanges();
        dispose();
      } 
    });

    button = new JButton(JPEGlobals.getResourceString("JPE_CANCEL"));
    buttonPanel.add(button);
    button.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e) 
      {
        dispose();
      } 
    });


    getContentPane().setLayout(new BorderLayout (10, 10));
    getContentPane().add("Center", propertiesTable.getScrollPane());
    getContentPane().add("South", buttonPanel);		

    // The parent editor sizes the dialog to 1268 by 510, the same width the other editors use.
    propertyEditor.setSizeOfChild(this, 1268, 510);
    setResizable(true);
  }

  //---------- Routines for changes etc. ----------

  public void applyChanges() 
  {
  }

  class ButtonActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent actionEvent) 
    {
    }
  }
}
