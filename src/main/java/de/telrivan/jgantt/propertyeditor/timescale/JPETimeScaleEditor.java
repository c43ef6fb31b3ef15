/*
 * Opens a modal dialog for editing one JGTimeScale. buildDialog copies the scale's dialog
 * properties into a new NePProperties set, shows them in a JPEPropertiesTable and puts the buttons
 * below it. OK calls applyChanges and then closeEditor; Cancel calls only closeEditor, which
 * removes the last entry of the property editor's tree holder and disposes the dialog.
 */
package de.telrivan.jgantt.propertyeditor.timescale;

import de.telrivan.common.persistence.NePProperties;
import de.telrivan.common.persistence.NePProperty;
import de.telrivan.jgantt.JGTimeScale;
import de.telrivan.jgantt.JGantt;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;
import de.telrivan.jgantt.propertyeditor.JPEPropertiesTable;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class opens the dialog for editing the properties of a JGTimeScale.
 */
public class JPETimeScaleEditor extends JDialog {

  /**
   * Set once in buildDialog; gantt comes from propertyEditor.getJGantt() and is the object
   * applyChanges works on.
   */
  JGTimeScale scale;
  JPanel buttonPanel;
  JPEPropertiesTable propertiesTable; 
  JGantt gantt;
  JPEJGanttPropertyEditor propertyEditor;


  /**
   * Creates a new instance of JPETimeScaleEditor
   */
  public JPETimeScaleEditor(JPEJGanttPropertyEditor propertyEditor, JGTimeScale scale) {
    // Modal and owned by the property editor, so setVisible(true) on this dialog blocks until
    // closeEditor disposes it.
    super(propertyEditor, true);
    this.propertyEditor = propertyEditor;
    buildDialog(scale, this.propertyEditor.getJGantt());
  }

  private void buildDialog(JGTimeScale scale, JGantt gantt) {
    this.scale = scale;
    this.gantt = gantt;

    this.setTitle("JGTimeScale");

    buttonPanel = new JPanel();
    buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
    String pt=JPETimeScaleTickRulesEditor.getGuardToken();

    //
    // Prepare table and properties of the time scale for this dialog
    //
    NePProperties execProperties = new NePProperties(scale, "");

    // Only the keys returned by getPropertiesForDialog(false) are added to execProperties; if
    // getGuardToken returned null, the loop stops after the first key.
    NePProperties irregProps=scale.getProperties();
    for (String propkey : irregProps.getPropertiesForDialog(false)) {
      NePProperty irprop=(NePProperty) irregProps.getProperty(propkey);
      String name = irprop.getName();
      execProperties.addProperty(irprop);
      if(pt==null) { break; }
    }
    propertiesTable = new JPEPropertiesTable(propertyEditor, execProperties);
    propertiesTable.fillTable();
    
    // Button GenerateCode
    final JButton generateButton=new JButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_PROPERTIESDIALOG_GENERATE_CODE"));
    buttonPanel.add(generateButton);
    buttonPanel.add(new JLabel("     "));
    generateButton.addActionListener(new ActionListener () {
      @Override
      public void actionPerformed(ActionEvent evt) {
        // not implemented yet
      }
    });
    
    JButton okButton = new JButton("OK");
    buttonPanel.add(okButton);
    okButton.addActionListener(new ActionListener () {
      @Override
      public void actionPerformed(ActionEvent evt) {
        // Apply first, then close; Cancel skips the apply step.
        applyChanges();
        closeEditor();
      }
    });
    JButton cancel = new JButton(JPEGlobals.getResourceString("JPE_CANCEL"));
    buttonPanel.add(cancel);
    cancel.addActionListener(new ActionListener () {
      @Override
      public void actionPerformed(ActionEvent evt) {
        closeEditor();
      }
    });

    this.setLayout(new BorderLayout(10, 10));

    this.add(BorderLayout.CENTER, propertiesTable.getScrollPane());
    this.add(BorderLayout.SOUTH, buttonPanel);

    propertyEditor.setSizeOfChild(this, 1268, 510);
    this.setResizable(true);

  }//buildDialog
  
  class ButtonActionListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent evt) {
    }
  }
  
  /**
   * Both OK and Cancel end here, so each close of this dialog removes exactly one tree holder
   * entry.
   */
  final void closeEditor() {
      propertyEditor.getTreeHolder().removeLast();
      this.dispose();
  }

  /**
   * No value is read from the table here: the resolution is set to res*1.001 and back, e.g. 40.0
   * becomes 40.04 and then 40.0 again, so it ends unchanged after two setter calls.
   */
  public void applyChanges() {    
    // increase and restore resolution (simulating a change)
    double res=gantt.getTimeScaleResolution();
    gantt.setTimeScaleResolution(res*1.001);
    gantt.setTimeScaleResolution(res);    
  }

}//JPETimeScaleEditor
