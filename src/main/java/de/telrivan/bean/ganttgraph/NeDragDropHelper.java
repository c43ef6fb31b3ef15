/*
 * Wraps one entity into a drag-and-drop Transferable that offers three flavors: a fixed label
 * string, a one-element entity list and a DursAndDatesFlavorClass holding a single NeNodeDropInfo.
 * Each constructor records the entity and either property names or value references for its start
 * and end, then calls init. init builds both lists once, and getTransferable hands out those same
 * objects on every request.
 */
package de.telrivan.bean.ganttgraph;

import de.telrivan.bean.appdata.NeEntity;
import de.telrivan.common.intface.NeIValueReference;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.ArrayList;
import java.util.Arrays;

public class NeDragDropHelper {
  /**
   * The local-objectref MIME type names the carried class, so the receiving side can match and
   * read it only within the same JVM.
   */
  static final DataFlavor entityFlavor = new DataFlavor("application/x-java-jvm-local-objectref; class=de.telrivan.bean.appdata.NeEntity", "NeEntityRef");
  static final DataFlavor dursAndDatesFlavor = new DataFlavor("application/x-java-jvm-local-objectref; class=de.telrivan.bean.ganttgraph.DursAndDatesFlavorClass", "DursAndDatesFlavorClassRef");
  static final DataFlavor[] flavors = {DataFlavor.stringFlavor, entityFlavor, dursAndDatesFlavor};

  NeEntity entity;
  ArrayList entities;
  DursAndDatesFlavorClass dursAndDates;

  String startProperty = null;
  String endProperty = null;

  NeIValueReference startReference = null;
  NeIValueReference endReference = null;

  public NeDragDropHelper(NeEntity theEntity,
                          String theStartProperty,
                          String theEndProperty) {
    entity = theEntity;
    startProperty = theStartProperty;
    endProperty = theEndProperty;
    init();
  }

  public NeDragDropHelper(NeEntity theEntity,
                          NeIValueReference theStartReference,
                          NeIValueReference theEndReference) {
    entity = theEntity;
    startReference = theStartReference;
    endReference = theEndReference;
    init();
  }

  /**
   * Must run after the start and end fields are assigned, because createDropInfo reads them to
   * compute the drop info.
   */
  private void init() {
    entities = new ArrayList();
    entities.add(entity);
    ArrayList dropInfos = new ArrayList();
    dropInfos.add(createDropInfo());
    dursAndDates = new DursAndDatesFlavorClass(dropInfos);
  }

  public Transferable getTransferable() {
    return new Transferable() {
        String label = "NeDragDropHelper";

        public boolean isDataFlavorSupported(DataFlavor flavor) {
          return Arrays.asList(flavors).contains(flavor);
        }

        public DataFlavor[] getTransferDataFlavors() {
          return flavors;
        }

        // The entity flavor returns the one-element list rather than the entity itself. Any flavor
        // outside the three ends in UnsupportedFlavorException.
        public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
          if (flavor.equals(DataFlavor.stringFlavor)) {
            return label;
          } else if (flavor.equals(entityFlavor)) {
            return entities;
          } else if (flavor.equals(dursAndDatesFlavor)) {
            return dursAndDates;
          } else throw new UnsupportedFlavorException(flavor);
        }
      };
  }

  /**
   * Duration is end minus start in milliseconds. For example, start 1000 and end 4600 give
   * duration 3600 with start date 1000. If neither property names nor references are set, both
   * stay 0, giving duration 0 at start 0.
   */
  private NeNodeDropInfo createDropInfo() {
    boolean accessedByAWTThread = NeGanttGraph.isAccessedByAWTThread();

    long start = 0;
    long end = 0;

    if (startProperty != null) {
      start = entity.getValueAsDate(startProperty).getTime();
      end = entity.getValueAsDate(endProperty).getTime();
      if (accessedByAWTThread == true) {
        return new NeNodeDropInfo(end - start, start, startProperty);
      }
    }
    // With the reference constructor startProperty is null, so the values come only from this
    // branch.
    if (startReference != null) {
      start = startReference.getValueAsLong(entity, null);
      end = endReference.getValueAsLong(entity, null);
    }
    return new NeNodeDropInfo(end - start, start, startProperty);
  }
}
