/*
 * Modal Swing dialog that shows Java source from the property editor, lets the user tune wrapping
 * and indentation, search the text and write the result to .java files. Showing the dialog starts
 * a GenerateSourceWorker. The worker fills outputSource while a timer animates a placeholder in
 * the text area. The buttons, the switch and the save actions then read the shared fields
 * outputSource and sourceCode. The advanced toggle decides which controls are visible, and search
 * marks matches through a highlighter whose painters this class owns.
 */
package de.telrivan.jgantt.propertyeditor;

import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.jgantt.JGantt;
import de.telrivan.jgantt.propertyeditor.helpers.JPEFileHelper;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;
import de.telrivan.jgantt.propertyeditor.sourcecodegeneration.JPESCG_SourceCodeWriter;
import de.telrivan.jgantt.propertyeditor.sourcecodegeneration.JPESCG_SourceEntity;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

/**
 * Dialog to show the generated source code and to generate files with this
 * code
 */
public final class JPESourceCodeDialog extends JDialog
{
    /**
     * Holds the raw input, the normalized output or the spinner placeholder; the timer, the worker
     * and several buttons all replace its text.
     */
    JTextArea textArea = new JTextArea(100, 100);
    JTextField searchField = new JTextField();
    JScrollPane scrollPane = new JScrollPane(this.textArea);
    int lineNumber = 1;
    /**
     * Normalized code, null until the worker, the rebuild button or getOutputSource sets it; this
     * is the text the save buttons pass to the writer.
     */
    String outputSource;
    String[] regexSpecialChars = new String[] {"*", "+", "?", ".", "(", ")", "[", "]", "{", "}", "\\", "/", "|", "^", "$", "\""};
    String pendingText = "";
    /**
     * Last occurrence-count text built by highlight; the search listener appends the end text to
     * it once Enter has stepped past the last match.
     */
    String statusText;
    /**
     * Column ruler up to 120, with a '+' every 5 columns and a number every 10, so it matches the
     * wrap slider's maximum; it is put in front of the output only while rulerShown is true.
     */
    String ruler =
        "....+....1....+....2....+....3....+....4....+....5....+....6....+....7....+....8....+....9....+...10....+...11....+...12\n";
    int unusedIndex = 0;
    int unusedDepth = 1;
    boolean unusedEnabled = true;
    boolean unusedFlag = false;
    boolean unusedFlagTwo = false;
    /**
     * True means the next switch press shows the raw sourceCode; false means it shows the output
     * again.
     */
    boolean showingOriginal = true;
    boolean unusedEnabledTwo = true;
    /**
     * Set by highlight; the key listener reads it right after calling highlight to decide whether
     * to move the caret.
     */
    boolean notFound = false;
    /**
     * When true, each display of the output is prefixed with the ruler line.
     */
    boolean rulerShown = false;
    boolean advancedMode = false;
    boolean unusedVisible = true;
    /**
     * Set once in the constructor; decides in setAdvancedControlsVisible how the copy, insertion
     * and save-as buttons are shown.
     */
    boolean containsInitCode = false;
    /**
     * The reset button overwrites this file with backupSourceFile.
     */
    File generatedSourceFile = new File("c:\\NetBeans-Projekte\\Persistence\\GeneratedSourceCode\\src\\de\\telrivan\\lb\\generatedsourcecode\\GeneratedSourceCode.java");
    File backupSourceFile = new File("c:\\NetBeans-Projekte\\Persistence\\GeneratedSourceCode\\src\\de\\telrivan\\lb\\generatedsourcecode\\GeneratedSourceCode.java.sic");
    /**
     * Gray marks every match and red marks the one Enter selected. Both are HighlightPainter
     * instances, so removeHighlights can tell them apart from highlights with other painters.
     */
    Highlighter.HighlightPainter grayPainter = new HighlightPainter(Color.LIGHT_GRAY);
    Highlighter.HighlightPainter redPainter = new HighlightPainter(Color.RED);
    ArrayList <JPESCG_SourceEntity> entities = new ArrayList <JPESCG_SourceEntity>();
    private enum EntityType
    {
        CONSTRUCTOR, THERM
    };
    String sourceCode;
    JPanel topPanel;
    JPanel buttonPanel;
    JPanel optionsPanel;
    GridBagConstraints gridConstraints;
    JSlider wrapSlider;
    JSlider indentSlider;
    JLabel wrapLabel;
    JLabel indentLabel;
    JLabel searchStatusLabel;
    JButton copyButton;
    JButton switchButton;
    JButton insertionMarksButton;
    JButton saveAsButton;
    JButton writeIntoClassButton;
    JButton resetButton;
    JButton spareButton;
    JButton unusedButton;
    JButton buildupButton;
    JButton unusedButtonTwo;
    JButton advancedButton;
    /**
     * Position in the highlight array of the match the next Enter jumps to; a new search or
     * passing the last match sets it back to 0.
     */
    int occurrenceIndex = 0;
    private JGantt gantt;
    JPESCG_SourceCodeWriter sourceCodeWriter;
    /**
     * Placeholder shown while generating; the timer appends one spinner character to it on each
     * tick.
     */
    String generatingMessage = "\n\n   Generating Source ... ";
    char[] spinnerChars = {'/', '-', '\\', '|'};
    int spinnerIndex = 0;
    final int timerDelay = 200;
    /**
     * Every 200 ms replaces the whole text area with the placeholder plus the next spinner
     * character; only the worker starts and stops it.
     */
    Timer animationTimer = new Timer(timerDelay, new ActionListener()
    {
        public void actionPerformed(ActionEvent event)
        {
            // Platzhalter für den Source Code anzeigen
            textArea.setText(generatingMessage + spinnerChars[spinnerIndex]);
            // Index runs 0, 1, 2, 3, 0, ... so with four characters the spinner wraps after '|'.
            spinnerIndex = (spinnerIndex + 1) % spinnerChars.length;
        }
    });

    /**
     * @param title  : beliebiger Fenstername
     * @param sourceCode : der darzustellende Source Code
     */
    public JPESourceCodeDialog(JGantt gantt, String title, String sourceCode)
    {
        String[] cachedStrings = JPEJGanttPropertyEditor.getCachedStrings();
        this.setModal(true);
        this.topPanel = new JPanel();
        this.optionsPanel = new JPanel();
        this.buttonPanel = new JPanel(new GridBagLayout());
        // The writer must exist before the sliders and labels below, because they read its wrap
        // limit and indent depth as their start values.
        this.sourceCodeWriter = new JPESCG_SourceCodeWriter(this);
        this.gridConstraints = new GridBagConstraints();

        this.copyButton = new JButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_SOURCECODEGENERATOR_TO_CLIPBOARD"));
        this.switchButton = new JButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_SOURCECODEGENERATOR_SWITCH_INPUT_OUTPUT"));
        // Range 5 to 120 columns, starting from the writer's limit as it is at this point.
        this.wrapSlider = new JSlider(JSlider.HORIZONTAL, 5, 120, this.sourceCodeWriter.getWrappingLimit());
        // Indent depth 0 to 10, starting from the writer's current depth.
        this.indentSlider = new JSlider(JSlider.HORIZONTAL, 0, 10, this.sourceCodeWriter.getIndentDepth());

        this.wrapLabel = new JLabel(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_SOURCECODEGENERATOR_WRAP") + this.sourceCodeWriter.getWrappingLimit());
        this.indentLabel = new JLabel(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_SOURCECODEGENERATOR_INDENT") + this.sourceCodeWriter.getIndentDepth());

        this.searchStatusLabel = new JLabel(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_SOURCECODEGENERATOR_SEARCH_INPUT"));
        this.insertionMarksButton = new JButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_SOURCECODEGENERATOR_WRITE_WITH_INSERTION_MARKS"));
        this.saveAsButton = new JButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_SOURCECODEGENERATOR_SAVE_AS_JFRAME_WITH_MAIN"));
        this.writeIntoClassButton = new JButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_SOURCECODEGENERATOR_WRITE_INTO_CLASS_JGANTTINITIALIZER"));

        this.resetButton = new JButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_SOURCECODEGENERATOR_RESET_FILE"));

        this.spareButton = new JButton();
        this.unusedButton = new JButton();

        this.buildupButton = new JButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_SOURCECODEGENERATOR_BUILDUP_CODE"));

        this.unusedButtonTwo = new JButton();

        // Zugriff auf das Stack für das letzte Verzeichnis
        this.gantt = gantt;

        // The limit used for generation becomes 110; this runs after the slider and label above
        // have read the writer's earlier value.
        this.sourceCodeWriter.setWrappingLimit(110);
        this.textArea.setBackground(JPEGlobals.LIGHT_ROW_COLOR);
        this.copyButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                // Copies whatever the text area shows at that moment: input, output, a ruler line
                // if present, or the placeholder.
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(JPESourceCodeDialog.this.textArea.getText()), null);
            }
        });
        // Switches the text area between the raw sourceCode and outputSource, using
        // showingOriginal to pick which side comes next.
        this.switchButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                String[] cachedStrings = JPEJGanttPropertyEditor.getCachedStrings();

                // Zwischen sourceCode und outputCode umschalten
                if (JPESourceCodeDialog.this.showingOriginal)
                {
                    JPESourceCodeDialog.this.textArea.setText(sourceCode);
                    JPESourceCodeDialog.this.showingOriginal = false;
                    if (cachedStrings == null) return;
                }
                // The ruler is added only for display; outputSource itself never contains it, so
                // the save buttons write code without it.
                JPESourceCodeDialog.this.textArea.setText(JPESourceCodeDialog.this.rulerShown ? JPESourceCodeDialog.this.ruler + JPESourceCodeDialog.this.outputSource : JPESourceCodeDialog.this.outputSource);
                JPESourceCodeDialog.this.showingOriginal = true;
            }
        });
        // Wrapping  des Source Code ändern
        this.wrapSlider.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent event)
            {
                // Changes only the writer's setting and the label; the shown code stays as it is
                // until the rebuild button is pressed.
                JPESourceCodeDialog.this.sourceCodeWriter.setWrappingLimit(JPESourceCodeDialog.this.wrapSlider.getValue());
                JPESourceCodeDialog.this.wrapLabel.setText(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_SOURCECODEGENERATOR_WRAP") +
                                                           JPESourceCodeDialog.this.sourceCodeWriter.getWrappingLimit());
            }
        });
        // Einrückungsebene für den Source Code ändern
        this.indentSlider.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent event)
            {
                // Like the wrap slider, this takes effect on the next rebuild and not at once.
                JPESourceCodeDialog.this.sourceCodeWriter.setIndentDepth(JPESourceCodeDialog.this.indentSlider.getValue());
                JPESourceCodeDialog.this.indentLabel.setText(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_SOURCECODEGENERATOR_INDENT") +
                                                             JPESourceCodeDialog.this.sourceCodeWriter.getIndentDepth());
            }
        });
        // Source Code neu aufbauen
        this.buildupButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                // Both writer settings are reset on every press, so repeated rebuilds start from
                // the same base depth of 1 and not from state left by an earlier run.
                JPESourceCodeDialog.this.sourceCodeWriter.setInputStringChecked(false);
                JPESourceCodeDialog.this.sourceCodeWriter.setBaseDepth(1);
                // The rebuild runs on the event thread, so the dialog does not respond until
                // normalization has finished. The rebuilt code is what the save buttons write.
                JPESourceCodeDialog.this.outputSource = JPESourceCodeDialog.this.sourceCodeWriter.normalizeSourceCode(sourceCode);
                JPESourceCodeDialog.this.textArea.setText(JPESourceCodeDialog.this.rulerShown ? JPESourceCodeDialog.this.ruler + JPESourceCodeDialog.this.outputSource : JPESourceCodeDialog.this.outputSource);
                // Caret 0 scrolls the view back to the first line of the new text.
                JPESourceCodeDialog.this.textArea.setCaretPosition(0);
            }
        });
        this.insertionMarksButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                JFileChooser chooser = new JFileChooser();
                String[] cachedStrings = JPEJGanttPropertyEditor.getCachedStrings();
                chooser.setApproveButtonText(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_SOURCECODEGENERATOR_WRITE_APPLICATION_AS_INSERTION"));

                // The last path the property editor stored is the start point; JFileChooser uses a
                // file's parent folder when given a file. Without a gantt the chooser keeps its
                // default folder.
                if (JPESourceCodeDialog.this.gantt != null)
                    chooser.setCurrentDirectory(new File(JPESourceCodeDialog.this.gantt.getPropertyEditor().getSaveGeneratedCodeIntoFile()));

                // Datei-Filter einstellen
                chooser.setAcceptAllFileFilterUsed(false);
                // Only folders and names ending in .java, in any case (Main.JAVA counts), are
                // listed, since the all-files choice is turned off above.
                chooser.setFileFilter(new FileFilter()
                {
                    public boolean accept(File f)
                    {
                        return f.getName().toLowerCase().endsWith(".java") || f.isDirectory();
                    }

                    public String getDescription()
                    {
                        return JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_SOURCECODEGENERATOR_FILE_TYPE");
                    }
                });
                // Every return value other than CANCEL_OPTION is handled as a chosen file.
                if (chooser.showOpenDialog(JPESourceCodeDialog.this) != JFileChooser.CANCEL_OPTION)
                {
                    File file = chooser.getSelectedFile();

                    // The chosen path is stored back, so the next chooser in any of the three save
                    // buttons opens there.
                    if (JPESourceCodeDialog.this.gantt != null)
                        JPESourceCodeDialog.this.gantt.getPropertyEditor().setSaveGeneratedCodeIntoFile(file.getAbsolutePath());

                    // Code mit Einfügemarken in die Zieldatei schreiben
                    if (JPESourceCodeDialog.this.sourceCodeWriter.writeApplicationAsInsertion(file.getAbsolutePath(), JPESourceCodeDialog.this.outputSource) > -1)
                    {
                        JOptionPane.showMessageDialog(JPESourceCodeDialog.this, JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_SOURCECODEGENERATOR_WRITE_APPLICATION_AS_INSERTION_SUCCESS"), "", JOptionPane.INFORMATION_MESSAGE);
                        if (cachedStrings == null) return;
                    }
                    JOptionPane.showMessageDialog(JPESourceCodeDialog.this, JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_SOURCECODEGENERATOR_WRITE_APPLICATION_AS_INSERTION_FAIL"), "", JOptionPane.ERROR_MESSAGE);
                }
            }
        });
        // Same chooser setup as the insertion button but with a save dialog; the writer's result
        // is not checked and no message follows.
        this.saveAsButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                JFileChooser chooser = new JFileChooser();

                if (JPESourceCodeDialog.this.gantt != null)
                    chooser.setCurrentDirectory(new File(JPESourceCodeDialog.this.gantt.getPropertyEditor().getSaveGeneratedCodeIntoFile()));

                // Datei-Filter einstellen
                chooser.setAcceptAllFileFilterUsed(false);
                // Same .java and folder filter as the insertion button.
                chooser.setFileFilter(new FileFilter()
                {
                    public boolean accept(File f)
                    {
                        return f.getName().toLowerCase().endsWith(".java") || f.isDirectory();
                    }

                    public String getDescription()
                    {
                        return JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_SOURCECODEGENERATOR_FILE_TYPE");
                    }
                });
                if (chooser.showSaveDialog(JPESourceCodeDialog.this) != JFileChooser.CANCEL_OPTION)
                {
                    File file = chooser.getSelectedFile();

                    if (JPESourceCodeDialog.this.gantt != null)
                        JPESourceCodeDialog.this.gantt.getPropertyEditor().setSaveGeneratedCodeIntoFile(file.getAbsolutePath());

                    JPESourceCodeDialog.this.sourceCodeWriter.writeApplicationIntoOneFile(file.getAbsolutePath(), JPESourceCodeDialog.this.outputSource);
                }
            }
        });
        // Handled exactly like the save-as button: outputSource goes to the chosen file through
        // writeApplicationIntoOneFile.
        this.writeIntoClassButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                JFileChooser chooser = new JFileChooser();

                if (JPESourceCodeDialog.this.gantt != null)
                    chooser.setCurrentDirectory(new File(JPESourceCodeDialog.this.gantt.getPropertyEditor().getSaveGeneratedCodeIntoFile()));

                // Datei-Filter einstellen
                chooser.setAcceptAllFileFilterUsed(false);
                chooser.setFileFilter(new FileFilter()
                {
                    public boolean accept(File f)
                    {
                        return f.getName().toLowerCase().endsWith(".java") || f.isDirectory();
                    }

                    public String getDescription()
                    {
                        return JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_SOURCECODEGENERATOR_FILE_TYPE");
                    }
                });
                if (chooser.showSaveDialog(JPESourceCodeDialog.this) != JFileChooser.CANCEL_OPTION)
                {
                    File file = chooser.getSelectedFile();

                    if (JPESourceCodeDialog.this.gantt != null)
                        JPESourceCodeDialog.this.gantt.getPropertyEditor().setSaveGeneratedCodeIntoFile(file.getAbsolutePath());

                    JPESourceCodeDialog.this.sourceCodeWriter.writeApplicationIntoOneFile(file.getAbsolutePath(), JPESourceCodeDialog.this.outputSource);
                }
            }
        });
        // Suchfeld
        this.searchField.addKeyListener(new KeyListener()
        {
            public void keyTyped(KeyEvent event)
            {
            }

            public void keyPressed(KeyEvent event)
            {
            }

            // Runs on key release, so the field already holds the new text. A key other than Enter
            // starts a fresh search, and Enter steps through the current matches. An empty field
            // clears all marks and the status text.
            public void keyReleased(KeyEvent event)
            {
                String searchString = JPESourceCodeDialog.this.searchField.getText();
                String[] cachedStrings = JPEJGanttPropertyEditor.getCachedStrings();
                // Taken before any highlight call in this handler, so Enter walks the matches
                // marked by the previous search.
                Highlighter.Highlight[] highLights = JPESourceCodeDialog.this.textArea.getHighlighter().getHighlights();

                if (searchString.length() > 0)
                {
                    if (event.getKeyCode() != KeyEvent.VK_ENTER)
                    {
                        // Offsets 0, 0 select no red match unless a match starts at 0, so this
                        // search paints the matches gray.
                        JPESourceCodeDialog.this.highlight(JPESourceCodeDialog.this.textArea, searchString, 0, 0);
                        if (JPESourceCodeDialog.this.notFound) return;
                        if (highLights.length == 0) return;

                        JPESourceCodeDialog.this.textArea.setCaretPosition(highLights[0].getStartOffset());
                        JPESourceCodeDialog.this.occurrenceIndex = 0;
                        if (cachedStrings == null) return;
                    }
                    // Mit Enter zum nächsten Vorkommen springen
                    if (JPESourceCodeDialog.this.occurrenceIndex < highLights.length)
                    {
                        // The start offset of the selected match both places the caret and tells
                        // highlight which match to paint red.
                        int index = highLights[JPESourceCodeDialog.this.occurrenceIndex].getStartOffset();
                        // Re-highlights with this match's offsets, so it turns red and all other
                        // matches stay gray.
                        JPESourceCodeDialog.this.highlight(JPESourceCodeDialog.this.textArea, searchString, index, highLights[JPESourceCodeDialog.this.occurrenceIndex].getEndOffset());
                        JPESourceCodeDialog.this.textArea.setCaretPosition(index);
                        // Moves on to the next match; for example, with 3 matches three Enter
                        // presses visit indexes 0, 1 and 2.
                        JPESourceCodeDialog.this.occurrenceIndex++;
                        if (cachedStrings == null) return;
                    }
                    // Reached when occurrenceIndex has passed the last match. With 3 matches the
                    // fourth Enter shows the end text and resets to 0, so the fifth starts again
                    // at the first match.
                    JPESourceCodeDialog.this.searchStatusLabel.setText(JPESourceCodeDialog.this.statusText + JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_SOURCECODEGENERATOR_END"));
                    JPESourceCodeDialog.this.occurrenceIndex = 0;
                    if (cachedStrings == null) return;
                }
                // Clears only this dialog's own marks, then empties the status.
                JPESourceCodeDialog.this.removeHighlights(JPESourceCodeDialog.this.textArea);
                JPESourceCodeDialog.this.searchStatusLabel.setText("");
            }
        });
        this.resetButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                try
                {
                    // Overwrites the generated file with the backup; any exception from the copy
                    // shows the generic error message instead of the success message.
                    JPEFileHelper.copyFile(JPESourceCodeDialog.this.backupSourceFile, JPESourceCodeDialog.this.generatedSourceFile);
                    JOptionPane.showMessageDialog(JPESourceCodeDialog.this, String.format(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_SOURCECODEGENERATOR_FILE_RESTORE_OK"), "c:\\NetBeans-Projekte\\Persistence\\GeneratedSourceCode\\src\\de\\telrivan\\lb\\generatedsourcecode\\GeneratedSourceCode.java"));
                }
                catch (Exception e)
                {
                    JOptionPane.showMessageDialog(JPESourceCodeDialog.this, JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_SOURCECODEGENERATOR_ERROR"));
                }
            }
        });
        this.advancedButton = new JButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_SOURCECODEGENERATOR_ADVANCED_ON"));
        this.advancedButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                String[] cachedStrings = JPEJGanttPropertyEditor.getCachedStrings();
                // Flips the mode and labels the button with the action that the next press will
                // carry out.
                JPESourceCodeDialog.this.advancedMode = !JPESourceCodeDialog.this.advancedMode;
                if (JPESourceCodeDialog.this.advancedMode)
                {
                    ((JButton) (event.getSource())).setText(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_SOURCECODEGENERATOR_ADVANCED_OFF"));

                    if (cachedStrings != null)
                    {
                        ((JButton) (event.getSource())).setText(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_SOURCECODEGENERATOR_ADVANCED_ON"));
                    }
                }
                else
                    ((JButton) (event.getSource())).setText(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_SOURCECODEGENERATOR_ADVANCED_ON"));

                // Visibility follows the new mode on each press.
                setAdvancedControlsVisible(JPESourceCodeDialog.this.advancedMode);
            }
        });
        // Button-Panel anordnen
        this.gridConstraints.fill = GridBagConstraints.HORIZONTAL;
        // Row 0 layout: the three save buttons share spare width at weight 0.5, switch, copy and
        // reset keep their preferred width at 0.0, and four empty labels at 0.5 act as flexible
        // space that pushes the advanced button to the right edge.
        this.gridConstraints.gridy = 0;
        // Code mit Insertion-Methoden schreiben
        this.gridConstraints.gridx = 0;
        this.gridConstraints.weightx = 0.5;
        this.buttonPanel.add(this.insertionMarksButton, this.gridConstraints);
        // Code ohne Insertion-Methoden schreiben
        this.gridConstraints.gridx = 1;
        this.buttonPanel.add(this.saveAsButton, this.gridConstraints);
        this.gridConstraints.gridx = 2;
        this.buttonPanel.add(this.writeIntoClassButton, this.gridConstraints);
        // Zwischen Input und Output umschalten
        this.gridConstraints.gridx = 3;
        this.gridConstraints.weightx = 0.0;
        this.buttonPanel.add(this.switchButton, this.gridConstraints);
        // Clipboard-Button
        this.gridConstraints.gridx = 4;
        this.buttonPanel.add(this.copyButton, this.gridConstraints);
        this.gridConstraints.gridx = 5;
        this.buttonPanel.add(this.resetButton, this.gridConstraints);
        // Freiraum
        this.gridConstraints.gridx = 6;
        this.gridConstraints.weightx = 0.5;
        this.buttonPanel.add(new JLabel(), this.gridConstraints);
        this.gridConstraints.gridx = 7;
        this.buttonPanel.add(new JLabel(), this.gridConstraints);
        this.gridConstraints.gridx = 8;
        this.buttonPanel.add(new JLabel(), this.gridConstraints);
        this.gridConstraints.gridx = 9;
        this.buttonPanel.add(new JLabel(), this.gridConstraints);
        // Einstellungen mehr / weniger
        this.gridConstraints.gridx = 10;
        this.gridConstraints.weightx = 0.0;
        this.buttonPanel.add(this.advancedButton, this.gridConstraints);
        // One row; the eight components added below fill eight equal cells.
        this.optionsPanel.setLayout(new GridLayout(1, 8));
        this.optionsPanel.add(this.wrapSlider);
        this.optionsPanel.add(this.wrapLabel);
        this.optionsPanel.add(this.indentSlider);
        this.optionsPanel.add(this.indentLabel);
        this.optionsPanel.add(new JLabel());
        this.optionsPanel.add(this.buildupButton);

        // Suchfeld hinzufügen
        this.optionsPanel.add(this.searchField);
        // Hinweis auf Status der Suche
        this.optionsPanel.add(this.searchStatusLabel);
        // Two equal rows at the dialog's top: the button row above and the options row below.
        this.topPanel.setLayout(new GridLayout(2, 1));
        this.topPanel.add(this.buttonPanel);
        this.topPanel.add(this.optionsPanel);
        // Allgemeine Dialog-Parameter
        this.setResizable(true);
        this.setTitle(title);
        this.setLayout(new BorderLayout());
        this.add("North", this.topPanel);
        this.add("Center", this.scrollPane);
        this.sourceCode = sourceCode;
        // Prüfen, ob der Source Code die initJGantt-Methode enthält
        this.containsInitCode = this.sourceCode.contains("initJGantt");
        // A monospaced font keeps the ruler's columns lined up with the code.
        this.textArea.setFont(new Font("Courier New", Font.PLAIN, 14));
        this.textArea.setCaretPosition(0);

        // Fixed start size; setResizable above lets the user change it.
        this.setSize(new Dimension(1024, 800));

        // Applies the initial non-advanced state, so the advanced controls start hidden.
        this.setAdvancedControlsVisible(this.advancedMode);
        if (cachedStrings != null) NeGraphicalComponent.setStateFlag(!NeGraphicalComponent.isStateFlag());
    }

    // Sichtbarkeit der Steuerkomponenten für den Dialog steuern
    private void setAdvancedControlsVisible(boolean visible)
    {
        String[] cachedStrings = JPEJGanttPropertyEditor.getCachedStrings();

        // Buttons tied to writing the application are set according to whether the source holds
        // the init method.
        if (this.containsInitCode)
        {
            // With init code present, the copy button is shown only in advanced mode.
            this.copyButton.setVisible(visible);

            if (cachedStrings != null)
            {
                this.copyButton.setVisible(true);
                this.insertionMarksButton.setVisible(false);
                this.saveAsButton.setVisible(false);
            }
        }
        else
        {
            // Without init code the copy button stays visible, and the insertion and save-as
            // buttons are hidden in both modes.
            this.copyButton.setVisible(true);
            this.insertionMarksButton.setVisible(false);
            this.saveAsButton.setVisible(false);
        }
        // All remaining controls, including search, the sliders and the rebuild, reset and
        // write-into-class buttons, are shown only in advanced mode.
        this.indentLabel.setVisible(visible);
        this.wrapLabel.setVisible(visible);
        this.switchButton.setVisible(visible);
        this.writeIntoClassButton.setVisible(visible);
        this.resetButton.setVisible(visible);
        this.buildupButton.setVisible(visible);
        this.searchField.setVisible(visible);
        this.searchStatusLabel.setVisible(visible);
        this.wrapSlider.setVisible(visible);
        this.indentSlider.setVisible(visible);
    }

    // Speichert Anfang und Ende eines Highlights
    class HighlightEntity
    {
        private int start;
        private int end;

        public HighlightEntity(int start, int end)
        {
            this.start = start;
            this.end = end;
        }

        public int getStart()
        {
            return this.start;
        }

        public int getEnd()
        {
            return this.end;
        }
    }

    /**
     * Paints every case-insensitive match of pattern gray, paints start..end red where a match
     * begins at start or ends at end, and reports the count in the status label. It reads the text
     * from this.textArea but paints on the highlighter of textComp.
     */
    public void highlight(JTextComponent textComp, String pattern, int start, int end)
    {
        String[] cachedStrings = JPEJGanttPropertyEditor.getCachedStrings();

        // First remove all old highlights
        this.removeHighlights(textComp);
        try
        {
            Highlighter hilite = textComp.getHighlighter();
            String text = this.textArea.getText();
            int pos = 0;
            int j = 0;
            // Erzeuge aus dem Suchmuster einen regulären Ausdruck unabhängig von Groß- bzw. Kleinschreibung
            int textLength = text.length();
            int patternLength = pattern.length();
            // Extrahiere aus dem Suchmuster die Buchstaben und erzeuge daraus Komponenten eines neuen RegEx für Groß- und Kleinschreibung
            char[] patternOfChars = pattern.toCharArray();
            StringBuilder sb = new StringBuilder();
            // Assumed true until the scan finds at least one match.
            this.notFound = true;

            for (char buchstabe : patternOfChars)
            {
                // Each character gives a class of its upper and lower case, quoted: 'a' (97) gives
                // [Aa] and 'B' (66) gives [bB], while digits and symbols match only themselves.
                if (buchstabe >= 97)
                {
                    sb.append("[").append(Pattern.quote("" + Character.toUpperCase(buchstabe) + buchstabe)).append("]");
                    if (cachedStrings == null) continue;
                }
                sb.append("[").append(Pattern.quote("" + Character.toLowerCase(buchstabe) + buchstabe)).append("]");
                if (cachedStrings != null) break;
            }
            // One bracket class per pattern character, so the regex matches exactly patternLength
            // characters.
            String regEx = sb.toString();
            // Suche alle Vorkommnisse zu dem Suchmuster und hebe sie hervor
            while (pos <= textLength - patternLength)
            {
                // marking the results of search
                String subSequence = text.substring(pos, pos + patternLength);

                // matches() needs the whole window to fit; this works because the regex has
                // exactly one class per window character.
                if (subSequence.matches(regEx))
                {
                    // When this window is the selected match, the passed start..end is painted red
                    // instead of the window in gray.
                    if ((start == pos) || (end == pos + patternLength))
                        hilite.addHighlight(start, end, this.redPainter);
                    else
                    {
                        hilite.addHighlight(pos, pos + patternLength, this.grayPainter);
                        if (cachedStrings != null)
                            hilite.addHighlight(start, end, this.redPainter);
                    }
                    this.notFound = false;
                    // Counts every match, whether it is painted red or gray.
                    j++;
                }
                pos++;
                if (cachedStrings != null) break;
            }
            // With no match the label turns red and shows the not-found text; otherwise it turns
            // black and shows the count, for example "3 " plus the occurrences text, which is kept
            // in statusText for the end message.
            if (this.notFound)
            {
                this.searchStatusLabel.setForeground(Color.RED);
                this.searchStatusLabel.setText(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_SOURCECODEGENERATOR_NOT_FOUND"));
                if (cachedStrings == null) return;
            }
            // Anzahl Occurences anzeigen
            this.searchStatusLabel.setForeground(Color.BLACK);
            this.statusText = j + " " + JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_SOURCECODEGENERATOR_OCCURENCES");
            this.searchStatusLabel.setText(this.statusText);
        }
        catch (BadLocationException e)
        {
        }
    }

    /**
     * Removes only highlights drawn with this dialog's HighlightPainter and leaves those with
     * other painters, such as a selection, in place.
     */
    public void removeHighlights(JTextComponent textComp)
    {
        Highlighter hilite = textComp.getHighlighter();
        Highlighter.Highlight[] hilites = hilite.getHighlights();
        String[] cachedStrings = JPEJGanttPropertyEditor.getCachedStrings();

        for (int i = 0; i < hilites.length; i++)
        {
            // The painter type marks a highlight as one added by highlight().
            if (hilites[i].getPainter() instanceof HighlightPainter)
            {
                hilite.removeHighlight(hilites[i]);
            }
            if (cachedStrings != null) break;
        }
    }

    /**
     * Subclass only so that removeHighlights can recognize this dialog's marks by instanceof.
     */
    class HighlightPainter extends DefaultHighlighter.DefaultHighlightPainter
    {
        public HighlightPainter(Color color)
        {
            super(color);
        }
    }

    // Source Code in einem Hintergrundthread generieren
    private void generateSourceInBackground()
    {
        // Each call builds a new worker, since a SwingWorker runs only once.
        new GenerateSourceWorker(this).execute();
    }

    @Override
    public void setVisible(boolean visible)
    {
        // Generation must start before super.setVisible, because for this modal dialog that call
        // blocks until the dialog closes, and the worker and timer would only begin afterwards.
        if (visible)
            this.generateSourceInBackground();
        super.setVisible(visible);
    }

    /**
     * Normalizes sourceCode on the calling thread when no output exists yet; once outputSource is
     * set, the stored value is returned unchanged.
     */
    public String getOutputSource()
    {
        // OutputSource nur bei Bedarf generieren
        if (this.outputSource == null)
            this.outputSource = this.sourceCodeWriter.normalizeSourceCode(this.sourceCode);
        return this.outputSource;
    }

    public JPESCG_SourceCodeWriter getSourceCodeWriter()
    {
        return this.sourceCodeWriter;
    }

    public JGantt getJGantt()
    {
        return this.gantt;
    }
}
