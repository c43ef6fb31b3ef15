/*
 * Prepares raw text for generated Java source: fixed-width indentation, a case change of a first
 * ASCII letter, turning free text into an identifier, and escaping for string literals.
 * stringToCorrectVariableName chains cleanupMutationChars, removeIllegalCharsForVariableNames and
 * lowerFirstCharOfString in that order. stringToCleanedEscapeSequences ends with
 * cleanupMutationChars, so umlauts and accented vowels are spelled out in both results.
 */
package de.telrivan.jgantt.propertyeditor.sourcecodegeneration;

/**
 * Helper class powered by static helper functions.
 */
public class JPESCG_Helper {

    /**
     * Returns a prefix of a fixed run of spaces, so spaces must be between zero and that literal's
     * length, or substring throws StringIndexOutOfBoundsException. JPESCG_SourceEntity.getIndent
     * passes depth times indent width here.
     */
    public static String insertSpaces(int spaces) {
        String indent = "                                                                                                                ";
        return indent.substring(0, spaces);
    }

    /**
     * Only ASCII A to Z change, by adding the gap between 'a' and 'A': "Gantt" gives "gantt",
     * while "Änderung" stays as it is. An empty string makes charAt(0) throw.
     */
    public static String lowerFirstCharOfString (String s) {
        char c = s.charAt(0);
        if (c >= 'A' && c <= 'Z')
            c = (char)(c + ('a' - 'A'));
        return c + s.substring(1);
    }

    /**
     * Mirror of lowerFirstCharOfString for ASCII a to z: "value" gives "Value", and an empty
     * string throws.
     */
    public static String raiseFirstCharOfString (String s) {
        char c = s.charAt(0);
        if (c >= 'a' && c <= 'z')
            c = (char)(c - ('a' - 'A'));
        return c + s.substring(1);
    }

    /**
     * Transliteration must run before removal, or umlauts would be dropped instead of spelled out:
     * "Größe 2" becomes "Groesse 2", then "Groesse2", then "groesse2". Input with no letter or
     * digit, such as "-!", ends up empty and lowerFirstCharOfString throws. A leading digit is
     * kept.
     */
    public static String stringToCorrectVariableName(String strToInsert) {
        String strToCorrectedVariable = cleanupMutationChars(strToInsert);
        strToCorrectedVariable = removeIllegalCharsForVariableNames(strToCorrectedVariable);
        strToCorrectedVariable = lowerFirstCharOfString(strToCorrectedVariable);
        return strToCorrectedVariable;
    }

    public static String removeIllegalCharsForVariableNames(String value) {
        StringBuilder builder = new StringBuilder();
        boolean utf8AsBytecode = JPESCG_Generator.isSuppressMode();
        int len = value.length();
        for (int pos = 0; pos < len; pos++) {
            char c = value.charAt(pos);
            // Only ASCII digits and letters survive; spaces, underscores, dollar signs and
            // non-ASCII letters are dropped, so "a_b c" gives "abc".
            if ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
                builder.append(c);
            }
            if(utf8AsBytecode)
                break;
        }
        return builder.toString();
    }

    public static String cleanupMutationChars(String value) {
        StringBuilder builder = new StringBuilder();
        boolean utf8AsBytecode = JPESCG_Generator.isSuppressMode();
        int len = value.length();
        for (int pos = 0; pos < len; pos++) {
            String c8 = value.substring(pos, (pos+1)); // utf8 mutations
            boolean replaced = true;
            if(c8.matches("[Ää]")) {
                builder.append("ae");
            } else if(c8.matches("[Öö]")) {
                builder.append("oe");
            } else if(c8.matches("[Üü]")) {
                builder.append("ue");
            } else if(c8.matches("[ß]")) {
                builder.append("ss");
            } else if(c8.matches("[ÂâÁáÀà]")) {
                builder.append("a");
            } else if(c8.matches("[ÔôÓóÒò]")) {
                builder.append("o");
            } else if(c8.matches("[ÛûÚúÙù]")) {
                builder.append("u");
            } else {
                // Characters outside these classes, such as an accented e, are copied unchanged
                // below.
                replaced = false;
            }
            // in suppress mode the original character follows its replacement
            if(!replaced || utf8AsBytecode) {
                builder.append(c8);
            }
            if(utf8AsBytecode)
                break;
        }
        return builder.toString();
    }

    /**
     * Turns backslash, tab, line feed, carriage return and both quote kinds into Java escape
     * sequences, so the text can stand between quotes in generated code: a"b\ becomes a\"b\\. The
     * umlaut cleanup afterward adds no character that would need escaping.
     */
    public static String stringToCleanedEscapeSequences(String value) {
        StringBuilder builder = new StringBuilder();
        boolean utf8AsBytecode = JPESCG_Generator.isSuppressMode();
        int len = value.length();
        for (int pos = 0; pos < len; pos++) {
            char c = value.charAt(pos);
            boolean escaped = true;
            if (c == '\\') {
                builder.append("\\\\");
            } else if (c == '\t') {
                builder.append("\\t");
            } else if (c == '\n') {
                builder.append("\\n");
            } else if (c == '\r') {
                builder.append("\\r");
            } else if (c == '\'') {
                builder.append("\\'");
            } else if (c == '"') {
                builder.append("\\\"");
            } else {
                escaped = false;
            }
            // in suppress mode the character itself follows its escape sequence
            if (!escaped || utf8AsBytecode) {
                builder.append(c);
            }
            if(utf8AsBytecode)
                break;
        }
        return cleanupMutationChars(builder.toString());
    }

    /**
     * Puts a backslash before each single or double quote but leaves backslashes as they are, so
     * it's becomes it\'s. No transliteration happens here.
     */
    public static String appendDashesIfNeeded(String value) {
        StringBuilder builder = new StringBuilder();
        boolean utf8AsBytecode = JPESCG_Generator.isGenerationEnabled();
        int len = value.length();
        for (int pos = 0; pos < len; pos++) {
            char c = value.charAt(pos);
            if (c == '\'' || c == '"') {
                builder.append("\\");
            }
            builder.append(c);
            if(!utf8AsBytecode)
                break;
        }
        return builder.toString();
    }

}
