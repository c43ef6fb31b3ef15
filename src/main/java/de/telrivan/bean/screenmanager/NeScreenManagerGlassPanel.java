/*
 * Turns mouse activity over a transparent overlay panel into events about the component under the
 * pointer on a sibling canvas, which is the parent's child at index 1. The first mouse move starts
 * a NeMouseObserver that registers this panel as its listener. Its stop and click callbacks are
 * mapped to the canvas component at that point and re-broadcast to this panel's own listeners.
 * Moves over a NeIGraphicalComponent are re-broadcast at once with converted coordinates.
 * Left-button drags create a NeZoomRectInteraction, and paint draws its phantom. On release the
 * final rectangle is published as a "zoomRect" property change, and the interaction is cleared.
 */
package de.telrivan.bean.screenmanager;

import de.telrivan.common.beanbase.NeBaseInteraction;
import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.common.beanbase.NeIGraphicalComponent;
import de.telrivan.common.beanbase.NeMouseObserver;
import de.telrivan.common.beanbase.NeZoomRectInteraction;
import de.telrivan.common.drawingelement.NeDEPainter;
import de.telrivan.common.event.NeMouseObserverEvent;
import de.telrivan.common.event.NeMouseObserverListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NeScreenManagerGlassPanel extends JPanel
    implements MouseMotionListener, MouseListener, NeMouseObserverListener {
	
    /**
     * Read only in the constructor, after field initializers have run, so this initial value
     * decides whether the icon label is created.
     */
    boolean        labelVisible = false;
    /**
     * Subtracted from the mouse position to place the icon label's top-left corner, so the label
     * trails the pointer.
     */
    final int cursorOffsetX = 40;
    final int cursorOffsetY = 57;
    
    final ImageIcon waveIcon = NeGraphicalComponent.loadIconFromResource(NeScreenManagerGlassPanel.class, "dukeWaveRed.gif");
    private JLabel iconLabel = null;
    
    /**
     * Kept between releases and passed as the old value of the next "zoomRect" property change.
     */
    Rectangle lastZoomRect = null;
    /**
     * Set when a drag creates the zoom interaction; mouseReleased publishes a rectangle only while
     * it is true.
     */
    boolean dragging = false;
    private transient NeBaseInteraction interaction = null;
    NeMouseObserver mouseObserver = null;
    /**
     * Reset to false at every place that sets mouseObserver to null, so a stopped observer is
     * always replaced by a freshly started one.
     */
    boolean observerStarted = false;
    
    /**
     * Copy-on-write list: add and remove install a modified clone, so the fire methods can loop
     * over the current vector without locking.
     */
    private transient Vector observerListeners;
    /**
     * Captured only on the first exit, then restored on every later enter.
     */
    private Cursor savedCursor = null;

    /**
     * Listens to its own mouse events; the panel is non-opaque, so Swing does not fill the blue
     * background and the canvas underneath stays visible.
     */
    public NeScreenManagerGlassPanel() {
        super();
        addMouseMotionListener(this);
        addMouseListener(this);
        if(labelVisible) {
            iconLabel = new JLabel(waveIcon);
            iconLabel.setBounds(15, 225, waveIcon.getIconWidth(),
                waveIcon.getIconHeight());
            add(iconLabel);
        }
        setBackground(Color.blue);
        setOpaque(false);
        
        // Installs the zoom-glass cursor, or a crosshair if the image cannot be loaded.
        showHandCursor(true);
    }
    
    /**
     * loads an image as a resource from the CLASSPATH
     */
    public Image getImageResource(String name) {
        // Returns null when the resource is missing or reading fails; a name without a leading
        // slash resolves relative to this class's package.
        Image image = null;
        try {
        	InputStream bi = getClass().getResourceAsStream(name);

            if (bi == null) {
                System.err.println("image not found: "+name);
                return image;
            }
            byte[] b;
            // A stream reporting exactly one available byte is read in 500-byte chunks into a
            // growing buffer. For example, at 4500 bytes read, 4500+500 >= 5000 grows the buffer
            // to 5000*5000 = 25,000,000 bytes and copies the first 4500 across.
            if (bi.available() == 1) {
                int initalSize = 5000;
                int increment  = 500;
                b = new byte[initalSize];
                int rd = 0;
                int totalBytes = 0;
                while ((bi.available() > 0) && (totalBytes + increment <= initalSize)) {
                    // extend array if necessary
                    if (totalBytes + increment >= initalSize) {
                        initalSize = initalSize * initalSize;
                        byte[] c = b;
                        b = new byte[initalSize];
                        for (int i = 0; i < totalBytes; i++) {
                            b[i] = c[i];
                        }
                    }
                    rd = bi.read(b, totalBytes, increment);
                    totalBytes += rd;
                }
            }
            else {
                // Otherwise the buffer is sized to the reported availability and refilled until it
                // is full or the stream reports nothing more.
                int size = bi.available();
                b = new byte[size];
                int rd = bi.read(b);
                if (rd < size) {
                    int totalBytes = rd;
                    while ((bi.available() > 0) && (totalBytes < size)) {
                        totalBytes += bi.read(b, totalBytes, size - totalBytes);
                    }
                }
            }
            // The toolkit detects the image format from the bytes themselves.
            image = Toolkit.getDefaultToolkit().createImage(b);
        } catch (IOException ioe) {
            System.err.println("unable to read image:"+name);
            ioe.printStackTrace();
        }
        return image;
    }
    
    /**
     * Stops any running observer, so the next move after re-entry starts a new one seeded with a
     * fresh point.
     */
    public void mouseEntered(MouseEvent e) {

        if (savedCursor != null) {
            setCursor(savedCursor);
        }
        if (mouseObserver != null) {
            mouseObserver.stopRun();
            mouseObserver = null;
            observerStarted = false;
        }
        if(iconLabel != null) {
            iconLabel.setLocation(e.getX() - cursorOffsetX,
                e.getY() - cursorOffsetY);
        }
    }
    
    public void mouseMoved(MouseEvent e) {
        
        // The observer is created lazily on the first move, seeded with that point, given this
        // panel as listener, then started.
        if (mouseObserver == null) {
            mouseObserver = new NeMouseObserver();
            if (observerStarted == false) {
                mouseObserver.setPoint(e.getPoint());
                mouseObserver.addMouseObserverListener(this);
                mouseObserver.start();
                observerStarted = true;
            }
            else {
                mouseObserver.setPoint(e.getPoint());
            }
            mouseObserver.mouseMoved(e);
        }
        
        // Requires a parent with at least two children; child 1 is treated as the canvas, and
        // hit-testing uses this panel's coordinates unchanged.
        Component canvas = getParent().getComponent(1);
        Component componentAt = canvas.getComponentAt(e.getPoint());
        if (mouseObserver != null) {
            // it is possible that mouse observer has been cleared up yet
            // so check again. not bad!
            mouseObserver.mouseMoved(e);
        }
        // The point is converted through the component's xWDToCanvasDV and yWDToCanvasDV before
        // listeners see it; moves over other components are not broadcast.
        if ((componentAt != null) && (componentAt instanceof NeIGraphicalComponent)) {
            int dvX = ((NeIGraphicalComponent)componentAt).xWDToCanvasDV(e.getPoint().x);
            int dvY = ((NeIGraphicalComponent)componentAt).yWDToCanvasDV(e.getPoint().y);
            fireMouseMoved(new NeMouseObserverEvent(this, new Point(dvX,dvY), componentAt));
        }
        
        if(iconLabel != null) {
            iconLabel.setLocation(e.getX() - cursorOffsetX,
                e.getY() - cursorOffsetY);
        }
    }
    
    public void mouseDragged(MouseEvent e) {
        // Only left-button drags are handled; other buttons leave any interaction untouched.
        if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) == 0) {
            return;
        }
        

        // Repaints the union of the phantom rectangle before and after this drag step. For
        // example, (10,10,20,20) then (15,12,30,10) gives minx 10 and miny 10. The right edges are
        // 30 and 45, so width is 45-10+1 = 36. The bottom edges are 40 and 22, so height is
        // 40-10+1 = 31. The extra pixel covers the outline.
        if (getInteraction() != null) {
            int x1 = 0;
            int y1 = 0;
            int width1 = 1;
            int height1 = 1;
            Rectangle rect1 = getInteraction().getPhantomRectWD(null);
            // rect1 enth√§lt jetzt das Rechteck vor
            // dem zeichnen der drawing elements

            getInteraction().mouseDragged(e);

            Rectangle rect2 = getInteraction().getPhantomRectWD(null);
            // rect2 enth√§lt jetzt das Rechteck nach
            // dem zeichnen der drawing elements

            int minx = (rect1.x < rect2.x) ? rect1.x : rect2.x;
            int miny = (rect1.y < rect2.y) ? rect1.y : rect2.y;
            int width = 0;
            int height = 0;
            if (rect1.x + rect1.width > rect2.x + rect2.width) {
                width = rect1.x + rect1.width - minx + 1;
            }
            else {
                width =  rect2.x + rect2.width - minx + 1;
            }
            if (rect1.y + rect1.height > rect2.y + rect2.height) {
                height = rect1.y + rect1.height - miny + 1;
            }
            else {
                height = rect2.y + rect2.height - miny + 1;
            }
            repaint(minx, miny, width, height);

            
        }
        else {
            // The first drag step only creates and primes the interaction; later steps take the
            // repaint branch above.
            NeZoomRectInteraction interaction = new NeZoomRectInteraction(null,e, null);
            interaction.handleMouseMove(e, null);
            setInteraction(interaction);
            getInteraction().mouseDragged(e);
            dragging = true;
        }
    }

    public void mouseReleased(MouseEvent e) {
        // The button check matches mouseDragged, so a release of another button never ends a left
        // drag.
        if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) == 0) {
            return;
        }

        boolean modified = false;

        if (getInteraction() != null) {
            if (getInteraction().isActive()) {
                modified = true;
            }
            getInteraction().mouseReleased(e);

            // The cast holds because this class only ever stores a NeZoomRectInteraction. The
            // repaint grows the rectangle by one pixel on each side to clear its outline.
            if (dragging) {
                dragging = false;
                Rectangle rect = ((NeZoomRectInteraction) getInteraction()).getZoomRect();
                // Under PropertyChangeSupport rules, no event fires when the old and new
                // rectangles are equal and non-null.
                firePropertyChange("zoomRect", lastZoomRect, rect);
                repaint(rect.x - 1, rect.y - 1, rect.width + 2, rect.height + 2 );
                lastZoomRect = rect;
            }

            // Clearing the interaction makes the next drag start a new zoom rectangle.
            setInteraction(null);            
        }
    }
    
    /**
     * Observer callback for the pointer coming to rest. The observer is stopped before listeners
     * are notified, and mouseMoved starts a new one on the next move.
     */
    public void mouseStopped(NeMouseObserverEvent evt) {
        if (mouseObserver != null) {
            mouseObserver.stopRun();
            mouseObserver = null;
            observerStarted = false;
        }
        else {
            // schmeiss den fr√ºhzeitigen event weg 
            return;
        }
        
        // The parent and the canvas lookup are null-checked; no event fires when no component lies
        // under the point.
        Component canvas = null;
        if(getParent() != null) {
            if(getParent().getComponent(1) != null) {
                canvas = getParent().getComponent(1);
            }
        }
        Component component = null;
        if(canvas != null) {
            component = canvas.getComponentAt(evt.getPoint());
        }
        if (component != null) {
            fireMouseStopped(new NeMouseObserverEvent(this, evt.getPoint(), component));
        }

    }

    /**
     * Unlike mouseStopped, this leaves the observer running and only maps the point to the canvas
     * component.
     */
    public void mouseClickedLeft(NeMouseObserverEvent evt) {
        Component canvas = null;
        if(getParent() != null) {
            if(getParent().getComponent(1) != null) {
                canvas = getParent().getComponent(1);
            }
        }
        Component component = null;
        if(canvas != null) {
            component = canvas.getComponentAt(evt.getPoint());
        }
        if (component != null) {
            fireMouseClickedLeft(new NeMouseObserverEvent(this, evt.getPoint(), component));
        }
    }
        
    public void mouseClickedRight(NeMouseObserverEvent evt) {
        Component canvas = null;
        if(getParent() != null) {
            if(getParent().getComponent(1) != null) {
                canvas = getParent().getComponent(1);
            }
        }
        Component component = null;
        if(canvas != null) {
            component = canvas.getComponentAt(evt.getPoint());
        }
        if (component != null) {
            fireMouseClickedRight(new NeMouseObserverEvent(this, evt.getPoint(), component));
        }
    }

    /**
     * Observer callback; it resets the same observer state as the Swing exit handler.
     */
    public void mouseExited(NeMouseObserverEvent evt) {
        if (mouseObserver != null) {
            mouseObserver.stopRun();
            mouseObserver = null;
            observerStarted = false;
        }
    }
    
    /**
     * Moves are already broadcast directly from the Swing mouseMoved, so this observer callback
     * does nothing.
     */
    public void mouseMoved(NeMouseObserverEvent evt) {
    }
    
    protected void setInteraction(NeBaseInteraction interaction) {
        this.interaction = interaction;
    }
    
    protected NeBaseInteraction getInteraction() {
        return this.interaction;
    }
    
    /**
     * The phantom is drawn before super.paint, so any child label paints over it. Because the
     * panel is non-opaque, super.paint leaves the phantom visible.
     */
    public void paint(Graphics g) {
        NeDEPainter painter = NeDEPainter.getPainter((Graphics2D)g, 0);
        if (getInteraction() != null && getInteraction().getPhantom() != null) {
            // erst hier kommen wir dran, jetzt m√ºssten die elemente gezeichnet werden.
            getInteraction().getPhantom().paintElements(painter);
        }
        
        // Releases the painter before the superclass paints.
        NeDEPainter.releasePainter(painter);
        
        super.paint(g);        
    }
    
        
    /**
     * Shows the default cursor outside the panel; mouseEntered restores the cursor saved here.
     */
    public void mouseExited(MouseEvent e) {
        if( savedCursor == null) {
            savedCursor = getCursor();
        }
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        if (mouseObserver != null) {
            mouseObserver.stopRun();
            mouseObserver = null;
            observerStarted = false;
        }
    }

    public void mousePressed(MouseEvent e) {
    }
    
    /**
     * Right clicks are matched by exact modifier equality, so a right click with a modifier key
     * held is not forwarded. Any click stops the observer.
     */
    public void mouseClicked(MouseEvent e) {
        if (mouseObserver != null) {
            if (e.getModifiers() == MouseEvent.BUTTON3_MASK) {
                mouseObserver.mouseClickedRight(e);
            }
            mouseObserver.stopRun();
            mouseObserver = null;
            observerStarted = false;
        }
    }
    
    /**
     * Listeners that are not registered, or an empty list, are ignored.
     */
    public synchronized void removeMouseObserverListener(NeMouseObserverListener l) {
        if (observerListeners != null && observerListeners.contains(l)) {
            Vector v = (Vector) observerListeners.clone();
            v.removeElement(l);
            observerListeners = v;
        }
    }

    public synchronized void addMouseObserverListener(NeMouseObserverListener l) {
        // Duplicates are skipped, and the field is replaced only when a listener is actually
        // added.
        Vector v = (observerListeners == null) ? new Vector(2): (Vector)observerListeners.clone();
        if (!v.contains(l)) {
            v.addElement(l);
            observerListeners = v;
        }
    }
    protected void fireMouseStopped(NeMouseObserverEvent e) {
        if (observerListeners != null) {
            // Reading the field once into a local means concurrent add or remove calls do not
            // change the loop in progress; the other fire methods follow the same pattern.
            Vector listeners = observerListeners;
            int count = listeners.size();
            for (int i = 0; i < count; i++) {
                ((NeMouseObserverListener)listeners.elementAt(i)).mouseStopped(e);
            }
        }
    }
    protected void fireMouseClickedLeft(NeMouseObserverEvent e) {
        if (observerListeners != null) {
            Vector listeners = observerListeners;
            int count = listeners.size();
            for (int i = 0; i < count; i++) {
                ((NeMouseObserverListener)listeners.elementAt(i)).mouseClickedLeft(e);
            }
        }
    }
    protected void fireMouseClickedRight(NeMouseObserverEvent e) {
        if (observerListeners != null) {
            Vector listeners = observerListeners;
            int count = listeners.size();
            for (int i = 0; i < count; i++) {
                ((NeMouseObserverListener)listeners.elementAt(i)).mouseClickedRight(e);
            }
        }
    }
    protected void fireMouseMoved(NeMouseObserverEvent e) {
        if (observerListeners != null) {
            Vector listeners = observerListeners;
            int count = listeners.size();
            for (int i = 0; i < count; i++) {
                ((NeMouseObserverListener)listeners.elementAt(i)).mouseMoved(e);
            }
        }
    }
    
    /**
     * Passing false shows the wait cursor; passing true shows the zoom-glass image with hotspot
     * (13,15), or a crosshair when the image is missing.
     */
    public void showHandCursor(boolean showCursor) {
        
        if (showCursor) {
            // create and set new cursor
            String cursorImage = new String("zoomglass.gif");
            Image img = getImageResource(cursorImage);

            if (img != null) {
                Toolkit tk = Toolkit.getDefaultToolkit();
                Cursor userCursor = tk.createCustomCursor(img, new Point(13,15), cursorImage);
                setCursor(userCursor);
            }
            else {
                setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
            }
            
        }
        else {
            // show the wait cursor
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
    }
    
}
