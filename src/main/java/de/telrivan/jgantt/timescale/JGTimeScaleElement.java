package de.telrivan.jgantt.timescale;

import de.telrivan.bean.timescale.NeTimeScaleElement;
import de.telrivan.jgantt.JGantt;

import java.awt.Color;
import java.awt.Font;

/**
 * A time scale element represents any object (e.g. a section, a ribbon
 * stripe or all ribbons within a time scale) of a time scale. Time scale
 * objects (sections, ribbon stripes) are part of a hierarchy within objects.
 * Hence, time scale elements maintain a reference to its parent object.
 * This allows properties to be inherited down the time scale hierarchy.
 * That is, a properties may be represented by a specific or inherited value.
 * The explicitly set property value is the specific value.
 * If no specific property value is set, the inherited property value comes into play.
 */
public class JGTimeScaleElement
   extends NeTimeScaleElement
{
   /**
    * Static flag shared by all instances; it is read through isDisabled() and isEnabled().
    */
   private static boolean disabled;
   public static final String[] PROPERTY_NAMES = new String[]{"AreaStyle",
      "AreaStyleForHigherRibbons",
      "AreaStyleForTimeSpans",
      "AreaStyleForHigherTimeSpans",
      "DisplayProfile",
      "NumberSuffix",
      "RibbonHeight",
      "TextFont",
      "TextColor",
      "TextColorWeak",
      "LineColor",
      "StartDate",
      "EndDate"};
   /**
    * Parent in the time scale hierarchy. The getActive* methods climb this chain to find inherited
    * values.
    */
   JGTimeScaleElement holder;
   /**
    * -1 marks a date that has not been set yet. The dates are set only through the package-private
    * setters or JGTimeScaleHelper.
    */
   protected long startDate = -1;
   protected long endDate = -1;
   protected Color areaStyleForHigherRibbons = null;
   protected String displayProfile = null;
   protected String numberSuffix = null;

   static
   {
      if (isEnabled())
      {
         setDisabled(true);
      }
   }

   /**
    * constructor
    *
    * @param holder element which is holding this object
    *               (e.g. a secion is a holder for a ribbon)
    * @param ste    source time scale element (used according to deep copy.)
    */
   public JGTimeScaleElement(JGTimeScaleElement holder, JGTimeScaleElement ste)
   {
      // The super constructor receives ste as well. A null ste creates an element with default
      // values.
      super(ste);
      this.holder = holder;

      if (ste != null)
      {
         // Only the three properties declared in this class are copied here. Inherited properties
         // are the super constructor's concern.
         areaStyleForHigherRibbons = ste.getAreaStyleForHigherRibbons();
         displayProfile = ste.getDisplayProfile();
         numberSuffix = ste.getNumberSuffix();
      }
   }

   /**
    * gets the holder of this element
    */
   public JGTimeScaleElement getHolder()
   {
      return holder;
   }

   public JGantt getJGantt()
   {
      // Resolved recursively up the holder chain. Returns null when no holder is reached.
      return holder != null ? holder.getJGantt() : null;
   }

   // internal use of setter only
   void setStartDate(long startDate)
   {
      this.startDate = startDate;
   }

   /**
    * gets the start date of this element.
    */
   public long getStartDate()
   {
      return startDate;
   }

   // internal use of setter only
   void setEndDate(long endDate)
   {
      this.endDate = endDate;
   }

   /**
    * gets the end date of this element.
    */
   public long getEndDate()
   {
      return endDate;
   }

   /**
    * sets area style for higher ribbons
    *
    * @param areaStyleForHigherRibbons the color which will be set
    */
   public void setAreaStyleForHigherRibbons(Color areaStyleForHigherRibbons)
   {
      this.areaStyleForHigherRibbons = areaStyleForHigherRibbons;
   }

   /**
    * gets area style for higher ribbons
    */
   public Color getAreaStyleForHigherRibbons()
   {
      return areaStyleForHigherRibbons;
   }

   /**
    * sets the display profile of this element.
    *
    * @param displayProfile the name of a display profile
    */
   public void setDisplayProfile(String displayProfile)
   {
      this.displayProfile = displayProfile;
   }

   /**
    * returns the display profile of this element
    */
   public String getDisplayProfile()
   {
      return displayProfile;
   }

   /**
    * sets number suffix
    *
    * @param numberSuffix the suffix to set
    */
   public void setNumberSuffix(String numberSuffix)
   {
      this.numberSuffix = numberSuffix;
   }

   /**
    * returns number suffix
    */
   public String getNumberSuffix()
   {
      return numberSuffix;
   }

   public Color getActiveAreaStyle()
   {
      // A specific value wins. Otherwise the value is inherited from the holder. An element with
      // no specific value and a null holder throws NullPointerException.
      return getAreaStyle() != null ? getAreaStyle() : holder.getActiveAreaStyle();
   }

   public Color getActiveAreaStyleForHigherRibbons()
   {
      return getAreaStyleForHigherRibbons() != null ? getAreaStyleForHigherRibbons() : holder.getActiveAreaStyleForHigherRibbons();
   }

   public Color getActiveAreaStyleForTimeSpans()
   {
      return getAreaStyleForTimeSpans() != null ? getAreaStyleForTimeSpans() : holder.getActiveAreaStyleForTimeSpans();
   }

   public Color getActiveAreaStyleForHigherTimeSpans()
   {
      return getAreaStyleForHigherTimeSpans() != null ? getAreaStyleForHigherTimeSpans() : holder.getActiveAreaStyleForHigherTimeSpans();
   }

   public String getActiveDisplayProfile()
   {
      return getDisplayProfile() != null ? getDisplayProfile() : holder.getActiveDisplayProfile();
   }

   public Color getActiveLineColor()
   {
      return getLineColor() != null ? getLineColor() : holder.getActiveLineColor();
   }

   public String getActiveNumberSuffix()
   {
      return getNumberSuffix() != null ? getNumberSuffix() : holder.getActiveNumberSuffix();
   }

   public Color getActiveTextColor()
   {
      return getTextColor() != null ? getTextColor() : holder.getActiveTextColor();
   }

   public Color getActiveTextColorWeak()
   {
      return getTextColorWeak() != null ? getTextColorWeak() : holder.getActiveTextColorWeak();
   }

   public Font getActiveTextFont()
   {
      return getTextFont() != null ? getTextFont() : holder.getActiveTextFont();
   }

   public int getActiveRibbonHeight()
   {
      // -1 means no specific ribbon height, so the holder's active height is used.
      return getRibbonHeight() != -1 ? getRibbonHeight() : holder.getActiveRibbonHeight();
   }

   public static void setDisabled(boolean disabled)
   {
      JGTimeScaleElement.disabled = disabled;
   }

   public static boolean isDisabled()
   {
      return disabled;
   }

   public static boolean isEnabled()
   {
      return !isDisabled();
   }
}
