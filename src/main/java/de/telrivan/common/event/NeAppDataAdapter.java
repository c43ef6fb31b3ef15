package de.telrivan.common.event;

/**
 * Empty implementation of {@link NeAppDataEventListener}; subclasses override the methods they
 * need.
 */
public class NeAppDataAdapter implements NeAppDataEventListener {

	/**
	 * Does nothing, like the other five methods, so a subclass overrides only what it needs.
	 */
	public void entityCreated(NeAppDataEvent event) {
	}

	public void entityDeleted(NeAppDataEvent event) {
	}

	public void entityChanged(NeAppDataEvent event) {
	}

	public void entitySetCreated(NeAppDataEvent event) {
	}

	public void entitySetChanged(NeAppDataEvent event) {
	}

	public void entitySetDeleted(NeAppDataEvent event) {
	}
}
