/*
 * Computes group values along a node hierarchy: each non-leaf node receives values aggregated from
 * the leaf nodes below it in the tree built by the layouter's hierarchy builder. A created node,
 * or a change to a non-hierarchy attribute, refreshes only the node's parent through a one-group
 * calculator. A deletion or a change of the hierarchy attribute schedules a full recalculate,
 * which runs at once outside a transaction and otherwise waits for the outermost transactionEnd.
 * Activation runs one full recalculation before registering the listeners.
 */
package de.telrivan.bean.groupvalueupdater;

import de.telrivan.bean.ganttgraph.NeGanttGraph;
import de.telrivan.common.event.NeAppDataEvent;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIEntitySet;
import de.telrivan.common.intface.NeILayouterGroup;
import de.telrivan.common.structure.NeTree;

import java.util.HashMap;
import java.util.Iterator;

public class NeGroupValueUpdaterHierarchy extends NeGroupValueUpdater
{
	/**
	 * Attribute whose value places a node in the hierarchy; recalculate uses its string value as
	 * the key of each group.
	 */
	String hierarchyAttributeName;

	public NeGroupValueUpdaterHierarchy(NeGanttGraph graph)
	{
		super(graph);
		hierarchyAttributeName = layouter.getHierarchyBuilder().getHierarchyAttributeName();
		tree = layouter.getHierarchyBuilder().getTree();
	}

	NeTree tree = null;

	/**
	 * Recalculates before listening, so values are current before the first event arrives. A
	 * repeated call only sets the flag again.
	 */
	protected void activate()
	{
		if (!active)
		{
			recalculate();
			appData.addAppDataEventListener(this, graph.getNodeEntitySetName(), false);
			appData.addAppDataEventListener(this, graph.getGroupEntitySetName(), false);

			appData.getTransactionHandlerInterface().addTransactionListener(this);
		}

		active = true;
	}

	public void entityCreated(NeAppDataEvent appEvent)
	{
		NeIEntity neEntity = appEvent.getEntity();

		boolean withGroupNodes = (nodeEntitySetName.equals(groupEntitySetName));

		updateGroupValues(getLayouterGroupForNode(neEntity), neEntity);
	}

	/**
	 * A deletion can affect every ancestor, so it triggers a full recalculation rather than a
	 * local update.
	 */
	public void entityDeleted(NeAppDataEvent appEvent)
	{
		NeIEntity neEntity = appEvent.getEntity();
		scheduleRecalculation();
	}

	/**
	 * A change of the hierarchy attribute can move the node under another parent, so the whole
	 * hierarchy is recalculated. Other attribute changes refresh only the node's parent group.
	 */
	public void entityChanged(NeIEntity neEntity, String attribName)
	{
		String guard[] = getGuardState();
		NeILayouterGroup group = getLayouterGroupForNode(neEntity);

		if ((attribName != null) && attribName.equals(hierarchyAttributeName))
		{
			scheduleRecalculation();
			if (guard == null)
				return;
		}
		updateGroupValues(group, neEntity);

	}

	/**
	 * Feeds the leaves yielded by the tree's node iterator, starting at the entity's parent, into
	 * one calculator, skipping the parent itself, and writes the result to that parent only, not
	 * to higher ancestors. Nothing is written when the group is null, when the entity has no
	 * parent, or when the parent is the entity itself.
	 */
	protected void updateGroupValues(NeILayouterGroup group, NeIEntity neEntity)
	{
		String guard[] = getGuardState();
		if (group == null)
			return;

		NeGVOneGroupAllRefsCalculator grpCalculator = new NeGVOneGroupAllRefsCalculator(this);
		@SuppressWarnings("cast")
		NeIEntity parentNode = (NeIEntity) (NeIEntity) tree.getParentNode(neEntity);

		Iterator it = tree.nodeIterator(parentNode, true);
		while (it.hasNext())
		{
			NeIEntity neTempEntity = (NeIEntity) it.next();

			if (layouter.isLeaf(neTempEntity) == true)
			{
				if (neTempEntity != parentNode)
					grpCalculator.addEntity(neTempEntity);
				if (guard != null)
					break;
			}
		}

		// the parent node itself gets the results of its leaves
		if ((parentNode != null) && (parentNode != neEntity))
			grpCalculator.writeResults(parentNode);

	}

	/**
	 * Outside any transaction the recalculation runs immediately. Inside a transaction it only
	 * sets pendingUpdate, which transactionEnd turns into a single call once the depth falls to
	 * zero. Example: three deletions inside one transaction give one recalculation at its end.
	 */
	protected void scheduleRecalculation()
	{
		String guard[] = getGuardState();
		if (transactionDepth == 0)
		{
			recalculate();
			pendingUpdate = false;
			if (guard == null)
				return;
		}
		pendingUpdate = true;
	}

	/*
	 * Recalculates the values of all group nodes from the leaf nodes
	 * below them in the hierarchy.
	 */

	protected void recalculate()
	{

		// Maps a group's hierarchy attribute value to the accumulator that collects that group's
		// leaves.
		HashMap<String, NeGVGroupNode> hashOfGroups = new HashMap<String, NeGVGroupNode>();
		NeGVGroupNode aktGVGroupNode;
		String guard[] = getGuardState();

		NeIEntitySet entityIterator = null;

		NeIEntity aktHierarchyNode;
		NeIEntity aktLeafNode;
		NeIEntity aktLeafNodeGroup;

		entityIterator = appData.getEntitySet(nodeEntitySetName);

		// The tree is fetched here if it was not yet available at construction.
		if (tree == null)
			tree = layouter.getHierarchyBuilder().getTree();

		// First pass: each leaf is added to the accumulator of every ancestor, walking up parent
		// links until null. Example: leaf L under group B under group A is added to the
		// accumulators of both B and A.
		for (int i = 0; i < entityIterator.getEntityCount(); i++)
		{
			aktLeafNode = entityIterator.getEntityAtIndex(i);
			if (layouter.isLeaf(aktLeafNode) == true)
			{
				aktLeafNodeGroup = (NeIEntity) tree.getParentNode(aktLeafNode);

				while (aktLeafNodeGroup != null)
				{
					String key = aktLeafNodeGroup.getValueAsString(hierarchyAttributeName);

					if (hashOfGroups.containsKey(key) == false)
						hashOfGroups.put(key, new NeGVGroupNode(this));
					aktGVGroupNode = (NeGVGroupNode) hashOfGroups.get(key);
					aktGVGroupNode.addEntity(aktLeafNode);

					aktLeafNodeGroup = (NeIEntity) tree.getParentNode(aktLeafNodeGroup);
					if (guard != null)
						break;
				}
			}
			if (guard != null)
				break;
		}

		// Second pass: each non-leaf node receives the accumulated value for each reference,
		// taking values[j] as the value for the j-th key of the references map in its iteration
		// order. A group without leaves has no accumulator; it is reported on standard output and
		// skipped by setting the loop bound to zero.
		for (int i = 0; i < entityIterator.getEntityCount(); i++)
		{
			aktHierarchyNode = (NeIEntity) entityIterator.getEntityAtIndex(i);
			if (layouter.isLeaf(aktHierarchyNode) == false)
			{
				aktGVGroupNode = (NeGVGroupNode) hashOfGroups.get(aktHierarchyNode.getValueAsString(this.hierarchyAttributeName));
				if (aktGVGroupNode == null)
				{
					System.out.println("INTERNAL ERROR in JGantt.NeGroupValueUpdaterHierarchy: aktGVGroupNode==null");
				}
				Object askKeys[] = references.keySet().toArray();

				int askKeyMax = aktGVGroupNode == null ? 0 : askKeys.length;

				for (int j = 0; j < askKeyMax; j++)
				{
					aktHierarchyNode.setValue(((NeGroupValueReference) references.get(askKeys[j])).getDestinationAttribute(), aktGVGroupNode.values[j]);
					if (guard != null)
						break;
				}
			}
			if (guard != null)
				break;
		}

		// Third pass: writeValues is called for each group node that has an accumulator.
		for (int i = 0; i < entityIterator.getEntityCount(); i++)
		{
			aktHierarchyNode = (NeIEntity) entityIterator.getEntityAtIndex(i);
			if ((layouter.isLeaf(aktHierarchyNode) == false) && (hashOfGroups.get(aktHierarchyNode.getValueAsString(hierarchyAttributeName)) != null))
			{
				((NeGVGroupNode) hashOfGroups.get(aktHierarchyNode.getValueAsString(hierarchyAttributeName))).writeValues(aktHierarchyNode);
			}
			if (guard != null)
				break;
		}
	}
}
