/*
 * Tests drive JPEJGanttPropertyEditor and the sub-editors it opens against a JGantt built fresh
 * for each test. Edits go to the editor's own preview, editor.getJGantt(), and reach the field
 * gantt only when OK is pressed. Clicks that open a further dialog are queued with invokeLater,
 * and the test thread then polls the open windows until that dialog shows. The helper button finds
 * the buttons to click by their text. Private dialog fields are reached through reflection so
 * values can be entered without typing.
 */
package de.telrivan.jgantt.propertyeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.telrivan.bean.ganttgraph.NeLayerDefinition;
import de.telrivan.bean.histogram.NeCurveStyle;
import de.telrivan.bean.histogram.NeLineCurve;
import de.telrivan.common.beanbase.NeClock;
import de.telrivan.common.beanbase.NeMappedPicture;
import de.telrivan.common.beanbase.NePicture;
import de.telrivan.common.beanbase.NePictureMap;
import de.telrivan.common.beanbase.NePictureStripe;
import de.telrivan.common.beanbase.NeSymbol;
import de.telrivan.common.intface.NeICurveStyle;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIEntitySet;
import de.telrivan.jgantt.JGPersistenceManagerWrapper;
import de.telrivan.jgantt.JGTimeScale;
import de.telrivan.jgantt.JGantt;
import de.telrivan.jgantt.propertyeditor.appdata.JPEEntityEditor;
import de.telrivan.jgantt.propertyeditor.appdata.JPEEntitySetAttributesEditor;
import de.telrivan.jgantt.propertyeditor.appdata.JPEEntitySetEntitiesEditor;
import de.telrivan.jgantt.propertyeditor.histogram.JPECurveStylesEditor;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEArrayEditor;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEArrayEditorAbstractBase;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEDateEditor;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPELabelPictureEditor;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEMappedPictureEditor;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPENumberEditor;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEPictureStripeEditor;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEToStringEditor;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEValueReferenceEditor;
import de.telrivan.jgantt.propertyeditor.sourcecodegeneration.JPESCG_Generator;
import de.telrivan.jgantt.propertyeditor.timescale.JPETimeScaleSectionsEditor;
import de.telrivan.jgantt.propertyeditor.timescale.JPETimeScaleTickRulesEditor;
import de.telrivan.jgantt.timescale.JGTimeScaleRibbon;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Works the property editor on a real JGantt: edits reach the preview first and the component on
 * OK, the generated source sets the changed value, and the usage searcher lists the uses of an
 * attribute. Runs under a display (xvfb-run).
 */
public class JPEJGanttPropertyEditorTest {

    /**
     * The component under edit; a changed property should reach it only through the editor's OK,
     * which the test without a comment checks.
     */
    private JGantt gantt;
    /**
     * Wraps gantt; its getJGantt() gives the preview, whose values can differ from those of gantt
     * until OK.
     */
    private JPEJGanttPropertyEditor editor;

    /**
     * A new component and editor for each test, so the title chain, the preview and any loaded
     * data do not carry over from one test to the next.
     */
    @Before
    public void openEditor() {
        gantt = new JGantt();
        editor = new JPEJGanttPropertyEditor(gantt);
    }

    /**
     * Disposes only the main editor window; sub-dialogs that a test opens are disposed in that
     * test, where it does so.
     */
    @After
    public void closeEditor() {
        editor.dispose();
    }

    /** Closing a dialog with the window's close button takes its entry off the title chain, as Cancel does. */
    @Test
    public void closingADialogWithTheCloseButtonTakesItsEntryOffTheChain() {
        // The chain as it stands before the value reference editor is built, so it can be compared
        // after the close.
        String before = editor.getTreeHolder().getChain();
        JDialog dialog = new JPEValueReferenceEditor(editor,
                new NeLayerDefinition().getProperties().getProperty("StartValueReference"), editor.getJGantt());

        // dispatchEvent runs the dialog's window listeners at once on this thread, as a click on
        // the close button would, with no real mouse needed.
        dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
        assertEquals(before, editor.getTreeHolder().getChain());
        // a label editor opened on a label puts no entry on the chain, so OK takes none off
        editor.getTreeHolder().add("Labels");
        // The preview gets a node entity set with a String attribute Name before the label editor
        // is built on it, as the picture class test further down also does.
        JGantt preview = editor.getJGantt();
        preview.getAppData().createEntitySet(preview.getNodeSetName()).addEntityAttribute("Name", String.class, "Name");
        JDialog labelEditor = new JPELabelPictureEditor(editor, new NeClock(), preview, "Label");
        button(labelEditor.getContentPane(), "OK").doClick();
        // endsWith rather than equals: earlier entries may stand before it, but Labels must still
        // be the last one after OK.
        assertTrue(editor.getTreeHolder().getChain().endsWith("Labels"));
    }

    /** A number and a date entered in the edit dialogs of an entity reach the entity, the date as a date. */
    @Test
    public void valuesEnteredForAnEntityReachItWithTheirClass() throws Exception {
        // ExampleData.xml is read from JGantt's own package; it supplies the Nodes set whose first
        // entity has the attributes progress and start used below.
        editor.getJGantt().getAppData().getXMLInterface().loadXML(JGantt.class.getResourceAsStream("ExampleData.xml"));
        NeIEntity node = editor.getJGantt().getAppData().getEntitySet("Nodes").getEntityAtIndex(0);
        JPEEntityEditor entityEditor = new JPEEntityEditor(editor, node);
        // The dialog is picked for the attribute and its current value; here it is a
        // JPENumberEditor, as the cast of its spinner field shows.
        JDialog dialog = entityEditor.getEditDialog("progress", node.getValue("progress"));
        // The spinner field is private, so reflection sets the value 40 in place of a user.
        Field spinner = JPENumberEditor.class.getDeclaredField("spinner");
        spinner.setAccessible(true);
        ((JSpinner) spinner.get(dialog)).setValue(40);
        button(dialog.getContentPane(), "OK").doClick();
        // OK alone does not change the entity; setEditDialogValue copies the value of the closed
        // dialog into the node.
        entityEditor.setEditDialogValue(dialog, "progress", node.getValue("progress"));
        Date start = (Date) node.getValue("start");
        JDialog dateDialog = entityEditor.getEditDialog("start", start);
        Field date = JPEDateEditor.class.getDeclaredField("dateValue");
        date.setAccessible(true);
        // 86400000 ms is 24 * 60 * 60 * 1000, one day, so the stored date must end up exactly one
        // day after start.
        date.setLong(dateDialog, start.getTime() + 86400000L);
        // The date dialog gets no OK click; setEditDialogValue takes the value straight from it.
        entityEditor.setEditDialogValue(dateDialog, "start", start);
        // The autoboxed 40 is an Integer, so this passes only if the entity keeps an Integer, not
        // a Long or a Double of the same size.
        assertEquals(40, node.getValue("progress"));
        // a number beyond the slider's default range comes back as it was
        node.setValue("progress", 1500);
        // 1500 lies outside the slider's default range; OK without a change must hand back 1500
        // unchanged.
        JDialog largeDialog = entityEditor.getEditDialog("progress", 1500);
        button(largeDialog.getContentPane(), "OK").doClick();
        entityEditor.setEditDialogValue(largeDialog, "progress", 1500);

        entityEditor.dispose();
        // The date assertion below also needs the start edit to have survived the dispose.
        assertEquals(1500, node.getValue("progress"));
        assertEquals(new Date(start.getTime() + 86400000L), node.getValue("start"));
    }

    /** An entry created in the mapped picture editor of a Long attribute is sorted in after the number keys. */
    @Test
    public void entryCreatedForAMappedPictureOfALongAttributeIsSortedIn() throws Exception {
        editor.getJGantt().getAppData().getXMLInterface().loadXML(JGantt.class.getResourceAsStream("ExampleData.xml"));
        // A Long attribute cost is added to Nodes so that the picture map's keys are taken as
        // numbers.
        editor.getJGantt().getAppData().getEntitySet("Nodes").addEntityAttribute("cost", Long.class, "Cost");
        NePicture picture = new NePicture();
        // Plus.gif is loaded relative to the JPEArrayEditorAbstractBase class.
        picture.setPicture(JPEArrayEditorAbstractBase.class, "Plus.gif");
        NePictureMap map = new NePictureMap();
        // One existing key, 5, that the new entry has to be sorted in against.
        map.addEntry("5", picture);
        // Ties the default picture and the map to the attribute cost.
        JPEMappedPictureEditor pictureEditor = new JPEMappedPictureEditor(editor, new NeMappedPicture(picture, map, "cost"));
        Field field = JPEMappedPictureEditor.class.getDeclaredField("createEntryButton");
        field.setAccessible(true);
        AbstractButton createEntry = (AbstractButton) field.get(pictureEditor);
        // Queued on the event thread so this thread can go on to look for the dialog the click
        // opens.
        SwingUtilities.invokeLater(() -> createEntry.doClick());
        JDialog createDialog = createDialog();
        SwingUtilities.invokeAndWait(() -> button(createDialog, "Create").doClick());
        // An empty task flushes whatever the Create click queued, so the table is up to date
        // before it is read.
        SwingUtilities.invokeAndWait(() -> { });
        JTable table = (JTable) pictureEditor.getScrollPane().getViewport().getView();
        pictureEditor.dispose();
        // Column 2 holds the keys with two leading spaces; the existing key 5 stays in row 1 and
        // NewEntry follows it in row 2.
        assertEquals("  5", table.getValueAt(1, 2));
        assertEquals("  NewEntry", table.getValueAt(2, 2));
    }

    /** waits for the dialog with a Create button that a click opened */
    private static JDialog createDialog() throws Exception {
        // Returns only once such a dialog shows; each pass first lets the event queue drain, so a
        // dialog opened by a queued click has the chance to appear.
        while (true) {
            SwingUtilities.invokeAndWait(() -> { });
            for (Window window : Window.getWindows()) {
                // isShowing skips hidden or disposed dialogs that earlier steps left in
                // Window.getWindows().
                if (window instanceof JDialog && window.isShowing() && button((JDialog) window, "Create") != null)
                    return (JDialog) window;
            }
        }
    }

    /**
     * Depth-first search for the first button whose text is exactly the given string, or null if
     * there is none; a JDialog can be passed too, since the search then goes through its root
     * pane.
     */
    private static AbstractButton button(Container container, String text) {
        for (Component c : container.getComponents()) {
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
                return (AbstractButton) c;
            // Every Swing component is a Container, so any component that is not the match is
            // searched into as well.
            if (c instanceof Container) {
                AbstractButton b = button((Container) c, text);
                if (b != null)
                    return b;
            }
        }
        return null;
    }

    @Test
    public void changedPropertyReachesTheComponentOnlyOnOk() {
        // Read from the real component, not the preview, to show that it stays unchanged until OK.
        double before = gantt.getDiagramRowMinimumHeight();
        editor.getJGantt().getProperties().getProperty("DiagramRowMinimumHeight").setValue(Double.valueOf(37.0));

        assertEquals(37.0, editor.getJGantt().getDiagramRowMinimumHeight(), 0);
        assertEquals(before, gantt.getDiagramRowMinimumHeight(), 0);

        // The OK text comes from the resource bundle key JPE_OK, so the lookup matches in whatever
        // locale the bundle resolves to.
        button(editor.getContentPane(), JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_OK")).doClick();
        assertEquals(37.0, gantt.getDiagramRowMinimumHeight(), 0);
    }

    /**
     * "Save settings as": the source generated for the preview, written as an application of its
     * own, sets the changed value and compiles; saved with the entities of the example's data, it
     * starts without errors and gives them their dates.
     */
    @Test(timeout = 60000)
    public void sourceSavedForTheSettingsSetsTheChangedValueAndCompiles() throws Exception {
        editor.getJGantt().getProperties().getProperty("DiagramRowMinimumHeight").setValue(Double.valueOf(37.0));
        editor.getJGantt().getAppData().getXMLInterface().loadXML(JGantt.class.getResourceAsStream("ExampleData.xml"));
        // With entities saved, the generated code carries the loaded nodes, which the date checks
        // at the end depend on.
        editor.getJGantt().getPropertyEditor().setSaveAppDataEntities(true);
        editor.getJGantt().getPropertyEditor().setSaveCodeAsApplicationWithMainMethod(true);

        // The class name is the file name without .java, e.g. JGanttApplication followed by the
        // digits createTempFile chooses.
        File file = File.createTempFile("JGanttApplication", ".java");
        ((JGPersistenceManagerWrapper) editor.getJGantt().getPersistenceManager()).setSaveGeneratedCodeIntoFile(file.getPath());
        String code = new JPESCG_Generator().generateJGanttCode(editor.getJGantt());
        new JPESourceCodeDialog(editor.getJGantt(), "", code).getSourceCodeWriter().writeSourceCode();

        // The source is passed as the message of the assertions below, so a failure shows the
        // whole text that was written.
        String written = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        assertTrue(written, written.contains("public class " + file.getName().replace(".java", "")));
        assertTrue(written, written.contains("myJGantt.setDiagramRowMinimumHeight(37.0);"));

        // Collects the compiler's error output; run returns 0 only when compilation succeeds.
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        File classes = Files.createTempDirectory("generated").toFile();
        // The test's own class path is handed on so the generated code can resolve the JGantt
        // classes.
        int result = ToolProvider.getSystemJavaCompiler().run(null, null, errors, "-nowarn", "-cp",
                System.getProperty("java.class.path"), "-d", classes.getPath(), file.getPath());
        assertEquals(errors.toString(), 0, result);

        // The package is the text between "package " and the first semicolon, which works only if
        // the source starts with its package statement.
        Class<?> application = new URLClassLoader(new URL[] {classes.toURI().toURL()}).loadClass(
                written.substring("package ".length(), written.indexOf(';')) + "." + file.getName().replace(".java", ""));
        // Exceptions that end a thread uncaught are collected instead of printed, and the previous
        // handler is restored in finally.
        List<Throwable> thrown = new ArrayList<Throwable>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        Window frame = null;
        try {
            // main is static, so the target is null; the String[] is cast to Object so it is
            // passed as the single argument rather than spread as varargs.
            application.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
            // The generated class is itself a window; polling runs until an instance of it is
            // showing.
            while (frame == null) {
                SwingUtilities.invokeAndWait(() -> { });
                for (Window window : Window.getWindows()) {
                    if (application.isInstance(window) && window.isShowing())
                        frame = window;
                }
            }
            // One more flush so the events queued during startup have run before the error list is
            // checked.
            SwingUtilities.invokeAndWait(() -> { });
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // "[]" is what an empty list prints, so any collected exception makes the assertion fail
        // and shows it.
        assertEquals("[]", thrown.toString());
        // The generated frame keeps its chart in the field myJGantt, read through reflection.
        Field myJGantt = application.getDeclaredField("myJGantt");
        myJGantt.setAccessible(true);
        JGantt generated = (JGantt) myJGantt.get(frame);
        frame.dispose();
        NeIEntity node = editor.getJGantt().getAppData().getEntitySet("Nodes").getEntityAtIndex(0);
        NeIEntity generatedNode = generated.getAppData().getEntitySet("Nodes").getEntityAtIndex(0);
        // The same first node must carry the same start and end in the saved application as in the
        // preview.
        assertEquals(node.getValue("start"), generatedNode.getValue("start"));
        assertEquals(node.getValue("end"), generatedNode.getValue("end"));
    }

    /** "Save settings as" into a src/main/java layout: the package starts below java. */
    @Test
    public void sourceSavedBelowSrcMainJavaGetsThePackageBelowJava() throws Exception {
        // A src/main/java/demo folder below a new temporary directory; the package must come out
        // as demo, the part below java.
        File folder = new File(Files.createTempDirectory("project").toFile(), "src/main/java/demo");
        folder.mkdirs();
        File file = new File(folder, "App.java");
        editor.getJGantt().getPropertyEditor().setSaveCodeAsApplicationWithMainMethod(true);
        ((JGPersistenceManagerWrapper) editor.getJGantt().getPersistenceManager()).setSaveGeneratedCodeIntoFile(file.getPath());
        String code = new JPESCG_Generator().generateJGanttCode(editor.getJGantt());
        new JPESourceCodeDialog(editor.getJGantt(), "", code).getSourceCodeWriter().writeSourceCode();

        String written = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        // Only the first 40 characters are shown on failure, enough to see the package line.
        assertTrue(written.substring(0, 40), written.startsWith("package demo;"));
    }

    /** Deleting a curve style removes the style of that row, not the last one. */
    @Test
    public void deletingACurveStyleRemovesThatStyle() {
        NeICurveStyle first = new NeCurveStyle(), second = new NeCurveStyle(), third = new NeCurveStyle();
        NeLineCurve curve = new NeLineCurve();
        // Three distinct style objects, so the remaining array shows which one was removed.
        curve.setCurveStyles(new NeICurveStyle[] {first, second, third});
        JPECurveStylesEditor stylesEditor = new JPECurveStylesEditor(editor, curve.getProperties().getProperty("CurveStyles"));

        // CurveStyle0 names the row of the first style; removing it must leave second and third in
        // their order.
        stylesEditor.removeObject(stylesEditor.getCurrentObject("CurveStyle0"));
        stylesEditor.dispose();
        // The check runs after dispose, so the curve itself must hold the shortened array at that
        // point.
        assertArrayEquals(new NeICurveStyle[] {second, third}, curve.getCurveStyles());
    }

    /** Copying an entry in the array editor puts the copy right behind it. */
    @Test
    public void arrayEditorCopiesAnEntryBehindIt() throws Exception {
        JPEArrayEditor arrayEditor = new JPEArrayEditor(editor,
                editor.getJGantt().getProperties().getProperty("LinkNodeDateIndexes"));
        // the C button of the last entry, {0, 1}, opens the copy dialog
        SwingUtilities.invokeLater(() -> arrayEditor.getUpperTable().editCellAt(1, 0));
        JDialog copyDialog = createDialog();
        SwingUtilities.invokeAndWait(() -> button(copyDialog, "Create").doClick());
        // OK writes the array back to the preview; copying row 1, value 1, puts a second 1 right
        // behind it, so {0, 1} becomes {0, 1, 1}.
        SwingUtilities.invokeAndWait(() -> button(arrayEditor.getContentPane(), "OK").doClick());
        assertArrayEquals(new int[] {0, 1, 1}, editor.getJGantt().getLinkNodeDateIndexes());
    }

    /** A tick rule deleted in the tick rules editor is gone from the ribbon after OK. */
    @Test
    public void deletingATickRuleRemovesItFromTheRibbonOnOk() throws Exception {
        // The first ribbon of the visible ribbon stripe.
        JGTimeScaleRibbon ribbon = editor.getJGantt().getTimeScale().getVisibleRibbonStripe().getRibbon(0);
        // Adds a further major tick rule built on the step rule of rule 0, so that one can be
        // removed and others stay.
        ribbon.addMajorTickRule(ribbon.getTickRules(0).getStepRule());
        // The count after adding; the assertion below expects exactly one fewer.
        int rules = ribbon.getTickRules().length;
        JPETimeScaleTickRulesEditor rulesEditor = new JPETimeScaleTickRulesEditor(editor, ribbon);

        // TickRule 0 names the row of the first rule.
        rulesEditor.removeObject(rulesEditor.getCurrentObject("TickRule 0"));
        SwingUtilities.invokeAndWait(() -> button(rulesEditor.getContentPane(), "OK").doClick());
        assertEquals(rules - 1, ribbon.getTickRules().length);
    }

    /** The search in the generated source finds brackets and digits as typed, and only those. */
    @Test
    public void sourceSearchTakesBracketsAndDigitsAsTyped() {
        JPESourceCodeDialog dialog = new JPESourceCodeDialog(editor.getJGantt(), "Source", "");
        // "[1" occurs once, at b[1, and the digit 1 occurs only there, so each search must report
        // exactly one match.
        dialog.textArea.setText("int[] a = b[1]; Q();");

        dialog.highlight(dialog.textArea, "[1", 0, 0);
        // The status text starts with the match count, so "1 " means one hit.
        assertTrue(dialog.searchStatusLabel.getText(), dialog.searchStatusLabel.getText().startsWith("1 "));
        dialog.highlight(dialog.textArea, "1", 0, 0);
        assertTrue(dialog.searchStatusLabel.getText(), dialog.searchStatusLabel.getText().startsWith("1 "));
        dialog.dispose();
    }

    /** The weight entered for an entry of a picture stripe is kept in the stripe. */
    @Test
    public void weightEnteredForAPictureStripeEntryIsKept() throws Exception {
        NePictureStripe stripe = new NePictureStripe(false);
        // One entry, a NeSymbol with weight 1.
        stripe.addPicture(new NeSymbol(), 1f);
        JPEPictureStripeEditor stripeEditor = new JPEPictureStripeEditor(editor, stripe);
        // The table is filled before its view is taken from the scroll pane.
        stripeEditor.fillTable();
        JTable table = (JTable) stripeEditor.getScrollPane().getViewport().getView();
        // the EW button of the entry opens the weight editor
        SwingUtilities.invokeLater(() -> table.editCellAt(0, 5));
        JDialog weight = null;
        // Polls until a JPEToStringEditor shows, the dialog that the cell click opens.
        while (weight == null) {
            SwingUtilities.invokeAndWait(() -> { });
            for (Window window : Window.getWindows())
                if (window instanceof JPEToStringEditor && window.isShowing())
                    weight = (JDialog) window;
        }
        // Copied into a local that is never reassigned, since the lambdas below may only use
        // effectively final variables.
        JDialog weightEditor = weight;
        Field text = JPEToStringEditor.class.getDeclaredField("textField");
        text.setAccessible(true);
        ((JTextField) text.get(weightEditor)).setText("2.5");
        SwingUtilities.invokeAndWait(() -> button(weightEditor, "OK").doClick());
        // setValue runs on the event thread after OK, before the weight is read from the stripe.
        SwingUtilities.invokeAndWait(() -> stripeEditor.setValue());
        // 2.5 is exact as a float, so a delta of 0 is enough.
        assertEquals(2.5f, stripeEditor.getPictureStripe().getWeight(0), 0f);
    }

    /** The last line of a source that ends without a line break is shown too. */
    @Test
    public void lastLineOfASourceWithoutALineBreakIsShown() {
        // The source has no line break after int b = 2;, which is the line that must still reach
        // the output.
        JPESourceCodeDialog dialog = new JPESourceCodeDialog(editor.getJGantt(), "Source", "int a = 1;\nint b = 2;");

        assertTrue(dialog.getOutputSource(), dialog.getOutputSource().contains("int b = 2;"));
        dialog.dispose();
    }

    /** Code rebuilt with another indent is the code that the save buttons write. */
    @Test
    public void rebuiltSourceIsTheOneSaved() throws Exception {
        // Three lines with a block, so a changed indent width alters the output text.
        JPESourceCodeDialog dialog = new JPESourceCodeDialog(editor.getJGantt(), "Source", "if (a) {\nb();\n}");
        String before = dialog.getOutputSource();
        // Four more than the current indent, so the rebuilt text must differ from the text read
        // before.
        dialog.indentSlider.setValue(dialog.indentSlider.getValue() + 4);
        SwingUtilities.invokeAndWait(() -> dialog.buildupButton.doClick());

        assertFalse(before.equals(dialog.getOutputSource()));
        // After the rebuild the text area and the output that the save buttons use must be the
        // same string.
        assertEquals(dialog.textArea.getText(), dialog.getOutputSource());
        dialog.dispose();
    }

    /** In advanced mode the buttons of the source dialog each have a place of their own. */
    @Test
    public void advancedSourceDialogButtonsDoNotOverlap() throws Exception {
        JPESourceCodeDialog dialog = new JPESourceCodeDialog(editor.getJGantt(), "Source", "a();");
        // The click and pack run together on the event thread, so the layout is done before the
        // bounds are read.
        SwingUtilities.invokeAndWait(() -> {
            dialog.advancedButton.doClick();
            dialog.pack();
        });

        assertTrue(dialog.switchButton.isVisible() && dialog.writeIntoClassButton.isVisible());
        // Both buttons must be visible and their bounds must not overlap.
        assertFalse(dialog.switchButton.getBounds().intersects(dialog.writeIntoClassButton.getBounds()));
        dialog.dispose();
    }

    /** A section removed in the sections editor is gone from the time scale. */
    @Test
    public void sectionRemovedInTheEditorLeavesTheTimeScale() throws Exception {
        JGTimeScale timeScale = editor.getJGantt().getTimeScale();
        // A section boundary ten days after the view start: 10 * 86400000L is 864,000,000 ms,
        // computed in long.
        timeScale.addSection(editor.getJGantt().getTimeScaleViewStart() + 10 * 86400000L);
        JPETimeScaleSectionsEditor sectionsEditor = new JPETimeScaleSectionsEditor(editor, timeScale);

        // Section 1 is the row of the section just added; one section must be left after OK.
        sectionsEditor.removeObject(sectionsEditor.getCurrentObject("Section 1"));
        SwingUtilities.invokeAndWait(() -> button(sectionsEditor.getContentPane(), "OK").doClick());
        assertEquals(1, timeScale.getNoOfSections());
    }

    /** A picture of a class that the label editor does not list has no source, and a listed class can take its place. */
    @Test
    public void unlistedPictureClassCanBeReplacedByAListedOne() throws Exception {
        JGantt preview = editor.getJGantt();
        preview.getAppData().createEntitySet(preview.getNodeSetName()).addEntityAttribute("Name", String.class, "Name");
        JPELabelPictureEditor pictureEditor = new JPELabelPictureEditor(editor, new NeClock(), preview, "Label");
        Field combo = JPELabelPictureEditor.class.getDeclaredField("classCombo");
        combo.setAccessible(true);
        JComboBox classes = (JComboBox) combo.get(pictureEditor);
        // The button text comes from the resource bundle, so it is looked up the same way the
        // dialog labels it.
        String generate = JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_PROPERTIESDIALOG_GENERATE_CODE");

        // NePicture first, then the listed NeClock in its place; after Generate the combo box must
        // still show NeClock.
        SwingUtilities.invokeAndWait(() -> classes.setSelectedItem("NePicture"));
        SwingUtilities.invokeAndWait(() -> classes.setSelectedItem("NeClock"));
        SwingUtilities.invokeAndWait(() -> button(pictureEditor.getContentPane(), generate).doClick());
        assertEquals("NeClock", classes.getSelectedItem());
        pictureEditor.dispose();
    }

    /** A copied attribute takes the value of every entity, also after the entities editor was open. */
    @Test
    public void copiedAttributeTakesTheValueOfEveryEntity() throws Exception {
        JGantt preview = editor.getJGantt();
        NeIEntitySet nodes = preview.getAppData().createEntitySet(preview.getNodeSetName());
        nodes.addEntityAttribute("Name", String.class, "Name");
        nodes.createEntity("1").setValue("Name", "a");
        nodes.createEntity("2").setValue("Name", "b");
        // The entities editor is opened and disposed first, so the copy must also work after it
        // has been open.
        new JPEEntitySetEntitiesEditor(editor, preview, preview.getNodeSetName()).dispose();
        JDialog copy = new JPEEntitySetAttributesEditor(editor, preview, preview.getNodeSetName()).getCopyDialog("Name");

        ((JTextField) copy.getContentPane().getComponent(0)).setText("Copy");
        SwingUtilities.invokeAndWait(() -> button(copy.getContentPane(), "Create").doClick());
        // The second entity's Name, b, must also have been copied into Copy, not just the first
        // entity's.
        assertEquals("b", nodes.getEntityAtIndex(1).getValue("Copy"));
    }

    /** names of the properties the usage searcher lists for the attribute */
    private List<String> usesOf(String attribute) {
        // Column 0 of the result table holds the property names; trim removes the spaces around
        // them before they are compared.
        JPEPropertiesTable result = JPEUsageSearcher.staticSearch(editor, attribute, JPEPropertyFilter.SEARCH_USAGE_OF_ATTRIBUTE);
        List<String> names = new ArrayList<String>();
        for (int row = 0; row < result.table.getRowCount(); row++)
            names.add(String.valueOf(result.table.getValueAt(row, 0)).trim());
        return names;
    }

    @Test
    public void usageSearcherListsThePropertiesUsingAnAttribute() {
        // The preview's link type is taken from the attribute Kind, so a search for Kind must list
        // LinkTypeBy.
        editor.getJGantt().getProperties().getProperty("LinkTypeBy").setValue("Kind");

        assertTrue(usesOf("Kind").toString(), usesOf("Kind").contains("LinkTypeBy"));
        // An attribute that no property uses must not bring up LinkTypeBy.
        assertFalse(usesOf("NoSuchAttribute").contains("LinkTypeBy"));
    }
}
