/*
 * Holds the settings of one ribbon of a time scale section, such as type, extent, font, colours,
 * tick position, text alignment, date format, serial numbers, countdown, collapse appearance and
 * calendar profile, and turns them into drawing elements on request. Getters resolve -1 "not set"
 * sentinels into defaults, several of which depend on the ribbon type. Many setters follow the
 * constrained JavaBeans pattern: first a vetoable event, then the assignment, the dirty flag and a
 * property change event, so a veto leaves the field untouched. updateDrawingElements resets the
 * ribbon's own element list, sizes it from the section's date range and the ribbon height, lets
 * NeTimeScaleRibbonDrawer draw, and then clears the dirty flag that the setters and profile
 * changes raise.
 */
package de.telrivan.bean.timescale;

import de.telrivan.bean.calendar.NeProfileUpdater;
import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.common.beanbase.NeTmpTimeSpanHolder;
import de.telrivan.common.drawingelement.NeDEList;
import de.telrivan.common.intface.NeIProfile;
import de.telrivan.common.intface.NeIProfileUser;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements NeIProfileUser so a profile can be attached through setProfile and getProfile; each
 * of those interface methods ignores its profile type argument.
 */
public class NeTimeScaleRibbon extends NeTimeScaleElement implements NeIProfileUser {

  /**
   * Ribbon types held in the type field; getDateOutputFormat and getTextAlignment derive their
   * defaults from them, and getSerialNumbers suppresses numbering for CALENDAR and ANNOTATION.
   */
  public static final int NE_RIBBON_TYPE_SECOND = 1;
  public static final int NE_RIBBON_TYPE_MINUTE = 2;
  public static final int NE_RIBBON_TYPE_HOUR = 3;
  public static final int NE_RIBBON_TYPE_DAY = 4;
  public static final int NE_RIBBON_TYPE_CALENDARWEEK = 5;
  public static final int NE_RIBBON_TYPE_MONTH = 6;
  public static final int NE_RIBBON_TYPE_QUARTER = 7;
  public static final int NE_RIBBON_TYPE_YEAR = 8;
  public static final int NE_RIBBON_TYPE_CALENDAR = 9;
  public static final int NE_RIBBON_TYPE_ANNOTATION = 10;
  public static final int NE_RIBBON_TYPE_WEEKDAY = 11;
  public static final int NE_RIBBON_TYPE_MONTH_CENTERED_SHORT = 12;
  public static final int NE_RIBBON_TYPE_MONTH_CENTERED_MEDIUM = 13;

  /**
   * Not Set
   */
  public static final int NE_TICK_TYPE_NOT_SET = -1;

  public static final int NE_TICK_TYPE_NONE = 0;

  /**
   * Small lines
   */
  public static final int NE_TICK_TYPE_TICK = 1;

  /**
   * Full length
   */
  public static final int NE_TICK_TYPE_FULL = 2;

  /**
   * Not Set
   */
  public static final int NE_TICK_POSITION_NOT_SET = -1;

  /**
   * Position of ticks: normal
   */
  public static final int NE_TICK_POSITION_NORMAL = 0;

  /**
   * Position of ticks: mirrored
   */
  public static final int NE_TICK_POSITION_MIRRORED = 1;

  /**
   * Not Set
   */
  public static final int NE_TEXT_ALIGNMENT_NOT_SET = -1;

  /**
   * Text at a major tick
   */
  public static final int NE_TEXT_ALIGNMENT_AT_MAJOR_TICK = 0;

  /**
   * Text after a major tick
   */
  public static final int NE_TEXT_ALIGNMENT_AFTER_MAJOR_TICK = 1;

  /**
   * Text centered between major ticks
   */
  public static final int NE_TEXT_ALIGNMENT_CENTERED_BETWEEN_MAJOR_TICKS = 2;

  /**
   * getSerialNumbers turns NOT_SET into NONE, and also returns NONE for calendar and annotation
   * ribbons whatever value is stored.
   */
  public static final int NE_SERIAL_NUMBERS_NOT_SET = -1;
  public static final int NE_SERIAL_NUMBERS_NONE = 0;
  public static final int NE_SERIAL_NUMBERS_ZERO_EXCLUDED = 1;
  public static final int NE_SERIAL_NUMBERS_ZERO_INCLUDED = 2;

  /**
   * The constructor starts countdownType at NONE rather than NOT_SET; getCountdownType also maps
   * NOT_SET to NONE, so callers never see -1 from it.
   */
  public static final int NE_COUNTDOWN_TYPE_NOT_SET = -1;
  public static final int NE_COUNTDOWN_TYPE_NONE = 0;
  public static final int NE_COUNTDOWN_TYPE_STOP_AT_REF_DATE = 1;
  public static final int NE_COUNTDOWN_TYPE_STOP_AT_END_DATE = 2;

  /**
   * Initial referenceDate; it is stored as a long and passed through unchanged by
   * getReferenceDate.
   */
  public static final int NE_DEFAULT_REF_DATE = 0;

  /**
   * Values for collapseDisplayMode; within this class only DARKEN changes behaviour, in
   * collapseColor.
   */
  public static final int COLLAPSE_DISPLAY_NONE = 0;
  public static final int COLLAPSE_DISPLAY_RECT = 1;
  public static final int COLLAPSE_DISPLAY_WAVE = 2;
  public static final int COLLAPSE_DISPLAY_DARKEN = 3;
  public static final int COLLAPSE_DISPLAY_BOWTIE = 4;

  static boolean debugFlag = false;

  /* Used to fire PropertyChange Events */
  protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

  /* Used to fire VetoableChange Events */
  protected transient VetoableChangeSupport vetoableChangeSupport = new VetoableChangeSupport(this);

  /***************************************
   * Properties
   */

  public static final int MODE_3D_NOT_SET = -1;
  /**
   * get3DMode reports the NOT_SET value -1 as NONE.
   */
  public static final int MODE_3D_NONE = 0;
  public static final int MODE_3D_LOWERED = 1;
  public static final int MODE_3D_RAISED = 2;

  /**
   * The constructor sets this to NE_RIBBON_TYPE_MONTH.
   */
  protected int type;                // Type of the ribbon (e.g. day, month, calendar, ..)
  /**
   * -1 means unset; getExtent then returns 0 for every type, because its switch has only a default
   * branch.
   */
  protected int extent;
  protected int tickPosition;      // tick above or below
  protected String dateOutputFormat; // formatting String for date representation
  protected int mode3D;              // int value coding the 3D-Mode
  protected Font font;               // Font instance used for this ribbon
  protected Color backgroundColor; // Color used as background for the area covered by this ribbon
  protected Color backgroundTwoColor; // 2nd Color for gradient background
  protected Color backgroundThreeColor; // 3rd Color for gradient background
  protected int textAlignment;
  protected long referenceDate;
  protected int serialNumbers;
  protected NeIProfile calendarProfile;
  /**
   * Profile that was current before the last setCalendarProfile call, whether or not that call was
   * vetoed; setOldCalendarProfile switches back to it.
   */
  protected NeIProfile oldCalendarProfile;
  protected String profileName;
  protected int countdownType;
  /***************************************
   * Other properties
   */

  protected transient NeTimeScaleSection holder = null; // parenting section
  /**
   * Starts true so a new ribbon counts as changed; the setters set it and updateDrawingElements
   * clears it.
   */
  protected transient boolean dirty = true;
  protected String name;
  protected int annoPos;
  /**
   * Ribbon height in internal drawing units; determineInternalExtent returns it as the vertical
   * extension of the element list.
   */
  protected int height = 700;
  protected boolean centered = true;
  protected boolean relative = false;
  private Color collapseAreaStyle = Color.black;
  private Color collapseLineStyle = null;
  // display style of collapsed areas: 0/None, 1/Rect, 2/Wave, 3/Darken, 4/Bowtie
  private int collapseDisplayMode = COLLAPSE_DISPLAY_NONE;
  /**
   * Listener that setCalendarProfile registers on the calendar of the current profile and removes
   * again when that profile is replaced.
   */
  private NeProfileUpdater calendarUpdater = new NeProfileUpdater(this, 1);
  /**
   * Created on the first update and cleared on each later one, so the same list object is reused.
   */
  transient NeDEList drawingElements = null;
  /**
   * positionX and positionY are set by setPosition and applied to the element list in
   * updateDrawingElements.
   */
  int positionX = 0;

  transient int positionY = 0;
  transient NeTmpTimeSpanHolder tmpTimeSpanHolder = new NeTmpTimeSpanHolder();
  /**
   * Formatter built lazily by getOldDateFormat; setDateOutputFormat resets it to null so the next
   * call rebuilds it.
   */
  private transient DateFormat cachedDateFormat = null;
  /**
   * Null when the ribbon is built with the one-argument constructor.
   */
  List<NeTimeScaleSegment> segments;
  private DateFormat[] formats = null;
  /**
   * Last update info passed to updateDrawingElements.
   */
  NeTimeScaleUpdateInfo updateInfo;

  public DateFormat[] getFormats() {
    return formats;
  }

  public void setFormats(DateFormat[] formats) {
    this.formats = formats;
  }

  /**
   * Constructor
   */
  public NeTimeScaleRibbon(NeTimeScaleSection holder) {
    // Delegates with a null segment list.
    this(holder, null);
  }


  public NeTimeScaleRibbon(NeTimeScaleSection holder, List<NeTimeScaleSegment> list) {
    this.holder = holder;
    extent = -1;
    dateOutputFormat = null;
    mode3D = MODE_3D_NOT_SET;
    // Size 250 is in internal units, not points: getFont reports it as 250*72/2540, about 7.09 pt.
    font = new Font("SansSerif", Font.PLAIN, 250);
    backgroundColor = null;
    backgroundTwoColor = null;
    backgroundThreeColor = null;
    this.textColor = Color.black;
    this.lineColor = Color.black;
    calendarProfile = null;
    profileName = null;
    this.segments = list;
    this.type = NE_RIBBON_TYPE_MONTH;
    tickPosition = NE_TICK_POSITION_NOT_SET;
    textAlignment = NE_TEXT_ALIGNMENT_NOT_SET;
    referenceDate = NE_DEFAULT_REF_DATE;
    serialNumbers = NE_SERIAL_NUMBERS_NOT_SET;
    countdownType = NE_COUNTDOWN_TYPE_NONE;
  }

  /**
   * Builds a new ribbon in the given section and copies this ribbon's settings through the
   * setters, so each copied value also marks the new ribbon dirty and fires events on it, though
   * it has no listeners yet. An exception stops the copying at that point, and the ribbon is
   * returned as far as it was set up.
   */
  public NeTimeScaleRibbon createNewClone(NeTimeScaleSection holder) {
    NeTimeScaleRibbon timeScaleRibbon = new NeTimeScaleRibbon(holder);
    try {
      timeScaleRibbon.setType(this.type);
      timeScaleRibbon.setExtent(this.extent);
      timeScaleRibbon.setDateOutputFormat(this.dateOutputFormat);
      timeScaleRibbon.set3DMode(this.mode3D);
      // The raw setter copies the internal-unit font unchanged; setFont would multiply the already
      // converted size by 2540/72 a second time.
      timeScaleRibbon.setFontRaw(this.font);
      timeScaleRibbon.setTickPosition(this.tickPosition);
      timeScaleRibbon.setTextAlignment(this.textAlignment);
      timeScaleRibbon.setBackgroundColor(this.backgroundColor);
      timeScaleRibbon.setBackgroundTwoColor(this.backgroundTwoColor);
      timeScaleRibbon.setBackgroundThreeColor(this.backgroundThreeColor);
      timeScaleRibbon.setTextColor(this.textColor);
      timeScaleRibbon.setLineColor(this.lineColor);
      timeScaleRibbon.setReferenceDate(this.referenceDate);
      timeScaleRibbon.setSerialNumbers(this.serialNumbers);
      timeScaleRibbon.setCountdownType(this.countdownType);
      timeScaleRibbon.setCollapseAreaStyle(this.collapseAreaStyle);
      timeScaleRibbon.setCollapseDisplayMode(this.collapseDisplayMode);
      timeScaleRibbon.setHeight(this.height);
      // A new list holding the same segment objects, so adding or removing segments on one ribbon
      // does not change the other's list.
      timeScaleRibbon.segments = new ArrayList<>(segments);
    }
    catch (Exception e) {
    }

    return timeScaleRibbon;
  }

  public void setPosition(Point pPos) {
    positionX = pPos.x;
    positionY = pPos.y;
  }

  /**
   * Liefert die interne Ausdehnung (Länge, bzw. Höhe) des Elementes in
   * Drawing Units zurück.
   *
   * @return int
   */
  public int determineInternalExtent() {
    // Returns the ribbon height, not the extent.
    return height;
  }

  /**
   * Liefert die Ausdehnung (Höhe oder Breite) des Ribbons zurück
   *
   * @return Ausdehnung des Ribbons
   */
  public int getExtent() {
    // Example: after setExtent(400) this returns 400; after setExtent(-1) it returns 0.
    if (extent == -1) {
      switch (type) {
        default:
          return 0;
      }
    }
    else {
      return extent;
    }
  }

  /**
   * Setzt die Ausdehnung für das Ribbon
   */
  public void setExtent(int pValue) {
    // No events are fired here; only the dirty flag records the change.
    extent = pValue;
    setDirty(true);
  }


  /**
   * Setzt die Tickposition für das Ribbon
   */
  public void setTickPosition(int value) throws PropertyVetoException {
    // Declared to throw PropertyVetoException, but no listener is consulted; the value is stored
    // as given.
    tickPosition = value;
    setDirty(true);
  }

  /**
   * Liefert die Tickposition des Ribbons zurück
   */
  public int getTickPosition() {
    // Unset (-1) reads as NORMAL; any other stored value is returned unchanged, including one
    // outside the defined constants.
    if (tickPosition == -1) {
      return NE_TICK_POSITION_NORMAL;
    }
    else {
      return tickPosition;
    }
  }


  /**
   * Setzt den Typ (Sekunden, Minuten, ..) des Ribbons.
   * (Siehe NE_RIBBON_TYPE_XXX)
   */
  public void setType(int type) {
    // Changing the type also changes the defaults that getDateOutputFormat, getTextAlignment and
    // getSerialNumbers return for properties left unset.
    this.type = type;
    setDirty(true);
  }

  public int getType() {
    return type;
  }


  /**
   * Liefert den Namen des Ribbons zurück
   */
  public String getName() {
    return name;
  }


  /**
   * True, wenn Ribbon relativ, false, wenn Ribbon starr
   */
  public boolean isRelative() {
    return relative;
  }


  public boolean isCentered() {
    return centered;
  }

  /**
   * Liefert die Lage der Daten Metainformationen
   */
  public int getAnnoPos() {
    return annoPos;
  }


  /**
   * Liefert die Höhe des Ribbons zurück
   */
  public int getHeight() {
    return height;
  }

  /**
   * Setzt die Dirty Eigenschaft
   * <br><b> gebundene  Eigenschaft: </b> nein
   * <br><b> beschränkte Eigenschaft: </b> nein
   */
  public void setDirty(boolean dirty) {
    this.dirty = dirty;
  }

  /**
   * Prüfen ob Element geändert wurde, um Anzeige zu aktualisieren
   */
  public boolean isDirty() {
    return this.dirty;
  }


  /**
   * Setzt einen neuen 3D-Modus für den Ribbon
   */
  @SuppressWarnings("deprecation")
  public void set3DMode(int newMode3D) throws PropertyVetoException
  {
    final int oldMode3D = this.mode3D;

    // A veto throws PropertyVetoException here, before mode3D is touched; listeners receive the
    // old and new modes as Integer objects.
    vetoableChangeSupport.fireVetoableChange("3DMode", new Integer(oldMode3D), new Integer(newMode3D));
    this.mode3D = newMode3D;
    setDirty(true);
    propertyChangeSupport.firePropertyChange("3DMode", new Integer(oldMode3D), new Integer(newMode3D));
  }


  /**
   * Setzt den Font für die Textdarstellung im Ribbon
   */
  @SuppressWarnings("deprecation")
  public void setFont(Font font) throws PropertyVetoException
  {
    // The old value is read through getFont, so listeners see point-sized fonts for both the old
    // and the new value.
    final Font oldValue = getFont();
    if (font == null) {
      // Null is rejected before any listener is asked, as a veto that carries the point-sized old
      // font.
      throw (new PropertyVetoException("illegal value", new PropertyChangeEvent(this, "font", oldValue, null)));
    }

    vetoableChangeSupport.fireVetoableChange("font", oldValue, font);
    // Stores the font in internal units: the point size is multiplied by 2540 and divided by 72 in
    // integer arithmetic before the float cast, e.g. 12 pt gives 30480/72 = 423, truncated from
    // 423.33.
    this.font = font.deriveFont((float) (font.getSize() * 2540 / 72));
    setDirty(true);
    propertyChangeSupport.firePropertyChange("font", oldValue, font);
  }


  /**
   * Setzt die Hintergrundfarbe des Ribbons
   */
  @SuppressWarnings("deprecation")
  public void setBackgroundColor(Color bc) throws PropertyVetoException
  {
    final Color oldValue = this.backgroundColor;

    vetoableChangeSupport.fireVetoableChange("backgroundColor", oldValue, bc);
    this.backgroundColor = bc;
    setDirty(true);
    propertyChangeSupport.firePropertyChange("backgroundColor", oldValue, bc);
  }


  /**
   * Setzt die zweite Hintergrundfarbe des Ribbons
   */
  @SuppressWarnings("deprecation")
  public void setBackgroundTwoColor(Color bc) throws PropertyVetoException
  {
    final Color oldValue = backgroundTwoColor;

    vetoableChangeSupport.fireVetoableChange("backgroundTwoColor", oldValue, bc);
    this.backgroundTwoColor = bc;
    setDirty(true);
    propertyChangeSupport.firePropertyChange("backgroundTwoColor", oldValue, bc);
  }


  /**
   * Setzt die dritte Hintergrundfarbe des Ribbons
   */
  @SuppressWarnings("deprecation")
  public void setBackgroundThreeColor(Color bc) throws PropertyVetoException
  {
    final Color oldValue = backgroundThreeColor;

    vetoableChangeSupport.fireVetoableChange("backgroundThreeColor", oldValue, bc);
    this.backgroundThreeColor = bc;
    setDirty(true);
    propertyChangeSupport.firePropertyChange("backgroundThreeColor", oldValue, bc);
  }


  /** Linienfarbe für das Ribbon setzen */
  @Override
  public void setLineColor(Color c)
  {
    final Color oldValue = this.lineColor;

    // Unlike the background colours, line and text colours change without vetoable or property
    // change events.
    this.lineColor = c;
    setDirty(true);
  }


  /** Textfarbe für das Ribbon setzen */
  @Override
  public void setTextColor(Color c)
  {
    final Color oldValue = this.textColor;

    this.textColor = c;
    setDirty(true);
  }


  /**
   * Liefert den 3D-Modus des Ribbons zurück
   */
  public int get3DMode() {
    if (mode3D == -1) {
      return MODE_3D_NONE;
    }
    else {
      return mode3D;
    }
  }


  /**
   * Liefert den im Ribbon verwendeten Font zurück
   */
  public Font getFont() {
    Font f = null;
    if (font != null) {
      // Converts back to points: an internal size of 423 gives 423*72/2540, about 11.99 pt, so a
      // round trip through setFont can lose a fraction of a point.
      f = font.deriveFont(((float) font.getSize()) * 72.0f / 2540.0f);
    }

    return f;
  }


  /**
   * Liefert die Hintergrundfarbe des Ribbons (der Bereich innerhalb des
   * ScaleUnit, in dem das Ribbon zu finden ist) zurück
   */
  public Color getBackgroundColor() {
    return backgroundColor;
  }


  /**
   * Liefert die 2. Hintergrundfarbe des Ribbons zurück
   */
  public Color getBackgroundTwoColor() {
    return backgroundTwoColor;
  }


  /**
   * Liefert die 3. Hintergrundfarbe des Ribbons zurück
   */
  public Color getBackgroundThreeColor() {
    return backgroundThreeColor;
  }


  @Override
  public Color getLineColor()
  {
    return this.lineColor;
  }


  @Override
  public Color getTextColor()
  {
    return this.textColor;
  }

  /**
   * Liefert die Section zurück, in der das Ribbon liegt.
   *
   * @return NeTimeScaleSection: Übergeordnete Section
   */
  public NeTimeScaleSection getHolder() {
    return holder;
  }


  /**
   * Zeichnet anhand der für Dieses Ribbon abgelegten Informationen alle hierdurch
   * beschriebenen DrawingElements (Lines, Strings, Rectangles, ..)
   *
   * @param updateInfo NeTimeScaleUpdateInfo: Information über Zeitskala (Start,Ende,..)
   *                   auf die sich Dieses Element bezieht.
   * @param dest       NeDEList: Liste in die neue DrawingElements abgelegt
   *                   werden müssen
   */
  public void updateDrawingElements(NeTimeScaleUpdateInfo updateInfo,
                                    NeDEList dest) {

    NeGraphicalComponent[] components = NeTimeScaleElement.getComponents();

    // The same list object is kept across updates and emptied before it is drawn again.
    if (drawingElements == null) {
      drawingElements = new NeDEList();
      if (components == null) {
        drawingElements.clear();
      }
    }
    else {
      drawingElements.clear();
    }

    // Stored on the ribbon before drawing starts; the drawer is given only this ribbon, not the
    // update info.
    this.updateInfo = updateInfo;
    // With a negative current index the list is not inserted into dest, but it is still rebuilt
    // and drawn.
    if (updateInfo.getCurrentIndex() > -1) {
      dest.add(updateInfo.getCurrentIndex(), drawingElements);
    }
    drawingElements.setPosition(positionX, positionY);
    // The width is what the time axis DateToWD returns for the section's start and end dates, cast
    // to int; the height is the ribbon height from determineInternalExtent.
    int width = (int) updateInfo.getTimeAxis().DateToWD(updateInfo.getSectionStartDate(),
        updateInfo.getSectionEndDate());
    drawingElements.setExtension(width,
        determineInternalExtent());

    // A new drawer is created on every update, after the list has been cleared, positioned and
    // sized.
    NeTimeScaleRibbonDrawer drawer = new NeTimeScaleRibbonDrawer(this);
    drawer.drawUpdate(updateInfo);
    // Cleared only after drawing returns, so the ribbon stays dirty if the drawer throws.
    setDirty(false);
  }


  /**
   * Setzt das Formatstring für die Darstellung des Datums
   */
  @SuppressWarnings("deprecation")
  public void setDateOutputFormat(String dof) throws PropertyVetoException
  {
    String oldValue = this.dateOutputFormat;

    vetoableChangeSupport.fireVetoableChange("dateOutputFormat", oldValue, dof);
    this.dateOutputFormat = dof;
    // Drops the cached formatter so getOldDateFormat rebuilds it from the new pattern.
    this.cachedDateFormat = null;
    setDirty(true);
    propertyChangeSupport.firePropertyChange("dateOutputFormat", oldValue, dof);
  }


  /**
   * Liefert das Formatstring zurück, das zur Darstellung des Datums verwendet wird
   */
  public String getDateOutputFormat() {
    // Without an explicit format, the pattern follows the type: HOUR gives "HH", YEAR "yyyy",
    // QUARTER "M" (the month number) and every month type "MMM"; ANNOTATION gives null, and
    // CALENDAR or unknown types fall back to "dd".
    if (dateOutputFormat == null) {
      switch (type) {
        case NE_RIBBON_TYPE_ANNOTATION: return null;
        case NE_RIBBON_TYPE_SECOND: return "ss";
        case NE_RIBBON_TYPE_MINUTE: return "mm";
        case NE_RIBBON_TYPE_HOUR: return "HH";
        case NE_RIBBON_TYPE_DAY: return "dd";
        case NE_RIBBON_TYPE_WEEKDAY: return "dd";
        case NE_RIBBON_TYPE_CALENDARWEEK: return "ww";
        case NE_RIBBON_TYPE_QUARTER: return "M";
        case NE_RIBBON_TYPE_MONTH_CENTERED_SHORT: return "MMM";
        case NE_RIBBON_TYPE_MONTH_CENTERED_MEDIUM: return "MMM";
        case NE_RIBBON_TYPE_MONTH: return "MMM";
        case NE_RIBBON_TYPE_YEAR: return "yyyy";
        default: return "dd";
      }
    } else {
      return dateOutputFormat;
    }
  }


// Management of PropertyChangeListener/VetoableChangeListener:

  public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
    propertyChangeSupport.removePropertyChangeListener(l);
  }

  public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
    propertyChangeSupport.addPropertyChangeListener(l);
  }

  public synchronized void removeVetoableChangeListener(VetoableChangeListener l) {
    vetoableChangeSupport.removeVetoableChangeListener(l);
  }

  public synchronized void addVetoableChangeListener(VetoableChangeListener l) {
    vetoableChangeSupport.addVetoableChangeListener(l);
  }


  /**
   * Returns the font in internal units, unlike getFont, and first creates a 250-unit Arial font if
   * the field is null.
   */
  public Font getCurFont() {
    if (font == null) {
      font = new Font("Arial", Font.PLAIN, 250);
    }
    return font;
  }

  /**
   * Assigns an internal-unit font without conversion or events; createNewClone uses it.
   */
  private void setFontRaw(Font f) {
    font = f;
  }

  public void setTextAlignment(int value) throws PropertyVetoException
  {
    final int oldValue = textAlignment;

    vetoableChangeSupport.fireVetoableChange("textAlignment", new Integer(oldValue), new Integer(value));
    textAlignment = value;
    setDirty(true);
    propertyChangeSupport.firePropertyChange("textAlignment", new Integer(oldValue), new Integer(value));
  }

  public int getTextAlignment() {
    // Unset alignment defaults by type: month, quarter, year, calendar week and annotation ribbons
    // centre text between major ticks, while second, minute, hour, day, weekday, calendar and
    // unknown types place it after the major tick.
    if (textAlignment == NE_TEXT_ALIGNMENT_NOT_SET) {
      switch (type) {
        case NE_RIBBON_TYPE_MONTH:
        case NE_RIBBON_TYPE_MONTH_CENTERED_SHORT:
        case NE_RIBBON_TYPE_MONTH_CENTERED_MEDIUM:
        case NE_RIBBON_TYPE_QUARTER:
        case NE_RIBBON_TYPE_YEAR:
        case NE_RIBBON_TYPE_CALENDARWEEK:
        case NE_RIBBON_TYPE_ANNOTATION:
          return NE_TEXT_ALIGNMENT_CENTERED_BETWEEN_MAJOR_TICKS;
        default:
          return NE_TEXT_ALIGNMENT_AFTER_MAJOR_TICK;
      }
    }
    else {
      return textAlignment;
    }
  }

  public void setReferenceDate(long value) throws PropertyVetoException {
    final long oldValue = referenceDate;

    vetoableChangeSupport.fireVetoableChange("referenceDate", new Long(oldValue), new Long(value));
    referenceDate = value;
    setDirty(true);
    propertyChangeSupport.firePropertyChange("referenceDate", new Long(oldValue), new Long(value));
  }

  public long getReferenceDate() {
    return referenceDate;
  }

  public void setSerialNumbers(int value) throws PropertyVetoException
  {
    final int oldValue = serialNumbers;

    vetoableChangeSupport.fireVetoableChange("serialNumbers", new Integer(oldValue), new Integer(value));
    serialNumbers = value;
    setDirty(true);
    propertyChangeSupport.firePropertyChange("serialNumbers", new Integer(oldValue), new Integer(value));
  }

  public int getSerialNumbers() {
    int result = serialNumbers;
    // Example: a DAY ribbon set to ZERO_INCLUDED returns 2, while the same setting on a CALENDAR
    // ribbon returns NONE.
    if (type == NE_RIBBON_TYPE_CALENDAR || type == NE_RIBBON_TYPE_ANNOTATION || serialNumbers == NE_SERIAL_NUMBERS_NOT_SET) {
      result = NE_SERIAL_NUMBERS_NONE;
    }
    return result;
  }

  public void setCalendarProfile(NeIProfile profile) throws PropertyVetoException
  {
    // Recorded before the veto check, so even a vetoed call overwrites oldCalendarProfile with the
    // current profile.
    oldCalendarProfile = calendarProfile;
    vetoableChangeSupport.fireVetoableChange("calendarProfile", oldCalendarProfile, profile);
    // The updater is taken off the old profile's calendar and added to the new one's, so it
    // listens to the current profile's calendar.
    if (calendarProfile != null) {
      calendarProfile.getCalendar().removeCalendarListener(calendarUpdater);
    }
    calendarProfile = profile;
    setDirty(true);
    if (calendarProfile != null) {
      calendarProfile.getCalendar().addCalendarListener(calendarUpdater);
      // Keeps a copy of the profile name; when the new profile is null, the previous name stays.
      profileName = new String(calendarProfile.getName());
    }
    propertyChangeSupport.firePropertyChange("calendarProfile", oldCalendarProfile, profile);
  }

  public void setOldCalendarProfile() {
    try {
      // Because setCalendarProfile first stores the current profile as the old one, calling this
      // twice swaps back and forth: with A current and B old, the first call makes B current and
      // the second makes A current again. A veto is ignored.
      setCalendarProfile(oldCalendarProfile);
    } catch (java.beans.PropertyVetoException ex) {}
  }

  public NeIProfile getCalendarProfile() {
    return calendarProfile;
  }


  public void setCountdownType(int i) throws PropertyVetoException
  {
    final int oldValue = countdownType;

    vetoableChangeSupport.fireVetoableChange("countdownType", new Integer(oldValue), new Integer(i));
    countdownType = i;
    setDirty(true);
    propertyChangeSupport.firePropertyChange("countdownType", new Integer(oldValue), new Integer(i));
  }

  public int getCountdownType() {
    if (countdownType == NE_COUNTDOWN_TYPE_NOT_SET) {
      return NE_COUNTDOWN_TYPE_NONE;
    }
    else {
      return countdownType;
    }
  }

  /**
   * Builds the formatter once and caches it. While NeTimeScaleElement.getComponents() is non-null,
   * patterns starting with NE_DF select a locale-based DateFormat: NE_DFM_DATE gives a medium
   * date, NE_DFM_TIME a medium time, and any other NE_DF value a medium date with a short time.
   * Other patterns become a SimpleDateFormat.
   */
  public DateFormat getOldDateFormat() {
    NeGraphicalComponent[] components = NeTimeScaleElement.getComponents();
    if (this.cachedDateFormat == null) {
      if (getDateOutputFormat().startsWith("NE_DF")) {
        if (getDateOutputFormat().equals("NE_DFM_DATE")) {
          this.cachedDateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
          if (components != null) {
            return this.cachedDateFormat;
          }
        }
        if (getDateOutputFormat().equals("NE_DFM_TIME")) {
          this.cachedDateFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);
          if (components != null) {
            return this.cachedDateFormat;
          }
        }
        this.cachedDateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        if (components != null) {
          return this.cachedDateFormat;
        }
      }
      this.cachedDateFormat = new SimpleDateFormat(getDateOutputFormat());
    }
    return this.cachedDateFormat;
  }

  Color collapseColor(NeTimeScaleUpdateInfo updateInfo) {
    NeGraphicalComponent[] components = NeTimeScaleElement.getComponents();
    Color collapseColor;
    if (getCollapseDisplayMode() == COLLAPSE_DISPLAY_DARKEN) {
      // In darken mode the colour is black with alpha (1 - factor) * 0.75, using the collapse
      // factor of time axis section 0: a factor of 0.2 gives 0.6 and a factor of 1 gives a fully
      // transparent 0. For a factor above 1 the alpha is negative, and the Color constructor
      // throws IllegalArgumentException.
      float alpha = (float) (1.0 - updateInfo.getTimeAxis().getSection(0).getCollapseFactor()) * 0.75f;
      collapseColor = new Color(0f, 0f, 0f, alpha);
      if (components != null) {
        return collapseColor;
      }
    }
    // Every other mode, and darken mode while no components are registered, uses the stored
    // collapse area colour, which defaults to black.
    collapseColor = getCollapseAreaStyle();
    return collapseColor;
  }

  public Color getCollapseAreaStyle() {
    return collapseAreaStyle;
  }

  public void setCollapseAreaStyle(Color collapseStyle) throws PropertyVetoException
  {
    final Color oldValue = collapseAreaStyle;

    vetoableChangeSupport.fireVetoableChange("collapseAreaStyle", oldValue, collapseStyle);
    collapseAreaStyle = collapseStyle;
    setDirty(true);
    propertyChangeSupport.firePropertyChange("collapseAreaStyle", oldValue, collapseStyle);
  }

  public Color getCollapseLineStyle() {
    return collapseLineStyle;
  }

  public void setCollapseLineStyle(Color collapseLineStyle1) throws PropertyVetoException
  {
    final Color oldValue = collapseLineStyle;

    vetoableChangeSupport.fireVetoableChange("collapseLineStyle", oldValue, collapseLineStyle1);
    collapseLineStyle = collapseLineStyle1;
    setDirty(true);
    propertyChangeSupport.firePropertyChange("collapseLineStyle", oldValue, collapseLineStyle1);
  }

  public int getCollapseDisplayMode() {
    return collapseDisplayMode;
  }

  public void setCollapseDisplayMode(int displayMode) throws PropertyVetoException
  {
    final int oldValue = collapseDisplayMode;

    vetoableChangeSupport.fireVetoableChange("majorTickType", new Integer(oldValue), new Integer(displayMode));
    collapseDisplayMode = displayMode;
    setDirty(true);
    propertyChangeSupport.firePropertyChange("majorTickType", new Integer(oldValue), new Integer(displayMode));
  }

  /**
   * Sets the height without events and without marking the ribbon dirty.
   */
  public void setHeight(int value) {
    this.height = value;
  }

  /**
   * Methode zum setzen des Kalender Profiles
   * @param profileType int Typ des Profiles
   * @param profile NeIProfile Profil zum setzen
   */
  @Override
  public void setProfile(int profileType, NeIProfile profile) {
    // Assigns the profile directly, unlike setCalendarProfile: there is no veto, no event and no
    // dirty flag, the calendar listener does not move, and profileName is left unchanged.
    this.calendarProfile = profile;
  }

  /**
   * Methode zum lesen des Kalender Profiles
   * @param profileType int Typ des Profils
   * @return NeIProfile selektiertes Profil
   */
  @Override
  public NeIProfile getProfile(int profileType) {
    return calendarProfile;
  }

  @Override
  public String getProfileName(int PROFILE_TYPE) {
    // Returns the name stored by setCalendarProfile, whatever profile type is asked for;
    // setProfile does not update it.
    return profileName;
  }

  @Override
  public void toDoAfterProfileChanged() {
    // Only marks the ribbon dirty; the ribbon is drawn again on the next updateDrawingElements
    // call.
    setDirty(true);
  }



}
