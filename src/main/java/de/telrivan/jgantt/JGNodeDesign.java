package de.telrivan.jgantt;

import java.util.Arrays;
import java.util.HashMap;

/**
 * A named design of the nodes of a chart: the bar templates from which the layer definitions of
 * the nodes are made, one layer definition per template (see {@link JGBarTemplate}). The value
 * indexes of the templates refer to the node dates of the chart (0 the start, 1 the end).
 * <p>
 * The designs are predefined and registered by their names: a bar for the nodes and a summary
 * bar for the group nodes.
 */
public class JGNodeDesign
{
    /**
     * Contains all node designs, key is the design name.
     */
    private static HashMap designsByName = new HashMap();

    /**
     * A bar from the start to the end date.
     */
    public static final JGNodeDesign BAR = new JGNodeDesign( "bar",
            new JGBarTemplate[] { createBar( 60, 1 ) } );

    /**
     * A summary bar with diagonal ends, e.g. for group nodes.
     */
    public static final JGNodeDesign SUMMARY = new JGNodeDesign( "summary",
            new JGBarTemplate[] { createBar( 30, 3 ) } );

    private final String name;
    private final JGBarTemplate[] barTemplates;

    private JGNodeDesign( String name, JGBarTemplate[] barTemplates )
    {
        this.name = name;
        this.barTemplates = barTemplates;
        // The map is declared above BAR and SUMMARY, so static initialization creates it before
        // these constructors run. If it were moved below them, the first constructor would throw
        // NullPointerException. A second design with an existing name replaces the first one in
        // the map.
        designsByName.put( name, this );
    }

    /**
     * A master template of a bar from the start to the end date in the main color of the color
     * scheme, without labels, pictures or texts, resizeable at both ends.
     */
    private static JGBarTemplate createBar( int heightPercent, int layerType )
    {
        JGBarTemplate template = new JGBarTemplate();
        template.heightPercent = heightPercent;
        template.startValueIndex = 0;
        template.endValueIndex = 1;
        template.colorIndex = 3;
        template.layerType = layerType;
        template.master = true;
        template.topLabelIndex = -1;
        template.bottomLabelIndex = -1;
        template.topLabelColorIndex = -2;
        template.bottomLabelColorIndex = -2;
        template.centerPictureIndex = -1;
        template.leftResizeable = true;
        template.rightResizeable = true;
        return template;
    }

    /**
     * @return the name of the design
     */
    public String getName()
    {
        return name;
    }

    /**
     * @return the templates of the layer definitions, in the order of their drawing
     */
    JGBarTemplate[] getBarTemplates()
    {
        // Returns the array itself, not a copy. Every component that uses this design configures
        // its layers from these same template objects.
        return barTemplates;
    }

    /**
     * @return the sorted names of all designs
     */
    public static String[] getNames()
    {
        // Builds a new array on every call, sorted in String order. With the two designs here the
        // result is "bar", "summary".
        String[] names = (String[]) designsByName.keySet().toArray( new String[0] );
        Arrays.sort( names );
        return names;
    }

    /**
     * @return the design of the name, null if there is none
     */
    public static JGNodeDesign getInstance( String name )
    {
        return (JGNodeDesign) designsByName.get( name );
    }
}
