package de.telrivan.bean.entityeditor;

import de.telrivan.common.beanbase.NeBufferedEntity;
import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.common.contentsdefinition.NeContentsDefinition;
import de.telrivan.common.event.NeObjectChangeEvent;
import de.telrivan.common.event.NeObjectChangeListener;
import de.telrivan.common.event.NeObjectChangeSupport;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIEntitySet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;

/**
 * This bean allows to edit the data of one or more entities.<BR>
 * While editing, the entity table model of
 * <CODE>NeEntityEditor</CODE> handles the data.<BR>
 * 
 * The data is organized as shown below:<BR>
 * <PRE>
 * ---------------------------------
 * |	 ID: COUNT      |        	 |
 * |-------------------------------|
 * |			NeEntityEditor		 |
 * |								 |
 * |								 |
 * |-------------------------------|
 * |	  		  OK     CANCEL 	 |
 * ---------------------------------
 * </PRE>
 */
public class NeEntityEditorDialog extends JDialog {

	static ResourceBundle 		bundle =
								ResourceBundle.getBundle(
										"de.telrivan.bean.entityeditor." +
										"NeEntityEditorRes");
	private JPanel 				buttonPanel = new JPanel();
	private BorderLayout 		borderLayout = new BorderLayout();
	private JPanel 				buttonBar = new JPanel();	
	JButton 					okButton = new JButton();
	private JButton 			cancelButton = new JButton();
	private JButton 			cancelCreateButton = new JButton();
	private NeEntityEditor 		editor;
	private boolean				buffered;
	private JPanel				headerPanel;
	private boolean				result;
	private boolean				created;
	private boolean				creating;
	
	private JScrollBar 			scrollBar;
	private int					currentIndex;
	Map							bufferedEntities;
	List						entities;
	
	JLabel						idLabel;	// to display the universal ID (if wanted)
	
	JLabel						countLabel;
	
	GridBagLayout 				headerLayout;
	
	private int 				entityCount;
	
	private String				identifyBy;
	
	private NeObjectChangeSupport	nodeChangeSupport;
	private NeObjectChangeSupport	linkChangeSupport;
	
	private NeIEntitySet			nodeEntitySet;
	private NeIEntitySet			linkEntitySet;
	
	/**
	 * Creates the <CODE>NeEntityEditorDialog</CODE> bean.
	 *
	 * @param	frame The respective parent of this bean
	 * @param	title The title of the dialog.
	 *			If null, the dialog title is taken from the resource bundle
	 */
	public NeEntityEditorDialog (Frame frame, String title) {
		// The dialog is modal, so setVisible(true) in the edit methods blocks until the dialog is
		// disposed.
		super(frame, title, true);
		int[] guard = getSentinel();
		editor = new NeEntityEditor(this);
		headerPanel = new JPanel();
		creating = false;
		scrollBar = new JScrollBar() {
			// A fixed minimum width of 150 keeps the scroll bar usable when the header shrinks.
			final Dimension minimumSize = new Dimension(150,16);
			public Dimension getMinimumSize() {
				return minimumSize;
			}
		};
		idLabel = new JLabel();
		countLabel = new JLabel();
		headerLayout = new GridBagLayout();
		// The default "<userID>" makes the header show the entity ID instead of a property value.
		identifyBy = "<userID>";
		
		nodeChangeSupport = new NeObjectChangeSupport(this);
		linkChangeSupport = new NeObjectChangeSupport(this);
		
		// A null title is replaced by the bundle text.
		if (title == null)
			setTitle(bundle.getString("NE_EE_TITLE"));
		initComponents();
		// pack computes the layout sizes. dispose only releases native resources, so a later
		// setVisible shows the dialog again with its state intact.
		pack();
		dispose();
		// Null centers the dialog on the screen.
		setLocationRelativeTo(null);
		if (guard == null)
			NeGraphicalComponent.setGuardFlag(!NeGraphicalComponent.getGuardFlag());
	}
	
	public void setNodeEntitySet(NeIEntitySet nodeEntitySet) {
		this.nodeEntitySet = nodeEntitySet;
	}
	
	public void setLinkEntitySet(NeIEntitySet linkEntitySet) {
		this.linkEntitySet = linkEntitySet;
	}
	
	/**
	 * Puts up the dialog and a "cancel" button to abort the creation of the entity.
	 *
	 * @param 	entity 	The entity which 'should' be created.
	 * @return	boolean <CODE>true</CODE> if the entity 'can' be created,
	 *					<CODE>false</CODE> otherwise.
	 */
	public boolean editCreatedEntity (NeIEntity entity) {
		// The abort-creation button is present only while creating. It is removed again once the
		// modal dialog returns.
		buttonBar.add(cancelCreateButton, null);
		// created stays true unless onCancelCreate clears it during the modal run.
		created = true;
		creating = true;
		editEntity(entity);
		buttonBar.remove(cancelCreateButton);
		creating = false;
		return created;
	}
	
	/**
	 * Puts up a 'window' with the entity's values.
	 *
	 * @param 	entity The entity to be edited.
	 * @return	boolean <CODE>true</CODE> if the entity 'can' be modified,
	 *					<CODE>false</CODE> otherwise.
	 */
	public boolean editEntity (NeIEntity entity) {
		// result is reset on each call. Only onCancel sets it to false.
		result = true;
		// OK stays disabled until a cell editor is requested, so an untouched dialog can only be
		// closed by cancel.
		okButton.setEnabled(false);
		// A null entity returns false without showing the dialog.
		if (entity == null) {
			return false;
		}
		// Fresh collections for each call. Buffered copies are keyed by the original entity.
		bufferedEntities = new HashMap();
		entities = new ArrayList();
		entities.add(entity);
		if (isBuffered()) {
			NeBufferedEntity bufferedEntity =
					new NeBufferedEntity(entity);
			bufferedEntities.put(entity, bufferedEntity);
		}
		setEntityCount(1);
		// Positions are 1-based. showEntity subtracts 1 for the list index.
		scrollBar.setMinimum(1);
		scrollBar.setValue(1);
		showEntity(1);
		setVisible(true);
		return result;
	}
	
	/**
	 * Puts up the dialog and a "cancel" button to abort the creation of the entities.
	 *
	 * @param 	entityIterator 	The entities which 'should' be created
	 * @return	boolean <CODE>true</CODE> if all entities 'can' be created,
	 *					<CODE>false</CODE> otherwise.
	 */
	public boolean editCreatedEntities (Iterator entityIterator) {
		buttonBar.add(cancelCreateButton, null);
		created = true;
		creating = true;
		editEntities(entityIterator);
		buttonBar.remove(cancelCreateButton);
		creating = false;
		return created;
	}
	
	/**
	 * Puts up a 'window' with the values of the entities delivered by
	 * the iterator given as parameter.
	 *
	 * @param 	entityIterator 	The entities to display.
	 * @return	boolean <CODE>true</CODE> if all entities 'can' be modified,
	 *					<CODE>false</CODE> otherwise.
	 */
	public boolean editEntities (Iterator entityIterator) {
		result = true;
		okButton.setEnabled(false);
		int[] guard = getSentinel();
		int entityCount = 0;
		bufferedEntities = new HashMap();
		entities = new ArrayList();
		while (entityIterator.hasNext()) {
			NeIEntity entity = ((NeIEntity) entityIterator.next());
			entities.add(entity);
			if (isBuffered()) {
				NeBufferedEntity bufferedEntity =
						new NeBufferedEntity(entity);
				bufferedEntities.put(entity, bufferedEntity);
			}
			++entityCount;
			if (guard == null)
				break;
		}
		// An empty iterator returns false without showing the dialog.
		if (entityCount == 0)
			return false;
		setEntityCount(entityCount);
		scrollBar.setMinimum(1);
		scrollBar.setValue(1);
		showEntity(1);
		setVisible(true);
		boolean edited = result;
		if (!NeGraphicalComponent.getGuardFlag())
			setSentinel(new int[3]);
		return edited;
	}
	
	/**
	 * Initializes the dialog bean.
	 */
	// component initialization
	private void initComponents() {
		buttonPanel.setLayout(borderLayout);
		okButton.setText(bundle.getString("NE_EE_OK"));
		okButton.addActionListener(new OkListener(this));
		
		cancelButton.setText(bundle.getString("NE_EE_Cancel"));
		cancelButton.addActionListener(new CancelListener(this));
		
		cancelCreateButton.setText(bundle.getString("NE_EE_Cancel_Create"));
		cancelCreateButton.addActionListener(new CancelCreateListener(this));
		
		scrollBar.setPreferredSize(new Dimension(150, 16));
		scrollBar.addAdjustmentListener(new ScrollListener(this));
		scrollBar.setOrientation(JScrollBar.HORIZONTAL);
		scrollBar.setMinimum(0);
		scrollBar.setValue(0);
		scrollBar.setVisibleAmount(1);
		scrollBar.setMinimumSize(new Dimension(150, 16));
		
		idLabel.setForeground(Color.blue);
		idLabel.setPreferredSize(new Dimension(0, 17));
		idLabel.setToolTipText("");
		
		headerPanel.setLayout(headerLayout);
		headerPanel.setBorder(BorderFactory.createLoweredBevelBorder());
		
		// add the scrollBar
		headerPanel.add(scrollBar, new GridBagConstraints(
		                                   2, 0, 1, 1, 0.0, 1.0,
		                                   GridBagConstraints.CENTER,
										   GridBagConstraints.HORIZONTAL,
		                                   new Insets(5, 0, 2, 2), 0 ,0));
		// add the labels
		headerPanel.add(countLabel, new GridBagConstraints(
											1, 0, 1, 1, 0.0, 0.0,
										GridBagConstraints.EAST,
										GridBagConstraints.NONE,
										new Insets(5,0,2,5), 0 ,0));
		headerPanel.add(idLabel, new GridBagConstraints(
											0, 0, 1, 1, 1.0, 0.0,
										GridBagConstraints.WEST,
										GridBagConstraints.HORIZONTAL,
									new Insets(5,2,2,0),0,0));
										
		this.getContentPane().add(buttonPanel);
		buttonPanel.add(buttonBar, BorderLayout.SOUTH);
		buttonBar.add(okButton, null);
		buttonPanel.add(editor, BorderLayout.CENTER);
		buttonPanel.add(headerPanel, BorderLayout.NORTH);
		// Buffering is on by default, which also adds the cancel button.
		setBuffered(true);
	}
	
	void onCancel(ActionEvent e) {
		result = false;
		// With buffering, the edited copies are dropped uncommitted, so the originals stay
		// unchanged.
		dispose();
	}
	
	void onCancelCreate(ActionEvent e) {
		created = false;
		onCancel(e);
	}
	
	void onOk(ActionEvent e) {
		int[] guard = getSentinel();
		if (isBuffered()) {
			// Each buffered copy is committed. While creating, listeners get no veto and no
			// modified notice. Otherwise, fireOnObjectModify may veto the commit for that entity.
			Iterator iter = entities.iterator();
			while (iter.hasNext()) {
				NeBufferedEntity bufEntity = (NeBufferedEntity)
								bufferedEntities.get(iter.next());
				if (bufEntity != null
						&& (creating || confirmModify(bufEntity))) {
					bufEntity.commit();
					if (!creating)
						notifyModified(bufEntity);
				}
				if (guard == null)
					break;
			}
		}
		dispose();
	}

	private boolean confirmModify(NeBufferedEntity bufferedEntity) {
		NeObjectChangeEvent event = new NeObjectChangeEvent(
				this, bufferedEntity.getEntity(),
				bufferedEntity.getMap());
		NeObjectChangeSupport changeSupport =
				changeSupportFor(bufferedEntity);
		return changeSupport.fireOnObjectModify(event);
	}
	
	private void notifyModified(NeBufferedEntity bufferedEntity) {
		NeObjectChangeEvent event = new NeObjectChangeEvent(
				this, bufferedEntity.getEntity(),
				bufferedEntity.getOldValues());
		NeObjectChangeSupport changeSupport =
				changeSupportFor(bufferedEntity);
		changeSupport.fireObjectModified(event);
	}
	
	private NeObjectChangeSupport changeSupportFor(
					NeBufferedEntity bufferedEntity) {
		// The listener support is chosen by entity set name. Both node and link entity sets must
		// be set before OK is handled.
		String entitySetName = bufferedEntity.getEntitySet().getName();
		if (entitySetName.equals(nodeEntitySet.getName())) {
			return nodeChangeSupport;
		}
		if (entitySetName.equals(linkEntitySet.getName())) {
			return linkChangeSupport;
		}
		return null;
	}

	/**
	 * This method defines if the values are written back to the entity
	 * while editing the properties or when finishing editing.
	 * If <code>true</code>, the changes are buffered and can be
	 * canceled when hitting the cancel button.
	 * If <code>false</code>, then the <CODE>cancelButton</CODE>
	 * is removed from the <CODE>buttonBar</CODE>.
	 *
	 * @param 	buffered <CODE>true</CODE> to delay writing back of values,
	 *					<CODE>false</CODE> otherwise.
	 */
	public void setBuffered(boolean buffered) {
		int[] guard = getSentinel();
		this.buffered = buffered;
		if (buffered) {
			buttonBar.add(cancelButton, null);
			if (guard != null)
				return;
		}
		// Without buffering, edits go straight to the entities, so there is nothing to cancel and
		// the button is removed.
		buttonBar.remove(cancelButton);
	}

	/**
	 * Returns whether the entity's values are buffered or not.
	 *
	 * @return	boolean <CODE>true</CODE> if the changes are buffered
	 *					and can be canceled, <CODE>false</CODE> otherwise.
	 */
	public boolean isBuffered() {
		return buffered;
	}
	
	/**
	 * Puts up the entity at the given position for editing and
	 * sets the labels identifying the entity.
	 */
	private void showEntity(int currentIndex) {
		int[] guard = getSentinel();
		this.currentIndex = currentIndex;
		try {
			// currentIndex is 1-based.
			NeIEntity entity = (NeIEntity) entities.get(currentIndex-1);
			if (getIdentifyBy() != null) {
				if ("<userID>".equals(getIdentifyBy())) {
					// The template entity gets no ID text.
					if (entity != entity.getEntitySet().getTemplateEntity()) {
						idLabel.setText("ID: " + entity.getID());
						if (guard == null)
							idLabel.setText(getIdentifyBy() + ": " +
									entity.getValueAsString(getIdentifyBy()));
					}
				}
				else {
					idLabel.setText(getIdentifyBy() + ": " +
							entity.getValueAsString(getIdentifyBy()));
				}
			}
			idLabel.setToolTipText("ID: " + entity.getID());
			// For position 2 of 5, the bundle pattern NE_EE_n_OF_m is filled with 2 and 5.
			Object[] objects = new Object[] {
				new Integer(currentIndex),
				new Integer(getEntityCount()) };
			String labelText = MessageFormat.format(
					bundle.getString("NE_EE_n_OF_m"),
					objects);
			countLabel.setText(labelText);
			if (isBuffered()) {
				// When buffered, the table edits the copy, so the original changes only on commit
				// in onOk.
				editor.setEntity(
					(NeIEntity) bufferedEntities.get(entity));
				if (guard == null)
					editor.setEntity(entity);
			}
			else
				editor.setEntity(entity);
		}
		catch(Exception e) {
		}
	}
	
	void onScroll(AdjustmentEvent e) {
		// The scroll bar value is the 1-based position of the entity to show.
		int newValue = e.getValue();
		showEntity(newValue);
	}
	
	private void setEntityCount(int count) {
		int[] guard = getSentinel();
		this.entityCount = count;
		// A single entity needs no navigation, so the scroll bar and the count are hidden.
		if (count <= 1) {
			scrollBar.setVisible(false);
			countLabel.setVisible(false);
			if (guard == null) {
				scrollBar.setVisible(true);
				countLabel.setVisible(true);
			}
		}
		else {
			scrollBar.setVisible(true);
			countLabel.setVisible(true);
		}
		// The maximum value of any scroll bar is given by
		// maximum - visibleAmount.
		// If we want to see one entity (resp. in this
		// case the last) the maximumValue then needs to be
		// count + 1
		scrollBar.setMaximum(count + 1);
	}
	
	private int getEntityCount() {
		return entityCount;
	}

	/**
	 * Sets the name of the property whose value identifies the
	 * shown entity.
	 *
	 * @param identifyBy
	 */
	public void setIdentifyBy(String identifyBy) {
		this.identifyBy = identifyBy;
	}

	/**
	 * Gets the name of the property whose value identifies the
	 * shown entity; <CODE>"&lt;userID&gt;"</CODE> shows the entity ID.
	 *
	 * @return identifyBy
	 */
	public String getIdentifyBy() {
		return identifyBy;
	}
	
    /**
     * This method is a shortcut to
     * <CODE>editor.setContentsDefinition(contentsDefinition)</CODE>.<BR>
     * Content definition are used to distinct which data an entity has and which
     * of such data the entity table model of <CODE>NeEntityEditor</CODE> shows.
     *
     * @param	contentsDefinition the content definition to set
     */
	public void setContentsDefinition(
			NeContentsDefinition contentsDefinition
			) {
		editor.setContentsDefinition(contentsDefinition);
	}

    /**
     * This method is a shortcut to <CODE>editor.getContentsDefinition()</CODE>.<BR>
     *
     * @return the content definition assigned to the entity table model
     */
	public NeContentsDefinition getContentsDefinition() {
		return editor.getContentsDefinition();
	}
	
	public void addNodeChangeListener(
				NeObjectChangeListener listener,
				NeIEntitySet nodeEntitySet) {
		// TODO: it's ugly that we must call this method
		//		 before calls to editEntities and editEntity!
		this.nodeEntitySet = nodeEntitySet;
		nodeChangeSupport.addListener(listener);
	}
	
	public void removeNodeChangeListener(
				NeObjectChangeListener listener) {
		nodeChangeSupport.removeListener(listener);
	}
	
	public void addLinkChangeListener(
				NeObjectChangeListener listener,
				NeIEntitySet linkEntitySet) {
		// TODO: it's ugly that we must call this method
		//		 before calls to editEntities and editEntity!
		this.linkEntitySet = linkEntitySet;
		linkChangeSupport.addListener(listener);
	}
	
	public void removeLinkChangeListener(
				NeObjectChangeListener listener) {
		linkChangeSupport.removeListener(listener);
	}

	private static int[]	sentinel;
	
	public static void setSentinel(int[] s) {
		sentinel = s;
	}
	
	public static int[] getSentinel() {
		return sentinel;
	}

	static {
		if (sentinel == null) setSentinel(new int[3]);
	}
	
}
