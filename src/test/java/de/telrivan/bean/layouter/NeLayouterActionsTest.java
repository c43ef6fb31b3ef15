/*
 * Checks the user actions a group layouter offers on a hierarchy of three entities: collapse and
 * expand of a group, indent and outdent of a node, and a wrapper that forwards to one action.
 * setUp builds a fresh layouter before each test, on a row axis, with the hierarchy read from the
 * code attribute. An action is first prepared for a target and then performed. The tests then
 * inspect the collapsed state, row indexes, tree parents, rewritten codes and the events received.
 */
package de.telrivan.bean.layouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.telrivan.bean.rowaxis.NeRowAxis;
import de.telrivan.common.beanbase.NeTargetActionWrapper;
import de.telrivan.common.beanbase.NeUserAction;
import de.telrivan.common.event.NeLayouterEvent;
import de.telrivan.common.event.NeLayouterEventListener;
import de.telrivan.common.event.NeUserActionEvent;
import de.telrivan.common.event.NeUserActionListener;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.structure.NeTree;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class NeLayouterActionsTest {

	/**
	 * Rebuilt before each test, so the collapsing and moving done in one test never reaches
	 * another.
	 */
	private NeGroupLayouter layouter;
	/**
	 * Held in the order of codes: e[0] is 1, e[1] is 1.1 and e[2] is 2.
	 */
	private NeIEntity[] e;

	/** The hierarchy 1 (with child 1.1) and 2. */
	@Before
	public void setUp() {
		NeTestEntities data = new NeTestEntities();
		layouter = new NeGroupLayouter();
		layouter.setRowAxis(new NeRowAxis(null));
		// Parent links come from the code value, which is why 1.1 ends up under 1.
		layouter.getHierarchyBuilder().setHierachyAttributeName("code");
		String codes[] = { "1", "1.1", "2" };
		e = new NeIEntity[codes.length];
		for (int i = 0; i < codes.length; i++) {
			e[i] = data.create("nodes", "code", codes[i]);
			// Each entity is inserted with -1 as insert info. The tests later find them expanded
			// in rows 0, 1 and 2, in insert order.
			layouter.insertEntity(e[i], new NeLayouterInsertEntityInfo(-1), false);
		}
	}

	private NeUserAction action(String key) {
		return (NeUserAction) layouter.getAction(key);
	}

	/**
	 * Preparing binds the action to the target before it runs. The event source is the target as
	 * well.
	 */
	private static void perform(NeUserAction action, NeIEntity target) {
		action.prepareTriggerForTarget(target, null);
		action.actionPerformed(new ActionEvent(target, ActionEvent.ACTION_PERFORMED, ""));
	}

	@Test
	public void collapseAndExpandActOnTheGroupOfTheTarget() {
		NeUserAction collapse = action(NeGroupLayouter.ACTION_COLLAPSE_GROUP);
		NeUserAction expand = action(NeGroupLayouter.ACTION_EXPAND_GROUP);
		final List sources = new ArrayList();
		collapse.addUserActionListener(new NeUserActionListener() {
			public void userActionEventReceived(NeUserActionEvent event) {
				sources.add(event.getSource());
			}
		});

		// The leaf 1.1 is refused as a collapse target and the group 1 is accepted.
		assertFalse(collapse.prepareTriggerForTarget(e[1], null));
		assertTrue(collapse.prepareTriggerForTarget(e[0], null));
		assertTrue(collapse.isEnabledForTarget(e[0]));
		assertFalse(expand.isEnabledForTarget(e[0]));

		// Collapsing 1 hides 1.1, whose row becomes -1, and moves 2 up to row 1. The listener gets
		// a single event whose source is 1.
		perform(collapse, e[0]);
		assertTrue(layouter.isCollapsed(e[0]));
		assertEquals(-1, layouter.getRowIndexForEntity(e[1]));
		assertEquals(1, layouter.getRowIndexForEntity(e[2]));
		assertFalse(collapse.isEnabledForTarget(e[0]));
		assertTrue(expand.isEnabledForTarget(e[0]));
		assertEquals(1, sources.size());
		assertSame(e[0], sources.get(0));

		// Expanding restores the rows 1 and 2 that the collapse took away.
		perform(expand, e[0]);
		assertFalse(layouter.isCollapsed(e[0]));
		assertEquals(1, layouter.getRowIndexForEntity(e[1]));
		assertEquals(2, layouter.getRowIndexForEntity(e[2]));
	}

	@Test
	public void indentAndOutdentMoveTheTargetInTheHierarchy() {
		NeUserAction indent = action(NeGroupLayouter.ACTION_INDENT_NODE);
		NeUserAction outdent = action(NeGroupLayouter.ACTION_OUTDENT_NODE);
		NeTree tree = layouter.getHierarchyBuilder().getTree();

		final List changed = new ArrayList();
		// Only layoutChanged records anything: the new value of each event, which is later checked
		// for the entity whose row was told anew.
		layouter.addLayouterEventListener(new NeLayouterEventListener() {
			public void layoutChanged(NeLayouterEvent event) {
				changed.add(event.getNewValue());
			}
			public void entityInserted(NeLayouterEvent event) {
			}
			public void layouterGroupCreated(NeLayouterEvent event) {
			}
			public void layouterGroupDeleted(NeLayouterEvent event) {
			}
		});

		// Indent is off for 1 and outdent is off for 2, both on the top level.
		assertFalse(indent.isEnabledForTarget(e[0]));
		assertFalse(outdent.isEnabledForTarget(e[2]));

		// Indenting 2 makes it a child of 1, and its code is rewritten to 1.2.
		perform(indent, e[2]);
		assertSame(e[0], tree.getParentNode(e[2]));
		assertEquals("1.2", e[2].getValueAsString("code"));
		// the indent leaves 1 collapsed: the rows follow, and the row of 1 is told anew
		assertTrue(layouter.isCollapsed(e[0]));
		assertEquals(-1, layouter.getRowIndexForEntity(e[2]));
		assertTrue(changed.contains(e[0]));

		// Outdenting 1.1 lifts it to the top level with code 2 and takes its later sibling 1.2
		// along as child 2.1. With 1 still collapsed, the two land in rows 1 and 2.
		perform(outdent, e[1]);
		assertSame(null, tree.getParentNode(e[1]));
		assertSame(e[1], tree.getParentNode(e[2]));
		assertEquals("2", e[1].getValueAsString("code"));
		assertEquals("2.1", e[2].getValueAsString("code"));
		assertEquals(1, layouter.getRowIndexForEntity(e[1]));
		assertEquals(2, layouter.getRowIndexForEntity(e[2]));
	}

	@Test
	public void aWrapperOffersTheActionOfTheLayouter() {
		// The wrapper takes its name from the wrapped action. Performing it with the test as event
		// source still acts on the target prepared on the wrapped action.
		NeTargetActionWrapper wrapper = new NeTargetActionWrapper(action(NeGroupLayouter.ACTION_COLLAPSE_GROUP));

		assertEquals("Collapse group", wrapper.getValue(NeTargetActionWrapper.NAME));
		assertTrue(wrapper.getTargetAction().prepareTriggerForTarget(e[0], null));
		wrapper.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
		assertTrue(layouter.isCollapsed(e[0]));
	}
}
