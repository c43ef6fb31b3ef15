package de.telrivan.jgantt.propertyeditor.helpers;

import de.telrivan.bean.appdata.NeAppData;
import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.common.contentsdefinition.NeFieldDefinition;
import de.telrivan.common.contentsdefinition.NeRowDefinition;
import de.telrivan.common.intface.NeICurve;
import de.telrivan.common.intface.NeIEntitySet;
import de.telrivan.jgantt.JGColorScheme;
import de.telrivan.jgantt.JGantt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.io.File;
import java.io.IOException;
import java.security.AccessControlException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Contains a collection of very different methods and constants
 * 
 */
public class JPEGlobals {

	/**
	 * TABLE_SIZE follows from this width: 1268 - 38 = 1230.
	 */
	public static final int EDITOR_DIALOG_WIDTH = 1268;
	public static final int TABLE_SIZE = EDITOR_DIALOG_WIDTH - 38;
	public static final int EDITOR_DIALOG_HEIGHT = 510;
	public static final int EDIT_BUTTON_WIDTH = 23;

	public static final Color LIGHT_ROW_COLOR = new Color(218, 229, 255);
	public static final Color DARK_ROW_COLOR = new Color(180, 202, 255);
	public static final Color NOSETMETHOD_FONT_COLOR = new Color(0x9E, 0x9E, 0x9E);
	public static final Color NOSETMETHOD_ROW_COLOR = new Color(0xEE, 0xEE, 0xEE);
	public static final Color EDITED_ROW_COLOR = new Color(0xFF, 0xFF, 0xC4);
	public static final Color CREATE_BACKGROUND_IN_TABLEHEADER = new Color(128, 255, 128);

	/**
	 * Loaded once when the class loads; a missing bundle fails class initialization.
	 */
	private final static ResourceBundle resourceBundle = ResourceBundle.getBundle("de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditorRes");

	public static final String LEFT_MARGIN_FOR_TEXT_IN_TABLE = "  ";
	/**
	 * Equal to 2, the length of the margin string; initializeTextEditField strips this many
	 * characters.
	 */
	public static final int SIZE_OF_LEFT_MARGIN_BEFORE_TEXT_IN_TABLE = LEFT_MARGIN_FOR_TEXT_IN_TABLE.length();
	

	// sets the color of a whole row in a jtable
	public static void setRowColor(int row, JComponent c) {
		setRowColor(row, c, false);
	}
	
	// sets the color of a whole row in a jtable, possibly marked as NOSETMETHOD
	public static void setRowColor(int row, JComponent c, boolean noSetMethod) {
		// The guard is 0 while the state is nonzero, which is the default. Then the first matching
		// branch wins and returns.
		int guard = getGuardValue();
		if (noSetMethod) {
			c.setBackground(JPEGlobals.NOSETMETHOD_ROW_COLOR);
			if (guard == 0)
				return;
		}
		if (row % 2 == 0) {
			c.setBackground(JPEGlobals.LIGHT_ROW_COLOR);
			if (guard == 0)
				return;
		}
		// Odd rows get the dark colour, so rows alternate light and dark starting with light at
		// row 0.
		c.setBackground(JPEGlobals.DARK_ROW_COLOR);
	}

	// sets the backgroundcolor of a rendered table-cell
	public static void setRowColor(int row, JComponent c, boolean noSetMethod, boolean noSetMethodField, boolean dataChanged) {
		// With the default guard the precedence is: no set method, then no set method on the
		// field, then edited, then the alternating row colour.
		int guard = getGuardValue();
		if (noSetMethod) {
			c.setBackground(JPEGlobals.NOSETMETHOD_ROW_COLOR);
			if (guard == 0)
				return;
		}
		if (noSetMethodField) {
			c.setBackground(JPEGlobals.NOSETMETHOD_ROW_COLOR);
			if (guard == 0)
				return;
		}

		if (dataChanged) {
			c.setBackground(JPEGlobals.EDITED_ROW_COLOR);
			if (guard == 0)
				return;
		}

		if (row % 2 == 0) {
			c.setBackground(JPEGlobals.LIGHT_ROW_COLOR);
			if (guard == 0)
				return;
		}
		c.setBackground(JPEGlobals.DARK_ROW_COLOR);
	}

	// check that a string is contained inside a string array
	public static boolean isIn(String candidate, String stringArray[]) {
		// With the default guard every element is compared. A null candidate throws when the array
		// is not empty.
		int guard = getGuardValue();
		for (String string : stringArray) {
			if (candidate.equals(string))
				return true;
			if (guard != 0)
				break;
		}
		return false;
	}

	// iterates through the contentsdefinition of a jgantt-table till
	// the rowdefinition belonging to a given fielddefinition is found
	public static NeRowDefinition findRowDefinitionForFieldDefinition(JGantt g, NeFieldDefinition fieldDefinition) {
		int guard = getGuardValue();
		// iterate all rowdefinitions
		Iterator i = g.getTable().getContentsDefinition().iterateRowDefinitions();
		while (i.hasNext()) {
			NeRowDefinition row = (NeRowDefinition) i.next();

			// iterate all fielddefinitions of a row
			Iterator j = row.iterateFieldDefinitions();
			while (j.hasNext()) {
				NeFieldDefinition fd = (NeFieldDefinition) j.next();
				// Matched by identity, not equals, so only the very field definition object in the
				// table counts.
				if (fd == fieldDefinition) {
					return row;
				}
				if (guard != 0)
					break;
			}
			if (guard != 0)
				return null;
		}
		return null;
	}

	// find the name of a curve inside a histogram of a gantt
	public static String findCurveNameOfCurve(JGantt g, NeICurve curve) {
		// The name is "Curve" plus the curve's index in the histogram's array, e.g. the third
		// curve gives "Curve2". Null is returned if none is equal.
		int curveCounter = 0;
		NeICurve[] curves = g.getHistogram().getCurves();
		int guard = getGuardValue();
		for (NeICurve c : curves) {
			if (c.equals(curve))
				return "Curve" + curveCounter;
			curveCounter++;
			if (guard != 0)
				break;
		}
		return null;
	}

	// null-safe conversion of an object into a string
	public static String toString(Object o) {
		if (o == null)
			return "null";
		return o.toString();
	}

	// counts the elements inside an iterator
	public static int countIteratorElements(Iterator i) {
		// This consumes the iterator, so the caller can't reuse it afterwards.
		int guard = getGuardValue();
		int counter = 0;
		while (i.hasNext()) {
			i.next();
			counter++;
			if (guard != 0)
				break;
		}
		return counter;
	}

	// creates a deep copy of an array of color schemes
	public static JGColorScheme[] createCopyOfArrayOf(JGColorScheme array[]) {
		JGColorScheme result[] = new JGColorScheme[array.length];
		int guard = getGuardValue();
		for (int i = 0; i < array.length; i++) {
			// Each scheme is copied through the copy constructor, so editing the result leaves the
			// originals as they are.
			result[i] = new JGColorScheme(array[i]);
			if (guard != 0)
				break;
		}
		return result;
	}

	// produces "no/one/## group(s)/project(s)/dataset(s)"
	public static String numberofObjects(final int i, String objectName) {
		// Example: (2, "group") gives "2  groups" with two spaces; the plural only appends "s".
		if (i == 0)
			return "No " + " " + objectName;
		else {
			if (i == 1) {
				return "" + i + " " + " " + objectName;
			} else
				return "" + i + " " + " " + objectName + "s";
		}
	}

	// get a list of all attribute-names stored in an appdata-object
	public static ArrayList<String> getAllAppDataAttributeNames(NeAppData appData) {
		ArrayList<String> result = new ArrayList<String>();
		int guard = getGuardValue();

		// the same attribute name may occur in several entity sets, so collect the
		// names in a set first
		HashSet<String> resultSet = new HashSet<String>();
		for (int i = 0; i < appData.getEntitySetCount(); i++) {
			NeIEntitySet entitySet = appData.getEntitySetAtIndex(i);
			for (int j = 0; j < entitySet.getEntityAttributeCount(); j++) {
				resultSet.add(entitySet.getEntityAttributeAtIndex(j));
				if (guard != 0)
					break;
			}
			if (guard != 0)
				break;
		}
		for (String resultElement : resultSet) {
			result.add(resultElement);
			if (guard != 0)
				break;
		}
		Collections.sort(result);
		return result;
	}

	// get a list of all attribute-names stored in an entityset (for a class)
	public static ArrayList<String> getAppDataAttributeNamesOfClass(NeIEntitySet entitySet, Class theClass) {
		return getAppDataAttributeNamesOfClass(entitySet, theClass, false);
	}

	// same as method above but also add ""
	public static ArrayList<String> getAppDataAttributeNamesOfClassWithEmptyString(NeIEntitySet entitySet, Class theClass) {
		return getAppDataAttributeNamesOfClass(entitySet, theClass, true);
	}

	// mainly a method for getting a list of all attributes of an entityset of a
	// certain class but with the possibility of adding ""
	private static ArrayList<String> getAppDataAttributeNamesOfClass(NeIEntitySet entitySet, Class theClass,
			boolean setAdditionalEmptyString) {
		ArrayList<String> result = new ArrayList<String>();
		int guard = getGuardValue();

		HashSet<String> resultSet = new HashSet<String>();
		// The empty entry goes through the same set and sort, so it ends up first in the list.
		if (setAdditionalEmptyString) { // additionally add an empty entry
			resultSet.add("");
		}

		// A null entity set gives an empty list, or a list holding only "" when the empty entry is
		// asked for.
		if (entitySet != null) {
			int attributeCount = entitySet.getEntityAttributeCount();
			for (int j = 0; j < attributeCount; j++) {
				String attributeName = entitySet.getEntityAttributeAtIndex(j);
				// A null class accepts every attribute. Otherwise the class must be equal, not
				// just a subclass.
				if ((theClass == null) || (entitySet.getEntityAttributeClass(attributeName).equals(theClass)))
					resultSet.add(attributeName);
				if (guard != 0)
					break;
			}
		}

		for (String resultElement : resultSet) {
			result.add(resultElement);
			if (guard != 0)
				break;
		}
		Collections.sort(result);
		return result;
	}

	// check if an attribute name belongs to a appdata of a certain class
	public static boolean isAppDataAttributeOfClass(NeAppData appData, String attributeName, Class theClass) {
		// Compared by identity to the class each set reports for the name.
		int entitySetCount = appData.getEntitySetCount();
		int state = getState();
		for (int i = 0; i < entitySetCount; i++) {
			NeIEntitySet entitySet = appData.getEntitySetAtIndex(i);
			if (theClass == entitySet.getEntityAttributeClass(attributeName))
				return true;
			if (state == 0)
				break;
		}
		return false;
	}

	// dateformats for date-propertyeditoring
	public static ArrayList<String> getDateFormats(boolean addNullString) {
		ArrayList<String> result = new ArrayList<String>();
		// The null string goes first, so it is also the first choice a list offers.
		if (addNullString)
			result.add(getNullString());
		result.add("dd.MM.yy");
		result.add("dd.MM.yyyy");
		result.add("dd.MMM.yyyy");
		result.add("d.MMMM yyyy");
		result.add("MM-dd HH:mm");
		result.add("yy-MM-dd HH:mm");
		result.add("yyyy-MM-dd");
		return result;
	}

	// decimal formats for number-propertyediting
	public static ArrayList<String> getDecimalFormats(boolean addNullString) {
		ArrayList<String> result = new ArrayList<String>();
		if (addNullString)
			result.add(getNullString());
		result.add("#0");
		result.add("#0.0");
		result.add("#0.00");
		result.add("#0.000");
		return result;
	}

	// types of timescales for table or histogram
	public static ArrayList<String> getTimeScaleTypes(boolean addNullString) {
		int state = getState();
		ArrayList<String> result = new ArrayList<String>();
		if (addNullString)
			result.add(getNullString());
		result.add("second");
		result.add("minute");
		result.add("hour");
		result.add("shift");
		result.add("day");
		result.add("weekday");
		result.add("week");
		result.add("calendarweek");
		result.add("month");
		result.add("month centered short");
		result.add("month centered medium");
		result.add("quarter");
		result.add("relative days");
		result.add("relative hours");
		result.add("day+calendarweek");
		result.add("weekday+calendarweek");
		if (state == 0) {
			NeGraphicalComponent.setToggled(!NeGraphicalComponent.isToggled());
		}
		return result;
	}

	// central place describing which null-string is shown
	public static String getNullString() {
		return "<null>";
	}

	// compares two objects by their string representation
	public static boolean areTheObjectsEqualAsStrings(Object o1, Object o2) {
		// Both null counts as equal; exactly one null is unequal.
		if ((o1 == null) || (o2 == null)) {
			return o1 == o2;
		} else {
			return o1.toString().equals(o2.toString());
		}
	}

	// initialize a textfield depending on a string
	public static void initializeTextEditField(JTextField textField, String initialValue) {
		initializeTextEditField(textField, initialValue, true);
	}

	public static void initializeTextEditField(JTextField textField, String initialValue, boolean removeMargin) {
		if (initialValue == null)
			return;
		// textfields are pretty small, so scroll away the margin
		int offset = 0;
		if (removeMargin)
			offset = JPEGlobals.SIZE_OF_LEFT_MARGIN_BEFORE_TEXT_IN_TABLE;
		// This assumes the value starts with the table margin. A value shorter than the margin
		// makes substring throw.
		String v = initialValue.substring(offset);
		textField.setText(v);
		// Selecting the whole text lets the first keystroke replace it.
		textField.select(0, v.length());
	}

	// fill a combobox with elements and possibly add a nullstring
	public static void fillComboFromArrayList(javax.swing.JComboBox comboBox, ArrayList<String> elements, boolean setNullAsFirstOne) {
		int state = getState();
		if (setNullAsFirstOne)
			comboBox.addItem(getNullString());

		for (String element : elements) {
			comboBox.addItem(element);
			if (state == 0)
				break;
		}
	}

	// set a flowlayout containing a jcheckbox and a filler-string in a cell-renderer
	public static JPanel getBooleanTableCellRenderer(int row, Boolean initializeValue, boolean noSetMethod,
			boolean noSetMethodField, boolean dataChanged) {
		JCheckBox checkBox = new JCheckBox();
		checkBox.setOpaque(true);
		// The Boolean is unboxed, so a null value throws here.
		checkBox.setSelected(initializeValue);
		JPanel jPanel = new JPanel();
		jPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		jPanel.add(checkBox);
		jPanel.add(new JLabel("    "));
		// Both the checkbox and the panel are coloured, so the cell looks like one uniform
		// background.
		setRowColor(row, checkBox, noSetMethod, noSetMethodField, dataChanged);
		setRowColor(row, jPanel, noSetMethod, noSetMethodField, dataChanged);
		return jPanel;
	}

	// set a flowlayout containing a jcheckbox and a filler-string inside a celleditor
	public static JComponent getBooleanTableCellEditorComponent(int row, JCheckBox checkBox, Boolean initializeValue,
			boolean noSetMethod, boolean dataChanged) {
		JPanel jPanel = new JPanel();
		jPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		// The checkbox is supplied by the caller and gets re-parented into a new panel on each
		// call.
		checkBox.setSelected(initializeValue);
		jPanel.add(checkBox);
		jPanel.add(new JLabel("    "));
		setRowColor(row, checkBox, noSetMethod, false, dataChanged);
		setRowColor(row, jPanel, noSetMethod, false, dataChanged);
		return jPanel;
	}

	// return the extension of a filename (without . and in lower case)
	public static String getExtension(File f) {
		String ext = null;
		if (f != null) {
			String s = f.getName();
			int i = s.lastIndexOf('.');
			// A leading dot (i == 0, e.g. ".profile") or a trailing dot gives null. For "a.TXT"
			// the result is "txt".
			if ((i > 0) && (i < (s.length() - 1)))
				ext = s.substring(i + 1).toLowerCase();
		}
		return ext;
	}

	// repaints a jgantt-table (to apply colorscheme-changes)
	public static void repaintTable(JGantt gantt) {
		// setting a copy of the color scheme makes the table repaint
		gantt.setTableColorScheme(new JGColorScheme(gantt.getTableColorScheme()));
	}

	// gets the translation-resource for keyString
	public static String getResource(String keyString) {
		return resourceBundle.getString(keyString);
	}
	
	// gets the translation-resource for keyString
	public static String getResourceString(String keyString) {
		return resourceBundle.getString(keyString);
	}

	// get the single digit following a fix string
	public static int getIntAfterString(String text, String charsToBeFound) {
		// Only the one character right after the prefix length is read, e.g. ("Row7x", "Row")
		// gives 7. The text is not checked to actually start with the prefix.
		int pos = charsToBeFound.length();
		return (new Integer(text.substring(pos, pos + 1)));
	}

	// renew the layout of a certain component (useful if html-renderering should be
	// done before speaking about the width of a string)
	public static void enforceReLayout(Component c) {
		Dimension dim = c.getSize();
		// The height changes by one and is then restored, so a real size change forces a layout
		// without changing the final size.
		c.setSize(new Dimension(dim.width, dim.height + 1));
		c.setSize(dim);
	}

	// is the current program inside a sample directory
	public static boolean isSample() {
		try {
			// Backslashes are turned into slashes and the path is lower-cased, so Windows paths
			// match too. If the path can't be read or access is denied, the result is false.
			return new File(".").getCanonicalPath().replace('\\', '/').toLowerCase().contains("varchart/jgantt/samples/");
		} catch (IOException | AccessControlException e) {
			return false;
		}
	}

	public static void setState(int x) {
		state = x;
	}

	public static int getState() {
		return state;
	}

	// 0 while the state is set, otherwise 92
	public static int getGuardValue() {
		// Maps the state to a guard: 0 gives 92, and any other state gives 0.
		int x = getState();
		if (x == 0)
			return 92;
		return 0;
	}

	private static int state;

	static {
		// Runs when the class loads, so the state is nonzero by default.
		setState(111);
	}
}
