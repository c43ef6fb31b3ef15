package de.telrivan.bean.scheduler;

import de.telrivan.bean.calendar.NeTimeSpan;
import de.telrivan.bean.ganttgraph.NeGanttGraph;
import de.telrivan.common.intface.NeIAppData;
import de.telrivan.common.intface.NeICalendar;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIEntitySet;
import de.telrivan.common.intface.NeIProfile;
import de.telrivan.common.intface.NeIScheduler;
import de.telrivan.common.intface.NeITimeSpan;
import de.telrivan.common.intface.NeITransaction;
import de.telrivan.common.intface.NeIValueReference;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NeIPersistenceProperties;
import de.telrivan.common.persistence.NePElement;
import de.telrivan.common.persistence.NePFiller;
import de.telrivan.common.persistence.NePProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Computes the dates of the nodes along their links. A link names its source and target node by
 * their IDs and has a type of two letters, the side of the source and the side of the target
 * ('S' start, 'F' finish; "FS" if the link has no type): the target side must not lie before the
 * source side. Nodes are scheduled in the order of the links, each node with incoming links as
 * early as its links allow but not before the data date, keeping its working time. Start and
 * finish are read and written through the link date references of the gantt graph; working time
 * follows the calendar profile of the node.
 */
public class NeScheduler implements NeIScheduler, NeIPersistence, NeIPersistenceProperties {

	NeIAppData appData;
	NeICalendar calendar;
	NeGanttGraph ganttGraph;
	String nodeSetName;
	String linkSetName;
	String linkSourceNodeBy;
	String linkTargetNodeBy;
	String linkTypeBy;
	String nodeProfileBy;
	String nodeProfile;
	long dataDate = 0;

	public NeScheduler() {
	}

	public void setAppData(NeIAppData appData) {
		this.appData = appData;
	}

	public void setCalendar(NeICalendar calendar) {
		this.calendar = calendar;
	}

	/**
	 * The gantt graph whose link date references give start and finish of a node.
	 */
	public void setGanttGraph(NeGanttGraph ganttGraph) {
		this.ganttGraph = ganttGraph;
	}

	public void setNodeSetName(String nodeSetName) {
		this.nodeSetName = nodeSetName;
	}

	public String getNodeSetName() {
		return nodeSetName;
	}

	public void setLinkSetName(String linkSetName) {
		this.linkSetName = linkSetName;
	}

	public String getLinkSetName() {
		return linkSetName;
	}

	/**
	 * Sets the name of the string attribute of a link that holds the ID of its source node.
	 */
	public void setLinkSourceNodeBy(String linkSourceNodeBy) {
		this.linkSourceNodeBy = linkSourceNodeBy;
	}

	public String getLinkSourceNodeBy() {
		return linkSourceNodeBy;
	}

	/**
	 * Sets the name of the string attribute of a link that holds the ID of its target node.
	 */
	public void setLinkTargetNodeBy(String linkTargetNodeBy) {
		this.linkTargetNodeBy = linkTargetNodeBy;
	}

	public String getLinkTargetNodeBy() {
		return linkTargetNodeBy;
	}

	/**
	 * Sets the name of the string attribute of a link that holds its type ("FS", "SS", "FF",
	 * "SF").
	 */
	public void setLinkTypeBy(String linkTypeBy) {
		this.linkTypeBy = linkTypeBy;
	}

	public String getLinkTypeBy() {
		return linkTypeBy;
	}

	/**
	 * Sets the name of the attribute of a node that holds the name of its profile.
	 */
	public void setNodeProfileBy(String nodeProfileBy) {
		this.nodeProfileBy = nodeProfileBy;
	}

	public String getNodeProfileBy() {
		return nodeProfileBy;
	}

	/**
	 * Sets the name of the profile of the nodes that name none.
	 */
	public void setNodeProfile(String nodeProfile) {
		this.nodeProfile = nodeProfile;
	}

	public String getNodeProfile() {
		return nodeProfile;
	}

	/**
	 * Sets the date before which no scheduled node starts; 0 for none.
	 */
	public void setDataDate(long dataDate) {
		this.dataDate = dataDate;
	}

	public long getDataDate() {
		return dataDate;
	}

	/**
	 * Schedules the nodes in one transaction of the appdata. Nothing happens without appdata,
	 * gantt graph, node set or link set; nodes on a cycle of links keep their dates.
	 */
	public void schedule() {
		if (appData == null || ganttGraph == null) return;
		final NeIEntitySet nodes = appData.getEntitySet(nodeSetName);
		final NeIEntitySet links = appData.getEntitySet(linkSetName);
		if (nodes == null || links == null) return;

		// All date changes of one run go through a single transaction of the appdata.
		appData.getTransactionHandlerInterface().commitTransaction(new NeITransaction() {
			public boolean commit() {
				scheduleNodes(nodes, links);
				return true;
			}
		});
	}

	/**
	 * Orders the nodes so that each comes after the sources of its incoming links and moves
	 * each node with incoming links to its earliest start.
	 */
	void scheduleNodes(NeIEntitySet nodes, NeIEntitySet links) {
		HashMap incoming = new HashMap();
		HashMap outgoing = new HashMap();
		HashMap openCount = new HashMap();
		for (int i = 0; i < links.getEntityCount(); i++) {
			NeIEntity link = links.getEntityAtIndex(i);
			NeIEntity source = nodes.getEntityViaUserID(link.getValueAsString(linkSourceNodeBy));
			NeIEntity target = nodes.getEntityViaUserID(link.getValueAsString(linkTargetNodeBy));
			// A link whose source or target ID matches no node is ignored. It neither delays nor
			// moves anything.
			if (source == null || target == null) continue;
			addToList(incoming, target, link);
			addToList(outgoing, source, target);
			// This counts the incoming links of each target. A duplicate link counts twice, but it
			// is also added twice to outgoing, so the count still reaches 0.
			openCount.put(target, new Integer(countOf(openCount, target) + 1));
		}

		LinkedList ready = new LinkedList();
		for (int i = 0; i < nodes.getEntityCount(); i++) {
			// Nodes that no resolvable link points to are ready from the start. They keep their
			// dates, because only nodes with incoming links are moved.
			if (countOf(openCount, nodes.getEntityAtIndex(i)) == 0) ready.add(nodes.getEntityAtIndex(i));
		}
		while (!ready.isEmpty()) {
			NeIEntity node = (NeIEntity) ready.removeFirst();
			// Each node comes off the list once, after all its sources, so it reads their dates
			// after they were moved. Nodes on a cycle, and every node behind one, never reach a
			// count of 0 and are left as they are.
			if (incoming.containsKey(node)) scheduleNode(node, (List) incoming.get(node), nodes);

			List targets = outgoing.containsKey(node) ? (List) outgoing.get(node) : new ArrayList();
			for (int i = 0; i < targets.size(); i++) {
				NeIEntity target = (NeIEntity) targets.get(i);
				openCount.put(target, new Integer(countOf(openCount, target) - 1));
				if (countOf(openCount, target) == 0) ready.add(target);
			}
		}
	}

	/**
	 * Moves the node to the latest start its incoming links ask for (not before the data date),
	 * the next working time of its profile, and its finish so that its working time stays.
	 */
	void scheduleNode(NeIEntity node, List nodeLinks, NeIEntitySet nodes) {
		NeIValueReference startBy = ganttGraph.getLinkNodeStartDateBy();
		NeIValueReference finishBy = ganttGraph.getLinkNodeFinishDateBy();
		NeIProfile profile = getProfile(node);

		long start = startBy.getValueAsLong(node, profile);
		long finish = finishBy.getValueAsLong(node, profile);
		NeITimeSpan timeSpan = newTimeSpan(start, finish);
		// Without a profile the duration is plain elapsed time. With one it is the working time
		// between start and finish.
		long duration = profile == null ? finish - start : profile.calcSpanTime(timeSpan);

		// Long.MIN_VALUE lets any link date win, so a data date of 0 or less does not limit the
		// start.
		long newStart = dataDate > 0 ? dataDate : Long.MIN_VALUE;
		for (int i = 0; i < nodeLinks.size(); i++) {
			NeIEntity link = (NeIEntity) nodeLinks.get(i);
			NeIEntity source = nodes.getEntityViaUserID(link.getValueAsString(linkSourceNodeBy));
			// Without a type attribute, or with a value shorter than two characters, the link
			// counts as "FS". Only the first two characters matter. A first character other than
			// 'S' means the source finish, and a second other than 'F' means the target start.
			String type = linkTypeBy == null || linkTypeBy.length() == 0 ? null : link.getValueAsString(linkTypeBy);
			if (type == null || type.length() < 2) type = "FS";

			NeIProfile sourceProfile = getProfile(source);
			long date = Character.toUpperCase(type.charAt(0)) == 'S' ? startBy.getValueAsLong(source, sourceProfile) : finishBy.getValueAsLong(source, sourceProfile);
			// For xF links the finish of the node is bound, so the start is found by going back by
			// the duration. For example, an FF link with a source finish of 100 and a duration of
			// 30 gives an earliest start of 70 without a profile. With a profile, the duration is
			// counted back in working time.
			if (Character.toUpperCase(type.charAt(1)) == 'F') {
				// the finish of the node must not lie before the date
				if (profile == null) {
					date = date - duration;
				}
				else {
					timeSpan = newTimeSpan(date, date);
					profile.calcStartTime(timeSpan, duration, 1);
					date = timeSpan.getStart();
				}
			}
			// The latest date asked for by any link wins.
			newStart = Math.max(newStart, date);
		}

		long newFinish = newStart + duration;
		if (profile != null) {
			// The start is moved off non-working time first. The finish is then counted forward in
			// working time, so it can be later than newStart + duration.
			newStart = nextWorkingTime(profile, newStart);
			timeSpan = newTimeSpan(newStart, newStart);
			profile.calcEndTime(timeSpan, duration, 1);
			newFinish = timeSpan.getEnd();
		}

		// Only changed values are written, so unmoved nodes cause no changes in the transaction.
		if (newStart != start) node.setValue(startBy.getAttributeName(), startBy.makeAttributeFromValue(newStart, node, profile));
		if (newFinish != finish) node.setValue(finishBy.getAttributeName(), finishBy.makeAttributeFromValue(newFinish, node, profile));
	}

	/**
	 * The profile named by the node, else the node profile; null without calendar.
	 */
	NeIProfile getProfile(NeIEntity node) {
		if (calendar == null) return null;
		String name = null;
		if (nodeProfileBy != null && nodeProfileBy.length() > 0) name = node.getValueAsString(nodeProfileBy);
		// A node without a value in the profile attribute uses the node profile.
		if (name == null) name = nodeProfile;
		return calendar.getProfile(name);
	}

	/**
	 * The start of the next working span if the time lies in a span without activity.
	 */
	static long nextWorkingTime(NeIProfile profile, long time) {
		NeITimeSpan timeSpan = newTimeSpan(time, time);
		// Only a time inside a span with activity 0 or less is moved. If no later span has
		// activity, the time stays as it is.
		if (profile.getCurrentTimeSpan(timeSpan) && timeSpan.getActivity() <= 0) {
			while (profile.getNextTimeSpan(timeSpan)) {
				if (timeSpan.getActivity() > 0) return timeSpan.getStart();
			}
		}
		return time;
	}

	static NeITimeSpan newTimeSpan(long start, long end) {
		NeTimeSpan timeSpan = new NeTimeSpan();
		// Daily repetition is off, so the span is one interval from start to end.
		timeSpan.setDailyRepetition(false);
		timeSpan.setStart(start);
		timeSpan.setEnd(end);
		return timeSpan;
	}

	private static void addToList(HashMap map, Object key, Object value) {
		if (!map.containsKey(key)) map.put(key, new ArrayList());
		((List) map.get(key)).add(value);
	}

	private static int countOf(HashMap map, Object key) {
		return map.containsKey(key) ? ((Integer) map.get(key)).intValue() : 0;
	}

	public Element toDOMElement(String elementName, Document document) {
		NePElement element = new NePElement("Scheduler", elementName, document);
		element.setClass("NeScheduler");
		element.addProperty("NodeSetName", nodeSetName);
		element.addProperty("LinkSetName", linkSetName);
		element.addProperty("LinkSourceNodeBy", linkSourceNodeBy);
		element.addProperty("LinkTargetNodeBy", linkTargetNodeBy);
		element.addProperty("LinkTypeBy", linkTypeBy);
		element.addProperty("NodeProfileBy", nodeProfileBy);
		element.addProperty("NodeProfile", nodeProfile);
		element.addProperty("DataDate", dataDate, "Date");
		return element.getElement();
	}

	public NeIPersistence fromDOMElement(Node node) {
		NePFiller filler = new NePFiller(node);
		setNodeSetName((String) filler.getProperty("NodeSetName"));
		setLinkSetName((String) filler.getProperty("LinkSetName"));
		setLinkSourceNodeBy((String) filler.getProperty("LinkSourceNodeBy"));
		setLinkTargetNodeBy((String) filler.getProperty("LinkTargetNodeBy"));
		setLinkTypeBy((String) filler.getProperty("LinkTypeBy"));
		setNodeProfileBy((String) filler.getProperty("NodeProfileBy"));
		setNodeProfile((String) filler.getProperty("NodeProfile"));
		// Without a stored DataDate the current data date stays.
		if (filler.getProperty("DataDate") != null) setDataDate(((Long) filler.getProperty("DataDate")).longValue());
		return this;
	}

	public NePProperties getProperties() {
		NePProperties properties = new NePProperties(this, "Scheduler.");
		properties.addDefaultProperty("NodeSetName");
		properties.addDefaultProperty("LinkSetName");
		properties.addDefaultProperty("LinkSourceNodeBy");
		properties.addDefaultProperty("LinkTargetNodeBy");
		properties.addDefaultProperty("LinkTypeBy");
		properties.addDefaultProperty("NodeProfileBy");
		properties.addDefaultProperty("NodeProfile");
		properties.addProperty("DataDate").addIsDate().build();
		return properties;
	}
}
