/*
 * Shows a modal dialog in which the user picks a date with a date picker panel. The chosen value
 * goes either into a persistence property or is kept for the caller to read. Both constructors
 * store the starting value in dateValue before buildUi, which hands that value to the picker. OK
 * and Apply copy the picker's value through applyValue, and OK then closes the dialog. Cancel
 * closes it without copying, so getValue returns the starting value unless a value was applied
 * first.
 */
package de.telrivan.jgantt.propertyeditor.generaleditors;

import de.telrivan.bean.datepicker.NeDatePickerPanel;
import de.telrivan.common.persistence.NePProperty;
import de.telrivan.jgantt.propertyeditor.JPEHelpPanel;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Diese Klasse ist ein Editor fuer die Eingabe eines Datumswertes.
 *
 */
public class JPEDateEditor extends JDialog
{
    JPanel mainPanel = new JPanel();
    NePProperty property = null;
    String className = null;
    JPEJGanttPropertyEditor editor = null;
    NeDatePickerPanel datePicker = null;
    JPanel northPanel = new JPanel();
    JPanel centerPanel = new JPanel();
    long dateValue;
    int state = 1;
    JPanel buttonPanel = new JPanel();

    public JPEDateEditor(JPEJGanttPropertyEditor editor, NePProperty property)
    {
        // The property's value must be a Long, since it is cast and unboxed into dateValue, and a
        // null value would throw on unboxing. The dialog title is the property name.
        super(editor, true);
        
        this.editor = editor;
        this.property = property;
        className = property.getClassName();
        setTitle(this.property.getName());
        dateValue = (Long) property.getValue();
        buildUi();
    }


    /**
     * Konstruktor zur Anzeige eines Zeitwertes. Wird der OK Button gedrückt, so kann über
     * getValue() der Zeitwert ausgelesen werden.
     *
     * @param dateValue
     *          einzustellender Zeitwert
     */
    public JPEDateEditor(JPEJGanttPropertyEditor editor, long dateValue)
    {
        // Here property stays null, so no title or help panel is set and applyValue only updates
        // dateValue for getValue.
        super(editor, true);
        this.editor = editor;
        this.dateValue = dateValue;
        buildUi();
    }



    private void buildUi()
    {
    	// The picker starts from the current dateValue, and applyValue later reads the edited
    	// value back from it.
    	datePicker = new NeDatePickerPanel(dateValue);
        
        buttonPanel = new JPanel();        
        JButton pbOk = new JButton("OK");
        buttonPanel.add(pbOk);
        
        pbOk.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                applyValue();
                
                dispose();
            }
        });
        
        JButton pbApply = new JButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_APPLY"));        
        buttonPanel.add(pbApply);

        pbApply.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                applyValue();
            }
        });
        
        JButton pbCancel = new JButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_CANCEL"));
        buttonPanel.add(pbCancel);
        
        pbCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                dispose();
            }
        });
                
        setLayout(new BorderLayout(10, 10));
        this.add("North", datePicker);
        // The help panel is added only when a property is being edited; it uses the documentation
        // path of the original chart's persistence manager.
        if (this.property != null)
            this.add("Center", new JPEHelpPanel(editor.getOrigJGantt().getPersistenceManager().getDocPath(), this.property));  
        this.add("South", buttonPanel);
        setSize(new Dimension(600,625));
        // Puts the dialog's top-left corner at a quarter of the screen width and height, for
        // example (480, 270) on a 1920x1080 screen.
        setLocation(Toolkit.getDefaultToolkit().getScreenSize().width / 4, 
                Toolkit.getDefaultToolkit().getScreenSize().height / 4);
        setResizable(false);
    }


    /**
     * Übernimmt den Wert aus dem DatePicker und speichert ihn in der Property.
     */
    final void applyValue()
    {
    	// dateValue is updated even without a property, so getValue sees applied values in both
    	// constructor variants; the property receives a boxed Long.
    	dateValue = datePicker.getValueAsLong();
        if (property != null)
        	property.setValue(Long.valueOf(dateValue));            
    }


    /**
     * Liefert das ausgewaehlte Datum.
     *
     * @return Long des angezeigten Datums
     */
    public long getValue()
    {
        return dateValue;
    }

}
