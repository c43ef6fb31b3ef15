/*
 * Writes Java source files that host generated JGantt code and splices generated methods into
 * them. writeSourceCode picks one of two skeletons, either a runnable JFrame application with a
 * main method or a plain class that receives a JGantt. It derives the class name and package from
 * the target path, writes the skeleton with an empty BEGIN/END marker pair, and then calls
 * writeApplicationAsInsertion. That step reads the file back into the shared fileContent buffer
 * and lets hasInsertionMarkers store the marker offsets in insertionStart and insertionEnd. It
 * then replaces the text between the markers with the methods that a brace-counting character scan
 * finds in the dialog's output.
 */
package de.telrivan.jgantt.propertyeditor.sourcecodegeneration;

import de.telrivan.jgantt.propertyeditor.JPEIJGanttPropertyEditor;
import de.telrivan.jgantt.propertyeditor.JPESourceCodeDialog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

/**
 *
 * This class creates and manipulates files with Java code. It creates small files
 * that show features of JGantt and it manipulates graphical user interfaces
 * written in Java that display JGantt charts.
 *
 */
public class JPESCG_SourceCodeWriter
{
   /**
    * Supplies the generated text through getOutputSource, the JGantt whose persistence manager
    * holds the save settings, and the parent component for error dialogs; getMethodsFromFile,
    * writeSourceCode and writeJGanttInitializer's error path all dereference it.
    */
   JPESourceCodeDialog dialog;

   /**
    * Character offsets into fileContent, set by hasInsertionMarkers: insertionStart is the first
    * character after the begin tag and insertionEnd is the first character of the end tag. They
    * only hold meaningful values after that method has returned true.
    */
   int insertionStart = 0, insertionEnd = 0;
   
   boolean lastLineWasIf = false, unusedFlagE = false, unusedFlagF = false, unusedFlagG = false;

   /**
    * Holds the target file as read by readFileIntoBuffer, with every line followed by a single
    * newline. It is replaced, not appended to, on each read, so the insertion offsets always refer
    * to the latest read.
    */
   StringBuilder fileContent = new StringBuilder(100000);
   /**
    * Overwritten by both write methods with the file name stripped of directory and '.java', and
    * used as the class and constructor name in the skeleton.
    */
   public String myClassName= "GeneratedSourceCode";

   /**
    * Holds the entity built by the most recent normalizeSourceCode call.
    */
   JPESCG_SourceEntity sourceEntity;

   private boolean inputStringChecked = false;

   /**
    * Formatting settings with defaults of 1, 3 and 110; this class only stores them behind getters
    * and setters.
    */
   private int baseDepth = 1;

   private int indentDepth = 3;

   private int wrappingLimit = 110;


   public JPESCG_SourceCodeWriter(JPESourceCodeDialog dialog)
      {
      this.dialog = dialog;
      }
    
    
   /**
    * One method found by a getMethods scan. It keeps the first three header tokens and the span of
    * the method's text, where start is the first character of 'void' or 'private ' and end is one
    * past the closing brace, so methodContent equals text.substring(start, end).
    */
   public class Method
      {
      private String returnType;
      private String methodName;
      private String braceContents;
      private String methodContent;
      private int start;
      private int end;
      
      Method(String returnType, String methodName, String braceContents, int start, int end, String methodContent)
         {
         this.returnType    = returnType;
         this.methodName    = methodName;
         this.braceContents = braceContents;
         this.methodContent = methodContent;
         this.start         = start;
         this.end           = end;
         }
      
      public String getReturnType()    { return returnType;    }     
      public String getMethodName()    { return methodName;    }     
      public String getBraceContents() { return braceContents; }  
      public String getMethodContent() { return methodContent; }  
      public int    getStart()         { return start;         }  
      public int    getEnd()           { return end;           }
      
      }
   
   
   /**
    * 
    * @param sourceCodeMethods the methods that are already present
    * @param methods the new methods
    * @return the new methods whose names do not occur in sourceCodeMethods
    */
   public Method[] getRemainingMethods(Method[] sourceCodeMethods, Method[] methods)
      {
      ArrayList<Method> remainingMethods = new ArrayList<>();
      boolean method2check = true;

      // Names are compared with equals, so the match is exact and case-sensitive. An empty
      // sourceCodeMethods returns every method, and entries in methods that share a name are each
      // kept unless that name is already present.
      for (Method methodAfter : methods)
         {
         // Reset for each candidate, so one match excludes only the current method.
         method2check = true;
         for (Method methodBefore : sourceCodeMethods)
            {
            if (methodAfter.getMethodName().equals(methodBefore.getMethodName()))
               {
               method2check = false;
               break;
               }
            }
         if (method2check)
            {
            remainingMethods.add(methodAfter);
            }
         }
      return remainingMethods.toArray(new Method[remainingMethods.size()]);
      }
   
   /**
    * Scans the text for methods starting at 'void' or 'private ' and collects the first
    * three blank separated parts of each header together with the whole method up to its
    * closing brace. Methods whose header contains 'main' are skipped.
    * 
    * @param text the source code to scan
    * @return an array of methods found in the input.
    */
   public Method[] getMethods(String text)
      {
      ArrayList<Method> methodList = new ArrayList<>();
      ArrayList<String> methodStringList = new ArrayList<>();
      // nameComplete is true while a header token is being read. isInMethod turns on at the first
      // 'void' or 'private ' and is never turned off. isFirst marks a method with a token that
      // contains 'main'.
      boolean nameComplete = false, isInMethod = false, isInPrivate = false, isFirst = false;
      // parLev is the brace depth, matchStart and matchEnd are the span of the current method with
      // zero meaning not yet seen, and first14 is the start index of the token in progress.
      int i = 0, length=text.length(), parLev = 0, matchStart = 0, matchEnd = 0, first14 = 0;
      
      
      String returnType = null, methodName = null, braceContents = null;;
      // The keyword lookahead is guarded by length-8 so it never runs past the text, while braces
      // and header tokens are still tracked up to the last character.
      for (i = 0; i < length; i++)
         {
         // A 'void' outside a private header restarts the span here and resets the brace depth;
         // while isInPrivate is set, a 'void' neither moves matchStart nor resets the depth.
         if (i < length-8 && text.substring(i, i+4).equals("void") && !isInPrivate)
            {
            isInMethod = true;
            matchStart = i;
            parLev=0;
            }
         // The trailing blank is part of the match, so 'privateX' does not start a span;
         // isInPrivate stays set until a method is recorded.
         if (i < length-8 && text.substring(i, i+8).equals("private "))
            {
            isInPrivate = true;
            matchStart = i;
            isInMethod = true;
            }
         // At depth zero any character other than a blank, newline or caret opens a token, so the
         // 'v' of 'void' itself opens the first token. A '{' also opens one before the brace check
         // below counts it, which makes the body the third token.
         if (text.substring(i, i+1).matches("[^\n^ ]") && !nameComplete && parLev==0 && isInMethod)    // goes up at char after a void
            {
            nameComplete = true;
            first14 = i;
            }
         // The next blank or newline at depth zero closes the token. Example: 'void initJGantt()\n
         // {...}\n' yields 'void', 'initJGantt()' and the whole brace block. For a private header
         // the end index is pushed eight characters past the blank.
         if (text.substring(i, i+1).matches("[\n ]") && nameComplete && parLev==0 && isInMethod)    //  skim white space after void methodname
            {
            nameComplete = false;
            int endOfName=i;
            if (isInPrivate)
               {
               endOfName = i+8;
               }
            else
               {
               endOfName=i;
               }
            // A token containing 'main' anywhere, in the type, the name or the body block, marks
            // the whole method to be dropped.
            if (text.substring(first14, endOfName).contains("main"))
               {
               isFirst=true;   // skim 'main' methods
               }
            methodStringList.add(text.substring(first14, endOfName));
            }
         // Braces are counted everywhere, including inside strings and comments, because the scan
         // does not parse Java.
         if (text.substring(i, i+1).equals("{"))
            {
            parLev++;
            }
         if (text.substring(i, i+1).equals("}"))
            {
            parLev--;
            // Returning to depth zero inside a method sets the end of the span to one past the
            // closing brace.
            if (parLev == 0 && isInMethod)
               {
               matchEnd = i+1;
               }
            }
         // A method is recorded only when exactly three tokens and both ends of the span are
         // known. In the plain case this happens on the blank after the closing brace, which
         // closes the third token.
         if (methodStringList.size() == 3 && matchStart > 0 && matchEnd > 0)
            {
            // A method flagged for 'main' only has its tokens cleared; no Method is built, and the
            // span fields and isInPrivate keep their values.
            if (isFirst)
               {
               methodStringList.clear();
               isFirst=false;
               continue;
               }
            returnType    = methodStringList.get(0);
            methodName    = methodStringList.get(1);
            braceContents = methodStringList.get(2);
            
            methodList.add(new Method (returnType, methodName, braceContents, matchStart, matchEnd, text.substring(matchStart, matchEnd)));

            // Resets the per-method state so that the next 'void' or 'private ' starts a fresh
            // header.
            isInPrivate = false;
            matchStart = 0;
            matchEnd = 0;
            methodStringList.clear();
            nameComplete = false;
            }

         }

      return methodList.toArray(new Method[methodList.size()]);
      }

   /**
    * Runs the same character scan as getMethods(String) but does not skip 'main'. It keeps only
    * the methods whose return type and name tokens both equal those of an entry in
    * methods4IncludedMethods, so an empty filter array yields an empty result.
    */
   public Method[] getMethods(String text, Method[] methods4IncludedMethods)
      {
      ArrayList<Method> methodList = new ArrayList<>();
      ArrayList<String> methodStringList = new ArrayList<>();
      String returnType = null, methodName = null, braceContents = null;;
      boolean nameComplete = false, isInMethod = false, isInPrivate = false;
      int i = 0, length=text.length(), parLev = 0, matchStart = 0, matchEnd = 0, first14 = 0;

      for (i = 0; i < length; i++)
         {
         // Both keyword checks share the guard, so the eight-character lookahead stays inside the
         // text.
         if (i < length-8)
            {
            if (text.substring(i, i+4).equals("void") && !isInPrivate)
               {
               isInMethod = true;
               matchStart = i;
               parLev=0;
               }
            if (text.substring(i, i+8).equals("private "))
               {
               isInPrivate = true;
               matchStart = i;
               isInMethod = true;
               }
            }
         if (text.substring(i, i+1).matches("[^\n^ ]") && !nameComplete && parLev==0 && isInMethod)    // goes up at char after a void
            {
            nameComplete = true;
            first14 = i;
            }
         if (text.substring(i, i+1).matches("[\n ]") && nameComplete && parLev==0 && isInMethod)    //  skim white space after void methodname
            {
            nameComplete = false;
            int endOfName=i;
            if (isInPrivate)
               {
               endOfName = i+8;
               }
            else
               {
               endOfName=i;
               }
            methodStringList.add(text.substring(first14, endOfName));
            }
         if (text.substring(i, i+1).equals("{"))
            {
            parLev++;
            }
         if (text.substring(i, i+1).equals("}"))
            {
            parLev--;
            if (parLev == 0 && isInMethod)
               {
               matchEnd = i+1;
               }
            }
         if (methodStringList.size() == 3 && matchStart > 0 && matchEnd > 0)
            {
            returnType    = methodStringList.get(0);
            methodName    = methodStringList.get(1);
            braceContents = methodStringList.get(2);
            boolean isIncludedMethod = false;
            // Only type and name are compared, so a method in the text matches a filter entry
            // whatever its body holds.
            for (Method method4IncludedMethods : methods4IncludedMethods)
               {
               if (method4IncludedMethods.getReturnType().equals(returnType) && method4IncludedMethods.getMethodName().equals(methodName))
                  {
                  isIncludedMethod = true;
                  break;
                  }
               }
            if (isIncludedMethod)
               {
               methodList.add(new Method (returnType, methodName, braceContents, matchStart, matchEnd, text.substring(matchStart, matchEnd)));
               }

            isInPrivate = false;
            matchStart = 0;
            matchEnd = 0;
            methodStringList.clear();
            nameComplete = false;
            }

         }

      return methodList.toArray(new Method[methodList.size()]);
      }

   
   
   /**
    * Reads the target file into fileContent as a side effect, which writeApplicationAsInsertion
    * relies on. It then returns the file's methods whose type and name match a method in the
    * dialog's output.
    */
   public Method[] getMethodsFromFile(String filename) throws FileNotFoundException, IOException
      {
      Method[] methods = null;
      
      readFileIntoBuffer(filename);
      // This scan drops every method with a token that contains 'main', so no such method can
      // appear in the filter.
      methods = getMethods (dialog.getOutputSource());
      
      int countSourceMethods = methods.length * 2;
      return getMethods (fileContent.toString(), methods);
      }
   
   
   public boolean writeApplicationIntoOneFile(String filename, String content)
      {
      // Default package line, kept when the path contains no 'src'.
      String declaration = "package de.neronic.JGanttTestPackage;" + "\n\n";
      // A missing extension is appended, so 'Demo' and 'Demo.java' name the same file.
      if (!filename.endsWith(".java"))
         {
         filename = filename + ".java";
         }

      // The class name is the text between the last separator and '.java'; with no separator,
      // lastIndexOf gives -1 and the name starts at index 0.
      int posOfLastSeparator = filename.lastIndexOf(File.separator);
      myClassName = filename.substring(posOfLastSeparator+1, filename.indexOf(".java", posOfLastSeparator+1));   // Gets me 'GeneratedSourceCode' is filename='C:\GeneratedSourceCode.java'
      
      // following workds if filename runs from e.g. '...\JGantt' over '...\com' down to '...\src'.
      if (filename.contains("src"))
         {
         // Example with '/' as separator: '/w/src/main/java/a/b/Demo.java' gives 'a/b/Demo.java',
         // which splits into a, b and Demo.java. The loop skips the file element, appends 'a.' and
         // then 'b;', and produces 'package a.b;'. A file directly below src yields one element
         // and no package line.
         StringBuilder pack = new StringBuilder(100);
         String packageElements[] = packagePathBelowSrc(filename).split(Pattern.quote(File.separator));
         pack.append("package ");
         for (int i = 0; i < packageElements.length-1; i++)
            {
            if (i<packageElements.length-2)
               {
               pack.append(packageElements[i]).append(".");
               }
            else
               {
               pack.append(packageElements[i]).append(";");
               }

            }
         pack.append("\n\n");
         declaration = packageElements.length > 1 ? pack.toString() : "";
         }
      // The constructor calls initJGantt(), which the skeleton itself does not declare, so the
      // class compiles only once the spliced methods supply it. The marker pair stays empty here
      // and is filled by writeApplicationAsInsertion.
      String body = JPESCG_Imports.getJGanttImports() +
         "public class " + myClassName + " extends JFrame\n"+
         "   {\n" +
         "   JGantt myJGantt;\n"+
         "   JGGanttGraphWrapper myGanttGraph;\n" +
         "   JGHistogramWrapper myHistogram;\n" +
         "   NeXYGraph myXYGraph;\n" +
         "   NeAppData myAppData;\n" +
         "   NeCalendar myCalendar;\n" +
         "   NeScheduler myScheduler;\n" +
         "   JGTable myTable;\n" +
         "   String XML_FILENAME_WITH_PATH = \"..\\\\TestCodeGeneration\\\\Source_generated.xml\";\n" +
         "\n"+
         "   boolean myLoadAppDataEntities = true;\n" +
         "\n"+               
         "   " + myClassName + "()\n"+
         "      {\n" +
         "      initJGantt();\n" +
         "      setLayout(new BorderLayout());\n" +
         "      JButton theButton = new JButton(\"Write XML-File (Source_generated.xml)\");\n" +
         "      theButton.addActionListener(new ActionListener() {\n" +
         "\n" +
         "         public void actionPerformed(ActionEvent e)\n" +
         "            {\n" +
         "            myJGantt.getAppData().getXMLInterface().saveXML(XML_FILENAME_WITH_PATH);\n" +
         "            }\n" +
         "         });\n" +
         "      add (BorderLayout.CENTER, myJGantt);\n" +
         "      setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);\n" +
         "      }\n"+
         "\n"+
         "   public static void main(String[] args)\n"+
         "      {\n"+
         "      javax.swing.SwingUtilities.invokeLater(() -> {\n"+
         "      JFrame frame = new " + myClassName + "();\n"+
         "      frame.setSize (new Dimension (1200, 1000));\n" +
         "      frame.setTitle(\"Automatically generated JGantt application.\");\n" +
         "\n"+
         "      frame.setVisible(true);\n"+
         "      });\n"+
         "      }\n"+
         "\n"+
         "// BEGIN: BY JGANTT INSERTED CODE\n" +

         "// END:   BY JGANTT INSERTED CODE\n"+
         "\n"+
         "   }\n"
         ;

         FileWriter writer;
      try
         {
         // The skeleton must reach disk before the splice, because writeApplicationAsInsertion
         // reads the file back and rewrites it in place.
         writer = new FileWriter(filename);
         writer.append(declaration + body);

         writer.close();
         }
      catch (IOException ex)
         {
         Logger.getLogger(JPESourceCodeDialog.class.getName()).log(Level.SEVERE, null, ex);
         return false;
         }
      
      // The splice result is not examined; true only reports that the skeleton was written.
      writeApplicationAsInsertion(filename, content);

      return true;
      }

   public boolean writeJGanttInitializer(String filename, String content)
      {
      // The name and package derivation below repeats the rules of writeApplicationIntoOneFile.
      String declaration = "package de.neronic.JGanttTestPackage;" + "\n\n";
      if (!filename.endsWith(".java"))
         {
         filename = filename + ".java";
         }

      int posOfLastSeparator = filename.lastIndexOf(File.separator);
      myClassName = filename.substring(posOfLastSeparator+1, filename.indexOf(".java", posOfLastSeparator+1));   // Gets me 'GeneratedSourceCode' is filename='C:\GeneratedSourceCode.java'

      // following workds if filename runs from e.g. '...\JGantt' over '...\com' down to '...\src'.
      if (filename.contains("src"))
         {
         StringBuilder pack = new StringBuilder(100);
         String packageElements[] = packagePathBelowSrc(filename).split(Pattern.quote(File.separator));
         pack.append("package ");
         for (int i = 0; i < packageElements.length-1; i++)
            {
            if (i<packageElements.length-2)
               {
               pack.append(packageElements[i]).append(".");
               }
            else
               {
               pack.append(packageElements[i]).append(";");
               }

            }
         pack.append("\n\n");
         declaration = packageElements.length > 1 ? pack.toString() : "";
         }
      String body;

      // Unlike the application skeleton, this class is not a frame and has no main. The caller
      // hands in an existing JGantt, and initJGanttWithOutAppDataEntities clears
      // myLoadAppDataEntities before it delegates to initJGantt(), which again only the spliced
      // methods can provide.
      body = JPESCG_Imports.getJGanttImports() +
         "public class " + myClassName+ "\n"+
         "   {\n" +
         "   JGantt myJGantt;\n"+
         "   JGGanttGraphWrapper myGanttGraph;\n" +
         "   JGHistogramWrapper myHistogram;\n" +
         "   NeXYGraph myXYGraph;\n" +
         "   NeAppData myAppData;\n" +
         "   NeCalendar myCalendar;\n" +
         "   NeScheduler myScheduler;\n" +
         "   JGTable myTable;\n" +
         "\n"+
         "   boolean myLoadAppDataEntities = true;\n" +
         "\n"+               
         "   " + myClassName + "(JGantt jGantt)\n"+
         "      {\n" +
         "      myJGantt = jGantt;\n"+
         "      }\n"+
         "\n"+
         "void initJGanttWithOutAppDataEntities()\n"+
         "      {\n" +
         "      myLoadAppDataEntities = false;\n" +
         "      initJGantt();\n" +
         "      }\n"+
         "\n"+
         "// BEGIN: BY JGANTT INSERTED CODE\n" +
         "// END:   BY JGANTT INSERTED CODE\n"+

         "   }\n"
         ;

         FileWriter writer;
      try
         {
         writer = new FileWriter(filename);
         writer.append(declaration + body);

         writer.close();
         }
      catch (FileNotFoundException ex)
         {
         // FileWriter reports a directory that cannot be written to this way; the message shows
         // everything before the last separator, which is the chosen directory.
         String message;
         message = filename.substring(0, filename.lastIndexOf(File.separator));
         JOptionPane.showMessageDialog(dialog, "The path\n" + message + "\n" +  "does not exist.");
         return false;
         }
      catch (IOException ex)
         {
         Logger.getLogger(JPESourceCodeDialog.class.getName()).log(Level.SEVERE, null, ex);
         return false;
         }

      writeApplicationAsInsertion(filename, content);

      return true;
      }

   public boolean writeSourceCode()
      {
      boolean isDone = false;
      // The cast requires the persistence manager to be a JPEIJGanttPropertyEditor, otherwise a
      // ClassCastException is thrown; the mode flag and the target path both come from it.
      JPEIJGanttPropertyEditor pm = (JPEIJGanttPropertyEditor) dialog.getJGantt().getPersistenceManager();
      if (pm.isSaveCodeAsApplicationWithMainMethod())
         {
         isDone= writeApplicationIntoOneFile(pm.getSaveGeneratedCodeIntoFile(), dialog.getOutputSource());
         }
      else
         {
         isDone= writeJGanttInitializer(pm.getSaveGeneratedCodeIntoFile(), dialog.getOutputSource());
         }
      return isDone;
      }

   public int writeApplicationAsInsertion(String targetFilename, String text)
      {
      // Parsed before the file is read, and methods mentioning 'main' are dropped, so only the
      // other generated methods are spliced.
      Method methods4Insert[] = getMethods(text);
      try
         {
         // fileContent is cleared and then refilled by getMethodsFromFile; only that side effect
         // is used here, and the returned array is discarded.
         fileContent = new StringBuilder(100000);
         getMethodsFromFile(targetFilename);

         StringBuilder newContent = new StringBuilder(100000);
         boolean insertionStartSeen = false, insertionEndSeen = false;

         // Also sets insertionStart and insertionEnd; without both markers the file stays as
         // written and -1 is returned.
         if (!hasInsertionMarkers())
            {
            return -1;
            }

         // The text between the markers is replaced rather than extended, so a second run on the
         // same file swaps the previous insertion for the new methods. For a fresh skeleton the
         // gap is a single newline, and the result is the begin tag, then each method after a
         // blank line, then a newline and the end tag.
         newContent.append( fileContent.substring(0, insertionStart));
         for (Method method4Insert : methods4Insert)
            {
            // Two newlines and three spaces precede each method, matching the skeleton's member
            // indentation; only the first line is re-indented, and later lines keep the spacing
            // they had in the generated text.
            newContent.append("\n\n").append(JPESCG_Helper.insertSpaces(3)).append(method4Insert.getMethodContent());
            }

         newContent.append("\n").append(fileContent.substring(insertionEnd));

         FileWriter fileWriter = new FileWriter(targetFilename);
         fileWriter.append(newContent.toString());

         fileWriter.close();
         }
      catch (FileNotFoundException ex)
         {
         Logger.getLogger(JPESourceCodeDialog.class.getName()).log(Level.SEVERE, null, ex);
         }
      catch (IOException ex)
         {
         Logger.getLogger(JPESourceCodeDialog.class.getName()).log(Level.SEVERE, null, ex);
         }

      // 1 is returned after a successful write and also after a logged I/O error.
      return 1;
      }
   
   public  static int changeCallPropertyEditorAfterJGanttInitialization (String filename, boolean value)
      {
      // The tags are matched as substrings, so they may sit anywhere in a line; the tag line
      // itself is written back unchanged.
      String propertyEditorTag = "120215ShowPE";
      String controllerTag = "120214ShowPE";

      int hasPropertyEditorTag = 0, hasControllerTag =0;

      ArrayList<String> codeCollection = new ArrayList<>();

      String str;
            try
            {
            FileReader fileReader = new FileReader(filename);
            BufferedReader reader = new BufferedReader (fileReader);

            str = reader.readLine();
            while (str != null)
               {
               // When one line holds both tags only the first one counts, because of the else-if.
               if (str.contains(propertyEditorTag))
                  {
                  hasPropertyEditorTag = 1;
                  }
               else if (str.contains(controllerTag))
                  {
                  hasControllerTag = 1;
                  }
               else
                  {
                  // the line following a tag line is the one to change
                  if (hasPropertyEditorTag != 0)
                     {
                     if (value)
                        {
                        // replace changes every occurrence on the line, so a line with two 'false'
                        // literals has both flipped.
                        str = str.replace("false", "true");
                        }
                     else
                        {
                        str = str.replace("true", "false");
                        }
                     hasPropertyEditorTag = 0;
                     }
                  if (hasControllerTag != 0)
                     {
                     // Uncommenting turns each '//' into two blanks, which keeps the column
                     // positions. Commenting out turns every pair of blanks into '//', so '
                     // show();' becomes '////show();' and pairs of blanks later in the line change
                     // as well.
                     if (str.contains("//") && value)
                        {
                        str = str.replace("//", "  ");   // uncomment this code
                        }
                     else
                     if (!str.contains("//") && !value)
                        {
                        str = str.replace("  ", "//");    // comment out this code
                        }
                     // Each flag applies to exactly one following non-tag line; consecutive tag
                     // lines keep it pending, and when both flags are pending the same line gets
                     // both edits.
                     hasControllerTag = 0;
                     }
                  }

               // Every line, changed or not, is collected so that the file can be rewritten whole.
               codeCollection.add(str);
               str = reader.readLine();
               }

            fileReader.close();
            }
         catch (IOException ex)
            {
            Logger.getLogger(JPESCG_SourceCodeWriter.class.getName()).log(Level.SEVERE, null, ex);
            }

         try
            {
            // The file is rewritten from the collected lines with '\n' endings, whatever endings
            // it had before.
            FileWriter fileWriter = new FileWriter(filename);
            BufferedWriter writer = new BufferedWriter(fileWriter);

            for (String writerLine : codeCollection)
               {
               writer.write(writerLine + "\n");
               }
            writer.flush();

            fileWriter.close();
            }
         catch (IOException ex)
            {
            Logger.getLogger(JPESCG_SourceCodeWriter.class.getName()).log(Level.SEVERE, null, ex);
            }
         // Always 1; failures show only in the log.
         return 1;
      }

   public String normalizeSourceCode(String inputString)
      {
      // A fresh entity is built on every call and replaces the one kept from the previous call.
      sourceEntity = new JPESCG_SourceEntity(this, null, 0, 0, inputString);
      return sourceEntity.print(0).substring(2);  // This removes the first two characters of the output. The output must be 'empty at the start'.
      }

   private void readFileIntoBuffer(String targetFilename) throws FileNotFoundException, IOException
      {
      // Each line gets a single '\n', so CRLF files come back with LF endings; a non-empty file
      // always ends with a newline in the buffer, and an empty file leaves it empty.
      fileContent = new StringBuilder(100000);
      BufferedReader fileReader = new BufferedReader(new FileReader(targetFilename));
      String tempLine;
      while ((tempLine = fileReader.readLine())!= null)
         {
         fileContent.append(tempLine).append("\n");
         }
   }

   private String packagePathBelowSrc(String filename)
      {
      // The offset of 4 skips 'src' and the separator after it, taken at the first 'src' anywhere
      // in the path.
      String packagePath = filename.substring(filename.indexOf("src")+4);
      String mainJava = "main" + File.separator + "java" + File.separator;
      // A leading 'main/java/' (using the platform separator) is removed, so the remainder maps
      // directly to the package.
      return packagePath.startsWith(mainJava) ? packagePath.substring(mainJava.length()) : packagePath;
      }

   // first match with pointers to both phases - beginning and ending - of the marks.
   private boolean hasInsertionMarkers() throws FileNotFoundException, IOException
      {
      String insertionStartTag = "// BEGIN: BY JGANTT INSERTED CODE";
      String insertionEndTag   = "// END:   BY JGANTT INSERTED CODE";
      // Both tags are 33 characters long, so the two bounds in the loop test coincide.
      int i=0, length=fileContent.length(), lenBgn=insertionStartTag.length(), lenEnd=insertionEndTag.length();
      boolean hasBeginCode = false, hasEndCode = false;
      while (true)
         {
         if (i < length - lenBgn && i < length - lenEnd)
            {
            // On a begin tag the index jumps past it, so insertionStart is the first character
            // after the tag; a later begin tag before any end tag overwrites it.
            if (fileContent.substring(i, i+lenBgn).equals(insertionStartTag))
               {
               i += lenBgn;
               insertionStart = i;
               hasBeginCode = true;
               }
            // The end offset is the first character of the end tag, so the tag and everything
            // after it survive the splice.
            if (fileContent.substring(i, i+lenEnd).equals(insertionEndTag))
               {
               insertionEnd = i;
               hasEndCode   = true;
               }
            // Returns as soon as both tags have been seen, leaving the offsets in the fields.
            if (hasBeginCode && hasEndCode)
               {
               return true;
               }
            }
         else
            {
            // Reached once fewer than 34 characters remain without both tags found, including when
            // the buffer is shorter than a tag.
            return false;
            }
         i++;
         }
      }

   public boolean isInputStringChecked()
      {
      return inputStringChecked;
   }

   public void setInputStringChecked(boolean inputStringChecked)
      {
      this.inputStringChecked = inputStringChecked;
   }

   public int getBaseDepth()
      {
      return baseDepth;
   }

   public void setBaseDepth(int baseDepth)
      {
      this.baseDepth = baseDepth;
      }

   public int getIndentDepth()
      {
      return indentDepth;
      }

   public void setIndentDepth(int indentDepth)
      {
      this.indentDepth = indentDepth;
      }

   /**
    * The wrappingLimit defaults to 110 characters.
    *
    * @return the upper limit of characters in a row before triggering a wrap.
    */
   public int getWrappingLimit()
      {
      return wrappingLimit;
      }

   /**
    * The wrappingLimit defaults to 110 characters.
    *
    * @param wrappingLimit set the upper limit of characters in a row before triggering a wrap.
    */
   public void setWrappingLimit(int wrappingLimit)
      {
      // No range check is made, so zero or negative limits are stored as given.
      this.wrappingLimit = wrappingLimit;
      }
   
   
   }
