package de.telrivan.jgantt.timescale;

import de.telrivan.bean.ganttgraph.NeGanttGraph;
import de.telrivan.bean.timeaxis.NeTimeAxis;
import de.telrivan.jgantt.JGTimeScale;
import de.telrivan.jgantt.JGantt;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/**
 * Zooms the time scale when the mouse wheel is moved.
 */
public class JGTimeScaleMouseWheelListener implements MouseWheelListener
{
   /**
    * References are cached once at construction, so they must already be available from pJts.
    */
   JGTimeScale jts;
   JGantt jgantt;
   NeTimeAxis ta;
   NeGanttGraph gg;

   public JGTimeScaleMouseWheelListener(JGTimeScale pJts)
   {
      jts = pJts;
      jgantt = jts.getJGantt();
      ta = jts.getTimeAxis();
      gg = jts.getGanttGraph();
   }

   /**
    * Called when the mouse wheel is moved.
    */
   @Override
   public void mouseWheelMoved(MouseWheelEvent event)
   {
      boolean mouseWheelBug = JGTimeScaleElement.isDisabled();
      // A rotation down (1 or more) shrinks the resolution by 1/1.1, a rotation up enlarges it by
      // 1.1, and a rotation of 0 leaves it.
      double f = Math.pow(1.1, -Math.signum(event.getWheelRotation()));

      // The date under the cursor is the fixed point of the zoom.
      long p = gg.wdToDate(gg.xCanvasDVToWD(event.getX()));

      long vs = jgantt.getTimeScaleViewStart();
      long ve = jgantt.getTimeScaleViewEnd();

      if (jts.getNoOfSections() == 1)
      {
         jgantt.setTimeScaleAbsoluteResolution(f * jgantt.getTimeScaleAbsoluteResolution());
         zoomAroundPoint(jgantt, p, vs, ve);
         if (mouseWheelBug)
         {
            return;
         }
      }

      // This is the section containing the cursor date. Its bounds are the view edges or the
      // separation dates.
      int ptsi = ta.getIndexOfSection(ta.getSection(p, 2));

      long startt = (ptsi == 0 ? vs : ta.getSeparationDate(ptsi - 1));
      long endt = (ptsi == jts.getNoOfSections() - 1 ? ve : ta.getSeparationDate(ptsi));

      // -1 marks the first section. It is used only when startt > vs, which cannot hold for
      // section 0.
      double spp = (ptsi > 0 ? jgantt.getTimeScaleSectionAbsoluteResolutions(ptsi - 1) : -1);
      double spptsi = jgantt.getTimeScaleSectionAbsoluteResolutions(ptsi);
      double sptsi = f * spptsi;

      jgantt.setTimeScaleSectionAbsoluteResolutions(ptsi, sptsi);

      if (startt > vs)
      {
         long ms;
         ms = (long) ((spptsi - sptsi) * (p - startt) / spp);
         long nvs = vs - ms;
         jgantt.setTimeScaleViewStart(nvs);
         if (mouseWheelBug)
         {
            return;
         }
      }

      if (endt < ve)
      {
         long ms;

         ms = -(long) (((spptsi - sptsi) * p - spptsi * vs) / sptsi);

         long nvs = ms;

         jgantt.setTimeScaleViewStart(nvs);

         if (mouseWheelBug)
         {
            return;
         }
      }

      zoomAroundPoint(jgantt, p, vs, ve);
   }

   static void zoomAroundPoint(JGantt jgantt, long p, long vs, long ve)
   {
      // recalculate the view start so that p keeps its relative position in the view
      double sc = ((p - vs) * 1.0) / (ve - vs);

      long svs = jgantt.getTimeScaleViewStart();
      long sve = jgantt.getTimeScaleViewEnd();
      // For example, a new view width of 200 gives np = 25 - 0.25 * 200 = -25.
      long np = (long) (p - sc * (sve - svs));

      // set the view start, then correct it by the deviation of the resulting view start
      svs = np;
      jgantt.setTimeScaleViewStart(svs);
      // The setter may adjust the start, so the deviation is applied once in the opposite
      // direction.
      jgantt.setTimeScaleViewStart(np + (np - jgantt.getTimeScaleViewStart()));
   }
}
