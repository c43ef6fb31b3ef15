/*
 * Provides a dialog for editing the ribbon stripes of one timescale section, shown as rows of a
 * table with copy, delete and edit buttons. The stripes are copied from the section into the
 * stripes list when the dialog is built. Each copy or delete changes that list and calls
 * fillTable, which writes the list back to the section and then adds the table rows. So changes
 * reach the section before OK is pressed; OK then forces a redraw, and Cancel only closes the
 * dialog. A generate button turns the stripes' properties into source code shown in a separate
 * dialog.
 */
package de.telrivan.jgantt.propertyeditor.timescale;

import de.telrivan.common.persistence.NePProperties;
import de.telrivan.common.persistence.NeSCG_Generator;
import de.telrivan.jgantt.JGantt;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;
import de.telrivan.jgantt.propertyeditor.JPESourceCodeDialog;
import de.telrivan.jgantt.propertyeditor.color.JPEColorEditor;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEArrayEditorAbstractBase;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;
import de.telrivan.jgantt.propertyeditor.sourcecodegeneration.JPESCG_Generator;
import de.telrivan.jgantt.timescale.JGTimeScaleRibbon;
import de.telrivan.jgantt.timescale.JGTimeScaleRibbonStripe;
import de.telrivan.jgantt.timescale.JGTimeScaleSection;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

public class JPETimeScaleRibbonStripesEditor extends JPEArrayEditorAbstractBase
{
	/**
	 * Column indices 4 to 7 match the positions of "MinimumAbsoluteRes" and "Ribbon 1" to "Ribbon
	 * 3" in columnNames, which buildDialog sets up.
	 */
	public static final int NE_MINIMUM_ABS_RES=4; // table column index
	public static final int NE_RIBBON1_COL=5;
	public static final int NE_RIBBON2_COL=6;
	public static final int NE_RIBBON3_COL=7;

	/**
	 * Prefix of each row's name column; getStripeIndex parses the number after it back into a list
	 * index.
	 */
	public static final String NE_RIBBONSTRIPE="RibbonStripe ";

	JGTimeScaleSection section;
	JPanel buttonPanel;
	/**
	 * Working copy of the section's stripes; fillTable copies it back into the section with
	 * setRibbonStripes.
	 */
	ArrayList<JGTimeScaleRibbonStripe> stripes=new ArrayList<JGTimeScaleRibbonStripe>();

	/**
	 * Constructor. Calls buildDialog()
	 * 
	 * @param propertyEditor
	 * @param timeScaleSection
	 */
	public JPETimeScaleRibbonStripesEditor(JPEJGanttPropertyEditor propertyEditor, JGTimeScaleSection timeScaleSection)
	{
		super(propertyEditor, ArrayEAB_Enum.TIMESCALE);
		// propertyEditor must be set here, because buildDialog reads the JGantt from it on the
		// next line.
		this.propertyEditor=propertyEditor;
		buildDialog(timeScaleSection, this.propertyEditor.getJGantt());
	}

	/**
	 * Creates the dialog with all its components to handle ribbon stripes.
	 * 
	 * @param jgantt the edited JGantt
	 */
	private void buildDialog(JGTimeScaleSection timeSection, JGantt jgantt)
	{
		this.section=timeSection;
		this.gantt=jgantt;
		setTitle("JGTimeScaleRibbonStripes for use in dynamic timescale");

		columnNames=new String[]{"C", "R", "Name", "E", "MinimumAbsoluteRes", "Ribbon 1", "Ribbon 2", "Ribbon 3"};
		buttonPanel=new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

		{ // convert array to arraylist
		// Arrays.asList wraps the section's array, and addAll copies its elements into stripes, so
		// later list edits do not write through to that array.
		stripes.addAll(Arrays.asList(section.getRibbonStripes()));
		}

		/**
		 * button that produces the source code for the listed stripes
		 */
		JButton generateButton=new JButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_PROPERTIESDIALOG_GENERATE_CODE"));
		// The generate button goes to rightButtonPanel, while OK and Cancel go to buttonPanel.
		rightButtonPanel.add(generateButton);
		buttonPanel.add(new JLabel("     "));

		generateButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				StringBuilder buffer=new StringBuilder(1000);
				JPESCG_Generator scg=new JPESCG_Generator();
				int sPos, maxI=stripes.size();
				
				// The method name ends with the section index, so code generated for section 2
				// declares createTimeScaleRibbonStripesForSection2().
				buffer.append("private void createTimeScaleRibbonStripesForSection"+section.getIndex()+"()\n{\n");

				{ // assemble stripes:
				String bugfix=JPETimeScaleTickRulesEditor.getGuardToken();
				// Needs at least one stripe, because stripes.get(0) throws on an empty list. The
				// first stripe passes true and a null class; the stripes after it pass false and
				// JGTimeScaleRibbonStripe.class to appendStripeSource.
				appendStripeSource(stripes.get(0), true, buffer, null, scg);
				buffer.append("\n");
				for (sPos=1; sPos<maxI; sPos++)
				{
					appendStripeSource(stripes.get(sPos), false, buffer, JGTimeScaleRibbonStripe.class, scg);
					buffer.append("\n");

					if (bugfix==null) break;
				}
				};

				buffer.append("}\n");

				JPESourceCodeDialog dlg=new JPESourceCodeDialog(gantt,
						"Sourcecode for TimescaleSections", buffer.toString());
				dlg.setVisible(true);
			}
		});


		/*** OK-Button ***/
		JButton okButton=new JButton("OK");
		buttonPanel.add(okButton);
		okButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// applyChanges only forces a redraw; the stripe list already reached the section
				// in the latest fillTable call.
				applyChanges();
				
				closeEditor();
			}
		});

		/*** Cancel-Button ***/
		JButton cancelButton=new JButton(JPEGlobals.getResourceString("JPE_CANCEL"));
		buttonPanel.add(cancelButton);
		cancelButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Does not restore earlier stripes; copies and deletes made before Cancel stay in
				// the section.
				closeEditor();
			}
		});

		setResizable(true);
		configureTableHeader();
		fillTable();
	} // End of buildDialog(...)

	/**
	 * Appends the generator's variable declaration for the stripe, then the source code of the
	 * stripe's properties in the order getPropertiesForDialog returns their names. isFirstStripe
	 * and parasitClass are passed unchanged to getVariableDefinitionsIfAvailable.
	 */
	final void appendStripeSource(JGTimeScaleRibbonStripe stripe, boolean isFirstStripe, 
												StringBuilder buffer, Class parasitClass, NeSCG_Generator scg)
	{
		NePProperties props;
		int iPos, m;
		ArrayList<String> ps;
		String bugfix;

		props=stripe.getProperties();

		bugfix=JPETimeScaleTickRulesEditor.getGuardToken();

		/*** variable declaration ***/
		buffer.append(scg.getVariableDefinitionsIfAvailable(stripe, isFirstStripe, parasitClass));
						

		ps=props.getPropertiesForDialog();
		for (iPos=0, m=ps.size(); iPos<m; iPos++)
		{
			buffer.append(props.getProperty(ps.get(iPos)).getSourceCode(scg, null));

			if (bugfix==null) break;
		}
	}
	
	/**
	 * Fill the MultiValueEditor with values.
	 */
	@Override
	public final void fillTable()
	{
		super.fillTable();
		JGTimeScaleRibbonStripe stripe[];
		JGTimeScaleRibbon ribs[];
		int sPos, mysPos;
		String bugfix;

		bugfix=JPETimeScaleTickRulesEditor.getGuardToken();

		// Copy and delete columns get button renderers and editors of style 1; this is redone on
		// every refill.
		upperTable.getColumn(columnNames[copyColumn]).setCellRenderer(new AdminDiaButtonRendererForTimeScales(1));
		upperTable.getColumn(columnNames[copyColumn]).setCellEditor(
					new ButtonEditorForTimeScales(upperTable, new JCheckBox(), 1));

		upperTable.getColumn(columnNames[deleteColumn]).setCellRenderer(new AdminDiaButtonRendererForTimeScales(1));
		upperTable.getColumn(columnNames[deleteColumn]).setCellEditor(
					new ButtonEditorForTimeScales(upperTable, new JCheckBox(), 1));


		/*** Fill the upper table ***/

		stripes.trimToSize();
		// The array is filled from the list and handed to the section, so the section always gets
		// the current list after copy or delete.
		stripe=new JGTimeScaleRibbonStripe[stripes.size()];

		for (sPos=0, mysPos=stripe.length; sPos<mysPos; sPos++)
		{
			stripe[sPos]=stripes.get(sPos);

			if (bugfix==null) break;
		}  
		section.setRibbonStripes(stripe); // apply the list of new value
		

		for (sPos=0, mysPos=stripes.size(); sPos<mysPos; sPos++)
		{
			JGTimeScaleRibbonStripe str=stripes.get(sPos);
			
			// currentRow selects the row being written and is advanced below, so stripe n lands in
			// the row after stripe n-1.
			tableModel.setValueAt("", currentRow, copyColumn);
			tableModel.setValueAt("", currentRow, deleteColumn);
			// Row names read "RibbonStripe 0", "RibbonStripe 1" and so on; the number is the list
			// index that getStripeIndex later reads back.
			tableModel.setValueAt(NE_RIBBONSTRIPE+sPos, currentRow, nameColumn);
			tableModel.setValueAt("", currentRow, editColumn);
			tableModel.setValueAt(str.getMinimumAbsoluteResolution(), currentRow, NE_MINIMUM_ABS_RES);
			ribs=str.getRibbons();
			// Requires at least one ribbon per stripe. Columns for ribbons 2 and 3 stay empty when
			// a stripe has fewer, e.g. a stripe with two ribbons leaves Ribbon 3 as "".
			tableModel.setValueAt((ribs[0].getName()), currentRow, NE_RIBBON1_COL);
			tableModel.setValueAt(ribs.length>1 ? ribs[1].getName() :"", currentRow, NE_RIBBON2_COL);
			tableModel.setValueAt(ribs.length>2 ? ribs[2].getName() :"", currentRow, NE_RIBBON3_COL);

			currentRow++;

			if (bugfix==null) break;
		}


		// Set the width of each column
		setColumnWidth(copyColumn, 23);
		// Button columns are 23 pixels wide; the name column gets 160.
		setColumnWidth(deleteColumn, 23);
		setColumnWidth(nameColumn, 80*2);
		setColumnWidth(editColumn, 23);
	} // End of fillTable()


	/**
	 * Makes the editor invisible.<br>
	 * In addition the reference to this editor is removed from the PropertyEditor object.
	 * @see #propertyEditor
	 */
	final void closeEditor()
	{
		// Removes the last entry of the property editor's tree holder before the window is
		// disposed.
		propertyEditor.getTreeHolder().removeLast();
		dispose(); // close editor
	}


	@Override
	public void applyChanges()
	{ // force redraw
		double curRes=gantt.getTimeScaleResolution();
		// Sets a resolution 0.1% larger and then the original one, e.g. 10.0 to 10.01 and back to
		// 10.0, so the gantt sees two resolution changes and ends unchanged.
		gantt.setTimeScaleResolution(curRes*1.001);
		gantt.setTimeScaleResolution(curRes);
	}

	/**********************************************************************
	 *  ROUTINES                                  *
	 **********************************************************************/

	@Override
	public int getNoOfObjects()
	{
		return stripes.size();
	}

	@Override
	public JDialog getCopyDialog(String name)
	{
		final JDialog dlg=null;

		// The new stripe is constructed from the named stripe and appended at the end, so it gets
		// the highest row number after fillTable.
		stripes.add(new JGTimeScaleRibbonStripe(stripes.get(getStripeIndex(name))));

		fillTable();

		return dlg;
	}

	@Override
	public boolean didDirectCopy(String name)
	{
		// True because getCopyDialog copies at once and returns no dialog.
		return true;
	}

	@Override
	public Object getCurrentObject(String name)
	{
		Object obj;
		int stripeIdx;

		// A name without the stripe prefix gives -1, and then the section's area style is
		// returned.
		if ((stripeIdx=getStripeIndex(name))>=0) obj=stripes.get(stripeIdx);
		else							 obj=section.getAreaStyle();

		return obj;
	}

	@Override
	public void removeObject(Object curObject)
	{
		// The last remaining stripe is never removed; with one stripe the table is only refilled.
		if (stripes.size()>1) stripes.remove((JGTimeScaleRibbonStripe)curObject);

		fillTable();
	}

	@Override
	public JDialog getEditDialog(String name, Object curObject)
	{
		JDialog dlg;

		// Stripe rows open the single-stripe editor; any other object is the area style and opens
		// a color editor.
		if (curObject instanceof JGTimeScaleRibbonStripe)
		{
			dlg=new JPETimeScaleRibbonStripeEditor(propertyEditor, stripes.get(getStripeIndex(name)));
		}
		else
		{
			dlg=new JPEColorEditor(propertyEditor, section.getAreaStyle());
		}

		return dlg;
	}

	/**
	 * Extracts the stripe index from a row name, -1 if the name is no stripe name.
	 */
	private int getStripeIndex(String name)
	{
		// "RibbonStripe 3" gives 3. A non-numeric suffix makes Integer.parseInt throw
		// NumberFormatException.
		if (name.startsWith(NE_RIBBONSTRIPE)) return Integer.parseInt(name.substring(NE_RIBBONSTRIPE.length()));

		return -1;
	}


	/**********************************************************************
	 *  SUBCLASSES                                 *
	 **********************************************************************/


	/**
	 * ButtonEditor. Extends JPEArrayEditorAbstractBase.ButtonEditor.
	 */
	class ButtonEditorForTimeScales extends ButtonEditor
	{
		public ButtonEditorForTimeScales(JTable table, JCheckBox checkBox, int buttonStyle)
		{
			super(table, checkBox, buttonStyle);
		}

		@Override
		public void doTheEditing(int row, int col)
		{
			Object curObject;
			String name;
			String bugfix;

			// The row's name cell identifies the stripe, because the table holds names, not
			// objects.
			name=upperTable.getValueAt(row, nameColumn).toString();
			bugfix=JPETimeScaleTickRulesEditor.getGuardToken();
			curObject=getCurrentObject(name);

			// Column 0 holds the copy button; the delete column leads to removeObject.
			if (col==0) // copy button pressed
			{
				getCopyDialog(name);
				if (bugfix!=null) return;
			}
			// delete button pressed
			removeObject(curObject);
		}
	} // end of ButtonEditor


	/**
	 * AdminDiaButtonRenderer. Extends JPEArrayEditorAbstractBase.AdminDiaButtonRenderer.
	 */
	class AdminDiaButtonRendererForTimeScales extends AdminDiaButtonRenderer
	{
		AdminDiaButtonRendererForTimeScales(int buttonStyle)
		{
			super(buttonStyle);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			// Passes every argument unchanged to the base renderer.
			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
					column);
		}
	} // end of AdminDiaButtonRenderer


	/**
	 * ButtonActionListener. Implements an ActionListener
	 */
	class ButtonActionListener implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
		}
	} // end of ButtonActionListener
}
