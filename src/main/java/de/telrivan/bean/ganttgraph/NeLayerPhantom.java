package de.telrivan.bean.ganttgraph;

import de.telrivan.common.beanbase.NePhantom;
import de.telrivan.common.beanbase.NeTmpTimeSpanHolder;
import de.telrivan.common.drawingelement.NeDEExtRect;
import de.telrivan.common.drawingelement.NeDERect;
import de.telrivan.common.intface.NeIProfile;
import de.telrivan.common.intface.NeITimeSpan;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * creates a phantom for a layer. This is used during the drag
 * operation.
 */
public class NeLayerPhantom
    extends NePhantom {

// Instance variables --------------------------------------------------------

  /** the parent layer */
  NeLayer layer;

  /** the ganttgraph */
  private NeGanttGraph graph;

  NeIProfile calendarProfile;

  /** the start layer of this phantom */
  private NeLayerPhantom startPhantom = null;

  /** the end layer of this phantom */
  private NeLayerPhantom endPhantom = null;

  /** to holde the time execution time */
  private transient long spanTime = -1;
  /** the temporary time span holder */
  private transient NeTmpTimeSpanHolder tmpTimeSpanHolder = new NeTmpTimeSpanHolder();
  /** the timespane */
  private transient NeITimeSpan timeSpan = null;

  private Rectangle layerRect;

  private boolean visible;
  public boolean myWasVisible;

  private Rectangle bounds;


  private long newStartDate;
  private long newEndDate;

  private long endDate;
  private long startDate;

  public NeLayerPhantom(NeGanttGraph graph, NeLayer layer) {

    this.graph = graph;
    this.layer = layer;
    this.layerRect = this.layer.computeBounds(null);
    this.startDate = this.layer.getStartDate();
    this.endDate = this.layer.getEndDate();
    this.visible = false;

    this.bounds = new Rectangle();

  }

  // Public methods ------------------------------------------------------------

  public NeLayer getLayer() {
    return this.layer;
  }


  public Rectangle getLayerRect() {
    return this.layerRect;
  }

  protected long getStartDate() {
    return startDate;
  }


  protected long getEndDate() {

    return endDate;

  }


  /**
   * returns the time span according to profile
   * @param useProfile if true, the time span is the plain difference of the dates without a calendar profile
   * @return the time span
   */
  protected long getSpanTime(boolean useProfile) {

      boolean calculateFixedLayers = NeGanttGraph.isReleaseMode();

      // The span is computed once and cached; later calls return it regardless of useProfile.
      if (spanTime < 0) {

          // now calculate difference
          if ((getCalendarProfile() != null) && !useProfile) {
              timeSpan = tmpTimeSpanHolder.getTimeSpan(calendarProfile);
              timeSpan.setDailyRepetition(false);
              timeSpan.setStart(getStartDate());
              timeSpan.setEnd(getEndDate());
              spanTime = getCalendarProfile().calcSpanTime(timeSpan);
              // Outside release mode the calendar result is thrown away and the plain date
              // difference is used.
              if (!calculateFixedLayers) {

                  spanTime = getEndDate() - (long)getStartDate();

              }
          } else {

              // Plain difference in the same units as the layer dates; 100 to 250 gives 150.
              spanTime = getEndDate() - (long)getStartDate();

          }

      }

      return spanTime;

  }


  /** Sets the calendar profile.
   *  @param  calendarProfile  the profile to set
   */
  public void setCalendarProfile(NeIProfile calendarProfile) {

    this.calendarProfile = calendarProfile;

  }


  /**
    * getter for the calendar profile
    * @return the calendar profile
	 */
	public NeIProfile getCalendarProfile() {
		return this.calendarProfile;
	}

    protected int getLayerX() {
        return this.layerRect.x;

    }


    protected Rectangle getLayerRectangle() {
        return this.layerRect;

    }


  /** set a start phantom
    * @param startPhantom
	  */
	protected void setStartPhantom(NeLayerPhantom startPhantom) {
		this.startPhantom = startPhantom;
	}

	/**
	 * getter for the start layer
	 * @return
	 */
	protected NeLayerPhantom getStartPhantom() {
		return this.startPhantom;
	}

	/**
	 * setter for the end layer
	 * @param endPhantom
	 */
	protected void setEndPhantom(NeLayerPhantom endPhantom) {
		this.endPhantom = endPhantom;
	}

	/**
	 * getter for the end layer
	 * @return
	 */
	protected NeLayerPhantom getEndPhantom() {
		return this.endPhantom;
	}

	public void setVisible(boolean flag) {

        boolean testMarkedLink = NeGanttGraph.isReleaseMode();

        // Only a change of state rebuilds or drops the drawing element.
        if (flag != visible) {

			visible = flag;

			if (flag) {

				NeDEExtRect r = new NeDEExtRect();

				// With an end drag active the resize styles are used, but outside release mode
				// they are overwritten with the move styles.
				if (graph.endDragActive) {

					r.setLineStyle(graph.getNodeResizePhantomLineStyle());
					r.setAreaStyle(graph.getNodeResizePhantomAreaStyle());

                    if (!testMarkedLink) {

                        r.setLineStyle(graph.getNodeMovePhantomLineStyle());
                        r.setAreaStyle(graph.getNodeMovePhantomAreaStyle());

                    }

				} else {

					r.setLineStyle(graph.getNodeMovePhantomLineStyle());
					r.setAreaStyle(graph.getNodeMovePhantomAreaStyle());

				}

				setDrawingElement(r);
				r.setPosition(bounds.getLocation());
				r.setExtension(bounds.getSize());
                // In release mode the new element is kept; otherwise it is dropped at once, so the
                // phantom counts as visible with no drawing element.
                if (testMarkedLink) {

					return;

				}

			}

			setDrawingElement(null);

		}

	}

	/**
	 * returns if the phantom is visible
	 * @return
	 */
	public boolean isVisible() {
		return visible;
	}


    /**
	 * Returns current location.
	 * @return
	 */
	public Point getLocation() {
		return bounds.getLocation();
	}


	/**
	 * Moves component to desired <I>x, y</I> position. <I>x, y</I>
	 * represents upper left hand corner of component. The drawing element
	 * is only updated if the phantom is visible.
	 *
	 * @param x The new <I>x</I> position of the component
	 * @param y The new <I>y</I> position of the component
	 */
	public void setLocation(int x, int y) {

		bounds.x = x;
		bounds.y = y;

		// While visible, the drawing element is expected to be a NeDERect as set in setVisible.
		if (isVisible()) {
			((NeDERect)getDrawingElement()).setPosition(bounds.getLocation());
		}

	}

	/**
	 * Moves component to desired <I>x, y</I> position. <I>x, y</I>
	 * represents upper left hand corner of component. The drawing element
	 * is only updated if the phantom is visible.
	 *
	 * @param p The new position of the component
	 */
	public void setLocation(Point p) {
		setLocation(p.x, p.y);
	}


	/**
	 * Returns current size.
	 * @return
	 */
	public Dimension getSize() {
		return bounds.getSize();
	}

 	/**
	 * Sets the size of the component to desired <I>width</I> and
	 *  <I>height</I> values. Upper left hand corner of component
	 * stays the same. The drawing element is only updated if the phantom is visible.
	 *
	 * @param width The new width of the component
	 * @param height The new height of the component
	 */
	public void setSize(int width, int height) {

		bounds.width = width;
		bounds.height = height;

		if (isVisible()) {
			((NeDERect)getDrawingElement()).setExtension(bounds.getSize());
		}

	}

	/**
	 * Sets the size of the component to desired <I>width</I> and <I>
	 * height</I> values. Upper left hand corner of component
	 * stays the same. The drawing element is only updated if the
	 * phantom is visible.
	 *
	 * @param d The new size of the component
	 */
	public void setSize(Dimension d) {
		setSize(d.width, d.height);
	}

	public long getNewStartDate() {
		return newStartDate;
	}

	public void setNewStartDate(long newStartDate) {
		this.newStartDate = newStartDate;
	}

	public long getNewEndDate() {
		return newEndDate;
	}

	public void setNewEndDate(long newEndDate) {
		this.newEndDate = newEndDate;
	}

}
// NeLayerPhantom
