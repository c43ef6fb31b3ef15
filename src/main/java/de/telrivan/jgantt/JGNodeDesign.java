package de.telrivan.jgantt;

import java.util.Arrays;
import java.util.HashMap;

/**
 * A named design of the nodes of a chart: the bar templates from which the layer definitions of
 * the nodes are made, one layer definition per template (see {@link JGBarTemplate}). The value
 * indexes of the templates refer to the node dates of the chart (0 the start, 1 the end, 2 a
 * third date such as the end of the progress), the text indexes to its node annotations.
 * <p>
 * The designs are predefined and registered by their names.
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
            new JGBarTemplate[] { createBar( 60, 0, 1, 3, 1, true ) } );

    /**
     * A bar with the first annotation in it.
     */
    public static final JGNodeDesign BAR_WITH_TEXT = new JGNodeDesign( "bar with text",
            new JGBarTemplate[] { withCenterText( createBar( 60, 0, 1, 3, 1, true ), 0 ) } );

    /**
     * A bar with a thin progress bar in it, from the start to the third date.
     */
    public static final JGNodeDesign BAR_WITH_PROGRESS = new JGNodeDesign( "bar with progress",
            new JGBarTemplate[] { createBar( 60, 0, 1, 3, 1, true ), createBar( 20, 0, 2, 1, 1, false ) } );

    /**
     * A zero length layer at the start date, shown by the zero length label, with the first
     * annotation beside it.
     */
    public static final JGNodeDesign MILESTONE = new JGNodeDesign( "milestone",
            new JGBarTemplate[] { withZeroLengthLabel( createBar( 60, 0, 0, 3, 1, true ) ) } );

    /**
     * A summary bar with diagonal ends, e.g. for group nodes.
     */
    public static final JGNodeDesign SUMMARY = new JGNodeDesign( "summary",
            new JGBarTemplate[] { createBar( 30, 0, 1, 3, 3, true ) } );

    private final String name;
    private final JGBarTemplate[] barTemplates;

    private JGNodeDesign( String name, JGBarTemplate[] barTemplates )
    {
        this.name = name;
        this.barTemplates = barTemplates;
        designsByName.put( name, this );
    }

    /**
     * A template of a bar without labels, pictures or texts, resizeable at both ends.
     */
    private static JGBarTemplate createBar( int heightPercent, int startValueIndex, int endValueIndex,
            int colorIndex, int layerType, boolean master )
    {
        JGBarTemplate template = new JGBarTemplate();
        template.heightPercent = heightPercent;
        template.startValueIndex = startValueIndex;
        template.endValueIndex = endValueIndex;
        template.colorIndex = colorIndex;
        template.layerType = layerType;
        template.master = master;
        template.topLabelIndex = -1;
        template.bottomLabelIndex = -1;
        template.topLabelColorIndex = -2;
        template.bottomLabelColorIndex = -2;
        template.centerPictureIndex = -1;
        template.leftResizeable = true;
        template.rightResizeable = true;
        return template;
    }

    private static JGBarTemplate withCenterText( JGBarTemplate template, int textIndex )
    {
        template.centerTextIndex = textIndex;
        return template;
    }

    private static JGBarTemplate withZeroLengthLabel( JGBarTemplate template )
    {
        template.zeroLengthLabelEnabled = true;
        template.rightTextIndex = 0;
        template.leftResizeable = false;
        template.rightResizeable = false;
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
        return barTemplates;
    }

    /**
     * @return the sorted names of all designs
     */
    public static String[] getNames()
    {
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
