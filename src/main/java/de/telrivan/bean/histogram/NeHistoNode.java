package de.telrivan.bean.histogram;

import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIProfile;

/**
 * The node of a curve data for one entity of its entity set. It holds the entity whose values
 * feed the curve and finds the calendar profile that applies to it.
 */
public class NeHistoNode {

    /** The curve data this node belongs to */
    private final NeCurveData curveData;

    /** The entity represented by this node */
    private NeIEntity entity;

    /**
     * Creates a node of the given curve data.
     * 
     * @param curveData the curve data the node belongs to
     */
    NeHistoNode(NeCurveData curveData) {
        // The curve data is fixed for the life of the node, while the entity can change.
        this.curveData = curveData;
    }

    /**
     * Returns the entity represented by this node.
     * 
     * @return the entity
     */
    public NeIEntity getEntity() {
        return entity;
    }

    /**
     * Sets the entity represented by this node.
     * 
     * @param entity the entity
     */
    public void setEntity(NeIEntity entity) {
        this.entity = entity;
    }

    /**
     * Returns the calendar profile of the entity: the one its profile attribute names, else the
     * default profile of the curve data.
     * 
     * @return the profile, or null if there is none
     */
    public NeIProfile getProfile() {
        // The profile is not cached, so each call asks the curve data again with the current
        // entity.
        return curveData.resolveProfile(entity);
    }
}
