package de.telrivan.common.beanbase;

import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NePElement;
import de.telrivan.common.persistence.NePFiller;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/*
 * A map that holds plain entries and, per key class, sorted range lists.
 * A key without a plain entry is looked up in the range list of its class: an exact range key
 * yields its value, otherwise the value of the nearest lower range key is returned.
 * @see HashMap
 */

public class NeRangeMap
    implements
      NeIPersistence,
      Serializable

{

  /**
   * Changing this value breaks deserialization of previously serialized instances.
   */
  static final long serialVersionUID = -4237898864120030731L;

  /**
   * The plain entries, looked up by key.
   */
 Map entries = null;
  
  /**
   * Maps a key's runtime class to a TreeMap of range keys for that class. Range keys of different
   * classes never share a tree, so comparing them cannot fail with a ClassCastException.
   */
  private Map rangeLists = null;
  
   /**
   * The property change support is responsible to observe changes of the classes attributes.
   */
  private transient PropertyChangeSupport changeSupport = new PropertyChangeSupport (this);

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
  {
    in.defaultReadObject();
    changeSupport = new PropertyChangeSupport (this);
  }


  /**
   * With create false this returns null when no list exists for the key's class. With create true
   * a list is made and registered. A null key throws on getClass().
   */
  private SortedMap getRangeList(Object key, boolean create)
  {
    if (rangeLists == null)
    {
      if (create)
      {
        rangeLists = new HashMap();
        TreeMap rangeList = new TreeMap();
        rangeLists.put(key.getClass(), rangeList);
        return rangeList;
      }
      return null;
    }
    SortedMap rangeList = (SortedMap)rangeLists.get(key.getClass());
    
    if (rangeList == null && create)
    {
      rangeList = new TreeMap();
      rangeLists.put(key.getClass(), rangeList);
    }
    
    return rangeList;
  }
  
  
  /** 
   * Adds a range to the NeRangeMap.
   */
  public void addRange (Comparable key, Object value)
  {
    // A key of the same class that is not mutually comparable with the existing keys throws inside
    // the TreeMap.
    getRangeList(key, true).put(key, value);
    // The key is reported as the old value and null as the new one, so the listeners see a
    // difference and the event is fired.
    changeSupport.firePropertyChange ("addRange", key, null);
  }
  
  
  /** 
   * Removes a range from the NeRangeMap.
   */
  public void removeRange(Comparable key)
  {
    SortedMap rangeList = getRangeList(key, false);
      if (rangeList != null 
        && rangeList.containsKey(key))
    {
      rangeList.remove(key);
      changeSupport.firePropertyChange ("removeRange", null, key);
    }
  } 
  
  public void addEntry(Object key, Object value)
  {
    if (entries == null)
      entries = new HashMap();
    
    entries.put(key, value);
    changeSupport.firePropertyChange ("addEntry", key, null);
      
    }
  
  public void removeEntry(Object key)
  {
    if (entries != null 
        && entries.containsKey(key))
    {
      entries.remove(key);
      changeSupport.firePropertyChange ("removeEntry", null, key);
    }      
  }

  /**
   * So that components registered to us can get notified when changed
   * @param l a listener
   * @see #addPropertyChangeListener
   */
  public synchronized void removePropertyChangeListener (PropertyChangeListener l)
  {
    changeSupport.removePropertyChangeListener(l);
  }

  public synchronized void addPropertyChangeListener (PropertyChangeListener l)
  {
    changeSupport.addPropertyChangeListener(l);
  }

  /**
   * Returns the value of the plain entry for the key. Without such an entry, the value of the equal
   * range key or else of the nearest lower range key of the key's class is returned; <CODE>null</CODE>
   * if there is none.
   */
  public Object get (Object key)
  {
    final int flags[] = NeTimeBasedComponent.getFlags();

    Object feedback = null;

    try
    {
      if (entries != null)
        feedback = entries.get(key);
        
      // A plain entry mapped to null counts as absent, so the range lists are consulted.
      if (feedback == null)
      {
        SortedMap rangeList = getRangeList(key, false);
         if (rangeList != null)
        {  
          if (rangeList.containsKey(key))
          {
          feedback = rangeList.get(key);
              if (flags != null)
                return feedback;
          }            
          // headMap is strictly less than the key. For range keys 0, 10 and 20, a lookup of 15
          // yields the value for 10, and a lookup of 5 yields the value for 0.
          else
          feedback = rangeList.get(rangeList.headMap(key).lastKey());              
        }         
      }
      return feedback;
    }
    catch (Throwable ignore)
    {
      return feedback;
    }
  }
  
  public Iterator iterateValues()
  {
    Set all = new HashSet();
    
    if (entries != null)
      all.addAll(entries.values());
    
    if (rangeLists != null)
      all.addAll(rangeLists.values());
    
    return all.iterator();
  }
  
  public Iterator iterateKeys()
  {
    Set all = new HashSet();
    
    if (entries != null)
      all.addAll(entries.keySet());
    
    if (rangeLists != null)
      all.addAll(rangeLists.keySet());
    
    return all.iterator();
  }

  public Map getRangeLists()
  {
    return rangeLists;
  }
  
  /**
   * Represent this Persitence in DOM Element
   * @see NeIPersistence
   * @return a DOM Element
   */
  @Override
  public Element toDOMElement (String name, Document document)
  {
    NePElement pelement = new NePElement("NeRangeMap", name, document);

    pelement.setClass("NeRangeMap");

    // The casts throw if these maps are anything other than HashMaps.
    pelement.addProperty("EntryList", "Entry", (HashMap)entries);
    pelement.addProperty("RangeLists", "RangeList", (HashMap)rangeLists);
    return pelement.getElement();
  }


  /**
   * Fill up NeRangeMap with a DOM Element
   * @see NeIPersistence
   *
   * @param element
   */
  @Override
  public NeIPersistence fromDOMElement (Node element)
  {
    NePFiller filler = new NePFiller(element);
    
    entries = (HashMap)filler.getProperty("EntryList");
    rangeLists = (HashMap)filler.getProperty("RangeLists");
    
    return this;
  }


}
