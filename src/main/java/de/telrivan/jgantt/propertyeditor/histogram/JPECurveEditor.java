/*
 * A modal dialog that edits a curve-valued property by showing the curve's persistence properties
 * in a table and letting the user switch between a line curve and a step curve. The constructor
 * keeps the curve from the property and builds a twin of the other class from its data, styles,
 * visibility and double-x flag, so each class has its own properties table and switching only
 * swaps the visible tab. The dialog's name is pushed onto the editor's tree holder when it opens
 * and popped in closeDialog, which the OK button, the Cancel button and the window-closing handler
 * all call.
 */
package de.telrivan.jgantt.propertyeditor.histogram;

import de.telrivan.bean.histogram.NeLineCurve;
import de.telrivan.bean.histogram.NeStepCurve;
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
 * The <code>JPECurveEditor</code> is a visual control for histogram data.
 *
 */
public class JPECurveEditor extends JDialog {

	JPEJGanttPropertyEditor jpg;
	private JGantt gantt;
	private NePProperty p;
	private NePProperties propertiesStep;
	private NePProperties propertiesLine;
	/**
	 * The curve that OK writes back. It starts as the property's value and is reassigned to
	 * lineCurve or stepCurve whenever the class selector changes.
	 */
	private NeIPersistenceProperties curve;
	/**
	 * One of these two is the property's own curve, and the other is built from it in the
	 * constructor.
	 */
	private NeLineCurve lineCurve;
	private NeStepCurve stepCurve;

	/**
	 * These strings serve as both combo box items and tab titles, and the equality checks in the
	 * constructor and the selector listener depend on them matching exactly.
	 */
	private static String lineCurveName = "NeLineCurve";
	private static String stepCurveName = "NeStepCurve";

	private JLabel classLabel = new JLabel("Class: ");
	private JComboBox<String> classSelector = new JComboBox<String>();

	private JPanel mainPanel = new JPanel();
	private JPanel buttonPanel = new JPanel();
	private JComponent bottomPanel = new JPanel();
	private JTabbedPane tabs = new JTabbedPane();

	private JPEPropertiesTable tableStep = null;
	private JPEPropertiesTable tableLine = null;

	/**
	 * Configures the histogram editor with the necessary buttons, fields and
	 * names.
	 *
	 * @param jpg
	 *            (<code>JPEJGanttPropertyEditor</code>) the parent for iteration
	 * @param p
	 *            (<code>NePProperty</code>) the property holding the curve
	 * @param lename
	 *            (<code>String</code>) the name of the dialog
	 */
	public JPECurveEditor(JPEJGanttPropertyEditor jpg, NePProperty p, String lename) {
		super(jpg, true);
		int[] guard = JPEICurveDataEditor.getGuardValues();
		this.jpg = jpg;
		this.gantt = this.jpg.getJGantt();
		this.p = p;
		this.curve = (NeIPersistenceProperties) this.p.getValue();
		this.setLayout(new GridLayout(2, 1));
		mainPanel.setLayout(new BorderLayout());

		String ename = "Curve" + lename;

		// This push must be matched by removeLast in closeDialog; otherwise later dialog titles
		// would keep this entry in their chain.
		this.jpg.getTreeHolder().add(ename);
		this.setTitle(this.jpg.getTreeHolder().getChain());
		classSelector.addItem(lineCurveName);
		classSelector.addItem(stepCurveName);

		// A line curve gets a step twin built with a factor of 1.0F, and a step curve gets a line
		// twin. Both twins copy the source's curve data, styles, visibility and double-x flag.
		curveSetup: {
			if (curve instanceof NeLineCurve) {
				classSelector.setSelectedItem(lineCurveName);
				lineCurve = (NeLineCurve) curve;
				stepCurve = new NeStepCurve(lineCurve.getCurveData(), lineCurve.getCurveStyles(), 1.0F, lineCurve.isVisible(), lineCurve.isDoubleXValues());
				if (guard == null)
					break curveSetup;
				NeGraphicalComponent.setGuardFlag(!NeGraphicalComponent.isGuardFlag());
			}
			if (curve instanceof NeStepCurve) {
				classSelector.setSelectedItem(stepCurveName);
				stepCurve = (NeStepCurve) curve;
				lineCurve = new NeLineCurve(stepCurve.getCurveData(), stepCurve.getCurveStyles(), stepCurve.isVisible(), stepCurve.isDoubleXValues());
			}
		}

		// Both tables are created and filled here, so switching classes later only swaps tabs.
		// This step needs lineCurve and stepCurve to have been set in the block above.
		propertiesLine = lineCurve.getProperties();
		tableLine = new JPEPropertiesTable(jpg, propertiesLine);
		tableLine.fillTable();

		propertiesStep = stepCurve.getProperties();
		tableStep = new JPEPropertiesTable(jpg, propertiesStep);
		tableStep.fillTable();

		// At first only the tab for the curve's current class is shown.
		if (classSelector.getSelectedItem().equals(lineCurveName)) {
			tabs.add(lineCurveName, tableLine.getScrollPane());
		}

		if (classSelector.getSelectedItem().equals(stepCurveName)) {
			tabs.add(stepCurveName, tableStep.getScrollPane());
		}

		mainPanel.add(tabs, BorderLayout.CENTER);
		this.add(mainPanel);
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(classLabel);
		buttonPanel.add(classSelector);
		// When the selection changes, the listener points curve at the chosen variant, removes the
		// other variant's tab and adds its own. It then refills that table so it shows the
		// variant's current values.
		classSelector.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String selectedClass = (String) classSelector.getSelectedItem();
				tableStep.setDisabled(selectedClass.equals("NULL"));

				if (selectedClass.equals(lineCurveName)) {
					curve = lineCurve;
					tabs.remove(tableStep.getScrollPane());
					tabs.add(lineCurveName, tableLine.getScrollPane());
					tableLine.fillTable();
				}

				if (selectedClass.equals(stepCurveName)) {
					curve = stepCurve;
					tabs.remove(tableLine.getScrollPane());
					tabs.add(stepCurveName, tableStep.getScrollPane());
					tableStep.fillTable();
				}
			}
		});

		// These three labels hold only spaces and act as wide spacers in the right-aligned flow
		// layout.
		buttonPanel.add(new JLabel("                                                                 "));
		buttonPanel.add(new JLabel("                                                                 "));
		buttonPanel.add(new JLabel("                                                                 "));
		JButton okButt = new JButton("OK");
		buttonPanel.add(okButt);
		okButt.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				saveValue();
				closeDialog();
			}
		});
		JButton cancelButt = new JButton(JPEGlobals.getResourceString("JPE_CANCEL"));
		buttonPanel.add(cancelButt);
		cancelButt.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				closeDialog();
			}
		});
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				closeDialog();
			}
		});

		bottomPanel.setLayout(new BorderLayout());
		bottomPanel.add(buttonPanel, BorderLayout.NORTH);
		JPEHelpPanel bottom = new JPEHelpPanel((this.jpg.getOrigJGantt().getPersistenceManager()).getDocPath(), p);
		bottomPanel.add(bottom, BorderLayout.CENTER);
		bottomPanel.setBackground(Color.white);
		this.add(bottomPanel);
		// The height works out to 1000 * 510 / 1000 = 510, so the child dialog is 1268 by 510.
		this.jpg.setSizeOfChild(this, 1268, 1000 * 510 / 1000);
	}


	/**
	 * Called when "OK" is pressed. Saves the selected curve into the
	 * <code>NePProperty</code>.
	 */
	private void saveValue() {
		int[] guard = JPEICurveDataEditor.getGuardValues();
		if (classSelector.getSelectedItem().equals("NULL")) {
			p.setValue(null);
			if (guard == null)
				return;
		}
		// Only the variant selected when OK is pressed is stored. Edits made in the other
		// variant's table do not reach the property.
		p.setValue(curve);
	}


	/**
	 * Closes the dialog when "OK" or "Cancel" was pressed and removes its name
	 * from the tree holder.
	 */
	private void closeDialog() {
		// This removes the entry added in the constructor, restoring the parent dialog's title
		// chain, before the window is disposed.
		jpg.getTreeHolder().removeLast();
		this.dispose();
	}
}
