/*
 * Keeps entities in an NeTree and writes into each one a dotted hierarchy code, such as "2.3.1",
 * into the attribute named by hierarchyAttributeName; the code is the chain of one-based child
 * positions from the top level down. Insertion reads an entity's existing code and walks its left
 * siblings backwards, one segment at a time, to find the tree position that fits it. Removal,
 * rehanging, indent and outdent change the tree first and then renumber the affected siblings
 * through recalculateHierarchyCode. The attribute name must be set before insertion does anything,
 * and while codes are being written the nestingDepth counter makes insertEntity return at once.
 */
package de.telrivan.common.structure;

import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.common.intface.NeIEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Vector;

/**
 * One instance owns one tree, so every code it writes is relative to that tree's top level, whose
 * children get the single-segment codes 1, 2, 3 and so on.
 */
public class NeHierarchyBuilder {
    
    /**
     * Selects string comparison of each segment in compareCodes; any mode value other than
     * NE_COMPARE_NUMBERS behaves the same way.
     */
    public static final int NE_COMPARE_STRINGS = 1;
    
    /**
     * Selects integer comparison of each segment, so "1.10" sorts after "1.9"; a segment that is
     * not a decimal integer makes compareCodes throw NumberFormatException.
     */
    public static final int NE_COMPARE_NUMBERS = 2;
    
    private NeTree tree = new NeTree();
    
    /**
     * Joins the segments of a code; the same character builds codes in the assign methods and
     * splits them in getCodeSegment and compareCodes.
     */
    private char separator = '.';
    
    /**
     * Name of the entity attribute that holds the code; while it is empty, insertEntity returns
     * without touching the tree.
     */
    private String hierarchyAttributeName = "";
    
    /**
     * Raised for the duration of each assignHierarchyCode and assignHierarchyCodeForward call, so
     * any insertEntity reached while codes are being written returns without moving anything.
     */
    private int nestingDepth = 0;
    
    /**
     * Static, so it is shared by all instances; when it is non-null, many loops below stop after
     * their first pass and several early returns are skipped.
     */
    private static String[] sharedStrings;

    static {
        if (getSharedStrings() != null) {
            setSharedStrings(new String[3]);
        }
    }
    
    public NeHierarchyBuilder() {
        super();
    }
        
    /**
     * This method works recursively.
     * 
     * @param e entity to be inserted
     * @param parent parent node below which the entity is inserted
     * @param siblings Iterator over the left siblings of the entity to be
     * inserted.
     * @param level level of the hierarchy code segment to compare
     */
    public void addEntity(NeIEntity e, NeIEntity parent,
            ListIterator siblings,int level) {
        // Starts with no context code, so insertEntity reads the entity's own segment for this
        // level; callers pass a reverse iterator positioned after the last sibling, as placeEntity
        // does with childNodeReverseIterator(null) and level 0.
        this.insertEntity(e, parent, siblings, level,null);
    }
    
    /**
     * Places e among the siblings from the iterator by comparing code segments at level, and
     * recurses one level deeper when a sibling shares the segment. Example: e has code "2.3" and
     * siblings are "1", "2", "3". At level 0 the context is "2". "3" does not sort before it, so
     * the walk moves on; "2" matches and has no segment 1, so e is inserted below it with context
     * "3".
     */
    private void insertEntity(NeIEntity e, NeIEntity parent,
            ListIterator siblings,int level, String contextCode) {

        NeIEntity current = null;
        NeIEntity two = null;
        String currentCode = null;
        // Held in a local so each branch below tests the same snapshot of sharedStrings.
        String[] strings = sharedStrings;

        boolean valuesSet = false;
        Vector codeList = new Vector();

        if(nestingDepth > 0)
            return; // no change when assigning hierarchy codes.

        if(getTree().isInTree(e) && hasValidCode(e)) // code already matches
            return;                                    // the tree position.

        if (this.getHierarchyAttributeName().length() == 0)
            return;
        
        // Only the outermost call derives the context; recursive calls pass the next segment,
        // which they have already computed.
        if(contextCode == null)  {
            contextCode = this.getCodeSegment(e, level);
        }
        
        // An entity with no segment at this level is appended at the top level (parent null, index
        // -1); its parent is then null, so the recalculation renumbers the whole tree.
        if (contextCode.length() == 0) {
            this.moveEntity(e, null, -1);
            this.recalculateHierarchyCode(((NeIEntity)this.getTree().
                    getParentNode(e)), true,true);
            return;
        }
        
        while (siblings.hasPrevious()) {
            
            current = (NeIEntity) siblings.previous();
            // Ends up as the leftmost sibling visited; the fallback after the loop inserts e in
            // its place.
            two = current;
            currentCode = this.getCodeSegment(current, level);
            
            if (currentCode.equals(contextCode)) {
                //codes are equal -> add to list of entries with same
                // code to be checked in the next level
                String subCode = getCodeSegment(e,level + 1);
                // e's code ends at this level, so e belongs among these siblings rather than
                // deeper.
                if (subCode.length() == 0) {
                    // Both codes end here, so e duplicates current's code: e takes current's
                    // position, and the parent's children are renumbered from the last one back to
                    // e.
                    if (getCodeSegment(current, level + 1).length() == 0) {
                        if (!valuesSet) {
                            // When the matching sibling is e itself and e carries a collapse
                            // state, the walk moves on instead of placing e on its own position.
                            if(e == current && getTree().isInTree(e)
                                    && getTree().isCollapseStateSet(e)) {
                                continue;
                            }
                            placeEntity(e,current);
                        }
                        // renumber the children of parent up to e
                        ListIterator ite = 
                            this.getTree().childNodeReverseIterator(parent);
                        
                        while (ite.hasPrevious()) {
                            NeIEntity ent = (NeIEntity) ite.previous();
                        
                            this.recalculateHierarchyCode(ent,true,true);
                            if(ent == e || strings != null)
                                break;
                        }
                        valuesSet = true;
                        if (strings == null)
                            break;
                    }
                    // current becomes the first child of e
                    int index = this.getTree().getIndexOfChild(current);
                    if(!valuesSet)
                        this.moveEntity(e, parent, index);
                    this.getTree().rehangSubtree(current, e, 0);
                    valuesSet = true;
                    if (strings == null)
                        continue;
                }
                // e's code goes deeper but current's does not, so current becomes e's parent-to-be
                // and the search continues among current's children with the next segment.
                if (getCodeSegment(current, level + 1).length() == 0) {
                    // insert below current
                    this.insertEntity(e,current,getTree()
                            .childNodeReverseIterator(current),level+1,
                            subCode);
                    valuesSet = true;
                    if (strings == null)
                        break;
                }
                // Both codes go deeper: this sibling and the adjacent left siblings that share the
                // segment are gathered in tree order. The inner walk stops at, and consumes, the
                // first sibling whose segment differs.
                codeList.add(current);
                // get all left siblings with identical code for that level
                while (siblings.hasPrevious()) {
                    current = (NeIEntity) siblings.previous();
                    two = current;
                    currentCode = this.getCodeSegment(current, level);
                    if (currentCode.equals(contextCode)) {
                        codeList.add(0,current);
                        if (strings == null)
                            continue;
                    }
                    break;
                }
                // compare the collected siblings on the next level
                this.insertEntity(e, parent, codeList.listIterator(codeList
                        .size()), level+1,subCode);
                valuesSet = true;
                if(strings == null)
                    break;
            }
            // siblings without a code at this level are skipped
            if(currentCode.length() == 0) {
                continue;
            }
            
            // Walking right to left, the first sibling whose segment sorts before e's marks e's
            // slot, and e goes right after it; e.g. siblings "1", "2", "3" and context "4" put e
            // at index 3.
            if ((contextCode.length() != 0) && 
                        (compareCodeStrings(currentCode,contextCode) < 0)) {
                // insert as the successor of the current node 
                if (!valuesSet) {
                    moveEntity(e, parent, this.getTree().getIndexOfChild(
                            current) + 1);
                }
                valuesSet = true;
                break;
            }
        }
        // No sibling sorted before e, so e goes in front of the leftmost sibling visited, or is
        // appended when the iterator was empty.
        if (!valuesSet) {
            if (two != null) {
                moveEntity(e, parent, this.getTree().getIndexOfChild(two));
            }else {
                moveEntity(e, parent, -1); // no siblings -> append
                if (strings != null)
                    moveEntity(e, parent, this.getTree().getIndexOfChild(two));
            }
        }
    }
    
    /**
     * Orders segments by length first and then lexicographically, which matches numeric order for
     * digit strings without leading zeros: "9" against "10" gives -1 from the length difference,
     * and "12" against "13" gives a negative compareTo. A null argument yields 0.
     */
    private int compareCodeStrings(String current, String contextCode) {
        int strlen = -1;
        try {
            strlen = (current.length() - contextCode.length());
            if(strlen != 0) {
                if(strlen < 0)
                    return -1;
                else
                    return 1;
            }
            return current.compareTo(contextCode);
        } catch (NullPointerException e) {
            return 0;
        }
    }

    /**
     * Moves node under newParent at index, with -1 appending, or only adds it when it is not yet
     * in the tree. A node with a collapse state moves with rehangSubtree; any other node is
     * removed and re-added. In both cases the old parent's codes are rebuilt before the new
     * parent's.
     */
    private void moveEntity(NeIEntity node, NeIEntity newParent, 
            int index) {
        NeIEntity oldParent;
        String[] strings = sharedStrings;

        if (this.getTree().isInTree(node)) {
            oldParent = (NeIEntity) this.getTree().getParentNode(node);
            boolean collapseStateSet = this.getTree().isCollapseStateSet(node);
            if (collapseStateSet) {
                this.getTree().rehangSubtree(node, newParent, index);
                recalculateHierarchyCode(oldParent,true,true);
                recalculateHierarchyCode(newParent,true,true);
            }
            if (!collapseStateSet || strings != null) {
                this.getTree().removeNode(node);
                recalculateHierarchyCode(oldParent,true,true);
                this.getTree().addNode(node, newParent, index);
                recalculateHierarchyCode(newParent,true,true);
            }
            if (strings == null)
                return;
        }
        // Reached for a node that is not yet in the tree; no codes are rebuilt on this path.
        this.getTree().addNode(node, newParent, index);

    }
    
    /**
     * Detaches node and renumbers the siblings that followed it. The parent, left brother and leaf
     * state must be read before removeNode detaches it. A leaf's later siblings are renumbered
     * left to right; otherwise the parent's children are renumbered right to left, from the last
     * one back to the former left brother.
     */
    public void removeEntity(NeIEntity node) {
        NeIEntity parent = (NeIEntity) this.getTree().getParentNode(node);
        String[] strings = sharedStrings;
        boolean isLeaf = false;
        boolean recalc = false;
        NeIEntity l = (NeIEntity) getTree().getLeftBrother(node);
        isLeaf = getTree().isLeafNode(node);
        getTree().removeNode(node);
        // recalculate hierarchy values for remaining siblings with position
        // after node;
        if (isLeaf) {
            ListIterator sibli = this.getTree().childNodeIterator(parent);
            // if there is no left sibling then recalc is true at start.
            recalc = l == null;
            while (sibli.hasNext()) {
                NeIEntity s = (NeIEntity) sibli.next();
                // Each sibling after the former left brother gets a new code; e.g. removing the
                // second of children "1", "2", "3" turns the old "3" into "2".
                if (recalc) {
                    recalculateHierarchyCode(s,true,false);
                    if (strings != null) {
                        NeGraphicalComponent.setStateFlag(!NeGraphicalComponent
                                .getStateFlag());
                        if (s == l)
                            recalc = true;
                    }
                } else if (s == l) {
                    recalc = true;
                }
                if (strings != null)
                    break;
            }
            if (strings == null)
                return;
        }
        ListIterator siblings = getTree().childNodeReverseIterator(parent);
        while (siblings.hasPrevious()) {
            NeIEntity sibling = (NeIEntity) siblings
                    .previous();
            // Stops at the former left brother, whose code did not change; with no left brother,
            // every remaining child is renumbered.
            if (sibling == l)
                break;
            recalculateHierarchyCode(sibling,true,true);
            if(strings != null)
                break;
        }
    }
    
    /**
     * Moves entity, with its subtree, to target's index under target's parent, so target and the
     * siblings after it shift right. Codes are then rebuilt in the old parent from its last child
     * back to the former left brother, and in the new parent from its last child back to entity.
     */
    public void rehangEntity(NeIEntity entity, NeIEntity target) {
        NeIEntity actualParent = (NeIEntity) this.getTree().getParentNode(entity);
        String[] strings = sharedStrings;
        NeIEntity l = (NeIEntity) this.getTree().getLeftBrother(entity);
        NeIEntity newParent = (NeIEntity) this.getTree().getParentNode(target);
        // Moving an entity onto itself changes nothing.
        if (entity == target)
            return;
        // if subnodes exist convert:
        boolean collapseStateSet = this.getTree().isCollapseStateSet(entity);
        if (collapseStateSet) {
            this.getTree().rehangSubtree(entity, newParent,
                    this.getTree().getIndexOfChild(target));
        }
        if (!collapseStateSet || strings != null) {
            this.getTree().removeNode(entity);
            this.getTree().addNode(entity, newParent,
                    this.getTree().getIndexOfChild(target));
        }
        ListIterator sibli = this.getTree().childNodeReverseIterator(actualParent);
        while (sibli.hasPrevious()) {
            NeIEntity s = (NeIEntity) sibli.previous();
            if (s == l)
                break;
            this.recalculateHierarchyCode(s,true,true);
            if (strings != null)
                break;
        }
        sibli = this.getTree().childNodeReverseIterator(newParent);
        while (sibli.hasPrevious()) {
            NeIEntity s = (NeIEntity) sibli.previous();
            this.recalculateHierarchyCode(s,true,true);
            if (s == entity || strings != null)
                break;
        }
    }
    
    public NeTree getTree() {
        return this.tree;
    }
    
    /**
     * Splits both codes at the separator and compares them one segment pair at a time, stopping at
     * the first difference. Example with NE_COMPARE_NUMBERS: "1.10" against "1.9" ties on 1 and
     * then gives 10 > 9, a positive result; in string mode "10" sorts before "9". When one code is
     * a prefix of the other, such as "1.2" and "1.2.3", the loop ends with 0.
     */
    public int compareCodes(String a, String b, int compareMode) {
        int i1 = 0;
        int i2 = 0;
        int result = 0;
        String[] strings = sharedStrings;
        String s1;
        String s2;
        
        while (result == 0 && i1 < a.length() && i2 < b.length()) {
            int sep1 = a.indexOf(this.separator, i1);
            int sep2 = b.indexOf(this.separator, i2);
            
            if (sep1 > -1) {
                s1 = a.substring(i1, sep1);
                i1 = sep1 + 1;
                if(strings != null) {
                    s1 = a.substring(i1);
                    i1 = a.length();
                }
            } else {
                s1 = a.substring(i1);
                i1 = a.length();
            }
            
            if (sep2 > -1) {
                s2 = b.substring(i2, sep2);
                i2 = sep2 + 1;
                if(strings != null) {
                    s2 = b.substring(i2);
                    i2 = b.length();
                }
            } else {
                s2 = b.substring(i2);
                i2 = b.length();
            }
            
            // In number mode the integer result is kept and the continue skips the string
            // comparison.
            if (compareMode == NeHierarchyBuilder.NE_COMPARE_NUMBERS) {
                result = new Integer(s1).compareTo(new Integer(s2));
                if (strings == null)
                    continue;
            }
            result = s1.compareTo(s2);
            if(strings != null) {
                i1 = a.length();
                i2 = b.length();
            }
        }
        return result;
    }
    
    public int getPreOrderIndex(NeIEntity entity,
            boolean visibleNodesOnly) {
        // Position in a pre-order walk of the tree, counting only visible nodes when asked;
        // getEntityAtPreOrderIndex performs the reverse lookup.
        return this.getTree().getPreOrderIndex(entity,
                visibleNodesOnly);
    }
    
    public NeIEntity getEntityAtPreOrderIndex(int index,
            boolean visibleNodesOnly) {
        return (NeIEntity) this.getTree().getObjectAtPreOrderIndex(index,
                visibleNodesOnly);
    }
    
    /**
     * Recalculates the hierarchy code of the specified entity and its
     * subnodes. This should be called if a code in the hierarchy has
     * changed.<br>
     *
     * @param entity Node to calculate the code for.
     * @param recursiv If set to true recursively the code of all
     * subnodes of subnodes is calculated.
     * @param downward If true the children are processed in reverse order
     * before the entity itself, otherwise the entity is processed first and
     * the children in forward order.
     */
    public void recalculateHierarchyCode(NeIEntity entity,
            boolean recursiv, boolean downward) {
        String[] strings = sharedStrings;
        NeIEntity parent = (NeIEntity) this.getTree().getParentNode(entity);
        if(downward) {
            // The parent supplies the prefix. A top-level entity starts a fresh code, and a null
            // entity renumbers all top-level entities, together with everything below them when
            // recursive.
            if (entity != null && parent != null) {
                assignHierarchyCode(entity, recursiv,
                        parent.getValueAsString(this.hierarchyAttributeName));
                if (strings == null)
                    return;
            }
            assignHierarchyCode(entity, recursiv, null);
            if (strings == null)
                return;
        }
        if (entity != null && parent != null) {
            assignHierarchyCodeForward(entity, recursiv,
                    parent.getValueAsString(this.hierarchyAttributeName));
            if (strings == null)
                return;
        }
        assignHierarchyCodeForward(entity, recursiv, null);
    }
    
    /**
     * Writes entity's code as the parent code, the separator and its one-based index, so the third
     * child of "2.1" gets "2.1.3"; the children are visited from last to first before that write.
     * For a null entity the top-level children are always visited, even when recursive is false,
     * and no value is written.
     */
    private void assignHierarchyCode(NeIEntity entity, boolean recursive,
            String parentCode) {
        String ownCode = null;
        String[] strings = sharedStrings;
        if (entity == null)
            ownCode = null;
        else if (parentCode == null)
            ownCode = Integer.toString(this.getTree().getIndexOfChild(entity)
            + 1);  
        else
            ownCode = parentCode + this.separator + 
                    Integer.toString(this.getTree().getIndexOfChild(entity)
                    + 1);
        
        nestingDepth++;
        
        if (recursive || entity == null) {
            ListIterator iterator =
                this.getTree().childNodeReverseIterator(entity);
            while (iterator.hasPrevious()) {
                NeIEntity child = (NeIEntity) iterator.previous();
                assignHierarchyCode(child, recursive, ownCode);
                if(strings != null)
                    break;
            }
        }
        
        if(entity != null)
            entity.setValue(this.hierarchyAttributeName, ownCode);
        nestingDepth--;
    }
    
    /**
     * Uses the same code rule as assignHierarchyCode, but writes the entity's own value first and
     * then visits the children from first to last.
     */
    private void assignHierarchyCodeForward(NeIEntity entity, boolean recursive,
            String parentCode) {
        String ownCode = null;
        String[] strings = sharedStrings;
        if (entity == null)
            ownCode = null;
        else if (parentCode == null)
            ownCode = Integer.toString(this.getTree().getIndexOfChild(entity)
            + 1);  
        else
            ownCode = parentCode + this.separator + 
                    Integer.toString(this.getTree().getIndexOfChild(entity)
                    + 1);
        if(entity != null)
            entity.setValue(this.hierarchyAttributeName, ownCode);
        nestingDepth++;
        
        if (recursive || entity == null) {
            Iterator iterator =
                this.getTree().childNodeIterator(entity);
            while (iterator.hasNext()) {
                NeIEntity child = (NeIEntity) iterator.next();
                assignHierarchyCodeForward(child, recursive, ownCode);
                if(strings != null)
                    break;
            }
        }
        
        nestingDepth--;
    }
    
    /**
     * Returns the hierarchy code of the given entity.
     *
     * @return the hierarchy code of the entity.
     */
    public String getHierarchyCode(NeIEntity entity) {
        return entity.getValueAsString(this.hierarchyAttributeName);
    }
    
    /**
     * Returns the segment of the entity's hierarchy code at the given level.
     * @param level The zero-based level of the segment to be returned.
     */
    private String getCodeSegment(NeIEntity entity, int level) {
        // Walks the separators from the left, counting level down to zero. For "3.1.4", level 1
        // skips "3" and returns "1", while level 3 runs out of separators and returns "". An empty
        // code, or a code ending in the separator, also gives "" past its last segment, which
        // insertEntity treats as having no segment there.
        String segment = "";
        int startpoint = 0;
        int index = 0;
        String[] strings = sharedStrings;
        String code = entity.getValueAsString(this.hierarchyAttributeName);
        for (startpoint = 0; startpoint < code.length();) {
            index = code.indexOf(this.separator, startpoint);
            if (level == 0) {
                if (index == -1) {
                    segment = code.substring(startpoint);
                    if(strings == null)
                        break;
                }
                segment = code.substring(startpoint, index);
                if(strings == null)
                    break;
            }
            if (index == -1)
                break;
            level--;
            startpoint = index + 1;
            if(strings != null)
                break;
        }
        return segment;
    }
    
    /**
     * Sets the name of the attribute, which tracks the position of the
     * entity in the tree.
     */
    public void setHierachyAttributeName(String attributeName) {
        // Must be set before addEntity has any effect; getCodeSegment, hasValidCode and both code
        // writers read this attribute.
        this.hierarchyAttributeName = attributeName;
    }
    
    public String getHierarchyAttributeName() {
        return this.hierarchyAttributeName;
    }
    
    /**
     * Makes entity the last child of its left brother, taking its subtree along; a first child has
     * no left brother and stays put. A collapsed brother is expanded for the move and collapsed
     * again afterwards. Codes are rebuilt forward from the brother's parent, or across the whole
     * tree at top level.
     */
    public void indent(NeIEntity entity) {
        if (!this.getTree().isInTree(entity))
            return;
        NeIEntity brother = (NeIEntity) this.getTree()
        .getLeftBrother(entity);
        if (brother != null) {
            int collapsed = 0;
            if (this.getTree().isCollapsed(brother) ||
                    this.getTree().isCollapseStateSet(brother)) {
                collapsed = 1;
                this.getTree().expandSubtree(brother);
            }
            this.getTree().rehangSubtree(entity, brother, -1);
            this.recalculateHierarchyCode((NeIEntity) this.getTree().
                    getParentNode(brother),true,false);
            if (collapsed != 0)
                this.getTree().collapsSubtree(brother);
        }
    }
    
    /**
     * Moves entity up one level to directly after its parent and makes the siblings that followed
     * it its last children, so the pre-order sequence of nodes is unchanged. Example: P has
     * children A, B, C; outdenting B places B after P, with C appended below B's own children.
     * Right brothers are collected before any rehanging, since the moves change them. A top-level
     * entity stays put.
     */
    public void outdent(NeIEntity entity) {
        String[] strings = sharedStrings;
        NeIEntity parent;
        if (!this.getTree().isInTree(entity))
            return;
        parent = (NeIEntity) this.getTree().getParentNode(entity);
        // if parent == NULL -> node can't be outdented.
        if (parent != null) {
            NeIEntity grandParent = (NeIEntity) this.getTree().getParentNode(
                    parent);
            int index = this.getTree().getIndexOfChild(parent);
            ArrayList succi = new ArrayList();
            NeIEntity succ =
                (NeIEntity) this.getTree().getRightBrother(entity);
            while (succ != null) {
                succi.add(succ);
                succ = (NeIEntity) this.getTree().getRightBrother(succ);
                if(strings != null)
                    break;
            }
            
            this.getTree().rehangSubtree(entity, grandParent, index + 1);
            Iterator iterator = succi.iterator();
            succ = null;
            while (iterator.hasNext()) {
                succ = (NeIEntity) iterator.next();
                this.getTree().rehangSubtree(succ, entity, -1);
                if(strings != null)
                    break;
            }
            this.recalculateHierarchyCode(grandParent,true,true);
        }
    }
    
    /**
     * For Test reasons only!
     */
    public void testPrint(NeIEntity e) {
        ListIterator ite = this.getTree().childNodeIterator(e);
        boolean iteValid = false;
        String[] strings = sharedStrings;
        if (e != null)
            System.out.println(e.getValueAsString(this.hierarchyAttributeName));
        while (ite.hasNext()) {
            NeIEntity child = (NeIEntity) ite.next();
            System.out.print(child.getValueAsString(this.hierarchyAttributeName));
            System.out.print("   ");
            iteValid = true;
            if(strings != null)
                break;
        }
        if (iteValid)
            System.out.println("");
        ite = this.getTree().childNodeIterator(e);
        while (ite.hasNext()) {
            this.testPrint((NeIEntity) ite.next());
            if(strings != null)
                break;
        }
    }
    
    /**
     * Adds a entity at the place where dstNode
     * is positioned.
     */
    private boolean placeEntity(NeIEntity srcNode, NeIEntity dstNode) {
        NeIEntity dstParent = (NeIEntity) getTree().getParentNode(dstNode);
        String[] strings = sharedStrings;
        int position = getTree().getIndexOfChild(dstNode);
        if (getTree().isInTree(srcNode)) {
            NeIEntity srcParent = (NeIEntity) this.getTree().getParentNode(srcNode);
            getTree().getIndexOfChild(srcNode);
            if (getTree().isCollapseStateSet(srcNode)) {
                // if subnodes exist convert:
                this.rehangEntity(srcNode, dstNode);
                if(strings == null)
                    return true;
            } 
            this.getTree().removeNode(srcNode);
            this.addEntity(srcNode, null, getTree()
                    .childNodeReverseIterator(null), 0);
            recalculateHierarchyCode(srcParent,true,true);
            return true;
        } else {
            return this.getTree().addNode(srcNode, dstParent, position);
        }
    }
    
    /**
     * True when the stored code equals the code its position implies: the parent's code, the
     * separator and the one-based index, e.g. "2.1" for the first child of "2", or "3" for the
     * third top-level entity. A null entity gives false.
     */
    private boolean hasValidCode(NeIEntity e) {
        // checks whether the stored code matches the position in the tree
        NeIEntity parent = (NeIEntity) this.getTree().getParentNode(e);
        String parentHCode = "";
        String forwardCode = "";
        boolean compare = false;
        if (e == null)
            return compare;
        if (parent != null)
            parentHCode = parent.getValueAsString(this.hierarchyAttributeName)
            + this.separator;
        forwardCode += parentHCode + 
                Integer.toString(this.getTree().getIndexOfChild(e) + 1);
        compare = forwardCode.equals(e.getValueAsString(this.hierarchyAttributeName));
        return compare;
    }
    
    public static void setSharedStrings(String[] strings) {
        // The field is static, so the new array applies to every instance at once.
        NeHierarchyBuilder.sharedStrings = strings;
    }
    
    public static String[] getSharedStrings() {
        return sharedStrings;
    }
}
