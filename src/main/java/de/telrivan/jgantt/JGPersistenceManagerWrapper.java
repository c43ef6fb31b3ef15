/*
 * Saves and restores the settings of one JGantt as indented XML files, and keeps the options of
 * its property editor. When the class loads, a static block registers helpers with NePNodeToObject
 * under element names. Color schemes and the two set filters are rebuilt from their elements,
 * while the four element names of the component's parts come back as the raw DOM node.
 * readPropertiesFromFile parses a file and hands the root element to the JGantt's fromDOMElement,
 * and writeToFile builds a document from any NeIPersistence object and writes it out. Reflection
 * reaches JGantt methods outside public access, and the lists of dynamic colors, labels, pictures
 * and filters are handed out by reference.
 */
package de.telrivan.jgantt;

import de.telrivan.common.intface.NeIDynamicColor;
import de.telrivan.common.intface.NeIDynamicLabel;
import de.telrivan.common.intface.NeIDynamicPicture;
import de.telrivan.common.intface.NeIFilter;
import de.telrivan.common.intface.NeINodeToObjectHelper;
import de.telrivan.common.intface.NeIPersistable;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NePNodeToObject;
import de.telrivan.jgantt.persistence.JGPropertyFromFile;
import de.telrivan.jgantt.propertyeditor.JPEIJGanttPropertyEditor;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Settings-Manager einer JGantt: schreibt ihre Einstellungen (und andere persistente Objekte)
 * als XML-Datei und liest sie wieder, oeffnet den Property-Editor und haelt dessen Optionen.
 */
public class JGPersistenceManagerWrapper implements JGIPersistenceManager, JPEIJGanttPropertyEditor {

    static {
        // Farbschemata sind Werte vieler Einstellungen; sie und die Filter der Ebenen werden aus
        // ihrem Element gelesen.
        NePNodeToObject.addInternalHelper(new NeINodeToObjectHelper() {
            // Each helper makes a fresh object only to call fromDOMElement on it; the object that
            // call returns, not the fresh one, becomes the value.
            public Object toObject(Node node) {
                return new JGColorScheme().fromDOMElement(node);
            }
        }, "JGColorScheme");
        NePNodeToObject.addInternalHelper(new NeINodeToObjectHelper() {
            public Object toObject(Node node) {
                return new JGEntitySetFilter().fromDOMElement(node);
            }
        }, "JGEntitySetFilter");
        // Der Gruppenfilter liest sich nicht (null); die Tabelle bekommt den der Komponente.
        NePNodeToObject.addInternalHelper(new NeINodeToObjectHelper() {
            public Object toObject(Node node) {
                return new JGGroupSetFilter(null).fromDOMElement(node);
            }
        }, "JGGroupSetFilter");
        // Gantt-Graph, Tabelle, Histogramm und Zeitleiste liest die Komponente selbst in ihre Teile
        // (JGantt.fromDOMElement); als Wert wird das Element weitergegeben.
        NePNodeToObject.addInternalHelper(new NeINodeToObjectHelper() {
            // Returning the node unchanged means these four element names yield an
            // org.w3c.dom.Node as their value, so whoever reads them gets an element, not a built
            // object.
            public Object toObject(Node node) {
                return node;
            }
        }, new String[] {"JGGanttGraphWrapper", "JGTable", "JGHistogramWrapper", "JGTimeScale"});
    }

    /**
     * Every read and every opened editor works on this one component, fixed at construction.
     */
    private final JGantt gantt;

    private String webBrowserPath = "";
    private String docPath;
    private boolean editingSwitchInPropertyBrowserEnabled = true;
    private boolean propertyBrowserEnabled = true;
    /**
     * In this SimpleDateFormat pattern the hour is k, which counts 1 to 24, so midnight shows as
     * hour 24, not 0; day, month and year have two digits each.
     */
    private String dateFormatString = "dd.MM.yy k:mm";
    private boolean callPropertyEditorAfterJGanttInitialization = false;
    private String saveGeneratedCodeIntoFile = "";
    private boolean saveAppDataEntities = false;
    private boolean saveCodeAsApplicationWithMainMethod = false;
    private boolean showMatchingPropertiesOnPreviewActions = false;
    /**
     * These four lists are never replaced, and their getters return the lists themselves, so items
     * a caller adds or removes there change this manager's state directly.
     */
    private final ArrayList<NeIDynamicColor> dynamicColors = new ArrayList<NeIDynamicColor>();
    private final ArrayList<NeIDynamicLabel> dynamicLabels = new ArrayList<NeIDynamicLabel>();
    private final ArrayList<NeIDynamicPicture> dynamicPictures = new ArrayList<NeIDynamicPicture>();
    private final ArrayList<NeIFilter> filters = new ArrayList<NeIFilter>();

    /**
     * @param gantt die Komponente, deren Einstellungen verwaltet werden
     */
    JGPersistenceManagerWrapper(JGantt gantt) {
        this.gantt = gantt;
    }

    /**
     * Liest die Einstellungen der Komponente aus einer Datei, die writeToFile geschrieben hat.
     */
    public void readPropertiesFromFile(String pFile) {
        // readFile throws before fromDOMElement runs, so a file that cannot be parsed leaves the
        // component's settings as they were.
        gantt.fromDOMElement(readFile(pFile));
    }

    /**
     * Liest den Wert eines Objektes aus einer Datei, die writeToFile geschrieben hat.
     */
    public JGPropertyFromFile readPropertyFromFile(String pFile) {
        return new JGPropertyFromFile(readFile(pFile));
    }

    /**
     * Das Wurzelelement der Datei, namespace-aware gelesen.
     */
    private Element readFile(String pFile) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            // Any failure here, whether a missing file, malformed XML or a parser setup problem,
            // is wrapped in an IllegalArgumentException naming the path, with the original
            // exception as its cause.
            return factory.newDocumentBuilder().parse(new File(pFile)).getDocumentElement();
        } catch (Exception e) {
            throw new IllegalArgumentException("JGPersistenceManagerWrapper: " + pFile + " cannot be read", e);
        }
    }

    /**
     * Schreibt das Objekt (die Komponente oder ein anderes persistentes Objekt) eingerueckt in
     * die Datei; das Element heisst wie seine Klasse.
     */
    public void writeToFile(String pFile, Object p) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            // The root element is named after the runtime class, so a JGantt is written as an
            // element named JGantt. If p is null or not an NeIPersistence, the
            // NullPointerException or ClassCastException ends up in the same
            // IllegalArgumentException as a write failure.
            doc.appendChild(((NeIPersistence) p).toDOMElement(p.getClass().getSimpleName(), doc));
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // INDENT only switches indentation on; this vendor output key sets its width to two
            // spaces.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            transformer.transform(new DOMSource(doc), new StreamResult(new File(pFile)));
        } catch (Exception e) {
            throw new IllegalArgumentException("JGPersistenceManagerWrapper: " + pFile + " cannot be written", e);
        }
    }

    /**
     * Ruft eine Methode der Komponente auf, die nur im Paket sichtbar ist, z.B.
     * "getTimeScaleDateFormats" ohne und "setTimeScaleDateFormats" mit Argument.
     *
     * @return das Ergebnis der Methode, null fuer void
     */
    public Object callJGanttPackageMethod(String methodName, Object argument) {
        try {
            // getDeclaredMethods lists only methods declared in JGantt itself, of every access
            // level, not inherited ones. The wanted parameter count is 0 for a null argument and 1
            // otherwise, so a one-argument method cannot be called with null. The first match by
            // name and count in the returned array is invoked, and that array has no specified
            // order.
            for (Method method : JGantt.class.getDeclaredMethods()) {
                int parameters = method.getParameterTypes().length;
                if (method.getName().equals(methodName) && parameters == (argument == null ? 0 : 1)) {
                    // Without setAccessible, invoking a package-private or private method from
                    // here would throw IllegalAccessException.
                    method.setAccessible(true);
                    return argument == null ? method.invoke(gantt) : method.invoke(gantt, argument);
                }
            }
        } catch (IllegalAccessException e) {
            // Both failures are printed and fall through to the null return, so null can mean a
            // void method, no matching method or a failed call.
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Oeffnet den Property-Editor fuer die Komponente, wenn er eingeschaltet ist.
     */
    public void showPropertyBrowser() {
        // With the browser disabled the call does nothing; each enabled call creates and shows a
        // new editor window.
        if (propertyBrowserEnabled)
            new JPEJGanttPropertyEditor(gantt).setVisible(true);
    }

    public String getWebBrowserPath() {
        return webBrowserPath;
    }

    public void setWebBrowserPath(String webBrowserPath) {
        this.webBrowserPath = webBrowserPath;
    }

    public String getDocPath() {
        return docPath;
    }

    public void setDocPath(String docPath) {
        this.docPath = docPath;
    }

    public void setEditingSwitchInPropertyBrowserEnabled(boolean enable) {
        editingSwitchInPropertyBrowserEnabled = enable;
    }

    public boolean isEditingSwitchInPropertyBrowserEnabled() {
        return editingSwitchInPropertyBrowserEnabled;
    }

    public void setPropertyBrowserEnabled(boolean enable) {
        propertyBrowserEnabled = enable;
    }

    public boolean isPropertyBrowserEnabled() {
        return propertyBrowserEnabled;
    }

    /**
     * Meldet ein weiteres Objekt an, das aus Einstellungsdateien gelesen wird.
     */
    public void addPersistable(NeIPersistable persistable) {
        // The registration goes to the static NePNodeToObject, not to this instance, so it is not
        // tied to this manager or its component.
        NePNodeToObject.addPersistable(persistable);
    }

    // ------------------------------------------------------------------ JPEIJGanttPropertyEditor

    public String getDateFormatString() {
        return dateFormatString;
    }

    public void setDateFormatString(String dateFormatString) {
        this.dateFormatString = dateFormatString;
    }

    public boolean isEnabled() {
        // isEnabled, setEnabled and show of the editor interface map onto the property browser
        // flag and showPropertyBrowser, so both interfaces share one state.
        return isPropertyBrowserEnabled();
    }

    public void setEnabled(boolean enabled) {
        setPropertyBrowserEnabled(enabled);
    }

    public void show() {
        showPropertyBrowser();
    }

    public boolean isCallPropertyEditorAfterJGanttInitialization() {
        return callPropertyEditorAfterJGanttInitialization;
    }

    public void setCallPropertyEditorAfterJGanttInitialization(boolean inBo) {
        callPropertyEditorAfterJGanttInitialization = inBo;
    }

    public String getSaveGeneratedCodeIntoFile() {
        return saveGeneratedCodeIntoFile;
    }

    public void setSaveGeneratedCodeIntoFile(String inFullClassPath) {
        saveGeneratedCodeIntoFile = inFullClassPath;
    }

    public boolean isSaveAppDataEntities() {
        return saveAppDataEntities;
    }

    public void setSaveAppDataEntities(boolean inBo) {
        saveAppDataEntities = inBo;
    }

    public boolean isSaveCodeAsApplicationWithMainMethod() {
        return saveCodeAsApplicationWithMainMethod;
    }

    public void setSaveCodeAsApplicationWithMainMethod(boolean inBo) {
        saveCodeAsApplicationWithMainMethod = inBo;
    }

    public boolean isShowMatchingPropertiesOnPreviewActions() {
        return showMatchingPropertiesOnPreviewActions;
    }

    public void setShowMatchingPropertiesOnPreviewActions(boolean inBo) {
        showMatchingPropertiesOnPreviewActions = inBo;
    }

    public void addNeIDynamicColor(NeIDynamicColor inDynaObj) {
        // No check for null or duplicates is made; an object added twice appears twice in the list
        // returned by getNeIDynamicColors, and the other add methods behave the same.
        dynamicColors.add(inDynaObj);
    }

    public ArrayList<NeIDynamicColor> getNeIDynamicColors() {
        return dynamicColors;
    }

    public void addNeIDynamicLabel(NeIDynamicLabel inDynaObj) {
        dynamicLabels.add(inDynaObj);
    }

    public ArrayList<NeIDynamicLabel> getNeIDynamicLabels() {
        return dynamicLabels;
    }

    public void addNeIDynamicPicture(NeIDynamicPicture inDynaObj) {
        dynamicPictures.add(inDynaObj);
    }

    public ArrayList<NeIDynamicPicture> getNeIDynamicPictures() {
        return dynamicPictures;
    }

    public void addNeIFilter(NeIFilter inDynaObj) {
        filters.add(inDynaObj);
    }

    public ArrayList<NeIFilter> getNeIFilters() {
        return filters;
    }
}
