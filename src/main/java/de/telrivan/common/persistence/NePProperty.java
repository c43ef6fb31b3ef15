package de.telrivan.common.persistence;

import de.telrivan.bean.appdata.NeAppData;
import de.telrivan.bean.calendar.NeCalendar;
import de.telrivan.bean.ganttgraph.NeHorLineGrids;
import de.telrivan.bean.ganttgraph.NeLayerDefinition;
import de.telrivan.bean.ganttgraph.NeLinkDefinition;
import de.telrivan.bean.groupvalueupdater.NeGroupValueUpdater;
import de.telrivan.common.beanbase.NeAreaStyle;
import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.common.beanbase.NeLineStyle;
import de.telrivan.common.contentsdefinition.NeContentsDefinition;
import de.telrivan.common.contentsdefinition.NeRowDefinition;
import de.telrivan.common.intface.NeICalendar;
import de.telrivan.common.intface.NeICurve;
import de.telrivan.common.intface.NeICurveStyle;
import de.telrivan.common.intface.NeIHorLineGrid;
import de.telrivan.common.intface.NeILabel;
import de.telrivan.jgantt.JGGanttGraphWrapper;
import de.telrivan.jgantt.JGHistogramWrapper;
import de.telrivan.jgantt.JGIHistogram;
import de.telrivan.jgantt.JGPersistenceManagerWrapper;
import de.telrivan.jgantt.JGantt;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;

import java.awt.Color;
import java.awt.Font;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * It represents a property of a class.
 *
 */
public class NePProperty {

    /**
     * Resource bundle containing some persistence texts.
     */
    public static ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle ("de.telrivan.common.persistence.NePPropertyRes");

    /**
     * Both methods are filled in by build. setMethod is null for properties that have no setter.
     */
    Method getMethod;
    Method setMethod;
    private Class propertyClass;
    // Parent
    private Class parentClass;
    private Object parent;
    // Name
    private String name;
    /**
     * It is the name of the property in JGantt, e.g. "ColumnSequence" instead "getColumnSequence"
     */
    private String nameFromJGantt;
    /**
     * The path built from the JGantt name supplies the short and full XML tag names.
     */
    NePPropertyPath path = null;

    /**
     * It is the prefix for the get-method. By default "get".
     */
    private String getPrefix = "get"; // default
    /**
     * if this is set, then the parent has a set-method with the same name
     * as the get method (like in JAVA-Beans conventions), otherwise you have
     * to implement that method yourself
     */
    private boolean useSetMethod = true;
    /**
     * If this is set, the property has properties of its own.
     */
    public boolean myHasProperties = false;
    boolean entitySet = false;
    String typeName = null;
    /**
     * This property can only be set after the property with this name.
     */
    String canOnlyBeSetAfterProperty = null;
    /**
     * The names in this list depend on this property having been set first.
     */
    ArrayList<String> propertiesSetAfterMe = new ArrayList<String>();
    /**
     * If this is set, the properties in the list can only be set after this property.
     */
    boolean hasPropertiesSetAfterMe = false;
    /**
     * If this is set, this is a group value updater
     */
    boolean groupValueUpdaterReference = false;
    /**
     * If this is set, this is the collection of group value updaters.
     */
    boolean allGroupValueUpdaterReferences = false;
    /**
     * If this is set, this property contains all vertical line grids of the Diagram.
     */
    boolean allVertLineGrids = false;
    /**
     * If this is set, this property contains all NeHorLineGrids of the Diagram.
     */
    boolean allHorLineGrids = false;

    // Layer Definition
    boolean layerDefinition;
    boolean layerDefinitionLabel;
    // Link Definition
    boolean linkDefinition;
    boolean linkDefinitionLabel;
    /**
     * If this is set, the property's color class extends Color.
     */
    boolean colorExtendsColor = false;
    /**
     * If this is set, this property contains a histogram Curve.
     */
    boolean curve = false;
    /**
     * If this is set, this property contains a histogram CurveStyle.
     */
    boolean curveStyle = false;
    /**
     * If this is set, this property contains all ILayerDefinitions.
     */
    boolean allLayerDefinitions;
    /**
     * If this is set, this property contains all ILinkDefinitions.
     */
    boolean allLinkDefinitions;
    /**
     * If this property is set, the property is an entity got via its system ID.
     */
    boolean entity = false;
    /**
     * If this property is set, then the property contains a row definition.
     */
    boolean rowDefinition = false;
    /**
     * If this is set, the property is read-only in the property dialog.
     */
    boolean readOnlyInDialog = false;
    boolean timeScaleDateFormats = false;
    boolean isField = false;
    Field reflectedField = null;
    /**
     * If this is set, then the property contains a field definition.
     */
    boolean fieldDefinition = false;
    /**
     * If this is set, then the property contains a profile.
     */
    boolean profile = false;
    boolean pureColor = false;
    /**
     * Is it a time span between two points in time.
     */
    boolean timeSpan = false;
    /**
     * It is set if this property is set by setPropertiesFrom.
     */
    boolean setBySetPropertiesFrom = false;
    /**
     * If this is not set, the property is not set automatically.
     */
    boolean setAutomatically = true;
    /**
     * If this property is a time scale section separation date.
     */
    boolean timeScaleSectionSeparationDate = false;
    /**
     * If this property is saved to the XML file.
     */
    boolean savedToXML = true;
    /**
     * If this is a deprecated property.
     */
    boolean deprecated = false;

    HashMap map = new HashMap();

    /**
     * Creates a property of a class. This constructor initializes the property and a
     * build method must follow.
     *
     * @param parent the object owning this property
     * @param name   the name of this property
     * @param nameFromJGantt  it is the name of the property in JGantt, e.g. "ColumnSequence" instead "getColumnSequence"
     */
    public NePProperty(Object parent, String name, String nameFromJGantt) {
        // The flow flag is read before any field is set. The early return below skips the toggle
        // when the flag is zero.
        int flowFlag = NePValueMap.getFlowFlag();
        this.parent = parent;
        this.parentClass = parent.getClass();
        this.name = name;
        // Name
        this.nameFromJGantt = nameFromJGantt;
        // Path
        path = new NePPropertyPath(this.nameFromJGantt);
        if (flowFlag == 0) {
            return;
        }
        // Each construction with a nonzero flow flag flips the global NeGraphicalComponent toggle,
        // so an even number of constructions leaves it unchanged.
        NeGraphicalComponent.setFlowToggle(!NeGraphicalComponent.isFlowToggle());
    }

    /**
     * Builds this property and initializes its get- and set-Method.
     * A missing method or a denied access is logged.
     */
    public void build() {
        // The flow flag is read once, so a lookup in progress is not affected if the flag changes.
        // A zero flag makes the first matching kind win. A nonzero flag lets each later matching
        // kind overwrite getMethod, and the generic lookup at the end overwrites it again unless
        // entitySet is set.
        int flowFlag = NePValueMap.getFlowFlag();
        try {
            // With a zero flow flag the first matching kind ends the lookup.
            getMethodLookup: {
                if (fieldDefinition) {
                    getMethod = parent.getClass().getMethod("getFieldDefinition", new Class[]{int.class});
                    if (flowFlag == 0) {
                        break getMethodLookup;
                    }
                }
                if (curve) {
                    getMethod = parent.getClass().getMethod("getCurves", new Class[]{int.class});
                    if (flowFlag == 0) {
                        break getMethodLookup;
                    }
                }
                if (curveStyle) {
                    getMethod = parent.getClass().getMethod("getCurveStyles", new Class[]{int.class});
                    if (flowFlag == 0) {
                        break getMethodLookup;
                    }
                }
                if (groupValueUpdaterReference) {
                    getMethod = parent.getClass().getMethod("getReference", new Class[]{String.class});
                    if (flowFlag == 0) {
                        break getMethodLookup;
                    }
                }
                if (layerDefinition) {
                    getMethod = parent.getClass().getMethod("getLayerDefinition", new Class[]{String.class});
                    if (flowFlag == 0) {
                        break getMethodLookup;
                    }
                }
                if (layerDefinitionLabel) {
                    getMethod = parent.getClass().getMethod("getLabel", new Class[]{int.class});
                    if (flowFlag == 0) {
                        break getMethodLookup;
                    }
                }
                if (linkDefinitionLabel) {
                    getMethod = parent.getClass().getMethod("getLabel", new Class[]{int.class});
                    if (flowFlag == 0) {
                        break getMethodLookup;
                    }
                }
                if (linkDefinition) {
                    getMethod = parent.getClass().getMethod("getLinkDefinition", new Class[]{String.class});
                    if (flowFlag == 0) {
                        break getMethodLookup;
                    }
                }
                if (entity) {
                    getMethod = parent.getClass().getMethod("getEntityViaSystemID", new Class[]{int.class});
                    if (flowFlag == 0) {
                        break getMethodLookup;
                    }
                }
                if (profile) {
                    getMethod = parent.getClass().getMethod("getProfile", new Class[]{String.class});
                    if (flowFlag == 0) {
                        break getMethodLookup;
                    }
                }
                if (timeSpan) {
                    getMethod = parent.getClass().getMethod("getTimeSpanByDOMId", new Class[]{String.class});
                    if (flowFlag == 0) {
                        break getMethodLookup;
                    }
                }
                if (rowDefinition) {
                    getMethod = parent.getClass().getMethod("getRowDefinition", new Class[]{int.class});
                    if (flowFlag == 0) {
                        break getMethodLookup;
                    }
                }
                // Fields and the time scale date formats are read without a getter. A null
                // getMethod here is what keeps the generic lookup from being needed for them.
                if (isField || timeScaleDateFormats) {
                    getMethod = null;
                    if (flowFlag == 0) {
                        break getMethodLookup;
                    }
                }
                // An entity set is read through NeAppData.getEntitySet, by its name.
                if (!entitySet) {
                    getMethod = parent.getClass().getMethod(getPrefix + name);
                } else {
                    getMethod = parent.getClass().getMethod("getEntitySet", new Class[]{String.class});
                }
            }
            // The property class decides how values are unboxed in setValue and how they are
            // written in createElement. Fields take their declared type, and date formats are
            // always treated as a HashMap.
            propertyClassLookup: {
                if (isField) {
                    propertyClass = reflectedField.getType();
                    if (flowFlag == 0) {
                        break propertyClassLookup;
                    }
                }
                if (timeScaleDateFormats) {
                    propertyClass = HashMap.class;
                    if (flowFlag == 0) {
                        break propertyClassLookup;
                    }
                }
                // This reads the return type of the getter found above.
                propertyClass = getMethod.getReturnType();
            }
            // The setter must take exactly propertyClass. For a getter returning int, "set" + name
            // must take an int, not an Integer. If it is not found, the exception is logged and
            // setMethod keeps its previous value.
            if (useSetMethod) {
                setMethod = parent.getClass().getMethod("set" + name, new Class[]{propertyClass});
                if (flowFlag == 0) {
                    return;
                }
            }
            // When the flow flag is nonzero this line always runs, even after a setter was found.
            // It leaves setMethod null, and setValue then ignores plain values.
            setMethod = null;
        } catch (NoSuchMethodException ex) {
            Logger.getLogger(NePProperty.class.getName()).log(Level.SEVERE, null, ex);
        } catch (SecurityException ex) {
            Logger.getLogger(NePProperty.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Returns the class name of the returned class of the property method.
     *
     * @return the simple name
     */
    public String getClassName() {
        return propertyClass.getSimpleName();
    }

    public String getParentClassName() {
        return parent.getClass().getSimpleName();
    }

    /**
     * Returns the value of the property for a given instance.
     *
     * @return the value as object
     */
    public Object getValue() {
        if (groupValueUpdaterReference) {
            return ((NeGroupValueUpdater) parent).getReference(name);
        }
        if (curve) {
            // The curve index is the name's suffix after "Curve", so "Curve3" reads curve 3. A
            // non-numeric suffix throws NumberFormatException.
            return ((JGIHistogram) parent).getCurves(new Integer(name.substring("Curve".length())).intValue());
        }
        // "CurveStyles" also starts with "CurveStyle", and its suffix "s" would not parse as an
        // index, so it is excluded here.
        if (!name.equals("CurveStyles")) { // Sonderfall "CurveStyles"
            if (name.startsWith("CurveStyle")) {
                // "CurveStyle2" reads style 2 of the parent curve. This test goes by the name, not
                // by the curveStyle flag.
                return ((NeICurve) parent).getCurveStyles(new Integer(name.substring("CurveStyle".length())).intValue());
            }
        }
        if (layerDefinition) {
            return ((JGGanttGraphWrapper) parent).getLayerDefinition(name);
        }
        if (layerDefinitionLabel) {
            // The first five characters are skipped and the rest is the label index. For example,
            // "Label1" gives 1, so the name must carry a five-character prefix followed by digits.
            return ((NeLayerDefinition) parent).getLabel(new Integer(name.substring(5)));
        }
        if (linkDefinitionLabel) {
            return ((NeLinkDefinition) parent).getLabel(new Integer(name.substring(5)));
        }
        // The date formats are reached through the persistence manager by method name, because
        // JGantt does not call them directly here.
        if (timeScaleDateFormats) {
            // parent =  JGantt
            return ((JGPersistenceManagerWrapper) ((JGantt) parent).getPersistenceManager()).callJGanttPackageMethod("getTimeScaleDateFormats", null);
        }
        if (entitySet) {
            return ((NeAppData) parent).getEntitySet(name);
        }
        if (fieldDefinition) {
            // The suffix after "FieldDefinition" is the index, so "FieldDefinition4" gives 4.
            return ((NeRowDefinition) parent).getFieldDefinition(new Integer(name.substring("FieldDefinition".length())));
        }
        if (rowDefinition) {
            return ((NeContentsDefinition) parent).getRowDefinition(new Integer(name.substring("RowDefinition".length())).intValue());
        }
        // If the field access fails, the exception is only logged, and control falls through to
        // the getter below.
        if (isField) {
            try {
                return reflectedField.get(parent);
            } catch (IllegalAccessException ex) {
                Logger.getLogger(NePProperty.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IllegalArgumentException ex) {
                Logger.getLogger(NePProperty.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        // This generic path needs a getter from build. Exceptions are logged and the method
        // returns null, so callers cannot tell a failed read from a null value.
        try {
            return getMethod.invoke(parent);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(NePProperty.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalArgumentException ex) {
            Logger.getLogger(NePProperty.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InvocationTargetException ex) {
            // An exception thrown inside the getter is printed with the property name as well as
            // logged.
            System.out.println("Null-Pointer Exception beim get: " + name);
            Logger.getLogger(NePProperty.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    /**
     * Sets the value of the property for a given instance.
     *
     * @param obj the value as object
     */
    public void setValue(Object obj) {
        setValue(obj, false);
    }

    /**
     * The new value becomes a deep copy, if deepCopy is true.
     *
     * @param obj is the new value as object
     * @param deepCopy true if the new value is to be a deep copy
     */
    public void setValue(Object obj, boolean deepCopy) {
        // The loop flag controls whether collection setters take every element. With a nonzero
        // flag all elements are applied. With a zero flag the loops stop after the first plain
        // add.
        int loopFlag = NePValueMap.getLoopFlag();
        JGGanttGraphWrapper ganttGraph;
        NeHorLineGrids oldValue;

        // All existing layer definitions are removed before the new ones are added, so the result
        // replaces the old set rather than merging with it. As for link definitions, a null obj
        // clears all layer definitions.
        if (allLayerDefinitions) {
            ganttGraph = (JGGanttGraphWrapper) parent;
            ganttGraph.removeAllLayerDefinitions();
            Iterator<NeLayerDefinition> layerDefinitions = (Iterator<NeLayerDefinition>)obj;
            if (layerDefinitions == null) {
                return;
            }
            while (layerDefinitions.hasNext()) {
                // A deep copy is built through the gantt graph's copier, so the stored definition
                // does not share state with the source.
                if (deepCopy) {
                    ganttGraph.addLayerDefinition(new NeLayerDefinition((NeLayerDefinition) layerDefinitions.next(), 
                            ganttGraph.getDeeplyCopier()));
                    // With a zero loop flag, execution goes on to the plain add below, which takes
                    // a further element from the iterator.
                    if (loopFlag != 0) {
                        continue;
                    }
                }
                ganttGraph.addLayerDefinition((NeLayerDefinition) layerDefinitions.next());
                if (loopFlag == 0) {
                    break;
                }
            }
            return;
        }
        if (allLinkDefinitions) {
            ganttGraph = (JGGanttGraphWrapper) parent;
            // The old link definitions are removed even when obj is null, so a null value clears
            // all links.
            ganttGraph.removeAllLinkDefinitions();
            Iterator<NeLinkDefinition> linkDefinitions = (Iterator<NeLinkDefinition>)obj;
            if (linkDefinitions == null) {
                return;
            }
            while (linkDefinitions.hasNext()) {
                ganttGraph.addLinkDefinition(linkDefinitions.next());
                if (loopFlag == 0) {
                    break;
                }
            }
            return;
        }
        // Group value updater references and vertical line grids are never written through this
        // property; they are only read.
        if (allGroupValueUpdaterReferences) {
            return;
        }
        if (allHorLineGrids) {
            ganttGraph = (JGGanttGraphWrapper) parent;
            oldValue = (NeHorLineGrids) ganttGraph.getHorLineGrids();
            NeHorLineGrids horLineGrids = (NeHorLineGrids) obj;
            // A null value marks the current grids as having no persistence entry. With a nonzero
            // loop flag the method returns, so no horizontal line grids are shown.
            if (horLineGrids == null) {
                oldValue.myHadPersistenceEntry = false;
                if (loopFlag != 0) {
                    return; // Keine Horizontal Linien Grids anzeigen
                }
            }
            // New grids are applied only if they came from a persistence entry; otherwise the
            // existing grids stay.
            if (horLineGrids.myHadPersistenceEntry) {
                ganttGraph.setHorLineGrids(horLineGrids);
            }
            return;
        }
        if (allVertLineGrids) {
            return;
        }
        // The curve at the index in the name's suffix is replaced; "Curve2" replaces curve 2.
        if (curve) {
            ((JGHistogramWrapper) parent).replaceCurve(
                    new Integer(name.substring("Curve".length())),
                    (NeICurve) obj);
            return;
        }
        if (isField) {
            try {
                reflectedField.set(parent, obj);
            } catch (IllegalArgumentException ex) {
                Logger.getLogger(NePProperty.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IllegalAccessException ex) {
                Logger.getLogger(NePProperty.class.getName()).log(Level.SEVERE, null, ex);
            }
            return;
        }
        if (timeScaleDateFormats) {
            // parent =  JGantt
            ((JGPersistenceManagerWrapper) ((JGantt) parent).getPersistenceManager()).
                    callJGanttPackageMethod("setTimeScaleDateFormats", obj);
            return;
        }
        // Only a non-null long[] on a JGantt parent is applied; any other value is ignored. Each
        // value is added as a time scale section.
        if (timeScaleSectionSeparationDate) {
            if (obj == null) {
                return;
            }
            if (!(parent instanceof JGantt)) {
                return;
            }
            if (!(obj instanceof long[])) {
                return;
            }
            JGantt g = (JGantt) parent;
            long[] values = (long[]) obj;
            for (long value: values) {
                g.addTimeScaleSection(value);
                if (loopFlag == 0) {
                    break;
                }
            }
            return;
        }
        // Properties without a setter are silently skipped, which includes every kind whose add
        // method cleared useSetMethod.
        if (setMethod == null) {
            // There is no set method for this property.
            return;
        }
        try {
            // Primitive setters cannot take null, so a null value for a primitive property leaves
            // it unchanged.
            String clName = getPropertyClass().getName();
            if (clName.equals("boolean")) {
                if (obj == null) {
                    return;
                }
                setMethod.invoke(parent, ((Boolean) obj).booleanValue());
                if (loopFlag != 0) {
                    return;
                }
            }
            if (clName.equals("double")) {
                if (obj == null) {
                    return;
                }
                setMethod.invoke(parent, ((Double) obj).doubleValue());
                if (loopFlag != 0) {
                    return;
                }
            }
            if (clName.equals("float")) {
                if (obj == null) {
                    return;
                }
                setMethod.invoke(parent, ((Float) obj).floatValue());
                if (loopFlag != 0) {
                    return;
                }
            }
            if (clName.equals("int")) {
                if (obj == null) {
                    return;
                }
                setMethod.invoke(parent, ((Integer) obj).intValue());
                if (loopFlag != 0) {
                    return;
                }
            } else if (obj instanceof int[]) {
                setMethod.invoke(parent, (int[]) obj);
                if (loopFlag != 0) {
                    return;
                }
            }
            if (clName.equals("long")) {
                if (obj == null) {
                    return;
                }
                // An Integer is widened to long so that values read as int can feed long setters.
                if (obj instanceof Integer) {
                    setMethod.invoke(parent, ((Integer) obj).longValue());
                    if (loopFlag != 0) {
                        return;
                    }
                }
                setMethod.invoke(parent, ((Long) obj).longValue());
                if (loopFlag != 0) {
                    return;
                }
            }
            // A deep copy goes through convertToPropertyClass, which uses a copy constructor when
            // one exists.
            if (deepCopy) {
                setMethod.invoke(parent, getPropertyClass().cast(convertToPropertyClass(obj)));
                if (loopFlag != 0) {
                    return;
                }
            }
            // The cast throws ClassCastException if obj is not of the property class, and this is
            // not caught here.
            setMethod.invoke(parent, getPropertyClass().cast(obj));
        } catch (IllegalAccessException ex) {
            Logger.getLogger(NePProperty.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalArgumentException ex) {
            Logger.getLogger(NePProperty.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InvocationTargetException ex) {
            Logger.getLogger(NePProperty.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Returns an XML Element and uses a short path if possible.
     *
     * @param doc the document creating the element
     * @return the element
     */
    public Element getElementWithShortPath(Document doc) {
        return createElement(doc, path.getPropertyName());
    }

    /**
     * Returns an XML Element and always uses a full path.
     *
     * @param doc the document creating the element
     * @return the element
     */
    public Element getElementWithFullPath(Document doc) {
        return createElement(doc, path.getFullPathForXMLTag());
    }

    /**
     * Helper-Methode für getElementWithShortPath() und getElementWithFullPath().
     * 
     * @param doc the document creating the element
     * @param tagName the tag name of the element
     * @return the element
     */
    private Element createElement(Document doc, String tagName) {
        // getValue is called again for each check below, so the getter runs several times per
        // element.
        if (getValue() == null) {
            return NePObjectToElement.nullEl(tagName, doc);
        }
        // Objects that persist themselves are checked before the type name, so they always use
        // their own element form.
        if (NeIPersistence.class.isAssignableFrom(getValue().getClass())) {
            return NePObjectToElement.toElement(tagName, getValue(), doc);
        }
        if (propertyClass.getSimpleName().equals("Boolean")) {
            return NePObjectToElement.booleanEl(tagName, (Boolean) getValue(), doc);
        }
        if (propertyClass.getSimpleName().equals("boolean")) {
            return NePObjectToElement.booleanEl(tagName, (Boolean) getValue(), doc);
        }
        if (propertyClass.getSimpleName().equals("Color")) {
            return NePObjectToElement.colorEl(tagName, (Color) getValue(), doc);
        }
        if (propertyClass.getSimpleName().equals("Color[]")) {
            return NePObjectToElement.colorArrayEl(tagName, tagName, (Color[]) getValue(), doc);
        }
        if (propertyClass.getSimpleName().equals("DateFormat")) {
            return NePObjectToElement.dateFormatEl(tagName, (DateFormat) getValue(), doc);
        }
        if (propertyClass.getSimpleName().equals("Double")) {
            return NePObjectToElement.doubleEl(tagName, (Double) getValue(), doc);
        }
        if (propertyClass.getSimpleName().equals("double")) {
            return NePObjectToElement.doubleEl(tagName, (Double) getValue(), doc);
        }
        if (propertyClass.getSimpleName().equals("double[]")) {
            return NePObjectToElement.doubleArrayEl(tagName, tagName, (double[]) getValue(), doc);
        }
        if (propertyClass.getSimpleName().equals("Float")) {
            return NePObjectToElement.floatEl(tagName, (Float) getValue(), doc);
        }
        if (propertyClass.getSimpleName().equals("float")) {
            return NePObjectToElement.floatEl(tagName, (Float) getValue(), doc);
        }
        if (propertyClass.getSimpleName().equals("float[]")) {
            return NePObjectToElement.floatArrayEl(tagName, tagName, (float[]) getValue(), doc);
        }
        if (propertyClass.getSimpleName().equals("Font")) {
            return NePObjectToElement.fontEl(tagName, (Font) getValue(), doc);
        }
        if (propertyClass.getSimpleName().equals("HashMap")) {
            // The child tag is the tag minus its last character, so "Formats" gives "Format". This
            // requires a non-empty tag.
            return NePObjectToElement.hashMapEl(tagName, tagName.substring(0, tagName.length() - 1), (HashMap) getValue(), doc);
        }
        if (propertyClass.getSimpleName().equals("Integer") || propertyClass.getSimpleName().equals("int")) {
            // An int property is written as an enum when its name is registered as an enum
            // property.
            if (NePEnumTypes.isEnumProperty(name)) {
                return NePObjectToElement.enumEl(tagName, (Integer) getValue(), NePEnumTypes.getEnumType(name), doc);
            }
            return NePObjectToElement.intEl(tagName, (Integer) getValue(), doc);
        }
        if (propertyClass.getSimpleName().equals("int[]")) {
            return NePObjectToElement.intArrayEl(tagName, tagName, (int[]) getValue(), doc);
        }
        if (propertyClass.getSimpleName().equals("long[]")) {
            if (getValue() == null) {
                return null;
            } else {
                // "Dates" gives child tag "Date". Values are written as dates only when addIsDate
                // was called.
                String elName = tagName.substring(0, tagName.length() - 1);
                if ("Date".equals(typeName)) {
                    return NePObjectToElement.dateArrayEl(tagName, elName, (long[]) getValue(), doc);
                } else {
                    return NePObjectToElement.longArrayEl(tagName, elName, (long[]) getValue(), doc);
                }
            }
        }
        if (propertyClass.getSimpleName().equals("Iterator")) {
            return NePObjectToElement.iterEl(tagName, tagName.substring(0, tagName.length() - 1), (Iterator) getValue(), doc);
        }
        if (propertyClass.getSimpleName().equals("Long") || propertyClass.getSimpleName().equals("long")) {
            if ("Date".equals(typeName)) {
                return NePObjectToElement.dateEl(tagName, (Long) getValue(), doc);
            }
            return NePObjectToElement.longEl(tagName, (Long) getValue(), doc);
        }
        if (propertyClass.getSimpleName().equals("NeICurveStyle[]")) {
            return NePObjectToElement.arrayElement(tagName, tagName, 
                    NeICurveStyle.class.getSimpleName(), (NeICurveStyle[]) getValue(), doc);
        }
        if (propertyClass.getSimpleName().equals("NeIHorLineGrid[]")) {
            return NePObjectToElement.arrayElement(tagName, tagName,
                    NeIHorLineGrid.class.getSimpleName(), (NeIHorLineGrid[]) getValue(), doc);
        }
        if (propertyClass.getSimpleName().equals("NeILabel[]")) {
            return NePObjectToElement.arrayElement(tagName, tagName,
                    NeILabel.class.getSimpleName(), (NeILabel[]) getValue(), doc);
        }
        if (propertyClass.getSimpleName().equals("String")) {
            return NePObjectToElement.stringEl(tagName, (String) getValue(), doc);
        }
        if (propertyClass.getSimpleName().equals("String[]")) {
            String elName = tagName;
            return NePObjectToElement.stringArrayEl(tagName, elName, (String[]) getValue(), doc);
        }
        
        // Any type not matched above falls back to the generic object conversion.
        return NePObjectToElement.toElement(tagName, getValue(), doc);
    }

    public Method getGetMethod() {
        return getMethod;
    }

    public Method getSetMethod() {
        return setMethod;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the name of the property in JGantt.
     */
    public String getNameFromJGantt() {
        return nameFromJGantt;
    }

    public Object getParent() {
        return parent;
    }

    public Class getPropertyClass() {
        return propertyClass;
    }

    /**
     * This property can only be set after the property with this name.
     */
    public NePProperty addCanOnlyBeSetAfterProperty(String propertyName) {
        canOnlyBeSetAfterProperty = propertyName;
        return this;
    }

    public boolean isALayerDefinition() {
        return layerDefinition;
    }

    public boolean isALinkDefinition() {
        return linkDefinition;
    }

    /**
     * Marks this property as an entity set of the parent.
     */
    public NePProperty addEntitySet() {
        entitySet = true;
        return this;
    }

    /**
     * Sets the prefix of the get-method.
     */
    public NePProperty addGetPreFix(String getPrefix) {
        this.getPrefix = getPrefix;
        return this;
    }

    /**
     * Marks this property as having properties of its own.
     */
    public NePProperty addHasProperties() {
        myHasProperties = true;
        return this;
    }

    /**
     * The indexed kinds are set through their owners, so marking one also disables the setter
     * lookup in build.
     */
    public NePProperty addIsALayerDefinition() {
        layerDefinition = true;
        useSetMethod = false;
        return this;
    }

    public NePProperty addIsALinkDefinition() {
        linkDefinition = true;
        useSetMethod = false;
        return this;
    }

    public NePProperty addIsAGroupValueUpdaterReference() {
        groupValueUpdaterReference = true;
        useSetMethod = false;
        return this;
    }

    public NePProperty addIsALayerDefinitionLabel() {
        layerDefinitionLabel = true;
        useSetMethod = false;
        return this;
    }

    public NePProperty addIsALinkDefinitionLabel() {
        linkDefinitionLabel = true;
        useSetMethod = false;
        return this;
    }

    public NePProperty addIsAllLayerDefinitions() {
        allLayerDefinitions = true;
        return this;
    }

    public NePProperty addIsAllLinkDefinitions() {
        allLinkDefinitions = true;
        return this;
    }

    public NePProperty addIsAllGroupValueUpdaterReferences() {
        allGroupValueUpdaterReferences = true;
        return this;
    }

    public NePProperty addIsAllVertLineGrids() {
        allVertLineGrids = true;
        return this;
    }

    public NePProperty addIsAllHorLineGrids() {
        allHorLineGrids = true;
        return this;
    }

    public NePProperty addIsColorExtendsColor() {
        colorExtendsColor = true;
        return this;
    }

    public NePProperty addIsCurve() {
        curve = true;
        useSetMethod = false;
        return this;
    }

    public NePProperty addIsCurveStyle() {
        curveStyle = true;
        useSetMethod = false;
        return this;
    }

    public NePProperty addIsDate() {
        typeName = "Date";
        return this;
    }

    public boolean isDate() {
        // The reference comparison holds because addIsDate assigns the same interned literal.
        return typeName == "Date";
    }

    public NePProperty addIsEntity() {
        entity = true;
        return this;
    }

    /**
     * Marks this property as deprecated.
     */
    public NePProperty addIsDeprecated() {
        deprecated = true;
        return this;
    }

    public NePProperty addIsRowDefinition() {
        rowDefinition = true;
        useSetMethod = false;
        return this;
    }

    public NePProperty addIsField() {
        isField = true;
        try {
            // getDeclaredField only finds fields declared in the parent's own class, not inherited
            // ones. On failure reflectedField stays null.
            reflectedField = parent.getClass().getDeclaredField(name);
        } catch (NoSuchFieldException ex) {
            Logger.getLogger(NePProperty.class.getName()).log(Level.SEVERE, null, ex);
        } catch (SecurityException ex) {
            Logger.getLogger(NePProperty.class.getName()).log(Level.SEVERE, null, ex);
        }
        return this;
    }

    public NePProperty addIsFieldDefinition() {
        fieldDefinition = true;
        useSetMethod = false;
        return this;
    }

    public NePProperty addIsPureColor() {
        pureColor = true;
        return this;
    }

    public NePProperty addIsProfile() {
        profile = true;
        return this;
    }

    public NePProperty addIsTimeSpan() {
        timeSpan = true;
        return this;
    }

    public NePProperty addNoSetMethod() {
        useSetMethod = false;
        return this;
    }

    public NePProperty addIsReadOnlyInDialog() {
        readOnlyInDialog = true;
        return this;
    }

    /**
     * Returns whether this property is deprecated.
     */
    public boolean isDeprecated() {
        return deprecated;
    }

    /**
     * Schreibgeschützt im Property-Dialog
     *
     * @return true if the property is read-only in the dialog
     */
    public boolean isReadOnlyInDialog() {
        return readOnlyInDialog;
    }

    public boolean isPureColor() {
        return pureColor;
    }

    /**
     * Is not saved to XML file.
     */
    public NePProperty addIsNotSavedToXML() {
        savedToXML = false;
        return this;
    }
    
    /**
     * Marks this property as set by setPropertiesFrom.
     */
    public NePProperty addIsSetBySetPropertiesFrom() {
        setBySetPropertiesFrom = true;
        return this;
    }
        
    /**
     * Marks this property as not set automatically.
     */
    public NePProperty addIsNotSetAutomatically() {
        setAutomatically = false;
        return this;
    }

    /**
     * Marks this property as the time scale date formats, which have no set method.
     */
    public NePProperty addIsTimeScaleDateFormats() {
        timeScaleDateFormats = true;
        useSetMethod = false;
        return this;
    }

    public NePProperty addIsTimeScaleSectionSeparationDate() {
        timeScaleSectionSeparationDate = true;
        return this;
    }


    /**
     * The property with this name can only be set after this property.
     */
    public void addPropertyWhichCanBeOnlyBeSetAfterMe(String propertyName) {
        // Names are appended without a duplicate check, so one name added twice is listed twice.
        hasPropertiesSetAfterMe = true;
        propertiesSetAfterMe.add(propertyName);
    }

    /**
     * If obj is from another class than the property class, then
     * an attempt is made to build an object of the correct class from obj.
     * 
     * @param obj the value to convert
     */
    private Object convertToPropertyClass(Object obj) {
        int flowFlag = NePValueMap.getFlowFlag();
        if (obj == null) {
            return null;
        }
        Class expectedClass = getPropertyClass();
        // Interface-Sonderfall
        if (expectedClass == NeICalendar.class) {
            expectedClass = NeCalendar.class;
        }
        // Color and Font are returned as they are, without a copy.
        if (JPEGlobals.isIn(expectedClass.getSimpleName(), new String[]{"Color", "Font"})) {
            return obj;
        }
        // A copy constructor is a public constructor taking exactly one argument of the expected
        // class.
        Constructor[] cs = expectedClass.getConstructors();
        for (Constructor c: cs) {
            Class[] argClasses = c.getParameterTypes();
            if (argClasses.length == 1) {
                Class paramClass = argClasses[0];
                if (paramClass == expectedClass) {
                    try {
                        return c.newInstance(expectedClass.cast(obj));
                    } catch (InstantiationException ex) {
                        Logger.getLogger(NePProperty.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (IllegalAccessException ex) {
                        Logger.getLogger(NePProperty.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (IllegalArgumentException ex) {
                        Logger.getLogger(NePProperty.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (InvocationTargetException ex) {
                        Logger.getLogger(NePProperty.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
            // With a nonzero flow flag only the first constructor returned is examined; with a
            // zero flag all of them are. Reflection gives constructors in no fixed order.
            if (flowFlag != 0) {
                break;
            }
        }
        // If no copy could be made, the original object is returned, so the caller may share it.
        return obj;
    }

    /**
     * Returns a deep copy of the given NeAreaStyle, if it is a NeAreaStyle.
     * Else the same color is returned.
     */
    public static Color getCopyOfAreaStyleIfNeeded(Color c) {
        // The copy keeps the subclass, so a style passed as a Color does not end up shared between
        // two owners.
        if (c instanceof NeAreaStyle) {
            return new NeAreaStyle((NeAreaStyle) c);
        }
        return c;
    }

    /**
     * Returns a deep copy of the given NeLineStyle, if it is a NeLineStyle.
     * Else the same color is returned.
     */
    public static Color getCopyOfLineStyleIfNeeded(Color c) {
        if (c instanceof NeLineStyle) {
            return new NeLineStyle((NeLineStyle) c);
        }
        return c;
    }


    public String getSourceCodeWithPrefix(NeSCG_Generator scg, String prefix) {
        return new NeSCG_Property(this).getSourceCodeWithPrefix(scg, prefix);
    }

    public String getSourceCode(NeSCG_Generator scg, NePPropertyPath path) {
        return new NeSCG_Property(this).getSourceCode(scg, path);
    }

}
