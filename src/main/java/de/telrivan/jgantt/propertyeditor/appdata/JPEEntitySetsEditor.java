/*
 * Table editor for the entity sets in a Gantt chart's application data, built on the array-editor
 * base with copy, delete and two edit columns. fillTable writes one row per set, showing its
 * attribute and entity counts and whether the chart uses it as its node, group node or link set.
 * The overriding methods answer count, lookup, delete and dialog requests by set name. The copy
 * dialog creates a new set, optionally filled from an existing one. The rename dialog only holds
 * the state that its separate listener classes read. entitySetCount caches the number of sets and
 * must be updated after each add or delete.
 */
package de.telrivan.jgantt.propertyeditor.appdata;

import static de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor.RESOURCE_BUNDLE;

import de.telrivan.bean.appdata.NeEntitySet;
import de.telrivan.common.intface.NeIAppData;
import de.telrivan.common.intface.NeIEntitySet;
import de.telrivan.jgantt.JGantt;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEArrayEditorAbstractBase;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JPEEntitySetsEditor
	extends JPEArrayEditorAbstractBase {

    NeIAppData appData;
    /**
     * Cached count that bounds the loop in fillTable. removeObject and the copy dialog keep it in
     * step with appData.
     */
    int entitySetCount;

    public JPEEntitySetsEditor(JPEJGanttPropertyEditor editor, JGantt gantt) {
    	super(editor, ArrayEAB_Enum.WITH_CD_AND_2ND_EDITCOL);
    	appData = this.gantt.getAppData();
    	entitySetCount = appData.getEntitySetCount();
    	// There are seven columns. Index 5 is the second edit column (the entities editor), and
    	// index 6 shows which chart role uses the set.
    	columnNames=new String[]{"C", "D",
    			"Entity Set",
    			"Info",
    			RESOURCE_BUNDLE.getString( "JPE_APPDATA_ENTITYSETS_EDIT_ATTRIBUTES" ),
    			RESOURCE_BUNDLE.getString( "JPE_APPDATA_ENTITYSETS_EDIT_ENTITIES" ),
    			RESOURCE_BUNDLE.getString( "JPE_USED_AS" )
		};
    	configureTableHeader();
    	setTitle( RESOURCE_BUNDLE.getString( "JPE_APPDATA_ENTITYSETS_TITLE" ) );
    	createToolTip = RESOURCE_BUNDLE.getString("JPE_APPDATA_CREATE_NEW_ENTITYSET_AS_COPY");
    	deleteToolTip = RESOURCE_BUNDLE.getString("JPE_APPDATA_DELETE_ENTITYSET");
    	editToolTip = null;
    	fillTable();
    }

    public final void fillTable() {
    	super.fillTable();
    	NeIEntitySet tmp;
		// Rows are written starting at currentRow, which advances once per set. A set at index i
		// therefore lands i rows after the row the base method leaves.
		for (int i = 0; i < entitySetCount; ++i) {
			tmp = appData.getEntitySetAtIndex(i);
			tableModel.setValueAt("", currentRow, copyColumn);
			tableModel.setValueAt("", currentRow, deleteColumn);
			tableModel.setValueAt(tmp.getName(), currentRow, nameColumn);
			tableModel.setValueAt("" + tmp.getEntityAttributeCount() + " " +
		            RESOURCE_BUNDLE.getString( "JPE_ATTRIBUTES" ) +" / " +
		            tmp.getEntityCount() + " " +
		            RESOURCE_BUNDLE.getString( "JPE_APPDATA_ENTITYSETS_ENTITIES" ),
					currentRow, previewColumn);
			tableModel.setValueAt("", currentRow, editColumn);
			tableModel.setValueAt("", currentRow, 5);
			// Only the first matching role is shown. A set named as both the node set and the link
			// set displays just "NodeSetName".
			if(tmp.getName().equals(gantt.getNodeSetName())){
    			tableModel.setValueAt("NodeSetName", currentRow, 6);
    		}
			else if(tmp.getName().equals(gantt.getGroupNodeSetName())){
    			tableModel.setValueAt("GroupNodeSetName", currentRow, 6);
    		}
			else if(tmp.getName().equals(gantt.getLinkSetName())){
    			tableModel.setValueAt("LinkSetName", currentRow, 6);
    		}
			else {
    			tableModel.setValueAt("", currentRow, 6);
    		}
			++currentRow;
		}
		setColumnWidth(copyColumn, 23);
		setColumnWidth(deleteColumn, 23);
		setColumnWidth(nameColumn, 160);
		setColumnWidth(previewColumn, 250);
		setColumnWidth(editColumn, 105);
		setColumnWidth(5, 105);
    }

	/**
	 * Does nothing because the copy, delete and rename paths already write to the application data
	 * directly.
	 */
	public void applyChanges() { }


	public int getNoOfObjects() {
		return entitySetCount;
	}

	public JDialog getCopyDialog(String name) {
		return new CopyDialog(name);
	}

	public Object getCurrentObject(String name) {
		return appData.getEntitySet(name);
	}

	/**
	 * The decrement keeps fillTable from reading past the last remaining set.
	 */
	public void removeObject(Object o) {
		appData.deleteEntitySet((NeIEntitySet)o);
		--entitySetCount;
	}

	public JDialog getEditDialog(String name, Object o) {
		return new JPEEntitySetAttributesEditor(propertyEditor, gantt, name);
	}

	public JDialog getEdit2Dialog(String name, Object o) {
		return new JPEEntitySetEntitiesEditor(propertyEditor, gantt, name);
	}


    /**
     * Modal dialog that creates an entity set under a typed name. When sourceName is set, it also
     * copies that set's attributes and entities; when sourceName is null, the new set starts
     * empty.
     */
    class CopyDialog extends JDialog {
    	
    	String sourceName;
    	
    	JButton createButton = new JButton(RESOURCE_BUNDLE.getString("JPE_CREATE")), cancelButton;
    	JPanel buttonPanel = new JPanel();
    	JTextField nameField;
    	CopyDialog(String name) {
    		cancelButton = new JButton(RESOURCE_BUNDLE.getString("JPE_CANCEL"));
    		nameField = new JTextField();
    		setModal(true);
    		sourceName = name; 
    		setTitle(sourceName==null ?
    		        RESOURCE_BUNDLE.getString( "JPE_APPDATA_CREATE_NEW_ENTITYSET" ):
		                RESOURCE_BUNDLE.getString( "JPE_APPDATA_CREATE_NEW_ENTITYSET" ) + " \"" + sourceName + "\"");
    		setSize(new Dimension(400, 160));
    		setLayout(new GridLayout(2,1));
    		// The suggested name is the source name plus "_1". For example, copying "Tasks"
    		// proposes "Tasks_1". Without a source, it uses the localized word for empty plus
    		// "_1".
    		if(sourceName==null) {
    			nameField.setText(RESOURCE_BUNDLE.getString("JPE_EMPTY") + "_1");
    		}
    		else {
    			nameField.setText(sourceName + "_1");
    		}
    		add(nameField);
    		buttonPanel.add(createButton);
    		buttonPanel.add(cancelButton);
    		add(buttonPanel);
    		cancelButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					dispose();
				}
    			
    		});
    		createButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// here we will create the copied entitySet
					NeIAppData a = gantt.getAppData();
					NeIEntitySet copy = a.createEntitySet(nameField.getText());
					if(sourceName!=null) {
						// looking for entities and attributes in selected entitySet to copy them to the new one
						NeEntitySet s = (NeEntitySet) a.getEntitySet(sourceName);
						String attName = null;
						// Each attribute is added with the class and display name it has in the
						// source.
						for(int i=0, n=s.getEntityAttributeCount(); i<n; ++i) {
							attName = s.getEntityAttributeAtIndex(i);
							copy.addEntityAttribute(attName, s.getEntityAttributeClass(attName), s.getEntityAttributeDisplayName(attName));
						}
						for(int i=0, n=s.getEntityCount(); i<n; ++i) {
							// Entities are named after the new set plus their index. For example,
							// for a copy named "Tasks_1", the source's first two entities become
							// "Tasks_1_0" and "Tasks_1_1".
							copy.createEntity(copy.getName() + "_" +i,s.getEntityAtIndex(i));
						}
						
					}
					// The count is re-read from appData so that the refreshed table includes the
					// new row.
					entitySetCount = appData.getEntitySetCount();
					fillTable();
					dispose();
				}
    			
    		});
    	}
    	
    }
    
    /**
     * State shared by the three listener classes: owner gives access to the table and chart,
     * entitySetName is the name before renaming, searchButton is disabled after one search, and
     * newNameField supplies the target name.
     */
    class RefactorDialog extends JDialog {
    	
    	// outer editor, used by the dialog's button listeners
    	JPEEntitySetsEditor owner = JPEEntitySetsEditor.this;
    	String entitySetName;
    	JButton searchButton;
    	JTextField newNameField;
    }
}
