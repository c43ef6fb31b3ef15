package de.telrivan.bean.table;

import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.common.beanbase.NeIGraphicalComponent;
import de.telrivan.common.beanbase.NeVMFEncoder;
import de.telrivan.common.drawingelement.NeDEList;
import de.telrivan.common.drawingelement.NeDEObj;
import de.telrivan.common.drawingelement.NeDEPainter;
import de.telrivan.common.event.NeMouseObserverListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.JRootPane;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * ---------------------------------------<br>
 * NeExtTableHeader<br>
 * ---------------------------------------<br>
 *
 * The column header of the NeExtTable. Like the table it works in world units (WD, 1/100 mm):
 * the column widths and the height are WD, the NeExtTableHeaderUI paints the header cells with
 * the NeTableHeaderRenderer into graphics scaled to WD, and mouse events are passed on in WD.<br>
 */
public class NeExtTableHeader extends JTableHeader implements NeIGraphicalComponent
{
	/** Fixed height in WD; negative while the height follows the drawing area. */
	private int heightWd = -1;
	private int autoWrapMode;
	private boolean shouldScale = true;
	/** The painter of a running print or export, null on the screen. */
	private NeDEPainter painter = null;
	/** x of the phantom line of a column resize in WD, -1 for none. */
	private int phantomLineX = -1;

	private double zoomFactor = 1;
	private int zoomMode = NE_ZOOM_MODE_TOP_LEFT;
	private boolean infoBusZooming = true;
	private int printArea = NE_CHART_AREA_CENTER;
	private long visibleXStart = -1;
	private long visibleXEnd = -1;
	private long savedVisibleXStart = -1;
	private long savedVisibleXEnd = -1;
	private boolean visibleXStored = false;
	private JRootPane externalRootPane;
	private Dimension externalDrawingSize;
	private int gridX;
	private int gridY;
	private int gridWidth;
	private int gridHeight;
	private double gridWeightX;
	private double gridWeightY;
	private int gridFill;

	public NeExtTableHeader(TableColumnModel cm)
	{
		super(cm);
		// the columns already in the model get the header renderer, later ones in columnAdded
		for (int i = 0; i < cm.getColumnCount(); i++) {
			cm.getColumn(i).setHeaderRenderer(getDefaultRenderer());
		}
	}

	public void updateUI()
	{
		setUI(new NeExtTableHeaderUI());
	}

	protected TableCellRenderer createDefaultRenderer()
	{
		return new NeTableHeaderRenderer();
	}

	/**
	 * The NeExtTableHeaderUI paints each column with its own header renderer, so every new
	 * column gets the header's renderer.
	 */
	public void columnAdded(TableColumnModelEvent e)
	{
		getColumnModel().getColumn(e.getToIndex()).setHeaderRenderer(getDefaultRenderer());
		super.columnAdded(e);
	}

	// ---------------------------------------- painting

	protected void paintComponent(Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g;
		if (isOpaque()) {
			g2.setColor(getBackground());
			g2.fillRect(0, 0, getWidth(), getHeight());
		}
		double scale = getScale();
		if (isShouldScale())
			g2.scale(scale, scale);
		getUI().paint(g2, this);
		if (isShouldScale())
			g2.scale(1 / scale, 1 / scale);
		if (getResizingColumn() != null && phantomLineX >= 0) {
			g2.setColor(Color.black);
			g2.drawLine(distToDV(phantomLineX), 0, distToDV(phantomLineX), getHeight());
		}
	}

	/**
	 * Shows where the resized column will end (x in WD) until the resize is finished.
	 */
	public void drawPhantomLine(int x)
	{
		phantomLineX = x;
		repaint();
	}

	/**
	 * Draws the header with the painter of a print or export; its graphics are in WD already.
	 */
	public void drawContent(NeDEPainter dePainter)
	{
		painter = dePainter;
		setShouldScale(false);
		getUI().paint(dePainter.getGraphics(), this);
		setShouldScale(true);
		painter = null;
	}

	public NeDEPainter getPainter()
	{
		return painter;
	}

	public boolean isPrinting()
	{
		return painter != null;
	}

	public void setShouldScale(boolean shouldScale)
	{
		this.shouldScale = shouldScale;
	}

	public boolean isShouldScale()
	{
		return shouldScale;
	}

	/**
	 * The header font with its size in WD (1 point = 2540/72 WD).
	 */
	public Font getFontWd()
	{
		return getFont().deriveFont(getFont().getSize2D() * 2540.0F / 72.0F);
	}

	public int getAutoWrapMode()
	{
		return autoWrapMode;
	}

	public void setAutoWrapMode(int autoWrapMode)
	{
		this.autoWrapMode = autoWrapMode;
		repaint();
	}

	// ---------------------------------------- sizes

	public void setHeightWd(int heightWd)
	{
		this.heightWd = heightWd;
	}

	/**
	 * The fixed height, or while there is none the height of the drawing area.
	 */
	public int getHeightWd()
	{
		if (!isHeightDynamic())
			return heightWd;
		return painter != null ? painter.getDrawingAreaSize().height : getDrawingAreaSizeWD().height;
	}

	/**
	 * The height is dynamic as long as no fixed height has been set.
	 */
	public boolean isHeightDynamic()
	{
		return heightWd < 0;
	}

	/** The size of the component in WD. */
	public Dimension getDrawingAreaSizeWD()
	{
		return new Dimension(distToWD(getWidth()), distToWD(getHeight()));
	}

	public Dimension getSizeWd()
	{
		return new Dimension(getWidthWD(), getHeightWd());
	}

	public Dimension getPreferredSize()
	{
		return new Dimension(distToDV(getColumnModel().getTotalColumnWidth()) + 1, distToDV(getHeightWd()));
	}

	/**
	 * The width of the visible columns: all columns, or the first ones if the visible x end
	 * (a column count) says so.
	 */
	public int getWidthWD()
	{
		TableColumnModel cm = getColumnModel();
		if (visibleXEnd <= 0 || visibleXEnd >= cm.getColumnCount())
			return cm.getTotalColumnWidth();
		int width = 0;
		for (int i = 0; i < visibleXEnd; i++) {
			width += cm.getColumn(i).getWidth();
		}
		return width;
	}

	public int getHeightWD()
	{
		return getHeightWd();
	}

	public int getWidthWD(long lVisibleXStart, long lVisibleXEnd)
	{
		if (lVisibleXStart == -1)
			lVisibleXStart = 0;
		if (lVisibleXEnd == -1)
			lVisibleXEnd = getWidthWD();
		return (int) (lVisibleXEnd - lVisibleXStart);
	}

	public int getHeightWD(long lXStart, long lXEnd)
	{
		if (lXStart == -1)
			lXStart = 0;
		if (lXEnd == -1)
			lXEnd = getHeightWd();
		return (int) (lXEnd - lXStart);
	}

	public int adjustWidth(int iOldWidth, long lXStart, long lXEnd)
	{
		return getWidthWD(lXStart, lXEnd);
	}

	public int checkLowerPagingBorder(int iPixelValue, int iDimensionStartPixel, int iDimensionEndPixel)
	{
		return iPixelValue;
	}

	// ---------------------------------------- coordinates and zoom

	/** WD per DV: the screen resolution over 2540 (WD per inch), times the zoom. */
	private double getScale()
	{
		return getZoomFactor() * NeGraphicalComponent.getToolkitScreenResolution() / 2540.0;
	}

	public int distToDV(int dw)
	{
		return (int) (dw * getScale());
	}

	public int distToWD(int dv)
	{
		return (int) (dv / getScale());
	}

	public int xCanvasDVToWD(int iCanvasDVValue)
	{
		return distToWD(iCanvasDVValue);
	}

	public int yCanvasDVToWD(int iCanvasDVValue)
	{
		return distToWD(iCanvasDVValue);
	}

	public int xWDToCanvasDV(int iWDValue)
	{
		return distToDV(iWDValue);
	}

	public int yWDToCanvasDV(int iWDValue)
	{
		return distToDV(iWDValue);
	}

	public void setZoomFactor(double dZoom) throws java.beans.PropertyVetoException
	{
		if (dZoom != zoomFactor) {
			Double oldVal = new Double(zoomFactor);
			Double newVal = new Double(dZoom);
			fireVetoableChange("zoomFactor", oldVal, newVal);
			zoomFactor = dZoom;
			revalidate();
			repaint();
			if (infoBusZooming)
				firePropertyChange("zoomFactor", oldVal, newVal);
		}
	}

	public double getZoomFactor()
	{
		return zoomFactor;
	}

	/**
	 * A veto leaves the zoom as it is.
	 */
	public void zoom(double dZoomFactor)
	{
		try {
			setZoomFactor(dZoomFactor);
		}
		catch (java.beans.PropertyVetoException e) {
		}
	}

	public void setZoomMode(int iZoomMode)
	{
		zoomMode = iZoomMode;
	}

	public int getZoomMode()
	{
		return zoomMode;
	}

	public void enableInfoBusZooming(boolean bIsZoomFromInfoBus)
	{
		infoBusZooming = bIsZoomFromInfoBus;
	}

	// ---------------------------------------- mouse

	/**
	 * The NeExtTableHeaderUI works in WD, so the event is shifted to WD for the listeners and
	 * back afterwards.
	 */
	protected void processMouseEvent(MouseEvent e)
	{
		int dx = distToWD(e.getX()) - e.getX();
		int dy = distToWD(e.getY()) - e.getY();
		e.translatePoint(dx, dy);
		super.processMouseEvent(e);
		e.translatePoint(-dx, -dy);
	}

	protected void processMouseMotionEvent(MouseEvent e)
	{
		int dx = distToWD(e.getX()) - e.getX();
		int dy = distToWD(e.getY()) - e.getY();
		e.translatePoint(dx, dy);
		super.processMouseMotionEvent(e);
		e.translatePoint(-dx, -dy);
	}

	public void doMouseEvent(MouseEvent event, Point p)
	{
		processMouseEvent(new MouseEvent(this, event.getID(), event.getWhen(), event.getModifiers(),
										 event.getX(), event.getY(), event.getClickCount(), event.isPopupTrigger()));
	}

	public void doMouseMotionEvent(MouseEvent event, Point p)
	{
		processMouseMotionEvent(new MouseEvent(this, event.getID(), event.getWhen(), event.getModifiers(),
											   event.getX(), event.getY(), event.getClickCount(), event.isPopupTrigger()));
	}

	public void addMouseObserverListener(NeMouseObserverListener nmol)
	{
	}

	public void removeMouseObserverListener(NeMouseObserverListener nmol)
	{
	}

	// ---------------------------------------- drawing elements and export

	/**
	 * The drawing elements of all header cells, placed at their WD bounds.
	 */
	public Iterator getDrawingElements()
	{
		NeDEList list = new NeDEList(1);
		list.setPosition(0, 0);
		Rectangle cellRect = new Rectangle(0, 0, 0, getHeightWd());
		try {
			for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
				TableColumn column = getColumnModel().getColumn(i);
				NeRenderer renderer = (NeRenderer) column.getHeaderRenderer().getTableCellRendererComponent(
					getTable(), column.getHeaderValue(), false, false, -1, i);
				cellRect.width = column.getWidth();
				renderer.setBounds(cellRect);
				renderer.prepareDrawingElements();
				for (Iterator it = renderer.getDrawingElements(); it.hasNext();) {
					list.addObject((NeDEObj) ((NeDEObj) it.next()).clone());
				}
				cellRect.x += cellRect.width;
			}
		}
		catch (CloneNotSupportedException e) {
			System.out.print("NeExtTableHeader.getDrawingElements" + ": clone not supported");
		}
		return list.iterator();
	}

	public boolean exportAsVMF(NeVMFEncoder ve)
	{
		ve.startComponent(getComponentType(), getWidthWD(), getHeightWD(), getPrintArea(),
						  getPrintAreaPosition(), getPagingMode(), getBackground());
		for (Iterator it = getDrawingElements(); it.hasNext();) {
			((NeDEObj) it.next()).saveTag(ve);
		}
		ve.endComponent(getComponentType());
		return true;
	}

	public int getComponentType()
	{
		return NE_COMPONENT_EXT_TABLE_HEADER;
	}

	public int getComponentBaseType()
	{
		return NE_COMPONENT_COLUMN_BASED;
	}

	// ---------------------------------------- visible range (x: a number of columns)

	public Point getXRange()
	{
		return new Point(0, getColumnModel().getColumnCount());
	}

	public Point getYRange()
	{
		return new Point(-1, -1);
	}

	public Point getVisibleXRange()
	{
		return new Point((int) visibleXStart, (int) visibleXEnd);
	}

	public Point getVisibleYRange()
	{
		return new Point(-1, -1);
	}

	public void setVisibleXRange(Point p)
	{
		visibleXStart = p.x;
		visibleXEnd = p.y;
	}

	/** The header has no rows: the y range is ignored. */
	public void setVisibleYRange(Point p)
	{
	}

	public void setVisibleXStart(long lVisibleXStart)
	{
		visibleXStart = lVisibleXStart;
	}

	public long getVisibleXStart()
	{
		return visibleXStart;
	}

	public void setVisibleXEnd(long lVisibleXEnd)
	{
		visibleXEnd = lVisibleXEnd;
	}

	public long getVisibleXEnd()
	{
		return visibleXEnd;
	}

	public void setVisibleYStart(long lVisibleYStart)
	{
	}

	public long getVisibleYStart()
	{
		return -1;
	}

	public void setVisibleYEnd(long lVisibleYEnd)
	{
	}

	public long getVisibleYEnd()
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

	public long getDefaultVisibleYEnd()
	{
		return 0;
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
		return getHeightWd();
	}

	/**
	 * Saves once and clears to -1; repeated calls keep the saved values until the reset.
	 */
	public void storeAndInitVisibleXValues()
	{
		if (!visibleXStored) {
			savedVisibleXStart = visibleXStart;
			savedVisibleXEnd = visibleXEnd;
			visibleXStart = -1;
			visibleXEnd = -1;
			visibleXStored = true;
		}
	}

	public void resetVisibleXValues()
	{
		if (visibleXStored) {
			visibleXStart = savedVisibleXStart;
			visibleXEnd = savedVisibleXEnd;
			visibleXStored = false;
		}
	}

	public void storeAndInitVisibleYValues()
	{
	}

	public void resetVisibleYValues()
	{
	}

	// ---------------------------------------- printing and layout

	public int getPrintArea()
	{
		return printArea;
	}

	public void setPrintArea(int iArea)
	{
		printArea = iArea;
	}

	public int getPrintAreaPosition()
	{
		return NE_CHART_AREA_POSITION_NONE;
	}

	/** The header is split into pages horizontally only. */
	public int getPagingMode()
	{
		return NE_PAGE_HORIZONTAL_ONLY;
	}

	public void setExternalRootPane(JRootPane jRootPane)
	{
		externalRootPane = jRootPane;
	}

	public JRootPane getExternalRootPane()
	{
		return externalRootPane;
	}

	public void setExternalDrawingSize(Dimension d)
	{
		externalDrawingSize = d;
	}

	public Dimension getExternalDrawingSize()
	{
		return externalDrawingSize;
	}

	public boolean isInnerScrollEnabled()
	{
		return false;
	}

	public int getShowHorScrollBar()
	{
		return 0;
	}

	public int getShowVerScrollBar()
	{
		return 0;
	}

	public void setShowHorScrollBar(int iMode) throws java.beans.PropertyVetoException
	{
	}

	public void setShowVerScrollBar(int iMode) throws java.beans.PropertyVetoException
	{
	}

	public void setGridBagConstraints(int iGridX, int iGridY, int iGridWidth, int iGridHeight,
									  double dGridWeightX, double dGridWeightY)
	{
		gridX = iGridX;
		gridY = iGridY;
		gridWidth = iGridWidth;
		gridHeight = iGridHeight;
		gridWeightX = dGridWeightX;
		gridWeightY = dGridWeightY;
	}

	public int getGridX()
	{
		return gridX;
	}

	public int getGridY()
	{
		return gridY;
	}

	public int getGridWidth()
	{
		return gridWidth;
	}

	public int getGridHeight()
	{
		return gridHeight;
	}

	public double getGridWeightX()
	{
		return gridWeightX;
	}

	public double getGridWeightY()
	{
		return gridWeightY;
	}

	public int getGridFill()
	{
		return gridFill;
	}

	public void setGridFill(int iGridFill)
	{
		gridFill = iGridFill;
	}

	public void doScreenUpdate(boolean b)
	{
	}
}
