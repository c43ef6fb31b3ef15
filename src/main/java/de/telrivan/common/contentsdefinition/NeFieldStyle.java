package de.telrivan.common.contentsdefinition;

import de.telrivan.common.beanbase.NeAreaStyle;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NeIPersistenceProperties;
import de.telrivan.common.persistence.NeISourceString;
import de.telrivan.common.persistence.NePElement;
import de.telrivan.common.persistence.NePFiller;
import de.telrivan.common.persistence.NePProperties;
import de.telrivan.common.persistence.NePTools;
import de.telrivan.common.persistence.NeSCG_Property;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.ObjectInputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class represents the style of a field. It defines color, font and alignment of a field.
 * <p>
 * <b>Important:</b> The font size is stored scaled internally, see getFont/setFont.
 * <p>
 * There are default definitions provided as static variables.<br>
 * Possible values are:<br>
 * Default definition: DEFAULT.
 *
 * @see NeFieldDefinitionStripe
 * @see NeFieldDefinition
 */
public class NeFieldStyle extends NeAreaStyle implements NeIPersistenceProperties, NeISourceString {
    static final long serialVersionUID = -4237898864120030731L;
    /** bottom-left alignment */
    public static final int ALIGNMENT_BOTTOM_LEFT = 1;

    /** bottom center alignment */
    public static final int ALIGNMENT_BOTTOM_CENTER = 2;

    /** bottom-right alignment */
    public static final int ALIGNMENT_BOTTOM_RIGHT = 3;

    /** left-centered alignment */
    public static final int ALIGNMENT_CENTER_LEFT = 4;

    /** center-center alignment */
    public static final int ALIGNMENT_CENTER_CENTER = 5;

    /** right-centered alignment */
    public static final int ALIGNMENT_CENTER_RIGHT = 6;

    /** top-left alignment */
    public static final int ALIGNMENT_TOP_LEFT = 7;

    /** top-center alignment */
    public static final int ALIGNMENT_TOP_CENTER = 8;

    /** top-right alignment */
    public static final int ALIGNMENT_TOP_RIGHT = 9;

    /** Constant to indicate that auto wrapping is turned off */
    public static final int AUTO_WRAP_OFF = 1;

    /** Constant to indicate that autowrapping at character level is turned on */
    public static final int AUTO_WRAP_AT_CHARACTER = 2;

    /** Constant to indicate that autowrapping at word level is turned on */
    public static final int AUTO_WRAP_AT_WORD = 3;


    /** DEFAULT definition: Helvetica size 8, ALIGNMENT_CENTER_LEFT, black text on white. */
    public static final NeFieldStyle DEFAULT =
        new NeFieldStyle(new Font("Helvetica", Font.PLAIN, 8), ALIGNMENT_CENTER_LEFT,
                         Color.black, Color.white);

    private int alignment;

    private Font font; // stored with its size scaled by 2540/72

    private Color textColor;

    private int marginLeft = 100;

    private int marginRight = 100;

    /** AreaStyle for the fill color of the field; if an area style is assigned, its color,
     * pattern and pattern color are used, else this field style itself serves as area style. */
    private Color areaStyle = null;

    /** Wrap mode for this field style. Defaults to AUTO_WRAP_OFF
     *@see #AUTO_WRAP_OFF
     *@see #AUTO_WRAP_AT_CHARACTER
     *@see #AUTO_WRAP_AT_WORD */
    private int autoWrapMode = AUTO_WRAP_OFF;

    /** PropertyChangeSupport to manage property changes. */
    private transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);


    /** Creates a new NeFieldStyle with red area color. */
    public NeFieldStyle ()
    {
        super (Color.red);
    }

    /** This Constructor performs a deeply copy of the passed fieldStyle. */
    public NeFieldStyle (NeFieldStyle fieldStyle) {
        super (fieldStyle);
        setDeeplyCopiedPropertiesFrom (fieldStyle);
    } // NeFieldStyle

    public void setDeeplyCopiedPropertiesFrom (NeFieldStyle fieldStyle) {
        // The area style is copied only when one is set. When none is set, the copy has none
        // either; the area fields were already copied by the superclass constructor.
        if (fieldStyle.areaStyle != null) {
            if (fieldStyle.getAreaStyle() instanceof NeAreaStyle)
                areaStyle = new NeAreaStyle ((NeAreaStyle)fieldStyle.getAreaStyle());
            else
                areaStyle = new NeAreaStyle (fieldStyle.getAreaStyle());
        }
        else
            areaStyle = null;
        setAlignment (fieldStyle.getAlignment());
        setAutoWrapMode (fieldStyle.getAutoWrapMode());
        // getFont returns the unscaled size and setFont scales it again, so the copy keeps the
        // same internal size.
        setFont (fieldStyle.getFont());
        setTextColor (fieldStyle.getTextColor());
        setMarginLeft (fieldStyle.getMarginLeft());
        setMarginRight (fieldStyle.getMarginRight());
    }

    /**
     * Create a field style.
     *
     * @param font the font to use
     * @param alignment the desired alignment (digit keyboard orientation)
     * @param autoWrapMode the wrap mode
     * @param textColor the text color
     * @param areaStyle area style to use as background of the field
     */
    public NeFieldStyle (Font font, int alignment, int autoWrapMode, Color textColor, Color areaStyle) {
        // When the area color is an NeAreaStyle, its pattern and pattern color are taken over.
        // Otherwise pattern 20 and black are used. The area color is then also kept as the
        // separate area style.
        this (font, alignment, autoWrapMode, textColor, areaStyle, 
                 areaStyle instanceof NeAreaStyle ? ((NeAreaStyle)areaStyle).getPattern() : 20,
                 areaStyle instanceof NeAreaStyle ? ((NeAreaStyle)areaStyle).getPatternColor() : Color.black);
        // This line must stay after the delegating call, because that call only passes the color
        // on to the superclass.
        this.areaStyle = areaStyle;
    }

    public NeFieldStyle (Font font, int alignment, Color textColor, Color areaStyle) {
        this (font, alignment, AUTO_WRAP_OFF, textColor, areaStyle);
    }

    public NeFieldStyle (Font font, int alignment, Color textColor, Color areaStyle, int pattern, Color patternColor) {
        this (font, alignment, AUTO_WRAP_OFF, textColor, areaStyle, pattern, patternColor);
    }

    public NeFieldStyle (Font font, int alignment, int autoWrapMode, Color textColor, Color areaStyle, int pattern, Color patternColor) {
        super (areaStyle, pattern, patternColor);
        setFont (font);
        this.alignment = alignment;
        this.textColor = textColor;
        this.autoWrapMode = autoWrapMode;
    }

    public NeFieldStyle (NeFieldStyle copyFieldStyle, Color areaStyle) {
        // The new font takes the unscaled size from getFont, which this constructor scales again.
        // The area color passed in replaces the copied area style.
        this (new Font (copyFieldStyle.getFont().getName(), copyFieldStyle.getFont().getStyle(), copyFieldStyle.getFont().getSize()),
              copyFieldStyle.getAlignment(), copyFieldStyle.getAutoWrapMode(), copyFieldStyle.getTextColor(), areaStyle);
    }

    public int getAlignment () {
        return alignment;
    } // getAlignment

    public void setAlignment (int alignment) {
        if (alignment != this.alignment) {
            int oldValue = this.alignment;
            this.alignment = alignment;
            propertyChangeSupport.firePropertyChange ("alignment", oldValue, this.alignment);
        }
    }

    /** Returns the font with its size scaled back from the internal representation. */
    public Font getFont () {
        if (font == null) return null;
        // Undoes the internal scaling, e.g. a stored size of 282.2 becomes 282.2 * 72 / 2540 = 8.
        // A null font stays null.
        return font.deriveFont (font.getSize() * 72.0F / 2540.0F);
    } // getFont

    /** Returns the font in its internally scaled size. */
    public Font getFontWd () {
        return font;
    }

    /** Sets the font; its size is stored scaled by 2540/72. */
    public void setFont (Font font) {
        Font oldFont = this.font;
        if (font != null) {
            // The size is stored multiplied by 2540/72, so a size 8 font is kept at about 282.2.
            // Callers that read the raw font through getFontWd see this scaled size.
            this.font = font.deriveFont (font.getSize() * 2540.0F / 72.0F);
        }
        else {
            this.font = null;
        }
        // This event fires even when the font did not change, and its old and new values are the
        // scaled fonts, not the ones getFont returns.
        propertyChangeSupport.firePropertyChange ("font", oldFont, this.font);;
    }

    public Color getTextColor() {
        return textColor;
    } // getTextColor

    public void setTextColor(Color textColor) {
        // A null text color throws NullPointerException here. The change event fires only when the
        // value actually differs.
        if (!textColor.equals (this.textColor)) {
            Color oldValue = this.textColor;
            this.textColor = textColor;
            propertyChangeSupport.firePropertyChange ("textColor", oldValue, this.textColor);
        }
    }

    public void setMarginLeft (int indentStart) {
        if (indentStart != this.marginLeft) {
            int oldValue = this.marginLeft;
            this.marginLeft = indentStart;
            propertyChangeSupport.firePropertyChange ("marginLeft", oldValue, this.marginLeft);
        }
    }

    public int getMarginLeft () {
        return marginLeft;
    } // getMarginLeft

    public void setMarginRight (int indentEnd) {
        if (indentEnd != this.marginRight) {
            int oldValue = this.marginRight;
            this.marginRight = indentEnd;
            propertyChangeSupport.firePropertyChange ("marginRight", oldValue, this.marginRight);
        }
    }

    public int getMarginRight () {
        return marginRight;
    } // getMarginRight

    /** Return the wrap mode for this NeFieldStyle.
     *@see #AUTO_WRAP_OFF
     *@see #AUTO_WRAP_AT_CHARACTER
     *@see #AUTO_WRAP_AT_WORD */
    public int getAutoWrapMode()
    {
        return autoWrapMode;
    }

    /** Set the wrap mode for this NeFieldStyle.
     *@see #AUTO_WRAP_OFF
     *@see #AUTO_WRAP_AT_CHARACTER
     *@see #AUTO_WRAP_AT_WORD */
    public void setAutoWrapMode(int autoWrapMode) {
        if (autoWrapMode != this.autoWrapMode) {
            int oldWrapMode = this.autoWrapMode;
            this.autoWrapMode = autoWrapMode;
            propertyChangeSupport.firePropertyChange ("wrapMode", oldWrapMode, this.autoWrapMode);
        }
    }

    public void addPropertyChangeListener (PropertyChangeListener listener)
    {
        propertyChangeSupport.addPropertyChangeListener (listener);
    }

    public void removePropertyChangeListener (PropertyChangeListener listener)
    {
        propertyChangeSupport.removePropertyChangeListener (listener);
    }

    private void readObject (ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();

        // The listener support is transient and would be null after deserialization. Listeners
        // registered before serialization are not restored.
        propertyChangeSupport = new PropertyChangeSupport (this);
    }

    public Color getAreaStyle () {
        // Without an explicit area style, this field style serves as its own area style. Callers
        // compare the result with this to detect that case.
        if (areaStyle != null)
            return areaStyle;
        else
            return this;
    } // getAreaStyle

    public void setAreaStyle (Color areaStyle) {
        this.areaStyle = areaStyle;
    } // setAreaStyle

    public boolean equals (Object other) {
        if (!super.equals (other)) return false;

        if (other instanceof NeFieldStyle) {
            NeFieldStyle otherStyle = (NeFieldStyle)other;
            // The explicit area styles must both be absent or be equal. Text colors
            // are compared by reference.
            return getAlignment() == otherStyle.getAlignment()
                    && (areaStyle == null ? otherStyle.areaStyle == null
                                          : areaStyle.equals (otherStyle.areaStyle))
                    && getAutoWrapMode() == otherStyle.getAutoWrapMode()
                    && getFont().equals (otherStyle.getFont())
                    && getMarginLeft() == otherStyle.getMarginLeft()
                    && getMarginRight() == otherStyle.getMarginRight()
                    && getTextColor() == otherStyle.getTextColor();
        }

        // An object that passes the superclass check but is not an NeFieldStyle counts as equal.
        return true;
    } // equals

    public String getConstructorCall() {
        if (areaStyle == null)
            return "new NeFieldStyle ("
                +NeSCG_Property.fontToSourceString (getFont())+", "
                +alignment+", "
                +autoWrapMode+", "
                +NeSCG_Property.colorToSourceString (textColor)+", "
                +NeSCG_Property.colorToSourceString (new Color (getRGB(), true))+", "
                +getPattern()+", "
                +NeSCG_Property.colorToSourceString (getPatternColor())+")";
        return "new NeFieldStyle ("
            +NeSCG_Property.fontToSourceString (getFont())+", "
            +alignment+", "
            +autoWrapMode+", "
            +NeSCG_Property.colorToSourceString (textColor)+", "
            +NeSCG_Property.areaStyleToSourceString (areaStyle)+")";
    }

    public NePProperties getProperties () {
        NePProperties p = new NePProperties (this, "FieldStyle.");
        p.addDefaultProperty ("AreaStyle");
        p.addDefaultProperty ("Alignment");
        p.addDefaultProperty ("AutoWrapMode");
        p.addDefaultProperty ("Font");
        p.addDefaultProperty ("TextColor");
        return p;
    }

    public Element toDOMElement (String name, Document document) {
        NePElement ret = new NePElement ("Annotation", name, document);
        ret.setClass ("NeFieldStyle");
        ret.addProperty ("Alignment", getAlignment(), "Alignment");
        // The area style is written only when it is explicit. Otherwise color, pattern and pattern
        // color of this style are written, and fromDOMElement uses the presence of AreaStyle to
        // choose between the two forms.
        if (getAreaStyle() != this)
            ret.addProperty ("AreaStyle", getAreaStyle());
        ret.addProperty ("AutoWrapMode", getAutoWrapMode(), "Autowrap");
        if (getAreaStyle() == this)
            ret.addProperty ("Color", NePTools.extendsColorToColor (this));
        ret.addProperty ("Font", getFont());
        ret.addProperty ("MarginLeft", getMarginLeft());
        ret.addProperty ("MarginRight", getMarginRight());
        if (getAreaStyle() == this) {
            ret.addProperty ("Pattern", getPattern(), "Pattern");
            ret.addProperty ("PatternColor", getPatternColor());
        }
        ret.addProperty ("TextColor", getTextColor());
        return ret.getElement();
    }

    public NeIPersistence fromDOMElement (Node node) {
        NePFiller f = new NePFiller (node);
        NeFieldStyle ret = null;

        // When AreaStyle is present, pattern data comes from that style through the constructor.
        // When it is absent, Color, Pattern and PatternColor must all exist, or the unboxing
        // throws.
        Color areaStyle = (Color)f.getProperty ("AreaStyle");
        if (areaStyle != null) {
            ret = new NeFieldStyle ((Font)f.getProperty ("Font"),
                                    ((Integer)f.getProperty ("Alignment")).intValue(),
                                    ((Integer)f.getProperty ("AutoWrapMode")).intValue(),
                                    (Color)f.getProperty ("TextColor"),
                                    areaStyle);
        }
        else {
            ret = new NeFieldStyle ((Font)f.getProperty ("Font"),
                                    ((Integer)f.getProperty ("Alignment")).intValue(),
                                    ((Integer)f.getProperty ("AutoWrapMode")).intValue(),
                                    (Color)f.getProperty ("TextColor"),
                                    (Color)f.getProperty ("Color"),
                                    ((Integer)f.getProperty ("Pattern")).intValue(),
                                    (Color)f.getProperty ("PatternColor"));
        }
        // Missing margin properties throw NullPointerException on unboxing.
        ret.setMarginLeft ((Integer)f.getProperty ("MarginLeft"));
        ret.setMarginRight ((Integer)f.getProperty ("MarginRight"));
        return ret;
    }

} // NeFieldStyle
