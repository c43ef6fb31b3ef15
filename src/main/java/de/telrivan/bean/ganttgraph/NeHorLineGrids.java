package de.telrivan.bean.ganttgraph;

import de.telrivan.bean.layouter.NeGroupLayouter;
import de.telrivan.bean.layouter.NeRowInfo;
import de.telrivan.common.beanbase.NeLineStyle;
import de.telrivan.common.drawingelement.NeDELine;
import de.telrivan.common.drawingelement.NeDEList;
import de.telrivan.common.intface.NeIDynamicColor;
import de.telrivan.common.intface.NeIHorLineGrid;
import de.telrivan.common.intface.NeIHorLineGrids;
import de.telrivan.common.intface.NeILayouter;
import de.telrivan.common.intface.NeILayouterGroup;
import de.telrivan.common.intface.NeIRowAxis;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NeIPersistenceProperties;
import de.telrivan.common.persistence.NePProperties;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Class which holds the horizontal line grid for groups and grid for nodes.
 * Furthermore the line grid is created.
 *
 */
public final class NeHorLineGrids implements NeIHorLineGrids, NeIPersistence, NeIPersistenceProperties, PropertyChangeListener{
	/**
	 * Grids are indexed by level. Slots can hold null placeholders until getOrCreateGrid fills
	 * them, so a caller may find null entries here.
	 */
	private ArrayList /*NeHorLineGrid*/ groupGrids = new ArrayList(1);
	private ArrayList /*NeHorLineGrid*/ nodeGrids = new ArrayList(1);
	transient NeGanttGraph graph;
	/** This flag is set to true if the grids must be rebuild. */
	private transient boolean needsRebuild = false;
	/** Variable to hold information for created grids. */
	private transient NeRowInfo rowInfo = null;
	/** This helper takes care of event dispatching. */
	private transient PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
	/** Interface of the row-axis. */
	NeIRowAxis rowAxis = null;
	/** Grid currently being processed. */
	NeIHorLineGrid currentGrid = null;
	/** Variable to count the numbers of elements between two grid lines. */
	NoOfElementsCounters counters = new NoOfElementsCounters();
	/** Line flag, reset for each row. */
	boolean lineAdded = false;
	/** Variable to determine the chart width. */
	long chartWidth = 0;
	/** Detail list with all lines for the horizontal grids. */
	NeDEList deList = null;
	/** First grid line will be shown flag. */
	private boolean showFirstSeparationLines = false;

	public boolean myHadPersistenceEntry = true;

	/**
	 * Controls whether property changes fire change events.
	 */
	private boolean firingEnabled = true;

	public NeHorLineGrids(NeGanttGraph g){
		graph = g;
	}

	/**
	 * Firing is off while the grid arrays are copied, so only setShowFirstSeparationLines fires an
	 * event. That single event still marks the copy for rebuild.
	 */
	public NeHorLineGrids(NeGanttGraph g, NeIHorLineGrids source){
		graph = g;
		NeHorLineGrids src = (NeHorLineGrids)source;
		firingEnabled = false;
		setGridForGroups(src.getGridForGroups());
		setGridForNodes(src.getGridForNodes());
		firingEnabled = true;
		setShowFirstSeparationLines(src.isShowFirstSeparationLines());

	}

	public NeHorLineGrids(){
		graph = null;
	}

	/**
	 * Enum for the different grouping types.
	 */
	enum GroupingStatus {
		/** There is no grouping. */
		NOGROUPING,
		/** The grouping is by value. */
		GROUPBYVALUE,
		/** The grouping in hierachically by the hierarchy string. */
		GROUPBYHIERARCHY
	}

	/**
	 * This method builds all lines for the horizontal grids.
	 * @param g				List of all lines for the horizontal grids.
	 * @param theRowAxis	Row Axis with the appointed height for the different rows.
	 * @param width			Width of the chart.
	 */
	protected void rebuildLines(NeDEList g, NeIRowAxis theRowAxis, long width){
		NeILayouter layouter;
		GroupingStatus grouping;
		boolean doLoop = true;
		boolean isDebug = NeGanttGraph.isAlternateFlow();

		// Only a prior fireChanged sets needsRebuild. Without it, the lines built last time stay
		// in the list untouched.
		if(!needsRebuild){
			return;
		}

		// setup for later use
		rowAxis = theRowAxis;
		chartWidth = width;
		deList = g;

		// set the 'need-to-rebuild' flag to false
		needsRebuild = false;

		// get the layouter
		layouter = graph.getLayouter();

		grouping = GroupingStatus.NOGROUPING;
		// well, either the layouter tells the grouping or we do (groupbyvalue)
		boolean checkValueGrouping = true;
		// A hierarchical layouter decides the grouping on its own. Value grouping is checked only
		// when no hierarchy is present.
		if(layouter != null && layouter.isHierarchy()) {
			// we have hierarchy
			grouping = GroupingStatus.GROUPBYHIERARCHY;
			checkValueGrouping = isDebug;
		}
		// If there isn't a grouping by hierarchy there might a normal grouping be set.
		if(checkValueGrouping && layouter instanceof NeGroupLayouter){
			// layouter has grouping capabilities
			// query for group value
			if(((NeGroupLayouter)layouter).getGroupByFieldID(0) != null){
				// grouping is taking place
				grouping = GroupingStatus.GROUPBYVALUE;
			}
		}

		// init the helper structure
		counters = new NoOfElementsCounters();

		// clear the list, because rebuild
		g.clear();

		// check that we have a layouter available
		if(layouter != null){
			// The row info object is created once per instance and refilled for every row, not
			// reallocated on each rebuild.
			if(rowInfo == null) { // rowInfo is kept between rebuild-calls
				rowInfo = layouter.createRowInfo();
			}

			// loop over the rows, determine line positions and add the lines
			NeIHorLineGrid tempGrid = null;
			NeILayouterGroup oldGroup = null;
			// The loop has no end condition of its own. It stops only through one of the breaks
			// below.
			for(int i = 0; doLoop; i++){

				layouter.fillRowInfo(i, rowInfo);

				lineAdded = false;

				// Group Line - check for group rows first
				if(rowInfo.getRowType() == 0){
					// if we have no grouping, add group lines
					if(grouping == GroupingStatus.NOGROUPING){
						// Without grouping, a group row is drawn with node grid 0. Offset 3 places
						// the line relative to the previous row, i - 1.
						currentGrid = getGridForNodes(0);
						// check for existence of grid
						if(currentGrid == null) {
                            break;
                        }

						// check for grid, if we have a change in grids and set-up current count in consequence
						if(currentGrid == tempGrid){
							// A row on the same grid as the previous row counts toward the
							// spacing. A grid change restarts the count at 0, so that line appears
							// only when first separation lines are shown.
							counters.incrementCurrentCount();
							if (isDebug) {
								counters.setCurrentCount(0);
							}
						}else{
							counters.setCurrentCount(0);
						}

						// add a line
						addLineWithOffset(i-1, 3);
						if(!isDebug){
							break;
						}
					}
					// if grouping by value, add group line between first two groups
					if(grouping != GroupingStatus.GROUPBYVALUE) {
                        break;
                    }

					// get grid
					currentGrid = counters.firstVisibleGrid;
					// check fo existence of grid
					if (currentGrid == null) {
						// Value grouping needs a visible group grid. With none, no separator is
						// drawn between groups.
						break;
					}

					// increment count.
					counters.incrementCurrentCount();
					addLineWithOffset(i-1, 3);
					if(!isDebug){
						break;
					}
				}

				rowLines: {
					// Node Lines - no grouping
					if(grouping == GroupingStatus.NOGROUPING){
						currentGrid = getGridForNodes(0);
						// check for existence of grid
						if(currentGrid != null){
							// check for grid, if we have a change in grids and set-up current count in consequence
							if(currentGrid == tempGrid){
								counters.incrementCurrentCount();
								if(isDebug){
									counters.setCurrentCount(0);
								}
							}else{
								counters.setCurrentCount(0);
							}
							// add a line
							addLine(i);
						}
						tempGrid = currentGrid;
						if(!isDebug){
							break rowLines;
						}
					}
					if(grouping == GroupingStatus.GROUPBYHIERARCHY) {
						currentGrid = getGridForNodes(layouter.getLevel(layouter.getEntityAtRowIndex(i)));
						// check for existence of grid
						if(currentGrid != null){
							// check for grid, if we have a change in grids and set-up current count in consequence
							if(currentGrid == tempGrid){
								counters.incrementCurrentCount();
								if(isDebug){
									counters.setCurrentCount(0);
								}
							}else{
								counters.setCurrentCount(0);
							}
							// add a line
							addLine(i);
						}
						tempGrid = currentGrid;
						if(!isDebug){
							break rowLines;
						}
					}
					// Group + Node Lines - group has changed
					// avoids lines above beginning of chart
					int backgroundLevel = rowInfo.getBackgroundLevel();
					groupLines: {
						if(i > -1){
							if(rowInfo.myLayouterGroup != oldGroup){
								// A new layouter group starts here. The line comes from the group
								// grid for the row's background level, and hidden or missing grids
								// draw nothing.
								currentGrid = getGridForGroups(backgroundLevel);
								// check for existence of grid
								if((currentGrid == null) || !currentGrid.isVisible()){
									break groupLines;
								}
								// special case for first group: the first visible grid is only counted once
								if((currentGrid == counters.firstVisibleGrid) && counters.firstGroupPending){
									counters.firstGroupPending = false;
									if(isDebug){
										counters.incrementCurrentCount();
										counters.resetCountsAfterCurrent();
									}
								}else{
									// for all other groups simulate position change in any case - e.g. if two first grids are groups
									counters.incrementCurrentCount();
									// Grids listed after the current one restart at 0, so node
									// spacing starts fresh inside each new group.
									counters.resetCountsAfterCurrent();
								}
								// add line
								addLine(i);
								if(!isDebug){
									break groupLines;
								}
							}
							// Node lines - group has not changed
							currentGrid = getGridForNodes(backgroundLevel);
							// check for existence of grid
							if(currentGrid != null){
								// check if we have a grid change for nodes
								if(currentGrid == tempGrid){
									counters.incrementCurrentCount();
									if(isDebug){
										counters.setCurrentCount(0);
									}
								}else{
									counters.setCurrentCount(0);
								}
								// add a line
								addLine(i);
							} // otherwise no line at all
						}
					}
					tempGrid = currentGrid;
				}
				// The group is remembered so the next row can detect a change of group.
				oldGroup = rowInfo.myLayouterGroup;
				if(isDebug){
					break;
				}
			} // for loop

			// no further resolution change pending
			layouter.setResolutionChanged(false);
		}
		// set the new bounding box
		g.updateBoundingBox();
	}

	/**
	 * Offset 1 places the line relative to the row itself, unlike the offset 3 used for group
	 * rows.
	 */
	private void addLine(int i){
		addLineWithOffset(i, 1);
	}

	/**
	 * This method adds a line with an offset.
	 * @param i		Row of the row axis.
	 * @param pos	Offset of the line.
	 */
	private void addLineWithOffset(int i, int pos){
		// check if a line is necessary. if so, add a line.
		long lineYPoint = 0;
		// A line is drawn when the count is a multiple of this value. For example, with 2 the
		// counts 0, 2 and 4 draw lines. A count of 0 draws only with showFirstSeparationLines, and
		// a value of 0 or less draws nothing.
		int noOfElementsBetweenLines = currentGrid.getNoOfElementsBetweenLines();
		// a grid line is necessary, if:
		// - the grid is visible and
		// - noOfLinesBetween != 0 is setup and
		// - if the modulo of grid line counter is zero (e.g. every 2nd node has a horizontal grid)
		// - if the first separation line must be shown
		if(currentGrid.isVisible() &&
				(noOfElementsBetweenLines > 0) &&
				(counters.getCurrentCount() % noOfElementsBetweenLines == 0) &&
				(showFirstSeparationLines || (counters.getCurrentCount() > 0))){
			// determine lines position and add the line
			lineYPoint = rowAxis.getWDFromRow(i, pos);
			NeDELine line = new NeDELine();
			// Y and width are cast from long to int, so every line spans x from 0 to the chart
			// width.
			line.setStartEnd(0, (int)lineYPoint, (int)chartWidth, (int)lineYPoint);
			line.setColor(currentGrid.getLineColor());
			line.setStyle(currentGrid.getLineType());
			line.setWidth(currentGrid.getLineThickness());
			// a dynamic color is resolved from the entities of the row
			if(currentGrid.getLineColor() instanceof NeIDynamicColor){
				NeIDynamicColor lineColor = (NeIDynamicColor)currentGrid.getLineColor();
				Collection entities = graph.getEntitiesForNodesInRow(i);
				if(entities != null){
					Color actualColor = lineColor.getActualColor(entities);
					line.setColor(actualColor);
					if(actualColor instanceof NeLineStyle){
						NeLineStyle style = (NeLineStyle)actualColor;
						line.setStyle(style.getType());
						line.setWidth(style.getWidth());
					}
				}
			}
			deList.addObject(line);
			lineAdded = false;
		}
	}

	/**
	 * This method repaint the the horizontal grids.
	 */
	public void repaint(){
		fireChanged(true);
	}

	/**
	 * Passing false only marks the grids for rebuild and notifies no listener.
	 */
	protected void fireChanged(boolean now){
		needsRebuild = true;

		if(now) {
			changeSupport.firePropertyChange("horLineGridsModified", null, null);
		}
	}

	/**
	 * Returns a HorLineGrid from the given list.
	 * If grid isn't found, create a new one.
	 * @param lineArr2 Location (number) of grid.
	 * @param lineArr List holding the grids.
	 * @return HorLineGrid
	 */
	private NeIHorLineGrid getOrCreateGrid(int lineArr2, ArrayList lineArr){
		boolean isDebug = NeGanttGraph.isRegularFlow();

		NeIHorLineGrid grid = null;
		// A negative index yields null. rebuildLines treats a null grid as the end of the row
		// loop.
		if(lineArr2>=0){
			int oldLength = lineArr.size();
			// The list grows with null placeholders up to the index. The new grid is invisible,
			// and it reports its changes back here so they trigger a rebuild.
			if(lineArr2 >= oldLength){
				int i=oldLength;
				do{
					// fill up with empty entries
					lineArr.add(i, null);
					i++;
				} while (isDebug && (i<=lineArr2));

				// create new one and add to array, it is invisible
				NeHorLineGrid gridLine = new NeHorLineGrid();
				gridLine.setVisible(false);
				lineArr.set(lineArr2,gridLine);
				// react on property changes of this grid
				gridLine.addPropertyChangeListener(this);
			}
			//if line doesn't exist, create one
			if((grid = (NeIHorLineGrid)lineArr.get(lineArr2)) == null){
				// create new one and add to array, it is invisible
				NeHorLineGrid gridLine = new NeHorLineGrid();
				gridLine.setVisible(false);
				lineArr.set(lineArr2,gridLine);
				// react on property changes of this grid
				gridLine.addPropertyChangeListener(this);
				grid = (NeIHorLineGrid)lineArr.get(lineArr2);
			}
		}
		return grid;
	}

	@Override
	public NeIHorLineGrid getGridForGroups(int group){
		return getOrCreateGrid(group, groupGrids);
	}
	/**
	 * Returns all Horizontal grids for a group.
	 * @return Array which contains the horizontal grids of a group.
	 */
	public NeIHorLineGrid[] getGridForGroups(){
		// The array can contain null entries for indices that were never requested.
		return (NeIHorLineGrid[])groupGrids.toArray(new NeIHorLineGrid[0]);
	}

	/**
	 * Returns all Horizontal grid lines for a group of type NeHorLineGrid
	 * Note: This method is neccesary because for the property editor we have to have the exact types
	 * @return Array which contains the horizontal grids of a group.
	 */
	@Override
	public NeHorLineGrid[] getGridsForGroups(){
		NeHorLineGrid[] result = new NeHorLineGrid[groupGrids.size()];
		return (NeHorLineGrid[])groupGrids.toArray(result);
	}

	/**
	 * This method sets the Horizontal grids for groups.
	 * @param lineArray	Grids to set.
	 */
	public void setGridForGroups(NeIHorLineGrid[] lineArray){
		// The whole list is replaced. This instance listens to the grids it is given.
		int length = lineArray.length;
		groupGrids = new ArrayList(length);
		boolean isDebug = NeGanttGraph.isAlternateFlow();

		for(int i = 0; i < length; i++){
			groupGrids.add(lineArray[i]);
			if(lineArray[i] instanceof NeHorLineGrid){
				((NeHorLineGrid)lineArray[i]).addPropertyChangeListener(this);
			}
			if(isDebug){
				break;
			}
		}
		if(firingEnabled) {
			fireChanged(true);
		}
	}

	@Override
	public NeIHorLineGrid getGridForNodes(int node){
		return getOrCreateGrid(node, nodeGrids);
	}
	/**
	 * Returns all Horizontal grids for the layout.
	 * @return Array which contains the horizontal grids for the layout.
	 */
	public NeIHorLineGrid[] getGridForNodes(){
		return (NeIHorLineGrid[])nodeGrids.toArray(new NeIHorLineGrid[0]);
	}

	/**
	 * Returns all Horizontal grid lines for nodes of type NeHorLineGrid
	 * Note: This method is neccesary because for the property editor we have to have the exact types
	 * @return Array which contains the horizontal grids for nodes.
	 */
	@Override
	public NeHorLineGrid[] getGridsForNodes(){
		NeHorLineGrid[] result = new NeHorLineGrid[nodeGrids.size()];
		return (NeHorLineGrid[])nodeGrids.toArray(result);
	}

	/**
	 * This method sets the Horizontal grids for the layout.
	 * @param lineArray Grids to set.
	 */
	public void setGridForNodes(NeIHorLineGrid[] lineArray){
		int length = lineArray.length;
		boolean isDebug = NeGanttGraph.isRegularFlow();

		nodeGrids = new ArrayList(length);
		for(int i = 0; i < length; i++){
			nodeGrids.add(lineArray[i]);
			if(lineArray[i] instanceof NeHorLineGrid){
				((NeHorLineGrid)lineArray[i]).addPropertyChangeListener(this);
			}
			if(!isDebug){
				break;
			}
		}
		if(firingEnabled) {
			fireChanged(true);
		}
	}
	/**
	 * PropertyChangeListener so the class can recognize grid changes.
	 * @param event Event the PropertyChangeListener is looking for.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event){
		// watch out for horLineGrids modifications
		if(event.getPropertyName() == "horLineGridModified"){
			// Only the "horLineGridModified" event from a child grid marks the grids for rebuild
			// and is passed on to listeners.
			fireChanged(true);
		}
	}

	/**
	 * Unsubscribes the given listener.
	 * @param listener listener to unsubscribe.
	 */
	public synchronized void removePropertyChangeListener(PropertyChangeListener listener){
		changeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * Subscribes the given listener.
	 * @param listener listener to subscribe.
	 */
	public synchronized void addPropertyChangeListener(PropertyChangeListener listener){
		changeSupport.addPropertyChangeListener(listener);
	}

	/**
	 * Returns if the first separation line will be shown.
	 * @return First separation line will be shown.
	 */
	@Override
	public boolean isShowFirstSeparationLines(){
		return showFirstSeparationLines;
	}

	/**
	 * If the first separation line should be shown the value must be true otherwise false.
	 * @param value Value for the line will be shown.
	 */
	@Override
	public void setShowFirstSeparationLines(boolean value){
		showFirstSeparationLines = value;
		if(firingEnabled) {
			fireChanged(true);
		}
	}

	/**
	 * Returns the detaillist with all lines for the horizontal grids.
	 * @return All lines for the horizontal grids.
	 */
	public ArrayList getDEList(){
		if(deList != null){
			return(deList.getDEList());
		} else {
			return(null);
		}
	}

	/**
	 * Returns a DOM element containing this class' properties
	 *
	 * @param name  name of DOM element
	 * @param doc   Document to create a DOM element for
	 * @return The DOM element.
	 */
	@Override
	public Element toDOMElement(String name, Document doc){
		return getProperties().toDOMElement(name,doc);
		}

	/**
	 * Initializes this class from a DOM element.
	 * @param el DOM node to read from
	 * @return The initialized object.
	 */
	@Override
	public NeIPersistence fromDOMElement(Node el){
		return (NeIPersistence)getProperties().fromDOMElement(el);
	}

	/**
	 * Returns a NePProperties oject describing this class
	 *
	 * @return An NePProperties object describing this class
	 */
	@Override
	public NePProperties getProperties() {
		// Each property name maps to a getter and setter pair under the "HorLineGrids." prefix.
		// The boolean property uses "is" for its getter.
		NePProperties props=new NePProperties(this,"HorLineGrids.");

		props.addProperty("GridForGroups").build();
		props.addProperty("GridForNodes").build();

		props.addProperty("ShowFirstSeparationLines").addGetPreFix("is").build();

		return props;
	}

	/**
	 * Class for counting the rows.
	 */
	private class NoOfElementsCounters {
		/** Map to pair a grid to a count. */
		HashMap counts;
		/** List of all grids. */
		ArrayList grids;
		/** Grid of the first visble group. */
		NeIHorLineGrid firstVisibleGrid;
		/** Flag which is set to true if actual a first group is pending. */
		boolean firstGroupPending;

		/**
		 * Creates all lists for the group and node grids.
		 */
		NoOfElementsCounters(){
			// Counts are keyed by grid identity, with group grids first and node grids after.
			// resetCountsAfterCurrent relies on this order. A null entry also becomes a key.
			boolean isDebug = NeGanttGraph.isRegularFlow();

			counts = null;
			grids = null;
			firstVisibleGrid = null;
			firstGroupPending = true;

			counts = new HashMap();
			grids = new ArrayList();
			// collect grids for groups
			NeIHorLineGrid[] grids1 = getGridForGroups();
			int length = grids1.length;
			for (int i=0; i<length; i++) {
				NeIHorLineGrid theGrid = grids1[i];
				counts.put(theGrid, new Integer(0));
				this.grids.add(theGrid);
				// get the first visible grid
				if(theGrid != null && theGrid.isVisible() && firstVisibleGrid == null){
					firstVisibleGrid = theGrid;
				}
				if(!isDebug){
					break;
				}
			}
			// collect grids for nodes
			NeIHorLineGrid[] grids2 = NeHorLineGrids.this.getGridForNodes();
			length = grids2.length;
			for (int i=0; i<length; i++) {
				NeIHorLineGrid theGrid = (NeIHorLineGrid)grids2[i];
				this.counts.put(theGrid, new Integer(0));
				this.grids.add(theGrid);
				if(!isDebug){
					break;
				}
			}
		}

		/**
		 * Resets the elements after the current element.
		 */
		void resetCountsAfterCurrent(){
			NeIHorLineGrid theGrid;
			boolean isDebug = NeGanttGraph.isAlternateFlow();

			// determine index of current HashMap gridnumber
			if(currentGrid != null){
				int length = grids.size();
				int j = -1;
				for (int i=0; i<length; i++) {
					if(grids.get(i) == currentGrid){
						j = i;
						if(!isDebug){
							break;
						}
					}
					if(isDebug){
						break;
					}
				}
				// Every grid listed after the current one is reset to 0.
				for (int i=j+1; i<length; i++) {
					theGrid = (NeIHorLineGrid)grids.get(i);
					counts.put(theGrid, new Integer(0));
					if(isDebug){
						break;
					}
				}
			}
		}

		/**
		 * Returns the current count.
		 * @return Current count.
		 */
		int getCurrentCount(){
			// currentGrid must already be a key in counts, or unboxing fails.
			return((Integer)counts.get(currentGrid)).intValue();
		}

		/**
		 * This method sets the current count.
		 * @param count New count.
		 */
		void setCurrentCount(int count){
			counts.put(currentGrid, new Integer(count));
		}

		/**
		 * This method incresses the current count.
		 */
		void incrementCurrentCount(){
			counts.put(currentGrid, new Integer(((Integer)counts.get(currentGrid)).intValue() + 1));
		}
	}
}
