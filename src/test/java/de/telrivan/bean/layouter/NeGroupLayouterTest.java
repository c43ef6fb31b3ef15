/*
 * Checks how a group layouter maps entities to rows of a row axis. It covers grouping by attribute
 * values at one or more levels, title entities for groups, a tree built from hierarchy codes,
 * collapsing, placement deferred to the end of a transaction, removal and row info. Each test
 * inserts through insert, which returns the row the layouter wrote into the info object.
 * assertRows then checks the row-to-entity and the entity-to-row lookups together.
 */
package de.telrivan.bean.layouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.telrivan.bean.rowaxis.NeRowAxis;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeILayouterGroup;

import java.util.Iterator;

import org.junit.Before;
import org.junit.Test;

public class NeGroupLayouterTest {

	private NeTestEntities data;
	private NeGroupLayouter layouter;
	private NeRowAxis rowAxis;

	@Before
	public void setUp() {
		data = new NeTestEntities();
		layouter = new NeGroupLayouter();
		rowAxis = new NeRowAxis(null);
		layouter.setRowAxis(rowAxis);
		// Entities of the set named here become the title entity of the group with the same
		// attribute value, as groupA takes the first row of group A below; other entities are
		// placed as nodes.
		layouter.setGroupNodeSetName("groups");
	}

	private int insert(NeIEntity entity) {
		// The row index starts at -1 and stays there while the layouter does not place the entity,
		// as inside a transaction.
		NeLayouterInsertEntityInfo info = new NeLayouterInsertEntityInfo(-1);
		layouter.insertEntity(entity, info, false);
		return info.getRowIndex();
	}

	/** the entities of the rows, null for a row without entity */
	private void assertRows(NeIEntity... expected) {
		assertEquals(expected.length, rowAxis.getNoOfRows());
		for (int i = 0; i < expected.length; i++) {
			assertSame("row " + i, expected[i], layouter.getEntityAtRowIndex(i));
			// A null slot is a group row without a title entity, so there is nothing to look up in
			// reverse.
			if (expected[i] != null)
				assertEquals(i, layouter.getRowIndexForEntity(expected[i]));
		}
	}

	@Test
	public void groupsByAttributeInValueOrderWithTitleAndNodeRows() {
		layouter.setGroupByFieldID(0, "dept");
		NeIEntity b1 = data.create("nodes", "dept", "B");
		NeIEntity a1 = data.create("nodes", "dept", "A");
		NeIEntity groupA = data.create("groups", "dept", "A");
		NeIEntity b2 = data.create("nodes", "dept", "B");

		// Trace: b1 opens group B, so its group row is 0 and b1 is row 1. a1 puts group A before B
		// at rows 0 and 1, pushing B to rows 2 and 3. groupA fills the title row 0, and b2 follows
		// b1 at row 4.
		assertEquals(1, insert(b1));
		assertEquals(1, insert(a1));
		assertEquals(0, insert(groupA));
		assertEquals(4, insert(b2));

		assertRows(groupA, a1, null, b1, b2);
		Iterator groups = layouter.getRootGroup().iterateChildGroups();
		assertEquals("A", ((NeILayouterGroup) groups.next()).getCode());
		assertEquals("B", ((NeILayouterGroup) groups.next()).getCode());
		assertEquals("B", layouter.getGroupAtRowIndex(2).getCode());
		assertEquals(0, layouter.getLevel(groupA));
		assertEquals(1, layouter.getLevel(b1));
		assertFalse(layouter.isLeaf(groupA));
		assertTrue(layouter.isLeaf(b1));
	}

	@Test
	public void nestedLevelsGetCodesOfAllLevels() {
		layouter.setGroupByFieldID(-1, "dept,team");
		NeIEntity x = data.create("nodes", "dept", "A", "team", "1");
		NeIEntity z = data.create("nodes", "dept", "B", "team", "1");
		NeIEntity y = data.create("nodes", "dept", "A", "team", "2");
		insert(x);
		insert(z);
		insert(y);

		// Rows are A at 0, A.1 at 1, x at 2, A.2 at 3, y at 4, B at 5, B.1 at 6 and z at 7; a
		// nested group's code joins the values of all levels with a dot.
		assertRows(null, null, x, null, y, null, null, z);
		assertEquals("A.2", layouter.getGroupForEntity(y).getCode());
		assertEquals(2, layouter.getLevel(y));
	}

	@Test
	public void removingTheLastNodeRemovesItsGroupWithoutTitle() {
		layouter.setGroupByFieldID(0, "dept");
		NeIEntity a = data.create("nodes", "dept", "A");
		NeIEntity b = data.create("nodes", "dept", "B");
		insert(a);
		insert(b);

		layouter.removeEntity(a);

		// Group A had no title entity, so losing its only node removes the group and only B
		// remains.
		assertRows(null, b);
		assertEquals(1, layouter.getRootGroup().getNoofChildGroups());
	}

	@Test
	public void collapsingAGroupHidesItsMembersAndExpandingShowsThem() {
		layouter.setGroupByFieldID(0, "dept");
		NeIEntity groupA = data.create("groups", "dept", "A");
		NeIEntity a1 = data.create("nodes", "dept", "A");
		NeIEntity a2 = data.create("nodes", "dept", "A");
		NeIEntity b1 = data.create("nodes", "dept", "B");
		insert(a1);
		insert(a2);
		insert(groupA);
		insert(b1);

		// The title row of a collapsed group stays, while its members report collapsed too and
		// lose their rows.
		layouter.setCollapsed(groupA, true);
		assertTrue(layouter.isCollapsed(groupA));
		assertTrue(layouter.isCollapsed(a1));
		assertEquals(-1, layouter.getRowIndexForEntity(a1));
		assertRows(groupA, null, b1);

		layouter.setCollapsed(groupA, false);
		assertFalse(layouter.isCollapsed(groupA));
		assertRows(groupA, a1, a2, null, b1);
	}

	@Test
	public void entitiesOfATransactionGetTheirRowsWhenItEnds() {
		layouter.setGroupByFieldID(0, "dept");
		NeIEntity a = data.create("nodes", "dept", "A");
		NeIEntity b = data.create("nodes", "dept", "B");
		// Inside the transaction nothing is placed and the row axis stays empty; ending it places
		// both entities together with their group rows.
		layouter.beginTransaction();
		assertEquals(-1, insert(a));
		assertEquals(-1, insert(b));
		assertEquals(0, rowAxis.getNoOfRows());

		layouter.transactionEnd(null);

		assertRows(null, a, null, b);
	}

	private NeIEntity[] hierarchy(String... codes) {
		// Dotted codes of this attribute build a tree in which "1.2" is a child of "1", without
		// any group-by field.
		layouter.getHierarchyBuilder().setHierachyAttributeName("code");
		NeIEntity[] entities = new NeIEntity[codes.length];
		for (int i = 0; i < codes.length; i++) {
			entities[i] = data.create("nodes", "code", codes[i]);
			insert(entities[i]);
		}
		return entities;
	}

	@Test
	public void hierarchyCodesGiveTreeAndRowsInPreOrder() {
		NeIEntity[] e = hierarchy("1", "2", "1.1", "2.1", "1.2");

		assertTrue(layouter.isHierarchy());
		// Rows follow a pre-order walk of the tree: 1, 1.1, 1.2, 2, 2.1.
		assertRows(e[0], e[2], e[4], e[1], e[3]);
		assertSame(e[0], layouter.getHierarchyBuilder().getTree().getParentNode(e[4]));
		assertEquals(1, layouter.getLevel(e[3]));
		assertFalse(layouter.isLeaf(e[1]));
		assertTrue(layouter.isLeaf(e[2]));
	}

	@Test
	public void rowInfoTellsGroupRowsAndSeparationLines() {
		layouter.setGroupByFieldID(0, "dept");
		NeIEntity a = data.create("nodes", "dept", "A");
		NeIEntity b = data.create("nodes", "dept", "B");
		insert(a);
		insert(b);
		NeRowInfo info = layouter.createRowInfo();

		layouter.fillRowInfo(0, info);
		assertEquals(4, info.getRowType());
		layouter.fillRowInfo(1, info);
		assertEquals(4 | 1, info.getRowType());
		assertEquals(0, info.getSeparationLineLevel());
		// The rows are 0 to 3, so row 4 lies past the end, reports type 0 and leaves the group of
		// the info empty.
		layouter.fillRowInfo(4, info);
		assertEquals(0, info.getRowType());
		assertNull(info.myLayouterGroup);
	}

	@Test
	public void removingTheLastNodeRemovesATitledGroupWhenEmptyGroupsAreDeleted() {
		layouter.setGroupByFieldID(0, "dept");
		// With this flag even a group with a title entity goes once its last node is removed, and
		// its title row goes with it.
		layouter.setDeleteEmptyGroupsFlag(true);
		NeIEntity groupA = data.create("groups", "dept", "A");
		NeIEntity a = data.create("nodes", "dept", "A");
		NeIEntity b = data.create("nodes", "dept", "B");
		insert(a);
		insert(groupA);
		insert(b);

		layouter.removeEntity(a);

		assertRows(null, b);
		assertEquals(1, layouter.getRootGroup().getNoofChildGroups());
	}

	/** The sort method of the group subtitles of a new level is stored and read back. */
	@Test
	public void sortOfTheGroupSubtitlesOfANewLevelIsStored() throws Exception {
		NeGroupLayoutPerLevel level = new NeGroupLayoutPerLevel(layouter, 0);

		level.setSortGroupByFieldID(2);
		assertEquals(2, level.getSortGroupByFieldID());
	}
}
