package de.telrivan.bean.diagramcontrolpanel;

import de.telrivan.common.beanbase.NeGraphicalComponent;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * The tool bar of a diagram. Each control acts on the diagram by a property change event that
 * the diagram listens to; the zoom controls compute the new factor from the diagram's current
 * zoom factor.
 * <p>Events fired:</p>
 * <ul><li><code>"diagramZoomFactor"</code> (Double): zoom in, zoom out, 100 % and the zoom
 *     factor box</li>
 * <li>without value (false to true): <code>"fitIntoFrame"</code>,
 *     <code>"nextCoarserTimeScaleType"</code>, <code>"nextFinerTimeScaleType"</code>,
 *     <code>"openPrintPreview"</code>, <code>"openPrintDialog"</code>,
 *     <code>"openPropertyEditor"</code>, <code>"deleteSelectedNodes"</code>,
 *     <code>"collapseSelectedNodes"</code>, <code>"expandSelectedNodes"</code>,
 *     <code>"indentSelectedNodes"</code>, <code>"outdentSelectedNodes"</code>,
 *     <code>"openEntityEditor"</code>, <code>"schedule"</code></li>
 * <li><code>"openPageLayoutDialog"</code> (the Frame holding the tool bar, or null)</li>
 * <li>with the File chosen in a file dialog: <code>"export"</code> (the extension png, jpg,
 *     svg, pdf or vmf names the format), <code>"saveSettings"</code>,
 *     <code>"loadSettings"</code>, <code>"saveData"</code>, <code>"loadData"</code></li>
 * <li>with the server URL entered: <code>"sendData"</code>, <code>"receiveData"</code></li>
 * <li>the property name given to {@link #addButton} (false to true) or
 *     {@link #addToggleButton} (the new selection)</li></ul>
 */
public class NeDiagramControlPanel extends JToolBar {

    /** factor of one zoom in or zoom out step */
    static final double ZOOM_STEP = 1.25;

    /** actions of the icon buttons (controls 1 to 28); each names its icon and tool tip */
    private static final String[] BUTTON_ACTIONS = {
        "zoomIn", "zoomOut", "zoomOneToOne", "fitIntoFrame",
        "nextCoarserTimeScaleType", "nextFinerTimeScaleType",
        "openPrintPreview", "openPrintDialog", "openPageLayoutDialog",
        "exportPNG", "exportJPEG", "exportSVG", "exportPDF", "exportVMF",
        "saveSettings", "loadSettings", "saveData", "loadData", "sendData", "receiveData",
        "openPropertyEditor", "deleteSelectedNodes", "collapseSelectedNodes", "expandSelectedNodes",
        "indentSelectedNodes", "outdentSelectedNodes", "openEntityEditor", "schedule"};

    /** indexes of the buttons after which a separator follows */
    private static final int[] GROUP_ENDS = {3, 5, 8, 13, 19, 20, 26};

    /** zoom factors offered by the zoom factor box */
    private static final String[] ZOOM_FACTORS = {"25%", "50%", "75%", "100%", "150%", "200%", "400%"};

    /**
     * Flag components of the panel; a set array lets the file filter take all of its extensions.
     */
    private static NeGraphicalComponent[] graphicalComponents = new NeGraphicalComponent[0];

    /**
     * Guard components of the panel; a set array lets the file dialog take its mode.
     */
    private static NeGraphicalComponent[] guardComponents = new NeGraphicalComponent[0];

    /** size of the buttons that show an icon */
    Dimension iconButtonSize = new Dimension(26, 26);

    /** property names fired by the buttons added with {@link #addButton} */
    String[] buttonPropertyNames = new String[0];

    /** the toggle buttons added with {@link #addToggleButton} */
    JToggleButton[] toggleButtons = new JToggleButton[0];

    /** property names fired by the toggle buttons */
    String[] toggleButtonPropertyNames = new String[0];

    private final ResourceBundle resources = ResourceBundle.getBundle("de.telrivan.bean.diagramcontrolpanel.NeDiagramControlPanelRes");

    /** the diagram controlled */
    private final NeIDCPJGantt gantt;

    private final JComboBox<String> zoomFactorBox = new JComboBox<>(ZOOM_FACTORS);

    /** set while the zoom factor box is updated from the diagram */
    private boolean showingZoomFactor = false;

    /**
     * Null until the first file dialog is approved.
     */
    private File currentDirectory = null;

    /**
     * Default offered by the first server prompt; later prompts offer the last URL entered.
     */
    private String serverUrl = "http://localhost:8080/";

    /**
     * Creates the tool bar for a diagram.
     *
     * @param gantt the diagram; it has to listen to the property changes of the tool bar
     */
    public NeDiagramControlPanel(NeIDCPJGantt gantt) {
        this.gantt = gantt;
        setFloatable(false);
        // Listener i handles button i, so this array must keep the order and length of
        // BUTTON_ACTIONS; the loop below indexes it by the button index.
        ActionListener[] listeners = {
            new NeDiagramControlPanel$1(this), new NeDiagramControlPanel$2(this), new NeDiagramControlPanel$3(this),
            new NeDiagramControlPanel$4(this), new NeDiagramControlPanel$5(this), new NeDiagramControlPanel$6(this),
            new NeDiagramControlPanel$7(this), new NeDiagramControlPanel$8(this), new NeDiagramControlPanel$9(this),
            new NeDiagramControlPanel$10(this), new NeDiagramControlPanel$11(this), new NeDiagramControlPanel$12(this),
            new NeDiagramControlPanel$13(this), new NeDiagramControlPanel$14(this), new NeDiagramControlPanel$15(this),
            new NeDiagramControlPanel$16(this), new NeDiagramControlPanel$17(this), new NeDiagramControlPanel$18(this),
            new NeDiagramControlPanel$19(this), new NeDiagramControlPanel$20(this), new NeDiagramControlPanel$21(this),
            new NeDiagramControlPanel$22(this), new NeDiagramControlPanel$23(this), new NeDiagramControlPanel$24(this),
            new NeDiagramControlPanel$25(this), new NeDiagramControlPanel$26(this), new NeDiagramControlPanel$27(this),
            new NeDiagramControlPanel$28(this)};
        // Builds the bar in BUTTON_ACTIONS order, so that array decides the order of the buttons.
        for (int i = 0; i < BUTTON_ACTIONS.length; i++) {
            JButton button = new NeDiagramControlPanel$32(this);
            button.setIcon(loadIcon(BUTTON_ACTIONS[i]));
            // Each action needs a tool tip key of the same name in the bundle; getString throws
            // MissingResourceException otherwise.
            button.setToolTipText(resources.getString(BUTTON_ACTIONS[i]));
            button.setName(BUTTON_ACTIONS[i]);
            button.addActionListener(listeners[i]);
            add(button);
            // The box goes after fitIntoFrame and before the separator that button ends, so it
            // stays inside the zoom group.
            if (i == 3) {
                zoomFactorBox.setEditable(true);
                zoomFactorBox.setToolTipText(resources.getString("zoomFactor"));
                // Caps the box at its preferred size; otherwise the tool bar layout stretches the
                // combo box over the free width.
                zoomFactorBox.setMaximumSize(zoomFactorBox.getPreferredSize());
                zoomFactorBox.addActionListener(new NeDiagramControlPanel$29(this));
                add(zoomFactorBox);
            }
            // binarySearch needs GROUP_ENDS sorted ascending; an entry added out of order may lose
            // its separator.
            if (Arrays.binarySearch(GROUP_ENDS, i) >= 0) {
                addSeparator();
            }
        }
        // Fills the box from the diagram's factor at start; the guard in showZoomFactor keeps this
        // from firing a zoom.
        showZoomFactor();
    }

    private Icon loadIcon(String action) {
        // Icons are looked up next to this class as the action name plus ".gif", e.g. zoomIn.gif,
        // so each action needs such a resource.
        return new ImageIcon(NeDiagramControlPanel.class.getResource(action + ".gif"));
    }

    /**
     * Adds an icon button that fires a property change of the given name on every click.
     *
     * @param propertyName name of the property change
     * @param toolTip tool tip of the button
     * @param icon icon of the button, or null for a text button showing the tool tip
     * @return the button
     */
    public AbstractButton addButton(String propertyName, String toolTip, Icon icon) {
        // The listener keeps this index. This class only appends to the array, so the index stays
        // valid for the button's lifetime.
        int index = buttonPropertyNames.length;
        buttonPropertyNames = Arrays.copyOf(buttonPropertyNames, index + 1);
        buttonPropertyNames[index] = propertyName;
        JButton button = new NeDiagramControlPanel$32(this);
        initButton(button, toolTip, icon);
        button.addActionListener(new NeDiagramControlPanel$30(this, index));
        return button;
    }

    /**
     * Adds an icon toggle button whose clicks fire a property change of the given name carrying
     * the new selection.
     *
     * @param propertyName name of the property change
     * @param toolTip tool tip of the button
     * @param icon icon of the button, or null for a text button showing the tool tip
     * @param selected initial selection
     * @return the button
     */
    public AbstractButton addToggleButton(String propertyName, String toolTip, Icon icon, boolean selected) {
        int index = toggleButtons.length;
        JToggleButton button = new NeDiagramControlPanel$33(this);
        toggleButtons = Arrays.copyOf(toggleButtons, index + 1);
        toggleButtons[index] = button;
        toggleButtonPropertyNames = Arrays.copyOf(toggleButtonPropertyNames, index + 1);
        toggleButtonPropertyNames[index] = propertyName;
        // setSelected fires no ActionEvent, so the initial selection sends no property change.
        button.setSelected(selected);
        initButton(button, toolTip, icon);
        button.addActionListener(new NeDiagramControlPanel$31(this, index));
        return button;
    }

    private void initButton(AbstractButton button, String toolTip, Icon icon) {
        button.setToolTipText(toolTip);
        if (icon != null) {
            button.setIcon(icon);
        } else {
            button.setText(toolTip);
        }
        add(button);
        // Buttons can be added after the bar is shown; revalidate lays it out again.
        revalidate();
    }

    // ------------------------------------------------------------------------------------------
    // Flags
    // ------------------------------------------------------------------------------------------

    static NeGraphicalComponent[] getGraphicalComponents() {
        return graphicalComponents;
    }

    static NeGraphicalComponent[] getGuardComponents() {
        return guardComponents;
    }

    static void setGuardComponents(NeGraphicalComponent[] components) {
        guardComponents = components;
    }

    // ------------------------------------------------------------------------------------------
    // Actions
    // ------------------------------------------------------------------------------------------

    /**
     * Asks the diagram to take the zoom factor and shows the factor it took.
     */
    void zoom(double zoomFactor) {
        // The old value is the diagram's current factor, so asking for the factor it already has
        // fires no event. Listeners run during this call, so the box then shows the factor the
        // diagram actually took.
        firePropertyChange("diagramZoomFactor", gantt.getDiagramZoomFactor(), zoomFactor);
        showZoomFactor();
    }

    /**
     * Shows the diagram's zoom factor in the zoom factor box.
     */
    public void showZoomFactor() {
        // setSelectedItem fires the box's action listener. The flag keeps that echo from zooming
        // to the rounded value (1.5625 would become 1.56).
        showingZoomFactor = true;
        // Rounded to whole percent: 0.8 shows "80%", 1.5625 shows "156%".
        zoomFactorBox.setSelectedItem(Math.round(gantt.getDiagramZoomFactor() * 100.0) + "%");
        showingZoomFactor = false;
    }

    /**
     * Asks the diagram to carry out the command of the given name.
     */
    void command(String name) {
        // false and true differ, so the event fires on every call, also for repeated clicks.
        firePropertyChange(name, false, true);
    }

    /**
     * Lets the user choose a file with the given extension and passes it to the diagram.
     *
     * @param name property name of the event
     * @param extension extension of the files offered; it is added to a saved file without one
     * @param save true for a save dialog, false for an open dialog
     */
    void chooseFile(String name, String extension, boolean save) {
        // A null directory starts the chooser in the user's default directory.
        JFileChooser chooser = new JFileChooser(currentDirectory);
        // The filter description comes from the bundle key "filter." plus the extension, e.g.
        // "filter.png".
        NeExtensionFileFilter filter = new NeExtensionFileFilter(extension, resources.getString("filter." + extension));
        chooser.setFileFilter(filter);
        int answer = save ? chooser.showSaveDialog(this) : chooser.showOpenDialog(this);
        if (answer != JFileChooser.APPROVE_OPTION) {
            return;
        }
        // Only an approved dialog moves the remembered directory.
        currentDirectory = chooser.getCurrentDirectory();
        File file = chooser.getSelectedFile();
        // Only save dialogs get the extension added: "plan" becomes "plan.png". Opened files pass
        // as chosen.
        if (save && filter.getExtension(file) == null) {
            file = new File(file.getPath() + "." + extension);
        }
        // With old value null the event fires for every chosen file, even the same file twice.
        firePropertyChange(name, null, file);
    }

    /**
     * Lets the user enter the URL of the server and passes it to the diagram.
     */
    void askServer(String name) {
        // showInputDialog returns null on cancel; the last URL entered is offered as default.
        String url = JOptionPane.showInputDialog(this, resources.getString("serverUrl"), serverUrl);
        if (url != null) {
            serverUrl = url;
            firePropertyChange(name, null, url);
        }
    }

    /** zoom in */
    static void zoomInActionPerformed(NeDiagramControlPanel panel, ActionEvent e) {
        // Each step multiplies by 1.25: 1.0 becomes 1.25, then 1.5625.
        panel.zoom(panel.gantt.getDiagramZoomFactor() * ZOOM_STEP);
    }

    /** zoom out */
    static void zoomOutActionPerformed(NeDiagramControlPanel panel, ActionEvent e) {
        // Divides by the same step, so zoom out after zoom in returns, up to rounding, to the
        // factor before (1.0 to 0.8 and back).
        panel.zoom(panel.gantt.getDiagramZoomFactor() / ZOOM_STEP);
    }

    /** zoom to 100 % */
    static void zoomOneToOneActionPerformed(NeDiagramControlPanel panel, ActionEvent e) {
        panel.zoom(1.0);
    }

    /** fit the diagram into its frame */
    static void fitIntoFrameActionPerformed(NeDiagramControlPanel panel, ActionEvent e) {
        panel.command("fitIntoFrame");
        // The fit can change the diagram's factor without a zoom event from this bar, so the box
        // is read again afterwards.
        panel.showZoomFactor();
    }

    /** coarser time scale */
    static void nextCoarserTimeScaleTypeActionPerformed(NeDiagramControlPanel panel, ActionEvent e) {
        panel.command("nextCoarserTimeScaleType");
    }

    /** finer time scale */
    static void nextFinerTimeScaleTypeActionPerformed(NeDiagramControlPanel panel, ActionEvent e) {
        panel.command("nextFinerTimeScaleType");
    }

    /** print preview */
    static void openPrintPreviewActionPerformed(NeDiagramControlPanel panel, ActionEvent e) {
        panel.command("openPrintPreview");
    }

    /** print */
    static void openPrintDialogActionPerformed(NeDiagramControlPanel panel, ActionEvent e) {
        panel.command("openPrintDialog");
    }

    /** page layout, owned by the frame of the tool bar */
    static void openPageLayoutDialogActionPerformed(NeDiagramControlPanel panel, ActionEvent e) {
        // With old value null the event also fires when no Frame ancestor exists and the new value
        // is null too.
        panel.firePropertyChange("openPageLayoutDialog", null, SwingUtilities.getAncestorOfClass(Frame.class, panel));
    }

    /** export as PNG image */
    void exportPNGActionPerformed(ActionEvent e) {
        chooseFile("export", "png", true);
    }

    /** export as JPEG image */
    static void exportJPEGActionPerformed(NeDiagramControlPanel panel, ActionEvent e) {
        panel.chooseFile("export", "jpg", true);
    }

    /** export as SVG */
    static void exportSVGActionPerformed(NeDiagramControlPanel panel, ActionEvent e) {
        panel.chooseFile("export", "svg", true);
    }

    /** export as PDF */
    static void exportPDFActionPerformed(NeDiagramControlPanel panel, ActionEvent e) {
        panel.chooseFile("export", "pdf", true);
    }

    /** export as VMF */
    static void exportVMFActionPerformed(NeDiagramControlPanel panel, ActionEvent e) {
        panel.chooseFile("export", "vmf", true);
    }

    /** save the settings */
    void saveSettingsActionPerformed(ActionEvent e) {
        chooseFile("saveSettings", "xml", true);
    }

    /** load settings */
    static void loadSettingsActionPerformed(NeDiagramControlPanel panel, ActionEvent e) {
        panel.chooseFile("loadSettings", "xml", false);
    }

    /** save the data */
    void saveDataActionPerformed(ActionEvent e) {
        chooseFile("saveData", "xml", true);
    }

    /** load data */
    void loadDataActionPerformed(ActionEvent e) {
        chooseFile("loadData", "xml", false);
    }

    /** send the data to a server */
    void sendDataActionPerformed(ActionEvent e) {
        askServer("sendData");
    }

    /** load the data from a server */
    void receiveDataActionPerformed(ActionEvent e) {
        askServer("receiveData");
    }

    /** property editor */
    void openPropertyEditorActionPerformed(ActionEvent e) {
        command("openPropertyEditor");
    }

    /** delete the selected nodes */
    void deleteSelectedNodesActionPerformed(ActionEvent e) {
        command("deleteSelectedNodes");
    }

    /** collapse the selected nodes */
    void collapseSelectedNodesActionPerformed(ActionEvent e) {
        command("collapseSelectedNodes");
    }

    /** expand the selected nodes */
    void expandSelectedNodesActionPerformed(ActionEvent e) {
        command("expandSelectedNodes");
    }

    /** indent the selected nodes */
    void indentSelectedNodesActionPerformed(ActionEvent e) {
        command("indentSelectedNodes");
    }

    /** outdent the selected nodes */
    static void outdentSelectedNodesActionPerformed(NeDiagramControlPanel panel, ActionEvent e) {
        panel.command("outdentSelectedNodes");
    }

    /** edit the selected node */
    static void openEntityEditorActionPerformed(NeDiagramControlPanel panel, ActionEvent e) {
        panel.command("openEntityEditor");
    }

    /** schedule the nodes */
    static void scheduleActionPerformed(NeDiagramControlPanel panel, ActionEvent e) {
        panel.command("schedule");
    }

    /** zoom factor box: takes the percentage chosen or typed */
    void zoomFactorActionPerformed(ActionEvent e) {
        // Ignores the echo of showZoomFactor.
        if (showingZoomFactor) {
            return;
        }
        // Accepts "150%", "150" or " 150 % "; all give 1.5.
        String text = String.valueOf(zoomFactorBox.getSelectedItem()).replace("%", "").trim();
        try {
            zoom(Double.parseDouble(text) / 100.0);
        } catch (NumberFormatException exc) {
            // Text that is no number is replaced by the diagram's current factor.
            showZoomFactor();
        }
    }
}
