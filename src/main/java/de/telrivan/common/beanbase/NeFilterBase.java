package de.telrivan.common.beanbase;

import de.telrivan.common.intface.NeIFilter;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Base class of the filters: supplies the listener handling of NeIFilter. The subclasses decide
 * in <code>apply</code> whether an entity passes and report changes of their settings through
 * <code>propertyChangeSupport</code>.
 */
public abstract class NeFilterBase implements NeIFilter
{
	/**
	 * Notifies the listeners of changes of the filter.
	 */
	protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	/**
	 * Adds a listener to the changes of the filter.
	 *
	 * @param listener the listener
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		// PropertyChangeSupport ignores a null listener. Adding the same listener twice registers
		// it twice, and it is then notified twice.
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	/**
	 * Removes a listener.
	 *
	 * @param listener the listener
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		// Removes one registration of the listener; a listener that was never added is ignored.
		propertyChangeSupport.removePropertyChangeListener(listener);
	}
}
