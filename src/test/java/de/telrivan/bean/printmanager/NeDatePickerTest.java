package de.telrivan.bean.printmanager;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Test;

/**
 * Tests that the date picker takes the day clicked in its dialog.
 */
public class NeDatePickerTest {

    /** the first button showing the text in the container */
    private static JButton button(Container container, String text) {
        for (Component c : container.getComponents()) {
            if (c instanceof JButton && text.equals(((JButton) c).getText())) {
                return (JButton) c;
            }
            if (c instanceof Container) {
                JButton b = button((Container) c, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    @Test
    public void pickerTakesTheDayClickedTwice() throws Exception {
        final long time = new GregorianCalendar(2024, Calendar.MAY, 10, 8, 30).getTimeInMillis();
        final List<Object> changes = new ArrayList<Object>();
        final NeDatePicker[] picker = new NeDatePicker[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                picker[0] = new NeDatePicker(null, 100, 20, time, null, "date", "date picker");
                picker[0].addPropertyChangeListener(new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent e) {
                        if ("datepickertimechanged".equals(e.getPropertyName())) {
                            changes.add(e.getNewValue());
                        }
                    }
                });
                // while the modal dialog is open, click day 21 twice
                Timer timer = new Timer(300, new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        for (Window w : Window.getWindows()) {
                            if (w instanceof JDialog && w.isShowing()) {
                                JButton day = button((JDialog) w, "21");
                                day.doClick();
                                day.doClick();
                            }
                        }
                    }
                });
                timer.setRepeats(false);
                timer.start();
                JButton arrow = null;
                for (Component c : picker[0].getComponents()) {
                    if (c instanceof JButton) {
                        arrow = (JButton) c;
                    }
                }
                arrow.doClick();
            }
        });
        // the entry field holds days, so the picked date is the day clicked at midnight
        long picked = new GregorianCalendar(2024, Calendar.MAY, 21).getTimeInMillis();
        assertEquals(1, changes.size());
        assertEquals(picked, ((Long) changes.get(0)).longValue());
        assertEquals(picked, picker[0].getValue().getTime());
    }
}
