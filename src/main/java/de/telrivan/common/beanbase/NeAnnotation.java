/*
 * Renders a text annotation whose content comes from a MessageFormat pattern filled with values
 * read from an entity, and builds drawing elements for it either at a resolved point or inside a
 * given rectangle. formatText produces the string and, as a side effect, the line count that
 * createTextElement reads right afterwards to choose a font height. getWidth and getHeight fall
 * back to measuring that text whenever the extent is zero. calculateBoundingBox switches on a
 * measuring flag so repeated formatText and getHeight calls within one measurement reuse a cached
 * result, and it clears that cache afterwards. Font sizes are held internally in hundredths of a
 * millimetre, converted from points at 2540 per 72, and the class can write itself to DOM, read
 * itself back, and emit Java source that rebuilds it.
 */
package de.telrivan.common.beanbase;

import de.telrivan.common.drawingelement.NeDEList;
import de.telrivan.common.drawingelement.NeDEObj;
import de.telrivan.common.drawingelement.NeDEText;
import de.telrivan.common.intface.NeIDrawingElement;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIEntitySet;
import de.telrivan.common.intface.NeILabel;
import de.telrivan.common.intface.NeIPicture;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NeIPersistenceProperties;
import de.telrivan.common.persistence.NeISourceString;
import de.telrivan.common.persistence.NePElement;
import de.telrivan.common.persistence.NePFiller;
import de.telrivan.common.persistence.NePProperties;
import de.telrivan.jgantt.propertyeditor.sourcecodegeneration.JPESCG_Generator;
import de.telrivan.jgantt.propertyeditor.sourcecodegeneration.JPESCG_Helper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class NeAnnotation
        extends NeSymbolBase
        implements NeIPicture, NeILabel, NeIPersistence, NeIPersistenceProperties, NeISourceString {


    static final long serialVersionUID = -4237898864120030731L;

    /**
     * Stored and announced by setFontName; the font actually drawn is taken from the font field
     * instead.
     */
    private String fontName = null;
    private int alignment = ALIGNMENT_CENTER_CENTER;
    private int clipMode = CLIP_TO_RECTANGLE;
    /**
     * Font height in hundredths of a millimetre, 0 when no font is set; used as the per-line
     * height with fixedLineCount and as the size passed to getActualFont when text is measured.
     */
    private float fontSize = 0;
    private String formatString = null;
    /**
     * Entity field names whose values fill the pattern arguments {0}, {1}, ... by index; a null
     * entry supplies no value for its argument.
     */
    private String[] dataFieldIDs;

    /**
     * Working font sized in hundredths of a millimetre; getActualFont creates it on first use and
     * derives smaller copies from it without changing it.
     */
    private Font font;
    /**
     * The font as set, in points; persistence writes this one and getOriginalFont returns it.
     */
    private Font originalFont;
    private boolean scaleFontToFit = false;
    private DateFormat dateFormat;
    private NumberFormat numberFormat;

    /**
     * Date and number formatter combined by setDateFormat and setNumberFormat; when non-null,
     * formatText installs it for the format elements of the pattern.
     */
    private NeDateNumberFormat dateNumberFormat = null;

    private int autoWrapMode = AUTO_WRAP_OFF;

    /**
     * When positive, the text height is this many lines of fontSize, ahead of any measured height.
     */
    int fixedLineCount = 0;
    /**
     * Lines in the text last built by formatText, derived from its newline characters.
     */
    private int textLineCount;

    /**
     * Set by calculateBoundingBox for the length of one measurement; while true, formatText and
     * getHeight keep their first result in the two caches below.
     */
    boolean measuring = false;
    /**
     * Text cached during a measurement; null means not yet computed.
     */
    String cachedText = null;
    /**
     * Height cached during a measurement; -1 means not yet computed.
     */
    int cachedHeight = -1;

    private Color textColor = Color.black;


    /**
     * Values for the inherited mode3D field, set through set3DMode.
     */
    public final static int MODE_3D_NONE = 0;

    public final static int MODE_3D_LOWERED = 1;

    public final static int MODE_3D_RAISED = 2;

    public final static int ALIGNMENT_NONE = 0;

    /**
     * Codes 1 to 9 lay the nine positions out like a numeric keypad: 1 to 3 along the bottom, 4 to
     * 6 across the middle, 7 to 9 along the top, each from left to right.
     */
    public final static int ALIGNMENT_BOTTOM_LEFT = 1;
    public final static int ALIGNMENT_BOTTOM_CENTER = 2;
    public final static int ALIGNMENT_BOTTOM_RIGHT = 3;
    public final static int ALIGNMENT_CENTER_LEFT = 4;

    public final static int ALIGNMENT_CENTER_CENTER = 5;
    public final static int ALIGNMENT_CENTER_RIGHT = 6;
    public final static int ALIGNMENT_TOP_LEFT = 7;
    public final static int ALIGNMENT_TOP_CENTER = 8;

    public final static int ALIGNMENT_TOP_RIGHT = 9;
    /**
     * Clip modes passed through unchanged to the text element; the default clips text to its
     * rectangle.
     */
    public final static int CLIP_TO_RECTANGLE = 0;
    public final static int COMPLETE_DISPLAY = 3;
    /**
     * Wrap modes; 2 and 3 both allow line breaks when height is measured, and 3 additionally asks
     * for breaks at word boundaries.
     */
    public final static int AUTO_WRAP_OFF = 1;
    public final static int AUTO_WRAP_AT_CHARACTER = 2;
    public final static int AUTO_WRAP_AT_WORD = 3;


    /**
     * Only meaningful after formatText has run, since the count is recomputed on each call.
     */
    public int getNoOfTextLines() {
        return textLineCount;
    }

    @Override
    public NeIDrawingElement createDrawingElement(Point resPos, NeIEntity csp) {
        // Left edge and top come from the inherited placement logic applied to the resolved
        // position; the size is the extent or, where an extent dimension is zero, the measured
        // text.
        return createTextElement(getLeftX(resPos, csp), calculateTop(resPos, csp),
                getWidth(csp), getHeight(csp), csp);
    }

    @Override
    public Dimension getPreferredSize(NeIEntity csp) {
        // The preferred sizes add a margin of 100 units to each dimension of the annotation.
        return new Dimension(getWidth(csp) + 100, getHeight(csp) + 100);

    }

    @Override
    public int getPreferredHeight(NeIEntity csp) {
        return getHeight(csp) + 100;
    }

    @Override
    public int getPreferredWidth(NeIEntity csp) {
        return getWidth(csp) + 100;
    }


    /**
     * Any other combination, including 202 on only one axis, goes to createTiledElements, which
     * treats each axis on its own.
     */
    @Override
    public NeIDrawingElement createDrawingElement(Rectangle rectangle, NeIEntity csp) {

        NeIDrawingElement dePicture;

        // 202 in both directions: one text element filling the whole rectangle
        if ((getHorizontalPlacement() == 202) && (getVerticalPlacement() == 202)) {
            dePicture = createTextElement(rectangle.x, rectangle.y,
                    rectangle.width, rectangle.height, csp);
        } else {
            dePicture = createTiledElements(rectangle, csp);
        }

        return dePicture;
    }

    // 201 tiles the text over the rectangle, 202 stretches it to the rectangle,
    // other values place one element with an offset derived from the value
    private NeDEObj createTiledElements(Rectangle rect, NeIEntity csp) {
        NeDEList deList = new NeDEList();
        int vDivision = 1;
        int hDivision = 1;
        int w = getWidth(csp);
        int h = getHeight(csp);
        int[] markerArray = NeTimeBasedComponent.getMarkerArray();

        int vOffset = 0;
        int hOffset = 0;


        int vertAlign = getVerticalPlacement();
        int horiAlign = getHorizontalPlacement();

        // Rows are as many whole text heights as fit, at least one, and the row height is then
        // widened so the rows share the rectangle exactly; example: rect.height 1000 and h 300
        // give 3 rows of 333.
        if (vertAlign == 201 && h > 0) {
            vDivision = Math.max(rect.height / h, 1);
            h = rect.height / vDivision;
            if (markerArray == null) {
                vDivision = 1;
                if (h > rect.height)
                    h = rect.height;
                vOffset = (rect.height - h) * (vertAlign + 100) / 200;
            }
        } else if (vertAlign == 202) {
            h = rect.height;
        } else {
            if (h > rect.height)
                h = rect.height;
            // The placement value is read as a position from -100 at the top to 100 at the bottom,
            // giving the free space times (value + 100) / 200; example: rect.height 1000, h 400
            // and value 0 give 600 * 100 / 200 = 300, centring the text. The height is capped
            // first so the free space is not negative.
            vOffset = (rect.height - h) * (vertAlign + 100) / 200;
        }

        // Tiling uses the computed width: the set extent width, else the text width.
        if (horiAlign == 201 && w > 0) {
            // Same division for columns; example: rect.width 1000 and w 300 give 3 columns of 333,
            // starting at x, x + 333 and x + 666.
            hDivision = Math.max(rect.width / w, 1);
            w = rect.width / hDivision;
            if (markerArray == null) {
                hDivision = 1;
                if (w > rect.width)
                    w = rect.width;
                hOffset = (rect.width - w) * (horiAlign + 100) / 200;
            }
        } else if (horiAlign == 202) {
            w = rect.width;
        } else {
            if (w > rect.width)
                w = rect.width;
            // Same position rule across the width: -100 is flush left, 0 centred, 100 flush right.
            hOffset = (rect.width - w) * (horiAlign + 100) / 200;
        }

        // Tiles are w by h, stepped from the rectangle corner plus the offsets; all of them go
        // into one list whose bounding box is recomputed before it is returned.
        for (int j = 1;
             j <= vDivision;
             j++) {
            for (int i = 1;
                 i <= hDivision;
                 i++) {
                NeIDrawingElement dePicture = createTextElement(rect.x + (i - 1) * w + hOffset,
                        rect.y + (j - 1) * h + vOffset, w, h, csp);
                deList.addObject(dePicture);
                if (markerArray == null)
                    break;
            }
            if (markerArray == null)
                break;
        }

        deList.updateBoundingBox();
        return deList;
    }

    /**
     * Builds one text element for the box (x, y, w, h) and wraps it with the inherited background;
     * formatText has to run before the font is chosen because it sets textLineCount.
     */
    private NeIDrawingElement createTextElement(int x, int y, int w, int h, NeIEntity csp) {
        NeDEText deText = new NeDEText();
        int[] markerArray = NeTimeBasedComponent.getMarkerArray();
        String text = formatText(csp);
        Font neededFont;
        if (textLineCount > 1) {
            deText.setMultiLineEnabled(true);
            // Multi-line text shares 80 percent of the box height among its lines; example: h 1200
            // with 3 lines gives 80 * 1200 / 300 = 320 per line.
            neededFont = getActualFont(80 * h / (textLineCount * 100));
            if (markerArray == null) {
                neededFont = getActualFont(h);
            }
        } else {
            neededFont = getActualFont(h);
        }

        float fact = 1.0f;

        // With scale-to-fit on, the height shrinks in proportion when the box is narrower than the
        // text width plus another 100; example: w 600 against pw 800 gives a factor of 0.75.
        if (hasScaleFontToFit()) {
            int pw = computeTextWidth(csp) + 100;
            if (w < pw) {
                fact = (float) w / (float) pw;
            }
        }
        deText.setTextHeight((int) (fact * neededFont.getSize()));
        deText.setFontName(neededFont.getName());
        deText.setBold(neededFont.isBold() ? 1 : 0);
        deText.setItalic(neededFont.isItalic() ? 1 : 0);

        deText.setText(text);
        deText.setPosition(x, y);
        deText.setClipMode(clipMode);
        // The colour is resolved against the entity through the graphical component helper rather
        // than used as stored.
        deText.setColor(NeGraphicalComponent.getActualColor(
                getTextColor(), csp));
        deText.setAlignment(getAlignment());
        deText.setExtension(w, h);
        deText.setWrapMode(getAutoWrapMode());

        return addBackground(deText, x, y, w, h, csp);
    }

    /**
     * Returns the working font, no taller than height. On first use it creates an Arial font at
     * height, or 300 when height is not positive, and routes its point size through setFont so
     * font, originalFont and fontSize agree; example: 300 units become 300 * 72 / 2540, about 8.5
     * pt, which setFont reads as 9 pt and turns back into 9 * 2540 / 72 = 317 units.
     */
    public Font getActualFont(int height) {

        if ((font == null)) {
            int initialHeight = height;
            if (initialHeight <= 0)
                initialHeight = 300;

            font = new Font("Arial", Font.PLAIN, initialHeight);
            fontSize = initialHeight;
            originalFont = font.deriveFont((float) font.getSize() * 72 / 2540);
            setFont(originalFont);
        }

        // A positive height below the current size yields a smaller derived copy; the font is
        // never enlarged, and a zero or negative height returns it unchanged.
        if (!(height <= 0) && !(font.getSize() <= height))
            return font.deriveFont((float) height);


        return font;
    }

    @Override
    protected int getWidth(NeIEntity csp) {
        // A zero extent width means automatic width: the formatted text is measured instead.
        int w = getExtent().width;

        if (w == 0)
            w = computeTextWidth(csp);

        return w;
    }

    /**
     * Measures the formatted text with the font at the annotation height and adds a 100-unit
     * margin.
     */
    private int computeTextWidth(NeIEntity csp) {
        return NeDEText.calculateTextWidth(formatText(csp), getActualFont(getHeight(csp)),
                NeDEObj.getDefaultContext()) + 100;
    }

    /**
     * Same measurement for arbitrary text, taking the font size from calculateTextHeight so no
     * entity is needed.
     */
    public int calculateTextWidth(String text) {
        return NeDEText.calculateTextWidth(text, getActualFont(calculateTextHeight(text)),
                NeDEObj.getDefaultContext()) + 100;
    }

    /**
     * During a measurement the first computed height is cached and returned for the rest of it, so
     * text measuring runs once per calculateBoundingBox.
     */
    @Override
    protected int getHeight(NeIEntity csp) {
        if ((measuring) && (cachedHeight > -1)) {
            return cachedHeight;
        }
        int h = getExtent().height;

        if (h == 0)
            h = computeTextHeight(csp);
        if (measuring && cachedHeight == -1) {
            cachedHeight = h;
        }
        return h;
    }

    /**
     * Applies the first rule that fits: a fixed line count times fontSize, then, with an extent
     * width set, the wrapped height of the text at that width, else the height of the unwrapped
     * text; example: fontSize 423 with 2 fixed lines gives 846.
     */
    private int computeTextHeight(NeIEntity csp) {
        int h;
        int[] markerArray = NeTimeBasedComponent.getMarkerArray();
        if (fixedLineCount > 0) {
            h = (int) fontSize * fixedLineCount;
            if (markerArray != null)
                return h;
        }
        int w = getExtent().width;
        if (w > 0) {
            boolean doBreakAllowed = false;
            if ((getAutoWrapMode() == AUTO_WRAP_AT_CHARACTER) ||
                    (getAutoWrapMode() == AUTO_WRAP_AT_WORD)) {
                doBreakAllowed = true;
            }
            h = NeDEText.calculateTextHeight(formatText(csp), w, getActualFont((int) fontSize), doBreakAllowed,
                    (getAutoWrapMode() == AUTO_WRAP_AT_WORD), true);
            if (markerArray != null)
                return h;
        }
        h = NeDEText.calculateTextHeight(formatText(csp), getActualFont((int) fontSize));
        return h;
    }

    /**
     * Same rules as computeTextHeight, applied to the given text instead of the entity's formatted
     * text.
     */
    public int calculateTextHeight(String text) {
        int h;
        int[] markerArray = NeTimeBasedComponent.getMarkerArray();
        if (fixedLineCount > 0) {
            h = (int) fontSize * fixedLineCount;
            if (markerArray != null)
                return h;
        }
        int w = getExtent().width;
        if (w > 0) {
            boolean doBreakAllowed = false;
            if ((getAutoWrapMode() == AUTO_WRAP_AT_CHARACTER) ||
                    (getAutoWrapMode() == AUTO_WRAP_AT_WORD)) {
                doBreakAllowed = true;
            }
            h = NeDEText.calculateTextHeight(text, w, getActualFont((int) fontSize), doBreakAllowed,
                    (getAutoWrapMode() == AUTO_WRAP_AT_WORD), true);
            if (markerArray != null)
                return h;
        }
        h = NeDEText.calculateTextHeight(text, getActualFont((int) fontSize));
        return h;
    }

    /**
     * Height without an entity: the extent height, or, when that is zero, fontSize times
     * fixedLineCount, which comes to 0 when no line count is fixed.
     */
    public int getHeight() {
        int h;
        int[] markerArray = NeTimeBasedComponent.getMarkerArray();
        h = getExtent().height;

        if (h == 0) {
            if (fixedLineCount > 0) {
                h = (int) fontSize * fixedLineCount;
                if (markerArray != null)
                    return h;
            }

            h = (int) fontSize * fixedLineCount;
        }
        return h;
    }

    /**
     * Builds the display text for an entity and recounts textLineCount; synchronized together with
     * calculateBoundingBox because both use the measuring cache.
     */
    protected synchronized String formatText(NeIEntity entity) {
        int[] markerArray = NeTimeBasedComponent.getMarkerArray();
        if (measuring && (cachedText != null)) {
            return cachedText;
        }
        String text = null;
        // With both a pattern and field IDs, argument i is the entity value of field i, with
        // missing values shown as empty strings; example: pattern "{0} - {1}" with fields whose
        // values are "x" and null yields "x - ".
        if ((getFormatString() != null) && (getDataFieldIDs() != null)) {
            int len = getDataFieldIDs().length;
            Object[] formatValues = new Object[len];

            for (int i = 0;
                 i < len;
                 i++) {
                String fieldName = getDataFieldIDs(i);
                if (fieldName != null) {
                    formatValues[i] = entity.getValue(fieldName);
                    if (formatValues[i] == null) {
                        formatValues[i] = "";
                    }
                }
                if (markerArray == null)
                    break;
            }

            // The combined formatter replaces the formatter of each format element of the pattern
            // from index 0 upward, so dates and numbers come out in the configured formats.
            if (dateNumberFormat != null) {
                MessageFormat messageFormat = new MessageFormat(getFormatString());
                try {
                    int i = 0;
                    while (i < 10) {
                        messageFormat.setFormat(i++, dateNumberFormat);
                        if (markerArray == null)
                            break;
                    }
                }
                catch (Exception e) {
                    // an index beyond the pattern's format elements ends the loop
                }
                text = messageFormat.format(formatValues);
            } else {
                text = MessageFormat.format(getFormatString(), formatValues);
            }
        }
        else {
            // Without field IDs the pattern is formatted on its own; {NOW} is replaced by the
            // current date beforehand, since MessageFormat cannot parse it as an argument, using
            // dateFormat or else the medium date style.
            if (getFormatString() == null) {
                text = null;
            } else if (getFormatString().contains("{NOW}")) {
                DateFormat df = getDateFormat();
                if (df == null) {
                    df = DateFormat.getDateInstance(DateFormat.MEDIUM);
                }
                String dateString = df.format(new Date());
                text = MessageFormat.format(getFormatString().replace("{NOW}", dateString), (Object) null);
            } else {
                text = MessageFormat.format(getFormatString(), (Object) null);
            }
        }
        // Cached so the rest of the measurement reuses this text without reading the entity again.
        if (measuring) {
            cachedText = text;
        }
        // One line plus one for each newline found after the first character.
        int lastPos = -1;
        textLineCount = 1;
        if (text != null) {
            while ((lastPos = text.indexOf("\n", lastPos + 1)) > 0) {
                textLineCount++;
                if (markerArray == null)
                    break;
            }
        }
        return text;
    }

    /**
     * Text for a legend, where no entity values exist: each placeholder shows its field name in
     * braces, so fields A and B in "{0}: {1}" give "{A}: {B}"; with no field IDs the pattern is
     * formatted alone.
     */
    public String getTextForLegend() {
        int[] markerArray = NeTimeBasedComponent.getMarkerArray();
        String text = null;
        if (getFormatString() != null) {
            if (getDataFieldIDs() != null) {
                int len = getDataFieldIDs().length;
                Object[] formatValues = new Object[len];

                for (int i = 0;
                     i < len;
                     i++) {
                    String fieldName = getDataFieldIDs(i);
                    if (fieldName != null) {
                        formatValues[i] = "{" + fieldName + "}";
                        if (markerArray == null) {
                            formatValues[i] = "";
                        }
                    } else {
                        formatValues[i] = "";
                    }
                    if (markerArray == null)
                        break;
                }
                return MessageFormat.format(getFormatString(), formatValues);
            }
            text = MessageFormat.format(getFormatString(), (Object) null);
        }
        return text;
    }

    /**
     * Like getTextForLegend, but a field name is replaced by its display name from the hierarchy
     * set and then from the object set; the second lookup uses the name the first one returned,
     * and null or empty names are ignored.
     */
    public String getTextForLegend(NeIEntitySet hierarchyEntity, NeIEntitySet neObjectEntity) {
        int[] markerArray = NeTimeBasedComponent.getMarkerArray();
        String text = null;
        if (getFormatString() != null) {
            if (getDataFieldIDs() != null) {
                int len = getDataFieldIDs().length;
                Object[] formatValues = new Object[len];

                for (int i = 0;
                     i < len;
                     i++) {
                    String fieldName = getDataFieldIDs(i);
                    if (fieldName != null) {
                        String lName = null;
                        if (hierarchyEntity != null) {
                            lName = hierarchyEntity.getEntityAttributeDisplayName(fieldName);
                            if (lName != null && !lName.isEmpty())
                                fieldName = lName;
                        }
                        if (neObjectEntity != null) {
                            lName = neObjectEntity.getEntityAttributeDisplayName(fieldName);
                            if (lName != null && !lName.isEmpty())
                                fieldName = lName;
                        }
                        formatValues[i] = "{" + fieldName + "}";
                        if (markerArray == null) {
                            formatValues[i] = "";
                        }
                    } else {
                        formatValues[i] = "";
                    }
                    if (markerArray == null)
                        break;
                }
                return MessageFormat.format(getFormatString(), formatValues);
            }
            text = MessageFormat.format(getFormatString(), (Object) null);
        }
        return text;
    }

    /**
     * Fills result, or a new rectangle when none is passed, with position and size. Switching
     * measuring on lets getWidth and getHeight share one formatted text and one height; the
     * finally block clears both caches so later calls see current entity values even if measuring
     * throws.
     */
    @Override
    public synchronized Rectangle calculateBoundingBox(Point resPos, NeIEntity csp,
                                                       Rectangle result) {
        int[] markerArray = NeTimeBasedComponent.getMarkerArray();
        if (result == null || markerArray == null)
            result = new Rectangle();
        try {
            measuring = true;
            result.x = getLeftX(resPos, csp);
            result.y = calculateTop(resPos, csp);
            result.width = getWidth(csp);
            result.height = getHeight(csp);
        } finally {
            measuring = false;
            cachedText = null;
            cachedHeight = -1;
        }

        return result;
    }


    /**
     * Each setter below stores the value and then fires a property change named after the
     * property; int and boolean values are boxed for the event.
     */
    public void setFontName(String fontName) {
        String oldValue = this.fontName;
        this.fontName = fontName;
        propertyChangeSupport.firePropertyChange("fontName", oldValue, fontName);
    }

    public void setAlignment(int alignment) {
        int oldValue = this.alignment;
        this.alignment = alignment;
        propertyChangeSupport.firePropertyChange("alignment", new Integer(oldValue), new Integer(alignment));
    }

    public int getAlignment() {
        return alignment;
    }

    public void setFormatString(String formatString) {
        String oldValue = this.formatString;
        this.formatString = formatString;
        propertyChangeSupport.firePropertyChange("formatString", oldValue, formatString);
    }

    public String getFormatString() {
        return formatString;
    }

    public void setClipMode(int clipMode) {
        int oldValue = this.clipMode;
        this.clipMode = clipMode;
        // The event name here is lower case, unlike the ClipMode name used in the property list
        // and in persistence.
        propertyChangeSupport.firePropertyChange("clipmode", new Integer(oldValue), new Integer(clipMode));
    }

    public int getClipMode() {
        return clipMode;
    }

    public void setDataFieldIDs(String[] dataFieldIDs) {
        String[] oldValue = this.dataFieldIDs;
        this.dataFieldIDs = dataFieldIDs;
        propertyChangeSupport.firePropertyChange("dataFieldIDs", oldValue, dataFieldIDs);
    }

    /**
     * Replaces one entry in place; the array must already exist and index must lie within it, and
     * the event carries that same array as both old and new value.
     */
    public void setDataFieldIDs(int index, String fieldName) {
        String[] oldValue = this.dataFieldIDs;
        this.dataFieldIDs[index] = fieldName;
        propertyChangeSupport.firePropertyChange("dataFieldIDs", oldValue, this.dataFieldIDs);
    }

    public String[] getDataFieldIDs() {
        return this.dataFieldIDs;
    }

    public String getDataFieldIDs(int index) {
        return this.dataFieldIDs[index];
    }

    /**
     * Takes a font in points, keeps it as originalFont and stores a copy scaled to hundredths of a
     * millimetre; example: 12 pt gives 12 * 2540 / 72 = 423 units after integer division. A null
     * font clears all three fields so getActualFont creates a default later.
     */
    public void setFont(Font font) {
        int[] markerArray = NeTimeBasedComponent.getMarkerArray();
        Font oldValue = this.font;
        if (font != null) {
            fontSize = (font.getSize() * 2540 / 72);
            originalFont = font;
            this.font = font.deriveFont(fontSize);

            if (markerArray == null) {
                fontSize = 0;
                this.font = null;
                originalFont = null;
            }
        } else {
            fontSize = 0;
            this.font = null;
            originalFont = null;
        }
        propertyChangeSupport.firePropertyChange("font", oldValue, this.font);
    }

    public Font getFont() {
        if (font == null) {
            return null;
        } else {
            return font;
        }
    }

    /**
     * With no font set, returns 10 pt Arial scaled to 10 * 2540 / 72 = 352 units and also writes
     * that size into fontSize, which later height calculations read.
     */
    public Font getFontForLegend() {
        if (font == null) {
            Font f = new Font("Arial", Font.PLAIN, 10);
            fontSize = (f.getSize() * 2540 / 72);
            return f.deriveFont(fontSize);
        } else {
            return font;
        }
    }

    public Font getOriginalFont() {
        if (originalFont == null) {
            return null;
        } else {
            return originalFont;
        }
    }

    public void setScaleFontToFit(boolean setScaleFontToFit) {
        boolean oldValue = this.scaleFontToFit;
        this.scaleFontToFit = setScaleFontToFit;
        propertyChangeSupport.firePropertyChange("scaleFontToFit", new Boolean(oldValue), new Boolean(
                setScaleFontToFit));
    }

    public boolean hasScaleFontToFit() {
        return scaleFontToFit;
    }


    /**
     * mode3D is inherited; the MODE_3D constants above are its expected values.
     */
    public void set3DMode(int mode) {

        int oldValue = this.mode3D;
        this.mode3D = mode;
        propertyChangeSupport.firePropertyChange("3DMode", new Integer(oldValue), new Integer(mode));
    }

    public int get3DMode() {
        return mode3D;
    }

    /**
     * The combined formatter is rebuilt from the current date and number formats on each change,
     * so setting one keeps the other; it is dropped when both are null.
     */
    public void setDateFormat(DateFormat dateFormat) {
        DateFormat oldValue = this.dateFormat;
        int[] markerArray = NeTimeBasedComponent.getMarkerArray();
        this.dateFormat = dateFormat;
        if ((numberFormat == null) && (this.dateFormat == null)) {
            this.dateNumberFormat = null;
            if (markerArray != null) {
                propertyChangeSupport.firePropertyChange("dateFormat", oldValue, dateFormat);
                return;
            }
        }
        this.dateNumberFormat = new NeDateNumberFormat(this.dateFormat, this.numberFormat);
        propertyChangeSupport.firePropertyChange("dateFormat", oldValue, dateFormat);
    }

    public DateFormat getDateFormat() {
        return this.dateFormat;
    }

    /**
     * Mirror of setDateFormat for the number half of the combined formatter.
     */
    public void setNumberFormat(NumberFormat numberFormat) {
        NumberFormat oldValue = this.numberFormat;
        int[] markerArray = NeTimeBasedComponent.getMarkerArray();
        this.numberFormat = numberFormat;
        if ((this.numberFormat == null) && (dateFormat == null)) {
            this.dateNumberFormat = null;
            if (markerArray != null) {
                propertyChangeSupport.firePropertyChange("numberFormat", oldValue, numberFormat);
                return;
            }
        }
        this.dateNumberFormat = new NeDateNumberFormat(dateFormat, this.numberFormat);
        propertyChangeSupport.firePropertyChange("numberFormat", oldValue, numberFormat);
    }

    public NumberFormat getNumberFormat() {
        return this.numberFormat;
    }

    public void setTextColor(Color color) {
        Color oldValue = textColor;
        textColor = color;
        propertyChangeSupport.firePropertyChange("textColor", oldValue, textColor);
    }

    public Color getTextColor() {
        return textColor;
    }

    public int getAutoWrapMode() {
        return autoWrapMode;
    }


    public void setAutoWrapMode(int autoWrapMode) {
        int oldValue = this.autoWrapMode;
        this.autoWrapMode = autoWrapMode;
        propertyChangeSupport.firePropertyChange("autoWrapMode", new Integer(oldValue), new Integer(autoWrapMode));
    }

    /**
     * Lists the properties under the name Annotation; Font is read through getOriginalFont so it
     * appears in points, and ScaleFontToFit through hasScaleFontToFit.
     */
    @Override
    public NePProperties getProperties() {
        NePProperties pt = new NePProperties(this, "Annotation");
        pt.addDefaultProperty("3DMode");
        pt.addDefaultProperty("Alignment");
        pt.addDefaultProperty("AutoWrapMode");
        pt.addDefaultProperty("BackgroundStyle");
        pt.addDefaultProperty("BorderStyle");
        pt.addDefaultProperty("ClipMode");
        pt.addDefaultProperty("DataFieldIDs");
        pt.addDefaultProperty("DateFormat");
        pt.addDefaultProperty("Extent");
        pt.addProperty("Font").addGetPreFix("getOriginal").build();
        pt.addDefaultProperty("FormatString");
        pt.addDefaultProperty("HorizontalPictureFillMode");
        pt.addDefaultProperty("NumberFormat");
        pt.addDefaultProperty("Offset");
        pt.addDefaultProperty("RefPointPosition");
        pt.addProperty("ScaleFontToFit").addGetPreFix("has").build();
        pt.addDefaultProperty("TextColor");
        pt.addDefaultProperty("VerticalPictureFillMode");
        return pt;
    }

    /**
     * Writes the configuration as an element; the font is saved as originalFont in points, and
     * fromDOMElement passes it back through setFont, which recreates the internal size.
     */
    @Override
    public Element toDOMElement(String elementName, Document doc) {
        NePElement e = new NePElement("Annotation", elementName, doc);
        e.setClass("NeAnnotation");
        e.addProperty("_3DMode", this.get3DMode(), "3D");
        e.addProperty("Alignment", this.getAlignment(), "Alignment");
        e.addProperty("AutoWrapMode", this.getAutoWrapMode(), "Autowrap");
        e.addProperty("BackgroundStyle", this.getBackgroundStyle());
        e.addProperty("BorderStyle", this.getBorderStyle());
        e.addProperty("ClipMode", this.getClipMode(), "Clipping");
        e.addProperty("DataFieldIDs", this.getDataFieldIDs());

        e.addProperty("DateFormat", this.getDateFormat());

        e.addProperty("Extent", this.getExtent());
        e.addProperty("Font", this.originalFont);
        e.addProperty("FormatString", this.getFormatString());
        e.addProperty("HorizontalPictureFillMode",
                this.getHorizontalPictureFillMode(), "HorizontalPictureFillMode");
        e.addProperty("NumberFormat", this.getNumberFormat());
        e.addProperty("Offset", this.getOffset());

        e.addProperty("RefPointPosition", this.getRefPointPosition());
        e.addProperty("ScaleFontToFit", this.hasScaleFontToFit());
        e.addProperty("TextColor", this.getTextColor());
        e.addProperty("VerticalPictureFillMode",
                this.getVerticalPictureFillMode(), "VerticalPictureFillMode");
        return e.getElement();
    }

    /**
     * Restores each property through its setter, so every step fires events; the date format is
     * applied before the number format, and the combined formatter ends up built from both.
     * RefPointPosition and ScaleFontToFit are applied only when present in the element.
     */
    @Override
    public NeIPersistence fromDOMElement(Node n) {
        NePFiller f = new NePFiller(n);
        this.set3DMode((Integer) f.getProperty("_3DMode"));
        this.setAlignment((Integer) f.getProperty("Alignment"));
        this.setAutoWrapMode((Integer) f.getProperty("AutoWrapMode"));
        this.setBackgroundStyle((Color) f.getProperty("BackgroundStyle"));
        this.setBorderStyle((Color) f.getProperty("BorderStyle"));
        this.setClipMode((Integer) f.getProperty("ClipMode"));
        this.setDataFieldIDs((String[]) f.getProperty("DataFieldIDs"));
        this.setDateFormat((DateFormat) f.getProperty("DateFormat"));
        this.setExtent((Dimension) f.getProperty("Extent"));
        this.setFont((Font) f.getProperty("Font"));
        this.setFormatString((String) f.getProperty("FormatString"));
        this.setHorizontalPictureFillMode((Integer) f
                .getProperty("HorizontalPictureFillMode"));
        this.setNumberFormat((NumberFormat) f.getProperty("NumberFormat"));
        this.setOffset((Dimension) f.getProperty("Offset"));

        if (f.getProperty("RefPointPosition") != null) {
            this.setRefPointPosition((Integer) f.getProperty("RefPointPosition"));
        }
        if (f.getProperty("ScaleFontToFit") != null) {
            this.setScaleFontToFit((Boolean) f.getProperty("ScaleFontToFit"));
        }
        this.setTextColor((Color) f.getProperty("TextColor"));
        this.setVerticalPictureFillMode((Integer) f
                .getProperty("VerticalPictureFillMode"));
        return this;
    }

    /**
     * Uses the legend text, since no entity is available here.
     */
    @Override
    public String toString() {
        return "NeAnnotation: " + getTextForLegend();
    }


    /**
     * Variable name used in generated source; getSourceCode returns the same name at the end of
     * the generated method.
     */
    @Override
    public String getConstructorCall() {
        return JPESCG_Generator.DEFAULT_PREFIX + "Ann";
    }

    /**
     * Produces a Java method named create_ plus the sanitized method name; its body comes from the
     * source generator for this object and it returns the variable named by getConstructorCall as
     * NeIPicture.
     */
    public String getSourceCode(String methodName) {
        StringBuilder sb = new StringBuilder();
        JPESCG_Generator jpescg = new JPESCG_Generator();

        methodName = "create_" + JPESCG_Helper.removeIllegalCharsForVariableNames(methodName);
        sb.append("private NeIPicture " + methodName + " ()\n{\n");
        sb.append(jpescg.generateStringForObject(this));
        sb.append("return " + JPESCG_Generator.DEFAULT_PREFIX + "Ann;\n");
        sb.append("}\n\n");

        return sb.toString();
    }


}
