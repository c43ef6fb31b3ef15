package de.telrivan.bean.timescale;

import de.telrivan.common.beanbase.NeBaseInteraction;
import de.telrivan.common.beanbase.NeTimeBasedComponent;
import de.telrivan.common.beanbase.NeUserAction;
import de.telrivan.common.drawingelement.NeDEList;
import de.telrivan.common.drawingelement.NeDEPainter;
import de.telrivan.common.event.NeSectionEvent;
import de.telrivan.common.event.NeTimeScaleTypeChangeEvent;
import de.telrivan.common.event.NeTimeScaleTypeChangeListener;
import de.telrivan.common.intface.NeITimeAxis;
import de.telrivan.jgantt.JGTimeScale;
import de.telrivan.jgantt.timescale.JGTimeScaleHelper;
import de.telrivan.jgantt.timescale.JGTimeScaleRibbonStripe;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * The time scale: for each section of its time axis a {@link NeTimeScaleSection} of ribbons,
 * drawn for the visible part of the time range. With advanced mouse interactions, dragging the
 * scale scrolls it and dragging a separation date moves it.
 */
public class NeTimeScale extends NeTimeBasedComponent implements NeITimeScale {

	private static final ResourceBundle resBundle =
		ResourceBundle.getBundle("de.telrivan.bean.timescale.NeTimeScaleRes");

	/** distance in pixels within which a press catches a separation date */
	private static final int SEPARATION_DATE_CATCH_DV = 3;

	private final List<NeTimeScaleSection> sections = new ArrayList<NeTimeScaleSection>();

	private JGTimeScale jgTimeScale;

	private boolean resolutionModifiable = true;

	private boolean resolutionModifyDeviceBased = false;

	private boolean advancedMouseInteractions = false;

	/** the interaction of the mouse button held down, or null */
	private transient NeBaseInteraction interaction = null;

	private final List<NeTimeScaleTypeChangeListener> timeScaleTypeChangeListeners =
		new ArrayList<NeTimeScaleTypeChangeListener>();

	public NeTimeScale() {
		this(false, null);
	}

	/**
	 * @param compressionFlag true: no inner scroll pane, the enclosing container scrolls
	 * @param jgTimeScale the time scale of the JGantt this scale shows, or null
	 */
	public NeTimeScale(boolean compressionFlag, JGTimeScale jgTimeScale) {
		super(compressionFlag);
		this.jgTimeScale = jgTimeScale;
		// the text is drawn as the time scale of the JGantt says
		if (jgTimeScale != null)
			setAntialiasText(jgTimeScale.isAntialiasText());
		// One adapter serves as both mouse listener and motion listener. Drag events arrive only
		// through the motion listener.
		MouseInputAdapter mouseHandler = new MouseInputAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				startInteraction(e);
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				if (interaction != null) {
					interaction.mouseDragged(e);
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				if (interaction != null) {
					interaction.mouseReleased(e);
					// Clearing the interaction lets the next press start a new one. The repaint
					// removes its phantom.
					interaction = null;
					getDrawingArea().setCursor(Cursor.getDefaultCursor());
					repaintAll();
				}
			}
		};
		addMouseListener(mouseHandler);
		addMouseMotionListener(mouseHandler);
	}

	/**
	 * A press near a separation date starts moving it, any other press scrolling.
	 */
	private void startInteraction(MouseEvent e) {
		NeITimeAxis axis = getTimeAxis();
		// Only a left press starts an interaction, and only with advanced interactions on and a
		// time axis set.
		if (!advancedMouseInteractions || !SwingUtilities.isLeftMouseButton(e) || axis == null) {
			return;
		}
		int x = xCanvasDVToWD(e.getX());
		for (int i = 0; i < axis.getNoOfSeparationDates(); i++) {
			// The catch distance of 3 pixels is converted to WD, so it stays the same on screen at
			// any zoom. At a scale of 0.0378 it is 79 WD. The first separation date within range
			// wins.
			if (Math.abs(dateToWd(axis.getSeparationDate(i)) - x) <= distToWD(SEPARATION_DATE_CATCH_DV)) {
				interaction = new NeSeparationDateInteraction(this, e, Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR), i);
				break;
			}
		}
		if (interaction == null) {
			interaction = new NeHorizontalScrollInteraction(this, e, Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
		}
		getDrawingArea().setCursor(interaction.getStartCursor());
	}

	public JGTimeScale getJGTimeScale() {
		return jgTimeScale;
	}

	public void setJGTimeScale(JGTimeScale jgTimeScale) {
		this.jgTimeScale = jgTimeScale;
	}

	/**
	 * Sets the time axis; the scale gets one empty section for each of its sections.
	 */
	@Override
	public void setTimeAxis(NeITimeAxis axis) {
		// Setting the same axis again keeps the sections and their ribbons.
		if (axis == getTimeAxis()) {
			return;
		}
		super.setTimeAxis(axis);
		// Each section gets a new, empty entry, so the ribbons of the previous axis are dropped. A
		// null axis leaves no sections.
		sections.clear();
		for (int i = 0; axis != null && i < axis.getNoOfSections(); i++) {
			sections.add(new NeTimeScaleSection(this));
		}
		recalculate();
		repaintAll();
	}

	public NeTimeScaleSection getSection(int index) {
		return sections.get(index);
	}

	int getIndexOfSection(NeTimeScaleSection section) {
		return sections.indexOf(section);
	}

	/**
	 * A new section of the time axis gets copies of the ribbons of the section it was split
	 * from.
	 */
	@Override
	protected void handleSectionAdded(NeSectionEvent evt) {
		NeTimeScaleSection section = new NeTimeScaleSection(this);
		int index = evt.getIndex();
		if (index > 0) {
			NeTimeScaleSection before = sections.get(index - 1);
			for (int i = 0; i < before.getNoOfRibbons(); i++) {
				section.addRibbon(i, before.getRibbon(i));
			}
		}
		// The section is inserted at the index of the axis event, so this list and the axis
		// sections match index by index.
		sections.add(index, section);
		super.handleSectionAdded(evt);
	}

	@Override
	protected void handleSectionRemoved(NeSectionEvent evt) {
		// The same index is removed as in the axis, to keep both lists aligned.
		sections.remove(evt.getIndex());
		super.handleSectionRemoved(evt);
	}

	public void addTimeScaleTypeChangeListener(NeTimeScaleTypeChangeListener listener) {
		timeScaleTypeChangeListeners.add(listener);
	}

	/**
	 * When the resolution of a section changed (e.g. by the +/- of the popup menu or the mouse
	 * wheel), the section of the JGantt time scale may show a ribbon stripe of another type: the
	 * listeners get that type.
	 */
	@Override
	protected void handleResolutionChanged(NeSectionEvent evt) {
		super.handleResolutionChanged(evt);
		int index = evt.getIndex();
		JGTimeScaleRibbonStripe stripe = jgTimeScale == null ? null : jgTimeScale.getSection(index).getVisibleRibbonStripe();
		String type = stripe == null ? null : stripe.getTimeScaleType();
		// A type is non-null only when jgTimeScale is set. Listeners are told only when the type
		// differs from the one the JGantt has for that section.
		if (type != null && !type.equals(jgTimeScale.getJGantt().getTimeScaleSectionTypes(index))) {
			for (NeTimeScaleTypeChangeListener l : new ArrayList<NeTimeScaleTypeChangeListener>(timeScaleTypeChangeListeners)) {
				l.timeScaleTypeChange(new NeTimeScaleTypeChangeEvent(this, index, type));
			}
		}
	}

	/**
	 * Lays out the scale again after a section was added.
	 */
	public void toDoAfterAddSection() {
		recalculate();
		repaintAll();
	}

	/**
	 * Takes a separation date moved with the mouse over into the sections of the JGantt time
	 * scale.
	 */
	public void toDoAfterSetSeparationDate(int index, long date) {
		if (jgTimeScale != null) {
			// Separation date index is the end of section index and the start of section index +
			// 1.
			JGTimeScaleHelper.setEndDate(jgTimeScale.getSection(index), date);
			JGTimeScaleHelper.setStartDate(jgTimeScale.getSection(index + 1), date);
		}
		repaintAll();
	}

	/**
	 * Returns the date a separation date would be moved to by the mouse at canvas position x,
	 * rounded by the time quantum, or -1 if it is not between the neighbouring separation dates
	 * (or start and end of the scale).
	 */
	public long xToSeparationDate(int x, int index) {
		NeITimeAxis axis = getTimeAxis();
		long date = roundDateByTimeQuantum(wdToDate(xCanvasDVToWD(x)));
		long min = index > 0 ? axis.getSeparationDate(index - 1) : getStartDate();
		long max = index < axis.getNoOfSeparationDates() - 1 ? axis.getSeparationDate(index + 1) : getEndDate();
		// The bounds are exclusive, as in NeTimeAxis.setSeparationDate, so a date on a neighbour
		// gives -1.
		return date > min && date < max ? date : -1;
	}

	/**
	 * Draws the ribbons again.
	 */
	public void showRibbons() {
		setDirty(true);
		repaintAll();
	}

	/**
	 * Recalculates the size and draws the scale again.
	 */
	public void validateComponent() {
		recalculate();
		repaintAll();
	}

	public boolean getResolutionModifiable() {
		return resolutionModifiable;
	}

	/**
	 * Sets whether the user may change the resolution.
	 */
	public void setResolutionModifiable(boolean resolutionModifiable) throws PropertyVetoException {
		Boolean oldValue = Boolean.valueOf(this.resolutionModifiable);
		Boolean newValue = Boolean.valueOf(resolutionModifiable);
		// A veto throws here, before the field is assigned, so the value stays unchanged.
		fireVetoableChange("resolutionModifiable", oldValue, newValue);
		this.resolutionModifiable = resolutionModifiable;
		firePropertyChange("resolutionModifiable", oldValue, newValue);
	}

	/**
	 * Sets whether the resolution is read based on the device.
	 */
	public void setResolutionModifyDeviceBased(boolean resolutionModifyDeviceBased) {
		this.resolutionModifyDeviceBased = resolutionModifyDeviceBased;
	}

	/**
	 * Switches scrolling and moving separation dates with the mouse on or off.
	 */
	public void setAdvancedMouseInteractions(boolean advancedMouseInteractions) {
		this.advancedMouseInteractions = advancedMouseInteractions;
	}

	/**
	 * Before the popup menu shows, its user actions are prepared to act on the time axis.
	 */
	@Override
	public void postProcessMouseEvent(MouseEvent e) {
		if (e.isPopupTrigger()) {
			for (String key : getMenuActions()) {
				Action action = getAction(key);
				if (action instanceof NeUserAction) {
					((NeUserAction) action).prepareTriggerForTarget(getTimeAxis(), e);
				}
			}
		}
		super.postProcessMouseEvent(e);
	}

	public ResourceBundle getResBundle() {
		return resBundle;
	}

	@Override
	public int getComponentType() {
		return NE_COMPONENT_TIME_SCALE;
	}

	/**
	 * Height of the scale in WD: the height of its highest section.
	 */
	@Override
	public int getExtentWD() {
		// With no sections the height is 0.
		int height = 0;
		for (NeTimeScaleSection section : sections) {
			height = Math.max(height, section.getHeight());
		}
		return height;
	}

	/**
	 * Length of the scale in WD, from start to end date.
	 */
	@Override
	public int getLengthWD() {
		NeITimeAxis axis = getTimeAxis();
		return axis == null ? 0 : (int) axis.DateToWD(getStartDate(), getEndDate());
	}

	/**
	 * The drawing elements of the ribbons for the visible part of the scale (all of it when
	 * printed), in one list.
	 */
	@Override
	public Iterator getDrawingElements() {
		NeDEList list = new NeDEList();
		NeITimeAxis axis = getTimeAxis();
		if (axis != null) {
			int fromWD = getVisibleXStartWD();
			int toWD = getVisibleXEndWD();
			// On screen only the visible strip is built, and when printing the whole range is
			// built. The + 1 makes up for the truncation of xCanvasDVToWD at the right edge.
			if (getDrawingArea().isShowing() && !getDrawingArea().isPaintingForPrint()) {
				Rectangle visible = getDrawingArea().getVisibleRect();
				fromWD = Math.max(fromWD, xCanvasDVToWD(visible.x));
				toWD = Math.min(toWD, xCanvasDVToWD(visible.x + visible.width) + 1);
			}
			long from = wdToDate(fromWD);
			long to = wdToDate(toWD);
			int index = 0;
			for (int i = 0; i < sections.size(); i++) {
				// The first section starts at the scale's start date and the last ends at its end
				// date. Each section is clipped to [from, to].
				long start = Math.max(from, i == 0 ? getStartDate() : axis.getSeparationDate(i - 1));
				long end = Math.min(to, i == sections.size() - 1 ? getEndDate() : axis.getSeparationDate(i));
				if (start < end) {
					// The value returned by one section is passed on to the next, so later
					// sections continue from it.
					index = sections.get(i).updateDrawingElements(i, start, end, dateToWd(start), toWD - fromWD, list, index);
				}
			}
		}
		// The caller receives a single element: the one NeDEList holding all ribbon elements.
		return Collections.singletonList(list).iterator();
	}

	/**
	 * Draws the scale and the phantom of a running interaction.
	 */
	@Override
	public void drawContent(NeDEPainter painter) {
		super.drawContent(painter);
		if (interaction != null) {
			// The phantom is drawn after the content so it lies on top.
			interaction.paintPhantom(painter);
		}
	}
}
