package de.telrivan.jgantt.propertyeditor.histogram;

import de.telrivan.bean.histogram.NeAddedCurveData;
import de.telrivan.bean.histogram.NeArrayCurveData;
import de.telrivan.bean.histogram.NeCalculatedCurveData;
import de.telrivan.bean.histogram.NeCurveData;
import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.common.persistence.NeIPersistenceProperties;
import de.telrivan.common.persistence.NePProperties;
import de.telrivan.common.persistence.NePProperty;
import de.telrivan.jgantt.JGantt;
import de.telrivan.jgantt.propertyeditor.JPEHelpPanel;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;
import de.telrivan.jgantt.propertyeditor.JPEPropertiesTable;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * This property editor creates a dialog with two sub dialogs. One of them enables the
 * user to edit an NeCurveData and the other one enables the user to edit an
 * NeArrayCurveData.
 */
public class JPEICurveDataEditor extends JDialog {
	JPEJGanttPropertyEditor ganttEditor;

	private JGantt gantt;

	private NePProperty property;

	// The properties of the added curve data
	private NePProperties addedProperties;

	// The properties of the simple curve data
	private NePProperties curveDataProperties;

	// The currently active Interface
	private NeIPersistenceProperties currentData;

	// The added array curve datas
	private NeAddedCurveData addedData;

	// The arrays curve data
	private NeArrayCurveData arrayData;

	// The simple curve data
	private NeCurveData curveData;

	// The calculated curve data
	private NeCalculatedCurveData calculatedData;

	// The name of the added array curve data class
	private static String addedClassName = "NeAddedCurveData";

	// The name of the arrays curve data class
	private static String arrayClassName = "NeArrayCurveData";

	// The name of the calculated curve data class
	private static String calculatedClassName = "NeCalculatedCurveData";

	// The name of the simple curve data class
	private static String curveDataClassName = "NeCurveData";

	// The label of the class selector
	private JLabel classLabel = new JLabel("Class: ");

	// The selector of the curve data class
	private JComboBox classSelector = new JComboBox();

	// The top panel of this dialog
	private JPanel topPanel = new JPanel();

	// The button bar with class selection and OK and cancel buttons
	private JPanel buttonBar = new JPanel();

	// The bottom panel with button bar and help panel
	private JComponent mainPanel;

	// The tabs for both subdialogs
	private JTabbedPane tabs = new JTabbedPane();
	
	private JPEPropertiesTable addedTable = null;
	private JPEArrayCurveDataTable arrayTable = null;
	private JPEPropertiesTable curveDataTable = null;
	/**
	 * Static, so a value set by one dialog is seen by every later dialog and by the curve editors
	 * in this package through getMarker().
	 */
	private static int[] marker = null;

	public JPEICurveDataEditor(JPEJGanttPropertyEditor pe, NePProperty prop) {
		super(pe, true);
		// This local copy shadows the static field. It is read before setMarker at the end of the
		// constructor can change it.
		int[] marker = getMarker();
		ganttEditor = pe;
		gantt = pe.getJGantt();
		property = prop;

		// Get to know the curve data interface.
		currentData = (NeIPersistenceProperties) property.getValue();

		// Prepare the table layout
		setLayout(new GridLayout(2, 1));
		topPanel.setLayout(new BorderLayout());

		// Configure title
		pe.getTreeHolder().add("CurveData");
		// The title is the tree path after CurveData has been appended. closeDialog removes that
		// element again, so OK and Cancel both leave through closeDialog.
		setTitle(pe.getTreeHolder().getChain());

		// Add the class names of the curve data classes.
		classSelector.addItem(addedClassName);
		classSelector.addItem(arrayClassName);
		classSelector.addItem(calculatedClassName);
		classSelector.addItem(curveDataClassName);
		// The first matching instanceof test selects the class and leaves the block. For an object
		// that matches several tests, their order decides which table is built.
		selectData: {
			if (currentData instanceof NeAddedCurveData) {
				classSelector.setSelectedItem(addedClassName);
				addedData = (NeAddedCurveData) currentData;
				addedProperties = addedData.getProperties();
				// Fill the table.
				addedTable = new JPEPropertiesTable(pe,
						addedProperties);
				addedTable.fillTable();
				if (marker == null)
					break selectData;
			}
			if (currentData instanceof NeArrayCurveData) {
				classSelector.setSelectedItem(arrayClassName);
				arrayData = (NeArrayCurveData) currentData;
				arrayTable = new JPEArrayCurveDataTable(ganttEditor, arrayData);
				arrayTable.fillTable();
				if (marker == null)
					break selectData;
			}
			if (currentData instanceof NeCalculatedCurveData) {
				classSelector.setSelectedItem(calculatedClassName);
				calculatedData = (NeCalculatedCurveData) currentData;

				// TODO: fill the table with settings to edit the calculated curve
				// data (Not yet implemented)
				if (marker == null)
					break selectData;
			}
			if (currentData instanceof NeCurveData) {
				classSelector.setSelectedItem(curveDataClassName);
				curveData = (NeCurveData) currentData;
				curveDataProperties = curveData.getProperties();
				// Fill the table.
				curveDataTable = new JPEPropertiesTable(pe,
						curveDataProperties);
				curveDataTable.fillTable();
			}
		}

		// Now add the sub dialogs to the tabs
		addTab: {
			if (classSelector.getSelectedItem().equals(addedClassName)) {
				tabs.add(addedClassName, addedTable.getScrollPane());
				if (marker == null)
					break addTab;
			}
			if (classSelector.getSelectedItem().equals(arrayClassName)) {
				tabs.add(arrayClassName, arrayTable.getScrollPane());
				if (marker == null)
					break addTab;
			}
			if (classSelector.getSelectedItem().equals(curveDataClassName)) {
				tabs.add(curveDataClassName, curveDataTable.getScrollPane());
			}
		}
		// BorderLayout constraint names are used as plain strings. Center lets the tabs fill the
		// top cell of the two-row grid.
		topPanel.add(tabs, "Center");
		add(topPanel);

		// Now create the button bar
		buttonBar.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttonBar.add(classLabel);
		buttonBar.add(classSelector);
		classSelector.addActionListener(new ActionListener() {

			@Override
            public void actionPerformed(ActionEvent e) {
				// Only switches the visible tab and currentData. The property itself changes only
				// when OK calls saveValue.
				String selectedItem = (String) classSelector.getSelectedItem();
				int[] marker = getMarker();

				// if null is selected, no class is shown.
				if (curveDataTable != null)
					curveDataTable.setDisabled(selectedItem.equals("NULL"));

				// If the NeAddedCurveData is selected, show the arrays curve
				// data
				// dialog instead of the curve data dialog.
				if (selectedItem.equals(addedClassName)) {
					currentData = curveData;
					tabs.remove(curveDataTable.getScrollPane());
					tabs.add(addedClassName, arrayTable.getScrollPane());
					arrayTable.fillTable();
					if (marker == null)
						return;
				}

				// If the NeCurveData is selected, show the curve data dialog
				// instead of the arrays curve data dialog.
				if (selectedItem.equals(curveDataClassName)) {
					currentData = curveData;
					tabs.remove(arrayTable.getScrollPane());
					tabs.add(curveDataClassName, curveDataTable.getScrollPane());
					curveDataTable.fillTable();
				}
			}
		});
		// Blank labels act as spacers between the class selector and the buttons in the
		// right-aligned flow.
		buttonBar.add(new JLabel(
				"                                                                 "));
		buttonBar.add(new JLabel(
				"                                                                 "));
		buttonBar.add(new JLabel(
				"                                                                 "));
		// Button with "OK"
		JButton button = new JButton("OK");
		buttonBar.add(button);

		// Create listener for actions
		button.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
				// Must run before closeDialog, which disposes the dialog and pops the tree path.
				saveValue();
				closeDialog();
			}
		});

		// Button with "Cancel"
		button = new JButton(JPEGlobals.getResourceString("JPE_CANCEL"));
		buttonBar.add(button);

		// Create listener for actions
		button.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
				// Leaves the property untouched, so a class switch made with the selector is
				// dropped.
				closeDialog();
			}
		});
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				closeDialog();
			}
		});

		// Lay down the main panel:
		mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(buttonBar, "North");
		mainPanel.add(new JPEHelpPanel(ganttEditor.getOrigJGantt()
				.getPersistenceManager().getDocPath(), property), "Center");
		mainPanel.setBackground(Color.white);
		add(mainPanel);

		// Size of the dialog
		setSize(new Dimension(1268, 510));

		// Runs after this dialog has read the marker, so it affects only later calls to
		// getMarker().
		if (!NeGraphicalComponent.X())
			setMarker(new int[4]);
	}

	/** Copy changes to table to feature variables */
	private void saveValue() {
		// The value stored is currentData. That is the object passed in, unless the class selector
		// has replaced it.
		int[] marker = getMarker();

		// Set the value to null if the null class is selected
		if (classSelector.getSelectedItem().equals("NULL")) {
			property.setValue(null);
			if (marker == null)
				return;
		}

		// Set the value
		property.setValue(currentData);
	}

	/** Close the dialog */
	private void closeDialog() {
		// Undoes the add of CurveData from the constructor, so the shared tree path matches the
		// parent editor again.
		ganttEditor.getTreeHolder().removeLast();
		dispose();
	}

	/**
	 * Sets static state, shared by all dialogs of this class and by the curve editors that read
	 * it.
	 */
	public static void setMarker(int[] marker) {
        JPEICurveDataEditor.marker = marker;
    }

	public static int[] getMarker() {
        return marker;
    }

	/**
	 * The shared marker as read by the curve editors of this package.
	 */
	public static int[] getGuardValues() {
        return marker;
    }

}
