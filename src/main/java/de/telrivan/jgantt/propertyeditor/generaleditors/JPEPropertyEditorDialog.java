/*
 * Base JDialog for the property editor dialogs: it reads localized strings from the JGantt
 * property editor's resource bundle and binds Escape to a no-op listener in its root pane. It also
 * keeps one static NeGraphicalComponent array shared by every caller; the static initializer
 * creates an empty four-slot array at class load, setComponents replaces it, and
 * getGraphicalComponents, isStrict and getComponentParent all return that same reference.
 */
package de.telrivan.jgantt.propertyeditor.generaleditors;

import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

public class  JPEPropertyEditorDialog
extends JDialog {

  protected static final ResourceBundle resourceBundle = JPEJGanttPropertyEditor.RESOURCE_BUNDLE;
  public JPEJGanttPropertyEditor propertyEditor;

  public JPEPropertyEditorDialog ( ) {
    super();
  }

  public JPEPropertyEditorDialog ( Dialog inChild, boolean inModal ) {
    super(inChild,inModal);
  }

  /**
   * ResourceBundle.getString throws MissingResourceException for a key the shared bundle lacks.
   */
  protected String getString( String inKey ) {
    return resourceBundle.getString(inKey);
  }

  /**
   * WHEN_IN_FOCUSED_WINDOW makes Escape reach the empty listener wherever focus sits inside this
   * dialog.
   */
  protected JRootPane createRootPane(){
    JRootPane rootPane         = super.createRootPane();
    KeyStroke stroke           = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    // Binds the Escape key to an empty action
    ActionListener actionListener = new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
      }
    };
    rootPane    .registerKeyboardAction(actionListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
    return      rootPane;
  } // createRootPane()

  /**
   * Static, so every dialog and editor sees the same array; a null value stops the editors' loops
   * after their first pass.
   */
  private         static NeGraphicalComponent[] components;

  public static void setComponents(NeGraphicalComponent[] components) { JPEPropertyEditorDialog.components = components;
  }

  public static NeGraphicalComponent[] getGraphicalComponents() {
    return                               JPEPropertyEditorDialog.components;
  }

  /**
   * The shared components as read by the array editors; null when they are cleared.
   */
  public static NeGraphicalComponent[] isStrict() {
    return                               JPEPropertyEditorDialog.components;
  }

  /**
   * The shared components as read by the colour scheme editors; null when they are cleared.
   */
  public static NeGraphicalComponent[] getComponentParent() {
    return                               JPEPropertyEditorDialog.components;
  }

  static {
    // Runs once at class load, so the array is non-null before first use unless
    // setComponents(null) is called later.
    if (JPEPropertyEditorDialog.getGraphicalComponents() == null) {
      JPEPropertyEditorDialog.setComponents(new NeGraphicalComponent[4]);
    }
  }

} // class JPEPropertyEditorDialog
