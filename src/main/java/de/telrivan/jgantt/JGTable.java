/*
 * Wraps an NeTable in a Swing panel as the structural table of a JGantt, and pushes the gantt's
 * row axis, layouter, app data, entity set names, fonts and color scheme into it. The
 * package-visible constructor stores the gantt, registers for its property changes and lays out
 * the table. setupTable must run afterwards, because it sets the initialized flag that gates every
 * later font, field-style and color update. Field styles for the default row definition and for a
 * grouping row definition are rebuilt from the base and alternate fonts and the color scheme. Row
 * dragging is enabled by interaction mode 1 and handled by an inner mouse handler that asks
 * NeRowInteractionSupport listeners to approve each step, while state is saved as DOM elements and
 * copied between instances through the persistence property interfaces.
 */
package de.telrivan.jgantt;

import de.telrivan.bean.box.NeBox;
import de.telrivan.bean.ganttgraph.NeGanttGraph;
import de.telrivan.bean.table.NeRowView;
import de.telrivan.bean.table.NeTable;
import de.telrivan.bean.table.NeTableCornerBox;
import de.telrivan.common.beanbase.NeAnnotation;
import de.telrivan.common.contentsdefinition.NeContentsDefinition;
import de.telrivan.common.contentsdefinition.NeFieldDefinition;
import de.telrivan.common.contentsdefinition.NeFieldStyle;
import de.telrivan.common.contentsdefinition.NeRowDefinition;
import de.telrivan.common.event.NeRowInteractionEvent;
import de.telrivan.common.event.NeRowInteractionListener;
import de.telrivan.common.event.NeRowInteractionSupport;
import de.telrivan.common.intface.NeIAppData;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeITable;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NeIPersistenceProperties;
import de.telrivan.common.persistence.NeIPersistencePropertiesExtended;
import de.telrivan.common.persistence.NePFiller;
import de.telrivan.common.persistence.NePProperties;
import de.telrivan.common.persistence.NePValueMap;
import de.telrivan.jgantt.persistence.JGPElement;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A subclass of JPanel containing the structural table of a JGantt.
 *
 */
public class JGTable extends JPanel 
                      implements NeITable, PropertyChangeListener, NeIPersistence, NeIPersistencePropertiesExtended
{
    private JGantt gantt;
    /**
     * Cached from the gantt so the drag handler can reach autoscrolling directly. The no-argument
     * constructor leaves this and gantt null.
     */
    private NeGanttGraph ganttGraph; //shortcut
    private BorderLayout layout = new BorderLayout();

    private NeTable table = null;
    private NeBox cornerBox = null;
    /**
     * Cached grouping row definition. Null means getGroupRowDefinition must look one up or create
     * one, and it is reset to null whenever the field names change.
     */
    private NeRowDefinition groupRowDefinition = null;
    private NeAnnotation annotation = new NeAnnotation();
    /**
     * Fallback font: the resolved header, row and alternate fonts all return this when their own
     * field is null.
     */
    private Font baseFont = new Font("Helvetica", Font.PLAIN, 8);
    private Font alternateFont;
    private Font headerFont;
    private Font rowFont;
    /**
     * Set only in setupTable. Until then, setters just store their values and skip applying them
     * to the table.
     */
    private boolean initialized = false;
    private JGColorScheme colorScheme;
    private int autoWrapMode;
    /**
     * Handed to the annotation only inside setupTable, so a later setFormatString does not reach
     * the annotation by itself.
     */
    private String formatString = new String ("");

    /**
     * Only value 1 installs the drag handler. See setInteractionRowMoveMode.
     */
    int interactionRowMoveMode = 0;
    private NeRowInteractionSupport rowInteractionSupport = null;
    private RowInteractionMouseHandler rowInteractionMouseHandler = null;

    /**
     * Read by setPropertiesFrom to choose between copying the other instance's contents definition
     * and sharing it.
     */
    boolean deepCopyContents = false;
    
    /**
     * Constructor.
     *
     */
    public JGTable()
    {
        // Creates only a 3D table: there is no gantt, corner box or layout, so methods that touch
        // gantt or cornerBox need the other constructor.
        table = new NeTable(true);
    }

    /**
     * Constructor
     *
     * @param gantt JGantt object which table belongs to
     * @param is3D flag indicating whether the table is to be 3D-look
     */
    JGTable(JGantt gantt, boolean is3D)
    {
        this.gantt = gantt;
        this.ganttGraph = this.gantt.ganttGraph; //shortcut
        table = new NeTable(is3D);
        this.cornerBox = new NeTableCornerBox();
	// Registering here means propertyChange can arrive before setupTable, which is why it checks
	// isInitialized.
	this.gantt.addPropertyChangeListener(this);
        try {
            // Exceptions from the layout are printed and not propagated, so construction always
            // completes.
            initLayout();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }
		     

    /**
     * Set up the table's internal layout.
     *
     * @exception Exception 
     */
    private void initLayout() throws Exception
    {
        this.setLayout(layout);
        table.setId("table_"+gantt.getId());
        // The horizontal bus name differs from the gantt's by the suffix "T", while the vertical
        // bus name below is the same as the gantt's.
        table.setHorScrollBusName(gantt.getHorScrollBusName()+"T"); //Componentname + suffix
        table.setVerScrollBusName(gantt.getVerScrollBusName()); //Componentname
        table.setId("table");
        table.setCellSelectionEnabled(false);
        table.setEditable(false);
        this.add(table, BorderLayout.CENTER);
    }


    /**
     * Set fonts for header and contents of the table.
     *
     */
    private void applyFonts()
    {
        // Builds a new Font from the resolved header font's attributes and shares it between the
        // corner annotation and the table header.
        Font font = new Font( this.getResolvedHeaderFont().getAttributes());
        annotation.setFont(font);
        table.getTableHeader().setFont(font);
        table.getTableHeader().setAutoWrapMode(getAutoWrapMode());
        // Only the row view's font is set here; the grid cells get their fonts from the field
        // styles in updateFieldStyles.
        table.getRowView().setFont( new Font(this.getResolvedRowFont().getAttributes()));

	table.getTableHeader().repaint();
	table.getRowView().repaint();
    }


    /**
     * Initialize the table.
     * <b>Note</b> that only table-specific initialization takes place in this method.
     *
     * @exception Exception 
     */
    void setupTable() throws Exception 
    {
        // Only exceptions from this block pass through wrapException, which returns them
        // unchanged, so callers receive the original exception.
        try {
            table.setRowAxis(gantt.getRowAxis());
            table.setPopupEnabled(false);

            table.setInnerBorder(null);
            annotation.setFormatString(formatString);
            if(is3DEnabled())
                annotation.set3DMode(2);
        }
        catch (Exception ex) {
            throw wrapException(ex);
        }

        // The corner annotation starts with a zero extent and is installed as the picture of the
        // corner box, which becomes the table corner.
        annotation.setExtent(new Dimension(0, 0));
        cornerBox.setPictureObject(annotation);
        cornerBox.setAntialiasSymbols(true);
	cornerBox.setShowHorScrollBar(31);
	cornerBox.setShowVerScrollBar(21);
        cornerBox.setOpaque(true);
        table.setCorner(cornerBox);
	
        NeRowView rowView = table.getRowView();

        applyFonts();

        // Must come before the calls below: applyColorScheme returns at once while this flag is
        // false, and setters such as setAppData2 consult it too.
        this.initialized = true;  //Important: subsequent code calls methods using flag !

        // Layouter and app data come straight from the gantt at this point, because setAppData2
        // ignores values set before initialization.
        getTable2().setLayouter(gantt.getLayouter());
        getTable2().setAppData(gantt.getAppData());
        // Entity set names are synchronized before initialize so the table starts with the gantt's
        // current grouping.
        updateEntitySetNames();
        getTable2().initialize();

        // The same paging mode is set on the outer table, its inner grid and the row view.
        table.setPagingMode(1);
        table.getTable().setPagingMode(1);
        rowView.setPagingMode(1);

	updateHeaderHeight();
        // Applied last. It uses the colorScheme field directly, so setColorScheme must have been
        // called before setupTable.
        applyColorScheme();
    }

    /**
     * Return whether the table is 3-D-look
     *
     * @return flag
     */
    boolean is3DEnabled()
    {
        return table.is3DEnabled(); 
    }

    /**
     * Set table to be 3-D-look
     *
     * @param z flag indicating 3D mode
     */
    void set3DEnabled(boolean z)
    {
	boolean flowFlag = JGantt.isControlFlag();
        // Nothing happens when the requested state equals the current one; a change updates the
        // table and the annotation's 3D mode.
        if(z != is3DEnabled()) {
            table.set3DEnabled(z);
            if(is3DEnabled()) {
                annotation.set3DMode(2);
		if (flowFlag)
		    return;
	    }
            annotation.set3DMode(0);
        }
    }


    /**
     * Synchronize the associated entity set names with the ones from the gantt object.
     *
     */
    void updateEntitySetNames()
    {
        String nodeEntitySetName = gantt.getNodeEntitySetName();
	boolean flowFlag = JGantt.isAltControlFlag();
        String groupEntitySetName = gantt.getGroupEntitySetName();
        // The grouping branch is taken only when both the gantt's groupBy and its group entity set
        // name are non-null and non-empty.
        if(gantt.getGroupBy() != null && gantt.getGroupBy().length() > 0 && groupEntitySetName != null && groupEntitySetName.length() > 0) {
            if(gantt.getGroupLayout() == 0) {
                table.setGroupEntitySetName(groupEntitySetName);
                table.setNodeEntitySetName(nodeEntitySetName);
		if (!flowFlag)
		    return;
	    }
            table.setGroupEntitySetName(groupEntitySetName);
            table.setNodeEntitySetName(nodeEntitySetName);
	    if (!flowFlag)
		return;
	}
        table.setNodeEntitySetName(nodeEntitySetName);
        table.setGroupEntitySetName(groupEntitySetName);
    }

    /**
     * @return the table object
     */
    NeTable getTable2()
    {
        // Plain accessor used throughout the class instead of the field.
        return table;
    }

    /**
     * Update the grid field styles.
     *
     */
    private void updateFieldStyles()
    {
        // The default row definition gets the base font with the shaded colors, and the grouping
        // row gets the resolved alternate font with the shaded alternate colors.
        JGColorScheme col = getColorScheme();

	//Row definitions
	NeFieldStyle fieldStyle = new NeFieldStyle (getBaseFont(), 5,
						    getAutoWrapMode(), col.getShadedTextColor(), col.getShadedColor());
	this.getContentsDefinition().getDefaultRowDefinition().setFieldStyle(fieldStyle);

	NeFieldStyle fieldStyleAlt = new NeFieldStyle (getResolvedAlternateFont(), 5,
						    getAutoWrapMode(), col.getShadedAlternateTextColor(), col.getShadedAlternateColor());
	// getGroupRowDefinition may create a grouping row definition and add it to the contents
	// definition as a side effect.
	getGroupRowDefinition().setFieldStyle(fieldStyleAlt);

    }

    private void applyColorScheme()
    {
        // Does nothing before setupTable. setColorScheme still stores the scheme, so setupTable
        // applies it later.
        if (this.isInitialized()) {
	    JGColorScheme col = getColorScheme();

	    updateFieldStyles();

	    // The header uses the alternate colors, the corner and row view use the main colors, and
	    // the grid and pane use the shaded color.
	    table.getTableHeader().setBackground(col.getAlternateColor());
	    cornerBox.setBackground(col.getMainColor());
	    
	    table.getRowView().setBackground(col.getMainColor());
	    table.getTableHeader().setForeground(col.getAlternateTextColor());
	    table.getRowView().setForeground(col.getMainTextColor());

	    table.getTable().setBackground(col.getShadedColor());  //Background of table
	    table.setBackground(col.getShadedColor()); //Background of pane
	    table.setLineColor(col.getLineColor());

	    //Annotation:
	    annotation.setBackgroundStyle(col.getMainColor());
	    annotation.setBorderStyle(col.getMainTextColor());
	}
    }

    private void updateHeaderHeight()
    {
        // The header height is taken from the gantt and recomputed whenever a time-scale property
        // changes, via propertyChange.
        table.getTableHeader().setHeightWd(gantt.getHeaderHeightWd());
	table.getTableHeader().revalidate();
    }

    /**
     * Property change event.
     *
     * @param evt event
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
	String propertyName = evt.getPropertyName();

	// Only these time-scale property names trigger work; every other property change from the
	// gantt is ignored.
	if (propertyName.equals("timeScalePosition") ||
	    propertyName.equals("timeScaleType") ||
	    propertyName.equals("timeScaleSectionTypes") ||
	    propertyName.equals("timeScaleFont") ||
	    propertyName.equals("TimeScales") ||
	    propertyName.equals("timeScaleDisplayProfile")) {
	    if (isInitialized()) 
		updateHeaderHeight();
	}
    }

    private boolean isInitialized()
    {
        return initialized;
    }

    void setColorScheme(JGColorScheme col)
    {
        this.colorScheme = col;
        applyColorScheme();
    }

    public JGColorScheme getColorScheme()
    {
        return colorScheme;
    }

    void setNodeEntitySetName2(String s)
    {
	getTable2().setNodeEntitySetName(s);
    }

    /**
     * The argument is not used; all entity set names are resynchronized from the gantt.
     */
    void refreshEntitySets(String entitySetName)
    {
	updateEntitySetNames();
    }

    void setAppData2(NeIAppData appData)
    {
	// Before initialization the value is dropped, because setupTable fetches the app data from the
	// gantt itself.
	if(isInitialized()) 
	    table.setAppData(appData);
    }

    void setFieldNames2(String[] fieldList)
    {
	// Changing the fields drops the grouping row definition so that the next updateFieldStyles
	// rebuilds it against the new field list.
	getTable2().setFieldNames(fieldList);
        //remove automatic group row definition
        getContentsDefinition().removeRowDefinition(groupRowDefinition);
        groupRowDefinition = null;
	if (isInitialized()) 
	    updateFieldStyles();
    }

    void setFieldNameAt(int num, String fieldName)
    {
	// Single-field variant of setFieldNames2, with the same reset of the grouping row definition.
	getTable2().setFieldNames(num, fieldName);
        //remove automatic group row definition
        getContentsDefinition().removeRowDefinition(groupRowDefinition);
        groupRowDefinition = null;
	if (isInitialized()) 
	    updateFieldStyles();
    }

    String[] getFieldNames2()
    {
	return getTable2().getFieldNames();
    }

    public Dimension getMaximumSize()
    {
	// Only the width is changed: for example, a reported maximum of 500 x 300 becomes 498 x 300.
	Dimension spaceDim = table.getMaximumSize();
	
	//Only the width is adjusted, the height stays as reported by the table
	spaceDim.width -= 2;

	return spaceDim;
    }

    void setColumnTitlesSource2(int source) { getTable2().setColumnTitlesSource(source); }
    int  getColumnTitlesSource2() { return getTable2().getColumnTitlesSource(); }

    //Font stuff
    void setBaseFont(Font font)
    {
        // Only field styles depend on the base font here; header and row-view fonts are refreshed
        // through applyFonts when those fonts change.
        this.baseFont = font;
	if(isInitialized())
	    updateFieldStyles();
    }

    Font getBaseFont()
    {
        return baseFont;
    }

    /**
     * Get the alternate row font. If not set, it's assumed to be equal to the base font.
     * 
     * @return font for alternate rows
     */
    Font getAlternateFont()
    {
        return alternateFont;
    }

    /**
     * Set the alternate row font
     * 
     * @param font font for alternate rows
     */
    void setAlternateFont(Font font)
    {
        this.alternateFont = font;
	if(isInitialized())
	    updateFieldStyles();
    }

    /**
     * Example: with no alternate font set and a base font of Helvetica 8, alternate rows use
     * Helvetica 8.
     */
    Font getResolvedAlternateFont()
    {
	if (getAlternateFont() == null)
	    return getBaseFont();
	else
	    return getAlternateFont();
    }

    void setHeaderFont(Font headerFont)
    {
        this.headerFont = headerFont;
	// The header height is recomputed after the fonts are applied, since the header text size may
	// have changed.
	if(isInitialized()){
	    applyFonts();
	    updateHeaderHeight();
	}
    }

    Font getHeaderFont()
    {
        return headerFont;
    }

    void setRowFont(Font rowFont)
    {
        this.rowFont = rowFont;
	if(isInitialized()){
	    applyFonts();
	    updateHeaderHeight();
	}
    }

    Font getRowFont()
    {
        return rowFont;
    }

    Font getResolvedRowFont()
    {
	if (getRowFont() == null)
	    return getBaseFont();
	else
	    return getRowFont();
    }

    Font getResolvedHeaderFont()
    {
	if (getHeaderFont() == null)
	    return getBaseFont();
	else
	    return getHeaderFont();
    }

    void setFormatString(String s)
    {
	// Stored only; it takes effect in setupTable.
	formatString = new String (s);
    }

    /**
     * Find or create the row definition for the grouping row.
     * 
     * @return NeRowDefinition representing the grouping row
     */
    private NeRowDefinition getGroupRowDefinition()
    {
	// Reuses the cached definition if it is still present in the contents definition, otherwise
	// adopts one flagged as a grouping definition, and otherwise creates a new one.
	boolean flowFlag = JGantt.isControlFlag();
        boolean groupingRDFound = false;
        boolean searchAll = true;
        if (groupRowDefinition != null) {
            for (Iterator it = getContentsDefinition().iterateRowDefinitions(); it.hasNext() && !groupingRDFound;) {
                // The comparison is by identity because the cached object itself must still belong
                // to the current contents definition.
                if (((NeRowDefinition) it.next()) == groupRowDefinition) { // == okay (same instance) 
                    groupingRDFound = true;
		    if (!flowFlag)
			break;
		}
	    }
	    if (flowFlag)
		searchAll = false;
	}
        if (!groupingRDFound) {
            if (searchAll) {
                for (Iterator it = getContentsDefinition().iterateRowDefinitions(); it.hasNext() && !groupingRDFound;) {
                    NeRowDefinition rd = (NeRowDefinition) it.next();
                    if (rd.getIsGroupingRowDefinition()) {
                        groupingRDFound = true;
                        groupRowDefinition = rd;
		        if (!flowFlag)
			    break;
		    }
	        }
            }
            if (!groupingRDFound)
            {
                JGGroupSetFilter setFilter = new JGGroupSetFilter(gantt);
                // The new grouping row is filtered by a JGGroupSetFilter built on the gantt.
                groupRowDefinition = new NeRowDefinition(setFilter, 0);
                groupRowDefinition.setIsGroupingRowDefinition( true);

		//adapt all values to be the same attribute-wise , but empty from the data-side
		for (int i=0; i < getContentsDefinition().getDefaultRowDefinition().getFieldDefinitionCount(); i++){
		    // Each created field definition gets an empty name but copies the attribute name of
		    // the default row's field at the same index.
		    NeFieldDefinition fd = new NeFieldDefinition("");
		    fd.setAttributeName(getContentsDefinition().getDefaultRowDefinition().getFieldDefinition(i).getAttributeName());
		    groupRowDefinition.addFieldDefinition(fd);
		    if (!flowFlag)
			break;
		}
		// The new definition is added to the contents definition and stays cached in
		// groupRowDefinition.
		getContentsDefinition().addRowDefinition(groupRowDefinition);
	    }
        }
        return groupRowDefinition;
    }

    public NeContentsDefinition getContentsDefinition()
    {
	// Reads through the table model, so replacing the table model also replaces what this returns.
	return getTable2().getTableModel().getContentsDefinition();
    }

    public void setContentsDefinition(NeContentsDefinition cd)
    {
	getTable2().getTableModel().setContentsDefinition(cd);
        // The gantt is notified after the model holds the new definition.
        gantt.contentsDefinitionChanged();
    }

    public boolean isAntialiasSymbols()
    {
        return getTable2().isAntialiasSymbols();
    }

    public void setAntialiasSymbols(boolean antialiasSymbols)
    {
        getTable2().setAntialiasSymbols(antialiasSymbols);
    }

    public void setAntialiasText(boolean b)
    {
        getTable2().setAntialiasText(b);
    }

    public boolean isAntialiasText()
    {
        return getTable2().isAntialiasText();
    }

    public int getAutoWrapMode()
    {
	return autoWrapMode;
    }
    public void setAutoWrapMode(int mode)
    {
	// Both field styles and fonts carry the wrap mode, so both are reapplied after initialization.
	this.autoWrapMode = mode;
	if(isInitialized()){
	    updateFieldStyles();
	    applyFonts();
	}
    }

    public void setColumnViewIndex(int columnIndex, int viewIndex)
    {
	// Converts the model index to its current view position, then moves it. For example, model
	// column 2 shown at view 0 with viewIndex 3 moves view column 0 to view position 3.
	int viewIndexOrig = getTable2().getTable().convertColumnIndexToView(columnIndex);
	getTable2().getTable().getColumnModel().moveColumn(viewIndexOrig, viewIndex);
    }

    public int getColumnViewIndex(int columnIndex)
    {
        return getTable2().getTable().convertColumnIndexToView(columnIndex);
    }

    /**
     * Check if column reordering is allowed
     * @return true if column can be moved
     */
    public boolean getColumnReorderingAllowed() { return getTable2().getTable().getTableHeader().getReorderingAllowed(); }
    public void setColumnReorderingAllowed(boolean b) { getTable2().getTable().getTableHeader().setReorderingAllowed(b); }

    /**
     * Check if column resizing is allowed
     * @return true if column can be resized
     */
    public boolean getColumnResizingAllowed() { return getTable2().getTable().getTableHeader().getResizingAllowed(); }
    public void setColumnResizingAllowed(boolean b) { getTable2().getTable().getTableHeader().setResizingAllowed(b); }

    /**
     * Set the row interaction mode for the table. The default is 0; only mode 1 enables
     * row movement.
     *
     * @param rowInteractionMode The interaction mode to be set.
     * @see NeITable#setInteractionRowMoveMode(int)
     */ 
    public void setInteractionRowMoveMode(int rowInteractionMode)
    {
	boolean flowFlag = JGantt.isControlFlag();
        // In mode 1, old handlers are removed first so a repeated call does not register twice. A
        // fresh support object replaces the old one, so listeners added earlier are no longer
        // reached.
        this.interactionRowMoveMode = rowInteractionMode;
	if (this.interactionRowMoveMode == 1) {
	    table.removeMouseListener (rowInteractionMouseHandler);
	    table.removeMouseMotionListener (rowInteractionMouseHandler);
	    rowInteractionSupport =  new NeRowInteractionSupport (this);
	    rowInteractionMouseHandler = new RowInteractionMouseHandler();
	    table.addMouseListener (rowInteractionMouseHandler);
	    table.addMouseMotionListener (rowInteractionMouseHandler);
	    if (flowFlag)
		return;
	}
	// For any other mode, the support and handler are discarded and the handler is unregistered
	// from the table.
	rowInteractionSupport = null;
	table.removeMouseListener (rowInteractionMouseHandler);
	table.removeMouseMotionListener (rowInteractionMouseHandler);
	rowInteractionMouseHandler = null;
    }

    public int getInteractionRowMoveMode()
    {
        return this.interactionRowMoveMode;
    }

    public void addRowInteractionListener(NeRowInteractionListener listener)
    {
	// Requires interaction mode 1, since only then does rowInteractionSupport exist.
	rowInteractionSupport.addListener(listener);
    }

    private void applyCursor (int type)
    {
	// The table computes its cursor for the type, and that cursor is copied to the top-level
	// window so it also shows outside the table.
	table.updateCursor (type);
	this.gantt.getTopLevelAncestor().setCursor(table.getCursor());
    }

    public void removeRowInteractionListener(NeRowInteractionListener listener)
    {
	rowInteractionSupport.removeListener(listener);
    }
    

    //--- interface NeIPersistence Implementation

    public Element toDOMElement(String name, Document doc)
    {
        // Saves the antialias flags, 3D mode and contents definition under fixed property names.
        JGPElement elem = new JGPElement("JGTable", name, doc);
	elem.setClass("JGTable");
        elem.addProperty("AntialiasSymbols", isAntialiasSymbols());
        elem.addProperty("AntialiasText", isAntialiasText());
        elem.addProperty("_3DEnabled", is3DEnabled());        
        elem.addProperty("ContentsDefinition", getContentsDefinition());
	return elem.getElement();
    }

    public NeIPersistence fromDOMElement(Node xmlNode) {
        NePFiller filler = new NePFiller(xmlNode);
        // The contents definition is restored first, which also notifies the gantt, before the
        // display flags.
        setContentsDefinition((NeContentsDefinition) filler.getProperty("ContentsDefinition"));
        set3DEnabled(((Boolean) filler.getProperty("_3DEnabled")).booleanValue());
        setAntialiasText((Boolean) filler.getProperty("AntialiasText"));
        setAntialiasSymbols((Boolean) filler.getProperty("AntialiasSymbols"));
        return this;
    }


    //--- Interface NeIPersistence-Properties Implementation

    public void setPropertiesFrom(NeIPersistenceProperties persPropInstance) {
	boolean flowFlag = JGantt.isControlFlag();
	JGTable instance = (JGTable)persPropInstance;
        // When deep copying is on, the other instance's contents definition is copied with the
        // gantt's deep copier instead of being shared.
        if(deepCopyContents) {
            setContentsDefinition(new NeContentsDefinition(
                instance.getContentsDefinition(), gantt.getDeeplyCopier()));
            if (!flowFlag)
		setContentsDefinition(instance.getContentsDefinition());
	} else
            setContentsDefinition(instance.getContentsDefinition());
	// The interaction mode is copied last; setInteractionRowMoveMode recreates the support, so
	// listeners registered on this instance are dropped.
	set3DEnabled(instance.is3DEnabled());
	setAntialiasText(instance.isAntialiasText());
        setAntialiasSymbols(instance.isAntialiasSymbols());
        setInteractionRowMoveMode(instance.getInteractionRowMoveMode());
    }

    public void finalActionsOfPropertySetting(NePValueMap pmap) 
    {
    }

    public NePProperties getProperties() {
        // Property names get the prefix "Table.", and the boolean getters use the "is" prefix.
        NePProperties pp = new NePProperties(this, "Table.");
        pp.addProperty("AntialiasSymbols").addGetPreFix("is").build();
        pp.addProperty("AntialiasText").addGetPreFix("is").build();
        // The contents definition is registered as having properties of its own.
        pp.addProperty("ContentsDefinition").addHasProperties().build();
        pp.addDefaultProperty("InteractionRowMoveMode");

        return pp;
    }



    /**
     * Returns the given exception unchanged.
     */
    private static Exception wrapException(Exception orig)
    {
        // Kept as a hook so setupTable has a single place to transform exceptions; at present it
        // rethrows them as they are.
        return orig;
    }


   //--- private Inner Class for mouse handling ---------------------------------

    private class RowInteractionMouseHandler extends MouseAdapter implements MouseMotionListener
    {
	/**
	 * armed is recomputed on every mouse move from the listeners' answer. firstDrag and moved
	 * track one drag, startEntity is the entity where the drag began, and lastEntity is the last
	 * target the listeners accepted.
	 */
	boolean armed = false;
	boolean firstDrag = true;
	boolean moved = false;
	NeIEntity currentEntity;
	NeIEntity startEntity, lastEntity;
	boolean insertAfter = false;


	public void mouseReleased (MouseEvent evt)
	{
	    int minSelColumnIndex;

	    // Autoscroll is switched off on every release, even when no drag happened.
	    ganttGraph.disableAutoScroll();
	    if (!moved || !armed)
		return;
	    
	    //Save the table's selection of columns
	    minSelColumnIndex =  table.getTable().getColumnModel().getSelectionModel().getMinSelectionIndex();
	    // Two phases: fireOnRowMove lets listeners veto, and fireRowMoved is sent only when the
	    // move was approved.
	    if (rowInteractionSupport.fireOnRowMove(new NeRowInteractionEvent(table, startEntity, lastEntity, insertAfter)))
		rowInteractionSupport.fireRowMoved(new NeRowInteractionEvent (table, startEntity, lastEntity, insertAfter));
	    // The phantom line is removed whether or not the move was approved.
	    table.getTable().setRowLinePhantomActive(false);
	    table.getTable().repaint();
	    applyCursor (-1);
	    // Reset so the next drag records a new start entity.
	    firstDrag = true;
	    moved = false;

	    //Restore selection
	    table.getTable().getColumnModel().getSelectionModel().setSelectionInterval(minSelColumnIndex,minSelColumnIndex);
	    // Focus goes to the gantt first and then to the grid, leaving the grid focused.
	    gantt.requestFocusInWindow();
	    table.getTable().requestFocusInWindow();
	}

	public void mouseExited (MouseEvent evt) {
	    applyCursor (-1);
	}

	public void mouseDragged (MouseEvent evt)
	{
	    int viewRow;
	    int yWd;
	    Point pView;
	    Rectangle rowRect;
	    boolean flowFlag = JGantt.isAltControlFlag();

	    // Dragging acts only if the last mouse move, before the button was pressed, was approved
	    // by the listeners.
	    if (!armed) 
		return;

	    applyCursor (1);
	    currentEntity = identifyEntity (evt);
	    // The first drag event only records the start entity and turns on the phantom line.
	    if (firstDrag) {
		startEntity = currentEntity;
		table.getTable().setRowLinePhantomActive(true);
		firstDrag = false;
		moved = true;
		if (!flowFlag)
		    return;
	    }

	    //Calculate DV coordinates for grid
	    pView = SwingUtilities.convertPoint(table, evt.getX(), evt.getY(), table.getTable());
	    viewRow = table.getTable().getRowFromDV(pView.y);
	    yWd = table.getTable().yCanvasDVToWD(pView.y);
	    
	    //We can't use the table's getInsertAfter() method, because the Point is screen not grid coordinates!
	    rowRect = table.getTable().getCellRectWd(viewRow, 1, true);
	    // insertAfter is true when the pointer is in the lower half of the row. For example, with
	    // row y=100 and height 20, yWd=105 gives false and yWd=115 gives true.
	    insertAfter = (yWd >= rowRect.y+(rowRect.height/2));

	    // The phantom is drawn and lastEntity updated only when listeners accept this target;
	    // otherwise the previous accepted target stays for the release.
	    if (rowInteractionSupport.fireOnRowPhantomModify(new NeRowInteractionEvent(table, startEntity, currentEntity, insertAfter))) {
		table.getTable().paintRowLinePhantom(viewRow, insertAfter);
		lastEntity = currentEntity;
	    }

	    //Handle Autoscrolling when dragging at the bottom 
	    if (ganttGraph.hasAutoScroll()) {
		//point passed here is in table coordinates
		ganttGraph.checkForAutoScrollFromTable(pView);
	    }
	}

	public void mouseMoved (MouseEvent evt)
	{
	    boolean flowFlag;

	    // Reset on every move, so hovering over a row the listeners refuse disarms dragging.
	    armed = false;
	    flowFlag = JGantt.isControlFlag();
	    NeIEntity entity = identifyEntity (evt);
	    // Listeners are asked with a null start entity, because no drag has begun yet.
	    if (rowInteractionSupport.firePrepareRowMoveInteraction (new NeRowInteractionEvent(table, null, entity, false))) {
		armed = true;
		applyCursor (1);
		if (flowFlag)
		    return;
	    }
	    applyCursor (-1);
	}

	private NeIEntity identifyEntity (MouseEvent evt)
	{
	    Point pView;
	    NeIEntity entity = null;

	    pView = SwingUtilities.convertPoint(table, evt.getX(), evt.getY(), table.getTable());
	    // Only the first entity at the point is used; the result is null when nothing is there.
	    Iterator it = table.identifyEntitiesDV (pView).iterator();
	    if (it.hasNext())
		entity = (NeIEntity) it.next();
	    return entity;
	}
    }
}
