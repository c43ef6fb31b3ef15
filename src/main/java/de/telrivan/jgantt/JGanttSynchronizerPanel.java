package de.telrivan.jgantt;

import de.telrivan.common.beanbase.NeNotFilter;
import de.telrivan.common.intface.NeIFilter;
import de.telrivan.common.persistence.NeIPersistenceProperties;
import de.telrivan.common.persistence.NePProperties;

import java.awt.BorderLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * Zeigt zwei JGantt mit denselben Daten uebereinander und haelt sie im Gleichschritt: der
 * Slave unter dem Master folgt dessen Zeitleiste (Bereich, Typ, Aufloesung, Anzeigebeginn),
 * Zoom und Tabellenbreite. Ein Trennfilter verteilt die Knoten: der Slave zeigt die, die er
 * annimmt, der Master die anderen. Im Modus SYNCHRO_HISTO steht der Slave wie ein Histogramm
 * unter dem Master; seine Hoehe folgt der Hoehe seiner Tabelle bis zur Hoechsthoehe, oder sie
 * ist fest.
 */
public class JGanttSynchronizerPanel extends JPanel implements NeIPersistenceProperties {

    private final JGantt master;
    private final JGantt slave;
    private final boolean synchroHisto;
    private final JSplitPane splitPane;
    private NeIFilter separationFilter = null;
    /** feste Hoehe des Slaves in Pixeln, -1 fuer keine */
    private int slaveFixedHeight = -1;
    /** groesste Hoehe des Slaves in Pixeln, -1 fuer keine */
    private int slaveMaximumHeight = -1;

    private final PropertyChangeListener masterListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            followMaster(evt.getPropertyName());
        }
    };

    /** der Gantt-Graph des Masters rueckt in seinem Viewport, welche Scrollleiste seine Scroll-Pane auch zeigt */
    private final ComponentAdapter scrollListener = new ComponentAdapter() {
        public void componentMoved(ComponentEvent e) {
            slave.setTimeScaleViewStart(master.getTimeScaleViewStart());
        }
    };

    /**
     * @param master der obere JGantt, dem der Slave folgt
     * @param slave der untere JGantt; er nimmt Daten und Kalender des Masters
     * @param synchroHisto true: der Slave steht wie ein Histogramm unter dem Master
     */
    public JGanttSynchronizerPanel(JGantt master, JGantt slave, boolean synchroHisto) {
        super(new BorderLayout());
        this.master = master;
        this.slave = slave;
        this.synchroHisto = synchroHisto;
        master.synchronizerPanel = this;
        slave.synchronizerPanel = this;
        slave.setAppData(master.getAppData());
        slave.setCalendar(master.getCalendar());
        slave.setDiagramControlBarVisible(false);
        slave.setTimeScaleAtTopVisible(!synchroHisto);
        master.table.getTable2().getTable().setSynchronizerPanel(this);
        slave.table.getTable2().getTable().setSynchronizerPanel(this);
        for (String name : new String[] {"timeScaleStart", "timeScaleEnd", "timeScaleType", "timeScaleAbsoluteResolution",
                "timeScaleSectionAbsoluteResolutions", "diagramZoomFactor", "diagramTableWidthPercent"}) {
            followMaster(name);
        }
        master.addPropertyChangeListener(masterListener);
        master.aM.addComponentListener(scrollListener);
        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, master, slave);
        splitPane.setResizeWeight(synchroHisto ? 1.0 : 0.5);
        add(splitPane, BorderLayout.CENTER);
    }

    /**
     * Uebertraegt eine Einstellung des Masters auf den Slave.
     */
    private void followMaster(String name) {
        if (name.equals("timeScaleStart"))
            slave.setTimeScaleStart(master.getTimeScaleStart());
        else if (name.equals("timeScaleEnd"))
            slave.setTimeScaleEnd(master.getTimeScaleEnd());
        else if (name.equals("timeScaleType")) {
            // the slave's own type change sets a resolution of its own, so the master's follows
            slave.setTimeScaleType(master.getTimeScaleType());
            slave.setTimeScaleSectionAbsoluteResolutions(master.getTimeScaleSectionAbsoluteResolutions());
        } else if (name.equals("timeScaleAbsoluteResolution") || name.equals("timeScaleSectionAbsoluteResolutions"))
            slave.setTimeScaleSectionAbsoluteResolutions(master.getTimeScaleSectionAbsoluteResolutions());
        else if (name.equals("diagramZoomFactor"))
            slave.setDiagramZoomFactor(master.getDiagramZoomFactor());
        else if (name.equals("diagramTableWidthPercent"))
            master.synchronizeDiagramTableWidthPercent(new JGantt[] {slave});
    }

    /**
     * Liefert den unteren JGantt.
     */
    public JGantt getSlave() {
        return slave;
    }

    /**
     * Liefert, ob der Slave wie ein Histogramm unter dem Master steht.
     */
    public boolean isSYNCHRO_HISTO() {
        return synchroHisto;
    }

    /**
     * Die Tabelle des Slaves hat ihre Hoehe geaendert: im Modus SYNCHRO_HISTO bekommt der Slave
     * diese Hoehe, begrenzt durch die Hoechsthoehe, oder seine feste Hoehe.
     */
    public void setSlaveHeightFromExtTable_SYNCHRO_HISTO(int tableHeight) {
        if (!synchroHisto)
            return;
        int height = slaveFixedHeight > 0 ? slaveFixedHeight : tableHeight + slave.getTimeScale().getUpperTimeScale().getHeight();
        if (slaveMaximumHeight > 0)
            height = Math.min(height, slaveMaximumHeight);
        splitPane.setDividerLocation(Math.max(splitPane.getHeight() - splitPane.getDividerSize() - height, 0));
    }

    /**
     * Liefert den Filter, der die Knoten des Slaves auswaehlt.
     */
    public NeIFilter getSeparationFilter() {
        return separationFilter;
    }

    /**
     * Setzt den Filter, der die Knoten des Slaves auswaehlt; der Master zeigt die anderen.
     */
    public void setSeparationFilter(NeIFilter separationFilter) {
        this.separationFilter = separationFilter;
        slave.setActiveNodeFilter(separationFilter);
        master.setActiveNodeFilter(separationFilter == null ? null : new NeNotFilter(separationFilter));
    }

    public int getSlaveFixedHeight() {
        return slaveFixedHeight;
    }

    public void setSlaveFixedHeight(int slaveFixedHeight) {
        this.slaveFixedHeight = slaveFixedHeight;
        revalidate();
    }

    public int getSlaveMaximumHeight() {
        return slaveMaximumHeight;
    }

    public void setSlaveMaximumHeight(int slaveMaximumHeight) {
        this.slaveMaximumHeight = slaveMaximumHeight;
        revalidate();
    }

    /**
     * Die Einstellungen des Panels fuer den Property-Editor.
     */
    public NePProperties getProperties() {
        NePProperties properties = new NePProperties(this, "SynchronizerPanel.");
        properties.addDefaultProperty("SeparationFilter");
        properties.addDefaultProperty("SlaveFixedHeight");
        properties.addDefaultProperty("SlaveMaximumHeight");
        return properties;
    }

}
