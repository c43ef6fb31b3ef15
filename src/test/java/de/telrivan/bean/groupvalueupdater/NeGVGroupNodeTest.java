/*
 * Checks how group values are worked out from member nodes through a stub updater that gives the
 * start, end and effort references. A group node takes the least start, the greatest end and the
 * summed effort, skipping members without a value. The calculator's apply keeps group values that
 * no member had, while its write clears them. A value updater set to create missing groups makes
 * each group of a two-level grouping once when it is activated.
 */
package de.telrivan.bean.groupvalueupdater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import de.telrivan.bean.appdata.NeAppData;
import de.telrivan.bean.ganttgraph.NeGanttGraph;
import de.telrivan.bean.layouter.NeGroupLayouter;
import de.telrivan.bean.rowaxis.NeRowAxis;
import de.telrivan.common.event.NeAppDataEvent;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIEntitySet;
import de.telrivan.common.intface.NeILayouterGroup;

import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

public class NeGVGroupNodeTest {

	/**
	 * Only the three references matter; every event and recalculation hook is empty, so nothing
	 * runs on its own.
	 */
	static class Updater extends NeGroupValueUpdater {
		Updater() {
			super(new NeGanttGraph());
			addReference("start", "start", 0);
			addReference("end", "end", 1);
			addReference("effort", "effort", 2);
		}
		protected void activate() {}
		public void entityCreated(NeAppDataEvent appEvent) {}
		public void entityDeleted(NeAppDataEvent appEvent) {}
		public void entityChanged(NeIEntity neEntity, String attribName) {}
		protected void updateGroupValues(NeILayouterGroup neGroup, NeIEntity neEntity) {}
		protected void scheduleRecalculation() {}
		protected void recalculate() {}
	}

	static Date date(int day) {
		return new GregorianCalendar(2025, 2, day).getTime();
	}

	/**
	 * Each call makes a fresh application data, so tests share no entities.
	 */
	static NeIEntitySet nodes() {
		NeIEntitySet nodes = new NeAppData().createEntitySet("Nodes");
		nodes.addEntityAttribute("start", Date.class, "Start");
		nodes.addEntityAttribute("end", Date.class, "End");
		nodes.addEntityAttribute("effort", Double.class, "Effort");
		return nodes;
	}

	static NeIEntity node(NeIEntitySet nodes, Date start, Date end, Double effort) {
		NeIEntity node = nodes.createEntity(null);
		node.setValue("start", start);
		node.setValue("end", end);
		node.setValue("effort", effort);
		return node;
	}

	@Test
	public void groupValuesAreMinimumMaximumAndSumOfTheMembersWithValues() {
		NeIEntitySet nodes = nodes();
		NeGVGroupNode groupNode = new NeGVGroupNode(new Updater());
		// Starts 3, 4 and none give 3; ends 5, 12 and 7 give 12; efforts 8 + 16 + 4 give 28. The
		// third member counts for end and effort but not for start.
		groupNode.addEntity(node(nodes, date(3), date(5), 8.0));
		groupNode.addEntity(node(nodes, date(4), date(12), 16.0));
		groupNode.addEntity(node(nodes, null, date(7), 4.0));
		NeIEntity group = nodes.createEntity("G1");

		groupNode.writeValues(group);

		assertEquals(date(3), group.getValue("start"));
		assertEquals(date(12), group.getValue("end"));
		assertEquals(Double.valueOf(28), group.getValue("effort"));
	}

	@Test
	public void applyKeepsTheValuesNoMemberHadAndWriteClearsThem() {
		NeIEntitySet nodes = nodes();
		NeGVOneGroupAllRefsCalculator calculator = new NeGVOneGroupAllRefsCalculator(new Updater());
		// The only member has an end of day 7 but no start or effort.
		calculator.addEntity(node(nodes, null, date(7), null));
		NeIEntity group = node(nodes, date(1), date(2), 3.0);

		// No member had a start, so the group's day 1 stays; the end becomes the member's day 7.
		calculator.applyValues(group);
		assertEquals(date(1), group.getValue("start"));
		assertEquals(date(7), group.getValue("end"));

		// Writing sets every reference, so start and effort, which no member had, become null.
		calculator.writeResults(group);
		assertNull(group.getValue("start"));
		assertNull(group.getValue("effort"));
	}

	@Test
	public void missingGroupsAreCreatedOnceAlsoForNodesWithoutAValueOnALevel() {
		NeAppData appData = new NeAppData();
		NeIEntitySet nodes = appData.createEntitySet("Nodes");
		NeIEntitySet groups = appData.createEntitySet("Groups");
		for (NeIEntitySet set : new NeIEntitySet[] { nodes, groups }) {
			set.addEntityAttribute("dept", String.class, "Dept");
			set.addEntityAttribute("team", String.class, "Team");
		}
		// N1 and N3 are in department A with no team; only N2 has team 1.
		nodes.createEntity("N1").setValue("dept", "A");
		nodes.createEntity("N2").setValue("dept", "A");
		nodes.getEntityViaUserID("N2").setValue("team", "1");
		nodes.createEntity("N3").setValue("dept", "A");
		NeGanttGraph graph = new NeGanttGraph();
		graph.setAppData(appData);
		graph.setNodeEntitySetName("Nodes");
		graph.setGroupEntitySetName("Groups");
		NeGroupLayouter layouter = new NeGroupLayouter();
		layouter.setRowAxis(new NeRowAxis(null));
		layouter.setGroupNodeSetName("Groups");
		// Groups by department, then by team within it.
		layouter.setGroupByFieldID(-1, "dept,team");
		graph.setLayouter(layouter);
		NeGroupValueUpdaterValue updater = new NeGroupValueUpdaterValue(graph);
		updater.setCreateMissingGroupNodes(true);

		// Activation builds the missing groups: one for department A and one for its team 1. N1
		// and N3, without a team, add no further group, and A is made only once.
		updater.setActive(true);

		// the group of department A and the group of its team 1
		assertEquals(2, groups.getEntityCount());
		assertEquals("A", groups.getEntityAtIndex(0).getValue("dept"));
		assertNull(groups.getEntityAtIndex(0).getValue("team"));
		assertEquals("1", groups.getEntityAtIndex(1).getValue("team"));
	}
}
