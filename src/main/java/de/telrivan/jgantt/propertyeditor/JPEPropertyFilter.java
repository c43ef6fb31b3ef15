package de.telrivan.jgantt.propertyeditor;

import de.telrivan.bean.ganttgraph.NeLayerDefinition;
import de.telrivan.bean.ganttgraph.NeLinkDefinition;
import de.telrivan.bean.groupvalueupdater.NeGroupValueUpdater;
import de.telrivan.common.contentsdefinition.NeContentsDefinition;
import de.telrivan.common.contentsdefinition.NeRowDefinition;
import de.telrivan.common.intface.NeIFilter;
import de.telrivan.common.intface.NeILayerDefinition;
import de.telrivan.common.intface.NeILinkDefinition;
import de.telrivan.common.intface.NeIValueReference;
import de.telrivan.common.persistence.NeIPersistenceProperties;
import de.telrivan.common.persistence.NeIUsesAttribute;
import de.telrivan.common.persistence.NeIUsesEntitySet;
import de.telrivan.common.persistence.NePProperties;
import de.telrivan.common.persistence.NePProperty;
import de.telrivan.jgantt.JGGanttGraphWrapper;
import de.telrivan.jgantt.JGHistogramWrapper;
import de.telrivan.jgantt.JGTimeScale;
import de.telrivan.jgantt.JGantt;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;

import java.util.ArrayList;

/**
   * This enum holds the different predefined filter types to hide non relevant {@link NePProperty}s in the property dialog
   *
   */
public enum JPEPropertyFilter {
  /**
   * filter for all properties whose name starts with "Diagram"
   */
  DIAGRAM {
    @Override
    public NePProperties filterProperties(NeIPersistenceProperties pNeIPersistenceProperties) {
      // create a new container for properties
      NePProperties newProperties = new NePProperties();

      // create the subgroup
      NePProperties oldProperties = pNeIPersistenceProperties.getProperties();

      // shared cached array of strings
      final String[] s = JPEJGanttPropertyEditor.getCachedStrings();
      // search for all properties that starts with the prefix "Diagram" and add them to the new {@link NePProperties}
      for (final String propertyKey : oldProperties.getPropertiesForDialog()) {
        NePProperty property = oldProperties.getProperty(propertyKey);

        if (property.getName().startsWith("Diagram")) {
          newProperties.addProperty(property);
        }

        if (s != null) {
          break;
        }
      }
      return newProperties;
    }
  },
  /**
   * filter for all properties related to the {@link JGGanttGraphWrapper}
   */
  GANTTGRAPH {
    @Override
    public NePProperties filterProperties(NeIPersistenceProperties pNeIPersistenceProperties) {
      // create a new container for properties
      NePProperties newProperties = new NePProperties();

      // shared cached array of strings
      final String[] strings = JPEJGanttPropertyEditor.getCachedStrings();
      // create the subgroup
      NePProperties oldProperties = pNeIPersistenceProperties.getProperties();

      for (final String propertyKey : oldProperties.getPropertiesForDialog()) {
        NePProperty property = oldProperties.getProperty(propertyKey);

        final String name = property.getName();
        // "GanttGraph" also matches the "Gantt" prefix checked below. This branch unpacks its sub
        // properties one level deep, so that page lists the individual graph settings rather than
        // the whole group.
        if (name.equals("GanttGraph")) {
          NePProperties ganttgraphProperties = ((NeIPersistenceProperties) property.getValue()).getProperties();
          // iterate over the sub properties of "GanttGraph"
          for (final String pgg : ganttgraphProperties.getPropertiesForDialog()) {
            NePProperty pp = ganttgraphProperties.getProperty(pgg);
            // find all sub properties of "GanttGraph" that are relevant for {@link JGGanttGraphWrapper} and not filtered out
            if (pp.getName().startsWith("LayerDefinitions")) {
              continue;
            }
            if (pp.getName().startsWith("Link")) {
              continue;
            }
            if (pp.getName().startsWith("Node")) {
              continue;
            }
            if (pp.getName().equals("IgnoredByOptimizationNodeFilter")) {
              continue;
            }
            // Keep this name list identical to the one in NODES, which shows these two properties.
            if (JPEGlobals.isIn(pp.getName(), new String[]{"PickMarkSize", "RectangleMarkOffset"})) {
              continue;
            }
            if (pp.getName().startsWith("SubRow")) {
              continue;
            }
            newProperties.addProperty(pp);
            if (strings != null) {
              break;
            }
          }
          if (strings == null) {
            continue;
          }
        }

        if (name.startsWith("Gantt")) {
          newProperties.addProperty(property);
          if (strings == null) {
            continue;
          }
        }

        if (name.contains("VertLineGrids")) {
          newProperties.addProperty(property);
          if (strings == null) {
            continue;
          }
        }

        if (name.contains("DateLines")) {
          newProperties.addProperty(property);
        }
        if (strings != null) {
          break;
        }
      }
      return newProperties;
    }
  },
  /**
   * filter for all hierarchy and grouping related properties
   */
  GROUPING_HIERARCHY {
    @Override
    public NePProperties filterProperties(NeIPersistenceProperties pNeIPersistenceProperties) {
      // create a new container for properties
      NePProperties newProperties = new NePProperties();

      // shared cached array of strings
      final String[] s = JPEJGanttPropertyEditor.getCachedStrings();

      // create the subgroup
      NePProperties oldProperties = pNeIPersistenceProperties.getProperties();

      for (final String propertyKey : oldProperties.getPropertiesForDialog()) {
        NePProperty property = oldProperties.getProperty(propertyKey);

        // find grouping properties and add them to {@link NePProperties}
        final String name = property.getName();
        // The else-if chain lets the first matching rule win, so a top level property is added at
        // most once, even when it matches both "Group" and "Hierarchy".
        if (name.startsWith("Group")) {
          newProperties.addProperty(property);
        }
        else if (name.contains("Hierarchy")) {
          newProperties.addProperty(property);
        }
        else if (name.equals("CollapseFilter")) {
          newProperties.addProperty(property);
        }
        else if (name.equals("LeafNodeFilter")) {
          newProperties.addProperty(property);
        }
        else if (name.equals("GanttGraph")) {
          // find all sub properties of "GanttGraph"
          NePProperties ganttGraphProperties = ((NeIPersistenceProperties) property.getValue()).getProperties();
          // search trough all sub properties related to hierarchy and grouping and add them to the new container
          for (final String pgg : ganttGraphProperties.getPropertiesForDialog()) {
            NePProperty pp = ganttGraphProperties.getProperty(pgg);
            // These are the same sub property names that GANTTGRAPH leaves out, so they appear
            // only on this page.
            if (pp.getName().equals("IgnoredByOptimizationNodeFilter")) {
              newProperties.addProperty(pp);
            }
            else if (pp.getName().startsWith("NodeDrawingPriorityComparator")) {
              newProperties.addProperty(pp);
            }
            else if (pp.getName().startsWith("SubRow")) {
              newProperties.addProperty(pp);
            }
            if (s != null) {
              break;
            }
          }
        }

        if (s != null) {
          break;
        }
      }
      return newProperties;
    }
  },
  /**
   * filter for all properties related to the {@link JGHistogramWrapper}
   */
  HISTOGRAM {
    @Override
    public NePProperties filterProperties(NeIPersistenceProperties pNeIPersistenceProperties) {
      // create a new container for properties
      NePProperties newProperties = new NePProperties();

      // shared cached array of strings
      final String[] s = JPEJGanttPropertyEditor.getCachedStrings();

      // create the subgroup
      NePProperties oldProperties = pNeIPersistenceProperties.getProperties();

      for (final String propertyKey : oldProperties.getPropertiesForDialog()) {
        NePProperty property = oldProperties.getProperty(propertyKey);

        final String name = property.getName();
        // The exact "Histogram" group is expanded into its sub properties. The prefix test below
        // also catches other top level properties named "Histogram…".
        if (name.equals("Histogram")) {
          NePProperties hProperties = ((NeIPersistenceProperties) property.getValue()).getProperties();
          // add all sub properties of "Histogram"
          for (final String ph : hProperties.getPropertiesForDialog()) {
            newProperties.addProperty(hProperties.getProperty(ph));
            if (s != null) {
              break;
            }
          }
          if (s == null) {
            continue;
          }
        }
        if (name.startsWith("Histogram")) {
          newProperties.addProperty(property);
        }
        if (s != null) {
          break;
        }
      }
      return newProperties;
    }
  },
  /**
   * filter for all properties related to the interactive part of {@link JGantt}
   */
  INTERACTION {
    @Override
    public NePProperties filterProperties(NeIPersistenceProperties pNeIPersistenceProperties) {
      // create a new container for properties
      NePProperties newProperties = new NePProperties();

      // shared cached array of strings
      final String[] s = JPEJGanttPropertyEditor.getCachedStrings();

      // create the subgroup
      NePProperties oldProperties = pNeIPersistenceProperties.getProperties();

      for (final String propertyKey : oldProperties.getPropertiesForDialog()) {
        NePProperty property = oldProperties.getProperty(propertyKey);
        
        final String name = property.getName();
        // search for all properties that starts with prefix "Interaction"
        if (name.startsWith("Interaction")) {
          newProperties.addProperty(property);
        }
        if (s != null) {
          break;
        }
      }
      return newProperties;
    }
  },
  /**
   * filter for all properties of the current {@link JGantt} that are not covered by one of the other filters
   */
  JGANTT {
    @Override
    public NePProperties filterProperties(NeIPersistenceProperties pNeIPersistenceProperties) {
      // create a new container for properties
      NePProperties newProperties = new NePProperties();

      // shared cached array of strings
      final String[] s = JPEJGanttPropertyEditor.getCachedStrings();

      // create the subgroup
      NePProperties oldProperties = pNeIPersistenceProperties.getProperties();

      for (final String propertyKey : oldProperties.getPropertiesForDialog()) {
        NePProperty property = oldProperties.getProperty(propertyKey);

        // find all subgroups that are part of {@link JGantt} but are not part of some other JPEPropertyFilter
        final String name = property.getName();
        // Each exclusion mirrors a name or prefix that another filter claims. "AppData",
        // "Calendar" and "Scheduler" are never shown by any filter here. A new filter for a top
        // level prefix needs a matching exclusion in this list, or its properties will also appear
        // on the general page.
        if (name.equals("AppData")) {
          continue;
        }
        if (name.equals("Calendar")) {
          continue;
        }
        if (name.equals("CollapseFilter")) {
          continue;
        }
        if (name.contains("DateLines")) {
          continue;
        }
        if (name.startsWith("Diagram")) {
          continue;
        }
        if (name.startsWith("Gantt")) {
          continue;
        }
        if (name.startsWith("Group")) {
          continue;
        }
        if (name.contains("Hierarchy")) {
          continue;
        }
        if (name.startsWith("Histogram")) {
          continue;
        }
        if (name.startsWith("Interaction")) {
          continue;
        }
        if (name.equals("LeafNodeFilter")) {
          continue;
        }
        if (name.startsWith("Link")) {
          continue;
        }
        if (name.startsWith("Node")) {
          continue;
        }
        if (name.equals("Scheduler")) {
          continue;
        }
        if (name.startsWith("Table")) {
          continue;
        }
        if (name.startsWith("TimeScale")) {
          continue;
        }
        if (name.contains("VertLineGrids")) {
          continue;
        }
        // now all properties of JGantt object are filtered out so we can simply add them to {@link NePProperties}
        newProperties.addProperty(property);

        if (s != null) {
          break;
        }
      }
      return newProperties;
    }
  },
  /**
   * filter for all properties related to the {@link NeILayerDefinition}
   */
  LAYERDEFINITIONS {
    @Override
    public NePProperties filterProperties(NeIPersistenceProperties pNeIPersistenceProperties) {
      // create a new container for properties
      NePProperties newProperties = new NePProperties();

      // shared cached array of strings
      final String[] s = JPEJGanttPropertyEditor.getCachedStrings();

      // create the subgroup
      NePProperties oldProperties = pNeIPersistenceProperties.getProperties();

      for (final String propertyKey : oldProperties.getPropertiesForDialog()) {
        NePProperty property = oldProperties.getProperty(propertyKey);
        
        // Every dialog property is copied unchanged, so the caller has to pass an object that
        // already holds only layer-definition properties.
        property.getName();
        newProperties.addProperty(property);
        if (s != null) {
          break;
        }
      }
      return newProperties;
    }
  },
  /**
   * filter for all properties related to the {@link NeILinkDefinition}
   */
  LINKS {
    @Override
    public NePProperties filterProperties(NeIPersistenceProperties pNeIPersistenceProperties) {
      // create a new container for properties
      NePProperties newProperties = new NePProperties();

      // shared cached array of strings
      final String[] s = JPEJGanttPropertyEditor.getCachedStrings();

      // create the subgroup
      NePProperties oldProperties = pNeIPersistenceProperties.getProperties();

      for (final String propertyKey : oldProperties.getPropertiesForDialog()) {
        NePProperty property = oldProperties.getProperty(propertyKey);

        final String name = property.getName();
        if (name.equals("GanttGraph")) {
          // find all sub properties of "GanttGraph"
          NePProperties ganttGraphProperties = ((NeIPersistenceProperties) property.getValue()).getProperties();
          // search trough all sub properties and filter out all properties that starts with "Link" and add them to the new container
          for (final String pgg : ganttGraphProperties.getPropertiesForDialog()) {
            NePProperty pp = ganttGraphProperties.getProperty(pgg);
            // Sub properties of "GanttGraph" and top level properties that start with "Link" end
            // up together in one flat container.
            if (pp.getName().startsWith("Link")) {
              newProperties.addProperty(pp);
            }
            if (s != null) {
              break;
            }
          }
          if (s == null) {
            continue;
          }
        }
        // add the top level properties that start with "Link"
        if (name.startsWith("Link")) {
          newProperties.addProperty(property);
        }
        if (s != null) {
          break;
        }
      }
      return newProperties;
    }
  },
  /**
   * filter for all node related properties
   */
  NODES {
    @Override
    public NePProperties filterProperties(NeIPersistenceProperties pNeIPersistenceProperties) {
      // create a new container for properties
      NePProperties newProperties = new NePProperties();

      // shared cached array of strings
      final String[] s = JPEJGanttPropertyEditor.getCachedStrings();

      // create the subgroup
      NePProperties oldProperties = pNeIPersistenceProperties.getProperties();

      for (final String propertyKey : oldProperties.getPropertiesForDialog()) {
        NePProperty property = oldProperties.getProperty(propertyKey);
        
        final String name = property.getName();
        // property path must be like: GanttGraph/Node/xxx
        if (name.equals("GanttGraph")) {
          // find all sub properties from "GanttGraph"
          NePProperties ganttGraphProperties = ((NeIPersistenceProperties) property.getValue()).getProperties();
          // search trough all sub properties and filter out all properties that starts with "Node" and add them to the new container
          for (final String pgg : ganttGraphProperties.getPropertiesForDialog()) {
            NePProperty pp = ganttGraphProperties.getProperty(pgg);
            // Node sub properties of "GanttGraph" and the two mark size properties are shown
            // together here. GANTTGRAPH leaves out both groups.
            if (pp.getName().startsWith("Node")) {
              newProperties.addProperty(pp);
            }
            else if (JPEGlobals.isIn(pp.getName(), new String[]{"PickMarkSize", "RectangleMarkOffset"})) {
              newProperties.addProperty(pp);
            }
            if (s != null) {
              break;
            }
          }
          if (s == null) {
            continue;
          }
        }
        // add the top level properties that start with "Node"
        if (name.startsWith("Node")) {
          newProperties.addProperty(property);
        }
        if (s != null) {
          break;
        }
      }
      return newProperties;
    }
  },
  /**
   * filter for all table related properties
   */
  TABLE {
    @Override
    public NePProperties filterProperties(NeIPersistenceProperties pNeIPersistenceProperties) {
      // create a new container for properties
      NePProperties newProperties = new NePProperties();

      // shared cached array of strings
      final String[] s = JPEJGanttPropertyEditor.getCachedStrings();

      // create the subgroup
      NePProperties oldProperties = pNeIPersistenceProperties.getProperties();

      for (final String propertyKey : oldProperties.getPropertiesForDialog()) {
        NePProperty property = oldProperties.getProperty(propertyKey);
        
        final String name = property.getName();
        if (name.equals("Table")) {
          // get sub properties related to "Table"
          NePProperties tableProperties = ((NeIPersistenceProperties) property.getValue()).getProperties();
          // add sub properties of "Table"
          for (final String pt : tableProperties.getPropertiesForDialog()) {
            NePProperty pp = tableProperties.getProperty(pt);
            final String name1 = pp.getName();

            // search for "ContentsDefinition"
            if (name1.equals("ContentsDefinition")) {
              // The value must implement NeIPersistenceProperties, otherwise this cast throws
              // ClassCastException.
              NePProperties contentsDefProperties = ((NeIPersistenceProperties) pp.getValue()).getProperties();
              // add all properties related to contents definition to the new {@link NePProperties}
              for (final String pcd : contentsDefProperties.getPropertiesForDialog()) {
                NePProperty pcdp = contentsDefProperties.getProperty(pcd);
                
                final String name2 = pcdp.getName();
                // find all properties in the subgroup "ContentsDefinition" that are not part of RowDefinitions and add them to the {@link NePProperties} container
                if (!name2.equals("RowDefinitions") && !name2.equals("DefaultRowDefinition")) {
                  newProperties.addProperty(pcdp);
                }
                if (s != null) {
                  break;
                }
              }
              if (s != null) {
                newProperties.addProperty(pp);
              }
            }
            else {
              // add all other sub properties of "Table" to main {@link NePProperties} container
              newProperties.addProperty(pp);
            }
            if (s != null) {
              break;
            }
          }
          if (s == null) {
            continue;
          }
        }
        if (name.startsWith("Table")) {
          // add the top level properties that start with "Table" to main container
          newProperties.addProperty(property);
        }
        if (s != null) {
          break;
        }
      }
      return newProperties;
    }
  },
  /**
   * filter for all properties related to the {@link JGTimeScale}
   */
  TIMESCALE {
    @Override
    public NePProperties filterProperties(NeIPersistenceProperties pNeIPersistenceProperties) {
      // No filtering and no new container. The object's own property container is returned
      // directly.
      return pNeIPersistenceProperties.getProperties();
    }
  },
  /**
   * filter for all properties related to the expert properties of the {@link JGTimeScale}<br>
   */
  TIMESCALE_EXPERT {
    @Override
    public NePProperties filterProperties(NeIPersistenceProperties pNeIPersistenceProperties) {
      // The argument must be a JGTimeScale, otherwise the cast throws ClassCastException. The
      // expert properties are wrapped in a new container.
      return new NePProperties(((JGTimeScale) pNeIPersistenceProperties).getExpertProperties());
    }
  },
  SEARCH_USAGE_OF_ATTRIBUTE {
    @Override
    public NePProperties filterProperties(
      NeIPersistenceProperties pNeIPersistenceProperties) {
      // Search filters do not support the dialog filtering form and return null. Use the overload
      // that takes a JGantt and a name.
      return null;
    }

    /**
     * returns all properties that refer to the attribute with the given name
     * @param pJGantt the given {@link JGantt} whose properties are searched
     * @param pAttributeName the name of the attribute
     */
    @Override
    public ArrayList<NePProperty> filterProperties(JGantt pJGantt, String pAttributeName) {
      // get a list of all properties (also "hidden" properties)
      ArrayList<NePProperty> listOfAllProperties = JPEPropertyFilter.collectAllProperties(pJGantt);

      final String[] s = JPEJGanttPropertyEditor.getCachedStrings();

      ArrayList<NePProperty> resultProperties = new ArrayList<NePProperty>();
      for (NePProperty propertyOfAttributeList : listOfAllProperties) {
        final String name = propertyOfAttributeList.getName();
        // exclude all curve attributes and properties pointing to null
        if (!name.startsWith("Curve") && propertyOfAttributeList.getValue() != null) {
          // A plain String value counts only for these five "…By" properties, and only when it
          // equals the attribute name exactly.
          if ((propertyOfAttributeList.getValue() instanceof String) && (((String) propertyOfAttributeList.getValue()).equals(pAttributeName))
            && JPEGlobals.isIn(name, new String[]{"GroupNodeProfileBy", "NodeProfileBy", "LinkSourceNodeBy", "LinkTargetNodeBy", "LinkTypeBy"})) {
            resultProperties.add(propertyOfAttributeList);
            if (s == null) {
              continue;
            }
          }
          if (propertyOfAttributeList.getValue() instanceof NeIFilter) {
            NeIFilter filter = (NeIFilter) propertyOfAttributeList.getValue();
            // A filter counts only if it implements NeIUsesAttribute; other filters are ignored.
            if ((filter instanceof NeIUsesAttribute) && (((NeIUsesAttribute) filter).usesAttribute(pAttributeName)))
              resultProperties.add(propertyOfAttributeList);
            if (s == null) {
              continue;
            }
          }
          if (propertyOfAttributeList.getValue() instanceof NeIValueReference) {
            NeIValueReference valueReference = (NeIValueReference) propertyOfAttributeList.getValue();
            // The null test is already implied by instanceof and the outer null check.
            if ((valueReference != null) && valueReference instanceof NeIUsesAttribute && ((NeIUsesAttribute)valueReference).usesAttribute(pAttributeName)) {
              resultProperties.add(propertyOfAttributeList);
            }
            if (s == null) {
              continue;
            }
          }
          // An "AttributeName" property is assumed to hold a String. Any other value type throws
          // ClassCastException here.
          if ((propertyOfAttributeList.getName().equals("AttributeName")) && (((String)propertyOfAttributeList.getValue()).equals(pAttributeName))) {
            resultProperties.add(propertyOfAttributeList);
            if (s == null) {
              continue;
            }
          }
          // A "TableColumns" value is assumed to be a String[], and the attribute must be one of
          // its elements.
          if (name.equals("TableColumns") && JPEGlobals.isIn(pAttributeName, (String[]) propertyOfAttributeList.getValue())) {
            resultProperties.add(propertyOfAttributeList);
          }
        }
        if (s != null) {
          break;
        }
      }
      return resultProperties;
    }
  },
  /**
   * filter to determine where a given entity set name is used
   */
  SEARCH_USAGE_OF_ENTITYSET_NAME {
    @Override
    public NePProperties filterProperties(
      NeIPersistenceProperties pNeIPersistenceProperties) {
      return null;
    }

    /**
     * returns all properties that refer to the entity set with the given name, either directly or through a {@link NeIFilter}
     * @param pJGantt the given {@link JGantt} whose properties are searched
     * @param pNameOfEntitySet the name of the entity set
     */
    @Override
    public ArrayList<NePProperty> filterProperties(JGantt pJGantt, String pNameOfEntitySet) {
      // get a list of all properties (also "hidden" properties)
      ArrayList<NePProperty> listOfAllProperties = JPEPropertyFilter.collectAllProperties(pJGantt);
      final String[] s = JPEJGanttPropertyEditor.getCachedStrings();

      ArrayList<NePProperty> resultProperties = new ArrayList<NePProperty>();
      for (NePProperty propertyOfAttributeList : listOfAllProperties) {
        final String name = propertyOfAttributeList.getName();
        if (propertyOfAttributeList.getValue() != null) {
          // Any property whose name ends in "SetName" is assumed to hold a String. Its value is
          // compared with String.equals, so the match is exact and case-sensitive.
          if (name.endsWith("SetName")) {
            if (((String) propertyOfAttributeList.getValue()).equals(pNameOfEntitySet)) {
              resultProperties.add(propertyOfAttributeList);
            }
          }
          else if (propertyOfAttributeList.getValue() instanceof NeIFilter) {
            NeIFilter filter = (NeIFilter) propertyOfAttributeList.getValue();
            // Filters that do not implement NeIUsesEntitySet are never reported, even if they
            // refer to the set in some other way.
            if (filter instanceof NeIUsesEntitySet && ((NeIUsesEntitySet) filter).usesEntitySet(pNameOfEntitySet)) {
              resultProperties.add(propertyOfAttributeList);
            }
          }
        }
        if (s != null) {
          break;
        }
      }
      return resultProperties;
    }
  },
  SEARCH_USAGE_OF_PROFILE {
    @Override
    public NePProperties filterProperties(
      NeIPersistenceProperties pNeIPersistenceProperties) {
      return null;
    }

    /**
     * returns all profile properties whose value is the given profile name
     * @param pJGantt the given {@link JGantt} whose properties are searched
     * @param pProfileName the name of the profile
     */
    @Override
    public ArrayList<NePProperty> filterProperties(JGantt pJGantt, String pProfileName) {
      // get a list of all properties (also "hidden" properties)
      ArrayList<NePProperty> listOfAllProperties = JPEPropertyFilter.collectAllProperties(pJGantt);
      final String[] s = JPEJGanttPropertyEditor.getCachedStrings();
      ArrayList<NePProperty> resultProperties = new ArrayList<NePProperty>();
      for (NePProperty propertyOfAttributeList : listOfAllProperties) {
        final String name = propertyOfAttributeList.getName();

        if ((propertyOfAttributeList.getValue() != null)
          && (name.endsWith("Profile"))) {
          if ((propertyOfAttributeList.getValue() != null) && (((String) propertyOfAttributeList.getValue()).equals(pProfileName))) {
            resultProperties.add(propertyOfAttributeList);
          }
        }
        if (s != null) {
          break;
        }
      }
      return resultProperties;
    }
  };

  /***
   * Filters the properties of the passed object
   * @param pNeIPersistenceProperties      The object which holds the properties that the property dialog should present to the user.
   * @return the filtered {@link NePProperties}
   */
  public abstract NePProperties filterProperties(NeIPersistenceProperties pNeIPersistenceProperties);

  /**
   * Overridden by the search filters; returns null otherwise
   * @param pJGantt
   * @param pNameOfProfile
   */
  public ArrayList<NePProperty> filterProperties(JGantt pJGantt, String pNameOfProfile) {
      // The dialog filters do not override this method, so for them it returns null instead of an
      // empty list.
      return null;
  }

  /**
   * collects all properties of the {@link JGantt}, including hidden properties
   * @param pJGantt input which is searched for {@link NePProperty}s (e.g. {@link NeLayerDefinition}s)
   */
  private static ArrayList<NePProperty> collectAllProperties(JGantt pJGantt) {
    // gather all properties, also hidden properties
    ArrayList<NePProperty> allProperties = new ArrayList<NePProperty>();
    // The list is built in depth-first pre-order: each property comes before the properties nested
    // under it.
    collectProperties(allProperties, pJGantt.getProperties());
    return allProperties;
  }

  /**
   * recursively collects all {@link NePProperty}s of the passed {@link NePProperties}
   * including hidden properties to an ArrayList
   * @param pList {@link ArrayList} which receives the collected {@link NePProperty}s
   * @param pNePProperties the properties to collect from
   */
  private static void collectProperties(
    ArrayList<NePProperty> pList, NePProperties pNePProperties) {
    // shared cached array of strings
    final String[] s = JPEJGanttPropertyEditor.getCachedStrings();
    for (String propertyKey : pNePProperties.getPropertiesForDialog()) {
      NePProperty nePProperty = pNePProperties.getProperty(propertyKey);
      // The property is added before the recursion, so containers such as "GanttGraph" are
      // themselves part of the list that the searches and the rename step through.
      pList.add(nePProperty);
      // the next three conditions ({@link NeContentsDefinition}s, {@link NeLayerDefinition}s and {@link NeLinkDefinition}s) holds the important properties as nested {@link NePProperties} (sub trees)
      if (nePProperty.getName().equals("ContentsDefinition")) {
        // get the RowDefinitions aspect of the ContentsDefinition
        NePProperties propertiesOfContentsAttribute = ((NeContentsDefinition) nePProperty.getValue()).getRowDefinitionsAsProperties();
        // recursion to add all properties of the row definitions
        collectProperties(pList, propertiesOfContentsAttribute);
        if (s == null) {
          continue;
        }
      }
      // The same name "Labels" is used under both layer and link definitions. The parent's type
      // decides which label view to read.
      if ((nePProperty.getParent() instanceof NeILayerDefinition) && (nePProperty.getName().equals("Labels"))) {
        // get the NePProperties of the LayerDefinition
        NePProperties propertiesOfLayerDefinition = ((NeLayerDefinition) nePProperty.getParent()).getLabelsAsProperties();
        // recursion to add all properties of the labels
        collectProperties(pList, propertiesOfLayerDefinition);
        if (s == null) {
          continue;
        }
      }
      if ((nePProperty.getParent() instanceof NeILinkDefinition) && (nePProperty.getName().equals("Labels"))) {
        // get the NePProperties of the LinkDefinition
        NePProperties propertiesOfLinkDefinition = ((NeLinkDefinition) nePProperty.getParent()).getLabelsAsProperties();
        // recursion to add all properties of the labels
        collectProperties(pList, propertiesOfLinkDefinition);
        if (s == null) {
          continue;
        }
      }
      // The parent of "LayerDefinitions", "LinkDefinitions" and "Curves" is assumed to be the
      // matching wrapper, and the parent of "References" an NeGroupValueUpdater. Any other parent
      // type throws ClassCastException.
      if ((nePProperty.getName().equals("LayerDefinitions"))) {
        // get the properties of the layer definitions
        NePProperties propertiesOfLayerDefinitions = ((JGGanttGraphWrapper) nePProperty.getParent()).getLayerDefinitionsAsProperties();
        // recursion to add all properties of the layer definitions
        collectProperties(pList, propertiesOfLayerDefinitions);
        if (s == null) {
          continue;
        }
      }
      if ((nePProperty.getName().equals("LinkDefinitions"))) {
        // get the properties of the link definitions
        NePProperties propertiesOfLinkDefinitions = ((JGGanttGraphWrapper) nePProperty.getParent()).getLinkDefinitionsAsProperties();
        // recursion to add all properties of the link definitions
        collectProperties(pList, propertiesOfLinkDefinitions);
        if (s == null) {
          continue;
        }
      }
      if ((nePProperty.getName().equals("References"))) {
        // get the properties of the references
        NePProperties propertiesOfReferencesList = ((NeGroupValueUpdater) nePProperty.getParent()).getReferencesAsProperties();
        // recursion to add all properties of the references
        collectProperties(pList, propertiesOfReferencesList);
        if (s == null) {
          continue;
        }
      }
      
      if ((nePProperty.getName().equals("Curves"))) {
        // get the properties of the curves
        NePProperties propertyOfCurvsList = ((JGHistogramWrapper) nePProperty.getParent()).getCurvesAsProperties();
        // recursion to add all properties of the curves
        collectProperties(pList, propertyOfCurvsList);
        if (s == null) {
          continue;
        }
      }
      
      // This matches each single "RowDefinition…" entry but not the "RowDefinitions" list, which
      // is reached through "ContentsDefinition". The value must be an NeRowDefinition.
      if ((nePProperty.getName().startsWith("RowDefinition")) && (!nePProperty.getName().equals("RowDefinitions"))) {
        // get the fieldDefinitions aspect of the RowDefinition
        NePProperties propertiesOfFieldDefinition = ((NeRowDefinition) nePProperty.getValue()).getFieldDefinitionsAsProperties("");
        // recursion to add all Properties of the FieldDefinition
        collectProperties(pList, propertiesOfFieldDefinition);
        if (s == null) {
          continue;
        }
      }
      // recursively search for hidden properties in all properties that holds other properties,
      // except "AppData", "Calendar" and the curve properties
      if (nePProperty.myHasProperties && !nePProperty.getName().equals("AppData")
        && !nePProperty.getName().equals("Calendar") && !nePProperty.getName().startsWith("Curve")) {
        // recursion to add all properties of the properties
        collectProperties(pList, ((NeIPersistenceProperties) nePProperty.getValue()).getProperties());
      }
      if (s != null) {
        break;
      }
    }
  }

  /**
   * renames the entity set in all properties which use it, either directly or through a {@link NeIFilter}
   * @param pJGantt the given {@link JGantt} in which the entity set will be renamed
   * @param pOldEntitySetName the old name to be replaced
   * @param pNewEntitySetName is the new EntitySet name which will replace the old EntitySet name
   */
  public static void refactorEntitySetName(JGantt pJGantt, String pOldEntitySetName, String pNewEntitySetName) {
    // Renaming goes through the same flattened list as the searches, so hidden and nested
    // properties are updated too.
    final ArrayList<NePProperty> listOfAttributelistProperties = collectAllProperties(pJGantt);
    final String[] s = JPEJGanttPropertyEditor.getCachedStrings();
    for (NePProperty directDerivedProperty : listOfAttributelistProperties) {
      final String name = directDerivedProperty.getName();

       if (directDerivedProperty.getValue() != null) {

        // A "…SetName" property with an exactly equal String value is overwritten with the new
        // name. Other values are left unchanged.
        if (name.endsWith("SetName")) {
          if (((String) directDerivedProperty.getValue()).equals(pOldEntitySetName)) {
            directDerivedProperty.setValue(pNewEntitySetName);
          }
        }
        else if (directDerivedProperty.getValue() instanceof NeIFilter) {
          NeIFilter filter = (NeIFilter) directDerivedProperty.getValue();
          // Filters are changed in place through renameEntitySet, and only those that report using
          // the old name.
          if (filter instanceof NeIUsesEntitySet && ((NeIUsesEntitySet) filter).usesEntitySet(pOldEntitySetName))
            ((NeIUsesEntitySet) filter).renameEntitySet(pOldEntitySetName, pNewEntitySetName);
        }
       }
      if (s != null) {
        break;
      }
    }
  }

}
