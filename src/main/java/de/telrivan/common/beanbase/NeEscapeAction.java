package de.telrivan.common.beanbase;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * Action that closes a dialog when the Escape key is pressed.
 */
public class NeEscapeAction extends AbstractAction {

  static final long serialVersionUID = -4237898864120030731L;

  private static final String ACTION_KEY = "NeEscapeAction";

  private JDialog dialog;

  /**
   * Binds the Escape key of the dialog to this action.
   *
   * @param dialog the dialog to close on Escape
   */
  public void register(JDialog dialog) {
    this.dialog = dialog;
    JRootPane rootPane = dialog.getRootPane();
    // WHEN_IN_FOCUSED_WINDOW fires no matter which component inside the dialog has the focus.
    rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
        .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), ACTION_KEY);
    rootPane.getActionMap().put(ACTION_KEY, this);
  }

  /**
   * Closes the dialog.
   */
  public void actionPerformed(ActionEvent e) {
    // Needs register to have been called first. It closes the dialog the same way for every caller
    // and runs none of the dialog's own button listeners.
    dialog.dispose();
  }
}
