/*
 * Shows the entities of one entity set in a table dialog, one row per entity, with copy, delete,
 * ID and edit columns followed by one column per chosen attribute. The constructor picks the
 * attribute columns, builds the headers from them and then calls fillTable. The base class calls
 * back into getNoOfObjects, getCurrentObject, removeObject, getCopyDialog and getEditDialog to
 * count, find, delete, copy and edit rows. entityCount is the row count that fillTable loops over,
 * so the delete path and the copy dialog each adjust it before the table is refilled.
 */
package de.telrivan.jgantt.propertyeditor.appdata;

import de.telrivan.bean.appdata.NeEntitySet;
import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.jgantt.JGantt;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEArrayEditorAbstractBase;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * This class implements the dialog for editing Entities of the specific EntitySets
 *
 */
public class JPEEntitySetEntitiesEditor extends JPEArrayEditorAbstractBase {
	/**
	 * The six empty names stay in use only when no rule in the constructor replaces them, which
	 * gives the table ten columns, indexes 0 to 9.
	 */
	String[] columnAttributes = new String[] {"", "", "", "", "", ""}; // length depends on selection
	/**
	 * Set from getGroupBy when the group mode is 0 and from getGroupHierarchyBy when it is 1; for
	 * any other mode it stays null.
	 */
	String groupBy = null;
    String entitySetName;
	NeEntitySet entitySet;
	int entityCount;
    /**
     * Used by formatAttributeValue to turn Date values into text with the property editor's date
     * pattern.
     */
    SimpleDateFormat dateFormat;

	/**
	 * Constructor.
	 */
	public JPEEntitySetEntitiesEditor(JPEJGanttPropertyEditor editor, JGantt gantt, String entitySetName) {
		super(editor, JPEArrayEditorAbstractBase.ArrayEAB_Enum.WITH_CD_WITHOUT_PREVIEWCOL);
		// Read once here and written back at the end of the constructor.
		boolean lF = JPEEntitySetAttributeEditor.getFlag();

        // Must be set before fillTable runs, because fillTable formats Date values with it.
        dateFormat = new SimpleDateFormat(this.propertyEditor.getDateFormatString());
        this.entitySetName = entitySetName;
		// The cast gives access to the entities-table calls and getEntityViaUserID, which are used
		// on this set.
		this.entitySet = (NeEntitySet) this.gantt.getAppData().getEntitySet(entitySetName);
		this.entityCount = this.entitySet.getEntityCount();

		// get "in table" attributes
		int count = this.entitySet.getAttributeInEntitiesTableCount();
		if(count > 0) {
			this.columnAttributes = new String[count];
			int pos = 0;
			for(int i = 0; i < this.entitySet.getEntityAttributeCount(); i++) {
				String attribName = this.entitySet.getEntityAttributeAtIndex(i);
				if(this.entitySet.getEntityAttributeInEntitiesTable(attribName)) {
					// Marked attributes keep the set's attribute order: with attributes a, b, c
					// where a and c are marked, count is 2 and the columns become {a, c}.
					this.columnAttributes[pos++] = this.entitySet.getEntityAttributeAtIndex(i);
				}

				if(lF) {
					break;
				}
			}
		}

		if(count <= 0 || lF) {
			// A set counts as a node set if it is either the gantt's node set or its group node
			// set.
			boolean isNodeSet = (entitySetName.equals(this.gantt.getNodeSetName())) || (entitySetName.equals(this.gantt.getGroupNodeSetName()));
			if(isNodeSet) {
				// Sized to all gantt table columns, so a column the set lacks leaves a null slot
				// at the end: with table columns {name, start, foo} and no foo attribute, the
				// result is {name, start, null}.
				this.columnAttributes = new String[this.gantt.getTableColumns().length];
				int pos = 0;
				for(String attribName : this.gantt.getTableColumns()) {
					if(this.entitySet.hasEntityAttribute(attribName)) {
						this.columnAttributes[pos++] = attribName;
					}

					if(lF) {
						break;
					}
				}
			}
			if(!isNodeSet || lF) {
				if (entitySetName.equals(this.gantt.getLinkSetName())) {
		            // Only the first three of the six slots are filled, with the attributes naming
		            // the link source, link target and link type; the last three stay null.
		            columnAttributes = new String[6];
		            columnAttributes[0] = this.gantt.getLinkSourceNodeBy();
		            columnAttributes[1] = this.gantt.getLinkTargetNodeBy();
		            columnAttributes[2] = this.gantt.getLinkTypeBy();
				}
			}
		}

		// get grouping attributes
		if(this.gantt.getGroupMode() == 0) {
			this.groupBy = this.gantt.getGroupBy();
        }else if(this.gantt.getGroupMode() == 1){
            this.groupBy = this.gantt.getGroupHierarchyBy();
		}

		// Four fixed columns come first, so the first attribute column has index 4 in both the
		// header and the rows.
		this.columnNames = new String[4 + this.columnAttributes.length];
		this.columnNames[0] = "C";
		this.columnNames[1] = "D";
		this.columnNames[2] = "ID";
		this.columnNames[3] = "E";
		int i = 4;
		for(String attribName : this.columnAttributes) {
            // Null slots from the rules above become empty header texts here.
            columnNames[i++] = nullToEmpty(attribName);
			if(lF) {
				break;
			}
		}

		// Must follow the columnNames assignment, because the header is built from that array.
		this.configureTableHeader();

		this.setTitle(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_APPDATA_ENTITYSET_ENTITIES_EDITOR_TITLE") + " \"" + entitySetName + "\"");

		this.createToolTip = JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_APPDATA_ENTITYSET_ENTITIES_EDITOR_CREATE_NEW_ENTITY_AS_COPY");
		this.deleteToolTip = JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_APPDATA_ENTITYSET_ENTITIES_EDITOR_DELETE_ENTITY");
		this.editToolTip = JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_APPDATA_ENTITYSET_ENTITIES_EDITOR_EDIT_ENTITY");
		this.nullCheckBox.setVisible(false);

		// Runs after columnAttributes, columnNames and dateFormat are set, since it uses all
		// three.
		fillTable();

		// This step is skipped when the graphical component's flag is set. Otherwise the attribute
		// editor flag keeps the value read above.
		if(!NeGraphicalComponent.isFlagSet())
		{
			JPEEntitySetAttributeEditor.setFlag(lF);
		}
	}

	/** fill the table with values */
	@Override
	public final void fillTable() {
		super.fillTable();

		boolean lF = JPEEntitySetAttributeEditor.isFlagClear();

		// Reads entity i at table row currentRow and advances currentRow once per entity.
		for(int i = 0; i < this.entityCount; i++) {
			NeIEntity entity = this.entitySet.getEntityAtIndex(i);

			this.tableModel.setValueAt("", currentRow, this.copyColumn);
			this.tableModel.setValueAt("", currentRow, this.deleteColumn);
			// The entity ID goes into the name column; getCurrentObject later turns this ID back
			// into the entity with getEntityViaUserID.
			this.tableModel.setValueAt(entity.getOrCreateID(), currentRow, this.nameColumn);
			this.tableModel.setValueAt("", currentRow, this.previewColumn);
			this.tableModel.setValueAt("", currentRow, this.editColumn);

            // Column 4 first gets the description, or an empty string if the set has no such
            // attribute; the attribute loop below writes column 4 again whenever there is at least
            // one attribute column.
            if(this.entitySet.hasEntityAttribute("description"))
            {
                this.tableModel.setValueAt(entity.getValueAsString("description"), currentRow, 4);

                if(!lF)
                {
                    this.tableModel.setValueAt("", currentRow, 4);
                }
            }
            else
            {
                this.tableModel.setValueAt("", currentRow, 4);
            }


			if((this.columnAttributes.length > 0)) {
				int col = 4;
				for(String attribName : this.columnAttributes) {
                    // Each attribute fills one cell from column 4 onward; null or empty names give
                    // empty cells.
                    tableModel.setValueAt(formatAttributeValue(entity, attribName), currentRow, col++);
					if(!lF) {
						break;
					}
				}
			}
			if(this.columnAttributes.length <= 0 || !lF) {
				boolean isLinkSet = entitySetName.equals(this.gantt.getLinkSetName());
				if(isLinkSet) {
	                // For a link set, columns 4 to 6 show the source, target and type values, and
	                // columns 7 to 9 are cleared.
	                this.tableModel.setValueAt(getStringValue(entity, columnAttributes[0]), currentRow, 4);
	                this.tableModel.setValueAt(getStringValue(entity, columnAttributes[1]), currentRow, 5);
	                this.tableModel.setValueAt(getStringValue(entity, columnAttributes[2]), currentRow, 6);
	                this.tableModel.setValueAt("", currentRow, 7);
	                this.tableModel.setValueAt("", currentRow, 8);
	                this.tableModel.setValueAt("", currentRow, 9);
				}
				if(!isLinkSet || !lF) {
	                this.tableModel.setValueAt("", currentRow, 5);
	                this.tableModel.setValueAt("", currentRow, 6);
	                this.tableModel.setValueAt("", currentRow, 7);
	                this.tableModel.setValueAt("", currentRow, 8);
	                this.tableModel.setValueAt("", currentRow, 9);
				}
			}

			currentRow++;

			if(!lF) {
				break;
			}
		}

		// adapt width of columns
		this.setColumnWidth(this.copyColumn, 23);
		this.setColumnWidth(this.deleteColumn, 23);
		this.setColumnWidth(this.nameColumn, 160);
		this.setColumnWidth(this.editColumn, 23);
	}

    /**
     * Returns an empty string for a null or empty name and for a null value, formats Date values
     * with dateFormat, and uses toString for everything else, so an Integer 5 becomes "5".
     */
    private String formatAttributeValue(NeIEntity entity, String attribName) {
        if (attribName == null || "".equals(attribName)) {
            return "";
        }

        if (entity.getValue(attribName) == null) {
            return "";
        }

        Object value = entity.getValue(attribName);
        if (value instanceof Date) {
            return dateFormat.format((Date)value);
        } else {
            return value.toString();
        }
   }

    /**
     * Only a null attribute name is handled; the value itself is cast directly, so it must be a
     * String or null.
     */
    private String getStringValue(NeIEntity entity, String attribut) {
        if (attribut == null) { return ""; }
        return (String)entity.getValue(attribut);
    }

    private String nullToEmpty(String value) {
        if (value == null) {
            return "";
        } else {
            return value;
        }
    }

	/** This method is not implemented for this editor. */
	@Override
	public void applyChanges() {
	}

	/** returns the number of objects to show */
	@Override
	public int getNoOfObjects() {
		// This is the entity counter kept by removeObject and the copy dialog, not a fresh count
		// from the set.
		return this.entityCount;
	}


	/** Returns the color of the preview column for a specific row and column */
	@Override
	public Color getPreviewBackgroundColor(int row, String columnName) {
		// we do not have a preview column
		return JPEGlobals.LIGHT_ROW_COLOR;
	}

	/** returns a JDialog for copying objects. If it was cancelled, the copying is stopped.
	 *	@param sourceName   name of the object or null for a new one
	 */
	@Override
	public JDialog getCopyDialog(String sourceName) {
		return new CopyDialog(sourceName);
	}

	/** returns the current object for this row */
	@Override
	public Object getCurrentObject(String objName) {
		// objName is the ID shown in the name column.
		return this.entitySet.getEntityViaUserID(objName);
	}

	/** removes an object */
	@Override
	public void removeObject(Object obj) {
		this.entitySet.deleteEntity((NeIEntity) obj);
		// Decremented so that the next fillTable does not read past the last entity.
		this.entityCount--;
	}

	/** returns a JDialog for editing objects */
	@Override
	public JDialog getEditDialog(String originalName, Object obj) {
		// obj is the entity returned by getCurrentObject for the row.
		return new JPEEntityEditor(this.propertyEditor, (NeIEntity) obj);
	}


	/**
	 * A modal dialog with Create and Cancel buttons; Create adds an entity to the set, updates
	 * entityCount, refills the table and closes the dialog.
	 */
	class CopyDialog extends JDialog {
		String sourceName;
		JButton createButton = new JButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_CREATE"));
		JButton cancelButton = new JButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_CANCEL"));
		JPanel buttonPanel = new JPanel();

		CopyDialog(String source) {
			super();

			setModal(true);
			boolean lF = JPEEntitySetAttributeEditor.getFlag();
			this.sourceName = source;

			// A null source means a brand new entity, which gets the "create new" title; otherwise
			// the title names the entity being copied.
			if(this.sourceName == null) {
				this.setTitle(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_APPDATA_ENTITYSET_ENTITIES_EDITOR_CREATE_NEW_ENTITY"));
				if(lF)
				{
					this.setTitle(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_APPDATA_ENTITYSET_ENTITIES_EDITOR_CREATE_COPY_OF_ENTITY") + " \"" + this.sourceName + "\"");
				}
			}
			else {
				this.setTitle(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_APPDATA_ENTITYSET_ENTITIES_EDITOR_CREATE_COPY_OF_ENTITY") + " \"" + this.sourceName + "\"");
			}

			this.setSize(new Dimension(350, 160));

			// Two grid rows, but only the button panel is added.
			this.setLayout(new GridLayout(2, 1));

			// init button panel
			this.buttonPanel.add(this.createButton);
			this.buttonPanel.add(this.cancelButton);
			this.add(this.buttonPanel);

			this.cancelButton.addActionListener(new ActionListener() {
												@Override
												public void actionPerformed(ActionEvent e) {
													dispose();
												}
											});

			this.createButton.addActionListener(new ActionListener() {
												@Override
												public void actionPerformed(ActionEvent e) {
													boolean lF = JPEEntitySetAttributeEditor.getFlag();
													if(sourceName != null) {
														// The source entity is found by the ID shown in its
														// table row and passed to createEntity along with an
														// empty ID.
														NeIEntity entity = (NeIEntity) getCurrentObject(sourceName);
														entitySet.createEntity("", entity);
														if(!lF) {
															entityCount++;
															fillTable();
															dispose();
															return;
														}
													}
													// A new entity with an empty ID; only attributes
													// whose class is Date get a value, today at
													// midnight.
													NeIEntity entity = entitySet.createEntity("");
													int entityAttributeCount = entitySet.getEntityAttributeCount();
													// Today's date with hour, minute and second set to
													// 0. HOUR_OF_DAY is the 24-hour field and milliseconds are
													// not cleared. The date is stored as a long in epoch
													// milliseconds.
													GregorianCalendar cal = new GregorianCalendar();
													cal.set(Calendar.HOUR_OF_DAY, 0);
													cal.set(Calendar.MINUTE, 0);
													cal.set(Calendar.SECOND, 0);
													for(int i = 0; i < entityAttributeCount; i++) {
														String entityAttribute = entitySet.getEntityAttributeAtIndex(i);
														if(entitySet.getEntityAttributeClass(entityAttribute) == Date.class) {
															entity.setValue(entityAttribute, cal.getTime().getTime());
														}
														if(lF)
                                                        {
                                                            break;
                                                        }
													}
													// Raised before fillTable, because fillTable loops
													// up to entityCount and would otherwise miss the new
													// last entity.
													entityCount++;
													fillTable();
													dispose();
												}
											});
		}
	}

}
