package de.telrivan.bean.exportmanager;

import java.awt.Graphics2D;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;

/**
 * This class encodes a Graphics2D-SVG instance to an output stream. It expects
 * that all the batik libraries (jars) are on the classpath, it does not include
 * static compiled imports.
 * 
 * 
 */

public class NeSvgEncoder {
	/**
	 * Batik libraries required on the classpath.
	 */
	public static final String NE_BATIK_LIBRARIES = "batik-awt-util.jar, batik-dom.jar, batik-ext.jar, batik-svggen.jar, batik-util.jar and batik-xml.jar";

	/**
	 * Stays null until getGraphics2D succeeds; stream writes nothing while it is null.
	 */
	Graphics2D graphics = null;

	/**
	 * Get the Graphics2D of the SVGGraphics2D. Get the Document from a
	 * DOMImplementation created from a GenericDOMImplementation
	 * 
	 * @return Graphics2D
	 */
	public Graphics2D getGraphics2D() {
		// Missing Batik jars make Class.forName throw, which is caught and printed; the method
		// then returns the previous value of graphics.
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
			Object domImpl = documentMethod.invoke(null, new Object[0]);
			Method svgDocMethod = interfaceDomImplClass.getMethod(
					"createDocument", new Class[] { String.class,
							String.class, DocumentType.class });
			// Only the root element name "svg" is passed; namespace and doctype are null.
			Document doc = (Document) svgDocMethod.invoke(domImpl, new Object[] {
					null, "svg", null });
			// Generate the object and build it if possible
			Constructor<?> constructor = Graphics2DClass
					.getConstructor(new Class[] { Document.class });
			// Every call creates a new, empty SVGGraphics2D, so drawing must use the instance
			// returned by the latest call.
			graphics = (Graphics2D) constructor
					.newInstance(new Object[] { doc });
		} catch (Exception e) {
			System.out.println(e.toString());
			System.out
					.println("NeSvgEncoder: Libraries batik-awt-util.jar, batik-dom.jar, batik-ext.jar, batik-svggen.jar, batik-util.jar and batik-xml.jar not installed!");
		}
		return graphics;
	}

	/**
	 * Streams a SVG result out directly (needs Batik library for
	 * conversions)
	 * 
	 * @param outputStream
	 *            The outputStream encode result to dump to the stream
	 * @return boolean True if the operation was a success 
	 * <br>False if the operation was a fail
	 */
	public boolean stream(OutputStream outputStream, int eWidth,
			int eHeight) {
		boolean resultOk = false;
		Writer out = null;
			try {
				boolean useCSS = false;
				if (graphics != null) {
					// The writer is neither flushed nor closed, so output may stay buffered until
					// the caller closes outputStream.
					out = new OutputStreamWriter(outputStream, "UTF-8");
					Class<?> Graphics2DClass = Class
							.forName("org.apache.batik.svggen.SVGGraphics2D");
					Graphics2DClass.getMethod("setSVGCanvasSize", new Class[] { java.awt.Dimension.class })
							.invoke(graphics, new Object[] { new java.awt.Dimension(eWidth, eHeight) });
					Method streamMethod = Graphics2DClass.getMethod("stream",
							new Class[] { Writer.class, boolean.class });
					// The second argument false is the useCSS flag, so styles are written as
					// separate attributes rather than CSS.
					streamMethod.invoke(graphics, new Object[] { out,
							new Boolean(useCSS) });
					resultOk = true;
				}
			} catch (Exception e) {
				System.out.println(e.toString());
				System.out
						.println("NeSvgEncoder: Output Stream not created!");
			}
		return resultOk;
	}
}
