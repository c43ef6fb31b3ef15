package de.telrivan.bean.entityeditor;

import de.telrivan.common.contentsdefinition.NeContentsDefinition;
import de.telrivan.common.intface.NeIEntity;

import java.awt.BorderLayout;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * This bean allows to view and change the data of an entity.<BR>
 * Which data it shows depends on the set content definition.
 *
 * @see NeContentsDefinition
 */
public class NeEntityEditor extends JPanel {
	
	/**
	 * The bundle is loaded once when the class initializes. A missing bundle makes class loading
	 * fail, and no instance can be created.
	 */
	static ResourceBundle		bundle = ResourceBundle.
													getBundle("de.telrivan.bean.entityeditor." +
															 "NeEntityEditorRes");
	BorderLayout					layout = new BorderLayout();
	private JScrollPane 	scrollPane = new JScrollPane();
	private NeEntityTableModel 		tableModel = new NeEntityTableModel();
	private NeIEntity						entity;
	/**
	 * Transient, so after deserialization this is null. That is why the listener methods check it
	 * before use.
	 */
	private transient PropertyChangeSupport changeSupport
														= new PropertyChangeSupport(this);
	NeEntityEditorDialog	dialog;
	
	/**
	 * Creates the <CODE>NeEntityEditor</CODE> bean.
	 *
	 * @param	dialog the <CODE>NeEntityEditorDialog</CODE> in which this bean is shown
	 */
	public NeEntityEditor(NeEntityEditorDialog dialog) {
		super();
		this.dialog = dialog;
		// Failures while building the layout are only printed. The editor is still constructed,
		// possibly without its table attached.
		try {
			initComponents();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Initializes this <CODE>NeEntityEditor</CODE> bean.
	 *
	 * @exception Exception
	 */
	//component initialization
	void initComponents() throws Exception {
		setLayout(layout);
		add(this.scrollPane, BorderLayout.CENTER);
		// Fixed row height of 20 pixels for every row.
		table.setRowHeight(20);
		scrollPane.getViewport().add(table, null);
	}
	
	/**
	 * Sets the entity for the table model of <CODE>NeEntityEditor</CODE>.
	 *
	 * @param entity	the entity
	 */
	public void setEntity(NeIEntity entity) {
		// The previous value is kept so listeners receive both old and new. PropertyChangeSupport
		// fires nothing when both are equal and non-null.
		NeIEntity old = this.entity;
		this.entity = entity;
		tableModel.setEntity(entity);
		if (changeSupport != null)
			changeSupport.firePropertyChange("entity", old, entity);
		else
			firePropertyChange("entity", old, entity);
	}
	
	/**
	 * Gets the entity of the table model of <CODE>NeEntityEditor</CODE>.
	 *
	 * @return the entity of the entity table model
	 */
	public NeIEntity getEntity() {
		return entity;
	}
	
	/**
	 * This method is a shortcut to
	 * <CODE>tableModel.setContentsDefinition(contentsDefinition)</CODE>.<BR>
	 * Content definitions are used to distinct which data an entity has and which
	 * of such data the entity table model of <CODE>NeEntityEditor</CODE> shows.
	 *
	 * @param contentsDefinition	the content definition to set
	 */
	public void setContentsDefinition(NeContentsDefinition contentsDefinition) {
		tableModel.setContentsDefinition(contentsDefinition);
	}
	
	/**
	 * This method is a shortcut to <CODE>tableModel.getContentsDefinition()</CODE>.<BR>
	 *
	 * @return the content definition assigned to the entity table model
	 */
	public NeContentsDefinition getContentsDefinition() {
		return tableModel.getContentsDefinition();
	}
	
	/**
	 * Sets the table for <CODE>NeEntityEditor</CODE>.We need to override the default cell
	 * renderer and editor methods getCellRenderer and getCellEditor.
	 */
	private JTable table = new JTable(tableModel) {
		/**
		 * Tries to fetch a default cell renderer for the class of the cell,
		 * if no success calls the superclass's <CODE>getCellRenderer()</CODE>.
		 */
		public TableCellRenderer getCellRenderer(int row, int column) {
			TableCellRenderer renderer = null;
			// The renderer is chosen by the class of the single cell as reported by the model, not
			// by the column class. Rows of one column can therefore render differently.
			Class objectClass = tableModel.getClassAt(row, column);
			// now try to fetch a suitable cell renderer for this class
			renderer = getDefaultRenderer(objectClass);
			// The alignment is set on the table's shared default renderer, so it affects every
			// cell that renderer draws.
			if (renderer != null) {
				// flush cell contents left
				if (renderer instanceof DefaultTableCellRenderer)
					((DefaultTableCellRenderer) renderer)
								.setHorizontalAlignment(SwingConstants.LEFT);
				return renderer;
			}
			else
				return super.getCellRenderer(row, column);
		}
		/**
		 * Calls <CODE>tableModel.getExternalCellEditor()</CODE> first
		 * to find out if there is an external cell editor.
		 * If there is none, tries to fetch a default cell editor for the class
		 * of the cell, and if this fails calls the superclass's
		 * <CODE>getCellEditor()</CODE>.
		 */
		public TableCellEditor getCellEditor(int row, int column) {
			// enable button "OK" if we edit a table cell
			dialog.okButton.setEnabled(true);
			// now try to fetch a suitable cell editor for this object
			TableCellEditor cellEditor = null;
			
			// external cell editors take precedence over the internal ones
			cellEditor = tableModel.getExternalCellEditor(row, column);
			// Before this point the dialog's OK button has already been enabled, so merely
			// requesting an editor counts as starting an edit. This needs a non-null dialog.
			if (cellEditor != null)
				return cellEditor;
			
			Class objectClass = null;
			// now check for a cell editor
			cellEditor = getDefaultEditor(
							tableModel.getClassAt(row, column));
			if (cellEditor != null) {
				return cellEditor; 
			}
			else
				return super.getCellEditor(row, column);
		}
	};

	/**
	 * This removes the given property change listener from this bean.
	 *
	 * @param l the listener to remove
	 */
	public synchronized void removePropertyChangeListener(
							PropertyChangeListener l) {
		// Listeners are held both by the component and by the own support, which delivers the
		// "entity" event. Removal must mirror registration.
		super.removePropertyChangeListener(l);
		if (changeSupport != null) {
			changeSupport.removePropertyChangeListener(l);
		}
	}

	/**
	 * This adds the given property change listener to the bean.
	 *
	 * @param l the listener to add
	 */
	public synchronized void addPropertyChangeListener(
							PropertyChangeListener l) {
		super.addPropertyChangeListener(l);
		if (changeSupport != null) {
			changeSupport.addPropertyChangeListener(l);
		}
	}

}
