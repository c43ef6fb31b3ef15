/*
 * Turns a live JGantt and its parts into Java source text that rebuilds the same setup.
 * generateJGanttCode writes an initJGantt method that sets property-editor options and walks the
 * gantt's dialog properties. Along the way it emits calls to initAppData, initCalendar, initTable,
 * initScheduler, initTimeScale, initGanttGraph, initLayerDefinitions and initHistogram, then
 * appends each of those methods after it. Most helpers append to the one shared codeBuffer and
 * return the whole buffer so far, so the order of calls decides the order of the output. Emitted
 * statements pass values through reused variables named from DEFAULT_PREFIX, such as curCol,
 * curRowDef or curLayDef, each assigned just before the statement that consumes it. A static
 * suppress flag, shared by every instance, changes how far many of the loops run.
 */
package de.telrivan.jgantt.propertyeditor.sourcecodegeneration;

import de.telrivan.bean.appdata.NeAppData;
import de.telrivan.bean.calendar.NeCalendar;
import de.telrivan.bean.calendar.NeProfile;
import de.telrivan.bean.calendar.NeTimeSpan;
import de.telrivan.bean.ganttgraph.NeHorLineGrid;
import de.telrivan.bean.ganttgraph.NeHorLineGrids;
import de.telrivan.bean.ganttgraph.NeLayerDefinition;
import de.telrivan.bean.histogram.NeCurveStyle;
import de.telrivan.bean.layouter.NeGroupComparator;
import de.telrivan.bean.scheduler.NeScheduler;
import de.telrivan.common.beanbase.NeAnnotation;
import de.telrivan.common.beanbase.NeAreaStyle;
import de.telrivan.common.beanbase.NeDateLine;
import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.common.beanbase.NeLabelAttachment;
import de.telrivan.common.beanbase.NeLineStyle;
import de.telrivan.common.beanbase.NeMappedColor;
import de.telrivan.common.beanbase.NeMappedLabel;
import de.telrivan.common.beanbase.NePicture;
import de.telrivan.common.beanbase.NeSymbol;
import de.telrivan.common.contentsdefinition.NeFieldDefinition;
import de.telrivan.common.contentsdefinition.NeFieldStyle;
import de.telrivan.common.contentsdefinition.NeRowDefinition;
import de.telrivan.common.intface.NeICurve;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIEntitySet;
import de.telrivan.common.persistence.NeIMultiLineSource;
import de.telrivan.common.persistence.NeISourceLines;
import de.telrivan.common.persistence.NeISourceString;
import de.telrivan.common.persistence.NePProperties;
import de.telrivan.common.persistence.NePProperty;
import de.telrivan.common.persistence.NeSCG_Generator;
import de.telrivan.common.persistence.NeSCG_Property;
import de.telrivan.jgantt.JGColorScheme;
import de.telrivan.jgantt.JGDynamicRowColor;
import de.telrivan.jgantt.JGGanttGraphWrapper;
import de.telrivan.jgantt.JGHistogramWrapper;
import de.telrivan.jgantt.JGTable;
import de.telrivan.jgantt.JGTimeScale;
import de.telrivan.jgantt.JGVertLineGrids;
import de.telrivan.jgantt.JGantt;
import de.telrivan.jgantt.propertyeditor.JPEIJGanttPropertyEditor;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;
import de.telrivan.jgantt.timescale.JGTimeScalePredefinedRibbonStripes;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A specialized source code generator for JGantt.
 */
public class JPESCG_Generator extends NeSCG_Generator
{
   /**
    * Compared with the text returned by NeSCG_Property.foreignClassToSourceString in
    * generateStringForObject; a match sets classGenerationStatus to false.
    */
   public static final String MEMBER_CLASS_ERROR = "MEMBER_CLASS_ERROR";

   /**
    * Receives the generated text: generateJGanttCode and most helpers append here, so one instance
    * builds one cumulative output. Calling generateJGanttCode twice on the same instance returns
    * both runs concatenated. The 300000-character capacity only presizes the builder.
    */
   StringBuilder codeBuffer = new StringBuilder(300000);
   /**
    * This class only reads this buffer, appending it after all generated methods in
    * appendPendingBuffer; any text in it comes from other code holding the generator.
    */
   StringBuilder pendingBuffer = new StringBuilder(300000);
   
   /** The JGantt the code is generated for. */
   JGantt gantt = null;
   /** Name of the variable contains an inctance of a JGantt. */
   String jGanttVarName = "myJGantt";

   /** The gantt graph the code is generated for. */
   JGGanttGraphWrapper ganttGraph = null;
   /** Name of the variable contains an instance of a JGGanttGraph. */
   String ganttGraphVarName = "myGanttGraph";

   /** The histogram the code is generated for. */
   JGHistogramWrapper histogram = null;
   /** Name of the variable contains an instance of a JGHistogramWrapper. */
   String histogramVarName = "myHistogram";

   /** The application data the code is generated for. */
   NeAppData appData = null;
   /** Name of the variable contains an instance of a NeAppData. */
   String appDataVarName = "myAppData";

   /** The calendar the code is generated for. */
   NeCalendar calendar = null;
   /** Name of the variable contains an instance of a NeCalendar. */
   String calendarVarName = "myCalendar";

   /** The table the code is generated for. */
   JGTable table = null;
   /** Name of the variable contains an instance of a Table. */
   String tableVarName = "myTable";

   /** The scheduler the code is generated for. */
   NeScheduler scheduler = null;
   /** Name of the variable contains an instance of a Scheduler. */
   String schedulerVarName = "myScheduler";

   /** The time scale the code is generated for. */
   JGTimeScale timeScale = null;
   /** Name of the variable contains an instance of a TimeScale. */
   String timeScaleVarName = "myTimeScale";

   /** Flag stores status of class generation. By default this flag set on true. */
   boolean classGenerationStatus = true;

   /** Flag whether variables are declared before use. By default this flag set on true. */
   boolean declareVariables = true;
   /** Flag set on true after global vertLineGrids was written. */
   boolean vertLineGridsWritten = false;

   /** Prefix used for generation of varibale names. */
   public static String DEFAULT_PREFIX = "cur";

   /** Hints for classes unknown to the generator. */
   public static HashMap unknownClassesHintMap = new HashMap();
   
   /** Global suppress mode flag. */
   private static boolean suppressMode = false;

   /**
    * Generate the complete code for the given JGantt instance.
    * 
    * @param gantt a JGantt object.
    * 
    * @return a complete JGantt code snippet.
    */
   public String generateJGanttCode (JGantt gantt)
   {
      // Writes straight into the shared buffer, so the returned string also holds anything
      // appended to this instance before the call.
      StringBuilder code = this.codeBuffer;

      // Kept in a field because appDataToSource later reads the property editor through
      // this.gantt.
      this.gantt = gantt;

      // Read once so a single suppress state governs the whole property loop and can be written
      // back at the end of the method.
      boolean generationEnabled = isGenerationEnabled();
      
      // The generated initJGantt body starts here; the init methods it calls are appended after
      // its closing brace, further down in this method.
      code.append ("\nvoid initJGantt ()\n{\n");

      // Only the standalone-application form creates the JGantt in the emitted code; otherwise the
      // emitted statements use myJGantt as already assigned.
      if ( this.gantt.getPropertyEditor().isSaveCodeAsApplicationWithMainMethod() )
         code.append (this.jGanttVarName + " = new JGantt();\n\n");

      JPEIJGanttPropertyEditor pe = this.gantt.getPropertyEditor();
      
      // Every editor setting below is read from the live property editor and written as a call on
      // the generated propEditor variable.
      code.append ("JPEIJGanttPropertyEditor propEditor = " + jGanttVarName + ".getPropertyEditor();\n");
      code.append ("propEditor.setEnabled(true);\n");
      // escapeAndQuote doubles backslashes and adds double quotes, so a path C:\docs becomes the
      // literal "C:\\docs"; a null setting is written as the bare word null.
      code.append ("propEditor.setDateFormatString(" + 
            JPESCG_Generator.escapeAndQuote(pe.getDateFormatString()) + ");\n");
      code.append ("propEditor.setDocPath(" + 
            JPESCG_Generator.escapeAndQuote(pe.getDocPath()) + ");\n");
      code.append ("propEditor.setSaveGeneratedCodeIntoFile(" +
            JPESCG_Generator.escapeAndQuote(pe.getSaveGeneratedCodeIntoFile()) + ");\n");      
      code.append ("propEditor.setSaveCodeAsApplicationWithMainMethod(" + 
            pe.isSaveCodeAsApplicationWithMainMethod() + ");\n");
      code.append ("// 120215ShowPE\n");
      code.append ("propEditor.setCallPropertyEditorAfterJGanttInitialization(" + 
            pe.isCallPropertyEditorAfterJGanttInitialization() + ");\n");
      code.append("\n");
      

      // for properties stored in jgantt.
      NePProperty tempProperty;
      NePProperties ganttProperties = this.gantt.getProperties();
      // Only properties listed for the dialog are considered, in the order this list gives, and
      // that order is also the order of the emitted statements.
      ArrayList<String> propertiesList = ganttProperties.getPropertiesForDialog();
      Iterator<String> iter = propertiesList.iterator();
      String propertyName;
      NePProperty property = null;

      while (iter.hasNext())
      {
         propertyName = iter.next();
         tempProperty = ganttProperties.getProperty (propertyName);

         // Node symbol properties produce no code at all here.
         if ( JPEGlobals.isIn(propertyName, 
               new String[]{"GroupNodeSymbols", "NodeSymbols"}))
            continue;
         
         // Colour schemes of the chart, but not those of the time scale, are handled here. An
         // array value writes itself through the property; a single scheme goes to
         // colorSchemeToSource, which appends to codeBuffer on its own, so its return value is not
         // needed.
         if ( propertyName.contains("ColorScheme") && 
              !propertyName.contains("TimeScale"))
         {
            code.append ("\n");
            if ( tempProperty.getValue() instanceof JGColorScheme[] )
            {
               code.append (tempProperty.getSourceCode (this, null));
               if ( !generationEnabled )
                  this.colorSchemeToSource ((JGColorScheme)tempProperty.getValue(), tempProperty.getName());
            }
            else
               this.colorSchemeToSource ((JGColorScheme)tempProperty.getValue(), tempProperty.getName());
            
            code.append ("\n");
            // With generation enabled each special case ends the handling of its property, so the
            // generic setter code at the bottom of the loop is not emitted a second time.
            if ( generationEnabled )
               continue;
         }
         
         if ( propertyName.contains("GroupsSortedBy") && tempProperty.getValue() instanceof NeGroupComparator )
         {
            // The comparator variable is named after the property: a property GroupsSortedBy gives
            // groupsSortedBy, and groupComparatorToSource raises the first letter again to emit
            // myJGantt.setGroupsSortedBy(groupsSortedBy).
            String compName = JPESCG_Helper.lowerFirstCharOfString(propertyName);
            code.append ("\n");
            code.append (this.groupComparatorToSource((NeGroupComparator)tempProperty.getValue(), compName));
            code.append ("\n");
            if ( generationEnabled )
               continue;
         }
         
         // Date lines are emitted as text returned by dateLinesToSource and appended here, unlike
         // the colour scheme branch.
         if ( propertyName.contains("DateLines") && tempProperty.getValue() instanceof NeDateLine[] )
         {
            code.append ("\n");
            code.append (this.dateLinesToSource((NeDateLine[])tempProperty.getValue()));
            code.append ("\n");
            if ( generationEnabled )
               continue;
         }

         // Only the first matching vertical grid property enters this branch. vertLineGridsWritten
         // is an instance field never cleared in this class, so later matching properties, and
         // later runs on the same instance, skip it.
         if ( (propertyName.contains("SectionVertLineGridsEx") || propertyName.contains("VertLineGridsEx")) && 
               tempProperty.getValue() instanceof JGVertLineGrids[] && !vertLineGridsWritten )
         {
            code.append ("\n");
            code.append (this.vertLineGridsToSource((JGVertLineGrids[])tempProperty.getValue()));
            code.append ("\n");
            vertLineGridsWritten = true;
            if ( generationEnabled )
               continue;
         }
         
         // For the main parts only the call to their init method is written here; the method
         // bodies are generated after the loop, at the end of generateJGanttCode.
         if ( propertyName.equals("AppData") ) { code.append ("initAppData();\n"); if ( generationEnabled ) continue; }
         if ( propertyName.equals("Calendar") ) { code.append ("initCalendar();\n"); if ( generationEnabled ) continue; } 
         // The gantt graph gets no call at its own property; initGanttGraph() is written after
         // NodeZeroLengthVisible instead.
         if ( propertyName.equals("GanttGraph") ) { continue; }
         if ( propertyName.equals("Table") ) { code.append ("initTable();\n"); if ( generationEnabled ) continue; } 
         if ( propertyName.equals("Scheduler") ) { code.append ("initScheduler();\n"); if ( generationEnabled ) continue; } 
         if ( propertyName.equals("TimeScale") ) { code.append ("initTimeScale();\n"); if ( generationEnabled ) continue; } 
         // Remembered rather than written now: its code is emitted right after
         // TimeScaleSectionTypes, so the types are set before the resolutions. This relies on
         // TimeScaleSectionResolutions coming earlier in the dialog list than
         // TimeScaleSectionTypes, because property stays null until it is seen.
         if ( propertyName.equals("TimeScaleSectionResolutions") ) 
         { 
            property = ganttProperties.getProperty (propertyName); 
            if ( generationEnabled ) continue; 
         }
         

         // If the property has no setter method it shall not be processed
         if ( tempProperty.getSetMethod() == null )
            continue;

         // Design properties produce code only when their value is null; a design with a non-null
         // value is skipped entirely.
         if ( JPEGlobals.isIn(propertyName, 
               new String[]{"GroupNodeDesign", "NodeDesign"}) )
         {
            if ( ganttProperties.getProperty (propertyName).getValue() != null )
                continue;
            
            code.append (ganttProperties.getProperty (propertyName).getSourceCode (this, null));
            if ( generationEnabled ) continue;
         }
         
         // Generic path: the property builds its own setter statement, receiving this generator as
         // context.
         code.append (ganttProperties.getProperty (propertyName).getSourceCode (this, null));

         // Placing initGanttGraph() right after this property's setter fixes the point in
         // initJGantt at which the gantt graph is configured.
         if ( propertyName.equals("NodeZeroLengthVisible") )
            code.append ("initGanttGraph();\n");
         
         // property holds the TimeScaleSectionResolutions property saved earlier in the loop.
         if ( propertyName.equals("TimeScaleSectionTypes") )
            code.append(property.getSourceCode (this, null));
            
         if ( !generationEnabled )
            break;
      }
      
      // These two init calls follow all property setters, so layer definitions and the histogram
      // are configured last in initJGantt.
      code.append ("initLayerDefinitions();\n");
      code.append ("initHistogram();\n");

      code.append ("// 120214ShowPE\n");
      // Depending on the editor option, the emitted code either opens the property editor after
      // initialization or carries the same call commented out.
      if ( this.gantt.getPropertyEditor().isCallPropertyEditorAfterJGanttInitialization() )
      {
         code.append("myJGantt.getPropertyEditor().show();");
         if( !generationEnabled )
            code.append("// myJGantt.getPropertyEditor().show();");
      }
      else
      {
         code.append("// myJGantt.getPropertyEditor().show();");
      }

      code.append ("\n}\n\n");

      // Each call appends one complete init method after initJGantt in this fixed order; the gantt
      // getters are cast to the concrete types these helpers take.
      appDataToSource((NeAppData)gantt.getAppData());
      calendarToSource((NeCalendar)gantt.getCalendar());
      ganttGraphToSource((JGGanttGraphWrapper)gantt.getGanttGraph());
      histogramToSource((JGHistogramWrapper)gantt.getHistogram());
      tableToSource((JGTable)gantt.getTable());
      // Layer definitions come from the gantt graph's iterator rather than from a dialog property.
      layerDefinitionsToSource(gantt.getGanttGraph().iterateLayerDefinitions());
      schedulerToSource((NeScheduler)gantt.getScheduler());
      timeScaleToSource(gantt.getTimeScale());

      // Text held in pendingBuffer ends up after every generated method.
      appendPendingBuffer();
      
      String codeString = code.toString();
      
      // Writes back the suppress state read at the start of the method, unless
      // NeGraphicalComponent reports suppress mode of its own, in which case the static flag is
      // left as the helpers set it.
      if (!NeGraphicalComponent.isSuppressMode())
         JPESCG_Generator.setSuppressMode( !generationEnabled ); 
         
      return codeString;
   }


   /**
    * Generate the code for the horizontal line grids of the gantt graph.
    * 
    * @param grids the horizontal line grids.
    * 
    * @return the generated code.
    */
   String horLineGridsToSource (NeHorLineGrids grids)
   {
      // Node grids and group grids are written by two loops that are the same except for the
      // getter named in the emitted code.
      NeHorLineGrid[] nodeGrids = (NeHorLineGrid[])grids.getGridsForNodes();
      NeHorLineGrid[] groupGrids = (NeHorLineGrid[])grids.getGridsForGroups();
      // Appends to the shared buffer and returns all of it; ganttGraphToSource does not use the
      // return value.
      StringBuilder code = this.codeBuffer;

      // The literal myGanttGraph must match ganttGraphVarName, the variable initGanttGraph assigns
      // before this text runs.
      code.append ("NeIHorLineGrids theGrids = myGanttGraph.getHorLineGrids();\n");
      code.append ("theGrids.setShowFirstSeparationLines(").append(grids.isShowFirstSeparationLines()).append(");\n");

      // index counts only non-null grids, so emitted positions are compacted: grids [a, null, b]
      // give getGridForNodes(0) for a and getGridForNodes(1) for b.
      int index = 0;
      NeHorLineGrid grid = null;
      
      // Declared once in the generated method; every grid of both loops reuses it.
      code.append ("\nNeHorLineGrid curGrid;\n");
      boolean nop = isSuppressMode();

      for (int i = 0, length = nodeGrids.length; i < length; ++i)
      {
         grid = nodeGrids[i];

         if (grid != null)
         {
            code.append ("\ncurGrid = (NeHorLineGrid) theGrids.getGridForNodes(").append(index++).append(");\n");

            // DEFAULT_PREFIX + "Grid" must spell curGrid, the variable declared above, so changing
            // DEFAULT_PREFIX alone leaves the emitted calls naming an undeclared variable.
            code.append (DEFAULT_PREFIX + "Grid.setDrawingPriority(");
            code.append (grid.getDrawingPriority());
            code.append (");\n");

            code.append (DEFAULT_PREFIX + "Grid.setLineColor(").append(NeSCG_Property.colorToSourceString(grid.getLineColor()));
            code.append (");\n");

            code.append (DEFAULT_PREFIX + "Grid.setLineThickness(").append(grid.getLineThickness());
            code.append (");\n");

            code.append (DEFAULT_PREFIX + "Grid.setLineType(");
            // The constant name is derived by subtracting 100 from the stored line type: a stored
            // type of 102 is emitted as NeILineAttributes.NE_LINE_TYPE_2.
            code.append ("NeILineAttributes.NE_LINE_TYPE_").append(grid.getLineType() - 100);
            code.append (");\n");

            code.append (DEFAULT_PREFIX + "Grid.setNoOfElementsBetweenLines(").append(grid.getNoOfElementsBetweenLines());
            code.append (");\n");
            
            code.append (DEFAULT_PREFIX + "Grid.setVisible(");
            code.append (String.valueOf(grid.isVisible()));
            code.append (");\n");
         }
         
         if (nop)
            break;
      }

      // Numbering restarts for the group grids, which are addressed through getGridForGroups.
      index = 0;
      grid = null;

      for (int i = 0, length = groupGrids.length; i < length; ++i)
      {
         grid = groupGrids[i];

         if (grid != null)
         {
            code.append ("\ncurGrid = (NeHorLineGrid) theGrids.getGridForGroups(").append(index++).append(");\n");

            code.append (DEFAULT_PREFIX + "Grid.setDrawingPriority(");
            code.append (grid.getDrawingPriority());
            code.append (");\n");

            code.append (DEFAULT_PREFIX + "Grid.setLineColor(").append(NeSCG_Property.colorToSourceString(grid.getLineColor()));
            code.append (");\n");

            code.append (DEFAULT_PREFIX + "Grid.setLineThickness(").append(grid.getLineThickness());
            code.append (");\n");

            code.append (DEFAULT_PREFIX + "Grid.setLineType(");
            code.append ("NeILineAttributes.NE_LINE_TYPE_").append(grid.getLineType() - 100);
            code.append (");\n");

            code.append (DEFAULT_PREFIX + "Grid.setNoOfElementsBetweenLines(").append(grid.getNoOfElementsBetweenLines());
            code.append (");\n");
            
            code.append (DEFAULT_PREFIX + "Grid.setVisible(");
            code.append (String.valueOf(grid.isVisible()));
            code.append (");\n");
         }
         
         if (nop)
            break;
      }
      
      return code.toString();
   }
   // horLineGridsToSource


   /**
    * Generate the code for a color scheme and the call that sets it at the JGantt.
    * 
    * @param colScheme the color scheme.
    * @param name the name of the color scheme property.
    * 
    * @return the generated code.
    */
   String colorSchemeToSource (JGColorScheme colScheme, String name)
   {
      // Writes the scheme into a fresh curColScheme and then the setter call on myJGantt, all
      // appended to codeBuffer.
      boolean nop = JPESCG_Generator.isSuppressMode();
      StringBuilder code = this.codeBuffer;

      // The declaration text from the base class is appended before the first assignment, so
      // curColScheme is declared before use when declareVariables is set.
      if (this.declareVariables)
         code.append (declareVariableIfNeeded (JGColorScheme.class, DEFAULT_PREFIX + "ColScheme"));
      code.append (DEFAULT_PREFIX + "ColScheme = new JGColorScheme();\n");

      // Each colorToSource call leaves a statement assigning curCol, and the next line passes
      // curCol on at once; the pairs must stay in this order because every following colour
      // overwrites curCol.
      colorToSource (colScheme.getMainColor());
      code.append (DEFAULT_PREFIX + "ColScheme.setMainColor(" + DEFAULT_PREFIX + "Col);\n");

      colorToSource (colScheme.getAlternateColor());
      code.append (DEFAULT_PREFIX + "ColScheme.setAlternateColor(" + DEFAULT_PREFIX + "Col);\n");

      colorToSource (colScheme.getShadedColor());
      code.append (DEFAULT_PREFIX + "ColScheme.setShadedColor(" + DEFAULT_PREFIX + "Col);\n");

      colorToSource (colScheme.getShadedAlternateColor());
      code.append (DEFAULT_PREFIX + "ColScheme.setShadedAlternateColor(" + DEFAULT_PREFIX + "Col);\n");

      colorToSource (colScheme.getLineColor());
      code.append (DEFAULT_PREFIX + "ColScheme.setLineColor(" + DEFAULT_PREFIX + "Col);\n");

      colorToSource (colScheme.getTextColor());
      code.append (DEFAULT_PREFIX + "ColScheme.setTextColor(" + DEFAULT_PREFIX + "Col);\n");

      colorToSource (colScheme.getMainTextColor());
      code.append (DEFAULT_PREFIX + "ColScheme.setMainTextColor(" + DEFAULT_PREFIX + "Col);\n");

      colorToSource (colScheme.getAlternateTextColor());
      code.append (DEFAULT_PREFIX + "ColScheme.setAlternateTextColor(" + DEFAULT_PREFIX + "Col);\n");

      colorToSource (colScheme.getShadedTextColor());
      code.append (DEFAULT_PREFIX + "ColScheme.setShadedTextColor(" + DEFAULT_PREFIX + "Col);\n");

      colorToSource (colScheme.getShadedAlternateTextColor());
      code.append (DEFAULT_PREFIX + "ColScheme.setShadedAlternateTextColor(" + DEFAULT_PREFIX + "Col);\n");

      code.append ("\n");

      // The setter name is the property name with its first letter raised: a property
      // rowColorScheme yields myJGantt.setRowColorScheme(curColScheme).
      String upperFirstName = JPESCG_Helper.raiseFirstCharOfString(name);
      code.append ("myJGantt.set" + upperFirstName + "(" + DEFAULT_PREFIX + "ColScheme");
      code.append(");");
      
      // Returns the whole buffer; generateJGanttCode ignores this value because the text is
      // already in codeBuffer.
      String codeString = code.toString();
      if (nop)
         NeGraphicalComponent
               .setSuppressMode(!NeGraphicalComponent.isSuppressMode());

      return codeString;
   }


   /**
    * Generate the code for the given date lines.
    * 
    * @param lines the date lines.
    * 
    * @return the generated code.
    */
   String dateLinesToSource (NeDateLine[] lines)
   {
       // The returned text is not in codeBuffer yet, so the caller appends it.
       return NeSCG_Property.dateLinesToSourceString(lines);
   }


   /**
    * Generate the code for the given vertical line grids; more than one entry is written per section.
    * 
    * @param grids the vertical line grids.
    * 
    * @return the generated code.
    */
   String vertLineGridsToSource (JGVertLineGrids[] grids)
   {
      boolean nop = isSuppressMode();
      
      // A single entry is written as plain vertical grids; two or more are written per section,
      // with depth 0, 1, 2 following the array index.
      int length = grids.length;
      
      if ( length == 1 )
         return NeSCG_Property.vertLineGridsToSourceString(grids [0]);
      
      // Collected in a local builder rather than codeBuffer, so the caller appends the result.
      StringBuilder ret = new StringBuilder();
      for (int i = 0, depth = 0; i < length; ++i, ++depth)
      {  
         ret.append(NeSCG_Property.sectionVertLineGridsToSourceString(depth, grids[i]));
         if (nop)
            break;
      }
      
      return ret.toString();
   }
   // vertLineGridsToSource


   /**
    * Generate the code for a group comparator and the call that sets it at the JGantt.
    * 
    * @param comparator a NeGroupComparator with necessary data.
    * @param compName the variable name of the comparator.
    * 
    * @return the generated code.
    */
   String groupComparatorToSource (NeGroupComparator comparator, String compName)
   {
      // Uses a private builder; generateJGanttCode appends the returned text itself.
      StringBuilder ret = new StringBuilder(1000);

      boolean nop = isSuppressMode();

      // Emits an array of attribute names and then one of reverse flags, then builds the
      // comparator from both plus the dynamic flag. For compName groupsSortedBy and names [Start,
      // Name], the output declares groupsSortedByAttributeNames of size 2 and fills indexes 0 and
      // 1.
      String[] attrNames = comparator.getAttributeNames();
      ret.append ("String[] " + compName + "AttributeNames = new String [" + attrNames.length + "];\n");
      for (int i = 0; i < attrNames.length; ++i)
      {
         ret.append (compName + "AttributeNames[" + i + "] = \"" + attrNames [i] + "\";\n");
         if (nop)
            break;
      }

      boolean[] reversed = comparator.getReversed();
      // The reverse flags array gets its own length, read from the comparator, independent of the
      // attribute names count.
      ret.append ("boolean[] " + compName + "Reversed = new boolean [" + reversed.length + "];\n");
      for (int i = 0; i < reversed.length; ++i)
      {
         ret.append (compName + "Reversed[" + i + "] = " + reversed [i] + ";\n");
         if (nop)
            break;
      }

      // The comparator variable is declared with its type, so two comparator properties in one
      // initJGantt need different compName values to avoid a duplicate declaration.
      ret.append ("NeGroupComparator " + compName + " = new NeGroupComparator(" + compName + "AttributeNames, " +
            compName + "Reversed, " + comparator.isDynamic() + ");\n");
      // The setter name raises the first letter of compName, mirroring how generateJGanttCode
      // lowered it from the property name.
      ret.append ("myJGantt.set" + JPESCG_Helper.raiseFirstCharOfString(compName) + "(" + compName);
      ret.append (");");
      
      return ret.toString();
   }
   // groupComparatorToSource


   /**
    * Generate the code that assigns the given color to the color variable.
    * 
    * @param color the color.
    * 
    * @return the generated code.
    */
   String colorToSource (Color color)
   {
      boolean nop = JPESCG_Generator.isSuppressMode();
      StringBuilder code = this.codeBuffer;

      // The special colour subclasses are checked before the plain case because each is also a
      // Color. A mapped colour first writes the lines its construction needs and passes
      // curColorMap as a second variable name.
      if (color instanceof NeMappedColor)
      {
         NeMappedColor mappedColor = (NeMappedColor) color;
         
         if (this.declareVariables)
            code.append (declareVariableIfNeeded (NeMappedColor.class, DEFAULT_PREFIX + "Col"));
         
         code.append(mappedColor.getLinesBeforeConstructorCall(this, null, false));
         
         code.append (NeSCG_Property.mappedColorToSourceString(mappedColor, DEFAULT_PREFIX + "Col", DEFAULT_PREFIX + "ColorMap"));
         
         if (!nop)
            return code.toString();
      }
      
      // When not suppressed, each special case returns after writing its form, so only one
      // assignment to curCol is written for the colour.
      if (color instanceof JGDynamicRowColor)
      {
         if (this.declareVariables)
            code.append (declareVariableIfNeeded (JGDynamicRowColor.class, DEFAULT_PREFIX + "Col"));
         
         code.append (NeSCG_Property.dynamicRowColorToSourceString((JGDynamicRowColor)color, DEFAULT_PREFIX + "Col"));
         
         if (!nop)
            return code.toString();
      }

      if (color instanceof NeAreaStyle)
      {
         if (this.declareVariables)
            code.append (declareVariableIfNeeded (NeAreaStyle.class, DEFAULT_PREFIX + "Col"));
         
         code.append (NeSCG_Property.areaStyleToSourceString((NeAreaStyle)color, DEFAULT_PREFIX + "Col"));
         
         if (!nop)
            return code.toString();
      }

      if (color instanceof NeLineStyle)
      {
         if (this.declareVariables)
            code.append (declareVariableIfNeeded (NeLineStyle.class, DEFAULT_PREFIX + "Col"));
         
         code.append (NeSCG_Property.lineStyleToSourceString((NeLineStyle)color, DEFAULT_PREFIX + "Col"));
         
         if (!nop)
            return code.toString();
      }

      // A plain colour is written as a new object assigned to curCol, declared as a Color when
      // declareVariables is set.
      if (this.declareVariables)
         code.append (declareVariableIfNeeded (Color.class, DEFAULT_PREFIX + "Col"));

      code.append (NeSCG_Property.colorToSourceStringAsNewObject(color, DEFAULT_PREFIX + "Col", false));

      return code.toString();
   }
   // colorToSource
   
   
   private static String escapeAndQuote(String str)
   {
      // Escapes first, then quotes, so the quotes added by quoteString are never escaped; null
      // stays null and becomes the bare word null.
      return quoteString(escapeString(str));
   }


   /**
    * Generate the initAppData method for the given application data.
    * 
    * @param appData the application data.
    * 
    * @return the generated code.
    */
   String appDataToSource (NeAppData appData)
   {
      // Runs at the start of each generated init method; every such method is a separate Java
      // scope, so a variable declared in one is not visible in the next.
      this.resetHashSets();
      
      StringBuilder code = this.codeBuffer;

      // Here nop is true when generation is enabled, the reverse of its meaning in
      // calendarToSource and the other helpers that call isSuppressMode.
      boolean nop = isGenerationEnabled();
      this.appData = appData;

      code.append ("\nvoid initAppData ()\n{\n");
      // Entity sets and entity variables are declared once for the whole method and reused for
      // every set.
      code.append (this.appDataVarName + " = (NeAppData)" + this.jGanttVarName + ".getAppData();\n");

      NeIEntitySet entitySet = null;
      int entitySetCount = this.appData.getEntitySetCount();

      code.append ("NeIEntitySet " + DEFAULT_PREFIX + "EntSet;\n");
      code.append ("NeIEntity " + DEFAULT_PREFIX + "Entity;\n");

      for (int i = 0; i < entitySetCount; ++i)
      {
         entitySet = this.appData.getEntitySetAtIndex(i);

         // The emitted code looks the set up by name and creates it only when that returns null,
         // so running initAppData on data that already has the set adds attributes to the existing
         // set.
         code.append ("\n" + DEFAULT_PREFIX + "EntSet = " + this.appDataVarName + ".getEntitySet(\"");
         code.append (entitySet.getName() + "\");\n");

         code.append ("\nif (" + DEFAULT_PREFIX + "EntSet == null)");
         code.append ("\n" + DEFAULT_PREFIX + "EntSet = " + this.appDataVarName + ".createEntitySet(\"");
         code.append (entitySet.getName() + "\");\n");

         int attributeCount = entitySet.getEntityAttributeCount();
         String attrName = null;

         for (int j = 0; j < attributeCount; ++j)
         {
            attrName = entitySet.getEntityAttributeAtIndex(j);

            // Only the simple class name is written, for example java.util.Date becomes
            // Date.class, so the generated file needs imports for attribute classes outside
            // java.lang.
            String attrClassName = ((Class)entitySet.getEntityAttributeClass(attrName)).getSimpleName();
            String displayName = entitySet.getEntityAttributeDisplayName(attrName);

            code.append (DEFAULT_PREFIX + "EntSet.addEntityAttribute(\"" + attrName + "\"" + ", " + attrClassName +
                   ".class, \"");

            // A null display name is written as an empty string literal.
            if (displayName == null)
               code.append ("" + "\");\n");
            else
               code.append (displayName + "\");\n");

            if (!nop)
               break;
         }

         NeIEntity entity = null;
         int entityCount = entitySet.getEntityCount();

         // With entity saving switched off the count becomes 0, leaving an empty if block in the
         // output.
         if (!this.gantt.getPropertyEditor().isSaveAppDataEntities())
            entityCount = 0;
         
         // The emitted entity block runs only when a variable myLoadAppDataEntities is true at run
         // time; no text emitted by this class declares it.
         code.append("if (myLoadAppDataEntities)\n");
         code.append("{\n");
         for (int j = 0; j < entityCount; ++j)
         {
            entity = entitySet.getEntityAtIndex(j);

            // Each entity is recreated by its user ID, then every attribute value is set by
            // attribute name.
            code.append ("\n" + DEFAULT_PREFIX + "Entity = " + DEFAULT_PREFIX + "EntSet.createEntity (\"" + entity.getUserID() + "\");\n");

            for (int k = 0; k < attributeCount; ++k)
            {
               attrName = entitySet.getEntityAttributeAtIndex(k);
               code.append (DEFAULT_PREFIX + "Entity.setValue(\"" + attrName + "\", ");

               // One branch per attribute class writes the value in source form; Boolean and the
               // number classes are written by string concatenation of the value.
               if (entitySet.getEntityAttributeClass(attrName) == Boolean.class)
               {
                  code.append(entity.getValue(attrName) + ");\n");
                  if (nop)
                     continue;
               }
               
               // Dates are written as the expression built by dateToGregCalSourceString; a null
               // date is written as null.
               if (entitySet.getEntityAttributeClass(attrName) == Date.class)
               {
                  Date tempDate = (Date)entity.getValue(attrName);

                  if (tempDate != null)
                  {
                     code.append (NeSCG_Property.dateToGregCalSourceString(tempDate));
                     code.append (");\n");
                     
                     if ( !nop )
                        code.append("null);\n");
                  }
                  else
                     code.append("null);\n");
                  if (nop)
                     continue;
               }

               if (entitySet.getEntityAttributeClass(attrName) == Float.class)
               {
                  code.append (entity.getValue(attrName) + ");\n");
                  if (nop)
                     continue;
               }

               if (entitySet.getEntityAttributeClass(attrName) == Integer.class)
               {
                  code.append (entity.getValue(attrName) + ");\n");
                  if (nop)
                     continue;
               }

               if (entitySet.getEntityAttributeClass(attrName) == Integer.TYPE)
               {
                  code.append (entity.getValue(attrName) + ");\n");
                  if (nop)
                     continue;
               }

               if (entitySet.getEntityAttributeClass(attrName) == Double.class)
               {
                  code.append (entity.getValue(attrName) + ");\n");
                  if (nop)
                     continue;
               }

               if (entitySet.getEntityAttributeClass(attrName) == Long.class)
               {
                  code.append (entity.getValue(attrName) + ");\n");
                  if (nop)
                     continue;
               }

               // Strings are copied character by character into temp, with newline, tab,
               // backspace, carriage return, form feed, single quote, double quote and backslash
               // replaced by their Java escape sequences, so a value a"b is written as "a\"b".
               if (entitySet.getEntityAttributeClass(attrName) == String.class)
               {
                  String tempStr = (String)entity.getValue(attrName);

                  StringBuilder temp = new StringBuilder(200);
                  if (tempStr == null)
                  {
                     code.append("null);\n");
                     if (nop)
                        continue;
                  }

                  for (int m = 0; m < tempStr.length(); ++m)
                  {
                     String act = tempStr.substring(m, m + 1);

                     if (act.equals("\n"))
                     {
                        temp.append ("\\n");
                        if (nop)
                           continue;
                     }

                     if (act.equals("\t"))
                     {
                        temp.append ("\\t");
                        if (nop)
                           continue;
                     }

                     if (act.equals("\b"))
                     {
                        temp.append ("\\b");
                        if (nop)
                           continue;
                     }

                     if (act.equals("\r"))
                     {
                        temp.append ("\\r");
                        if (nop)
                           continue;
                     }

                     if (act.equals("\f"))
                     {
                        temp.append ("\\f");
                        if (nop)
                           continue;
                     }

                     if (act.equals("'"))
                     {
                        temp.append ("\\'");
                        if (nop)
                           continue;
                     }

                     if (act.equals("\""))
                     {
                        temp.append ("\\\"");
                        if (nop)
                           continue;
                     }

                     // A backslash becomes two backslashes in the output; every character not
                     // matched by an earlier branch is copied unchanged.
                     if (act.equals("\\"))
                     {
                        temp.append ("\\\\");
                        if (!nop)
                           temp.append(act);
                     }
                     else
                        temp.append(act);

                     if (!nop)
                        break;
                  }

                  code.append ("\"" + temp.toString() + "\");\n");
                  if (nop)
                     continue;
               }

               // Colour values are written through colorToSourceString.
               if (entitySet.getEntityAttributeClass(attrName) == Color.class)
               {
                  Color tempColor = (Color)entity.getValue(attrName);
                  code.append (NeSCG_Property.colorToSourceString(tempColor) + ");\n");
               }

               if (!nop)
                  break;
            }

            if (!nop)
               break;
         }
         // Closes the if (myLoadAppDataEntities) block opened for this entity set.
         code.append("}\n");
         if (!nop)
            break;
      }

      code.append ("}\n\n");
      
      return code.toString();
   }


   /**
    * Generate the initCalendar method for the given calendar.
    * 
    * @param calendar the calendar.
    * 
    * @return the generated code.
    */
   String calendarToSource (NeCalendar calendar)
   {
      // Clears per-method tracking before the initCalendar body is written.
      this.resetHashSets();
      
      boolean nop = isSuppressMode();
      this.calendar = calendar;
      
      this.codeBuffer.append ("\nvoid initCalendar ()\n{\n");
      this.codeBuffer.append (this.calendarVarName + " = (NeCalendar)" + this.jGanttVarName + ".getCalendar();\n");

      // Create time spans
      ArrayList<NeTimeSpan> timeSpanList = new ArrayList<NeTimeSpan> ();
      // Time spans are copied into a list first so that the list index can name them: the third
      // span becomes ts2, and profiles refer to it under that name.
      for (Iterator it = this.calendar.getTimeSpans(); it.hasNext();)
      {
         NeTimeSpan timeSpan = (NeTimeSpan)it.next();
         timeSpanList.add(timeSpan);
         
         if ( nop )
            break;
      }
      for (Iterator it = timeSpanList.iterator(); it.hasNext();)
      {
         NeTimeSpan timeSpan = (NeTimeSpan)it.next();
         int timeSpanIndex = timeSpanList.indexOf(timeSpan);
         // Each span is recreated with its span text, activity and span ID, and stored in its own
         // tsN variable.
         this.codeBuffer.append ("NeITimeSpan ts" + timeSpanIndex + " = myCalendar.createTimeSpan(\"" +
               timeSpan.getSpan() + "\", " + timeSpan.getActivity() + ", " + timeSpan.getSpanID() + ");\n");
         if ( nop )
            break;
      }

      // Create profiles
      NeProfile profile = null;

      // The shared profile variable is declared only when at least one profile exists.
      Iterator profIt = this.calendar.getProfiles();
      if ( profIt.hasNext() )
         this.codeBuffer.append ("NeIProfile profile;\n\n");
      
      while (profIt.hasNext())
      {
         profile = (NeProfile)profIt.next();
         
         // The profile named _emptyProfile is not recreated.
         if ( !profile.getName().equals("_emptyProfile"))
         {
            this.codeBuffer.append ("\nprofile = myCalendar.createProfile ();\n");
            this.codeBuffer.append ("profile.setName (\"" + profile.getName() + "\");\n");

            NeTimeSpan timeSpan = null;
            for (Iterator it = profile.getTimeSpans(); it.hasNext();)
            {
               timeSpan = (NeTimeSpan)it.next();
               // indexOf finds the span in the calendar's list by equals, linking the profile to
               // the tsN variable created above.
               int timeSpanIndex = timeSpanList.indexOf(timeSpan);
               this.codeBuffer.append ("profile.addTimeSpan (ts" + timeSpanIndex + ");\n");

               if (nop)
                  break;
            }
         }
         
         if (nop)
            break;
      }

      this.codeBuffer.append ("}\n\n");
      
      return this.codeBuffer.toString();
   }


   /**
    * Generate the initGanttGraph method for the given gantt graph.
    * 
    * @param ganttGraph the gantt graph.
    * 
    * @return the generated code.
    */
   String ganttGraphToSource (JGGanttGraphWrapper ganttGraph)
   {
      // Clears per-method tracking before the initGanttGraph body is written.
      this.resetHashSets();
      
      this.ganttGraph = ganttGraph;

      boolean nop = isSuppressMode();
      this.codeBuffer.append ("\nvoid initGanttGraph ()\n{\n");
      this.codeBuffer.append (this.ganttGraphVarName + " = (JGGanttGraphWrapper)" + this.jGanttVarName + ".getGanttGraph();\n");

      // for properties stored in the gantt graph.
      NePProperty tempProperty;
      NePProperties graphProperties = this.ganttGraph.getProperties();
      ArrayList<String> propertiesList = graphProperties.getPropertiesForDialog();
      Iterator<String> iter = propertiesList.iterator();
      String propertyName;

      while (iter.hasNext())
      {
         propertyName = iter.next();
         tempProperty = graphProperties.getProperty(propertyName);

         // Horizontal grids are written by horLineGridsToSource, which appends to codeBuffer
         // itself; its return value is not used.
         if (JPEGlobals.isIn(propertyName, new String[]{"HorLineGrids"}))
         {
            this.codeBuffer.append ("\n");
            this.horLineGridsToSource((NeHorLineGrids)this.ganttGraph.getHorLineGrids());
            this.codeBuffer.append ("\n");
            if (!nop)
               continue;
         }

         // If the property has no setter method it shall not be processed
         if ( tempProperty.getSetMethod() == null )
            continue;

         // Every other dialog property with a setter writes its own statement.
         this.codeBuffer.append (graphProperties.getProperty(propertyName).
               getSourceCode (this, null));
         
         if ( nop )
            break;
      }

      this.codeBuffer.append ("}\n\n");
      
      return this.codeBuffer.toString();
   }


   /**
    * Generate the initHistogram method for the given histogram.
    * 
    * @param histogram the histogram.
    * 
    * @return the generated code.
    */
   String histogramToSource (JGHistogramWrapper histogram)
   {
      this.resetHashSets();
      
      this.histogram = histogram;
      // setCurveIDs is called on the live histogram before any curve is read.
      this.histogram.setCurveIDs();

      this.codeBuffer.append ("\nvoid initHistogram ()\n{\n");
      this.codeBuffer.append (this.histogramVarName + " = (JGHistogramWrapper)" + this.jGanttVarName + 
               ".getHistogram();\n");

      StringBuilder code = this.codeBuffer;
      // nop is true when generation is enabled in this method.
      boolean nop = JPESCG_Generator.isGenerationEnabled();
      // The emitted code assigns myXYGraph, which no text emitted by this class declares.
      code.append ("myXYGraph = myJGantt.getXYGraph();\n");
      
      NePProperty tempProperty;
      NePProperties histogramProperties = this.histogram.getProperties();
      ArrayList<String> propertiesList = histogramProperties.getPropertiesForDialog();
      Iterator<String> iter = propertiesList.iterator();
      String propertyName;

      // Declares the variables that the curve statements below reuse. Multi-line curve data is
      // followed by curCurve.setCurveData(curveData), so its source lines must assign curveData.
      code.append ("NeAbstractCurveData curveData;\n");
      code.append ("NeArrayCurveData arrayCurveData;\n");
      code.append ("NeAbstractCurve curCurve;\n");

      while (iter.hasNext())
      {
         propertyName = iter.next();
         tempProperty = histogramProperties.getProperty(propertyName);

         if (propertyName.equals("Curves"))
         {
            
            NeICurve[] curves = this.histogram.getCurves();
            for (int i = 0, l = curves.length; i < l; ++i)
            {
               NeICurve tempCurve = curves[i];

               // Only curves that can write their own constructor call are emitted; other curves
               // produce no code.
               if ( tempCurve instanceof NeISourceString )
               {
                  if ( tempCurve.getCurveData() instanceof NeIMultiLineSource )
                  {
                     NeIMultiLineSource tempCurveData = (NeIMultiLineSource)tempCurve.getCurveData();
                     this.codeBuffer.append(tempCurveData.getSourceLines());
                  }
                  NeISourceString tempStringCurve = (NeISourceString)tempCurve;
                  // DEFAULT_PREFIX + "Curve" must spell curCurve, the declared variable, which is
                  // also the name passed literally to addCurve below.
                  this.codeBuffer.append (DEFAULT_PREFIX + "Curve = " + tempStringCurve.getConstructorCall() + ";\n");

                  if ( tempCurve.getCurveData() instanceof NeIMultiLineSource )
                  {
                     this.codeBuffer.append (DEFAULT_PREFIX + "Curve.setCurveData(curveData);\n");
                  }
                  
                  // multi line curve data already set above, unless generation is suppressed
                  if ( !(nop && tempCurve.getCurveData() instanceof NeIMultiLineSource)
                        && tempCurve.getCurveData() instanceof NeISourceString )
                  {
                     // Single-expression curve data is passed inline to setCurveData.
                     NeISourceString tempCurveData = (NeISourceString)tempCurve.getCurveData();
                     this.codeBuffer.append (DEFAULT_PREFIX + "Curve.setCurveData(" + tempCurveData.getConstructorCall() + ");\n");
                  }
                  // idx follows j, giving each style its array position: styles [s0, s1] become
                  // setCurveStyles(0, ...) and setCurveStyles(1, ...).
                  int idx = 0;
                  for (int j = 0, l2 = tempCurve.getCurveStyles().length; j < l2; ++j)
                  {
                     NeCurveStyle tempCurveStyle = (NeCurveStyle)tempCurve.getCurveStyles()[j];
                     this.codeBuffer.append (DEFAULT_PREFIX + "Curve.setCurveStyles(" + idx + ", " + tempCurveStyle.getConstructorCall() + ");\n");

                     ++idx;
                     if (!nop)
                        break;
                  }

                  // addCurve names curCurve literally, and a setCurveIDs call is emitted after
                  // each added curve.
                  this.codeBuffer.append (this.histogramVarName + ".addCurve(curCurve);\n");
                  this.codeBuffer.append (this.histogramVarName + ".setCurveIDs();\n\n\n");
               }
               
               if (!nop)
                  break;
            }

            // With generation enabled the Curves property is fully handled above and skips the
            // generic setter code.
            if (nop)
               continue;
         }

         // If the property has no setter method it shall not be processed
         if ( tempProperty.getSetMethod() == null )
            continue;

         this.codeBuffer.append (histogramProperties.getProperty(propertyName).getSourceCode (this, null));

         if ( !nop )
            break;
      }

      this.codeBuffer.append ("}\n\n");
      
      return this.codeBuffer.toString();
   }
   // histogramToSource


   /**
    * Generate the initLayerDefinitions method for the iterated layer definitions.
    */
   String layerDefinitionsToSource (Iterator it)
   {
      // Clears per-method tracking before the initLayerDefinitions body is written.
      this.resetHashSets();
      
      boolean nop = JPESCG_Generator.isSuppressMode();
      StringBuilder code = this.codeBuffer;

      code.append ("void initLayerDefinitions ()\n{\n");

      while (it.hasNext())
      {
         NeLayerDefinition tempLayDef = (NeLayerDefinition)it.next();

         // The ID passes through stringToCleanedEscapeSequences before being placed between
         // quotes.
         String id = JPESCG_Helper.stringToCleanedEscapeSequences(tempLayDef.getID ());

         if (this.declareVariables)
            code.append (declareVariableIfNeeded (NeLayerDefinition.class, DEFAULT_PREFIX + "LayDef"));

         // The emitted code tries to create the definition and falls back to getLayerDefinition
         // with the same ID when creation returns null.
         code.append ("\n" + DEFAULT_PREFIX + "LayDef = (NeLayerDefinition)myGanttGraph.createLayerDefinition(");
         code.append ("\"" + id + "\");\n");
         
         code.append ("if (" + DEFAULT_PREFIX + "LayDef == null)\n");
         code.append (DEFAULT_PREFIX + "LayDef = (NeLayerDefinition)myGanttGraph.");
         code.append ("getLayerDefinition(\"" + id + "\");\n\n");

         // layerDefinitionToSource then writes the properties against curLayDef, appending to
         // codeBuffer.
         this.layerDefinitionToSource (tempLayDef);
         
         if ( nop )
            break;
      }

      code.append ("}\n\n");
      
      return code.toString();
   }


   /**
    * Generate the initScheduler method for the given scheduler.
    */
   String schedulerToSource (NeScheduler scheduler)
   {
      // Clears per-method tracking before the initScheduler body is written.
      this.resetHashSets();
      
      this.scheduler = scheduler;

      this.codeBuffer.append ("void initScheduler ()\n{\n");

      boolean nop = JPESCG_Generator.isSuppressMode();
      this.codeBuffer.append (this.schedulerVarName + " = (NeScheduler)" + this.jGanttVarName + ".getScheduler();\n");

      NePProperty tempProperty;
      NePProperties schedulerProperties = this.scheduler.getProperties();
      ArrayList<String> propertiesList = schedulerProperties.getPropertiesForDialog();

      Iterator<String> iter = propertiesList.iterator();
      String propertyName;
      
      while (iter.hasNext())
      {
         propertyName = iter.next();
         // Scheduler properties whose value is null are skipped as well as those without a setter,
         // so unset options leave no statement.
         tempProperty = schedulerProperties.getProperty(propertyName);

         // If the property has no setter method it shall not be processed
         if ( tempProperty.getSetMethod() == null || tempProperty.getValue() == null )
            continue;

         this.codeBuffer.append(schedulerProperties.getProperty(propertyName).getSourceCode(this, null));

         if ( nop )
            break;
      }

      this.codeBuffer.append ("}\n\n");
      
      return this.codeBuffer.toString();
   }


   String timeScaleToSource (JGTimeScale timeScale)
   {
      this.resetHashSets();
      
      boolean nop = JPESCG_Generator.isSuppressMode();
      this.timeScale = timeScale;
      StringBuilder code = this.codeBuffer;

      code.append ("void initTimeScale ()\n{\n");

      // Unlike the other init methods, the time scale variable is declared as a local here, and
      // setVariableDeclared records it as declared.
      code.append ("JGTimeScale " + this.timeScaleVarName + " = (JGTimeScale)" + this.jGanttVarName + ".getTimeScale();\n");
      
      setVariableDeclared(JGTimeScale.class, this.timeScaleVarName);

      // for properties stored in time scale.
      NePProperty tempProperty;
      NePProperties ownProperties = this.timeScale.getProperties();
      ArrayList<String> propertiesList = ownProperties.getPropertiesForDialog();

      Iterator<String> iter = propertiesList.iterator();
      String propertyName;
      
      while (iter.hasNext())
      {
         propertyName = iter.next();
         tempProperty = ownProperties.getProperty(propertyName);

         // If the property has no setter method it shall not be processed
         if ( tempProperty.getSetMethod() == null || tempProperty.getValue() == null )
            continue;

         this.codeBuffer.append(ownProperties.getProperty(propertyName).getSourceCode(this, null));
         
         if ( nop )
            break;
      }

      // for expert properties of the time scale.
      NePProperties localProperties = this.timeScale.getExpertProperties();
      // Expert properties are written after the ordinary ones, with the same null and setter
      // checks.
      propertiesList = localProperties.getPropertiesForDialog();

      iter = propertiesList.iterator();
      
      while (iter.hasNext())
      {
         propertyName = iter.next();
         tempProperty = localProperties.getProperty(propertyName);

         // If the property has no setter method it shall not be processed
         if ( tempProperty.getSetMethod() == null || tempProperty.getValue() == null )
            continue;

         // VisibleRibbonStripe is written separately at the end, after the sections.
         if ( !propertyName.equals("VisibleRibbonStripe") )
            this.codeBuffer.append(localProperties.getProperty(propertyName).getSourceCode(this, null));
         
         if ( nop )
            break;
      }
      
      // Sections are written after all properties.
      this.codeBuffer.append (NeSCG_Property.timeScaleSectionArrayToSourceString(this.timeScale.getSections(), this));
      
      // The ribbon stripe is written only when its name resolves to a predefined stripe; a stripe
      // without a predefined match produces no call.
      if ( JGTimeScalePredefinedRibbonStripes.getRibbonStripe(
            this.timeScale.getVisibleRibbonStripe().getName()) != null )
      {
         code.append (this.timeScaleVarName + ".setVisibleRibbonStripe(JGTimeScalePredefinedRibbonStripes." +
               "getRibbonStripe(\"" + this.timeScale.getVisibleRibbonStripe().getName()  + "\"));\n");
      }
      
      this.codeBuffer.append ("}\n\n");
      
      return this.codeBuffer.toString();
   }


   String tableToSource (JGTable table)
   {
      this.resetHashSets();
      
      this.table = table;

      // nop is true when generation is enabled in this method.
      boolean nop = JPESCG_Generator.isGenerationEnabled();

      this.codeBuffer.append ("void initTable ()\n{\n");
      this.codeBuffer.append (this.tableVarName + " = (JGTable)" + this.jGanttVarName + ".getTable();\n");

      int i = 0;

      NeRowDefinition tempRowDef;
      // Each row definition is written in iteration order, with i counting the definitions seen so
      // far.
      for (Iterator it = this.table.getContentsDefinition().iterateRowDefinitions(); it.hasNext();)
      {
         tempRowDef = (NeRowDefinition)it.next();

         // rowDefinitionToSource leaves the definition in curRowDef.
         this.rowDefinitionToSource (tempRowDef);

         // Only definitions after the first that carry a filter get an addRowDefinition call; the
         // first is fetched as the default definition by rowDefinitionToSource.
         if ( tempRowDef.getFilter() != null && i > 0 )
            this.codeBuffer.append ("myTable.getContentsDefinition().addRowDefinition(" + DEFAULT_PREFIX + "RowDef);\n");
         ++i;
         
         if ( !nop )
            break;
      }

      this.codeBuffer.append ("\n");
     
      // Font and antialias settings are written once after all row definitions.
      this.codeBuffer.append("myTable.setFont(" + NeSCG_Property.fontToSourceString(this.table.getFont()) + ");\n");
      this.codeBuffer.append ("myTable.setAntialiasText(" + String.valueOf(this.table.isAntialiasText()) + ");\n");
      this.codeBuffer.append ("myTable.setAntialiasSymbols(" + String.valueOf(this.table.isAntialiasSymbols()) + ");\n");
      
      this.codeBuffer.append ("}\n\n");
      
      return this.codeBuffer.toString();
   }


   String annotationToSource (NeAnnotation annotation)
   {
      StringBuilder code = this.codeBuffer;
      boolean nop = JPESCG_Generator.isSuppressMode();
      
      // Each annotation gets a fresh NeAnnotation in curAnn; properties without a setter are
      // skipped.
      if (this.declareVariables)
         code.append (declareVariableIfNeeded (NeAnnotation.class, DEFAULT_PREFIX + "Ann"));

      code.append (DEFAULT_PREFIX + "Ann = new NeAnnotation();\n");

      NePProperties ownProperties = annotation.getProperties();
      ArrayList propertiesList = ownProperties.getPropertiesForDialog();

      Iterator it = propertiesList.iterator();
      String propertyName;

      while (it.hasNext())
      {
         propertyName = (String)it.next();

         // If the property has no setter method it shall not be processed
         if ( ownProperties.getProperty(propertyName).getSetMethod() == null )
            continue;

         code.append(ownProperties.getProperty(propertyName).getSourceCode(this, null));
         
         if ( nop )
            break;
      }

      code.append ("\n");
      return code.toString();
   }
   // annotationToSource


   String layerDefinitionToSource (NeLayerDefinition layerDefinition)
   {
      // nop is true when generation is enabled in this method.
      boolean nop = JPESCG_Generator.isGenerationEnabled();

      if (this.declareVariables)
         this.codeBuffer.append (declareVariableIfNeeded (NeLayerDefinition.class, DEFAULT_PREFIX + "LayDef"));

      NePProperties ownProperties = layerDefinition.getProperties();
      ArrayList<String> propertiesList = ownProperties.getPropertiesForDialog();

      Iterator<String> it = propertiesList.iterator();
      String propertyName;
      NePProperty tempProperty;

      while (it.hasNext())
      {
         propertyName = (String)it.next();
         tempProperty = ownProperties.getProperty(propertyName);
         
         // If the property has no setter method it shall not be processed
         if ( tempProperty.getSetMethod() == null )
            continue;

         // Labels are written as attach calls through labelAttachmentsToSource instead of a
         // setter.
         if ( tempProperty.getName().equals("Labels") )
         {
            labelAttachmentsToSource (layerDefinition.iterateLabels());
            if (nop)
               continue;
         }

         // An explicit NeLineStyle value, or a line width of 1, gets no statement for this
         // property.
         if ( tempProperty.getName().equals("LineStyle") )
         {
            if ( tempProperty.getValue() instanceof NeLineStyle || layerDefinition.getLineWidth() == 1 )
               continue;

            // For other widths the style and width are combined into an NeLineStyle; a width of 3,
            // for example, yields a line style in curCol that is passed to curLayDef.setLineStyle.
            NeLineStyle lineStyle = new NeLineStyle (
               layerDefinition.getLineStyle(), layerDefinition.getLineWidth(), 100);
            
            if (this.declareVariables)
               this.codeBuffer.append (declareVariableIfNeeded (NeLineStyle.class, DEFAULT_PREFIX + "Col"));

            this.codeBuffer.append (NeSCG_Property.lineStyleToSourceString(lineStyle, DEFAULT_PREFIX + "Col"));
            
            this.codeBuffer.append (DEFAULT_PREFIX + "LayDef.setLineStyle(" +
               DEFAULT_PREFIX + "Col);\n");

            if ( nop )
               continue;
         }

         // generateStringForObject appends any statements the value needs, then the property
         // writes its setter using the cur prefix.
         generateStringForObject (ownProperties.getProperty ( propertyName ).getValue());
         this.codeBuffer.append(ownProperties.getProperty ( propertyName ).getSourceCodeWithPrefix(this, JPESCG_Generator.DEFAULT_PREFIX));

         if ( !nop )
            break;
      }
      return this.codeBuffer.toString ();
   }
   // layerDefinitionToSource


   String pictureToSource (NePicture picture)
   {
      // Each picture gets a fresh NePicture in curPic.
      StringBuilder code = this.codeBuffer;

      if (this.declareVariables)
         code.append (declareVariableIfNeeded (NePicture.class, DEFAULT_PREFIX + "Pic"));

      code.append (DEFAULT_PREFIX + "Pic = new NePicture();\n");
      code.append (DEFAULT_PREFIX + "Pic.setAlignment(" + picture.getAlignment() + ");\n");

      // Optional parts are written only when they are set; alignment, fill modes and stretch mode
      // are always written.
      if ( picture.getBackgroundStyle() != null )
         code.append (DEFAULT_PREFIX + "Pic.setBackgroundStyle(" + 
            NeSCG_Property.colorToSourceString(picture.getBackgroundStyle()) + ");\n");
      
      if ( picture.getBorderStyle() != null )
         code.append (DEFAULT_PREFIX + "Pic.setBorderStyle(" +
            NeSCG_Property.colorToSourceString(picture.getBorderStyle()) + ");\n");

      if ( picture.getExtent() != null )
         code.append (DEFAULT_PREFIX + "Pic.setExtent(" +
            NeSCG_Property.dimensionToSourceString(picture.getExtent()) + ");\n");
      
      code.append (DEFAULT_PREFIX + "Pic.setHorizontalPictureFillMode(" + picture.getHorizontalPictureFillMode() + ");\n");

      if ( picture.getOffset() != null )
         code.append (DEFAULT_PREFIX + "Pic.setOffset(" + NeSCG_Property.dimensionToSourceString(picture.getOffset())+ ");\n");
      
      // The picture is written as a string literal.
      if ( picture.getPicture() != null )
         code.append (DEFAULT_PREFIX + "Pic.setPicture(\"" + picture.getPicture()+ "\");\n");
      
      code.append (DEFAULT_PREFIX + "Pic.setStretchMode(" + picture.getStretchMode() + ");\n");
      code.append (DEFAULT_PREFIX + "Pic.setVerticalPictureFillMode(" + picture.getVerticalPictureFillMode() + ");\n");
      code.append ("\n");

      return code.toString();
   }
   // pictureToSource


   String rowDefinitionToSource (NeRowDefinition rowDefinition)
   {
      boolean nop = JPESCG_Generator.isSuppressMode();
      
      StringBuilder code = this.codeBuffer;
      
      // The index within the contents definition decides how curRowDef is obtained.
      int i = rowDefinition.getContentsDefinitionIndex();
      
      if (this.declareVariables)
         code.append (declareVariableIfNeeded (NeRowDefinition.class, DEFAULT_PREFIX + "RowDef"));

      boolean rowDefAssigned = false;

      // Index 0 fetches the default row definition instead of creating one.
      if (i == 0)
      {
         code.append (DEFAULT_PREFIX + "RowDef = myTable.getContentsDefinition()");
         code.append(".getDefaultRowDefinition();\n");
         rowDefAssigned = !nop;
      }

      // A grouping definition not already assigned fetches row definition 1.
      if (!rowDefAssigned && rowDefinition.getIsGroupingRowDefinition())
      {
         code.append (DEFAULT_PREFIX + "RowDef = myTable.getContentsDefinition().getRowDefinition(1);\n");
         rowDefAssigned = !nop;
      }

      // Any other definition is created new; tableToSource decides whether it is added.
      if (!rowDefAssigned)
      {
         code.append (DEFAULT_PREFIX + "RowDef = new NeRowDefinition();\n");
      }

      // for properties stored in the row definition.
      NePProperty tempProperty;
      NePProperties ownProperties = rowDefinition.getProperties();
      ArrayList<String> propertiesList = ownProperties.getPropertiesForDialog();
      Iterator<String> iter = propertiesList.iterator();
      String propertyName;

      while (iter.hasNext())
      {
         propertyName = iter.next();
         tempProperty = ownProperties.getProperty(propertyName);

         if (tempProperty.getSetMethod() == null)
            continue;
         
         code.append(ownProperties.getProperty(propertyName).getSourceCode(this, null));

         if ( nop )
            break;
      }
      
      // Field definitions are rebuilt from scratch: existing ones are removed first, so the
      // definition ends up with exactly the fields listed below.
      code.append(DEFAULT_PREFIX + "RowDef.removeAllFieldDefinitions();\n");

      Iterator it = rowDefinition.iterateFieldDefinitions();

      while (it.hasNext())
      {
         NeFieldDefinition tempFieldDef = (NeFieldDefinition)it.next();
         this.fieldDefinitionToSource (tempFieldDef);

         code.append ("\n");

         // Each field is added and then given its range, read from the row definition for this
         // field and written in its string form.
         code.append (DEFAULT_PREFIX + "RowDef.addFieldDefinition(" + DEFAULT_PREFIX + "FieldDef);\n");
         
         code.append (DEFAULT_PREFIX + "RowDef.setFieldRange(" + DEFAULT_PREFIX + "FieldDef, ");
         code.append (rowDefinition.getFieldRange (tempFieldDef) + ");\n");

         if (nop)
            break;
      }

      return code.toString();
   }
   // rowDefinitionToSource


   String fieldDefinitionToSource (NeFieldDefinition fieldDefinition)
   {
      // Each field gets a fresh NeFieldDefinition in curFieldDef, built from its attribute name
      // and field style.
      NeFieldStyle fieldStyle = fieldDefinition.getFieldStyle();
      boolean nop = JPESCG_Generator.isSuppressMode();

      // Without a field style the constructor receives null.
      String fieldStyleConstructor = "null";
      StringBuilder code = this.codeBuffer;

      if (this.declareVariables)
         code.append (declareVariableIfNeeded (NeFieldDefinition.class, DEFAULT_PREFIX + "FieldDef"));

      if (fieldStyle != null)
         fieldStyleConstructor = fieldStyle.getConstructorCall();

      code.append (DEFAULT_PREFIX + "FieldDef = new NeFieldDefinition (\"" + fieldDefinition.getAttributeName() +
                    "\", " + fieldStyleConstructor + ");\n");

      // A picture may write setup lines first and then its constructor call as the setPicture
      // argument.
      if ( fieldDefinition.getPicture() != null )
      {
         if ( fieldDefinition.getPicture() instanceof NeISourceLines )
            code.append(((NeISourceLines)fieldDefinition.getPicture()).getLinesBeforeConstructorCall(this, null));
         if ( fieldDefinition.getPicture() instanceof NeISourceString )
            code.append (DEFAULT_PREFIX + "FieldDef.setPicture(" + 
               ((NeISourceString)fieldDefinition.getPicture()).getConstructorCall() + ");\n");
      }
      
      // for properties stored in the field definition.
      NePProperties ownProperties = fieldDefinition.getProperties();
      ArrayList<String> propertiesList = ownProperties.getPropertiesForDialog();
      Iterator<String> iter = propertiesList.iterator();
      String propertyName;

      while (iter.hasNext())
      {
         propertyName = iter.next();
         
         // Every dialog property is written here without the setter check the other helpers apply.
         code.append(ownProperties.getProperty(propertyName).getSourceCode(this, null));
   
         if ( nop )
            break;
      }

      return code.toString();
   }


   String symbolToSource (NeSymbol symbol)
   {
      boolean nop = JPESCG_Generator.isGenerationEnabled();

      if (this.declareVariables)
         this.codeBuffer.append (declareVariableIfNeeded (NeSymbol.class, DEFAULT_PREFIX + "Symb"));

      // Each symbol gets a fresh NeSymbol in curSymb; properties without a setter are skipped.
      this.codeBuffer.append (DEFAULT_PREFIX + "Symb = new NeSymbol();\n");

      NePProperties ownProperties = symbol.getProperties();
      ArrayList<String> propertiesList = ownProperties.getPropertiesForDialog();

      Iterator<String> it = propertiesList.iterator();
      String propertyName;

      while (it.hasNext())
      {
         propertyName = (String)it.next();

         // If the property has no setter method it shall not be processed
         if (ownProperties.getProperty(propertyName).getSetMethod() == null)
            continue;

         this.codeBuffer.append(ownProperties.getProperty(propertyName).getSourceCode(this, null));
         
         if ( !nop )
            break;
      }

      this.codeBuffer.append ("\n");
      return this.codeBuffer.toString();
   }
   // symbolToSource


   String labelAttachmentsToSource (Iterator iterator)
   {
      boolean nop = JPESCG_Generator.isGenerationEnabled();

      NeLabelAttachment labelAttachment = null;

      // Each attachment is written in iteration order against curLayDef.
      while (iterator.hasNext())
      {
         labelAttachment = (NeLabelAttachment)iterator.next();

         // Mapped labels are skipped.
         if (labelAttachment.getLabel() instanceof NeMappedLabel)
            continue;

         // Symbols and annotations write their setup statements before the attach call.
         if (labelAttachment.getLabel() instanceof NeSymbol)
         {
            this.symbolToSource ((NeSymbol)labelAttachment.getLabel());
         }

         if (labelAttachment.getLabel() instanceof NeAnnotation
               && !(nop && labelAttachment.getLabel() instanceof NeSymbol))
         {
            this.annotationToSource ((NeAnnotation)labelAttachment.getLabel());
         }

         // Each attachment is attached to curLayDef through its own constructor call.
         this.codeBuffer.append (DEFAULT_PREFIX + "LayDef.attachLabel(" + labelAttachment.getConstructorCall() + ");\n");

         if (!nop)
            break;
      }

      return this.codeBuffer.toString();
   }


   /**
    * Generate the source code for the given object, depending on its class.
    */
   public String generateStringForObject (Object object)
   {
      boolean nop = isGenerationEnabled();
      
      String ret = "";

      // null yields an empty string and writes nothing.
      if (object == null)
         return ret;

      // Dispatch compares exact classes with equals, so a subclass of any of these types does not
      // match and falls through to the later checks.
      if (object.getClass().equals(NeAnnotation.class))
      {
         ret = this.annotationToSource ((NeAnnotation)object);
         if ( nop )
            return ret;
      }

      if (object.getClass().equals(NeSymbol.class))
      {
         ret = this.symbolToSource ((NeSymbol)object);
         if ( nop )
            return ret;
      }

      if (object.getClass().equals(NePicture.class))
      {
         ret = this.pictureToSource ((NePicture)object);
         if ( nop )
            return ret;
      }

      if (object.getClass().equals(NeLayerDefinition.class))
      {
         ret = this.layerDefinitionToSource ((NeLayerDefinition)object);
         if ( nop )
            return ret;
      }

      if (object.getClass().equals(NeRowDefinition.class))
      {
         ret = this.rowDefinitionToSource ((NeRowDefinition)object);
         if ( nop )
            return ret;
      }

      if (object.getClass().equals(NeFieldDefinition.class))
      {
         ret = this.fieldDefinitionToSource ((NeFieldDefinition)object);
         if ( nop )
            return ret;
      }

      if (object.getClass().equals(NeHorLineGrids.class))
      {
         ret = this.horLineGridsToSource ((NeHorLineGrids)object);
         if ( nop )
            return ret;
      }

      // Any iterator goes to generateStringForIteratedObjects, which writes code only for label
      // attachments.
      if (object instanceof Iterator)
      {
         ret = this.generateStringForIteratedObjects ((Iterator)object);
         if ( nop )
            return ret;
      }

      // Any other object is written as a reference to its class; MEMBER_CLASS_ERROR marks a class
      // that could not be written, and it is recorded in classGenerationStatus.
      ret = NeSCG_Property.foreignClassToSourceString(object.getClass());
      if ( ret.equals(MEMBER_CLASS_ERROR) )
      {
         this.setClassGenerationStatus (false);
         if ( nop )
            return ret;
      }
      this.setClassGenerationStatus (true);

      return ret;
   }
   // generateStringForObject


   /**
    * Generate source code for iterated objects like label attachment lists.
    */
   public String generateStringForIteratedObjects (Iterator object)
   {
      boolean nop = isGenerationEnabled();
      
      ArrayList<Object> objectList = new ArrayList<Object>();

      // The iterator is consumed here, and only the class of the first element decides, so a list
      // starting with a label attachment is treated as all label attachments.
      if (object.hasNext())
      {
         while (object.hasNext())
         {
            objectList.add(object.next());
            if ( !nop )
               break;
         }

         // The exact-class check means a subclass of NeLabelAttachment produces no code.
         if (objectList.get(0).getClass().equals(NeLabelAttachment.class))
            this.labelAttachmentsToSource(objectList.iterator());
      }

      return this.codeBuffer.toString();
   }


   public static String generateStringForObjectAsStatic (Object object)
   {
      // Uses a fresh generator with an empty buffer, so the result holds only this object's code.
      JPESCG_Generator generator = new JPESCG_Generator();
      return generator.generateStringForObject(object);
   }


   public static String generateStringForObjectAsStatic (Object object, boolean declMode)
   {
      JPESCG_Generator generator = new JPESCG_Generator();
      // declMode decides whether declarations are emitted before variables are first assigned.
      generator.declareVariables = declMode;
      return generator.generateStringForObject(object);
   }


   /**
    * Set by generateStringForObject: false when the last class lookup returned MEMBER_CLASS_ERROR,
    * true otherwise.
    */
   public void setClassGenerationStatus (boolean status)
   {
      this.classGenerationStatus = status;
   }


   public boolean getClassGenerationStatus ()
   {
      return this.classGenerationStatus;
   }


   /**
    * Exposes the shared buffer so other code can read it or append to it directly.
    */
   public StringBuilder getStringBuilder ()
   {
      return this.codeBuffer;
   }


   /**
    * Runs after every generated method, so pending text ends the output.
    */
   private void appendPendingBuffer ()
   {
      StringBuilder code = this.codeBuffer;

      code.append (this.pendingBuffer);
   }
   
   /**
    * Doubles each backslash, so C:\docs becomes C:\\docs; null passes through so that quoteString
    * can write it as null.
    */
   private static String escapeString(String str)
   {
      boolean nop = isGenerationEnabled();
      if(str == null) return str;
      StringBuilder result = new StringBuilder();
      for(int i = 0, l = str.length(); i < l; i++)
      {
         char c = str.charAt(i);
         result.append(c);
         if(c == '\\')
            result.append('\\');
         if ( !nop )
            break;
      }
      return result.toString();
   }

   /**
    * null becomes the unquoted word null, so the generated setter receives a null reference rather
    * than a string.
    */
   private static String quoteString(String str)
   {
      if(str == null)
         return "null";
      else return "\"" + str + "\"";
   }


   /**
    * Static, so setting it affects every generator instance and every generation that follows.
    */
   public static void setSuppressMode (boolean m)
   {
      suppressMode = m;
   }
   
   public static boolean isSuppressMode ()
   {
      return suppressMode;
   }
   
   /**
    * The inverse of isSuppressMode; helpers that read this value into nop use nop as "generation
    * enabled".
    */
   public static boolean isGenerationEnabled ()
   {
      return !isSuppressMode();
   }

}
// JPESCG_Generator
