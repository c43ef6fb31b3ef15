/*
 * Builds a table over the example data read from XML, with a group layouter that groups by
 * "group". The layouter already holds every group and node before the table is created on the
 * Swing event thread. The table gets the row axis, the layouter, the entity set names and the
 * fields "name" and "start", and its model is fetched after initialize. assertRowsInStep checks
 * that table, layouter and row axis agree row by row; the other tests check row definitions,
 * editing, columns taken from an entity set and adding rows.
 */
package de.telrivan.bean.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.telrivan.bean.appdata.NeAppData;
import de.telrivan.bean.layouter.NeGroupLayouter;
import de.telrivan.bean.layouter.NeLayouterInsertEntityInfo;
import de.telrivan.bean.rowaxis.NeRowAxis;
import de.telrivan.bean.table.model.NeTableModel;
import de.telrivan.common.contentsdefinition.NeContentsDefinition;
import de.telrivan.common.contentsdefinition.NeFieldDefinition;
import de.telrivan.common.contentsdefinition.NeRowDefinition;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIEntitySet;
import de.telrivan.common.intface.NeIFilter;

import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/**
 * The table of the chart with the example data, grouped by the attribute "group" as the chart
 * does it: columns and cells from the contents definition, editing, and rows in step with the
 * row axis.
 */
public class NeTableTest {

	private NeAppData appData;
	private NeGroupLayouter layouter;
	private NeRowAxis rowAxis;
	private NeTable table;
	private NeTableModel model;

	@Before
	public void setUp() throws Exception {
		appData = new NeAppData();
		// getResource gives null when the file is not on the class path, and toString then throws
		// before any data is loaded.
		appData.loadXML(getClass().getResource("/de/telrivan/jgantt/ExampleData.xml").toString());
		rowAxis = new NeRowAxis(null);
		layouter = new NeGroupLayouter();
		layouter.setRowAxis(rowAxis);
		layouter.setGroupNodeSetName("Groups");
		layouter.setGroupByFieldID(0, "group");
		// the chart places the entities, the table takes its rows from the layouter
		place(appData.getEntitySet("Groups"));
		place(appData.getEntitySet("Nodes"));
		SwingUtilities.invokeAndWait(() -> {
			// The table is built and initialized on the event thread; the model is read only after
			// invokeAndWait has returned.
			table = new NeTable(false);
			table.setRowAxis(rowAxis);
			table.setLayouter(layouter);
			table.setAppData(appData);
			table.setGroupEntitySetName("Groups");
			table.setNodeEntitySetName("Nodes");
			table.setFieldNames(new String[] { "name", "start" });
			table.initialize();
		});
		model = table.getTableModel();
	}

	private void place(NeIEntitySet set) {
		for (int i = 0; i < set.getEntityCount(); i++) {
			layouter.insertEntity(set.getEntityAtIndex(i), new NeLayouterInsertEntityInfo(-1), false);
		}
	}

	/** every row of the row axis is a table row showing the entity the layouter put there */
	private void assertRowsInStep() {
		assertEquals(rowAxis.getNoOfRows(), table.getTable().getRowCount());
		for (int row = 0; row < rowAxis.getNoOfRows(); row++) {
			NeIEntity entity = layouter.getEntityAtRowIndex(row);
			assertSame("row " + row, entity, model.getEntity(row));
			if (entity != null) {
				// Column 0 shows the field "name", so every entity row must show its name there.
				assertEquals(entity.getValue("name"), model.getValueAt(row, 0));
			}
		}
	}

	private NeIEntity node(String userID) {
		return appData.getEntitySet("Nodes").getEntityViaUserID(userID);
	}

	@Test
	public void columnsAndCellsComeFromTheRowDefinitionOfEachEntity() throws Exception {
		NeIEntity design = node("N03");
		NeIEntity group = appData.getEntitySet("Groups").getEntityAtIndex(0);
		int nodeRow = layouter.getRowIndexForEntity(design);
		int groupRow = layouter.getRowIndexForEntity(group);

		// There is one column per field name, with the headers "Name" and "Start".
		assertEquals(2, table.getTable().getColumnCount());
		assertEquals("Name", table.getTable().getColumnModel().getColumn(0).getHeaderValue());
		assertEquals("Start", table.getTable().getColumnModel().getColumn(1).getHeaderValue());
		// the columns are as wide as their contents, not the 1 WD of a new column
		assertTrue(table.getTable().getColumnModel().getColumn(1).getWidth() > 500);
		assertRowsInStep();
		assertEquals(design.getValue("start"), model.getValueAt(nodeRow, 1));
		assertEquals(group.getValue("start"), model.getValueAt(groupRow, 1));

		// group rows get their own row definition: the second column shows their end
		NeRowDefinition groupRows = new NeRowDefinition(GROUPS_ONLY, 1);
		groupRows.addFieldDefinition(new NeFieldDefinition("name"));
		groupRows.addFieldDefinition(new NeFieldDefinition("end"));
		NeContentsDefinition contents = model.getContentsDefinition();
		// The definition is added on the event thread, like the other changes to the table in
		// these tests.
		SwingUtilities.invokeAndWait(() -> contents.addRowDefinition(groupRows));

		assertSame(groupRows, contents.getRowDefinition(group));
		assertSame(contents.getDefaultRowDefinition(), contents.getRowDefinition(design));
		// A node, which the filter rejects, and a null entity both fall back to the default row
		// definition.
		assertSame(contents.getDefaultRowDefinition(), contents.getRowDefinition((NeIEntity) null));
		assertEquals(group.getValue("end"), model.getValueAt(groupRow, 1));
		assertEquals(design.getValue("start"), model.getValueAt(nodeRow, 1));
	}

	/**
	 * Accepts an entity only when its entity set is named "Groups"; the listener methods do
	 * nothing because the filter never changes.
	 */
	private static final NeIFilter GROUPS_ONLY = new NeIFilter() {
		public boolean apply(NeIEntity entity) {
			return entity.getEntitySet().getName().equals("Groups");
		}

		public void addPropertyChangeListener(PropertyChangeListener listener) {
		}

		public void removePropertyChangeListener(PropertyChangeListener listener) {
		}
	};

	@Test
	public void rowsOfARowDefinitionWithoutFieldsAreDrawn() throws Exception {
		NeIEntity group = appData.getEntitySet("Groups").getEntityAtIndex(0);
		SwingUtilities.invokeAndWait(() -> {
			// A definition without fields is set for group rows. Painting the whole table into an
			// off-screen image must not throw, and the group row's first cell still gets an
			// NeRenderer.
			model.getContentsDefinition().addRowDefinition(new NeRowDefinition(GROUPS_ONLY, 1));
			NeExtTable t = table.getTable();
			// The height covers every row, so paint reaches each of them.
			t.setSize(400, t.getRowHeight() * t.getRowCount());
			t.paint(new java.awt.image.BufferedImage(400, t.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB).getGraphics());
			assertTrue(t.getCellRenderer(layouter.getRowIndexForEntity(group), 0) instanceof NeRenderer);
		});
	}

	@Test
	public void withoutFieldNamesTheColumnsFollowTheNodeSet() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			NeTable links = new NeTable(false);
			links.setRowAxis(new NeRowAxis(null));
			links.setAppData(appData);
			links.setNodeEntitySetName("Nodes");
			// Without setFieldNames the columns follow the node entity set. Switching that set to
			// "Links" after initialize rebuilds them: there are then three columns, and the first
			// is headed "Source".
			links.initialize();
			links.setNodeEntitySetName("Links");
			assertEquals(3, links.getTable().getColumnCount());
			assertEquals("Source", links.getTable().getColumnModel().getColumn(0).getHeaderValue());
		});
	}

	@Test
	public void editingACellWritesTheEntityAndAnInvalidDateIsRefused() throws Exception {
		NeIEntity design = node("N03");
		int row = layouter.getRowIndexForEntity(design);
		// GregorianCalendar counts months from zero, so 2 is the third month; the time is midnight
		// in the default zone.
		Date newStart = new GregorianCalendar(2025, 2, 20).getTime();
		NeExtTable t = table.getTable();
		// Editing must be switched on before editCellAt starts an editor.
		table.setEditable(true);

		SwingUtilities.invokeAndWait(() -> {
			// The name column edits through a JTextField and the date column through an editor
			// holding a JTextPane, which find locates. The date is written with the table's own
			// format, so it parses back to the same value.
			assertTrue(t.editCellAt(row, 0));
			((JTextField) t.getEditorComponent()).setText("Detailed design");
			assertTrue(t.getCellEditor().stopCellEditing());

			assertTrue(t.editCellAt(row, 1));
			find(t.getEditorComponent(), JTextPane.class).setText(table.getDateFormat().format(newStart));
			assertTrue(t.getCellEditor().stopCellEditing());
		});
		assertEquals("Detailed design", design.getValue("name"));
		assertEquals("Detailed design", model.getValueAt(row, 0));
		assertEquals(newStart, design.getValue("start"));

		SwingUtilities.invokeAndWait(() -> {
			assertTrue(t.editCellAt(row, 1));
			find(t.getEditorComponent(), JTextPane.class).setText("no date");
			// Text that is not a date still ends the edit, but the entity keeps its earlier start.
			assertTrue(t.getCellEditor().stopCellEditing());
		});
		assertEquals(newStart, design.getValue("start"));

		// a table that is not editable starts no editor
		table.setEditable(false);
		assertFalse(t.editCellAt(row, 0));
	}

	@Test
	public void aCollapsedGroupHidesItsRowsInTheTable() throws Exception {
		NeIEntity group = appData.getEntitySet("Groups").getEntityAtIndex(0);
		NeIEntity member = null;
		NeIEntitySet nodes = appData.getEntitySet("Nodes");
		// Takes the first node whose "group" value equals the group's; the loop stops once member
		// is set.
		for (int i = 0; i < nodes.getEntityCount() && member == null; i++) {
			if (nodes.getEntityAtIndex(i).getValue("group").equals(group.getValue("group")))
				member = nodes.getEntityAtIndex(i);
		}
		int rows = rowAxis.getNoOfRows();

		// While the group is collapsed, the member has no row and the row axis shrinks.
		SwingUtilities.invokeAndWait(() -> layouter.setCollapsed(group, true));
		assertTrue(rowAxis.getNoOfRows() < rows);
		assertEquals(-1, layouter.getRowIndexForEntity(member));
		assertRowsInStep();

		SwingUtilities.invokeAndWait(() -> layouter.setCollapsed(group, false));
		assertEquals(rows, rowAxis.getNoOfRows());
		// After expanding, the member has a row again and the model shows it there.
		assertSame(member, model.getEntity(layouter.getRowIndexForEntity(member)));
		assertRowsInStep();
	}

	@Test
	public void addingARowAddsOneRow() throws Exception {
		int rows = model.getRowCount();

		// An empty Vector still counts as one new row.
		SwingUtilities.invokeAndWait(() -> model.addRow(new Vector()));
		assertEquals(rows + 1, model.getRowCount());
	}

	/** the first component of the class in the container */
	private static <T> T find(Component c, Class<T> type) {
		// Searches the component tree depth-first and returns the first component of the type, or
		// null when there is none.
		if (type.isInstance(c))
			return type.cast(c);
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
