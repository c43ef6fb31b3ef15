package de.telrivan.bean.numericaxis;

import de.telrivan.common.intface.NeINumericAxis;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * The linear axis of values of the histogram and its numeric scale. Its resolution is the value
 * distance that one unit of world coordinates stands for; the graph and the scale that share the
 * axis follow a change of the resolution as property change "resolution".
 */
public class NeNumericAxis implements NeINumericAxis, Serializable {
	/**
	 * Changing this value makes axes serialised earlier unreadable.
	 */
	static final long serialVersionUID = -4237898864120030731L;

	/** Value distance per unit of world coordinates (1/100 mm): by default 10 values take 2 cm */
	private double resolution = 0.005;

	/** ChangeSupport */
	private transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	/**
	 * Reads the axis and creates a new ChangeSupport.
	 * @param in the stream to read from.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// The change support is transient and is not read back. Without a new one, setResolution
		// and the listener methods would throw a NullPointerException. Listeners registered before
		// serialisation are not restored.
		propertyChangeSupport = new PropertyChangeSupport(this);
	}

	/**
	 * Returns the world distance from the start value to the value.
	 * @param startValue the value at world distance 0.
	 * @param value the value to convert.
	 * @return (value - startValue) / resolution.
	 */
	@Override
	public double ValueToWD(double startValue, double value) {
		// With the default resolution 0.005, the values 0 to 10 span 2000 world units, which is 20
		// mm. A resolution of 0 gives an infinite or NaN distance.
		return (value - startValue) / resolution;
	}

	/**
	 * Returns the value distance that the world distance stands for. Being linear, the axis gives
	 * the same distance from every start value.
	 * @param startValue the value at world distance 0.
	 * @param wd the world distance.
	 * @return wd * resolution.
	 */
	@Override
	public double WDToValue(double startValue, int wd) {
		// The start value is not used, because the axis is linear.
		return wd * resolution;
	}

	/**
	 * Reveals the resolution.
	 * @return the value distance per unit of world coordinates.
	 */
	public double getResolution() {
		return resolution;
	}

	/**
	 * Sets the resolution and tells the listeners.
	 * @param resolution the value distance per unit of world coordinates.
	 */
	public void setResolution(double resolution) {
		double oldValue = this.resolution;
		this.resolution = resolution;
		// PropertyChangeSupport fires nothing when the old and new values are equal, so setting
		// the same resolution triggers no recalculation.
		propertyChangeSupport.firePropertyChange("resolution", new Double(oldValue), new Double(resolution));
	}

	/**
	 * Adds a PropertyChangeListener
	 * @param listener the listener to add.
	 */
	public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	/**
	 * Removes a PropertyChangeListener
	 * @param listener the listener to remove.
	 */
	public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}
}
