package de.telrivan.bean.box;

import de.telrivan.common.beanbase.NeAnnotation;
import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.common.drawingelement.NeDEList;
import de.telrivan.common.drawingelement.NeDEPainter;
import de.telrivan.common.intface.NeIPicture;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Iterator;

/**
 * A box shows one picture object (a picture, an annotation or a picture stripe) filling the whole
 * box, and in front of it the drawing objects of its object container. Its preferred size is the
 * preferred size of the picture object; it stretches to the space it is given. A change of the
 * picture object is drawn at once.
 */
public class NeBox extends NeGraphicalComponent implements PropertyChangeListener {

    /** flow state of the boxes; null lets every caller take its normal flow */
    private static int[] flowState = null;

    /** loop flags of the boxes; null lets every loop run through */
    private static int[] loopFlags = null;

    /** the picture object shown */
    protected NeIPicture elementSource = null;

    /** drawing elements of the picture object, built for the cached size */
    protected NeDEList cachedList = null;
    /**
     * Both stay -1 until the first build.
     */
    protected int cachedWidth = -1;
    protected int cachedHeight = -1;

    /** drawing objects shown in front of the picture object */
    protected NeDEList objectContainer = new NeDEList();

    private String text = null;

    /**
     * Creates an empty box.
     */
    public NeBox() {
        super();
        // Both dimensions are dynamic, so the box stretches to the space it is given.
        getDrawingArea().setWidthDynamic(true);
        getDrawingArea().setHeightDynamic(true);
    }

    public static int[] getFlowState() {
        return flowState;
    }

    public static void setFlowState(int[] state) {
        flowState = state;
    }

    public static int[] getLoopFlags() {
        return loopFlags;
    }

    /**
     * Sets the picture object shown by the box.
     */
    public void setPictureObject(NeIPicture pictureObject) {
        // The listener moves from the old object to the new one, so only changes of the shown
        // object redraw the box; null shows nothing.
        if (elementSource != null) {
            elementSource.removePropertyChangeListener(this);
        }
        elementSource = pictureObject;
        if (elementSource != null) {
            elementSource.addPropertyChangeListener(this);
        }
        // Dirty forces a rebuild on the next updateDrawingElements even at an unchanged size.
        setDirty(true);
        repaintAll();
    }

    /**
     * The picture object changed: it is built and drawn again.
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        setDirty(true);
        repaintAll();
    }

    /**
     * Shows an annotation with the text of the box.
     */
    protected void createStartAnnotation() {
        NeAnnotation annotation = new NeAnnotation();
        // The text may still be null here.
        annotation.setFormatString(text);
        setPictureObject(annotation);
    }

    /**
     * Sets the text of the box; an annotation shown by the box shows it.
     */
    public void setText(String text) {
        this.text = text;
        // Other picture objects ignore the text; it is still kept for createStartAnnotation.
        if (elementSource instanceof NeAnnotation) {
            ((NeAnnotation) elementSource).setFormatString(text);
            setDirty(true);
            repaintAll();
        }
    }

    /**
     * Builds the drawing elements of the picture object for the size of the drawing area, if the
     * box is dirty or the size changed. Without a painter the size of the box is taken.
     */
    public void updateDrawingElements(NeDEPainter painter) {
        int width = (painter != null) ? painter.getDrawingAreaSize().width : getWidthWD();
        int height = (painter != null) ? painter.getDrawingAreaSize().height : getHeightWD();
        // The cached list is reused only when it exists, nothing changed and the size is the same.
        if (cachedList != null && !isDirty() && width == cachedWidth && height == cachedHeight) {
            return;
        }
        cachedList = new NeDEList(1);
        if (elementSource != null) {
            cachedList.addObject(elementSource.createDrawingElement(new Rectangle(0, 0, width, height), null));
        }
        cachedList.updateBoundingBox();
        cachedWidth = width;
        cachedHeight = height;
        // Dirty is cleared only after the new list and size are stored.
        setDirty(false);
    }

    @Override
    public void drawContent(NeDEPainter painter) {
        updateDrawingElements(painter);
        super.drawContent(painter);
    }

    /**
     * Returns the drawing elements: those of the picture object and the object container.
     */
    @Override
    public Iterator getDrawingElements() {
        if (cachedList == null) {
            // Built lazily without a painter, that is for the box's own size.
            updateDrawingElements(null);
        }
        // The picture's list comes first, so the object container is drawn in front of it.
        return Arrays.asList(cachedList, objectContainer).iterator();
    }

    /**
     * The box fills its drawing area: its width in WD.
     */
    @Override
    protected int getColumnWidth() {
        return distToWD(getDrawingArea().getWidth());
    }

    /**
     * The box fills its drawing area: its height in WD.
     */
    @Override
    protected int getCompleteHeightWD() {
        return distToWD(getDrawingArea().getHeight());
    }

    /**
     * The preferred size of the picture object in DV.
     */
    @Override
    public Dimension getTotalSize() {
        if (elementSource == null) {
            return new Dimension(0, 0);
        }
        // The preferred sizes are converted with distToDV.
        return new Dimension(distToDV(elementSource.getPreferredWidth(null)), distToDV(elementSource.getPreferredHeight(null)));
    }
}
