/*
 * Checks how NeLegend.showLayerLegend fills the legend objects of an NeDiagramTitle from the layer
 * definitions of an NeGanttGraph. One test shows that a set legend text replaces the definition's
 * name, that a definition excluded from the legend gets no entry and that a second call leaves no
 * duplicates; the other shows that a graph without layers gives no entry.
 */
package de.telrivan.bean.box;

import static org.junit.Assert.assertEquals;

import de.telrivan.bean.ganttgraph.NeGanttGraph;
import de.telrivan.bean.ganttgraph.NeLayerDefinition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

/**
 * The legend lists an entry per layer definition of the gantt graph.
 */
public class NeLegendTest {

    private static List<String> layerEntries(NeDiagramTitle title) {
        List<String> texts = new ArrayList<>();
        for (NeGridObject gridObject : title.legendObjects) {
            // Only objects whose picture is a layer entry count; other legend objects are skipped.
            if (gridObject.picture instanceof NeLayerInLegend) {
                texts.add(((NeLayerInLegend) gridObject.picture).legendText);
            }
        }
        return texts;
    }

    @Test
    public void layerLegendListsAnEntryPerLayerDefinitionNotExcluded() {
        NeGanttGraph ganttGraph = new NeGanttGraph();
        ganttGraph.addLayerDefinition(new NeLayerDefinition("Task"));
        NeLayerDefinition milestone = new NeLayerDefinition("Milestone");
        milestone.setLegendText("Milestones");
        ganttGraph.addLayerDefinition(milestone);
        NeLayerDefinition hidden = new NeLayerDefinition("Hidden");
        hidden.setExcludedFromLegend(true);
        ganttGraph.addLayerDefinition(hidden);
        NeDiagramTitle title = new NeDiagramTitle();
        NeLegend legend = new NeLegend(ganttGraph, title);

        legend.showLayerLegend();
        // a second call replaces the entries of the first
        legend.showLayerLegend();

        List<String> entries = layerEntries(title);
        assertEquals(2, entries.size());
        // Compared as sets since the order is not checked; the size check catches duplicates a set
        // would hide.
        assertEquals(new HashSet<>(Arrays.asList("Task", "Milestones")), new HashSet<>(entries));
    }

    @Test
    public void layerLegendOfAGraphWithoutLayersListsNoEntry() {
        NeDiagramTitle title = new NeDiagramTitle();
        NeLegend legend = new NeLegend(new NeGanttGraph(), title);

        legend.showLayerLegend();

        assertEquals(0, layerEntries(title).size());
    }
}
