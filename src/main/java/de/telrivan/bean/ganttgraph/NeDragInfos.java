package de.telrivan.bean.ganttgraph;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Drag related information class.<p>
 * Instances of this class hold all informations about previously identified
 * nodes that should be moved.
 *
 */

public class NeDragInfos{

  private NeLayer layer = null;

  private final ArrayList nodes = new ArrayList(10);
  /**
   * While this flag is true, the list holds only the layer's own node; the first call to addNode
   * replaces that node.
   */
  private boolean pristine = true;

  /**
   * Constructor: initially holds the node of the given layer.
   * @param theLayer reference of current layer to get the valid
   *  <code>NeGanttNode</code> from.
   */
  public NeDragInfos(NeLayer theLayer){
    layer = theLayer;

    nodes.add(theLayer.getGanttNode());
  }

  /**
   * Adds <code>NeGanttNode</code> to member variable <code>nodes</code>
   * unless it is already contained. The first call replaces the node
   * taken from the layer.
   */
  public void addNode(NeGanttNode theNode) {
    if( pristine) {
      nodes.clear();
      pristine = false;
    }
    // Duplicates are skipped by an equals lookup, which makes each addition take linear time.
    if( !nodes.contains( theNode)) {
      nodes.add( theNode);
    }
  }

  /**
   * Returns the first node.
   *
   * @return returns a NeGanttNode
   */
  public NeGanttNode getFirstGanttNode() {
    // The list is never empty when the constructor added a node, except after a clear with no node
    // added yet.
    return((NeGanttNode)nodes.get(0));
  }

  /**
   * Returns the reference layer.
   */
  public NeLayer getRefLayer() {
    return layer;
  }

  /**
   * Find out number of nodes to move
   * @return number of nodes referenced by self instance
   */
  public int getNoOfNodes() {
    return(nodes.size());
  }

  /**
   * Creates and returns an iterator over all nodes
   * @return Iterator, which iterates over all found nodes
   */
  public Iterator getNodeIterator() {
    return nodes.iterator();
  }



}
