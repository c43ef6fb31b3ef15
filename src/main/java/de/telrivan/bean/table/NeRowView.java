package de.telrivan.bean.table;

import de.telrivan.common.drawingelement.NeDEList;
import de.telrivan.common.drawingelement.NeDEPainter;
import de.telrivan.common.intface.NeIRowAxis;

import java.awt.Component;
import java.awt.Dimension;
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
public class NeRowView extends JList implements NeTableHeaderComponent, ListSelectionListener
{
	/** Width of the row view in WD. */
	private static final int WIDTH_WD = 1000;

	private final NeExtTable table;
	/** The painter of a running print or export, null on the screen. */
	private NeDEPainter painter = null;

	/** Zoom, print and layout settings; its visible range is the first and the last row. */
	private final Settings settings = new Settings();
	private int pagingMode = NE_PAGE_NEVER;

	public NeRowView(NeExtTable table)
	{
		// The model asks the table for its row count, so the view has as many rows as the table.
		super(new RowNumbers(table));
		this.table = table;
		setCellRenderer(new NeRowViewRenderer(table));
		// A row selected here is selected in the table and the other way round.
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
		// The rows are painted in WD; the scale is undone afterwards, so later painting on g is in
		// pixels again.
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
		// Rows are placed in WD from the top of the table; this moves the first visible row to the
		// top of the view.
		g2.translate(0, -yStart);
		// The clip is read after the scale and translation, so it is in the same WD as the rows.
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
			// The y and height of each header cell come from the table, so the header rows line up
			// with the table rows.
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
		// The painter is set only for this drawing, so isPrinting is true while the renderers
		// paint.
		painter = dePainter;
		paintRows(dePainter.getGraphics());
		painter = null;
	}

	public boolean isPrinting()
	{
		return painter != null;
	}

	// ---------------------------------------- rows and sizes

	/**
	 * The top of the first visible row: a visible start row maps to the bottom of the row before
	 * it, as in the table.
	 */
	private int getVisibleYStartWd()
	{
		NeIRowAxis axis = table.getRowAxis();
		if (settings.visibleStart > 0 && axis != null)
			return (int) axis.getWDFromRow((int) settings.visibleStart - 1, 3);
		return 0;
	}

	/**
	 * The bottom of the last visible row, or the height of all rows.
	 */
	private int getVisibleYEndWd()
	{
		NeIRowAxis axis = table.getRowAxis();
		// An end below 0 or past the last row of the axis means all rows down to the end of the
		// table.
		if (settings.visibleEnd >= 0 && axis != null && settings.visibleEnd < axis.getNoOfRows())
			return (int) axis.getWDFromRow((int) settings.visibleEnd, 3);
		return table.getCompleteHeightWD();
	}

	/**
	 * The row at a point of the view; -1 if there is none.
	 */
	public int locationToIndex(Point location)
	{
		// The view y in pixels becomes a table y in WD, plus the visible start; x plays no part.
		return table.rowAtPointWd(new Point(0, distToWD(location.y) + getVisibleYStartWd()));
	}

	/**
	 * The bounds of the rows from index0 to index1 in the view; null for a row that does not
	 * exist.
	 */
	public Rectangle getCellBounds(int index0, int index1)
	{
		// The two indices may come in either order.
		int first = Math.min(index0, index1);
		int last = Math.max(index0, index1);
		if (first < 0 || last >= table.getRowCount())
			return null;
		Rectangle firstRect = table.getCellRectWd(first, -1, true);
		Rectangle lastRect = table.getCellRectWd(last, -1, true);
		// With the first row at 2000 WD and a visible start of 1500 WD, the bounds start at
		// distToDV(500).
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

	public int getHeightWD(long lXStart, long lXEnd)
	{
		// A bound of -1 takes the visible start or end; both bounds are WD y positions.
		if (lXStart == -1)
			lXStart = getVisibleYStartWd();
		if (lXEnd == -1)
			lXEnd = getVisibleYEndWd();
		return (int) (lXEnd - lXStart);
	}

	// ---------------------------------------- coordinates and zoom

	public int yCanvasDVToWD(int iCanvasDVValue)
	{
		return distToWD(iCanvasDVValue) + getVisibleYStartWd();
	}

	public int yWDToCanvasDV(int iWDValue)
	{
		return distToDV(iWDValue - getVisibleYStartWd());
	}

	public void setZoomFactor(double dZoom) throws java.beans.PropertyVetoException
	{
		if (dZoom != settings.zoomFactor) {
			// A veto throws before the assignment, so the zoom factor stays as it was.
			Double oldVal = new Double(settings.zoomFactor);
			Double newVal = new Double(dZoom);
			fireVetoableChange("zoomFactor", oldVal, newVal);
			settings.zoomFactor = dZoom;
			revalidate();
			repaint();
			// Listeners learn of the new zoom only when infoBusZooming is set.
			if (settings.infoBusZooming)
				firePropertyChange("zoomFactor", oldVal, newVal);
		}
	}

	// ---------------------------------------- mouse

	public void doMouseEvent(MouseEvent event, Point p)
	{
		// The copy has this view as its source; the coordinates are not converted.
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
	 * The drawing elements of all rows, placed at their WD bounds.
	 */
	public Iterator getDrawingElements()
	{
		NeDEList list = new NeDEList(1);
		list.setPosition(0, 0);
		try {
			for (int row = 0; row < table.getRowCount(); row++) {
				Rectangle rowRect = table.getCellRectWd(row, -1, true);
				// The renderer of the row view must be a NeRenderer.
				NeRenderer renderer = (NeRenderer) getCellRenderer().getListCellRendererComponent(this,
					getModel().getElementAt(row), row, isSelectedIndex(row), false);
				// The bounds are set before the elements are taken, so they lie at the WD bounds
				// of the row.
				renderer.setBounds(0, rowRect.y, getWidthWD(), rowRect.height);
				addDrawingElements(list, renderer);
			}
		}
		catch (CloneNotSupportedException e) {
			// On a clone failure the list still holds the rows collected before it.
			System.out.print("NeRowView.getDrawingElements" + ": clone not supported");
		}
		return list.iterator();
	}

	public int getComponentType()
	{
		return NE_COMPONENT_ROW_HEADER;
	}

	// ---------------------------------------- visible range (y: row numbers)

	public Point getXRange()
	{
		// The row view has no x range, so both ends are -1.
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
		return new Point((int) settings.visibleStart, (int) settings.visibleEnd);
	}

	/** The row view has no columns: the x range is ignored. */
	public void setVisibleXRange(Point p)
	{
	}

	public void setVisibleYRange(Point p)
	{
		settings.visibleStart = p.x;
		settings.visibleEnd = p.y;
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
		settings.visibleStart = lVisibleYStart;
	}

	public long getVisibleYStart()
	{
		return settings.visibleStart;
	}

	public void setVisibleYEnd(long lVisibleYEnd)
	{
		settings.visibleEnd = lVisibleYEnd;
	}

	public long getVisibleYEnd()
	{
		return settings.visibleEnd;
	}

	public long getDefaultVisibleXEnd()
	{
		return getWidthWD();
	}

	public long getDefaultVisibleYEnd()
	{
		return table.getRowCount();
	}

	public void storeAndInitVisibleXValues()
	{
	}

	public void resetVisibleXValues()
	{
	}

	public void storeAndInitVisibleYValues()
	{
		settings.storeAndInitVisibleValues();
	}

	public void resetVisibleYValues()
	{
		settings.resetVisibleValues();
	}

	// ---------------------------------------- printing and layout

	public int getPagingMode()
	{
		return pagingMode;
	}

	public void setPagingMode(int pagingMode)
	{
		this.pagingMode = pagingMode;
	}

	public Settings getSettings()
	{
		return settings;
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
			// The rows are numbered from 1: index 0 shows "1".
			return String.valueOf(index + 1);
		}
	}
}
