/*
 * Builds a Batik SVG drawing surface and converts SVG to PDF entirely through reflection, so the
 * class loads even when Batik or FOP are absent from the classpath. getGraphics2D creates an SVG
 * DOM document, wraps it in an SVGGraphics2D and keeps it in the graphics field; callers draw on
 * it and then call streamSVG, which serializes that same object. streamPDF does not use the field:
 * it reads SVG from an input stream and writes PDF through FOP's PDFTranscoder. Errors are printed
 * to standard output or as stack traces, not thrown to the caller.
 */
package de.telrivan.bean.exportmanager;

import java.awt.Graphics2D;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;

public class NeSVGPDFEncoder {

	/**
	 * Shared between getGraphics2D and streamSVG; it stays null until getGraphics2D succeeds.
	 */
	Graphics2D graphics = null;

	/**
	 * Get the Graphics2D of the SVGGraphics2D. Get the Document from a
	 * DOMImplementation created from a GenericDOMImplementation
	 * 
	 * @return Graphics2D
	 */
	public Graphics2D getGraphics2D() {
		try {
			Class<?> domImplClass = Class
					.forName("org.apache.batik.dom.GenericDOMImplementation");
			Class<?> interfaceDomImplClass = Class
					.forName("org.w3c.dom.DOMImplementation");
			// Initialize Graphics2D
			Class<?> Graphics2DClass = Class
					.forName("org.apache.batik.svggen.SVGGraphics2D");
			// Build document attributes
			Method documentMethod = domImplClass
					.getMethod("getDOMImplementation");
			// getDOMImplementation is static, so the invoke target is null.
			Object domImpl = documentMethod.invoke(null, new Object[0]);
			Method svgDocMethod = interfaceDomImplClass.getMethod(
					"createDocument", new Class[] { String.class,
							String.class, DocumentType.class });
			// Passes a null namespace, the qualified name "svg" and no document type.
			Document doc = (Document) svgDocMethod.invoke(domImpl, new Object[] {null,
					"svg", null });
			// Generate the object and build it if possible
			Constructor<?> constructor = Graphics2DClass
					.getConstructor(new Class[] { Document.class });
			graphics = (Graphics2D) constructor
					.newInstance(new Object[] { doc });
		} catch (Exception e) {
			// On any failure graphics keeps its previous value, null on a first call, and that
			// value is returned.
			System.out.println(e.toString());
			System.out
					.println("NeSvgPDFEncoder: Libraries batik-awt-util.jar, batik-dom.jar, batik-ext.jar, batik-svggen.jar, batik-util.jar and batik-xml.jar not installed!");
		}
		return graphics;
	}

	/**
	 * Returns true only if the reflective stream call finishes without an exception, and false
	 * without writing anything if getGraphics2D never produced a surface.
	 */
	public boolean streamSVG(OutputStream outputStream, int eWidth,
			int eHeight) {
		boolean resultOk = false;
		Writer out = null;
		try {
			boolean useCSS = false;
			if (graphics != null) {
				// The writer wraps the caller's stream and encodes the SVG text as UTF-8.
				out = new OutputStreamWriter(outputStream, "UTF-8");
				Class<?> Graphics2DClass = Class
						.forName("org.apache.batik.svggen.SVGGraphics2D");
				Method streamMethod = Graphics2DClass.getMethod("stream",
						new Class[] { Writer.class, boolean.class });
				// The primitive boolean parameter is matched by passing a boxed Boolean, which
				// reflection unwraps.
				streamMethod.invoke(graphics, new Object[] { out,
						new Boolean(useCSS) });
				resultOk = true;
			}
		} catch (Exception e) {
			System.out.println(e.toString());
			System.out.println("NeSvgEncoder: Output Stream not created!");
		}
		return resultOk;
	}

	/**
	 * Streams a PDF out directly (needs FOP and Batik libraries for
	 * conversions). Streams SVG -> PDF Converter
	 * 
	 * @param svgStream
	 *            as source
	 * @param pdfStream
	 *            as destination
	 * @param width
	 *            Width of the desired PDF Document
	 * @param height
	 *            Height of the desired PDF Document
	 * @return always false
	 */
	public boolean streamPDF(InputStream svgStream, OutputStream pdfStream,
			float width, float height) {
		boolean resultOk = false;
		Object svgTranscoderObj = null;
		Class transcoderInputClass = null,
				transcoderOutputClass = null, transcoderHintKeyClass = null,
				pdfTranscoderClass = null;
		// Each Class.forName call throws if its library class is missing, which stops the checks
		// at that point.
		try {
			// Transcoder library existence check
			Class
					.forName("org.apache.batik.transcoder.Transcoder");
			Class
					.forName("org.apache.batik.transcoder.TranscoderException");
			transcoderInputClass = Class
					.forName("org.apache.batik.transcoder.TranscoderInput");
			transcoderOutputClass = Class
					.forName("org.apache.batik.transcoder.TranscoderOutput");
			Class.forName("org.apache.batik.transcoder.TranscodingHints");
			transcoderHintKeyClass = Class
					.forName("org.apache.batik.transcoder.TranscodingHints$Key");
			pdfTranscoderClass = Class
					.forName("org.apache.fop.svg.PDFTranscoder");
		} catch (Exception e) {
			System.out
					.println("NeSVGPDFEncoder: Transcoder library not found");
		}
		try {
			// Uses the public no-argument constructor of PDFTranscoder.
			svgTranscoderObj = pdfTranscoderClass.newInstance();
			// Note: PDFTranscoder implements Transcoder

			Object KEY_WIDTHObj = pdfTranscoderClass.getField("KEY_WIDTH").get(
					svgTranscoderObj);
			Object KEY_HEIGHTObj = pdfTranscoderClass.getField("KEY_HEIGHT")
					.get(svgTranscoderObj);
			
			Method addTranscodingHintMethod = pdfTranscoderClass.getMethod(
					"addTranscodingHint", new Class[] { transcoderHintKeyClass,
							Object.class });
			// Scale both dimensions so that the larger one is at most 19000
			float aSize = Math.max( width, height );
			if (aSize > 19000)
			{
				// For example, width 38000 and height 20000 give aSize 38000 and aScale 0.5, so
				// the page becomes 19000 by 10000 and keeps its aspect ratio.
				float aScale = 19000.0f/aSize;
				width = width*aScale;
				height = height*aScale;
			}
			// Hints are passed as boxed Float values for the width and height keys.
			addTranscodingHintMethod.invoke(svgTranscoderObj, new Object[] {
					KEY_WIDTHObj, new Float(width) });
			addTranscodingHintMethod.invoke(svgTranscoderObj, new Object[] {
					KEY_HEIGHTObj, new Float(height) });

			Object inputSource = transcoderInputClass.getConstructor(
					new Class[] { InputStream.class }).newInstance(
					new Object[] { svgStream });

			// Streaming
			Object outputSource = transcoderOutputClass.getConstructor(
					new Class[] { OutputStream.class }).newInstance(
					new Object[] { pdfStream });

			// Conversion
			Method conversionMethod = pdfTranscoderClass.getMethod("transcode",
					new Class[] { transcoderInputClass,
							transcoderOutputClass });
			// Exceptions thrown inside transcode reach the catch wrapped in an
			// InvocationTargetException.
			conversionMethod.invoke(svgTranscoderObj, new Object[] {
					inputSource, outputSource });

			// The PDF stream is closed only after a transcode that did not throw.
			pdfStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The SVG input stream is closed whether or not the conversion succeeded.
			try {
				svgStream.close();
			} catch (IOException e) {
				// No matter...
				e.printStackTrace();
			}
		}
		return resultOk;
	}

}
