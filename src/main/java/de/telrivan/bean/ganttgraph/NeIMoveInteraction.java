package de.telrivan.bean.ganttgraph;

import de.telrivan.common.intface.NeIProfile;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.Iterator;

/**
 * Provides the methods needed for move interactions.
 *
 */
interface NeIMoveInteraction{

	/** Move by WD.
	 * @return Dimension*/
	public abstract Dimension getMouseMoveIncrementWD();

    /** Moving
     * @return int*/
    public abstract int getNonWorktimeMode();

    /** Moving right
     * @return boolean*/
    public abstract boolean isMovingRight();

    /** Moving right (true/false)
     * @param value boolean*/
    public abstract void setMovingRight(boolean value);

    /** Move by time duration
     * @return long*/
    public abstract long getMouseMoveDurationAbsolute();

	/** horizontal movement mode (unit)
	 * @return int*/
	public abstract int getHorizontalMoveMode();

    /** vertical movement mode (unit)
     * @return int*/
    public abstract int getVerticalMoveMode();

	/** sum up a distance in WD
	 * @param d Dimension
	 * @return Dimension*/
	public abstract Dimension getMouseMoveDistanceWD(Dimension d);

    /** This method returns the iterator which iterates
     * through all phantoms.
	 * @return Iterator*/
    public abstract Iterator iteratePhantoms();

    /**
     * used by layer-move
     * @return true/false
     */
    public abstract boolean isMovingNode();

    /**
     * remember our enabled/disabled state
     * @return true/false
     */
    public abstract boolean isActive();

    /**
     * Enable or disable ourself
     * @param enable
     */
    public abstract void setIsActive(boolean enable);

    /**
     * Destroy all Phantom objects
	 */
    public abstract void removeAllPhantoms() ;

    /**
     * returns the current position.
	 * @return Point
     */
    public abstract Point getCurrentPositionWD();

    /**
     * sets new bounds for the rectangle phantom if exists
	 * @param updatedBounds Rectangle
	 * @param actualBounds Rectangle
     */
    public abstract void handleUpdateForRectPhantom(Rectangle updatedBounds, Rectangle actualBounds);

    /**
     * Destroy all Phantom objects and create new ones according to the needs of the new mode
     * @param selectedObjects the nodes over which was selected when the interaction was initiated
     * @param poolProfile profile to use
     */
    public void makePhantoms(Collection selectedObjects, NeIProfile poolProfile);

    /**
     * Get the current display mode of multilayers
     * @return the multilayer display mode
     */
    public abstract int getMultiLayerDisplayMode();

    /**
     * Returns an additional line phantom.
     * @param phantomIndex 0 for first, 1 for the second phantom
     * @return the line phantom
     */
    public abstract NeLinePhantom getAdditionalLines(int phantomIndex);
    /**
     * This is the setter counterpart of getAdditionalLines. phantomIndex 0 sets the first
     * additional line phantom and 1 sets the second. Getter and setter share the same indexing, so
     * a phantom stored with one index is read back with the same index. Callers should keep to
     * these two indices, because the interface documents no others.
     */
    public abstract void setAdditionalLines(int phantomIndex, NeLinePhantom lines);
}
