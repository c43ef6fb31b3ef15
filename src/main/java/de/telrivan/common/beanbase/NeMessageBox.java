package de.telrivan.common.beanbase;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Modal message box: creating it shows the message and returns when the
 * user has closed the box.
 */
public class NeMessageBox {

  /**
   * Shows a message in a modal box over the parent.
   *
   * @param parent  component the box is centered on, may be null
   * @param title   title of the box
   * @param message the message to show
   */
  public NeMessageBox(Component parent, String title, String message) {
    // showMessageDialog blocks until the user closes the box, which makes the constructor modal. A
    // null parent uses a default frame.
    JOptionPane.showMessageDialog(parent, message, title, JOptionPane.INFORMATION_MESSAGE);
  }
}
