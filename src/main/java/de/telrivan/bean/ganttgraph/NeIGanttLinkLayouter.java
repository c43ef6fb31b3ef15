package de.telrivan.bean.ganttgraph;

import de.telrivan.common.intface.NeIEntity;

import java.util.Collection;

/**
 *
 * The <code>NeIGanttLinkLayouter</code> interface describes all methods
 * that a class for laying out gantt links must provide.
 *
 * To implement your own link layouter, you must implement this
 * interface.
 *
 */
public interface NeIGanttLinkLayouter{
    /**
     * This method adds a GanttNode to the layouter.
     * @param node		GanttNode which has to be added to the layouter.
     */
    public abstract void addNode(NeGanttNode node);

    /**
     * This method adds a GanttLink to the layouter.
     * @param link	GanttLink which has to be added to the layouter.
     */
    public abstract void addLink(NeGanttLink link);

    /**
     * This method removes a GanttNode from the layouter.
     * @param n	GanttNode Which has to be removed from the layouter.
     */
    public abstract void removeNode(NeGanttNode n);

    /**
     * This method removes a link from the layouter.
     * @param l	GanttLink which has to be removed from the layouter.
     */
    public abstract void removeLink(NeGanttLink l);

    /**
     * Returns the GanttLink for an entity.
     * @param entity The entity for which the GanttLink has to be returned.
     * @return	NeGanttLink in which the entity is incorporated.
     */
    public abstract NeGanttLink getGanttLink(NeIEntity entity);

    /**
     * A flag for the layouter to determine if the job to link the nodes has to be executed.
     * @param value True to link the nodes otherwise false.
     */
    public abstract void setEnabledFlag(boolean value);

    /**
     * This method routes the links of a Collection.
     * @param c The objects whose links have to be routed.
     */
    public abstract void routeLinks(Collection c);

    /**
     * This method routes the links of the given node.
     * @param n GanttNode whose links have to be routed.
     */
    public abstract void routeLinks(NeGanttNode n);

    /**
     * This method routes all links.
     */
    public abstract void routeLinks();

    /**
     * Routes the given link.
     * @param l The link which has to be routed.
     */
    public abstract void routeLink(NeGanttLink l);

    /**
     * Unroutes the given link.
     * @param l The link which has to be unrouted.
     */
    public abstract void unrouteLink(NeGanttLink l);

}
