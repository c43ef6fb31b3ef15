/*
 * Draws one red rectangle and one text through each encoder's Graphics2D, then checks what comes
 * out. The SVG encoder's stream is parsed as XML: the root must be svg, carry the given width and
 * height, and hold a rect. The PDF encoder first streams its drawing as SVG and then turns those
 * SVG bytes into PDF, whose text must open with the PDF header and close with the end-of-file
 * marker.
 */
package de.telrivan.bean.exportmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;

/**
 * Tests that the SVG and PDF encoders, with Batik and FOP on the class path, write documents of
 * their format.
 */
public class NeExportEncodersTest {

    /**
     * Shared drawing for both encoders; its fillRect is what the SVG test later finds as a rect
     * element.
     */
    private static void draw(Graphics2D g2) {
        g2.setColor(Color.red);
        g2.fillRect(10, 10, 200, 100);
        g2.setColor(Color.black);
        g2.drawString("Gantt", 20, 50);
    }

    @Test
    public void svgIsAnSvgDocument() throws Exception {
        NeSvgEncoder encoder = new NeSvgEncoder();
        Graphics2D g2 = encoder.getGraphics2D();
        assertNotNull(g2);
        draw(g2);
        ByteArrayOutputStream svg = new ByteArrayOutputStream();
        assertTrue(encoder.stream(svg, 300, 200));

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Xerces feature that stops the parser from loading an external DTD the SVG's DOCTYPE may
        // name, so the parse needs only the bytes written.
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(svg.toByteArray()));
        assertEquals("svg", document.getDocumentElement().getTagName());
        // the size given: without it viewers show a part of their own default size
        assertEquals("300", document.getDocumentElement().getAttribute("width"));
        assertEquals("200", document.getDocumentElement().getAttribute("height"));
        // The filled rectangle of draw must appear as at least one rect element.
        assertTrue(document.getElementsByTagName("rect").getLength() > 0);
    }

    @Test
    public void pdfHasHeaderAndTrailer() throws Exception {
        NeSVGPDFEncoder encoder = new NeSVGPDFEncoder();
        Graphics2D g2 = encoder.getGraphics2D();
        assertNotNull(g2);
        draw(g2);
        ByteArrayOutputStream svg = new ByteArrayOutputStream();
        assertTrue(encoder.streamSVG(svg, 300, 200));
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        // Conversion reads the SVG bytes written just before, so streamSVG has to run first and
        // fill the buffer.
        encoder.streamPDF(new ByteArrayInputStream(svg.toByteArray()), pdf, 300, 200);

        // ISO-8859-1 maps every byte to one char, so the binary parts of the PDF cannot break
        // decoding of the header and trailer.
        String text = pdf.toString("ISO-8859-1");
        assertTrue(text.startsWith("%PDF-"));
        // trim drops the line end that may follow the end-of-file marker.
        assertTrue(text.trim().endsWith("%%EOF"));
    }
}
