/*
 * Keeps calculated attribute values of group nodes in a Gantt graph in step with the node data
 * they summarise. Subclasses supply activation and the actual calculation, while this base class
 * holds the shared state: the graph, its application data and group layouter, a map from
 * calculated attribute name to source reference and calculation type, and a transaction depth
 * counter. Change events from the application data arrive through entityCreated, entityDeleted and
 * entityChanged. transactionStart and transactionEnd bracket batches, so a recalculation requested
 * inside a transaction runs once the outermost transaction ends. The active flag, the
 * create-missing-group-nodes flag and the references are written to and restored from a DOM
 * element through property descriptors.
 */
package de.telrivan.bean.groupvalueupdater;

import de.telrivan.bean.ganttgraph.NeGanttGraph;
import de.telrivan.bean.layouter.NeGroupLayouter;
import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.common.beanbase.NeValueReference;
import de.telrivan.common.event.NeAppDataAdapter;
import de.telrivan.common.event.NeAppDataEvent;
import de.telrivan.common.event.NeTransactionEvent;
import de.telrivan.common.event.NeTransactionListener;
import de.telrivan.common.intface.NeIAppData;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIGroupValueUpdater;
import de.telrivan.common.intface.NeILayouterGroup;
import de.telrivan.common.intface.NeIProfile;
import de.telrivan.common.intface.NeIValueReference;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NeIPersistenceProperties;
import de.telrivan.common.persistence.NePFiller;
import de.telrivan.common.persistence.NePProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class NeGroupValueUpdater extends NeAppDataAdapter implements NeIGroupValueUpdater, NeTransactionListener, NeIPersistence, NeIPersistenceProperties
{

	NeIAppData appData = null;
	NeGroupLayouter layouter = null;
	NeGanttGraph graph = null;
	String nodeEntitySetName = null;
	String groupEntitySetName = null;

	boolean pending = false;

	/**
	 * Keyed by the calculated (destination) attribute name, so adding a second reference for the
	 * same name replaces the first.
	 */
	HashMap<String, NeGroupValueReference> references = new HashMap<String, NeGroupValueReference>();
	HashMap<String, NeGroupNodeCalculatedValue> calculatedValues = new HashMap<String, NeGroupNodeCalculatedValue>();

	/**
	 * Counts nested open transactions and is changed only by transactionStart and transactionEnd.
	 */
	int transactionDepth = 0;
	boolean active = false;

	/**
	 * Set when a recalculation was requested while a transaction was open, so that transactionEnd
	 * can run it once the depth returns to zero.
	 */
	boolean pendingUpdate = false;
	boolean createMissingGroupNodes = false;

	private static String[] guardState;

	static
	{
		if (getGuardState() != null)
			setGuardState(new String[5]);
	}

	/**
	 * Reads the application data, layouter and both entity set names from the graph once. The
	 * layouter is cast to NeGroupLayouter, so a graph with a different layouter fails here with a
	 * ClassCastException.
	 */
	public NeGroupValueUpdater(NeGanttGraph graph)
	{
		String guard[] = getGuardState();
		this.graph = graph;
		appData = this.graph.getAppData();
		layouter = (NeGroupLayouter) this.graph.getLayouter();

		nodeEntitySetName = this.graph.getNodeEntitySetName();
		groupEntitySetName = this.graph.getGroupEntitySetName();
		if (guard != null)
			NeGraphicalComponent.setFlag(!NeGraphicalComponent.isFlag());
	}

	@Override
	public void addReference(String calcValueAttribute, String referenceAttributeName, int calculationType)
	{
		// Wraps the plain attribute name in a NeValueReference. Any existing entry for
		// calcValueAttribute is replaced.
		references.put(calcValueAttribute, new NeGroupValueReference(calcValueAttribute, new NeValueReference(referenceAttributeName), calculationType));
	}

	@Override
	public void addReference(String calcValueAttribute, NeIValueReference referenceAttribute, int calculationType)
	{
		references.put(calcValueAttribute, new NeGroupValueReference(calcValueAttribute, referenceAttribute, calculationType));
	}

	@Override
	public void addDurationReference(String calcValueAttribute, double _relativeCapacity, String capacityReferenceAttributeName, String timeProfileReferenceAttributeName, NeIProfile duration)
	{
	}

	@Override
	public void addDurationReference(String calcValueAttribute, double _relativeCapacity, NeIValueReference capacityReference, NeIValueReference timeProfileReference, NeIProfile duration)
	{
	}

	@Override
	public void removeReference(String calcValueAttribute)
	{
		references.remove(calcValueAttribute);
	}

	public NeGroupValueReference getReference(String calculatedAttribute)
	{
		return (NeGroupValueReference) references.get(calculatedAttribute);
	}

	/**
	 * Returns the field itself, so changes a caller makes to the map affect later calculations.
	 */
	public HashMap getReferences()
	{
		return references;
	}

	@Override
	public boolean isActive()
	{
		return active;
	}

	@Override
	public void setActive(boolean active)
	{
		String guard[] = getGuardState();
		if (active)
		{
			activate();
			if (guard == null)
				return;
		}
		deactivate();
	}

	protected abstract void activate();

	/**
	 * Listeners are removed only when the updater was active, so calling this twice, or before
	 * activation, does nothing except clear the flag.
	 */
	protected void deactivate()
	{
		if (active)
		{
			appData.removeAppDataEventListener(this, graph.getNodeEntitySetName());
			appData.removeAppDataEventListener(this, graph.getGroupEntitySetName());
			appData.getTransactionHandlerInterface().removeTransactionListener(this);
		}
		active = false;
	}

	@Override
	public boolean isCreateMissingGroupNodes()
	{
		return createMissingGroupNodes;
	}

	@Override
	public void setCreateMissingGroupNodes(boolean cmgn)
	{
		createMissingGroupNodes = cmgn;
	}

	public void transactionStart(NeTransactionEvent tpe)
	{
		transactionDepth++;
	}

	/**
	 * An end without a matching start keeps the depth at zero instead of letting it go negative.
	 * Example: two nested starts give depth 2. The first end lowers it to 1 and does nothing else.
	 * The second end lowers it to 0 and, if an update was pending, clears the flag and calls
	 * scheduleRecalculation, which now sees depth 0.
	 */
	public void transactionEnd(NeTransactionEvent tpe)
	{
		if (transactionDepth > 0)
		{
			transactionDepth--;
			if (transactionDepth == 0)
			{
				if (pendingUpdate)
				{
					pendingUpdate = false;
					scheduleRecalculation();
				}
			}
		} else
		{
			transactionDepth = 0;
		}
	}

	/**
	 * The instanceof test is false only when layouter is null, and then null is returned. A null
	 * result also means the node is mapped to no group; updateGroupValues treats that as nothing
	 * to update.
	 */
	public NeILayouterGroup getLayouterGroupForNode(NeIEntity node)
	{
		NeILayouterGroup ret = null;
		if (layouter instanceof NeGroupLayouter)
			ret = layouter.getMappedGroupForEntity(node);
		return (ret);
	}

	public abstract void entityCreated(NeAppDataEvent appEvent);

	public abstract void entityDeleted(NeAppDataEvent appEvent);

	/**
	 * Splits the event into the entity and the name of the changed attribute, then passes both to
	 * the abstract overload that subclasses implement.
	 */
	public void entityChanged(NeAppDataEvent appEvent)
	{
		NeIEntity neEntity = appEvent.getEntity();
		String attribName = appEvent.getAttributNameOfChange();
		entityChanged(neEntity, attribName);
	}

	public abstract void entityChanged(NeIEntity neEntity, String attribName);

	protected abstract void updateGroupValues(NeILayouterGroup neGroup, NeIEntity neEntity);

	protected abstract void scheduleRecalculation();

	protected abstract void recalculate();

	public Element toDOMElement(String elementName, Document document)
	{
		NePProperties nePProperties = getProperties();
		return nePProperties.toDOMElement(elementName, document);
	}

	/**
	 * The flag and the references are restored before setActive, so activation works from the
	 * loaded references. The references map is replaced as a whole by the loaded one. Both Boolean
	 * properties must be present, because unboxing a null throws a NullPointerException.
	 */
	public NeIPersistence fromDOMElement(Node element)
	{
		NePFiller filler = new NePFiller(element);

		setCreateMissingGroupNodes(((Boolean) filler.getProperty("CreateMissingGroupNodes")));

		groupEntitySetName = graph.getGroupEntitySetName();
		references = (HashMap<String, NeGroupValueReference>) filler.getProperty("References");

		setActive(((Boolean) filler.getProperty("Active")));

		return this;
	}

	/**
	 * Describes the three persisted properties under the prefix GroupValueUpdater. Active and
	 * CreateMissingGroupNodes are read through is-getters. References has no setter and is
	 * restored directly in fromDOMElement.
	 */
	public NePProperties getProperties()
	{
		NePProperties properties = new NePProperties(this, "GroupValueUpdater.");

		properties.addProperty("Active").addGetPreFix("is").build();
		properties.addProperty("CreateMissingGroupNodes").addGetPreFix("is").build();

		properties.addProperty("References").addHasProperties().addIsAllGroupValueUpdaterReferences().addNoSetMethod().build();

		return properties;
	}

	/**
	 * Adds one property per reference name, sorted alphabetically so that the written order does
	 * not depend on HashMap iteration order.
	 */
	public NePProperties getReferencesAsProperties()
	{
		NePProperties properties = new NePProperties(this, "GroupValueUpdater.References.");
		ArrayList<String> refList = new ArrayList<String>(references.keySet());

		String guard[] = getGuardState();
		Collections.sort(refList);

		Iterator<String> it = refList.iterator();
		while (it.hasNext())
		{
			String refAttributeName = (String) it.next();
			properties.addProperty(refAttributeName).addIsAGroupValueUpdaterReference().build();
			if (guard != null)
				break;
		}

		return properties;
	}

	/**
	 * Gives only the simple class name, for example NeGroupValueUpdaterHierarchy.
	 */
	public String toString()
	{
		return (getClass().getSimpleName());
	}

	public static void setGuardState(String[] state)
	{
		NeGroupValueUpdater.guardState = state;
	}

	public static String[] getGuardState()
	{
		return guardState;
	}
}
