package de.telrivan.common.persistence;

import de.telrivan.common.intface.NeILabelAttachment;

import java.text.SimpleDateFormat;

/**
 * Turns property values into the short texts shown in the tables of the
 * property editor.
 */
public class NePToStringConverter {

    /**
     * A string array gives "{a, b}", a date format its pattern, a label
     * attachment the text of its label, and any other value its toString().
     */
    public static String convertToString(Object value) {
        // Gives the text "null" instead of throwing.
        if (value == null)
            return "null";
        if (value instanceof String[]) {
            StringBuilder text = new StringBuilder("{");
            String[] strings = (String[]) value;
            for (int i = 0; i < strings.length; i++) {
                if (i > 0)
                    text.append(", ");
                // A null element appears as "null", e.g. "{a, null}".
                text.append(strings[i]);
            }
            return text.append("}").toString();
        }
        if (value instanceof SimpleDateFormat)
            return ((SimpleDateFormat) value).toPattern();
        if (value instanceof NeILabelAttachment)
            return convertToString(((NeILabelAttachment) value).getLabel());
        return value.toString();
    }
}
