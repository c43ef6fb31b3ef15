package de.telrivan.bean.table;

import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.common.beanbase.NeIGraphicalComponent;
import de.telrivan.common.beanbase.NeVMFEncoder;
import de.telrivan.common.drawingelement.NeDEList;
import de.telrivan.common.drawingelement.NeDEObj;
import de.telrivan.common.drawingelement.NeDEPainter;
import de.telrivan.common.event.NeMouseObserverListener;
import de.telrivan.common.intface.NeIRowAxis;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.AbstractListModel;
import javax.swing.JList;
import javax.swing.JRootPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * ---------------------------------------<br>
 * NeRowView<br>
 * ---------------------------------------<br>
 *
 * The row header of the NeExtTable: one cell per row of the table showing the row number, each
 * as high as the row of the table's row axis. It shares the row selection of the table, so a
 * click selects the whole row. Like the table it paints in world units (WD, 1/100 mm) with the
 * NeRowViewRenderer.<br>
 */
public class NeRowView extends JList implements NeIGraphicalComponent, ListSelectionListener
{
	/** Width of the row view in WD. */
	private static final int WIDTH_WD = 1000;

	private final NeExtTable table;
	/** The painter of a running print or export, null on the screen. */
	private NeDEPainter painter = null;

	private double zoomFactor = 1;
	private int zoomMode = NE_ZOOM_MODE_TOP_LEFT;
	private boolean infoBusZooming = true;
	private int printArea = NE_CHART_AREA_CENTER;
	private int pagingMode = NE_PAGE_NEVER;
	/** The first and last visible row; -1 for the default (all rows). */
	private long visibleYStart = -1;
	private long visibleYEnd = -1;
	private long savedVisibleYStart = -1;
	private long savedVisibleYEnd = -1;
	private boolean visibleYStored = false;
	private JRootPane externalRootPane;
	private Dimension externalDrawingSize;
	private int gridX;
	private int gridY;
	private int gridWidth;
	private int gridHeight;
	private double gridWeightX;
	private double gridWeightY;
	private int gridFill;

	public NeRowView(NeExtTable table)
	{
		super(new RowNumbers(table));
		this.table = table;
		setCellRenderer(new NeRowViewRenderer(table));
		setSelectionModel(table.getSelectionModel());
		addListSelectionListener(this);
		// the row view is as high as the table, whose rows follow the row axis
		table.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e)
			{
				revalidate();
				repaint();
			}
		});
	}

	/**
	 * The selection is shown by the cells, so the whole view is painted again.
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		repaint();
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
		g2.scale(scale, scale);
		paintRows(g2);
		g2.scale(1 / scale, 1 / scale);
	}

	/**
	 * Paints the rows that intersect the clip into graphics in WD, moved up by the visible start.
	 */
	private void paintRows(Graphics2D g2)
	{
		int yStart = getVisibleYStartWd();
		g2.translate(0, -yStart);
		Rectangle clip = g2.getClipBounds();
		if (clip == null) {
			// without a clip (e.g. the graphics of a print) all rows are painted
			clip = new Rectangle(0, 0, getWidthWD(), table.getCompleteHeightWD());
		}
		int firstRow = table.rowAtPointWd(new Point(0, clip.y));
		int lastRow = table.rowAtPointWd(new Point(0, clip.y + clip.height));
		if (lastRow < 0) {
			lastRow = table.getRowCount() - 1;
		}
		// a clip below the last row gives no first row
		for (int row = firstRow; firstRow >= 0 && row <= lastRow; row++) {
			Rectangle rowRect = table.getCellRectWd(row, -1, true);
			Component cell = getCellRenderer().getListCellRendererComponent(this, getModel().getElementAt(row), row,
																		   isSelectedIndex(row), false);
			// the renderer places its drawing elements at its bounds
			cell.setBounds(0, rowRect.y, getWidthWD(), rowRect.height);
			cell.paint(g2);
		}
		g2.translate(0, yStart);
	}

	/**
	 * Draws the rows with the painter of a print or export; its graphics are in WD already.
	 */
	public void drawContent(NeDEPainter dePainter)
	{
		painter = dePainter;
		paintRows(dePainter.getGraphics());
		painter = null;
	}

	public boolean isPrinting()
	{
		return painter != null;
	}

	/**
	 * The font with its size in WD (1 point = 2540/72 WD).
	 */
	public Font getFontWd()
	{
		return getFont().deriveFont(getFont().getSize2D() * 2540.0F / 72.0F);
	}

	// ---------------------------------------- rows and sizes

	/**
	 * The top of the first visible row: a visible start row maps to the bottom of the row before
	 * it, as in the table.
	 */
	private int getVisibleYStartWd()
	{
		NeIRowAxis axis = table.getRowAxis();
		if (visibleYStart > 0 && axis != null)
			return (int) axis.getWDFromRow((int) visibleYStart - 1, 3);
		return 0;
	}

	/**
	 * The bottom of the last visible row, or the height of all rows.
	 */
	private int getVisibleYEndWd()
	{
		NeIRowAxis axis = table.getRowAxis();
		if (visibleYEnd >= 0 && axis != null && visibleYEnd < axis.getNoOfRows())
			return (int) axis.getWDFromRow((int) visibleYEnd, 3);
		return table.getCompleteHeightWD();
	}

	/**
	 * The row at a point of the view; -1 if there is none.
	 */
	public int locationToIndex(Point location)
	{
		return table.rowAtPointWd(new Point(0, distToWD(location.y) + getVisibleYStartWd()));
	}

	/**
	 * The bounds of the rows from index0 to index1 in the view; null for a row that does not
	 * exist.
	 */
	public Rectangle getCellBounds(int index0, int index1)
	{
		int first = Math.min(index0, index1);
		int last = Math.max(index0, index1);
		if (first < 0 || last >= table.getRowCount())
			return null;
		Rectangle firstRect = table.getCellRectWd(first, -1, true);
		Rectangle lastRect = table.getCellRectWd(last, -1, true);
		int y = distToDV(firstRect.y - getVisibleYStartWd());
		int bottom = distToDV(lastRect.y + lastRect.height - getVisibleYStartWd());
		return new Rectangle(0, y, getWidth(), bottom - y);
	}

	/**
	 * One pixel is added to the height, as in the table, so that both are equally high.
	 */
	public Dimension getPreferredSize()
	{
		return new Dimension(distToDV(getWidthWD()), distToDV(getHeightWD()) + 1);
	}

	public int getWidthWD()
	{
		return WIDTH_WD;
	}

	public int getHeightWD()
	{
		return getVisibleYEndWd() - getVisibleYStartWd();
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
			lXStart = getVisibleYStartWd();
		if (lXEnd == -1)
			lXEnd = getVisibleYEndWd();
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

	/** DV per WD: the screen resolution over 2540 (WD per inch), times the zoom. */
	private double getScale()
	{
		return getZoomFactor() * NeGraphicalComponent.getToolkitScreenResolution() / 2540.0;
	}

	private int distToDV(int dw)
	{
		return (int) (dw * getScale());
	}

	private int distToWD(int dv)
	{
		return (int) (dv / getScale());
	}

	public int xCanvasDVToWD(int iCanvasDVValue)
	{
		return distToWD(iCanvasDVValue);
	}

	public int yCanvasDVToWD(int iCanvasDVValue)
	{
		return distToWD(iCanvasDVValue) + getVisibleYStartWd();
	}

	public int xWDToCanvasDV(int iWDValue)
	{
		return distToDV(iWDValue);
	}

	public int yWDToCanvasDV(int iWDValue)
	{
		return distToDV(iWDValue - getVisibleYStartWd());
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
	 * The drawing elements of all rows, placed at their WD bounds.
	 */
	public Iterator getDrawingElements()
	{
		NeDEList list = new NeDEList(1);
		list.setPosition(0, 0);
		try {
			for (int row = 0; row < table.getRowCount(); row++) {
				Rectangle rowRect = table.getCellRectWd(row, -1, true);
				NeRenderer renderer = (NeRenderer) getCellRenderer().getListCellRendererComponent(this,
					getModel().getElementAt(row), row, isSelectedIndex(row), false);
				renderer.setBounds(0, rowRect.y, getWidthWD(), rowRect.height);
				renderer.prepareDrawingElements();
				for (Iterator it = renderer.getDrawingElements(); it.hasNext();) {
					list.addObject((NeDEObj) ((NeDEObj) it.next()).clone());
				}
			}
		}
		catch (CloneNotSupportedException e) {
			System.out.print("NeRowView.getDrawingElements" + ": clone not supported");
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
		return NE_COMPONENT_ROW_HEADER;
	}

	public int getComponentBaseType()
	{
		return NE_COMPONENT_COLUMN_BASED;
	}

	// ---------------------------------------- visible range (y: row numbers)

	public Point getXRange()
	{
		return new Point(-1, -1);
	}

	public Point getYRange()
	{
		return new Point(0, table.getRowCount());
	}

	public Point getVisibleXRange()
	{
		return new Point(-1, -1);
	}

	public Point getVisibleYRange()
	{
		return new Point((int) visibleYStart, (int) visibleYEnd);
	}

	/** The row view has no columns: the x range is ignored. */
	public void setVisibleXRange(Point p)
	{
	}

	public void setVisibleYRange(Point p)
	{
		visibleYStart = p.x;
		visibleYEnd = p.y;
	}

	public void setVisibleXStart(long lVisibleXStart)
	{
	}

	public long getVisibleXStart()
	{
		return -1;
	}

	public void setVisibleXEnd(long lVisibleXEnd)
	{
	}

	public long getVisibleXEnd()
	{
		return -1;
	}

	public void setVisibleYStart(long lVisibleYStart)
	{
		visibleYStart = lVisibleYStart;
	}

	public long getVisibleYStart()
	{
		return visibleYStart;
	}

	public void setVisibleYEnd(long lVisibleYEnd)
	{
		visibleYEnd = lVisibleYEnd;
	}

	public long getVisibleYEnd()
	{
		return visibleYEnd;
	}

	public long getDefaultVisibleXStart()
	{
		return 0;
	}

	public long getDefaultVisibleXEnd()
	{
		return getWidthWD();
	}

	public long getDefaultVisibleYStart()
	{
		return 0;
	}

	public long getDefaultVisibleYEnd()
	{
		return table.getRowCount();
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

	public void storeAndInitVisibleXValues()
	{
	}

	public void resetVisibleXValues()
	{
	}

	/**
	 * Saves once and clears to -1; repeated calls keep the saved values until the reset.
	 */
	public void storeAndInitVisibleYValues()
	{
		if (!visibleYStored) {
			savedVisibleYStart = visibleYStart;
			savedVisibleYEnd = visibleYEnd;
			visibleYStart = -1;
			visibleYEnd = -1;
			visibleYStored = true;
		}
	}

	public void resetVisibleYValues()
	{
		if (visibleYStored) {
			visibleYStart = savedVisibleYStart;
			visibleYEnd = savedVisibleYEnd;
			visibleYStored = false;
		}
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

	public int getPagingMode()
	{
		return pagingMode;
	}

	public void setPagingMode(int pagingMode)
	{
		this.pagingMode = pagingMode;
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

	/**
	 * The list model: the row numbers of the table, counted from 1.
	 */
	private static class RowNumbers extends AbstractListModel
	{
		private final NeExtTable table;

		RowNumbers(NeExtTable table)
		{
			this.table = table;
		}

		public int getSize()
		{
			return table.getRowCount();
		}

		public Object getElementAt(int index)
		{
			return String.valueOf(index + 1);
		}
	}
}
