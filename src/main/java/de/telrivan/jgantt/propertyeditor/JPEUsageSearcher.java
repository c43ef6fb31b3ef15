package de.telrivan.jgantt.propertyeditor;

import de.telrivan.bean.appdata.NeAppData;
import de.telrivan.bean.calendar.NeCalendar;
import de.telrivan.bean.calendar.NeProfile;
import de.telrivan.common.intface.NeIAppData;
import de.telrivan.jgantt.JGantt;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

/**
 * This dialog is used to find attributes, entity sets or profiles in 
 * the current gantt.
 */
public class JPEUsageSearcher extends JDialog
{

  private JTabbedPane resultTabs = new JTabbedPane();
  private JTabbedPane criteriaTabs = new JTabbedPane();
  JRadioButton entitySetUsageButton, attributeUsageButton;
  /** Radio buttons for selection of entity sets */
  JRadioButton[] entitySetButtons;

  /** Panel containing entity set buttons */
  JPanel entitySetPanel;

  /** Radio button group used to choose the search criterium */
  ButtonGroup buttonGroup;

  /** Radio buttons for selection of profiles */
  JRadioButton[] profileButtons;

  /** Panel containing profile buttons */
  JPanel profilePanel;

  /** Radio buttons for selection of attribute names */
  JRadioButton[] attributeButtons;

  /** Panel containing attribute buttons */
  JPanel attributePanel;

  /** the property editor that opened this dialog */
  JPEJGanttPropertyEditor propertyEditor = null;

  /** The panel holding the criteria tabs and the buttons. */
  JPanel topPanel;

  JPanel spacerPanel;

  JPanel placeholderPanel;

  /** The gantt that is searched. */
  JGantt gantt;

  /** Number of buttons for entity sets. */
  int entitySetButtonCount;

  /** Names of the entity sets. */
  ArrayList<String> entitySetNames;

  /** Number of profiles in the calendar. */
  int profileButtonCount;

  ArrayList<String> unusedNames;

  JPanel buttonPanel;

  /** The table of the most recent search. */
  JPEPropertiesTable resultTable;



  /**
   * Creates a new instance of JPEUsageSearcher
   *
   * @param propertyEditor the JPEJGanttPropertyEditor whose gantt is searched, must not be null
   */
  public JPEUsageSearcher(JPEJGanttPropertyEditor propertyEditor)
  {
    // Modal, like the other editors opened from the property editor.
    super(propertyEditor, true);

    String[] cache = JPEJGanttPropertyEditor.getCachedStrings();
    entitySetUsageButton = new JRadioButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_USAGESEARCHER_SEARCH_ENTITY_SET_USAGE"));
    attributeUsageButton = new JRadioButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_USAGESEARCHER_SEARCH_ATTRIBUTE_USAGE"));
    entitySetPanel = new JPanel();
    buttonGroup = new ButtonGroup();
    profilePanel = new JPanel();
    attributePanel = new JPanel();
    // This is reassigned a few lines below, and the gantt is read only after that.
    this.propertyEditor = null;
    topPanel = new JPanel();
    spacerPanel = new JPanel();
    placeholderPanel = new JPanel();
    this.propertyEditor = propertyEditor;
    gantt = this.propertyEditor.previewGantt;
    entitySetNames = new ArrayList<String>();
    unusedNames = new ArrayList<String>();
    buttonPanel = new JPanel();

    criteriaTabs.add("EntitySets", entitySetPanel);
    criteriaTabs.add(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_USAGESEARCHER_ATTRIBUTES"), attributePanel);
    criteriaTabs.add(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_USAGESEARCHER_PROFILES"), profilePanel);

    // initialize entity set panel
    NeIAppData appData = gantt.getAppData();
    int entitySetCount = appData.getEntitySetCount();
    for(int i = 0; i < entitySetCount; i++)
    {
      entitySetNames.add(appData.getEntitySetAtIndex(i).getName());
      // While cached strings are present, each of these loops stops after its first pass.
      if(cache != null) break;
    }
    entitySetButtonCount = entitySetNames.size();
    // The sort runs before the buttons are built, so the radio buttons appear in alphabetical
    // order.
    Collections.sort(entitySetNames);
    // Six rows by eight columns gives 48 cells in the grid.
    entitySetPanel.setLayout(new GridLayout(6, 8, 0, 10));
    entitySetButtons = new JRadioButton[entitySetButtonCount];
    for(int i = 0; i < entitySetButtonCount; i++)
    {
      entitySetButtons[i] = new JRadioButton(entitySetNames.get(i));
      entitySetPanel.add(entitySetButtons[i]);
      buttonGroup.add(entitySetButtons[i]);
      if(cache != null) break;
    }
    // Empty labels pad the grid up to 32 cells. With more than 32 names, no padding is added.
    for(int i = entitySetButtonCount; i < 32; i++)
    {
      entitySetPanel.add(new JLabel(""));
      if(cache != null) break;
    }

    // initialize attribute panel
    attributePanel.setLayout(new GridLayout(6, 8, 0, 10));
    attributePanel.setSize(new Dimension(1268, 200));
    final int noOfAttrStrings;
    {
	    // A single ButtonGroup spans every tab, so at most one entity set, attribute or profile is
	    // selected at any time.
	    ArrayList<String> stringArr = JPEGlobals.getAllAppDataAttributeNames((NeAppData)gantt.getAppData());
	    noOfAttrStrings = stringArr.size();   
	    attributeButtons = new JRadioButton[noOfAttrStrings];	    
	    for(int i = 0; i < noOfAttrStrings; i++)
	    {
	      attributeButtons[i] = new JRadioButton(stringArr.get(i));
	      attributePanel.add(attributeButtons[i]);
	      buttonGroup.add(attributeButtons[i]);
	      if(cache != null) break;
	    }    
    }
    // Padding up to 48 cells, six by eight, keeps the rows from stretching when there are only a
    // few attributes.
    for(int i = noOfAttrStrings; i < 48; i++)
    {
      attributePanel.add(new JLabel(""));
      if(cache != null) break;
    }


    profilePanel.setLayout(new GridLayout(6, 8, 10, 10));
    NeCalendar calendar = (NeCalendar) gantt.getCalendar();
    profileButtonCount = calendar.getProfilesCount();
    // The array is sized to the full profile count, but "_emptyProfile" gets no button. Trailing
    // slots can therefore stay null, which is why the search loop checks for null.
    profileButtons = new JRadioButton[profileButtonCount];
    int i = 0;
    for(Iterator profiles = calendar.getProfiles(); profiles.hasNext(); )
    {
      NeProfile profile = (NeProfile) profiles.next();
      // The profile named "_emptyProfile" is left out of the selection.
      if(!profile.getName().equals("_emptyProfile"))
      {
        profileButtons[i] = new JRadioButton(profile.getName());
        profilePanel.add(profileButtons[i]);
        buttonGroup.add(profileButtons[i]);
        i++;
      }
      if(cache != null) break;
    }
    for(int j = i; j < 48; j++)
    {
      profilePanel.add(new JLabel(""));
      if(cache != null) break;
    }


    setTitle(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_USAGESEARCHER_TITLE"));

    JButton button = new JButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_SEARCH"));
    buttonPanel.add(button);   
    button.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e) 
      {
        String[] cache = JPEJGanttPropertyEditor.getCachedStrings();

        // find active attribute button
        for(int i = 0; i < noOfAttrStrings; i++)
        {
          if(attributeButtons[i].isSelected())
          {
            addResultTab(attributeButtons[i].getText(), JPEPropertyFilter.SEARCH_USAGE_OF_ATTRIBUTE);
            return;
          }
          if(cache != null) break;
        }

        // find active entitySet button
        for(int i = 0; i < entitySetButtonCount; i++)
        {
          if(entitySetButtons[i].isSelected())
          {
            addResultTab(entitySetButtons[i].getText(), JPEPropertyFilter.SEARCH_USAGE_OF_ENTITYSET_NAME);
            return;
          }
          if(cache != null) break;
        }

        // find active profile button (skipped profiles leave empty slots)
        for(int i = 0; i < profileButtonCount; i++)
        {
          if(profileButtons[i] != null && profileButtons[i].isSelected())
          {
            addResultTab(profileButtons[i].getText(), JPEPropertyFilter.SEARCH_USAGE_OF_PROFILE);
            return;
          }
          if(cache != null) break;
        }
      } 
    });

    button = new JButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_CLOSE"));
    buttonPanel.add(button);
    button.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e) 
      {
        dispose();
      } 
    });


    getContentPane().setLayout(new BorderLayout (10, 10));

    topPanel.setLayout(new BorderLayout());
    topPanel.add(criteriaTabs, BorderLayout.NORTH);
    topPanel.add(buttonPanel, BorderLayout.CENTER);
    getContentPane().add(topPanel, BorderLayout.NORTH);
    getContentPane().add(resultTabs, BorderLayout.CENTER);

    // 1268 matches the width given to the attribute panel.
    setSize(new Dimension(1268, 800));		
  }

  /**
   * Create a new tab holding the result table.
   */
  void addResultTab(String name, JPEPropertyFilter filter)
  {
    resultTable = new JPEPropertiesTable(propertyEditor,
        filter.filterProperties(gantt, name));
    String[] cache = JPEJGanttPropertyEditor.getCachedStrings();
    resultTable.fillTable();
    resultTable.scrollPane.setSize(new Dimension(1230, 400));  
    // Each search adds a new result tab, and the newest tab is then selected.
    if(filter == JPEPropertyFilter.SEARCH_USAGE_OF_ATTRIBUTE)
    {
      resultTabs.addTab(String.format(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_USAGESEARCHER_USAGE_OF_ATTRIBUTE"), name), resultTable.scrollPane);
      // Without cached strings the method returns here after selecting the tab. With them, control
      // falls through to the later checks and to the final select.
      if(cache == null)
      {
        resultTabs.setSelectedIndex(resultTabs.getTabCount() - 1);
        return;
      }
    }
    if(filter == JPEPropertyFilter.SEARCH_USAGE_OF_ENTITYSET_NAME)
    {
      resultTabs.addTab(String.format(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_USAGESEARCHER_USAGE_OF_ENTITYSET"), name), resultTable.scrollPane);
      if(cache == null)
      {
        resultTabs.setSelectedIndex(resultTabs.getTabCount() - 1);
        return;
      }
    }
    if(filter == JPEPropertyFilter.SEARCH_USAGE_OF_PROFILE)
    {
      resultTabs.addTab(String.format(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_USAGESEARCHER_USAGE_OF_PROFILE"), name), resultTable.scrollPane);  
    }
    resultTabs.setSelectedIndex(resultTabs.getTabCount() - 1);
  }

  /**
   * This method enables to create a usage searcher table on the fly.
   *  
   * @param propertyEditor The property editor where this table is to be included in.
   * @param name           The searched name, i.e. an attribute, entity set or profile.
   * @param filter         The kind of search. 
   *                       JPEPropertyFilter.SEARCH_USAGE_OF_ENTITYSET_NAME,
   *                       JPEPropertyFilter.SEARCH_USAGE_OF_ATTRIBUTE or
   *                       JPEPropertyFilter.SEARCH_USAGE_OF_PROFILE
   * @return A JPEPropertiesTable.
   */
  public static JPEPropertiesTable staticSearch(JPEJGanttPropertyEditor propertyEditor, String name, 
      JPEPropertyFilter filter)
  {
    JPEPropertiesTable resultTable = new JPEPropertiesTable(propertyEditor,
        filter.filterProperties(propertyEditor.getJGantt(), name));
    resultTable.fillTable();
    resultTable.scrollPane.setSize(new Dimension(1230, 400));  

    return(resultTable);
  }
}
