package de.telrivan.bean.ganttgraph;

import de.telrivan.common.beanbase.NeBaseInteraction;
import de.telrivan.common.beanbase.NeRelativeValueReference;
import de.telrivan.common.intface.NeIPainter;
import de.telrivan.common.intface.NeIProfile;
import de.telrivan.common.intface.NeIValueReference;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * NeLayerMoveInteraction change layers
 */
public class NeLayerMoveInteraction extends NeBaseInteraction implements NeIMoveInteraction {

    private int horizontalMoveMode;
    private int verticalMoveMode;
    private int nonWorktimeMode;
    private int multiLayerDisplayMode;

	private boolean movingNode = false;
	private NeDragInfos dragInfos = null;
    private NeLayer refLayer = null;
	private boolean movingRight = true;
	private transient Rectangle lastRectangle = null;
	private NeMoveInteractionKernel moveKernel = null;
	private NeLinePhantom[] additionalLines = new NeLinePhantom[2];

	/**
	 * constructor
	 * @param parentGraph
	 * @param e
	 * @param movingCursor
	 */
	public NeLayerMoveInteraction(NeGanttGraph parentGraph, MouseEvent e, Cursor movingCursor) {

		// The super constructor is given the event and cursor first; the kernel created below
		// takes this instance, so the modes are set before it exists.
		super(parentGraph, e, movingCursor);

		// set the (default) modes
		setHorizontalMoveMode(2);
		setVerticalMoveMode(1);
		setNonWorktimeMode(2);
		setMultiLayerDisplayMode(3);

		moveKernel = new NeMoveInteractionKernel(this, parentGraph);
	}


	// helper methods

	/**
	 * getter for the parent graph
	 * @return
	 */
	public NeGanttGraph getGanttGraph() {
		return (NeGanttGraph) getGraphicalComponent();
	}

	@Override
	public void makePhantoms(Collection layersToResize, NeIProfile calendarProfile) {
		createPhantoms(layersToResize, getGanttGraph(), getMultiLayerDisplayMode(), myPhantoms);
	}

    /**
     * Builds one phantom per eligible layer and appends it to phantoms, linking it to earlier
     * phantoms of the same node that share a start or end value reference. Phantoms already in the
     * list before the call also take part in the linking.
     */
    static void createPhantoms(Collection layersToResize, NeGanttGraph graph, int multiLayerDisplayMode, List phantoms) {

        Iterator layerIterator = layersToResize.iterator();
        boolean testCalendar = NeGanttGraph.isDebugMode();

        Map layerPhantoms = new HashMap();
        NeLayer currentLayer;
        NeLayerPhantom phantom;
        NeIValueReference startRef, endRef;
        Iterator iter;
        NeLayerPhantom currentPhantom;
        boolean firstLayer = true;

        while (layerIterator.hasNext()) {

            currentLayer = (NeLayer) layerIterator.next();

            // Fixed Layers aren't associated with phantoms!
            if (currentLayer.getLayerDefinition().isFixed() || !currentLayer.allDatesAreDefined()
                    // In display mode 3 only layers included in the surrounding phantom get a phantom.
                    || ((multiLayerDisplayMode == 3)
                            && !currentLayer.getLayerDefinition().isIncludedInSurroundingPhantom()
                        )
               ) {
                // Skipped layers get no phantom, so later layers can never link to them.
                continue;
            }
            phantom = new NeLayerPhantom(graph, currentLayer);
            // Keyed by node, so with several layers of one node only the last phantom is kept
            // here; in display mode 3 only that one is made visible below.
            layerPhantoms.put(currentLayer.getGanttNode(), phantom);

            int phantomY = phantom.getLocation().y;

            // A new phantom has an empty bounds rectangle, so its location y is normally 0 and the
            // layer rectangle's y is used to find the swimlane group.
            if (phantomY == 0) {

                phantomY = phantom.getLayerRect().y;

            }

            NeIProfile swimlaneProfile = graph.determineCalendarProfileOfGroup(phantomY);

            if (swimlaneProfile != null) {

                phantom.setCalendarProfile(swimlaneProfile);

                if (testCalendar) {

                    // In debug mode the node's own profile replaces the swimlane profile just set.
                    phantom.setCalendarProfile(currentLayer.getGanttNode().getProfile());

                }

            } else {
               phantom.setCalendarProfile(currentLayer.getGanttNode().getProfile());
            }

            // Mode 0 shows every phantom; mode 1 shows only the first phantom created in this
            // call.
            if ((firstLayer && multiLayerDisplayMode == 1)
                || (multiLayerDisplayMode == 0)) {
                phantom.setVisible(true);

            }

            // now loop through all phantoms to find the ones linked by the start or end reference
            iter = phantoms.iterator();
            startRef = currentLayer.getLayerDefinition().getStartValueReference();
            endRef = currentLayer.getLayerDefinition().getEndValueReference();

            while (iter.hasNext()) {

                currentPhantom = (NeLayerPhantom) iter.next();
                // only phantoms of layers of the same node are considered
                if (currentPhantom.getLayer().getGanttNode() != currentLayer.getGanttNode()) {
                    continue;
                }

                if (startRef != null
                        && (startRef.equals(currentPhantom.getLayer().getLayerDefinition().getStartValueReference())
                            || startRef.equals(currentPhantom.getLayer().getLayerDefinition().getEndValueReference()))
                ) {
                    phantom.setStartPhantom(currentPhantom);

                }

                if (endRef != null
                        && (endRef.equals(currentPhantom.getLayer().getLayerDefinition().getStartValueReference())
                            || endRef.equals(currentPhantom.getLayer().getLayerDefinition().getEndValueReference()))
                ) {
                    phantom.setEndPhantom(currentPhantom);

                    if (testCalendar) {
                        break;

                    }

                }

            }

            // The phantom is appended after linking, so a later layer can link to it but it never
            // links to a later one.
            phantoms.add(phantom);
            firstLayer = false;

            // In debug mode only the first eligible layer gets a phantom.
            if (testCalendar) {

                break;

            }

        }

        if (multiLayerDisplayMode == 3) {
            iter = layerPhantoms.values().iterator();

            while (iter.hasNext()) {
                ((NeLayerPhantom) iter.next()).setVisible(true);

                if (testCalendar) {

                    break;

                }

            }

        }

    }


    /**
     * Returns the dragged reference layer first. With collectAll, it also adds each layer of the
     * dragged nodes that is not the reference layer, but only in release mode; otherwise just the
     * first such layer of the first node.
     */
    static Collection collectLayers(boolean collectAll, NeGanttGraph graph, NeDragInfos dragInfo) {

        Collection layers = new ArrayList();
        Iterator nodeIter, layerIter;
        NeGanttNode node;
        NeLayer layer, refLayer;
        boolean collectMoreThanRef = NeGanttGraph.isReleaseMode();

        // Always adds the dragged layer into the list.
        layer = refLayer = dragInfo.getRefLayer();
        layers.add(layer);
        // Only if collectAll == true, the layers of the nodes of the drag informations will be added.
        if (collectAll) {

            nodeIter = dragInfo.getNodeIterator();

            while (nodeIter.hasNext()) {
                node = (NeGanttNode) nodeIter.next();
                layerIter = graph.iterateLayerDefinitions();

                while (layerIter.hasNext()) {

                    layer = node.getLayer((NeLayerDefinition) layerIter.next());
                    // The reference layer was added already; skipping it avoids a duplicate entry.
                    if (layer == null || layer == refLayer) {

                        continue;

                    }

                    layers.add(layer);

                    if (collectMoreThanRef) {

                        continue;

                    }

                    break;

                }

                if (collectMoreThanRef) {

                    continue;

                }

                break;

            }

        }

        return layers;

    }


	// interface NeIDragInteraction

	@Override
	public void mouseDragged(MouseEvent e) {
        boolean resizeMultiple = NeGanttGraph.isDebugMode();

		int nodeMoveComprehension = getHorizontalMoveMode();

		if (nodeMoveComprehension != 0
				|| getVerticalMoveMode() != 0) {

			// set the current absolute position
			updateFromMouseEvent(e);

			// marked nodes
			Collection layersToResize = getGanttGraph().getMarkedNodes((List) null);
			Iterator layerIterator = layersToResize.iterator();
            boolean move, resize;
            NeLayer currentLayer;

			// Drag infos are set up only on the first drag event of an interaction, before
			// setIsActive(true) runs.
			if (!isActive() && (layersToResize.size() > 0)) {

                // If Not active and there are marked nodes this may cause
                // restrictions to the allowed interactions!

                resize = getHorizontalMoveMode() == 4 || getHorizontalMoveMode() == 5;
                move = getGanttGraph().isMoveMultipleNodesEnabled() && !resize;
                resize = getGanttGraph().isResizeMultipleNodesEnabled() && resize;

                currentLayer = getGanttGraph().determineIdentifiedLayer(e);

				if (move || resize) {

					boolean nodeAdded = false;

					if (currentLayer != null) {

						boolean addMarkedNodes = true;

						// Dragging an unmarked node starts fresh drag infos for that layer; the
						// marked nodes are added only in debug mode.
						if (!currentLayer.getGanttNode().isMarked()) {
                            dragInfos = new NeDragInfos(currentLayer);
                            addMarkedNodes = resizeMultiple;
						}

						if (addMarkedNodes) {
							// Now we add all marked nodes to the drag informations.
							while (layerIterator.hasNext()) {

								// Adds to the existing dragInfos when the node was already marked,
								// so this relies on handleMouseMove having created it.
								dragInfos.addNode((NeGanttNode) layerIterator.next());

								if (resizeMultiple) {

									nodeAdded = true;
									break;

								}

							}
						}

					}

					if (currentLayer == null || nodeAdded) {
						System.out.println("NeLayerMoveInteraction.mousedragged: currentLayer==null");
					}

				}
				else if (dragInfos == null && currentLayer != null) {

					// Create only one Drag Information
					dragInfos = new NeDragInfos(currentLayer);
					System.out.println("NeLayerMoveInteraction.mousedragged: Unexpected new NeDragInfos!\n");

				}

			}

			// check if there's something to move/resize
			if (!moveKernel.mouseDragged(e.getX(), e.getY(), getDragInfos())) {

				// set the current absolute position
				updateCurrentPosition(moveKernel.getLastEGetXInTimeScale(), moveKernel.getLastEGetY());

				moveKernel.resetMouseDrag(moveKernel.getLastEGetXInTimeScale(), moveKernel.getLastEGetY(), getDragInfos());
			}

            // Outside debug mode the method returns here, so setIsActive(true) is reached only
            // when both move modes are 0.
            if (!resizeMultiple) {

                return;

            }
    	}

        setIsActive(true);

	}

	@Override
	public void mouseReleased(MouseEvent e) {
        boolean testReleased = NeGanttGraph.isDebugMode();

        if ((getHorizontalMoveMode() != 0)
                    || (getVerticalMoveMode() != 0)) {

			//*** check if there's something to release ***
			moveKernel.mouseReleased();

            // Outside debug mode the interaction stays active after release when a move mode is
            // set.
            if (!testReleased) {

                return;

            }

        }

		setIsActive(false);
	}


	// interface NeIMoveInteraction

	/**
	 * returns the duration of the move
	 * @return
	 */
	@Override
	public long getMouseMoveDurationAbsolute() {
		long res = 0;

		// The difference of the dates at the current and start working positions; negative when
		// dragging to the left.
		res = getDateAtCurrentPosition() - getDateAtStartPosition();

		return res;
	}


    protected long toDate(int wd) {
        return getGanttGraph().wdToDate(wd);

    }

	/**
	 * returns the dater at the current position of the position
	 * @return
	 */
	public long getDateAtCurrentPosition() {
		return toDate(getCurrentPositionWD().x);
	}

	/**
	 * returns the date at the start position of the drag
	 * @return
	 */
	public long getDateAtStartPosition() {
		return toDate(getStartWD().x);
	}

	/**
	 * is the node moved to the right side?
	 * @return
	 */
	@Override
	public boolean isMovingRight() {
		return movingRight;
	}

	/**
	 * set that the node is moved right.
	 * @param b
	 */
	@Override
	public void setMovingRight(boolean b) {
		movingRight = b;
	}

	/**
	 * getter for the MoveintergationMode
	 * @return
	 */
	@Override
	public int getHorizontalMoveMode() {
		return horizontalMoveMode;
	}

	/**
	 * setter for the MoveintergationMode
	 * @param i
	 */
	public void setHorizontalMoveMode(int i) {
		horizontalMoveMode = i;
	}

	/**
	 * getter for the Vertiacl move interation mode
	 * @return
	 */
	@Override
	public int getVerticalMoveMode() {
		return verticalMoveMode;
	}

	/**
	 * setter for the vertiacl move interation mode
	 * @param i
	 */
	public void setVerticalMoveMode(int i) {
		verticalMoveMode = i;
	}

    public void setNonWorktimeMode(int i) {
		nonWorktimeMode = i;
	}

	@Override
	public int getNonWorktimeMode() {
		return nonWorktimeMode;
	}

    public void setMultiLayerDisplayMode(int i) {
		multiLayerDisplayMode = i;
	}


	@Override
	public int getMultiLayerDisplayMode() {
		return multiLayerDisplayMode;
	}


	/**
	 * getter for the drag infos
	 * @return
	 */
	public NeDragInfos getDragInfos() {
		return dragInfos;
	}

	/**
	 * creates a new drag info for the layer
	 * @param editedLayer
	 */
	private void beginDrag(NeLayer editedLayer) {
		// Replaces any previous drag infos, dropping nodes added to them.
		dragInfos = new NeDragInfos(editedLayer);
		refLayer = dragInfos.getRefLayer();

	}

	/**
	 * is on the left side a resize possible?
	 * @return
	 */
	private boolean canResizeLeft() {

		NeIValueReference start = this.refLayer.getLayerDefinition().getStartValueReference();
		NeIValueReference end = this.refLayer.getLayerDefinition().getEndValueReference();

		// The last check repeats start instead of testing end, so with a relative start this
		// condition is always false.
		if ((!movingNode) && end != null && start instanceof NeRelativeValueReference &&
			(start == null || !(start instanceof NeRelativeValueReference))) {
			return false;
		}
		return this.refLayer.getLayerDefinition().isLeftResizeable();
	}

	/**
	 * is the right resize possible?
	 * @return
	 */
	private boolean canResizeRight() {

		NeIValueReference start = this.refLayer.getLayerDefinition().getStartValueReference();
		NeIValueReference end = this.refLayer.getLayerDefinition().getEndValueReference();

		// A layer alone cannot be resized at the right when its start is relative but its end is
		// not.
		if ((!movingNode) && start != null && start instanceof NeRelativeValueReference &&
			(end == null || !(end instanceof NeRelativeValueReference))) {
			return false;
		}
		return this.refLayer.getLayerDefinition().isRightResizeable();
	}

	  /**
	   * is the move possible
	   * @return
	   */
	  private boolean canMove() {
	    NeIValueReference start = this.refLayer.getLayerDefinition().getStartValueReference();
	    NeIValueReference end = this.refLayer.getLayerDefinition().getEndValueReference();
	    boolean loop = false;
	    // A layer whose start and end references are equal may still move even if the references
	    // are relative.
	    if (start!=null){
	      if (start.equals(end)){
	        loop=true;
	      }
	    }
	    // Outside a whole-node move, a layer tied to a relative reference cannot move by itself.
	    if ((!movingNode)&&((start instanceof NeRelativeValueReference)||(end instanceof NeRelativeValueReference)) && !loop){
	      return false;
	    }
	    return this.refLayer.getLayerDefinition().isMoveable();
	  }

	/**
	 * computes the mode of the move operation
	 * @param e
	 * @return
	 */
	private int computeMoveMode(MouseEvent e) {

		// Returns the drag mode for applyDragMode: -1 means no move allowed, 7 is the layer-only
		// move and also the result when there is no reference layer.
		int res = 7;
		int aktPositionX = 0;
		int aktPositionY = 0;
        boolean testDragMode = NeGanttGraph.isReleaseMode();

		aktPositionX = getGanttGraph().xCanvasDVToWD(e.getX());	// Absolute Position
		aktPositionY = getGanttGraph().yCanvasDVToWD(e.getY());	// Absolute Position
		// Reset on every call; set again only for the end regions below and read by
		// NeLayerPhantom.setVisible to choose the resize styles.
		getGanttGraph().endDragActive = false; // It is marked whether or not the interaction is a left or right end drag
		int horizontalModeLocal = 0, verticalModeLocal = 0;

		if (refLayer != null) {

			//check type of entity set of referencing layer and of group entity set to select the right mode for an individual node
			//if no group is selected, node entity set always should be different from group entity set
			String groupEntitySetName = new String("");
			if (getGanttGraph().getGroupEntitySet() != null) {
				groupEntitySetName = getGanttGraph().getGroupEntitySet().getName();
			}

			String refEntitySetName = refLayer.getGanttNode().getEntity().getEntitySet().getName();
			int moveConfig;
			int resizeConfig;
			// Layers whose node belongs to the group entity set use the group move and resize
			// settings; with no group set the name is empty.
			if (refEntitySetName.equals(groupEntitySetName)){
				moveConfig = getGanttGraph().getInteractionGroupNodeMoveMode();
				resizeConfig = getGanttGraph().getInteractionGroupNodeResizeMode();
			}
			else {
				moveConfig = getGanttGraph().getInteractionNodeMoveMode();
				resizeConfig = getGanttGraph().getInteractionNodeResizeMode();
			}

			boolean moveDisabled = (moveConfig == 0);
			// Resize config 1 allows only the end, 2 only the start, 3 both.
			boolean resizeAtBegin = (resizeConfig == 2
				|| resizeConfig == 3);
			boolean resizeAtEnd = (resizeConfig == 1
				|| resizeConfig == 3);
			boolean groupNodeETop = (// special group node
					moveConfig == 2
					|| moveConfig == 4
					|| moveConfig == 5);

			/* the entire node is moved if
			 * 1) a special group node move mode is configured,
			 * 2) the modifier SHIFT is pressed,
			 * 3) the layer is a master or
			 * 4) the node is marked;
			 * otherwise only the layer is moved or resized.
			 *
			 * endDragActive == true	The current position is either near to the start or to
			 * 		the end of the phantom
			 */
			if (groupNodeETop && testDragMode) {
				movingNode = true;
			} else if (e.isShiftDown()
				|| this.refLayer.getLayerDefinition().isMaster()
				|| refLayer.getGanttNode().isMarked()) {
				movingNode = true;
				// Outside release mode the shift, master and marked cases never move the whole
				// node.
				if (!testDragMode) {
					movingNode = false;
				}
			} else {
				movingNode = false;
			}

			NeIValueReference startValueRef =
					this.refLayer.getLayerDefinition().getStartValueReference();
			int hotRegion = refLayer.identifyHotRegion(
				aktPositionX, aktPositionY, getGanttGraph().hasNodeModifyInteractionsOnLabelsEnabled());
			// A resize-locked layer is treated as a middle hit, so only a move can follow.
			if (!movingNode && refLayer.isResizeLocked()) {

				// treat the position as the middle of the layer
				hotRegion = 5;

			}

			// regions 0, 4, 8: left end; 2, 6, 10: right end; 1, 5, 9: middle
			switch (hotRegion) {
				case 0:
				case 4:
				case 8:
					if (!(resizeAtBegin && canResizeLeft())) {
						hotRegion = 5;
                    }
					break;
				case 2:
				case 6:
				case 10:
					if (!(resizeAtEnd && canResizeRight())) {

						hotRegion = 5;

					}

			}

			switch (hotRegion) {
				case 1:
				case 5:
				case 9:
					if (moveDisabled || !(canMove() || movingNode)) {
						// reset mode as it was probably undefined before
						setHorizontalMoveMode(0);
						setVerticalMoveMode(0);
						// Both modes are set to 0 so mouseDragged and mouseReleased skip the
						// kernel.
						return -1;

					}

			}

			switch (hotRegion) {
				case 0:
				case 4:
				case 8:
					horizontalModeLocal = 4;
					getGanttGraph().endDragActive = true;	// Hint that it will be a left end (start) drag
					if (movingNode) {

						res = 4;

                    } else {

						res = 9;

                    }
					break;
				case 2:
				case 6:
				case 10:
					horizontalModeLocal = 5;
					getGanttGraph().endDragActive = true;	// Hint that it will be a right end drag
					if (movingNode) {

						res = 5;

                    } else {

						res = 10;

                    }
					break;
				default:
					if (movingNode) {
						horizontalModeLocal = 2;
						verticalModeLocal = 1;
						if (getGanttGraph().shiftDragModeEnabled && e.isShiftDown()) {

							res = 14;

						} else if (groupNodeETop) {
							// Group configs: 2 moves in both directions (mode 1), 4 only
							// horizontally (mode 2), 5 only vertically (mode 3).
							if (moveConfig == 2) {

								res = 1;

							} else if (moveConfig == 4) {

								res = 2;
								verticalModeLocal = 0;

							} else if (moveConfig == 5) {

								res = 3;
								horizontalModeLocal = 0;

							}

						} else if (this.refLayer.getLayerDefinition().isVerticallyMoveable() && moveConfig != 3) {

							res = 1;

						} else {

							res = 2;
							verticalModeLocal = 0;

						}

					} else {
						horizontalModeLocal = 2;
						res = 7;
					}

			}

			// Outside release mode every result becomes the plain layer move 7, overriding the end
			// and node modes above.
			if (!testDragMode) {
				horizontalModeLocal = 2;
				verticalModeLocal = 0;
				res = 7;
			}

		}

        // Stored on every call, also with no reference layer, leaving both modes 0 and the drag
        // disabled.
        setHorizontalMoveMode(horizontalModeLocal);
        setVerticalMoveMode(verticalModeLocal);

		return res;
	}

	public boolean dragMayBeAllowed() {
		if (movingNode
			&& ((getHorizontalMoveMode() == 2)
				|| getVerticalMoveMode() == 1)){

			return true;
		}
		return false;
	}

	/**
	 * handle the move
	 * @param e
	 * @param refObject
	 */
	@Override
	public void handleMouseMove(MouseEvent e, Object refObject) {

		try {

			// The start position is taken only while no drag is active, so mouse moves during a
			// drag keep the original start.
			if (!isActive()) {
				setStartWD (
					getGanttGraph().xCanvasDVToWD(e.getX()),
					getGanttGraph().yCanvasDVToWD(e.getY()));
			}

			NeLayer refLayerCandidate = (NeLayer) refObject;
			boolean newRefLayer = refLayerCandidate != refLayer;

			if (dragInfos == null || newRefLayer) {

				beginDrag(refLayerCandidate);

	        } else if (dragInfos.getNoOfNodes() > 1) {

				beginDrag(refLayerCandidate);

	        }

	        int dragMode = computeMoveMode(e);
	        getGanttGraph().applyDragMode(dragMode, newRefLayer);

		} catch (Exception ex) {
			// exceptions while handling the mouse move are ignored
		}

	}


	@Override
	public void handleUpdateForRectPhantom(
		Rectangle originalWDRect, Rectangle newWDRect) {

		// new offset
		NeBaseInteraction.staticHandleUpdateForRectPhantom(originalWDRect, newWDRect, getGraphicalComponent(), false);
	}


	@Override
	public boolean isMovingNode() {
		return movingNode;
	}

	/** Returns the additional phantom lines an index.
      @param ind  the index
	  */
	 @Override
	 public NeLinePhantom getAdditionalLines(int ind) {
		 // Index must be 0 or 1; other values throw ArrayIndexOutOfBoundsException.
		 return additionalLines[ind];
	 }

	 /** Sets the phantom line at an index.
      @param ind   the index
      @param linePhantom   the Phantom line
	  */
	 @Override
	 public void setAdditionalLines(int ind, NeLinePhantom linePhantom) {
		 additionalLines[ind] = linePhantom;
	 }
     //Paints the additional lines and the phantoms
	 @Override
	 public void paintPhantom(NeIPainter painter) {
		 if (additionalLines[0] != null) {
			 additionalLines[0].paint(painter);
		 }
		 if (additionalLines[1] != null) {
			 additionalLines[1].paint(painter);
		 }
		 super.paintPhantom(painter);
	 }

}
