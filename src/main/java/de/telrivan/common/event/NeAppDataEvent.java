package de.telrivan.common.event;

import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIEntitySet;

import java.util.EventObject;

/**
 * Event of an application data model: an entity or an entity set was created, changed or
 * deleted. Entity events carry the entity and its set, entity set events only the set.
 */
public class NeAppDataEvent extends EventObject {

	/**
	 * -1 if not known; entity set events always carry -1.
	 */
	private final int index;
	private final NeIEntity entity;
	private final NeIEntitySet entitySet;
	private final String attributNameOfChange;

	/**
	 * Event of an entity.
	 *
	 * @param source the application data
	 * @param index the index of the entity in its set, -1 if not known
	 * @param entity the entity
	 */
	public NeAppDataEvent(Object source, int index, NeIEntity entity) {
		this(source, index, entity, null);
	}

	/**
	 * Event of a changed entity.
	 *
	 * @param attributNameOfChange name of the changed attribute, null if not known
	 */
	public NeAppDataEvent(Object source, int index, NeIEntity entity, String attributNameOfChange) {
		super(source);
		this.index = index;
		this.entity = entity;
		// The entity must not be null. Its set is read once here, and the support finds the
		// listeners by that set's name.
		this.entitySet = entity.getEntitySet();
		this.attributNameOfChange = attributNameOfChange;
	}

	/**
	 * Event of an entity set.
	 */
	public NeAppDataEvent(Object source, NeIEntitySet entitySet) {
		super(source);
		// An entity set event has no entity, no index and no changed attribute.
		this.index = -1;
		this.entity = null;
		this.entitySet = entitySet;
		this.attributNameOfChange = null;
	}

	/**
	 * The entity of the event, null for entity set events.
	 */
	public NeIEntity getEntity() {
		return entity;
	}

	/**
	 * The entity set of the event; for entity events the set of the entity.
	 */
	public NeIEntitySet getEntitySet() {
		return entitySet;
	}

	/**
	 * Name of the changed attribute of an entityChanged event, null if not known.
	 */
	public String getAttributNameOfChange() {
		return attributNameOfChange;
	}
}
