package de.telrivan.jgantt;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Beispiel: zeigt eine JGantt mit den Daten aus ExampleData.xml in einem Fenster. Alles
 * Weitere erreicht man ueber die Steuerleiste, Maus und Tastatur der Komponente.
 */
public class JGanttExample {

    /**
     * Erzeugt die JGantt fuer die Beispieldaten: Zeitbereich, Gruppen, Tabellenspalten, und
     * laedt die Daten.
     */
    static JGantt createGantt() {
        JGantt gantt = new JGantt();
        // Parsing uses the default time zone; getTime() gives the epoch milliseconds the time
        // scale takes.
        SimpleDateFormat date = new SimpleDateFormat("d.M.yyyy");
        try {
            gantt.setTimeScaleStart(date.parse("24.2.2025").getTime());
            gantt.setTimeScaleEnd(date.parse("1.6.2025").getTime());
        } catch (ParseException e) {
            // Both literals match the pattern, so this only turns the checked exception into an
            // unchecked one.
            throw new IllegalStateException(e);
        }
        gantt.setGroupNodeSetName("Groups");
        gantt.setGroupBy("group");
        gantt.setTableColumns(new String[] {"name", "start", "end", "progress"});
        gantt.getAppData().getXMLInterface().loadXML(JGanttExample.class.getResourceAsStream("ExampleData.xml"));
        return gantt;
    }

    public static void main(String[] args) throws Exception {
        // Swing components are built on the event thread, and main waits here until the frame is
        // shown.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JFrame frame = new JFrame("JGantt");
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.getContentPane().add(createGantt());
                frame.setSize(1200, 700);
                frame.setVisible(true);
            }
        });
    }
}
