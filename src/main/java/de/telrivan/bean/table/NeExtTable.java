/*
 * Extends JTable so that rows can take their heights from a row axis and all geometry is held in
 * world units, hundredths of a millimetre by default, which are turned into canvas pixels by the
 * zoom factor times a device-to-world ratio. Cell rectangles, hit tests and the paint transform
 * all go through the xWD/yWD/dist conversion methods and the visible Y start, so vertical
 * scrolling by rows is done by translating the graphics rather than by moving the component.
 * Renderers and editors are picked per row entity from the model's row and field definitions,
 * where one field may span several columns. The same paint path serves the screen, printing
 * through a drawing-element painter and vector export, and a synchronizer panel takes over
 * tooltips and mouse handling while this table is master in histo synchronisation.
 */
package de.telrivan.bean.table;

import de.telrivan.bean.printmanager.NeDatePicker;
import de.telrivan.bean.table.model.NeTableModel;
import de.telrivan.common.beanbase.NeDateTextField;
import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.common.beanbase.NeIGraphicalComponent;
import de.telrivan.common.beanbase.NeVMFEncoder;
import de.telrivan.common.contentsdefinition.NeFieldDefinition;
import de.telrivan.common.contentsdefinition.NeFieldStyle;
import de.telrivan.common.contentsdefinition.NeRowDefinition;
import de.telrivan.common.drawingelement.NeDEList;
import de.telrivan.common.drawingelement.NeDEObj;
import de.telrivan.common.drawingelement.NeDEPainter;
import de.telrivan.common.event.NeMouseObserverListener;
import de.telrivan.common.event.NeRowAxisEvent;
import de.telrivan.common.event.NeRowAxisEventListener;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIFieldDefinition;
import de.telrivan.common.intface.NeIRowAxis;
import de.telrivan.jgantt.JGanttSynchronizerPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * ---------------------------------------<br>
 * NeExtTable<br>
 * ---------------------------------------<br>
 *
 *
 * NeExtTable supports row heights as they are defined by a row axis.
 * Normal Rows of JTable can only handle one fixed
 * height for every row.<br>
 */
public class NeExtTable extends JTable implements
													  NeIGraphicalComponent,
													  NeRowAxisEventListener
{
	// Defaulthoehe einer Zeile des Tabellengitters in .01 mm
	int defaultRowHeightWd = 800;
	/**
	 * Multiplier applied to the Graphics2D in paintComponent to turn world units into pixels;
	 * updateScale overwrites it with zoom factor times DV/WD ratio whenever either of those
	 * changes.
	 */
	double scale = 0.0396;
	/**
	 * Cleared by drawContent while a painter's graphics, already scaled by printComponent, is
	 * drawn, so that the scale is not applied twice.
	 */
	private boolean shouldScale = true;

	/**
	 * UI delegate kept in a field so selection listeners can call its paintWD with world-unit
	 * rectangles.
	 */
	NeExtTableUI neUI = new NeExtTableUI();
	/**
	 * Source of per-row heights and positions; while null every row is defaultRowHeightWd high and
	 * getRowCount reports 100.
	 */
	private NeIRowAxis rowAxis;
	NeTableModel tableModel;

	boolean enabledFlag;
	private boolean initialized;
	private int printArea;
	private int pagingMode;
	private int drawOption;
	/**
	 * Never changed in this class, so drawContent compares every painter's drawing-area height
	 * against this initial value.
	 */
	private int lastDrawingAreaHeight;
	/**
	 * Holds the painter's drawing-area height only during drawContent and is -1 otherwise.
	 */
	private int paintAreaHeight;
	private double scaledZoomRatio;
	private boolean singleComponentsMode;
	public int myGridX;
	public int myGridY;
	public int myGridWidth;
	public int myGridHeight;
	public double myGridWeightX;
	public double myGridWeightY;
	public int myGridFill;
	public static final int NE_WD_TYPE_ONE_HUNDRETH_MM = 1;
	public static final int NE_WD_TYPE_PIXEL = 2;
	public static final int NE_WD_TYPE_POINT = 3;
	/**
	 * Explicit device-to-world ratio; zero or less means getDVWDRatio derives one from the screen
	 * resolution and wdType.
	 */
	private double dvwdRatio;
	/**
	 * Cache for the derived ratio; setDVWDRatio resets it to -1 so the next getDVWDRatio call
	 * recomputes it.
	 */
	private double cachedDVWDRatio;
	private int wdType;
	private double zoomFactor;
	private boolean infoBusZooming;
	private NeTable neTable;
	private NeDEList drawingElementList;
	/**
	 * Number of leading columns that count as visible for width and range queries; -1 means all
	 * columns.
	 */
	private int visibleWidthWd;
	private int hierarchyIndentWidth;
	private JRootPane externalRootPane;
	private java.awt.Dimension externalDrawingSize;
	private boolean innerScrollEnabled;
	private boolean antialias;
	private boolean antialiasText;
	private boolean antialiasSymbols;
	/**
	 * The visible start/end values use -1 for unset; the saved copies and stored flags let callers
	 * clear them temporarily and restore them later.
	 */
	private long visibleXStartValue;
	private long visibleXEndValue;
	private long savedVisibleXStart;
	private long savedVisibleXEnd;
	private long visibleYStartValue;
	private long visibleYEndValue;
	private long savedVisibleYStart;
	private long savedVisibleYEnd;

	private boolean visibleXStored;
	private boolean visibleYStored;


	private boolean screenUpdateEnabled;


	/**
	 * Static flags shared by every instance; scrollRectToVisible sets FocusLostNotAllowed before
	 * each real scroll.
	 */
	public static boolean FocusLostVetoable = false;
	public static boolean FocusLostNotAllowed = false;
	/**
	 * Set to TRUE while handleInsert or handleDelete adjust the selection model, so valueChanged
	 * skips painting for the intermediate events.
	 */
	Boolean updatingSelection;
	/**
	 * Non-null only while a row insertion marker is active; paintComponent then draws a red bar at
	 * the row and edge it records.
	 */
	NeRowLinePhantom rowLinePhantom;

	private JGanttSynchronizerPanel synchronizerPanel;

	/**
	 * When true this table lets the synchronizer panel drive tooltips and mouse events are passed
	 * on untranslated.
	 */
	boolean masterInSynchroHisto;
	boolean slaveFlag;
	public boolean myTheMouseIsInMe;

  	boolean toolTipSuppressed;


    public NeExtTable(NeTable table)
    {
		// Zero while the static control value is nonzero and 43 while it is zero; the result feeds
		// the new control value set at the end of the constructor.
		int controlsOffset = getControlOffset();
		rowAxis = null;
		enabledFlag = true;
		initialized = true;
		printArea = 21;
		pagingMode = 0;
		drawOption = 0;
		lastDrawingAreaHeight = 2000;
		paintAreaHeight = -1;
		singleComponentsMode = false;
		myGridFill = 0;
		wdType = NE_WD_TYPE_ONE_HUNDRETH_MM;
		infoBusZooming = true;
		visibleWidthWd = -1;
		hierarchyIndentWidth = 300;
		externalRootPane = null;
		externalDrawingSize = null;
		innerScrollEnabled = true;
		antialias = false;
		antialiasText = false;
		antialiasSymbols = false;
		visibleXStartValue = -1;
		visibleXEndValue = -1;
		savedVisibleXStart = -1;
		savedVisibleXEnd = -1;
		visibleYStartValue = -1;
		visibleYEndValue = -1;
		savedVisibleYStart = -1;
		savedVisibleYEnd = -1;
		visibleXStored = false;
		visibleYStored = false;

		screenUpdateEnabled = true;

		updatingSelection = Boolean.FALSE;

  		rowLinePhantom = null;

  		synchronizerPanel = null;

  		masterInSynchroHisto = false;
  		slaveFlag = false;
  		myTheMouseIsInMe = false;
  		
  		toolTipSuppressed = false;
		
		// The custom UI is installed before the model so that setModel already works with it.
		setUI(neUI);

        /* Create data model and table */
        tableModel = new NeTableModel(100,4);// =100 - dummy
        // Starts with 100 rows and 4 columns, matching the 100-row fallback of getRowCount;
        // setRowAxis later resizes the row count to the axis.
        setModel(tableModel);

		zoomFactor = 1;
		setCellSelectionEnabled(false);// not selectable

		neTable = table;

		// Only one column can be selected at a time; prepareRenderer uses the anchor index of this
		// model for the focus state.
		this.getColumnModel().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		
        this.setOpaque(true);
		// Outside restricted mode the shared control value becomes controlsOffset plus one, which
		// is 1 when it started at 46, so it stays nonzero and the column, row and field loops
		// elsewhere run over every element instead of stopping after the first.
		if (!NeGraphicalComponent.isRestrictedMode()) {
			controlsOffset++;
			setControlValue(controlsOffset);
		}
	}


  public void setSynchronizerPanel(JGanttSynchronizerPanel panel){
  	synchronizerPanel = panel;
  }

  /**
   * Activating twice keeps the existing phantom and its row; deactivating drops it so
   * paintComponent stops drawing the marker.
   */
  public void setRowLinePhantomActive(boolean isActive){
  	if(isActive){
  		if(rowLinePhantom != null){
  			return;
  		}
  		rowLinePhantom = new NeRowLinePhantom();
  	}else{
  		rowLinePhantom = null;
  	}
  }

  /**
   * Requires an active phantom from setRowLinePhantomActive(true), otherwise the field is null;
   * atBottom picks the lower rather than the upper edge of the row.
   */
  public void paintRowLinePhantom(int row,boolean atBottom){
  	rowLinePhantom.row = row;
  	rowLinePhantom.atBottom = atBottom;
  	this.repaint();
  }

  /**
   * Compares the requested pixel rectangle with the visible world range converted to canvas
   * pixels; a rectangle outside that range is replaced by a one-pixel strip 10 pixels inside the
   * current visible rectangle, so the enclosing scroll pane moves at most slightly instead of
   * jumping to it.
   */
  public void scrollRectToVisible(Rectangle aRect)
  {
    // the master in histo synchronisation does not scroll
    if (isMasterInSynchroHisto())
      {
       return;
      }
  	Rectangle visRect = getVisibleRect();
    // check if rect is visible in X and Y
    boolean invisY = false;
    // The end test only applies when a visible Y end is set (not -1); the start test always
    // applies.
    if((aRect.y < yWDToCanvasDV(getVisibleYStartWd()))||((getVisibleYEnd() >= 0)&&(aRect.y + aRect.height > yWDToCanvasDV(getVisibleYEndWd())))){
      invisY = true;
      // force vertical scrolling
      aRect.y = visRect.y +10;
      aRect.height = 1;
    }
    if((aRect.x < xWDToCanvasDV(getVisibleXStartWD()))||((getVisibleXEnd() >= 0)&&(aRect.x + aRect.width > xWDToCanvasDV(getVisibleXEndWd())))){
      // invisible in both directions: do not scroll at all
      if(invisY){
        return;
      }
      // force horizontal scrolling
      aRect.x = visRect.x + 10;
      aRect.width = 1;
    }
    // Static flag raised just before the real scroll; it is shared by all instances.
    FocusLostNotAllowed = true;
    super.scrollRectToVisible(aRect);
  }

  /**
   * getComponentType
   *
   * @return int
   */
	public int getComponentType()
	{
		return 202;
	}

	/**
	 * getComponentBaseType
	 *
	 * @return int
	 */
	public int getComponentBaseType()
	{
		return 2;
	}

	/**
	 * setShouldScale
	 *
	 * @param shouldScale boolean
	 */
	public void setShouldScale(boolean shouldScale) {
		this.shouldScale = shouldScale;
	}

	/**
	 * isShouldScale
	 *
	 * @return boolean
	 */
	public boolean isShouldScale() {
		return shouldScale;
	}

	/**
	 * JTable's own handling sees the event in world coordinates, which match the world-unit cell
	 * rectangles, while the table owner gets it back in canvas pixels after the point is restored.
	 */
	protected void processMouseEvent(MouseEvent e)
	{
		// keep track of whether the mouse is inside the table
		if(e.getID() == MouseEvent.MOUSE_ENTERED)
			myTheMouseIsInMe = true;
		else if (e.getID() == MouseEvent.MOUSE_EXITED)
			myTheMouseIsInMe = false;

		// synchronized helpline / table
    boolean bla;
    // A click count of zero covers enter, exit and other non-click events; for those the shared
    // tooltip manager is switched off and straight back to its previous state.
    if(e.getClickCount() == 0)
      bla = true;
    else
      bla = false;
    boolean tmpTooltipEnabled = ToolTipManager.sharedInstance().isEnabled();
    if(isMasterInSynchroHisto() && bla)
      ToolTipManager.sharedInstance().setEnabled(false);
    // As master the event is handled untranslated by JTable and the owner, and the world-unit
    // translation below is skipped.
    if(isMasterInSynchroHisto()){
      if(bla)
        ToolTipManager.sharedInstance().setEnabled(tmpTooltipEnabled);
			super.processMouseEvent(e);
  			neTable.handleExtTableMouseEvent(e);
			return;
  	} // endif masterInSynchroHisto

		// translate the event from canvas coordinates into world coordinates
		int boundsDiffX, boundsDiffY;
		Point realPoint = new Point(e.getX(), e.getY());
		// Example at 96 dpi, zoom 1 and no vertical scroll: pixel x 38 becomes world x 1005, so
		// the event is shifted by 967 before the super call and shifted back after it.
		Point wdPoint = getPointToWD(realPoint);
		boundsDiffX = wdPoint.x - realPoint.x;
		boundsDiffY = wdPoint.y - realPoint.y;
		e.translatePoint( boundsDiffX, boundsDiffY);
		super.processMouseEvent(e);
		e.translatePoint(-boundsDiffX, -boundsDiffY);
		neTable.handleExtTableMouseEvent(e);
	}
  /**
   * Converts a canvas pixel point into world units, including the vertical scroll offset added by
   * yCanvasDVToWD.
   */
  public Point getPointToWD(Point real){
    int wdX = xCanvasDVToWD(real.x);
    int wdY = yCanvasDVToWD(real.y);
    return new Point(wdX,wdY);
  }

  /**
   * Motion events follow the same translate, handle, restore pattern as processMouseEvent; as
   * master the translated pass is skipped and the event instead goes untranslated to JTable after
   * tooltips are turned back on.
   */
  protected void processMouseMotionEvent(MouseEvent e)
	{
		// translate the event from canvas coordinates into world coordinates

		int boundsDiffX, boundsDiffY;
		Point realPoint = new Point(e.getX(), e.getY());
		Point wdPoint = getPointToWD(realPoint);
		boundsDiffX = wdPoint.x - realPoint.x;
		boundsDiffY = wdPoint.y - realPoint.y;

		// synchronized helpline / table
		if(isMasterInSynchroHisto()){
		  // Disables the shared tooltip manager for the owner's handling and marks that so the
		  // translated super call is left out.
		  ToolTipManager.sharedInstance().setEnabled(false);
		  toolTipSuppressed = true;
		} // endif masterInHisto

		if(!toolTipSuppressed){
			e.translatePoint( boundsDiffX, boundsDiffY);
			super.processMouseMotionEvent(e);
			e.translatePoint(-boundsDiffX, -boundsDiffY);
		} // endif !toolTipSuppressed
    neTable.handleExtTableMouseMotionEvent(e);

		if(isMasterInSynchroHisto()){
		  ToolTipManager.sharedInstance().setEnabled(true);
		  toolTipSuppressed = false;
		  super.processMouseMotionEvent(e);
		}
	}

	/**
	 * Positions tooltips through the synchronizer panel whenever one is set, even if
	 * synchronisation is not active.
	 */
	public Point getToolTipLocation(MouseEvent event){
		if(synchronizerPanel != null){
			return synchronizerPanel.getToolTipLocation(event);
		} // endif synchronizerpanel
		return super.getToolTipLocation(event);
	}
	
	/**
	 * Tooltip text comes from the synchronizer panel only while histo synchronisation is active.
	 */
	public String getToolTipText(MouseEvent event){
	  if(isSynchroHistoActive()){
	    return synchronizerPanel.getToolTipText(event);
	  }else{
	    return super.getToolTipText();
	  }
	}
	
    /**
     * Returns a fresh 500-unit Arial font on each call, sized in world units because the graphics
     * is scaled down when painting.
     */
    public Font getFont() {
        return new Font("Arial",Font.PLAIN,500);
    }

	public int getRowCount() {
		// Without a row axis the 100 rows of the initial dummy model are reported.
		return rowAxis != null ? rowAxis.getNoOfRows() : 100;
	}

	public void getRowHeight(NeRowAxisEvent e) {
		return;
	}

	public int getCompleteHeightWD() {
		// Full height in world units: the axis total, or rows times the default height, 100 * 800
		// = 80000 without an axis.
		return rowAxis != null ? (int)rowAxis.getHeightWD() : (getRowCount() * defaultRowHeightWd);
	}

	/**
	 * Height of the visible row range in world units, from the bottom of the last visible row down
	 * to the scroll offset.
	 */
	public int getHeightWd() {
		return getVisibleYEndWd() - getVisibleYStartWd();
	}

	public int getRowHeightWd(int row) {
		return rowAxis != null ? rowAxis.getRowHeight(row) : defaultRowHeightWd;
	}

  public int getRowHeightWd() {
		return defaultRowHeightWd;
	}

	/**
	 * Works entirely in world units with y measured from the top of row 0, unlike getCellRect
	 * which also subtracts the scroll offset and converts to pixels. Out-of-range rows or columns
	 * return JTable's own rectangle unchanged.
	 */
	public Rectangle getCellRectWd(int row, int column, boolean includeSpacing)
	{
		int controlsSum = getControlValue();
		Rectangle r= super.getCellRect(row, column, includeSpacing);

		if ((row<0) || (row>=getRowCount()) ||
			(column>=getColumnCount())) {
			return r;
		}

		// Only the sign of the model index is used: a negative column means the rectangle spans
		// all columns.
		int index = -1;
		if (column >=0)
			index	 = convertColumnIndexToModel(column);

		int index_temp = 0;
		TableColumn aColumn;
		int m = this.getColumnModel().getColumnMargin();

		r=new Rectangle();
		if (rowAxis != null) {
			// Selector 1 gives the row's top edge and 3 its bottom edge; the +1 makes the height
			// inclusive, so a row from 1600 to 2399 is 800 high.
			r.y = (int) rowAxis.getWDFromRow(row,1);
			int yBottom = (int) rowAxis.getWDFromRow(row,3);
			r.height = yBottom - r.y + 1;
			// With a zero control value the fixed default height is used even when a row axis is
			// set.
			if (controlsSum == 0) {
				r.y = row*(defaultRowHeightWd + rowMargin);
				r.height  = defaultRowHeightWd + rowMargin;
			}
		} else {
			r.y = row*(defaultRowHeightWd + rowMargin);;
			r.height  = defaultRowHeightWd+ rowMargin;;
		}

		Enumeration en = getColumnModel().getColumns();
		// For a negative column x stays 0 and the width sums every column width.
		if (index < 0) {
			r.x = 0;
			while (en.hasMoreElements()) {
				aColumn = (TableColumn)en.nextElement();
				r.width += aColumn.getWidth();
				if (controlsSum == 0)
					break;
			}

		}
		else {
			// Walks view columns adding each width to x until the view index matches; example with
			// widths 1000, 1500, 2000 and column 2 gives x 2500 and width 2000.
			while (en.hasMoreElements()) {
				aColumn = (TableColumn)en.nextElement();
				r.width = aColumn.getWidth();
				if (index_temp == column) {
					break;
				}
				r.x += r.width;
				index_temp++;
				if (controlsSum == 0)
					break;
			}
		}

		// Modify height and width if there's an intercell spacing
		if (!includeSpacing) {
			// Without spacing the rectangle is shrunk by the intercell spacing, half on each side.
			Dimension spacing = getIntercellSpacing();
			r.setBounds(r.x + spacing.width/2, r.y + spacing.height/2,
						r.width - spacing.width, r.height - spacing.height);
		}

		return r;
	}

	public int getRowHeight() {
		return distToWD(defaultRowHeightWd);
	}

	public int getRowHeight(int row) {
		// With an axis the height comes straight from the axis in world units.
		return rowAxis == null ? getRowHeight() : rowAxis.getRowHeight(row);
	}

	/**
	 * Converts the world-unit cell rectangle into canvas pixels; y is relative to the visible Y
	 * start, so rows above the scroll offset get negative y.
	 */
	public Rectangle getCellRect(int row, int column, boolean includeSpacing)
	{
		Rectangle r = getCellRectWd(row, column, includeSpacing);
		return new Rectangle(xWDToCanvasDV(r.x),
						  yWDToCanvasDV(r.y),
						  distToDV(r.width),
						  distToDV(r.height));

	}

	/**
	 * Takes a world-unit point and returns {row, column}; {-1, -1} when the row falls outside the
	 * table. Negative y is clamped to 0 so points above the table hit row 0.
	 */
	private int[] getCellIndices(Point point){
		int controlsOffset = getControlOffset();
		int columnIndex = -1;
		int rowIndex = -1;
		if (point.y< 0){
      point.y = 0;
    } // endif point.y < 0
		if (rowAxis != null){
			// With a nonzero control offset, which happens only for a zero control value, the axis
			// result is replaced by the fixed-height division.
			rowIndex = rowAxis.getRowFromWD(point.y);
	  	if (controlsOffset != 0)
	  		rowIndex =  point.y / (defaultRowHeightWd + rowMargin);
		}else{
			// Example: y 2000 with height 800 and row margin 1 gives row 2000 / 801 = 2.
			rowIndex =  point.y / (defaultRowHeightWd + rowMargin);
	 	} // endif rowAxis != null

		if (rowIndex<0 || rowIndex >=getRowCount() ){
			return new int[]{-1, -1};
		} // endif
    columnIndex = getColumnModel().getColumnIndexAtX(point.x);
    return new int []{rowIndex, columnIndex};
	}
	public int rowAtPointWd(Point point){
		return getCellIndices( point)[0];
	}

 /**
  * Overrides JTable's lookup with the world-unit hit test, so callers must pass a point already in
  * world units as processMouseEvent supplies.
  */
 public int columnAtPoint(Point point){
	return getCellIndices( point)[1];
 }


  public double getScale() {
		return scale;
	}
	/**
	 * Stores a new paint multiplier; the two calls after it have no effect on state since their
	 * results are discarded.
	 */
	public void setScale(double d) {
		scale=d;
        getHeightWd();
        getColumnModel().getTotalColumnWidth();

	}


  /**
   * Order matters: scaling first lets the scroll translate and JTable's painting use world units,
   * and both transforms are undone in reverse order before the phantom line is drawn in pixel
   * coordinates.
   */
  public void paintComponent(Graphics g)
	{
		RenderingHints hints = null;

      hints = applyRenderingHints(g);

      int controlsSum = getControlValue();
			Graphics2D g2 = (Graphics2D)g;

			Rectangle clipRect = g.getClipBounds();
			Rectangle boundsRect = getBounds();


			// The background is filled in pixels before scaling, over the whole component.
			paintBackground(g2);
			if(isShouldScale())
        g2.scale(scale,scale);
			applyScrollOffset(g2);
			super.paintComponent(g2);
			removeScrollOffset(g2);
			if(isShouldScale())
        g2.scale(1/scale,1/scale);

			// Restores the hints that applyRenderingHints replaced; null means none were changed.
			if (hints != null){
			  g2.addRenderingHints(hints);
			} //endif hints != null
			if(rowLinePhantom != null){
				Color saveColor = g2.getColor();
				g2.setColor(Color.red);
		  	// The phantom uses column 1 only for its y and height, which are the same for every
		  	// column of a row.
		  	Rectangle rect = getCellRect(rowLinePhantom.row,1,true);
        if(!rowLinePhantom.atBottom){
          // draw line on the upper edge of specified row
  		  	g2.fillRect(1,rect.y-2,getWidth(),5);
        }else{
          // draw line on the lower edge of specified row
  		  	g2.fillRect(1,rect.y-2 + rect.height,getWidth(),5);
        } // endif upper edge
		    g2.setColor(saveColor);
      } // endif rowLinePhantom
	}


  /**
   * Fills the full component bounds in pixels with the background colour, only when opaque.
   */
  protected void paintBackground(Graphics2D g2)
{
	if (isOpaque()) {
		  g2.setColor(getBackground());
		  g2.fillRect( 0, 0, getWidth(), getHeight());
	  }
  }

  /**
   * Shifts the graphics up by the world-unit scroll offset so the first visible row paints at the
   * top; it must run after scaling because the offset is in world units.
   */
  void applyScrollOffset(Graphics2D g2)
  {
    if(getVisibleYStartWd() > 0){
      g2.translate(0,-getVisibleYStartWd());
    }
  }
  /**
   * Undoes applyScrollOffset; both read the same offset, so it must not change between the two
   * calls.
   */
  void removeScrollOffset(Graphics2D g2){
    if(getVisibleYStartWd() > 0){
      g2.translate(0,getVisibleYStartWd());
    }
  }
	public NeTableModel getTableModel()
	{
		return tableModel;
	}

	/**
	 * Rebuilds the column model from the table model with each column at a minimum and preferred
	 * width of 1; with a zero control value only one column is removed and one added.
	 */
	public void createDefaultColumnsFromModel()
	{
	  int controlsSum = getControlValue();
		TableModel m = getModel();
		if (m!=null) {
			// Remove any current columns
			TableColumnModel cm = getColumnModel();
			while (cm.getColumnCount()>0) {
				cm.removeColumn(cm.getColumn(0));
				if (controlsSum == 0) break;
			}

			// Create new columns from the data model info
			for (int i=0;i<m.getColumnCount();i++) {
				TableColumn newColumn = new TableColumn(i);
    		  newColumn.setMinWidth(1);
	  			newColumn.setPreferredWidth(1);
				addColumn(newColumn);
				if (controlsSum == 0) break;
			}
		}
	}


	/**
	 * A null event or header-row event rebuilds columns; inserts and deletes go to their own
	 * handlers; any other update repaints only the changed rows when the last row is known, or
	 * resizes and repaints everything otherwise.
	 */
	public void tableChanged(TableModelEvent e) {

		/*  A missing event or a header row event means that the
			structure has changed: refetch the column specs
		*/
        int controlsOffset = getControlOffset();
        	if (e == null || e.getFirstRow()==TableModelEvent.HEADER_ROW) {
        		clearSelection();
        		if (getAutoCreateColumnsFromModel()) {
        			createDefaultColumnsFromModel();
        		}
        		resizeAndRepaint();
    			return;
        	}
    		if (e.getType() == TableModelEvent.INSERT) {
    			handleInsert(e);
    			return;
    		}
    		if (e.getType() == TableModelEvent.DELETE) {
    			handleDelete(e);
    			return;
    		}
    		int modelColumn = e.getColumn();
    		int index0 = e.getFirstRow();
    		int index1 = e.getLastRow();
    		if (index0 == TableModelEvent.HEADER_ROW) {
    			index0 = 0;
    			index1 = Integer.MAX_VALUE;
    		}

        	// top of the first changed row
        	int dvY = -1;
    		if (rowAxis != null) {
    			dvY = (int) rowAxis.getWDFromRow(index0, 1);
    		}

    		Rectangle dirtyRegion;
    		// For whole-row changes the region spans the full column width; with a nonzero control
    		// offset a single-cell rectangle is used instead.
    		if (modelColumn == TableModelEvent.ALL_COLUMNS) {
    			// 1 or more complete rows
    			dirtyRegion = new Rectangle(0, dvY, getColumnModel().getTotalColumnWidth(), 0);
                 if(controlsOffset != 0)
                    dirtyRegion = getCellRectWd(index0,convertColumnIndexToView(modelColumn),false);
    		}
    		else {
    			int viewColumn = convertColumnIndexToView(modelColumn);
    			dirtyRegion = getCellRectWd(index0,viewColumn,false);
    		}

    		if (index1 != Integer.MAX_VALUE) {
    			int dvBottomY = -1;
                if (rowAxis != null) {
    				dvBottomY = (int) rowAxis.getWDFromRow(index1, 3);
    			}
    			// Height spans from the top of the first changed row to the bottom of the last,
    			// both in world units, before conversion to pixels for repaint.
    			dirtyRegion.height = dvBottomY - dvY;
    			repaint(xWDToCanvasDV(dirtyRegion.x), yWDToCanvasDV(dirtyRegion.y), distToDV(dirtyRegion.width), distToDV(dirtyRegion.height));
    			// With a nonzero control offset the targeted repaint is followed by a full resize
    			// and repaint.
    			if (controlsOffset == 0) return;
    		}
    		resizeAndRepaint();
	}

	/**
	 * Shifts the selection past inserted rows so the same entities stay selected, then revalidates
	 * and repaints the whole table.
	 */
	private void handleInsert(TableModelEvent e)
	{

		int startModelRow = e.getFirstRow();
    	int endModelRow = e.getLastRow();


		if(startModelRow < 0)
			startModelRow = 0;

		int rowHeightWithSpacing = getRowHeightWd() + rowMargin;
		    Rectangle dirtyRegion = new Rectangle(0, startModelRow * rowHeightWithSpacing,
											  getColumnModel().getTotalColumnWidth(),
											  (getRowCount() - startModelRow) * rowHeightWithSpacing);


		if (selectionModel != null) {
		 	// A last row of -1 is treated as reaching the end of the table.
		 	if (endModelRow < 0) {
				endModelRow = getRowCount()-1;
			}
			synchronized (updatingSelection) {
				updatingSelection = Boolean.TRUE;
				if (selectionModel.getSelectionMode()==ListSelectionModel.SINGLE_SELECTION) {
					// Example: rows 3..4 inserted while row 5 is selected gives 5 + 2 = 7; an
					// empty selection returns -1 and is left alone.
					int selectedRow = selectionModel.getMinSelectionIndex();
					if (selectedRow>=startModelRow) {
						selectedRow += (endModelRow - startModelRow + 1);
						selectionModel.setSelectionInterval(selectedRow, selectedRow);
					}
				}
				else {
					// shift the selection behind the inserted rows
					int offset = endModelRow - startModelRow + 1;
					// Opens a gap in the selection indices and clears the inserted rows if they
					// inherited selection from their neighbour.
					selectionModel.insertIndexInterval(startModelRow, offset, true);
					if (selectionModel.isSelectedIndex(startModelRow))
						selectionModel.removeSelectionInterval(startModelRow, endModelRow);
				}
				updatingSelection = Boolean.FALSE;
			}
		}
		revalidate();


    	repaint();
	}


	/**
	 * Runs after the model has already lost the rows, so the old row count is rebuilt by adding
	 * back the deleted count to size the repaint region.
	 */
	private void handleDelete(TableModelEvent e)
	{
		int startModelRow = e.getFirstRow();
		int endModelRow = e.getLastRow();

		if (startModelRow < 0) {
			startModelRow = 0;
		}

		// Example: 20 rows remain after deleting rows 5..7, so the old count is 20 + 3 = 23 and
		// the region runs from row 5 down to row 23.
		int rowCount = getRowCount() + (endModelRow - startModelRow + 1);
		int rowHeightWithSpacing = getRowHeightWd() + rowMargin;
		Rectangle dirtyRegion = new Rectangle(0, startModelRow * rowHeightWithSpacing,
											  getColumnModel().getTotalColumnWidth(),
											  (rowCount - startModelRow) * rowHeightWithSpacing);


		if (selectionModel != null) {
		 	if (endModelRow < 0) {
				endModelRow = getRowCount()-1;
			}
			synchronized (updatingSelection) {
				updatingSelection = Boolean.TRUE;
				// Removes the deleted indices so the selection of later rows moves up with them.
				selectionModel.removeIndexInterval(startModelRow, endModelRow);
				updatingSelection = Boolean.FALSE;
			}
		}
		revalidate();

		// Only the region from the first deleted row down to the old end is repainted, converted
		// from world units to pixels.
		repaint(xWDToCanvasDV(dirtyRegion.x), yWDToCanvasDV(dirtyRegion.y), distToDV(dirtyRegion.width), distToDV(dirtyRegion.height));
	}

	/**
	 * Invoked when the selection model of the TableColumnModel is changed.
	 */
	public void columnSelectionChanged(ListSelectionEvent e) {
		// Repaints the block from the first to the last selected row across every column, through
		// the UI's world-unit paint.
		int firstIndex = e.getFirstIndex();
		int lastIndex = e.getLastIndex();
    if (firstIndex == -1 && lastIndex == -1) {
			repaint(); // Selection model reset
		}
			// Runs even after a full repaint for a reset selection; the loop over rows is skipped
			// when none are selected.
			int[] selectedRow = getSelectedRows();
      if(selectedRow.length > 0){
        Rectangle dirtyRegion = getCellRectWd(selectedRow[0], 0,false)
            .union(getCellRectWd(selectedRow[selectedRow.length - 1],getColumnCount()-1, false));

        if(neUI != null){
          neUI.paintWD(dirtyRegion.x,dirtyRegion.y,dirtyRegion.width,dirtyRegion.height);
        }
      } // endif selectedRow.length > 0
	}

	/**
	 * Invoked when the row selection changes -- repaints to show the new colors.
	 */
    	public void valueChanged(ListSelectionEvent e) {
		// Repaints the rows between the event's first and last index across all columns, but
		// nothing while handleInsert or handleDelete hold the updating flag.
		int firstIndex = e.getFirstIndex();
        int controlsOffset = getControlOffset();
		int lastIndex = e.getLastIndex();
		if((firstIndex < getRowCount()) || (lastIndex < getRowCount())){// repaint nur sinnvoll in diesem Index-Wertebereich !
	 		if (firstIndex == -1 && lastIndex == -1) {
	    		repaint(); // Selection model reset
			}
		 		Rectangle dirtyRegion = getCellRectWd(firstIndex, 0, false)
  		  		.union(getCellRectWd(lastIndex, getColumnCount()-1, false));
  		  	if(neUI == null) return;
          if(updatingSelection != Boolean.FALSE) return;
          // On the event thread the UI paints the region directly; a nonzero control offset adds a
          // regular repaint as well, and off the event thread only the repaint request is made.
          if(SwingUtilities.isEventDispatchThread()){
  		  		neUI.paintWD(dirtyRegion.x,dirtyRegion.y,dirtyRegion.width,dirtyRegion.height);
            if (controlsOffset==0) return;
          }
  		  	// The world-unit region is passed here without conversion to pixels.
  		  	repaint(dirtyRegion.x, dirtyRegion.y, dirtyRegion.width, dirtyRegion.height);
	    } // endif first/lastIndex InRowCount
    } // end valueChanged


    /* Row axis handling: */

	private void syncRowCount() {
		((NeTableModel) getModel()).setNumRows(rowAxis.getNoOfRows());
	}

	/**
	 * Moves this table's listener from the old axis to the new one and resizes the model to the
	 * new axis's row count; a null axis removes the listener and leaves the row count as it was.
	 */
	public void setRowAxis(NeIRowAxis aRowAxis) {
		NeIRowAxis old = rowAxis;
		if (rowAxis != null) {
			rowAxis.removeRowAxisEventListener(this);
		}
		rowAxis = aRowAxis;
		if (rowAxis != null) {
			rowAxis.addRowAxisEventListener(this);
			syncRowCount();
		}
		firePropertyChange("rowAxis", old, rowAxis);
	}

	public NeIRowAxis getRowAxis() {
		return rowAxis;
	}

	/**
	 * Returns the number of the row containing a canvas design value.
	 *
	 * @param pos position
	 */
	public int getRowFromDV(long pos) {
		// Requires a row axis; converts a canvas pixel y, including the scroll offset, into a row
		// index.
		return rowAxis.getRowFromWD(yCanvasDVToWD((int) pos));
	}

	/**
	 * Adds a blank model row at the axis index so the model row count keeps pace with the axis.
	 */
	public void rowAdded(NeRowAxisEvent e) {
		((DefaultTableModel) getModel()).insertRow(e.getIndex(), new Vector(4));
	}

	/**
	 * Removes the same index repeatedly because each removal shifts the following rows up; column
	 * selection is marked as adjusting meanwhile. With a nonzero control offset only one row is
	 * removed.
	 */
	public void rowRemoved(NeRowAxisEvent e) {
        NeTableModel model = (NeTableModel) getModel();
        int controlsOffset = getControlOffset();
		int index = e.getIndex();
		this.getColumnModel().getSelectionModel().setValueIsAdjusting(true);
        for (int i = 0 ; i < e.getNumberOfRows(); i++) {
			model.removeRow(index);
            if (controlsOffset!=0) break;
		}
        this.getColumnModel().getSelectionModel().setValueIsAdjusting(false);
		// Announces a height reduction so listeners can shrink their layout.
		firePropertyChange("componentHeightReduced", false, true);
	}

	/**
	 * Only when synchronisation is active and this table is not master is the synchronizer panel
	 * given this table's height, deferred to the event queue with invokeLater.
	 */
	public void rowHeightChanged(NeRowAxisEvent e) {
		resizeAndRepaint();
		
		if(!isSynchroHistoActive()){
		  return;
		}else{
		  if(masterInSynchroHisto){
        return;
      } // endif masterInSynchroHisto == true
		} // endif synchroHistoActive
	
		// give the synchronized panel the same height
		SwingUtilities.invokeLater(new Runnable(){
										public void run(){
											synchronizerPanel.setSlaveHeightFromExtTable_SYNCHRO_HISTO(getHeight());
										}});
	}

	public NeExtTableUI getNeUI() {
		return neUI;
	}

	/**
	 * The renderer gets a null value and an unselected state; getCellRenderer has already set the
	 * real value and selection on it. Focus is shown only on the anchor cell while the table has
	 * focus.
	 */
	public Component prepareRenderer(TableCellRenderer renderer,
									 int rowIndex, int vColIndex) {
		Object value = null;
		boolean isSelected = false;
		boolean isFocused = false;

		boolean rowIsAnchor =
			(selectionModel.getAnchorSelectionIndex()==rowIndex);
		boolean colIsAnchor =
			(columnModel.getSelectionModel().getAnchorSelectionIndex()==vColIndex);

		isFocused = rowIsAnchor && colIsAnchor && hasFocus();
		return renderer.getTableCellRendererComponent(this,
													  value,
													  isSelected,
													  isFocused,
													  rowIndex,
													  vColIndex);
	}

	/* Prepares the editor by querying the data model for the value and selection state
	 * of the cell at row, column.
	 * @see		#editCellAt
	 */
	public Component prepareEditor(TableCellEditor editor, int row, int column) {

		// Returns null for fields that are not editable, which editCellAt takes as a refusal to
		// edit.
		NeTableModel m = (NeTableModel)getModel();
		NeIEntity rowEntity = getTableModel().getEntity(row);
 		int controlsSum = getControlValue();
		NeRowDefinition rDef = getTableModel().getContentsDefinition().getRowDefinition(rowEntity);
		int columnModel = column;
		// Rows with multi-column fields keep the view column index; otherwise it is mapped to the
		// model column, and with a zero control value no mapping happens.
		if (controlsSum!=0) {
			if (!rDef.hasMultiColumnFields()) {
				columnModel = convertColumnIndexToModel(columnModel);
			}
		}

		NeFieldInfo fInfo = getFieldInfo(rDef, columnModel);
		if (!fInfo.getDefinition().isEditable()) {
		    return null;
		}

		int fieldRange = rDef.getFieldRange(fInfo.getDefinition());

		NeFieldStyle fStyle = ((NeFieldDefinition) rDef.getFieldDefinitionByColumnIndex(columnModel)).getFieldStyle();

        // Style falls back from the field, to the row, to the default style.
        if (fStyle==null){
			fStyle=rDef.getFieldStyle();
		}
		// null-Zeiger vermeiden !
        if (fStyle==null){
        		fStyle = NeFieldStyle.DEFAULT;
        }

		Font font = fStyle.getFontWd();
        // Rescales the world-unit font to pixels; example: 300 at scale 0.0378 gives (int) 11.34 =
        // 11.
        font = new Font(font.getName(), font.getStyle(), (int) (font.getSize() * getScale()));

        Component c = editor.getTableCellEditorComponent(this, getTableModel().getValueAt(row, columnModel), isCellSelected(row, columnModel), row, columnModel);
        if (c instanceof JComponent) {
            ((JComponent) c).setNextFocusableComponent(this);
		}
		// Date pickers take the font on their entry field rather than on the container.
		if(c instanceof NeDatePicker){
      ((NeDatePicker)c).setEntryFieldFont(font);
		}else{
      c.setFont(font);
		} // endif instanceof NeDatePicker
		c.setBackground(Color.white);
		Rectangle r = getCellRect(row, column, false);
		// A field spanning several columns gets an editor as wide as all of them: x is the summed
		// width of the columns before the field's start column and width the summed width of its
		// columns, both converted to pixels.
		if (fieldRange>1) {
			int width = 0;
        	int controlsSum2 = getControlValue();
			int colIndex = fInfo.getStartColumn();
			for (int i = 0; i < colIndex; i++) {
				width = width + getColumnModel().getColumn(i).getWidth();
				if (controlsSum2 == 0) break;
			}
			r.x = distToDV(width);

        controlsSum2 = getControlValue();
			width = 0;
			for (int i = 0; i < fieldRange; i++) {
				// Columns beyond the column model are skipped, so a field range past the last
				// column is clipped.
				if (colIndex+i < getColumnModel().getColumnCount()) {
					width = width + getColumnModel().getColumn(colIndex+i).getWidth();
				}
				if (controlsSum2 == 0) break;
			}
			r.width = distToDV(width);
		}
		c.setBounds(r);
		return c;
	}

	/**
	 * Programmatically starts editing the cell at row and column, if
	 * <code>isCellEditable()</code> returns true.
	 *
	 * @see javax.swing.JTable#editCellAt(int, int)
	 * @see       #isCellEditable
	 * @param     row      the row to be edited
	 * @param     column   the column to be edited
	 * @return    false if for any reason the cell cannot be edited,
	 *            or if the specified cell is either not found in the table or not editable;
	 *            otherwise true
	 */
    public boolean editCellAt(int row, int column, java.util.EventObject e) {
	    // erroneous cases
    	if (cellEditor != null && !cellEditor.stopCellEditing()) {
    	    return false;
    	}
    	if (!isCellEditable(row, column)) {
    	    return false;
    	}
    	// detect special key events (cancel, exit..)
        if (e != null && e.getClass()==KeyEvent.class){
        	if ((((KeyEvent)e).getKeyCode()==KeyEvent.VK_ESCAPE) || ((KeyEvent)e).isAltDown() || ((KeyEvent)e).isControlDown()){
                return false;
            }
        }
    	// find (& configure) editor and file events --> start editing
		TableCellEditor editor = getCellEditor(row,column);
	    if (editor != null && editor.isCellEditable(e)) {
            editorComp = prepareEditor(editor,row,column);
            if (editorComp == null) {
			    removeEditor();
                return false;
            }
            firePropertyChange("isTableEditing", false, true);
            // A Window cannot be added as a child component, so such editors are left as top-level
            // windows.
            if(!(editorComp instanceof Window)){
              this.add(editorComp);
      	    }// endif editorComp instance Window
  	    editorComp.validate();
	        setCellEditor(editor);
	        setEditingRow(row);
	        setEditingColumn(column);
	        editor.addCellEditorListener(this);
			editorComp.repaint();
	    return true;
	    }
	    return false;
	}

	/**
	 * Writes the editor value back using the same view-to-model mapping as prepareEditor for rows
	 * without multi-column fields, then removes the editor.
	 */
	public void editingStopped(ChangeEvent e) {
		TableCellEditor editor = getCellEditor(editingRow,editingColumn);
    if (editor != null) {
		Object value = editor.getCellEditorValue();

        NeRowDefinition rDef = getTableModel().getContentsDefinition().getRowDefinition((NeIEntity) getTableModel().getEntity(editingRow));
        int columnModel = editingColumn;
        if (!rDef.hasMultiColumnFields()) {
          columnModel =  convertColumnIndexToModel(columnModel);
      	}

    	getTableModel().setValueAt(value, editingRow, columnModel);
    	removeEditor();
    	}
    }

  public void editingCanceled(ChangeEvent e) {
		removeEditor();
	}

	/* Used for the handling of enable and disable */

	void setEnabledFlag(boolean ef) {
		enabledFlag = ef;
	}

	boolean isEnabledFlag() {
		return enabledFlag;
	}

	public void setSelectable(boolean selectable)
	{
		setCellSelectionEnabled(selectable);
	}

	public boolean isSelectable()
	{
		return getCellSelectionEnabled();
	}


	public java.awt.Dimension getMaximumSize()
	{
		return getPreferredSize();
	}

	/**
	 * Preferred size is the visible world size converted to pixels plus one pixel each way;
	 * getMaximumSize returns the same.
	 */
	public java.awt.Dimension getPreferredSize()
	{
		int heightWd = getHeightWd();
		int widthWd = computeWidth();
		return new java.awt.Dimension(distToDV(widthWd) + 1, distToDV(heightWd) + 1);
	}

	public java.awt.Dimension getMinimumSize()
	{
		return new java.awt.Dimension(0, 0);
	}

	public int xWDToCanvasDV(int dw)
	{
		// World x to pixels; example at 96 dpi and zoom 1: 1000 * 96 / 2540 = 37.8, truncated to
		// 37.
		return (int) (dw * (getZoomFactor() * getDVWDRatio()));
	}

	public int yWDToCanvasDV(int dw)
	{
		// Subtracts the visible Y start first, so the first visible row maps to pixel 0.
		return (int) (((dw) - getVisibleYStartWd()) * (getZoomFactor() * getDVWDRatio()));
	}

	/**
	 * Paints through a painter whose graphics is already in world units, so component scaling is
	 * turned off and restored afterwards with draw option 0.
	 */
	public void drawContent(NeDEPainter dePainter)
	{
    RenderingHints hints = applyRenderingHints((Graphics)dePainter.
        getGraphics());

		setShouldScale(false);
		setDrawOption(dePainter.getDrawOption());
		Graphics g = dePainter.getGraphics();

		// The painter's area height is held in paintAreaHeight only for the duration of this
		// paint.
		if (lastDrawingAreaHeight != dePainter.getDrawingAreaSize().height) {
			// remember the height of the drawing area while painting
			paintAreaHeight = dePainter.getDrawingAreaSize().height;
		}

			paintComponent(dePainter.getGraphics());
			paintAreaHeight = -1;
			setShouldScale(true);
			setDrawOption(0);

      if (hints != null){
        dePainter.getGraphics().addRenderingHints(hints);
      } //endif hints != null


	}

	public void setDrawOption(int drawOption) {
		this.drawOption = drawOption;
	}

	public int getDrawOption() {
		return drawOption;
	}

	/**
	 * Vetoable first: a veto propagates before the field, scale or layout change. A plain change
	 * event follows only when info-bus zooming is on.
	 */
	public void setZoomFactor(double zoom) throws java.beans.PropertyVetoException
	{
		if (zoom != zoomFactor) {
			Double oldVal = new Double(zoomFactor);
			Double newVal = new Double(zoom);
			try {
				fireVetoableChange("zoomFactor", oldVal, newVal);
				zoomFactor = zoom;
				updateScale();
				invalidate();
				if (infoBusZooming)
					firePropertyChange("zoomFactor", oldVal, newVal);
			} catch (java.beans.PropertyVetoException e) {
				throw e;
			}
		}
	}

	public double getZoomFactor()
	{
		return zoomFactor;
	}

	/**
	 * Clears the cached derived ratio on every call, even when the value is unchanged, so a later
	 * getDVWDRatio recomputes from the screen resolution.
	 */
	public void setDVWDRatio(double ratio) throws java.beans.PropertyVetoException
	{
		cachedDVWDRatio = -1;
		if (ratio != dvwdRatio) {
			Double oldVal = new Double(dvwdRatio);
			Double newVal = new Double(ratio);
			try {
				fireVetoableChange("DVWDRatio", oldVal, newVal);
				dvwdRatio = ratio;
				updateScale();
				invalidate();
				firePropertyChange("DVWDRatio", oldVal, newVal);
			} catch (java.beans.PropertyVetoException e) {
				throw e;
			}
		}
	}

	/**
	 * A ratio of zero or less derives pixels per world unit from the screen resolution: 1 for
	 * pixels, dpi/72 for points and dpi/2540 for hundredths of a millimetre, e.g. 96/2540 =
	 * 0.0378.
	 */
	public double getDVWDRatio() {
		if (dvwdRatio <= 0.0) {
			if (cachedDVWDRatio <= 0.0) {
				int screenResolution = NeGraphicalComponent.getToolkitScreenResolution();
				switch (wdType) {
					case NE_WD_TYPE_PIXEL:
						cachedDVWDRatio = 1;
						break;
					case NE_WD_TYPE_POINT:
						cachedDVWDRatio = screenResolution/72.0;
						break;
					default:
						cachedDVWDRatio = screenResolution/2540.0;
						break;
				}
			}
			return cachedDVWDRatio;
		}
		else
			return dvwdRatio;
	}


	public Dimension getSizeWD(){
		return new Dimension(getWidthWD(), getHeightWD());
	}

	public int getWidthWD()
	{
		return getWidthWd();
	}
	public int getHeightWD()
	{
		return getHeightWd();
	}
	public int getWidthWd()
	{
		return computeWidth();
	}

	/**
	 * Swallows any veto, so a rejected zoom leaves the factor unchanged silently.
	 */
	public void zoom(double ratio)
	{
		Point loc = getLocation();
		Dimension size = getSize();
		double oldRatio = getZoomFactor();
		try {
			setZoomFactor(ratio);
		}
		catch (Exception e) {}
	}

	public void addMouseObserverListener(NeMouseObserverListener l)
	{
	}

	public void removeMouseObserverListener(NeMouseObserverListener l)
	{
	}

	public void setZoomMode(int mode)
	{
	}

	public int getZoomMode()
	{
		return -1;
	}

	public int xCanvasDVToWD(int dv)
	{
		// Inverse of xWDToCanvasDV; pixel 38 at 96 dpi becomes 38 / 0.0378 = 1005.
		return (int) (dv / (getZoomFactor() * getDVWDRatio()));
	}

	public int yCanvasDVToWD(int dv)
	{
		// Adds the scroll offset back so the result is an absolute world y.
		return (int) (dv / (getZoomFactor() * getDVWDRatio())) + getVisibleYStartWd();
	}

	// Umrechnung der Zoom-abhaengigen Koordinaten in basis-unabhaengige
	public int distToWD(int dv)
	{
		return ((int) (dv / (getZoomFactor() * getDVWDRatio())));
	}

	//Umrechnung der Zoom-unabhaengigen Koordinaten in  basis-abhaengige
	public int distToDV(int dw)
	{

		return ((int) (dw * (getZoomFactor() * getDVWDRatio())));
	}
	/**
	 * @return Returns the printArea.
	 */
	public int getPrintArea() {
		return printArea;
	}
	/**
	 * @param printArea The printArea to set.
	 */
	public void setPrintArea(int printArea) {

		this.printArea = printArea;
	}


	public int getPrintAreaPosition() {
		return -1;
	}

	public void setPrintAreaPosition(int newPosition) {

	}
	/**
	 * @return Returns the pagingMode.
	 */
	public int getPagingMode() {
		return pagingMode;
	}
	/**
	 * @param pagingMode The pagingMode to set.
	 */
	public void setPagingMode(int pagingMode) {
		this.pagingMode = pagingMode;
        }

	public int getShowHorScrollBar(){
        return 0;
	}
	public int getShowVerScrollBar(){
        return 0;
	}

	public int getGridX(){
		return myGridX;
	}
	public int getGridY(){
		return myGridY;
	}
	public int getGridWidth(){
		return myGridWidth;
	}
	public int getGridHeight() {
		return myGridHeight;
	}

	public double getGridWeightX(){
		return myGridWeightX;
	}
	public   double getGridWeightY(){
		return myGridWeightY;
	}

	public void setShowHorScrollBar(int type)
		throws java.beans.PropertyVetoException{
	}

	public void setShowVerScrollBar(int type)
		throws java.beans.PropertyVetoException{
	}

	public void setGridBagConstraints(int x,
					  int y,
					  int width,
					  int height,
					  double weightx,
					  double weighty)
	{
		myGridX = x;
		myGridY = y;
		myGridWidth = width;
		myGridHeight = height;
		myGridWeightX = weightx;
		myGridWeightY = weighty;
	}

	public int getGridFill(){
		return myGridFill;
	}
	public void setGridFill(int type){
		myGridFill = type;
	}

	/**
	 * Keeps the paint multiplier equal to the current conversion factor, so painting in world
	 * units lands on the same pixels as the conversion methods.
	 */
	private void updateScale()
	{
		scaledZoomRatio = getZoomFactor() * getDVWDRatio();
		scale = scaledZoomRatio;
	}

	public void enableInfoBusZooming(boolean value)
	{
		infoBusZooming = value;
	}

	/**
	 * In single-components mode the table does not install itself into an enclosing scroll pane.
	 */
	protected void configureEnclosingScrollPane() {
		if (!singleComponentsMode) {
			super.configureEnclosingScrollPane();
		}
	}
	/**
	 * Fills a rectangle of the full world size with the current paint; any exception from fill is
	 * ignored and the previous paint is put back.
	 */
	public void paintScaledBackground(Graphics2D g2)
	{
		Paint saved = g2.getPaint();
		Rectangle2D.Double background = new Rectangle2D.Double(0, 0, getWidthWD(), getHeightWD());
		try {
			g2.fill(background);
		}
		catch (Exception e) {
		}
		g2.setPaint(saved);
	}

	public void operateSingleComponents(boolean mode)
	{
		singleComponentsMode = mode;
	}

	/**
	 * Scales the graphics into world units, paints the collected drawing elements, then draws the
	 * table with draw option 3 through drawContent, which does not scale again; the scale is
	 * undone at the end.
	 */
	public void printComponent(Graphics g)
	{
		((Graphics2D) g).scale(scale, scale);
		NeDEPainter dePainter = NeDEPainter.getPainter((Graphics2D) g, 0);
		getDrawingElementList().paintElements(dePainter);
		dePainter.setDrawOption(3);
		draw(dePainter);
		NeDEPainter.releasePainter(dePainter);
		((Graphics2D) g).scale(1 / scale, 1 / scale);
	}

	public void draw(NeDEPainter dePainter)
	{
		drawContent(dePainter);
	}

	public void setCursor(Cursor c) {
		Cursor old=getCursor();
		super.setCursor(c);
		firePropertyChange("doubleNeedsCursor", old, c);
	}

	public int getHierarchyIndentWidth()
	{
		return hierarchyIndentWidth;
	}

	public void setHierarchyIndentWidth(int hierarchyIndentWidth)
	{
		this.hierarchyIndentWidth = hierarchyIndentWidth;
	}

	public NeTable getNeTable()
	{
		return neTable;
	}

	public Iterator getDrawingElements()
	{
		return getDrawingElementList().iterator();
	}

	/**
	 * Rebuilds the element list on every call, so each call reflects the current cells.
	 */
	private NeDEList getDrawingElementList()
	{
		updateDrawingElements();
		return drawingElementList;
	}

	/**
	 * Reuses one list, clearing it first, and fills it with clones of every cell renderer's
	 * drawing elements positioned at world-unit cell bounds. With a zero control value only the
	 * first cell and element are taken.
	 */
	private void updateDrawingElements()
	{
        int controlsSum = getControlValue();
		try {
			if (drawingElementList == null) {
				drawingElementList = new NeDEList(1);
				drawingElementList.setPosition(0, 0);
			}
			else {
				drawingElementList.clear();
			}

			// Trace through the table and collect all containing cell-renderers.
			for(int i = 0; i < getRowCount(); i++) {
				for(int j = 0; j < getColumnCount(); j++) {
					TableCellRenderer cellRenderer = getCellRenderer(i, j);
					if (cellRenderer != null) {
						// The cast assumes every renderer returned by getCellRenderer is a
						// NeRenderer component.
						NeRenderer cellComponent = (NeRenderer) prepareRenderer(cellRenderer, i, j);
						Rectangle cellBounds = getCellRectWd(i, j, true);
						cellComponent.setBounds(cellBounds.x, cellBounds.y,cellBounds.width,cellBounds.height);
						cellComponent.prepareDrawingElements();
						Iterator itCellDrawingElements = cellComponent.getDrawingElements();
						while (itCellDrawingElements.hasNext()) {
							NeDEObj deObj = (NeDEObj) ((NeDEObj) itCellDrawingElements.next()).clone();
							drawingElementList.addObject(deObj);
                            if (controlsSum==0) break;
						}
					}
                    if (controlsSum==0) break;
				}
				if (controlsSum==0) break;
			}
		} catch (CloneNotSupportedException e) {
			System.out.print("NeExtTable.updateDrawingElements" + ": clone not supported");
		}
	}

	/**
	 * Writes the component header with world size, print settings and background, then the drawing
	 * elements, framed by start and end tags with the same component type.
	 */
	public boolean exportAsVMF(NeVMFEncoder vmfEncoder)
	{

		NeDEList dEList = getDrawingElementList();
		if (dEList != null) {
			vmfEncoder.startComponent(getComponentType(),
									  getWidthWD(),
									  getHeightWD(),
                  getPrintArea(),
                  getPrintAreaPosition(),
                  getPagingMode(),
									  getBackground());
			dEList.saveTag(vmfEncoder);
			vmfEncoder.endComponent(getComponentType());
            return true;
		}

        return false;
	}

	private void setVisibleWidthWd(int wd)
	{
		visibleWidthWd = wd;
	}

	private int getVisibleWidthWd()
	{
		return visibleWidthWd;
	}

	/**
	 * Sums the widths of the first visibleWidthWd columns, or all columns when it is -1; example
	 * with two visible columns of 1500 and 2000 gives 3500. A zero sum becomes 1 so the size never
	 * collapses.
	 */
	private int computeWidth()
	{

        int controlsSum = getControlValue();
        int width;
		if (getVisibleWidthWd() == -1) {
			width = getColumnModel().getTotalColumnWidth();
			if (controlsSum != 0) return width;
		}
	    width = 0;
        int index = 0;
		while (index < getVisibleWidthWd()) {
			width = width + getColumnModel().getColumn(convertColumnIndexToModel(index)).getWidth();
			index++;
			if (controlsSum == 0) break;
		}

		if (width == 0) {
			width = 1;
		}

		return width;
	}


	public Point getXRange() {
		return new Point(0, getModel().getColumnCount());
	}

	public Point getYRange() {
		return new Point(-1,-1);
	}

	public Point getVisibleXRange() {
		// X range here is in columns: from 1 up to the visible column count.
		return new Point(1, getVisibleWidthWd());
	}

	public Point getVisibleYRange() {
		return new Point(-1,-1);
	}

	public void setVisibleXRange(Point p) {
		setVisibleWidthWd(p.y);
	}

	public void setVisibleYRange(Point p) {
	}


	/**
	 * Picks the editor for the field that covers the column in this row's definition, or null if
	 * the field is not editable; date editors are handed the owning table's current date format
	 * each time.
	 */
	public TableCellEditor getCellEditor(int row, int column)
	{
		NeIEntity rowEntity = getTableModel().getEntity(row);
        int controlsSum = getControlValue();
		NeRowDefinition rDef = getTableModel().getContentsDefinition().getRowDefinition((NeIEntity) getTableModel().getEntity(row));
		if (controlsSum!=0) {
			if (!rDef.hasMultiColumnFields()) {
				column = convertColumnIndexToModel(column);
			}
		}
		NeFieldInfo fInfo = getFieldInfo(rDef, column);
		if (!fInfo.getDefinition().isEditable()) {
			return null;
		}
		NeFieldStyle fStyle = ((NeFieldDefinition) fInfo.getDefinition()).getFieldStyle();

		if (fStyle==null)
			fStyle=rDef.getFieldStyle();
		if (fStyle==null)
			fStyle=NeFieldStyle.DEFAULT;
		TableCellEditor editor = fInfo.getDefinition().getEditor(rowEntity);

		if (editor!=null){
			if (editor.getClass()==NeDateEditor.class ){
				NeDateTextField dtf=(NeDateTextField)((DefaultCellEditor)editor).getComponent();
				dtf.setDateFormat(getNeTable().getDateFormat());
			}
		}
		return editor;
	}



	/**
	 * Resolves the field covering the column, picks a renderer from the field definition and
	 * style, and loads it with the cell value, field span and selection state.
	 */
	public TableCellRenderer getCellRenderer(int row, int column)
	{
	    NeIEntity rowEntity = getTableModel().getEntity(row);
   		NeRenderer renderer;
		int columnModel = column;
		int controlsSum = getControlValue();
		NeRowDefinition rDef = getTableModel().getContentsDefinition().getRowDefinition((NeIEntity) getTableModel().getEntity(row));
		if (controlsSum!=0) {
			if (!rDef.hasMultiColumnFields()) {
				columnModel = convertColumnIndexToModel(columnModel);

			}
		}
        NeFieldInfo fInfo = getFieldInfo(rDef, columnModel);
        NeFieldStyle fStyle;
        NeFieldDefinition d=(NeFieldDefinition) fInfo.getDefinition();
        // A missing field definition is logged and replaced by an empty definition with the
        // default style so rendering can continue.
        if (d==null) {
			System.out.println("NeExtTable: FIELDDEFINITION == null, row: " + row + ", column: " + column);
			fStyle=NeFieldStyle.DEFAULT;
			d=new NeFieldDefinition();
        } else {
			fStyle = d.getFieldStyle();
    	    if (fStyle==null)
				fStyle=rDef.getFieldStyle();
        	if (fStyle==null)
				fStyle=NeFieldStyle.DEFAULT;
        }
		TableCellRenderer renderer2 = d.getRenderer(rowEntity, fStyle );
        int fieldRange = rDef.getFieldRange(d);
		if (renderer2.getClass()==NeDateRenderer.class){
			NeDateRenderer dtf=(NeDateRenderer)renderer2;
			dtf.setDateFormat(getNeTable().getDateFormat());
		}

		try {
			renderer = (NeRenderer)renderer2;


			renderer.setFieldRange(fieldRange);
			renderer.setStartColumn(fInfo.getStartColumn());

			renderer.setFieldDefinitionIndex(fInfo.getDefinitionIndex());
			renderer.setValue(getTableModel().getValueAt(row, columnModel));
            renderer.setValue(getTableModel().getValueAt(row, columnModel));
            // A field spanning several columns shows as selected if any of its columns is
            // selected, so all its cells look alike.
            if (fieldRange > 1) {
                // selected if any column of the field is selected
                for (int i = 0; i < fieldRange; i++) {
                    if(isCellSelected(row, fInfo.getStartColumn() + i)) {
                        renderer.setSelected(true);
                        break;
                    }
                    renderer.setSelected(false);
                }

            } else {
                renderer.setSelected(isCellSelected(row, column));
            }

			// treat mark type == Auswahl, where model has registered selection but table has not:
            if (rDef.getMarkType() != 32) return(renderer2);
			if (this.getColumnModel().getSelectionModel().isSelectionEmpty()){
				if (this.getSelectionModel().isSelectedIndex(row)){
					renderer.setSelected(true);
			 	}}}
        catch (ClassCastException e) {
            System.out.println("CellRenderer not of type NeRenderer");
        }
        return renderer2;
	}

	public void setExternalRootPane(JRootPane pane)
	{
		externalRootPane = pane;
	}

	public JRootPane getExternalRootPane()
	{
		return externalRootPane;
	}

	public void setVisibleXStart(long pos)
	{
	}

	public long getVisibleYEnd()
	{
		return visibleYEndValue;
	}

	public long getVisibleXEnd()
	{
		// Visible X end is the visible column count, -1 when all columns are shown.
		return getVisibleWidthWd();
	}

	public void setVisibleXEnd(long pos)
	{
		setVisibleWidthWd((int) pos);
	}

	public void setVisibleYStart(long pos)
	{
		visibleYStartValue = pos;
	}

	public void setVisibleYEnd(long pos)
	{
		visibleYEndValue = pos;
	}

	public long getVisibleYStart()
	{
		return visibleYStartValue;
	}

	public int getVisibleXStartWD()
	{
		return 0;
	}

	public long getVisibleXStart()
	{
		return -1;
	}

	public long getDefaultVisibleXStart()
	{
		return 0;
	}

	public long getDefaultVisibleXEnd()
	{
		return getColumnModel().getColumnCount();
	}

	public long getDefaultVisibleYStart()
	{
		return 0;
	}

	/**
	 * Requires a row axis; with none the call fails with a null reference.
	 */
	public long getDefaultVisibleYEnd()
	{
        return getRowAxis().getNoOfRows();
	}

	protected int getVisibleYStartWd() {
		return yStartToWd(getVisibleYStart());
	}

	/**
	 * A positive visible start is a row index: with an axis the offset is the bottom of the row
	 * before it, so start 3 places row 3 at the top. Without an axis the value itself is taken as
	 * a world offset. The check reads the current visible start, not the argument.
	 */
	protected int yStartToWd(long row) {
		if (getVisibleYStart() > 0) {
			NeIRowAxis axis = getRowAxis();
			if (axis != null) {
                return (int) axis.getWDFromRow((int) row - 1, 3);
			}
			return (int) getVisibleYStart();
		}
        else {
			return 0;
		}
	}

	/**
	 * A set end row inside the axis gives that row's bottom edge; an unset end, a row past the
	 * axis, or no axis gives the full height.
	 */
	protected int getVisibleYEndWd() {
		if (getVisibleYEnd() >= 0) {
			NeIRowAxis axis = getRowAxis();
			int rowIndex = (int) getVisibleYEnd();
			if (axis != null && rowIndex < axis.getNoOfRows()) {
                            return (int) axis.getWDFromRow(rowIndex, 3);
			}
            return getCompleteHeightWD();
		}
        else {
			return getCompleteHeightWD();
		}
	}

	protected int getVisibleXEndWd() {

		// The visible x end is a column count; the width already covers only the visible
		// columns, so the full width applies in either case.
		if (getVisibleXEnd() > 0 && getVisibleXEnd() < getWidthWD()) {
			return getWidthWD();
		}
        else {
			return getWidthWD();
		}
    }

	public void setExternalDrawingSize(java.awt.Dimension d)
	{
		externalDrawingSize = d;
	}

	public java.awt.Dimension getExternalDrawingSize()
	{
		return externalDrawingSize;
	}

	public long getContentXStart()
	{
		return 0;
	}

	public long getContentXEnd()
	{
		return getWidthWD();
	}

	public long getContentYStart()
	{
		return 0;
	}

	public long getContentYEnd()
	{
		return getHeightWD();
	}


	/**
	 * Walks the row's field definitions adding up their column ranges until the total passes the
	 * column. Example with ranges 1, 2, 1 and column 2: totals 1 then 3, so field 1 starting at
	 * column 1. Past the end it returns the last definition with index 0, and a row without fields
	 * gives a null definition.
	 */
	private NeFieldInfo getFieldInfo(NeRowDefinition rDef, int columnIndex)
	{
		NeFieldDefinition fDef = null;
        int controlsSum = getControlValue();
		int colIndex = 0;
		int fieldDefIndex = 0;
		int colrem=0;

		while (fieldDefIndex < rDef.getFieldDefinitionCount()) {
			fDef = rDef.getFieldDefinition(fieldDefIndex);
			int grpSize = rDef.getFieldRange(fDef);
			colrem+=grpSize;
			if (colrem>columnIndex) {
				return new NeFieldInfo(fDef, colIndex, fieldDefIndex);
			}

			colIndex += grpSize;
			fieldDefIndex++;
            if (controlsSum==0) break;
		}
		return new NeFieldInfo(fDef, colIndex, 0);
	}

	/**
	 * Row and edge for the red insertion marker drawn by paintComponent.
	 */
	private class NeRowLinePhantom
	{
		int row;
		boolean atBottom;

		NeRowLinePhantom()
		{
		}
	}

	/**
	 * Field covering a column: its definition, the first column it occupies and its position in
	 * the row definition.
	 */
	private class NeFieldInfo
	{
		int startColumn;
        NeIFieldDefinition definition;
        int definitionIndex;


		NeFieldInfo(NeIFieldDefinition definition, int columnIndex, int definitionIndex)
		{
			this.definition = definition;
			startColumn = columnIndex;
			this.definitionIndex = definitionIndex;
		}

		int getStartColumn()
		{
			return startColumn;
		}

        NeIFieldDefinition getDefinition()
        {
			return definition;
		}

        int getDefinitionIndex()
        {
			return definitionIndex;
		}
	}


	public boolean isInnerScrollEnabled() {
		return innerScrollEnabled;
	}

	/**
	 * Each antialias setter fires a change and repaints only when the value changes;
	 * applyRenderingHints reads them at paint time.
	 */
	public void setAntialias(boolean b)
	{
		if (b != antialias) {
            boolean old=antialias;
			antialias = b;
			firePropertyChange("antialias",new Boolean(old),new Boolean(antialias));
			repaint();
		}
	}

	public boolean isAntialias()
	{
		return antialias;
	}


	public void setAntialiasText(boolean b)
	{
		if (b != antialiasText) {
            boolean old=antialiasText;
			antialiasText = b;
			firePropertyChange("antialiasText",new Boolean(old),new Boolean(antialiasText));
			repaint();
		}
	}

	public boolean isAntialiasText()
	{
		return antialiasText;
	}

	public void setAntialiasSymbols(boolean b)
	{
		if (b != antialiasSymbols) {
            boolean old=antialiasSymbols;
			antialiasSymbols = b;
            firePropertyChange("antialiasSymbols",new Boolean(old),new Boolean(antialiasSymbols));
			repaint();
		}
	}

	public boolean isAntialiasSymbols()
	{
		return antialiasSymbols;
	}

	/**
	 * Forces the text, fractional-metrics and general antialias hints to match the flags, writing
	 * only when one differs. Returns the hints read before the change so callers can put them back
	 * after painting, or null when nothing changed.
	 */
	private RenderingHints applyRenderingHints(Graphics g)
	{
      Graphics2D g2 = (Graphics2D)g;
      boolean setHints = false;
      RenderingHints newHints = g2.getRenderingHints();
      RenderingHints oldHints = null;

      if (isAntialiasText()){
        if ((newHints.get(RenderingHints.KEY_FRACTIONALMETRICS) != RenderingHints.VALUE_FRACTIONALMETRICS_ON) ||
            (newHints.get(RenderingHints.KEY_TEXT_ANTIALIASING) != RenderingHints.VALUE_TEXT_ANTIALIAS_ON) ){
          setHints = true;
        }
      }else{
        if ((newHints.get(RenderingHints.KEY_FRACTIONALMETRICS) != RenderingHints.VALUE_FRACTIONALMETRICS_OFF) ||
            (newHints.get(RenderingHints.KEY_TEXT_ANTIALIASING) != RenderingHints.VALUE_TEXT_ANTIALIAS_OFF) ){
          setHints = true;
        }
      }

      if (isAntialias()){
        if (newHints.get(RenderingHints.KEY_ANTIALIASING) != RenderingHints.VALUE_ANTIALIAS_ON ){
          setHints = true;
        }
      }else{
        if (newHints.get(RenderingHints.KEY_ANTIALIASING) != RenderingHints.VALUE_ANTIALIAS_OFF ){
          setHints = true;
        }
      }

      if (setHints) { //if any hint has been changed
        oldHints = g2.getRenderingHints();//save old hints
        if (isAntialiasText()){
          newHints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
          newHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        }else{
          newHints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
          newHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        }

        if (isAntialias()){
          newHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }else{
          newHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        }
        g2.addRenderingHints(newHints); // force new hint values
       } //endif setHints
       return oldHints; //may be null
	}

	/**
	 * Handles an event forwarded from another component: pixel coordinates become world units, and
	 * when a virtual start row differs from the current one y is shifted by the difference of
	 * their offsets before JTable processes it. The owner receives the original event.
	 */
	public void doMouseEvent(MouseEvent e, Point virtualPosition)
	{
		int x = e.getX();
		int y = e.getY();
		int xWd = xCanvasDVToWD(x);
		int yWd = yCanvasDVToWD(y);

		if (virtualPosition != null &&
			(virtualPosition.x >= 0 ||
			virtualPosition.y >= 0) &&
			getVisibleYStart() != virtualPosition.y) {
			yWd += yStartToWd(virtualPosition.y) - getVisibleYStartWd();
		}

		super.processMouseEvent(new MouseEvent(this, e.getID(), e.getWhen(), e.getModifiers(),
											   xWd, yWd,
											   e.getClickCount(), e.isPopupTrigger()));
		neTable.handleExtTableMouseEvent(e);

	}

	public void doMouseMotionEvent(MouseEvent e, Point virtualPosition)
	{
		int x = e.getX();
		int y = e.getY();
		int xWd = xCanvasDVToWD(x);
		int yWd = yCanvasDVToWD(y);

		if (virtualPosition != null &&
			(virtualPosition.x >= 0 ||
			virtualPosition.y >= 0) &&
			getVisibleYStart() != virtualPosition.y) {
			yWd += yStartToWd(virtualPosition.y) - getVisibleYStartWd();
		}

		super.processMouseMotionEvent(new MouseEvent(this, e.getID(), e.getWhen(), e.getModifiers(),
											   xWd, yWd,
											   e.getClickCount(), e.isPopupTrigger()));
		neTable.handleExtTableMouseMotionEvent(e);
	}
    /**
     * Resolves the cell style with the same field lookup and fallback chain as prepareEditor, but
     * always maps the view column for rows without multi-column fields.
     */
    public NeFieldStyle getFieldStyle(int row, int column) {
                NeTableModel m = (NeTableModel)getModel();
                NeIEntity rowEntity = getTableModel().getEntity(row);
                NeRowDefinition rDef = getTableModel().getContentsDefinition().getRowDefinition(rowEntity);
                int columnModel = column;
                if (!rDef.hasMultiColumnFields()) {
                    columnModel = convertColumnIndexToModel(columnModel);
                }
                NeFieldInfo fInfo = getFieldInfo(rDef, columnModel);
                NeFieldStyle fStyle = ((NeFieldDefinition) rDef.getFieldDefinitionByColumnIndex(columnModel)).getFieldStyle();

               if (fStyle==null){
                     fStyle=rDef.getFieldStyle();
                  }
                if (fStyle==null)
                  fStyle=NeFieldStyle.DEFAULT;
                return fStyle;
    }
	/**
	 * Saves and clears the visible X values only once; repeated calls do nothing until
	 * resetVisibleXValues restores them.
	 */
	public void storeAndInitVisibleXValues() {
		if (!visibleXStored) {
			savedVisibleXStart = visibleXStartValue;
			savedVisibleXEnd = visibleXEndValue;
			visibleXStartValue = -1;
			visibleXEndValue = -1;
			visibleXStored = true;
		}
	}

	public void resetVisibleXValues() {
		if (visibleXStored) {
			visibleXStartValue = savedVisibleXStart;
			visibleXEndValue = savedVisibleXEnd;
			savedVisibleXStart = -1;
			savedVisibleXEnd = -1;
			visibleXStored = false;
		}
	}

	/**
	 * Same save-once and restore pattern as the X values, for the visible Y start and end.
	 */
	public void storeAndInitVisibleYValues() {
		if (!visibleYStored) {
			savedVisibleYStart = visibleYStartValue;
			savedVisibleYEnd = visibleYEndValue;
			visibleYStartValue = -1;
			visibleYEndValue = -1;
			visibleYStored = true;
		}
	}

	public void resetVisibleYValues() {
		if (visibleYStored) {
			visibleYStartValue = savedVisibleYStart;
			visibleYEndValue = savedVisibleYEnd;
			savedVisibleYStart = -1;
			savedVisibleYEnd = -1;
			visibleYStored = false;
		}
	}

	public int checkLowerPagingBorder(int borderYWd, int startY, int endY) {
	    return borderYWd;
	}

	/**
	 * Ignores the default page width and returns the width of the requested world range.
	 */
	public int adjustWidth(int defaultPageWidthWd, long startXWd, long endXWd) {
		return getWidthWD(startXWd, endXWd);
	}

	/**
	 * A bound of -1 stands for the current visible start or end in world units.
	 */
	public int getWidthWD(long startXWd, long endXWd) {
		if (startXWd == -1) {
			startXWd = getVisibleXStartWD();
		}
		if (endXWd == -1) {
			endXWd = getVisibleXEndWd();
		}
		return (int) (endXWd - startXWd);
	}

	public int getHeightWD(long startYWd, long endYWd) {
		if (startYWd == -1) {
			startYWd = getVisibleYStartWd();
		}
		if (endYWd == -1) {
			endYWd = getVisibleYEndWd();
		}
		return (int) (endYWd - startYWd);
	}



	public void doScreenUpdate(boolean screenUpdate) {
		screenUpdateEnabled = screenUpdate;
 	}


 	/**
 	 * Becoming master also marks the partner table as slave; setting false leaves the partner's
 	 * slave flag as it is.
 	 */
 	public void setIsMasterInSYNCHRO_HISTO(boolean is){
 	  masterInSynchroHisto = is;
      if(is){
         neTable.myOtherTable.getTable().setIsSlaveInSYNCHRO_HISTO(true);
      }
    }

    /**
     * checks if component is synchronized with histo
     *
     *
     * @return boolean true: is synchronized / false: is not synchronized
     */
    private boolean isSynchroHistoActive(){
      if(synchronizerPanel == null){
        return false;
      } // endif synchronizerPanel  == null
      if(!synchronizerPanel.isSYNCHRO_HISTO()){
        return false;
      } // endif SYNCHRO_HISTO

      return true;
    }

    boolean isMasterInSynchroHisto(){
      return masterInSynchroHisto;
    }

    public void setIsSlaveInSYNCHRO_HISTO(boolean is){
      slaveFlag = is;
    }

   public boolean isSlaveInSYNCHRO_HISTO(){
      return(slaveFlag);
   }

   /**
    * The control value is static, so one change affects every instance's loops and hit tests.
    */
   public static void setControlValue(int cv) {
   	controlValue = cv;
   }

   public static int getControlValue() {
   	return controlValue;
   }

   /**
    * Returns 43 when the control value is zero and 0 otherwise; callers use nonzero offsets to
    * switch to fixed-height rows and single-step loops.
    */
   public static int getControlOffset() {
       int controlsOffset = 0;
       int cv = getControlValue();
       if (cv == 0)
           controlsOffset += 43;
       return controlsOffset;
   }

   /**
    * Starts at 46 before any instance exists; the first constructor outside restricted mode
    * replaces it.
    */
   static private int controlValue;
   static { setControlValue(46); }
}
