/*
 * Before a modification to a gantt node is applied, this listener shifts the matching date
 * attributes of all the node's descendants by the same amount of working time. The constructor
 * collects the attribute names treated as start and end dates, from the node date names and from
 * the layer definitions' value references. When full processing is off, only the first entry of
 * each source is collected. For each Date-typed changed key, moveChildrenForEvent measures
 * old-to-new in the node's profile and passes it to adjustChildNodes, which recurses depth-first.
 * Each result goes through calcAdjustedTime and snapToActivity, which share one scratch time span.
 */
package de.telrivan.jgantt;

import de.telrivan.bean.ganttgraph.NeGanttGraph;
import de.telrivan.common.beanbase.NeValueReference;
import de.telrivan.common.event.NeObjectChangeEvent;
import de.telrivan.common.event.NeObjectChangeListener;
import de.telrivan.common.event.NeVetoException;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIEntitySet;
import de.telrivan.common.intface.NeILayerDefinition;
import de.telrivan.common.intface.NeIProfile;
import de.telrivan.common.intface.NeITimeSpan;
import de.telrivan.common.intface.NeIValueReference;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class JGChildrenMover implements NeObjectChangeListener {

	JGantt gantt = null;
	NeGanttGraph ganttGraph = null;
	NeITimeSpan timeSpan = null;
	/**
	 * Both maps serve as sets of attribute names, and the stored value is always true.
	 */
	HashMap<String, Boolean> startDates = null;
	HashMap<String, Boolean> endDates = null;
	/**
	 * Created only when the first subclassed reference is registered, so null means there are
	 * none; a later reference for the same attribute replaces the earlier one.
	 */
	HashMap<String, NeValueReference> specialReferences = null;

	private static boolean debug = false;

	JGChildrenMover(JGantt gantt) {
		boolean fullProcessing = JGantt.isFullProcessing();
		this.gantt = gantt;
		ganttGraph = gantt.ganttGraphBean;

		String[] values = gantt.getNodeDates();
		int length = values.length;

		startDates = new HashMap<String, Boolean>();
		// order is s0,e0,...
		for (int i=0; i<length; i+=2) {
			addStartDate(values[i]);
			// Without full processing only values[0] is registered as a start name, and in the
			// next loop only values[1] as an end name.
			if (!fullProcessing)
				break;
		}
		endDates = new HashMap<String, Boolean>();
		for (int i=1; i<length; i+=2) {
			addEndDate(values[i]);
			if (!fullProcessing)
				break;
		}

		// Layer start and end reference attribute names are added to the same sets as the node
		// dates.
		for (Iterator iter = this.gantt.getGanttGraph().iterateLayerDefinitions(); iter.hasNext();) {
			NeILayerDefinition layerdef = (NeILayerDefinition) iter.next();
			registerReferences(layerdef.getStartValueReference(), layerdef.getEndValueReference());
			if (!fullProcessing) 
				break;
		}

		// Scratch span shared by calcAdjustedTime and snapToActivity; each call overwrites its
		// start, end and repetition flag.
		timeSpan = gantt.getCalendar().createTimeSpan();
	}

	
	private void registerReferences(NeIValueReference startRef, NeIValueReference endRef) {
		if (startRef != null && startRef instanceof NeValueReference) {
			addStartDate( ((NeValueReference) startRef).getAttributeName() );
			// Only references whose runtime class is a subclass are recorded, so their values are
			// read and written through the reference instead of directly on the attribute.
			if (! startRef.getClass().getSimpleName().equals("NeValueReference"))
				addSpecialReference( ((NeValueReference) startRef).getAttributeName(), (NeValueReference) startRef );
		}
		if (endRef != null && endRef instanceof NeValueReference) {
			addEndDate( ((NeValueReference) endRef).getAttributeName() );
			if (! endRef.getClass().getSimpleName().equals("NeValueReference"))
				addSpecialReference( ((NeValueReference) endRef).getAttributeName(), (NeValueReference) endRef );
		}
	}


	private void addStartDate(String date) {
		if (date != null) {
			startDates.put(date, true);
			if (debug)
				System.out.println("JGChildrenMover.addToStartDates: " + date);
		}
	}


	private void addEndDate(String date) {
		if (date != null) {
			endDates.put(date, true);
			if (debug)
				System.out.println("JGChildrenMover.addToEndDates: " + date);
		}
	}


	private void addSpecialReference(String attribute, NeValueReference valRef) {
		if (attribute != null) {
			if (specialReferences == null)
				specialReferences = new HashMap<String, NeValueReference>();
			specialReferences.put(attribute, valRef);
			if (debug)
				System.out.println("JGChildrenMover.addToSpecialReferences: " + attribute + ", " + valRef.getClass().getSimpleName());
		}
	}


	public void onObjectDelete(NeObjectChangeEvent ev) throws NeVetoException {}


	public void objectDeleted(NeObjectChangeEvent ev) {}


	public void onObjectCreate(NeObjectChangeEvent createEvent) throws NeVetoException {}


	public void objectCreated(NeObjectChangeEvent createEvent) {
		if (debug)
			System.out.println("JGChildrenMover.objectCreated: ");
	}


	public void onObjectModify(NeObjectChangeEvent modEv) throws NeVetoException {
		// Runs in the veto phase, so the entity still holds the old values that
		// moveChildrenForEvent reads with getValue.
		moveChildrenForEvent(modEv);
	}


	public void objectModified(NeObjectChangeEvent modEv) {}


	public void onObjectSelectionModify(NeObjectChangeEvent ev) throws NeVetoException {}


	public void objectSelectionModified(NeObjectChangeEvent ev) {}


	public void onPhantomModify(NeObjectChangeEvent phantomModifyEvent) throws NeVetoException {}


	public void prepareModifyInteraction(NeObjectChangeEvent ev) throws NeVetoException {}


	public void prepareCreateInteraction(NeObjectChangeEvent createEvent) throws NeVetoException {}


	private void moveChildrenForEvent(NeObjectChangeEvent modEv) {
		boolean earlyExit = JGantt.isEarlyExit();
		NeIEntity node = modEv.getEntity();
		// Nodes passing the leaf filter have no children to move.
		if (gantt.getLeafNodeFilter().apply(node))
			return;

		// In mode 1, only nodes accepted by the collapse filter carry their children along.
		if (gantt.getInteractionMoveHorizontalWithChildren() == 1)
			if (! gantt.getCollapseFilter().apply(node))
				return;

		NeIEntitySet nodes = gantt.getAppData().getEntitySet(gantt.getNodeSetName());
		Map newValues = modEv.getValueMap();

		NeITimeSpan modSpan = gantt.getCalendar().createTimeSpan();
		NeIProfile profile = ganttGraph.getProfileForEntity(node);

		for (Iterator iter = newValues.keySet().iterator(); iter.hasNext();) {
			String key = (String) iter.next();
			if (debug)
				System.out.println("JGChildrenMover.Key: " + key);
			// Keys whose declared attribute class is not Date are skipped.
			if (((Class) nodes.getEntityAttributeClass(key)).getCanonicalName().equals("java.util.Date") ) {
				Date oldDate = (Date) modEv.getEntity().getValue(key);
				Date newDate = (Date) newValues.get(key);

				modSpan.setStart(oldDate.getTime());
				modSpan.setEnd(newDate.getTime());

				// The work-time length of the move, which calcAdjustedTime treats as backward when
				// negative.
				long moveSpanInWorktime = profile.calcSpanTime(modSpan);
				if (debug)
					System.out.println("JGChildrenMover.MoveSpanInWorkTime: " + moveSpanInWorktime);

				adjustChildNodes(moveSpanInWorktime, key, modEv.getEntity());
			}
			// With early exit only the first key of the value map is examined, whether or not it
			// is a Date.
			if (earlyExit)
				break;
		}
	}


	private void adjustChildNodes(long diff, String changed, NeIEntity parentNode) {
		boolean fullProcessing = JGantt.isFullProcessing();
		for (Iterator iter = gantt.getLayouterHelper().getChildNodes(parentNode); iter.hasNext();) {
			NeIEntity ent = (NeIEntity) iter.next();
			Date oldValue = ent.getValueAsDate(changed);
			// A subclassed reference's value replaces the raw attribute time before shifting.
			if (specialReferences != null && specialReferences.get(changed) != null)
				oldValue.setTime(specialReferences.get(changed).getValueAsLong(ent, null));
			if (debug)
				System.out.println("JGChildrenMover.adjustChildNodes.oldValue: " + changed + ", " + oldValue);
			// Membership in endDates selects the end-date snapping rule in snapToActivity.
			long newTime = calcAdjustedTime( ganttGraph.getProfileForEntity(ent), oldValue.getTime(), diff, endDates.containsKey(changed));
			// The Date is changed in place and then written back with setValue, so the entity is
			// actually modified.
			oldValue.setTime( newTime );
			if (debug)
				System.out.println("JGChildrenMover.adjustChildNodes.setValue: " + changed + ", " + oldValue);
			if (specialReferences != null && specialReferences.get(changed) != null) {
				ent.setValue(changed, specialReferences.get(changed).makeAttributeFromValue( oldValue.getTime(), ent, null));
			} else {
				ent.setValue(changed, oldValue);
			}
	
			// Grandchildren are shifted by the same diff, each measured in its own entity's
			// profile.
			adjustChildNodes(diff, changed, ent);
		}
	}


	/**
	 * With a profile, diff is work time: a forward diff runs calcEndTime from origTime and a
	 * backward one runs calcStartTime ending at origTime. Without a profile diff is added as
	 * milliseconds, e.g. 1000 + 500 gives 1500, and no snapping happens.
	 */
	private long calcAdjustedTime(NeIProfile profile, long origTime, long diff, boolean endDate) {
		boolean fullProcessing = JGantt.isFullProcessing();
		long adjustedAbsoluteTime = origTime;

		if (profile != null) {
			timeSpan.setDailyRepetition(false);
			if (diff >= 0) {
				timeSpan.setStart(origTime);
				profile.calcEndTime(timeSpan, diff, 1);
				adjustedAbsoluteTime = timeSpan.getEnd();
			} else {
				timeSpan.setEnd(origTime);
				profile.calcStartTime(timeSpan, -diff, 1);
				adjustedAbsoluteTime = timeSpan.getStart();
			}
			return snapToActivity(profile, adjustedAbsoluteTime, endDate);
		}

		// no profile
		return origTime + diff;
	}


	/**
	 * A time inside an active span is returned unchanged. In an inactive span (activity 0), a
	 * start time moves to the start of the next active span. An end time looks backward for the
	 * end of the last active span.
	 */
	private long snapToActivity(NeIProfile profile, long origTime, boolean atEndMoveToStart) {
		boolean startSnapped = false;
		boolean fullProcessing = JGantt.isFullProcessing();
		long candidate = origTime;

		if (profile != null) {
			boolean moveStartTimeForward = false;
			timeSpan.setDailyRepetition(false);
			timeSpan.setStart(origTime);
			profile.getCurrentTimeSpan(timeSpan);

			if (timeSpan.getActivity() == 0)
				moveStartTimeForward = true;

			// An end time lying exactly on a span start belongs to the preceding span, so an
			// inactive predecessor also triggers the move; getNextTimeSpan then restores the
			// current span.
			if (atEndMoveToStart && timeSpan.getStart() == origTime && ! startSnapped) {
				// need also to check the prev time span
				profile.getPrevTimeSpan(timeSpan);
				if (timeSpan.getActivity() == 0)
					moveStartTimeForward = true;
				profile.getNextTimeSpan(timeSpan);
			}
			if (! atEndMoveToStart && timeSpan.getStart() == origTime && startSnapped) {
				// need also to check the prev time span
				profile.getPrevTimeSpan(timeSpan);
				if (timeSpan.getActivity() != 0)
					moveStartTimeForward = false;
				profile.getNextTimeSpan(timeSpan);
			}
			if (moveStartTimeForward) {
				if (atEndMoveToStart) {
					boolean foundPrevLastActiveEnd = false;
					// Walks back until an active span is found or getPrevTimeSpan reports no
					// earlier span.
					while (! foundPrevLastActiveEnd && profile.getPrevTimeSpan(timeSpan)) {
						if (timeSpan.getActivity() != 0)
							foundPrevLastActiveEnd = true;
					}
					if (! foundPrevLastActiveEnd) {
						if (fullProcessing)
							candidate = timeSpan.getStart();
						else
							candidate = timeSpan.getEnd();
					} else {
						candidate = timeSpan.getEnd();
					}
					// Without full processing the end-date candidate is not returned here, and the
					// forward scan below replaces it with the next active start.
					if (fullProcessing)
						return candidate;
				}
				// Steps forward over inactive spans; the loop ends only at a span with nonzero
				// activity.
				do {
					profile.getNextTimeSpan(timeSpan);
				} while (timeSpan.getActivity() == 0);
				candidate = timeSpan.getStart();
			}
		}

		return candidate;
	}

}
