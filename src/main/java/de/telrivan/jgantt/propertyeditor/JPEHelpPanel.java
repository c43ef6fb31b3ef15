/*
 * Scroll pane that shows the documentation excerpt for a single property. The constructor picks a
 * documentation folder and HTML file from the runtime type of the property's parent: gantt graph,
 * histogram, time scale, time-scale element subclasses, or common bean and interface types.
 * loadHelpText then resolves a documentation root, opens root + folder + file through a file URL,
 * and collects lines starting at the first one with an anchor named after the property's getter.
 * It rewrites relative doc-files image sources to full paths and shows the result as read-only
 * HTML. If the root cannot be determined or the file is missing, a message is shown instead.
 */
package de.telrivan.jgantt.propertyeditor;

import de.telrivan.common.beanbase.NeAnnotation;
import de.telrivan.common.beanbase.NePicture;
import de.telrivan.common.beanbase.NeSumValueReference;
import de.telrivan.common.beanbase.NeSymbol;
import de.telrivan.common.beanbase.NeValueReference;
import de.telrivan.common.intface.NeIGroupValueUpdater;
import de.telrivan.common.intface.NeILabelAttachment;
import de.telrivan.common.intface.NeILayerDefinition;
import de.telrivan.common.intface.NeIScheduler;
import de.telrivan.common.intface.NeITable;
import de.telrivan.common.persistence.NePProperty;
import de.telrivan.jgantt.JGIGanttGraph;
import de.telrivan.jgantt.JGIHistogram;
import de.telrivan.jgantt.JGTimeScale;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;
import de.telrivan.jgantt.timescale.JGTimeScaleElement;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;

/**
 * JPE -  HelpPanel
 */

public class JPEHelpPanel extends JScrollPane
{
  NePProperty property;
  /**
   * docRoot may be null, in which case loadHelpText tries to derive a root from the working
   * directory; htmlPath and htmlFile are relative to it.
   */
  String propertyName,docRoot=null,htmlPath=null,htmlFile=null;
  private JTextPane textPane;
  
  public JPEHelpPanel(String docPath, NePProperty property)
  {
    String dropdownItems[] = JPEJGanttPropertyEditor.getCachedStrings();
    
    /*
     * try to figure out which doc file we have to choose
     */
    String helpPath = "de/telrivan/jgantt/";
    String helpFile = "JGantt.html";
    chooseFile:
    {
      if(property.getParent() instanceof JGIGanttGraph)
      {
        helpFile = "JGIGanttGraph.html";
        if (dropdownItems==null) break chooseFile;
      }
      if(property.getParent() instanceof JGIHistogram)
      {
        helpFile = "JGIHistogram.html";
        if (dropdownItems==null) break chooseFile;
      }
      // Time scale properties that are also element properties go to the element page; the time
      // scale's own properties go to JGTimeScale.html.
      if(property.getParent() instanceof JGTimeScale)
      {
        if (JPEGlobals.isIn(property.getName(),JGTimeScaleElement.PROPERTY_NAMES))
        {
          helpPath = "de/telrivan/jgantt/timescale/";
          helpFile = "JGTimeScaleElement.html";
          if (dropdownItems!=null) helpFile ="JGTimeScale.html";
        }
        else
        {
          helpFile = "JGTimeScale.html";
        }
        if (dropdownItems==null) break chooseFile;
      }
      
      // For time-scale element subclasses, properties outside the shared element set are
      // documented on a page named after the concrete class, for example X.html for a parent of
      // class X.
      if(JGTimeScaleElement.class.isAssignableFrom(property.getParent().getClass()))
      {
        helpPath = "de/telrivan/jgantt/timescale/";
        if (JPEGlobals.isIn(property.getName(),JGTimeScaleElement.PROPERTY_NAMES))
        {
          helpFile = "JGTimeScaleElement.html";
          if (dropdownItems!=null) helpFile = property.getParent().getClass().getSimpleName() + ".html";
        }
        else
        {
          helpFile = property.getParent().getClass().getSimpleName() + ".html";
        }
        if (dropdownItems==null) break chooseFile;
      }
      
      if(property.getParent() instanceof NeAnnotation)
      {
        helpPath = "de/telrivan/common/beanbase/";
        helpFile="NeAnnotation.html";
        if (dropdownItems==null) break chooseFile;
      }
      
      if(property.getParent() instanceof NeILabelAttachment)
      {
        helpPath = "de/telrivan/common/intface/";
        helpFile="NeILabelAttachment.html";
        if (dropdownItems==null) break chooseFile;
      }

      if(property.getParent() instanceof NeIGroupValueUpdater)
      {
        helpPath = "de/telrivan/common/intface/";
        helpFile="NeIGroupValueUpdater.html";
        if (dropdownItems==null) break chooseFile;
      }
      if(property.getParent() instanceof NeILayerDefinition)
      {
        helpPath = "de/telrivan/common/intface/";
        helpFile="NeILayerDefinition.html";
        if (dropdownItems==null) break chooseFile;
      }
      
      if(property.getParent() instanceof NeIScheduler)
      {
        helpPath = "de/telrivan/common/intface/";
        helpFile="NeIScheduler.html";
        if (dropdownItems==null) break chooseFile;
      }
      
      if(property.getParent() instanceof NeITable)
      {
        helpPath = "de/telrivan/common/intface/";
        helpFile="NeITable.html";
        if (dropdownItems==null) break chooseFile;
      }
      
      if(property.getParent() instanceof NePicture)
      {
        helpPath = "de/telrivan/common/beanbase/";
        helpFile="NePicture.html";
        if (dropdownItems==null) break chooseFile;
      }
      
      if(property.getParent() instanceof NeSymbol)
      {
        helpPath = "de/telrivan/common/beanbase/";
        helpFile="NeSymbol.html";
        if (dropdownItems==null) break chooseFile;
      }
      if(property.getParent() instanceof NeSumValueReference)
      {
        helpPath = "de/telrivan/common/beanbase/";
        helpFile="NeSumValueReference.html";
        if (dropdownItems==null) break chooseFile;
      }
      if(property.getParent() instanceof NeValueReference)
      {
        helpPath = "de/telrivan/common/beanbase/";
        helpFile="NeValueReference.html";
      }
    }
    this.docRoot= docPath;
    this.htmlPath=helpPath;
    this.htmlFile=helpFile;
    this.property = property;
    // The getter's name, not the property name, is what identifies the anchor in the HTML file.
    propertyName = this.property.getGetMethod().getName();
    createTextPane();
    loadHelpText();
  } // end of constructor
  
  private void loadHelpText()
  {
    String dropdownItems[] = JPEJGanttPropertyEditor.getCachedStrings();
    String root = this.docRoot;
    BufferedReader bufRdr = null;
    // Without an explicit root, the working directory decides whether the samples layout can be
    // used.
    if (root==null)
    {
      String docDir = "doc/";
      // when started from a sample folder, the docs lie relative to it
      try {
        // Separators are normalized to '/' and the path is lowercased, so matching works for
        // Windows paths and any casing.
        String path = new java.io.File(".").getCanonicalPath().replace('\\', '/').toLowerCase();
        // The tutorial folder lies one level deeper than the other samples, so it needs one more
        // "../" to reach the doc folder.
        if  (path.contains("varchart/jgantt/samples/tutorial/"))
        {
          root = "file:../../../" + docDir;
          if (dropdownItems!=null) root = "file:../../" + docDir;
        }
        else
        {
          if (path.contains("varchart/jgantt/samples/"))
          {
            root = "file:../../" + docDir;
          }
        }
      } catch (IOException ex) {
      }
    }
    
    // No root could be determined, so the pane shows a localized hint instead of help text.
    if(root==null)
    {
      this.textPane.setEditable(false);
      this.textPane.setText(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_DOCPATH_NOT_SET")); 
      return;
    }
    
    // For example, root "file:../../doc/" with "de/telrivan/jgantt/" and "JGantt.html" gives
    // "file:../../doc/de/telrivan/jgantt/JGantt.html".
    String path = root + htmlPath + this.htmlFile;
    try 
    {
      // Create a URL for the desired page
      URL url = new URL(path);
      // getFile drops the "file:" scheme, so FileReader gets the relative path
      // "../../doc/de/telrivan/jgantt/JGantt.html".
      path = url.getFile();
      bufRdr  = new BufferedReader(new FileReader(path));
    }
    catch (MalformedURLException e) 
    {
      // A malformed URL is logged and leaves the pane empty.
      Logger.getLogger(JPEHelpPanel.class.getName()).log(Level.SEVERE, null, e);
      return;
    }
    catch (FileNotFoundException e) 
    {
      this.textPane.setEditable(false);
      this.textPane.setText("File \"" + path + "\" not found."); 
      return;
    }
    
    String line = null;
    boolean here = false;
    
    String text = "";

    text+="<HTML>";
    text+="<BODY BGCOLOR=\"white\">";

    try
    {
      while ((line = bufRdr.readLine()) != null) 
      {
        // A prefix match: getter "getFoo" matches a line containing name="getFoo and also one with
        // name="getFooBar.
        if(line.contains("name=\""+propertyName))
        {
          here = true;
        }
        // A closing list tag ends the property's section once it has started.
        if(here && line.equals("</ul>"))
        {
          text+=line;
          if (dropdownItems==null) break;
        }
        if(here)
        {
          // Rewrites the relative image source. For example, <img src=doc-files/a.gif> becomes
          // <img src="ROOT + htmlPath + doc-files/a.gif">. substring(start+4, start+len) takes
          // "doc-files/a.gif" up to the first '>' after it.
          if(line.contains("src=doc-files"))
          {
            int start = line.indexOf("src=doc-files");
            int len = line.substring(start).indexOf(">");
            String cut = line.substring(0,start) + "src=\"" + root + this.htmlPath + line.substring(start+4,start+len) + "\"" + line.substring(start+len);
            line = cut;
          }
          text+=line;
          if (dropdownItems!=null) break;
        }
      }
    }
    catch (IOException e) 
    {
      // A read error is printed, and whatever text was collected until then is still shown.
      e.printStackTrace();
    }
    
    text+="</BODY>";
    text+="</HTML>";
    
    // The content type must be set before setText so the collected tags render as HTML.
    this.textPane.setContentType("text/html");
    
    this.textPane.setEditable(false);
    this.textPane.setText(text);
    // Moving the caret to the start scrolls the pane back to the top of the text.
    this.textPane.setCaretPosition(0);
    
  }
  
  /**
   * The text pane becomes the viewport's view; the scroll pane's preferred size is 1100 by 600.
   */
  private void createTextPane()
  {
    this.textPane = new JTextPane();
    setViewportView(this.textPane);
    setPreferredSize(new Dimension(1100, 600));

  }
  
}; // end of class JPEHelpPanel
