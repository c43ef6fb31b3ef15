/*
 * Edits a JGantt in a modal dialog by working on a preview copy instead of the caller's chart. The
 * constructor copies the caller's chart into previewGantt: time scale, then deep properties, then
 * vertical line grids, then date lines. It then builds one properties tab per group and places the
 * preview below the tabs. Ok copies the preview back through the same helpers in the reverse
 * direction; Cancel only disposes. The save buttons generate Java source from the preview, and
 * listeners on preview parts switch to the matching tab. The static cachedStrings array is shared
 * by all instances and read by the copy helpers, the listeners and setSizeOfChild.
 */
package de.telrivan.jgantt.propertyeditor;

import de.telrivan.bean.ganttgraph.NeGanttGraph;
import de.telrivan.bean.ganttgraph.NeLayer;
import de.telrivan.bean.scheduler.NeScheduler;
import de.telrivan.bean.table.NeTable;
import de.telrivan.bean.timescale.NeTimeScale;
import de.telrivan.common.beanbase.NeDateLine;
import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.common.event.NeObjectChangeAdapter;
import de.telrivan.common.event.NeObjectChangeEvent;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.jgantt.JGHistogramWrapper;
import de.telrivan.jgantt.JGPersistenceManagerWrapper;
import de.telrivan.jgantt.JGVertLineGrids;
import de.telrivan.jgantt.JGantt;
import de.telrivan.jgantt.propertyeditor.appdata.JPEEntitySetsEditor;
import de.telrivan.jgantt.propertyeditor.calendar.JPECalendarEditor;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEArrayEditorAbstractBase;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;
import de.telrivan.jgantt.propertyeditor.helpers.JPEPropertyHelper;
import de.telrivan.jgantt.propertyeditor.helpers.JPETreeHolder;
import de.telrivan.jgantt.propertyeditor.layerdefinitions.JPELayerDefinitionEditor;
import de.telrivan.jgantt.propertyeditor.layerdefinitions.JPELayerDefinitionsEditor;
import de.telrivan.jgantt.propertyeditor.sourcecodegeneration.JPESCG_Generator;
import de.telrivan.jgantt.propertyeditor.table.JPERowDefinitionsEditor;
import de.telrivan.jgantt.timescale.JGTimeScaleRibbonStripe;
import de.telrivan.jgantt.timescale.JGTimeScaleSection;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.event.MouseInputAdapter;
import javax.swing.filechooser.FileFilter;

/**
 * The dialog's content is split into two equal rows: the tabs with the button bar above, and the
 * live preview chart below.
 */
public class JPEJGanttPropertyEditor
    extends JDialog
{

  /**
   * The chart passed to the constructor; it is changed only by the Ok handler, so Cancel leaves it
   * as it was.
   */
  JGantt originalGantt;
  /**
   * Preview JGantt object.
   */
  JGantt previewGantt;
  /**
   * The preview's persistence manager, read by the save buttons, the title logic and every preview
   * listener, which all return early when its show-matching-properties option is off.
   */
  JGPersistenceManagerWrapper persistenceManager;

  /**
   * Assigned in the static initializer, which runs before any instance exists, so the button
   * labels below can read from it in their field initializers.
   */
  public static final ResourceBundle RESOURCE_BUNDLE;

  JPEPropertyHelper propertyHelper;

  /**
   * Public, and the preview listeners select tabs by fixed index, so the order of the addTab calls
   * in the constructor must not change without updating those indices.
   */
  public JTabbedPane myTabbedPane = new JTabbedPane();

  /**
   * Left part of the button bar.
   */
  private JPanel westPanel = new JPanel();

  /**
   * Right part of the button bar, holding Options, Save, Save as, Ok and Cancel.
   */
  private JPanel buttonPanel = new JPanel();

  /**
   * Button bar row: westPanel on the left, buttonPanel on the right.
   */
  private JPanel sidePanel = new JPanel();

  /**
   * Panel below the tabs that holds sidePanel.
   */
  private JPanel southPanel = new JPanel();

  /**
   * Panel to hold the JPE settings.
   */
  private JPanel contentPanel = new JPanel();

  JButton optionsButton = new JButton(RESOURCE_BUNDLE.getString("JPE_OPTIONS"));

  /**
   * Enabled only when a target file path is already stored, because its handler writes without
   * asking for a file.
   */
  JButton saveSourceButton = new JButton(RESOURCE_BUNDLE.getString("JPE_SAVE_SETTINGS"));

  JButton saveSettingsAsButton = new JButton(RESOURCE_BUNDLE.getString("JPE_SAVE_SETTINGS_AS"));

  /**
   * Top-level JGantt properties.
   */
  private JPEPropertiesTable jGanttTable = null;

  private JScrollPane appDataScrollPane = null;

  private JPECalendarEditor calendarEditor=null;

  /**
   * Diagram sub-element.
   */
  private JPEPropertiesTable diagramTable = null;

  /**
   * GanttGraph sub-element.
   */
  private JPEPropertiesTable ganttGraphTable = null;

  /**
   * "Grouping" sub-element.
   */
  private JPEPropertiesTable groupingTable = null;

  /**
   * Histogram sub-element.
   */
  private JPEPropertiesTable histogramTable = null;

  /**
   * Interaction sub-element.
   */
  private JPEPropertiesTable interactionTable = null;

  /**
   * LayerDefinitions sub-element.
   */
  private JPELayerDefinitionsEditor layerDefinitionsEditor = null;

  /**
   * Links sub-element.
   */
  private JPEPropertiesTable linksTable = null;

  /**
   * Nodes sub-element.
   */
  private JPEPropertiesTable nodesTable = null;

  private JPEPropertiesTable schedulerTable = null;

  /**
   * Table sub-element.
   */
  private JPEPropertiesTable tableOptionsTable = null;

  private JPERowDefinitionsEditor rowDefinitionsEditor = null;

  /**
   * TimeScale sub-element.
   */
  private JPEPropertiesTable timeScaleTable = null;

  /**
   * TimeScaleExpert sub-element.
   */
  private JPEPropertiesTable timeScaleExpertTable = null;

  /**
   * Set when a marked link was selected in the preview, so that the following click
   * in the gantt graph does not switch to the GanttGraph tab.
   */
  private boolean nodeSelected = false;

  /**
   * Width stored by applySize; -1 means no width has been applied yet, and setSizeOfChild then
   * uses the width it is passed.
   */
  private int previewWidth = -1;

  private JPETreeHolder treeHolder = new JPETreeHolder();

  /**
   * Set only through setSourceCodeDialog; the dialogs created in the save handlers are local
   * variables and do not assign this field.
   */
  private JPESourceCodeDialog sourceCodeDialog;

  public JPEJGanttPropertyEditor(JGantt p_JGantt)
  {
    // Read once here and tested later, when the window title is chosen.
    String[] javaCode = getCachedStrings();
    setModal(true);
    setResizable(true);
    try
    {

      // The icon is loaded relative to the package of JPEArrayEditorAbstractBase, and setIconImage
      // is called by reflection; any failure other than a missing method is logged at SEVERE and
      // construction continues.
      ImageIcon li = new ImageIcon(JPEArrayEditorAbstractBase.class.
                                   getResource("JPEIcon.png"));
      Method m = this.getClass().getMethod("setIconImage",
                                           new Class[]
                                           {Image.class});
      m.invoke(this, new Object[]
               {
               li.getImage()});
      }
      catch (NoSuchMethodException nsme)
      {
      // setIconImage not available: keep the default icon
      }
      catch (Exception ex)
      {
      Logger.getLogger(JPEJGanttPropertyEditor.class.getName()).
          log(Level.SEVERE, null, ex);
      }
    originalGantt = p_JGantt;
        // The new preview chart receives the time scale first, so that the deep property copy and
        // the grid copy find its sections already in place.
        previewGantt = new JGantt();
        copyTimeScale(originalGantt, previewGantt);


        previewGantt.setDeeplyCopiedPropertiesFrom(p_JGantt);
        copyVertLineGrids(originalGantt, previewGantt);
        copyDateLines(originalGantt, previewGantt);
        persistenceManager = (JGPersistenceManagerWrapper) previewGantt.getPersistenceManager();
        // The preview starts with the same target file path as the original, so the title and the
        // Save button reflect the file last written.
        persistenceManager.setSaveGeneratedCodeIntoFile(p_JGantt.getPropertyEditor().getSaveGeneratedCodeIntoFile());

        previewGantt.getCTR("120201IsInPropertyEditor");

        propertyHelper = new JPEPropertyHelper(this);
        // Each table shows only the properties that its JPEPropertyFilter selects from the
        // preview; the scheduler table instead takes the preview's scheduler object directly.
        jGanttTable = new JPEPropertiesTable(this, JPEPropertyFilter.JGANTT.filterProperties(
            previewGantt));
        appDataScrollPane = new JPEEntitySetsEditor(this, previewGantt).getUpperScrollPane();
        calendarEditor = new JPECalendarEditor(this, previewGantt);
        diagramTable =new JPEPropertiesTable(this, JPEPropertyFilter.DIAGRAM.filterProperties(
                                                        previewGantt));
        ganttGraphTable =new JPEPropertiesTable(this, JPEPropertyFilter.GANTTGRAPH.filterProperties(
                                                                    previewGantt));
        groupingTable = new JPEPropertiesTable(this, JPEPropertyFilter.GROUPING_HIERARCHY.filterProperties(
                                                               previewGantt));
        histogramTable = new JPEPropertiesTable(this, JPEPropertyFilter.HISTOGRAM.filterProperties(
                                                                previewGantt));
        interactionTable = new JPEPropertiesTable(this, JPEPropertyFilter.INTERACTION.filterProperties(
                                                                  previewGantt));
        layerDefinitionsEditor = new JPELayerDefinitionsEditor(this);
        linksTable = new JPEPropertiesTable(this, JPEPropertyFilter.LINKS.filterProperties(
                                                            previewGantt));
        nodesTable =new JPEPropertiesTable(this, JPEPropertyFilter.NODES.filterProperties(
                                                           previewGantt));
        schedulerTable = new JPEPropertiesTable(this, (NeScheduler) previewGantt.getScheduler());
        tableOptionsTable = new JPEPropertiesTable(this, JPEPropertyFilter.TABLE.filterProperties(
                                                                 previewGantt));
        rowDefinitionsEditor = new JPERowDefinitionsEditor(this, previewGantt);
        // Both time scale tables filter the preview's time scale object rather than the chart
        // itself.
        timeScaleExpertTable = new JPEPropertiesTable(this, JPEPropertyFilter.TIMESCALE_EXPERT.filterProperties(
                                                                      previewGantt.getTimeScale()));
        timeScaleTable =new JPEPropertiesTable(this, JPEPropertyFilter.TIMESCALE.filterProperties(
                                                               previewGantt.getTimeScale()));

        setLayout(new GridLayout(2, 1));
        westPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        sidePanel.setLayout(new BorderLayout());
        westPanel.add(new JLabel("    "));
        // The south panel has two grid rows but only the button bar is added, so the bar fills the
        // upper row and the lower one stays empty.
        southPanel.setLayout(new GridLayout(2, 1));
        southPanel.add(sidePanel);
        sidePanel.add(westPanel, BorderLayout.WEST);
        westPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        // F12 opens the advanced dialog:
        Action openAdvancedDialog = new Action()
        {
          // Every key returns the same string, so the name and any other value of this action are
          // all "advancedDialog".
          public Object getValue(String key)
          {
            return "advancedDialog";
          }

          public void actionPerformed(ActionEvent e)
          {
            JPEAdvancedDialog jpead = new JPEAdvancedDialog(JPEJGanttPropertyEditor.this);
            jpead.setVisible(true);
          }

          // Enable requests and property values are ignored, and isEnabled is fixed at true, so
          // F12 always opens the advanced dialog.
          public void setEnabled(boolean b)
          {
          }

          public void putValue(String key, Object value)
          {
          }

          public boolean isEnabled()
          {
            return true;
          }

          public void addPropertyChangeListener(PropertyChangeListener listener)
          {
          }

          public void removePropertyChangeListener(
              PropertyChangeListener listener)
          {
          }
        };
        // The binding is registered on the root pane with WHEN_IN_FOCUSED_WINDOW, so F12 works
        // whichever child has focus; the false flag binds the key press, not its release.
        InputMap im = getRootPane().getInputMap(
            JComponent.WHEN_IN_FOCUSED_WINDOW);
        ActionMap am = getRootPane().getActionMap();
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0, false), "advancedDialog");
        am.put("advancedDialog", openAdvancedDialog);

        // Button "Options ...":
        optionsButton.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            JPEOptionsDialog jpeOptions = new JPEOptionsDialog(
                JPEJGanttPropertyEditor.this);
            jpeOptions.setVisible(true);
          }
        });
        buttonPanel.add(optionsButton);

        // Button "Save settings":
        saveSourceButton.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            // Generates the source from the current preview state and writes it without a file
            // chooser, relying on the path already held by the persistence manager.
            JPESourceCodeDialog sourceCodeDialog = new JPESourceCodeDialog(previewGantt,
                RESOURCE_BUNDLE.getString("JPE_SAVE_SETTINGS_AS_SOURCE_CODE"), new JPESCG_Generator().generateJGanttCode(
                previewGantt));

            // Write sourceCode:
            sourceCodeDialog.getSourceCodeWriter().writeSourceCode();
          }
        });
        buttonPanel.add(saveSourceButton);
        saveSourceButton.setEnabled(persistenceManager.getSaveGeneratedCodeIntoFile().length() >
                                    0);
        // Button "Save settings as ...":
        saveSettingsAsButton.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            String[] javaCode = JPEJGanttPropertyEditor.getCachedStrings();
            JFileChooser fileChooser = new JFileChooser();
            // With no stored path and cachedStrings null, the chooser opens in the working
            // directory; otherwise it starts from the stored path.
            if (persistenceManager.getSaveGeneratedCodeIntoFile().length() == 0 && javaCode == null)
            {
              fileChooser.setCurrentDirectory(new File("."));
            }
            else
            {
              fileChooser.setCurrentDirectory(new File(persistenceManager.
                  getSaveGeneratedCodeIntoFile()));
            }
            // Only the Java filter below is offered; it accepts names ending in .java in any
            // letter case, plus directories so the user can still browse.
            fileChooser.setAcceptAllFileFilterUsed(false);

            class JPEJavaFilter
                extends FileFilter
            {
              public boolean accept(File file)
              {
                String filename = file.getName().toLowerCase();
                return filename.endsWith(".java") ||
                    file.isDirectory();
              }

              public String getDescription()
              {
                return RESOURCE_BUNDLE.getString("JPE_SOURCECODEGENERATOR_FILE_TYPE");
              }
            }

            fileChooser.setFileFilter(new JPEJavaFilter());
            // The suggested name is JGanttApplication.java when code with a main method is wanted
            // and cachedStrings is null, and JGanttInitializer.java otherwise.
            fileChooser.setSelectedFile(persistenceManager.
                                        isSaveCodeAsApplicationWithMainMethod() && javaCode == null ? new File("JGanttApplication.java")
                                        : new File("JGanttInitializer.java"));

            int returnVal = fileChooser.showSaveDialog(JPEJGanttPropertyEditor.this);
            // Only an explicit cancel stops here; any other result goes on to read the selected
            // file.
            if (returnVal == JFileChooser.CANCEL_OPTION)
            {
              return;
            }

            // Finally generate code and write it:
            File selectedFile = fileChooser.getSelectedFile();
            // The chosen absolute path is stored in the preview's persistence manager before the
            // code is generated, so a later Save and the Ok handler see the new file.
            persistenceManager.setSaveGeneratedCodeIntoFile(selectedFile.getAbsolutePath());

            JPESourceCodeDialog sourceCodeDialog = new JPESourceCodeDialog(previewGantt,
                RESOURCE_BUNDLE.getString("JPE_SAVE_SETTINGS_AS_SOURCE_CODE"), new JPESCG_Generator().generateJGanttCode(
                previewGantt));

            // Write sourceCode:
            sourceCodeDialog.getSourceCodeWriter().writeSourceCode();
          }
        });
        buttonPanel.add(saveSettingsAsButton);
        buttonPanel.add(new JLabel("    "));

        // Button "Ok": apply the settings to the original JGantt.
        JButton saveButton = new JButton(RESOURCE_BUNDLE.getString("JPE_OK"));
        buttonPanel.add(saveButton);
        saveButton.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            // The original's histogram is cast to its wrapper so that reference resolving can be
            // switched off while the preview settings are copied in, and switched back on
            // afterwards.
            JGHistogramWrapper origHistogram = (JGHistogramWrapper)
                originalGantt.getHistogram();
            origHistogram.myResolveReferences = false;

            // General properties are copied first; the time scale, grid and date line copies
            // follow because the section comparison in copyTimeScale depends on the state this
            // call leaves.
            originalGantt.setPropertiesFrom(previewGantt);

            copyTimeScale(previewGantt, originalGantt);
            copyVertLineGrids(previewGantt, originalGantt);
            copyDateLines(previewGantt, originalGantt);
            // The stored target path goes back to the original so that the next editor opened on
            // it starts with the same file.
            originalGantt.getPropertyEditor().
                setSaveGeneratedCodeIntoFile(previewGantt.getPropertyEditor().
                                             getSaveGeneratedCodeIntoFile());
            origHistogram.myResolveReferences = true;

            JPEJGanttPropertyEditor.this.dispose();
          }
        });

        // Button "Cancel":  discard settings.
        JButton cancelButton = new JButton(JPEGlobals.getResourceString(
            "JPE_CANCEL"));
        buttonPanel.add(cancelButton);
        cancelButton.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            // Nothing is copied back: every edit was made on the preview, so disposing the dialog
            // discards it.
            JPEJGanttPropertyEditor.this.dispose();
          }
        });

        sidePanel.add(buttonPanel, BorderLayout.EAST);
        contentPanel.setLayout(new BorderLayout(0, 20));
        // Tab indices by order: 0 JGantt, 4 GanttGraph, 7 Interactions, 8 Layers, 9 Links, 12
        // Table, 14 TimeScale; the preview listeners below depend on these positions.
        myTabbedPane.addTab("JGantt", jGanttTable.scrollPane);
        myTabbedPane.addTab("AppData", appDataScrollPane);
        myTabbedPane.addTab("Calendar", calendarEditor.getUpperScrollPane());
        myTabbedPane.addTab("Diagram", diagramTable.scrollPane);
        myTabbedPane.addTab("GanttGraph", ganttGraphTable.scrollPane);
        myTabbedPane.addTab("Grouping", groupingTable.scrollPane);
        myTabbedPane.addTab("Histogram", histogramTable.scrollPane);
        myTabbedPane.addTab("Interactions", interactionTable.scrollPane);
        myTabbedPane.addTab("Layers", layerDefinitionsEditor.getUpperScrollPane());
        myTabbedPane.addTab("Links", linksTable.scrollPane);
        myTabbedPane.addTab("Nodes", nodesTable.scrollPane);
        myTabbedPane.addTab("Scheduler", schedulerTable.scrollPane);
        myTabbedPane.addTab("Table", tableOptionsTable.scrollPane);
        myTabbedPane.addTab("TableRows", rowDefinitionsEditor.getUpperScrollPane());
        myTabbedPane.addTab("TimeScale", timeScaleTable.scrollPane);
        myTabbedPane.addTab("TimeScaleExpert", timeScaleExpertTable.scrollPane);
        // The dialog opens on the TimeScale tab.
        myTabbedPane.setSelectedComponent(timeScaleTable.scrollPane);
        contentPanel.add(myTabbedPane, BorderLayout.CENTER);
        contentPanel.add(southPanel, BorderLayout.SOUTH);
        add(contentPanel);
        add(previewGantt);
        // Fixed starting size; applySize can change it later and also records the width used for
        // child components.
        setSize(new Dimension(1268, 1000));
        String title = RESOURCE_BUNDLE.getString("JPE_PROPERTY_EDITOR");
        // When a target path is stored and cachedStrings was null at construction, the path is
        // appended in brackets, e.g. the title followed by " - [JGanttInitializer.java]".
        if (previewGantt.getPropertyEditor().getSaveGeneratedCodeIntoFile().length() !=
            0 && javaCode == null)
        {
          setTitle(title + " - [" +
                   previewGantt.getPropertyEditor().getSaveGeneratedCodeIntoFile() +
                   "]");
        }
        else
        {
          setTitle(title);
        }

        // The tables are filled only after they are placed in the tabs; the editors for app data,
        // calendar, layers and table rows fill themselves.
        jGanttTable.fillTable();
        diagramTable.fillTable();
        ganttGraphTable.fillTable();
        groupingTable.fillTable();
        histogramTable.fillTable();
        interactionTable.fillTable();
        linksTable.fillTable();
        nodesTable.fillTable();
        schedulerTable.fillTable();
        tableOptionsTable.fillTable();
        timeScaleTable.fillTable();
        timeScaleExpertTable.fillTable();
        previewGantt.requestFocus();

        // Clicks into the preview select the matching properties tab:
        MouseInputAdapter myTableMouseListener = new MouseInputAdapter()
        {
          // Registered on the table, its corner, its header and its row view, so a click anywhere
          // in the table area selects tab 12 (Table) and consumes the event.
          public void mouseClicked(MouseEvent e)
          {
            if (!persistenceManager.isShowMatchingPropertiesOnPreviewActions())
            {
              return;
            }
            myTabbedPane.setSelectedIndex(12);

            e.consume();
            return;
          }
        };
        ((NeTable) previewGantt.getCTR("101111myTable")).
            addMouseListener(myTableMouseListener);
        ((NeTable) previewGantt.getCTR("101111myTable")).getCorner().
            addMouseListener(myTableMouseListener);
        ((NeTable) previewGantt.getCTR("101111myTable")).getTableHeader().
            addMouseListener(myTableMouseListener);
        ((NeTable) previewGantt.getCTR("101111myTable")).getRowView().
            addMouseListener(myTableMouseListener);

        final NeGanttGraph ganttGraph =
            (NeGanttGraph) (previewGantt.getCTR("101111myGanttGraph"));
        ganttGraph.addMouseListener(new MouseInputAdapter()
        {
          public void mouseClicked(MouseEvent e)
          {
            String[] javaCode = JPEJGanttPropertyEditor.getCachedStrings();

            if (!persistenceManager.isShowMatchingPropertiesOnPreviewActions())
            {
              return;
            }
            // Clicking a drawn layer selects tab 8 (Layers) and opens the editor for that layer's
            // definition; when cachedStrings is null the handler ends there, after clearing
            // nodeSelected.
            final NeLayer layer = ganttGraph.determineIdentifiedLayer(e);

            if (layer != null)
            {
              myTabbedPane.setSelectedIndex(8);
              JPELayerDefinitionEditor jpeLayerDefinitionEditor =
                  new JPELayerDefinitionEditor(JPEJGanttPropertyEditor.
                                               this,
                                               layer.getLayerDefinition());
              jpeLayerDefinitionEditor.setVisible(true);
              if (javaCode == null)
              {
                nodeSelected = false;
                return;
              }
            }
            // A click that did not hit a layer selects tab 4 (GanttGraph), unless the link
            // listener has just set nodeSelected after a marked link was selected.
            if (!nodeSelected)
            {
              myTabbedPane.setSelectedIndex(4);
            }

            // The flag is cleared after each click, so it suppresses the GanttGraph tab for one
            // click only.
            nodeSelected = false;
            return;
          }
        });

        final NeTimeScale upperTimeScale;
        upperTimeScale = (NeTimeScale) previewGantt.getCTR("101111myUpperTimeScale");

        upperTimeScale.addMouseListener(new MouseInputAdapter()
        {
          public void mouseClicked(MouseEvent e)
          {
            if (!persistenceManager.isShowMatchingPropertiesOnPreviewActions())
            {
              return;
            }
            // A click in the upper time scale selects tab 14 (TimeScale) and consumes the event.
            myTabbedPane.setSelectedIndex(14);

            e.consume();
            return;
          }
        });

        previewGantt.addLinkChangeListener(new NeObjectChangeAdapter()
        {
          public void objectSelectionModified(NeObjectChangeEvent e)
          {
            if (!persistenceManager.isShowMatchingPropertiesOnPreviewActions())
            {
              return;
            }

            NeIEntity entry = (NeIEntity) e.getObject();

            // Only a selection change that leaves the link marked selects tab 9 (Links) and sets
            // nodeSelected for the next graph click.
            if (previewGantt.isMarked(entry))
            {
              myTabbedPane.setSelectedIndex(9);
              nodeSelected = true;
            }
          }
        });

        previewGantt.addNodeChangeListener(new NeObjectChangeAdapter()
        {
          public void objectModified(NeObjectChangeEvent e)
          {
            if (!persistenceManager.isShowMatchingPropertiesOnPreviewActions())
            {
              return;
            }

            // Any node modification in the preview selects tab 7 (Interactions).
            myTabbedPane.setSelectedIndex(7);
          }
        });

        JPEGlobals.repaintTable(previewGantt);

        // The split between table and diagram is copied separately, after the table is repainted.
        previewGantt.setDiagramTableWidthPercent(originalGantt.
            getDiagramTableWidthPercent());

        if (NeGraphicalComponent.isFlagSet())
        {
          // cachedStrings is static, so once it is set here every later copy, size call and
          // listener, in this and any other editor instance, takes the non-null branches.
          setCachedStrings(new String[3]);
        }
  }

  /**
   * Stores the new width so that setSizeOfChild uses it in place of the width its callers pass.
   */
  void applySize(Dimension p_dimension)
  {
    this.setSize(p_dimension);
    previewWidth = p_dimension.width;
  }

  /**
   * Used in both directions: from original to preview in the constructor, and from preview to
   * original on Ok.
   */
  private void copyTimeScale(JGantt source, JGantt target)
  {
    String[] javaCode = cachedStrings;
    JGTimeScaleSection[] newSections = source.getTimeScale().getSections();

    int i = 0;
    int limit = newSections.length;

    // The sections are only copied when the source has more than the target (the preview starts
    // with one; the property copy has already given the original those of the preview). The first
    // section replaces all target sections, and each further section is added at its start date.
    // For example, three sections give one setSections call followed by two addSection calls.
    if (limit > target.getTimeScale().getNoOfSections())
    {

      target.getTimeScale().setSections(new JGTimeScaleSection[]
                                        {newSections[i]});

      for (i = 1, limit = newSections.length; i < limit; i++)
      {
        target.getTimeScale().addSection(newSections[i].getStartDate(),
                                         newSections[i]);
        if (javaCode != null)
        {
          break;
        }

      }

    }

    // The target is given the source's visible ribbon stripe, and its absolute resolution is set
    // to that stripe's minimum resolution, so this line must stay ahead of the resolution call.
    JGTimeScaleRibbonStripe mainRibbonStripe = source.getTimeScale().
        getVisibleRibbonStripe();

    target.getTimeScale().setVisibleRibbonStripe(mainRibbonStripe);

    // Start, end and view start are copied whether or not the sections were replaced above.
    target.setTimeScaleStart(source.getTimeScaleStart());

    target.setTimeScaleEnd(source.getTimeScaleEnd());

    target.setTimeScaleViewStart(source.getTimeScaleViewStart());

    target.setTimeScaleAbsoluteResolution(mainRibbonStripe.
        getMinimumAbsoluteResolution());
  }

  /**
   * Both callers run copyTimeScale first, and the index i walks the source's sections, reading the
   * target's grids at the same index.
   */
  private void copyVertLineGrids(JGantt source, JGantt target)
  {
    //get length before loop, as only this length is valid:
    int numberOfSections = source.getSectionVertLineGridsEx().length;

    String[] javaCode = cachedStrings;
    int i = 0;
    int limit = numberOfSections;
    while (i < limit)
    {
      JGVertLineGrids targetGrids = target.getSectionVertLineGridsEx(i);
      // The target's grids for each section are cleared before the source's are added, so the
      // result holds only the source's grids, in source order.
      targetGrids.clear();

      JGVertLineGrids sourceGrids = source.getSectionVertLineGridsEx(i);
      // When cachedStrings is null every grid is added; when it is non-null the inner and outer
      // loops each stop after their first pass.
      for (int j = 0, limit2 = sourceGrids.getGridCount(); j < limit2; j++)
      {
        targetGrids.addGrid(sourceGrids.getGrid(j));
        if (javaCode != null)
        {
          break;
        }

      }
      i++;
      if (javaCode != null)
      {
        break;
      }

    }
  }

  /**
   * Clears every date line on the target and then adds each one from the source, leaving the
   * target with the source's list.
   */
  private void copyDateLines(JGantt source, JGantt target)
  {
    // The target's array is fetched once before any removal, and the loop walks that fetched
    // array.
    NeDateLine[] dateLines = target.getDateLines();

    String[] javaCode = cachedStrings;
    int i = 0;
    int limit = dateLines.length;
    while (i < limit)
    {
      target.removeDateLine(dateLines[i]);
      if (javaCode != null)
      {
        break;
      }

      i++;
    }

    // With cachedStrings null, for example two target lines and three source lines give two
    // removals and then three additions.
    dateLines = source.getDateLines();
    i = 0;
    for (limit = dateLines.length; i < limit; i++)
    {
      target.addDateLine(dateLines[i]);
      if (javaCode != null)
      {
        break;
      }

    }
  }

  /**
   * Sizes a child component; the width set by applySize takes precedence.
   *
   * @param p_component the component to size
   * @param p_width the width used if no width has been applied
   * @param p_height the height
   */
  public void setSizeOfChild(Component p_component, int p_width, int p_height)
  {
    // With a width applied and cachedStrings null, that width wins: after applySize of 1000 by
    // 800, a call with 500 and 300 sizes the component to 1000 by 300.
    String[] javaCode = cachedStrings;
    if (previewWidth > -1)
    {
      p_component.setSize(new Dimension(previewWidth, p_height));
      if (javaCode == null)
      {
        return;
      }

    }
    // Reached when no width was applied, or when cachedStrings is non-null, in which case it
    // overwrites the size set just above.
    p_component.setSize(new Dimension(p_width, p_height));
  }

  /**
   * @return Returns the preview JGantt.
   */
  public JGantt getJGantt()
  {
    return previewGantt;
  }

  /**
   * The chart passed to the constructor, as opposed to getJGantt, which returns the preview.
   */
  public JGantt getOrigJGantt()
  {
    return originalGantt;
  }

  public JPETreeHolder getTreeHolder()
  {
    return treeHolder;
  }

  /**
   * @return Returns the propertyHelper.
   */
  public JPEPropertyHelper getPropertyHelper()
  {
    return propertyHelper;
  }

  /**
   * @return Returns the DateFormatString.
   */
  public String getDateFormatString()
  {
    // The date format comes from the preview's persistence manager.
    return persistenceManager.getDateFormatString();
  }

  /**
   * @return Returns the sourceCodeDialog.
   */
  public JPESourceCodeDialog getSourceCodeDialog()
  {
    return sourceCodeDialog;
  }

  /**
   * @param p_sourceCodeDialog The sourceCodeDialog to set.
   */
  public void setSourceCodeDialog(JPESourceCodeDialog p_sourceCodeDialog)
  {
    sourceCodeDialog = p_sourceCodeDialog;
  }

  /**
   * Static: the value is shared by every editor instance, including those already open.
   */
  public static void setCachedStrings(String[] p_javaCodes)
  {
    cachedStrings = p_javaCodes;
  }

  public static String[] getCachedStrings()
  {
    return cachedStrings;
  }

  // Flag array: while it is non-null, the copy loops and the listeners take their alternate paths.
  private static String[] cachedStrings;

  /**
   * The field is still at its default null when this block runs, so the branch does not assign;
   * the block mainly loads the resource bundle.
   */
  static
  {
    if (cachedStrings != null)
    {
      cachedStrings = new String[4];
    }
    // ResourceBundle.getBundle throws MissingResourceException if the bundle cannot be found,
    // which makes the class fail to initialize.
    RESOURCE_BUNDLE = ResourceBundle.
        getBundle(
            "de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditorRes");
  }
}
