/*
 * Checks the node filters and the layouter helper on a two-node hierarchy. setUp inserts entities
 * coded "1" and "1.1" into a group layouter keyed on the code attribute, and each filter reaches
 * that layouter through a gantt proxy.
 */
package de.telrivan.jgantt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.telrivan.bean.layouter.NeGroupLayouter;
import de.telrivan.bean.layouter.NeLayouterInsertEntityInfo;
import de.telrivan.bean.layouter.NeTestEntities;
import de.telrivan.bean.rowaxis.NeRowAxis;
import de.telrivan.common.intface.NeIEntity;

import java.lang.reflect.Proxy;
import java.util.Iterator;

import org.junit.Before;
import org.junit.Test;

public class JGLayouterFiltersTest {

	private NeTestEntities data = new NeTestEntities();
	private NeGroupLayouter layouter = new NeGroupLayouter();
	private JGIJGantt gantt;
	private NeIEntity parent;
	private NeIEntity child;

	@Before
	public void setUp() {
		final JGLayouterHelper helper = new JGLayouterHelper(layouter);
		// The proxy returns the helper for getLayouterHelper and null for every other method, so
		// the filters can only use that one call on the gantt.
		gantt = (JGIJGantt) Proxy.newProxyInstance(JGIJGantt.class.getClassLoader(), new Class[] { JGIJGantt.class },
			(p, m, a) -> m.getName().equals("getLayouterHelper") ? helper : null);
		layouter.setRowAxis(new NeRowAxis(null));
		// With "code" as the hierarchy attribute, the tests expect "1.1" below "1" and rely on
		// that pair.
		layouter.getHierarchyBuilder().setHierachyAttributeName("code");
		parent = data.create("nodes", "code", "1");
		child = data.create("nodes", "code", "1.1");
		layouter.insertEntity(parent, new NeLayouterInsertEntityInfo(-1), false);
		layouter.insertEntity(child, new NeLayouterInsertEntityInfo(-1), false);
	}

	@Test
	public void leafAndRootNodeFilters() {
		// true selects leaves and false selects roots; only the root variant puts "Root" in its
		// text.
		JGLeafNodeFilter leaves = new JGLeafNodeFilter(gantt, true);
		JGLeafNodeFilter roots = new JGLeafNodeFilter(gantt, false);
		assertTrue(leaves.apply(child));
		assertFalse(leaves.apply(parent));
		assertTrue(roots.apply(parent));
		assertFalse(roots.apply(child));
		assertTrue(roots.toString().indexOf("Root") >= 0);
		assertTrue(leaves.toString().indexOf("Root") < 0);
	}

	@Test
	public void levelFilterAcceptsTheNodesOfItsLevel() {
		// Levels count from 0 at the root, so level 1 holds child only.
		JGLevelFilter filter = new JGLevelFilter(gantt, 1);
		assertTrue(filter.apply(child));
		assertFalse(filter.apply(parent));
	}

	@Test
	public void hierarchyFilterAcceptsNodesOfTheHierarchyOnly() {
		JGIsHierarchyFilter filter = new JGIsHierarchyFilter(gantt);
		assertTrue(filter.apply(child));
		// An entity never inserted into the layouter is outside the hierarchy. An empty attribute
		// name switches the hierarchy off, so child is rejected too.
		assertFalse(filter.apply(data.create("nodes", "code", "2")));
		layouter.getHierarchyBuilder().setHierachyAttributeName("");
		assertFalse(filter.apply(child));
	}

	@Test
	public void childNodesOfHierarchyNode() {
		// parent has exactly one child, so the iterator ends after it.
		Iterator children = new JGLayouterHelper(layouter).getChildNodes(parent);
		assertEquals(child, children.next());
		assertFalse(children.hasNext());
	}
}
