package de.telrivan.bean.layouter;

import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.structure.NeHierarchyBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps the hierarchy of the nodes when not all of them are laid out (e.g.
 * some are filtered out). Each node carries its complete (canonical)
 * hierarchy code in an attribute of its own; from these codes the preserver
 * calculates the input hierarchy codes that the hierarchy builder lays out:
 * a node goes below its nearest ancestor that is laid out, so that the nodes
 * keep their order and their hierarchy without gaps.
 */
public class NeNodeHierarchyPreserver {

	private NeGroupLayouter layouter;

	private String canonicalCodeAttributeName;

	/**
	 * @param layouter
	 * the layouter whose hierarchy is kept
	 * @param canonicalCodeAttributeName
	 * the attribute holding the complete hierarchy code of a node
	 */
	public NeNodeHierarchyPreserver(NeGroupLayouter layouter, String canonicalCodeAttributeName) {
		this.layouter = layouter;
		this.canonicalCodeAttributeName = canonicalCodeAttributeName;
	}

	/**
	 * Calculates the input hierarchy codes of the nodes in the hierarchy from
	 * their canonical codes and writes the changed ones; those nodes are laid
	 * out again.
	 */
	public void recalculateInputHCs() {
		NeHierarchyBuilder builder = layouter.getHierarchyBuilder();
		String inputAttributeName = builder.getHierarchyAttributeName();

		List nodes = new ArrayList();
		for (Iterator i = builder.getTree().nodeIterator(null, false); i.hasNext();) {
			NeIEntity node = (NeIEntity) i.next();
			// sorted insertion by canonical code
			int index = nodes.size();
			// Insertion sort by canonical code. The strict < keeps nodes with equal codes in the
			// order the tree gave them.
			while (index > 0 && compareCodes(segments(node), segments((NeIEntity) nodes.get(index - 1))) < 0) {
				index--;
			}
			nodes.add(index, node);
		}

		Map inputCodes = new HashMap();
		Map noOfChildren = new HashMap();
		List ancestors = new ArrayList();
		List changed = new ArrayList();
		for (Iterator i = nodes.iterator(); i.hasNext();) {
			NeIEntity node = (NeIEntity) i.next();
			String[] code = segments(node);
			// Pops every code that is not a proper prefix of this one. Since the nodes are sorted,
			// the top left over is the nearest ancestor that is laid out. Example: the codes 2,
			// 2.3.1, 2.4 and 5 get the input codes 1, 1.1, 1.2 and 2.
			while (!ancestors.isEmpty() && !isPrefix(segments((NeIEntity) ancestors.get(ancestors.size() - 1)), code)) {
				ancestors.remove(ancestors.size() - 1);
			}
			NeIEntity parent = ancestors.isEmpty() ? null : (NeIEntity) ancestors.get(ancestors.size() - 1);
			// Top-level nodes are counted under the null key, which HashMap allows.
			Integer count = (Integer) noOfChildren.get(parent);
			int number = count == null ? 1 : count.intValue() + 1;
			noOfChildren.put(parent, new Integer(number));
			// The parent was handled earlier in the sorted order, so its input code is already in
			// the map.
			String inputCode = parent == null ? Integer.toString(number) : inputCodes.get(parent) + "." + number;
			inputCodes.put(node, inputCode);
			// A node without a code is never a parent. Every node pops the whole stack before it,
			// so such nodes become top-level nodes after all the others.
			if (code.length > 0)
				ancestors.add(node);
			if (!inputCode.equals(node.getValueAsString(inputAttributeName)))
				changed.add(node);
		}

		// All new codes are written before any node is inserted again, so every insertion already
		// sees the new codes of its parent and siblings.
		for (Iterator i = changed.iterator(); i.hasNext();) {
			NeIEntity node = (NeIEntity) i.next();
			node.setValue(inputAttributeName, inputCodes.get(node));
		}
		for (Iterator i = changed.iterator(); i.hasNext();) {
			layouter.insertEntity((NeIEntity) i.next(), new NeLayouterInsertEntityInfo(-1), true);
		}
	}

	/** the segments of the canonical code of a node; none if it has no code */
	private String[] segments(NeIEntity node) {
		String code = node.getValueAsString(canonicalCodeAttributeName);
		if (code == null || code.length() == 0)
			return new String[0];
		// String.split drops trailing empty segments, so "1.2." gives the same segments as "1.2".
		return code.split("\\.");
	}

	/** true if the code a is a proper prefix of the code b */
	private static boolean isPrefix(String[] a, String[] b) {
		if (a.length >= b.length)
			return false;
		for (int i = 0; i < a.length; i++) {
			if (!a[i].equals(b[i]))
				return false;
		}
		return true;
	}

	/**
	 * Compares codes segment by segment, numbers by value; a prefix comes
	 * first. Nodes without a code come last.
	 */
	private static int compareCodes(String[] a, String[] b) {
		// A node without a code sorts after every node with one. Two such nodes compare as equal.
		if (a.length == 0 || b.length == 0)
			return b.length - a.length;
		for (int i = 0; i < a.length && i < b.length; i++) {
			int result;
			try {
				// Numeric segments compare by value, so 10 comes after 9. If either segment is not
				// a number, the strings are compared.
				result = Long.compare(Long.parseLong(a[i]), Long.parseLong(b[i]));
			} catch (NumberFormatException e) {
				result = a[i].compareTo(b[i]);
			}
			if (result != 0)
				return result;
		}
		// All shared segments are equal, so the shorter code, the prefix, comes first.
		return a.length - b.length;
	}
}
