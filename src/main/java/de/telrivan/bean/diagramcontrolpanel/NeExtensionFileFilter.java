/*
 * Filters a file chooser's listing by file extension. Extensions are stored lowercased as keys of
 * a Hashtable, and accept lets through directories plus any file whose lowercased suffix after the
 * last dot is one of those keys. The description shown in the chooser is built lazily and cached.
 * addExtension, setDescription and setExtensionListInDescription each clear the cache, so the next
 * getDescription rebuilds it.
 */
package de.telrivan.bean.diagramcontrolpanel;

import de.telrivan.common.beanbase.NeGraphicalComponent;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;

public class NeExtensionFileFilter
extends FileFilter {
    private static String typeUnknownLabel = "Type Unknown";
    private static String hiddenFileLabel = "Hidden File";
    /**
     * Keys are lowercased extensions without the dot. The value is this filter itself, and it only
     * serves to make a lookup return non-null on a match.
     */
    private Hashtable extensions = null;
    private String description = null;
    /**
     * Null means the description must be rebuilt on the next getDescription call.
     */
    private String cachedDescription = null;
    private boolean extensionListInDescription = true;

    public NeExtensionFileFilter() {
        // Passes a one-element array holding null. The constructor loop skips null entries, so
        // this filter starts with no extensions.
        this((String)null, (String)null);
    }

    public NeExtensionFileFilter(String extension) {
        this(extension, null);
    }

    public NeExtensionFileFilter(String extension, String description) {
        this(new String[]{extension}, description);
    }

    public NeExtensionFileFilter(String[] fileExtensions) {
        this(fileExtensions, null);
    }

    public NeExtensionFileFilter(String[] fileExtensions, String description) {
        NeGraphicalComponent[] components = NeDiagramControlPanel.getGraphicalComponents();
        this.extensions = new Hashtable<String, NeExtensionFileFilter>(fileExtensions.length);
        for (int i = 0; i < fileExtensions.length; ++i) {
            if (fileExtensions[i] != null) {
                this.addExtension(fileExtensions[i]);
            }
            if (components == null) break;
        }
        this.setDescription(description);
    }

    @Override
    public boolean accept(File file) {
        boolean accepted = false;
        if (file != null) {
            if (file.isDirectory()) {
                accepted = true;
            }
            // Both sides are lowercased before comparison, so "Chart.PNG" matches an added "png"
            // or "PNG".
            if (this.getExtension(file) != null && this.extensions.get(this.getExtension(file)) != null) {
                accepted = true;
            }
        }
        return accepted;
    }

    public String getExtension(File file) {
        if (file != null) {
            String name = file.getName();
            int dotIndex = name.lastIndexOf(46);
            // Looks at the last dot only. A dot at index 0 (".profile") or at the very end
            // ("report.") yields null, so such names pass accept only when they are directories.
            if (dotIndex > 0 && dotIndex < name.length() - 1) {
                return name.substring(dotIndex + 1).toLowerCase();
            }
        }
        return null;
    }

    public void addExtension(String extension) {
        if (this.extensions == null) {
            this.extensions = new Hashtable<String, NeExtensionFileFilter>(5);
        }
        // Adding the same extension twice just overwrites the key. Clearing the cache lets a
        // rebuilt description reflect the new entry.
        this.extensions.put(extension.toLowerCase(), this);
        this.cachedDescription = null;
    }

    @Override
    public String getDescription() {
        NeGraphicalComponent[] components = NeDiagramControlPanel.getGraphicalComponents();
        if (this.cachedDescription == null) {
            if (this.description == null || this.isExtensionListInDescription()) {
                if (this.description != null) {
                    this.cachedDescription = this.description;
                }
                this.cachedDescription = this.cachedDescription + " (";
                Enumeration enumeration = this.extensions.keys();
                if (enumeration.hasMoreElements()) {
                    this.cachedDescription = this.cachedDescription + "." + (String)enumeration.nextElement();
                    while (enumeration.hasMoreElements()) {
                        this.cachedDescription = this.cachedDescription + ", " + (String)enumeration.nextElement();
                        if (components == null) break;
                    }
                }
                // With the description "Diagrams" and the single extension "svg", the string is
                // now "Diagrams (.svg)". Key order follows the Hashtable's enumeration, not the
                // order in which extensions were added.
                this.cachedDescription = this.cachedDescription + ")";
                if (components == null) {
                    this.cachedDescription = this.description;
                }
            } else {
                // When the extension list is turned off and a description is set, the description
                // is shown as is.
                this.cachedDescription = this.description;
            }
        }
        return this.cachedDescription;
    }

    public void setDescription(String description) {
        this.description = description;
        this.cachedDescription = null;
    }

    public void setExtensionListInDescription(boolean extensionListInDescription) {
        this.extensionListInDescription = extensionListInDescription;
        this.cachedDescription = null;
    }

    public boolean isExtensionListInDescription() {
        return this.extensionListInDescription;
    }
}
