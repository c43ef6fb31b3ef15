package de.telrivan.bean.table.model;

import de.telrivan.common.contentsdefinition.NeContentsDefinition;
import de.telrivan.common.contentsdefinition.NeFieldDefinition;
import de.telrivan.common.contentsdefinition.NeRowDefinition;
import de.telrivan.common.event.NeAppDataEvent;
import de.telrivan.common.event.NeAppDataEventListener;
import de.telrivan.common.event.NeContentsDefinitionEvent;
import de.telrivan.common.event.NeContentsDefinitionEventListener;
import de.telrivan.common.event.NeLayouterEvent;
import de.telrivan.common.event.NeLayouterEventListener;
import de.telrivan.common.event.NeMutableObjectChangeInfo;
import de.telrivan.common.event.NeObjectChangeEvent;
import de.telrivan.common.event.NeObjectChangeListener;
import de.telrivan.common.event.NeObjectChangeSupport;
import de.telrivan.common.event.NeTransactionEvent;
import de.telrivan.common.event.NeTransactionListener;
import de.telrivan.common.intface.NeIAppData;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIEntitySet;
import de.telrivan.common.intface.NeIFieldDefinition;
import de.telrivan.common.intface.NeILayouter;

import java.beans.Beans;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The table model that associates the displayed data with the applicaton data. Each entity of an
 * application data energizes an according row in JTable.
 */
public class NeTableModel extends DefaultTableModel implements
        NeAppDataEventListener, NeLayouterEventListener, NeTransactionListener,
        NeContentsDefinitionEventListener {

    /**
     * Constant used to show the entities attribute name as column titles for JTable.
     */
    public static final int ENTITY_ATTRIBUTE_NAME = 1;

    /**
     * Constant used to show the entites attribute display name as column titles for JTable.
     */
    public static final int ENTITY_ATTRIBUTE_DISPLAY_NAME = 2;

    /**
     * Constant used to show the node entites attribute display name as column titles for JTable.
     */
    public static final int NODE_ENTITY_ATTRIBUTE_DISPLAY_NAME = 3;

    /**
     * Constant used to show the group entites attribute display name as column titles for JTable.
     */
    public static final int GROUP_ENTITY_ATTRIBUTE_DISPLAY_NAME = 4;

    /** the contents definition for this table model */
    private NeContentsDefinition contentsDefinition = new NeContentsDefinition();

    /** the application data that is modified by this table model */
    private NeIAppData appData;

    /** the layouter that is used to collect the entites and to map them in rows. */
    private NeILayouter layouter;

    /** the column model of JTable or null, if the table model is not used for JTable. */
    private TableColumnModel columnModel = null;

    /**
     * If this field is true, cells can be modified by mouse/keyb actions. If this field is false,
     * no modifications on the table cells can occur.
     */
    private boolean tableEditable = true;

    /** The name of the group entity set. */
    private String groupEntitySetName = null;

    /** The name of the node entity set. */
    private String nodeEntitySetName = null;

    /**
     * The entities of each row. Each item in this vector is also a Vector holding the entities of
     * that row; the first one leads the row.
     */
    private Vector rowEntities = null;

    /** map of entity to the entity vector of its row, built on demand. */
    private Map entityRows = null;

    /** the hierarchy column */
    private int hierarchyColumn = 0;

    /**
     * Support for object change notifications.
     */
    private NeObjectChangeSupport changeSupport =
            new de.telrivan.common.event.NeObjectChangeSupport( this);

    /**
     * True once <code>initialize</code> has been called.
     */
    private boolean initialized = false;

    /** cache value for contents definition columns */
    private String[] fieldNames = null;

    /** contains the column title source name type */
    private int columnTitlesSource = ENTITY_ATTRIBUTE_DISPLAY_NAME;

    /**
     * Nesting counter of open transactions.
     */
    private int transactionDepth = 0;

    private ArrayList pendingLayoutEvents = new ArrayList();

    private ArrayList pendingEntityEvents = new ArrayList();

    private boolean updatingDefinitions = false;

    /** the entities that lead a row */
    Set rowLeadEntities = new HashSet();

    /**
     * Constructs an empty <code>TableModel</code> without columns and rows.
     */
    public NeTableModel () {

        this( ( Vector) null, 0);
    }

    /**
     * Constructs a <code>TableModel</code> with the specified numbers of rows and columns. The
     * cells are set to have a value of <code>null</code>.
     * 
     * @param rowCount the number of rows the table holds
     * @param columnCount the number of columns the table holds
     */
    public NeTableModel ( final int rowCount, final int columnCount) {

        Vector defaultNames = new Vector( columnCount);
        defaultNames.setSize( columnCount);
        setColumnIdentifiers( defaultNames);
        dataVector = new Vector();
        rowEntities = new Vector();
        setNumRows( rowCount);
    }

    /**
     * Constructs a <code>TableModel</code> with the column names supplied in
     * <code>columnNames</code> and the specified number of rows.
     * 
     * @param columnNames vector containing the names of the new columns
     * @param rowCount the number of rows the table holds
     */
    public NeTableModel ( final Vector columnNames, final int rowCount) {

        setColumnIdentifiers( columnNames);
        dataVector = new Vector();
        rowEntities = new Vector();
        setNumRows( rowCount);
    }

    /**
     * Constructs a <code>TableModel</code> with the column names supplied in
     * <code>columnNames</code> and the specified number of rows.
     * 
     * @param columnNames an array containing the names of the new columns. If this is null then the
     *        model has no columns.
     * @param rowCount the number of rows the table holds
     */
    public NeTableModel ( final Object[] columnNames, final int rowCount) {

        this( convertToVector( columnNames), rowCount);
    }

    /**
     * Constructs a table for the specified data and column names.
     * 
     * @param data a vector of row vectors
     * @param columnNames vector containing the names of the columns
     */
    public NeTableModel ( final Vector data, final Vector columnNames) {

        rowEntities = new Vector();
        setDataVector( data, columnNames);
    }

    /**
     * Constructs a table for the two-dimensional array of data. The column headers are are taken
     * from the contents of <code>columnNames</code> array. The number of rows is the size of the
     * first dimension of <code>data</code>.
     * 
     * @param data a two-dimensional array of Object
     * @param columnNames an array of Object used as the column names
     */
    public NeTableModel ( final Object[][] data, final Object[] columnNames) {

        rowEntities = new Vector();
        setDataVector( data, columnNames);
    }

    /**
     * Returns the number of currently open transactions.
     * 
     * @return the beginEndCounter
     */
    public int getBeginEndCounter () {

        return this.transactionDepth;
    }

    /** Get the layouter for this model. */
    public NeILayouter getLayouter () {

        return this.layouter;
    }

    /**
     * Set the layouter for this model.
     * 
     * @param layouter the layouter
     */
    public void setLayouter ( final NeILayouter layouter) {

        if ( layouter == this.layouter) {
            return;
        }
        if ( this.layouter != null) {
            this.layouter.removeLayouterEventListener( this);
        }
        this.layouter = layouter;
        if ( this.layouter != null) {
            this.layouter.addLayouterEventListener( this);
        }
    }

    @Override
    public void setValueAt ( final Object aValue, final int row, final int column) {

        NeIEntity theEntity = null;

        // Rows past the entity list have no entity, so the edit is ignored there.
        if ( row < rowEntities.size()) {
            theEntity = ( NeIEntity) ( ( Vector) rowEntities.get( row)).get( 0);
        }

        if ( theEntity != null) {
            Map oldValues = new HashMap();

            NeRowDefinition rowDef = getContentsDefinition().getRowDefinition( theEntity);
            NeFieldDefinition fieldDef =
                    ( NeFieldDefinition) rowDef.getFieldDefinitionByColumnIndex( column);
            // The old value is captured before the write so that listeners receive it with the
            // change event.
            oldValues.put( fieldDef.getAttributeName(), fieldDef.getValue( theEntity));
            fieldDef.setValue( theEntity, aValue);

            NeObjectChangeEvent event = new NeObjectChangeEvent( this, theEntity, oldValues);
            changeSupport.fireObjectModified( event);
        }

    }

    /**
     * Fills a single cell in the table with the specified object value.
     * 
     * @param aValue the <code>Object</code> value.
     * @param row the row index of where the value is to be placed
     * @param column the column index of where the value is to be placed
     */
    public void fillValueAt ( final Object aValue, final int row, final int column) {

        ( ( Vector) dataVector.elementAt( row)).setElementAt( aValue, column);
        this.fireTableCellUpdated( row, column);
    }

    /**
     * Add a named column with a vector of objects. Rows without a value in the vector get
     * <code>null</code>.
     * 
     * @param cName The column headers
     * @param valuesAtColumn A vector of Objects containing the values for the cells.
     */
    @Override
    public void addColumn ( final Object cName, final Vector valuesAtColumn) {

        if ( cName == null) {
            final IllegalArgumentException e =
                    new IllegalArgumentException( "addColumn() - null parameter");
            throw e;

        }
        columnIdentifiers.addElement( cName);
        Object theObject = null;
        int i = 0;
        final Enumeration en = dataVector.elements();
        while ( en.hasMoreElements()) {
            if ( ( valuesAtColumn != null) && ( i < valuesAtColumn.size())) {
                theObject = valuesAtColumn.elementAt( i);
            } else {
                theObject = null;
            }

            ( ( Vector) en.nextElement()).addElement( theObject);
            i++;
        }
        this.fireTableStructureChanged();
    }

    /**
     * Sets the number of columns in the model. If the new size is greater than the current size,
     * new columns are added to the end of the model with <code>null</code> cell values.
     * 
     * @param newSize The number of columns in the model
     */
    @Override
    public void setColumnCount ( final int newSize) {

        int i = 0;
        while ( i < getRowCount()) {
            ( ( Vector) dataVector.elementAt( i)).setSize( newSize);
            i++;
        }
        columnIdentifiers.setSize( newSize);
        this.fireTableStructureChanged();
    }

    /**
     * Adds a row to the end of the model.
     * 
     * @param rowData The data for the rows to be added to the model.
     */
    @Override
    public void addRow ( final Vector rowData) {

        // The superclass appends the row through insertRow, which sizes it and keeps the entity
        // list parallel.
        super.addRow( rowData);
    }

    /**
     * Inserts a row at row. The supplied vector is sized to the column count.
     * 
     * @param row The row number
     * @param rowData The data for the rows to be added to the model.
     */
    @Override
    public void insertRow ( final int row, Vector rowData) {

        if ( rowData == null) {
            rowData = new Vector( getColumnCount());
        } else {
            rowData.setSize( getColumnCount());
        }
        dataVector.insertElementAt( rowData, row);
        Vector defaultRow = new Vector();
        // The entity list is kept parallel to the data rows: an empty entity vector is inserted at
        // the same index, or appended past the end.
        if ( rowEntities.size() > row) {
            rowEntities.insertElementAt( defaultRow, row);
        } else {
            rowEntities.addElement( defaultRow);
        }

        this.newRowsAdded( new TableModelEvent( this, row, row, TableModelEvent.ALL_COLUMNS,
                TableModelEvent.INSERT));

        // Entity events queued earlier are replayed once no transaction is open, since the new row
        // may be the one they belong to.
        if ( pendingEntityEvents.size() > 0 && transactionDepth == 0) {
            final ArrayList events = new ArrayList( pendingEntityEvents);
            pendingEntityEvents.clear();
            for ( int i = 0; i < events.size(); ++i) {
                entityChanged( ( NeAppDataEvent) events.get( i));
            }
        }

    }

    /**
     * Apply the field name for a column.
     * 
     * @param column the column index
     * @param name the field name to apply
     */
    private void applyFieldName ( final int column, final String name) {

        ensureFieldDefinition( column, name);
    }

    /**
     * Fill a row for the specified entity.
     * 
     * @param row the row index
     * @param theEntity the entity to fill for this row
     * @throws IllegalStateException if the row already holds an entity in hierarchy mode
     */
    private void fillRow ( final int row, final NeIEntity theEntity) {

        /* do not fill collapsed elements */
        if ( layouter.getHierarchyBuilder().getTree().isCollapsed( theEntity) == true) {
            return;
        }

        final NeRowDefinition rowDef = getContentsDefinition().getRowDefinition( theEntity);

        // Create Rows to the length we need and set the new ones to new Vector's.
        if ( rowEntities.size() <= row) {
            int index = rowEntities.size();
            rowEntities.setSize( row + 1);
            for ( ; index < rowEntities.size(); index++) {
                rowEntities.set( index, new Vector());
            }
        }

        // Row does not contain the associated node yet
        if ( ( ( Vector) rowEntities.get( row)).contains( theEntity) == false) {
            // row must be empty if we are in hierarchical mode.
            if ( ( ( Vector) rowEntities.get( row)).size() > 0 && layouter.isHierarchy()) {
                throw new IllegalStateException( "more than one entity in row " + row);
            }
            Vector theNeEntityRow = ( Vector) rowEntities.get( row);
            Object oldEntity = null;
            if ( theNeEntityRow.size() > 0) {
                oldEntity = theNeEntityRow.get( 0);
            }
            // insert entity that belongs to group set at index 0
            if ( theEntity.getEntitySet().getName().equals( getGroupEntitySetName())) {
                theNeEntityRow.add( 0, theEntity);
            } else {
                theNeEntityRow.add( theEntity);
            }
            if ( this.entityRows != null) {
                this.entityRows.put( theEntity, theNeEntityRow);
            }
            // Add new row lead to lead set
            Object newEntity = theNeEntityRow.get( 0);
            if ( newEntity != oldEntity) {
                if ( oldEntity != null) {
                    this.rowLeadEntities.remove( oldEntity);
                }
                if ( newEntity != null) {
                    this.rowLeadEntities.add( newEntity);
                }
            }
        }

        for ( int i = 0; i < getColumnCount()
                && i < getContentsDefinition().getDefaultRowDefinition().getFieldDefinitionCount(); i++) {
            try {
                Object theValue = null;

                final NeFieldDefinition fieldDef =
                        ( NeFieldDefinition) rowDef.getFieldDefinitionByColumnIndex( i);
                if ( fieldDef != null) {
                    theValue = fieldDef.getValue( theEntity);
                }

                /*
                 * Ensure that no value is written to the UI, if sth tries to write to this row,
                 * but the lead is not what we expect!
                 */
                if ( ( ( NeIEntity) ( ( Vector) rowEntities.get( row)).get( 0)) == theEntity) {
                    this.fillValueAt( theValue, row, i);
                }
            } catch ( IllegalStateException e) {
                throw e;
            } catch ( Exception e) {
                System.out.println( "Error filling data row: " + row + "  column: " + i);
            }
        }

    }

    /**
     * Remove the leading entity of a row and refill the cells from the next entity of the row, or
     * clear them if there is none.
     * 
     * @param row the row index of the layouter
     */
    private void clearRow ( final int row) {

        NeIEntity theNode = null;
        NeRowDefinition rowDef = null;

        try {
            // ensure hashset is empty of elements with non-existent rows
            this.rowLeadEntities.remove( ( ( Vector) this.rowEntities.get( row)).get( 0));
        } catch ( ArrayIndexOutOfBoundsException e) {
        }

        // remove row from model
        if ( row < rowEntities.size() + 1) {
            final NeIEntity theEntity =
                    ( NeIEntity) ( ( Vector) rowEntities.get( row)).get( 0);
            // remove the leading entity
            ( ( Vector) rowEntities.get( row)).remove( 0);
            if ( this.entityRows != null) {
                this.entityRows.remove( theEntity);
            }
            // If another entity remains in the row, it becomes the new lead and its values refill
            // the cells; otherwise the cells are set to null.
            if ( ( ( Vector) rowEntities.get( row)).size() > 0) {
                theNode = ( NeIEntity) ( ( Vector) rowEntities.get( row)).get( 0);
            }
            if ( theNode != null) {
                this.rowLeadEntities.add( theNode);
                rowDef = getContentsDefinition().getRowDefinition( theNode);
            }
        } else {
            rowEntities.removeElementAt( row);
        }

        // The counter is raised before the body, so the body uses i - 1 as the column index.
        int i = 0;
        while ( i < getColumnCount()
                && i < getContentsDefinition().getDefaultRowDefinition().getFieldDefinitionCount()) {
            i++;
            try {
                if ( theNode != null) {
                    final NeFieldDefinition fieldDef =
                            ( NeFieldDefinition) rowDef.getFieldDefinitionByColumnIndex( i - 1);
                    this.fillValueAt( fieldDef.getValue( theNode), row, i - 1);
                } else {
                    this.fillValueAt( null, row, i - 1);
                }
            } catch ( Exception e) {
                System.out.println( "Error clearing data row: " + row + "  column: " + ( i - 1));
            }
        }
    }

    // / ------------------------------------------------------- Column Model ---

    /**
     * Associate the columnModel with this model.
     * 
     * @param columnModel
     */
    public void setColumnModel ( final TableColumnModel columnModel) {

        this.columnModel = columnModel;
    }

    /** Return the columnModel for this model. */
    public TableColumnModel getColumnModel () {

        return this.columnModel;
    }

    /**
     * Returns the attribute class of the specified column, taken from the first row entity that
     * knows it, or String.
     * 
     * @param columnIndex the index of the column
     * @return the attribute class of the column
     */
    @Override
    public Class getColumnClass ( final int columnIndex) {

        Class theClass = null;
        // The class is taken from the first row lead whose set knows the attribute; String is the
        // fallback when none does.
        final String theAttribute =
                ( ( NeFieldDefinition) getContentsDefinition().getDefaultRowDefinition()
                        .getFieldDefinitionByColumnIndex( columnIndex)).getAttributeName();
        if ( theAttribute != null && theAttribute.length() > 0) {
            for ( int i = 0; i < getRowCount() && i < rowEntities.size(); i++) {
                NeIEntity theNeEntity = null;
                final Vector theNeRow = ( Vector) rowEntities.get( i);
                if ( theNeRow != null && theNeRow.size() > 0) {
                    theNeEntity = ( NeIEntity) theNeRow.get( 0);
                }
                if ( theNeEntity != null) {
                    theClass = ( Class) theNeEntity.getEntitySet().getEntityAttributeClass( theAttribute);
                }
                if ( theClass != null) {
                    break;
                }
            }
        }
        if ( theClass == null) {
            theClass = String.class;
        }
        return theClass;
    }

    /**
     * Return field definition that belongs to specifed column and row index.
     * 
     * @param col the column index
     * @param row the row index
     * @return the field definition instance
     */
    public NeIFieldDefinition findFieldDefinition ( final int col, final int row) {

        // For a row without an entity the row definition is looked up with null.
        return getContentsDefinition().getRowDefinition( getEntity( row)).getFieldDefinition( col);
    }

    /**
     * Processes entity creation notifications from the layouter event source. Fill the row that
     * corresponds to the event entity.
     * 
     * @param e the entity creation event
     */
    public synchronized void entityCreated ( final NeAppDataEvent e) {

        NeIEntity theEntity = null;

        theEntity = e.getEntity();

        if ( layouter == null) {
            return;
        }

        // Ignore the event inside a transaction unless the layouter is a hierarchy.
        if ( getLayouter().isHierarchy() == false
                && ( transactionDepth != 0 || getLayouter().isInTransaction())) {
            return;
        }

        /*
         * Distribute entity event to all table model entries that display this entity. Currently
         * this code fills a complete row of the table.
         */
        final int row = layouter.getRowIndexForEntity( theEntity);
        if ( row >= 0) {
            fillRow( row, theEntity);
        }
    }

    /**
     * Processes entity deletion notifications from the layouter event source. Clear the row that
     * corresponds to the event entity.
     * 
     * @param e the entity deletion event
     */
    public synchronized void entityDeleted ( final NeAppDataEvent e) {

        removeEntity( e.getEntity());
    }

    private void removeEntity ( final NeIEntity entity) {

        // find row position for entry
        final int i = indexOfEntity( entity);
        // A row lead is removed through clearRow, which also refills the row from the next entity;
        // an entity that only follows a lead is dropped from its row without touching the cells.
        if ( i >= 0) {
            this.clearRow( i);
            // early exit from search, if something is found and removed!
            return;
        }

        // This local shadows the field and holds only the one row of the entity.
        final Vector rowEntities = getRowForEntity( entity);
        if ( rowEntities == null) {
            return;
        }
        rowEntities.removeElement( entity);

        if ( this.entityRows == null) {
            return;
        }
        this.entityRows.remove( entity);

    }

    private int indexOfEntity ( final NeIEntity entity) {

        int result = -1;
        // The lead set lets non-lead entities return -1 without scanning every row.
        if ( this.rowLeadEntities.contains( entity) == false) {
            return result;
        }
        for ( int i = 0; i < this.rowEntities.size(); i++) {
            try {
                if ( entity.equals( ( ( Vector) this.rowEntities.get( i)).get( 0)) == true) {
                    result = i;
                    break;
                }
            } catch ( IndexOutOfBoundsException e) {
                // row without entity
            }

        }
        return result;
    }

    private Vector getRowForEntity ( final NeIEntity entity) {

        Vector result = null;
        // Build entity index on demand.
        if ( this.entityRows == null) {
            rebuildEntityIndex();
        }
        if ( this.entityRows != null) {
            result = ( Vector) this.entityRows.get( entity);
        }
        return result;
    }

    /** Rebuild the map from entity to its row. */
    private void rebuildEntityIndex () {

        final int rowCount = this.rowEntities.size();
        if ( rowCount <= 0) {
            return;
        }
        this.entityRows = new HashMap();
        for ( int i = 0; i < rowCount; i++) {
            final Vector row = ( Vector) this.rowEntities.get( i);
            final int entityCount = row.size();
            if ( entityCount <= 0) {
                continue;
            }
            for ( int j = 0; j < entityCount; j++) {
                this.entityRows.put( row.get( j), row);
            }
        }
    }

    public synchronized void entityChanged ( final NeAppDataEvent e) {

        // Defer the event while a transaction is open.
        if ( this.layouter != null && ( transactionDepth > 0
                || !this.layouter.isHierarchy() && layouter.isInTransaction())) {
            pendingEntityEvents.add( e);
            return;
        }

        NeIEntity theEntity = null;

        theEntity = e.getEntity();

        if ( layouter != null) {
            /*
             * Distribute entity event to all table model entries that display this entity.
             * Currently this code fills a complete row of the table.
             */
            int row = indexOfEntity( theEntity);
            if ( row >= 0) {
                this.clearRow( row);
            }
            row = layouter.getRowIndexForEntity( theEntity);
            if ( row >= 0) {
                fillRow( row, theEntity);
            }
        } else {
            int row = indexOfEntity( theEntity);
            if ( row >= 0) {
                this.clearRow( row);
            }
        }
    }

    public void entitySetCreated ( final NeAppDataEvent e) {

    }

    /**
     * Refresh the column headers.
     * 
     * @param e
     */
    public void entitySetChanged ( final NeAppDataEvent e) {

        if ( this.initialized) {
            this.refreshHeaders();
        }
    }

    /**
     * Remove all entities of the group or node entity set from the entity-table model entry
     * association list and the table model.
     * 
     * @param e the event context
     */
    public void entitySetDeleted ( final NeAppDataEvent e) {

        // Both names are checked, so one set named as both group and node set is cleared twice.
        if ( e.getEntitySet().getName().equals( this.nodeEntitySetName)) {
            removeEntitiesOfSet( e.getEntitySet());
        }
        if ( e.getEntitySet().getName().equals( this.groupEntitySetName)) {
            removeEntitiesOfSet( e.getEntitySet());
        }
    }

    /**
     * Remove the table model entry association for all entities of the specified set. Also the rows
     * of the table model are cleared for these entities.
     * 
     * @param entitySet the entity set to clear
     * @see #entityDeleted( NeAppDataEvent)
     */
    private void removeEntitiesOfSet ( final NeIEntitySet entitySet) {

        final int theCount = entitySet.getEntityCount();
        for ( int j = 0; j < theCount; j++) {
            final NeIEntity ent = entitySet.getEntityAtIndex( j);
            if ( ent != null) {
                removeEntity( ent);
            }
        }
    }

    public void transactionStart ( final NeTransactionEvent e) {

        transactionDepth++;
    }

    public void transactionEnd ( final NeTransactionEvent e) {

        transactionDepth--;
        // Queued events are replayed only when the outermost transaction ends: layout events
        // first, then entity events.
        if ( transactionDepth == 0) {

            for ( int i = 0; i < pendingLayoutEvents.size(); ++i) {
                layoutChanged( ( NeLayouterEvent) pendingLayoutEvents.get( i));
            }
            pendingLayoutEvents.clear();
            for ( int i = 0; i < pendingEntityEvents.size(); ++i) {
                entityChanged( ( NeAppDataEvent) pendingEntityEvents.get( i));
            }
            pendingEntityEvents.clear();
        }
    }

    /**
     * Set whether the table cells can be edited.
     * 
     * @param editable true if the cells can be edited
     */
    public void setTableEditable ( final boolean editable) {

        this.tableEditable = editable;
    }

    /**
     * Return whether the table cells can be edited.
     * 
     * @return true if the cells can be edited
     */
    public boolean isTableEditable () {

        return tableEditable;
    }

    @Override
    public boolean isCellEditable ( final int row, final int column) {

        // Rows with no entity list are never editable.
        if ( row >= rowEntities.size()) {
            return false;
        }
        if ( isTableEditable()) {
            NeMutableObjectChangeInfo info = new NeMutableObjectChangeInfo( "", false, false);
            NeFieldDefinition fieldDef =
                    ( NeFieldDefinition) getContentsDefinition().getRowDefinition( getEntity( row))
                            .getFieldDefinitionByColumnIndex( column);
            String attributeName = fieldDef.getAttributeName();
            if ( !fieldDef.isEditable()) {
                return false;
            }
            info.setAttributeName( attributeName);
            info.setIsTableEditing( fieldDef.isEditable());
            // listeners may veto the modification
            if ( changeSupport.firePrepareModifyInteraction( getEntity( row), info) <= 0) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Process a layouter event.
     * 
     * @param e the layouter event
     */
    public void layoutChanged ( final NeLayouterEvent e) {

        // While the layouter is adding or removing a node, layout events are ignored.
        if ( layouter.getRemoveNodeFlag()) {
            return;
        }
        if ( layouter.getAddNodeFlag()) {
            return;
        }

        // Defer layout events while a transaction is open, unless the layouter is a hierarchy.
        if ( !layouter.isHierarchy() && ( transactionDepth > 0 || layouter.isInTransaction())) {
            pendingLayoutEvents.add( e);
            return;
        }

        NeIEntity oldNode = ( NeIEntity) e.getOldValue();
        if ( oldNode == null) {
            oldNode = ( NeIEntity) e.getNewValue();
        }

        /* entity may be null in case of rowcount change */
        if ( oldNode != null) {

            final String name = oldNode.getEntitySet().getName();
            // Only entities of the group or node set are shown, so other sets are ignored.
            if ( !( name.equals( nodeEntitySetName) || name.equals( groupEntitySetName))) {
                return;
            }

            final NeIAppData appData = oldNode.getEntitySet().getAppData();
            // A layout change is handled as an entity change, which moves the entity to its
            // current row.
            this.entityChanged( new NeAppDataEvent( appData, 0, oldNode));
        }
    }

    // / -------------------------------------------- Properties ---

    /** Return the associated application data. */
    public NeIAppData getAppData () {

        return appData;
    }

    /**
     * Set the application data that is displayed.
     * 
     * @param anAppData the application data
     */
    public void setAppData ( final NeIAppData anAppData) {

        if ( anAppData == appData) {
            return;
        }
        // Remove listener for last used appData first
        if ( appData != null) {
            if ( getGroupEntitySetName() != null) {
                appData.removeAppDataEventListener( this, getGroupEntitySetName());
            }
            if ( getNodeEntitySetName() != null) {
                appData.removeAppDataEventListener( this, getNodeEntitySetName());
            }
        }
        appData = anAppData;
        if ( appData != null) {
            if ( getGroupEntitySetName() != null) {
                appData.addAppDataEventListener( this, getGroupEntitySetName(), true);
                // The transaction listener is registered once per set name, so with both names set
                // this model is added twice.
                this.appData.getTransactionHandlerInterface().addTransactionListener( this);
            }
            if ( getNodeEntitySetName() != null) {
                appData.addAppDataEventListener( this, getNodeEntitySetName(), true);
                this.appData.getTransactionHandlerInterface().addTransactionListener( this);
            }
        }
        // refresh columns
        rebuildColumns();
        reloadEntities();
    }

    /**
     * Set the name of the group entity set and move the listeners to it.
     * 
     * @param groupEntitySetName the groupEntitySetName to set
     */
    public void setGroupEntitySetName ( final String groupEntitySetName) {

        final String oldSetName = getGroupEntitySetName();
        if ( groupEntitySetName == null ? oldSetName == null : groupEntitySetName
                .equals( oldSetName)) {
            return;
        }
        if ( appData != null) {
            if ( oldSetName != null) {
                appData.removeAppDataEventListener( this, oldSetName);
                // The transaction listener is removed only when the group set name changes;
                // changing the node set name only adds one.
                appData.getTransactionHandlerInterface().removeTransactionListener( this);
            }
            if ( groupEntitySetName != null) {
                appData.addAppDataEventListener( this, groupEntitySetName, true);
                this.appData.getTransactionHandlerInterface().addTransactionListener( this);
            }
        }

        this.groupEntitySetName = groupEntitySetName;
    }

    /**
     * Set the name of the node entity set and move the listeners to it.
     * 
     * @param nodeEntitySetName the nodeEntitySetName to set
     */
    public void setNodeEntitySetName ( final String nodeEntitySetName) {

        final String oldEntitySetName = getNodeEntitySetName();

        if ( nodeEntitySetName == null ? oldEntitySetName == null : nodeEntitySetName
                .equals( oldEntitySetName)) {
            return;
        }
        if ( appData != null) {
            if ( oldEntitySetName != null) {
                appData.removeAppDataEventListener( this, oldEntitySetName);
            }
            if ( nodeEntitySetName != null) {
                appData.addAppDataEventListener( this, nodeEntitySetName, true);
                this.appData.getTransactionHandlerInterface().addTransactionListener( this);
            }
        }
        this.nodeEntitySetName = nodeEntitySetName;
        // Before initialize, columns and rows are built by initialize itself.
        if ( initialized) {
            // refresh columns
            rebuildColumns();
            reloadEntities();
        }
    }

    /**
     * Returns the nodeEntitySetName.
     * 
     * @return the nodeEntitySetName
     */
    public String getNodeEntitySetName () {

        return nodeEntitySetName;
    }

    /**
     * Returns the groupEntitySetName.
     * 
     * @return the groupEntitySetName
     */
    public String getGroupEntitySetName () {

        return groupEntitySetName;
    }

    /**
     * Removes the row at <code>row</code> from the model. Notification of the row being removed
     * will be sent to all the listeners.
     * 
     * @param row the row to be removed
     * 
     * @exception ArrayIndexOutOfBoundsException if the row was invalid
     */
    @Override
    public void removeRow ( final int row) {

        try {
            // ensure hashset is empty of elements with non-existent rows
            this.rowLeadEntities.remove( ( ( Vector) this.rowEntities.get( row)).get( 0));
        } catch ( ArrayIndexOutOfBoundsException e) {
        }
        // Every entity of the row is removed from the index so that no entity points to a removed
        // row.
        if ( rowEntities.size() > row) {
            final Vector entities = ( Vector) rowEntities.get( row);
            if ( this.entityRows != null) {
                for ( int i = 0; i < entities.size(); i++) {
                    this.entityRows.remove( entities.get( i));
                }
            }
            rowEntities.remove( row);
        }
        super.removeRow( row);
    }

    /**
     * Return the first entity associated with specified row.
     * 
     * @param row
     * @return NeIEntity entity or null if not available
     */
    public NeIEntity getEntity ( final int row) {

        if ( row < rowEntities.size()) {
            final Vector theRow = ( Vector) rowEntities.get( row);
            if ( theRow != null && theRow.size() > 0) {
                return ( NeIEntity) theRow.get( 0);
            }
        }
        return null;
    }

    /**
     * Sets the hierarchy column
     * 
     * @param column the hierarchy column to set
     */
    public void setHierarchyColumn ( final int column) {

        hierarchyColumn = column;
        this.fireTableDataChanged();
    }

    /**
     * Gets the hierarchy column
     * 
     * @return int the hierarchy column
     */
    public int getHierarchyColumn () {

        return hierarchyColumn;
    }

    /**
     * Add change notification for attribute listener.
     * 
     * @param l the object change event listener
     */
    public void addNodeChangeListener ( final NeObjectChangeListener l) {

        changeSupport.addListener( l);
    }

    /**
     * Remove change notification for attribute listener.
     * 
     * @param l the object change event listener
     */
    public void removeNodeChangeListener ( final NeObjectChangeListener l) {

        changeSupport.removeListener( l);
    }

    /**
     * @see NeLayouterEventListener#entityInserted(de.telrivan.common.event.NeLayouterEvent)
     */
    public void entityInserted ( final NeLayouterEvent e) {

    }

    /**
     * @see NeLayouterEventListener#layouterGroupCreated(de.telrivan.common.event.NeLayouterEvent)
     */
    public void layouterGroupCreated ( final NeLayouterEvent e) {

    }

    /**
     * @see NeLayouterEventListener#layouterGroupDeleted(de.telrivan.common.event.NeLayouterEvent)
     */
    public void layouterGroupDeleted ( final NeLayouterEvent e) {

    }

    /**
     * Set attribute name for each column.
     * 
     * @param anarray values to fill collumns
     */
    public void setFieldNames ( final String[] anarray) {

        this.fieldNames = anarray;
        rebuildColumns();
    }

    /**
     * Sets the attribute name value for the Column at the specified index.
     * 
     * @param index the specified index
     * @param name the value to insert.
     */
    public void setFieldNames ( final int index, final String name) {

        int oldNamesLength = 0;
        if ( fieldNames != null) {
            oldNamesLength = fieldNames.length;
        }

        // The name array only grows: for example, 2 names and index 4 give an array of 5 with
        // slots 2 and 3 null, and three table columns are added for indices 2, 3 and 4.
        if ( oldNamesLength <= index) {
            String[] oldNames = new String[oldNamesLength];
            for ( int i = 0; i < oldNamesLength; i++) {
                oldNames[i] = fieldNames[i];
            }
            fieldNames = new String[index + 1];
            for ( int i = 0; i < oldNamesLength; i++) {
                fieldNames[i] = oldNames[i];
            }

            for ( int i = oldNamesLength; i <= index; i++) {
                // A table column is added here for each new index.
                TableColumn tableCol = new TableColumn( i);
                this.addColumn( tableCol);
            }
        }

        // Headers are refreshed before the new name is stored, so the title of this column is set
        // afterwards by updateColumn.
        refreshHeaders();
        fieldNames[index] = name;
        this.updateColumn( index, getCurrentFieldNames()[index]);
    }

    /**
     * Return the attribute names of all columns.
     * 
     * @return String[] names
     */
    public String[] getFieldNames () {

        return fieldNames;
    }

    /**
     * Return the attribute name of the specified column.
     * 
     * @return String name
     */
    public String getFieldNames ( final int index) {

        return fieldNames[index];
    }

    /**
     * Return the field names, or the attribute names of the group or node entity set if no field
     * names are set.
     * 
     * @return names
     */
    public String[] getCurrentFieldNames () {

        String[] names = null;

        // At design time show four placeholder columns
        if ( Beans.isDesignTime() || getFieldNames() == null || getFieldNames().length <= 0) {
            if ( Beans.isDesignTime()) {
                names = new String[] {
                        "group", "start", "end", "duration"
                };
            } else {
                if ( getAppData() != null
                        && ( getNodeEntitySetName() != null && getNodeEntitySetName().length() > 0
                                || getGroupEntitySetName() != null
                                && getGroupEntitySetName().length() > 0)) {
                    NeIEntitySet theSet;
                    // take attributes from group entity set, else from node entity set
                    if ( getGroupEntitySetName() != null
                            && getGroupEntitySetName().length() > 0) {
                        theSet = getAppData().getEntitySet( getGroupEntitySetName());
                    } else {
                        theSet = getAppData().getEntitySet( getNodeEntitySetName());
                    }
                    if ( theSet != null) {
                        int count = theSet.getEntityAttributeCount();
                        names = new String[count];
                        for ( int i = 0; i < count; i++) {
                            names[i] = theSet.getEntityAttributeAtIndex( i);
                        }
                    }
                }
            }
        } else {
            names = getFieldNames();
        }

        return names;
    }

    /**
     * Rebuild column count and headers from the current field names.
     */
    private void rebuildColumns () {

        String[] names = getCurrentFieldNames();
        // Field names are resolved even before initialize.
        if ( !initialized) {
            return;
        }

        int colCount = names == null ? 0 : names.length;
        if ( getColumnCount() != colCount) {
            setColumnCount( colCount);
        }
        // The flag keeps the contents definition listeners from reloading all entities for every
        // field definition this loop changes; it is reset afterwards, but an exception in
        // updateColumn leaves it set and suppresses all later definition events.
        updatingDefinitions = true;
        for ( int i = 0; i < colCount; i++) {
            this.updateColumn( i, names[i]);
        }
        updatingDefinitions = false;
    }

    /**
     * Apply the new attribute name to the column ensure contents definition assigned. Also fill the
     * column cells and update the column title.
     * 
     * @param index
     * @param name
     */
    private void updateColumn ( final int index, final String name) {

        if ( getColumnCount() <= index) {
            setColumnCount( index + 1);
        }

        // Columns may have been reordered in the view, so the view index is mapped to the model
        // index before the field definition and cells are written; this needs a column model to be
        // set, otherwise it throws.
        int newColIdx = getColumnModel().getColumn( index).getModelIndex();
        this.applyFieldName( newColIdx, name);

        updateHeaderTitle( index);

        // fill data
        int row = 0;
        // Every row with an entity is filled; rows without an entity are skipped.
        NeIEntity theNode = null;
        while ( row < rowEntities.size()) {
            theNode = getEntity( row);
            if ( theNode != null) {
                this.fillValueAt( theNode.getValue( name), row, newColIdx);
            }
            row++;
        }

        TableColumn newtabcol = getColumnModel().getColumn( index);
        int column_width = newtabcol.getWidth();
        newtabcol.setMinWidth( column_width);
        newtabcol.setPreferredWidth( column_width);
        newtabcol.setWidth( column_width);

    }

    /**
     * Assign column title type.
     * 
     * @param titlesSource the columnTitlesSource to set
     */
    public void setColumnTitlesSource ( final int titlesSource) {

        final int oldSource = this.columnTitlesSource;
        this.columnTitlesSource = titlesSource;
        if ( this.initialized && oldSource != titlesSource) {
            this.refreshHeaders();
        }
    }

    /**
     * Return column title type.
     * 
     * @return the columnTitlesSource
     */
    public int getColumnTitlesSource () {

        return columnTitlesSource;
    }

    /**
     * Refresh all column headers.
     */
    private void refreshHeaders () {

        final int count = getColumnModel().getColumnCount();
        for ( int i = 0; i < count; i++) {
            updateHeaderTitle( i);
        }
    }

    /**
     * Update the column header title for specified column index.
     * 
     * @param idx
     */
    private void updateHeaderTitle ( final int idx) {

        String displayName = "";
        try {
            // get header title for applied attribute
            if ( columnTitlesSource != ENTITY_ATTRIBUTE_NAME) {
                if ( columnTitlesSource != GROUP_ENTITY_ATTRIBUTE_DISPLAY_NAME
                        && getAppData().getEntitySet( getNodeEntitySetName()) != null) {
                    displayName =
                            getAppData().getEntitySet( getNodeEntitySetName())
                                    .getEntityAttributeDisplayName( getCurrentFieldNames()[idx]);
                }
                // take group titles unless node titles are requested or a node title was found
                if ( columnTitlesSource != NODE_ENTITY_ATTRIBUTE_DISPLAY_NAME
                        && ( displayName == null || displayName.length() == 0)) {
                    if ( getAppData().getEntitySet( getGroupEntitySetName()) != null) {
                        displayName =
                                getAppData().getEntitySet( getGroupEntitySetName())
                                        .getEntityAttributeDisplayName( getCurrentFieldNames()[idx]);
                    }
                }
            }
            if ( displayName == null || displayName.length() == 0) {
                displayName = getCurrentFieldNames()[idx];
            }
        } catch ( Exception e) {
            // keep the title determined so far
        }
        // apply display name as column name
        getColumnModel().getColumn( idx).setHeaderValue( displayName);
    }

    /**
     * Return the node entity set instance or null if not available.
     * 
     * @return NeIEntitySet
     */
    private NeIEntitySet getNodeEntitySet () {

        if ( getAppData() == null || getNodeEntitySetName() == null
                || getNodeEntitySetName().length() <= 0) {
            return null;
        }
        return getAppData().getEntitySet( getNodeEntitySetName());
    }

    /**
     * Return the group entity set instance or null if not available.
     * 
     * @return NeIEntitySet
     */
    private NeIEntitySet getGroupEntitySet () {

        if ( getAppData() == null || getGroupEntitySetName() == null
                || getGroupEntitySetName().length() <= 0) {
            return null;
        }
        return getAppData().getEntitySet( getGroupEntitySetName());
    }

    /**
     * Scan all entities of the group and node entity sets and create all model entries.
     */
    private synchronized void reloadEntities () {

        NeIEntitySet theSet;
        // take entities from group entity set
        theSet = getGroupEntitySet();
        if ( theSet != null) {
            int idx = 0;
            int count = theSet.getEntityCount();
            // only non-null entities count towards the entity count
            while ( count > 0) {
                NeIEntity theEntity = theSet.getEntityAtIndex( idx++);
                if ( theEntity != null) {
                    count--;
                    // The event index is idx after the increment, so the entity at slot 0 is
                    // reported with index 1.
                    entityCreated( new NeAppDataEvent( getAppData(), idx, theEntity));
                }
            }
        }
        // take entities from node entity set
        theSet = getNodeEntitySet();
        if ( theSet != null) {
            int idx = 0;
            int count = theSet.getEntityCount();
            while ( count > 0) {
                NeIEntity theEntity = theSet.getEntityAtIndex( idx++);
                if ( theEntity != null) {
                    count--;
                    entityCreated( new NeAppDataEvent( getAppData(), idx, theEntity));
                }
            }
        }
    }

    /** Finish creation of table module. */
    public void initialize () {

        initialized = true;
        // Add definition listener
        if ( contentsDefinition != null) {
            contentsDefinition.addContentsDefinitionEventListener( this);
        }
        // Rebuild columns
        rebuildColumns();
        refreshHeaders();
        // load data from entity set
        reloadEntities();
    }

    /**
     * Get contents definition.
     * 
     * @return the contents definition
     */
    public NeContentsDefinition getContentsDefinition () {

        return contentsDefinition;
    }

    /**
     * Set contents definition (overwrite old descriptions). Fill all data values from definitions.
     * 
     * @param aContentsDefinition the contents definition
     */
    public void setContentsDefinition ( final NeContentsDefinition aContentsDefinition) {

        if ( contentsDefinition != null) {
            contentsDefinition.removeContentsDefinitionEventListener( this);
        }
        contentsDefinition = aContentsDefinition;
        // Field names are taken from the new definition before initialize rebuilds the columns
        // from them.
        refreshFieldNames();
        this.initialize();
    }

    /**
     * Create a new field definition if not already present and assign the specified name.
     * 
     * @param idx the column index to assign
     * @param fieldName the attribute name to apply
     */
    private void ensureFieldDefinition ( final int idx, final String fieldName) {

        NeRowDefinition defaultRowDef = contentsDefinition.getDefaultRowDefinition();
        NeFieldDefinition fieldDef = null;
        // add definitions if number of columns is increasing
        int index = defaultRowDef.getFieldDefinitionCount();
        // Blank field definitions are appended until index idx exists; for example, 2 definitions
        // and idx 4 add three, at 2, 3 and 4.
        for ( ; index <= idx; index++) {
            defaultRowDef.addFieldDefinition( new NeFieldDefinition( ""));
        }
        // find field definition
        Iterator it = defaultRowDef.iterateFieldDefinitions();
        // The iterator is advanced idx + 1 times, so fieldDef ends on the definition at position
        // idx.
        for ( int i = 0; i <= idx; i++) {
            fieldDef = ( NeFieldDefinition) it.next();
        }
        // assign attribute name
        fieldDef.setAttributeName( fieldName);
    }

    /**
     * Process row definition added event.
     * 
     * @param e the contents definition event
     */
    public void rowDefinitionAdded ( final NeContentsDefinitionEvent e) {

        // Changes made by rebuildColumns are ignored here; every other definition change reloads
        // all entities.
        if ( !updatingDefinitions) {
            reloadEntities();
        }
    }

    /**
     * Process row definition removed event.
     * 
     * @param e the contents definition event
     */
    public void rowDefinitionRemoved ( final NeContentsDefinitionEvent e) {

        if ( !updatingDefinitions) {
            reloadEntities();
        }
    }

    /**
     * Process row definition changed event.
     * 
     * @param e the contents definition event
     */
    public void rowDefinitionChanged ( final NeContentsDefinitionEvent e) {

        if ( !updatingDefinitions) {
            reloadEntities();
        }
    }

    /**
     * Process field definition added event.
     * 
     * @param e the contents definition event
     */
    public void fieldDefinitionAdded ( final NeContentsDefinitionEvent e) {

        if ( !updatingDefinitions) {
            reloadEntities();
        }
    }

    /**
     * Process field definition removed event.
     * 
     * @param e the contents definition event
     */
    public void fieldDefinitionRemoved ( final NeContentsDefinitionEvent e) {

        if ( !updatingDefinitions) {
            reloadEntities();
        }
    }

    /**
     * Process field definition changed event.
     * 
     * @param e the contents definition event
     */
    public void fieldDefinitionChanged ( final NeContentsDefinitionEvent e) {

        if ( !updatingDefinitions) {
            reloadEntities();
        }
    }

    /**
     * Refresh all field names from the default row definition.
     */
    private void refreshFieldNames () {

        if ( !Beans.isDesignTime()) {
            NeRowDefinition defaultRowDef =
                    getContentsDefinition().getDefaultRowDefinition();
            int count = defaultRowDef.getFieldDefinitionCount();
            // The array is replaced first so that setFieldNames(int, String) below finds it long
            // enough and adds no columns.
            fieldNames = new String[count];
            for ( int i = 0; i < count; i++) {
                int idx = i;
                // Only columns that exist have a model index to map to; the remaining definitions
                // keep their own position.
                if ( i < getColumnCount()) {
                    idx = getColumnModel().getColumn( i).getModelIndex();
                }
                NeFieldDefinition fieldDef =
                        ( NeFieldDefinition) defaultRowDef.getFieldDefinitionByColumnIndex( idx);
                setFieldNames( i, fieldDef.getAttributeName());
            }
        }
    }
}
