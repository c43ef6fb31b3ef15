/*
 * Drives a drag of Gantt layers through phantoms that preview the new positions. On the first
 * mouseDragged call after a press, the phantoms are created; on every call, computePhantomRect
 * gives each phantom a new rectangle and new start and end dates, using computeMovedStartDate,
 * alignToWorktime and addWorkingTime against the phantom's calendar profile. The result is checked
 * against range and width flags and offered to the graph's event handler through
 * handleChanges(false), then either drawn or rolled back to the previous positions. mouseReleased
 * calls handleChanges(true), which turns the phantom dates into attribute maps per node, applies
 * them through the graph and removes the phantoms. Between calls the kernel keeps a cached working
 * span, validity flags, the last mouse position and a rejection flag; mouseDragged resets most of
 * these on each call.
 */
package de.telrivan.bean.ganttgraph;

import de.telrivan.bean.layouter.NeGroupLayouter;
import de.telrivan.common.beanbase.NeBufferedEntity;
import de.telrivan.common.beanbase.NeIWorktimeHandlerUser;
import de.telrivan.common.beanbase.NeRelativeValueReference;
import de.telrivan.common.beanbase.NeSumValueReference;
import de.telrivan.common.beanbase.NeTmpTimeSpanHolder;
import de.telrivan.common.beanbase.NeValueReference;
import de.telrivan.common.beanbase.NeWorktimeHandler;
import de.telrivan.common.drawingelement.NeDEExtRect;
import de.telrivan.common.drawingelement.NeDELine;
import de.telrivan.common.drawingelement.NeDERect;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIProfile;
import de.telrivan.common.intface.NeITimeSpan;
import de.telrivan.common.intface.NeIValueReference;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

/**
 *
 * The operations shared by all MoveInteractions.
 *
 */
public class NeMoveInteractionKernel implements NeIWorktimeHandlerUser {

    /**
     * One holder serves every time-span calculation; the span object it returns for a profile is
     * overwritten by the next calculation, so each result is read before the next call.
     */
    private transient NeTmpTimeSpanHolder timeSpanHolder = new NeTmpTimeSpanHolder();
    /** This variable is used to temporally store distances for the movement of the mouse. */
    private transient Dimension moveDistance =   null;
    /**
     * The interaction being driven; it supplies the move modes, mouse distances and the phantom
     * collection. It stays null with the no-argument constructor, and every drag method
     * dereferences it.
     */
    private NeIMoveInteraction moveInteraction = null;
    /** The GanttGraph this kernel works on */
    private NeGanttGraph ganttGraph;
    /** This variable is used to temporally store the bounds for the Phantom during update */
    private transient Rectangle phantomBounds =  null;
    /** Determines if Nodes are moved at the moment */
    private transient boolean nodeMoveFlag =     false;
    /** Working time span of the current drag, used for calculating the moved start. */
    private transient long workingDaysSpan =    0;
    /** If true workingDaysSpan is valid */
    private transient boolean workingDaysCached = false;
    /**
     * Created by the two-argument constructor with this kernel as its user; it rounds dates onto
     * the worktime of a profile in a chosen direction.
     */
    private transient NeWorktimeHandler worktimeHandler = null;
    /** This flag is 'true', if the new start would lie before the beginning of the time scale. */
    private boolean startOutOfRange;
    /** This flag is 'true', if the new end would lie after the end of the time scale. */
    private boolean endOutOfRange;
    /** This flag is 'true', if the new width of some layer would be negative. */
    private boolean negativeWidth;
    /** This flag is 'true', if the last modification of the phantoms was rejected. */
    boolean phantomRejected = false;
    /** This flag is 'true', if call of #mouseDragged() was done by #resetMouseDrag();  */
    private boolean resetting = false;

    /**
     * Kept from the first drag call so that handleChanges can find the reference layer when
     * ordering node updates.
     */
    private NeDragInfos dragInfos = null;
    /** [px] x-coordinate of the last handled mouse position. */
    private int lastXInTimeScale = -1;
    /** [px] y-coordinate of the last handled mouse position. */
    private int lastY = -1;
    /** This flag is true if the moved date reached the end of the graph's time range, so worktime is not considered. */
    private boolean durationExceedsProfile = false;
    /** This flag is 'true' once the cursor difference has been stored in the graph. */
    private boolean holdDifferenceApplied= false;
    /** Buffers changed entities for subsequent pass to value references whether a value reference is dependent from another one. */
    NeBufferedEntity bufferedEntity =   new NeBufferedEntity(null);
    /** Stores whether more than one entity is involved in the current operation. To determine whether the Synchronizer needs to be called at all */
    boolean synchronizerDifferentEntities=   false;


    /**
     * Leaves moveInteraction, ganttGraph and worktimeHandler null, so drag handling needs the
     * two-argument constructor.
     */
    public  NeMoveInteractionKernel() {
    }//NeMoveInteractionKernel


    /**
     * The interaction and graph given here are used by every later drag, release and info-window
     * call.
     */
    NeMoveInteractionKernel(NeIMoveInteraction mouseInteraction, NeGanttGraph graph)     {

        this.moveInteraction = mouseInteraction;
        this.ganttGraph=       graph;

        // The kernel passes itself as the handler's user, which ties the handler to this
        // interaction's direction state.
        worktimeHandler=      new NeWorktimeHandler(this);


    }//NeMoveInteractionKernel


    /** Computes moved phantom rectangle
     * @param phantom         The phantom For which the rectangle is computed
     * @param phantomRectWD   Working Dimension
     * @return phantomRectWD The computed Rectangle
     */
    protected Rectangle computePhantomRect(NeLayerPhantom phantom, Rectangle phantomRectWD)   {
        // Both dates start at -1. In mode 1 with the flow flag set, neither is assigned, so -1 is
        // what gets stored on the phantom.
        long newStart= -1;
        boolean flow=  NeGanttGraph.getFlowFlag();
        long newEnd=   -1;

        // The caller may pass the rectangle from the previous phantom; the same object is then
        // filled and returned, so no new rectangle is made per phantom.
        if (phantomRectWD == null) {
            phantomRectWD =         new Rectangle();
            }//if
        //Calculate the x position and the width of the Phantoms.
        //A case continues with the next one unless the flow flag is set.
        switch (moveInteraction.getHorizontalMoveMode())    {
            // Mode 2 shifts the whole span: the start comes from computeMovedStartDate and the end
            // is that start plus the phantom's span time under its profile, so the bar keeps its
            // working length across non-working periods.
            case 2:   {
                newStart=               computeMovedStartDate(phantom);
                phantomRectWD.x=        ganttGraph.dateToWd(newStart);
                int endX=               0;
                boolean endKept=        false;
                // An end anchor phantom fixes the right edge at its own right side; with the flow
                // flag set no end date is computed, so newEnd stays -1.
                if (phantom.getEndPhantom() != null)  {
                    endX=               phantom.getEndPhantom().getLocation().x + phantom.getEndPhantom().getSize().width;
                    endKept=            flow;
                    }//if
                if (!endKept)   {
                    newEnd=   addWorkingTime(newStart, phantom.getSpanTime(durationExceedsProfile), phantom.getCalendarProfile());
                    // With the move limited to the time scale, an end past the graph end sets
                    // endOutOfRange; mouseDragged then rejects the position and restores the
                    // previous phantoms.
                    if (ganttGraph.isLimitMoveToTimescaleRange() && ganttGraph.getEndDate() < newEnd)   {
                        endOutOfRange=true;
                        }//if
                    endX=               ganttGraph.dateToWd(newEnd);
                    }//if
                // The width is measured in working-dimension pixels; for example, a start at x 100
                // and an end at x 180 give width 80.
                phantomRectWD.width=    endX - phantomRectWD.x;
                if (flow)   {
                    break;
                    }//if
                }//case 2
                // fall through

            case 4:   {
                // Mode 4 moves only the start; the right edge stays at the layer's current right
                // edge.
                boolean startKept=      false;
                //The anchor Phantom determines the start
                if (phantom.getStartPhantom() != null)  {
                    phantomRectWD.x=        phantom.getStartPhantom().getLocation().x;
                    newStart=               phantom.getStartPhantom().getNewStartDate();
                    startKept=              flow;
                    }//if
                if (!startKept) {
                    // The call also sets durationExceedsProfile, startOutOfRange and the cached
                    // working span, and these stay set even when the start is replaced by the
                    // original one below.
                    if ( !phantom.getLayer().isFixedLength() )    {
                        newStart=               computeMovedStartDate(phantom);
                        if (!flow)    {
                            newStart=           phantom.getStartDate();
                            }//if
                        }//if
                    else
                        {
                        // A fixed-length layer keeps its original start in this mode.
                        newStart=               phantom.getStartDate();
                        }//else
                    phantomRectWD.x=            ganttGraph.dateToWd(newStart);
                    }//if

                newEnd=                     phantom.getEndDate();
                // The width is the layer's right edge minus the new x. A layer at x 100 with width
                // 80 ends at 180, so a new x of 200 gives width -20.
                phantomRectWD.width=        phantom.getLayerRect().x + phantom.getLayerRect().width - phantomRectWD.x;
                // A negative width is only acted on when resizing several nodes is enabled;
                // otherwise the rectangle is kept as computed.
                if (!ganttGraph.isResizeMultipleNodesEnabled() || phantomRectWD.width >= 0)   {
                    break;
                    }//if
                // For a fixed-length layer a negative width is clamped to zero instead of being
                // flagged.
                if (phantom.getLayer().isFixedLength())    {
                    phantomRectWD.width=0;
                    if (flow) {
                        break;
                        }// if
                    }//if
                // negativeWidth makes mouseDragged skip drawing and restore the earlier phantom
                // positions.
                this.negativeWidth=     true;
                if (flow) {
                    break;
                    }// if
                }//case 4
                // fall through

            case 5:    {
                // Mode 5 keeps the start and moves only the end.
                newStart=   phantom.getStartDate();
                phantomRectWD.x=            ganttGraph.dateToWd(newStart);
                int endX=               0;
                boolean endKept=        false;
                if (phantom.getEndPhantom() != null)  {
                    endX=               phantom.getEndPhantom().getLocation().x + phantom.getEndPhantom().getSize().width;
                    endKept=            flow;
                    }//if
                if (!endKept)   {
                    newEnd=   phantom.getEndDate();
                    if ( !phantom.getLayer().isFixedLength())    {
                        // The mouse duration is rounded to the time quantum and added to the old
                        // end, and the sum is rounded to a quantum date. Unless
                        // durationExceedsProfile holds its value from the last
                        // computeMovedStartDate call, the end is then rounded forward onto
                        // worktime.
                        long movedEnd=  newEnd + ganttGraph.roundByTimeQuantum(moveInteraction.getMouseMoveDurationAbsolute());
                        newEnd=     ganttGraph.roundDateByTimeQuantum(movedEnd);
                        if (! this.durationExceedsProfile)    {
                            newEnd=   worktimeHandler.roundToWorktime(newEnd, phantom.getCalendarProfile(), true);
                            }//if(!durationExceedsProfile)
                        }//if
                    // This is the same end-of-scale check as in mode 2.
                    if (ganttGraph.isLimitMoveToTimescaleRange() && ganttGraph.getEndDate() < newEnd)    {
                        endOutOfRange=true;
                        }//if
                    endX=               ganttGraph.dateToWd(newEnd);
                    }//if
                phantomRectWD.width=  endX - phantomRectWD.x;

                // The negative-width handling matches mode 4.
                if (!ganttGraph.isResizeMultipleNodesEnabled() || phantomRectWD.width >= 0)   {
                    break;
                    }//if
                if (phantom.getLayer().isFixedLength())    {
                    phantomRectWD.width=        0;
                    if (flow) {
                        break;
                        }// if
                    }//if
                this.negativeWidth=     true;
                if (flow) {
                    break;
                    }// if
                }//case 5
                // fall through

            case 1: {
                // Mode 1 shifts the bar by the horizontal mouse distance in pixels and keeps its
                // width; the dimension object is reused across calls.
                moveDistance =  moveInteraction.getMouseMoveDistanceWD(moveDistance);
                phantomRectWD.x=        phantom.getLayerX() +   moveDistance.width;
                phantomRectWD.width=    phantom.getLayerRectangle().width;
                if (flow) {
                    break;
                    }// if
                }//case 1
                // fall through

            default: {
                // Any other mode leaves position, width and dates as they are on the layer.
                phantomRectWD.x=              phantom.getLayerX();
                phantomRectWD.width=          phantom.getLayerRectangle().width;

                newStart=   phantom.getStartDate();
                newEnd=   phantom.getEndDate();
                }// default
            break;
            }//switch

        // mouseDragged reads these dates for the info window and the earliest phantom start, and
        // handleChanges turns them into attribute values.
        phantom.setNewStartDate(newStart);
        phantom.setNewEndDate(newEnd);


        switch (moveInteraction.getVerticalMoveMode())  {
          // Mode 1 moves the phantom vertically without changing its height.
          case 1:   {
            phantomRectWD.height=       phantom.getLayerRectangle().height;
            // With a visible synchronizer panel, a single entity involved, no reset in progress
            // and no applet use, the phantom is centred on the real pointer. For example, a
            // pointer at screen y 500, the graph at screen y 300 and a phantom height of 20 give
            // the converted value of 200 minus 10.
            if (
                 !this.synchronizerDifferentEntities &&
                 !this.resetting &&
                 this.ganttGraph.belongsToVisibleSynchronizerPanel() &&
                 !this.ganttGraph.myUsedInApplet
               )  {
                // MouseInfo reads the physical pointer, not the coordinates passed in, which is
                // why a resetting call skips this branch.
                Point    cursorPos=    MouseInfo.getPointerInfo().getLocation();
                Point    graphPos=     this.ganttGraph.getLocationOnScreen();
                phantomRectWD.y=              this.ganttGraph.yCanvasDVToWD(cursorPos.y - graphPos.y) - phantomRectWD.height/2; //Place vertical middle to cursor
                if (flow) {
                    break;
                    }//if
                }//if
            // Otherwise the phantom follows the vertical mouse distance from the layer's top.
            moveDistance =      moveInteraction.getMouseMoveDistanceWD(moveDistance);
            phantomRectWD.y=          phantom.getLayerRectangle().y + moveDistance.height;
            if (flow) {
                break;
                }//if
            }// case 1
            // fall through
          case 3:    {
            // Mode 3 keeps the top and grows the height by the vertical distance.
            moveDistance =      moveInteraction.getMouseMoveDistanceWD(moveDistance);
            phantomRectWD.y=          phantom.getLayerRectangle().y;
            phantomRectWD.height=     phantom.getLayerRectangle().height + moveDistance.height;
            if (flow) {
                break;
                }//if
            }// case 3
            // fall through
          case 2:    {
            // Mode 2 keeps the bottom edge: the top moves down as the height shrinks by the same
            // amount. For example, y 40 and height 20 with a distance of 5 give y 45 and height
            // 15.
            moveDistance =      moveInteraction.getMouseMoveDistanceWD(moveDistance);
            phantomRectWD.y=          phantom.getLayerRectangle().y + moveDistance.height;
            phantomRectWD.height=     phantom.getLayerRectangle().height -moveDistance.height;
            if (flow) {
                break;
                }//if
            }// case 2
            // fall through
          default: {
            // Any other vertical mode keeps the layer's top and height.
            phantomRectWD.y=          phantom.getLayerRectangle().y;
            phantomRectWD.height=     phantom.getLayerRectangle().height;
            }// default
          }//switch

        //determine the calendar profile of the group that the phantom overlaps
        int currentGroupPositionY= phantom.getLocation().y;
        // A phantom located at y 0 uses the layer's y for the group lookup instead.
        if (currentGroupPositionY==0) currentGroupPositionY=phantom.getLayerRect().y;
        // The dates above were computed with the previous profile; a profile found for the group
        // under the phantom only affects later calculations.
        NeIProfile newCalenderProfile=   this.ganttGraph.determineCalendarProfileOfGroup(currentGroupPositionY);
        if (newCalenderProfile!=null) phantom.setCalendarProfile(newCalenderProfile);

        return(phantomRectWD);
        }//computePhantomRect


    /**
     * The rounded mouse duration is added to the original start and aligned to worktime. The
     * working span between the original and the new start is computed once per drag event and then
     * re-added from each phantom's own start, so all phantoms shift by the same amount of working
     * time.
     */
    long computeMovedStartDate(NeLayerPhantom phantom)   {
        long workspan=  ganttGraph.roundByTimeQuantum(moveInteraction.getMouseMoveDurationAbsolute());   //Span = Duration of mouse move

        long movedStart = phantom.getStartDate() + workspan;

        // It must be cleared before aligning, because alignToWorktime returns its input unchanged
        // while the flag is set.
        this.durationExceedsProfile = false;
        long newStart=  alignToWorktime(movedStart, phantom.getCalendarProfile());     //Align modification by the mouse move to profile
        // An aligned start at or past the graph end means the profile has no room left; from here
        // on, worktime is ignored and the raw moved start is used.
        this.durationExceedsProfile=  (newStart >= ganttGraph.getEndDate());
        // The flag travels with the modify info that fireOnPhantomModify passes to listeners.
        this.ganttGraph.getModifyInfo().setDurationExceedsAvailableProfileWorktime(durationExceedsProfile);

        if (this.durationExceedsProfile) {
            newStart= movedStart;
            }//if

        // legal range exceeded?
        if (ganttGraph.isLimitMoveToTimescaleRange() && ganttGraph.getStartDate() > newStart)    {
            this.startOutOfRange= true;
            return(newStart);
            }//if

        // The first phantom of an event fills the cache and later phantoms reuse it. If the first
        // phantom moves by two working days, each other phantom also moves two working days from
        // its own start, even where its raw mouse shift would land elsewhere.
        if ( !this.workingDaysCached)   {
            workingDaysSpan = calculateWorkingDays(phantom.getStartDate(), newStart, phantom.getCalendarProfile(), this.durationExceedsProfile);
            this.workingDaysCached=     true;
            }//if(!workingDaysCached)

        //Keep worktime that was added, starting from the original start
        long shiftedStart = addWorkingTime(phantom.getStartDate(), workingDaysSpan, phantom.getCalendarProfile());

        // After the working span is re-added, the time of day is matched to the original start
        // when the graph requires it, and the result is aligned to worktime once more.
        return(alignToWorktime(ganttGraph.adjustToSameTimeOfDayWhenNeeded(shiftedStart, phantom.getStartDate()), phantom.getCalendarProfile()));
        }//computeMovedStartDate


    /**
     * When simpleDuration is true, the span is the plain difference and the profile is ignored.
     */
    public long calculateWorkingDays(long start, long end, NeIProfile profile, boolean simpleDuration)  {
        if (simpleDuration) {
            return (end- start);
        }
        else    {
            return calculateWorkingDays(start, end, profile);
        }
    }


    /**
     * Facility to calculate the number of working days
     * @param start     The start date
     * @param end       The end Date
     * @param profile   The calendar Profile
     * @return          The number of working days
     */
    public  long calculateWorkingDays(long start, long end, NeIProfile profile) {
        // With a profile, the span is measured over a non-repeating time span that always runs
        // from the earlier to the later date, and the sign is restored afterwards. A start after
        // the end therefore gives a negative span. Without a profile the plain difference is
        // returned.
        long result = 0L;
        if (profile != null) {
            // The time span object is shared through the holder, so its start and end are set
            // again on every call.
            NeITimeSpan timeSpan= this.timeSpanHolder.getTimeSpan(profile);
            timeSpan.setDailyRepetition(false);
            if (start < end) {
                timeSpan.setStart(start);
                timeSpan.setEnd(end);
                result= profile.calcSpanTime(timeSpan);
            }//if
            else {
                timeSpan.setStart(end);
                timeSpan.setEnd(start);
                result= -profile.calcSpanTime(timeSpan);
            }
        }
        else    {
            result = end- start ;
        }//else

        return result;

    }//calculateWorkingDays(long, long, NeIProfile)


    /**
     * Uses profile to align <b>calendarStart</b> to worktime.
     * @param calendarStart  The Start
     * @param profile       The Profile
     * @return calendarStart  The Start aligned to worktime
     */
    protected long alignToWorktime(long calendarStart, NeIProfile profile)    {
        // The rounding direction starts as forward and is chosen by the non-worktime mode of the
        // interaction.
        boolean altFlow=    NeGanttGraph.getAltFlowFlag();
        boolean forward=    true;
        // Once the profile is exhausted, dates are no longer rounded onto worktime.
        if (this.durationExceedsProfile)    {
          return(calendarStart);
          }//durationExceedsProfile

        //A case continues with the next one only if the alternative flow flag is set
        switch (moveInteraction.getNonWorktimeMode())
            {
            // Mode 2 rounds backward and mode 1 rounds forward.
            case 2: {
                forward=  false;
                if (!altFlow)   {
                    break;
                    }//if
                }// case 2
                // fall through
            case 1:  {
                forward=  true;
                if (!altFlow)   {
                    break;
                    }//if
                }// case 1
                // fall through
            case 4:  {
                // Mode 4 rounds backward while moving right and forward otherwise.
                if (moveInteraction.isMovingRight())   {
                    forward= false;
                    if (!altFlow)   {
                        break;
                        }//if
                    }//if
                forward=  true;
                if (!altFlow)   {
                    break;
                    }//if
                }// case 4
                // fall through
            case 3:  {
                // Mode 3 rounds forward while moving right and backward otherwise; unlisted modes
                // keep the forward default.
                if (moveInteraction.isMovingRight())   {
                    forward= true;
                    if (altFlow)   {
                        forward= false;
                        }//if
                    }//if
                else    {
                    forward= false;
                    }//else
                }// case 3
                break;
            default:
                break;
            }//switch

        // The handler moves a date lying in non-working time to the nearest worktime in the chosen
        // direction.
        return(this.worktimeHandler.roundToWorktime(calendarStart, profile, forward));
        }//alignToWorktime


    /**
     * Facility to calculate the end of a span
     * @param realStart
     * @param workingSpan
     * @param profile
     * @return  Calculated end of the span
     */
    protected long addWorkingTime(long realStart, long workingSpan, NeIProfile profile)    {
        // With no profile, or once the profile is exhausted, working time is plain elapsed time.
        if (profile == null || this.durationExceedsProfile) {
            return(realStart + workingSpan);
            }//if
        NeITimeSpan timeSpan= timeSpanHolder.getTimeSpan(profile);
        timeSpan.setDailyRepetition(false);
        // A zero or positive span is counted forward from realStart to find the end.
        if(workingSpan>=0){
            timeSpan.setStart(realStart);
            profile.calcEndTime(timeSpan, workingSpan, 1);
            return(timeSpan.getEnd());
            }//if
        //else
        timeSpan.setEnd(realStart);
        // A negative span treats realStart as the end and counts the absolute span backward. For
        // example, a span of minus two working hours yields the point two working hours earlier.
        profile.calcStartTime(timeSpan, -workingSpan, 1);
        return(timeSpan.getStart());
        }//addWorkingTime


    /**
     * Replays a drag with resetting set, so computePhantomRect skips centring on the physical
     * pointer; the flag is cleared again after the call returns.
     */
    public boolean resetMouseDrag(int x, int y, NeDragInfos dragInfos) {
        this.resetting= true;
        boolean result= this.mouseDragged(x, y, dragInfos);
        this.resetting= false;
        return(result);
        }//resetMouseDrag

    /**	Is called by the graph each time the mouse is dragged.
     *				<p>At the first call after mousePressed the phantoms for the selected layers are created.
     *				   At each call the phantoms are moved according to the mouse movement.
     *				</p>
     * @param pointerPositionX - X-coordinate (Canvas dimension) of the mousePointer
     * @param pointerPositionY - Y-coordinate (Canvas dimension)
     * @param dragInfos
     * @return true: phantoms were updated; false: invalid position or modification rejected
     */
    public boolean mouseDragged(int pointerPositionX, int pointerPositionY, NeDragInfos dragInfos)    {

        //// Prepare
        NeInfoPanelHelper infoHelper= new NeInfoPanelHelper(this.ganttGraph);
        // These parallel lists hold one entry per processed phantom, in iteration order, so a
        // rejected position can be restored.
        boolean flow=                 NeGanttGraph.getFlowFlag();
        ArrayList oldLayerBoundsList= new ArrayList();  //Drawing element bounds BEFORE move
        ArrayList oldLocations=       new ArrayList();
        ArrayList oldSizes=           new ArrayList();
        ArrayList oldStarts=          new ArrayList();
        ArrayList oldEnds=            new ArrayList();
        boolean firstCall=            false;

        // Clearing the cache makes computeMovedStartDate recompute the working span from this
        // event's mouse position, and the validity flags start clean for every event.
        this.workingDaysCached= false;
        this.startOutOfRange=   false;
        this.endOutOfRange=     false;
        this.negativeWidth=     false;
        // An inactive interaction means the phantoms for this press do not exist yet.
        if ( !this.moveInteraction.isActive())    {     //If first mouseDragged call after mousePressed
            firstCall=  true;
            this.nodeMoveFlag=      false;
            Collection extendedLayerSelection=
                    NeLayerMoveInteraction.collectLayers(this.moveInteraction.isMovingNode(), this.ganttGraph, dragInfos);

            // For a layer interaction the non-worktime mode is set here: with the flow flag, a
            // single layer whose definition forwards to worktime gets mode 1 (round forward), and
            // every other case gets mode 2 (round backward).
            if(this.moveInteraction instanceof NeLayerMoveInteraction){

                if(extendedLayerSelection.size()==1 && ((NeLayer)extendedLayerSelection.iterator().next()).getLayerDefinition().forwardToWorktime)
                    {
                    ((NeLayerMoveInteraction)this.moveInteraction).setNonWorktimeMode(1);
                    if(!flow)
                        ((NeLayerMoveInteraction)this.moveInteraction).setNonWorktimeMode(2);
                    }//if
                else{
                    ((NeLayerMoveInteraction)this.moveInteraction).setNonWorktimeMode(2);
                    }//else
                }//if

            ////Place Phantoms at the Layers' current positions
            this.moveInteraction.makePhantoms(extendedLayerSelection, dragInfos.getFirstGanttNode().getProfile());
            // Line Phantoms - if applicable
            if(this.ganttGraph.getPhantomStyle() % 2 == 1)   {
                this.moveInteraction.setAdditionalLines(0, new NeLinePhantom());
                this.moveInteraction.getAdditionalLines(0).setVisible(true);
                }//if left line Phantom
            if(this.ganttGraph.getPhantomStyle()/2 == 1)   {
                this.moveInteraction.setAdditionalLines(1, new NeLinePhantom());
                this.moveInteraction.getAdditionalLines(1).setVisible(true);
                }//if
            infoHelper.clearInfoWindow();

            // Several layers or a whole node get a node headline (resize for modes 4 and 5,
            // otherwise copy or move); a single layer gets a layer headline.
            boolean headlineSet=  false;
            if(extendedLayerSelection.size()>1 || this.moveInteraction.isMovingNode())   {
                if((this.getHorizontalMoveMode() == 4) ||  (this.getHorizontalMoveMode() == 5)){
                    infoHelper.setHeadline("NE_GG_Resize_Node");
                    headlineSet=  flow;
                    }//if
                if (!headlineSet)   {
                    this.nodeMoveFlag= true;     //Nodes are moved and not only their Layers
                    if (this.ganttGraph.isCopyMode()) {
                        infoHelper.setHeadline("NE_GG_Copy_Node");
                        headlineSet=  flow;
                        }//if
                    if (!headlineSet)   {
                        infoHelper.setHeadline("NE_GG_Move_Node");
                        headlineSet=  flow;
                        }//if
                    }//if
                }//if
            if (!headlineSet)   {
                if((this.getHorizontalMoveMode() == 4) ||  (this.getHorizontalMoveMode() == 5))  {
                    infoHelper.setHeadline("NE_GG_Resize_Layer");
                    if (!flow)
                        infoHelper.setHeadline("NE_GG_Move_Layer");
                    }// if
                else {
                    infoHelper.setHeadline("NE_GG_Move_Layer");
                    }// else
                }//if
            this.ganttGraph.showInfoWindow(25, 15);
            // Once active, later drag calls skip this setup; it is cleared on rejection and by
            // handleChanges(true).
            this.moveInteraction.setIsActive(true);
            // The last handled position starts at the press point, so the first increment is
            // measured from there.
            this.lastXInTimeScale=  this.ganttGraph.getEGetXOfMousePressed();
            this.lastY=             this.ganttGraph.getEGetYOfMousePressed();
            this.dragInfos=         dragInfos;

            // This must follow makePhantoms because it inspects the phantoms; its result decides
            // whether computePhantomRect centres on the pointer.
            updateSynchronizerFlags();
            }// if(first call after mousePressed)


        //////// Update Phantom rectangles
        boolean first=  true;
        // nodeRC carries the union of a node's phantom rectangles and is reused by the restore
        // loop further down.
        Rectangle nodeRC=           null;
        // Maps each node to the union of its phantom rectangles, so the node's drawing element can
        // cover all of its layers.
        Map nodeRectMap=            new HashMap();              //Stores the surrounding rectangle of each Node
        Iterator layerPhantomsIter=    this.moveInteraction.iteratePhantoms();
        boolean newPhantomWidth=    false;     //At least one Phantom has non-negative width
        // The start and end markers begin at the extremes so that the first phantom replaces them.
        Date newGroupStart=     new Date(Long.MAX_VALUE);
        Date newGroupEnd=       new Date(0L);

        // The graph's earliest phantom start is rebuilt from scratch for each event.
        this.ganttGraph.setEarliestPhantomStart(Long.MAX_VALUE);
        while(layerPhantomsIter.hasNext())   {
            NeLayerPhantom currentPhantom=  (NeLayerPhantom) layerPhantomsIter.next();
            NeGanttNode currentNode=        currentPhantom.getLayer().getGanttNode();
            NeDERect drawingElement=      (NeDERect)currentPhantom.getDrawingElement();

            // Store old positions
            if(drawingElement!=null)   {
              // A copy of the old bounds is kept because the drawing element is repositioned later
              // in this loop.
              Rectangle drawingElementWD= currentPhantom.getDrawingElement().getBoundingBox();
              oldLayerBoundsList.add(new Rectangle(drawingElementWD));
              if( !flow)
                oldLayerBoundsList.add(null);
              }//if
            else
              oldLayerBoundsList.add(null);

            oldLocations.add(new Point(currentPhantom.getLocation()));
            oldSizes.add(new Dimension(currentPhantom.getSize()));
            oldStarts.add(new Long(currentPhantom.getNewStartDate()));
            oldEnds.add(new Long(currentPhantom.getNewEndDate()));

            // The same rectangle object is passed back in for each phantom and filled with that
            // phantom's new bounds.
            this.phantomBounds=         computePhantomRect(currentPhantom, this.phantomBounds);

            // Only phantoms with a non-negative width count toward the earliest start kept by the
            // graph.
            if(this.phantomBounds.getWidth() >= 0.0 && currentPhantom.getNewStartDate()<this.ganttGraph.getEarliestPhantomStart())
                this.ganttGraph.setEarliestPhantomStart(currentPhantom.getNewStartDate());
            if(newGroupStart.getTime() > currentPhantom.getNewStartDate())
                newGroupStart.setTime(currentPhantom.getNewStartDate());
            if(newGroupEnd.getTime() < currentPhantom.getNewEndDate())
                newGroupEnd.setTime(currentPhantom.getNewEndDate());
            currentPhantom.setLocation(this.phantomBounds.getLocation());
            currentPhantom.setSize(    this.phantomBounds.getSize());

            // Phantoms with a negative width are left out of the node's surrounding rectangle.
            if(this.phantomBounds.getWidth()>=0.0)   {
                newPhantomWidth= true;
                //Add bounds to surrounding rectangle of the current Node
                boolean nodeRectFound=  false;
                if (nodeRectMap.containsKey(currentNode))   {
                    nodeRC=     (Rectangle)   nodeRectMap.get(currentNode);
                    nodeRectFound=  flow;
                    }//if(key already registered)
                if (!nodeRectFound)   {
                    nodeRC=      new Rectangle(this.phantomBounds);
                    nodeRectMap.put(currentNode, nodeRC);
                    }//if
                if (nodeRC!=null)   {
                    // Grows the stored node rectangle in place, so later phantoms of the same node
                    // extend it.
                    Rectangle.union(this.phantomBounds, nodeRC, nodeRC);
                    }//if(bounds already set)
                }//if(the new shape has a non-negative size)

            // The first phantom of the first call clears holdDifferenceApplied, so the cursor
            // offset is stored once per drag.
            if(first)   {
              if(firstCall)
                this.holdDifferenceApplied= false;
              first= false;
              if(this.nodeMoveFlag)  {
                if(this.ganttGraph.isCopyMode())  {
                  infoHelper.setHeadline("NE_GG_Copy_Node");
                  if(!flow)
                    infoHelper.setHeadline("NE_GG_Move_Node");
                  }//if
                else
                  infoHelper.setHeadline("NE_GG_Move_Node");
                }//if
              this.ganttGraph.showInfoWindow(25, 15);
              }//if

            // The drawing element takes the node rectangle as it stands so far, so it covers every
            // earlier layer of that node in this loop.
            if(currentPhantom.isVisible() && nodeRC != null) {
              drawingElement.setPosition(nodeRC.getLocation());
              drawingElement.setExtension(nodeRC.getSize());
              }// if(currentPhantom.isVisible())

            if(!flow)
              break;
          }//while

        // When no phantom has a non-negative width, the whole event counts as a negative width and
        // is rolled back.
        if(!newPhantomWidth)
          this.negativeWidth= true;

        //Determine the outer dates and x-coordinates of all phantoms
        Iterator phantomsIter=  this.moveInteraction.iteratePhantoms();
        // The bounds start far outside any coordinate, and the earliest start starts far in the
        // future, so any phantom replaces them.
        int minX=     2000000000;
        int maxX=     -2000000000;
        Date earliestStart=   new Date(1000000000000000L);
        Date latestEnd=       new Date(0L);
        NeLayer earliestLayer=  null;
        NeLayer latestLayer=    null;
        while(phantomsIter.hasNext())   {
          NeLayerPhantom currentPhantom=  (NeLayerPhantom) phantomsIter.next();
          // The layers holding the earliest start and the latest end are remembered for the info
          // window.
          if(earliestStart.getTime() > currentPhantom.getNewStartDate())  {
            earliestStart.setTime(currentPhantom.getNewStartDate());
            earliestLayer=  currentPhantom.getLayer();
            }//if
          if(latestEnd.getTime() < currentPhantom.getNewEndDate())  {
            latestEnd.setTime(currentPhantom.getNewEndDate());
            latestLayer=    currentPhantom.getLayer();
            }//if
          if(minX > currentPhantom.getLocation().x)
            minX=   currentPhantom.getLocation().x;
          if(maxX < currentPhantom.getLocation().x + currentPhantom.getSize().width)  {
            maxX=   currentPhantom.getLocation().x + currentPhantom.getSize().width;
            if(!flow)
              break;
            }//if
          }//while

        // In hold-difference mode, the offset between the pointer and the leftmost phantom is
        // stored once per drag. A pointer at 150 in working dimension with minX 120 stores 30.
        if(this.ganttGraph.myHoldDifference && !this.holdDifferenceApplied)  {
          this.ganttGraph.myCursorDiffValue=  this.ganttGraph.xCanvasDVToWD(pointerPositionX) - minX;
          this.holdDifferenceApplied= true;
          }//if

        NeLayer startLayer;
        NeLayer endLayer;
        // When different layers hold the two extremes, each one supplies its own value reference;
        // otherwise the reference layer serves for both.
        if(earliestLayer != null && latestLayer != null && earliestLayer != latestLayer)  {
          startLayer=   earliestLayer;
          endLayer=     latestLayer;
          }//if
        else  {
          startLayer=   dragInfos.getRefLayer();
          endLayer=     dragInfos.getRefLayer();
          }//else

        ////Set info to the Information Panel
        boolean infoShown=  false;
        // A valid position shows the overall earliest start and latest end in the info window.
        if(!this.startOutOfRange && !this.endOutOfRange && !this.negativeWidth)  {
          showInfoWindowDates(earliestStart, latestEnd, startLayer, endLayer, 0);
          showInfoWindowDates(earliestStart, latestEnd, startLayer, endLayer, 1);
          infoHelper.recalculateInfoWindowSize();
          infoShown=  flow;
          }//if
        // On an invalid first call, the group start and end are still shown, so the window is
        // filled from the start.
        if(!infoShown && firstCall)   {
          showInfoWindowDates(newGroupStart, newGroupEnd, startLayer, endLayer, 0);
          showInfoWindowDates(newGroupStart, newGroupEnd, startLayer, endLayer, 1);
          infoHelper.recalculateInfoWindowSize();
          }//if

        // d stays true when the veto is skipped; a rejected previous event clears the rejection
        // flag here.
        boolean d=  true;
        boolean vetoSkipped=  false;
        if(phantomRejected) {
            phantomRejected= false;
            vetoSkipped=  flow;
            }//if
        if(!vetoSkipped)  {
            // handleChanges(false) builds the attribute maps and applies them with the finished
            // flag false; the last new map goes to listeners together with the reference entity
            // and the modify info.
            d=     this.ganttGraph.getEventHandler().fireOnPhantomModify(handleChanges(false), dragInfos.
                    getRefLayer().getGanttNode().getEntity(), ganttGraph.getModifyInfo());
            this.phantomRejected=   !d;
            // A veto ends the whole drag: the interaction is deactivated and the phantoms and
            // lines are removed, so the next drag call starts over as a first call.
            if(!d)  {
              this.moveInteraction.setIsActive(false);
              this.moveInteraction.removeAllPhantoms();
              this.moveInteraction.setAdditionalLines(0, null);
              this.moveInteraction.setAdditionalLines(1, null);
              this.ganttGraph.repaintAll();
              this.ganttGraph.hideInfoWindow();
              return(false);
              }//if(!d)
            }//if

        // The position is only kept and drawn when it is in range, has a usable width and was not
        // vetoed.
        if(!this.startOutOfRange && !this.endOutOfRange && !this.negativeWidth && d)  {
          this.lastXInTimeScale=  pointerPositionX;            //Stored until next call
          this.lastY=             pointerPositionY;            //Stored until next call
          Iterator oldLayerBoundsListIter=  oldLayerBoundsList.iterator();
          Iterator newLayerPhantomsIter=    this.moveInteraction.iteratePhantoms();
          while(newLayerPhantomsIter.hasNext())   {
            NeLayerPhantom currentPhantom=  (NeLayerPhantom) newLayerPhantomsIter.next();
            // The old bounds list is read in step with a new iteration of the phantoms, so it
            // relies on iteratePhantoms returning the same order as in the first loop.
            Rectangle oldLayerBounds=       (Rectangle) oldLayerBoundsListIter.next();
            NeDEExtRect drawingElement=     (NeDEExtRect) currentPhantom.getDrawingElement();
            if(drawingElement != null)  {
              // During a resize the phantoms take the resize line and area styles; otherwise they
              // take the move styles.
              if(this.ganttGraph.myResizing)  {
                drawingElement.setLineStyle(this.ganttGraph.getNodeResizePhantomLineStyle());
                drawingElement.setAreaStyle(this.ganttGraph.getNodeResizePhantomAreaStyle());
                if(!flow)  {
                  drawingElement.setLineStyle(this.ganttGraph.getNodeMovePhantomLineStyle());
                  drawingElement.setAreaStyle(this.ganttGraph.getNodeMovePhantomAreaStyle());
                  }//if
                }//if
              else  {
                drawingElement.setLineStyle(this.ganttGraph.getNodeMovePhantomLineStyle());
                drawingElement.setAreaStyle(this.ganttGraph.getNodeMovePhantomAreaStyle());
                }//else
              }//if
            // The old and new bounds are both handed over, so the area the phantom left and the
            // area it now covers can be updated.
            this.moveInteraction.handleUpdateForRectPhantom(oldLayerBounds, currentPhantom.getPhantomRectWD(null));
            if(!flow)
              break;
            }//while

          ////// Set additional lines
          if(this.moveInteraction.getAdditionalLines(0) != null && this.moveInteraction.getAdditionalLines(0).isVisible()
              || this.moveInteraction.getAdditionalLines(1) != null && this.moveInteraction.getAdditionalLines(1).isVisible())  {
            this.ganttGraph.yCanvasDVToWD(pointerPositionY);
            // The guide lines run over the full height of the graph in working-dimension pixels.
            int ganttHeight=  this.ganttGraph.getCompleteHeightWD();
            Color color;
            if(this.ganttGraph.myResizing)  {
              color=  this.ganttGraph.getNodeResizePhantomLineStyle();
              if(!flow)
                color=  this.ganttGraph.getNodeMovePhantomLineStyle();
              }//if
            else
              color=  this.ganttGraph.getNodeMovePhantomLineStyle();
            for(int i= 0; i<2; i++) {
              NeLinePhantom linePhantom=  this.moveInteraction.getAdditionalLines(i);
              if(linePhantom!=null)   {
                NeDELine lineElement=     (NeDELine)linePhantom.getDrawingElement();
                Rectangle lineBoundsWD=   lineElement.getBoundingBox();
                int lineX;
                if(i==0)  {
                  lineX=  minX;
                  if(!flow)
                    lineX=  maxX;
                  }//if
                else
                  lineX=  maxX;
                lineElement.setStartEnd(lineX, 0, lineX, ganttHeight);
                lineElement.setColor(color);
                // The line's bounds before and after the move are passed, like those of the
                // rectangle phantoms.
                this.moveInteraction.handleUpdateForRectPhantom(lineBoundsWD, lineElement.getBoundingBox());
                }//if
              if(!flow)
                break;
              }// for(i)
            }//if
          return(true);
          }//if

        // Put Phantoms back to their old, valid position
        Iterator oldLocationsIter=        oldLocations.iterator();
        Iterator oldSizesIter=            oldSizes.iterator();
        Iterator oldStartsIter=           oldStarts.iterator();
        Iterator oldEndsIter=             oldEnds.iterator();
        Iterator oldLayerBoundsListIter=  oldLayerBoundsList.iterator();
        Iterator newLayerPhantomsIter=    this.moveInteraction.iteratePhantoms();
        boolean firstOld=   true;
        while(newLayerPhantomsIter.hasNext())   {
          NeLayerPhantom currentPhantom=  (NeLayerPhantom) newLayerPhantomsIter.next();
          currentPhantom.setLocation(  (Point)     oldLocationsIter.next());
          currentPhantom.setSize(      (Dimension) oldSizesIter.next());
          currentPhantom.setNewStartDate((Long)    oldStartsIter.next());
          currentPhantom.setNewEndDate(  (Long)    oldEndsIter.next());
          this.phantomBounds=         (Rectangle) oldLayerBoundsListIter.next();

          boolean unionSkipped=  false;
          // The first non-null old bounds restart the node rectangle, and later old bounds are
          // merged into it, so the drawing element returns to its old extent.
          if(firstOld && this.phantomBounds != null)   {
            if(nodeRC!=null)
              nodeRC=     new Rectangle(this.phantomBounds);
            firstOld= false;
            unionSkipped=  flow;
            }//if
          if(!unionSkipped && nodeRC!=null && this.phantomBounds!=null)
            Rectangle.union(this.phantomBounds, nodeRC, nodeRC);

          // A null old rectangle is passed, so only the restored phantom rectangle is given to the
          // interaction.
          this.moveInteraction.handleUpdateForRectPhantom(null, currentPhantom.getPhantomRectWD(null));
          NeDERect drawingElement= (NeDERect)currentPhantom.getDrawingElement();
          if(nodeRC != null && drawingElement!=null)     {
            drawingElement.setPosition(nodeRC.getLocation());
            drawingElement.setExtension(nodeRC.getSize());
            }//if
          if(!flow)
            break;
          }//while

        // Unlike a veto, the drag stays active with the phantoms at their last valid position.
        return(false);
        }//mouseDragged




    /**
     * Applies the changes of the moved layers and removes the phantoms.
     */
    public void mouseReleased()    {
      // The finished flag makes handleChanges write layer offsets and heights, apply the
      // attributes and remove the phantoms.
      this.handleChanges(true);
      }//mouseReleased()


    /**
     * Collects the attribute changes of the phantoms per node and passes them to the graph.
     * @param MoveNode  true when the drag is finished
     * @return  the last created attribute map, or null when the drag is finished
     */
    public Map handleChanges(boolean MoveNode)  {

    // newStart is reset for each phantom; -1 marks that the start branch did not produce a date.
    long newStart=              -1;
    boolean altFlow=            NeGanttGraph.getAltFlowFlag();
    boolean boundsToTimeRange=  false;    //Does the new start exceed the boundaries of the TimeScale?

    // Only the final pass hides the window; intermediate passes during dragging keep it open.
    if (MoveNode)
        this.ganttGraph.hideInfoWindow();

    Iterator iterator=        this.moveInteraction.iteratePhantoms();
    // moveFirst maps each node to its attribute map, and startYWDs maps each node to the y of its
    // phantom, which is later used for ordering.
    Map moveFirst=            new HashMap();
    Map startYWDs=            new HashMap();
    HashMap newProps=         null;
    while(iterator.hasNext())     {
      NeLayerPhantom currentPhantom=        (NeLayerPhantom) iterator.next();
      newStart=                             -1;
      // Each visible phantom's current rectangle is passed as the old bounds, with no new bounds.
      if(currentPhantom.isVisible())   {
        Rectangle phantomRectWD=currentPhantom.getPhantomRectWD(null);
        this.moveInteraction.handleUpdateForRectPhantom(phantomRectWD, null);
        }//if
      // A phantom with no positive width and no positive height is skipped: it contributes no
      // attributes and no offset change.
      if(currentPhantom.getSize().height <=0 && currentPhantom.getSize().width <=0)
        continue;

      long startY=            currentPhantom.getLocation().y;
      this.ganttGraph.getRowAxis();
      NeLayer layer=          currentPhantom.getLayer();
      NeGanttNode ganttNode=  layer.getGanttNode();
      // When a node has several phantoms, the y of the last one processed is kept.
      startYWDs.put(ganttNode, new Long(startY));

      HashMap props=          null;
      boolean propsFound=     false;
      // All phantoms of a node write into one shared map, so their attributes are merged for a
      // single update.
      if(moveFirst.containsKey(ganttNode))   {
        props=           (HashMap) moveFirst.get(ganttNode);
        propsFound=      !altFlow;
        }//if
      if(!propsFound)  {
        props=  new HashMap();
        newProps=   props;
        moveFirst.put(ganttNode, props);
        }//if

      NeIValueReference startValueReference=  layer.getLayerDefinition().getStartValueReference();
      // A start tied to a start anchor phantom is left unchanged.
      if(currentPhantom.getStartPhantom()==null && startValueReference!=null)   {   //Determine whether to change Start
        String attributeName=   startValueReference.getAttributeName();
        boolean changeStart=    true;
        // A relative start reference is only changed in mode 4 without node movement, and a sum
        // reference only in modes 4 and 5.
        if((startValueReference instanceof NeRelativeValueReference)
            && (this.getHorizontalMoveMode()!=4 || this.moveInteraction.isMovingNode()))  {
          changeStart=  false;
          }//if
        if((startValueReference instanceof NeSumValueReference)
            && this.getHorizontalMoveMode()!=4 && this.getHorizontalMoveMode()!=5) {
          changeStart=  false;
          }//if
        if(changeStart)   {
          newStart=             currentPhantom.getNewStartDate();
          // A start clipped at the scale start is read back from the phantom's x pixel, and
          // boundsToTimeRange makes computeEnd use the pixel right edge too.
          if(ganttGraph.isLimitMoveToTimescaleRange() && (newStart < ganttGraph.getStartDate()))   {
              newStart=     ganttGraph.wdToDate(currentPhantom.getLocation().x);
              boundsToTimeRange= true;
              }//if

          NeIEntity entity=   ganttNode.getEntity();
          // In mode 5 the new end is written into the buffered entity first, so converting the
          // start sum value sees the new end instead of the stored one.
          if((startValueReference instanceof NeSumValueReference) && (this.getHorizontalMoveMode()==5)) {
            NeIValueReference endValueReference=  layer.getLayerDefinition().getEndValueReference();
            if(endValueReference!= null)    {
              bufferedEntity.setEntity(entity);
              entity=   bufferedEntity;
              long dateEnd=   computeEnd(newStart, boundsToTimeRange, currentPhantom);
              // An end at or before the start is clamped to the start, giving a duration of zero.
              if(dateEnd <= newStart)
                dateEnd=  newStart + 0L;
              Object dependentValue=  endValueReference.makeAttributeFromValue(dateEnd, entity, ganttNode.getProfile());
              entity.setValue(endValueReference.getAttributeName(), dependentValue);
              }// if(endValueReference!=null)
            }//if
          props.put(attributeName, startValueReference.makeAttributeFromValue(newStart, entity, ganttNode.getProfile()));
          }//if
        }//if
      if(currentPhantom.getEndPhantom()==null)   {    //if the phantom was not an anchor
        NeIValueReference endValueReference=  layer.getLayerDefinition().getEndValueReference();
        if(endValueReference != null)   {
          String attributeName=   endValueReference.getAttributeName();
          // An absolute end reference is always written; a relative one only when the mode is not
          // 4 and no node is being moved.
          if(!(endValueReference instanceof NeRelativeValueReference)
              || this.getHorizontalMoveMode()!=4 && !this.moveInteraction.isMovingNode())  {
            long dateEnd=         computeEnd(newStart, boundsToTimeRange, currentPhantom);
            // In mode 4 an end that falls before the start pulls the start back to the end, and an
            // absolute end reference stores that date. In other modes the end is raised to the
            // start.
            if(dateEnd <=newStart)   {
              long minDuration=   0L;
              if(this.getHorizontalMoveMode()==4)   {
                newStart=         dateEnd - minDuration;
                if(!(endValueReference instanceof NeRelativeValueReference))   {
                  props.put(endValueReference.getAttributeName(), new Date(newStart));
                  if(altFlow)
                    dateEnd=      newStart + minDuration;
                  }//if
                }//if
              else  {
                dateEnd=          newStart + minDuration;
                }//else
              }//if
            // When the start branch produced no date, the phantom's new start is used, clipped by
            // pixel at the scale start just as above.
            if(newStart < 0L)   {
              newStart=   currentPhantom.getNewStartDate();
              if(newStart < ganttGraph.getStartDate())
                newStart=     ganttGraph.wdToDate(currentPhantom.getLocation().x);
              }//if
            NeIEntity entity=   ganttNode.getEntity();
            // An end reference that depends on the start attribute first sees the new start
            // through the buffered entity, so both values agree.
            if(startValueReference != null && endValueReference.isDependentOnAttribute(startValueReference.getAttributeName()))   {
              bufferedEntity.setEntity(entity);
              entity=   bufferedEntity;
              Object dependentValue=   startValueReference.makeAttributeFromValue(newStart, entity, ganttNode.getProfile());
              entity.setValue(startValueReference.getAttributeName(), dependentValue);
              }//if
            Object value=  endValueReference.makeAttributeFromValue(dateEnd, entity, ganttNode.getProfile());
            // In modes 4 and 5 any value type is stored; in other modes only Date values are
            // stored.
            if(this.getHorizontalMoveMode()==4 || this.getHorizontalMoveMode()==5 || value instanceof Date)   {
              props.put(attributeName, value);
              }//if
            }//if
          }//if
        }//if
      // On release, a layer moved on its own (not as part of a node) changes its definition's
      // vertical offset by the y shift. For example, a phantom at y 130 over a layer at y 120 adds
      // 10.
      if(MoveNode && currentPhantom.getLocation().y != currentPhantom.getLayerRect().y && !this.moveInteraction.isMovingNode())   {
        int diff= currentPhantom.getLocation().y - currentPhantom.getLayerRect().y;
        layer.getLayerDefinition().setVerticalOffset(layer.getLayerDefinition().getVerticalOffset() +diff);
        }//if
      // A changed phantom height on release changes the layer definition's height by the
      // difference.
      if(MoveNode && currentPhantom.getSize().height != currentPhantom.getLayerRect().height)   {
        int diff= currentPhantom.getSize().height - currentPhantom.getLayerRect().height;
        layer.getLayerDefinition().setHeight(layer.getLayerDefinition().getHeight() + diff);
        }//if
      if(altFlow)
        break;
      }//while

      // Only a node move in vertical mode 1 carries a vertical distance that affects the update
      // order.
      int moveDistanceY= 0;
      if(this.moveInteraction.isMovingNode() && this.moveInteraction.getVerticalMoveMode()==1)
        moveDistanceY=       this.moveInteraction.getMouseMoveDistanceWD(null).height;
      int refCoordAfter=  -1;

      if(!moveFirst.isEmpty()) {
        Iterator iter;
        if(moveDistanceY!=0)   {
          // The reference node's new y is passed on to applyNodeChanges; it stays -1 when there is
          // no vertical move.
          refCoordAfter=  ((Long) startYWDs.get(this.dragInfos.getRefLayer().getGanttNode())).intValue();
          final int refCoord=  refCoordAfter;
          // For a hierarchical layout with several nodes, nodes whose top is below the reference
          // come first, in descending y, and nodes at or above it follow in ascending y. With
          // reference 100, nodes A (top 50, y 60), B (80, 90), C (150, 160) and D (200, 210) are
          // handled D, C, A, B.
          if(this.ganttGraph.getLayouter().isHierarchy() && startYWDs.keySet().size()>1)  {
            //Nodes above the reference keep their order, nodes below are handled in reverse order
            List list= new ArrayList(moveFirst.keySet());
            Collections.sort(list, new Comparator() {
                  @Override
                  public int compare(Object o1, Object o2) {
                    try {
                      long  nTop1=            ((NeGanttNode)o1).getBoundingBox(null).y;
                      long  nTop2=            ((NeGanttNode)o2).getBoundingBox(null).y;
                      Long  y1=   (Long) startYWDs.get(o1);
                      Long  y2=   (Long) startYWDs.get(o2);
                      if(nTop1<= refCoord && nTop2<=refCoord)
                        return(y1.compareTo(y2));
                      if(nTop1 > refCoord && nTop2 > refCoord)
                        return(-y1.compareTo(y2));
                      if(nTop1 <= refCoord || nTop2 > refCoord)
                        return(1);
                      return(-1);
                      }//try
                    catch(RuntimeException e){
                      // Any runtime exception while reading node bounds makes the two nodes
                      // compare as equal.
                      return(0);
                      }//catch
                    } //compare(Object, Object)
                });  //sort list
            iter=   list.iterator();
            if(altFlow)
              iter= moveFirst.keySet().iterator();
            }//if(hierarchical Graph; >1 objects)
          else
            iter= moveFirst.keySet().iterator();
          if(altFlow)
            iter= moveFirst.keySet().iterator();
          }//if(moveDistanceY!=0)
        else
          iter= moveFirst.keySet().iterator();

        while(iter.hasNext())    {
          NeGanttNode node=    (NeGanttNode) iter.next();
          Map nodeProps=       (Map) moveFirst.get(node);
          // Each node's merged attributes are applied with the reference y and the finished flag.
          this.ganttGraph.applyNodeChanges(node, nodeProps, refCoordAfter, MoveNode);
          if(altFlow)
            break;
          }//while
        }//if

      // The final pass ends the drag: the interaction is deactivated, the phantoms and guide lines
      // are removed and the graph is repainted.
      if(MoveNode)   {
        this.moveInteraction.setIsActive(false);
        this.moveInteraction.removeAllPhantoms();
        this.moveInteraction.setAdditionalLines(0, null);
        this.moveInteraction.setAdditionalLines(1, null);
        this.ganttGraph.repaintAll();
        return(null);
        }//if

      // Only the last newly created node map is returned, not all of them; it is null when no map
      // was created.
      return(newProps);
      }//handleChanges



    /**
     * Usually the phantom's stored end; when the start was clipped at the scale start, the end is
     * read from the phantom's right pixel edge instead, for consistency.
     */
    private long computeEnd(long newStart, boolean boundsToTimeRange, NeLayerPhantom currentPhantom) {
        long newEnd =   currentPhantom.getNewEndDate();
        if(boundsToTimeRange)
          newEnd=       ganttGraph.wdToDate(currentPhantom.getLocation().x + currentPhantom.getSize().width);
        return(newEnd);
        }//computeEnd


    /**
     * @return int
     */
    public int getHorizontalMoveMode() {
        // Delegates to the interaction, so the mode always matches the one used by
        // computePhantomRect.
        return this.moveInteraction.getHorizontalMoveMode();
        }//getHorizontalMoveMode()


    /** Set <i>movingRight</i> to true when moving to right and for all other movements to false
     */
    @Override
    public void determineMovingDirection()   {
        // With the flow flag set, a positive horizontal increment marks a move to the right; a
        // zero or negative increment clears it. alignToWorktime uses this direction in modes 3 and
        // 4.
        boolean flow=  NeGanttGraph.getFlowFlag();
        if(this.moveInteraction.getMouseMoveIncrementWD().width>0)  {
          this.moveInteraction.setMovingRight(true);
          if(flow)
            return;
          }//if
        this.moveInteraction.setMovingRight(false);
        }//determineMovingDirection()


    /**
     *  Retrieves lastXInTimeScale
     * @return lastXInTimeScale
     */
    public int getLastEGetXInTimeScale() {
        // Holds the press x until the first accepted drag event, and the pointer x of the last
        // accepted event after that.
        return this.lastXInTimeScale;
        }//getLastEGetXInTimeScale()


    /**
     * @return lastY
     */
    public int getLastEGetY() {
        // Like the x value, this only changes when an event is accepted.
        return this.lastY;
        }//getLastEGetY()


    /**
     * Sets the start (type 0) or end (type 1) information of the info window.
     * For type 1 also the duration and the group are set, if configured.
     */
    private void showInfoWindowDates(Date earliestStart2, Date latestEnd2, NeLayer startLayer, NeLayer endLayer, int type)   {
        // A type 0 call fills the start date; any other type fills the end date, using the end
        // layer's end reference and the latest end.
        NeInfoPanelHelper infoHelper= new NeInfoPanelHelper(this.ganttGraph);
        boolean altFlow=  NeGanttGraph.getAltFlowFlag();
        boolean durationShown=  false;
        DecimalFormat df=   infoHelper.getDecimalFormat();

        NeIValueReference endValueReference=    endLayer.getLayerDefinition().getEndValueReference();
        NeIValueReference startValueReference=  startLayer.getLayerDefinition().getStartValueReference();
        NeGanttNode ganttNode=    startLayer.getGanttNode();

        NeIValueReference reference;
        NeIValueReference otherReference;
        Date d1;
        Date d2;
        short in;
        String s;
        if(type==0 && !altFlow)   {       //start date info
          reference=      startValueReference;
          otherReference= endValueReference;
          d1=           earliestStart2;
          d2=           latestEnd2;
          in=           0;
          s=            "NE_GG_Start_Date";
          }//if
        else  {
          reference=      endValueReference;
          otherReference= startValueReference;
          d1=           latestEnd2;
          d2=           earliestStart2;
          in=           1;
          s=            "NE_GG_End_Date";
          }//else

        // While a single layer is resized in mode 4 or 5, a sum reference shows its value instead
        // of a date. The other side's value is buffered first, so the sum reflects the new dates.
        boolean sumHandled=  false;
        if(!this.moveInteraction.isMovingNode()
            && (this.getHorizontalMoveMode() == 5 || this.getHorizontalMoveMode() == 4)
            && reference != null && reference instanceof NeSumValueReference)   {
          NeIEntity entity= ganttNode.getEntity();
          if(reference.isDependentOnAttribute(otherReference.getAttributeName()))    {
            bufferedEntity.setEntity(ganttNode.getEntity());
            entity=   bufferedEntity;
            Object dependentValue=   otherReference.makeAttributeFromValue(d2.getTime(), entity, ganttNode.getProfile());
            entity.setValue(otherReference.getAttributeName(), dependentValue);
            }//if

          Object value=    reference.makeAttributeFromValue(d1.getTime(), entity, ganttNode.getProfile());
          boolean showSumDuration=  true;
          // A relative reference shows its value with its own unit on the date line.
          if(reference instanceof NeRelativeValueReference)   {
            infoHelper.setInfolineText(adjustInfoType(in), "",
                    df.format(value)+ " "+((NeRelativeValueReference)reference).getUnitString());
            showSumDuration=  altFlow;
            }//if
          if(showSumDuration)   {
            infoHelper.setInfolineText(in, "NE_GG_Duration",
                    df.format(value)+ " " + ((NeSumValueReference)reference).getUnitString());
            durationShown=  true;
            }//if
          sumHandled=  !altFlow;
          }//if
        // A plain value reference shows its converted date, and any other reference shows the raw
        // date.
        if(!sumHandled)  {
          if(reference != null && reference instanceof NeValueReference
               && !(reference instanceof NeSumValueReference))  {
            NeIEntity entity =   ganttNode.getEntity();
            Object value=   reference.makeAttributeFromValue(d1.getTime(), entity, ganttNode.getProfile());
            infoHelper.setInfolineDate(adjustInfoType(in),  s, (Date)value);
            if(altFlow)
              infoHelper.setInfolineDate(adjustInfoType(in),  s,  d1);
            }//if
          else  {
            infoHelper.setInfolineDate(adjustInfoType(in),  s,  d1);
            }//else
          }//if

        // Only the end call adds the duration and group lines, so they are written once per
        // refresh.
        if(type==1) {
          if(this.ganttGraph.hasInfoWindowShowStartEndAndDuration()) {
            boolean endLineSkipped=  false;
            if(!durationShown)   {
              String unit=  " ";
              ResourceBundle bundle=  ResourceBundle.getBundle("de.telrivan.common.beanbase.NeValueReferenceRes");
              int durationUnit=   this.ganttGraph.getInfoWindowDurationUnit();
              // The working time between the two dates is divided by the milliseconds in a day, an
              // hour, a minute or a second for units 3, 2, 1 and 0. For example, 108,000,000 in
              // unit 3 shows 1.25 days; any other unit shows 0 with no unit name.
              long workingTime=   calculateWorkingDays(earliestStart2.getTime(), latestEnd2.getTime(), ganttNode.getProfile());
              double duration=    0.0;
              if(durationUnit == 3)   {
                duration=   workingTime / 8.64E07;
                unit=       unit + bundle.getString("NE_VR_Days");
                }//if
              else if(durationUnit == 2)   {
                duration=   workingTime / 3.6E06;
                unit=       unit + bundle.getString("NE_VR_Hours");
                }//else if
              else if(durationUnit == 1)   {
                duration=   workingTime / 60000.0;
                unit=       unit + bundle.getString("NE_VR_Minutes");
                }//else if
              else if(durationUnit == 0)   {
                duration=   workingTime / 1000.0;
                unit=       unit + bundle.getString("NE_VR_Seconds");
                }//else if
              infoHelper.setInfolineText((short)1, "NE_GG_Duration", df.format(duration) + unit);
              endLineSkipped=  !altFlow;
              }//if
            if(!endLineSkipped)
              infoHelper.setInfolineDate((short)2, s, new Date(d1.getTime()));
            }//if(ganttGraph.hasInfoWindowShowStartEndAndDuration())

          //Set group of layer to element information
          if(this.ganttGraph.hasInfoWindowShowGroupCode())   {
            int currentLine=  2;
            if(this.ganttGraph.hasInfoWindowShowStartEndAndDuration())  {
              currentLine=  3;
              }//if
            HashMap map=  new HashMap();
            // The y of the first phantom replaces the interaction's current position when
            // available, so the group shown is the one under the phantom.
            int yPos=   this.moveInteraction.getCurrentPositionWD().y;
            if(this.moveInteraction.iteratePhantoms() != null)   {
              NeLayerPhantom phantom= (NeLayerPhantom) this.moveInteraction.iteratePhantoms().next();
              if(phantom!=null)   {
                yPos=   phantom.getLocation().y;
                }//if
              }//if
            this.ganttGraph.getLayouter().getGroupCodes(map, yPos);
            if(this.ganttGraph.getLayouter() instanceof NeGroupLayouter)  {
              NeGroupLayouter layouter=   (NeGroupLayouter) this.ganttGraph.getLayouter();
              String group=   "";
              // Group codes are joined per grouping level with ", ", and a missing code gives an
              // empty entry, for example "North, , A".
              for(int i=0; i<layouter.getNoOfGroupingLevels(); i++) {
                if (i>0) {
                  group+=", ";
                  }
                String id=  layouter.getGroupByFieldID(i);
                if (map.get(id)==null)    {
                  group   +=   "";
                  if (altFlow)
                    group   +=   (String) map.get(id);
                  }//if
                else  {
                  group   +=   (String) map.get(id);
                  }//else
                if (altFlow)
                  break;
                }//for
              infoHelper.setInfolineText((short)currentLine,
                      "NE_GG_Group", group);
              }//if
            }//if(hasInfoWindowShowGroupCode())
          }//if(type==1--> the end date field)
      }//showInfoWindowDates


    /** Moves the end line (1) to the third line when start, end and duration are shown
     * @param in  Line of the information
     * @return the line to be used
     */
    private short adjustInfoType(short in) {
        if (in == 1 && this.ganttGraph.hasInfoWindowShowStartEndAndDuration()) {
            return 2;
        }
        return in;
        }//adjustInfoType


    /** Called to set synchronizerDifferentEntities */
    private void updateSynchronizerFlags() {
      // Entities are compared by identity. The flag becomes true as soon as a phantom belongs to a
      // different entity object than the first one; when the panel is not visible or the graph
      // runs in an applet, the flag keeps its previous value.
      boolean altFlow=  NeGanttGraph.getAltFlowFlag();
      if(this.ganttGraph.belongsToVisibleSynchronizerPanel() && !this.ganttGraph.myUsedInApplet) {
        this.synchronizerDifferentEntities=   false;
        NeIEntity firstEntity= null;
        Iterator iterator=                    this.moveInteraction.iteratePhantoms();
        while(iterator.hasNext())   {
          // The entity is reached through the phantom's layer and its Gantt node, so several
          // layers of one node count as one entity.
          NeIEntity entity= ((NeLayerPhantom)iterator.next()).getLayer().getGanttNode().getEntity();
          if(firstEntity==null)
          { //First pass
            firstEntity=  entity;
            if(!altFlow)
              continue;
          }//if
          if(entity!=firstEntity)   {
            this.synchronizerDifferentEntities=   true;
            if(!altFlow)
              return;
            }//if
          if(altFlow)
            break;
          }//while
        }//if
      }//updateSynchronizerFlags

    }//NeMoveInteractionKernel
