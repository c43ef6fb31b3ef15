/*
 * Supplies one fixed block of import statements for the generated code. It holds single-type
 * imports for the bean, common, chart, timescale and property editor classes, on-demand imports
 * for the beanbase and intface packages, and the java.awt, java.text, java.util, java.beans and
 * javax.swing classes the generated frame code refers to.
 */
package de.telrivan.jgantt.propertyeditor.sourcecodegeneration;

/** Just contains the list of imports that is written into the generated code. */
class JPESCG_Imports {

    /**
     * Package-private and static, so only classes of this package call it, and they need no
     * instance. The returned value is a concatenation of string literals only, which Java treats
     * as a compile-time constant, so every call returns the same interned String.
     */
    static String getJGanttImports()
    {
        // Each statement ends in its own line feed and the groups are divided by blank lines; the
        // final "\n" leaves an empty line between the last import and whatever is appended next.
        // The generated file compiles only if every listed type can be found, since Java rejects
        // an import it cannot resolve, while unused imports are allowed. A new single-type import
        // whose simple name equals one already listed makes the generated file fail to compile. A
        // single-type import hides a same-named type from the two wildcard packages. Import order
        // has no effect on meaning, so PropertyVetoException placed among the timescale lines
        // changes nothing.
        return
                "import de.telrivan.bean.appdata.NeAppData;\n" +
                        "import de.telrivan.bean.calendar.NeCalendar;\n" +
                        "import de.telrivan.bean.calendar.NeProfile;\n" +
                        "import de.telrivan.bean.ganttgraph.NeHorLineGrid;\n" +
                        "import de.telrivan.bean.ganttgraph.NeHorLineGrids;\n" +
                        "import de.telrivan.bean.ganttgraph.NeLayerDefinition;\n" +
                        "import de.telrivan.bean.histogram.NeAbstractCurve;\n" +
                        "import de.telrivan.bean.histogram.NeAbstractCurveData;\n" +
                        "import de.telrivan.bean.histogram.NeAddedCurveData;\n" +
                        "import de.telrivan.bean.histogram.NeArrayCurveData;\n" +
                        "import de.telrivan.bean.histogram.NeCurveData;\n" +
                        "import de.telrivan.bean.histogram.NeCurveStyle;\n" +
                        "import de.telrivan.bean.histogram.NeLineCurve;\n" +
                        "import de.telrivan.bean.histogram.NeStepCurve;\n" +
                        "import de.telrivan.bean.histogram.NeXYGraph;\n" +
                        "import de.telrivan.bean.layouter.NeGroupComparator;\n" +
                        "import de.telrivan.bean.scheduler.NeScheduler;\n" +
                        "import de.telrivan.bean.timescale.NeTimeScaleDateFormat;\n" +
                        "\n" +
                        "import de.telrivan.common.beanbase.*;\n" +
                        "import de.telrivan.common.contentsdefinition.NeFieldDefinition;\n" +
                        "import de.telrivan.common.contentsdefinition.NeFieldStyle;\n" +
                        "import de.telrivan.common.contentsdefinition.NeRowDefinition;\n" +
                        "import de.telrivan.common.intface.*;\n" +
                        "\n" +
                        "import de.telrivan.jgantt.JGColorScheme;\n" +
                        "import de.telrivan.jgantt.JGDynamicRowColor;\n" +
                        "import de.telrivan.jgantt.JGEntitySetFilter;\n" +
                        "import de.telrivan.jgantt.JGGanttGraphWrapper;\n" +
                        "import de.telrivan.jgantt.JGHistogramWrapper;\n" +
                        "import de.telrivan.jgantt.JGIGanttGraph;\n" +
                        "import de.telrivan.jgantt.JGIHistogram;\n" +
                        "import de.telrivan.jgantt.JGIsHierarchyFilter;\n" +
                        "import de.telrivan.jgantt.JGLeafNodeFilter;\n" +
                        "import de.telrivan.jgantt.JGLevelFilter;\n" +
                        "import de.telrivan.jgantt.JGSymbol;\n" +
                        "import de.telrivan.jgantt.JGTable;\n" +
                        "import de.telrivan.jgantt.JGTimeScale;\n" +
                        "import de.telrivan.jgantt.JGantt;\n" +
                        "import de.telrivan.jgantt.JGVertLineGrid;\n" +
                        "import de.telrivan.jgantt.propertyeditor.JPEIJGanttPropertyEditor;\n" +
                        "import de.telrivan.jgantt.timescale.JGTimeScaleRibbon;\n" +
                        "import de.telrivan.jgantt.timescale.JGTimeScaleRibbonStripe;\n" +
                        "import de.telrivan.jgantt.timescale.JGTimeScalePredefinedRibbonStripes;\n" +
                        "import java.beans.PropertyVetoException;\n" +
                        "import de.telrivan.jgantt.timescale.JGTimeScaleSection;\n" +
                        "\n" +
                        "import java.awt.BorderLayout;\n" +
                        "import java.awt.Color;\n" +
                        "import java.awt.Dimension;\n" +
                        "import java.awt.Font;\n" +
                        "import java.awt.Point;\n" +
                        "import java.awt.event.ActionEvent;\n" +
                        "import java.awt.event.ActionListener;\n" +
                        "import java.text.SimpleDateFormat;\n" +
                        "import java.util.Date;\n" +
                        "import java.util.GregorianCalendar;\n" +
                        "import java.util.logging.Level;\n" +
                        "import java.util.logging.Logger;\n" +
                        "import javax.swing.JButton;\n" +
                        "import javax.swing.JFrame;\n" +
                        "\n";
    }

}
