package de.telrivan.common.structure;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Ordered tree of objects, e.g. the entities of a hierarchy. The parent
 * <code>null</code> stands for the invisible root: nodes added below null
 * are the top level nodes. Objects are told apart by identity.
 * <p>
 * Every node that has children has a collapse state, expanded or
 * collapsed. The nodes below a collapsed node are collapsed, i.e. hidden.
 */
public class NeTree {

    /**
     * A node of the tree with its object.
     */
    private static class TreeNode {
        Object object;
        TreeNode parent;
        ArrayList<TreeNode> children = new ArrayList<TreeNode>();
        boolean collapsed = false;

        TreeNode(Object object) {
            this.object = object;
        }
    }

    /**
     * The root is a sentinel whose object is null and which is never in the map. Every node in the
     * map therefore has a non-null parent (the root for top level nodes), so the parent.children
     * lookups below need no null check.
     */
    private final TreeNode root = new TreeNode(null);

    /**
     * Keys are compared with ==, not equals(), so two equal but distinct objects can both be
     * nodes.
     */
    private final Map<Object, TreeNode> nodes = new IdentityHashMap<Object, TreeNode>();

    /**
     * True if the object is a node of the tree.
     */
    public boolean isInTree(Object node) {
        // The null check is needed because find() maps null to the root, and null is never a key.
        return node != null && nodes.containsKey(node);
    }

    /**
     * Adds the object as child of parent at index; -1 or an index past the
     * last child appends it. Returns false if the object is already in the
     * tree or parent is not.
     */
    public boolean addNode(Object node, Object parent, int index) {
        TreeNode parentNode = find(parent);
        if (node == null || isInTree(node) || parentNode == null)
            return false;
        TreeNode treeNode = new TreeNode(node);
        nodes.put(node, treeNode);
        insert(parentNode, treeNode, index);
        return true;
    }

    /**
     * Removes the node. Its children take its place below its parent, in
     * their order.
     */
    public void removeNode(Object node) {
        TreeNode treeNode = nodes.remove(node);
        if (treeNode == null)
            return;
        TreeNode parent = treeNode.parent;
        // Example: the parent has [a, x, b] and x has [c, d]. Index 1 puts c at 2 and d at 3,
        // giving [a, x, c, d, b]. Removing x afterwards gives [a, c, d, b].
        int index = parent.children.indexOf(treeNode);
        for (TreeNode child : treeNode.children) {
            insert(parent, child, ++index);
        }
        // Detaching last keeps the index above valid. The parent keeps its collapse state whenever
        // x had children; the children keep their own flags.
        detach(treeNode);
    }

    /**
     * Moves the node together with its subtree below newParent at index; -1
     * or an index past the last child appends it. Nothing happens if one of
     * them is not in the tree or newParent lies in the subtree of the node.
     */
    public void rehangSubtree(Object node, Object newParent, int index) {
        TreeNode treeNode = nodes.get(node);
        TreeNode parentNode = find(newParent);
        if (treeNode == null || parentNode == null)
            return;
        // This walks from newParent up to the root, whose parent is null. Meeting the node means
        // newParent is the node itself or lies below it, and moving would create a cycle.
        for (TreeNode ancestor = parentNode; ancestor != null; ancestor = ancestor.parent) {
            if (ancestor == treeNode)
                return;
        }
        // With the same parent, index counts after the removal. Example: [a, b, c], moving a to 2
        // gives [b, c] and then [b, c, a].
        detach(treeNode);
        insert(parentNode, treeNode, index);
    }

    /**
     * Parent of the node; null for a top level node or an object not in
     * the tree.
     */
    public Object getParentNode(Object node) {
        TreeNode treeNode = nodes.get(node);
        // A top level node yields the root's object, which is null.
        return treeNode == null ? null : treeNode.parent.object;
    }

    /**
     * Index of the node among the children of its parent; -1 if it is not
     * in the tree.
     */
    public int getIndexOfChild(Object node) {
        TreeNode treeNode = nodes.get(node);
        return treeNode == null ? -1 : treeNode.parent.children.indexOf(treeNode);
    }

    /**
     * The sibling before the node, or null.
     */
    public Object getLeftBrother(Object node) {
        TreeNode treeNode = nodes.get(node);
        if (treeNode == null)
            return null;
        int index = treeNode.parent.children.indexOf(treeNode);
        return index > 0 ? treeNode.parent.children.get(index - 1).object : null;
    }

    /**
     * The sibling after the node, or null.
     */
    public Object getRightBrother(Object node) {
        TreeNode treeNode = nodes.get(node);
        if (treeNode == null)
            return null;
        List<TreeNode> siblings = treeNode.parent.children;
        int index = siblings.indexOf(treeNode);
        return index < siblings.size() - 1 ? siblings.get(index + 1).object : null;
    }

    /**
     * True if the node has no children.
     */
    public boolean isLeafNode(Object node) {
        TreeNode treeNode = find(node);
        // An unknown object counts as a leaf. Null means the root, so it is a leaf only when the
        // tree is empty.
        return treeNode == null || treeNode.children.isEmpty();
    }

    /**
     * True if the node has a collapse state, i.e. it has children.
     */
    public boolean isCollapseStateSet(Object node) {
        TreeNode treeNode = nodes.get(node);
        // This depends only on having children, not on the collapsed flag.
        return treeNode != null && !treeNode.children.isEmpty();
    }

    /**
     * True if the node is hidden below a collapsed node.
     */
    public boolean isCollapsed(Object node) {
        TreeNode treeNode = nodes.get(node);
        if (treeNode == null)
            return false;
        // Only ancestors are checked, so a collapsed node itself stays visible. The loop stops
        // before the root, whose flag is never set.
        for (TreeNode ancestor = treeNode.parent; ancestor != root; ancestor = ancestor.parent) {
            if (ancestor.collapsed)
                return true;
        }
        return false;
    }

    /**
     * Collapses the node, which hides all nodes below it. A node without
     * children has no collapse state and stays as it is.
     */
    public void collapsSubtree(Object node) {
        TreeNode treeNode = nodes.get(node);
        // Childless nodes are never flagged. Together with detach() resetting the flag, a set flag
        // means the node has children.
        if (treeNode != null && !treeNode.children.isEmpty())
            treeNode.collapsed = true;
    }

    /**
     * Expands the node; its children are shown again unless a node above it
     * is collapsed. Collapsed nodes below it stay collapsed.
     */
    public void expandSubtree(Object node) {
        TreeNode treeNode = nodes.get(node);
        if (treeNode != null)
            treeNode.collapsed = false;
    }

    /**
     * Iterates the children of parent (null for the top level nodes) from
     * the first on. The iterator works on a copy, so the tree may be changed
     * meanwhile.
     */
    public ListIterator childNodeIterator(Object parent) {
        return childObjects(parent).listIterator();
    }

    /**
     * Iterates the children of parent (null for the top level nodes)
     * backwards from the last one with <code>hasPrevious/previous</code>.
     * The iterator works on a copy, so the tree may be changed meanwhile.
     */
    public ListIterator childNodeReverseIterator(Object parent) {
        List children = childObjects(parent);
        return children.listIterator(children.size());
    }

    /**
     * Iterates the subtree of the node in pre-order, starting with the node
     * itself if includeNode is set. For null the whole tree is iterated.
     */
    public Iterator nodeIterator(Object node, boolean includeNode) {
        ArrayList<Object> objects = new ArrayList<Object>();
        TreeNode treeNode = find(node);
        if (treeNode != null) {
            // The root's object is null and is never returned.
            if (includeNode && treeNode != root)
                objects.add(treeNode.object);
            // Passing false includes nodes under collapsed nodes too.
            for (TreeNode descendant : preOrder(treeNode, false)) {
                objects.add(descendant.object);
            }
        }
        return objects.iterator();
    }

    /**
     * Position of the node in the pre-order of the whole tree, counting only
     * the nodes that are not collapsed if visibleNodesOnly is set; -1 if the
     * node is not counted.
     */
    public int getPreOrderIndex(Object node, boolean visibleNodesOnly) {
        TreeNode treeNode = nodes.get(node);
        if (treeNode == null)
            return -1;
        // The whole pre-order is rebuilt on every call. With visibleNodesOnly, a hidden node gives
        // -1.
        List<TreeNode> order = preOrder(root, visibleNodesOnly);
        for (int i = 0; i < order.size(); i++) {
            if (order.get(i) == treeNode)
                return i;
        }
        return -1;
    }

    /**
     * The node at a position of the pre-order of the whole tree, counting
     * only the nodes that are not collapsed if visibleNodesOnly is set; null
     * if there is none.
     */
    public Object getObjectAtPreOrderIndex(int index, boolean visibleNodesOnly) {
        // Index 0 is the first top level node; the root is not counted.
        List<TreeNode> order = preOrder(root, visibleNodesOnly);
        if (index < 0 || index >= order.size())
            return null;
        return order.get(index).object;
    }

    /**
     * The tree node of an object; the root for null, null if the object is
     * not in the tree.
     */
    private TreeNode find(Object node) {
        return node == null ? root : nodes.get(node);
    }

    private void insert(TreeNode parent, TreeNode treeNode, int index) {
        // Example with 3 children: both -1 and 5 become 3, i.e. append.
        if (index < 0 || index > parent.children.size())
            index = parent.children.size();
        parent.children.add(index, treeNode);
        treeNode.parent = parent;
    }

    /**
     * Takes the node out of the children of its parent. A parent left
     * without children loses its collapse state.
     */
    private void detach(TreeNode treeNode) {
        TreeNode parent = treeNode.parent;
        // TreeNode does not override equals, so this removes by identity.
        parent.children.remove(treeNode);
        if (parent.children.isEmpty())
            parent.collapsed = false;
        treeNode.parent = null;
    }

    private List childObjects(Object parent) {
        ArrayList<Object> objects = new ArrayList<Object>();
        TreeNode treeNode = find(parent);
        if (treeNode != null) {
            for (TreeNode child : treeNode.children) {
                objects.add(child.object);
            }
        }
        return objects;
    }

    /**
     * The nodes below start in pre-order; with visibleNodesOnly the nodes
     * below collapsed nodes are left out.
     */
    private List<TreeNode> preOrder(TreeNode start, boolean visibleNodesOnly) {
        ArrayList<TreeNode> order = new ArrayList<TreeNode>();
        addPreOrder(start, visibleNodesOnly, order);
        return order;
    }

    private void addPreOrder(TreeNode parent, boolean visibleNodesOnly, List<TreeNode> order) {
        // The collapsed node itself is added by its caller; only the nodes below it are skipped.
        if (visibleNodesOnly && parent.collapsed)
            return;
        for (TreeNode child : parent.children) {
            order.add(child);
            addPreOrder(child, visibleNodesOnly, order);
        }
    }
}
