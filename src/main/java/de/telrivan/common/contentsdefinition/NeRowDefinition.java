package de.telrivan.common.contentsdefinition;

import de.telrivan.common.event.NeFieldDefinitionStripeEvent;
import de.telrivan.common.intface.NeIFieldDefinition;
import de.telrivan.common.intface.NeIFilter;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NeIPersistenceProperties;
import de.telrivan.common.persistence.NePDeeplyCopier;
import de.telrivan.common.persistence.NePElement;
import de.telrivan.common.persistence.NePFiller;
import de.telrivan.common.persistence.NePProperties;
import de.telrivan.jgantt.propertyeditor.sourcecodegeneration.JPESCG_Generator;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A NeRowDefinition is a NeFieldDefinitionStripe whose field definitions are
 * arranged in columns; each field definition may span several columns (its range).
 * A filter and a priority decide which row definition applies.
 *
 * @see NeContentsDefinition
 * @see NeFieldDefinitionStripe
 * @see NeFieldDefinition
 */
public class NeRowDefinition extends NeFieldDefinitionStripe implements Comparable, Serializable,
                                                                               NeIPersistence, NeIPersistenceProperties {
    static final long serialVersionUID = -4237898864120030731L;
    /** Filter which decides, if this rowDefinition is used for a given bar
     * or event or not. May be null. */
    private NeIFilter filter = null;

    /** The priority of this NeRowDefinition; never negative. The default priority is 0. */
    private int priority = 0;

    /** Stores the range (Integer, >=1) of the fieldDefinitions, keyed by fieldDefinition. */
    private HashMap fieldRanges = new HashMap();

    /** Maps an integer index for the columns to their fieldDefinitions,
     * taking into account the range of multi-column NeFieldDefinitions:
     * each field definition appears once per column it spans, in order. */
    private ArrayList fieldDefinitionsByColumn = new ArrayList();

    /** Flag which indicates whether the columnIndex (as stored in
     * 'fieldDefinitionsByColumn') has to be rebuilt. */
    private boolean columnIndexStale = true;

    private boolean isGroupingRowDefinition = false;

    private NeContentsDefinition contentsDefinition = null;

    public NeRowDefinition () {
    }

    /** This Constructor performs a deeply copy of the passed rowDefinition. */
    public NeRowDefinition (NeRowDefinition rowDefinition, NePDeeplyCopier copier) {
        setDeeplyCopiedPropertiesFrom (rowDefinition, copier);
    } // NeRowDefinition

    public void setDeeplyCopiedPropertiesFrom (NeRowDefinition rowDefinition, NePDeeplyCopier copier) {
        // The list is replaced directly, so ranges and the column index left from earlier contents
        // are not cleared here.
        fieldDefinitions = new ArrayList();
        
        for (Iterator i=rowDefinition.iterateFieldDefinitions(); i.hasNext(); ) {
            addFieldDefinition (new NeFieldDefinition ((NeFieldDefinition)i.next()));
        }
        
        ArrayList fieldRanges = rowDefinition.getFieldDefinitionRanges();
        if (fieldRanges != null) {
            int index=0;
            // Ranges are matched to field definitions by position. This relies on the copied list
            // having the same order and length as the source.
            for (Iterator i=iterateFieldDefinitions(); i.hasNext(); )
                setFieldRange ((NeIFieldDefinition)i.next(), 
                               ((Integer)fieldRanges.get(index++)).intValue());
        }
        
        if (rowDefinition.getFieldStyle() != null)
            setFieldStyle (new NeFieldStyle (rowDefinition.getFieldStyle()));
        else
            setFieldStyle (null);
        setFilter (copier.copyNeIFilter (rowDefinition.getFilter()));
        setIsGroupingRowDefinition (rowDefinition.getIsGroupingRowDefinition());
        setPriority (rowDefinition.getPriority());
    }

    /**
     * Generates a RowDefinition.
     *
     * @param filter the filter to use, may be null
     * @param priority the priority to use; ignored if negative
     */
    public NeRowDefinition (NeIFilter filter, int priority) {
        this.filter = filter;
        if (priority >= 0)
            this.priority = priority;
    } // NeRowDefinition

    public void setPriority (int priority) {
        if (priority >= 0 && priority != this.priority) {
            int oldValue = this.priority;
            this.priority = priority;
            eventSupport.fireFieldDefinitionStripePropertyChanged
                (new NeFieldDefinitionStripeEvent (this, null, "priority", new Integer (oldValue), new Integer (priority)));
        }
    }

    public int getPriority () {
        return priority;
    }

    public NeIFilter getFilter () {
        return filter;
    }

    public void setFilter (NeIFilter filter) {
        this.filter=filter;
    }

    /** Sets the range (number of columns) of a fieldDefinition. Use value 1 for a single
     * column. Negative values are ignored.
     * @return whether the range was updated
     */
    public boolean setFieldRange (NeIFieldDefinition fieldDefinition, int range) {
        int oldRange = getFieldRange (fieldDefinition);
        // The index is marked stale before the early return, so a rejected call still forces a
        // rebuild on the next column lookup.
        columnIndexStale = true;
        // Zero is accepted as a range, and that field then occupies no column in the index.
        if (range < 0 || range == oldRange) return false;
        fieldRanges.put (fieldDefinition, new Integer (range));

        eventSupport.fireFieldDefinitionStripePropertyChanged
            (new NeFieldDefinitionStripeEvent
                (this, null, "fieldRange", new Integer (oldRange), new Integer (range)));
        // update column index
        rebuildColumnIndex();
        return true;
    }

    /** Gets the Range of a served FieldDefinition (nr of subfields/-columns).
     * @see #setFieldRange
     * @return Range of fields for this field definition or 1
     * if no range was set.
     */
    public int getFieldRange (NeIFieldDefinition forFieldDefinition) {
        Object rangeObj = fieldRanges.get (forFieldDefinition);
        return (rangeObj!=null) ? ((Integer)rangeObj).intValue() : 1;
    }

    /**
     * Adds a NeFieldDefinition.
     *
     * @return true if added
     * @see NeFieldDefinitionStripe#addFieldDefinition
     */
    public boolean addFieldDefinition (NeIFieldDefinition fieldDef) {
        columnIndexStale = true;
        boolean ret = super.addFieldDefinition (fieldDef);
        afterFieldDefinitionAdded (ret, fieldDef);
        return ret;
    } // addFieldDefinition

    public boolean addFieldDefinition (NeIFieldDefinition newFieldDefinition, NeIFieldDefinition atPosition, int insertMethod) {
        columnIndexStale = true;
        boolean ret = super.addFieldDefinition (newFieldDefinition, atPosition, insertMethod);
        afterFieldDefinitionAdded (ret, newFieldDefinition);
        return ret;
    }

    /**
     * When the add failed, the flag is reset to false without a rebuild. The row definition is set
     * on the field definition even if it was not added.
     */
    private void afterFieldDefinitionAdded (boolean didAdd, NeIFieldDefinition fieldDef) {
        if (didAdd) {
            rebuildColumnIndex();
            columnIndexStale = false;
        }
        else {
            columnIndexStale = false;
        }

        if (fieldDef instanceof NeFieldDefinition)
            ((NeFieldDefinition)fieldDef).setRowDefinition (this);
    }

    /**
     * Removes a NeFieldDefinition.
     * @return true if removed
     */
    public boolean removeFieldDefinition (NeIFieldDefinition fDef) {
        // A failed removal restores the flag to false. This assumes the index was current before
        // the call.
        columnIndexStale = true;
        boolean ret = super.removeFieldDefinition (fDef);
        if (ret) {
            fieldRanges.remove (fDef);
            rebuildColumnIndex();
        }
        else
            columnIndexStale = false;
        return ret;
    } // removeFieldDefinition

    /**
     * Removes ALL field definitions.
     */
    public void removeAllFieldDefinitions () {
        // Ranges are cleared and the column index is marked stale, so the next column lookup
        // rebuilds it.
        fieldDefinitions = new ArrayList();
        fieldRanges.clear();
        columnIndexStale = true;
    } // removeAllFieldDefinitions

    /**
     * Returns a field definition which was added to this row.
     */
    public NeFieldDefinition getFieldDefinition (int index) {
        return (NeFieldDefinition)super.getFieldDefinition (index);
    }

    /** Replaces the field definition at index with another field
     * definition. */
    public void setFieldDefinition (NeFieldDefinition fieldDef, int replaceAtIndex) {
        // Index 0 has no predecessor, so the new definition is inserted before the next one
        // instead (insert method 1). When it is the only definition, the old one is removed
        // and the new one is added.
        if (replaceAtIndex == 0) {
            if (fieldDefinitions.size() == 1) {
                removeFieldDefinition (getFieldDefinition (0));
                addFieldDefinition (fieldDef);
                return;
            }
            NeFieldDefinition nextDef = getFieldDefinition (1);
            removeFieldDefinition (getFieldDefinition (0));
            // insert before the following definition
            addFieldDefinition (fieldDef, nextDef, 1);
            return;
        }
        // The predecessor is read before the removal so the new definition can be inserted after
        // it (insert method 2), which keeps its position.
        NeFieldDefinition previousDef = getFieldDefinition (replaceAtIndex - 1);
        removeFieldDefinition (getFieldDefinition (replaceAtIndex));
        // insert after the preceding definition
        addFieldDefinition (fieldDef, previousDef, 2);
    } // setFieldDefinition

    /**
     * Compares the priority and then the filter if priority is same. If both priorities and
     * filters are same returns 0.
     */
    public int compareTo (Object otherDef) {
        NeRowDefinition other = (NeRowDefinition)otherDef;
        // The priority difference does not overflow, because setPriority and the constructor only
        // accept values that are not negative. When priorities are equal, a row without a filter
        // sorts first.
        int ret = getPriority() - other.getPriority();
        if (ret == 0) {
            if (filter == null && other.getFilter() != null)
                ret = -1;
            else if (filter != null && other.getFilter() == null)
                ret = 1;
            else ret = 0;
        }
        return ret;
    } // compareTo

    /**
     * Gets a NeFieldDefinition stored in this NeRowDefinition by column index.
     */
    public NeIFieldDefinition getFieldDefinitionByColumnIndex (int colIndex) {
        // The index is rebuilt lazily. Indexes past the last spanned column return null, and
        // negative indexes throw.
        if (columnIndexStale)
            rebuildColumnIndex();
        if (colIndex < fieldDefinitionsByColumn.size())
            return (NeIFieldDefinition)fieldDefinitionsByColumn.get (colIndex);
        return null;
    } // getFieldDefinitionByColumnIndex

    /** Returns true if at least one member of this NeRowDefinition has a range bigger
     * then 1, thus spans more then one column. */
    public boolean hasMultiColumnFields () {
        for (Iterator i=fieldRanges.values().iterator(); i.hasNext(); ) {
            int val = ((Integer)i.next()).intValue();
            if (val > 1) return true;
        }
        return false;
    } // hasMultiColumnFields

    /**
     * Build the fieldDefinitionsByColumn column index array.
     */
    private void rebuildColumnIndex () {
        fieldDefinitionsByColumn.clear();
        // Example: ranges 2 and 1 for definitions A and B give the columns A, A, B.
        for (int i=0; i < fieldDefinitions.size(); ++i) {
            NeIFieldDefinition fDef = (NeIFieldDefinition)fieldDefinitions.get (i);
            int range = getFieldRange (fDef);
            for (int j=0; j < range; ++j) {
                fieldDefinitionsByColumn.add (fDef);
            }
        }
        columnIndexStale = false;
    } // rebuildColumnIndex

    private void writeObject (ObjectOutputStream out) throws IOException {
        NeIFilter backupFilter = filter;
        try {
            // A filter that is not serializable is temporarily nulled so that default
            // serialization can succeed. The finally block restores it even when writing fails.
            if (filter != null && !(filter instanceof Serializable)) {
                System.out.println ("NeRowDefinition: The class " + filter.getClass().getName() + " is not serializable.");
                filter = null;
            }
            out.defaultWriteObject();
        }
        finally {
            filter = backupFilter;
        }
    }

    /** Controls whether this rowDefinition is a grouping row definition or not.
     * Defaults to false. 
     *@see #getIsGroupingRowDefinition */
    public void setIsGroupingRowDefinition( boolean isGroupingRowDefinition) {
        this.isGroupingRowDefinition = isGroupingRowDefinition;
    }

    /** Returns whether this rowDefinition is a grouping definition or not.
     * for description look at setIsGroupingRowDefinition */
    public boolean getIsGroupingRowDefinition() {
        return isGroupingRowDefinition;
    }

    /** Returns an ArrayList which contains
     * the ranges (Integer) of the field definitions in this row
     * definition, in the order reported by iterateFieldDefinitions (). */
    public ArrayList<Integer> getFieldDefinitionRanges () {
        ArrayList ret = new ArrayList();
        Iterator i;

        for (i=iterateFieldDefinitions(); i.hasNext(); ) {
            ret.add (Integer.valueOf (getFieldRange ((NeIFieldDefinition)i.next())));
        }

        return ret;
    }

    /** Returns a HashMap with key = index (of field definition) and object =
     * Integer, which is the range of that field. */
    public HashMap getFieldDefinitionRangesAsHashMap () {
        HashMap ret = new HashMap();
        Iterator i;
        int index = 0;

        for (i=iterateFieldDefinitions(); i.hasNext(); ) {
            // Keys are boxed indexes. fromDOMElement looks ranges up with the same keys, so the
            // order of the field definitions must match on reading.
            ret.put (new Integer (index++), new Integer (getFieldRange ((NeIFieldDefinition)i.next())));
        }

        return ret;
    }

    /** Used internally to maintain a proper and consistent hierarchy reference. */
    void setContentsDefinition (NeContentsDefinition def) {
        contentsDefinition = def;
    }

    /** Returns the contents definition of this row.
     * @return the NeContentsDefinition of this row, or null if it is an orphaned one. */
    public NeContentsDefinition getContentsDefinition () {
        return contentsDefinition;
    }

    /** Return the index of this NeRowDefinition within its contentsDefinition.
     *@throws NullPointerException if called on an orphaned RowDefinition.
     *@return index for the row in the contentsDefinition */
    public int getContentsDefinitionIndex () {
        return contentsDefinition.getIndexForRowDefinition (this);
    }

    /** Get the index of fieldDef within this row. */
    public int getIndexForFieldDefinition (NeFieldDefinition fieldDef) {
        return fieldDefinitions.indexOf (fieldDef);
    }

    public Element toDOMElement (String name, Document document) {
        NePElement ret = new NePElement ("NeRowDefinition", name, document);
        ret.setClass ("NeRowDefinition");
        ret.addProperty ("FieldDefinitions", iterateFieldDefinitions());
        ret.addProperty ("FieldDefinitionRanges", "FieldDefinitionRange", getFieldDefinitionRangesAsHashMap());
        ret.addProperty ("FieldStyle", getFieldStyle());
        ret.addProperty ("Filter", getFilter());
        ret.addProperty ("IsGroupingRowDefinition", getIsGroupingRowDefinition());
        ret.addProperty ("Priority", getPriority());
        return ret.getElement();
    }

    public NeIPersistence fromDOMElement (Node node) {
        NePFiller f = new NePFiller (node);

        for (Iterator i=(Iterator)f.getProperty ("FieldDefinitions"); i.hasNext(); ) {
            addFieldDefinition ((NeIFieldDefinition)i.next());
        }
        HashMap rangesHM = (HashMap)f.getProperty ("FieldDefinitionRanges");
        if (rangesHM != null) {
            int index=0;
            for (Iterator i=iterateFieldDefinitions(); i.hasNext(); ) {
                // Every index must have an entry in the map, or the unboxing throws
                // NullPointerException.
                setFieldRange ((NeIFieldDefinition)i.next(), ((Integer)rangesHM.get (new Integer (index++))).intValue());
            }
        }
        setFieldStyle ((NeFieldStyle)f.getProperty ("FieldStyle"));
        // The filter is assigned directly. The IsGroupingRowDefinition property must be present or
        // the unboxing throws.
        filter = (NeIFilter)f.getProperty ("Filter");
        isGroupingRowDefinition = ((Boolean)f.getProperty ("IsGroupingRowDefinition")).booleanValue();
        setPriority (((Integer)f.getProperty ("Priority")).intValue());
        return this;
    }

    public NePProperties getProperties () {
        return getProperties ("");
    }

    public NePProperties getProperties (String prefix) {
        NePProperties p = new NePProperties (this, prefix);
        p.addProperty ("FieldDefinitions").addGetPreFix ("iterate").addHasProperties().addNoSetMethod().build();
        p.addProperty ("FieldDefinitionRanges").addIsReadOnlyInDialog().addNoSetMethod().build();
        p.addDefaultProperty ("FieldStyle");
        p.addDefaultProperty ("Filter");
        p.addProperty ("IsGroupingRowDefinition").addIsReadOnlyInDialog().build();
        p.addDefaultProperty ("Priority");
        return p;
    }

    public String getSourceCode() {
        StringBuilder ret = new StringBuilder (1000);
        // This throws NullPointerException when the row has no contents definition.
        String defIndex = String.valueOf (getContentsDefinitionIndex());

        JPESCG_Generator generator = new JPESCG_Generator();

        ret.append ("private void create_"+defIndex+"()\n{\n");
        ret.append (generator.generateStringForObject (this));

        // The generated add call appears only for a filtered row that is not at index 0.
        if (getFilter() != null && getContentsDefinitionIndex() > 0)
            ret.append ("myTable.getContentsDefinition().addRowDefinition("+JPESCG_Generator.DEFAULT_PREFIX+"RowDef);\n");

        ret.append ("\n}\n\n");
        return ret.toString();
    }

    public NePProperties getFieldDefinitionsAsProperties (String prefix) {
        NePProperties ret = new NePProperties (this, prefix);
        int index = 0;
        for (Iterator i=iterateFieldDefinitions(); i.hasNext(); ) {
            NeFieldDefinition fd = (NeFieldDefinition)i.next();
            ret.addProperty ("FieldDefinition"+(index++)).addHasProperties().addIsFieldDefinition().build();
        }
        return ret;
    }

} // NeRowDefinition
