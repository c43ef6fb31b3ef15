package de.telrivan.bean.table;

import de.telrivan.common.drawingelement.NeDEList;
import de.telrivan.common.drawingelement.NeDEPainter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Iterator;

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
public class NeExtTableHeader extends JTableHeader implements NeTableHeaderComponent
{
	/** Fixed height in WD; negative while the height follows the drawing area. */
	private int heightWd = -1;
	private int autoWrapMode;
	private boolean shouldScale = true;
	/** The painter of a running print or export, null on the screen. */
	private NeDEPainter painter = null;
	/** x of the phantom line of a column resize in WD, -1 for none. */
	private int phantomLineX = -1;

	/** Zoom, print and layout settings; its visible range is a number of columns. */
	private final Settings settings = new Settings();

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
		// The renderer is set before the superclass reacts to the new column, so the UI finds it
		// when painting.
		super.columnAdded(e);
	}

	// ---------------------------------------- painting

	protected void paintComponent(Graphics g)
	{
		// Fill the background in device units before scaling, so the whole component is covered at
		// any zoom.
		Graphics2D g2 = (Graphics2D) g;
		if (isOpaque()) {
			g2.setColor(getBackground());
			g2.fillRect(0, 0, getWidth(), getHeight());
		}
		double scale = getScale();
		// Scaling by the zoom lets the UI paint the header cells in WD; it is undone afterwards so
		// the phantom line below is drawn in device units.
		if (isShouldScale())
			g2.scale(scale, scale);
		getUI().paint(g2, this);
		if (isShouldScale())
			g2.scale(1 / scale, 1 / scale);
		// The phantom line appears only while a column is being resized and an x has been set; -1
		// hides it.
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
		// The painter's graphics are already in WD, so no zoom scaling is applied. Setting the
		// painter first makes isPrinting true and makes getHeightWd use the painter's drawing area
		// during this paint.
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
		// While printing, the dynamic height is taken from the painter's drawing area, not from
		// the component on screen.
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
		// A visible end of 0 or less, or one at or past the column count, means all columns. For
		// example, widths 2000, 3000 and 1500 with a visible end of 2 give 5000.
		if (settings.visibleEnd <= 0 || settings.visibleEnd >= cm.getColumnCount())
			return cm.getTotalColumnWidth();
		int width = 0;
		for (int i = 0; i < settings.visibleEnd; i++) {
			width += cm.getColumn(i).getWidth();
		}
		return width;
	}

	public int getHeightWD()
	{
		return getHeightWd();
	}

	public int getHeightWD(long lXStart, long lXEnd)
	{
		// -1 stands for the default bounds 0 and the header height, so (-1, -1) with a height of
		// 600 gives 600.
		if (lXStart == -1)
			lXStart = 0;
		if (lXEnd == -1)
			lXEnd = getHeightWd();
		return (int) (lXEnd - lXStart);
	}

	// ---------------------------------------- coordinates and zoom

	public int yCanvasDVToWD(int iCanvasDVValue)
	{
		return distToWD(iCanvasDVValue);
	}

	public int yWDToCanvasDV(int iWDValue)
	{
		return distToDV(iWDValue);
	}

	public void setZoomFactor(double dZoom) throws java.beans.PropertyVetoException
	{
		if (dZoom != settings.zoomFactor) {
			Double oldVal = new Double(settings.zoomFactor);
			Double newVal = new Double(dZoom);
			// A veto throws before anything changes, so the zoom stays as it was. The property
			// change is only fired when infoBusZooming is set.
			fireVetoableChange("zoomFactor", oldVal, newVal);
			settings.zoomFactor = dZoom;
			revalidate();
			repaint();
			if (settings.infoBusZooming)
				firePropertyChange("zoomFactor", oldVal, newVal);
		}
	}

	// ---------------------------------------- mouse

	/**
	 * The NeExtTableHeaderUI works in WD, so the event is shifted to WD for the listeners and
	 * back afterwards.
	 */
	protected void processMouseEvent(MouseEvent e)
	{
		// The offset moves the point from device units to WD. It is reverted after the listeners
		// ran, because the same event object goes on to other handlers.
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
		// A new event with this header as source is translated, so the caller's event keeps its
		// coordinates.
		processMouseEvent(new MouseEvent(this, event.getID(), event.getWhen(), event.getModifiers(),
										 event.getX(), event.getY(), event.getClickCount(), event.isPopupTrigger()));
	}

	public void doMouseMotionEvent(MouseEvent event, Point p)
	{
		processMouseMotionEvent(new MouseEvent(this, event.getID(), event.getWhen(), event.getModifiers(),
											   event.getX(), event.getY(), event.getClickCount(), event.isPopupTrigger()));
	}

	// ---------------------------------------- drawing elements and export

	/**
	 * The drawing elements of all header cells, placed at their WD bounds.
	 */
	public Iterator getDrawingElements()
	{
		NeDEList list = new NeDEList(1);
		list.setPosition(0, 0);
		// Each cell is as high as the header and starts where the previous column ended.
		Rectangle cellRect = new Rectangle(0, 0, 0, getHeightWd());
		try {
			for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
				TableColumn column = getColumnModel().getColumn(i);
				// Row -1 marks a header cell. The renderer component must be a NeRenderer for the
				// cast to succeed.
				NeRenderer renderer = (NeRenderer) column.getHeaderRenderer().getTableCellRendererComponent(
					getTable(), column.getHeaderValue(), false, false, -1, i);
				cellRect.width = column.getWidth();
				renderer.setBounds(cellRect);
				addDrawingElements(list, renderer);
				cellRect.x += cellRect.width;
			}
		}
		catch (CloneNotSupportedException e) {
			// Elements added before the failure stay in the returned list.
			System.out.print("NeExtTableHeader.getDrawingElements" + ": clone not supported");
		}
		return list.iterator();
	}

	public int getComponentType()
	{
		return NE_COMPONENT_EXT_TABLE_HEADER;
	}

	// ---------------------------------------- visible range (x: a number of columns)

	public Point getXRange()
	{
		// The x range is counted in columns, from 0 up to the column count.
		return new Point(0, getColumnModel().getColumnCount());
	}

	public Point getYRange()
	{
		return new Point(-1, -1);
	}

	public Point getVisibleXRange()
	{
		return new Point((int) settings.visibleStart, (int) settings.visibleEnd);
	}

	public Point getVisibleYRange()
	{
		return new Point(-1, -1);
	}

	public void setVisibleXRange(Point p)
	{
		settings.visibleStart = p.x;
		settings.visibleEnd = p.y;
	}

	/** The header has no rows: the y range is ignored. */
	public void setVisibleYRange(Point p)
	{
	}

	public void setVisibleXStart(long lVisibleXStart)
	{
		settings.visibleStart = lVisibleXStart;
	}

	public long getVisibleXStart()
	{
		return settings.visibleStart;
	}

	public void setVisibleXEnd(long lVisibleXEnd)
	{
		settings.visibleEnd = lVisibleXEnd;
	}

	public long getVisibleXEnd()
	{
		return settings.visibleEnd;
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

	public long getDefaultVisibleXEnd()
	{
		return getColumnModel().getColumnCount();
	}

	public long getDefaultVisibleYEnd()
	{
		return 0;
	}

	public void storeAndInitVisibleXValues()
	{
		settings.storeAndInitVisibleValues();
	}

	public void resetVisibleXValues()
	{
		settings.resetVisibleValues();
	}

	public void storeAndInitVisibleYValues()
	{
	}

	public void resetVisibleYValues()
	{
	}

	// ---------------------------------------- printing and layout

	/** The header is split into pages horizontally only. */
	public int getPagingMode()
	{
		return NE_PAGE_HORIZONTAL_ONLY;
	}

	public Settings getSettings()
	{
		return settings;
	}
}
