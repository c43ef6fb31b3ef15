package de.telrivan.jgantt;

import de.telrivan.common.beanbase.NeMappedColor;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NeIPersistenceProperties;
import de.telrivan.common.persistence.NePDeeplyCopier;
import de.telrivan.common.persistence.NePElement;
import de.telrivan.common.persistence.NePFiller;
import de.telrivan.common.persistence.NePProperties;
import de.telrivan.common.persistence.NeSCG_Property;
import de.telrivan.jgantt.propertyeditor.sourcecodegeneration.JPESCG_Generator;
import de.telrivan.jgantt.propertyeditor.sourcecodegeneration.JPESCG_Helper;

import java.awt.Color;
import java.awt.SystemColor;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Holds the colors using to display the chart and the bars as well as the bar
 * labels.
 * <p>
 * A color scheme is a set of nine colors:
 * <ul>
 * <li>main - the normal top rated color</li>
 * <li>alternate - the normal second color</li>
 * <li>shaded - the normal third color</li>
 * <li>shadedAlternate - the normal fourth color</li>
 * <li>lineColor - the color for the non filled borders of bars</li>
 * <li>mainText - the normal top rated text color</li>
 * <li>alternateText - the alternate text color</li>
 * <li>shadedText - the shaded text color</li>
 * <li>shadedAlternateText - the shaded alternate text color</li>
 * </ul>
 */
public class JGColorScheme implements Serializable, NeIPersistence,
		NeIPersistenceProperties {
	static final long serialVersionUID = -4237898864120030731L;
	/**
	 * Color of elements in main set.
	 */
	private Color mainColor;
	/**
	 * Color of elements in alternate set.
	 */
	private Color alternateColor;

	/**
	 * Color of elements in shaded alternate set.
	 */
	private Color shadedAlternateColor;
	/**
	 * Color of elements in shaded set.
	 */
	private Color shadedColor;
	/**
	 * Default color of chart text elements.
	 */
	private Color textColor = Color.black;

	/**
	 * Color of text of elements in main set.
	 */
	private Color mainTextColor = Color.black;

	/**
	 * Color of text of elements in alternate set.
	 */
	private Color alternateTextColor = Color.black;
	/**
	 * Color of text of elements in shaded set.
	 */
	private Color shadedTextColor = Color.black;
	/**
	 * Color of text of elements in shaded alternate set.
	 */
	private Color shadedAlternateTextColor = Color.black;

	/**
	 * The color used to draw the borders of the bars in a chart.
	 */
	private Color lineColor = Color.black;
	/**
	 * The name of this color scheme. Should be unique as the color scheme is
	 * used in maps.
	 */
	private String name = null;

	/**
	 * Supporter used to notify interested parties of changed properties.
	 */
	private transient PropertyChangeSupport changeSupport = createChangeSupport();

	private PropertyChangeSupport createChangeSupport() {
		return new PropertyChangeSupport(this) {
			public void firePropertyChange(String propertyName, Object oldValue,
					Object newValue) {
				// PropertyChangeSupport drops an event when the old value equals the new one. If
				// equality holds only in one direction, clearing the old value makes the event fire
				// anyway.
				if (oldValue != null && oldValue.equals(newValue) && newValue != null
						&& !newValue.equals(oldValue))
					oldValue = null;// equal only one way round => still fire the change
				super.firePropertyChange(propertyName, oldValue, newValue);
			}
		};
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		in.defaultReadObject();
		changeSupport = createChangeSupport();
	}

	/**
	 * Contains all color scheme objects added to the system.
	 * <p>
	 * Key is the color scheme name, value is the color scheme object.
	 * 
	 */
	private static HashMap schemesByName = new HashMap();

	// initialize constants
	/**
	 * Index to access the main color.
	 * 
	 */
	public static final int MAIN_COLOR = 0;
	/**
	 * Index to access the alternate color.
	 */
	public static final int ALTERNATE_COLOR = 1;
	/**
	 * Index to access the shaded color.
	 */
	public static final int SHADED_COLOR = 2;
	/**
	 * Index to access the shaded alternate color.
	 */
	public static final int SHADED_ALTERNATE_COLOR = 3;
	/**
	 * Index to access the line color.
	 */
	public static final int LINE_COLOR = 4;
	/**
	 * Index to access the main text color.
	 */
	public static final int MAIN_TEXT_COLOR = 5;
	/**
	 * Index to access the shaded text color.
	 */
	public static final int SHADED_TEXT_COLOR = 6;
	/**
	 * Index to access the alternate text color.
	 */
	public static final int ALTERNATE_TEXT_COLOR = 7;
	/**
	 * Index to access the shaded alternate text color.
	 */
	public static final int SHADED_ALTERNATE_TEXT_COLOR = 8;

	/**
	 * A color scheme with blue tones.
	 */
	public static final JGColorScheme BLUES = new JGColorScheme("blues",
			new Color(107, 167, 186), new Color(139, 170, 255), new Color(162,
					200, 216), new Color(183, 220, 255));
	/**
	 * A color scheme with orange tones.
	 */
	public static final JGColorScheme SAHARA = new JGColorScheme("sahara",
			new Color(255, 231, 150), new Color(255, 146, 84), new Color(255,
					193, 158), new Color(255, 255, 225));
	/**
	 * A color scheme with green tones.
	 */
	public static final JGColorScheme WOODS = new JGColorScheme("woods",
			new Color(167, 230, 87), new Color(84, 143, 104), new Color(85, 237,
					192), new Color(225, 255, 225));
	/**
	 * A color scheme with some simple green tones.
	 */
	public static final JGColorScheme BOUNTY = new JGColorScheme("bounty",
			new Color(128, 255, 128), new Color(155, 230, 251), new Color(224,
					226, 228), new Color(225, 255, 225));
	/**
	 * A color scheme with red tones.
	 */
	public static final JGColorScheme WINE = new JGColorScheme("wine",
			new Color(198, 170, 185), new Color(170, 197, 165), new Color(160,
					211, 222), new Color(225, 255, 225));

	/**
	 * A color scheme with yellow tones.
	 */
	public static final JGColorScheme BANANA = new JGColorScheme("banana",
			new Color(255, 255, 128), new Color(200, 150, 136), new Color(255,
					255, 198), new Color(242, 209, 152));
	/**
	 * A color scheme with red and blue tones.
	 */
	public static final JGColorScheme DEVIL = new JGColorScheme("devil",
			new Color(248, 26, 6), new Color(30, 6, 248), new Color(228, 171,
					170), new Color(196, 188, 219));
	/**
	 * A color scheme with red and green tones.
	 */
	public static final JGColorScheme JUNGLE = new JGColorScheme("jungle",
			new Color(234, 23, 0), new Color(7, 132, 17), new Color(119, 204,
					40), new Color(229, 217, 84));

	/**
	 * A color scheme with brown and green tones.
	 */
	public static final JGColorScheme MOUNTAIN = new JGColorScheme("mountain",
			new Color(119, 122, 98), new Color(69, 124, 59),
			new Color(169, 179, 161), new Color(140, 187, 133));

	/**
	 * A color scheme with brown and green tones.
	 */
	public static final JGColorScheme MOUNTAIN2 = new JGColorScheme(
			"mountain2", new Color(119, 122, 98), new Color(69, 124, 59),
			new Color(169, 179, 161), new Color(140, 187, 133), Color.white,
			Color.white, Color.white, Color.white, Color.white);

	/**
	 * A color scheme ranging between black and blue.
	 */
	public static final JGColorScheme NIGHT = new JGColorScheme("night",
			new Color(0, 0, 0), new Color(19, 41, 93),
			new Color(83, 89, 77), new Color(63, 72, 104), Color.white,
			Color.white, Color.white, Color.white, Color.white);
	/**
	 * A color scheme with green, orange and purple tones.
	 */
	public static final JGColorScheme GRAPE = new JGColorScheme("grape",
			new Color(167, 230, 87), new Color(216, 173, 69), new Color(172,
					168, 225), new Color(202, 184, 143));

	/**
	 * A color scheme with yellow and blue tones.
	 */
	public static final JGColorScheme BEACH = new JGColorScheme("beach",
			new Color(96, 83, 224), new Color(255, 206, 90), new Color(163,
					159, 211), new Color(255, 222, 140));
	/**
	 * A color scheme with red tones.
	 */
	public static final JGColorScheme BLOOD = new JGColorScheme("blood",
			new Color(179, 41, 0), new Color(0, 37, 132), new Color(116, 30, 30),
			new Color(44, 71, 113), Color.white, Color.white, Color.white,
			Color.white, Color.white);

	/**
	 * A color scheme with red tones.
	 */
	public static final JGColorScheme REDAPPLE = new JGColorScheme("red apple",
			new Color(244, 1, 1), new Color(111, 184, 1),
			new Color(244, 131, 99), new Color(162, 212, 89));

	/**
	 * A color scheme with green tones.
	 */
	public static final JGColorScheme GREENAPPLE = new JGColorScheme(
			"green apple", new Color(111, 184, 1), new Color(244, 1, 1),
			new Color(162, 212, 89), new Color(244, 131, 99));

	/**
	 * A color scheme with brown tones.
	 */
	public static final JGColorScheme MUD = new JGColorScheme("mud",
			new Color(0, 0, 0), new Color(82, 80, 72), new Color(100, 8, 33),
			new Color(133, 99, 22), Color.white, Color.white, Color.white,
			Color.white, Color.white);

	/**
	 * A color scheme with red and blue pastel tones.
	 */
	public static final JGColorScheme PASTELL = new JGColorScheme("pastell",
			new Color(176, 176, 176), new Color(192, 144, 144),
			new Color(200, 200, 240), Color.black, Color.black, Color.black,
			new Color(128, 0, 0), Color.black, Color.yellow);

	/**
	 * A color scheme with blue and red pastel tones.
	 */
	public static final JGColorScheme PASTELL2 = new JGColorScheme("pastell2",
			new Color(160, 160, 160), new Color(192, 128, 128),
			new Color(128, 128, 192), Color.black, Color.black, Color.black,
			new Color(128, 0, 0), Color.black, Color.yellow);

	/**
	 * A very light color scheme.
	 */
	public static final JGColorScheme BABY = new JGColorScheme("baby",
			new Color(204, 153, 255), new Color(204, 204, 255),
			new Color(255, 204, 255), Color.white);

	/**
	 * A color scheme based on the system colors.
	 */
	public static final JGColorScheme SYSTEM2 = new JGColorScheme("system2",
			SystemColor.inactiveCaption, SystemColor.activeCaption,
			SystemColor.control, SystemColor.info);
	/**
	 * A color scheme based on the system colors.
	 */
	public static final JGColorScheme SYSTEM = new JGColorScheme("system",
			SystemColor.control, SystemColor.controlShadow, SystemColor.window,
			SystemColor.info);

	/**
	 * A contrast color scheme.
	 */
	public static final JGColorScheme CONTRAST = new JGColorScheme("contrast",
			new Color(255, 0, 0), new Color(0, 0, 255), new Color(255, 255, 0),
			new Color(0, 255, 0));

	/**
	 * Create a new color scheme.
	 */
	public JGColorScheme() {
	}

	/**
	 * Create a new color scheme.
	 * 
	 * @param mainColor
	 *          a color scheme element
	 * @param alternateColor
	 *          a color scheme element
	 * @param shadedColor
	 *          a color scheme element
	 * @param shadedAlternateColor
	 *          a color scheme element
	 */
	public JGColorScheme(Color mainColor, Color alternateColor,
			Color shadedColor, Color shadedAlternateColor) {
		// Schemes built without a name are not registered, so getNames and getInstance cannot find
		// them.
		this.mainColor = mainColor;
		this.alternateColor = alternateColor;
		this.shadedAlternateColor = shadedAlternateColor;
		this.shadedColor = shadedColor;
	} // constructor

	/**
	 * Create a new color scheme.
	 * 
	 * @param name
	 *          the name of the scheme
	 * @param mainColor
	 *          a color scheme element
	 * @param alternateColor
	 *          a color scheme element
	 * @param shadedColor
	 *          a color scheme element
	 * @param shadedAlternateColor
	 *          a color scheme element
	 */
	public JGColorScheme(String name, Color mainColor, Color alternateColor,
			Color shadedColor, Color shadedAlternateColor) {
		this.mainColor = mainColor;
		this.alternateColor = alternateColor;
		this.shadedAlternateColor = shadedAlternateColor;
		this.shadedColor = shadedColor;
		registerScheme(name);
	} // constructor

	/**
	 * Create a new color scheme.
	 * 
	 * @param name
	 *          the name of the scheme
	 * @param mainColor
	 *          a color scheme element
	 * @param alternateColor
	 *          a color scheme element
	 * @param shadedColor
	 *          a color scheme element
	 * @param shadedAlternateColor
	 *          a color scheme element
	 * @param lineColor
	 *          the color for the non filled borders of bars
	 * @param mainText
	 *          a color scheme element
	 */
	public JGColorScheme(String name, Color mainColor, Color alternateColor,
			Color shadedColor, Color shadedAlternateColor, Color lineColor,
			Color mainText) {
		this.mainColor = mainColor;
		this.alternateColor = alternateColor;
		this.shadedAlternateColor = shadedAlternateColor;
		this.shadedColor = shadedColor;
		this.lineColor = lineColor;
		this.mainTextColor = mainText;
		registerScheme(name);
	} // constructor

	/**
	 * Create a new color scheme.
	 * 
	 * @param name
	 *          the name of the scheme
	 * @param mainColor
	 *          a color scheme element
	 * @param alternateColor
	 *          a color scheme element
	 * @param shadedColor
	 *          a color scheme element
	 * @param shadedAlternateColor
	 *          a color scheme element
	 * @param lineColor
	 *          the color for the non filled borders of bars
	 * @param mainTextColor
	 *          a color scheme element
	 * @param alternateTextColor
	 *          a color scheme element
	 * @param shadedTextColor
	 *          a color scheme element
	 * @param shadedAlternateTextColor
	 *          a color scheme element
	 */
	public JGColorScheme(String name, Color mainColor, Color alternateColor,
			Color shadedColor, Color shadedAlternateColor, Color lineColor,
			Color mainTextColor, Color alternateTextColor, Color shadedTextColor,
			Color shadedAlternateTextColor) {
		this.mainColor = mainColor;
		this.alternateColor = alternateColor;
		this.shadedAlternateColor = shadedAlternateColor;
		this.shadedColor = shadedColor;
		this.lineColor = lineColor;
		this.mainTextColor = mainTextColor;
		this.shadedTextColor = shadedTextColor;
		this.alternateTextColor = alternateTextColor;
		this.shadedAlternateTextColor = shadedAlternateTextColor;
		registerScheme(name);
	} // constructor

	/**
	 * Create a new color scheme.
	 * 
	 * @param mainColor
	 *          a color scheme element
	 * @param alternateColor
	 *          a color scheme element
	 * @param shadedColor
	 *          a color scheme element
	 * @param shadedAlternateColor
	 *          a color scheme element
	 * @param lineColor
	 *          the color for the non filled borders of bars
	 * @param mainText
	 *          a color scheme element
	 */
	public JGColorScheme(Color mainColor, Color alternateColor, // base colors
			Color shadedColor, Color shadedAlternateColor, // derived colors
			Color lineColor, Color mainText) { // border and font colors
		// Text colors not passed here keep their black field defaults.
		this(mainColor, alternateColor, shadedColor, shadedAlternateColor);
		this.lineColor = lineColor;
		this.mainTextColor = mainText;
	} // constructor

	/**
	 * Create a new color scheme.
	 * 
	 * @param mainColor
	 *          a color scheme element
	 * @param alternateColor
	 *          a color scheme element
	 * @param shadedColor
	 *          a color scheme element
	 * @param shadedAlternateColor
	 *          a color scheme element
	 * @param lineColor
	 *          the color for the non filled borders of bars
	 * @param mainTextColor
	 *          a color scheme element
	 * @param alternateTextColor
	 *          a color scheme element
	 * @param shadedTextColor
	 *          a color scheme element
	 * @param shadedAlternateTextColor
	 *          a color scheme element
	 */
	public JGColorScheme(Color mainColor, Color alternateColor, // base colors
			Color shadedColor, Color shadedAlternateColor, // derived colors
			Color lineColor, Color mainTextColor, // border and font colors
			Color alternateTextColor, Color shadedTextColor,
			Color shadedAlternateTextColor) {
		this(mainColor, alternateColor, shadedColor, shadedAlternateColor);
		this.lineColor = lineColor;
		this.mainTextColor = mainTextColor;
		this.shadedTextColor = shadedTextColor;
		this.alternateTextColor = alternateTextColor;
		this.shadedAlternateTextColor = shadedAlternateTextColor;
	} // constructor

	/**
	 * Create a new color scheme.
	 * 
	 * @param mainColor
	 *          a color scheme element expressed as rgb value
	 * @param alternateColor
	 *          a color scheme element expressed as rgb value
	 * @param shadedColor
	 *          a color scheme element expressed as rgb value
	 * @param shadedAlternateColor
	 *          a color scheme element expressed as rgb value
	 * @param lineColor
	 *          the color for the non filled borders of bars
	 * @param mainTextColor
	 *          a color expressed as rgb value
	 */
	public JGColorScheme(int mainColor, int alternateColor, // base colors
			int shadedColor, int shadedAlternateColor, // derived colors
			int lineColor, int mainTextColor) { // border and font colors
		// Each int is packed as 0xRRGGBB, and new Color(int) makes it fully opaque. For example,
		// 0xFF8000 gives red 255, green 128 and blue 0.
		this(new Color(mainColor), new Color(alternateColor), // base colors
				new Color(shadedColor), new Color(shadedAlternateColor));
		// derived colors
		this.lineColor = new Color(lineColor); // border and font color
		this.mainTextColor = new Color(mainTextColor); // border and font color
	} // constructor JGColorScheme

	/**
	 * Create a new color scheme.
	 * 
	 * @param mainColor
	 *          a color scheme element expressed as rgb value
	 * @param alternateColor
	 *          a color scheme element expressed as rgb value
	 * @param shadedColor
	 *          a color scheme element expressed as rgb value
	 * @param shadedAlternateColor
	 *          a color scheme element expressed as rgb value
	 * @param lineColor
	 *          the color for the non filled borders of bars
	 * @param mainTextColor
	 *          a color expressed as rgb value
	 * @param alternateTextColor
	 *          a color scheme element expressed as rgb value
	 * @param shadedTextColor
	 *          a color scheme element expressed as rgb value
	 * @param shadedAlternateTextColor
	 *          a color scheme element expressed as rgb value
	 */
	public JGColorScheme(int mainColor, int alternateColor, // base colors
			int shadedColor, int shadedAlternateColor, // derived colors
			int lineColor, int mainTextColor, // border and font colors
			int alternateTextColor, int shadedTextColor,
			int shadedAlternateTextColor) {
		this(new Color(mainColor), new Color(alternateColor),// base colors
				new Color(shadedColor), new Color(shadedAlternateColor));
		// derived colors
		this.lineColor = new Color(lineColor); // border and font color
		this.mainTextColor = new Color(mainTextColor); // border and font color
		this.shadedTextColor = new Color(shadedTextColor);
		this.alternateTextColor = new Color(alternateTextColor);
		this.shadedAlternateTextColor = new Color(shadedAlternateTextColor);
	} // constructor

	/**
	 * Create a new color scheme.
	 * 
	 * @param scheme
	 *          a color scheme that is copied
	 */
	public JGColorScheme(JGColorScheme scheme) {
		// The Color references are shared, not copied. setName does not register, so the copy is
		// not in the name map and changing it leaves the registered scheme alone.
		this.mainColor = scheme.mainColor;
		this.alternateColor = scheme.alternateColor;
		this.shadedAlternateColor = scheme.shadedAlternateColor;
		this.shadedColor = scheme.shadedColor;
		this.lineColor = scheme.lineColor;
		this.mainTextColor = scheme.mainTextColor;
		this.alternateTextColor = scheme.alternateTextColor;
		this.shadedTextColor = scheme.shadedTextColor;
		this.shadedAlternateTextColor = scheme.shadedAlternateTextColor;
		// textColor is not copied, so the copy keeps the black default.
		this.setName(scheme.name);
	} // copy constructor

	/**
	 * Creates a new deeply copied color scheme based on the given scheme.
	 * 
	 * @param myJGantt
	 *          the gantt providing the deep copier
	 * @param scheme
	 *          the color scheme that is copied
	 */
	public JGColorScheme(JGantt myJGantt, JGColorScheme scheme) {
		// Unlike the copy constructor, each color goes through the gantt's deep copier, so the new
		// scheme does not share color objects with the source.
		NePDeeplyCopier copier = myJGantt.getDeeplyCopier();
		this.mainColor = copier.copyColor(scheme.mainColor);
		this.alternateColor = copier.copyColor(scheme.alternateColor);
		this.shadedAlternateColor = copier.copyColor(scheme.shadedAlternateColor);
		this.shadedColor = copier.copyColor(scheme.shadedColor);
		this.lineColor = copier.copyColor(scheme.lineColor);
		this.mainTextColor = copier.copyColor(scheme.mainTextColor);
		this.alternateTextColor = copier.copyColor(scheme.alternateTextColor);
		this.shadedTextColor = copier.copyColor(scheme.shadedTextColor);
		this.shadedAlternateTextColor = copier
				.copyColor(scheme.shadedAlternateTextColor);
		this.setName(scheme.name);
	}

	/**
	 * Returns all colors of this scheme.
	 * 
	 * @return the colors
	 */
	public Color[] getColors() {
		// The result has nine entries in a fixed order, and equals compares them by position.
		// textColor and name are not included, so they never affect equality.
		return (new Color[] { mainColor, alternateColor, shadedColor,
				shadedAlternateColor, lineColor, mainTextColor, alternateTextColor,
				shadedTextColor, shadedAlternateTextColor });
	} // getColors

	/**
	 * Compares all colors of this scheme with the colors of the given scheme and
	 * returns true if and only if all colors equal corresponding colors.
	 * 
	 * @param obj
	 *          the object to compare with
	 * @return true if the given object represents a JGColorScheme equivalent to
	 *         this scheme, false otherwise
	 */
	public boolean equals(Object obj) {
		boolean flowFlag = JGantt.getFlowFlag();
		if (obj instanceof JGColorScheme) {
			Color[] my = getColors();
			Color[] their = ((JGColorScheme) obj).getColors();
			for (int i = 0; i < 9; i++) {
				// A null entry matches only a null entry on the other side, so missing colors
				// never throw.
				if (my[i] == null ? their[i] != null : !my[i].equals(their[i])) {
					return false;
				} // if
				if (flowFlag) {
					break;
				} // if
			} // for
			return true;
		} // if
		return false;
	} // equals

	/**
	 * Get the global default color for chart elements.
	 * 
	 * @return the global default color
	 */
	public Color getMainColor() {
		return mainColor;
	}

	/**
	 * Set the global default color for chart elements.
	 * 
	 * @param mainColor
	 *          the global default color
	 */
	public void setMainColor(Color mainColor) {
		Color oldVal = this.mainColor;
		this.mainColor = mainColor;
		changeSupport.firePropertyChange("mainColor", oldVal, this.mainColor);
	}

	/**
	 * Removes the given listener from the change notification list.
	 * 
	 * @param listener
	 *          the listener to be removed
	 */
	public synchronized void removePropertyChangeListener(
			PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(listener);
	} // removePropertyChangeListener

	/**
	 * Notifies the given listener on changes within this color scheme.
	 * 
	 * @param listener
	 *          the listener to be notified
	 */
	public synchronized void addPropertyChangeListener(
			PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	} // addPropertyChangeListener

	/**
	 * Set the global alternate default color for chart elements.
	 * 
	 * @param alternateColor
	 *          the alternate default color
	 */
	public void setAlternateColor(Color alternateColor) {
		Color oldVal = this.alternateColor;
		this.alternateColor = alternateColor;
		changeSupport.firePropertyChange("alternateColor", oldVal,
				this.alternateColor);
	}

	/**
	 * Get the global alternate default color for chart elements.
	 * 
	 * @return the global alternate default color
	 */
	public Color getAlternateColor() {
		return alternateColor;
	}

	/**
	 * Returns the capsuled sourcecode to create this color scheme as String.
	 * 
	 * @return the sourcecode as string
	 */
	public String getSourceCode() {
		StringBuilder generatedCode = new StringBuilder();
		// The method name, the variable names and the gantt setter in the output are all derived
		// from the scheme name. A scheme named "Blues" yields create_blues, blues and
		// myJGantt.setBlues.
		String prefix = JPESCG_Helper.lowerFirstCharOfString(getName());

		// Every color variable is emitted before the scheme is constructed, because the generated
		// setter calls refer to them.
		generatedCode.append("private void create_" + prefix + " ()" + "\n");
		generatedCode.append("{" + "\n");
		generatedCode.append(buildColorSource(alternateColor, prefix
				+ "AlternateColor"));
		generatedCode.append(buildColorSource(alternateTextColor, prefix
				+ "AlternateTextColor"));
		generatedCode
				.append(buildColorSource(lineColor, prefix + "LineColor"));
		generatedCode.append(buildColorSource(mainColor, prefix + "MainColor"));
		generatedCode.append(buildColorSource(mainTextColor, prefix
				+ "MainTextColor"));
		generatedCode.append(buildColorSource(shadedAlternateColor, prefix
				+ "ShadedAlternateColor"));
		generatedCode.append(buildColorSource(shadedAlternateTextColor, prefix
				+ "ShadedAlternateTextColor"));
		generatedCode.append(buildColorSource(shadedColor, prefix
				+ "ShadedColor"));
		generatedCode.append(buildColorSource(shadedTextColor, prefix
				+ "ShadedTextColor"));
		generatedCode.append(buildColorSource(textColor, prefix + "TextColor"));

		generatedCode.append("\n" + "JGColorScheme " + prefix
				+ " = new JGColorScheme();" + "\n");
		generatedCode.append(prefix + ".setMainColor(" + prefix
				+ "MainColor);" + "\n");
		generatedCode.append(prefix + ".setAlternateColor(" + prefix
				+ "AlternateColor);" + "\n");
		generatedCode.append(prefix + ".setShadedColor(" + prefix
				+ "ShadedColor);" + "\n");
		generatedCode.append(prefix + ".setShadedAlternateColor(" + prefix
				+ "ShadedAlternateColor);" + "\n");
		generatedCode.append(prefix + ".setLineColor(" + prefix + "LineColor);"
				+ "\n");
		// setTextColor overwrites the four level text colors. The generated code calls it before
		// their own setters so that the specific values win.
		generatedCode.append(prefix + ".setTextColor(" + prefix + "TextColor);"
				+ "\n");
		generatedCode.append(prefix + ".setMainTextColor("
				+ prefix + "MainTextColor);" + "\n");
		generatedCode.append(prefix + ".setAlternateTextColor("
				+ prefix + "AlternateTextColor);" + "\n");
		generatedCode.append(prefix + ".setShadedTextColor("
				+ prefix + "ShadedTextColor);" + "\n");
		generatedCode.append(prefix + ".setShadedAlternateTextColor("
				+ prefix + "ShadedAlternateTextColor);" + "\n");
		generatedCode.append("myJGantt.set"
				+ JPESCG_Helper.raiseFirstCharOfString(prefix) + "("
				+ prefix + ");\n");
		generatedCode.append("}" + "\n\n");

		return generatedCode.toString();
	} // getSourceCode

	/**
	 * Creates the Java source for the given color representation.
	 * 
	 * @param color
	 *          the color to generate source code for
	 * @param variableName
	 *          the name of the variable holding the color
	 * @return the generated source code
	 */
	private String buildColorSource(Color color, String variableName) {
		boolean flowFlag = JGantt.getFlowFlag();
		StringBuilder sb = new StringBuilder(1000);

		// A mapped color is emitted through the color map lookup. When the flow flag is clear, no
		// plain Color construction follows.
		if (color instanceof NeMappedColor) {
			NeMappedColor mapped = (NeMappedColor) color;
			sb.append(mapped.getLinesBeforeConstructorCall(null, variableName));
			sb.append(NeSCG_Property.mappedColorToSourceString(mapped,
					variableName, JPESCG_Generator.DEFAULT_PREFIX + "ColorMap"));
			if (!flowFlag) {
				return sb.toString();
			}
		} // if
		// A dynamic row color gets its own source form. It is also written as a plain new Color
		// only when the flow flag is set.
		if (color instanceof JGDynamicRowColor) {
			sb.append(NeSCG_Property.dynamicRowColorToSourceString(
					(JGDynamicRowColor) color, variableName));
			if (flowFlag) {
				sb.append(NeSCG_Property.colorToSourceStringAsNewObject(color,
						variableName, true));
			}
		} // if
		else {
			// Any other color, including null, is written as a plain new Color object.
			sb.append(NeSCG_Property.colorToSourceStringAsNewObject(color,
					variableName, true));
		} // else
		return sb.toString();
	} // buildColorSource

	/**
	 * Set the global default color for chart objects deeper in the hierarchy.
	 * 
	 * @param shadedAlternateColor
	 *          the global shadedAlternate color
	 */
	public void setShadedAlternateColor(Color shadedAlternateColor) {
		Color oldVal = this.shadedAlternateColor;
		this.shadedAlternateColor = shadedAlternateColor;
		changeSupport.firePropertyChange("shadedAlternateColor", oldVal,
				this.shadedAlternateColor);
	}

	/**
	 * Get the global default color for chart objects deeper in the hierarchy.
	 * 
	 * @return the global shadedAlternate color
	 */
	public Color getShadedAlternateColor() {
		return shadedAlternateColor;
	}

	/**
	 * Set the global default color for chart objects deeper in the hierarchy.
	 * 
	 * @param shadedColor
	 *          the global shaded color
	 */
	public void setShadedColor(Color shadedColor) {
		Color oldVal = this.shadedColor;
		this.shadedColor = shadedColor;
		changeSupport.firePropertyChange("shadedColor", oldVal, this.shadedColor);
	}

	/**
	 * Get the global default color for chart objects deeper in the hierarchy.
	 * 
	 * @return the global shaded color
	 */
	public Color getShadedColor() {
		return shadedColor;
	}

	/**
	 * Set the global default color for chart text elements.
	 * 
	 * @param textColor
	 *          the global default text color
	 */
	public void setTextColor(Color textColor) {
		// A single call replaces all four level text colors. Only a "textColor" event is fired, so
		// listeners do not get separate events for mainTextColor or the other three.
		Color oldVal = this.textColor;
		this.textColor = textColor;
		this.mainTextColor = textColor;
		this.shadedTextColor = textColor;
		this.alternateTextColor = textColor;
		this.shadedAlternateTextColor = textColor;
		changeSupport.firePropertyChange("textColor", oldVal, this.textColor);
	}

	/**
	 * Set the first level text color of the color scheme.
	 * 
	 * @param mainTextColor
	 *          the new first level text color
	 */
	public void setMainTextColor(Color mainTextColor) {
		Color oldVal = this.mainTextColor;
		this.mainTextColor = mainTextColor;
		changeSupport.firePropertyChange("mainTextColor", oldVal, this.mainTextColor);
	} // setMainTextColor

	/**
	 * Set the shaded text color of the color scheme.
	 * 
	 * @param shadedTextColor
	 *          the new shaded text color
	 */
	public void setShadedTextColor(Color shadedTextColor) {
		Color oldVal = this.shadedTextColor;
		this.shadedTextColor = shadedTextColor;
		changeSupport.firePropertyChange("shadedTextColor", oldVal,
				this.shadedTextColor);
	} // setShadedTextColor

	/**
	 * Set the alternate text color of the color scheme.
	 * 
	 * @param alternateTextColor
	 *          the new alternate text color
	 */
	public void setAlternateTextColor(Color alternateTextColor) {
		Color oldVal = this.alternateTextColor;
		this.alternateTextColor = alternateTextColor;
		changeSupport.firePropertyChange("alternateTextColor", oldVal,
				this.alternateTextColor);
	} // setAlternateTextColor

	/**
	 * Set the shaded alternate text color of the color scheme.
	 * 
	 * @param shadedAlternateTextColor
	 *          the new shaded alternate text color
	 */
	public void setShadedAlternateTextColor(Color shadedAlternateTextColor) {
		Color oldVal = this.shadedAlternateTextColor;
		this.shadedAlternateTextColor = shadedAlternateTextColor;
		changeSupport.firePropertyChange("shadedAlternateTextColor", oldVal,
				this.shadedAlternateTextColor);
	} // setShadedAlternateTextColor

	/**
	 * Get the global default color for chart text elements.
	 * 
	 * @return the global default text color
	 */
	public Color getTextColor() {
		return textColor;
	}

	/**
	 * Get the first level text color of the color scheme.
	 * 
	 * @return the first level text color
	 */
	public Color getMainTextColor() {
		return mainTextColor;
	} // getMainTextColor

	/**
	 * Get the shaded alternate text color of the color scheme.
	 * 
	 * @return the shaded alternate text color
	 */
	public Color getShadedAlternateTextColor() {
		return shadedAlternateTextColor;
	} // getShadedAlternateTextColor

	/**
	 * Get the shaded level text color of the color scheme.
	 * 
	 * @return the shaded level text color
	 */
	public Color getShadedTextColor() {
		return shadedTextColor;
	} // getShadedTextColor

	/**
	 * Get the alternate text color of the color scheme.
	 * 
	 * @return the alternate text color
	 */
	public Color getAlternateTextColor() {
		return alternateTextColor;
	} // getAlternateTextColor

	/**
	 * Set the global default color for lines.
	 * 
	 * @param lineColor
	 *          the global default line color
	 */
	public void setLineColor(Color lineColor) {
		Color oldVal = this.lineColor;
		this.lineColor = lineColor;
		changeSupport.firePropertyChange("lineColor", oldVal, this.lineColor);
	}

	/**
	 * Returns the global default color for lines.
	 * 
	 * @return the global default line color
	 */
	public Color getLineColor() {
		return lineColor;
	}

	/**
	 * Returns an already set color or the main color specified by the given integer.
	 * 
	 * @param index
	 *          must be 0, 1, 2, 3, 4, 5, 6, 7 or 8
	 * @return the requested color or the main color.
	 */
	public Color getColor(int index) {
		// Any index outside the constants, including MAIN_COLOR and negative values, returns the
		// main color.
		switch (index) {
		case ALTERNATE_COLOR:
			return getAlternateColor();
		case SHADED_COLOR:
			return getShadedColor();
		case SHADED_ALTERNATE_COLOR:
			return getShadedAlternateColor();
		case LINE_COLOR:
			return getLineColor();
		case MAIN_TEXT_COLOR:
			return getMainTextColor();
		case ALTERNATE_TEXT_COLOR:
			return getAlternateTextColor();
		case SHADED_TEXT_COLOR:
			return getShadedTextColor();
		case SHADED_ALTERNATE_TEXT_COLOR:
			return getShadedAlternateTextColor();
		default:
			return getMainColor();
		} // switch
	} // getColor

	/**
	 * Sets the color specified by the given integer to the given new color.
	 * 
	 * @param index
	 *          one of the color scheme color indices
	 * @param newColor
	 *          the new color to use
	 */
	public void setColor(int index, Color newColor) {
		boolean flowFlag = JGantt.getFlowFlag();
		// with the flow flag set, each case falls through to the following ones
		switch (index) {
		case ALTERNATE_COLOR:
			setAlternateColor(newColor);
			if (!flowFlag) {
				return;
			}
		case SHADED_COLOR:
			setShadedColor(newColor);
			if (!flowFlag) {
				return;
			}
		case SHADED_ALTERNATE_COLOR:
			setShadedAlternateColor(newColor);
			if (!flowFlag) {
				return;
			}
		case MAIN_TEXT_COLOR:
			setMainTextColor(newColor);
			if (!flowFlag) {
				return;
			}
		case LINE_COLOR:
			setLineColor(newColor);
			if (!flowFlag) {
				return;
			}
		case SHADED_TEXT_COLOR:
			setShadedTextColor(newColor);
			if (!flowFlag) {
				return;
			}
		case ALTERNATE_TEXT_COLOR:
			setAlternateTextColor(newColor);
			if (!flowFlag) {
				return;
			}
		case SHADED_ALTERNATE_TEXT_COLOR:
			setShadedAlternateTextColor(newColor);
			if (!flowFlag) {
				return;
			}
		// An unknown index sets the main color.
		default:
			setMainColor(newColor);
		} // switch
	} // setColor

	/**
	 * Set the name of the color scheme.
	 * 
	 * @param name
	 *          the name of the color scheme
	 */
	public void setName(String name) {
		String oldVal = this.name;
		// Only the field changes here. The registry map is updated solely through registerScheme.
		this.name = name;
		changeSupport.firePropertyChange("name", oldVal, name);
	} // setName

	/**
	 * Register a scheme by name.
	 * <p>
	 * All registered schemes can be retrieved through JGColorScheme.getNames.
	 * 
	 * @param name
	 *          a name of this scheme
	 * 
	 */
	void registerScheme(String name) {
		// The predefined constants call this during class initialization, so schemesByName must
		// stay declared above them. Static fields initialize in textual order, and the map would
		// otherwise still be null here.
		if (this.name != null) {
			// could be already set:
			schemesByName.remove(this.name);
		}
		setName(name);
		// A null name is never put into the map. A later scheme with the same name replaces the
		// earlier entry.
		if (this.name != null) {
			schemesByName.put(this.name, this);
		}
	} // registerScheme

	/**
	 * Get the name of the color scheme.
	 * 
	 * @return the name
	 */
	public String getName() {
		return name;
	} // getName

	/**
	 * Get a sorted list of all registered color schemes.
	 * <p>
	 * Instances of JGColorScheme created with a name register themselves under
	 * that name.
	 * 
	 * @return the registered names.
	 */
	public static String[] getNames() {
		// The result is a fresh sorted array, so callers can change it without affecting the
		// registry.
		Object[] n = schemesByName.keySet().toArray();
		String[] strings = new String[n.length];
		System.arraycopy(n, 0, strings, 0, n.length);
		Arrays.sort(strings);
		return strings;
	} // getNames

	/**
	 * Retrieves the list of all registered JGColorScheme names.
	 * 
	 * @return the names
	 */
	public static String[] getSchemeNames() {
		return getNames();
	} // getSchemeNames

	/**
	 * Retrieves the registered JGColorScheme with the given name.
	 * 
	 * @param name
	 *          the name of the searched JGColorScheme
	 * @return the JGColorScheme with the given name
	 */
	public static JGColorScheme getScheme(String name) {
		return getInstance(name);
	} // getScheme

	/**
	 * Returns a copy of the color scheme registered under the given name.
	 * <p>
	 * If no scheme is registered under that name, a scheme is built from the
	 * comma separated rgb values given between the parentheses of the name.
	 * 
	 * @param name
	 *          the name of the color scheme
	 * @return the requested color scheme
	 */
	public static JGColorScheme getInstance(String name) {
		boolean bLocFirst = JGantt.getSecondFlowFlag();
		// Lookup is by exact name.
		JGColorScheme scheme = (JGColorScheme) schemesByName.get(name);
		if (scheme == null) {
			int i = 0;
			int[] rgbs= {0, 0, 0, 0 ,0 ,0 ,0 ,0 ,0};
			String str = name.substring(name.indexOf('(') + 1, name
					.indexOf(')'));
			StringTokenizer tokens = new StringTokenizer(str, ",");
			while (tokens.hasMoreTokens()) {
				String curCount = tokens.nextToken();
				rgbs[i] = (new Integer(curCount).intValue());
				i++;
				if (!bLocFirst) {
					break;
				} // if
			} // while
				scheme = new JGColorScheme(rgbs[MAIN_COLOR], rgbs[ALTERNATE_COLOR],
					rgbs[SHADED_COLOR], rgbs[SHADED_ALTERNATE_COLOR],
					rgbs[LINE_COLOR], rgbs[MAIN_TEXT_COLOR], rgbs[ALTERNATE_TEXT_COLOR],
					rgbs[SHADED_TEXT_COLOR], rgbs[SHADED_ALTERNATE_TEXT_COLOR]);
			if (bLocFirst) {
				return scheme;
			} // if
		} // if
		// Callers get a copy, so changing it never alters the registered scheme or the shared
		// constants.
		scheme = new JGColorScheme(scheme);
	
		return scheme;
	} // getInstance

	/**
	 * Returns all the colors present in the JGColorScheme.
	 * 
	 * @return all the colors present in the JGColorScheme
	 */
	public String toString() {
		return super.toString() + " " + mainColor + " " + alternateColor + " "
				+ shadedColor + " " + shadedAlternateColor + " " + lineColor + " "
				+ mainTextColor + " " + alternateTextColor + " " + shadedTextColor
				+ " " + shadedAlternateTextColor;
	} // toString

	/**
	 * Returns a NePProperties for this color scheme, which lets the designer
	 * adjust the 9 colors.
	 * 
	 * @return a NePProperties for this color scheme
	 */
	public NePProperties getProperties() {
		// Each property name matches a getter and setter pair of this class once "get" or "set" is
		// added. The "ColorScheme." prefix qualifies the names for the designer.
		NePProperties props = new NePProperties(this, "ColorScheme.");
		props.addDefaultProperty("MainColor");
		props.addDefaultProperty("AlternateColor");
		props.addDefaultProperty("ShadedColor");
		props.addDefaultProperty("ShadedAlternateColor");
		props.addDefaultProperty("LineColor");
		props.addDefaultProperty("MainTextColor");
		props.addDefaultProperty("AlternateTextColor");
		props.addDefaultProperty("ShadedTextColor");
		props.addDefaultProperty("ShadedAlternateTextColor");
		return props;
	}

	/**
	 * creates an DOMElement of this color scheme.
	 * 
	 * @param name
	 *          the name of the element
	 * @param doc
	 *          the document to add to
	 * @return return the DOMElement of this color scheme
	 */
	public Element toDOMElement(String name, Document doc) {
		// The nine property names must match those read in fromDOMElement. textColor and name are
		// not written, so they are not restored.
		NePElement element = new NePElement("JGColorScheme", name, doc);
		element.setClass("JGColorScheme");
		element.addProperty("MainColor", mainColor);
		element.addProperty("AlternateColor", alternateColor);
		element.addProperty("ShadedColor", shadedColor);
		element.addProperty("ShadedAlternateColor", shadedAlternateColor);
		element.addProperty("LineColor", lineColor);
		element.addProperty("MainTextColor", mainTextColor);
		element.addProperty("AlternateTextColor", alternateTextColor);
		element.addProperty("ShadedTextColor", shadedTextColor);
		element.addProperty("ShadedAlternateTextColor", shadedAlternateTextColor);
		return element.getElement();
	} // toDOMElement

	/**
	 * returns the color scheme and sets many fields by reading out the given
	 * element.
	 * 
	 * @param element
	 *          an DOMElement to read out
	 * @return the color scheme
	 */
	public NeIPersistence fromDOMElement(Node element) {
		// Each setter fires its own change event, so listeners see up to nine events for one load.
		// The object is filled in place and returned.
		NePFiller filler= new NePFiller(element);
		setMainColor((Color) filler.getProperty("MainColor"));
		setAlternateColor((Color) filler.getProperty("AlternateColor"));
		setShadedColor((Color) filler.getProperty("ShadedColor"));
		setShadedAlternateColor((Color) filler
				.getProperty("ShadedAlternateColor"));
		setLineColor((Color) filler.getProperty("LineColor"));
		setMainTextColor((Color) filler.getProperty("MainTextColor"));
		setAlternateTextColor((Color) filler.getProperty("AlternateTextColor"));
		setShadedTextColor((Color) filler.getProperty("ShadedTextColor"));
		setShadedAlternateTextColor((Color) filler
				.getProperty("ShadedAlternateTextColor"));
		return this;
	} // fromDOMElement

} // JGColorScheme
