package de.telrivan.jgantt.propertyeditor.helpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

public class JPEFileHelper {

	/**
	 * Projects sometimes refer to other files via a file URL, other - like SVG
	 * files - via a simple string. Therefore we deal with them depending on the
	 * boolean <code>filePrefixPossible</code>
	 */
	public static String showDirectoryDialog(JDialog parent, String startName, boolean filePrefixPossible,
			boolean filePostfixPossible) {
		// A fresh chooser per call, so no directory or mode carries over from an earlier dialog.
		JFileChooser fileChooser = new JFileChooser();
		
		// The state is set to a nonzero value when JPEGlobals loads, so normally each branch below
		// ends the block once it has set a start directory.
		int state = JPEGlobals.getState();

		// start in the directory given so far, if there is one
		chooseStart: {
			// Without a previous name the dialog starts in the working directory.
			if (startName == null) {
				fileChooser.setCurrentDirectory(new File("."));
				if (state != 0)
					break chooseStart;
			}
			// A name here may start with "file:", and those 5 characters are dropped to get a plain
			// path, e.g. "file:/data/" gives "/data/".
			if (filePrefixPossible && startName.startsWith("file:")) {
				fileChooser.setCurrentDirectory(new File(startName.substring("file:".length())));
				if (state != 0)
					break chooseStart;
			}
			fileChooser.setCurrentDirectory(new File(startName));
		}
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// Only an explicit cancel keeps the old value; any other result reads the selected
		// directory.
		if (fileChooser.showOpenDialog(parent) != JFileChooser.CANCEL_OPTION) {
			// The result gets the prefix back when one is possible and always ends with a
			// separator, so callers can append a file name directly.
			return
					(filePrefixPossible ? "file:" : "")
							+ fileChooser.getSelectedFile().getAbsolutePath() + File.separator;
		} else
			return startName;
	}

	/**
	 * Copies source file src into target file dst
	 * 
	 * @param src The source file
	 * @param dst The target file
	 * 
	 * @throws Exception
	 */
	public static void copyFile(File src, File dst) throws Exception {
		FileChannel in = new FileInputStream(src).getChannel();
		FileChannel out = new FileOutputStream(dst).getChannel();
		try {
			// Copies from position 0 up to the source's size at the time of the call.
			in.transferTo(0, in.size(), out);
		} finally {
			if (in != null)
				in.close();
			if (out != null)
				out.close();
		}
	}
}
