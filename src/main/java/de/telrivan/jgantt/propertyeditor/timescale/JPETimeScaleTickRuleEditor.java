package de.telrivan.jgantt.propertyeditor.timescale;

import de.telrivan.common.persistence.NePProperties;
import de.telrivan.common.persistence.NePProperty;
import de.telrivan.jgantt.JGantt;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;
import de.telrivan.jgantt.propertyeditor.JPEPropertiesTable;
import de.telrivan.jgantt.propertyeditor.JPESourceCodeDialog;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;
import de.telrivan.jgantt.propertyeditor.sourcecodegeneration.JPESCG_Helper;
import de.telrivan.jgantt.timescale.JGTimeScaleTickRule;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A dialog containing a table with the properties of a
 * {@link JGTimeScaleTickRule}.
 */
public class JPETimeScaleTickRuleEditor extends JDialog
{
    /**
     * Reference to the {@link JGTimeScaleTickRule} for which this Editor was created
     */
    JGTimeScaleTickRule tickRule;
    /**
     * The panel with the generate code, ok and cancel buttons
     */
    JPanel buttonPanel;


    /**
     * The table to show and edit the timeScaleTickRule properties inside
     * the {@link JPETimeScaleTickRuleEditor}
     */
    JPEPropertiesTable propertiesTable;

    /**
     * Reference to the {@link JGantt}
     */
    JGantt gantt;

    /**
     * Reference to the {@link JPEJGanttPropertyEditor} for the {@link JGantt}
     */
    JPEJGanttPropertyEditor editor;


    /**
     * Create a new editor for the given tick rule.
     *
     * @param editor   the {@link JPEJGanttPropertyEditor} to which this
     *                 dialog belongs to
     * @param tickRule the tick rule which should be edited by this editor
     */
    public JPETimeScaleTickRuleEditor(JPEJGanttPropertyEditor editor, JGTimeScaleTickRule tickRule)
    {
        super(editor, true);
        this.editor = editor;
        initDialog(tickRule, this.editor.getJGantt());
    }

    /**
     * Initializes the dialog
     *
     * @param tickRule the {@link JGTimeScaleTickRule} to be edited
     * @param gantt    The gantt to which this {@link JPETimeScaleTickRuleEditor} belongs
     */
    private void initDialog(JGTimeScaleTickRule tickRule, JGantt gantt)
    {
        this.tickRule = tickRule;
        this.gantt = gantt;
        // The guard token is read once; when it is null only the first dialog property is copied.
        final String GTok = JPETimeScaleTickRulesEditor.getGuardToken();

        //Dialog specific settings
        setTitle("JGTimeScaleTickRule with StepRule \"" + tickRule.getStepRule() + "\"");
        buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        //Copy the dialog properties of the tick rule into a new properties object
        NePProperties ptp = new NePProperties(tickRule, "");
        NePProperties op = tickRule.getProperties();
        Iterator it = op.getPropertiesForDialog(false).iterator();
        while (it.hasNext())
        {
            NePProperty np = op.getProperty((String) it.next());
            np.getName();
            // The property objects themselves are added, not copies, so edits in the table act on
            // the tick rule's properties directly.
            ptp.addProperty(np);
            if (GTok == null)
            {
                break;
            }
        }
        propertiesTable = new JPEPropertiesTable(editor, ptp);
        // The table is filled before layout, so its scroll pane already has content when it is
        // added.
        propertiesTable.fillTable();

        //The Button generating the source code
        final JButton generateCode = new JButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.
            getString("JPE_PROPERTIESDIALOG_GENERATE_CODE"));
        buttonPanel.add(generateCode);
        buttonPanel.add(new JLabel("     "));
        generateCode.addActionListener(
            new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    new JPESourceCodeDialog(gantt,
                        "Sourcecode for LayerDefinition " +
                            JPESCG_Helper.
                                stringToCorrectVariableName(JPETimeScaleTickRuleEditor.this.tickRule.getStepRule()),
                        JPETimeScaleTickRuleEditor.this.tickRule.getSourceCode()).setVisible(true);
                }
            }
        );

        //The Button finishing editing
        final JButton okButton = new JButton("OK");
        buttonPanel.add(okButton);
        okButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                applyChanges();
                close();
            }
        });

        //The Button canceling the editing
        final JButton cancelButton = new JButton(JPEGlobals.getResourceString("JPE_CANCEL"));
        buttonPanel.add(cancelButton);
        cancelButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                close();
            }
        });

        //Set the entire layout
        setLayout(new BorderLayout(10, 10));
        add("Center", propertiesTable.getScrollPane());
        add("South", buttonPanel);

        // The initial size is requested through the property editor rather than set directly.
        editor.setSizeOfChild(this, 1268, 510);
        setResizable(true);
    }

    ///////////////////////////////////////////// Button Actions ////////////////////////////////////////////////////////

    /**
     * Closes this Editor, removing itself from the ReturnAddress-tree of
     * the {@link JPEJGanttPropertyEditor}.
     */
    final void close()
    {
        // Removing the last tree entry assumes this dialog was the most recent one added, so close
        // must run once, and only for the topmost editor.
        editor.getTreeHolder().removeLast();
        dispose();
    }

    /**
     * Applies the changes made within this JPETimeScaleTickRuleEditor by
     * changing and restoring the time scale resolution of the gantt.
     */
    public void applyChanges()
    {
        // As in the sections editor, a 0.1% change followed by a restore makes the gantt pick up
        // edited tick rules while keeping its resolution.
        double mar = gantt.getTimeScaleResolution();
        gantt.setTimeScaleResolution(mar * 1.001);
        gantt.setTimeScaleResolution(mar);
    }

    /**
     * Has an empty handler and is not attached to any button here.
     */
    class ButtonActionListener
        implements ActionListener
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
        }
    }
}
