/*
 * Checks that NeAppData loads the example data resource with its known sets, entities and typed
 * values, and that data saved to a temporary file or to a local stub server loads again equal
 * under assertSameData. A truncated copy of the file shows that a read error is printed to
 * standard output while entities parsed before the break stay loaded.
 */
package de.telrivan.bean.appdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIEntitySet;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

public class NeAppDataTest {

	/** The data file the example loads. */
	static String dataURI() {
		return NeAppDataTest.class.getResource("/de/telrivan/jgantt/ExampleData.xml").toString();
	}

	static NeAppData load(String uri) {
		NeAppData appData = new NeAppData();
		appData.loadXML(uri);
		return appData;
	}

	/** Same sets with the same attributes, and the same entities with the same values. */
	static void assertSameData(NeAppData expected, NeAppData actual) {
		// Sets are taken by index from expected but by name from actual, so their order may
		// differ, while attributes and entities are compared by position.
		assertEquals(expected.getEntitySetCount(), actual.getEntitySetCount());
		for (int i = 0; i < expected.getEntitySetCount(); i++) {
			NeIEntitySet e = expected.getEntitySetAtIndex(i);
			NeIEntitySet a = actual.getEntitySet(e.getName());
			assertNotNull(e.getName(), a);
			assertEquals(e.getEntityAttributeCount(), a.getEntityAttributeCount());
			assertEquals(e.getEntityCount(), a.getEntityCount());
			for (int j = 0; j < e.getEntityAttributeCount(); j++) {
				String name = e.getEntityAttributeAtIndex(j);
				assertEquals(name, a.getEntityAttributeAtIndex(j));
				assertEquals(e.getEntityAttributeClass(name), a.getEntityAttributeClass(name));
				assertEquals(e.getEntityAttributeDisplayName(name), a.getEntityAttributeDisplayName(name));
				for (int k = 0; k < e.getEntityCount(); k++) {
					assertEquals(e.getEntityAtIndex(k).getUserID(), a.getEntityAtIndex(k).getUserID());
					assertEquals(e.getEntityAtIndex(k).getValue(name), a.getEntityAtIndex(k).getValue(name));
				}
			}
		}
	}

	@Test
	public void theDataFileGivesItsSetsEntitiesAndTypedValues() {
		NeAppData appData = load(dataURI());

		assertEquals(6, appData.getEntitySetCount());
		NeIEntitySet nodes = appData.getEntitySet("Nodes");
		assertEquals(12, nodes.getEntityCount());
		assertEquals(Date.class, nodes.getEntityAttributeClass("start"));
		assertEquals("Effort [h]", nodes.getEntityAttributeDisplayName("effort"));
		NeIEntity design = nodes.getEntityViaUserID("N03");
		assertEquals("Design", design.getValueAsString("name"));
		// GregorianCalendar counts months from zero, so 2 here is the third month.
		assertEquals(new GregorianCalendar(2025, 2, 12).getTime(), design.getValue("start"));
		assertEquals(Integer.valueOf(80), design.getValue("progress"));
		// The attribute class sets the value type: progress loads as an Integer, effort as a
		// Double.
		assertEquals(Double.valueOf(56), design.getValue("effort"));
		assertEquals(12, appData.getEntitySet("Links").getEntityCount());
		assertEquals("SS", appData.getEntitySet("Links").getEntityViaUserID("L10").getValueAsString("type"));
		assertEquals(3, appData.getEntitySet("Groups").getEntityCount());
	}

	@Test
	public void savedDataLoadsAgainUnchanged() throws Exception {
		NeAppData appData = load(dataURI());
		File file = File.createTempFile("appdata", ".xml");
		file.deleteOnExit();

		appData.saveXML(file.getPath());

		assertSameData(appData, load(file.toURI().toString()));
	}

	@Test
	public void aMalformedFileIsReportedAndKeepsWhatWasReadBeforeTheError() throws Exception {
		String xml = new String(Files.readAllBytes(Paths.get(new java.net.URI(dataURI()))), StandardCharsets.UTF_8);
		// the data part breaks off inside the second node
		int cut = xml.indexOf("<Nodes", xml.indexOf("</Nodes>"));
		File file = File.createTempFile("broken", ".xml");
		file.deleteOnExit();
		// cut is where the first "<Nodes" after the first "</Nodes>" begins, so the written file
		// keeps the first node and ends inside a second one whose name element is never closed.
		Files.write(file.toPath(), (xml.substring(0, cut) + "<Nodes userID=\"N02\"><name>Req</Nodes>").getBytes(StandardCharsets.UTF_8));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream systemOut = System.out;
		// The error is printed rather than thrown, so standard output is captured; the finally
		// block restores it even if loading throws.
		System.setOut(new PrintStream(out, true));
		NeAppData appData;
		try {
			appData = load(file.toURI().toString());
		} finally {
			System.setOut(systemOut);
		}

		assertTrue(out.toString().contains("NeAppData: XML-Stream kann nicht gelesen werden!"));
		// The set count matches the full file, while Nodes keeps only the entity read before the
		// break.
		assertEquals(6, appData.getEntitySetCount());
		assertEquals(1, appData.getEntitySet("Nodes").getEntityCount());
	}

	@Test
	public void dataSentToTheStubServerLoadsAgain() throws Exception {
		Process server = new ProcessBuilder("python3", "stubs/xmlserver.py", "0")
				.redirectError(ProcessBuilder.Redirect.DISCARD).start();
		try {
			String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
			String url = line.substring(line.indexOf("http://")) + "plan.xml";
			NeAppData appData = load(dataURI());

			// the query goes to the server as a line of its own before the XML
			appData.saveXML(url + "?project=example");

			assertSameData(appData, load(url));
		} finally {
			// Stops the server process even when an assertion fails.
			server.destroy();
		}
	}
}
