package de.telrivan.common.event;

import de.telrivan.common.intface.NeIEntity;

import java.util.EventObject;

/**
 * Event of moving a row by mouse: the entity of the row moved and the entity of the row it is
 * put before or after.
 */
public class NeRowInteractionEvent extends EventObject {

	/**
	 * The entity of the row moved, null before the move starts.
	 */
	private final NeIEntity movedEntity;
	/**
	 * The entity of the row the moved row is put next to.
	 */
	private final NeIEntity targetEntity;
	/**
	 * The insertAfter flag of the table for the target row.
	 */
	private final boolean insertAfter;

	/**
	 * @param source the table
	 */
	public NeRowInteractionEvent(Object source, NeIEntity movedEntity, NeIEntity targetEntity, boolean insertAfter) {
		super(source);
		this.movedEntity = movedEntity;
		this.targetEntity = targetEntity;
		this.insertAfter = insertAfter;
	}

	/**
	 * Null in prepareRowMoveInteraction events, since the move has not started, so check for null
	 * before use.
	 */
	public NeIEntity getMovedEntity() {
		return movedEntity;
	}

	public NeIEntity getTargetEntity() {
		return targetEntity;
	}

	public boolean isInsertAfter() {
		return insertAfter;
	}
}
