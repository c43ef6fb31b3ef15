/*
 * Confirm action of the copy dialog. It looks up the date line named by the dialog's objectName
 * through the owning editor and adds a new NeDateLine with the same value, color, type and
 * thickness to the gantt. It then refreshes the editor's cached array and closes the dialog.
 */
package de.telrivan.jgantt.propertyeditor;

import de.telrivan.common.beanbase.NeDateLine;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPEDateLinesEditor$CopyDialog$2 implements ActionListener
{
  JPEDateLinesEditor.CopyDialog dialog;

  public void actionPerformed(ActionEvent evt)
  {
    NeDateLine orig = (NeDateLine)this.dialog.owner.getCurrentObject(this.dialog.objectName);
    NeDateLine copy = new NeDateLine(orig.getLineValue(), orig.getLineColor(), orig.getLineType(), orig.getLineThickness());
    this.dialog.owner.gantt.addDateLine(copy);
    // Without this reload the editor's dateLines array would not contain the new line, and rows
    // named "DateLine i" would not cover it.
    this.dialog.owner.reloadDateLines();
    this.dialog.dispose();
  }
}
