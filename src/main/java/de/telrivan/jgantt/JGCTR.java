/*
 * Builds HTML diagnostic text about the pane layout of a Gantt controller's NeGridPanel, for
 * problem tracing. Both showGridPanelInfo variants produce output only when the synchronizer panel
 * exists and reports isSYNCHRO_HISTO, and switch to the slave controller when the view mode
 * selects the slave. They then write a header with heights, zoom and divider data and pass the
 * chosen panes to describeComponentTree. That method walks split panes recursively, so that each
 * nesting level gets a longer dash prefix. listMouseWheelListeners looks up the grid panel
 * separately and hands the listing to it.
 */
package de.telrivan.jgantt;

import de.telrivan.bean.screenmanager.NeGridPanel;
import de.telrivan.common.beanbase.NeSplitPane;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * The class JGCTR shows general informations about GanttController.
 * <p>These informations are used for problem tracing.</p>
 */
public class JGCTR {

    /** is a separator line that is used to format the output of some CTR methods. */
    static String separatorLine = "-------------------------------------------------------------";

    /**
     * This contains different parts of the GanttController (JGantt). A parameter of the method showGridPanelInfo(JGantt, PartToShow).
     */
    public enum PartToShow {
        /**
         * FULL makes the two-argument showGridPanelInfo delegate to the one-argument form, which
         * covers the panes of myPanes instead of a single one.
         */
        FULL,
        /** means top-bar and table header of the slave ganttpanel view.*/
        SLAVE_TBHEADER_TB,
        /**means table view of the slave ganttpanel view.*/
        SLAVE_TABLE,
        /**means the timescale and gantt view of the slave ganttpanel view.*/
        SLAVE_TS_GANTT,
        /**means table view of the master ganttpanel view.*/
        MASTER_TABLE,
        /**means the timescale and gantt view of the master ganttpanel view.*/
        MASTER_GANTT
    }

    /**
     * This method is a HTML information of the given GanttController.
     * @param ganttController GanttController
     * @return String (HTML)
     */
    public static String showGridPanelInfo(JGantt ganttController) {
        // When isFirstPaneOnly returns true, the loop below stops after describing the first pane
        // in myPanes.
        boolean isPartSlave                     = JGantt.isFirstPaneOnly();

        // Without a synchronizer panel, or when isSYNCHRO_HISTO is false, the caller gets an empty
        // string rather than null.
        if (ganttController.getSynchronizerPanel() != null && ganttController.getSynchronizerPanel().isSYNCHRO_HISTO()) {
            if (ganttController.getViewMode().isSlaveSelected()) {
                // Reassigning the parameter makes every later read, including the grid panel and
                // the header values, come from the slave controller.
                ganttController  = ganttController.getSynchronizerPanel().getSlave();
            }

            // Starting at -4 offsets the +4 that describeComponentTree applies on entry, so
            // top-level panes get an empty dash prefix, their children 4 dashes, grandchildren 8.
            int indent = -4;

            NeGridPanel gridPanel = ganttController.screenManager.getGridPanel();
            StringBuilder returnString = new StringBuilder(10000);

            // This check runs again because ganttController may now be the slave, whose
            // synchronizer panel is read separately.
            if (ganttController.getSynchronizerPanel() != null) {
                returnString.append("<b>SlaveFixedHeight:</b>  " + ganttController.getSynchronizerPanel().getSlaveFixedHeight() + ", ");
                returnString.append("<b>SlaveMaximumHeight:</b>  " + ganttController.getSynchronizerPanel().getSlaveMaximumHeight() + ", ");
                returnString.append("<b>DiagramZoomFactor:</b>  " + ganttController.getDiagramZoomFactor() + "<br>");
            }
            returnString.append("<b>NeGridPanel:</b>  ");
            returnString.append("<b>MainDividerLocation:</b> " + gridPanel.myMainDividerLocation + ", ");
            returnString.append("<b>NoOfPanes:</b> " + gridPanel.myNoOfPanes + "<br>");
            int paneId = 0;
            // Pane numbers follow iteration order of myPanes starting at 0, and each pane's
            // description ends with a line break.
            for (Object pane : gridPanel.myPanes) {
                returnString.append(describeComponentTree(pane, paneId++, indent));
                returnString.append("<br>");
                if (isPartSlave) {
                    break;
                }
            }
            return returnString.toString();
        } else {
            return "";
        }
    }

    /**
     * This method is a HTML information of a part of the given GanttController.
     * @param ganttController GanttController
     * @param part PartToShow See for details of {@link de.telrivan.jgantt.JGCTR.PartToShow}
     * @return String (HTML)
     */
    public static String showGridPanelInfo(JGantt ganttController, PartToShow part) {
        // When this flag is true, each part branch returns right after its own output; otherwise
        // control continues to the shared ending, which appends the same single line break.
        boolean onlySlave                       = JGantt.isSinglePartOnly();

        if (ganttController.getSynchronizerPanel() != null && ganttController.getSynchronizerPanel().isSYNCHRO_HISTO()) {
            if (part == PartToShow.FULL) {
                return showGridPanelInfo(ganttController);
            } else {
                if (ganttController.getViewMode().isSlaveSelected()) {
                    ganttController  = ganttController.getSynchronizerPanel().getSlave();
                }
                // The -1 is always overwritten, because each non-FULL part sets its own index
                // before it is used.
                int paneId = -1;
                int indent = -4;

                NeGridPanel gridPanel = ganttController.screenManager.getGridPanel();
                StringBuilder returnString = new StringBuilder(10000);

                if (ganttController.getSynchronizerPanel() != null) {
                    returnString.append("<b>SlaveFixedHeight:</b>  " + ganttController.getSynchronizerPanel().getSlaveFixedHeight() + ", ");
                    returnString.append("<b>SlaveMaximumHeight:</b>  " + ganttController.getSynchronizerPanel().getSlaveMaximumHeight() + ", ");
                    returnString.append("<b>DiagramZoomFactor:</b>  " + ganttController.getDiagramZoomFactor() + "<br>");
                }
                returnString.append("<b>NeGridPanel:</b>  ");
                returnString.append("<b>MainDividerLocation:</b> " + gridPanel.myMainDividerLocation + ", ");
                returnString.append("<b>NoOfPanes:</b> " + gridPanel.myNoOfPanes + "<br>");
                // Pane 2 is described whole here, so for a split pane both of its children appear.
                if (part == PartToShow.SLAVE_TBHEADER_TB) {
                    paneId = 2;
                    returnString.append(describeComponentTree(gridPanel.myPanes.get(paneId), paneId, indent));
                    if (onlySlave) {
                        returnString.append("<br>");
                        return returnString.toString();
                    }
                }
                // Only the bottom component of pane 2 is shown; the cast throws ClassCastException
                // if that pane is not an NeSplitPane, and myPanes must hold an entry at index 2.
                if (part == PartToShow.SLAVE_TABLE) {
                    paneId = 2;
                    returnString.append(describeComponentTree(((NeSplitPane)gridPanel.myPanes.get(paneId)).getBottomComponent(), paneId, indent));
                    if (onlySlave) {
                        returnString.append("<br>");
                        return returnString.toString();
                    }
                }
                // Pane 4 is passed as is, so myPanes needs at least five entries for this part.
                if (part == PartToShow.SLAVE_TS_GANTT) {
                    paneId = 4;
                    returnString.append(describeComponentTree(gridPanel.myPanes.get(paneId), paneId, indent));
                    if (onlySlave) {
                        returnString.append("<br>");
                        return returnString.toString();
                    }
                }
                // Master parts use lower indices than the slave parts: the table is the bottom of
                // pane 1 and the gantt view is the bottom of pane 3.
                if (part == PartToShow.MASTER_TABLE) {
                    paneId = 1;
                    returnString.append(describeComponentTree(((NeSplitPane)gridPanel.myPanes.get(paneId)).getBottomComponent(),paneId, indent));
                    if (onlySlave) {
                        returnString.append("<br>");
                        return returnString.toString();
                    }
                }
                if (part == PartToShow.MASTER_GANTT) {
                    paneId = 3;
                    returnString.append(describeComponentTree(((NeSplitPane)gridPanel.myPanes.get(paneId)).getBottomComponent(), paneId, indent));
                }
                returnString.append("<br>");
                return returnString.toString();
            }
        } else {
            return "";
        }
    }

     /**
     * Describes the given component as HTML; split panes are described together with their children.
     * @param object Object
     * @param paneId int
     * @param indent int
     * @return String (HTML)
     */
    private static String describeComponentTree(Object object, int paneId, int indent) {
        // Each call returns its own fragment; nested components are appended by the recursive
        // calls below.
        StringBuilder returnString = new StringBuilder(1000);
        boolean onlyFirstPane = JGantt.isSinglePartOnly();
        indent += 4;
        // The prefix is cut from separatorLine, so nesting deeper than its length allows would
        // throw StringIndexOutOfBoundsException.
        String separator = separatorLine.substring(0, indent);
        // When isSinglePartOnly is true, a split pane returns right after its children; otherwise
        // control falls through to the scroll pane checks below.
        boolean done = onlyFirstPane;
        if ((object instanceof NeSplitPane)) {
            NeSplitPane neSplitPane = (NeSplitPane)object;
            returnString.append("<br>");
            returnString.append(separator);
            // hashCode is printed so that the same component instance can be recognised across
            // several dumps.
            returnString.append("<b>"+paneId + ") NeSplitPane</b> (" + neSplitPane.hashCode() + "): ");
            returnString.append((neSplitPane.getOrientation() == JSplitPane.VERTICAL_SPLIT) ? "<b>VERTICAL</b>" : "<b>HORIZONTAL</b>");
            returnString.append(", X: " + neSplitPane.getX());
            returnString.append(", Y: " + neSplitPane.getY());
            returnString.append(", Height: " + neSplitPane.getHeight());
            returnString.append(", Width: " + neSplitPane.getWidth());
            returnString.append(", DividerLocation: " + neSplitPane.getDividerLocation());

            // Children are labelled 0 for left or top and 1 for right or bottom, and each is
            // described one indent level deeper.
            returnString.append(describeComponentTree(neSplitPane.getLeftComponent(), 0, indent));
            returnString.append(describeComponentTree(neSplitPane.getRightComponent(), 1, indent));
            if (done) {
                indent -= 4;
                return returnString.toString();
            }
        }
        if ((object instanceof JScrollPane)) {
            JScrollPane scrollPane = (JScrollPane)object;
            returnString.append("<br>");
            returnString.append(separator);
            returnString.append("<b>" + paneId + ") " + object.getClass().getSimpleName()+ "</b>(" + object.hashCode() + ")");
            returnString.append(", X: " + scrollPane.getX());
            returnString.append(", Y: " + scrollPane.getY());
            returnString.append(", Height: " + scrollPane.getHeight()+ ", Width: " + scrollPane.getWidth()+ ", ");
            // The viewport must hold a view, because its size, class and hash are read here
            // without a null check.
            returnString.append(", ViewHeight: " + scrollPane.getViewport().getView().getHeight() + ", ViewWidth: " + scrollPane.getViewport().getView().getWidth()+ ", ");
            returnString.append("<b>" + scrollPane.getViewport().getView().getClass().getSimpleName()+ "</b>");
            returnString.append(" (" + scrollPane.getViewport().getView().hashCode()+ ")");
            // The scroll value is printed only for visible bars, so a hidden bar shows just false.
            returnString.append(", HSB: " + scrollPane.getHorizontalScrollBar().isVisible());
            if (scrollPane.getHorizontalScrollBar().isVisible()) {
                returnString.append(" / " + scrollPane.getHorizontalScrollBar().getValue());
            }
            returnString.append(", VSB: " + scrollPane.getVerticalScrollBar().isVisible());
            if (scrollPane.getVerticalScrollBar().isVisible()) {
                // The vertical bar also reports its model class, which tells whether a custom
                // scroll model is in use.
                returnString.append(" / " + scrollPane.getVerticalScrollBar().getModel().getClass().getSimpleName());
                returnString.append(" / " + scrollPane.getVerticalScrollBar().getValue());
            }
            returnString.append(")");
            // When done is false, the fallback marker is appended after the scroll pane
            // description as well.
            if (!done) {
                returnString.append(separator);
                returnString.append("Unbekannt");
            }
        } else {
            // Components that are neither split panes nor scroll panes are reported only by the
            // prefix and this marker, with no size data.
            returnString.append(separator);
            returnString.append("Unbekannt");
        }
        indent -= 4;
        return returnString.toString();
    }

    /**
     * This method lists the MouseWheelListeners the given GanttController.
     * @param ganttController
     */
    public static void listMouseWheelListeners(JGantt ganttController) {
        // The grid panel is looked up through getCTR with a fixed key and cast; a lookup result of
        // any other type throws ClassCastException.
        NeGridPanel gridPanel = (NeGridPanel)ganttController.getCTR("120713GridPanel");
        gridPanel.listMouseWheelListeners();
    }
}
