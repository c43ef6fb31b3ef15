package de.telrivan.common.beanbase;

import de.telrivan.common.drawingelement.NeDEPainter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A second view of another graphical component (the external component to view), e.g. a part
 * of the Gantt graph kept at the right side. It draws the visible content of the external
 * component; its scrolling follows the horizontal and vertical sync components. The patch width
 * and height enlarge it, e.g. to line it up with the panes beside it.
 */
public class NeViewComponent extends NeGraphicalComponent {

    private NeIGraphicalComponent externalComponentToView = null;
    private NeIGraphicalComponent horSyncComponent = null;
    private NeIGraphicalComponent verSyncComponent = null;
    private transient boolean horSyncConnected = false;
    private transient boolean verSyncConnected = false;

    /** One of the NE_SCROLL_* values: the side that stays in place. */
    private final int alignmentFixed;
    /**
     * Final at -1, so getTopFixed always reports that there is no fixed top.
     */
    private final int topFixed = -1;

    private int patchWidth = 0;
    private int patchHeight = 0;
    private int savedPatchWidth = 0;
    private int savedPatchHeight = 0;

    /**
     * Creates a view of the diagram, placed without an inner scroll pane.
     *
     * @param rightFixed true: the right side stays in place
     */
    public NeViewComponent(NeIGraphicalComponent diagram, boolean rightFixed) {
        // compressionFlag true: the view is placed without an inner scroll pane.
        this(true, rightFixed);
        setExternalComponentToView(diagram);
    }

    /**
     * Creates a view whose external component is set later.
     *
     * @param compressionFlag true: no inner scroll pane
     * @param rightFixed true: the right side stays in place
     */
    public NeViewComponent(boolean compressionFlag, boolean rightFixed) {
        super(compressionFlag);
        // Fixed once at construction; rightFixed false gives normal scrolling.
        alignmentFixed = rightFixed ? NE_SCROLL_RIGHT_FIXED : NE_SCROLL_NORMAL;
    }

    public void setExternalComponentToView(NeIGraphicalComponent component) {
        externalComponentToView = component;
        repaintAll();
    }

    public NeIGraphicalComponent getExternalComponentToView() {
        return externalComponentToView;
    }

    /**
     * The horizontal scrolling of this view follows this component.
     */
    public void setHorSyncComponent(NeIGraphicalComponent component) {
        horSyncComponent = component;
        // Reset, so the next paintCanvas connects to the new component.
        horSyncConnected = false;
    }

    /**
     * The vertical scrolling of this view follows this component.
     */
    public void setVerSyncComponent(NeIGraphicalComponent component) {
        verSyncComponent = component;
        verSyncConnected = false;
    }

    /**
     * The side that stays in place (NE_SCROLL_*).
     */
    public int getAlignmentFixed() {
        return alignmentFixed;
    }

    /**
     * The fixed top of the view on the screen; -1 if there is none.
     */
    public int getTopFixed() {
        return topFixed;
    }

    public void setPatchWidth(int patchWidth) {
        this.patchWidth = patchWidth;
        repaintAll();
    }

    public void setPatchHeight(int patchHeight) {
        this.patchHeight = patchHeight;
        repaintAll();
    }

    /**
     * Keeps the patch sizes until {@link #restorePatchValues()}.
     */
    public void savePatchValues() {
        // Only one pair is kept; saving again overwrites it.
        savedPatchWidth = patchWidth;
        savedPatchHeight = patchHeight;
    }

    public void restorePatchValues() {
        patchWidth = savedPatchWidth;
        patchHeight = savedPatchHeight;
        // Repaints, since the restored patch changes the total size.
        repaintAll();
    }

    public int getComponentType() {
        return NE_COMPONENT_VIEW;
    }

    /**
     * The width of the visible content of the external component.
     */
    protected int getAxisExtentWD() {
        // Without an external component the extent is 0, so the view has no content.
        return externalComponentToView != null ? externalComponentToView.getWidthWD() : 0;
    }

    /**
     * The height of the visible content of the external component.
     */
    protected int getCompleteHeightWD() {
        return externalComponentToView != null ? externalComponentToView.getHeightWD() : 0;
    }

    /**
     * The size of the content plus the patch.
     */
    public Dimension getTotalSize() {
        Dimension size = super.getTotalSize();
        // The patch adds to the content size, e.g. content 800 wide with a patch width of 20 gives
        // 820.
        size.width += patchWidth;
        size.height += patchHeight;
        return size;
    }

    /**
     * Draws the content of the external component, its visible start at the origin.
     */
    public void drawContent(NeDEPainter painter) {
        if (externalComponentToView == null)
            return;
        // A component that is no NeGraphicalComponent is drawn from its origin, without a shift.
        int startX = 0;
        int startY = 0;
        if (externalComponentToView instanceof NeGraphicalComponent) {
            startX = ((NeGraphicalComponent) externalComponentToView).getVisibleXStartWD();
            startY = ((NeGraphicalComponent) externalComponentToView).getVisibleYStartWD();
        }
        Graphics2D g = painter.getGraphics();
        // Moves the visible start of the external component to this view's origin, e.g. a start x
        // of 300 draws its x 300 at 0.
        g.translate(-startX, -startY);
        externalComponentToView.drawContent(painter);
        // Undoes the shift, so later drawing with the same painter is not moved.
        g.translate(startX, startY);
    }

    /**
     * Connects the scrolling to the sync components once they are shown, then paints.
     */
    public void paintCanvas(Graphics g) {
        // Tried again on each paint until it succeeds, because the viewports exist only once both
        // components sit in scroll panes.
        if (!horSyncConnected)
            horSyncConnected = connectSync(horSyncComponent, true);
        if (!verSyncConnected)
            verSyncConnected = connectSync(verSyncComponent, false);
        super.paintCanvas(g);
    }

    /**
     * Lets this view follow the viewport of the sync component in one direction.
     *
     * @return false if the sync component has no viewport yet
     */
    private boolean connectSync(NeIGraphicalComponent syncComponent, final boolean horizontal) {
        // A sync component that is null or no AWT component cannot be followed; returning true
        // stops further tries.
        if (!(syncComponent instanceof Component))
            return true;
        final JViewport syncViewport = (JViewport) SwingUtilities.getAncestorOfClass(JViewport.class,
                (Component) syncComponent);
        final JViewport ownViewport = (JViewport) SwingUtilities.getAncestorOfClass(JViewport.class,
                getDrawingArea());
        // false, so the next paint tries again.
        if (syncViewport == null || ownViewport == null)
            return false;
        // Copies only one coordinate from the sync viewport and keeps the other one as this view's
        // own.
        syncViewport.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                Point position = ownViewport.getViewPosition();
                if (horizontal)
                    position.x = syncViewport.getViewPosition().x;
                else
                    position.y = syncViewport.getViewPosition().y;
                // Sets the position only if it changed, e.g. not when the sync component moved
                // only in the other direction.
                if (!position.equals(ownViewport.getViewPosition()))
                    ownViewport.setViewPosition(position);
            }
        });
        return true;
    }
}
