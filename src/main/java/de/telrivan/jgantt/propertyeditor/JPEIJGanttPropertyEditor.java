package de.telrivan.jgantt.propertyeditor;

import de.telrivan.common.intface.NeIDynamicColor;
import de.telrivan.common.intface.NeIDynamicLabel;
import de.telrivan.common.intface.NeIDynamicPicture;
import de.telrivan.common.intface.NeIFilter;

import java.util.ArrayList;

/**
 * Defines the interface of the Property Editor.
 */
public interface JPEIJGanttPropertyEditor {

    /**
     * Returns the date time format as String used by JPEIJGanttPropertyEditor
     * Editors Format example. <br><br><code>"dd.MM.yy k:mm"</code>
     */
    String getDateFormatString();

    /**
     * Sets the pattern that getDateFormatString returns.
     */
    void setDateFormatString(String dateFormatString);

    /**
     * Path of the documentation used by the Property Editor.
     */
    String getDocPath();

    void setDocPath(String docPath);

    /**
     * Indicates if the underlying Property Editor is enabled
     *
     * @return true if the Property Editor is enabled, otherwise false
     */
    boolean isEnabled();

    /**
     * Enables or disables the underlying Property Editor
     *
     * @param enabled true to enable
     */
    void setEnabled(boolean enabled);

    /**
     * Shows the Property Editor
     */
    void show();

    /**
     * if called true, it will call the PropertyEditor After Init of the
     * underlying JGantt
     */
    boolean isCallPropertyEditorAfterJGanttInitialization();

    /**
     * Sets whether the Property Editor is called after the JGantt has been initialised.
     */
    void setCallPropertyEditorAfterJGanttInitialization(boolean inBo);

    /**
     * The full path of the file the generated Java source code is saved into
     */
    String getSaveGeneratedCodeIntoFile();

    /**
     * Sets the full path the generated Java source code is saved into.
     */
    void setSaveGeneratedCodeIntoFile(String inFullClassPath);

    /**
     * Returns as boolean if the underlying Entity Classes of the Application
     * shall be saved with the generated Gantt Code.
     */
    boolean isSaveAppDataEntities();

    /**
     * Sets whether the application's entity classes are saved with the generated code.
     */
    void setSaveAppDataEntities(boolean inBo);

    /**
     * Returns whether the generated code is saved as an application with a
     * main method
     *
     * @return true or false
     */
    boolean isSaveCodeAsApplicationWithMainMethod();

    /**
     * Sets whether the generated code includes a main method.
     */
    void setSaveCodeAsApplicationWithMainMethod(boolean inBo);

    /**
     * Whether matching properties are shown on preview actions.
     */
    boolean isShowMatchingPropertiesOnPreviewActions();

    void setShowMatchingPropertiesOnPreviewActions(boolean inBo);

    /**
     * Adds a dynamic color
     *
     * @param inDynaObj the dynamic color to add
     */
    void addNeIDynamicColor(NeIDynamicColor inDynaObj);

    /**
     * Returns the dynamic colors that have been added.
     */
    ArrayList<NeIDynamicColor> getNeIDynamicColors();

    /**
     * Adds a dynamic label
     *
     * @param inDynaObj the dynamic label to add
     */
    void addNeIDynamicLabel(NeIDynamicLabel inDynaObj);

    /**
     * Returns the dynamic labels that have been added.
     */
    ArrayList<NeIDynamicLabel> getNeIDynamicLabels();

    /**
     * Adds a dynamic picture
     *
     * @param inDynaObj the dynamic picture to add
     */
    void addNeIDynamicPicture(NeIDynamicPicture inDynaObj);

    /**
     * Returns the dynamic pictures that have been added.
     */
    ArrayList<NeIDynamicPicture> getNeIDynamicPictures();

    /**
     * Adds a filter
     *
     * @param inDynaObj the filter to add
     */
    void addNeIFilter(NeIFilter inDynaObj);

    /**
     * Returns the filters that have been added.
     */
    ArrayList<NeIFilter> getNeIFilters();

}
