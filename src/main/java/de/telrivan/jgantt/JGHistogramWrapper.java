/*
 * Wraps a histogram's graph and numeric scale behind one property interface: most getters and
 * setters are forwarded to them, while tick grids, color scheme and display profile are held here.
 * Setters that change the Y range, ticks or grids also refresh the graph's line grids and repaint.
 * Java serialization copies the forwarded values into fields, then reapplies them after taking
 * graph and scale from the owning chart. DOM persistence writes and reads named properties, and
 * two copy methods take settings from another wrapper, one of them cloning line and step curves.
 * Moving the divider can trigger a debounced recomputation of the scale resolution.
 */
package de.telrivan.jgantt;

import de.telrivan.bean.histogram.NeAbstractCurve;
import de.telrivan.bean.histogram.NeHistoCalendarGrid;
import de.telrivan.bean.histogram.NeLineCurve;
import de.telrivan.bean.histogram.NeStepCurve;
import de.telrivan.bean.histogram.NeXYGraph;
import de.telrivan.bean.numericaxis.NeNumericAxis;
import de.telrivan.bean.numericscale.NeNumericScale;
import de.telrivan.bean.screenmanager.NeIDividerListener;
import de.telrivan.common.beanbase.NeLineGrid;
import de.telrivan.common.beanbase.NeVertLineGrids;
import de.telrivan.common.intface.NeIAppData;
import de.telrivan.common.intface.NeICalendar;
import de.telrivan.common.intface.NeICurve;
import de.telrivan.common.intface.NeICurveStyle;
import de.telrivan.common.intface.NeIProfile;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NeIPersistenceProperties;
import de.telrivan.common.persistence.NePFiller;
import de.telrivan.common.persistence.NePProperties;
import de.telrivan.jgantt.persistence.JGPElement;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

import javax.swing.Timer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A container object for all objects that have to do with a histogram.
 */

public
class JGHistogramWrapper
    implements
        JGIHistogram,
        NeIDividerListener,
        Serializable,
        NeIPersistence,
        NeIPersistenceProperties {

  /**
    * Version number for serialization.
    */
  static final long serialVersionUID = -4237898864120030731l;

  /**
   * Graph, scale and axis are transient because they belong to the owning chart; readObject takes
   * them from gantt instead of deserializing them.
   */
  private transient NeXYGraph graph;
  private transient NeNumericScale numericScale;
  private transient NeNumericAxis numericAxis;
  /**
   * Owning chart, serialized so that readObject can reach it; null when built by the no-argument
   * constructor.
   */
  private JGantt gantt;
  private int verticalGridType;
  /**
   * The fields from here to displayProfile hold a snapshot filled by captureState, so
   * defaultWriteObject can store values that otherwise live only in the graph or scale.
   */
  private NeICurve[] curves;
  private JGColorScheme defaultColorScheme = JGColorScheme.SYSTEM;
  private JGColorScheme histoColorScheme = null;
  private double startYValue;
  private double endYValue;
  private double unitsBetweenMajorTicks;
  private int subdivisions;
  private double resolution;
  private String caption;
  private Color lineColor;
  private Color textColor;
  private Color backgroundColor;
  /**
   * Name of the calendar profile, not the profile object; the empty string stands for no profile.
   */
  private String displayProfile = "";
  /**
   * Created lazily by the first setHistoDisplayProfile(NeIProfile) call on a non-null graph, and
   * transient, so it is recreated after deserialization.
   */
  private transient NeHistoCalendarGrid calendarGrid;
  /**
   * Slot in the graph's vertical line grids where the calendar grid is installed.
   */
  private int calendarGridIndex = 0;
  private NeLineGrid majorTickGrid = null;
  private NeLineGrid minorTickGrid = null;
  private boolean adjustNumScaleResolution = false;
  /**
   * False while a divider-triggered resize is pending or cooling down; dividerChanged ignores
   * calls until it is true again.
   */
  private boolean dividerTimerIdle = true;
  /**
   * Ratio of world height to device height, measured on the first dividerChanged2 call and reused
   * afterwards.
   */
  private Double pixelRatio = null;

  /**
   * When false, setPropertiesFrom skips graph.resolveReferences.
   */
  public
  boolean myResolveReferences = true;

  /**
   * Creates its own graph and scale; with no axis and no chart, setters that reach gantt fail
   * inside their try blocks, and readObject cannot be used.
   */
  JGHistogramWrapper()
  {
    graph = new NeXYGraph();
    numericScale = new NeNumericScale();
    numericAxis = null;
    gantt = null;
    histoColorScheme = defaultColorScheme;
    calendarGrid = null;
  }

  JGHistogramWrapper(final NeXYGraph graphIn, final NeNumericScale numericScaleIn,
    final NeNumericAxis numericAxisIn, final JGantt ganttIn)
  {
    graph = graphIn;
    numericScale = numericScaleIn;
    numericAxis = numericAxisIn;
    gantt = ganttIn;
    histoColorScheme = defaultColorScheme;
    calendarGrid = null;
  }

  /**
   * Reads every forwarded value through its getter into the snapshot fields, so the fields match
   * what the graph and scale show at this moment.
   */
  private
  void captureState()
  {
    this.curves = getCurves();
    this.histoColorScheme = getHistoColorScheme();
    this.startYValue = getStartYValue();
    this.endYValue = getEndYValue();
    this.unitsBetweenMajorTicks = getNumScaleUnitsBetweenMajorTicks();
    this.subdivisions = getNumScaleSubdivisions();
    this.resolution = getNumScaleResolution();
    this.caption = getNumScaleCaption();
    this.lineColor = getNumScaleLineColor();
    this.textColor = getNumScaleTextColor();
    this.backgroundColor = getNumScaleBackgroundColor();
    this.displayProfile = getHistoDisplayProfile();
  }

  private
  void writeObject(final ObjectOutputStream s)
    throws IOException
  {
    // The snapshot must be taken first, otherwise defaultWriteObject would write stale field
    // values.
    captureState();
    s.defaultWriteObject();
  }

  public
  void copyPropertiesTo(final JGIHistogram h)
  {
    // Refreshes the snapshot, then pushes it into h; the display profile goes over by name.
    captureState();
    h.setCurves(curves);
    h.setHistoColorScheme(this.histoColorScheme);
    h.setStartYValue(startYValue);
    h.setEndYValue(endYValue);
    h.setNumScaleUnitsBetweenMajorTicks(unitsBetweenMajorTicks);
    h.setNumScaleSubdivisions(subdivisions);
    h.setNumScaleResolution(resolution);
    h.setNumScaleCaption(caption);
    h.setNumScaleLineColor(lineColor);
    h.setNumScaleTextColor(textColor);
    h.setNumScaleBackgroundColor(backgroundColor);
    h.setHistoDisplayProfile(getHistoDisplayProfile());
  }

  private
  void readObject(final ObjectInputStream s)
    throws IOException, ClassNotFoundException
  {
    s.defaultReadObject();
    // gantt is the only reference to the chart after defaultReadObject, so it must have been
    // restored by then; its graph, scale and axis replace the transient fields before applyState
    // uses them.
    graph = gantt.getXYGraph();
    numericScale = gantt.numericScale;
    numericAxis = gantt.numericAxis;
    applyState();
  }

  private
  void applyState()
  {
    // Replays the snapshot through the setters so that graph, scale and grids are updated as they
    // would be by a normal call; graph and scale must be set before this.
    setCurves(curves);
    setHistoColorScheme(histoColorScheme);
    setStartYValue(startYValue);
    setEndYValue(endYValue);
    setNumScaleUnitsBetweenMajorTicks(unitsBetweenMajorTicks);
    setNumScaleSubdivisions(subdivisions);
    setNumScaleResolution(resolution);
    setNumScaleCaption(caption);
    setNumScaleLineColor(lineColor);
    setNumScaleTextColor(textColor);
    setNumScaleBackgroundColor(backgroundColor);
    // displayProfile was restored by defaultReadObject, so this resolves the stored name against
    // the chart's calendar.
    setHistoDisplayProfile(getHistoDisplayProfile());
  }

  @Override
  public
  NeIAppData getAppData()
  {
    return graph.getAppData();
  }

  @Override
  public
  void setAppData(final NeIAppData data)
  {
    graph.setAppData(data);
  }

  @Override
  public
  NeICalendar getCalendar()
  {
    return graph.getCalendar();
  }

  @Override
  public
  void setCalendar(final NeICalendar cal)
  {
    graph.setCalendar(cal);
  }

  @Override
  public
  NeICurve[] getCurves()
  {
    return graph.getCurves();
  }

  @Override
  public
  void setCurves(final NeICurve[] curves)
  {
    graph.setCurves(curves);
  }

  @Override
  public
  NeICurve getCurves(final int index)
  {
    return graph.getCurves(index);
  }

  @Override
  public
  void setCurves(final int index, final NeICurve curve)
  {
    graph.setCurves(index, curve);
  }

  public
  void replaceCurve(final int index, final NeICurve curve)
  {
    graph.replaceCurve(index, curve);
  }

  @Override
  public
  void addCurve(final NeICurve curve)
  {
    graph.addCurve(curve);
  }

  public
  void removeCurve(final NeICurve curve)
  {
    graph.removeCurve(curve);
  }

  private
  void setGraphBackground(final Color color)
  {
    graph.setBackground(color);
  }

  @Override
  public
  JGColorScheme getHistoColorScheme()
  {
    return histoColorScheme;
  }

  @Override
  public
  void setHistoColorScheme(final JGColorScheme histoColorSchemeIn)
  {
    // A null scheme leaves the current scheme and colors unchanged, but the grids are still
    // invalidated below.
    if (histoColorSchemeIn != null) {
      this.histoColorScheme = histoColorSchemeIn;
      setGraphBackground(this.histoColorScheme.getShadedColor());
      // The calendar grid only exists after a profile was set, so its colors are applied here only
      // if setHistoDisplayProfile ran before this call.
      if (calendarGrid != null) {
        calendarGrid.setAlternateCalendarGridColor(this.histoColorScheme.getAlternateColor());
        calendarGrid.setCalendarGridColor(this.histoColorScheme.getShadedAlternateColor());
      }
    }
    ((NeVertLineGrids)graph.getVertLineGrids()).invalidate(true);
  }

  @Override
  public
  String getHistoDisplayProfile()
  {
    return displayProfile;
  }

  @Override
  public
  void setHistoDisplayProfile(final String displayProfileIn)
  {
    displayProfile = displayProfileIn;
    // The name is resolved only when the chart, its calendar and its initialization are all
    // present; otherwise only the name is stored and the calendar grid is left as it is.
    if (gantt != null && gantt.getCalendar() != null && gantt.isInitialized()) {
      setHistoDisplayProfile(gantt.getCalendar().getProfile(displayProfileIn));
    }
  }

  @Override
  public
  void setHistoDisplayProfile(final NeIProfile profileIn)
  {
    // A null profile is stored as the empty name and still passed to the calendar grid.
    if (profileIn == null) {
      displayProfile = "";
    }
    else {
      displayProfile = profileIn.getName();
    }
    if (graph != null) {
      // The grid is created and inserted into the vertical grids only once; later calls just
      // change its profile.
      if (calendarGrid == null) {
        calendarGrid = new NeHistoCalendarGrid(graph);
        graph.getVertLineGrids().setVertLineGrid(calendarGridIndex, calendarGrid);
      }
      calendarGrid.setProfile(profileIn);
    }
  }

  public
  int getVerticalGridType()
  {
    return verticalGridType;
  }

  public
  void setVerticalGridType(final int verticalGridType)
  {
    this.verticalGridType = verticalGridType;
  }

  public
  long getDateLineDate()
  {
    return graph.getDateLineDate();
  }

  public
  void setDateLineDate(final long date)
  {
    graph.setDateLineDate(date);
    // A date of zero switches the date line off, and any other value switches it on.
    graph.setDateLine(date != 0);
  }

  public
  Color getDateLineColor()
  {
    return graph.getDateLineColor();
  }

  public
  void setDateLineColor(final Color color)
  {
    graph.setDateLineColor(color);
  }

  public
  int getDateLineType()
  {
    return graph.getDateLineType();
  }

  public
  void setDateLineType(final int type)
  {
    graph.setDateLineType(type);
  }

  public
  int getDateLineThickness()
  {
    return graph.getDateLineThickness();
  }

  public
  void setDateLineThickness(final int thickness)
  {
    graph.setDateLineThickness(thickness);
  }

  @Override
  public
  double getStartYValue()
  {
    return graph.getStartYValue();
  }

  @Override
  public
  void setStartYValue(final double value)
  {
    // Scale and graph are updated first, so if gantt is null the exception from
    // revalidateHistogram is swallowed after the new value has been applied.
    try
    {
      numericScale.setStartValue(value);
      graph.setStartYValue(value);
      ((NeVertLineGrids)graph.getVertLineGrids()).invalidate(true);
      gantt.revalidateHistogram();
    }
    catch (Exception e)
    {
    }
  }

  @Override
  public
  double getEndYValue()
  {
    return graph.getEndYValue();
  }

  @Override
  public
  void setEndYValue(final double value)
  {
    try
    {
      numericScale.setEndValue(value);
      graph.setEndYValue(value);
      ((NeVertLineGrids)graph.getVertLineGrids()).invalidate(true);
      gantt.revalidateHistogram();
    }
    catch (Exception e)
    {
    }
  }

  @Override
  public
  double getNumScaleUnitsBetweenMajorTicks()
  {
    return numericScale.getUnitsBetweenMajorTicks();
  }

  @Override
  public
  void setNumScaleUnitsBetweenMajorTicks(final double u)
  {
    // The major and minor grid intervals depend on this value, so the horizontal lines are rebuilt
    // at once.
    numericScale.setUnitsBetweenMajorTicks(u);
    updateTickGrids();
  }

  @Override
  public
  int getNumScaleSubdivisions()
  {
    // The scale's subdivision count is cast to int, dropping any fraction.
    return (int)numericScale.getSubdivisions();
  }

  @Override
  public
  void setNumScaleSubdivisions(final int s)
  {
    numericScale.setSubdivisions(s);
    updateTickGrids();
  }

  /**
   * Automatically adjust resolution of numeric scale depending on the Y-dimension of the histogram.
   */
  @Override
  public
  boolean isAdjustNumScaleResolution()
  {
    return adjustNumScaleResolution;
  }

  @Override
  public
  void setAdjustNumScaleResolution(final boolean value)
  {
    adjustNumScaleResolution = value;
    // The graph receives the flag and, when it is true, this wrapper as divider listener, so
    // divider moves reach dividerChanged only while adjustment is on.
    graph.myAdjustNumScaleResolution = adjustNumScaleResolution;
    ((NeXYGraph)graph).myDividerListener = (adjustNumScaleResolution
        ? this
        : null);
  }

  @Override
  public
  double getNumScaleResolution()
  {
    return numericScale.getScaleResolution();
  }

  @Override
  public
  void setNumScaleResolution(final double resolution)
  {
    try
    {
      // Failures thrown by the scale are swallowed, leaving the previous resolution in place.
      numericScale.setScaleResolution(resolution);
    }
    catch (Exception e)
    {
    }
  }

  @Override
  public
  String getNumScaleCaption()
  {
    return numericScale.getScaleCaption();
  }

  @Override
  public
  void setNumScaleCaption(final String cap)
  {
    try
    {
      numericScale.setScaleCaption(cap);
    }
    catch (Exception e)
    {
    }
  }

  @Override
  public
  Font getNumScaleFont()
  {
    return numericScale.getScaleFont();
  }

  @Override
  public
  void setNumScaleFont(final Font font)
  {
    try
    {
      numericScale.setScaleFont(font);
    }
    catch (PropertyVetoException e)
    {
      // A vetoed font is printed and ignored, so the scale keeps its previous font.
      System.out.println(e);
    }
  }

  @Override
  public
  int getNumScaleCaptionPosition()
  {
    return numericScale.getCaptionPosition();
  }

  @Override
  public
  void setNumScaleCaptionPosition(final int c)
  {
    numericScale.setCaptionPosition(c);
  }

  @Override
  public
  Color getNumScaleLineColor()
  {
    return numericScale.getLineColor();
  }

  @Override
  public
  void setNumScaleLineColor(final Color color)
  {
    // A null color is ignored, unlike the text and background setters, which pass null on to the
    // scale.
    if (color != null)
      numericScale.setLineColor(color);
  }

  @Override
  public
  Color getNumScaleTextColor()
  {
    return numericScale.getTextColor();
  }

  @Override
  public
  void setNumScaleTextColor(final Color color)
  {
    numericScale.setTextColor(color);
  }

  @Override
  public
  Color getNumScaleBackgroundColor()
  {
    return numericScale.getBackgroundColor();
  }

  @Override
  public
  void setNumScaleBackgroundColor(final Color color)
  {
    numericScale.setBackgroundColor(color);
  }

  @Override
  public
  NeLineGrid getMajorTickGrid()
  {
    return majorTickGrid;
  }

  @Override
  public
  void setMajorTickGrid(final NeLineGrid majorTickGrid)
  {
    this.majorTickGrid = majorTickGrid;
    updateTickGrids();
  }

  @Override
  public
  NeLineGrid getMinorTickGrid()
  {
    return minorTickGrid;
  }

  @Override
  public
  void setMinorTickGrid(final NeLineGrid minorTickGrid)
  {
    this.minorTickGrid = minorTickGrid;
    updateTickGrids();
  }

  /**
   * Rebuilds the graph's horizontal line settings from the tick grids and the scale's tick
   * spacing, then marks the graph dirty and repaints it.
   */
  private
  void updateTickGrids()
  {
    boolean hfw_mode = JGantt.isHfwMode();
    // With neither tick grid set, horizontal lines are switched off and the method stops here in
    // every mode, since the single-grid branch below relies on a grid being present.
    if (majorTickGrid == null && minorTickGrid == null) {
      graph.setHorLineGrid(false);
      graph.setDirty(true);
      graph.repaintAll();
      return;
    }

    if (majorTickGrid != null) {
      // Major lines are one major tick apart in scale units. With 10 units between major ticks and
      // 5 subdivisions, major lines come every 10 units and minor lines every 10 / 5 = 2 units.
      majorTickGrid.setIntervalFactor(numericScale.getUnitsBetweenMajorTicks());
    }
    if (minorTickGrid != null) {
      minorTickGrid.setIntervalFactor(numericScale.getUnitsBetweenMajorTicks()
          / numericScale.getSubdivisions());
    }

    graph.setHorLineGrid(true);

    if (minorTickGrid != null &&
        majorTickGrid != null) {

      // NeLineGrid is used as a Color here. The arrays are ordered minor first, then major, and
      // the colors, types and intervals must keep the same order.
      graph.setHorLineColors(new Color[] {minorTickGrid, majorTickGrid});

      graph.setHorLineTypes(new int[] {minorTickGrid.getType(), majorTickGrid.getType()});

      graph.setHorLineIntervals(new double[] {minorTickGrid.getAbsoluteInterval(),
              majorTickGrid.getAbsoluteInterval()});

      // Outside hfw mode the two-grid setup is final. In hfw mode the code falls through, and the
      // arrays are replaced by the minor grid alone.
      if (!hfw_mode) {
        graph.setDirty(true);
        graph.repaintAll();
        return;
      }
    }

    // Reached with one grid, or with both grids in hfw mode; the minor grid wins whenever it
    // exists.
    final NeLineGrid grid = (minorTickGrid != null
        ? minorTickGrid
        : majorTickGrid);

    graph.setHorLineColors(new Color[] {grid});

    graph.setHorLineTypes(new int[] {grid.getType()});

    graph.setHorLineIntervals(new double[] {grid.getAbsoluteInterval()});

    graph.setDirty(true);
    graph.repaintAll();
  }

  void refreshDisplay()
  {
    // Profile before scheme matters: the profile call may create the calendar grid, and the scheme
    // call then gives it its colors.
    setHistoDisplayProfile(getHistoDisplayProfile());
    setHistoColorScheme(getHistoColorScheme());
  }

  public
  String getToolTipText()
  {
    return graph.getToolTipText();
  }

  @Override
  public
  void setToolTipText(final String handler)
  {
    graph.setToolTipText(handler);
  }

  @Override
  public
  double getYVal(final MouseEvent e)
  {
    final Point p = e.getPoint();

    // The pixel row is converted to world coordinates and then to a scale value measured from the
    // start value; subtracting it from the end value turns the downward screen axis into an upward
    // value.
    final int wY = graph.yCanvasDVToWD(p.y);
    return graph.getEndYValue() - graph.getNumericAxis().WDToValue(graph.getStartYValue(), wY);
  }

  @Override
  public
  long getDateVal(final MouseEvent e)
  {
    final Point p = e.getPoint();
    // Same conversion along X: pixel to world coordinate, then to a date measured from the graph's
    // start date.
    final int wX = graph.xCanvasDVToWD(p.x);
    return graph.getTimeAxis().WDToDate(graph.getStartDate(), wX);
  }

  @Override
  public
  void addMouseListener(final MouseListener mouseListener)
  {
    graph.addMouseListener(mouseListener);
  }

  @Override
  public
  void addMouseMotionListener(final MouseMotionListener mouseMotionListener)
  {
    graph.addMouseMotionListener(mouseMotionListener);
  }

  @Override
  public
  void removeMouseListener(final MouseListener mouseListener)
  {
    graph.removeMouseListener(mouseListener);
  }

  @Override
  public
  void removeMouseMotionListener(final MouseMotionListener mouseMotionListener)
  {
    graph.removeMouseMotionListener(mouseMotionListener);
  }

  /**
   * Dynamisches Anpassen der Resolution (Y-Teilstrichabstand),
   * wenn das Histogramm nach oben oder unten gedehnt wird.
   */
  @Override
  public
  void dividerChanged()
  {
    // Debounce: the first call starts a one-shot 200 ms Swing timer and clears the idle flag, and
    // further calls are dropped until dividerChanged2 has run and its own timer has reset the
    // flag.
    if (!dividerTimerIdle)
      return;

    dividerTimerIdle = false;

    final ActionListener timerAction = new ActionListener() {

      @Override
      public
      void actionPerformed(final ActionEvent e)
      {
        dividerChanged2();
      }
    };

    final Timer timer = new Timer(200, timerAction);
    timer.setRepeats(false);
    timer.start();
  }

  public
  void dividerChanged2()
  {
    // Measured once, so later resizes reuse the first ratio instead of measuring the already
    // resized graph.
    if (pixelRatio == null) {
      pixelRatio = new Double(graph.getSizeWD().height / (double)graph.getSize().height);
    }

    // aktuelle Höhe des HistoPanels in Pixeln
    final double newScaleResolutionDV = graph.getParent().getSize().height;

    final double oldScaleResolutionWD = getEndYValue() - getStartYValue();

    final double oldScaleResolution = getNumScaleResolution();

    // Algebraically each pass reduces to range / (pixelRatio * (height - 1)). With range 0 to 100,
    // pixelRatio 1 and a 201 pixel panel: 100 / (10 * 1) = 10, 10 / 200 = 0.05, 0.05 * 10 = 0.5.
    double newResolution = oldScaleResolutionWD / (oldScaleResolution * pixelRatio);
    // = Skalenabschnitt in Pixel

    newResolution = newResolution * 1.0d / (newScaleResolutionDV - 1);
    // = Skalenabschnitt in Anteilen von Gesamtwert

    newResolution *= oldScaleResolution;
    // = neue Resolution in Skalenwerten

    setNumScaleResolution(newResolution);

    // second pass, based on the resolution just set
    final double currentScaleResolution = getNumScaleResolution();
    // Repeats the computation with whatever resolution the scale actually accepted, since the
    // setter may reject a value and keep the old one.
    newResolution = oldScaleResolutionWD / (currentScaleResolution * pixelRatio);
    newResolution = newResolution * 1.0d / (newScaleResolutionDV - 1);
    newResolution *= currentScaleResolution;
    setNumScaleResolution(newResolution);

    // The idle flag is reset only 200 ms after this pass, so resize events fired during the
    // recomputation do not start another pass at once.
    final ActionListener timerAction = new ActionListener() {

      @Override
      public
      void actionPerformed(final ActionEvent e)
      {
        dividerTimerIdle = true;
      }
    };

    final Timer timer = new Timer(200, timerAction);
    timer.setRepeats(false);
    timer.start();
  }

  public
  void setCurveIDs()
  {
    // Gives each curve its array index as its ID, so that the persisted curves can be told apart.
    // In hfw mode only the first curve gets an ID. Each curve must be an NeAbstractCurve,
    // otherwise the cast throws.
    final int ncurves = getCurves().length;
    boolean onlyOneSingleCurve = JGantt.isHfwMode();
    for (int i = 0; i < ncurves; i++) {
      ((NeAbstractCurve)getCurves(i)).myID = i;
      if (onlyOneSingleCurve)
        break;
    }
  }

  public
  void repaintAll()
  {
    graph.repaintAll();
    numericScale.repaintAll();
  }

  @Override
  public
  Element toDOMElement(final String viewtype, final Document doc)
  {
    JGPElement jgpe = new JGPElement("JGHistogramWrapper", viewtype, doc);
    jgpe.setClass("JGHistogramWrapper");

    jgpe.addProperty("AdjustNumScaleResolution", isAdjustNumScaleResolution());
    // IDs are assigned just before the curves are written, so they match the array positions being
    // saved.
    setCurveIDs();
    jgpe.addProperty("Curves", getCurves());
    jgpe.addProperty("EndYValue", getEndYValue());
    jgpe.addProperty("HistoColorScheme", getHistoColorScheme());
    jgpe.addProperty("HistoDisplayProfile", getHistoDisplayProfile());
    jgpe.addProperty("MajorTickGrid", getMajorTickGrid());
    jgpe.addProperty("MinorTickGrid", getMinorTickGrid());
    jgpe.addProperty("NumScaleBackgroundColor", getNumScaleBackgroundColor());
    jgpe.addProperty("NumScaleCaption", getNumScaleCaption());
    jgpe.addProperty("NumScaleCaptionPosition", getNumScaleCaptionPosition(), "CaptionPosition");
    jgpe.addProperty("NumScaleFont", getNumScaleFont());
    jgpe.addProperty("NumScaleResolution", getNumScaleResolution());
    jgpe.addProperty("NumScaleSubdivisions", getNumScaleSubdivisions());
    jgpe.addProperty("NumScaleLineColor", getNumScaleLineColor());
    jgpe.addProperty("NumScaleTextColor", getNumScaleTextColor());
    jgpe.addProperty("NumScaleUnitsBetweenMajorTicks", getNumScaleUnitsBetweenMajorTicks());
    jgpe.addProperty("StartYValue", getStartYValue());

    return jgpe.getElement();
  }

  @Override
  public
  NeIPersistence fromDOMElement(final Node n)
  {
    if (n != null) {
      NePFiller filler = new NePFiller(n);

      // Only this property is checked for presence. The other numeric properties are cast and
      // unboxed directly, so a missing one throws NullPointerException before its setter runs.
      if(filler.getProperty("AdjustNumScaleResolution")!=null)
      setAdjustNumScaleResolution((Boolean) filler.getProperty("AdjustNumScaleResolution"));
      setCurves((NeICurve[]) filler.getProperty("Curves"));
      // Applied after the curves, and applied again via the profile setter path only if a calendar
      // grid already exists.
      setHistoColorScheme((JGColorScheme) filler.getProperty("HistoColorScheme"));
      setEndYValue((Double) filler.getProperty("EndYValue"));
      setStartYValue((Double) filler.getProperty("StartYValue"));
      // The name is resolved against the chart's current calendar, so a profile missing from that
      // calendar is passed on as null.
      setHistoDisplayProfile((String) filler.getProperty("HistoDisplayProfile"));
      // Note: HistoDisplayProfile is matched with the current calendar
      setMajorTickGrid((NeLineGrid) filler.getProperty("MajorTickGrid"));
      // Grids are set before subdivisions and tick spacing. The last setter call below rebuilds
      // the grids again with the final scale values.
      setMinorTickGrid((NeLineGrid) filler.getProperty("MinorTickGrid"));
      setNumScaleBackgroundColor((Color) filler.getProperty("NumScaleBackgroundColor"));
      setNumScaleCaption((String) filler.getProperty("NumScaleCaption"));
      setNumScaleCaptionPosition((Integer) filler.getProperty("NumScaleCaptionPosition"));
      setNumScaleFont((Font) filler.getProperty("NumScaleFont"));
      setNumScaleResolution((Double) filler.getProperty("NumScaleResolution"));
      setNumScaleSubdivisions((Integer) filler.getProperty("NumScaleSubdivisions"));
      setNumScaleLineColor((Color) filler.getProperty("NumScaleLineColor"));
      setNumScaleTextColor((Color) filler.getProperty("NumScaleTextColor"));
      setNumScaleUnitsBetweenMajorTicks((Double) filler.getProperty("NumScaleUnitsBetweenMajorTicks"));;
    }
    // Runs even when n is null, so the graph's references are resolved in either case.
    graph.resolveReferences();
    return this;
  }

  public
  void setPropertiesFrom(final JGHistogramWrapper hw)
  {
    setAdjustNumScaleResolution(hw.isAdjustNumScaleResolution());
    // The curve array and the tick-grid objects are passed on as hw returns them, with no copy
    // made here; unlike the deep variant, curves are set rather than added.
    setCurves(hw.getCurves());
    setEndYValue(hw.getEndYValue());
    setHistoColorScheme(hw.getHistoColorScheme());
    setHistoDisplayProfile(hw.getHistoDisplayProfile());
    setMajorTickGrid(hw.getMajorTickGrid());
    setMinorTickGrid(hw.getMinorTickGrid());
    setNumScaleBackgroundColor(hw.getNumScaleBackgroundColor());
    setNumScaleCaption(hw.getNumScaleCaption());
    setNumScaleCaptionPosition(hw.getNumScaleCaptionPosition());
    setNumScaleFont(hw.getNumScaleFont());
    setNumScaleResolution(hw.getNumScaleResolution());
    setNumScaleSubdivisions(hw.getNumScaleSubdivisions());
    setNumScaleLineColor(hw.getNumScaleLineColor());
    setNumScaleTextColor(hw.getNumScaleTextColor());
    setNumScaleUnitsBetweenMajorTicks(hw.getNumScaleUnitsBetweenMajorTicks());
    setStartYValue(hw.getStartYValue());
    if (myResolveReferences) graph.resolveReferences();
  }

  public
  void setDeeplyCopiedPropertiesFrom(final JGHistogramWrapper hw)
  {
    // Maps each source curve to the curve now held here: a new copy for line and step curves, and
    // the same object for any other curve type. The map is used to retarget reference curves in
    // the curve styles.
    final HashMap map = new HashMap();

    setAdjustNumScaleResolution(hw.isAdjustNumScaleResolution());

    final NeICurve[] curvesToCopy = hw.getCurves();
    final int ncurves = curvesToCopy.length;
    boolean hfw_mode = JGantt.isHfwMode();
    { for (int i = 0; i < ncurves; i++) {
      final NeICurve curveToBeCopied = curvesToCopy[i];
      if (curveToBeCopied instanceof NeLineCurve || curveToBeCopied instanceof NeStepCurve) {
        NeAbstractCurve curveCopy;
        if (curveToBeCopied instanceof NeLineCurve) {
          curveCopy = new NeLineCurve((NeLineCurve)curveToBeCopied);
          if (hfw_mode) curveCopy = new NeStepCurve((NeStepCurve)curveToBeCopied);
        } else {curveCopy = new NeStepCurve((NeStepCurve)curveToBeCopied); }
        addCurve(curveCopy);
        map.put(curveToBeCopied, curveCopy);
                if (hfw_mode) {
                    addCurve(curveToBeCopied);
                    map.put(curveToBeCopied, curveToBeCopied);
                    break;
                }
      }
      else {
        addCurve(curveToBeCopied);
        map.put(curveToBeCopied, curveToBeCopied);
                if (hfw_mode) break;
      }
    }}

    { final NeICurve[] currentCurves = getCurves();
    // Each style that points to a reference curve is redirected to that curve's counterpart in the
    // map. A reference that is not in the map becomes null, because HashMap.get returns null. In
    // hfw mode only the first style of the first curve is visited.
    for (int c = 0, cend = currentCurves.length; c < cend; c++) {
      final NeICurveStyle[] styles = currentCurves[c].getCurveStyles();
      for (int s = 0, send = styles.length; s < send; s++) {
        final NeICurveStyle cs = styles[s];
        if ((cs.getRefCurve() != null)) cs.setRefCurve((NeICurve)map.get(cs.getRefCurve()));
        if (hfw_mode) break;
      }
      if (hfw_mode) break;
    }}

    setEndYValue(hw.getEndYValue());
    // The color scheme is copied through its copy constructor, so later changes to hw's scheme do
    // not reach this histogram.
    setHistoColorScheme(new JGColorScheme(hw.getHistoColorScheme()));
    setHistoDisplayProfile(hw.getHistoDisplayProfile());

    // The tick grids themselves are shared with hw, not copied. In hfw mode each grid is applied
    // and then cleared, so the result has no tick grid of that kind.
    final NeLineGrid majorTickGrid = hw.getMajorTickGrid();
    if (majorTickGrid != null) {
      setMajorTickGrid(majorTickGrid);
      if (hfw_mode) setMajorTickGrid(null);
    }
    else
      setMajorTickGrid(null);
    final NeLineGrid minorTickGrid = hw.getMinorTickGrid();
    if (minorTickGrid != null){
      setMinorTickGrid(minorTickGrid);
      if (hfw_mode) setMinorTickGrid(null);
    }
    else
      setMinorTickGrid(null);
    setNumScaleBackgroundColor(hw.getNumScaleBackgroundColor());
    setNumScaleCaption(hw.getNumScaleCaption());
    setNumScaleCaptionPosition(hw.getNumScaleCaptionPosition());
    setNumScaleFont(hw.getNumScaleFont());
    setNumScaleResolution(hw.getNumScaleResolution());
    setNumScaleSubdivisions(hw.getNumScaleSubdivisions());
    setNumScaleLineColor(hw.getNumScaleLineColor());
    setNumScaleTextColor(hw.getNumScaleTextColor());
    setNumScaleUnitsBetweenMajorTicks(hw.getNumScaleUnitsBetweenMajorTicks());
    setStartYValue(hw.getStartYValue());
  }

  @Override
  public NePProperties getProperties()
  {
    // Property names are prefixed with "Histogram."; the two explicit entries need special
    // handling: a boolean getter with an "is" prefix, and curves that carry properties of their
    // own.
    NePProperties props = new NePProperties(this, "Histogram.");

    // add properties
    props.addProperty("AdjustNumScaleResolution").addGetPreFix("is").build();
    props.addProperty("Curves").addHasProperties().build();

    // add default properties
    props.addDefaultProperty("EndYValue");
    props.addDefaultProperty("HistoColorScheme");
    props.addDefaultProperty("HistoDisplayProfile");
    props.addDefaultProperty("MajorTickGrid");
    props.addDefaultProperty("MinorTickGrid");
    props.addDefaultProperty("NumScaleBackgroundColor");
    props.addDefaultProperty("NumScaleCaption");
    props.addDefaultProperty("NumScaleCaptionPosition");
    props.addDefaultProperty("NumScaleFont");
    props.addDefaultProperty("NumScaleResolution");
    props.addDefaultProperty("NumScaleSubdivisions");
    props.addDefaultProperty("NumScaleLineColor");
    props.addDefaultProperty("NumScaleTextColor");
    props.addDefaultProperty("NumScaleUnitsBetweenMajorTicks");
    props.addDefaultProperty("StartYValue");
    return props;
  }

  public NePProperties getCurvesAsProperties()
  {
    // One entry per curve, named "Curve" plus its index. Outside standard mode the loop stops
    // after the first entry, so only "Curve0" is listed.
    NePProperties props = new NePProperties(this, "Histogram.Curves.");
    boolean standardMode = JGantt.isStandardMode();
    NeICurve[] curves = getCurves();
    for (int i = 0, iend = curves.length; i < iend; ++i) {
      props.addProperty("Curve" + i).addHasProperties().addIsCurve().build();
      if (!standardMode) break;
    }
    return props;
  }
}
