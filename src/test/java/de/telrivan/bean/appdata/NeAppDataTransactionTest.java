/*
 * Checks that NeAppData.loadXML runs as one transaction seen by its listeners and that it reads a
 * zip file through its entry, using a small inline document of two Nodes entities.
 */
package de.telrivan.bean.appdata;

import static org.junit.Assert.assertEquals;

import de.telrivan.common.event.NeTransactionEvent;
import de.telrivan.common.event.NeTransactionListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class NeAppDataTransactionTest {

	/**
	 * loadXML is given this text directly in one test and a zip path in the other; the schema part
	 * declares the Nodes set before the data fills it.
	 */
	static final String XML = "<AppData><schema><complexType name=\"Data\"><complexType name=\"Nodes\">"
			+ "<element name=\"name\" type=\"string\"/></complexType></complexType></schema>"
			+ "<Data><Nodes userID=\"N1\"><name>Design</name></Nodes><Nodes userID=\"N2\"><name>Test</name></Nodes></Data>"
			+ "</AppData>";

	@Test
	public void loadingRunsAsOneTransactionThatListenersSeeAroundIt() {
		final NeAppData appData = new NeAppData();
		final List log = new ArrayList();
		appData.addTransactionListener(new NeTransactionListener() {
			public void transactionStart(NeTransactionEvent event) {
				// The handlers read the data when called, so the log records the set count before
				// loading and the Nodes count after it; exactly one start and one end are
				// expected.
				log.add("start " + appData.getEntitySetCount());
			}

			public void transactionEnd(NeTransactionEvent event) {
				log.add("end " + appData.getEntitySet("Nodes").getEntityCount());
			}
		});

		appData.loadXML(XML);

		assertEquals(Arrays.asList("start 0", "end 2"), log);
	}

	@Test
	public void aZipFileIsReadThroughItsFirstEntry() throws Exception {
		File zip = File.createTempFile("appdata", ".zip");
		zip.deleteOnExit();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("data.xml"));
		out.write(XML.getBytes("UTF-8"));
		out.closeEntry();
		out.close();

		NeAppData appData = new NeAppData();
		appData.loadXML(zip.getPath());

		assertEquals(2, appData.getEntitySet("Nodes").getEntityCount());
		assertEquals("Test", appData.getEntitySet("Nodes").getEntityViaUserID("N2").getValueAsString("name"));
	}
}
