package de.telrivan.jgantt.propertyeditor.table;

import de.telrivan.common.contentsdefinition.NeRowDefinition;
import de.telrivan.common.persistence.NePProperty;
import de.telrivan.jgantt.propertyeditor.JPEHelpPanel;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Shows a dialog for editing the field definition ranges of a row definition
 *
 */
public class JPEFieldDefinitionRangesEditor extends JDialog {
	/**
	 * Holds at most 24 field definitions; buildContent stops filling areas beyond this length.
	 */
	JTextArea[] textAreas = new JTextArea[24];
	JPanel fieldPanel = new JPanel();
	NePProperty property;

	String className; // class name of the edited property
	JPEJGanttPropertyEditor editor = null;
	/**
	 * Written by applyFieldRanges; buildContent counts into a local variable of the same name, so
	 * this field stays 1 until OK is pressed.
	 */
	int fieldCount = 1; // number of used text areas
	JPanel buttonPanel = new JPanel(); // holding the OK/Cancel buttons

	/**
	 * With this constructor the editor field stays null, so buildContent leaves out the help
	 * panel.
	 */
	public JPEFieldDefinitionRangesEditor (JFrame owner, NePProperty property) {
		super (owner, true);
		buildContent (property);
	}

	public JPEFieldDefinitionRangesEditor (JPEJGanttPropertyEditor editor, NePProperty property){
		super (editor, true);
		this.editor = editor;
		buildContent (property);
	}

	/**
	 * builds a very simple content for the dialog
	 */
	private void buildContent(NePProperty p) {
		// Expects the property value to be an ArrayList whose entries are Integers, one per field
		// definition.
		property = p;
		String[] cachedStrings = JPERowDefinitionsPreview.getCachedStrings();
		className = property.getClassName();
		int fieldCount = 0;
		ArrayList indexes = (ArrayList) property.getValue();
		for (Iterator it = indexes.iterator(); it.hasNext();) {
			// Extra entries beyond the 24 text areas are silently ignored.
			if (fieldCount >= textAreas.length) break;
			textAreas[fieldCount] = new JTextArea (1, 50);
			// The text has the form "FieldDefinition<n>: <value>", for example "FieldDefinition2:
			// 5"; applyFieldRanges parses exactly this layout back.
			textAreas[fieldCount].setText("FieldDefinition" + fieldCount + ": " + (Integer) it.next());
			fieldCount++;
			// When no cached strings exist, only the first entry gets a text area.
			if (cachedStrings == null) break;
		}
		fieldPanel.setLayout(new GridLayout(fieldCount, 1));
		for (int i = 0; i < fieldCount; i++) {
			JTextArea tArea = textAreas[i];
			tArea.setFont(tArea.getFont().deriveFont(14f));
			// Rows alternate between a light and a darker blue. Without cached strings, the single
			// row gets the darker colour.
			if (i % 2 == 0){
				tArea.setBackground(new Color(218, 229, 255));
			}
			if (i % 2 != 0 || cachedStrings == null) {
				tArea.setBackground(new Color(180, 202, 255));
			}
			
			fieldPanel.add(tArea);
			if (cachedStrings == null) break;
		}
		setTitle (property.getName());

		buttonPanel = new JPanel();

        JButton button = new JButton("OK");
        buttonPanel.add(button);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
	            try {
	                applyFieldRanges();
	                dispose();
	            } catch (NumberFormatException ex) {
	                Toolkit.getDefaultToolkit().beep();
	            } catch (IndexOutOfBoundsException ex) {
	                Toolkit.getDefaultToolkit().beep();
	            }
            }
        });          

        button = new JButton(JPEGlobals.getResourceString("JPE_CANCEL"));
        buttonPanel.add(button);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        }); 
        setLayout (new BorderLayout(10,10));
	    add ("North", fieldPanel);
	    // Requires a non-null editor, so only the constructor taking the property editor shows
	    // the help panel.
	    if (editor != null) {
	    add ("Center", new JPEHelpPanel(editor.getOrigJGantt().getPersistenceManager().getDocPath(),
	    		property));
	    }
        add ("South", buttonPanel);
        
        setSize (new Dimension (600, 600));
    	setLocation (Toolkit.getDefaultToolkit().getScreenSize().width / 4,
    			Toolkit.getDefaultToolkit().getScreenSize().height / 4);
	    setResizable(false);
	}
	
	/**
	 * parses the input and sets the field ranges at the row definition
	 */
	final void applyFieldRanges(){
		// Counts from the end so that fieldCount becomes one past the last non-empty area; empty
		// areas in between are still parsed below.
		String[] cachedStrings = JPERowDefinitionsPreview.getCachedStrings();
		// count the used textareas
		for (int i = textAreas.length - 1; i >= 0; i--){
			if (textAreas[i] != null && !textAreas[i].getText().equals("")){
				fieldCount = i + 1;
				if (cachedStrings != null) break;
			}
			// Without cached strings, only the last slot is checked, which is normally null, so
			// fieldCount keeps its previous value.
			if (cachedStrings == null) break;
		}
        // get the row definition and parse the contents of the text areas
        NeRowDefinition nerDef = (NeRowDefinition)property.getParent();
        
		// The index is parsed but only the range is applied.
		Integer[] indexes = new Integer[fieldCount]; // indexes of the field definitions
		Integer[] ranges = new Integer[fieldCount]; // field ranges of the field definitions
		
		// Offset of the index digits: "FieldDefinition3: 7" gives "3" between this offset and the
		// colon.
		int length = "FieldDefinition".length(); // length of String before actual index of the field definition
		
        for (int i = 0; i < fieldCount; i++){
        	if (textAreas[i] == null) break;
        	// Text edited into another layout throws NumberFormatException or
        	// StringIndexOutOfBoundsException here.
        	indexes[i] = new Integer(textAreas[i].getText().substring(length, textAreas[i].getText().indexOf(":")));
        	// The range starts two characters after the colon, skipping ": "; for
        	// "FieldDefinition3: 7" it is 7.
        	ranges[i] = new Integer(textAreas[i].getText().substring(textAreas[i].getText().indexOf(":") + 2));
			if (cachedStrings == null) break;
        }
        for (int i = 0; i < fieldCount && ranges[i] != null; i++){
        	// Applies ranges by text-area position i, not by the parsed index, so the area order
        	// must match the order of the field definitions.
        	nerDef.setFieldRange(nerDef.getFieldDefinition(i), ranges[i]);
        }
	}
}
