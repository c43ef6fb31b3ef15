package de.telrivan.jgantt;

import de.telrivan.bean.scheduler.NeScheduler;
import de.telrivan.common.intface.NeIAppData;
import de.telrivan.common.intface.NeICalendar;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Scheduler bound to a {@link JGantt}. Settings that were not set
 * explicitly fall back to the values of the gantt component.
 */
public class JGScheduler extends NeScheduler implements PropertyChangeListener {

	JGantt ganttChart;
	/**
	 * Becomes true on the first schedule() call, after the listener is attached and defaults are
	 * applied.
	 */
	boolean scheduled = false;
	boolean appDataSet = false;
	boolean calendarSet = false;
	
	/**
	 * Each flag records whether the matching value was set explicitly; a false flag means
	 * applyDefaults may overwrite the value with the gantt's.
	 */
	boolean linkSourceNodeBySet = false;
	boolean linkTargetNodeBySet = false;
	boolean linkTypeBySet = false;
	boolean linkSetNameSet = false;
	boolean nodeSetNameSet = false;
	boolean nodeProfileBySet = false;
	boolean nodeProfileSet = false;
	boolean dataDateSet = false;
	
	/**
	 * The gantt's internal graph is bound at construction, so the gantt must already provide it at
	 * this point.
	 */
	public JGScheduler(JGantt ganttChart) throws Throwable {
		super();
		this.ganttChart = ganttChart;
		setGanttGraph(ganttChart.getInternalGanttGraph());
	}
	
	public void setAppData(NeIAppData appData) {
		// Null does not clear the value; it copies the gantt's app data and marks the value as not
		// set.
		if (appData == null) {
			super.setAppData(this.ganttChart.getAppData());
			this.appDataSet = false;
		} else {
			super.setAppData(appData);
			this.appDataSet = true;
		}
	}
	
	public void setCalendar(NeICalendar calendar) {
		if (calendar == null) {
			super.setCalendar(this.ganttChart.getCalendar());
			this.calendarSet = false;
		} else {
			super.setCalendar(calendar);
			this.calendarSet = true;
		}
	}

    /**
     * Sets the name of the string attribute to retrieve the target node identifier.
     */
	public void setLinkTargetNodeBy(String linkTargetNodeBy) {
		if (linkTargetNodeBy == null) {
			super.setLinkTargetNodeBy(this.ganttChart.getLinkTargetNodeBy());
			this.linkTargetNodeBySet = false;
		} else {
			super.setLinkTargetNodeBy(linkTargetNodeBy);
			this.linkTargetNodeBySet = true;
		}
	}

    /**
     * Sets the name of the string attribute to retrieve the source node identifier.
     */
	public void setLinkSourceNodeBy(String linkSourceNodeBy) {
		if (linkSourceNodeBy == null) {
			super.setLinkSourceNodeBy(this.ganttChart.getLinkSourceNodeBy());
			this.linkSourceNodeBySet = false;
		} else {
			super.setLinkSourceNodeBy(linkSourceNodeBy);
			this.linkSourceNodeBySet = true;
		}
	}

    /**
     * Sets the name of the string attribute to retrieve the link type.
     */
	public void setLinkTypeBy(String linkTypeBy) {
		if (linkTypeBy == null) {
			super.setLinkTypeBy(this.ganttChart.getLinkTypeBy());
			this.linkTypeBySet = false;
		} else {
			super.setLinkTypeBy(linkTypeBy);
			this.linkTypeBySet = true;
		}
	}

    /**
     * Sets the name of the node set to be scheduled.
     */
	public void setNodeSetName(String nodeSetName) {
		if (nodeSetName == null) {
			super.setNodeSetName(this.ganttChart.getNodeSetName());
			this.nodeSetNameSet = false;
		} else {
			super.setNodeSetName(nodeSetName);
			this.nodeSetNameSet = true;
		}
	}

    /**
     * Sets the name of the link set to be scheduled.
     */
	public void setLinkSetName(String linkSetName) {
		if (linkSetName == null) {
			super.setLinkSetName(this.ganttChart.getLinkSetName());
			this.linkSetNameSet = false;
		} else {
			super.setLinkSetName(linkSetName);
			this.linkSetNameSet = true;
		}
	}
	
	/**
	 * Sets the name of the attribute to retrieve the node profile.
	 * <code>null</code> falls back to the gantt's value.
	 * 
	 * @param nodeProfileBy
	 */
	public void setNodeProfileBy(String nodeProfileBy) {
		if (nodeProfileBy == null) {
			super.setNodeProfileBy(this.ganttChart.getNodeProfileBy());
			this.nodeProfileBySet = false;
		} else {
			super.setNodeProfileBy(nodeProfileBy);
			this.nodeProfileBySet = true;
		}
	}
	
	/**
	 * Override this method to be able to track and reset to defaults
	 * if necessary.
	 */
	public void setNodeProfile(String nodeProfileReference) {
		if (nodeProfileReference == null) {
			super.setNodeProfile(this.ganttChart.getNodeProfile());
			this.nodeProfileSet = false;
		} else {
			super.setNodeProfile(nodeProfileReference);
			this.nodeProfileSet = true;
		}
	}

	/**
	 * Sets the scheduler's data date. A value <= 0 falls back to
	 * the gantt's date line.
	 * @param dataDate Data date to set
	 */
	public void setDataDate(long dataDate) {
		// Zero and negative dates both mean "use the gantt's date line" and reset the explicit
		// flag.
		if (dataDate <= 0L) {
			super.setDataDate(this.ganttChart.getGanttDateLine());
			this.dataDateSet = false;
		} else {
			super.setDataDate(dataDate);
			this.dataDateSet = true;
		}
	}
	
	/**
	 * Runs only once per scheduler; the listener is added before the defaults are read.
	 */
	private void attachAndSchedule() {
		ganttChart.addPropertyChangeListener(this);
	    applyDefaults();
		scheduled = true;
	}

	
	/**
	 * Defaults are read at schedule time, so gantt changes made before the first schedule() are
	 * taken up. Values set to the gantt's value through a null argument stay unflagged and are
	 * reread.
	 */
	private void applyDefaults() {
        // fall back to the gantt's values for everything not set explicitly
        if (!appDataSet) setAppData(null);
        if (!calendarSet) setCalendar(null);

        if (!linkTargetNodeBySet) setLinkTargetNodeBy(null);
        if (!linkSourceNodeBySet) setLinkSourceNodeBy(null);
        if (!linkTypeBySet) setLinkTypeBy(null);
        if (!nodeSetNameSet) setNodeSetName(null);
        if (!linkSetNameSet) setLinkSetName(null);
        if (!nodeProfileBySet) setNodeProfileBy(null);
        if (!nodeProfileSet) setNodeProfile(null);
        // -1 is used because any value <= 0 selects the gantt's date line.
        if (!dataDateSet) setDataDate(-1L);
	}

	public void propertyChange(PropertyChangeEvent evt) {
	}
	
	public void schedule() {
		// The first call attaches and applies defaults before super.schedule(); later calls
		// schedule directly without refreshing the defaults.
		if (!scheduled) attachAndSchedule();
		super.schedule();
    }
}
