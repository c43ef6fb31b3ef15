package de.telrivan.bean.layouter;

import de.telrivan.common.intface.NeIEntity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Diese Klasse repräsentiert die Gruppierungs-Einstellungen auf einer
 * bestimmten Hierarchie-Ebene eines Gruppenlayouters.
 */
public class NeGroupLayoutPerLevel
{
	public static final int NE_INVALID_FIELD_ID = -1;

	private ArrayList groupByFieldIDs;

	private String groupByFieldID;

	private boolean multipleFields;

	private ArrayList sortGroupByFieldIDs;

	private ArrayList sortNodesByFieldIDs;

	private String profileFieldID;

	private boolean reversedSubGroupOrder;

	// Flags für die Knoteneigenschaften (1: separate Zeilen, 2: optimiert, 4: eingeklappt)
	private int nodeFlags;

	private int level;

	private boolean hasSubtitle;

	private String entitySetName;

	private NeGroupLayouter layouter;

	private Comparator nodeComparator;

	private Comparator groupComparator;

	private boolean sortNodesDescending;

	private transient PropertyChangeSupport changeSupport;

	private transient VetoableChangeSupport vetoableSupport;

	/**
	 * 
	 * @param layouter
	 *            Layouter, dem diese Einstellungen pro Ebene zugeordnet sind
	 *            (weitere Einstellungen am Layouter können nachgefragt werden)
	 * @param level
	 *            Ebene, für die diese Einstellungen gelten
	 */
	public NeGroupLayoutPerLevel(NeGroupLayouter layouter, int level)
	{
		this.groupByFieldIDs = new ArrayList(1);
		this.groupByFieldID = null;
		this.multipleFields = false;
		this.sortGroupByFieldIDs = new ArrayList(1);
		this.sortGroupByFieldIDs.add(new Integer(0));
		this.sortNodesByFieldIDs = new ArrayList(1);
		this.profileFieldID = null;
		this.reversedSubGroupOrder = false;
		// Starts with nodes in separate rows (bit 1) and neither optimized nor collapsed.
		this.nodeFlags = 1;
		// Overwritten with the argument below; the layouter must not be null since it is
		// dereferenced afterwards.
		this.level = -1;
		this.hasSubtitle = true;
		this.entitySetName = null;
		this.nodeComparator = null;
		this.groupComparator = null;
		this.sortNodesDescending = false;
		this.changeSupport = new PropertyChangeSupport(this);
		this.vetoableSupport = new VetoableChangeSupport(this);
		this.level = level;
		this.layouter = layouter;
		// The initial node comparator is the layouter's comparator for level -1, not for this
		// level.
		this.nodeComparator = this.layouter.getComparatorForLevel(-1);
		this.entitySetName = layouter.getGroupNodeSetName();
	}

	/**
	 * Entfernt Property-Change Listener.
	 * 
	 * @param l
	 *            Listener, dessen Benachrichtigungen abgestellt werden sollen
	 */
	public synchronized void removePropertyChangeListener(
			PropertyChangeListener l)
	{
		this.changeSupport.removePropertyChangeListener(l);
	}

	/**
	 * Fuegt Property-Change Event-Listener hinzu.
	 * 
	 * @param l
	 *            Listener, der bei nderung der Attribute informiert werden soll
	 */
	public synchronized void addPropertyChangeListener(PropertyChangeListener l)
	{
		this.changeSupport.addPropertyChangeListener(l);
	}

	/**
	 * Entfernt Vetoable-Change Listener.
	 * 
	 * @param l
	 *            Listener, dessen Benachrichtigungen abgestellt werden sollen
	 */
	public synchronized void removeVetoableChangeListener(
			VetoableChangeListener l)
	{
		this.vetoableSupport.removeVetoableChangeListener(l);
	}

	/**
	 * Fuegt Vetoable-Change Event-Listener hinzu.
	 * 
	 * @param l
	 *            Listener, der bei nderung der Attribute informiert werden soll
	 */
	public synchronized void addVetoableChangeListener(VetoableChangeListener l)
	{
		this.vetoableSupport.addVetoableChangeListener(l);
	}

	/**
	 * Ermittelt aus einer Gruppe das Profil, welches als Gruppenmerkmal
	 * mitgeschleppt wurde.
	 * 
	 * @return Name des Profils fuer diese Gruppe.
	 */
	protected String getProfileFieldValue(NeLayouterGroup group)
	{
		if ((profileFieldID != null) && (group != null)
				&& (group.getEntity() != null))
		{
			// The profile attribute must hold a String; any other type throws ClassCastException.
			return (String)(group.getEntity().getValue(profileFieldID));
		}
		return null;
	}

	/**
	 * Speichert die Gruppierungswerte einer neuen Untergruppe (bestimmt duch
	 * den gegebenen Level) in einer Map.
	 * 
	 * @param map
	 *            Ziel-Map
	 * @param group
	 *            Gruppe, deren Werte in die Map geschrieben werden sollen
	 * @return true, wenn Daten gespeichert wurden, sonst false
	 */
	protected boolean fillValueMapFromGroup(Map map, NeLayouterGroup group)
	{
		boolean result = false;
		Object value;
		// group must not be null; getEntity() is called before any null check.
		NeIEntity entity = group.getEntity();
		String fieldID;
		if (map != null)
		{
			if (entity != null)
			{
				// Each value is copied into a new instance of its own type so the map does not
				// share mutable objects such as Date with the entity; unsupported types are stored
				// as null.
				if (multipleFields)
				{
					for (int i = 0; i < groupByFieldIDs.size(); i++)
					{
						fieldID = getGroupByFieldID(i);
						value = entity.getValue(fieldID);
						if (value == null)
						{
							value = null;
						}
						else if (value instanceof String)
						{
							value = new String((String)value);
						}
						else if (value instanceof Integer)
						{
							value = new Integer(((Integer)value).intValue());
						}
						else if (value instanceof Long)
						{
							value = new Long(((Long)value).longValue());
						}
						else if (value instanceof Date)
						{
							value = ((Date)value).clone();
						}
						else
						{
							value = null;
						}
						map.put(fieldID, value);
						result = true;
					}
				}
				else
				{
					value = entity.getValue(groupByFieldID);
					if (value == null)
					{
						value = null;
					}
					else if (value instanceof String)
					{
						value = new String((String)value);
					}
					else if (value instanceof Integer)
					{
						value = new Integer(((Integer)value).intValue());
					}
					else if (value instanceof Long)
					{
						value = new Long(((Long)value).longValue());
					}
					else if (value instanceof Date)
					{
						value = ((Date)value).clone();
					}
					else
					{
						value = null;
					}
					map.put(groupByFieldID, value);
					result = true;
				}
			}
			else
			{
				// Without an entity the values are taken from the group's already stored grouping
				// values, copied by reference.
				Map groupValues;
				groupValues = group.getGroupValues();
				if (groupValues != null)
				{
					if (multipleFields)
					{
						for (int i = 0; i < groupByFieldIDs.size(); i++)
						{
							fieldID = getGroupByFieldID(i);
							value = groupValues.get(fieldID);
							map.put(fieldID, value);
							result = true;
						}
					}
					else
					{
						value = groupValues.get(groupByFieldID);
						map.put(groupByFieldID, value);
						result = true;
					}
				}
			}
			// The profile value is stored additionally but does not affect the return value, which
			// only reports whether grouping values were written.
			if ((profileFieldID != null) && (entity != null))
			{
				String profileValue = (String)entity.getValue(profileFieldID);
				if (profileValue != null)
				{
					map.put(profileFieldID, new String(profileValue));
				}
			}
		}
		return result;
	}

	/**
	 * Ermittelt, ob diese Ebene Gruppierungsdaten hat.
	 * 
	 * @return true, falls die Ebende Gruppierungsdaten hat.
	 */
	public boolean hasGroupCodes()
	{
		boolean result = false;
		int count;
		if (multipleFields)
		{
			count = groupByFieldIDs.size();
			for (int i = 0; i < count; i++)
			{
				// A null entry, for example the placeholder slot appended by setGroupByFieldID,
				// throws NullPointerException here.
				if (getGroupByFieldID(i).length() > 0)
				{
					result = true;
					break;
				}
			}
		}
		else
		{
			// In single-field mode an empty string still counts as a grouping field, unlike in
			// multi-field mode.
			result = (groupByFieldID != null);
		}
		return result;
	}

	/**
	 * Liest aus einem Entity die Daten von dem Grupierungsfeld.
	 * 
	 * @param entity
	 *            Entity, das die Daten enth&auml;lt.
	 * @return Gruppierungswert.
	 */
	public String determineGroupingValueFromData(NeIEntity entity)
	{
		String result;
		StringBuffer buffer = new StringBuffer();
		int count;
		String value;
		String fieldID;
		Class valueClass;
		Number valNumber;
		NumberFormat format;
		if (multipleFields)
		{
			for (int i = 0, count2 = groupByFieldIDs.size(); i < count2; i++)
			{
				if (i > 0)
				{
					// Field values are joined with '|', e.g. "A|00,000,000,000,012.000000" for two
					// fields; values that contain '|' themselves can make different combinations
					// produce the same key.
					buffer.append('|');
				}
				fieldID = getGroupByFieldID(i);
				// Numeric attributes are padded to a fixed width so the joined key strings of
				// several fields compare in numeric order as text, e.g. 3.5 formats as 14 integer
				// digits and 6 fraction digits, with grouping separators depending on the default
				// locale.
				valueClass = (Class)entity.getEntitySet()
						.getEntityAttributeClass(fieldID);
				if ((valueClass != null) && Number.class.isAssignableFrom(valueClass))
				{
					// Numerische Felder folgendermaßen formatieren (internationalisiert!):
					// genau 6 Nachkommastellen und 14 Stellen vor dem Komma
					valNumber = (Number)entity.getValue(fieldID);
					format = NumberFormat.getInstance();
					format.setMaximumFractionDigits(6);
					format.setMinimumFractionDigits(6);
					format.setMaximumIntegerDigits(14);
					format.setMinimumIntegerDigits(14);
					// A missing numeric value formats as zero, so null and 0 yield the same key
					// part.
					value = format.format((valNumber == null) ? 0.0 : valNumber
							.doubleValue());
				}
				else
				{
					// A null string value is appended as the text "null" by StringBuffer.append.
					value = entity.getValueAsString(fieldID);
					count = (value != null) ? value.length() : 0;
				}
				buffer.append(value);
			}
			result = buffer.toString();
		}
		else
		{
			value = entity.getValueAsString(groupByFieldID);
			result = value;
		}
		return result;
	}

	/**
	 * Füllt die Struktur (Map) mit den Werten, die im übergebenen Entity
	 * stehen. Zurückgegeben wird die übergebene oder eine neue Map.
	 * 
	 * @param entity
	 *            Entity, das gespeicherte Daten enthält.
	 * @param map
	 *            Map, die gefüllt werden soll (Schlüssel: Feld-IDs,
	 *            Werte: Object)
	 * @return befüllte Map (nicht 'null')
	 */
	public Map fillValueMapFromData(NeIEntity entity, Map map)
	{
		NeGroupLayoutPerLevel groupLayout;
		Object value;
		String fieldID;
		if (map != null)
		{
			map.clear();
		}
		else
		{
			map = new HashMap(level + 1);
		}
		// Multi-field levels are rejected only after the passed-in map has already been cleared.
		if (multipleFields)
		{
			throw new IllegalStateException(
					"Multiple fields per level not supported."); //$NON-NLS-1$
		}
		// Collects the grouping values of this level and all levels above it (0..level), so the
		// map identifies the full group path down to this level.
		for (int i = 0; i <= level; i++)
		{
			groupLayout = layouter.getGroupLayoutForLevel(i);
			fieldID = groupLayout.getGroupByFieldID();
			if ((fieldID != null) && (fieldID.length() > 0))
			{
				value = entity.getValue(fieldID);
				if (value != null)
				{
					map.put(fieldID, value);
				}
				else
				{
					// Null values are stored as an empty string so every configured level has a
					// non-null entry in the map.
					map.put(fieldID, ""); // kein Null erlaubt!!! //$NON-NLS-1$
				}
			}
		}
		return map;
	}

	/**
	 * Setzt/ndert das Gruppierungsfeld.
	 * 
	 * @param groupByFieldID
	 *            Feld-ID fuer Gruppierung
	 * @throws PropertyVetoException
	 */
	public void setGroupByFieldID(String groupByFieldID)
			throws PropertyVetoException
	{
		int i;
		String oldValue;
		// Only index 0 is ever addressed in multi-field mode; when the list is empty and the new
		// ID is non-empty, a null slot is appended so set(0, ...) below has a place to write. The
		// bounds check after it can therefore never throw for i = 0.
		if (multipleFields)
		{
			i = 0;
			if ((i == groupByFieldIDs.size()) && (groupByFieldID != null)
					&& (groupByFieldID.length() > 0))
			{
				groupByFieldIDs.add(null);
			}
			if ((i < 0) || (i > groupByFieldIDs.size()))
			{
				throw new PropertyVetoException(
						"index for new groupByField is too big", new PropertyChangeEvent(this, "GroupByFieldID", null, null)); //$NON-NLS-1$ //$NON-NLS-2$
			}
			// With an empty list and a null or empty new ID no slot was appended, so get(0) here
			// throws IndexOutOfBoundsException rather than the PropertyVetoException above.
			oldValue = (String)groupByFieldIDs.get(i);
			this.vetoableSupport.fireVetoableChange("groupByFieldID", oldValue,
					groupByFieldID);
			groupByFieldIDs.set(i, groupByFieldID);
		}
		else
		{
			oldValue = this.groupByFieldID;
			this.vetoableSupport.fireVetoableChange("groupByFieldID", oldValue,
					groupByFieldID);
			this.groupByFieldID = groupByFieldID;
		}
		// The change event is fired even when old and new value are equal; PropertyChangeSupport
		// itself suppresses it only for equal non-null values.
		this.changeSupport.firePropertyChange("groupByFieldID", oldValue,
				groupByFieldID);
	}

	/**
	 * Setzt/ndert das Feld, in dem das Profil fuer die jeweilige Ebene
	 * mitgeneuzt wird.
	 * 
	 * @param profileFieldID
	 *            Feld/Merkmal, in dem das Objekt fuer typische Werte steht.
	 */
	public void setProfileFieldID(String profileFieldID)
	{
		this.profileFieldID = profileFieldID;
	}

	/**
	 * Setzt die Reihenfolge der Gruppen absteigend (oder aufsteigend bei 'false').
	 *
	 * @param value Wenn 'true', wird die Reihenfolge der Untergruppen umgekehrt.
	 */
	public void setReversedSubGroupOrder(boolean value) throws PropertyVetoException
	{
		if (value != this.reversedSubGroupOrder)
		{
			Boolean oldValue = new Boolean(reversedSubGroupOrder);
			Boolean newValue = new Boolean(value);
			this.vetoableSupport.fireVetoableChange("reversedSubGroupOrder", oldValue, newValue);
			this.reversedSubGroupOrder = value;
			this.changeSupport.firePropertyChange("reversedSubGroupOrder", oldValue, newValue);
		}
	}

	/**
	 * Ermittelt, ob die Gruppen dieser Ebene absteigend sortiert werden sollen.
	 *
	 * @return True bei absteigender oder false bei aufsteigender Sortierung.
	 */
	public boolean hasReversedSubGroupOrder()
	{
		return this.reversedSubGroupOrder;
	}

	/**
	 * Ermittelt, nach welchem Feld in diesem Level gruppiert wird.
	 * 
	 * @return Name des Gruppierungs-Felds
	 */
	public String getGroupByFieldID()
	{
		return groupByFieldID;
	}

	/**
	 * Ermittelt, nach welchem der gruppierten Felder (0, 1, ...) in diesem
	 * Level gruppiert wird.
	 * 
	 * @param index
	 *            Index des Feldes, das ermittelt werden soll
	 * @return Name des Gruppierungs-Felds
	 */
	public String getGroupByFieldID(int index)
	{
		return (String)groupByFieldIDs.get(index);
	}

	/**
	 * Setzt die Sortierung der Gruppenuntertitel fuer diesen Level.
	 * 
	 * @param grpSrtConst
	 *            Konstante fuer die Sortierreihenfolge der Gruppenuntertitel
	 * @throws PropertyVetoException
	 */
	public void setSortGroupByFieldID(int grpSrtConst)
			throws PropertyVetoException
	{
		// The constructor puts the sort method 0 at index 0, the only entry used.
		int oldValue = ((Integer)sortGroupByFieldIDs.get(0)).intValue();
		this.vetoableSupport.fireVetoableChange("sortGroupByFieldID",
				new Integer(oldValue), new Integer(grpSrtConst));
		sortGroupByFieldIDs.set(0, new Integer(grpSrtConst));
		this.changeSupport.firePropertyChange("sortGroupByFieldID", new Integer(
				oldValue), new Integer(grpSrtConst));
	}

	/**
	 * Liefert die Methode fuer die Sortierung der Gruppenuntertitel.
	 * 
	 * @return Sortiermethode
	 */
	public int getSortGroupByFieldID()
	{
		return ((Integer)sortGroupByFieldIDs.get(0)).intValue();
	}

	/**
	 * Setzt die Feld-ID, nach der die Knoten in dieser Gruppe sortiert werden,
	 * oder ndert diese.
	 * 
	 * @param fieldID
	 *            Feld-ID
	 * @throws PropertyVetoException
	 */
	public void setSortNodesByFieldID(String fieldID)
			throws PropertyVetoException
	{
		int i;
		String oldValue;
		// Only the first sort field is supported. An empty list with a non-empty ID gets a null
		// slot appended; an empty list with a null or empty ID reaches the else-if branch, where
		// get(0) fails and oldValue falls back to null.
		i = 0;
		if ((i == sortNodesByFieldIDs.size()) && (fieldID != null)
				&& (fieldID.length() > 0))
		{
			sortNodesByFieldIDs.add(null);
			oldValue = null;
		}
		else if (i <= sortNodesByFieldIDs.size())
		{
			try
			{
				oldValue = (String)sortNodesByFieldIDs.get(i);
			}
			catch (IndexOutOfBoundsException e)
			{
				oldValue = null;
			}
		}
		else
		{
			throw new PropertyVetoException(
					"index for new sortNodesByField is too big", new PropertyChangeEvent(this, "sortNodesByFieldID", null, null)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		this.vetoableSupport.fireVetoableChange("sortNodesByFieldID", oldValue,
				fieldID);
		// When the list is still empty (null or empty fieldID on a fresh object), set(0, ...)
		// throws IndexOutOfBoundsException after the vetoable listeners were already asked.
		sortNodesByFieldIDs.set(i, fieldID);
		this.changeSupport.firePropertyChange("sortNodesByFieldID", oldValue,
				fieldID);
	}

	/**
	 * Liefert die Feld-ID, nach der die Knoten in dieser Gruppe sortiert werden
	 * sollen.
	 * 
	 * @return Feld-ID
	 */
	public String getSortNodesByFieldID()
	{
		// Throws IndexOutOfBoundsException until setSortNodesByFieldID has stored a non-empty ID
		// at least once.
		return (String)sortNodesByFieldIDs.get(0);
	}

	/**
	 * Schaltet ein, ob die Knoten zeilenweise positioniert werden sollen (also
	 * immer mit aktuellem Zeilenumbruch) oder ob sie in einer Zeile nebeneinander
	 * angeordnet werden sollen.
	 * 
	 * Bei Aenderung werden die Listener via PropertyChange benachrichtigt.
	 * 
	 * @param separateRows
	 *            'true', wenn die Knoten zeilenweise positioniert werden sollen
	 */
	public void setNodesPositionedInSeparateRows(boolean separateRows)
			throws PropertyVetoException
	{
		boolean curValue = isNodesPositionedInSeparateRows();
		this.vetoableSupport.fireVetoableChange(
				"nodesPositionedInSeparateRows", new Boolean(curValue), new Boolean(separateRows)); //$NON-NLS-1$
		// Bit 1 is set or cleared independently of bits 2 and 4, so the other node flags are kept.
		if (separateRows)
		{
			nodeFlags |= 1;
		}
		else
		{
			nodeFlags &= ~1;
		}
		this.changeSupport.firePropertyChange("nodesPositionedInSeparateRows",
				new Boolean(curValue), new Boolean(separateRows));
	}

	/**
	 * Liefert, ob die Knoten zeilenweise positioniert werden sollen (also immer
	 * mit aktuellem Zeilenumbruch) oder ob sie in einer Zeile nebeneinander
	 * angeordnet werden sollen.
	 * 
	 * @return 'true', wenn die Knoten zeilenweise positioniert werden, sonst
	 *         'false'
	 */
	public boolean isNodesPositionedInSeparateRows()
	{
		return ((nodeFlags & 1) == 1);
	}

	/**
	 * Schaltet ein, ob die Knoten optimal in einer Zeile angeordnet werden oder
	 * nicht.
	 * 
	 * Bei Aenderung werden die Listener via PropertyChange benachrichtigt.
	 * 
	 * @param optimized
	 *            'true', wenn optimales Layout angestrebt wird
	 */
	public void setNodesArrangedOptimized(boolean optimized)
			throws PropertyVetoException
	{
		boolean curValue = isNodesArrangedOptimized();
		this.vetoableSupport.fireVetoableChange("nodesArrangedOptimized",
				new Boolean(curValue), new Boolean(optimized));
		if (optimized)
		{
			nodeFlags |= 2;
		}
		else
		{
			nodeFlags &= ~2;
		}
		this.changeSupport.firePropertyChange("nodesArrangedOptimized",
				new Boolean(curValue), new Boolean(optimized));
	}

	/**
	 * Liefert, ob die Knoten optimal in einer Zeile angeordnet werden.
	 * 
	 * @return 'true', wenn optimales Layout angestrebt wird, sonst 'false'
	 */
	public boolean isNodesArrangedOptimized()
	{
		return ((nodeFlags & 2) == 2);
	}

	/**
	 * Schaltet ein, ob die Gruppe derzeit eingeklappt ist oder nicht
	 * 
	 * Bei Aenderung werden die Listener via PropertyChange benachrichtigt.
	 * 
	 * @param collapsed
	 *            'true', wenn Gruppe derzeit eingeklappt
	 */
	public void setCollapsed(boolean collapsed) throws PropertyVetoException
	{
		boolean curValue = isCollapsed();
		this.vetoableSupport.fireVetoableChange("collapsed", new Boolean(
				curValue), new Boolean(collapsed));
		if (collapsed)
		{
			nodeFlags |= 4;
		}
		else
		{
			nodeFlags &= ~4;
		}
		this.changeSupport.firePropertyChange("collapsed", new Boolean(curValue),
				new Boolean(collapsed));
	}

	/**
	 * Liefert, ob die Gruppe eingeklappt ist oder nicht. Es wird nicht
	 * rekursiv geschaut, ob Untergruppen eingeklappt sind.
	 * 
	 * @return 'true', wenn die Gruppe eingeklappt ist
	 */
	public boolean isCollapsed()
	{
		return ((nodeFlags & 4) == 4);
	}

	/**
	 * Stellt ein, ob jede Gruppe einen Titel besitzt oder nicht.
	 * 
	 * @param hasSubtitle
	 *            'true', wenn jede Gruppe einen Untertitel besitzt, sonst nicht
	 * @throws PropertyVetoException
	 *             Aenderung vom Property-Abhoerer nicht gesucht
	 */
	public void setHasSubtitle(boolean hasSubtitle) throws PropertyVetoException
	{
		boolean oldValue = this.hasSubtitle;
		this.vetoableSupport.fireVetoableChange("hasSubtitle", new Boolean(
				oldValue), new Boolean(hasSubtitle));
		this.hasSubtitle = hasSubtitle;
		this.changeSupport.firePropertyChange("hasSubtitle", new Boolean(oldValue),
				new Boolean(hasSubtitle));
	}

	/**
	 * Liefert, ob jede Gruppen derzeit einen Titel besitzt.
	 * 
	 * Wenn alle Knoten in einer Reihe liegen muss die Gruppe keinen Titel
	 * besitzen.
	 * 
	 * @return 'true', wenn die Knoten zeilenweise positioniert werden und jede
	 *         Gruppe einen Titel besitzt, sonst 'false'
	 */
	public boolean hasSubtitle()
	{
		// A subtitle is reported only when nodes are placed in separate rows, regardless of the
		// stored hasSubtitle flag.
		return (isNodesPositionedInSeparateRows() && hasSubtitle);
	}

	/**
	 * Liefert die Flags fuer die Knoten (Positionierung, Einklappen etc.)
	 * 
	 * @return Flags, kombiniert mit |
	 */
	protected int getNodeFlags()
	{
		return nodeFlags;
	}

	/**
	 * Stellt den Knoten-Typ fuer Knoten ein, die in dieser Ebene dargestellt
	 * werden sollen.
	 * 
	 * @param entitySetName
	 *            Name des Knotentyps
	 */
	public void setEntitySetName(String entitySetName)
	{
		String oldValue = this.entitySetName;
		this.entitySetName = entitySetName;
		this.changeSupport.firePropertyChange("entitySetName", oldValue,
				entitySetName);
	}

	/**
	 * Liefert den Knotentyp auf dieser Ebene.
	 * 
	 * @return Knotentyp
	 */
	public String getEntitySetName()
	{
		return entitySetName;
	}

	/**
	 * Liefert den Vergleicher, der die Knoten auf dieser Ebene vergleicht.
	 * 
	 * @return Knoten-Vergleicher
	 */
	public Comparator getNodeComparator()
	{
		return nodeComparator;
	}

	/**
	 * Setzt den Vergleicher fuer Knoten auf dieser Ebene.
	 * 
	 * @param comparator
	 *            Vergleicher
	 */
	public void setNodeComparator(Comparator comparator)
	{
		Comparator oldValue = this.nodeComparator;
		this.nodeComparator = comparator;
		this.changeSupport.firePropertyChange("nodeComparator", oldValue,
				comparator);
	}
	
	/**
	 * Liefert ob die Knoten dieser Ebene absteigend sortiert werden sollen.
	 * 
	 * @return true, wenn absteigend sortiert werden soll, sonst false.
	 */
	public boolean getSortNodesDescending()
	{
		return sortNodesDescending;
	}
	
	/**
	 * Legt fest, ob die Knoten dieser Ebene absteigend sortiert werden sollen.
	 * Der Knoten-Vergleicher wird dabei zurueckgesetzt.
	 * 
	 * @param descending	true, wenn absteigend sortiert werden soll, sonst false.
	 */
	public void setSortNodesDescending(boolean descending) throws PropertyVetoException
	{
		if (this.sortNodesDescending != descending)
		{
			boolean oldValue = this.sortNodesDescending;
			this.vetoableSupport.fireVetoableChange("sortNodesDescending", new Boolean(oldValue),
													new Boolean(descending));
			this.sortNodesDescending = descending;
			// Clearing the comparator happens without a nodeComparator change event; listeners
			// only receive sortNodesDescending.
			this.nodeComparator = null;	// Vergleicher zuruecksetzen
			
			this.changeSupport.firePropertyChange("sortNodesDescending", new Boolean(oldValue), 
												  new Boolean(descending));
		}
	}
	
	/**
	 * Liefert deb Gruppen-Vergleicher dieser Ebene.
	 * 
	 * @return Gruppen-Vergleicher.
	 */
	public Comparator getGroupComparator()
	{
		return groupComparator;
	}
	
	/**
	 * Setzt den Gruppen-Vergleicher dieser Ebene.
	 * 
	 * @param comparator	Vergleicher
	 */
	public void setGroupComparator(Comparator comparator)
	{
		Comparator oldValue = this.groupComparator;
		this.groupComparator = comparator;
		this.changeSupport.firePropertyChange("groupComparator", oldValue,
					comparator);
	}

}
