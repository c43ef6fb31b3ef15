package de.telrivan.bean.groupvalueupdater;

import de.telrivan.bean.ganttgraph.NeGanttGraph;
import de.telrivan.common.beanbase.NeFilterBase;
import de.telrivan.common.beanbase.NeUID;
import de.telrivan.common.event.NeAppDataEvent;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIEntitySet;
import de.telrivan.common.intface.NeILayouterGroup;

import java.util.HashMap;
import java.util.Iterator;

/**
 Group value updater that creates the group entities from the values of the
 grouping fields of the nodes and keeps the calculated group values in sync.
 */
public class NeGroupValueUpdaterValue extends NeGroupValueUpdater
{
	String	groupFieldIds[] = null;
	int		groupingLevels;
	GroupEntityFilter groupFilter = new GroupEntityFilter();
	
	public NeGroupValueUpdaterValue (NeGanttGraph graph)
	{
		super (graph);
		groupFieldIds = new String[groupingLevels = layouter.getNoOfGroupingLevels()];
		for (int temp=0; temp < groupingLevels; temp++)
			groupFieldIds [temp] = layouter.getGroupByFieldID(temp);
	}

	@Override
	protected void activate()
	{
		// active is set even when this block is skipped, so later calls register
		// nothing.
		if (!active) // Just do it once
		{
			// Group entities are only created when createMissingGroupNodes; recalculate always runs
			// to fill their values.
			if (createMissingGroupNodes) // Only if the grouping has to be done.
				groupAllEntities();
			recalculate();
			// Listen to the nodeEntitySet and groupentity set only
			appData.addAppDataEventListener(this, graph.getNodeEntitySetName(), false);
			appData.addAppDataEventListener(this, graph.getGroupEntitySetName(), false);
			appData.getTransactionHandlerInterface().addTransactionListener(this);	
		}
		active = true;
	}
	
	@Override
	public void entityCreated(NeAppDataEvent event)
	{
		NeIEntity entity = event.getEntity();
		// isNode is computed but not read afterwards.
		boolean isNode = false;
		if (nodeEntitySetName.equals(groupEntitySetName))
			isNode = true;

		NeILayouterGroup group = getLayouterGroupForNode(entity);
		// Create the group entity for the new node if it does not exist yet
		findOrCreateGroupEntity(entity, true);
		updateGroupValues(group, entity);
	}

	@Override
	public void entityDeleted(NeAppDataEvent event)
	{
		// Lookup without creation; deleteEmptyGroup removes the found group entity only if its
		// group has no nodes and no child groups.
		deleteEmptyGroup(findOrCreateGroupEntity(event.getEntity(), false));
		scheduleRecalculation();
	}

	private boolean deleteEmptyGroup(NeIEntity entity)
	{
		boolean result = false;

		NeILayouterGroup group = getLayouterGroupForNode(entity);
		// A null group leaves the entity in place and returns false.
		if (group != null && group.getNoofNodes() == 0 && group.getNoofChildGroups() == 0)
		{
			appData.getEntitySet(groupEntitySetName).deleteEntity(entity);
			result = true;
		}
		return result;
	}
	
	// Update group values if a value has changed in an entity
	@Override
	public void entityChanged(NeIEntity entity, String fieldID)
	{
		boolean isGroupEntity = false;
		if (entity.getEntitySet().getName().equals(groupEntitySetName))
			isGroupEntity = true;
		NeILayouterGroup group = getLayouterGroupForNode(entity);
		if (fieldID != null)
		{
			// If a grouping attribute has been changed the matching group
			// entity must be found or created.
			if (isGroupingField(fieldID))
			{
				findOrCreateGroupEntity(entity, true);
				scheduleRecalculation();
				return;
			}
		}
		// Changes of a node update its own group, changes of a group entity
		// update the parent group.
		if (!isGroupEntity)
			updateGroupValues(group, entity);
		else
			updateGroupValues(group.getParentGroup(), entity);
	}
	
	private boolean isGroupingField (String fieldID)
	{
		for (int temp=0;temp < groupingLevels; temp++)
			if (fieldID.equals(groupFieldIds[temp]))
				return (true);
		return (false);
	}

	// Update the group values
	@Override
	protected void updateGroupValues(NeILayouterGroup group, NeIEntity entity)
	{
		if (group == null)
			return;

		NeIEntity groupEntity = null;

		NeGVOneGroupAllRefsCalculator calc = new NeGVOneGroupAllRefsCalculator(this);
		for (Iterator iterator = group.iterateEntities(); iterator.hasNext(); )
		{
			NeIEntity calculatedEntity = (NeIEntity)iterator.next();
			// The group's own entity is kept aside, not fed to the calculator, so it does not
			// count toward its own values.
			if (calculatedEntity.getEntitySet().getName().equals(groupEntitySetName))
			{
				groupEntity = calculatedEntity;
				continue;
			}
			// Child nodes
			calc.addEntity (calculatedEntity);
		}

		for (Iterator iterator = group.iterateChildGroups(); iterator.hasNext(); )
		{
			// Group nodes
			NeIEntity childGroupEntity = ((NeILayouterGroup)iterator.next()).getEntity();
			// An exception from one child group skips only that child; the others still
			// contribute.
			try
			{
				calc.addEntity(childGroupEntity);
			}
			catch (Exception ex)
			{
				// Child groups that cannot be calculated are skipped
			}
		}

		// The group entity is not written when it is the changed entity itself
		if (groupEntity != null && groupEntity != entity)
			calc.applyValues(groupEntity);
	}

	// If there are deleted or empty groups delete them
	@Override
	protected void scheduleRecalculation()
	{
		// Inside an open transaction pruning is deferred and pendingUpdate records that it is
		// still owed.
		if (transactionDepth == 0)
		{
			pruneEmptyGroups(getRootGroup());
			pendingUpdate = false;
			return;
		}
		// Otherwise remember that a refresh is pending
		pendingUpdate = true;
	}

	// see if there are any groups that can be deleted
	private void pruneEmptyGroups (NeILayouterGroup group)
	{
		if (group != null)
		{
			Iterator it = group.iterateChildGroups();
			if (it.hasNext())
			{
				while (it.hasNext())
				{
					NeILayouterGroup childGroup = (NeILayouterGroup)it.next();
					NeIEntity childGroupEntity = childGroup.getEntity();
					// The root's direct children are never deleted here, only descended into;
					// deeper children are descended into only when they were not deleted.
					if (group == getRootGroup() || !deleteEmptyGroup(childGroupEntity))
						pruneEmptyGroups(childGroup);
				}
				// Only groups without child groups are recalculated here
				return;
			}

			// A null entity means the group entity is always written when one is found.
			updateGroupValues(group, null);
		}
	}
	
	private NeILayouterGroup getRootGroup()
	{
		// Uses the first node to reach the tree; an empty node set leaves index 0 without an
		// entity.
		NeIEntity entity = appData.getEntitySet(nodeEntitySetName).getEntityAtIndex(0);
		NeILayouterGroup result = getLayouterGroupForNode(entity);
		if (result != null)
		{
			// Walks parent links until one is null; that group is the root.
			do {
				if (result.getParentGroup() == null)
					break;
				result = result.getParentGroup ();
			} while (true);
		}
		return (result);
	}
	
	/**
	 * Returns the first group entity passing groupFilter for the item's grouping values; a newly
	 * created entity is not returned, so result stays null after creation.
	 */
	NeIEntity findOrCreateGroupEntity (NeIEntity item, boolean allowCreate)
	{
		NeIEntity result = null;
		NeIEntitySet entitySet = appData.getEntitySet(groupEntitySetName);
		// only if there is a group entityset 
		if (entitySet != null)
		{
			groupFilter.setGroupValues(item);
			Iterator iterator = graph.iterateNodeEntities(groupFilter);
			if (iterator.hasNext())
				result = (NeIEntity)iterator.next();

			if (result == null && allowCreate)
			{
				NeIEntity templateEntity = entitySet.getTemplateEntity();
				for (int temp=0; temp < groupingLevels; temp++)
					templateEntity.setValue (groupFieldIds[temp], item.getValue(groupFieldIds[temp]));
				
				// Toggle the collapsed state of the new group node back and forth
				NeILayouterGroup group = getLayouterGroupForNode(entitySet.createEntity(null));
				boolean status = group.isCollapsed();
				group.setCollapsed (!status);
				group.setCollapsed (status);
			}
		}
		return (result);
	}

	// Check all the nodes and create the group entities that are missing
	private void groupAllEntities()
	{
		NeIEntitySet allEntities = appData.getEntitySet(nodeEntitySetName);
		for (int temp = 0; temp < allEntities.getEntityCount(); temp++)
			createMissingGroups(allEntities.getEntityAtIndex(temp));
	}
	
	private void createMissingGroups(NeIEntity item)
	{
		String allLocations[] = new String[groupFieldIds.length];
		for (int temp=0;temp < groupFieldIds.length; temp++)
			allLocations[temp] = item.getValueAsString(groupFieldIds[temp]);
		
		NeIEntitySet groupEntitySet = appData.getEntitySet(groupEntitySetName);
		// One group entity per level: level 0 needs the first value, level 1 the first two, and so
		// on.
		for (int temp=0;temp < groupFieldIds.length; temp++)
		{
			// Without a value on this level the item belongs to the group of the level above.
			if (allLocations[temp] == null)
				break;
			boolean exists = false;
			for (int temp2=0;temp2 < groupEntitySet.getEntityCount(); temp2++)
			{
				if (matchesGroupPrefix (groupEntitySet.getEntityAtIndex(temp2), temp, allLocations))
				{
					exists = true;
					break;
				}
			}
			// Group entity not found; create
			if (!exists)
				createGroupEntity (allLocations, temp);
		}
	}
	
	private boolean matchesGroupPrefix (NeIEntity groupEntity, int level, String allLocations[])
	{
		// Compares fields 0 through level inclusive; a null value on the group entity never
		// matches.
		for (int temp=0; temp <= level; temp++)
		{
			String s = groupEntity.getValueAsString(groupFieldIds[temp]);
			if (s == null)
				return (false);
			if (! s.equals(allLocations[temp]))
				return (false);
		}
		return (true);
	}
	
	private void createGroupEntity (String locations[], int level)
	{
		NeIEntity entity = appData.getEntitySet(groupEntitySetName).createEntity(new NeUID().toString());
		for (int temp = 0; temp < groupFieldIds.length; temp ++)
			entity.setValue(groupFieldIds[temp], temp <= level ? locations[temp] : null);
	}

	@Override
	protected void recalculate()
	{
		HashMap map = new HashMap();
		NeIEntitySet groupMembersEntitySet = appData.getEntitySet(nodeEntitySetName);
		
		for (int temp=0; temp < groupMembersEntitySet.getEntityCount(); temp++)
		{
			NeIEntity groupMemberEntity = groupMembersEntitySet.getEntityAtIndex(temp);

			// Keys are cumulative prefixes, e.g. fields A,B with values "x","y" give "x|" then
			// "x|y|", so each node is added to one NeGVGroupNode per level.
			String key = "";
			for (int temp2=0;temp2<groupFieldIds.length;temp2++)
			{
				key += (String)groupMemberEntity.getValue(groupFieldIds[temp2]) + "|";
				if (!map.containsKey (key))
					map.put(key, new NeGVGroupNode (this));
				((NeGVGroupNode)map.get(key)).addEntity (groupMemberEntity);
			}
		}
		
		NeIEntitySet groupEntitySet = appData.getEntitySet(groupEntitySetName);
		for (int temp=0; temp < groupEntitySet.getEntityCount(); temp++)
		{
			NeIEntity item = groupEntitySet.getEntityAtIndex(temp);
			String key = "";
			for (int temp2=0;temp2<groupFieldIds.length;temp2++)
			{
				String fieldValue = (String)item.getValue(groupFieldIds[temp2]);
				// Group entities leave deeper levels null or empty, so skipping them makes a
				// level-1 group entity with "x" and null build key "x|", matching the node prefix
				// above.
				if (fieldValue != null && fieldValue.length () != 0)
					key += (String)item.getValue(groupFieldIds[temp2]) + "|";
			}
			
			NeGVGroupNode node = (NeGVGroupNode)map.get (key);
			if (node != null)
			{
				// Values are taken by position in the key order of references, which must match the
				// order NeGVGroupNode stored them in.
				for (int temp2=0;temp2 < references.keySet().toArray().length; temp2++)
					item.setValue(references.get(references.keySet().toArray()[temp2]).getDestinationAttribute(), node.values[temp2]);
				node.applyValues(item);
			}
		}
	}
	
	private class GroupEntityFilter extends NeFilterBase
	{
		String groupValues[];
		
		@Override
		public boolean apply (NeIEntity entity)
		{
			if (entity != null && entity.getEntitySet().getName().equals(groupEntitySetName))
			{
				for (int temp=0;temp<groupingLevels;temp++)
				{
					// A null field on the group entity matches only a null node value, so a
					// higher-level group whose deeper fields are null does not pass this filter.
					if (entity.getValue(groupFieldIds[temp]) == null ? groupValues[temp] != null
							: !entity.getValue(groupFieldIds[temp]).equals(groupValues[temp]))
						return (false);
				}
				return (true);
			}
			return (false);
		}

		void setGroupValues (NeIEntity item)
		{
			groupValues = new String[groupingLevels];
			for (int temp=0;temp < groupingLevels; temp++)
				groupValues[temp] = (String)item.getValue(groupFieldIds[temp]);
		}                                
	}
}
