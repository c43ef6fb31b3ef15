/*
 * Builds a small plan from real app data, a calendar whose profile drops weekends, and a Gantt
 * graph that names the date attributes. It then runs the scheduler and checks that linked nodes
 * move behind their predecessors. The scheduler is wired by names: the node and link sets, the
 * attributes holding source, target and type, and the profile that gives nodes their working time.
 * A is the fixed predecessor, while B and C are moved and keep their working durations.
 */
package de.telrivan.bean.scheduler;

import static org.junit.Assert.assertEquals;

import de.telrivan.bean.appdata.NeAppData;
import de.telrivan.bean.calendar.NeCalendar;
import de.telrivan.bean.ganttgraph.NeGanttGraph;
import de.telrivan.common.beanbase.NeValueReference;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIEntitySet;
import de.telrivan.common.intface.NeIProfile;

import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

public class NeSchedulerTest {

	/**
	 * Month 0 of GregorianCalendar is January. The tests treat day 1 as a Monday, as their
	 * comments show.
	 */
	static Date date(int day, int hour) {
		return new GregorianCalendar(2024, 0, day, hour, 0).getTime();
	}

	@Test
	public void nodesFollowTheirLinksAtTheNextWorkingTimeAndKeepTheirWorkingTime() {
		NeAppData appData = new NeAppData();
		NeIEntitySet nodes = appData.createEntitySet("Nodes");
		nodes.addEntityAttribute("start", Date.class, "Start");
		nodes.addEntityAttribute("end", Date.class, "End");
		NeIEntity a = nodes.createEntity("A");
		a.setValue("start", date(4, 0));
		a.setValue("end", date(6, 0));
		// Monday to Wednesday noon: two and a half working days
		NeIEntity b = nodes.createEntity("B");
		b.setValue("start", date(1, 0));
		b.setValue("end", date(3, 12));
		// three working days
		NeIEntity c = nodes.createEntity("C");
		c.setValue("start", date(1, 0));
		c.setValue("end", date(4, 0));
		NeIEntitySet links = appData.createEntitySet("Links");
		links.addEntityAttribute("source", String.class, "Source");
		links.addEntityAttribute("target", String.class, "Target");
		links.addEntityAttribute("type", String.class, "Type");
		NeIEntity link = links.createEntity("L1");
		link.setValue("source", "A");
		link.setValue("target", "B");
		link.setValue("type", "FS");
		link = links.createEntity("L2");
		link.setValue("source", "B");
		link.setValue("target", "C");

		NeCalendar calendar = new NeCalendar();
		// The valid range covers the whole year that date builds values in.
		calendar.setValidRange("1.1.2024-31.12.2024");
		NeIProfile profile = calendar.createProfile();
		// A Saturday-to-Sunday span for every week is added to the profile, and the tests read it
		// as non-working.
		profile.addTimeSpan(calendar.createTimeSpan("Samstag-Sonntag.*.*", 0, 0));
		NeGanttGraph graph = new NeGanttGraph();
		// The scheduler reads and writes node dates through the attributes named here.
		graph.setLinkNodeStartDateBy(new NeValueReference("start"));
		graph.setLinkNodeFinishDateBy(new NeValueReference("end"));

		NeScheduler scheduler = new NeScheduler();
		scheduler.setAppData(appData);
		scheduler.setCalendar(calendar);
		scheduler.setGanttGraph(graph);
		scheduler.setNodeSetName("Nodes");
		scheduler.setLinkSetName("Links");
		scheduler.setLinkSourceNodeBy("source");
		scheduler.setLinkTargetNodeBy("target");
		scheduler.setLinkTypeBy("type");
		scheduler.setNodeProfile(profile.getName());
		scheduler.schedule();

		// A ends with Friday, so B starts on Monday, the next working time
		assertEquals(date(8, 0), b.getValue("start"));
		// B keeps its two and a half working days, from Monday day 8 to Wednesday noon on day 10.
		assertEquals(date(10, 12), b.getValue("end"));
		// C follows the moved B over the weekend, without link type as "FS"
		assertEquals(date(10, 12), c.getValue("start"));
		// C keeps 3 working days starting Wednesday noon: half of Wednesday, Thursday, Friday,
		// then Monday until noon. That is 0.5 + 1 + 1 + 0.5, with the weekend skipped.
		assertEquals(date(15, 12), c.getValue("end"));
		// A has no incoming link, so it stays where it was.
		assertEquals(date(4, 0), a.getValue("start"));
	}
}
