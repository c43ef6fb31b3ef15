/*
 * Holds the display settings of a time-scale ribbon as JavaBean properties. Every setter shown
 * asks the vetoable listeners first, stores the value only if none objects, marks the object dirty
 * and then notifies the bound listeners. The font is stored in an internal unit scaled by 2540/72
 * and converted back to points on read. Several int settings start at -1 to mean "not set", and
 * the owning section is kept as the holder.
 */
package de.telrivan.bean.timescale;

import de.telrivan.common.intface.NeIProfile;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeSupport;

/**
 * 
 * This class is supposed to provide all neccessary functionality for describing NeTimeScaleRibbons.
 * 
 */
public class NeTimeScaleRibbonProperties {

/*
 * Properties (standard bean interface)
 */

	/**
	 * Provides functionality for bound and constrained properties
	 */
	protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(
			this);

	/**
	 * Provides functionality for bound and constrained properties
	 */
	protected transient VetoableChangeSupport vetoableChangeSupport = new VetoableChangeSupport(
			this);

/*
 * Private and protected Members
 */	
	/**
	 * Used by <code>set3DMode</code> and <code>get3DMode</code>
	 *
	 * @see #set3DMode
	 * @see #get3DMode
	 */

	public static final int MODE_3D_NOT_SET = -1;
	/**
	 * MODE_3D_NOT_SET has the same value as the -1 marker that the constructor puts into mode3D,
	 * and get3DMode reports that marker as MODE_3D_NONE.
	 */
	public static final int MODE_3D_NONE = 0;
	public static final int MODE_3D_LOWERED = 1;
	public static final int MODE_3D_RAISED = 2;
	
	/**
	 * The constructor sets all four to -1 as a "not set" marker; get3DMode is the only getter here
	 * and the only place that turns the marker into a default.
	 */
	protected int mode3D, tickHeight, textPosition, collapseMode;
	protected String labelText;
	protected Color textColor, lineColor, backgroundColor, backgroundTwoColor, backgroundThreeColor;
	protected Font font;
	protected NeIProfile profile;
	protected String label;
	
	private transient NeTimeScaleSection holder = null;
	
	/**
	 * Starts true, so a new instance counts as changed until a caller clears it with
	 * setDirty(false); each setter sets it back to true.
	 */
	private transient boolean dirty = true;

	
	public void setDirty(boolean flag) {
		dirty = flag;
	}
	
	public boolean isDirty() {
		return dirty;
	}
	
/*
 * Methods: Construction
 */

	public NeTimeScaleRibbonProperties(NeTimeScaleSection holder) {
		this.holder = holder;
		
		// marker for "not set"
		this.collapseMode = -1;
		
		this.labelText = null;
		
		// marker for "not set"
		this.tickHeight = -1;
		
		// -1: marker for "not set"
		this.textPosition = -1;

		// -1: marker for "not set"
		this.mode3D = -1;
		
		// The size is in the internal unit, so getFont reports 250 * 72 / 2540, about 7.09 points.
		this.font = new Font("SansSerif", 0, 250);

		this.backgroundColor = null;
		this.backgroundTwoColor = null;
		this.backgroundThreeColor = null;			
		this.textColor = Color.black;
		this.lineColor = Color.black;
		this.profile = null;
		this.label = null;
	}

/*
 * Methods: setting (standard bean interface)
 */

	public void set3DMode(int value) throws PropertyVetoException { 
		int oldValue = mode3D;
		// The veto comes before the assignment, so a PropertyVetoException from a listener leaves
		// mode3D unchanged, keeps the dirty flag as it was and sends no change event.
		this.vetoableChangeSupport.fireVetoableChange("3DMode", new Integer(
				oldValue), new Integer(value));
		this.mode3D = value;
		setDirty(true);
		this.propertyChangeSupport.firePropertyChange("3DMode", new Integer(
				oldValue), new Integer(value));
	}

	public void setFont(Font value) throws PropertyVetoException { 
		Font oldValue = getFont();
		try {
// A null font is rejected here with a PropertyVetoException, before any listener is asked;
// wrapVeto returns that same exception.
if (value == null) {
throw new PropertyVetoException("illegal value",
 new PropertyChangeEvent(this, "font", oldValue, null));
}
} 
catch (PropertyVetoException p) {
throw wrapVeto(p);
}
this.vetoableChangeSupport.fireVetoableChange("font", oldValue, value);		
		// This is integer arithmetic, because getSize() returns an int. A 10-point font gives
		// 25400 / 72 = 352, and getFont then returns 352 * 72 / 2540, about 9.98 points rather
		// than exactly 10.
		this.font = value.deriveFont((float)(value.getSize() * 2540 / 72));		
		setDirty(true);
		// Both event values are in points: the old one comes from getFont and the new one is the
		// caller's font, not the scaled font that is stored.
		this.propertyChangeSupport.firePropertyChange("font", oldValue, value);
	}

	public void setBackgroundColor(Color value) throws PropertyVetoException {
		Color oldValue = this.backgroundColor;
		this.vetoableChangeSupport.fireVetoableChange("backgroundColor",
				oldValue, value);
		// Null is accepted here, unlike in setFont, and is also the constructor's default for all
		// three background colors.
		this.backgroundColor = value;
		setDirty(true);
		this.propertyChangeSupport.firePropertyChange("backgroundColor",
				oldValue, value);
	}
	
	public void setBackgroundTwoColor(Color value) throws PropertyVetoException {
		Color oldValue = this.backgroundTwoColor;
		this.vetoableChangeSupport.fireVetoableChange("backgroundTwoColor",
				oldValue, value);
		this.backgroundTwoColor = value;
		setDirty(true);
		this.propertyChangeSupport.firePropertyChange("backgroundTwoColor",
				oldValue, value);
	}
	
	public void setBackgroundThreeColor(Color value) throws PropertyVetoException {
		Color oldValue = this.backgroundThreeColor;
		this.vetoableChangeSupport.fireVetoableChange("backgroundThreeColor",
				oldValue, value);
		this.backgroundThreeColor = value;
		setDirty(true);
		this.propertyChangeSupport.firePropertyChange("backgroundThreeColor",
				oldValue, value);
	}
	
	public void setLineColor(Color value) throws PropertyVetoException {
		Color oldValue = this.lineColor;
		this.vetoableChangeSupport.fireVetoableChange("lineColor", oldValue,
				value);
		this.lineColor = value;
		setDirty(true);
		this.propertyChangeSupport.firePropertyChange("lineColor", oldValue,
				value);
	}	   
	
	public void setTextColor(Color value) throws PropertyVetoException {
		Color oldValue = this.textColor;
		this.vetoableChangeSupport.fireVetoableChange("textColor", oldValue,
				value);
		this.textColor = value;
		setDirty(true);
		this.propertyChangeSupport.firePropertyChange("textColor", oldValue,
				value);
	}


/*
 * Methods: returning (standard bean interface)
 */

	public int get3DMode() {
		// return UNSET as MODE_3D_NONE
		if(mode3D == -1) {
			return MODE_3D_NONE;
		} else {
			return this.mode3D;
		}
	}

	public Font getFont() {
		Font x = null;
		if (this.font != null) {
         // The division is done in float, so the point size can be fractional, and a null font
         // field gives a null result.
         x = this.font.deriveFont(this.font.getSize() * 72.0F / 2540.0F); 
		}
		return x;
	}
	
	public Color getBackgroundColor() {
		return this.backgroundColor;
	}
	
	public Color getBackgroundTwoColor() {
		return this.backgroundTwoColor;
	}
	
	public Color getBackgroundThreeColor() {
		return this.backgroundThreeColor;
	}

	public Color getLineColor() {
		return this.lineColor;
	}
	
	public Color getTextColor() {
		return this.textColor;
	}

	private static java.beans.PropertyVetoException wrapVeto(
			java.beans.PropertyVetoException e) {
		return e;
	}

	public NeTimeScaleSection getHolder() {
		return holder;
	}
}
