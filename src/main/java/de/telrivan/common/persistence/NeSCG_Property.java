package de.telrivan.common.persistence;

import de.telrivan.common.beanbase.NeAreaStyle;
import de.telrivan.common.beanbase.NeDateLine;
import de.telrivan.common.beanbase.NeLineStyle;
import de.telrivan.common.beanbase.NeMappedColor;
import de.telrivan.jgantt.JGDynamicRowColor;
import de.telrivan.jgantt.JGVertLineGrid;
import de.telrivan.jgantt.JGVertLineGrids;
import de.telrivan.jgantt.propertyeditor.sourcecodegeneration.JPESCG_Generator;
import de.telrivan.jgantt.timescale.JGTimeScaleSection;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.lang.reflect.Array;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Source code generation for one property (the call of its set-method with
 * its current value), and the conversion of values to Java source.
 */
public class NeSCG_Property {

    private NePProperty property;

    public NeSCG_Property(NePProperty property) {
        this.property = property;
    }

    /**
     * Returns the code that sets the property to its current value.
     *
     * @param scg  the generator keeping track of the declared variables; null for a new one
     * @param path the path of the object the code starts from, e.g. "JGantt" for myJGantt;
     *             null to start from the variable holding the owner of the property
     */
    public String getSourceCode(NeSCG_Generator scg, NePPropertyPath path) {
        String receiver;
        if (path == null) {
            // The variable of the owner, e.g. "myGanttGraph".
            receiver = NeSCG_Generator.getSourceNameOfValue(property.getParent());
        } else {
            // For the path "JGantt" and the property "GanttGraph.AntialiasText", this gives
            // "myJGantt.getGanttGraph()". The last path part is the property itself, so it gets no
            // getter.
            StringBuilder target = new StringBuilder("my");
            for (String element : path.elements)
                target.append(element);
            String[] propertyPath = property.path.elements;
            for (int i = 0; i < propertyPath.length - 1; i++)
                target.append(".get").append(propertyPath[i]).append("()");
            receiver = target.toString();
        }
        return getSourceCodeFor(scg, receiver);
    }

    /**
     * Returns the code that sets the property of the object held by a variable
     * that starts with the prefix, e.g. "cur" for "curLayDef". A prefix that
     * already ends like the variable name is the variable name itself.
     */
    public String getSourceCodeWithPrefix(NeSCG_Generator scg, String prefix) {
        String name = NeSCG_Generator.getSourceNameOfValue(property.getParent());
        // Every name from getSourceNameOfValue starts with DEFAULT_PREFIX or "my", so one of the
        // two is always taken off. For example, "myGanttGraph" gives "GanttGraph".
        String ending = name.startsWith(JPESCG_Generator.DEFAULT_PREFIX)
                ? name.substring(JPESCG_Generator.DEFAULT_PREFIX.length()) : name.substring("my".length());
        // The prefix "sec" gives "secGanttGraph"; the prefix "secGanttGraph" is used as it is.
        return getSourceCodeFor(scg, prefix.endsWith(ending) ? prefix : prefix + ending);
    }

    /**
     * Returns the call of the set-method on the receiver, preceded by the lines
     * the value needs; "" if the property has no set-method. A value that has no
     * source form gives a comment instead.
     */
    private String getSourceCodeFor(NeSCG_Generator scg, String receiver) {
        // Read-only properties produce no code.
        if (property.getSetMethod() == null)
            return "";
        // A new generator has no declared variables yet, so every declaration is written again.
        NeSCG_Generator generator = scg != null ? scg : new NeSCG_Generator();
        Object value = property.getValue();
        StringBuilder code = new StringBuilder();
        if (value instanceof NeISourceLines) {
            // The lines the value asks for go before the set call; null adds nothing.
            String lines = ((NeISourceLines) value).getLinesBeforeConstructorCall(generator, receiver);
            if (lines != null)
                code.append(lines);
        }
        String call = receiver + "." + property.getSetMethod().getName() + "(";
        String valueSource = valueToSourceString(value);
        // The value is not null here, because valueToSourceString gives "null" for null.
        if (valueSource == null) {
            // no brackets in the comment: JPESCG_SourceCodeWriter would break the line at them
            code.append("// ").append(receiver).append('.').append(property.getSetMethod().getName()).append(": ")
                    .append(MessageFormat.format(
                    NePProperty.RESOURCE_BUNDLE.getString("SCG_VALUE_NOT_GENERATED"), value.getClass().getName()))
                    .append("\n");
        } else if (property.getSetMethod().getExceptionTypes().length > 0) {
            // a set-method that may veto the value (PropertyVetoException) is called in a try
            // block; braces stand on lines of their own, as JPESCG_SourceCodeWriter indents by them
            code.append("try\n{\n").append(call).append(valueSource).append(");\n}\n");
            // There is one catch block for each declared exception type, in the order the method
            // declares them.
            for (Class exception : property.getSetMethod().getExceptionTypes())
                code.append("catch (").append(exception.getSimpleName()).append(" e)\n{\ne.printStackTrace();\n}\n");
        } else {
            code.append(call).append(valueSource).append(");\n");
        }
        return code.toString();
    }

    /**
     * Returns the Java expression for a value of this property, or null if the
     * value has no source form.
     */
    private String valueToSourceString(Object value) {
        if (value == null)
            return "null";
        // A value's own constructor call takes precedence over every built-in form below.
        if (value instanceof NeISourceString)
            return ((NeISourceString) value).getConstructorCall();
        if (value instanceof Color)
            return colorToSourceString((Color) value);
        if (value instanceof String)
            return "\"" + escape((String) value) + "\"";
        // For example, 2.5 gives "2.5", while the float 2.5f gives "2.5f" below.
        if (value instanceof Boolean || value instanceof Double)
            return value.toString();
        if (value instanceof Float)
            return value + "f";
        if (value instanceof Integer) {
            // An int of an enum property becomes a constant name qualified by the owner's class
            // name.
            if (NePEnumTypes.isEnumProperty(property.getName()))
                return NePEnumTypes.getSourceStringAsProperty((Integer) value, property.getName(),
                        property.getParentClassName() + ".");
            return value.toString();
        }
        if (value instanceof Long) {
            // Date properties held as milliseconds become a calendar expression; other longs get
            // the L suffix.
            if (property.isDate())
                return dateToGregCalSourceString(new Date((Long) value)) + ".getTime()";
            // For example, 5000000000 gives "5000000000L"; the literal needs the suffix once it
            // exceeds the int range.
            return value + "L";
        }
        if (value instanceof Date)
            return "new Date(" + ((Date) value).getTime() + "L)";
        if (value instanceof Font)
            return fontToSourceString((Font) value);
        if (value instanceof Dimension)
            return dimensionToSourceString((Dimension) value);
        if (value instanceof Point)
            return "new Point(" + ((Point) value).x + ", " + ((Point) value).y + ")";
        if (value instanceof SimpleDateFormat)
            return "new SimpleDateFormat(\"" + escape(((SimpleDateFormat) value).toPattern()) + "\")";
        // Works for arrays of any element type, nested ones included: the int array {1, 2} gives
        // "new int[] {1, 2}".
        if (value.getClass().isArray()) {
            StringBuilder array = new StringBuilder("new ");
            array.append(value.getClass().getComponentType().getSimpleName()).append("[] {");
            for (int i = 0; i < Array.getLength(value); i++) {
                String element = valueToSourceString(Array.get(value, i));
                // One element without a source form leaves the whole array without one.
                if (element == null)
                    return null;
                array.append(i > 0 ? ", " : "").append(element);
            }
            return array.append("}").toString();
        }
        return null;
    }

    /**
     * Escapes backslashes, quotes and line breaks for a string literal.
     */
    private static String escape(String text) {
        // Backslashes are escaped first; otherwise the backslashes added for quotes would be
        // doubled.
        return text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r")
                .replace("\t", "\\t");
    }

    /**
     * Returns the expression for a color: an area style or line style is
     * created as such, any other color as a plain Color.
     */
    public static String colorToSourceString(Color color) {
        if (color instanceof NeAreaStyle)
            return areaStyleToSourceString(color);
        if (color instanceof NeLineStyle) {
            NeLineStyle lineStyle = (NeLineStyle) color;
            return "new NeLineStyle(" + forcedColorToSourceString(lineStyle) + ", " + lineStyle.getWidth()
                    + ", NeILineAttributes." + NePEnumTypes.getString(lineStyle.getType(), NePEnumTypes.LINESTYLE) + ")";
        }
        return forcedColorToSourceString(color);
    }

    /**
     * Returns the expression for the RGBA values of the color as a plain Color,
     * whatever its class.
     */
    public static String forcedColorToSourceString(Color color) {
        if (color == null)
            return "null";
        return "new Color(" + color.getRed() + ", " + color.getGreen() + ", " + color.getBlue()
                + (color.getAlpha() == 255 ? "" : ", " + color.getAlpha()) + ")";
    }

    /**
     * Returns the expression for an area style with its pattern, or for a
     * color that is none.
     */
    public static String areaStyleToSourceString(Color color) {
        // Anything that is not an area style goes to colorToSourceString, so a line style still
        // becomes a line style.
        if (!(color instanceof NeAreaStyle))
            return colorToSourceString(color);
        NeAreaStyle areaStyle = (NeAreaStyle) color;
        return "new NeAreaStyle(" + forcedColorToSourceString(areaStyle) + ", "
                + NePEnumTypes.getSourceString(areaStyle.getPattern(), NePEnumTypes.PATTERN) + ", "
                + forcedColorToSourceString(areaStyle.getPatternColor()) + ")";
    }

    /**
     * Returns the statement that assigns the area style to the variable.
     */
    public static String areaStyleToSourceString(NeAreaStyle areaStyle, String variableName) {
        // The cast picks the one-argument overload instead of calling this method again.
        return variableName + " = " + areaStyleToSourceString((Color) areaStyle) + ";\n";
    }

    /**
     * Returns the statement that assigns the line style to the variable.
     */
    public static String lineStyleToSourceString(NeLineStyle lineStyle, String variableName) {
        return variableName + " = " + colorToSourceString(lineStyle) + ";\n";
    }

    /**
     * Returns the statement that assigns the color to the variable, declaring
     * the variable if asked to.
     */
    public static String colorToSourceStringAsNewObject(Color color, String variableName, boolean declare) {
        return (declare ? "Color " : "") + variableName + " = " + colorToSourceString(color) + ";\n";
    }

    /**
     * Returns the statement that assigns the mapped color to the variable; the
     * color map must be held by the variable colorMapName.
     */
    public static String mappedColorToSourceString(NeMappedColor mappedColor, String variableName,
            String colorMapName) {
        return variableName + " = new NeMappedColor(" + forcedColorToSourceString(mappedColor) + ", "
                + colorMapName + ", \"" + escape(mappedColor.getAttributeName()) + "\");\n";
    }

    /**
     * Returns the statement that assigns the dynamic row color of myJGantt to
     * the variable.
     */
    public static String dynamicRowColorToSourceString(JGDynamicRowColor rowColor, String variableName) {
        StringBuilder code = new StringBuilder(variableName + " = new JGDynamicRowColor(myJGantt, new Color[] {");
        Color[] colors = rowColor.getColors();
        for (int i = 0; i < colors.length; i++)
            code.append(i > 0 ? ", " : "").append(forcedColorToSourceString(colors[i]));
        return code.append("}, ").append(rowColor.getForGroup()).append(");\n").toString();
    }

    public static String fontToSourceString(Font font) {
        if (font == null)
            return "null";
        String style = NePEnumTypes.getString(font.getStyle(), NePEnumTypes.FONTSTYLE);
        // Text starting with a digit is used as a plain number; any other text is taken as a Font
        // constant name.
        if (!Character.isDigit(style.charAt(0)))
            style = "Font." + style;
        return "new Font(\"" + escape(font.getName()) + "\", " + style + ", " + font.getSize() + ")";
    }

    public static String dimensionToSourceString(Dimension dimension) {
        if (dimension == null)
            return "null";
        return "new Dimension(" + dimension.width + ", " + dimension.height + ")";
    }

    /**
     * Returns the expression for the date as a Date, built from its local
     * calendar fields.
     */
    public static String dateToGregCalSourceString(Date date) {
        // The fields are taken in the default time zone, and the generated code rebuilds them in
        // its own default zone. MONTH is zero-based, as the constructor expects, so March gives 2.
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        String source = "new GregorianCalendar(" + calendar.get(GregorianCalendar.YEAR) + ", "
                + calendar.get(GregorianCalendar.MONTH) + ", " + calendar.get(GregorianCalendar.DAY_OF_MONTH) + ", "
                + calendar.get(GregorianCalendar.HOUR_OF_DAY) + ", " + calendar.get(GregorianCalendar.MINUTE) + ", "
                + calendar.get(GregorianCalendar.SECOND) + ").getTime()";
        // The constructor takes no milliseconds, so they are added afterwards: 12:00:00.250 gives
        // "new Date(new GregorianCalendar(...).getTime().getTime() + 250)".
        if (calendar.get(GregorianCalendar.MILLISECOND) != 0)
            source = "new Date(" + source + ".getTime() + " + calendar.get(GregorianCalendar.MILLISECOND) + ")";
        return source;
    }

    /**
     * Returns the code that adds the date lines to myJGantt.
     */
    public static String dateLinesToSourceString(NeDateLine[] lines) {
        StringBuilder code = new StringBuilder();
        for (NeDateLine line : lines)
            code.append("myJGantt.addDateLine(").append(line.getConstructorCall()).append(");\n");
        return code.toString();
    }

    /**
     * Returns the code that gives the global vertical line grids of myJGantt
     * the given grids.
     */
    public static String vertLineGridsToSourceString(JGVertLineGrids grids) {
        return vertLineGridsToSourceString("myJGantt.getVertLineGridsEx()", grids);
    }

    /**
     * Returns the code that gives the vertical line grids of a time scale
     * section of myJGantt the given grids.
     */
    public static String sectionVertLineGridsToSourceString(int section, JGVertLineGrids grids) {
        return vertLineGridsToSourceString("myJGantt.getSectionVertLineGridsEx(" + section + ")", grids);
    }

    private static String vertLineGridsToSourceString(String target, JGVertLineGrids grids) {
        // The grids are cleared first, so the generated grids replace the existing ones instead of
        // adding to them.
        StringBuilder code = new StringBuilder(target + ".clear();\n");
        for (int i = 0; i < grids.getGridCount(); i++) {
            JGVertLineGrid grid = grids.getGrid(i);
            code.append(target).append(".addGrid(new JGVertLineGrid(").append(grid.getType()).append(", ")
                    .append(grid.getIncrement()).append(", ").append(colorToSourceString(grid.getLineStyle()))
                    .append("));\n");
        }
        return code.toString();
    }

    /**
     * Returns the code that sets the properties of the time scale sections, each
     * held by its variable; the generator declares the variables once and tells
     * whether the first section is being generated.
     */
    public static String timeScaleSectionArrayToSourceString(JGTimeScaleSection[] sections,
            JPESCG_Generator generator) {
        StringBuilder code = new StringBuilder();
        // This is set at the start of each call, so every array begins with its first section.
        generator.myFirstSection = true;
        for (JGTimeScaleSection section : sections) {
            code.append(generator.getVariableDefinitionsIfAvailable(section, true, null));
            NePProperties properties = section.getProperties();
            // The dialog order is used: deprecated properties are skipped, and the list is sorted
            // unless the properties have ordering dependencies.
            for (String name : properties.getPropertiesForDialog())
                code.append(properties.getProperty(name).getSourceCode(generator, null));
            // This is cleared after the first section, so later sections do not declare the
            // section variables again.
            generator.myFirstSection = false;
        }
        return code.toString();
    }

    public static String timeScaleSectionListToSourceString(ArrayList<JGTimeScaleSection> sections) {
        // A new generator is made for each call, so no variables count as declared yet.
        return timeScaleSectionArrayToSourceString(sections.toArray(new JGTimeScaleSection[sections.size()]),
                new JPESCG_Generator());
    }

    /**
     * Returns the code for an object of a class the generator does not know:
     * the hint registered for the class in JPESCG_Generator.unknownClassesHintMap,
     * else JPESCG_Generator.MEMBER_CLASS_ERROR.
     */
    public static String foreignClassToSourceString(Class foreignClass) {
        Object hint = JPESCG_Generator.unknownClassesHintMap.get(foreignClass);
        if (hint == null)
            return JPESCG_Generator.MEMBER_CLASS_ERROR;
        return hint.toString();
    }
}
