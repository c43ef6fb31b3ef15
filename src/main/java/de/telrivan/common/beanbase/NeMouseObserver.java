package de.telrivan.common.beanbase;

import de.telrivan.common.event.NeMouseObserverEvent;
import de.telrivan.common.event.NeMouseObserverListener;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Thread that watches the mouse: when the mouse has rested at a point for a while, its listeners
 * get a mouseStopped event (e.g. to show a tooltip). That event is delivered on the event
 * dispatch thread, and not after {@link #stopRun()}.
 */
public class NeMouseObserver extends Thread {

    /** Time in ms the mouse has to rest before mouseStopped is sent. */
    static final long STOP_DELAY = 500;

    /** Time in ms between two looks at the mouse. */
    private static final long POLL_INTERVAL = 50;

    /**
     * These fields are volatile because mouse events write them on another thread while the
     * observer thread reads them.
     */
    private volatile boolean running = true;
    private volatile Point point = new Point(0, 0);
    private volatile long lastMoveTime = System.currentTimeMillis();
    private volatile boolean stopReported = false;
    private final Vector listeners = new Vector();

    /**
     * Creates an observer; it starts watching with {@link #start()}.
     */
    public NeMouseObserver() {
        super("NeMouseObserver");
        // Being a daemon, a running observer does not keep the JVM from exiting.
        setDaemon(true);
    }

    /**
     * Sets the point the mouse is at.
     */
    public void setPoint(Point point) {
        this.point = point;
    }

    public void addMouseObserverListener(NeMouseObserverListener listener) {
        if (!listeners.contains(listener))
            listeners.addElement(listener);
    }

    /**
     * The mouse moved: the rest time starts again.
     */
    public void mouseMoved(MouseEvent e) {
        point = e.getPoint();
        lastMoveTime = System.currentTimeMillis();
        // Clearing the flag rearms the report, so each rest is reported once.
        stopReported = false;
    }

    /**
     * Tells the listeners at once of a click with the right button.
     */
    public void mouseClickedRight(MouseEvent e) {
        // This event is delivered on the caller's thread, unlike mouseStopped.
        NeMouseObserverEvent event = new NeMouseObserverEvent(this, e.getPoint(), null);
        for (int i = 0; i < listeners.size(); i++)
            ((NeMouseObserverListener) listeners.elementAt(i)).mouseClickedRight(event);
    }

    /**
     * Ends the observation; no more events are delivered.
     */
    public void stopRun() {
        running = false;
        // The interrupt ends a pending sleep, so the loop sees the cleared flag at once.
        interrupt();
    }

    /**
     * Looks at the mouse until stopped; reports each rest once.
     */
    public void run() {
        while (running) {
            try {
                Thread.sleep(POLL_INTERVAL);
            } catch (InterruptedException e) {
                // Looping again re-checks running, and after stopRun that ends the thread.
                continue;
            }
            // With a 50 ms poll, a rest is reported between 500 and 550 ms after the last move.
            if (!stopReported && System.currentTimeMillis() - lastMoveTime >= STOP_DELAY) {
                stopReported = true;
                final NeMouseObserverEvent event = new NeMouseObserverEvent(this, point, null);
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // stopRun may have run after this was posted, and no event may follow it.
                        if (!running)
                            return;
                        for (int i = 0; i < listeners.size(); i++)
                            ((NeMouseObserverListener) listeners.elementAt(i)).mouseStopped(event);
                    }
                });
            }
        }
    }

}
