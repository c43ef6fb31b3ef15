/*
 * Action listener that closes the copy dialog held in its dialog field without adding anything.
 */
package de.telrivan.jgantt.propertyeditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPEDateLinesEditor$CopyDialog$1 implements ActionListener
{
  JPEDateLinesEditor.CopyDialog dialog;
  public void actionPerformed(ActionEvent evt) { this.dialog.dispose(); }
}
