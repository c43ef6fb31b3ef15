package de.telrivan.bean.ganttgraph;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This is the object wrapped in the Drag'n'Drop operations. It carries
 * the list of NeNodeDropInfo instances of the dragged elements.
 */
class DursAndDatesFlavorClass implements Serializable{
  /**
   * The raw list is stored as given, so later changes made by the caller are visible through this
   * object.
   */
  ArrayList durations;

  /**
   * Instantiates an object of the <code>DursAndDatesFlavorClass</code> class.
   *
   * @param theDurations  List of NeNodeDropInfo instances.
   */
  DursAndDatesFlavorClass(ArrayList theDurations) {
    durations = theDurations;
  }
}
