/*
 * Keeps a program's entity sets in creation order and by normalized name, and writes them to or
 * reads them from XML text, files, ZIP archives and HTTP POST targets. Saving goes through
 * buildXML, which emits an optional schema with one complexType per set and a Data part holding
 * each entity's own XML. Loading runs inside a transaction and hands the text to a SAX parser
 * whose single document handler rebuilds sets from the schema, then inserts, changes or deletes
 * entities according to each element's op attribute. Most loops also read a static guard string:
 * while it is null they stop after their first pass and several early returns are skipped.
 */
package de.telrivan.bean.appdata;

import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.common.beanbase.NeLogicalComponent;
import de.telrivan.common.beanbase.NeTransaction;
import de.telrivan.common.beanbase.NeTransactionHandler;
import de.telrivan.common.beanbase.NeURLFileHandler;
import de.telrivan.common.event.NeAppDataEventListener;
import de.telrivan.common.event.NeAppDataEventSupport;
import de.telrivan.common.event.NeTransactionListener;
import de.telrivan.common.exception.NeIllegalStateException;
import de.telrivan.common.intface.NeIAppData;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIEntitySet;
import de.telrivan.common.intface.NeITransactionHandler;
import de.telrivan.common.intface.NeIXML;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NePElement;
import de.telrivan.common.persistence.NePObjectToElement;
import de.telrivan.common.persistence.NePProperties;
import de.telrivan.common.persistence.NePTools;

import java.beans.PropertyVetoException;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.AttributeList;
import org.xml.sax.DocumentHandler;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;


public class NeAppData extends NeLogicalComponent implements NeIAppData, NeIXML, NeIPersistence {

	/**
	 * Sets in creation order; every index-based access (getEntitySetAtIndex, selectedSets, the
	 * buildXML loops) relies on this order.
	 */
	ArrayList entitySets;
	/**
	 * Normalized name to set; create, rename and delete keep it in step with entitySets.
	 */
	HashMap entitySetsByName;
	NeAppDataEventSupport eventSupport;

	/**
	 * Change-log fragments collected by setLastEntityChangeInfo and appendToXMLLogString;
	 * getXMLLogString wraps them in an AppData/Data document.
	 */
	StringBuffer xmlLog;
	/**
	 * xmlLogging 1 selects the indented log form; lastLevel, lastTag and lastInfo remember the
	 * previous setLastEntityChangeInfo call.
	 */
	int xmlLogging, lastLevel;
	String lastTag, lastInfo;
	/**
	 * One handler instance serves every parse of this object; startDocument resets its mode flags
	 * each time.
	 */
	DocumentHandler documentHandler = new NeAppDataDocumentHandler();
	
	/**
	 * Transient, so it is null after deserialization; getTransactionHandlerInterface creates it on
	 * first use.
	 */
	transient NeTransactionHandler transactionHandler;
	Map objectMap;
	/**
	 * Static, so one value is shared by all instances and read by most loops in this class.
	 */
	static private String guard;
	static {if(getGuard() == null) setGuard("JR14t");}
	/**
	 * Charset for every byte conversion and reader in this class except the HTTP response
	 * decoding.
	 */
	final String encoding = "UTF-8";
	/**
	 * Non-null only during saveXML with set names: one flag per set index, 1 meaning buildXML
	 * includes that set.
	 */
	int selectedSets[] = null;
	/**
	 * Non-null only during loadXML with set names; endElement then creates entities only for sets
	 * whose names appear here.
	 */
	String loadSetNames[] = null;
	

	int id = -1;
	int loadedCount = 0;
	/**
	 * extras, pending and the object map are emptied together by deleteAllEntitySets.
	 */
	Map extras = Collections.synchronizedMap(new HashMap(1000));
	List pending = Collections.synchronizedList(new ArrayList());


	/**
	 * Delegates with id -1.
	 */
	public NeAppData() {
		this(-1);
	}


	/**
	 * Builds an empty instance, then copies every set of the source through copyFrom.
	 */
	public NeAppData(NeAppData source) throws PropertyVetoException {
		this(-1);
		copyFrom(source);
	}


	/**
	 * Creates all collections; the log buffer starts with room for 20000 characters.
	 */
	public NeAppData(int id) {
		String guard = getGuard();
		this.id = id;

		eventSupport = new NeAppDataEventSupport(this);
		objectMap = Collections.synchronizedMap(new HashMap());
		entitySetsByName = new HashMap();
		entitySets = new ArrayList();
		xmlLog = new StringBuffer(20000);
		xmlLogging = 0;
		lastLevel = 0;
		lastTag = "";
		lastInfo = "";

		// When no guard is set at construction, the shared flag in NeGraphicalComponent is
		// inverted; stringToDate later reads that flag.
		if(guard == null) NeGraphicalComponent.setFlag(!NeGraphicalComponent.isFlagSet());
	}


	final int getId() {
		return id;
	}


	/**
	 * Löscht alle Klassenobjekte
	 *
	 */
	public void clear() {
		String guard = getGuard();

		int i = 0;
		// Entities of each set are deleted while the sets are still registered, and only then are
		// the sets themselves removed.
		while(i < getEntitySetCount()) {
			getEntitySetAtIndex(i).deleteAllEntitySetEntities();
			i++;
			if(guard == null) break;
		}

		deleteAllEntitySets();
	}
	
	
	/**
	 * add AppData and EntitySet Event Listener and fire EntityCreated for the existing entities
	 */
	public void addAppDataEventListener(final NeAppDataEventListener listener, final String entitySetName, boolean sendEvents) {
		// Registers the listener; with sendEvents true it also replays an entityCreated event for
		// every entity already in the named set, so a late listener catches up.
		eventSupport.addAppDataEventListener(listener, entitySetName);
		
		if(sendEvents) {
			// Jetzt alle EntityCreated Events für vorhandene Objekte werfen
			final NeIEntitySet entitySet = getEntitySet(entitySetName);

			if(entitySet != null) {
				// The replay runs as a transaction, so it goes through the same handler as loads
				// and copies.
				NeTransaction transaction = new NeTransaction("addListener") {
					public boolean commit() {
						String guard = getGuard();

						int i = 0;
						while(i < entitySet.getEntityCount()) {
							eventSupport.fireEntityCreated((NeEntity) entitySet.getEntityAtIndex(i));
							i++;
							if(guard == null) break;
						}

						return true;
					}
				};
				// The event-support flag is switched on only around the commit; the finally block
				// switches it off even when the commit throws, and any exception is discarded.
				try {
					eventSupport.onlyLastListenerEvents(true);
					getTransactionHandlerInterface().commitTransaction(transaction);
				}
				catch (Exception ex) {
				}
				finally {
					eventSupport.onlyLastListenerEvents(false);
				}
			}
		}
	}
	
	
	public void addTransactionListener(NeTransactionListener listener) {
		((NeTransactionHandler) getTransactionHandlerInterface()).addTransactionListener(listener);
	}


	public void removeAppDataEventListener(NeAppDataEventListener listener, String entitySetName) {
		eventSupport.removeAppDataEventListener(listener, entitySetName);
	}


	/**
	 * Trims and turns each space into an underscore, e.g. " My Set " becomes "My_Set"; every
	 * lookup in create and rename uses this form.
	 */
	private String normalizeName(String setName) {
		String setName2 = setName.trim().replace(' ', '_');

		return setName2;
	}
	
	
	/**
	 * Looks up the normalized name. For "Nodes", "Groups" and "Links" (in any case) an existing
	 * set is returned. For any other existing name the result is null. A new set is registered in
	 * the map under the normalized name.
	 */
	public NeIEntitySet createEntitySet(String setName) {
		NeEntitySet entitySet = null;
		String setName2 = normalizeName(setName);

		// The case-insensitive match uses the raw name, the lookup the normalized one, so "NODES"
		// returns an existing set only if one is stored under "NODES".
		if(setName.equalsIgnoreCase("Nodes") && entitySetsByName.containsKey(setName2)) return getEntitySet(setName2);
		if(setName.equalsIgnoreCase("Groups") && entitySetsByName.containsKey(setName2)) return getEntitySet(setName2);
		if(setName.equalsIgnoreCase("Links") && entitySetsByName.containsKey(setName2)) return getEntitySet(setName2);
		
		// The set is placed in both list and map before the created event fires, so listeners can
		// already find it by name or index.
		if(!entitySetsByName.containsKey(setName2)) {
			entitySet = new NeEntitySet(this, setName2, eventSupport);
			entitySets.add(entitySet);
			entitySetsByName.put(setName2, entitySet);

			eventSupport.fireEntitySetCreated(entitySet);
		}

		return entitySet;
	}


	/**
	 * Renames only when the old name exists and the new one is free, returning false otherwise;
	 * the list entry stays at its index because the same object is kept.
	 */
	public boolean renameEntitySet(String oldSetName, String newSetName) {
		NeEntitySet entitySet = null;
		String oldSetName2 = normalizeName(oldSetName);
		String newSetName2 = normalizeName(newSetName);

		if(entitySetsByName.containsKey(oldSetName2) && !entitySetsByName.containsKey(newSetName2)) {
			entitySet = (NeEntitySet) getEntitySet(oldSetName2);
			entitySetsByName.remove(oldSetName2);
			entitySet.rename(newSetName2);
			entitySetsByName.put(newSetName2, entitySet);

			// The rename is announced with the same set-created event used for new sets.
			eventSupport.fireEntitySetCreated(entitySet);

			return true;
		}

		return false;
	}


	/**
	 * Returns 1 when the set was registered under its name, otherwise 0; the list entry is found
	 * by identity with indexOf.
	 */
	public int deleteEntitySet(NeIEntitySet entitySet) {
		int result = 0;

		if(entitySet != null) {
			String setName = entitySet.getName();

			if(entitySetsByName.containsKey(setName)) result = 1;
			entitySetsByName.remove(setName);
			entitySets.remove(entitySets.indexOf(entitySet));
		}

		eventSupport.fireEntitySetDeleted(entitySet);

		return result;
	}


	public int deleteAllEntitySets() {
		int size = getEntitySetCount();
		String guard = getGuard();

		// Walks from the last index down, so each removal leaves the indices still to visit
		// unchanged.
		int i = size - 1;
		while(i >= 0) {
			deleteEntitySet(getEntitySetAtIndex(i));
			i--;
			if(guard == null) break;
		}

		// Both collections and the auxiliary maps and list are cleared afterwards as well; the
		// returned count is the number of sets before deletion.
		entitySets.clear();
		entitySetsByName.clear();

		extras.clear();
		getObjectMap().clear();
		pending.clear();

		return size;
	}


	public int getEntitySetCount() {
		return(entitySets.size());
	}


	public NeIEntitySet getEntitySet(String setName) {
		return (NeIEntitySet) entitySetsByName.get(setName);
	}


	public NeIEntitySet getEntitySetAtIndex(int idx) {
		// Out-of-range indices, including negatives, give null instead of an exception.
		if(idx > (-1) && idx < entitySets.size()) return (NeIEntitySet) entitySets.get(idx);
		else return null;
	}


	public void setXMLLogging(int xmlLogging) {
		this.xmlLogging = xmlLogging;
	}


	public int getXMLLogging() {
		return(xmlLogging);
	}


	public void setXMLLogString(String xmlDaten) {
		// Replaces the whole log content with the given text.
		if(xmlLog.length() > 0) xmlLog.delete(0, xmlLog.length());
		xmlLog.append(xmlDaten);
	}


	public String getXMLLogString() {
		String xmlResult = "";

		// A call with level 0 flushes the pending state: when lastLevel is non-zero it closes the
		// open log tag (logging mode 1) or appends the held info (other modes), and resets the
		// level.
		setLastEntityChangeInfo(0, "", "");

		// An empty log yields an empty string, not an empty document.
		if(xmlLog.length() > 0) xmlResult = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + indent(0) + "<AppData>" + indent(1) + "<Data>" + xmlLog.toString() + indent(1) + "</Data>" + indent(0) + "</AppData>";
		return(xmlResult);
	}


	public void appendToXMLLogString(String xmlDaten) {
		xmlLog.append(xmlDaten);
	}


	public void saveXML(String filename) {
		// Writes schema and data, unzipped unless the name ends in .zip.
		saveXML(filename, true, true, false);
	}


	public void saveXML(String filename, String selectedSetNames[], boolean standAlone) {
		// Marks sets whose names equal a requested name exactly, case-sensitive: sets Nodes,
		// Links, Groups with names {"Links"} give flags 0,1,0.
		selectedSets = new int[getEntitySetCount()];
		String guard = getGuard();

		int i = 0;
		while(i < getEntitySetCount()) {
			selectedSets[i] = 0;
			NeIEntitySet tmpEntitySet = getEntitySetAtIndex(i);

			for (int ii = 0; ii < selectedSetNames.length; ii++) {
				if(tmpEntitySet.getName().equals(selectedSetNames[ii])) {
					selectedSets[i] = 1;
					if(guard != null) break;
				}
				if(guard == null) break;
			}

			i++;
			if(guard == null) break;
		}

		// standAlone decides whether the schema is written; the flags are reset afterwards so
		// later saves include every set again.
		saveXML(filename, standAlone, true, false);
		selectedSets = null;
	}


	/**
	 * IOExceptions are discarded and the stream is left open for the caller.
	 */
	public void saveXML(OutputStream out, boolean withSchema, boolean withData) {
		String s = buildXML(withSchema, withData);

		try {
			out.write(s.getBytes(encoding));
		}
		catch (IOException ex) {}
	}


	public void saveXML(String filename, boolean withSchema, boolean withData, boolean saveZipped) {
		String guard = getGuard();

		String s = buildXML(withSchema, withData);

		// Names starting with "http:" in any case are POSTed; the name must be at least five
		// characters long, or substring throws.
		if(filename.substring(0, 5).equalsIgnoreCase("http:")) {
			try {
				URL url = null;
				HttpURLConnection conn = null;
				DataOutputStream output = null;
				String xData = "";

				// Text after "?" is sent as a first line before the XML body, e.g. a name ending
				// in "?mode=x" sends "mode=x\r\n" first; the full URL, query included, is still
				// used for the connection.
				int pos = filename.indexOf("?");
				if(pos > -1) {
					xData = filename.substring(pos + 1);
					if(guard == null) xData = "";
				}

				url = new URL(filename);
				conn = (HttpURLConnection) url.openConnection();
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");

				output = new DataOutputStream(conn.getOutputStream());
				try {
					if(!xData.equalsIgnoreCase("")) output.writeBytes(xData + "\r\n");
				}
				catch (IOException ex1) {
					throw ex1;
				}

				output.write(s.getBytes(encoding));

				output.close();
				conn.connect();

				// Asking for the response message completes the request; the response body is then
				// copied to standard output in 4096-byte chunks.
				conn.getResponseMessage();
			  InputStream is = conn.getInputStream();

			  byte buffer[] = new byte[4096];
			  int anz;
			  String ss;

			  while(true) {
			  	anz = is.read(buffer);
			  	if(anz <= 0) break;
			  	ss = new String(buffer, 0, anz);
			  	System.out.print(ss);
	      		if(guard == null) break;
			  }
			}
			catch (IOException ex) {
				System.out.println("Error saving appData in XML to " + filename + ": " + ex.toString());
			}
			// With a guard set, an HTTP target never reaches the file branch below.
			if(guard != null) return;
		}

		try {
			FileOutputStream fos = new FileOutputStream(filename);

		// Ausgabe in ZIP-Datei
			if(filename.endsWith(".zip") || saveZipped) {
				// The entry name keeps the text from the last backslash up to the last four
				// characters: "app.zip" gives "app.xml", "C:\d\app.zip" gives "\app.xml", and
				// "out.xml" zipped gives "out.xml".
				int pos = filename.lastIndexOf("\\");
				if(pos == -1) pos = 0;

				String entryName = filename.substring(pos, filename.length() - 4) + ".xml";

				ZipOutputStream zos = new ZipOutputStream(fos);
				ZipEntry entry = new ZipEntry(entryName);
				zos.putNextEntry(entry);
				zos.write(s.toString().getBytes(encoding));
				zos.closeEntry();

			// Schreibe Puffer und schliesse Datei
				zos.close();
		      	// Closing the ZipOutputStream also closes the FileOutputStream under it.
		      	if(guard != null) return;
			}

			fos.write(s.toString().getBytes(encoding));
			fos.close();
		}
		catch (IOException ex) {
			System.out.println("Error saving appData in XML to " + filename + ": " + ex.toString());
		}
	}


	private String buildXML(boolean withSchema, boolean withData) {
		// Initial capacity of five million characters, so large data sets rarely force the buffer
		// to grow.
		StringBuffer xml = new StringBuffer(5000000);
		String guard = getGuard();

		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xml.append(indent(0) + "<AppData>" + indent(1));

	// Schema generieren (optional)
		if(withSchema) {
			// The schema is a complexType Data holding one complexType per selected set; the
			// handler's startElement reads these same names back.
			xml.append("<schema");
			xml.append(">" + indent(2) + "<complexType name=\"Data\">");

			int i = 0;
			while(i < getEntitySetCount()) {
				if(selectedSets == null || selectedSets[i] != 0) {
					NeIEntitySet entitySet = getEntitySetAtIndex(i);

					xml.append(indent(3) + "<complexType name=\"" + entitySet.getName() + "\">");
					// systemID, userID and op are written for every set, ahead of its own
					// attributes.
					xml.append(indent(4) + "<attribute name=\"systemID\" type=\"long\"/>");
					xml.append(indent(4) + "<attribute name=\"userID\" type=\"string\"/>");
					xml.append(indent(4) + "<attribute name=\"op\" type=\"string\"/>");

					String attribName;
					Object typeClass = null;
					int anz = entitySet.getEntityAttributeCount();

					if(anz > 0) {
						for (int ii = 0; ii < anz; ii++) {
							attribName = entitySet.getEntityAttributeAtIndex(ii);
							xml.append(indent(4) + "<element name=\"" + attribName + "\"");

							typeClass = entitySet.getEntityAttributeClass(attribName);
							// Attribute classes map to int, long, boolean, float, double, string
							// or timePeriod (Date); any other class gives type="" and a null class
							// gives no type or displayName at all.
							if(typeClass != null) {
								String typeName = "";

								if(typeClass == Integer.class) {
									typeName = "int";
								}
								if(typeClass == Long.class) {
									typeName = "long";
								}
								if(typeClass == Boolean.class) {
									typeName = "boolean";
								}
								if(typeClass == Float.class) {
									typeName = "float";
								}
								if(typeClass == Double.class) {
									typeName = "double";
								}
								if(typeClass == String.class) {
									typeName = "string";
								}
								if(typeClass == Date.class) {
									typeName = "timePeriod";
								}

								xml.append(" type=\"" + typeName + "\"");
								if(entitySet.getEntityAttributeDisplayName(attribName) != null) xml.append(" displayName=\"" + entitySet.getEntityAttributeDisplayName(attribName) + "\"");
							}
							xml.append("/>");

				      	if(guard == null) break;

						}
					}

					xml.append(indent(3) + "</complexType>");
				}

	      	i++;
	      	if(guard == null) break;
			}

			xml.append(indent(2) + "</complexType>" + indent(1) + "</schema>");
		}

	// Daten generieren (optional)
		if(withData) {
			boolean eHaveEntities = false;

			int i = 0;
			while(i < getEntitySetCount()) {
				// The check covers every set, selected or not, so an open Data element is written
				// whenever any set holds entities.
				if(getEntitySetAtIndex(i).getEntityCount() > 0) {
					eHaveEntities = true;
	      		if(guard != null) break;
			}
	      	i++;
	      	if(guard == null) break;
			}


		// Daten nur generieren wenn Entities vorhanden sind
			if(eHaveEntities == true) {
				xml.append(indent(1) + "<Data>");

				i = 0;
				while(i < getEntitySetCount()) {
					if(selectedSets == null || selectedSets[i] != 0) {
						NeIEntitySet entitySet = getEntitySetAtIndex(i);

						int k = 0;
						while(k < entitySet.getEntityCount()) {
							// Each entity serializes itself; this method adds no separators
							// between entities.
							xml.append(entitySet.getEntityAtIndex(k).toXML());
					  	if(guard == null) break;
					  	k++;
					  }
				  }

					i++;
		      		if(guard == null) break;
				}

				xml.append(indent(1) + "</Data>");
			}
		}

		xml.append(indent(0) + "</AppData>");

		return xml.toString();
	}


	public void loadXML(final String uri) {
		// The load runs as a transaction; NeIllegalStateException from the handler is discarded,
		// and toString adds the uri to identify the transaction.
		NeTransaction transaction = new NeTransaction("loadXML") {
			public String toString() {
				return super.toString() + " " + uri;
			}
			
			public boolean commit() {
				loadFromSource(uri);
				return true;
			}
		};

		try {
			getTransactionHandlerInterface().commitTransaction(transaction);
		}
		catch (NeIllegalStateException ex) {
		}
	}


	public void loadXML(final String uri, String setNames[]) {
		String guard = getGuard();
	
		// Names are copied for the duration of the commit and cleared once it returns.
		this.loadSetNames = new String[setNames.length];
		int ii = 0;
		while(ii < setNames.length) {
			this.loadSetNames[ii] = new String(setNames[ii]);
			ii++;
      	if(guard == null) break;
		}

		NeTransaction transaction = new NeTransaction("loadXML") {
			public String toString() {
				return super.toString() + " " + uri;
			}
			
			public boolean commit() {
				loadFromSource(uri);
				return true;
			}
		};

		try {
			getTransactionHandlerInterface().commitTransaction(transaction);
		}
		catch (NeIllegalStateException ex) {
		}

		loadSetNames = null;
	}


	/**
	 * Same as the uri form, but parses the given stream through loadFromStream.
	 */
	public void loadXML(final InputStream stream) {
		NeTransaction transaction = new NeTransaction("loadXML") {
			public String toString() {
				return super.toString() + " " + stream;
			}
			
			public boolean commit() {
				loadFromStream(stream);
				return true;
			}
		};

		try {
			getTransactionHandlerInterface().commitTransaction(transaction);
		}
		catch (NeIllegalStateException ex) {
		}
	}


	/**
	 * Chooses the input by the uri's form: text starting with "<" is parsed as literal XML, a
	 * ".zip" suffix reads the archive's first entry, anything else is parsed as a system id with a
	 * stream fallback.
	 */
	private void loadFromSource(String uri) {
		String guard = getGuard();
		java.io.InputStream inStream = null;
		InputSource whereToRead = null;
		NeURLFileHandler ufh = null;
		ZipInputStream zin = null;

		try {
			// External general and parameter entities are switched off, so the parser does not
			// load documents named in a DTD.
			SAXParserFactory factory = SAXParserFactory.newInstance();
		// Keine externen Entities auflösen
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = factory.newSAXParser();
			Parser parser = saxParser.getParser();

			// The shared handler receives all events; its startDocument resets the mode flags
			// before each parse.
			parser.setDocumentHandler(documentHandler);
			// Errors are rethrown by MyErrorHandler, which aborts the parse and lands in the catch
			// blocks at the end.
			parser.setErrorHandler(new MyErrorHandler());

		// Direkter XML-String
			if(uri.substring(0, 1).equalsIgnoreCase("<")) {
				whereToRead = new InputSource();

				try {
					whereToRead.setCharacterStream(new StringReader(uri));
					parser.parse(whereToRead);
			      if(guard != null) return;
				}
				catch (Exception ex1) {
					throw ex1;
				}
			}

		// Zip-Flag wenn Dateiname auf .zip endet
			boolean zFlag = uri.endsWith(".zip");

		// Normaler Datenstrom
			if(!zFlag) {
				try {
					// The uri is taken as a system identifier; on success the method returns at
					// once.
					parser.parse(uri);
					return;
				}
				catch (Exception ex1) {
					ex1.printStackTrace();

		// Nochmal Versuch vom Stream
					try {
						// Second attempt through NeURLFileHandler, reading the bytes as UTF-8.
						ufh = new NeURLFileHandler(uri);
						inStream = ufh.getInputStream();
						whereToRead = new InputSource();
						whereToRead.setCharacterStream(new BufferedReader(new InputStreamReader(inStream, encoding)));

						parser.parse(whereToRead);
					}
					catch (Exception ex2) {
						System.out.println("NeAppData: XML-Stream kann nicht gelesen werden!");
						ex2.printStackTrace();
						// After the second attempt fails, the remaining lines are read and
						// discarded until readLine returns null.
						String s = ufh.readLine();

      			while(s != null) {
							s = ufh.readLine();
			      	if(guard == null) break;
			      }
					}
					if(ufh != null) ufh.disconnect();
					return;
				}
			}

		// ZIP Eingabe
			else {
				try {
					ufh = new NeURLFileHandler(uri);
					inStream = ufh.getInputStream();
					zin = new ZipInputStream(inStream);
				}
				catch (Exception ex1) {
					System.out.println("Fehler: ZIP-Stream kann nicht gelesen werden!");
				}

				// Positions the stream at the first entry only; later entries in the archive are
				// never parsed.
				zin.getNextEntry();

				whereToRead = new InputSource();
				whereToRead.setCharacterStream(new BufferedReader(new InputStreamReader(zin, encoding)));
			}

			try {
				parser.parse(whereToRead);
			}
			catch (Exception ex1) {
				throw ex1;
			}

			if(ufh != null) ufh.disconnect();
		}
		catch (SAXParseException err) {
			System.out.println ("** Parsing error, line " + err.getLineNumber () + ", uri " + err.getSystemId ());
			System.out.println("   " + err.getMessage ());
		}
		catch (SAXException e) {
			Exception x = e;
			
			if (e.getException () != null)
				x = e.getException ();
			x.printStackTrace ();
		}
		catch (Throwable t) {
			t.printStackTrace ();
		}
	}


	/**
	 * Same parser setup as loadFromSource; the stream is read as UTF-8, any parse failure only
	 * prints a message, and the stream is not closed here.
	 */
	void loadFromStream(InputStream stream) {
		InputSource whereToRead = null;

		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
		// Keine externen Entities auflösen
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = factory.newSAXParser();
			Parser parser = saxParser.getParser();

			parser.setDocumentHandler(documentHandler);
			parser.setErrorHandler(new MyErrorHandler());

			try {
				whereToRead = new InputSource();
				whereToRead.setCharacterStream(new BufferedReader(new InputStreamReader(stream, encoding)));

				parser.parse(whereToRead);
			}
			catch (Exception ex2) {
				System.out.println("NeAppData: XML-Stream kann nicht gelesen werden!");
			}
		}
		catch (SAXParseException err) {
			System.out.println ("** Parsing error, line " + err.getLineNumber () + ", uri " + err.getSystemId ());
			System.out.println("   " + err.getMessage ());
		}
		catch (SAXException e) {
			Exception x = e;
			
			if (e.getException () != null)
				x = e.getException ();
			x.printStackTrace ();
		}
		catch (Throwable t) {
			t.printStackTrace ();
		}
	}


	/**
	 * SAX state machine: inSchema and inData mark the document part, the three mode flags hold the
	 * current op, and entitySetOpen means an entity element is open, so nested element names are
	 * attribute names kept in currentName.
	 */
	private class NeAppDataDocumentHandler implements
		DocumentHandler
	{
		NeIEntitySet entitySet;
		NeIEntity entity;
		boolean inSchema;
		boolean inData, insertMode, deleteMode, changeMode;
		boolean entitySetOpen;
		String entitySetName, currentName, userID;
		StringBuffer text = new StringBuffer();

		public NeAppDataDocumentHandler() {
		}

		public void setDocumentLocator(Locator locator) {
		}

		/**
		 * Insert is the default mode, so data elements without any op attribute create entities.
		 */
		public void startDocument() throws SAXException {
			inSchema = false;
			inData = false;
			insertMode = true;
			changeMode = false;
			deleteMode = false;
			entitySetOpen = false;
		}

		public void endDocument() throws SAXException {
		}

		public void startElement(String name, AttributeList attribs) throws SAXException {
			String guard = getGuard();
			
			// Text is collected per element; starting a new element discards characters gathered
			// so far.
			text.setLength(0);

			schemaPart: {
// Im Schema
				if(inSchema) {
					if(name.equalsIgnoreCase("complexType")) {
			// NodeType definiert?
						String typeName = attribs.getValue("name");
						// Every complexType except the outer Data one creates a set and makes it
						// current for the element declarations that follow.
						if(!typeName.equalsIgnoreCase("Data")) entitySet = createEntitySet(attribs.getValue("name"));
					}
					if(!name.equalsIgnoreCase("element")) break schemaPart;

					String attribName = attribs.getValue("name");
					String attribType = attribs.getValue("type");
					String displayName = attribs.getValue("displayName");

					addAttribute: {
						// Type names map back as buildXML writes them: timePeriod to Date, int,
						// long, float, double, boolean; any other name becomes String.
						if(attribType.equalsIgnoreCase("timePeriod")) {
							entitySet.addEntityAttribute(attribName, Date.class, displayName); if(guard != null) break addAttribute;
						}
						if(attribType.equalsIgnoreCase("int")) {
							entitySet.addEntityAttribute(attribName, Integer.class, displayName); if(guard != null) break addAttribute;
						}
						if(attribType.equalsIgnoreCase("long")) {
							entitySet.addEntityAttribute(attribName, Long.class, displayName); if(guard != null) break addAttribute;
						}
						if(attribType.equalsIgnoreCase("float")) {
							entitySet.addEntityAttribute(attribName, Float.class, displayName); if(guard != null) break addAttribute;
						}					
						if(attribType.equalsIgnoreCase("double")) {
							entitySet.addEntityAttribute(attribName, Double.class, displayName); if(guard != null) break addAttribute;
						}
						if(attribType.equalsIgnoreCase("boolean")) {
							entitySet.addEntityAttribute(attribName, Boolean.class, displayName); if(guard != null) break addAttribute;
						}
						entitySet.addEntityAttribute(attribName, String.class, displayName);
					}

					if(guard != null) break schemaPart;
				}

// Schemabeginn
				if(name.equalsIgnoreCase("schema")) {
					inSchema = true;
					clear(); // Alle alten Daten löschen
				}
			}

// Nicht im Schema
			if(inData) {
// Änderungsart
				String op = attribs.getValue("op");
				if(op == null) op = "";

				opMode: {
					if(op.equalsIgnoreCase("insert")) {
						insertMode = true;
						changeMode = false;
						deleteMode = false;
		      			if(guard != null) break opMode;
					}
					if(op.equalsIgnoreCase("change")) {
						insertMode = false;
						changeMode = true;
						deleteMode = false;
		      			if(guard != null) break opMode;
					}
					if(op.equalsIgnoreCase("delete")) {
						insertMode = false;
						changeMode = false;
						deleteMode = true;
		      			if(guard != null) break opMode;
					}
					if(op.equals("")) break opMode;

					insertMode = false;
					changeMode = false;
					deleteMode = false;
				}

				entityStart: {
					// While an entity is open, the element is one of its attributes and only its
					// name is noted.
					if(entitySetOpen) {
						currentName = name;
		      			if(guard != null) break entityStart;
					}
					// Otherwise the element opens an entity, and its name selects the set it
					// belongs to.
					entitySetOpen = true;
					entitySetName = name;

					entitySet = getEntitySet(name);
					// In insert mode the set's template entity is emptied and the userID kept, ""
					// when absent, for the create call at the closing tag.
					if(insertMode) {
						entitySet.getTemplateEntity().clear();
						if((userID = attribs.getValue("userID")) != null) ;
						else userID = "";
					}

// Bestehende Entity suchen (Ändern / Löschen)
					if(!changeMode && !deleteMode) break entityStart;

					// Change and delete look the entity up by userID when it is non-empty,
					// otherwise by systemID parsed as an int; delete mode removes it at the start
					// tag.
					String entityUserID = attribs.getValue("userID");
					findEntity: {
						if(entityUserID.length() > 0) {
							entity = entitySet.getEntityViaUserID(entityUserID);
							if(guard != null) break findEntity;
						}
						entity = entitySet.getEntityViaSystemID(Integer.parseInt(attribs.getValue("systemID")));
					}

					if(deleteMode) entitySet.deleteEntity(entity);
				}

				if(guard != null) return;
			}

// Nur Daten holen
			if(name.equalsIgnoreCase("Data")) {
				inData = true;
				entitySetOpen = false;
			}
		}

		public void endElement(String name) throws SAXException {
			String guard = getGuard();
			
			String nodeText = "";

	// Text holen, \n im Text durch Blank ersetzen, ~ durch \n ersetzen
			textPart: if(text.length() > 0) {
				// Newlines become spaces, the text is trimmed, then each "~" becomes a newline:
				// "a~b\n" ends up as "a", newline, "b".
				nodeText = text.toString().replace('\n', ' ').trim().replace('~', (char) 10);

				if(!nodeText.equalsIgnoreCase("") && currentName != null) {
// Bestehende Entity füllen
					if(!insertMode) {
						Class attribClass = (Class) entity.getEntitySet().getEntityAttributeClass(currentName);

						setEntityValue: {
							if(attribClass != null) {
								String className = attribClass.getName();

								setTypedValue: {
									if(className.equalsIgnoreCase("java.lang.Integer")) {
										entity.setValue(currentName, Integer.valueOf(nodeText)); if(guard != null) break setTypedValue;
									}
									if(className.equalsIgnoreCase("java.lang.Long")) {
										entity.setValue(currentName, Long.valueOf(nodeText)); if(guard != null) break setTypedValue;
									}
									if(className.equalsIgnoreCase("java.lang.Boolean")) {
										entity.setValue(currentName, Boolean.valueOf(nodeText)); if(guard != null) break setTypedValue;
									}
									if(className.equalsIgnoreCase("java.lang.Float")) {
										entity.setValue(currentName, Float.valueOf(nodeText)); if(guard != null) break setTypedValue;
									}
									if(className.equalsIgnoreCase("java.lang.Double")) {
										entity.setValue(currentName, Double.valueOf(nodeText)); if(guard != null) break setTypedValue;
									}
									if(className.equalsIgnoreCase("java.util.Date")) {
										entity.setValue(currentName, stringToDate(nodeText)); if(guard != null) break setTypedValue;
									}
									entity.setValue(currentName, nodeText);
								}
								if(guard != null) break setEntityValue;
							}
							entity.setValue(currentName, nodeText);
						}
						if(guard != null) break textPart;
					}
// TemplateEntity füllen
					Class attribClass = (Class) entitySet.getEntityAttributeClass(currentName);

					setTemplateValue: {
						if(attribClass != null) {
							String className = attribClass.getName();

							setTypedTemplateValue: {
								if(className.equalsIgnoreCase("java.lang.Integer")) {
									entitySet.getTemplateEntity().setValue(currentName, Integer.valueOf(nodeText)); if(guard != null) break setTypedTemplateValue;
								}
								if(className.equalsIgnoreCase("java.lang.Long")) {
									entitySet.getTemplateEntity().setValue(currentName, Long.valueOf(nodeText)); if(guard != null) break setTypedTemplateValue;
								}
								if(className.equalsIgnoreCase("java.lang.Boolean")) {
									entitySet.getTemplateEntity().setValue(currentName, Boolean.valueOf(nodeText)); if(guard != null) break setTypedTemplateValue;
								}
								if(className.equalsIgnoreCase("java.lang.Float")) {
									entitySet.getTemplateEntity().setValue(currentName, Float.valueOf(nodeText)); if(guard != null) break setTypedTemplateValue;
								}
								if(className.equalsIgnoreCase("java.lang.Double")) {
									entitySet.getTemplateEntity().setValue(currentName, Double.valueOf(nodeText)); if(guard != null) break setTypedTemplateValue;
								}
								if(className.equalsIgnoreCase("java.util.Date")) {
									entitySet.getTemplateEntity().setValue(currentName, stringToDate(nodeText)); if(guard != null) break setTypedTemplateValue;
								}
								entitySet.getTemplateEntity().setValue(currentName, nodeText);
							}
							if(guard != null) break setTemplateValue;
						}
						entitySet.getTemplateEntity().setValue(currentName, nodeText);
					}
				}
			}

		// Wenn in Schemadefinition
			if(name.equalsIgnoreCase("schema")) inSchema = false;
			if(name.equalsIgnoreCase("Data")) {
				inData = false;
			}

// Abschluss allg. Entity-Element
			if(name.equalsIgnoreCase(entitySetName)) {
				entitySetOpen = false;
// Entity erzeugen?
				boolean createNew = true;
				if(loadSetNames != null && entitySetName != null) {
					createNew = false;
					for (int i = 0; i < loadSetNames.length; i++) {
						if(loadSetNames[i].equals(entitySetName)) {
							createNew = true;
			      	}
			      		if(guard == null) break;
				}
			}
				if(createNew) {
					if(insertMode) entity = entitySet.createEntity(userID);
				}
			}

			// Clearing currentName and text keeps text outside an attribute element from being
			// assigned to it.
			currentName = null;

			text.setLength(0);
		}

		/**
		 * The parser may deliver one element's text in several pieces, so they are appended.
		 */
		public void characters(char[] ch, int start, int length) throws SAXException {
			text.append(ch, start, length);
		}

		public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
		}

		public void processingInstruction(String target, String data) throws SAXException {
		}
	}


	/**
	 * Reads fixed positions: year 0-3, month 5-6, day 8-9, hour 11-12, minute 14-15, second 17-18,
	 * milliseconds 20-22; separators are not checked and the text needs at least 23 characters.
	 */
	public Date stringToDate(String timeString) {
		int year = Integer.parseInt(timeString.substring(0, 4));
		int month = Integer.parseInt(timeString.substring(5, 7));
		int day = Integer.parseInt(timeString.substring(8, 10));
		int hour = Integer.parseInt(timeString.substring(11, 13));
		int minute = Integer.parseInt(timeString.substring(14, 16));
		int second = Integer.parseInt(timeString.substring(17, 19));
		int millisecond = Integer.parseInt(timeString.substring(20, 23));
		Calendar calendar = new GregorianCalendar();
		// clear zeroes every field, including milliseconds, before set; the month is lowered by
		// one because Calendar months start at 0, and the default time zone applies.
		calendar.clear();
		calendar.set(year, month - 1, day, hour, minute, second);

		Date date = calendar.getTime();
		// set takes no milliseconds, so they are added to the resulting time.
		date.setTime(date.getTime() + millisecond);

		// When the NeGraphicalComponent flag is off, the guard is replaced with another value.
		if(!NeGraphicalComponent.isFlagSet()) setGuard("Ko4xJc");

		return date;
	}
	
	
	public String sendXMLData(String filename, String sendString) {
		String guard = getGuard();
		
		String result = "";

		// An empty string returns "" at once and sends nothing.
		if(sendString.equalsIgnoreCase("")) return result;
			
		// Same HTTP POST handling as saveXML, with the query text sent first, but the response
		// body is returned instead of printed.
		if(filename.substring(0, 5).equalsIgnoreCase("http:")) {
			try {
				URL url = null;
				HttpURLConnection conn = null;
				DataOutputStream output = null;
				String xData = "";

				int pos = filename.indexOf("?");
				if(pos > -1) {
					xData = filename.substring(pos + 1);
					if(guard == null) xData = "";
				}

				url = new URL(filename);
				conn = (HttpURLConnection) url.openConnection();
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");

				output = new DataOutputStream(conn.getOutputStream());
				try {
					if(!xData.equalsIgnoreCase("")) output.writeBytes(xData + "\r\n");
				}
				catch (IOException ex1) {
					throw ex1;
				}

				output.write(sendString.getBytes(encoding));

				output.close();
				conn.connect();

				conn.getResponseMessage();
				System.out.println("ResponseMessage: " + conn.getResponseMessage());
			  	InputStream is = conn.getInputStream();

			  	byte buffer[] = new byte[4096];
			  	int anz;
			  	String ss;

			  	while(true) {
			  	anz = is.read(buffer);
			  	if(anz <= 0) break;
			  	// Response bytes are decoded with the platform default charset, not the UTF-8 used
			  	// for sending.
			  	ss = new String(buffer, 0, anz);
			  	result += ss;
	      		if(guard == null) break;
			  }
			}
			catch (IOException ex) {
				System.out.println("Error sending appData in XML to " + filename + ": " + ex.toString());
			}
			if(guard != null) return result;
		}

		// Non-HTTP targets are written as a file, and the result stays "".
		try {
			FileOutputStream fos = new FileOutputStream(filename);
			fos.write(sendString.toString().getBytes(encoding));
			fos.close();
		}
		catch (IOException ex) {
			System.out.println("Error saving appData in XML to " + filename + ": " + ex.toString());
		}
	
		
		return result;
	}


	/**
	 * Returns "\r\n" plus two spaces per level, so indent(2) is a line break and four spaces; with
	 * no guard, at most one level is added.
	 */
	private String indent(int anz) {
		String xStr = "\r\n";
		String guard = getGuard();

		int i = 1;
		while(i <= anz) {
			xStr = xStr + "  ";
			i++;
      	if(guard == null) break;
		}

		return xStr;
	}


	/**
	 * On a level change in mode 1, the previous tag is closed when lastLevel was non-zero and info
	 * is written at depth 2; calls at the same level write non-empty info at depth 3.
	 */
	public void setLastEntityChangeInfo(int level, String tag, String info) {
		String guard = getGuard();

		// Trace, mode 1: (1,"Node","<Node>"), (1,"Node","<a>1</a>"), (0,"","") writes "<Node>" at
		// depth 2, "<a>1</a>" at depth 3, then "</Node>" and an empty line at depth 2.
		if(level != lastLevel) {
			logInfo: {
				if(getXMLLogging() == 1) {
					if(lastLevel > 0) appendToXMLLogString(indent(2) + "</" + lastTag + ">");
					appendToXMLLogString(indent(2) + info);
					if(guard != null) break logInfo;
				}
				// In other modes same-level calls only remember their info, so a level change
				// appends, unindented, just the last info before it.
				if(lastInfo.compareToIgnoreCase("") != 0) appendToXMLLogString(lastInfo);
			}
			lastLevel = level;
			lastTag = tag;

			if(guard != null) {
			lastInfo = info;
			return;
			}
		}

		if(getXMLLogging() == 1 && info.compareToIgnoreCase("") != 0) appendToXMLLogString(indent(3) + info);
		lastInfo = info;
	}


	protected int getLastLevel() {
		return(lastLevel);
	}


	public NeIXML getXMLInterface() {
		return this;
	}


	public NeITransactionHandler getTransactionHandlerInterface() {
		// Created once per instance on first use; every transaction of this object goes through
		// it.
		if(transactionHandler == null) {
			transactionHandler = new NeTransactionHandler();
		}
	
		return transactionHandler;
	}


	Map getObjectMap() {
		return objectMap;
	}


	/**
	 * Kopiert alle Klassenobjekte in das AppData. Besteht ein EntitySet nicht, wird es neu angelegt. Bestehende Objekte werden gelöscht.
	 *
	 */
	public void copyFrom(final NeAppData appData) throws PropertyVetoException {
		// Existing data is cleared first, so every createEntitySet below makes a fresh set named
		// like the source one.
		this.clear();

		NeTransaction transaction = new NeTransaction("addListener") {
			public boolean commit() {
				String guard = getGuard();

				int anz = appData.getEntitySetCount();
				NeIEntitySet entitySet;

				int i = 0;
				while(i < anz) {
					entitySet = appData.getEntitySetAtIndex(i);
					createEntitySet(entitySet.getName()).copyFrom(entitySet);
		      	i++;
		      	if(guard == null) break;
				}

				return true;
			}
		};

		// commit is called directly, not through the transaction handler.
		transaction.commit();
	}


	public Element toDOMElement(String setName, Document d) {
		String guard = getGuard();
		// Produces an AppData element marked with class NeAppData, holding an EntitySets child
		// with Class="Iterator" and one EntitySet child per set in index order.
		NePElement e = new NePElement("AppData", setName, d);
		e.setClass("NeAppData");

		Element entitySetsElement = d.createElement("EntitySets");
		entitySetsElement.setAttribute("Class", "Iterator");
		e.getElement().appendChild(entitySetsElement);

		int i = 0;
		int anz = getEntitySetCount();
		while(i < anz) {
			entitySetsElement.appendChild(NePObjectToElement.toElement("EntitySet", getEntitySetAtIndex(i), d));
	  	i++;
	  	if(guard == null) break;
	  }

		return e.getElement();
	}


	public NeIPersistence fromDOMElement(Node element) {
		String guard = getGuard();
		// Reads every EntitySets child; each entry's ID attribute names the set, which
		// createEntitySet makes (or returns for Nodes, Groups, Links) and which then loads itself
		// from the node.
		loadedCount = 0;

// Iteratoren holen (allg.)
		ArrayList children = NePTools.getChildren(element);

		Iterator itChild = children.iterator();
		while(itChild.hasNext()) {
			Node nChild = (Node) itChild.next();
			if(nChild.getLocalName().equals("EntitySets")) {
				Iterator itChild2 = NePTools.getChildren(nChild).iterator();

				while(itChild2.hasNext()) {
					nChild = (Node) itChild2.next();
					String entitySetName = NePTools.getAttribute(nChild, "ID");

			  	((NeEntitySet) createEntitySet(entitySetName)).fromDOMElement(nChild);
		      	if(guard == null) break;
		      }
			}
	      if(guard == null) break;
		}

		return this;
	}


	public NePProperties getProperties() {
		String guard = getGuard();
		// One property per set, named after it under the "AppData." prefix and marked as an entity
		// set without a set method.
		NePProperties props = new NePProperties(this, "AppData.");
		NeIEntitySet entitySet;

		int i = 0;
		int anz = getEntitySetCount();
		while(i < anz) {
			entitySet = getEntitySetAtIndex(i);

			props.addProperty(entitySet.getName()).addHasProperties().addNoSetMethod().addEntitySet();
	      	i++;
	      	if(guard == null) break;
	      }

		return props;
	}

	
	public static void setGuard(String g) {
		guard = g;
	}


	public static String getGuard() {
		return guard;
	}


	/**
	 * Rethrows errors so a non-fatal error stops the parse like a fatal one; warnings are only
	 * printed and parsing goes on.
	 */
	static class MyErrorHandler extends HandlerBase {

		public void error(SAXParseException err) throws SAXParseException {
			throw err;
		}

		public void warning(SAXParseException err) throws SAXParseException {
			System.out.println ("** Warning, line " + err.getLineNumber () + ", uri " + err.getSystemId ());
			System.out.println("   " + err.getMessage ());
		}
	}

}
