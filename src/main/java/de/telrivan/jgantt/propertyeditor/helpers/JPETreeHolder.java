package de.telrivan.jgantt.propertyeditor.helpers;

import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;

import java.util.ArrayList;

/**
 * An instance of the <code>JPETreeHolder</code> class is for collecting strings,
 * building a tree chain, and rebuilding the tree.
 *
 */
public class JPETreeHolder {
	ArrayList<String> tree = new ArrayList<String>();

	public JPETreeHolder() {
	}

	/**
	 * Adds an entry to an empty tree.
	 *
	 * @param string
	 */
	public void startWith(String string) {
		// A new list is made instead of clearing the old one, so a list returned earlier by
		// getTree() keeps its entries.
		tree = new ArrayList<String>();
		add(string);
	}

	/**
	 * Adds an entry to the tree.
	 *
	 * @param string
	 */
	public void add(String string) {
		tree.add(string);
	}

	/**
	 * Removes the last entry.
	 */
	public void removeLast() {
		if (tree.size() > 0)
			tree.remove(tree.size() - 1);
	}

	/**
	 * Gets an entry from the end of the tree.
	 * <p>
	 * Parameter 0 gets the last index value.
	 * </p>
	 *
	 * @param no
	 * @return the entry
	 */
	public String getFromBehind(int no) {
		// 0 gives the last entry and 1 the one before it; a value of size or more throws an
		// exception.
		return tree.get((tree.size() - 1) - no);
	}

	/**
	 * The tree is composed, starting with the last entry, of the content of
	 * individual set Strings.
	 * <p>
	 * This chain can be used as title of dialogs so that the user knows where he
	 * is in the editing tree.
	 * </p>
	 *
	 * @return the chain
	 */
	public String getChain() {
		StringBuilder sb = new StringBuilder(200);
		int i = JPEGlobals.getGuardValue();
		// The chain starts at the newest entry. For example, ["A","B","C"] gives "C   <JPE_OF>   B
		// <JPE_OF>   A". A guard value other than 0 keeps only "C".
		for (int no = tree.size() - 1; no >= 0; no--) {
			sb.append(tree.get(no));
			if (no != 0) {
				sb.append("   " + (JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_OF")) + "   ");
			}
			if (i != 0)
				break;
		}
		return sb.toString();
	}

	/**
	 * Gets the tree.
	 *
	 * @return the ArrayList tree
	 */
	public ArrayList<String> getTree() {
		return tree;
	}
}
