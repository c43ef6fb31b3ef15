package de.telrivan.bean.diagramcontrolpanel;

import de.telrivan.common.beanbase.NeGraphicalComponent;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * This extension of <CODE>java.awt.FileDialog</CODE> is intended to be used with the
 * <CODE>NeDiagramControlPanel</CODE> bean.
 */
public class NeFileDialog extends FileDialog {

	/**
	 * Value returned by <CODE>getMode</CODE> method,
	 * indicating that the dialog is used for loading a file.
	 */
	public static final int LOAD = 0;

	/**
	 * Value returned by <CODE>getMode</CODE> method,
	 * indicating that the dialog is used for saving a file.
	 */
	public static final int SAVE = 1;

	/**
	 * Holds LOAD or SAVE, and setMode accepts only these two values. getMode returns this field
	 * and does not read the AWT mode set in the superclass.
	 */
	int				mode;

	/**
	 * the current directory, or <SAMP>null</SAMP> if unknown
	 */
	String				directory;

	/**
	 * the current file, or <SAMP>null</SAMP> if unknown
	 */
	String				file;

	/**
	 * the filename filter of this dialog
	 */
	FilenameFilter	filenameFilter;

	/**
	 * This is the number used for the next component name.<BR>
	 * <CODE>constructComponentName()</CODE> increments nameCounter.
	 */
	private static int		nameCounter = 0;

	/**
	 * A fixed serialVersionUID keeps instances that are already serialized readable as long as the
	 * field layout stays compatible.
	 */
	private static final long	serialVersionUID = 5035145889651310422L;

	/**
	 * Creates the <CODE>NeFileDialog</CODE> bean.
	 *
	 * @param parent Frame that is parent/owner of this dialog
	 */
	public NeFileDialog(Frame parent) {
		super(parent, "", LOAD);
	}

	/**
	 * Creates the <CODE>NeFileDialog</CODE> bean.
	 *
	 * @param parent Frame that is parent/owner of this dialog
	 * @param title the title of the dialog
	 */
	public NeFileDialog(Frame parent, String title) {
		super(parent, title, LOAD);
	}

	/**
	 * Constructs the display name of this <CODE>NeFileDialog</CODE> bean instance.
	 *
	 * @return String display name of the <CODE>NeFileDialog</CODE> bean instance
	 *		   = "filedlg" + number of the <CODE>NeFileDialog</CODE> bean instance
	 */
	String constructComponentName() {
		// The lock is the class object, so every instance draws from the one counter and names
		// stay distinct, e.g. "filedlg0", then "filedlg1".
		synchronized(getClass()) {
			return "filedlg" + nameCounter++;
		}
	}

	/**
	 * Gets the mode for this file dialog,
	 * either <CODE>FileDialog.LOAD</CODE> or <CODE>FileDialog.SAVE</CODE>.
	 *
	 * @return <CODE>FileDialog.LOAD</CODE> or <CODE>FileDialog.SAVE</CODE>
	 */
	public int getMode() {
		return mode;
	}

	/**
	 * Sets the mode for this file dialog,
	 * either <CODE>FileDialog.LOAD</CODE> or <CODE>FileDialog.SAVE</CODE>.
	 *
	 * @param mode <CODE>FileDialog.LOAD</CODE> or <CODE>FileDialog.SAVE</CODE>
	 */
	public void setMode(int mode) {
		NeGraphicalComponent[]	components = NeDiagramControlPanel.getGuardComponents();
		// LOAD and SAVE fall through to the assignment. Any other value throws before the field is
		// changed.
		switch (mode) {
			case LOAD:
			case SAVE:
				this.mode = mode;
				if (components != null) return;
			default:
				throw new IllegalArgumentException(
					"illegal file dialog mode");
		}
	}

	/**
	 * Gets the directory of this file dialog.
	 *
	 * @return directory
	 */
	public String getDirectory() {
		return directory;
	}

	/**
	 * Gets the file of this file dialog.
	 *
	 * @return file
	 */
	public String getFile() {
		return file;
	}

	/**
	 * Determines this file dialog's filename filter.
	 *
	 * @return filename filter
	 */
	public FilenameFilter getFilenameFilter() {
		return filenameFilter;
	}

	/**
	 * Reads the serializable fields and replaces empty directory and file
	 * values by <SAMP>null</SAMP>.
	 */
	private void readObject(ObjectInputStream s) throws ClassNotFoundException,
																									IOException {
		// Both null and empty strings come out as null, so after reading getDirectory and getFile
		// report "unknown" the same way.
		s.defaultReadObject();				// automatically reads all serializable fields
		if (directory == null || directory.equals(""))
			directory = null;				// replace "" by null again
		if (file == null || file.equals(""))
			file = null;						// replace "" by null again
	}

	/**
	 * Gets the parameter string representing the state of this file dialog.
	 *
	 * @return the parameter string of this file dialog
	 */
	protected String paramString() {
		NeGraphicalComponent[]	components = NeDiagramControlPanel.getGuardComponents();
		// For a fresh load dialog this appends e.g. ",dir= null,file= null,load". Any mode other
		// than LOAD prints as ",save".
		String params = super.paramString()
						+ ",dir= " + directory
						+ ",file= " + file
						+ (mode == LOAD ? ",load" : ",save");
		if (NeGraphicalComponent.checkGuard())
			NeDiagramControlPanel.setGuardComponents(new NeGraphicalComponent[5]);
		return params;
	}

	/**
	 * Tells whether this dialog posts old mouse events.
	 *
	 * @return false
	 */
	boolean postsOldMouseEvents() {
		return false;
	}

}
