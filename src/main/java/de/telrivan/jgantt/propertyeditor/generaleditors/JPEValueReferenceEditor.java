/*
 * Shows a modal dialog for choosing and editing the value reference held by a property. A combo
 * box lists the simple names of six reference classes. buildLayout builds a properties table for
 * the property's current reference and, through showReference, a default reference and table for
 * the other classes. Switching the combo then only swaps which cached reference and table are
 * shown. valueReference follows the current choice, and OK writes it into the property with
 * saveValue. The constructor pushes the property name onto the editor's tree holder, and
 * cancelEdit, run by OK, Cancel and window closing, pops it before disposing.
 */
package de.telrivan.jgantt.propertyeditor.generaleditors;

import de.telrivan.bean.ganttgraph.NeLayerDefinition;
import de.telrivan.common.beanbase.NeConstantValueReference;
import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.common.beanbase.NeOffsetValueReference;
import de.telrivan.common.beanbase.NeRelativeValueReference;
import de.telrivan.common.beanbase.NeSumValueReference;
import de.telrivan.common.beanbase.NeValueReference;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIProfile;
import de.telrivan.common.intface.NeIValueReference;
import de.telrivan.common.persistence.NePProperty;
import de.telrivan.jgantt.JGantt;
import de.telrivan.jgantt.propertyeditor.JPEHelpPanel;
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

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 *
 * ValueReference
 */
public class JPEValueReferenceEditor extends JDialog {

/*
 * Fields
 */

	NePProperty property = null;
	JGantt gantt;
	
	/**
	 * The reference OK will save. It starts as the property's value and is reassigned on every
	 * combo selection; null stands for the no-value choice.
	 */
	NeIValueReference valueReference;

	JPanel emptyPanel = new JPanel();
	JLabel emptyLabel = new JLabel("ValueReference = null;");

	/**
	 * One cached reference and table per type, filled either from the existing reference or by
	 * showReference. The combo listener reads the pair for any selected name, so both must be set
	 * before a selection is handled.
	 */
	NeConstantValueReference constantReference;
	JPEPropertiesTable constantTable = null;

	NeOffsetValueReference offsetReference;
	JPEPropertiesTable offsetTable = null;

	NeRelativeValueReference relativeReference;
	JPEPropertiesTable relativeTable = null;

	NeSumValueReference sumReference;
	JPEPropertiesTable sumTable = null;

	NeValueReference plainReference;
	JPEPropertiesTable plainTable = null;

	/**
	 * Compared by identity with valueReference.getClass(). Their simple names double as combo
	 * items and are matched back in the listener, so those names must stay distinct.
	 */
	static Class noValueClass = NoValueReference.class;
	static Class constantClass = NeConstantValueReference.class;
	static Class offsetClass = NeOffsetValueReference.class;
	static Class relativeClass = NeRelativeValueReference.class;
	static Class sumClass = NeSumValueReference.class;
	static Class plainClass = NeValueReference.class;

	JPEJGanttPropertyEditor propertyEditor;

    /**
     * The array order fixes the combo order, with the no-value entry first.
     */
    private Class[] types = null;

	private JLabel typeLabel = new JLabel("Class: ");
	JComboBox typeCombo = new JComboBox();

	private JPanel topPanel = new JPanel();
	private JPanel selectorPanel = new JPanel();
	private JPanel buttonPanel = new JPanel();
	private JComponent bottomPanel = new JPanel();
	JPanel contentPanel = new JPanel();

/*
 * Methods
 */

	/**
	 * Constructor
	 * @param editor the property editor
	 * @param prop in case a property was passed
	 */
	public JPEValueReferenceEditor(JPEJGanttPropertyEditor editor, NePProperty prop, JGantt gantt) {
		super(editor, true);
		property = prop;
        NeGraphicalComponent[] componentArr = JPEPropertyEditorDialog.getGraphicalComponents();

        //set up title
        if(property.getParent() instanceof NeLayerDefinition){
        	// For a layer definition the title names its ID, but only when getGraphicalComponents
        	// is non-null; otherwise just the property name is used.
        	setTitle(property.getName() + " of layerDefinition \"" + ((NeLayerDefinition)property.getParent()).getID() + "\"");
            if(componentArr == null){
            	setTitle(property.getName());
            }
        }else{
        	setTitle(property.getName());        	
        }
		/*
		 * register the current object to the tree holder and add the
		 * title after having updated the chain 
		 */ 
		propertyEditor = editor;
		// Pushed here and popped in cancelEdit, so every way of closing must pass through
		// cancelEdit to keep the chain balanced.
		propertyEditor.getTreeHolder().add(property.getName());
		// Replaces the title set above with the tree holder's chain, which now ends with this
		// property's name.
		this.setTitle(this.propertyEditor.getTreeHolder().getChain());
		
		// The property value must be null or an NeIValueReference, or the cast throws
		// ClassCastException.
		valueReference = (NeIValueReference) property.getValue();
		buildLayout(editor, gantt);
	}

/*
 * private Methods
 */

	/**
	 * Builds the layout of the dialog
	 */
	private void buildLayout(JPEJGanttPropertyEditor parent, JGantt gantt) {
		this.gantt = gantt;
		NeGraphicalComponent[] componentArr = JPEPropertyEditorDialog.getGraphicalComponents();
			// Two rows: the selector and content on top, the buttons and help below.
			GridLayout grid = new GridLayout(2,1);
			this.setLayout(grid);
			this.topPanel.setLayout(new BorderLayout());
			FlowLayout flow = new FlowLayout(FlowLayout.LEFT);
			this.selectorPanel.setLayout(flow);

			//fill selectorPanel
			this.selectorPanel.add(this.typeLabel);
			this.selectorPanel.add(this.typeCombo);

			this.contentPanel.setLayout(new GridLayout(1,1));
			this.emptyLabel.setFont(this.emptyLabel.getFont().deriveFont(18F));

			// define the types to be shown
			this.types = new Class[] {noValueClass,
												   constantClass,
												   offsetClass,
												   relativeClass,
												   sumClass,
												   plainClass };

			//fill contentPanel, for each of the above mentioned classes
			for(int i = 0; i < this.types.length; i++) {
				Class cl = this.types[i];
	
				//always fill combobox
				this.typeCombo.addItem(cl.getSimpleName());
				
				//check if the class of the current property corresponds to this class
				if (this.valueReference != null && this.valueReference.getClass() == cl) {
					if(cl == constantClass) {
						// cast to the corresponding reference, create table, add it to the content panel
						this.constantReference = (NeConstantValueReference) valueReference;
						this.constantTable = new JPEPropertiesTable(parent, constantReference);
						constantTable.fillTable();
						this.contentPanel.add(this.constantTable.getScrollPane());
					}
	
					if(cl == offsetClass) {
						this.offsetReference = (NeOffsetValueReference) valueReference;
						this.offsetTable = new JPEPropertiesTable(parent, offsetReference);
						offsetTable.fillTable();
						this.contentPanel.add(this.offsetTable.getScrollPane());
					}
	
					if(cl == relativeClass) {
						this.relativeReference = (NeRelativeValueReference) valueReference;
						this.relativeTable = new JPEPropertiesTable(parent, relativeReference);
						relativeTable.fillTable();
						this.contentPanel.add(this.relativeTable.getScrollPane());
					}
	
					if(cl == sumClass) {
						this.sumReference = (NeSumValueReference) valueReference;
						this.sumTable = new JPEPropertiesTable(parent, sumReference);
						sumTable.fillTable();
						this.contentPanel.add(this.sumTable.getScrollPane());
					}

					if(cl == plainClass) {
						this.plainReference = (NeValueReference) valueReference;
						this.plainTable = new JPEPropertiesTable(parent, plainReference);
						plainTable.fillTable();
						this.contentPanel.add(this.plainTable.getScrollPane());
					}

					// create the references and tables for all other types
					showReference(cl, valueReference);
					this.typeCombo.setSelectedItem(cl.getSimpleName());
				}
				// With no graphical components the loop ends after the first type, so the combo
				// lists only the no-value name.
				if(componentArr == null){
					break;
				}
			}	
			
			// With no reference, the empty label is shown and showReference(null, null) builds
			// defaults for all five real types from a null reference.
			if(valueReference == null) {
				this.emptyPanel.add(this.emptyLabel);
				this.contentPanel.add(this.emptyPanel);
				this.typeCombo.setSelectedItem(noValueClass.getSimpleName());
				// create the references and tables for all types
				showReference(null, valueReference);
			}
			/*
			 * on a selection event from the combobox, update the panel
			 */
			this.typeCombo.addActionListener(new ActionListener() {
				// Registered only after the initial selections, so those selections do not run
				// this handler.
				public void actionPerformed(ActionEvent evt) {
					String name = (String) typeCombo.getSelectedItem();
                    NeGraphicalComponent[] componentArr = JPEPropertyEditorDialog.getGraphicalComponents();
						//set up the layout and other fields
						contentPanel.removeAll();
						contentPanel.setLayout(new GridLayout(1,1));

						if(name.equals(noValueClass.getSimpleName())) {
							// Choosing no value drops the reference, so OK then stores null in the
							// property.
							valueReference = null;
							contentPanel.add(emptyPanel);
						}
						
						if(name.equals(constantClass.getSimpleName())) {
							// Reuses the cached instance, so edits made in a table survive
							// switching to another type and back.
							valueReference = constantReference;
							contentPanel.add(constantTable.getScrollPane());
						}
	
						if(name.equals(offsetClass.getSimpleName())) {
							valueReference = offsetReference;
							contentPanel.add(offsetTable.getScrollPane());
						}
	
						if(name.equals(relativeClass.getSimpleName())) {
							valueReference = relativeReference;
							contentPanel.add(relativeTable.getScrollPane());
						}
	
						if(name.equals(sumClass.getSimpleName())) {
							valueReference = sumReference;
							contentPanel.add(sumTable.getScrollPane());
						}
	
						if(name.equals(plainClass.getSimpleName())) {
							valueReference = plainReference;
							contentPanel.add(plainTable.getScrollPane());
						}
				    
						// now refresh the layout
						refreshLayout();
				}
			});

			//top Panel
			this.topPanel.add(this.selectorPanel, BorderLayout.NORTH);
			this.topPanel.add(this.contentPanel, BorderLayout.CENTER);
			this.add(topPanel);

		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		JButton button = new JButton("OK");
		buttonPanel.add(button);
		button.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				// Saves first, then cancelEdit pops the tree holder and disposes, so OK also keeps
				// the chain balanced.
				saveValue();
				cancelEdit();
			}

		});
		button = new JButton(JPEGlobals.getResourceString("JPE_CANCEL"));
		buttonPanel.add(button);
		button.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				cancelEdit();
			}

		});
		addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent evt) {
				// Closing the window discards the choice but still pops the tree holder.
				cancelEdit();
			}

		});
		if (property != null) {
			bottomPanel.setPreferredSize(new Dimension(1268,300));
			// The help panel below always receives property, since the constructor has already
			// dereferenced it.
			this.add("Center", bottomPanel);
		}
		bottomPanel.setLayout(new BorderLayout());
		this.bottomPanel.add(this.buttonPanel, BorderLayout.NORTH); 
		this.bottomPanel.add(new JPEHelpPanel(propertyEditor.getOrigJGantt().getPersistenceManager().getDocPath(), property),BorderLayout.CENTER); 
		bottomPanel.setBackground(Color.white);
		this.add(bottomPanel);
		// The parent editor sizes this dialog to 1268 by 510.
		this.propertyEditor.setSizeOfChild(this, 1268, 510);
	}

	/**
	 * content of the container changes but borders remain identical. That's why
	 * there should be prompted for a re-layout.
	 *
	 */
	final void refreshLayout() {
		Color oldColor = this.selectorPanel.getBackground();
		// The background ends unchanged; the real re-layout is requested from JPEGlobals right
		// after.
		this.selectorPanel.setBackground(Color.red);
		this.selectorPanel.setBackground(oldColor);
		JPEGlobals.enforceReLayout(this);
	}

	private NeConstantValueReference createConstantReference(NeIValueReference ref) {
		// The default constant is the current time in milliseconds; ref is not used.
		return new NeConstantValueReference(System.currentTimeMillis());
		
	}

	private NeOffsetValueReference createOffsetReference(NeIValueReference ref) {
		// Wraps ref with an offset of 0L. For example, an existing constant reference becomes the
		// base of the offered offset reference.
		return new NeOffsetValueReference(ref, 0L);
	}

	private NeRelativeValueReference createRelativeReference(NeIValueReference ref) {
		// Built from the literal "ID", 1D and ref passed as both of the last two arguments.
		return new NeRelativeValueReference("ID", 1D, ref, ref);
	}

	private NeSumValueReference createSumReference(NeIValueReference ref) {
		return new NeSumValueReference("ID", 1D, ref);
	}

	private NeValueReference createPlainReference(NeIValueReference ref) {
		// Only the literal "ID" is used; ref is ignored.
		return new NeValueReference("ID");
	}

	/**
	 * depending on the type given as a parameter, new references and tables
	 * are created for all types except this one
	 *
	 */
	private void showReference(Class cl, NeIValueReference ref) {
		// Puts the label into emptyPanel so the no-value choice shows it whenever the existing
		// reference had a real type.
		if(cl != noValueClass){
				emptyPanel.add(emptyLabel);
		}
		// Every type other than cl gets a fresh default reference and a filled table; with cl
		// null, all five do.
		if(cl != constantClass) {
			constantReference = createConstantReference(ref);
			constantTable = new JPEPropertiesTable(propertyEditor, constantReference);
			constantTable.fillTable();		
		}

		if(cl != offsetClass) {
			offsetReference = createOffsetReference(ref);
			offsetTable = new JPEPropertiesTable(propertyEditor, offsetReference);
			offsetTable.fillTable();
		}

		if(cl != relativeClass) {
			relativeReference = createRelativeReference(ref);
			relativeTable = new JPEPropertiesTable(propertyEditor, relativeReference);
			relativeTable.fillTable();
		}

		if(cl != sumClass) {
			sumReference = createSumReference(ref);
			sumTable = new JPEPropertiesTable(propertyEditor, sumReference);
			sumTable.fillTable();
		}

		if(cl != plainClass) {
			plainReference = createPlainReference(ref);
			plainTable = new JPEPropertiesTable(propertyEditor, plainReference);
			plainTable.fillTable();
		}
	}


	/**
	 * Saves the current reference to the property instance
	 *
	 */
	final void saveValue() {
		// Stores whatever is selected, including null for the no-value choice.
		property.setValue(this.valueReference);
	}

	/**
	 * Cancels the current dialog
	 */
	final void cancelEdit() {
		/*
		 * deregister the current object from the tree holder
		 */
		propertyEditor.getTreeHolder().removeLast();
		
		// Runs after the pop so the tree holder matches the dialogs still open.
		dispose();
	}

	/**
	 * Gives the combo its no-value entry through its class name. Selecting that entry sets
	 * valueReference to null rather than to an instance of this class. Its methods return only 0,
	 * null or false.
	 */
	class NoValueReference implements NeIValueReference {

		@Override
		public long getValueAsLong(NeIEntity entity, NeIProfile profile) {
			return 0;
		}

		@Override
		public double getValueAsDouble(NeIEntity entity) {
			return 0;
		}
		@Override
		public Object makeAttributeFromValue(long value, NeIEntity e, NeIProfile p) {
			return null;
		}
		@Override
		public Object makeAttributeFromValue(double value, NeIEntity e) {
			return null;
		}
		/**
		* @see de.telrivan.common.intface.NeIValueReference#getAttributeName()
		*/
		@Override
		public String getAttributeName() {
			return null;
		}

		/**
		 * @see de.telrivan.common.intface.NeIValueReference#isDependentOnAttribute(String)
		 */
		@Override
		public boolean isDependentOnAttribute(String attributeName) {
			return false;
		}
	}

}
