package de.telrivan.jgantt;

import de.telrivan.bean.box.NeLegend;
import de.telrivan.bean.ganttgraph.NeGanttGraph;

/**
 * The legend of a JGantt: an annotation whose title shows, in a grid, an entry for each layer
 * definition and each link definition of the gantt graph, or the entries of a user defined
 * legend.
 */
public class JGLegend extends JGDiagramAnnotation {

  NeLegend legend = null;

  /**
   * create a new instance
   * @param ganttGraph the gantt graph whose definitions are shown
   */
  public JGLegend(NeGanttGraph ganttGraph) {
    // super() must run first because the NeLegend is built on the title inherited from
    // JGDiagramAnnotation.
    super();
    // Legend entries are drawn inside this annotation's title, one legend per annotation.
    this.legend = new NeLegend(ganttGraph, this.title);
  }

  /**
   * get the legend builder, to set columns, fonts, texts and user defined entries
   * @return the legend builder
   */
  public NeLegend getLegend() {
    return this.legend;
  }

  /**
   * show an entry for each layer definition
   */
  public void showLayerLegend() {
    this.legend.showLayerLegend();
  }

  /**
   * show an entry for each link definition
   */
  public void showLinkLegend() {
    this.legend.showLinkLegend();
  }

  /**
   * show an entry for each layer definition, then for each link definition
   */
  public void showLayerAndLinkLegend() {
    this.legend.showLayerAndLinkLegend();
  }
}
