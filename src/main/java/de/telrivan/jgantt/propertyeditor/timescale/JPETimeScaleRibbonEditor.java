/*
 * Opens a modal dialog for editing one JGTimeScaleRibbon, titled with the ribbon's name.
 * buildDialog copies the ribbon's dialog properties into a new NePProperties set, shows them in a
 * JPEPropertiesTable and adds three buttons. The generate button shows the ribbon's source code in
 * a JPESourceCodeDialog, OK runs applyChanges and then closeEditor, and Cancel runs only
 * closeEditor.
 */
package de.telrivan.jgantt.propertyeditor.timescale;

import de.telrivan.common.persistence.NePProperties;
import de.telrivan.common.persistence.NePProperty;
import de.telrivan.jgantt.JGantt;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;
import de.telrivan.jgantt.propertyeditor.JPEPropertiesTable;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;
import de.telrivan.jgantt.propertyeditor.JPESourceCodeDialog;
import de.telrivan.jgantt.timescale.JGTimeScaleRibbon;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * JPETimeScaleRibbonEditor
 */

public class JPETimeScaleRibbonEditor extends JDialog {

  /**
   * Set once by buildDialog and read later by the button listeners; gantt is the value of
   * propertyEditor.getJGantt().
   */
  JGTimeScaleRibbon ribbon;
  JPanel buttonPanel;
  JPEPropertiesTable propertiesTable;
  JGantt gantt;
  JPEJGanttPropertyEditor propertyEditor;


  /**
   * Creates a new instance of JPETimeScaleRibbonEditor
   */
  public JPETimeScaleRibbonEditor(JPEJGanttPropertyEditor propertyEditor, JGTimeScaleRibbon ribbon) {
    // Modal and owned by the property editor; setVisible(true) blocks until closeEditor disposes
    // the dialog.
    super(propertyEditor, true);
    this.propertyEditor = propertyEditor;
    buildDialog(ribbon, this.propertyEditor.getJGantt());
  }

  private void buildDialog(JGTimeScaleRibbon ribbon, JGantt gantt) {
    this.ribbon = ribbon;
    this.gantt = gantt;

    // getName is called here, so the ribbon passed in must not be null.
    this.setTitle("JGTimeScaleRibbon: " + this.ribbon.getName());

    buttonPanel = new JPanel();
    String gt = JPETimeScaleTickRulesEditor.getGuardToken();
    buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

    NePProperties execProperties = new NePProperties(ribbon, "");
    NePProperties irregProps=ribbon.getProperties();

    // Only keys from getPropertiesForDialog(false) are added; if getGuardToken returned null, the
    // loop ends after the first key.
    for (String name : irregProps.getPropertiesForDialog(false)) {
      NePProperty irprop=(NePProperty) irregProps.getProperty(name);
      execProperties.addProperty(irprop);
      if(gt == null) { break; }
    }

    // The table shows execProperties, the copy built above.
    propertiesTable = new JPEPropertiesTable(propertyEditor, execProperties);
    propertiesTable.fillTable();
    
    // Button GenerateCode
    final JButton generateButton=new JButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_PROPERTIESDIALOG_GENERATE_CODE"));
    buttonPanel.add(generateButton);
    buttonPanel.add(new JLabel("     "));
    generateButton.addActionListener(new ActionListener () {
      @Override
      public void actionPerformed(ActionEvent evt) {
        // The source code is fetched when the button is pressed, not when the dialog is built.
        JPESourceCodeDialog jPESourceCodeDialog=new JPESourceCodeDialog(gantt,"Sourcecode for JGTimeScaleRibbon " + ribbon.getName(),ribbon.getSourceCode());
        jPESourceCodeDialog.setVisible(true);
      }
    });
    
    JButton ok = new JButton("OK");
    buttonPanel.add(ok);
    ok.addActionListener(new ActionListener () {
      @Override
      public void actionPerformed(ActionEvent evt) {
        // Apply runs before the close.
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


  //-----------------------------------------------------------------------
  //
  // closeEditor
  //
  //-----------------------------------------------------------------------

  final void closeEditor() {
    // OK and Cancel both end here, so one close removes exactly one entry from the tree holder.
    propertyEditor.getTreeHolder().removeLast();
    this.dispose();
  }

  /**
   * The resolution is set to res*1.001 and then back to res, e.g. 40.0 becomes 40.04 and then 40.0
   * again, so it ends unchanged; nothing is read from the table here.
   */
  public void applyChanges() {
    // increase and restore resolution (simulating a change)
    double res=gantt.getTimeScaleResolution();
    gantt.setTimeScaleResolution(res*1.001);
    gantt.setTimeScaleResolution(res);
  }

  //-----------------------------------------------------------------------
  //
  // ButtonActionListener
  //
  //-----------------------------------------------------------------------


  class ButtonActionListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent evt) {
      int i = 1;
    }
  }
}
