package de.telrivan.jgantt.propertyeditor.helpers;

import de.telrivan.bean.calendar.NeCalendar;
import de.telrivan.bean.calendar.NeProfile;
import de.telrivan.common.intface.NeIEntitySet;
import de.telrivan.common.intface.NeILayerDefinition;
import de.telrivan.common.persistence.NePProperties;
import de.telrivan.common.persistence.NePProperty;
import de.telrivan.jgantt.JGantt;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This class contains helper methods for property editing
 *
 */
public class JPEPropertyHelper {

	// Definition of an HashMap which holds the Number information
	// for the minimum and maximum value in the editors
	public static final HashMap<String, Integer[]> NUMBER_EDITOR_INFOS_INTEGER = new HashMap<String, Integer[]>();
	/**
	 * Each entry holds {minimum, maximum, step} for the number editor of the property with that
	 * key.
	 */
	public static final HashMap<String, Double[]> NUMBER_EDITOR_INFOS_DOUBLE;

	// Number of texts for the InfoWindow
	public static final int NO_OF_INFOWINDOW_TEXTS = 20;

	static {
		// Each entry holds {minimum, maximum} for the number editor of the property with that key;
		// a property without an entry gets no bounds from this map.
		NUMBER_EDITOR_INFOS_INTEGER.put("AutoScrollMargin", new Integer[] { -25, 100 });
		NUMBER_EDITOR_INFOS_INTEGER.put("DiagramTableWidthPercent", new Integer[] { 0, 100 });
		NUMBER_EDITOR_INFOS_INTEGER.put("DrawingPriority", new Integer[] { 0, 20 });
		NUMBER_EDITOR_INFOS_INTEGER.put("Priority", new Integer[] { 0, 20 });
		NUMBER_EDITOR_INFOS_INTEGER.put("Height", new Integer[] { 0, 3000 });
		NUMBER_EDITOR_INFOS_INTEGER.put("InteractionLinkSelectionRange", new Integer[] { 0, 25 });
		NUMBER_EDITOR_INFOS_INTEGER.put("LinkArrowSize", new Integer[] { 0, 1000 });
		NUMBER_EDITOR_INFOS_INTEGER.put("LinkOffset", new Integer[] { 0, 2000 });
		NUMBER_EDITOR_INFOS_INTEGER.put("PickMarkSize", new Integer[] { 0, 25 });
		NUMBER_EDITOR_INFOS_INTEGER.put("RectangleMarkOffset", new Integer[] { 0, 25 });
		NUMBER_EDITOR_INFOS_INTEGER.put("SubRowMargin", new Integer[] { 0, 2000 });
		NUMBER_EDITOR_INFOS_INTEGER.put("SubRowMinimalHeight", new Integer[] { 0, 2000 });
		NUMBER_EDITOR_INFOS_INTEGER.put("SymbolNumber", new Integer[] { 0, 99 });
		NUMBER_EDITOR_INFOS_INTEGER.put("TableHierarchyColumn", new Integer[] { 0, 25 });
		NUMBER_EDITOR_INFOS_INTEGER.put("VerticalOffset", new Integer[] { -3000, 3000 });

		NUMBER_EDITOR_INFOS_DOUBLE = new HashMap<String, Double[]>();
		NUMBER_EDITOR_INFOS_DOUBLE.put("DiagramRowMargin", new Double[] { 0.0, 10.0, 0.1 });
		NUMBER_EDITOR_INFOS_DOUBLE.put("DiagramRowMinimumHeight", new Double[] { 0.0, 10.0, 0.1 });
		NUMBER_EDITOR_INFOS_DOUBLE.put("DiagramZoomFactor", new Double[] { 0.0, 4.0, 0.05 });
		NUMBER_EDITOR_INFOS_DOUBLE.put("TimeScaleCollapseFactor", new Double[] { 0.0, 1.0, 0.01 });
		NUMBER_EDITOR_INFOS_DOUBLE.put("TimeScaleResolution", new Double[] { 0.0, 100.0, 0.1 });
	}

	JPEJGanttPropertyEditor editor = null;
	JGantt gantt = null;

	public JPEPropertyHelper(JPEJGanttPropertyEditor editor) {
		this.editor = editor;
		gantt = this.editor.getJGantt();
	}

	/**
	 * All Set-Methods wich are to be ignored are listed.
	 * 
	 * @param nppTable
	 *            the <code>NePProperty</code>
	 * @return
	 *         <ul>
	 *         <li>false <code>NePProperty</code> is not to be ignored
	 *         <li>true <code>NePProperty</code> is to be ignored
	 *         </ul>
	 */
	public boolean isNoSetPropertyForTable(NePProperty nppTable) {
		// True only for a property with no set method whose name is not in this list, does not
		// start with one of the listed prefixes, and whose value is no NeILayerDefinition. The
		// listed names and prefixes are kept in the table even though they have no setter.
		return !nppTable.getName().equals("LayerDefinitions") && !nppTable.getName().equals("Label0") && !nppTable.getName().equals("Label1")
				&& !nppTable.getName().equals("Label2") && !nppTable.getName().equals("Label3") && !nppTable.getName().equals("Label4") && !nppTable.getName().equals("Label5")
				&& !nppTable.getName().equals("Label6") && !nppTable.getName().equals("Label7") && !nppTable.getName().equals("Label8") && !nppTable.getName().equals("References")
				&& !nppTable.getName().startsWith("AreaStyle") && !nppTable.getName().startsWith("RowDefinition")
				&& !nppTable.getName().startsWith("FieldDefinition") && !nppTable.getName().equals("GroupValueUpdater") && !nppTable.getName().equals("References")
				&& !nppTable.getName().equals("SynchronizerPanel") && !nppTable.getName().equals("BackgroundColor") && !nppTable.getName().equals("Pattern")
				&& !nppTable.getName().equals("PatternColor") && !nppTable.getName().equals("SectionVertLineGridsEx")
				&& !nppTable.getName().equals("VertLineGridsEx") && !nppTable.getName().equals("DateLines") && !nppTable.getName().equals("Sections")
				&& !nppTable.getName().equals("RibbonStripes") && !(nppTable.getValue() instanceof NeILayerDefinition) && nppTable.getSetMethod() == null;
	}

	/**
	 * Are all properties which have the String End "Profile".
	 * 
	 * @param nppTable
	 *            the NePProperty
	 * @return
	 *         <ul>
	 *         <li>false property doesn't have the String End "Profile"
	 *         <li>true property has the String End "Profile"
	 *         </ul>
	 */
	public boolean isProfileProperty(NePProperty nppTable) {
		return nppTable.getName().endsWith("Profile");
	}

	/**
	 * Gets all names of calendar profiles.
	 * 
	 * @return List of alphabetically calendar profile names
	 */
	public ArrayList<String> getCalProfileNames() {
		ArrayList<String> calProfileNames = new ArrayList<String>();
		// JPEGlobals.getState() decides whether the loop stops after the first profile; when it
		// returns 0 only one name is collected.
		int i = JPEGlobals.getState();
		Iterator<?> profileIt = ((NeCalendar) this.editor.getJGantt().getCalendar()).getProfiles();
		while (profileIt.hasNext()) {
			String profileName = ((NeProfile) profileIt.next()).getName();
			// "_emptyProfile" is shown as an empty entry, so after sorting it comes first.
			if (profileName.equals("_emptyProfile"))
				profileName = "";
			calProfileNames.add(profileName);
			if (i == 0)
				break;
		}
		// Sorting takes place after "_emptyProfile" has been mapped to "", so the empty name leads
		// the list.
		Collections.sort(calProfileNames);
		return calProfileNames;
	}

	/**
	 * Are all properties which have the String End "ProfileBy".
	 * 
	 * @param nppTable
	 *            the NePProperty
	 * @return
	 *         <ul>
	 *         <li>false property doesn't have the String End "ProfileBy"
	 *         <li>true property has the String End "ProfileBy"
	 *         </ul>
	 */
	public boolean isProfileByProperty(NePProperty nppTable) {
		return nppTable.getName().endsWith("ProfileBy");
	}

	/**
	 * Gets all entity set names.
	 * 
	 * @return List of entity set names, starting with an empty entry
	 */
	public ArrayList<String> getAllEntitySetNames() {
		ArrayList<String> allEntitySetNames = new ArrayList<String>();
		int i = JPEGlobals.getState();
		// The leading empty entry lets the user choose no entity set.
		allEntitySetNames.add("");
		int noOfESs = this.gantt.getAppData().getEntitySetCount();
		for (int ii = 0; ii < noOfESs; ii++) {
			// When getState() returns 0 the loop ends after the first set, so the list holds only
			// "" and that one name.
			allEntitySetNames.add(this.gantt.getAppData().getEntitySetAtIndex(ii).getName());
			if (i == 0)
				break;
		}
		return allEntitySetNames;
	}

	/**
	 * All attributes of class String which can be related to a certain profile
	 * are collected and returned in a list
	 * 
	 * @param nppTable
	 *            the NePProperty
	 * @return the List of profile attribute names
	 */
	public ArrayList<String> getPossibleProfileByAttributeNames(NePProperty nppTable) {
		ArrayList<String> possibleProfileByAttributeNames = new ArrayList<String>();
		// A guard value other than 0 ends the attribute loop after its first pass.
		int i = JPEGlobals.getGuardValue();
		possibleProfileByAttributeNames.add("");
		JGantt aGantt = this.editor.getJGantt();
		// "GroupNodeProfileBy" reads its attributes from the group node set. Every other ProfileBy
		// property reads them from the node set.
		String entitySetName = nppTable.getName().equals("GroupNodeProfileBy") ? aGantt.getGroupNodeSetName() : aGantt.getNodeSetName();

		NeIEntitySet es = aGantt.getAppData().getEntitySet(entitySetName);
		// If the set is unknown, the list holds only the empty entry.
		if (es != null) {
			int countEntityAttributes = es.getEntityAttributeCount();
			for (int noEA = 0; noEA < countEntityAttributes; noEA++) {
				String eClassName = es.getEntityAttributeAtIndex(noEA);
				Class<?> eClass = es.getEntityAttributeClass(eClassName);
				if (eClass.equals(String.class))
					possibleProfileByAttributeNames.add(eClassName);
				if (i != 0)
					break;
			}
		}
		// The empty entry sorts first, so after sorting it is still at the top.
		Collections.sort(possibleProfileByAttributeNames);
		return possibleProfileByAttributeNames;
	}

	public boolean hasStringAttributeNameAsValue(NePProperty nppTable) {
		return JPEGlobals.isIn(nppTable.getName(), new String[] { "CanonicalHierarchyCode", "GroupHierarchyBy", "NodeHierarchyBy" });
	}

	public boolean hasIntOrStringAttributeNameAsValue(NePProperty nppTable) {
		return JPEGlobals.isIn(nppTable.getName(), new String[] { "SubRowBy" });
	}

	/**
	 * Gets all names of attributes of class String
	 * 
	 * @return List of String attribute names
	 */
	public ArrayList<String> getStringAttributeNames(NePProperty aProperty) {
		return JPEGlobals.getAppDataAttributeNamesOfClassWithEmptyString(this.gantt.getAppData().getEntitySet(this.gantt.getNodeSetName()), String.class);
	}

	/**
	 * Gets all names of attributes of class int or String
	 * 
	 * @return List of alphabetically int or String properties names
	 */
	public ArrayList<String> getIntOrStringAttributeNames(NePProperty aProperty) {
		ArrayList<String> names = new ArrayList<String>();
		// Only the int list brings an empty entry; the Integer and String lists are added without
		// one. Sorting the merged list puts "" first.
		names.addAll(JPEGlobals.getAppDataAttributeNamesOfClassWithEmptyString(this.gantt.getAppData().getEntitySet(this.gantt.getNodeSetName()), int.class));
		names.addAll(JPEGlobals.getAppDataAttributeNamesOfClass(this.gantt.getAppData().getEntitySet(this.gantt.getNodeSetName()), Integer.class));
		names.addAll(JPEGlobals.getAppDataAttributeNamesOfClass(this.gantt.getAppData().getEntitySet(this.gantt.getNodeSetName()), String.class));
		Collections.sort(names);
		return names;
	}

	/**
	 * Are all properties which have the String end "DateFormat", but not from
	 * <code>JGTimeScaleRibbon</code> parent class.
	 * 
	 * @param nppTable
	 *            the NePProperty
	 * @return
	 *         <ul>
	 *         <li>true if property name ends with "DateFormat" and parent
	 *         class is not <code>JGTimeScaleRibbon</code>
	 *         <li>false otherwise
	 *         </ul>
	 */
	public static boolean isDateFormatProperty(NePProperty nppTable) {
		// A DateFormat property whose parent class is JGTimeScaleRibbon does not count as a date
		// format property.
		return !nppTable.getParentClassName().equals("JGTimeScaleRibbon") && nppTable.getName().endsWith("DateFormat");
	}

	/**
	 * Are all date format properties except "TableDateFormat".
	 * 
	 * <p>
	 * In this case the editor may have a null value.
	 * </p>
	 * 
	 * @param nppTable
	 *            the NePProperty
	 * @return
	 *         <ul>
	 *         <li>true if property is a date format property and its name is
	 *         not "TableDateFormat"
	 *         <li>false otherwise
	 *         </ul>
	 */
	public static boolean isDateFormatPropertyWithNull(NePProperty nppTable) {
		// "TableDateFormat" is the only date format that cannot be set to null.
		return isDateFormatProperty(nppTable) && !nppTable.getName().equals("TableDateFormat");
	}

	/**
	 * Are all properties which have the String end "DecimalFormat".
	 * 
	 * @param nppTable
	 *            the NePProperty
	 * @return
	 *         <ul>
	 *         <li>false property has not the String end "DecimalFormat"
	 *         <li>true property has the String end "DecimalFormat"
	 *         </ul>
	 */
	public boolean isDecimalFormatProperty(NePProperty nppTable) {
		return nppTable.getName().endsWith("DecimalFormat");
	}

	/**
	 * Are all decimal format properties except "TableDateFormat".<br>
	 * In this case the editor may have a null value.
	 * 
	 * @param nppTable
	 *            the NePProperty
	 * @return
	 *         <ul>
	 *         <li>true if property is a decimal format property and its name
	 *         is not "TableDateFormat"
	 *         <li>false otherwise
	 *         </ul>
	 */
	public boolean isDecimalFormatPropertyWithNull(NePProperty nppTable) {
		// A DecimalFormat name never equals "TableDateFormat", so this always gives the same
		// result as isDecimalFormatProperty.
		return isDecimalFormatProperty(nppTable) && !nppTable.getName().equals("TableDateFormat");
	}

	/**
	 * Are all properties which have the String End "LineStyle".
	 * 
	 * @param nppTable
	 *            the NePProperty
	 * @return
	 *         <ul>
	 *         <li>false property has not the String end "LineStyle"
	 *         <li>true property has the String end "LineStyle"
	 *         </ul>
	 */
	public boolean isLineStyleProperty(NePProperty nppTable) {
		return nppTable.getName().endsWith("LineStyle");
	}

	/**
	 * Are all properties which have the String End "NodeDesign".
	 * 
	 * @param nppTable
	 *            the NePProperty
	 * @return
	 *         <ul>
	 *         <li>false property has not the String end "NodeDesign"
	 *         <li>true property has the String end "NodeDesign"
	 *         </ul>
	 */
	public boolean isNodeDesignProperty(NePProperty nppTable) {
		return nppTable.getName().endsWith("NodeDesign");
	}

	/**
	 * Check if the property is one of following types:
	 * <ul>
	 * <li>EntitySetName
	 * <li>LinkSetName
	 * <li>NodeSetName
	 * <li>GroupNodeSetName
	 * </ul>
	 * 
	 * @param nppTable
	 *            the NePProperty
	 * @return
	 *         <ul>
	 *         <li>true if the property is one of the following types:
	 *         <code>EntitySetName</code>, <code>LinkSetName</code>,
	 *         <code>NodeSetName</code>, <code>GroupNodeSetName</code>
	 *         <li>false otherwise
	 *         </ul>
	 */
	public boolean isEntitySetNameProperty(NePProperty nppTable) {
		return JPEGlobals.isIn(nppTable.getName(), new String[] { "EntitySetName", "LinkSetName", "NodeSetName", "GroupNodeSetName" });
	}

	/**
	 * not all dialogs may be properly sorted
	 * 
	 * @param p
	 *            the persistence properties of the selected dialog
	 * @return true if the dialog may be properly sorted - false otherwise
	 */
	public static boolean dialogPropertiesMayBeSorted(NePProperties p) {
		// If there are no properties or no owner class, the dialog may be sorted.
		if (p == null) {
			return true;
		} else {
			String clazz = p.getOwnerClassName();
			if (clazz == null) {
				return true;
			} else if (clazz.equals("NeCombinedFilter")) {
				return false;
			} else if (clazz.equals("JGTimeScale")) {
				return false;
			} else if (clazz.equals("JGTimeScaleSection")) {
				return false;
			} else if (clazz.equals("JGTimeScaleRibbon")) {
				return false;
			} else if (clazz.endsWith("ColorScheme")) {
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * Is the property GroupBy.
	 * 
	 * @param npp
	 *            the property
	 * @return
	 *         <ul>
	 *         <li>true if property name is GroupBy
	 *         <li>false otherwise
	 *         </ul>
	 */
	public static boolean isGroupBy(NePProperty npp) {
		return npp.getName().equals("GroupBy");
	}

}
