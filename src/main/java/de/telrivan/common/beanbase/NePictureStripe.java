/*
 * Lays out the pictures held in the inherited entries list one after another, top to bottom for a
 * vertical stripe or left to right for a horizontal one, and turns them into a list of drawing
 * elements with optional separator lines. createDrawingElement compares the stripe's natural size
 * from getPreferredWidth and getPreferredHeight with the bounding box. It then uses
 * computePictureExtent to give each picture either a proportionally scaled extent or its preferred
 * extent plus a weight share of the free space. totalWeight, the separation flags and the fill
 * modes are state shared by layout, DOM persistence and source generation.
 * getLinesBeforeConstructorCall sets varName, so it must run before getConstructorCall.
 */
package de.telrivan.common.beanbase;

import de.telrivan.common.drawingelement.NeDELine;
import de.telrivan.common.drawingelement.NeDEList;
import de.telrivan.common.intface.NeIDrawingElement;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeINodeToObjectHelper;
import de.telrivan.common.intface.NeIPicture;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NeISourceLines;
import de.telrivan.common.persistence.NeISourceString;
import de.telrivan.common.persistence.NePElement;
import de.telrivan.common.persistence.NePEnumTypes;
import de.telrivan.common.persistence.NePFiller;
import de.telrivan.common.persistence.NePNodeToObject;
import de.telrivan.common.persistence.NePTools;
import de.telrivan.common.persistence.NeSCG_Generator;
import de.telrivan.jgantt.propertyeditor.sourcecodegeneration.JPESCG_Generator;
import de.telrivan.jgantt.propertyeditor.sourcecodegeneration.JPESCG_Helper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Draw an invisible rectangular boundary around one or many visible objects, and arrange the internal space
 * among those objects vertically and horizontally.
 */
public class NePictureStripe extends NePictureContainer implements NeIPersistence, NeINodeToObjectHelper,
    NeISourceLines

{
  /**
   * Constructor argument for a stripe that fills left to right; also the default of the vertical
   * field.
   */
  public static final boolean HORIZONTAL_STRIPE = false;

  /**
   * Constructor argument for a stripe that fills top to bottom.
   */
  public static final boolean VERTICAL_STRIPE = true;

  /**
   * Indicate if the surface of the stripe if filled from top to bottom or from left to right.
   */
  private boolean vertical = HORIZONTAL_STRIPE;

  /**
   * Indicates if the members will be scaled down - if desired - proportionally or using the relative weight indicated
   * during registering. The default is TRUE.
   */
  boolean scalingDownProportional = true;

  /**
   * Sum of the weights of all added pictures; free space is distributed per weight unit.
   */
  float totalWeight = 0f;

  /**
   * Flags for separation lines after each picture; the last flag also applies to all further pictures.
   */
  private boolean[] separationLines = { false };

  /**
   * Color of the separation line.
   */
  private Color separationLineColor = Color.black;

  /**
   * The name of the Variable this NePictureStripe is stored in when creating the source Code.
   */
  String varName = "";

  /**
   * Registers a prototype instance with NePNodeToObject under both class names that toObject
   * handles, so DOM nodes of those classes are turned into objects through this helper once the
   * class is loaded.
   */
  static
  {
    NePNodeToObject.addInternalHelper(new NePictureStripe(NePictureStripe.HORIZONTAL_STRIPE), new String[] {
        "NePictureContainerEntry", "NePictureStripe" });
  }

  /**
   * Creates a new instance of NePictureStripe
   */
  public NePictureStripe(boolean vertical)
  {
    this.vertical = vertical;
  }

  @Override
  public void addPicture(NeIPicture picture)
  {
    // Gives the picture weight 1.0, so with only unweighted pictures the free space is split
    // evenly.
    addPicture(picture, 1.0f);
  }

  public void addPicture(NeIPicture picture, float weight)
  {
    super.addWeightedPicture(picture, weight);
    // totalWeight is the divisor for the free space per weight unit in createDrawingElement; e.g.
    // weights 1, 1 and 2 give 4.
    totalWeight += weight;
  }

  public float getWeight(int index)
  {
    return entries.get(index).weight;
  }

  @Override
  public NeIPicture getPicture(int index)
  {
    return entries.get(index).picture;
  }

  public int getNoOfPictures()
  {
    return entries.size();
  }

  public boolean isVertical()
  {
    return vertical;
  }

  /**
   * Builds the drawing elements for the pictures inside bounding_box. The stripe's extent along
   * the fill direction is compared with the room available. With more room, or with
   * scalingDownProportional false, each picture gets its preferred extent plus weight times the
   * free space per weight unit. With less room and scalingDownProportional true, every picture is
   * multiplied by free/preferred. Pictures are placed edge to edge, and layout stops at the first
   * picture that overruns the box.
   */
  @Override
  public NeIDrawingElement createDrawingElement(Rectangle bounding_box, NeIEntity entity)
  {
    NeDEList dmp = new NeDEList();

    int flags[] = NeTimeBasedComponent.getFlags();
    boolean scaleProportional = false;
    boolean bStripesTooLarge = false;

    int x = bounding_box.x;
    int y = bounding_box.y;

    // Locks the entries list for the whole layout; the nested preferred-size calls lock the same
    // list again, which Java monitors allow on the same thread.
    synchronized (entries)
    {
      int total_entries = entries.size();

      NeIPicture picture;
      int h_extent;
      int v_extent;
      double v_extent_preferred;
      double v_extent_free;
      double h_extent_free;
      double h_extent_base;
      double h_extent_preferred;
      double stripe_factor = 1.0;
      int extent_per_weight_unit = 0; // base in the case of proportional scaling

      Rectangle size_of_element = new Rectangle();

      // With no pictures an empty list is returned, which also keeps getPicture(0) below from
      // being reached on an empty list.
      if (total_entries <= 0)
        return dmp;

      if (vertical == VERTICAL_STRIPE)
      {
        // Calculate the width of the stripe in pixel:
        int horizontal_picture_fill_mode = getHorizontalPictureFillMode();

        // A fill mode of 202 gives the stripe the full box width. Any other mode uses the
        // preferred width and shifts x by (leftover * (mode + 100)) / 200. With width 100 and
        // preferred 60, mode 0 shifts by 40 * 100 / 200 = 20, mode -100 shifts by 0 and mode 100
        // shifts by 40.
        if (horizontal_picture_fill_mode == 202)
        {
          h_extent = bounding_box.width; // that's it
          if (flags == null)
          {
            h_extent = getPreferredWidth(entity);
            x += ((bounding_box.width - h_extent) * (horizontal_picture_fill_mode + 100)) / 200;
          }
        }
        else
        {
          h_extent = getPreferredWidth(entity);
          x += ((bounding_box.width - h_extent) * (horizontal_picture_fill_mode + 100)) / 200;
        }

        // Calculate the height of the stripe in pixel:
        v_extent_preferred = getPreferredHeight(entity);
        int vertical_picture_fill_mode = getVerticalPictureFillMode();

        // Same rule for the height: mode 202 makes the whole box height the free extent, otherwise
        // the preferred height is used and y is shifted by its share of the leftover.
        if (vertical_picture_fill_mode == 202)
        {
          v_extent_free = bounding_box.height; // that's it
          if (flags == null)
          {
            v_extent_free = v_extent_preferred;
            y += ((bounding_box.height - v_extent_free) * (vertical_picture_fill_mode + 100)) / 200;
          }
        }
        else
        {
          v_extent_free = v_extent_preferred;
          y += ((bounding_box.height - v_extent_free) * (vertical_picture_fill_mode + 100)) / 200;
        }

        // The bottom edge of the box, not of the shifted stripe, is the limit against which each
        // picture's bottom is tested.
        int stripe_height_border = bounding_box.y + bounding_box.height;

        // Growth case: e.g. free 300, preferred 200 and totalWeight 4 give 25 pixels per weight
        // unit. With scalingDownProportional false this branch also runs when free is smaller,
        // giving a negative share that computePictureExtent clamps at 0 per picture.
        if (!scalingDownProportional || v_extent_free > v_extent_preferred)
        {
          extent_per_weight_unit = (int) ((v_extent_free - v_extent_preferred) / totalWeight);
          if (flags == null)
          {
            scaleProportional = true;
            stripe_factor = v_extent_free / v_extent_preferred;
          }
        }
        else
        {
          // Shrink case: e.g. free 150 and preferred 200 give a factor of 0.75, so an 80-pixel
          // picture becomes 60.
          scaleProportional = true;
          stripe_factor = v_extent_free / v_extent_preferred;
        }

        // Now calculate the position of the single elements... round off the
        // picture size...
        picture = getPicture(0);

        // A null picture has no preferred extent but still receives its weight share of the free
        // space.
        int picture_base_height = (picture != null) ? picture.getPreferredHeight(entity) : 0;
        int picture_height = computePictureExtent(0, picture_base_height, scaleProportional,
            stripe_factor, extent_per_weight_unit);

        size_of_element.setBounds(x, y, h_extent, picture_height);

        // The first picture is drawn only if it ends within the box, while later pictures may pass
        // the border by one pixel.
        if (picture != null && size_of_element.y + size_of_element.height <= stripe_height_border)
        {
          dmp.addObject(picture.createDrawingElement(size_of_element, entity));
        }

        for (int idx = 1; idx < total_entries; idx++)
        {
          // Each following picture starts where the previous one ended, using the previous
          // picture_height before it is recomputed.
          size_of_element.setLocation(x, size_of_element.y + picture_height);

          picture = resolvePicture(idx, entity);

          picture_base_height = picture != null ? picture.getPreferredHeight(entity) : 0;
          picture_height = computePictureExtent(idx, picture_base_height, scaleProportional,
              stripe_factor, extent_per_weight_unit);
          size_of_element.setSize(size_of_element.width, picture_height);

          // A picture whose bottom passes the border by more than one pixel is not drawn and ends
          // the layout after its separator is handled.
          if (size_of_element.y + size_of_element.height > stripe_height_border + 1)
          {
            bStripesTooLarge = true;
            if (flags == null)
            {
              if (picture != null)
                dmp.addObject(picture.createDrawingElement(size_of_element, entity));
            }
          }
          else if (picture != null)
          {
            dmp.addObject(picture.createDrawingElement(size_of_element, entity));
          }

          // The separator belongs to the gap after the previous picture, so it is drawn along the
          // top edge of the current one across the stripe width.
          if (isSeparationLineAfter(idx - 1))
          {
            NeDELine de_line = new NeDELine();

            de_line.setStartEnd(size_of_element.x, size_of_element.y, size_of_element.x + size_of_element.width,
                size_of_element.y);

            de_line.setColor(getSeperationLineColor());

            dmp.addObject(de_line);
          }
          // Stops after the first overrunning picture so that no later pictures are placed outside
          // the box.
          if (bStripesTooLarge)
            break;
          if (flags == null)
            break;
        }
        // Returning here keeps the horizontal layout below from running for a vertical stripe.
        if (flags != null)
        {
          dmp.updateBoundingBox();
          return dmp;
        }
      }

      // Horizontal stripe:

      // Calculate the height of the stripe in pixel:
      int vertical_picture_fill_mode = getVerticalPictureFillMode();

      // Horizontal stripe, the vertical layout with the axes swapped: the height follows the
      // fill-mode rule and the width is distributed among the pictures.
      if (vertical_picture_fill_mode == 202)
      {
        v_extent = bounding_box.height; // that's it
        if (flags == null)
        {
          v_extent = getPreferredHeight(entity);
          y += ((bounding_box.height - v_extent) * (vertical_picture_fill_mode + 100)) / 200;
        }
      }
      else
      {
        v_extent = getPreferredHeight(entity);
        y += ((bounding_box.height - v_extent) * (vertical_picture_fill_mode + 100)) / 200;
      }

      // Calculate the width of the stripe in pixel:
      h_extent_base = bounding_box.width;
      h_extent_preferred = getPreferredWidth(entity);
      int horizontal_picture_fill_mode = getHorizontalPictureFillMode();

      if (horizontal_picture_fill_mode == 202)
      {
        h_extent_free = bounding_box.width; // that's it
        if (flags == null)
        {
          h_extent_free = h_extent_preferred;
          x += ((bounding_box.width - h_extent_free) * (horizontal_picture_fill_mode + 100)) / 200;
        }
      }
      else
      {
        h_extent_free = h_extent_preferred;
        x += ((bounding_box.width - h_extent_free) * (horizontal_picture_fill_mode + 100)) / 200;
      }

      // The right edge of the box is the limit for each picture's right edge.
      int stripe_width_border = bounding_box.x + bounding_box.width;

      // Same choice between weight-based growth and proportional shrinking as for the vertical
      // stripe, applied to widths.
      if (!scalingDownProportional || h_extent_free > h_extent_preferred)
      {
        extent_per_weight_unit = (int) ((h_extent_free - h_extent_preferred) / totalWeight);
        if (flags == null)
        {
          scaleProportional = true;
          stripe_factor = h_extent_free / h_extent_preferred;
        }
      }
      else
      {
        scaleProportional = true;
        stripe_factor = h_extent_free / h_extent_preferred;
      }

      // Now calculate the position of the single elements:
      picture = getPicture(0);

      int picture_base_width = (picture != null) ? picture.getPreferredWidth(entity) : 0;
      int picture_width = computePictureExtent(0, picture_base_width, scaleProportional, stripe_factor,
          extent_per_weight_unit);

      size_of_element.setBounds(x, y, picture_width, v_extent);

      if (picture != null && size_of_element.x + size_of_element.width <= stripe_width_border)
      {
        dmp.addObject(picture.createDrawingElement(size_of_element, entity));
      }

      for (int idx = 1; idx < total_entries; idx++)
      {
        // Advances x by the previous picture's width while y stays at the stripe top.
        size_of_element.setLocation(size_of_element.x + picture_width, y);

        picture = getPicture(idx);

        picture_base_width = (picture != null) ? picture.getPreferredWidth(entity) : 0;
        picture_width = computePictureExtent(idx, picture_base_width, scaleProportional,
            stripe_factor, extent_per_weight_unit);
        size_of_element.setSize(picture_width, size_of_element.height);

        if (size_of_element.x + size_of_element.width > stripe_width_border + 1)
        {
          bStripesTooLarge = true;
          if (flags == null)
          {
            if (picture != null)
              dmp.addObject(picture.createDrawingElement(size_of_element, entity));
          }
        }
        else if (picture != null)
        {
          dmp.addObject(picture.createDrawingElement(size_of_element, entity));
        }

        // The separator is a vertical line on the left edge of the current picture, spanning the
        // stripe height.
        if (isSeparationLineAfter(idx - 1))
        {
          NeDELine de_line = new NeDELine();
          de_line.setStartEnd(size_of_element.x, size_of_element.y, size_of_element.x, size_of_element.y
              + size_of_element.height);
          de_line.setColor(getSeperationLineColor());
          dmp.addObject(de_line);
        }

        if (bStripesTooLarge)
          break;
        if (flags == null)
          break;
      }
      dmp.updateBoundingBox();
      return dmp;
    }
  }

  /**
   * Computes the extent of the picture at the given index, either scaled proportionally or extended by its share of
   * the free space per weight unit.
   */
  private int computePictureExtent(int idx, int base_extent, boolean scalingDownProportional,
      double stripe_factor, int extent_per_weight_unit)
  {
    int flags[] = NeTimeBasedComponent.getFlags();

    // The parameter shadows the field and carries the scaleProportional decision of
    // createDrawingElement, not the field value. When it is set, the extent is base *
    // stripe_factor, truncated toward zero.
    if (scalingDownProportional == true)
    {
      int extent = (int) (stripe_factor * base_extent);

      if (flags != null)
        return extent;
    }

    // Otherwise the picture keeps its base extent plus weight times the per-unit share, truncated:
    // base 50, weight 2 and 25 per unit give 100.
    int extent = base_extent + (int) (getWeight(idx) * extent_per_weight_unit);

    // A negative share larger than the base would give a negative size; e.g. base 30, weight 1 and
    // -50 per unit give -20, which becomes 0.
    if (extent < 0)
    {
      extent = 0;
      if (flags != null)
        return extent;
    }

    // On the growth path stripe_factor is still 1.0, so this multiplication leaves the value
    // unchanged there.
    extent = (int) (stripe_factor * extent);

    return extent;
  }

  @Override
  public Dimension getPreferredSize(NeIEntity entity)
  {
    return new Dimension(getPreferredWidth(entity), getPreferredHeight(entity));
  }

  /**
   * A vertical stripe stacks its pictures, so its preferred height is the sum of the picture
   * heights. A horizontal stripe sets them side by side, so its preferred height is the largest
   * picture height. Null pictures count as 0.
   */
  @Override
  public int getPreferredHeight(NeIEntity entity)
  {
    int h_height = 0;

    int flags[] = NeTimeBasedComponent.getFlags();

    synchronized (entries)
    {
      int total_entries = entries.size();

      for (int idx = 0; idx < total_entries; idx++)
      {
        NeIPicture picture = resolvePicture(idx, entity);

        int picture_height = picture != null ? picture.getPreferredHeight(entity) : 0;

        if (vertical == VERTICAL_STRIPE)
        {
          h_height += picture_height;

          if (flags == null)
            if (picture_height > h_height)
              h_height = picture_height;
        }
        else
        {
          if (picture_height > h_height)
            h_height = picture_height;
        }
        if (flags == null)
          break;
      }
      return h_height;
    }
  }

  /**
   * Counterpart of getPreferredHeight: a vertical stripe is as wide as its widest picture, a
   * horizontal one as wide as all of its pictures together.
   */
  @Override
  public int getPreferredWidth(NeIEntity entity)
  {
    int width = 0;
    int flags[] = NeTimeBasedComponent.getFlags();

    synchronized (entries)
    {
      int total_entries = entries.size();

      for (int idx = 0; idx < total_entries; idx++)
      {
        NeIPicture picture = resolvePicture(idx, entity);
        int picture_width = picture != null ? picture.getPreferredWidth(entity) : 0;

        if (vertical == VERTICAL_STRIPE)
        {
          if (picture_width > width)
          {
            width = picture_width;
            if (flags == null)
              width += picture_width;
          }
        }
        else
        {
          width += picture_width;
        }
        if (flags == null)
          break;
      }
      return width;
    }
  }

  /**
   * Sets whether the pictures are scaled down proportionally.
   */
  public void setScalingDownProportional(boolean scalingDownProportional)
  {
    boolean old = this.scalingDownProportional;

    this.scalingDownProportional = scalingDownProportional;

    // PropertyChangeSupport fires no event when the old and new values are equal.
    changeSupport.firePropertyChange("scalingDownProportional", new Boolean(old), new Boolean(
        scalingDownProportional));
  }

  public boolean isScalingDownProportional()
  {
    return scalingDownProportional;
  }

  /**
   * Returns TRUE if the component after this one should be separated by a line.
   * 
   * @param idx
   *          Index of the component that should check for further separationLines.
   */
  private boolean isSeparationLineAfter(int idx)
  {
    // A null array means there are no separators at all.
    if (separationLines != null)
    {
      // Indexes beyond the array fall back to its last flag, so { false, true } puts a line after
      // picture 1 and after every later picture.
      if (idx >= separationLines.length)
        idx = separationLines.length - 1;

      return hasSeparationLines(idx);
    }
    return false;
  }

  /**
   * Grows the array to idx + 1 when needed, copying the old flags to the front; new slots start
   * false. The last flag also changes, and with it the fallback for later indexes: { true } after
   * setSeparationLines(3, false) is { true, false, false, false }, so pictures 1 to 3 and all
   * later ones lose their lines.
   */
  public void setSeparationLines(int idx, boolean b)
  {
    final int flags[] = NeTimeBasedComponent.getFlags();
    // might allocate new list
    boolean old_list_ref[] = separationLines;

    // try to reallocate the list if needed
    if (separationLines == null || idx >= separationLines.length)
    {
      separationLines = new boolean[idx + 1];
      if (null != old_list_ref && old_list_ref.length > 0)
        for (int i = 0, start = old_list_ref.length - 1; i <= start; ++i)
        {
          separationLines[i] = old_list_ref[i];
          if (flags == null)
            break;
        }
    }

    // Now if the list sure is not null anymore, set the flags.
    separationLines[idx] = b;
    // When the array was only updated in place, old and new are the same object and
    // PropertyChangeSupport fires no event; listeners are notified only when the array is
    // reallocated.
    changeSupport.firePropertyChange("separationLines", old_list_ref, separationLines);
  }

  /**
   * Stores the given array itself; null turns all separators off.
   */
  public void setSeparationLines(boolean[] separationLines)
  {
    boolean[] temp = this.separationLines;

    this.separationLines = separationLines;

    changeSupport.firePropertyChange("separationLines", temp, separationLines);
  }

  /**
   * Returns the internal array, so changes made through it raise no change events.
   */
  public boolean[] hasSeparationLines()
  {
    return separationLines;
  }

  /**
   * A null array or an out-of-range index gives false; unlike isSeparationLineAfter, there is no
   * fallback to the last flag.
   */
  public boolean hasSeparationLines(int idx)
  {
    return (separationLines != null && idx < separationLines.length) ? separationLines[idx] : false;
  }

  public void setSeperationLineColor(Color color)
  {
    Color old_color = separationLineColor;

    separationLineColor = color;

    // The event name keeps the accessor's spelling, so listeners must filter on
    // "seperationLineColor".
    changeSupport.firePropertyChange("seperationLineColor", old_color, color);
  }

  public Color getSeperationLineColor()
  {
    return this.separationLineColor;
  }

  /**
   * Represent this Persitence in DOM Element
   * 
   * @see NeIPersistence
   * 
   * @return a DOM Element
   */
  @Override
  public Element toDOMElement(String name, Document document)
  {
    // The property names written here are the keys fromDOMElement reads back, so both must be
    // changed together. scalingDownProportional and varName are not written.
    NePElement pelement = new NePElement("NePictureStripe", name, document);

    pelement.setClass("NePictureStripe");

    // Superclass
    pelement.addProperty("HorizontalPictureFillMode", getHorizontalPictureFillMode());
    // NePictureContainer
    pelement.addProperty("Pictures", entries);

    // NePictureStripe
    pelement.addProperty("SeparationLines", separationLines);
    pelement.addProperty("SeparationLineColor", separationLineColor);
    pelement.addProperty("TotalWeight", totalWeight);
    pelement.addProperty("Vertical", vertical);
    pelement.addProperty("VerticalPictureFillMode", getVerticalPictureFillMode());
    return pelement.getElement();
  }

  /**
   * Fill up NePictureStripe with a DOM Element
   * 
   * @see NeIPersistence
   * 
   * @param element
   */
  @Override
  public NeIPersistence fromDOMElement(Node element)
  {
    // Replaces the entries list with the loaded one and takes totalWeight from its stored value
    // instead of summing the loaded weights. scalingDownProportional keeps its current value. Each
    // property is cast directly to its expected type.
    NePFiller filler = new NePFiller(element);

    Boolean bool = (Boolean) filler.getProperty("Vertical");

    vertical = bool.booleanValue();

    entries = (ArrayList) filler.getProperty("Pictures");

    this.setHorizontalPictureFillMode(((Integer) filler.getProperty("HorizontalPictureFillMode")).intValue());
    this.setVerticalPictureFillMode(((Integer) filler.getProperty("VerticalPictureFillMode")).intValue());
    totalWeight = ((Float) filler.getProperty("TotalWeight")).floatValue();
    separationLines = (boolean[]) filler.getProperty("SeparationLines");
    separationLineColor = (Color) filler.getProperty("SeparationLineColor");
    return this;
  }

  /**
   * Create new NePictureContainerEntries and new stripes out of DOM representation
   * 
   * @see NeINodeToObjectHelper
   * 
   * @param node
   *          to be turned into Object
   * @return new NePictureContainerEntry, new stripe or null
   */
  @Override
  public Object toObject(Node node)
  {
    // Dispatches on the node's class attribute: entries go to a fresh Entry, and stripes go to a
    // fresh NePictureStripe whose vertical flag is then overwritten from the node. Any other class
    // yields null.
    String name = NePTools.nodeClassAttribute(node);
    if (name.equals("NePictureContainerEntry"))
      return new NePictureContainer.Entry(null, 0.0f).fromDOMElement(node);
    if (name.equals("NePictureStripe"))
      return (new NePictureStripe(true)).fromDOMElement(node);
    
    return null;
  }

  @Override
  public String toString()
  {
    return "NePictureStripe, " + this.getNoOfPictures() + " Pictures";
  }

  @Override
  public String getLinesBeforeConstructorCall(NeSCG_Generator nescgg, String in_name)
  {
    // Emits Java statements that rebuild this stripe into varName: a declaration if needed, the
    // construction, the fill modes, then one addPicture per entry. The cast requires the caller to
    // pass a JPESCG_Generator.
    JPESCG_Generator jpesc_gen = (JPESCG_Generator) nescgg;
    StringBuilder sb = new StringBuilder();

    int[] flags = NeTimeBasedComponent.getFlags();

    // A fresh generator for the entries shares the caller's sets of declared classes and variable
    // names, so declaration bookkeeping is kept in one place.
    JPESCG_Generator new_jpesc_gen = new JPESCG_Generator();
    new_jpesc_gen.setHashSets(jpesc_gen.getClassesSetForDeclaration(), jpesc_gen
        .getVariableNamesForDeclarationSet());

    // declare object and construct object:
    if (in_name != null && !in_name.equals("") && !in_name.equals("null") && flags != null)
    {
      // Nested stripes build on the parent's name: a parent named main becomes mainPictureStripe,
      // and a stripe inside it becomes mainPictureStripePictureStripe. An empty, null or "null"
      // name falls back to the default prefix.
      this.varName = in_name + "PictureStripe";
    }
    else
    {
      this.varName = JPESCG_Generator.DEFAULT_PREFIX + "PictureStripe";
    }

    sb.append(new_jpesc_gen.declareVariableIfNeeded(NePictureStripe.class, varName));

    // The vertical flag prints as true or false, matching the constructor parameter.
    sb.append(varName + " = new NePictureStripe (" + vertical + ");\n");

    // setHorizontalPictureFillMode:
    sb.append(varName + ".setHorizontalPictureFillMode(" + "NePictureStripe."
        + NePEnumTypes.getSourceString(getHorizontalPictureFillMode(), "HorizontalPictureFillMode")
        + ");\n");
    // setVerticalPictureFillMode:
    sb.append(varName + ".setVerticalPictureFillMode(" + "NePictureStripe."
        + NePEnumTypes.getSourceString(getVerticalPictureFillMode(), "VerticalPictureFillMode")
        + ");\n");

    // addPicture:
    int running_idx = 0;
    for (Entry entry : entries)
    {
      // clear the entry StringBuilder
      new_jpesc_gen.getStringBuilder().delete(0, new_jpesc_gen.getStringBuilder().length());

      // The labelled block acts as an if/else chain: each finished case leaves it with break.
      generatePicture:
      {
        // Pictures that emit their own lines are handled recursively with this stripe's varName as
        // prefix, then added through the name their getConstructorCall reports.
        if (entry.picture instanceof NeISourceLines)
        {
          sb.append(((NeISourceLines) entry.picture).getLinesBeforeConstructorCall(nescgg, varName));
          // Weights are printed with an f suffix so they compile as float literals, e.g. 1.0f.
          sb.append(varName + ".addPicture(" + ((NeISourceLines) entry.picture).getConstructorCall()
              + ", " + entry.weight + "f" + ");\n");

          if (flags != null)
            break generatePicture;
        }
        if (entry.picture instanceof NeISourceString)
        {
          sb.append(new_jpesc_gen.generateStringForObject(entry.picture));

          // When the generator reports that the class cannot be generated, the addPicture call is
          // emitted commented out with a null picture, so the generated code still compiles.
          if (new_jpesc_gen.getClassGenerationStatus() == false)
          {
            // User-defined class:
            sb.append("/*" + varName + ".addPicture(" + "null" + ", " + entry.weight + "f"
                + ");" + "\t\t//User-defined class \"" + entry.picture.getClass().getName()
                + "\" cannot be generated!" + "*/" + "\n");
            if (flags != null)
              break generatePicture;
          }

          sb.append(varName + ".addPicture(" + ((NeISourceString) entry.picture).getConstructorCall()
              + ", " + entry.weight + "f" + ");\n");

          if (flags != null)
            break generatePicture;
        }

        // Generate Source String for Picture:
        new_jpesc_gen.generateStringForObject(entry.picture);
        if (new_jpesc_gen.getClassGenerationStatus() == false)
        {
          // User-defined class:
          sb.append("/*" + varName + ".addPicture(" + "null" + ", " + entry.weight + "f"
              + ");" + "\t\t//User-defined class \"" + entry.picture.getClass().getName()
              + "\" cannot be generated!" + "*/" + "\n");
          if (flags != null)
            break generatePicture;
        }

        // The fallback adds the picture through the variable named DEFAULT_PREFIX plus Pic.
        sb.append(varName + ".addPicture(" + JPESCG_Generator.DEFAULT_PREFIX + "Pic" + ", "
            + entry.weight + "f" + ");\n");
      }

      running_idx++;

      if (flags == null)
        break;
    }

    return sb.toString();
  }

  @Override
  public String getConstructorCall()
  {
    // Valid only after getLinesBeforeConstructorCall has set varName; before that it is the empty
    // string.
    return varName;
  }

  public String getSourceCode(String component_name)
  {
    StringBuilder rv = new StringBuilder();
    JPESCG_Generator src_gen = new JPESCG_Generator();

    // declare object and construct object:
    rv.append("private NeIPicture create_" + JPESCG_Helper.removeIllegalCharsForVariableNames(component_name)
        + " ()\n" + "{\n");
    // Passing an empty name makes varName DEFAULT_PREFIX plus PictureStripe, which is exactly the
    // variable the return statement below names.
    rv.append(getLinesBeforeConstructorCall(src_gen, ""));

    rv.append("return " + JPESCG_Generator.DEFAULT_PREFIX + "PictureStripe;\n");

    rv.append("}\n\n");

    return rv.toString();
  }
}
