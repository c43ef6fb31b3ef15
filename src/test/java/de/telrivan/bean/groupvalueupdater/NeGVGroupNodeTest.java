package de.telrivan.bean.groupvalueupdater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import de.telrivan.bean.appdata.NeAppData;
import de.telrivan.bean.ganttgraph.NeGanttGraph;
import de.telrivan.common.event.NeAppDataEvent;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIEntitySet;
import de.telrivan.common.intface.NeILayouterGroup;

import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

public class NeGVGroupNodeTest {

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
		calculator.addEntity(node(nodes, null, date(7), null));
		NeIEntity group = node(nodes, date(1), date(2), 3.0);

		calculator.applyValues(group);
		assertEquals(date(1), group.getValue("start"));
		assertEquals(date(7), group.getValue("end"));

		calculator.writeResults(group);
		assertNull(group.getValue("start"));
		assertNull(group.getValue("effort"));
	}
}
