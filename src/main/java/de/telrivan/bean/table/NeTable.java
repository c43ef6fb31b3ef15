package de.telrivan.bean.table;

import de.telrivan.bean.box.NeBox;
import de.telrivan.bean.table.model.NeTableModel;
import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.common.drawingelement.NeDEText;
import de.telrivan.common.intface.NeIAppData;
import de.telrivan.common.intface.NeILayouter;
import de.telrivan.common.intface.NeIRowAxis;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * ---------------------------------------<br>
 * NeTable<br>
 * ---------------------------------------<br>
 *
 * The table of a chart: an NeExtTable with its NeExtTableHeader, the NeRowView as row header
 * and a corner box, in the inner scroll pane of the component. The rows of the table follow the
 * row axis of the chart, the entities in them come from the layouter of the chart, and the
 * columns come from the field names and the contents definition of the table model. Joined to
 * the vertical scroll bus of the chart, the table scrolls in step with the chart's rows.<br>
 */
public class NeTable extends NeGraphicalComponent implements TableModelListener
{
	/** The table of the other chart while a histogram is synchronised. */
	public NeTable myOtherTable;

	private NeExtTable table;
	private NeExtTableHeader tableHeader;
	private NeRowView rowView;
	private NeBox corner;
	private JScrollPane scrollPane;
	private boolean threeDEnabled;
	/** Set by initialize; before it the table model has no field definitions to measure. */
	private boolean initialized = false;
	/** True while the columns built again wait for the width of their contents. */
	private boolean optimizingQueued = false;
	/** The columns given a width while optimizingQueued; they keep it. */
	private final List<TableColumn> sizedColumns = new ArrayList<TableColumn>();
	private Color lineColor = Color.gray;
	private final DateFormat dateFormat = NeDateRenderer.defaultDateFormat();

	/**
	 * @param is3D true for the 3D look of the header and row view cells
	 */
	public NeTable(boolean is3D)
	{
		super();
		table = new NeExtTable(this);
		// The column widths are WD, so the JTable must not fit them to its width in pixels. Its
		// layout still does, down to each column's minimum width: a width holds as the minimum.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setAntialiasText(isAntialiasText());
		table.setAntialiasSymbols(isAntialiasSymbols());
		// The model builds its columns into the table's column model.
		getTableModel().setColumnModel(table.getColumnModel());
		// Columns that the model builds again get their widths in tableChanged.
		getTableModel().addTableModelListener(this);
		tableHeader = new NeExtTableHeader(table.getColumnModel());
		table.setTableHeader(tableHeader);
		rowView = new NeRowView(table);

		// the table takes the place of the drawing area in the inner scroll pane
		scrollPane = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, getDrawingArea());
		scrollPane.setViewportView(table);
		scrollPane.setColumnHeaderView(tableHeader);
		scrollPane.setRowHeaderView(rowView);
		// This runs last because it needs the renderers of the header and the row view.
		set3DEnabled(is3D);
	}

	// ---------------------------------------- parts

	public NeExtTable getTable()
	{
		return table;
	}

	public NeTableModel getTableModel()
	{
		return table.getTableModel();
	}

	public NeExtTableHeader getTableHeader()
	{
		return tableHeader;
	}

	public NeRowView getRowView()
	{
		return rowView;
	}

	/**
	 * Puts the box into the upper left corner, above the row view.
	 */
	public void setCorner(NeBox box)
	{
		corner = box;
		scrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, box);
	}

	public NeBox getCorner()
	{
		return corner;
	}

	// ---------------------------------------- data

	/**
	 * The rows of the table (and of the row view) follow the row axis.
	 */
	public void setRowAxis(NeIRowAxis rowAxis)
	{
		table.setRowAxis(rowAxis);
	}

	/**
	 * The layouter tells which entity lies in which row.
	 */
	public void setLayouter(NeILayouter layouter)
	{
		getTableModel().setLayouter(layouter);
	}

	public void setAppData(NeIAppData appData)
	{
		getTableModel().setAppData(appData);
	}

	public void setGroupEntitySetName(String name)
	{
		getTableModel().setGroupEntitySetName(name);
	}

	public void setNodeEntitySetName(String name)
	{
		getTableModel().setNodeEntitySetName(name);
	}

	/**
	 * Builds the columns and fills the rows; the columns get the width of their contents.
	 */
	public void initialize()
	{
		getTableModel().initialize();
		initialized = true;
		optimizeColumnWidths();
	}

	public void setFieldNames(String[] fieldNames)
	{
		getTableModel().setFieldNames(fieldNames);
	}

	public void setFieldNames(int index, String fieldName)
	{
		getTableModel().setFieldNames(index, fieldName);
	}

	public String[] getFieldNames()
	{
		return getTableModel().getFieldNames();
	}

	public void setColumnTitlesSource(int source)
	{
		getTableModel().setColumnTitlesSource(source);
	}

	public int getColumnTitlesSource()
	{
		return getTableModel().getColumnTitlesSource();
	}

	public void setEditable(boolean editable)
	{
		getTableModel().setTableEditable(editable);
	}

	public void setCellSelectionEnabled(boolean enabled)
	{
		table.setCellSelectionEnabled(enabled);
	}

	/**
	 * The format of the date cells.
	 */
	public DateFormat getDateFormat()
	{
		return dateFormat;
	}

	/**
	 * Returns the entity in the row at a point of the NeExtTable (DV), as a list that is empty
	 * below the last row or for a row without entity.
	 */
	public List identifyEntitiesDV(Point p)
	{
		List entities = new ArrayList();
		// The point is in DV and has to be converted to WD before the row lookup.
		int row = table.rowAtPointWd(table.getPointToWD(p));
		if (row >= 0 && getTableModel().getEntity(row) != null) {
			entities.add(getTableModel().getEntity(row));
		}
		return entities;
	}

	// ---------------------------------------- columns

	/**
	 * Makes the column as wide as its widest cell or its title.
	 *
	 * @param index the view index of the column
	 */
	public void calcOptimizedColumnWidth(int index)
	{
		TableColumn column = table.getColumnModel().getColumn(index);
		// A 1x1 image gives a graphics for measuring text without a shown component; it is
		// disposed after the loop.
		Graphics2D g2d = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();

		// the title is measured like the cells: at device size, then scaled back into WD; the
		// header renderer insets it 100 on each side
		double scf = table.getZoomFactor() * NeGraphicalComponent.getToolkitScreenResolution() / 2540.0;
		Font font = tableHeader.getFontWd();
		int width = (int) (NeDEText.calculateTextWidth(String.valueOf(column.getHeaderValue()),
			font.deriveFont(font.getSize2D() * (float) scf + 0.5f), g2d) / scf) + 200;

		// Only NeTableCellRenderer cells are measured; other cells leave the width unchanged.
		for (int row = 0; row < table.getRowCount(); row++) {
			TableCellRenderer renderer = table.getCellRenderer(row, index);
			// The renderer is prepared first, so it holds this cell's content when it is measured.
			table.prepareRenderer(renderer, row, index);
			if (renderer instanceof NeTableCellRenderer) {
				width = Math.max(width, ((NeTableCellRenderer) renderer).calcContentWidthWd(g2d));
			}
		}
		g2d.dispose();
		setColumnWidth(index, width);
	}

	/**
	 * Sets the width of a column in WD. As with a resize in the header, the width becomes the
	 * least width of the column.
	 *
	 * @param index the view index of the column
	 * @param width the width in WD
	 */
	public void setColumnWidth(int index, int width)
	{
		TableColumn column = table.getColumnModel().getColumn(index);
		// The minimum is set first; otherwise an older, larger minimum would clamp the preferred
		// width and the width.
		column.setMinWidth(width);
		column.setPreferredWidth(width);
		column.setWidth(width);
		if (optimizingQueued) {
			// The pending optimizing leaves this column at the width given here.
			sizedColumns.add(column);
		}
	}

	/**
	 * The columns of the table model were built again (new field names, data or contents
	 * definition): they start 1 WD wide, so they get the width of their contents once the
	 * model has filled them, unless they were given a width by then (as when the settings of
	 * another chart are copied).
	 */
	public void tableChanged(TableModelEvent e)
	{
		// HEADER_ROW marks a rebuild of the columns. Only one optimizing is queued however many
		// events arrive, and none runs before initialize.
		if (initialized && e.getFirstRow() == TableModelEvent.HEADER_ROW && !optimizingQueued) {
			optimizingQueued = true;
			// This runs later, after the model has filled the rebuilt columns.
			SwingUtilities.invokeLater(() -> {
				// The flag is cleared first, so the widths set by this optimizing are not recorded
				// as given widths.
				optimizingQueued = false;
				optimizeColumnWidths();
				sizedColumns.clear();
			});
		}
	}

	private void optimizeColumnWidths()
	{
		for (int i = 0; i < table.getColumnCount(); i++) {
			// Columns are matched by identity, since TableColumn keeps Object's equals.
			if (!sizedColumns.contains(table.getColumnModel().getColumn(i))) {
				calcOptimizedColumnWidth(i);
			}
		}
	}

	// ---------------------------------------- look

	public boolean is3DEnabled()
	{
		return threeDEnabled;
	}

	/**
	 * The header and row view cells get the 3D look; the table cells ask this table.
	 */
	public void set3DEnabled(boolean threeDEnabled)
	{
		this.threeDEnabled = threeDEnabled;
		((NeTableHeaderRenderer) tableHeader.getDefaultRenderer()).set3DEnabled(threeDEnabled);
		((NeRowViewRenderer) rowView.getCellRenderer()).set3DEnabled(threeDEnabled);
		repaintParts();
	}

	/**
	 * The color of the cell borders.
	 */
	public void setLineColor(Color lineColor)
	{
		this.lineColor = lineColor;
		repaintParts();
	}

	public Color getLineColor()
	{
		return lineColor;
	}

	/**
	 * Also the area of the pane below the rows gets the color.
	 */
	public void setBackground(Color bg)
	{
		super.setBackground(bg);
		// scrollPane is null until the constructor has set it.
		if (scrollPane != null) {
			scrollPane.getViewport().setBackground(bg);
		}
	}

	public void setAntialiasText(boolean b)
	{
		super.setAntialiasText(b);
		table.setAntialiasText(b);
	}

	public void setAntialiasSymbols(boolean b)
	{
		super.setAntialiasSymbols(b);
		table.setAntialiasSymbols(b);
	}

	/**
	 * Shows a cursor over the table: a java.awt.Cursor type, or the default cursor for a
	 * negative type.
	 */
	public void updateCursor(int type)
	{
		Cursor cursor = type < 0 ? Cursor.getDefaultCursor() : Cursor.getPredefinedCursor(type);
		setCursor(cursor);
		// The cursor is set on both, because the table covers the drawing area of this component.
		table.setCursor(cursor);
	}

	private void repaintParts()
	{
		table.repaint();
		tableHeader.repaint();
		rowView.repaint();
	}

	// ---------------------------------------- mouse events of the NeExtTable

	/**
	 * Passes a mouse event of the NeExtTable (canvas coordinates) on to the mouse listeners of
	 * this table, in the coordinates of this table.
	 */
	public void handleExtTableMouseEvent(MouseEvent e)
	{
		// The converted event has this table as its source and its point in this table's
		// coordinates.
		processMouseEvent(SwingUtilities.convertMouseEvent(table, e, this));
	}

	public void handleExtTableMouseMotionEvent(MouseEvent e)
	{
		processMouseMotionEvent(SwingUtilities.convertMouseEvent(table, e, this));
	}
}
