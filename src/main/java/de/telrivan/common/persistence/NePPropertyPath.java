package de.telrivan.common.persistence;

/**
 * The path of a property as seen from JGantt, e.g. "GanttGraph.AntialiasText":
 * the names of the nested objects, separated by dots, and the property name
 * last.
 */
public class NePPropertyPath {

    /**
     * The parts of the path; the last one is the property name.
     */
    String[] elements;

    public NePPropertyPath(String path) {
        // Trailing empty parts are dropped, so "A.B." gives {"A", "B"}, while ".A" gives {"",
        // "A"}.
        elements = path.split("\\.");
    }

    /**
     * Returns the last part of the path, the name of the property itself.
     */
    public String getPropertyName() {
        return elements[elements.length - 1];
    }

    /**
     * Returns the whole path as an XML tag name: characters that a tag name
     * cannot hold become '_', and a part that does not start with a letter or
     * '_' gets a leading '_'.
     */
    public String getFullPathForXMLTag() {
        StringBuilder tag = new StringBuilder();
        for (int i = 0; i < elements.length; i++) {
            if (i > 0)
                tag.append('.');
            String element = elements[i];
            // For example, "3D.Line Color" becomes "_3D.Line_Color"; an empty part becomes "_".
            // The dots between parts are kept.
            if (element.length() == 0 || !(Character.isLetter(element.charAt(0)) || element.charAt(0) == '_'))
                tag.append('_');
            for (int j = 0; j < element.length(); j++) {
                char c = element.charAt(j);
                tag.append(Character.isLetterOrDigit(c) || c == '_' || c == '-' ? c : '_');
            }
        }
        return tag.toString();
    }
}
