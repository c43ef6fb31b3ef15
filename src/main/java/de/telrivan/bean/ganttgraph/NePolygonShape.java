package de.telrivan.bean.ganttgraph;

import java.io.Serializable;

/**
 * The shape of the polygon layers of a layer definition (layer type 3: a bar with diagonal lower
 * edges). It has no settings of its own; the layer definition keeps one instance.
 */
public class NePolygonShape implements Serializable {

    /**
     * Kept fixed so serialized layer definitions holding this shape stay readable.
     */
    static final long serialVersionUID = -4237898864120030731L;
}
