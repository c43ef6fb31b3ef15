package de.telrivan.common.drawingelement;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.util.ArrayList;
import java.util.List;

/**
 * A text drawn into the rectangle given by position and extension. The font size (text height)
 * is given in world units. The alignment follows the digit keyboard: 1 bottom left, 5 centered,
 * 9 top right. Texts may be split at line breaks (multi line) and wrapped at characters (wrap
 * mode 2) or words (wrap mode 3) to fit the width.
 */
public class NeDEText extends NeDEObj implements Cloneable {

    // wrap modes and the clip mode that shows the whole text
    private static final int WRAP_OFF = 1;
    /**
     * Wrap mode values as in setWrapMode: 1 off, 2 at characters, 3 at words; any other value
     * behaves like 1.
     */
    private static final int WRAP_AT_CHARACTER = 2;
    private static final int WRAP_AT_WORD = 3;
    /**
     * Shares the value 3 with WRAP_AT_WORD but is only compared with clipMode.
     */
    private static final int COMPLETE_DISPLAY = 3;

    /**
     * Font render context for measuring texts in world units without hinting.
     */
    private static final FontRenderContext MEASURE_CONTEXT = new FontRenderContext(null, true, true);

    String text = "";
    /**
     * The size 300 is the text height in world units, not points.
     */
    Font font = new Font("Arial", Font.PLAIN, 300);
    Color color = Color.black;
    int alignment = 5;
    int wrapMode = WRAP_OFF;
    int clipMode = 0;
    boolean multiLineEnabled = false;

    /**
     * Creates an empty text in a 300 units high Arial font.
     */
    public NeDEText() {
    }

    /**
     * Sets the text.
     *
     * @param text the text
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * Returns the text.
     *
     * @return the text
     */
    public String getText() {
        return text;
    }

    /**
     * Sets the font; its size is the text height in world units.
     *
     * @param font the font
     */
    public void setFont(Font font) {
        this.font = font;
    }

    /**
     * Returns the font.
     *
     * @return the font
     */
    public Font getFont() {
        return font;
    }

    /**
     * Sets the text height (font size) in world units.
     *
     * @param height the text height
     */
    public void setTextHeight(int height) {
        // The float cast is needed because deriveFont(int) would set the style, not the size.
        font = font.deriveFont((float) height);
    }

    /**
     * Returns the text height (font size) in world units.
     *
     * @return the text height
     */
    public int getTextHeight() {
        return font.getSize();
    }

    /**
     * Sets the font family, keeping style and size.
     *
     * @param name font name
     */
    public void setFontName(String name) {
        // The Font constructor takes only an int size, so the font is created at 1 and then
        // derived to the float size, which keeps fractional sizes.
        font = new Font(name, font.getStyle(), 1).deriveFont(font.getSize2D());
    }

    /**
     * Sets the bold style.
     *
     * @param bold 1 for bold, 0 for normal
     */
    public void setBold(int bold) {
        // Any non-zero value sets bold. Here deriveFont with an int changes only the style and
        // keeps the size.
        int style = (bold != 0) ? (font.getStyle() | Font.BOLD) : (font.getStyle() & ~Font.BOLD);
        font = font.deriveFont(style);
    }

    /**
     * Sets the italic style.
     *
     * @param italic 1 for italic, 0 for normal
     */
    public void setItalic(int italic) {
        int style = (italic != 0) ? (font.getStyle() | Font.ITALIC) : (font.getStyle() & ~Font.ITALIC);
        font = font.deriveFont(style);
    }

    /**
     * Sets the text color.
     *
     * @param color the color
     */
    public void setColor(Color color) {
        this.color = color;
    }

    /**
     * Sets the alignment of the text in its rectangle (digit keyboard, 1 to 9).
     *
     * @param alignment the alignment
     */
    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    /**
     * Returns the alignment of the text in its rectangle.
     *
     * @return the alignment
     */
    public int getAlignment() {
        return alignment;
    }

    /**
     * Sets the wrap mode (1 off, 2 at characters, 3 at words).
     *
     * @param mode the wrap mode
     */
    public void setWrapMode(int mode) {
        wrapMode = mode;
    }

    /**
     * Sets the clip mode; 3 draws beyond the rectangle, any other mode
     * clips the text to it.
     *
     * @param mode the clip mode (3 shows the whole text)
     */
    public void setClipMode(int mode) {
        clipMode = mode;
    }

    /**
     * Enables the splitting of the text at line breaks.
     *
     * @param enabled <code>true</code> to split at line breaks
     */
    public void setMultiLineEnabled(boolean enabled) {
        multiLineEnabled = enabled;
    }

    /**
     * Returns the width of the text (of its widest line) measured with a graphics context.
     *
     * @param g graphics context giving the font render context
     * @return the width in world units
     */
    public int getTextLength(Graphics2D g) {
        return calculateTextWidth(text, font, g);
    }

    /**
     * Returns the box the text itself covers when it is aligned in the rectangle of this element.
     *
     * @param res if not <code>null</code>, filled and returned
     * @return the box of the text
     */
    public Rectangle getKernelBoundingBox(Rectangle res) {
        // All four fields of res are overwritten, so a caller can reuse one rectangle.
        Rectangle box = (res != null) ? res : new Rectangle();
        // Measured with the fixed context rather than a device one, so the box does not depend on
        // where the text is drawn.
        List lines = breakLines(MEASURE_CONTEXT);

        box.width = 0;
        for (int i = 0; i < lines.size(); i++)
            box.width = Math.max(box.width, textWidth((String) lines.get(i), font, MEASURE_CONTEXT));
        // Every line counts one full line height, empty lines included.
        box.height = lines.size() * lineHeight(font, MEASURE_CONTEXT);
        box.x = alignX(box.width);
        box.y = alignY(box.height);
        return box;
    }

    /**
     * Draws the text.
     *
     * @param g      graphics context
     * @param option current draw option
     * @return <code>NE_OBJECT_DISPLAYED</code>, <code>NE_OBJECT_NOT_DISPLAYED</code> without text
     */
    @Override
    public int paintElements(Graphics2D g, int option) {
        // Nothing is drawn and the clip is left untouched for an empty text or a missing color.
        if ((text == null) || (text.length() == 0) || (color == null))
            return NE_OBJECT_NOT_DISPLAYED;

        FontRenderContext frc = g.getFontRenderContext();
        List lines = breakLines(frc);
        // The ascent of the whole text places each line's baseline below the top of that line.
        LineMetrics metrics = font.getLineMetrics(text, frc);
        int lineHeight = lineHeight(font, frc);
        int top = alignY(lines.size() * lineHeight);
        // Saved so that the clip set below is undone and does not cut off later elements.
        Shape oldClip = g.getClip();

        // clipRect intersects with the existing clip. A rectangle without width or height is not
        // clipped at all.
        if ((clipMode != COMPLETE_DISPLAY) && (width > 0) && (height > 0))
            g.clipRect(posX, posY, width, height);
        g.setFont(font);
        g.setColor(color);
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.get(i);
            // Example: top 100, line height 334 and ascent 270 give baselines 370, 704, and so on.
            float baseline = top + i * lineHeight + metrics.getAscent();
            g.drawString(line, (float) alignX(textWidth(line, font, frc)), baseline);
        }
        g.setClip(oldClip);
        return NE_OBJECT_DISPLAYED;
    }

    /**
     * Left x of a line of the given width for the horizontal part of the alignment.
     */
    private int alignX(int textWidth) {
        // Columns of the digit keyboard: 1, 4, 7 left; 2, 5, 8 centered; 3, 6, 9 right. For
        // example, width 1000, line width 400 and alignment 5 give posX + 300.
        switch ((alignment - 1) % 3) {
            case 1:
                return posX + (width - textWidth) / 2;
            case 2:
                return posX + width - textWidth;
            default:
                return posX;
        }
    }

    /**
     * Top y of a text block of the given height for the vertical part of the alignment.
     */
    private int alignY(int textHeight) {
        // Rows by integer division: 1 to 3 bottom, 4 to 6 middle, 7 to 9 top. 0 gives bottom, and
        // 10 and above give top.
        switch ((alignment - 1) / 3) {
            case 0:
                return posY + height - textHeight;
            case 1:
                return posY + (height - textHeight) / 2;
            default:
                return posY;
        }
    }

    /**
     * The lines of this text after splitting at line breaks and wrapping.
     */
    private List breakLines(FontRenderContext frc) {
        // Wrapping at words also breaks between characters when a single word is wider than the
        // line.
        return breakLines(text, width, font, frc, (wrapMode == WRAP_AT_CHARACTER) || (wrapMode == WRAP_AT_WORD),
                wrapMode == WRAP_AT_WORD, multiLineEnabled);
    }

    /**
     * Splits a text into lines: at line breaks if multiLine is set, and at the width (if it is
     * above 0) between words or, if a word is too long or wrapping at words is not set, between
     * characters.
     */
    private static List breakLines(String text, int width, Font font, FontRenderContext frc,
                                   boolean breakAllowed, boolean atWord, boolean multiLine) {
        List lines = new ArrayList();
        // The limit -1 keeps trailing empty strings, so "a\n" gives two lines and both count in
        // the height.
        String[] paragraphs = multiLine ? text.split("\n", -1) : new String[]{text};

        for (int p = 0; p < paragraphs.length; p++) {
            String rest = paragraphs[p];
            // A single character is never split, so a character wider than the width stays on its
            // own line and the loop ends. A width of 0 or less turns wrapping off.
            while (breakAllowed && (width > 0) && (rest.length() > 1) && (textWidth(rest, font, frc) > width)) {
                // Starting at 1 makes every line take at least one character, so the rest always
                // shrinks.
                int end = 1;
                // Grows the line while one more character still fits.
                while ((end < rest.length()) && (textWidth(rest.substring(0, end + 1), font, frc) <= width))
                    end++;
                if (atWord) {
                    // Searches backwards from end, so a space at end (the first character that did
                    // not fit) also counts. Example: with "Hello world" where "Hello wo" fits, end
                    // is 8 and the space is at 5. The line is "Hello" and the rest becomes "world"
                    // after trimming.
                    int space = rest.lastIndexOf(' ', end);
                    // A space at index 0 would give an empty line, so the character break is kept
                    // instead.
                    if (space > 0)
                        end = space;
                }
                lines.add(rest.substring(0, end));
                rest = rest.substring(end);
                if (atWord)
                    rest = rest.trim();
            }
            lines.add(rest);
        }
        return lines;
    }

    /**
     * Width of a single line.
     */
    private static int textWidth(String line, Font font, FontRenderContext frc) {
        // Empty lines are not measured and have width 0.
        if (line.length() == 0)
            return 0;
        // Rounded up so that a line never measures narrower than its bounds.
        return (int) Math.ceil(font.getStringBounds(line, frc).getWidth());
    }

    /**
     * Height of one line including the leading.
     */
    private static int lineHeight(Font font, FontRenderContext frc) {
        LineMetrics metrics = font.getLineMetrics("Xg", frc);
        // Rounded up once per line, so n lines take n times this value. For example, 270.5 + 63.2
        // + 0 gives 334.
        return (int) Math.ceil(metrics.getAscent() + metrics.getDescent() + metrics.getLeading());
    }

    /**
     * Calculates the width of a text (of its widest line) in the units of the font.
     *
     * @param text the text, lines separated by line breaks
     * @param font the font
     * @param g    graphics context giving the font render context
     * @return the width
     */
    public static int calculateTextWidth(String text, Font font, Graphics2D g) {
        int result = 0;

        if (text == null)
            return 0;
        // Without a limit, trailing empty lines are dropped; they would add no width anyway.
        String[] lines = text.split("\n");
        for (int i = 0; i < lines.length; i++)
            result = Math.max(result, textWidth(lines[i], font, g.getFontRenderContext()));
        return result;
    }

    /**
     * Calculates the height of a text, one line per line break, in the units of the font.
     *
     * @param text the text
     * @param font the font
     * @return the height
     */
    public static int calculateTextHeight(String text, Font font) {
        if (text == null)
            return 0;
        // Counts line breaks only, with no wrapping; a trailing break still adds a line.
        return text.split("\n", -1).length * lineHeight(font, MEASURE_CONTEXT);
    }

    /**
     * Calculates the height of a text wrapped to a width, in the units of the font.
     *
     * @param text         the text
     * @param width        the width to wrap at
     * @param font         the font
     * @param breakAllowed <code>true</code> if lines are wrapped at the width
     * @param atWord       <code>true</code> to wrap between words
     * @param multiLine    <code>true</code> to split at line breaks
     * @return the height
     */
    public static int calculateTextHeight(String text, int width, Font font, boolean breakAllowed,
                                          boolean atWord, boolean multiLine) {
        if (text == null)
            return 0;
        return breakLines(text, width, font, MEASURE_CONTEXT, breakAllowed, atWord, multiLine).size()
                * lineHeight(font, MEASURE_CONTEXT);
    }
}
