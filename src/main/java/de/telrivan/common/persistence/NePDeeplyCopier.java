/*
 * Maps chart-related objects onto the gantt given at construction. Filters that each gantt owns
 * are replaced by the target gantt's own instances. Row colors, level filters, label attachments,
 * symbols and plain value references are rebuilt as new objects. Combined and negated filters are
 * rebuilt recursively. Any other object is returned unchanged, so the result may share it with the
 * source.
 */
package de.telrivan.common.persistence;

import de.telrivan.common.beanbase.NeAnnotation;
import de.telrivan.common.beanbase.NeCombinedFilter;
import de.telrivan.common.beanbase.NeLabelAttachment;
import de.telrivan.common.beanbase.NeNotFilter;
import de.telrivan.common.beanbase.NeSymbol;
import de.telrivan.common.beanbase.NeValueReference;
import de.telrivan.common.intface.NeIFilter;
import de.telrivan.common.intface.NeILabel;
import de.telrivan.common.intface.NeILabelAttachment;
import de.telrivan.common.intface.NeIValueReference;
import de.telrivan.jgantt.JGCollapseFilter;
import de.telrivan.jgantt.JGDynamicRowColor;
import de.telrivan.jgantt.JGGroupSetFilter;
import de.telrivan.jgantt.JGIJGantt;
import de.telrivan.jgantt.JGLeafNodeFilter;
import de.telrivan.jgantt.JGLevelFilter;
import de.telrivan.jgantt.JGantt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;

/**
 * Deep copier: copies referenced objects or replaces them by the
 * corresponding objects of the given gantt.
 */
public class NePDeeplyCopier {
  /**
   * The target gantt whose own filters and context replace those of the source objects.
   */
  JGIJGantt gantt;

  public NePDeeplyCopier(JGIJGantt gantt) {
    this.gantt = gantt;
  }

  public Color copyColor(Color color) {
    // The cast requires the gantt to be a JGantt. Otherwise this throws ClassCastException.
    if (color instanceof JGDynamicRowColor)
      return new JGDynamicRowColor((JGantt) gantt, (JGDynamicRowColor) color);
    else
      return color;
  }

  public NeIFilter copyNeIFilter(NeIFilter filter) {
    // The target gantt's own collapse filter is returned instead of a copy.
    if (filter instanceof JGCollapseFilter)
      return gantt.getCollapseFilter();

    if (filter instanceof JGGroupSetFilter)
      return gantt.getGroupSetFilter();

    if (filter instanceof JGLeafNodeFilter) {
      // The filter's string form decides the result: text containing "Root" maps to the gantt's
      // non-leaf filter, and any other text maps to its leaf filter.
      if (filter.toString().indexOf("Root") >= 0)
        return gantt.getNonLeafNodeFilter();
      else
        return gantt.getLeafNodeFilter();
    }
    if (filter instanceof JGLevelFilter)
      return new JGLevelFilter(gantt, ((JGLevelFilter) filter).getLevel());

    if (filter instanceof NeCombinedFilter) {
      NeCombinedFilter f = (NeCombinedFilter) filter;
      // Both operands are copied recursively. For example, NOT(Collapse AND Level 2) becomes a new
      // NOT wrapping a new combined filter that holds this gantt's collapse filter and a new
      // level-2 filter.
      return new NeCombinedFilter(
        copyNeIFilter(f.getFirstFilter()), 
        f.getCombineOperator(),
        copyNeIFilter(f.getSecondFilter()));
    }

    if (filter instanceof NeNotFilter) {
      return new NeNotFilter(
        copyNeIFilter(((NeNotFilter) filter).getNegatedFilter()));
    }

    // for all other filters return filter itself
    return filter;
  }

  public NeILabelAttachment copyNeILabelAttachment(NeILabelAttachment attachment) {
    // New Point objects are created, so moving the copy does not move the original.
    if (attachment instanceof NeLabelAttachment)
      return new NeLabelAttachment(
        copyNeILabel(attachment.getLabel()), 
        new Point(attachment.getPosition()),
        new Point(attachment.getRefPosition()));
    else
      return attachment;
  }

  public NeILabel copyNeILabel(NeILabel label) {
    // Annotations are returned as they are, not copied.
    if (label instanceof NeAnnotation)
      return label;
       
    if (label instanceof NeSymbol) {
      NeSymbol symbol = (NeSymbol) label;
      NeSymbol symbolCopy = 
        new NeSymbol(symbol.getSymbolNumber(),symbol.getSymbolTable());            
   
      // The extent gets its own Dimension, so resizing the copy leaves the source symbol
      // unchanged.
      symbolCopy.setExtent(new Dimension(symbol.getExtent()));
      return symbolCopy;
    
    }        
    else
      return label;    
  }

  /**
   * Copies only objects whose class is exactly <code>NeValueReference</code>;
   * all other references are returned unchanged.
   */
  public NeIValueReference copyNeIValueReference(NeIValueReference valRef) {
    if (valRef == null)
      return valRef;
    else if (valRef.getClass().getSimpleName().equals("NeValueReference")) {    
        NeValueReference valRef0 = (NeValueReference) valRef;
        // The copy carries only the attribute name and the factor.
        return new NeValueReference(valRef0.getAttributeName(), valRef0.getFactor());
    }
    else
      return valRef;
  }

 
  
  
}
