package de.telrivan.jgantt;

import de.telrivan.bean.ganttgraph.NeGanttGraph;
import de.telrivan.bean.table.model.NeTableModel;
import de.telrivan.common.event.NeObjectChangeEvent;
import de.telrivan.common.event.NeObjectChangeListener;
import de.telrivan.common.event.NeVetoException;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeILayouterGroup;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Manages the selection of the JTable and JGantt Chart view.
 * A selection made by mouse or keyboard is synchronized between
 * both views, depending on the flag {@link #selectionSynchronized}.
 */
public class JGSelectionManager implements ListSelectionListener, NeObjectChangeListener {

	JGantt gantt;
	JGTable table;
	NeGanttGraph ganttGraph;
	DefaultListSelectionModel rowSelectionModel;
	DefaultListSelectionModel columnSelectionModel;

	private boolean selectionSynchronized = true;
	/**
	 * Reentrancy guard: changing one view's selection fires events from the other, and this flag
	 * stops that echo from looping back.
	 */
	private boolean updating = false;
	private static boolean debug = false;
	
	JGSelectionManager(JGantt gantt, JGTable table, NeGanttGraph ganttGraph) {
		this.gantt = gantt;
		this.table = table;
		this.ganttGraph = ganttGraph;
		
		this.ganttGraph.addNodeChangeListener(this);
		
		// The cast requires the table's models to be DefaultListSelectionModel; any other model
		// type throws ClassCastException here.
		rowSelectionModel = (DefaultListSelectionModel)this.table.getTable2().getTable().getSelectionModel();
		rowSelectionModel.addListSelectionListener(this);
		rowSelectionModel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		columnSelectionModel = (DefaultListSelectionModel)this.table.getTable2().getTable().getColumnModel().getSelectionModel();
		columnSelectionModel.addListSelectionListener(this);
		// Only single column selection is allowed; the column selection is cleared whenever the
		// gantt drives the selection.
		columnSelectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}
	
	private void selectRow(int rowIndex) {
		if (!canSynchronizeSelection()) return;
		if (updating) return;
		
		updating = true;

		// get entity for row index
		NeIEntity rowEntity = table.getTable2().getTableModel().getEntity(rowIndex);
		// select entity from table view in gantt (1 = marked)
		markEntity(rowEntity, 1);
		
		// gantt view did not select entity for some reason
		// we need to undo the selection made by the user
		// by clicking the table row
		if (!gantt.isMarked(rowEntity)) {
			// The gantt refused the mark, so the table row is deselected again to keep both views
			// consistent.
			rowSelectionModel.removeSelectionInterval(rowIndex, rowIndex);
		}
		if (debug) System.out.println("Row: " + rowIndex + " selected");
		
		updating = false;
	}
	
	private void deselectRow(int rowIndex) {
		if (!canSynchronizeSelection()) return;
		if (updating) return;

		updating = true;

		// get entity for row index
		NeIEntity rowEntity = table.getTable2().getTableModel().getEntity(rowIndex);
		// deselect entity from table view in gantt (0 = unmarked)
		markEntity(rowEntity, 0);
		// check if entity is still marked inside the gantt
		// deselection by user input was not successful
		if (gantt.isMarked(rowEntity)) {
			// Current selection should stick to selection in gantt
		    // view. Revert this selection by user input.
			rowSelectionModel.addSelectionInterval(rowIndex, rowIndex);
		}
		if (debug) System.out.println("Row: " + rowIndex + " deselected");
		
		updating = false;
	}
	
	private void markEntity(NeIEntity entity, int state) {
		// mark through the gantt's alternative marker if one is set
		if (gantt.entityMarker != null) {
			// With an alternative marker a null entity is ignored; without one the null is passed
			// to the gantt as is.
			if (entity == null) return;
			gantt.entityMarker.markEntity(entity, state);
		} else {
			gantt.markEntity(entity, state);
		}
	}
	
	/**
	 * Triggered by a selection change of a node in the gantt.
	 * 
	 * @param entity
	 * @param selected
	 */
	private void onSelectionChanged(NeIEntity entity, boolean selected) {
		if (!canSynchronize()) return;
		
		if (updating) return;
		updating = true;
		
		// A row index of -1 means no table row matches, so only the table editor and column
		// selection are reset.
		int rowIndex = findRowIndex(entity);

		if (debug) System.out.println("Selection changed: " + rowIndex + " " +selected);
		
		// select or deselect
		if (rowIndex >= 0) {
	
			if (selected) {
				// Selection is changed only when it differs, so no redundant selection events are
				// fired.
				if (!rowSelectionModel.isSelectedIndex(rowIndex)) { 
					rowSelectionModel.addSelectionInterval(rowIndex, rowIndex);
				}
			} else {
				if (rowSelectionModel.isSelectedIndex(rowIndex)) {
					rowSelectionModel.removeSelectionInterval(rowIndex, rowIndex);
				}
			}
		}

		// prevent effects from table view while selection in gantt chart
		table.getTable2().getTable().removeEditor();
		columnSelectionModel.clearSelection();
	
		updating = false;
	}
	
	/**
	 * @param entity
	 * @return The row index for entity. -1 in case the entity has no matching row.
	 */
	private int findRowIndex(NeIEntity entity) {
		NeTableModel tableModel = table.getTable2().getTableModel();
		// rowCount is not used.
		int rowCount = ganttGraph.getRowAxis().getNoOfRows();
		int rowIndex = gantt.getRowIndexForNode(entity);
		NeIEntity rowEntity = null;
		// An index the model cannot resolve leaves rowEntity null, so the checks below decide the
		// result.
		try {
			// may throw for an invalid row index
			rowEntity = tableModel.getEntity(rowIndex);
		} catch (ArrayIndexOutOfBoundsException e) {
		}

		// rowIndex is correct
		if (rowEntity == entity) return rowIndex;
		// entity belongs to another node set than the gantt's
		if (!entity.getEntitySet().getName().equals(gantt.getNodeSetName())) return rowIndex;

		NeILayouterGroup layouterGroup = gantt.getLayouterGroupForNode(entity);
		// nodes positioned in separate rows keep their row index
		if (layouterGroup != null && layouterGroup.isNodesPositionedInSeparateRows()) 
			return rowIndex;
		// set node index to invalid value
		rowIndex = -1;
		
		return rowIndex;
	}

	/**
	 * @return True if selection of gantt and table view should be synchronized.
	 * False otherwise.
	 */
	private boolean canSynchronize() {
		return isSelectionSynchronized();
	}
	
	private boolean canSynchronizeSelection() {
		return isSelectionSynchronized();
	}
	
	/**
	 * @param selectionSynchronized
	 */
	public void setSelectionSynchronized(boolean selectionSynchronized) {
		this.selectionSynchronized = selectionSynchronized;
	}
	
	/**
	 * @return Flag if selection of gantt and table view should be synchronized or not.
	 */
	public boolean isSelectionSynchronized() {
		return selectionSynchronized;
	}

	public void valueChanged(ListSelectionEvent e) {
		
		// finished changes of the column selection model are ignored while synchronizing
		if (canSynchronize() && e.getSource() == columnSelectionModel) {
			if (!e.getValueIsAdjusting()) {
				return;
			}
		}
		// Only finished changes are processed, so a mouse drag syncs once at release instead of on
		// every step.
		if (e.getValueIsAdjusting()) {
			return;
		}
		if (canSynchronize()) {
			if (table.getTable2().getRowView().hasFocus() ) {
				// prevent effects from table view while selection in gantt chart
				this.columnSelectionModel.clearSelection();
				table.getTable2().getTable().removeEditor();
			}
		}

		// The event range may include rows whose state did not change; each row is re-applied from
		// its current selection state.
		for (int i=e.getFirstIndex(); i<=e.getLastIndex(); i++) {
			if (rowSelectionModel.isSelectedIndex(i)) {
				selectRow(i);
			} else {
				deselectRow(i);
			}
		}
	}

	public void objectSelectionModified(NeObjectChangeEvent objectChangeEvent) {
		// The event values must be a Boolean; any other type throws ClassCastException, and null
		// throws NullPointerException on unboxing.
		boolean selected = (Boolean)objectChangeEvent.getValues();
		onSelectionChanged(objectChangeEvent.getEntity(), selected);
	}

	public void objectCreated(NeObjectChangeEvent objectChangeEvent) {
	}

	public void onObjectCreate(NeObjectChangeEvent objectChangeEvent)
			throws NeVetoException {
	}

	public void objectDeleted(NeObjectChangeEvent objectChangeEvent) {
	}

	public void onObjectDelete(NeObjectChangeEvent objectChangeEvent)
			throws NeVetoException {
	}

	public void objectModified(NeObjectChangeEvent objectChangeEvent) {
	}

	public void onObjectModify(NeObjectChangeEvent objectChangeEvent)
			throws NeVetoException {
	}

	public void onObjectSelectionModify(NeObjectChangeEvent objectChangeEvent)
			throws NeVetoException {
	}

	public void onPhantomModify(NeObjectChangeEvent objectChangeEvent)
			throws NeVetoException {
	}

	public void prepareCreateInteraction(NeObjectChangeEvent objectChangeEvent)
			throws NeVetoException {
	}

	public void prepareModifyInteraction(NeObjectChangeEvent objectChangeEvent)
			throws NeVetoException {
	}

}
