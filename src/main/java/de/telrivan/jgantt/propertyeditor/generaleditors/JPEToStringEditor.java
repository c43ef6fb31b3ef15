/*
 * Shows a modal dialog that edits one scalar value as text, either a NePProperty or a
 * free-standing object. Each constructor records its target and a className, then calls
 * buildLayout to fill the text field, the null check box, OK and Cancel, and a help panel in
 * property mode. OK calls commitValue, which parses the text by className and writes the result
 * into the property or into value. If parsing fails, the dialog stays open and shows errorMessage.
 * getValue hands back the result in value mode.
 */
package de.telrivan.jgantt.propertyeditor.generaleditors;

import de.telrivan.common.persistence.NePProperty;
import de.telrivan.jgantt.propertyeditor.JPEHelpPanel;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;
import de.telrivan.jgantt.propertyeditor.helpers.JPEPropertiesTableHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JPEToStringEditor extends JDialog {
	static final ResourceBundle resourceBundle = JPEJGanttPropertyEditor.RESOURCE_BUNDLE;
	
	JTextField textField = new JTextField(100);
	JPanel fieldPanel = new JPanel();
	
	JCheckBox nullCheckBox = new JCheckBox(resourceBundle.getString("JPE_PROPERTIESDIALOG_PROPERTY_TO_NULL"));
	/**
	 * Set to false only in value mode when the initial value is a Double; the check box is then
	 * never added to the panel.
	 */
	boolean nullOptionVisible = true;
	
	NePProperty property;
	String className;
	/**
	 * In value mode this holds the initial value and later the committed one; in property mode
	 * nothing in this class assigns it.
	 */
	Object value;
	/**
	 * Filled by commitValue on a parse failure and shown by the OK handler.
	 */
	String errorMessage = null;
	JPEJGanttPropertyEditor propertyEditor = null;
	
	int layoutMode = 1;


	public JPEToStringEditor (JPEJGanttPropertyEditor propertyEditor, NePProperty p) {
		super(propertyEditor, true);
		this.propertyEditor = propertyEditor;
		this.property = p;
		this.className = p.getClassName();
		buildLayout();
	}
	
	
	public JPEToStringEditor (JPEJGanttPropertyEditor propertyEditor, Object value) {
		super(propertyEditor, true);
		this.propertyEditor = propertyEditor;
		
		this.property = null;
		this.value = value;
		// A null value is treated as a String, so commitValue later stores the raw text unless the
		// null box stays ticked.
		if (this.value != null)
			this.className = value.getClass().getSimpleName();
		else
			this.className = "String";
		buildLayout();
	}
	
	
	private void buildLayout() {
		if (this.className.contains("[]")) {
			this.textField.setText("Internal error: Wrong usage of JPEToStringEditor");
		} else if (this.className.equals("Dimension")) {
			this.textField.setText("Internal error: Wrong usage of JPEToStringEditor");
		} else if (this.className.equals("Point")) {
			this.textField.setText("Internal error: Wrong usage of JPEToStringEditor");
		}

		this.fieldPanel.setLayout(new GridLayout(1, 1));
		
		this.textField.setFont(this.textField.getFont().deriveFont(14F));
		this.textField.setBackground(new Color(180, 202, 255));
		this.fieldPanel.add(textField);
		
		this.nullCheckBox.setSelected(false);
		if (this.property != null) {
			// In property mode the current value is rendered through the properties table helper,
			// and a null value starts with the null box ticked and the field empty.
			this.setTitle(this.property.getName() + ",   " + String.format(resourceBundle.getString("JPE_PLEASE_ENTER_NUMBER_VALUE"), property.getClassName()));
			if (this.property.getValue() != null)
				this.textField.setText(JPEPropertiesTableHelper.propertyValueToTableString(this.propertyEditor.getJGantt(), property, "DD.MM.YY"));
			else {
				this.textField.setText("");
				this.nullCheckBox.setSelected(true);
			}
		} else {
			if( this.value != null ) {
				// A Double in value mode cannot be set to null from this dialog because the check
				// box stays hidden and unselected.
				if( this.value.getClass().getSimpleName().equals("Double") ) {
					this.nullOptionVisible = false;
				}
				else {
					this.nullOptionVisible = true;
				}
				this.setTitle(String.format(resourceBundle.getString("JPE_PLEASE_ENTER_NUMBER_VALUE"), value.getClass().getSimpleName()));
				this.textField.setText(this.value.toString());
			} else {
				this.textField.setText("");
				this.nullCheckBox.setSelected(true);
			}
		}
		
		// Keeps the field disabled whenever the dialog opens in the null state.
		this.textField.setEnabled(!this.nullCheckBox.isSelected());
		
		this.southPanel = new JPanel();
		this.southPanel.setLayout(new GridLayout(1, 2));

		this.nullPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		if (this.nullOptionVisible)
			this.nullPanel.add(this.nullCheckBox);
		this.nullCheckBox.addActionListener(new ActionListener(){
			@Override
            public void actionPerformed(ActionEvent e) {
	            JPEToStringEditor.this.textField.setEnabled(!JPEToStringEditor.this.nullCheckBox.isSelected());
	            // Ticking the box clears value at once, so a later Cancel still leaves getValue
	            // returning null; unticking does not restore the old value.
	            if (nullCheckBox.isSelected())
	            	JPEToStringEditor.this.value = null;
            
			}
        });
		
		this.southPanel.add(this.nullPanel);
		
		this.buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		
		JButton okButton = new JButton("OK");
		this.buttonPanel.add(okButton);
		okButton.addActionListener(new ActionListener(){
			@Override
            public void actionPerformed(ActionEvent e) {
				// The dialog closes only when commitValue succeeds.
				if (commitValue()) {
	                JPEToStringEditor.this.dispose();
	                return;
				}
				JOptionPane.showMessageDialog(JPEToStringEditor.this, errorMessage);
            }
		});
		
		JButton cancelButton = new JButton(JPEGlobals.getResourceString("JPE_CANCEL"));
		this.buttonPanel.add(cancelButton);
		cancelButton.addActionListener(new ActionListener(){
			@Override
            public void actionPerformed(ActionEvent e) {
	            // Closes without calling commitValue, so a property keeps its old value.
	            JPEToStringEditor.this.dispose();
            }
		});

		this.southPanel.add(this.buttonPanel);
		this.setLayout(new BorderLayout(10, 10));
		this.add(BorderLayout.NORTH, this.fieldPanel);
		if( this.property != null ) {
			// The help panel needs a property, so value mode shows no help.
			JPEHelpPanel help =new JPEHelpPanel(this.propertyEditor.getOrigJGantt().getPersistenceManager().getDocPath(), this.property);
			this.add(BorderLayout.CENTER, help);			
		}

		this.add(BorderLayout.SOUTH, this.southPanel);

		this.setSize(new Dimension(600, 600));
		// Places the top-left corner at a quarter of the screen width and height.
		this.setLocation(Toolkit.getDefaultToolkit().getScreenSize().width / 4, Toolkit.getDefaultToolkit().getScreenSize().height / 4);
		this.setResizable(false);
	}
	
	
	/**
	 * Returns true if commit was successful. 
	 */
	final boolean commitValue() {
		// The null box wins over any text. String targets, and any property named ComparisonValue,
		// take the raw text. The numeric branches match double, float and long case-insensitively,
		// so primitive and boxed names both work, but int matches only "int" or "Integer". Double
		// and Float parsing trims surrounding spaces, so " 2.5" gives 2.5, while Integer and Long
		// do not, so " 3" fails with an error.
		if (this.nullCheckBox.isSelected()) {
			if( property != null )
				this.property.setValue(null);
			else
				this.value = null;
			return true;
		} else if( this.className.equals("String")  || (this.property != null && this.property.getName().equals("ComparisonValue")) ) {
			if( property != null )
				this.property.setValue(this.textField.getText());
			else
				this.value = this.textField.getText();
			return true;
		} else if( this.className.toLowerCase().equals("double") ) {
			try {
				Double d = new Double(this.textField.getText());
				if( property != null )
					this.property.setValue(d.doubleValue());
				else
					this.value = d;
			} catch (NumberFormatException eParse) {
				this.errorMessage = "Entry cannot be converted to double !";
				return false;
			}
		} else if( this.className.toLowerCase().equals("float") ) {
			try {
				Float f = new Float(this.textField.getText());
				if( property != null )
					this.property.setValue(f.floatValue());
				else
					this.value = f;
			} catch (NumberFormatException eParse) {
				this.errorMessage = "Entry cannot be converted to float !";
				return false;
			}
		} else if( this.className.equals("int")  || this.className.equals("Integer")  ) {
			try {
				Integer i = new Integer(this.textField.getText());
				if (this.property != null)
					this.property.setValue(i.intValue());
				else
					this.value = i;
			} catch (NumberFormatException eParse) {
				this.errorMessage = "Entry cannot be converted to int !";
				return false;
			}
		} else if( this.className.toLowerCase().equals("long") ) {
			try {
				Long l = new Long(this.textField.getText());
				if (this.property != null)
					this.property.setValue(l.longValue());
				else
					this.value = l;
			} catch (NumberFormatException eParse) {
				this.errorMessage = "Entry cannot be converted to long !";
				return false;
			}
		}
		// Any other className, such as "Boolean", reaches this point without storing anything and
		// still reports success.
		return true;
	}
	
	/**
	 * Field initializers run before the constructor body, so these panels already exist when
	 * buildLayout uses them.
	 */
	JPanel southPanel = new JPanel();
	JPanel nullPanel = new JPanel();
	JPanel buttonPanel = new JPanel();
	
	/**
	 * Meaningful in value mode: the initial value after Cancel, the parsed value after OK, or null
	 * if the null box was ticked.
	 */
	public Object getValue() {
		return this.value;
	}
}
