package de.telrivan.common.beanbase;

import de.telrivan.common.intface.NeIPicture;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NeISourceLines;
import de.telrivan.common.persistence.NeISourceString;
import de.telrivan.common.persistence.NePElement;
import de.telrivan.common.persistence.NePFiller;
import de.telrivan.common.persistence.NeSCG_Generator;
import de.telrivan.jgantt.propertyeditor.sourcecodegeneration.JPESCG_Generator;

import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 *
 * Ein NePictureMap hat eine Map von Namen zu Instanzen von NePicture.<br>
 *
 */
public class NePictureMap implements NeIPersistence, Serializable, NeISourceLines{

    /**
     * To avoid class mismatch, version id is hardcoded.
     */
    final static long serialVersionUID = -4237898864120030999L;   

    /**
     * All state lives in this range map; every method here delegates to it.
     */
    NeRangeMap rangeMap = new NeRangeMap();

    /**
     * Returns the picture associated with the given key.
     *
     * @return NeIPicture for obj
     */
    public NeIPicture getPicture(Object obj) {
        // The cast fails with ClassCastException if a non-picture value was stored in the range
        // map directly through getRangeMap.
        return (NeIPicture) rangeMap.get (obj);
    }

    /**
     * Associates a Key with a NePicture inside of this
     * NePictureMap.
     *
     * @param obj Name/ Key of the added picture.
     * @param picture The associated picture.
     */
    public void addEntry (Object obj, NeIPicture picture) {
        rangeMap.addEntry (obj, picture);
    }

    /**
     * Add a PropertyChangeListener to the listener list.
     * The listener is registered for all properties.
     *
     * @param listener The PropertyChangeListener to be added
     */
    public synchronized void addPropertyChangeListener (PropertyChangeListener listener) {
        rangeMap.addPropertyChangeListener(listener);
    }


    /**
     * Returns the internal Range Map Object.
     *
     * @return the internal Range Map Object
     */
    public NeRangeMap getRangeMap () {
        // The live map is returned, not a copy, so changes through it bypass this wrapper.
        return rangeMap;
    }

    /**
     * Associates the given picture with a range, which starts at the key
     * provided as argument.
     *
     * @param key       provided lower bound of given range
     * @param picture   to be associated with the passed key
     */
    public void addRange (Comparable key, NeIPicture picture) {

        // The key is the lower bound of a range, so lookups between this key and the next range
        // start resolve to this picture.
        rangeMap.addRange(key, picture);

    }

    public Iterator iteratePictures () {
        return rangeMap.iterateValues();
    }

    /**
     * Removes the entry for the given name/key value
     * if there is one.
     *
     * @param obj  the entry with this this name shall be removed
     */
    public void removeEntry (Object obj) {
        rangeMap.removeEntry (obj);
    }

    /**
     * Remove a PropertyChangeListener from the listener list.
     * This removes a PropertyChangeListener that was registered
     * for all properties.
     *
     * @param listener The PropertyChangeListener to be removed
     */
    public synchronized void removePropertyChangeListener (PropertyChangeListener listener) {
        rangeMap.removePropertyChangeListener (listener);
    }


    /**
     * Removes the range starting with the given key.
     *
     * @param obj the range starting with this name shall be removed
     */
    public void removeRange (Comparable obj) {
        rangeMap.removeRange (obj);
    }

    /**
     * @see NeIPersistence.
     */
    @Override
    public Element toDOMElement (String name, Document doc) {
        NePElement element = new NePElement ("NePictureMap", name, doc);
        element.setClass ("NePictureMap");
        element.addProperty ("RangeMap", rangeMap);
        return element.getElement();
    }

    
    @Override
    public NeIPersistence fromDOMElement (Node node) {
        NePFiller filler = new NePFiller (node);
        // Replaces the range map wholesale; listeners registered on the previous map are not
        // carried over.
        rangeMap = (NeRangeMap)filler.getProperty("RangeMap");
        return this;
    }
    

    @Override
    public String getConstructorCall() {
        // An empty constructor call means the generated code is produced entirely by
        // getLinesBeforeConstructorCall.
        return "";
    }

    /**
     * Gibt die Source-Lines zurueck, die vor dem eigentlichen Konstruktor ausgefuehrt werden muessen 
     *
     * @param gen         Source-Code-Generator
     * @param Name        Name des zu setzenden Objektes
     * 
     * @return Sourcecode, mehrere Befehle
     */
    @Override
    public String getLinesBeforeConstructorCall(NeSCG_Generator gen, String Name) {
        int flags[] = NeTimeBasedComponent.getFlags();
        StringBuilder sb = new StringBuilder(500);

        // Parameter Name setzen wenn nicht sinnvoll
        String masterName;
        // A null or empty name, or null flags, falls back to the generator's default prefix, e.g.
        // DEFAULT_PREFIX + "PictureMap".
        if (Name ==null || Name.equals("") || flags == null){
            masterName = JPESCG_Generator.DEFAULT_PREFIX+"PictureMap";}
        else{
            masterName=Name+"PictureMap";};

        // The variable is declared only if the generator has not declared it already, so repeated
        // calls do not emit duplicate declarations.
        sb.append(gen.declareVariableIfNeeded(NePictureMap.class, masterName));
        sb.append(masterName+" = new NePictureMap ();\n");

        // Die einzelnen Bilder als Variablen eintragen.
        if (rangeMap==null) {
        } else {
            // Only TreeMap values are expanded here; each of them holds range keys whose pictures
            // become addRange calls.
            Iterator it = rangeMap.iterateValues();
            while (it.hasNext()) {
                Object o_ = it.next();
                if (o_ instanceof TreeMap){
                    TreeMap tm = (TreeMap) o_;
                    int max =tm.keySet().size();
                    Set keys = tm.keySet();
                    
                    int count=0;
                    Iterator it2= keys.iterator();
                    while (it2.hasNext()){
                        Object key_= it2.next();
                        // The picture is looked up again through the range map by key rather than
                        // taken from the TreeMap entry.
                        NeIPicture pic_= (NeIPicture) rangeMap.get(key_);
                        
                        // zunaechst append, ggfs. weitere Lines von Bild
                        if (pic_ instanceof NeISourceLines) {
                            NeISourceLines sl_ = (NeISourceLines) pic_;
                            // The suffix count gives nested pictures distinct variable names, e.g.
                            // Name_0, Name_1.
                            sb.append(sl_.getLinesBeforeConstructorCall(gen, Name+"_"+count));
                        }
                        // Schluessel angeben
                        boolean typedKey = true;
                        // The pictures must implement NeISourceString, otherwise the cast below
                        // throws ClassCastException.
                        if (key_ instanceof String){
                            // Key:String
                            sb.append(masterName+".addRange(\""+ ((String) key_)+ "\", "
                                      +((NeISourceString) pic_).getConstructorCall() +");\n");

                        } else if (key_ instanceof Integer){
                            // Key:Integer
                            sb.append(masterName+".addRange(new Integer("+ key_+ "), "
                                      +((NeISourceString) pic_).getConstructorCall() +");\n");
                    
                        } else if (key_ instanceof Long){
                            // Key:Long
                            sb.append(masterName+".addRange(new Long("+ key_+ "), "
                                      +((NeISourceString) pic_).getConstructorCall() +");\n");
                    
                        } else {
                            typedKey = false;
                        }
                        // With null flags the string form is emitted as well, so a typed key can
                        // produce two addRange lines.
                        if (!typedKey || flags == null) {
                            // Key:Object-> Builder
                            sb.append(masterName+".addRange(\""+ String.valueOf(key_)+ "\", "
                                      +((NeISourceString) pic_).getConstructorCall() +");\n");
                        }
                        count++;
                        // With null flags only the first key of the first value is emitted.
                        if (flags==null) break;
                    }
                }
                if (flags==null) break;
              
            }
        }

        // Die einzelnen Eintraege mit String-Schluessel eintragen.
        Iterator it = (rangeMap == null) ? null : rangeMap.iterateKeys();
        int entryCount = 0;
        while (it != null && it.hasNext()){
            Object o_ = it.next();
            // Only String keys become addEntry lines; keys of other types are skipped.
            if (o_ instanceof String){
                String key = (String) o_;
            
                NeIPicture pic = getPicture(key);
                // zunaechst append, ggfs. weitere Lines von Bild
                if (pic instanceof NeISourceLines){
                    NeISourceLines sl_ = (NeISourceLines) pic;
                    // The suffix here is Name plus _e and a running count, which differs from the
                    // Name_count form used for ranges.
                    sb.append(sl_.getLinesBeforeConstructorCall(gen, Name+"_e"+(entryCount++)));
                }
                // eigentliche Zeile
                sb.append(masterName+".addEntry(\""+ key+ "\", " +
                          ((NeISourceString) pic).getConstructorCall() +");\n");
            }
            if (flags==null) break;
        }

        // neue Zeile am Ende.
        sb.append("\n");

        return sb.toString();
    }







}
