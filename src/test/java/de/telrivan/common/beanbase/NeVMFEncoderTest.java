/*
 * Writes a document through the encoder into memory, splits it back into tags with readTags, and
 * checks each tag's id, count and entries. Color entries are checked by reading them back through
 * NeDEPainter.
 */
package de.telrivan.common.beanbase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import de.telrivan.common.drawingelement.NeDEPainter;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Tests that the VMF encoder writes tags a reader can take apart by their counts, and colors
 * the drawing elements read back.
 */
public class NeVMFEncoderTest {

    /** reads the tags of a document: each one as its id, count and entries */
    private static List<int[]> readTags(byte[] document) throws Exception {
        // Each tag is an int id followed by an int count that includes the id and the count
        // themselves, so a count n is followed by n - 2 entries; the count serves directly as the
        // array length.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(document));
        List<int[]> tags = new ArrayList<int[]>();
        // On a byte array stream, available() gives the bytes left, so the loop ends exactly at
        // the end of the document.
        while (in.available() > 0) {
            int id = in.readInt();
            int[] tag = new int[in.readInt()];
            tag[0] = id;
            tag[1] = tag.length;
            for (int i = 2; i < tag.length; i++)
                tag[i] = in.readInt();
            tags.add(tag);
        }
        return tags;
    }

    @Test
    public void documentIsASequenceOfCountedTags() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        NeVMFEncoder vmf = new NeVMFEncoder(out);
        vmf.startComponent(NeIGraphicalComponent.NE_COMPONENT_GANTT, 800, 600, NeIGraphicalComponent.NE_CHART_AREA_CENTER,
            NeIGraphicalComponent.NE_CHART_AREA_POSITION_0, NeIGraphicalComponent.NE_PAGE_HORIZONTAL_AND_VERTICAL, Color.white);
        // a polygon of 100 points, whose position is written over after the points, as NeDEPolygon does
        vmf.newTag(0x504F4C59);
        vmf.addTagEntry(0);
        vmf.addTagEntry(0);
        for (int i = 0; i < 200; i++)
            vmf.addTagEntry(i);
        // Setting the entry count back to 2 makes the next two entries overwrite the first two
        // entries of the tag, here the zero placeholders. Restoring the saved count then keeps the
        // 200 values written behind them.
        int count = vmf.getNoOfEntries();
        vmf.setNoOfEntries(2);
        vmf.addTagEntry(-5);
        vmf.addTagEntry(-6);
        vmf.setNoOfEntries(count);
        vmf.flushTag();
        vmf.endComponent(NeIGraphicalComponent.NE_COMPONENT_GANTT);
        vmf.close();

        List<int[]> tags = readTags(out.toByteArray());
        // The polygon is the third of five tags. Its count of 204 is the id and the count plus 202
        // entries: the two overwritten values and then the 200 points, whose last value, 199, sits
        // at index 203.
        assertEquals(5, tags.size());
        assertArrayEquals(new int[] { 0x564D4620, 3, 1 }, tags.get(0));
        // Here 800 and 600 are the sizes given to startComponent and Color.white is written as
        // 0xffffff; the other entries come from the constants passed in.
        assertArrayEquals(new int[] { 0x434F4D50, 9, 103, 800, 600, 4, 0, 3, 0xffffff }, tags.get(1));
        int[] polygon = tags.get(2);
        assertEquals(204, polygon[1]);
        assertEquals(-5, polygon[2]);
        assertEquals(-6, polygon[3]);
        assertEquals(199, polygon[203]);
        assertArrayEquals(new int[] { 0x43454E44, 3, 103 }, tags.get(3));
        // The last tag has a count of 2, so it carries no entries.
        assertArrayEquals(new int[] { 0x56454E44, 2 }, tags.get(4));
    }

    @Test
    public void colorEntriesReadBackAsTheColor() {
        NeVMFEncoder vmf = new NeVMFEncoder(new ByteArrayOutputStream());
        // The colors are one opaque color, one half-transparent color and one fully transparent
        // black, so alpha must survive the round trip through color2TagEntry and getRGBColor.
        Color[] colors = { Color.blue, new Color(10, 20, 30, 128), new Color(0, 0, 0, 0) };
        for (int i = 0; i < colors.length; i++)
            assertEquals(colors[i], NeDEPainter.getRGBColor(vmf.color2TagEntry(colors[i])));
        // An opaque color gives its plain RGB value with no alpha bits set.
        assertEquals(0x0000ff, vmf.color2TagEntry(Color.blue));
    }
}
