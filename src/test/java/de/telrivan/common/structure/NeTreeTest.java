/*
 * Tests NeTree through small trees of string nodes built by sample(), then read back through
 * parent, sibling, index and iterator queries after nodes are added, moved, removed, collapsed or
 * expanded. Most expected orders are pre-order walks.
 */
package de.telrivan.common.structure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.junit.Test;

public class NeTreeTest {

	/**
	 * Collects from the current position to the end; backward collects with previous(), toward the
	 * start.
	 */
	private static List<Object> forward(ListIterator it) {
		List<Object> l = new ArrayList<Object>();
		while (it.hasNext())
			l.add(it.next());
		return l;
	}

	private static List<Object> backward(ListIterator it) {
		List<Object> l = new ArrayList<Object>();
		while (it.hasPrevious())
			l.add(it.previous());
		return l;
	}

	/** a(c, d(e)), b */
	private static NeTree sample() {
		NeTree tree = new NeTree();
		// A null parent makes a root, and -1 appends. c goes in at index 0 later, so a's children
		// become c, d. e asks for index 5 under a childless d, and the tests still expect it under
		// d.
		tree.addNode("a", null, -1);
		tree.addNode("b", null, -1);
		tree.addNode("d", "a", -1);
		tree.addNode("c", "a", 0);
		tree.addNode("e", "d", 5);
		return tree;
	}

	@Test
	public void nodesAreAddedBelowTheirParentAtTheIndex() {
		NeTree tree = sample();

		assertEquals(Arrays.asList("a", "b"), forward(tree.childNodeIterator(null)));
		// Walked with previous(), the reverse iterator yields a's children c, d last first.
		assertEquals(Arrays.asList("d", "c"), backward(tree.childNodeReverseIterator("a")));
		assertEquals("a", tree.getParentNode("d"));
		assertNull(tree.getParentNode("a"));
		assertEquals(1, tree.getIndexOfChild("d"));
		assertEquals("c", tree.getLeftBrother("d"));
		assertNull(tree.getRightBrother("d"));
		assertTrue(tree.isLeafNode("e"));
		assertTrue(tree.isCollapseStateSet("d"));
		// Refused because c is already in the tree; the next call is refused because its parent is
		// not.
		assertFalse(tree.addNode("c", "b", -1));
		assertFalse(tree.addNode("x", "unknown", -1));
	}

	@Test
	public void rehangSubtreeMovesTheChildrenAlongButNotBelowItself() {
		NeTree tree = sample();

		tree.rehangSubtree("d", "b", 0);
		assertEquals("b", tree.getParentNode("d"));
		assertEquals("d", tree.getParentNode("e"));
		assertEquals(Arrays.asList("c"), forward(tree.childNodeIterator("a")));

		// b is now above e, so it cannot be hung below e
		tree.rehangSubtree("b", "e", -1);
		assertNull(tree.getParentNode("b"));
		assertEquals("d", tree.getParentNode("e"));
	}

	@Test
	public void removeNodeLiftsItsChildrenIntoItsPlace() {
		NeTree tree = sample();
		tree.addNode("f", "d", -1);

		// d sat at index 1 of a, so e and f take its place after c, in their order.
		tree.removeNode("d");

		assertFalse(tree.isInTree("d"));
		assertEquals(Arrays.asList("c", "e", "f"), forward(tree.childNodeIterator("a")));
		assertEquals("a", tree.getParentNode("f"));
	}

	@Test
	public void collapsedNodesHideTheirSubtreeFromTheVisiblePreOrder() {
		NeTree tree = sample();
		// a itself stays expanded while its descendants report collapsed. With true, pre-order
		// indices count visible nodes only: a, b gives b 1 and c -1. With false, the full order a,
		// c, d, e, b gives b 4 and index 3 is e.
		tree.collapsSubtree("a");

		assertFalse(tree.isCollapsed("a"));
		assertTrue(tree.isCollapsed("c"));
		assertTrue(tree.isCollapsed("e"));
		assertEquals(1, tree.getPreOrderIndex("b", true));
		assertEquals(-1, tree.getPreOrderIndex("c", true));
		assertEquals(4, tree.getPreOrderIndex("b", false));
		assertEquals("e", tree.getObjectAtPreOrderIndex(3, false));

		tree.expandSubtree("a");
		assertFalse(tree.isCollapsed("e"));
		assertEquals("b", tree.getObjectAtPreOrderIndex(4, true));

		List<Object> subtree = new ArrayList<Object>();
		// The walk starts at a itself and leaves b out.
		for (Iterator it = tree.nodeIterator("a", true); it.hasNext();)
			subtree.add(it.next());
		assertEquals(Arrays.asList("a", "c", "d", "e"), subtree);
	}
}
