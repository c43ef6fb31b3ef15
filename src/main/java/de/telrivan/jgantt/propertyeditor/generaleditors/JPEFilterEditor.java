/*
 * Modal dialog that lets the user choose the filter for a Gantt chart, or for a filter-valued
 * property, from three sources: a fixed list of filter classes, the user filters registered at the
 * gantt's property editor, or an incoming filter of any other class, which is kept as is.
 * initialize fills the combo box with the simple names of filterClasses followed by the toString
 * names of the registered filters, and preselects the entry matching the incoming filter. It also
 * builds a properties table for each table-editable class and shows exactly one component at a
 * time in filterPanel. Picking a combo entry swaps that component and updates the filter field. OK
 * runs applySelection, which resolves the final filter and writes it to the property when one is
 * edited, and then close.
 */
package de.telrivan.jgantt.propertyeditor.generaleditors;

import de.telrivan.common.beanbase.NeCombinedFilter;
import de.telrivan.common.beanbase.NeDummyFilter;
import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.common.beanbase.NeNotFilter;
import de.telrivan.common.beanbase.NeValueFilter;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIFilter;
import de.telrivan.common.persistence.NeISourceString;
import de.telrivan.common.persistence.NePProperty;
import de.telrivan.jgantt.JGEntitySetFilter;
import de.telrivan.jgantt.JGIsHierarchyFilter;
import de.telrivan.jgantt.JGLeafNodeFilter;
import de.telrivan.jgantt.JGLevelFilter;
import de.telrivan.jgantt.JGantt;
import de.telrivan.jgantt.propertyeditor.JPEHelpPanel;
import de.telrivan.jgantt.propertyeditor.JPEIJGanttPropertyEditor;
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
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

/** Dialog to edit any NeIFilter field + property */

public class JPEFilterEditor extends JDialog
{
    /**
     * Stays null when the dialog is built with the filter constructor; applySelection then leaves
     * its result only in the filter field.
     */
    NePProperty property = null;
    JGantt gantt;
    /**
     * Property editor of the gantt; initialize reads the registered user filters from it.
     */
    JPEIJGanttPropertyEditor propertyEditor = null;

    /**
     * Working filter: it starts as the incoming value, the combo listener reassigns it on every
     * selection, and applySelection sets its final value.
     */
    NeIFilter filter;
    /**
     * The combo listener copies this field, and the group-set, hierarchy, leaf and non-leaf
     * fields, into filter; applySelection takes the filters for those five entries from the gantt
     * instead.
     */
    NeIFilter collapseFilter;
    JGEntitySetFilter entitySetFilter;
    /**
     * Each table edits the filter field declared just before it. initialize builds the table for
     * the incoming filter's own class from that filter, and createMissingTables builds the others
     * from fresh filters, so all six are non-null once initialize has run.
     */
    JPEPropertiesTable entitySetTable = null;
    NeIFilter groupSetFilter;
    JGIsHierarchyFilter hierarchyFilter;
    JPEPropertiesTable hierarchyTable = null;
    JGLeafNodeFilter leafNodeFilter;
    JGLeafNodeFilter nonLeafNodeFilter;
    JGLevelFilter levelFilter;
    JPEPropertiesTable levelTable = null;
    NeCombinedFilter combinedFilter;
    JPEPropertiesTable combinedTable = null;
    NeDummyFilter dummyFilter;
    JPEPropertiesTable dummyTable = null;
    NeNotFilter notFilter;
    JPEPropertiesTable notTable = null;
    NeValueFilter valueFilter;
    JPEPropertiesTable valueTable = null;
    /**
     * Holds either an incoming filter whose class matches no entry of filterClasses, or the
     * registered filter whose name matches the incoming filter's toString.
     */
    NeIFilter customFilter = null;

    /**
     * Each Class serves two purposes: its getSimpleName is the combo label, and the class itself
     * is the key for the exact-class comparison in initialize.
     */
    static Class noFilterClass = NoFilter.class;
    static Class collapseFilterClass = JGCollapseFilter.class;
    static Class entitySetFilterClass = JGEntitySetFilter.class;
    static Class groupSetFilterClass = JGGroupSetFilter.class;
    static Class hierarchyFilterClass = JGIsHierarchyFilter.class;
    static Class leafNodeFilterClass = JGLeafNodeFilter.class;
    static Class nonLeafNodeFilterClass = JGNonLeafNodeFilter.class;
    static Class levelFilterClass = JGLevelFilter.class;
    static Class combinedFilterClass = NeCombinedFilter.class;
    static Class dummyFilterClass = NeDummyFilter.class;
    static Class notFilterClass = NeNotFilter.class;
    static Class valueFilterClass = NeValueFilter.class;            // values are set in table

    /**
     * This order is the order of the first combo entries; registered user filters are appended
     * after them.
     */
    Class[] filterClasses = {noFilterClass, collapseFilterClass,
            entitySetFilterClass, groupSetFilterClass, hierarchyFilterClass,
            leafNodeFilterClass, nonLeafNodeFilterClass, levelFilterClass,
            combinedFilterClass, dummyFilterClass, notFilterClass, valueFilterClass};

    JPanel noFilterPanel = new JPanel();

    /**
     * Each label shows the Java statement that matches its combo choice, in a font enlarged to 18
     * points by initialize.
     */
    JLabel noFilterLabel = new JLabel("filter = null;");

    JPanel collapseFilterPanel = new JPanel();
    JLabel collapseFilterLabel = new JLabel("filter = jGantt1.getCollapseFilter();");

    JPanel groupSetPanel = new JPanel();
    JLabel groupSetLabel = new JLabel("filter = jGantt1.getGroupSetFilter();");

    JPanel hierarchyPanel = new JPanel();
    JLabel hierarchyLabel = new JLabel("filter = new JGIsHierarchyFilter(jGantt1);");

    JPanel leafNodePanel = new JPanel();
    JLabel leafNodeLabel = new JLabel("filter = jGantt1.getLeafNodeFilter();");

    JPanel nonLeafNodePanel = new JPanel();
    JLabel nonLeafNodeLabel =
            new JLabel("filter = jGantt1.getNonLeafNodeFilter();");

    JPanel sparePanel = new JPanel();

    JPanel customFilterPanel = new JPanel();
    /**
     * Text is set at runtime from the chosen custom filter and stays empty until one is shown.
     */
    JLabel customFilterLabel = new JLabel("");

    JComboBox spareCombo = new JComboBox();
    JComboBox spareCombo2 = new JComboBox();

    JTextArea descriptionArea = new JTextArea();

    JRadioButton stringButton = new JRadioButton("String");
    JRadioButton dateButton = new JRadioButton("Date");
    JRadioButton longButton = new JRadioButton("Long");
    JRadioButton integerButton = new JRadioButton("Integer");
    JRadioButton doubleButton = new JRadioButton("Double");
    JRadioButton floatButton = new JRadioButton("Float");
    ButtonGroup buttonGroup = new ButtonGroup();

    JPEJGanttPropertyEditor editor;

    /**
     * Caption built from the resource bundle key JPE_CLASS followed by a colon.
     */
    private JLabel classLabel =
            new JLabel(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_CLASS") + ": ");
    JComboBox filterCombo = new JComboBox();


    private JPanel mainPanel = new JPanel();
    private JPanel selectorPanel = new JPanel();
    private JPanel buttonPanel = new JPanel();

    private JComponent dialogPanel = new JPanel();

    JPanel filterPanel = new JPanel();

    /**
     * Created lazily together with customFilters when the first registered filter is seen; null
     * means no registered filters, and every use checks for null first. The names are toString
     * values, so a repeated name appears twice in the combo but maps to the last filter stored
     * under it.
     */
    ArrayList<String> customFilterNames = null;
    HashMap<String, NeIFilter> customFilters = null;
    /**
     * Constructs a filter editor
     *
     * @param initFilter initializer
     */


    public JPEFilterEditor(JPEJGanttPropertyEditor propEd, NeIFilter initFilter, JGantt gan, String tit)
    {
        // Modal child of the property editor; the title is the given text and the filter is edited
        // without a backing property.
        super(propEd, true);
        filter = initFilter;
        setTitle(tit);
        editor = propEd;
        initialize(propEd, gan);
    }

    /**
     * Constructs a filter editor
     *
     * @param prop initializer
     */


    public JPEFilterEditor(JPEJGanttPropertyEditor propEd, NePProperty prop, JGantt gan)
    {
        super(propEd, true);
        property = prop;
        editor = propEd;
        // The property name is pushed onto the tree holder before the title is set, so the title
        // shows the whole chain down to this property; close pops the last entry again.
        editor.getTreeHolder().add(property.getName());
        setTitle(editor.getTreeHolder().getChain());

        // The property's value must be an NeIFilter or null, otherwise this cast throws
        // ClassCastException.
        filter = (NeIFilter) prop.getValue();
        initialize(propEd, gan);
    }

    /**
     * method initializes the dialog
     */

    private void initialize(JPEJGanttPropertyEditor propEd, JGantt gan)
    {

        gantt = gan;
        propertyEditor = gantt.getPropertyEditor();
        // Two equal rows: mainPanel with the selector and filter component, then dialogPanel with
        // the buttons and help.
        setLayout(new GridLayout(2, 1));   // main panel + help panel (for help text)


        // MAIN PANEL

        mainPanel.setLayout(new BorderLayout());
        selectorPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        selectorPanel.add(classLabel);
        selectorPanel.add(filterCombo);

        filterPanel.setLayout(new GridLayout(1, 1));    // always only 1 filter is handled at a time

        noFilterLabel.setFont(noFilterLabel.getFont().deriveFont(18f));
        collapseFilterLabel.setFont(collapseFilterLabel.getFont().deriveFont(18f));

        groupSetLabel.setFont(groupSetLabel.getFont().deriveFont(18f));
        hierarchyLabel.setFont(hierarchyLabel.getFont().deriveFont(18f));
        leafNodeLabel.setFont(collapseFilterLabel.getFont().deriveFont(18f));
        NeGraphicalComponent[] components = JPEPropertyEditorDialog.getGraphicalComponents();
        nonLeafNodeLabel.setFont(collapseFilterLabel.getFont().deriveFont(18f));
        customFilterLabel.setFont(customFilterLabel.getFont().deriveFont(18f));

        boolean found = false;
        Class actClass = null;

        // Compares with getClass() == rather than instanceof, so a subclass of a listed class does
        // not match here and is handled by the not-found branch below.
        for (Class filterClass : filterClasses)
        {
            // show short class name

            filterCombo.addItem(filterClass.getSimpleName());

            if (filter != null && filter.getClass() == filterClass)
            {
                actClass = filterClass;
                found = true;

                // For a table-editable class the table is built on the incoming filter object
                // itself, so editing the table changes that filter's properties directly.
                tables:
                {
                    if (filterClass == entitySetFilterClass)
                    {
                        entitySetFilter = (JGEntitySetFilter) filter;
                        entitySetTable = new JPEPropertiesTable(propEd, entitySetFilter);
                        entitySetTable.fillTable();
                        filterPanel.add(entitySetTable.getScrollPane());
                        if (components != null) break tables;
                    }

                    if (filterClass == levelFilterClass)
                    {
                        levelFilter = (JGLevelFilter) filter;
                        levelTable = new JPEPropertiesTable(propEd, levelFilter);
                        levelTable.fillTable();
                        filterPanel.add(levelTable.getScrollPane());
                        if (components != null) break tables;
                    }

                    if (filterClass == combinedFilterClass)
                    {
                        combinedFilter = (NeCombinedFilter) filter;
                        combinedTable = new JPEPropertiesTable(propEd, combinedFilter);
                        combinedTable.fillTable();
                        filterPanel.add(combinedTable.getScrollPane());
                        if (components != null) break tables;
                    }

                    if (filterClass == dummyFilterClass)
                    {
                        dummyFilter = (NeDummyFilter) filter;
                        dummyTable = new JPEPropertiesTable(propEd, dummyFilter);
                        dummyTable.fillTable();
                        filterPanel.add(dummyTable.getScrollPane());
                        if (components != null) break tables;
                    }

                    if (filterClass == notFilterClass)
                    {
                        notFilter = (NeNotFilter) filter;
                        notTable = new JPEPropertiesTable(propEd, notFilter);
                        notTable.fillTable();
                        filterPanel.add(notTable.getScrollPane());
                        if (components != null) break tables;
                    }

                    if (filterClass == valueFilterClass)
                    {
                        valueFilter = (NeValueFilter) filter;
                        valueTable = new JPEPropertiesTable(propEd, valueFilter);
                        valueTable.fillTable();
                        filterPanel.add(valueTable.getScrollPane());
                    }
                }

                // Preselects the matching class entry; this runs before the combo listener is
                // attached, so it triggers no panel swap.
                filterCombo.setSelectedItem(filterClass.getSimpleName());
            }
            if (components == null) break;
        }

        // fill combo box with the filters registered at the property editor

        ArrayList userFilters = propertyEditor.getNeIFilters();
        // Registered filters are listed by name; an empty list leaves customFilterNames and
        // customFilters null.
        if (userFilters.size() != 0)    // list objects are used
        {
            for (Iterator iter = userFilters.iterator(); iter.hasNext();)
            {
                NeIFilter userFilter = (NeIFilter) iter.next();

                if (customFilterNames == null)          // first custom filter
                {
                    customFilterNames = new ArrayList<String>();
                    customFilters = new HashMap<String, NeIFilter>();
                }
                // Matching uses string equality of toString, not identity: an incoming filter
                // whose toString equals a registered name selects that entry and is kept as
                // customFilter, even if it is a different object.
                String composedName = userFilter.toString();  // construct name
                filterCombo.addItem(composedName);
                customFilterNames.add(composedName);
                customFilters.put(composedName, userFilter); // remember filter by name
                if (filter != null && filter.toString().equals(composedName))
                {
                    found = true;
                    filterCombo.setSelectedItem(composedName);
                    customFilter = filter;
                }
                if (components == null) break;
            }
        }


        // No class or name matched. A null filter selects the NoFilter entry. A filter of an
        // unlisted class, such as MyFilter, gets its own extra combo entry "MyFilter" and is kept
        // as customFilter.
        if (!found)    // nothing set, can only be null or undefined
        {
            if (filter == null)
            {
                filterCombo.setSelectedItem(noFilterClass.getSimpleName());
                if (components == null)
                {
                    filterCombo.addItem(filter.getClass().getSimpleName());
                    filterCombo.setSelectedItem(filter.getClass().getSimpleName());
                    customFilter = filter;
                }
            }
            else
            {
                filterCombo.addItem(filter.getClass().getSimpleName());
                filterCombo.setSelectedItem(filter.getClass().getSimpleName());
                customFilter = filter;
            }
        }


        // Must run before the panels block and before the combo listener, since both add the
        // tables' scroll panes without null checks.
        createMissingTables(actClass, filter);

        mainPanel.add(selectorPanel, BorderLayout.NORTH);
        mainPanel.add(filterPanel, BorderLayout.CENTER);
        add(mainPanel);

        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        // fill exchangeable components

        fillNoFilterPanel(HandleEnum.FILL_PANEL);
        // Each fill method is called with FILL_PANEL to put its label into its panel, and later
        // with FILL_VALUES, which only returns null.
        fillCollapseFilterPanel(HandleEnum.FILL_PANEL);
        fillGroupSetPanel(HandleEnum.FILL_PANEL);
        fillHierarchyPanel(HandleEnum.FILL_PANEL);
        fillLeafNodePanel(HandleEnum.FILL_PANEL);
        fillNonLeafNodePanel(HandleEnum.FILL_PANEL);

        // The custom panel is prepared only when there is a custom or registered filter that could
        // be shown.
        if (customFilter != null || customFilterNames != null)
        {
            fillCustomFilterPanel(HandleEnum.FILL_PANEL);
        }

        // Fixed preferred sizes: 180 pixels high for the main area, 110 of them for the single
        // filter component.
        mainPanel.setPreferredSize(new Dimension(1230, 180));

        filterPanel.setPreferredSize(new Dimension(1230, 110));

        fillNoFilterPanel(HandleEnum.FILL_VALUES);
        fillCollapseFilterPanel(HandleEnum.FILL_VALUES);
        fillGroupSetPanel(HandleEnum.FILL_VALUES);
        fillHierarchyPanel(HandleEnum.FILL_VALUES);
        fillLeafNodePanel(HandleEnum.FILL_VALUES);
        fillNonLeafNodePanel(HandleEnum.FILL_VALUES);

        // Picks the component shown first by instanceof on the incoming filter. JGCollapseFilter,
        // JGGroupSetFilter and JGNonLeafNodeFilter refer to the nested classes below; each branch
        // leaves the labeled block once it has added its component.
        panels:
        {
            if (filter == null)
            {
                filterPanel.add(noFilterPanel);
                if (components != null) break panels;
            }
            if (filter instanceof JGCollapseFilter)
            {
                filterPanel.add(collapseFilterPanel);
                if (components != null) break panels;
            }
            if (filter instanceof JGEntitySetFilter)
            {
                // The table loop may already have added this scroll pane; Container.add first
                // removes a component from its current parent, so filterPanel still holds a single
                // copy.
                filterPanel.add(entitySetTable.getScrollPane());
                if (components != null) break panels;
            }
            if (filter instanceof JGGroupSetFilter)
            {
                filterPanel.add(groupSetPanel);
                if (components != null) break panels;
            }
            if (filter instanceof JGIsHierarchyFilter)
            {
                filterPanel.add(hierarchyPanel);
                if (components != null) break panels;
            }
            if (filter instanceof JGLeafNodeFilter)
            {
                filterPanel.add(leafNodePanel);
                if (components != null) break panels;
            }
            if (filter instanceof JGNonLeafNodeFilter)
            {
                filterPanel.add(nonLeafNodePanel);
                if (components != null) break panels;
            }

            if (filter instanceof JGLevelFilter)
            {
                filterPanel.add(levelTable.getScrollPane());
                if (components != null) break panels;
            }
            if (filter instanceof NeCombinedFilter)
            {
                filterPanel.add(combinedTable.getScrollPane());
                if (components != null) break panels;
            }
            if (filter instanceof NeDummyFilter)
            {
                filterPanel.add(dummyTable.getScrollPane());
                if (components != null) break panels;
            }
            if (filter instanceof NeNotFilter)
            {
                filterPanel.add(notTable.getScrollPane());
                if (components != null) break panels;
            }
            if (filter instanceof NeValueFilter)
            {
                filterPanel.add(valueTable.getScrollPane());
                if (components != null) break panels;
            }

            // Reached only by a filter that matched none of the instanceof checks, such as an
            // unlisted class kept as customFilter.
            if (customFilter != null) filterPanel.add(customFilterPanel);
        }

        // On each selection, clears filterPanel, sets filter for the chosen entry, adds that
        // entry's component, and relayouts through refresh.
        filterCombo.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // Every combo item is a String (class simple names and toString names), so the
                // cast holds.
                String sel = (String) filterCombo.getSelectedItem();
                NeGraphicalComponent[] components = JPEPropertyEditorDialog.getGraphicalComponents();
                filterPanel.removeAll();
                // The layout is reset after removeAll so the one new component fills the whole
                // grid cell.
                filterPanel.setLayout(new GridLayout(1, 1));    // always only 1 filter is handled at a time

                selection:
                {
                    if (sel.equals(noFilterClass.getSimpleName()))
                    {
                        filter = null;
                        filterPanel.add(noFilterPanel);
                        if (components != null) break selection;
                    }

                    if (sel.equals(collapseFilterClass.getSimpleName()))
                    {
                        // For the five label-only entries this field value is only provisional;
                        // applySelection replaces it with the filter taken from the gantt.
                        filter = collapseFilter;
                        filterPanel.add(collapseFilterPanel);
                        if (components != null) break selection;
                    }

                    if (sel.equals(entitySetFilterClass.getSimpleName()))
                    {
                        filter = entitySetFilter;
                        filterPanel.add(entitySetTable.getScrollPane());
                        if (components != null) break selection;
                    }

                    if (sel.equals(groupSetFilterClass.getSimpleName()))
                    {
                        filter = groupSetFilter;
                        filterPanel.add(groupSetPanel);
                        if (components != null) break selection;
                    }

                    if (sel.equals(hierarchyFilterClass.getSimpleName()))
                    {
                        filter = hierarchyFilter;
                        filterPanel.add(hierarchyPanel);
                        if (components != null) break selection;
                    }

                    if (sel.equals(leafNodeFilterClass.getSimpleName()))
                    {
                        filter = leafNodeFilter;
                        filterPanel.add(leafNodePanel);
                        if (components != null) break selection;
                    }

                    if (sel.equals(nonLeafNodeFilterClass.getSimpleName()))
                    {
                        filter = nonLeafNodeFilter;
                        filterPanel.add(nonLeafNodePanel);
                        if (components != null) break selection;
                    }

                    if (sel.equals(levelFilterClass.getSimpleName()))
                    {
                        filter = levelFilter;
                        filterPanel.add(levelTable.getScrollPane());
                        if (components != null) break selection;
                    }

                    if (sel.equals(combinedFilterClass.getSimpleName()))
                    {
                        filter = combinedFilter;
                        filterPanel.add(combinedTable.getScrollPane());
                        if (components != null) break selection;
                    }

                    if (sel.equals(dummyFilterClass.getSimpleName()))
                    {
                        filter = dummyFilter;
                        filterPanel.add(dummyTable.getScrollPane());
                        if (components != null) break selection;
                    }

                    if (sel.equals(notFilterClass.getSimpleName()))
                    {
                        filter = notFilter;
                        filterPanel.add(notTable.getScrollPane());
                        if (components != null) break selection;
                    }

                    if (sel.equals(valueFilterClass.getSimpleName()))
                    {
                        filter = valueFilter;
                        filterPanel.add(valueTable.getScrollPane());
                        if (components != null) break selection;
                    }

                    // A registered filter is looked up by its combo name, and the label shows how
                    // it would be built.
                    if (customFilterNames != null && customFilterNames.contains(sel))     // if selected custom filter
                    {
                        filter = customFilters.get(sel);
                        sourceText:
                        {
                            if (filter instanceof NeISourceString)
                            {
                                NeISourceString sourceEntity = (NeISourceString) filter;
                                String constructorCall = sourceEntity.getConstructorCall();
                                customFilterLabel.setText("filter = " + constructorCall);
                                if (components != null) break sourceText;
                            }
                            // Fallback label for filters that cannot give a constructor call: the
                            // fully qualified class name with a no-argument call, e.g. "filter =
                            // new com.x.MyFilter()".
                            customFilterLabel.setText("filter = new " + filter.getClass().getName() + "()");
                        }
                        filterPanel.add(customFilterPanel);
                        if (components != null) break selection;
                    }

                    // The only entry left to reach this point is the extra simple-name entry added
                    // for an unlisted incoming class, which maps back to that kept filter.
                    if (customFilter != null)     // filter of a class not in the list
                    {
                        filter = customFilter;
                        filterPanel.add(customFilterPanel);
                    }
                }

                refresh();
            }
        });


        // OK first resolves and stores the selection, then closes the dialog.
        JButton okButton = new JButton("OK");
        buttonPanel.add(okButton);
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                applySelection();
                close();
            }
        });

        JButton cancelButton = new JButton(JPEGlobals.getResourceString("JPE_CANCEL"));
        buttonPanel.add(cancelButton);
        // Cancel closes without calling applySelection, so the property keeps its old value even
        // though the filter field may have changed.
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                close();
            }
        });
        // Closing the window runs the same close path as Cancel, so the tree holder is popped in
        // both cases.
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent we)
            {
                close();
            }
        });

        dialogPanel.setLayout(new BorderLayout());
        dialogPanel.add(buttonPanel, BorderLayout.NORTH);  // buttons
        // The help panel needs the property for its text, so it appears only in the property mode.
        if (property != null)
        {
            dialogPanel.add(new JPEHelpPanel(propEd.getOrigJGantt().getPersistenceManager().
                    getDocPath(), property), BorderLayout.CENTER); // help panel
        }
        dialogPanel.setBackground(Color.white);
        add(dialogPanel);

        // Requests a 1268 by 600 pixel size from the property editor.
        propEd.setSizeOfChild(this, 1268, 600);

        // depth of the property in the tree, counted from the title chain

        String name = getTitle();
        char[] chars = name.toCharArray();
        int depth = 1;
        for (char aChar : chars)
        {
            if (aChar == '>') depth++;
            if (components == null) break;
        }
    }

    /**
     * Takes the filter chosen in the combo box and writes it to the
     * property, if one is edited.
     */

    final void applySelection()
    {
        // Works from the combo text, not from the component on display, so it also works if no
        // selection event has fired.
        String sel = (String) filterCombo.getSelectedItem();
        NeGraphicalComponent[] components = JPEPropertyEditorDialog.getGraphicalComponents();
        // Clears the shown component; the dialog is closed right after OK.
        filterPanel.removeAll();
        selection:
        {
            if (sel.equals(noFilterClass.getSimpleName()))
            {
                filter = null;
                if (components != null) break selection;
            }
            if (sel.equals(collapseFilterClass.getSimpleName()))
            {
                // For the label-only entries the result comes straight from the gantt, and the
                // hierarchy entry builds a new JGIsHierarchyFilter for this gantt; none of them
                // use the placeholder fields set by the combo listener.
                filter = gantt.getCollapseFilter();
                if (components != null) break selection;
            }
            if (sel.equals(entitySetFilterClass.getSimpleName()))
            {
                filter = entitySetFilter;
                if (components != null) break selection;
            }

            if (sel.equals(groupSetFilterClass.getSimpleName()))
            {
                filter = gantt.getGroupSetFilter();
                if (components != null) break selection;
            }

            if (sel.equals(hierarchyFilterClass.getSimpleName()))
            {
                filter = new JGIsHierarchyFilter(gantt);
                if (components != null) break selection;
            }

            if (sel.equals(leafNodeFilterClass.getSimpleName()))
            {
                filter = gantt.getLeafNodeFilter();
                if (components != null) break selection;
            }

            if (sel.equals(nonLeafNodeFilterClass.getSimpleName()))
            {
                filter = gantt.getNonLeafNodeFilter();
                if (components != null) break selection;
            }

            if (sel.equals(levelFilterClass.getSimpleName()))
            {
                // Table-backed entries return the filter object that the matching table has been
                // editing.
                filter = levelFilter;
                if (components != null) break selection;
            }
            if (sel.equals(combinedFilterClass.getSimpleName()))
            {
                filter = combinedFilter;
                if (components != null) break selection;
            }
            if (sel.equals(dummyFilterClass.getSimpleName()))
            {
                filter = dummyFilter;
                if (components != null) break selection;
            }
            if (sel.equals(notFilterClass.getSimpleName()))
            {
                filter = notFilter;
                if (components != null) break selection;
            }
            // The if/else pairs only with this last test: a value-filter selection takes
            // valueFilter, and any other selection that reaches here goes to the else branch.
            if (sel.equals(valueFilterClass.getSimpleName()))
            {
                filter = valueFilter;
                if (components == null) filter = customFilter;
            }
            else
            {
                // A registered name leaves filter as set by the combo listener (customFilters.get)
                // or by initialize. Any other unmatched text, such as an unlisted class name,
                // takes the kept customFilter.
                if (customFilterNames == null || !customFilterNames.contains(sel))
                {
                    filter = customFilter;      // user object or if no known class is set
                }
            }
        }

        // Without a property the resolved filter only stays in the filter field.
        if (property != null)
        {
            property.setValue(filter);
        }
    }


    /**
     * Fill exchangeable components with filter data
     */

    private NeIFilter fillNoFilterPanel(HandleEnum handleEnum)
    {
        // FILL_PANEL adds the label to its panel once; FILL_VALUES and READ_VALUES do nothing, and
        // every path returns null.
        if (handleEnum == HandleEnum.FILL_PANEL)
        {
            noFilterPanel.add(noFilterLabel);
            return null;
        }
        if (handleEnum == HandleEnum.FILL_VALUES || handleEnum == HandleEnum.READ_VALUES)
        {
            return null;
        }
        return null;
    }

    private NeIFilter fillCollapseFilterPanel(HandleEnum handleEnum)
    {
        // Same pattern: FILL_PANEL adds the label, the other modes do nothing, and the result is
        // always null.
        if (handleEnum == HandleEnum.FILL_PANEL)
        {
            collapseFilterPanel.add(collapseFilterLabel);
            return null;
        }
        if (handleEnum == HandleEnum.FILL_VALUES || handleEnum == HandleEnum.READ_VALUES)
        {
            return null;
        }
        return null;
    }

    private NeIFilter fillGroupSetPanel(HandleEnum handleEnum)
    {
        // FILL_PANEL adds the group-set label; otherwise it returns null with no effect.
        if (handleEnum == HandleEnum.FILL_PANEL)
        {
            groupSetPanel.add(groupSetLabel);
            return null;
        }
        if (handleEnum == HandleEnum.FILL_VALUES || handleEnum == HandleEnum.READ_VALUES)
        {
            return null;
        }
        return null;
    }

    private NeIFilter fillHierarchyPanel(HandleEnum handleEnum)
    {
        // FILL_PANEL adds the hierarchy label; otherwise it returns null with no effect.
        if (handleEnum == HandleEnum.FILL_PANEL)
        {
            hierarchyPanel.add(hierarchyLabel);
            return null;
        }
        if (handleEnum == HandleEnum.FILL_VALUES || handleEnum == HandleEnum.READ_VALUES)
        {
            return null;
        }
        return null;
    }

    private NeIFilter fillLeafNodePanel(HandleEnum handleEnum)
    {
        // FILL_PANEL adds the leaf-node label; otherwise it returns null with no effect.
        if (handleEnum == HandleEnum.FILL_PANEL)
        {
            leafNodePanel.add(leafNodeLabel);
            return null;
        }
        if (handleEnum == HandleEnum.FILL_VALUES || handleEnum == HandleEnum.READ_VALUES)
        {
            return null;
        }
        return null;
    }

    private NeIFilter fillNonLeafNodePanel(HandleEnum handleEnum)
    {
        // FILL_PANEL adds the non-leaf label; otherwise it returns null with no effect.
        if (handleEnum == HandleEnum.FILL_PANEL)
        {
            nonLeafNodePanel.add(nonLeafNodeLabel);
            return null;
        }
        if (handleEnum == HandleEnum.FILL_VALUES || handleEnum == HandleEnum.READ_VALUES)
        {
            return null;
        }
        return null;
    }


    private NeIFilter fillCustomFilterPanel(HandleEnum handleEnum)
    {
        NeGraphicalComponent[] components = JPEPropertyEditorDialog.getGraphicalComponents();
        if (handleEnum == HandleEnum.FILL_PANEL)
        {
            // With no customFilter, only registered filters exist, so the label is added with
            // empty text and the combo listener fills it in when one is chosen.
            if (customFilter != null)
            {
                // Filters implementing NeISourceString supply their own constructor call text,
                // e.g. "filter = " followed by getConstructorCall().
                if (customFilter instanceof NeISourceString)
                {
                    NeISourceString sourceFilter = (NeISourceString) customFilter;
                    String constructorCall = sourceFilter.getConstructorCall();
                    customFilterLabel.setText("filter = " + constructorCall);
                    if (components != null)
                    {
                        customFilterPanel.add(customFilterLabel);
                        return null;
                    }
                }
                // Used for filters without a source string: the fully qualified class name
                // followed by "()".
                customFilterLabel.setText("filter = new " + customFilter.getClass().getName() + "()");
            }
            customFilterPanel.add(customFilterLabel);
            return null;
        }
        if (handleEnum == HandleEnum.FILL_VALUES || handleEnum == HandleEnum.READ_VALUES)
        {
            return null;
        }
        return null;
    }

    /**
     * Create currently missing components
     *
     * @param actClass initial class in filter
     * @param act      initial filter
     */

    private void createMissingTables(Class actClass, NeIFilter act)
    {
        // Skips only the class whose table initialize built on the incoming filter; every other
        // table-editable class gets a fresh default filter so switching to it in the combo has
        // something to edit. The fresh filters are built from the filter field, which still holds
        // the incoming value.
        if (entitySetFilterClass != actClass)
        {
            entitySetFilter = createEntitySetFilter(filter);
            entitySetTable = new JPEPropertiesTable(editor, entitySetFilter);
            entitySetTable.fillTable();
        }
        if (levelFilterClass != actClass)
        {
            levelFilter = createLevelFilter(filter);
            levelTable = new JPEPropertiesTable(editor, levelFilter);
            levelTable.fillTable();
        }
        if (combinedFilterClass != actClass)
        {
            combinedFilter = createCombinedFilter(filter);
            combinedTable = new JPEPropertiesTable(editor, combinedFilter);
            combinedTable.fillTable();
        }
        if (dummyFilterClass != actClass)
        {
            dummyFilter = createDummyFilter(filter);
            dummyTable = new JPEPropertiesTable(editor, dummyFilter);
            dummyTable.fillTable();
        }
        if (notFilterClass != actClass)
        {
            notFilter = createNotFilter(filter);
            notTable = new JPEPropertiesTable(editor, notFilter);
            notTable.fillTable();
        }
        if (valueFilterClass != actClass)
        {
            valueFilter = createValueFilter(filter);
            valueTable = new JPEPropertiesTable(editor, valueFilter);
            valueTable.fillTable();
        }
    }

    /**
     * Create currently missing component for EntitySetFilter
     *
     * @param act initial filter
     */

    private JGEntitySetFilter createEntitySetFilter(NeIFilter act)
    {
        // New entity-set filter over the gantt's current node set name.
        return new JGEntitySetFilter(gantt.getNodeSetName());
    }

    /**
     * Create currently missing component for LevelFilter
     *
     * @param act initial filter
     */

    private JGLevelFilter createLevelFilter(NeIFilter act)
    {
        // New level filter for this gantt with level 0 as the starting value.
        return new JGLevelFilter(gantt, 0);
    }

    /**
     * Create currently missing component for CombinedFilter
     *
     * @param act initial filter
     */

    private NeCombinedFilter createCombinedFilter(NeIFilter act)
    {
        // Combines the incoming filter with an always-true NeDummyFilter by "&&"; act may be null
        // when no filter was set.
        return new NeCombinedFilter(act, "&&", new NeDummyFilter(true));
    }

    /**
     * Create currently missing component for DummyFilter
     *
     * @param act initial filter
     */

    private NeDummyFilter createDummyFilter(NeIFilter act)
    {
        // New dummy filter constructed with true.
        return new NeDummyFilter(true);
    }

    /**
     * Create currently missing component for NotFilter
     *
     * @param act initial filter
     */

    private NeNotFilter createNotFilter(NeIFilter act)
    {
        // Wraps the incoming filter in a negation; act may be null.
        return new NeNotFilter(act);
    }

    /**
     * Create currently missing component for ValueFilter
     *
     * @param act initial filter
     */

    private NeValueFilter createValueFilter(NeIFilter act)
    {
        // Starting triple of property name "description", operator "=" and an empty value, all
        // editable in the value table.
        return new NeValueFilter("description", "=", "");
    }


    /**
     * Close the dialog
     */


    final void close()
    {
        // Pops the last name from the editor's tree holder, the kind of entry the property
        // constructor pushes, then disposes the dialog.
        editor.getTreeHolder().removeLast();
        dispose();
    }

    /**
     * briefly recolors the selector panel and forces a relayout
     */

    final void refresh()
    {
        // Sets the selector background to red and back to its saved color, then calls
        // enforceReLayout so the newly swapped component gets laid out and painted.
        Color colorBack = selectorPanel.getBackground();
        selectorPanel.setBackground(Color.red);
        selectorPanel.setBackground(colorBack);
        JPEGlobals.enforceReLayout(this);
    }

    /**
     * Helper enum for panel handling in filter editor
     */

    enum HandleEnum
    {
        /**
         * Mode passed to the fill methods: FILL_PANEL adds the panel's label, while FILL_VALUES
         * and READ_VALUES change nothing in the shown methods.
         */
        FILL_PANEL, FILL_VALUES, READ_VALUES
    }

    /**
     * Marker class whose class object supplies the combo entry and the instanceof check for the
     * collapse choice; apply accepts every entity and listener registration does nothing.
     */
    class JGCollapseFilter implements NeIFilter
    {
        public boolean apply(NeIEntity entity)
        {
            return true;
        }

        public void removePropertyChangeListener(PropertyChangeListener listener)
        {
        }

        public void addPropertyChangeListener(PropertyChangeListener listener)
        {
        }
    }

    /**
     * Marker class for the group-set entry; apply always returns true and listeners are not kept.
     */
    class JGGroupSetFilter implements NeIFilter
    {
        public boolean apply(NeIEntity entity)
        {
            return true;
        }

        public void removePropertyChangeListener(PropertyChangeListener listener)
        {
        }

        public void addPropertyChangeListener(PropertyChangeListener listener)
        {
        }
    }

    /**
     * Marker class for the non-leaf entry; apply always returns true and listeners are not kept.
     */
    class JGNonLeafNodeFilter implements NeIFilter
    {
        public boolean apply(NeIEntity entity)
        {
            return true;
        }

        public void removePropertyChangeListener(PropertyChangeListener listener)
        {
        }

        public void addPropertyChangeListener(PropertyChangeListener listener)
        {
        }
    }

    /**
     * Marker class whose simple name is the combo entry meaning "no filter"; choosing it sets
     * filter to null, and this class is never instantiated by the shown code.
     */
    class NoFilter implements NeIFilter
    {
        public boolean apply(NeIEntity entity)
        {
            return true;
        }

        public void removePropertyChangeListener(PropertyChangeListener listener)
        {
        }

        public void addPropertyChangeListener(PropertyChangeListener listener)
        {
        }
    }

}
