package de.telrivan.common.persistence;

import de.telrivan.jgantt.propertyeditor.sourcecodegeneration.JPESCG_Generator;

import java.awt.Color;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Source code generator (SCG): the base of the source code generators. It
 * keeps track of the variables declared in the generated code and names the
 * variables that hold the objects whose properties are set.
 */
public class NeSCG_Generator {

    /**
     * Set while the first time scale section is generated, so that the variables
     * of a section are declared only once.
     */
    public boolean myFirstSection = true;

    /**
     * The classes of the variables declared so far.
     */
    HashSet<Class> classesSetForDeclaration = new HashSet<Class>();

    /**
     * The names of the variables declared so far.
     */
    HashSet<String> variableNamesForDeclarationSet = new HashSet<String>();

    /**
     * Variable name endings of the objects that the generated code creates anew,
     * by simple class name; they follow JPESCG_Generator.DEFAULT_PREFIX.
     */
    static HashMap<String, String> createdObjectNames = new HashMap<String, String>();

    static {
        // Keys are simple class names, so any class with one of these names gets the entry,
        // whatever its package.
        createdObjectNames.put("NeAnnotation", "Ann");
        createdObjectNames.put("NeSymbol", "Symb");
        createdObjectNames.put("NeLayerDefinition", "LayDef");
        createdObjectNames.put("NeRowDefinition", "RowDef");
        createdObjectNames.put("NeFieldDefinition", "FieldDef");
        createdObjectNames.put("NePicture", "Picture");
        createdObjectNames.put("NePictureStripe", "PictureStripe");
        createdObjectNames.put("NePictureMap", "PictureMap");
        createdObjectNames.put("NeColorMap", "ColorMap");
        createdObjectNames.put("JGColorScheme", "ColScheme");
    }

    /**
     * Returns the declaration of the variable if it has not been declared yet,
     * else "". Variables holding colors are declared as Color, so that one
     * variable can take every kind of color.
     */
    public String declareVariableIfNeeded(Class variableClass, String variableName) {
        // The check uses the name only, so a second declaration of the same name with another
        // class also returns "".
        if (variableNamesForDeclarationSet.contains(variableName))
            return "";
        // The real class is recorded, even where the declaration below names Color.
        setVariableDeclared(variableClass, variableName);
        // For example, a line style held in "x" gives "Color x;\n".
        Class declaredClass = Color.class.isAssignableFrom(variableClass) ? Color.class : variableClass;
        return declaredClass.getSimpleName() + " " + variableName + ";\n";
    }

    /**
     * Notes a variable that the generated code declares itself.
     */
    public void setVariableDeclared(Class variableClass, String variableName) {
        classesSetForDeclaration.add(variableClass);
        variableNamesForDeclarationSet.add(variableName);
    }

    /**
     * Forgets all declared variables, e.g. at the start of a new method.
     */
    public void resetHashSets() {
        // These are new sets, so a generator that shared its sets through setHashSets stops
        // sharing them.
        classesSetForDeclaration = new HashSet<Class>();
        variableNamesForDeclarationSet = new HashSet<String>();
    }

    /**
     * Shares the declared variables of another generator.
     */
    public void setHashSets(HashSet<Class> classes, HashSet<String> variableNames) {
        // The sets are shared, not copied, so a declaration made by either generator is seen by
        // both.
        classesSetForDeclaration = classes;
        variableNamesForDeclarationSet = variableNames;
    }

    public HashSet<Class> getClassesSetForDeclaration() {
        return classesSetForDeclaration;
    }

    public HashSet<String> getVariableNamesForDeclarationSet() {
        return variableNamesForDeclarationSet;
    }

    /**
     * Returns the code that assigns the object to its variable, if the object
     * supplies one (NeISourceVariableDefinition), else "".
     *
     * @param value                    the object
     * @param createVariableDefinition true to declare the variable first
     * @param variableClass            the class to declare the variable with; null for the object's class
     */
    public String getVariableDefinitionsIfAvailable(Object value, boolean createVariableDefinition,
            Class variableClass) {
        if (!(value instanceof NeISourceVariableDefinition))
            return "";
        StringBuilder code = new StringBuilder();
        if (createVariableDefinition)
            code.append(declareVariableIfNeeded(variableClass != null ? variableClass : value.getClass(),
                    getSourceNameOfValue(value)));
        // The assignment is appended even when the variable is already declared; only the
        // declaration is skipped.
        code.append(((NeISourceVariableDefinition) value).getVariableDefinition()).append("\n");
        return code.toString();
    }

    /**
     * Returns the name of the variable that holds the object in the generated
     * code. Objects that the code creates anew are named after
     * JPESCG_Generator.DEFAULT_PREFIX, e.g. "curLayDef"; the parts of a JGantt
     * are named "my" and their class name without "JG", "Ne", "Wrapper" and,
     * for the time scale parts, "TimeScale", e.g. "myGanttGraph" or
     * "myRibbonStripe".
     */
    public static String getSourceNameOfValue(Object value) {
        String name = value.getClass().getSimpleName();
        // This is checked before the prefixes are stripped, so these classes always get a name
        // starting with DEFAULT_PREFIX.
        if (createdObjectNames.containsKey(name))
            return JPESCG_Generator.DEFAULT_PREFIX + createdObjectNames.get(name);
        // Any Color that is not in the map, subclasses included, gets the same variable name.
        if (value instanceof Color)
            return JPESCG_Generator.DEFAULT_PREFIX + "Col";
        // The prefix is stripped only when a capital follows, so "JGantt" stays and gives
        // "myJGantt", while "JGGanttGraph" gives "myGanttGraph".
        if ((name.startsWith("JG") || name.startsWith("Ne")) && name.length() > 2
                && Character.isUpperCase(name.charAt(2)))
            name = name.substring(2);
        if (name.endsWith("Wrapper"))
            name = name.substring(0, name.length() - "Wrapper".length());
        // The length check keeps a class named just "TimeScale" from becoming "my".
        // "TimeScaleRibbonStripe" gives "RibbonStripe".
        if (name.startsWith("TimeScale") && name.length() > "TimeScale".length())
            name = name.substring("TimeScale".length());
        return "my" + name;
    }
}
