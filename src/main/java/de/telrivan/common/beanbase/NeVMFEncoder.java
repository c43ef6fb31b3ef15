package de.telrivan.common.beanbase;

import java.awt.Color;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * Writes the VMF vector format: a sequence of tags of 32 bit big-endian integers. Every tag
 * starts with its id and its number of entries (these two included), followed by its entries,
 * so entry 2 is the first one added after {@link #newTag}; the drawing elements read their
 * tags back with the same layout in <code>loadTag(int[])</code>.
 * <p>A document starts with a "VMF " tag (version), holds one "COMP" ... "CEND" bracket per
 * exported component with the tags of its drawing elements between them, and ends with a
 * "VEND" tag written by {@link #close}.</p>
 * <p>The tag methods declare no IOException; a failed write is thrown as an
 * UncheckedIOException.</p>
 */
public class NeVMFEncoder {

    /** tag id "VMF ": start of the document, entry 2 is the format version */
    static final int TAG_DOCUMENT = 0x564D4620;
    /** tag id "COMP": start of a component */
    static final int TAG_COMPONENT = 0x434F4D50;
    /** tag id "CEND": end of a component */
    static final int TAG_COMPONENT_END = 0x43454E44;
    /** tag id "VEND": end of the document */
    static final int TAG_DOCUMENT_END = 0x56454E44;

    /** version of the format written */
    static final int VERSION = 1;

    private final DataOutputStream out;

    /** the entries of the current tag; 0 is the id, 1 the number of entries */
    private int[] entries = new int[64];

    /** number of entries of the current tag, also the index of the next entry */
    private int noOfEntries = 0;

    /**
     * Creates an encoder and writes the document tag.
     *
     * @param outputStream the stream the document is written to
     */
    public NeVMFEncoder(OutputStream outputStream) {
        out = new DataOutputStream(outputStream);
        // Written first, so every document starts with the document tag and its version, even one
        // with no component.
        newTag(TAG_DOCUMENT);
        addTagEntry(VERSION);
        flushTag();
    }

    /**
     * Starts a new tag; the entries added next follow its id and count.
     *
     * @param tagId the id of the tag, four characters as an int (e.g. 0x504F4C59 "POLY")
     */
    public void newTag(int tagId) {
        entries[0] = tagId;
        // Index 1 is kept free for the count, which flushTag fills in, so the first entry goes to
        // index 2.
        noOfEntries = 2;
    }

    /**
     * Adds an entry to the current tag.
     */
    public void addTagEntry(int entry) {
        // Doubles the array when it is full, e.g. from 64 to 128 entries, so a tag may hold any
        // number of entries; it never shrinks.
        if (noOfEntries == entries.length) {
            int[] larger = new int[entries.length * 2];
            System.arraycopy(entries, 0, larger, 0, noOfEntries);
            entries = larger;
        }
        entries[noOfEntries++] = entry;
    }

    /**
     * Returns the number of entries of the current tag, id and count included.
     */
    public int getNoOfEntries() {
        return noOfEntries;
    }

    /**
     * Sets the number of entries of the current tag: the next entry is written at this index.
     * Used to go back and overwrite entries, then to restore the count.
     */
    public void setNoOfEntries(int noOfEntries) {
        // The value must lie between 2 and the highest count reached for the current tag. Entries
        // beyond it stay in the array and are written again once the count is restored.
        this.noOfEntries = noOfEntries;
    }

    /**
     * Writes the current tag with its number of entries.
     */
    public void flushTag() {
        // The count is set only now, from noOfEntries. A tag with three entries added is written
        // as 5 ints: id, 5, then the three entries.
        entries[1] = noOfEntries;
        try {
            for (int i = 0; i < noOfEntries; i++)
                out.writeInt(entries[i]);
        } catch (IOException e) {
            // Some ints of the tag may already be in the stream, and the count is not reset.
            throw new UncheckedIOException(e);
        }
        // Zero means no tag is open. newTag has to come before the next addTagEntry, or the
        // entries land on index 0 and 1.
        noOfEntries = 0;
    }

    /**
     * Converts a color to a tag entry: RGB in the lower 24 bits, the transparency (255 minus
     * alpha) in the upper 8, so an opaque color is its plain RGB value. No color (null) is fully
     * transparent.
     */
    public int color2TagEntry(Color color) {
        // Transparency 255 with black RGB: the same entry as a fully transparent black.
        if (color == null)
            return 0xff000000;
        // Opaque red gives 0x00FF0000; red with alpha 128 gives transparency 127, so 0x7FFF0000.
        return (color.getRGB() & 0x00ffffff) | ((0xff - color.getAlpha()) << 24);
    }

    /**
     * Writes the tag that starts a component; the tags of its drawing elements follow.
     *
     * @param componentType the type of the component (NE_COMPONENT_...)
     * @param widthWD width of the component in world coordinates
     * @param heightWD height of the component in world coordinates
     * @param printArea the chart area of the component (NE_CHART_AREA_...)
     * @param printAreaPosition its position within the area
     * @param pagingMode how the component may be split on pages (NE_PAGE_...)
     * @param background the background color
     */
    public void startComponent(int componentType, int widthWD, int heightWD, int printArea,
            int printAreaPosition, int pagingMode, Color background) {
        // A reader expects the entries in this order: type, width, height, area, position, paging
        // mode, background. That makes the tag 9 ints.
        newTag(TAG_COMPONENT);
        addTagEntry(componentType);
        addTagEntry(widthWD);
        addTagEntry(heightWD);
        addTagEntry(printArea);
        addTagEntry(printAreaPosition);
        addTagEntry(pagingMode);
        addTagEntry(color2TagEntry(background));
        flushTag();
    }

    /**
     * Writes the tag that ends a component.
     *
     * @param componentType the type given to {@link #startComponent}
     */
    public void endComponent(int componentType) {
        // Carries the same type as startComponent, so a reader can match the bracket.
        newTag(TAG_COMPONENT_END);
        addTagEntry(componentType);
        flushTag();
    }

    /**
     * Writes the end tag of the document and closes the stream.
     */
    public void close() throws IOException {
        newTag(TAG_DOCUMENT_END);
        // VEND has no entries and is written as 2 ints: its id and the count 2.
        flushTag();
        // Closing the DataOutputStream also closes the stream passed to the constructor.
        out.close();
    }
}
