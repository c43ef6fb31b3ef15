/*
 * Modal dialog with a localized title that shows the help text for one property in a JPEHelpPanel,
 * with a preferred size of 1100 by 400 before packing.
 */
package de.telrivan.jgantt.propertyeditor;

import de.telrivan.common.persistence.NePProperty;

import java.awt.Dimension;

import javax.swing.JDialog;

/**
 * JPE -  HelpDialog
 */

public class JPEHelpDialog extends JDialog
{
  NePProperty    property;
  private JPEHelpPanel helpPanel;

  public JPEHelpDialog(String docPath, NePProperty property)
  {
    super();
    setModal(true);
    setTitle(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_VARCHART_JGANTT_PROPERTY_HELP"));
    this.property = property;
    helpPanel = new JPEHelpPanel(docPath,property);
    initLayout();
  }

  private void initLayout()
  {
    add(helpPanel);
    setPreferredSize(new Dimension(1100,400));
    pack();
  }

}; // end of class JPEHelpDialog
