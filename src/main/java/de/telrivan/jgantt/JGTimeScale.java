/*
 * Keeps the horizontal time scale settings of a JGantt and mirrors them onto two NeTimeScale
 * components, an upper and a lower one. State is held in a list of JGTimeScaleSection objects plus
 * the parallel arrays sectionTypes and sectionAbsoluteResolutions, which addSection and
 * removeSection resize together with the time axis sections. Many setters store a value and, once
 * gantt.isInitialized() returns true, call rebuildScales. rebuildScales configures the upper scale
 * through JGTimeScaleHelper.updateScale, clones it onto the lower scale, applies date formats and
 * the collapse profile, and reports changes through gantt.firePropertyChangeFromTimeScaleHandler.
 * Listeners on the scales feed type and resolution changes back into the arrays, and persistence
 * uses NePProperties lists or a deep copy from another instance.
 */
package de.telrivan.jgantt;

import de.telrivan.bean.ganttgraph.NeGanttGraph;
import de.telrivan.bean.timeaxis.NeTimeAxis;
import de.telrivan.bean.timescale.NeITimeScale;
import de.telrivan.bean.timescale.NeTimeScale;
import de.telrivan.bean.timescale.NeTimeScaleDateFormats;
import de.telrivan.bean.timescale.NeTimeScaleFactory;
import de.telrivan.bean.timescale.NeTimeScaleSection;
import de.telrivan.common.beanbase.NeUserAction;
import de.telrivan.common.event.NeMouseObserverListener;
import de.telrivan.common.event.NeSectionEvent;
import de.telrivan.common.event.NeSectionListener;
import de.telrivan.common.event.NeTimeScaleTypeChangeEvent;
import de.telrivan.common.event.NeTimeScaleTypeChangeListener;
import de.telrivan.common.event.NeUserActionEvent;
import de.telrivan.common.event.NeUserActionListener;
import de.telrivan.common.intface.NeICalendar;
import de.telrivan.common.intface.NeIProfile;
import de.telrivan.common.intface.NeITimeAxis;
import de.telrivan.common.intface.NeITimeAxisSection;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NeIPersistenceProperties;
import de.telrivan.common.persistence.NeIPersistencePropertiesExtended;
import de.telrivan.common.persistence.NeISourceVariableDefinition;
import de.telrivan.common.persistence.NePFiller;
import de.telrivan.common.persistence.NePProperties;
import de.telrivan.common.persistence.NePValueMap;
import de.telrivan.common.persistence.NeSCG_Generator;
import de.telrivan.jgantt.timescale.JGTimeScaleElement;
import de.telrivan.jgantt.timescale.JGTimeScaleHelper;
import de.telrivan.jgantt.timescale.JGTimeScaleMouseWheelListener;
import de.telrivan.jgantt.timescale.JGTimeScaleRibbonStripe;
import de.telrivan.jgantt.timescale.JGTimeScaleSection;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.Action;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Klasse fuer horizontale Skala
 */
public class JGTimeScale extends JGTimeScaleElement implements NeIPersistence,
	NeIPersistencePropertiesExtended, NeISourceVariableDefinition,
	JGITimeScale {


	/**
	 * Index 0 is the default section that many getters and setters delegate to, so the list must
	 * not be empty once the gantt constructor has added that section. addSection and removeSection
	 * grow and shrink it together with sectionTypes and sectionAbsoluteResolutions.
	 */
	ArrayList<JGTimeScaleSection> sections = new ArrayList<JGTimeScaleSection>();

	boolean repaintPending = false;

	/**
	 * Mirrors the flag last passed to setAntialiasText; the two scales receive the value directly
	 * in that setter.
	 */
	boolean antialiasText = false;

	final JGantt gantt;

	/**
	 * Read by onTimeScaleTypeChange: when true, type changes reported by the scales are written
	 * into sectionTypes.
	 */
	boolean dynamic = false;

	/**
	 * The upper scale, fixed at construction; addSection, removeSection and
	 * setAdvancedMouseInteractions act on this one alone.
	 */
	final NeTimeScale activeTimeScale;
	/**
	 * rebuildScales overwrites its layout by cloning the upper scale, then adds the per-type date
	 * formats from dateFormatsByType.
	 */
	NeTimeScale lowerTimeScale;
	NeTimeScale upperTimeScale;
	final NeGanttGraph ganttGraph;
	final NeTimeAxis timeAxis;
	private boolean popupEnabled = false;

	/**
	 * Fallback formats: rebuildScales gives primaryDateFormats to ribbon 0 and
	 * secondaryDateFormats to ribbon 1 of section 0 on both scales when those ribbons have no
	 * formats of their own.
	 */
	DateFormat[] primaryDateFormats = null;
	DateFormat[] secondaryDateFormats = null;

	/**
	 * Keyed by section type; each value maps an Integer position, counted from the lowest ribbon,
	 * to a DateFormat array that rebuildScales applies to the lower scale.
	 */
	HashMap<String, HashMap> dateFormatsByType =
		new HashMap<String, HashMap>();

	/**
	 * Remembers the last resolution per type group ("hour", "day", "week", "month", or any other
	 * type under its own name) so updateResolutionForType can restore it when that group is chosen
	 * again.
	 */
	HashMap<String, Double> resolutionsByType = new HashMap<String, Double>();

	JGColorScheme colorScheme;

	/**
	 * Filled only by setSectionFonts(Font[]); the indexed overload writes into this array and
	 * needs it set first.
	 */
	Font[] sectionFonts;
	/**
	 * Stored per section in the form produced by JGTimeScaleHelper.resolutionToScale and converted
	 * back with scaleToResolution whenever values are reported in events. It starts with a single
	 * entry for the single default section.
	 */
	double[] sectionAbsoluteResolutions = {806450.0};
	/**
	 * Parallel to sectionAbsoluteResolutions; each entry selects the factory that
	 * getBaseUnitForSection uses, so it drives the resolution arithmetic as well as the displayed
	 * ribbons.
	 */
	String[] sectionTypes = {""};
	/**
	 * Name of the calendar profile that rebuildScales looks up in gantt.calendar and hands to the
	 * first time axis section.
	 */
	private String collapseProfile = "";
	private double collapseFactor;
	private int collapseDisplayMode = 2;
	/**
	 * Holds the base unit of the last type that had a factory; -1 until a factory is found or
	 * setCurrentBaseUnitInMilliseconds is called.
	 */
	private long baseUnitInMilliseconds = -1;

	public NeGanttGraph getGanttGraph() {

		return ganttGraph;
	}

	public NeTimeAxis getTimeAxis() {

		return timeAxis;
	}

	/**
	 * Standard- Konstruktor
	 */
	JGTimeScale() {

		// Builds a bare instance with no gantt, scales, graph or axis; the gantt constructor
		// passes one as the second superclass argument. Methods that dereference gantt or the
		// scales fail on such an instance.
		super(null, null);

		gantt = null;
		activeTimeScale = null;
		ganttGraph = null;
		timeAxis = null;

		// With gantt null, initialize assigns fixed default colors, and the rebuildScales call
		// made through setFont returns at once.
		initialize();
	}

	/**
	 * Konstruktor mit Gantt-Referenz
	 *
	 * @param gantt  Gantt
	 */
	JGTimeScale(JGantt gantt) {

		// The given gantt must be non-null: its ganttGraph and timeAxis fields are read below, and
		// later methods call it without checks.
		super(null, new JGTimeScale());
		this.gantt = gantt;

		// Each scale receives this object both as constructor argument and through setJGTimeScale;
		// the upper one also becomes activeTimeScale.
		lowerTimeScale = new NeTimeScale(true, this);
		lowerTimeScale.setJGTimeScale(this);
		upperTimeScale = new NeTimeScale(true, this);
		upperTimeScale.setJGTimeScale(this);
		activeTimeScale = upperTimeScale;
		ganttGraph = this.gantt.ganttGraph;
		timeAxis = this.gantt.timeAxis;

		dateFormatsByType = new HashMap<String, HashMap>();

		// colorScheme is still null here, so initialize only sets the default font; because that
		// goes through setFont, a "timeScaleFont" property change is fired on the gantt during
		// construction.
		initialize();

		// The default section is appended after initialize; from here on sections.get(0) is valid.
		sections.add(JGTimeScaleHelper.createDefaultSection(this));

	}

	/**
	 * Initialisierungsmethode
	 */
	private void initialize() {

		// Without a gantt fixed colors are used; with a gantt, colors come from colorScheme when
		// one is set and are otherwise not touched here.
		if (gantt == null) {

			areaStyle = Color.lightGray;
			lineColor = Color.black;
			textColor = Color.black;
			textColorWeak = new Color(160, 160, 160);
		} else if (colorScheme != null) {

			JGTimeScaleHelper.setColorsFromColorScheme(this, colorScheme);
		}

		setFont(NeITimeScale.DEFAULTFONT);
		ribbonHeight = -1;
	}

	/**
	 * Liefert Referenz auf JGantt
	 */
	@Override
	public JGantt getJGantt() {

		return gantt;
	}

	/**
	 * Enable/Disable antialiased text
	 *
	 * @param newStat  new status antialias
	 */
	public void setAntialiasText(boolean newStat) {

		antialiasText = newStat;
		// Needs both scales, so it fails on a bare instance built without a gantt.
		getUpperTimeScale().setAntialiasText(newStat);
		getLowerTimeScale().setAntialiasText(newStat);
	}

	/**
	 * Liefert status antialias
	 *
	 * @return  status antialias
	 */
	public boolean isAntialiasText() {

		return antialiasText;
	}

	/**
	 * Liefert DateFormats der Defaultsektion
	 *
	 * @return DateFormats
	 */
	public NeTimeScaleDateFormats getDateFormats() {

		// The date format accessors below work on section 0; other sections keep their own
		// formats.
		return getDefaultSection().getDateFormats();
	}

	/**
	 * Setzt DateFormats der Defaultsektion
	 *
	 * @param dateFormats  DateFormats
	 */
	public void setDateFormats(NeTimeScaleDateFormats dateFormats) {

		getDefaultSection().setDateFormats(dateFormats);
	}

	/**
	 * Liefert DateFormats der Defaultsektion fuer einen Skalentyp
	 *
	 * @param  row         Zeile
	 * @param  scaleType   Skalentyp, z.B. "day"
	 *
	 * @return DateFormats fuer diesen Skalentyp
	 */
	public String[] getDateFormats(int row, String scaleType) {

		return getDefaultSection().getDateFormats(row, scaleType);
	}

	/**
	 * Setzt DateFormats der Defaultsektion fuer einen Skalentyp
	 *
	 * @param  row         Zeile
	 * @param  scaleType   Skalentyp, z.B. "day"
	 * @param  formats  DateFormats fuer diesen Skalentyp
	 */
	public void setDateFormats(int row, String scaleType, String... formats) {

		getDefaultSection().setDateFormats(row, scaleType, formats);
	}

	@Override
	public Color getActiveAreaStyle() {
		// Each getActive method returns the value held by this object itself, not that of a
		// particular section.
		return getAreaStyle();
	}

	@Override
	public Color getActiveLineColor() {
		return getLineColor();
	}

	@Override
	public String getActiveDisplayProfile() {
		return getDisplayProfile();
	}

	@Override
	public Color getActiveAreaStyleForTimeSpans() {
		return getAreaStyleForTimeSpans();
	}

	@Override
	public String getActiveNumberSuffix() {
		return getNumberSuffix();
	}

	@Override
	public int getActiveRibbonHeight() {
		return getRibbonHeight();
	}

	@Override
	public Color getActiveTextColor() {
		return getTextColor();
	}

	@Override
	public Color getActiveTextColorWeak() {
		return getTextColorWeak();
	}

	@Override
	public Font getActiveTextFont() {
		return getTextFont();
	}

	/**
	 * Setzt die Schriftarten der Zeitleisten, eine je Sektion.
	 *
	 * @param arrSectionFont  Array mit Schriftarten.
	 */
	public void setTextFonts(Font[] arrSectionFont) {

		// The array must hold exactly one font per section; element 0 also becomes the font of
		// this object, which getFont and getActiveTextFont then return.
		if (sections.size() != arrSectionFont.length) {

			throw new RuntimeException("JGTimeScale.setTextFonts: Different array lengths: " + sections.size() + " != " + arrSectionFont.length + " !");
		}
		setTextFont(arrSectionFont[0]);

		for (int i = 0; i < arrSectionFont.length; i++) {

			sections.get(i).setTextFont(arrSectionFont[i]);
		}
	}

	/**
	 * Liefert Flag, ob die Skala unten sichtbar ist
	 *
	 * @return  Skala unten sichtbar ?
	 */
	public boolean isVisibleAtBottom() {

		// Visibility is kept by the gantt; this and the three methods below only forward to it.
		return gantt.isTimeScaleAtBottomVisible();
	}

	/**
	 * Blendet die Skala unten sichtbar oder nicht
	 *
	 * @param visibleAtBottom  Skala unten sichtbar?
	 */
	public void setVisibleAtBottom(boolean visibleAtBottom) {

		gantt.setTimeScaleAtBottomVisible(visibleAtBottom);
	}

	/**
	 * Liefert Flag, ob die Skala oben sichtbar ist
	 * @return true Skala oben sichtbar
	 */
	public boolean isVisibleAtTop() {

		return gantt.isTimeScaleAtTopVisible();
	}

	/**
	 * Blendet die Skala oben sichtbar oder nicht
	 *
	 * @param visibleAtTop  Skala oben sichtbar?
	 */
	public void setVisibleAtTop(boolean visibleAtTop) {

		gantt.setTimeScaleAtTopVisible(visibleAtTop);
	}

	/**
	 * Liefert die Default-Section
	 *
	 * @return  Default-Section
	 */
	public JGTimeScaleSection getDefaultSection() {

		// Throws IndexOutOfBoundsException when sections is empty, as after setSections with an
		// empty array.
		return sections.get(0);
	}

	/**
	 * Liefert die Section unter dem gegebenen Index
	 *
	 * @param index Index
	 * @return   JGTimeScaleSection mit diesem Index
	 */
	public JGTimeScaleSection getSection(int index) {

		return sections.get(index);
	}

	/**
	 * Liefert die Anzahl der vertikalen Sektionen
	 *
	 * @return  Anzahl der vertikalen Sektionen
	 */
	public int getNoOfSections() {

		return sections.size();
	}

	/**
	 * Setzt die Sektionen
	 *
	 * @param sections  Sektionen
	 */
	public void setSections(JGTimeScaleSection[] sections) {

		// The list is replaced by a new ArrayList holding the given section objects; sectionTypes,
		// sectionAbsoluteResolutions and the time axis sections are not adjusted, so callers must
		// keep their lengths in step.
		this.sections = new ArrayList<JGTimeScaleSection>();

		for (JGTimeScaleSection section : sections) {

			this.sections.add(section);
		}
	}

	/**
	 * Liefert die Sektionen
	 *
	 * @return  Sektionen
	 */
	public JGTimeScaleSection[] getSections() {

		// Returns a new array on each call; the section objects in it are the live ones.
		return sections.toArray(new JGTimeScaleSection[sections.size()]);
	}

	/**
	 * Rekonstruiert die Zeitleisten
	 */
	public void repaintAfterChanges() {

		// Ribbons are shown on both scales before rebuildScales re-derives their layout; the
		// rebuild itself does nothing until the gantt is initialized.
		getUpperTimeScale().showRibbons();
		getLowerTimeScale().showRibbons();
		rebuildScales();
	}

	/**
	 * Liefert obere Zeitleiste
	 *
	 * @return obere Zeitleiste
	 */
	public NeTimeScale getUpperTimeScale() {

		return upperTimeScale;
	}

	/**
	 * Liefert untere Zeitleiste
	 *
	 * @return untere Zeitleiste
	 */
	public NeTimeScale getLowerTimeScale() {

		return lowerTimeScale;
	}

	void propagateScrollBus(String name) throws PropertyVetoException {

		// Both scales get the same bus name; a veto from the upper scale propagates before the
		// lower one is updated.
		upperTimeScale.setHorScrollBusName(name);
		lowerTimeScale.setHorScrollBusName(name);
	}

	void propagateCalendar(NeICalendar globalCalendar) {

		// The given calendar becomes the default calendar of both scales.
		upperTimeScale.setDefaultCalendar(globalCalendar);
		lowerTimeScale.setDefaultCalendar(globalCalendar);
	}

	/**
	 * Setzt, ob die Aufloesung manuell vom Benutzer modifizierbar ist
	 *
	 * @param resolutionModifiable manuell modifizierbar?
	 * @throws PropertyVetoException Aenderung wurde verhindert
	 */
	public void setResolutionUserModifiable(boolean resolutionModifiable)
		throws PropertyVetoException {

		// Same veto order as propagateScrollBus; the getter below reads the upper scale alone,
		// relying on both having been set together here.
		upperTimeScale.setResolutionModifiable(resolutionModifiable);
		lowerTimeScale.setResolutionModifiable(resolutionModifiable);
	}

	/**
	 * Liefert, ob die Aufloesung manuell vom Benutzer modifizierbar ist.
	 *
	 * @return manuell modifizierbar?
	 */
	public boolean isResolutionUserModifiable() {

		return upperTimeScale.getResolutionModifiable();
	}

	/**
	 * Setzen, ob bei Klick mit der rechten Maustaste ein Popupmenu
	 * erscheinen soll.
	 *
	 * @param popupEnabled  PopupMenu schalten?
	 */
	public void setPopupEnabled(boolean popupEnabled) {

		// The flag is stored first so rebuildScales can reapply it; the null checks let this run
		// on a bare instance.
		this.popupEnabled = popupEnabled;

		if (upperTimeScale != null) {
			upperTimeScale.setPopupEnabled(popupEnabled);
		}

		if (lowerTimeScale != null) {
			lowerTimeScale.setPopupEnabled(popupEnabled);
		}
	}

	/**
	 * Popup-menu?
	 *
	 * @return true PopupMenu einschalten
	 */
	public boolean isPopupEnabled() {

		return popupEnabled;
	}

	void propagateMenuActions(String[] actionCommands) {

		// Both scales get the same command list; createUserActions passes the finer and coarser
		// commands.
		lowerTimeScale.setMenuActions(actionCommands);
		upperTimeScale.setMenuActions(actionCommands);
	}


	void putAction (Object actionKey, Action action) {

		// The same Action instance goes into both action maps, so enabling or disabling it affects
		// both scales.
		upperTimeScale.getActionMap().put(actionKey, action);
		lowerTimeScale.getActionMap().put(actionKey, action);

	}

	/**
	 * Validiert die Timescales
	 */
	void validateScales() {

		upperTimeScale.validateComponent();
		lowerTimeScale.validateComponent();
	}

	/**
	 * Zeigt naechst groebere Unterleiste der gegebenen Section an
	 *
	 * @param stripeIndex  Index der Section
	 */
	void showNextCoarserStripe(int stripeIndex) {

		// The helper switches the visible stripe of that section; repaintAfterChanges then
		// rebuilds both scales so the change shows.
		JGTimeScaleHelper.setNextCoarserRibbonStripeVisible(sections.get(stripeIndex));
		repaintAfterChanges();
	}

	/**
	 * Zeigt naechst feinere Unterleiste der gegebenen Section an
	 *
	 * @param stripeIndex  Index der Section
	 */
	void showNextFinerStripe(int stripeIndex) {

		JGTimeScaleHelper.setNextFinerRibbonStripeVisible(sections.get(stripeIndex));
		repaintAfterChanges();
	}

	/**
	 * Rekonstruiert die Zeitleisten
	 */
	void rebuildScales() {

		// Bare instances have no gantt or scales to rebuild.
		if (gantt == null) {
			return;
		}

		// Rebuilding is skipped until gantt.isInitialized() is true, and the setters below only call
		// rebuildScales or reapplySectionTypes in that case as well.
		if (gantt.isInitialized() == false) {
			return;
		}

		// The rebuild holds the gantt's AWT tree lock, so it cannot run at the same time as other
		// code holding that lock.
		synchronized (gantt.getTreeLock()) {

			// Stripe heights and the automatic vertical line grid are settled before the scales
			// are reconfigured.
			JGTimeScaleHelper.setRibbonStripeHeightsToMaximumHeightOfSections(this);

			JGTimeScaleHelper.checkVertLineGridAuto(this);

			// Flags setzen
			gantt.rebuildingScales=true;


			// Local aliases; gpTimeScale is then replaced by whatever
			// JGTimeScaleHelper.updateScale returns.
			NeTimeScale gpTimeScale = upperTimeScale;
			NeTimeScale lowTimeScale = lowerTimeScale;

			// Without a type for section 0 or a color scheme the scale configuration is skipped,
			// but the gantt is still notified, action states are updated and the collapse profile
			// is applied below.
			if (sectionTypes[0] != null && colorScheme != null) {

				try {
					// Scrollbalken eintragen
					gpTimeScale.setId("upperScale_" + gantt.getId());
					// Scroll bar options, no inner border and device-based resolution modification
					// are set on the upper scale before the helper updates it from the time axis.
					gpTimeScale.setVerScrollBusName("");
					gpTimeScale.setShowHorScrollBar(31);
					gpTimeScale.setShowVerScrollBar(20);
					gpTimeScale.setInnerBorder(null);
					gpTimeScale.setResolutionModifyDeviceBased(true);
					gpTimeScale = JGTimeScaleHelper.updateScale(this,
								gpTimeScale, timeAxis);


					// The id carrying the gantt id is in place while updateScale runs; afterwards
					// the plain "upperScale" id replaces it.
					gpTimeScale.setId("upperScale");
					if (gpTimeScale.getSection(0).getRibbon(0).getFormats()
							== null) {
						gpTimeScale.getSection(0).getRibbon(0)
							.setFormats(primaryDateFormats);
					}

					// nur bei 2 und mehr Leisten
					if (gpTimeScale.getSection(0).getNoOfRibbons() > 1) {

						if (gpTimeScale.getSection(0).getRibbon(1)
							.getFormats() == null) {
							gpTimeScale.getSection(0).getRibbon(1)
								.setFormats(secondaryDateFormats);
						}
					}

					// The lower scale becomes a copy of the freshly updated upper one; everything
					// set on the lower scale after this point is where the two differ.
					JGTimeScaleHelper.cloneTimeScale(gantt, lowTimeScale, gpTimeScale, true);

					// As with the upper scale, the id ends as plain "lowerScale".
					lowTimeScale.setId("lowerScale_" + gantt.getId());
					lowTimeScale.setId("lowerScale");

					lowTimeScale.setInnerBorder(null);
					// Auslesemodus auf Device-basiert
					lowTimeScale.setResolutionModifyDeviceBased(true);

					// Applies the per-type formats to every ribbon of every lower section;
					// position i counts from the bottom, so with 3 ribbons key 0 goes to ribbon 2
					// and key 2 to ribbon 0.
					for (int sIndex = 0; sIndex < sectionTypes.length; sIndex++) {
						int noOfUnterscales =
							lowTimeScale.getSection(sIndex).getNoOfRibbons();

						for (int i = 0; i < noOfUnterscales; i++) {

							// Looked up by the section's type; when no map exists for that type,
							// the ribbons keep the formats cloned from the upper scale.
							HashMap prefDateFormats =
								dateFormatsByType.get(sectionTypes[sIndex]);

							// Auf andere TimeScales uebertragen
							if ((lowTimeScale.getSection(sIndex)
								 .getRibbon(noOfUnterscales - i - 1) != null)
								&& (prefDateFormats != null)) {

								// Auf andere TimeScales uebertragen
								lowTimeScale.getSection(sIndex)
									.getRibbon(noOfUnterscales - i - 1)
									.setFormats((DateFormat[])prefDateFormats
										 .get(new Integer(i)));

								// When the map holds an array for this position, the ribbon's date
								// output format is set to the empty string; a missing key instead
								// leaves the ribbon's formats null and its output format
								// unchanged.
								if (prefDateFormats
									.get(new Integer(i)) != null) {
									lowTimeScale.getSection(sIndex)
										.getRibbon(
										noOfUnterscales - i - 1)
											.setDateOutputFormat("");
								}
							}
						}
					}

					// Fallback for section 0 of the lower scale, covering ribbons that the
					// per-type step left without formats.
					if (lowTimeScale.getSection(0).getRibbon(0)
							.getFormats()
						== null) {
						lowTimeScale.getSection(0).getRibbon(0)
							.setFormats(primaryDateFormats);
					}

					// nur bei 2 und mehr Leisten
					if (lowTimeScale.getSection(0).getNoOfRibbons() > 1) {

						if (lowTimeScale.getSection(0).getRibbon(1)
							.getFormats() == null) {
							lowTimeScale.getSection(0).getRibbon(1)
								.setFormats(secondaryDateFormats);
						}
					}

					// PopupMenu
					gpTimeScale.setPopupEnabled(popupEnabled);
					// Popup state and symbol antialiasing are set on both scales after the clone,
					// so the lower scale carries them too.
					lowTimeScale.setPopupEnabled(popupEnabled);

					// AntiAliasing
					gpTimeScale.setAntialiasSymbols(true);
					lowTimeScale.setAntialiasSymbols(true);

				} catch (PropertyVetoException propExc) {
				}
			}

			// gantt.timeScaleRebuilt and the action-state update run even when the configuration
			// block was skipped or left early through a veto.
			gantt.timeScaleRebuilt();
			updateUserActionStates();

			// Flags reseten
			gantt.rebuildingScales = false;

			try {

				// With no collapse profile set, getProfile is called with the empty name.
				NeIProfile profile = gantt.calendar.getProfile(collapseProfile);

				// When gantt.isInPropertyEditor() is true and a collapse profile is named, the profile
				// "_defaultProfile" is used instead of the named one.
				if (gantt.isInPropertyEditor()
					&& ((collapseProfile != null) && (collapseProfile.length() > 0))) {

					profile = gantt.calendar.getProfile("_defaultProfile");
				}

				// The chosen profile becomes the collapse calendar of time axis section 0 alone; a
				// veto is printed and the method then returns normally.
				timeAxis.getSection(0).setCollapseCalendar(profile);

			} catch (PropertyVetoException e) {

				e.printStackTrace();
			}
		}
	}


	/**
	 * Needs a gantt and both scales. Registers the same two actions in the gantt's action map and
	 * in both scales' maps, then installs their command names as the scales' menu actions.
	 */
	void createUserActions () {

		// isOnAllDrives is overridden to return true for both actions.
		NeUserAction finerTimeScaleAction = new NeUserAction("finerTimeScale", "+", null) {
			public boolean isOnAllDrives () {
				return true;
			}

		};

		NeUserAction coarserTimeScaleAction = new NeUserAction("coarserTimeScale", "-", null) {

			public boolean isOnAllDrives () {
				return true;
			}

		};

		coarserTimeScaleAction.addUserActionListener(new NeUserActionListener () {

			public void userActionEventReceived (NeUserActionEvent event) {

				// The event source is cast to NeTimeAxis, so any other source gives a
				// ClassCastException; the index of its section 0 selects the entry of sections
				// whose stripe changes. The local timeAxis hides the field of the same name.
				NeTimeAxis timeAxis = (NeTimeAxis)event.getSource();
				NeITimeAxisSection section = timeAxis.getSection(0);

				showNextCoarserStripe(timeAxis.getIndexOfSection(section));

			}
		});

		finerTimeScaleAction.addUserActionListener(new NeUserActionListener () {

			public void userActionEventReceived (NeUserActionEvent event) {

				NeTimeAxis timeAxis = (NeTimeAxis)event.getSource();
				NeITimeAxisSection section = timeAxis.getSection(0);

				showNextFinerStripe(timeAxis.getIndexOfSection(section));

			}
		});


		gantt.getActionMap().put("coarserTimeScale", coarserTimeScaleAction);
		gantt.getActionMap().put("finerTimeScale", finerTimeScaleAction);

		putAction("finerTimeScale", finerTimeScaleAction);
		putAction("coarserTimeScale", coarserTimeScaleAction);

		propagateMenuActions(new String[]{"finerTimeScale", "coarserTimeScale"});
	}

	void updateUserActionStates () {

		// getUserAction may return null before createUserActions has run, and that action is then
		// left alone; both states follow the default section.
		Action action = gantt.getUserAction("finerTimeScale");
		if (action != null) {
			action.setEnabled(sections.get(0).hasFinerScale());
		}
		action = gantt.getUserAction("coarserTimeScale");
		if (action != null) {
			action.setEnabled(sections.get(0).hasCoarserScale());
		}
	}



	/**
	 * Any property change on the scheme this listener is attached to triggers a full rebuild;
	 * setColorScheme moves it from the old scheme to the new one.
	 */
	PropertyChangeListener colorSchemeListener = new PropertyChangeListener () {

		@Override
		public void propertyChange (PropertyChangeEvent evt) {

			rebuildScales();
		}
	};

	/**
	 * Forwards type changes reported by a scale to onTimeScaleTypeChange.
	 */
	NeTimeScaleTypeChangeListener timeScaleTypeChangeListener = new NeTimeScaleTypeChangeListener () {

		@Override
		public void timeScaleTypeChange (NeTimeScaleTypeChangeEvent evt) {

			onTimeScaleTypeChange(evt);
		}
	};

	/**
	 * Of the section events only resolution changes are handled; the other callbacks are empty.
	 */
	NeSectionListener sectionListener = new NeSectionListener() {

		@Override
		public void sectionAdded (NeSectionEvent evt) {
		}

		@Override
		public void sectionRemoved (NeSectionEvent evt) {
		}

		@Override
		public void resolutionChanged (NeSectionEvent evt) {

			onSectionResolutionChanged(evt);
		}

		@Override
		public void separationDateChanged (NeSectionEvent evt) {
		}

		@Override
		public void collapseCalendarChanged (NeSectionEvent evt){
		}
	};


	void onTimeScaleTypeChange (NeTimeScaleTypeChangeEvent evt) {

		int sectionIndex = evt.getSectionIndex();
		// oldTypes is cloned before sectionTypes is changed in place, so the fired event carries
		// the previous contents.
		String oldType = sectionTypes[sectionIndex];
		String newType = (String)evt.getNewValue();
		String[] oldTypes = sectionTypes.clone();

		// Type changes coming from the scales are only applied in dynamic mode or when gantt.applyTypeChangesAlways is
		// set. Otherwise sectionTypes is left as it is.
		if (isDynamic() || gantt.applyTypeChangesAlways) {

			sectionTypes[sectionIndex] = newType;

			// The view start is read before the rebuild and handed to restoreViewStart afterwards,
			// once the gantt is initialized.
			long timeScaleViewStart = gantt.getTimeScaleViewStart();

			sectionTypes[sectionIndex] = (String)evt.getNewValue();

			if (newType != oldType) {

				rebuildScales();
				gantt.timeScaleChanged();

				if (gantt.isInitialized()) {

					gantt.sectionVertLineGrids.rebuild();
					gantt.restoreViewStart(timeScaleViewStart);
				}

				// Event werfen
				if (sectionIndex == 0) {

					// timeScaleType fires for section 0 alone, while timeScaleSectionTypes fires
					// for a change in any section.
					gantt.firePropertyChangeFromTimeScaleHandler("timeScaleType", oldType, newType);
				}

				gantt.firePropertyChangeFromTimeScaleHandler("timeScaleSectionTypes", oldTypes, sectionTypes.clone());
			}
		}
	}

	/**
	 * Remembers resolutionOfReferenceType under the group of referenceType, then looks up the
	 * remembered value for the group of newScale. Example: leaving "day" at 2.0 for "week" stores
	 * day=2.0; with no week entry yet, 2.0 is applied; returning to "day" later finds 2.0 again.
	 * Only positive results reach setResolution.
	 */
	void updateResolutionForType (String referenceType, double resolutionOfReferenceType, String newScale) {

		// An empty reference type stores nothing but still lets the lookup for newScale run.
		if (referenceType.equals("")) {

		} else if (referenceType.equals("hour")
			|| referenceType.equals("relative hours")) {

			resolutionsByType.put("hour", resolutionOfReferenceType);
		} else if (referenceType.equals("day")
			|| referenceType.equals("relative days")
			|| referenceType.equals("day+calendarweek")
			|| referenceType.equals("weekday")
			|| referenceType.equals("weekday+calendarweek")) {

			resolutionsByType.put("day", resolutionOfReferenceType);
		} else if (referenceType.equals("week")
			|| referenceType.equals("calendarweek")) {

			resolutionsByType.put("week", resolutionOfReferenceType);
		} else if (referenceType.equals("month")
			|| referenceType.equals("month centered medium")
			|| referenceType.equals("month centered short")) {

			resolutionsByType.put("month", resolutionOfReferenceType);
		} else {
			resolutionsByType.put(referenceType, resolutionOfReferenceType);
		}

		// Faktor fuer neue Skala ermitteln
		double scaleFactor = resolutionOfReferenceType;
		// Stays null when nothing is remembered for the new type's group, and the reference
		// resolution is used instead.
		Double neueAufloesung;

		if (newScale.equals("hour")
			|| newScale.equals("relative hours")) {

			neueAufloesung = resolutionsByType.get("hour");
		} else if (newScale.equals("day")
			|| newScale.equals("relative days")
			|| newScale.equals("day+calendarweek")
			|| newScale.equals("weekday")
			|| newScale.equals("weekday+calendarweek")) {

			neueAufloesung = resolutionsByType.get("day");
		} else if (newScale.equals("week")
			|| newScale.equals("calendarweek")) {

			neueAufloesung = resolutionsByType.get("week");
		} else if (newScale.equals("month")
			|| newScale.equals("month centered medium")
			|| newScale.equals("month centered short")) {

			neueAufloesung = resolutionsByType.get("month");
		} else {
			neueAufloesung = resolutionsByType.get(newScale);
		}

		if (neueAufloesung != null) {

			scaleFactor = neueAufloesung.doubleValue();
		}

		if (scaleFactor > 0) {

			setResolution(scaleFactor);
		}
	}

	/**
	 * Liefert die real gesetzten Sektionstrennungsdaten
	 * @return Sektionstrennungsdaten
	 */
	public long[] getSectionSeparationDates() {

		// Read from the upper scale's time axis; the result is a new array in axis order, empty
		// when the axis has no separation dates.
		NeITimeAxis timeAxis = upperTimeScale.getTimeAxis();

		long[] dates = new long[timeAxis.getNoOfSeparationDates()];

		for (int i = 0; i < dates.length; i++) {

			dates[i] = timeAxis.getSeparationDate(i);
		}

		return dates;
	}

	/**
	 * Setzt den Typ der Default-Section
	 * @param timeScaleType Typ fuer Default-Section
	 */
	public void setType(String timeScaleType) {

		// The change only proceeds when the name differs by equals; a null argument throws
		// NullPointerException.
		String oldType = sectionTypes[0];

		if (!timeScaleType.equals(oldType)) {

			// Must be read before sectionTypes[0] changes, because getResolution divides the base
			// unit of the current type; afterwards it would use the new type's base unit.
			double scaleFactor = getResolution();

			sectionTypes[0] = timeScaleType;
			JGTimeScaleHelper.setSectionTypes(this, 0, timeScaleType);

			long timeScaleViewStart = gantt.getTimeScaleViewStart();

			// The scales are rebuilt for the new type before updateResolutionForType sets the
			// carried-over or remembered resolution.
			rebuildScales();
			updateResolutionForType(oldType, scaleFactor, timeScaleType);

			gantt.timeScaleChanged();

			if (gantt.isInitialized()) {

				gantt.sectionVertLineGrids.rebuild();
				gantt.restoreViewStart(timeScaleViewStart);
			}

			gantt.firePropertyChangeFromTimeScaleHandler("timeScaleType", oldType, timeScaleType);
		}
	}


	/**
	 * Setzt alle Sektionstypen
	 *
	 * @param sectionTypes  zu setzende Sektionstypen
	 */
	public void setSectionTypes(String[] sectionTypes) {

		// A null array is ignored and fires no event.
		if (sectionTypes == null) {

			return;
		}

		String[] oldSectionTypes = this.sectionTypes.clone();

		for (int i = 0; i < sectionTypes.length; i++) {

			// The helper gets every new type before the field is replaced; the field then gets a
			// copy, while the event carries the caller's own array as its new value.
			JGTimeScaleHelper.setSectionTypes(this, i, sectionTypes[i]);
		}

		this.sectionTypes = sectionTypes.clone();

		if (gantt.isInitialized()) {

			reapplySectionTypes();
		}

		gantt.firePropertyChangeFromTimeScaleHandler("timeScaleSectionTypes", oldSectionTypes, sectionTypes);
	}


	/**
	 * Setzt den Typ einer Sektion
	 * @param index Sektionsindex
	 * @param type  Typ
	 */
	public void setSectionTypes(int index, String type) {

		// Types without a factory are rejected silently, as are indexes beyond sectionTypes and
		// the identical String reference.
		if (JGTimeScaleFactory.getFactory(type) == null) {

			return;
		}

		int actualSize = sectionTypes.length;
		String[] oldSectionTypes = sectionTypes.clone();

		if ((index >= actualSize) || (type == oldSectionTypes[index])) {

			return;
		}

		String oldType = sectionTypes[index];
		sectionTypes[index] = type;

		JGTimeScaleHelper.setSectionTypes(this, index, type);

		// An equal but distinct String passes the reference check above, is stored and handed to
		// the helper, then returns here without a rebuild or event.
		if (type.equals(oldType)) {

			return;
		}

		if (gantt.isInitialized()) {

			reapplySectionTypes();
		}

		gantt.firePropertyChangeFromTimeScaleHandler("timeScaleSectionTypes", oldSectionTypes, sectionTypes.clone());

		// Event werfen
		if (index == 0) {

			gantt.firePropertyChangeFromTimeScaleHandler("timeScaleType", oldType, type);
		}
	}


	/**
	 * sectionTypes already holds the new types, so resolutions are read and written with the same
	 * base units and each absolute value comes back unchanged: base 3600000 and stored 36000 give
	 * 1.0, which setSectionResolutions maps back to 36000 before the helper conversions.
	 */
	void reapplySectionTypes() {

		try {

			// An ArrayIndexOutOfBoundsException from either resolution call, raised when the time
			// axis has more sections than the arrays here, ends the method quietly and skips the
			// steps after the failing call.
			double[] resolutions = getSectionResolutions();
			long timeScaleViewStart = gantt.getTimeScaleViewStart();

			rebuildScales();
			setSectionResolutions(resolutions);
			gantt.timeScaleChanged();

			if (gantt.isInitialized()) {

				gantt.sectionVertLineGrids.rebuild();
				gantt.restoreViewStart(timeScaleViewStart);
			}

		}catch (ArrayIndexOutOfBoundsException ex) {

		}
	}

	/**
	 * Liefert die Skalierung fuer die Default-Sektion
	 *
	 * @return Skalierung
	 */
	public double getResolution() {

		// Example: a base unit of 3600000 ms and a stored value of 36000 give 3600000 / 36000 /
		// 100 = 1.0.
		return getDefaultBaseUnit() / sectionAbsoluteResolutions[0] / 100f;
	}

	/**
	 * Same formula as getResolution for any section; the index must be valid for both sectionTypes
	 * and sectionAbsoluteResolutions.
	 */
	public double getSectionResolutions(int sectionIndex){

		double result = getBaseUnitForSection(sectionIndex) /
					sectionAbsoluteResolutions[sectionIndex] / 100f;

		return result;
	}


	/**
	 * Liefert die Skalierungen aller Sektionen
	 *
	 * @return sections resolutions
	 */
	public double[] getSectionResolutions() {

		// Sized by the time axis section count, not by the arrays held here.
		int noOfScales = timeAxis.getNoOfSections();
		double[] sectionResolutions = new double[noOfScales];

		for (int i = 0; i < noOfScales; i++) {

			sectionResolutions[i] = getBaseUnitForSection(i) / sectionAbsoluteResolutions[i] / 100f;
		}

		return sectionResolutions;
	}

	/**
	 * Setzt die Skalierung der gesamten Funktion
	 *
	 * @param resolution  Skalierungswert
	 */
	public void setResolution(double resolution) {

		// Inverse of getResolution: resolution 2.0 with base unit 3600000 gives 3600000 / 200 =
		// 18000, which is converted with scaleToResolution and stored through
		// setAbsoluteResolution so the change events fire.
		getSection(0).setResolution(resolution);
		setAbsoluteResolution(JGTimeScaleHelper.scaleToResolution(getDefaultBaseUnit() / (resolution * 100f)));
	}

	/**
	 * Belegt Sektionen mit einer festgelegten Aufloesung
	 *
	 * @param sectionResolutions  Array mit Skalierungswerten. Die Position im Array
	 *                            entspricht der Position der Sektion.
	 */
	public void setSectionResolutions(double[] sectionResolutions) {

		if (sectionResolutions == null) {
			return;
		}

		// The local array hides the field, which is replaced only inside
		// setSectionAbsoluteResolutions; the given array must have at least as many entries as the
		// field.
		int noOfSectionScales = sectionAbsoluteResolutions.length;
		double[] sectionAbsoluteResolutions = new double[noOfSectionScales];

		for (int i = 0; i < noOfSectionScales; i++) {

			sectionAbsoluteResolutions[i] = getBaseUnitForSection(i) / (sectionResolutions[i] * 100f);
		}

		setSectionAbsoluteResolutions(JGTimeScaleHelper.scaleToResolution(sectionAbsoluteResolutions));
	}

	/**
	 * Setzt die Aufloesung fuer eine Sektionen unter einen bestimmten Index
	 *
	 * @param index  Index
	 * @param sectionResolution  Sektionsskalierung
	 */
	public void setSectionResolutions(int index, double sectionResolution) {

		getSection(index).setResolution(sectionResolution);
		// Section index gets the relative value first, then the absolute value derived as base
		// unit / (resolution * 100).
		setSectionAbsoluteResolutions(index, JGTimeScaleHelper.scaleToResolution(getBaseUnitForSection(index) / (sectionResolution * 100f)));
	}


	/**
	 * Setzt die Skalierung der gesamten Funktion
	 *
	 * @param absoluteResolution  Skalierungswert
	 */
	public void setAbsoluteResolution(double absoluteResolution) {

		// Routes through the indexed setter, so a value equal to the current one is ignored and
		// the section 0 events fire.
		setSectionAbsoluteResolutions(0, absoluteResolution);
	}

	/**
	 * Liefert die absolute Skalierung der gesamten Funktion als Skalierungswert;
	 *
	 * @return resolution
	 */
	public double getAbsoluteResolution() {

		return getDefaultSection().getAbsoluteResolution();
	}

	/**
	 * Setzt die feinste Ruler-Leiste
	 *
	 * @param timeScaleType  feinst Ruler-Leiste Typ
	 */
	public void setFinestRibbonStripe(String timeScaleType) {

		getDefaultSection().setFinestRibbonStripe(timeScaleType);
	}

	/**
	 * Liefert feinste Ruler-Leiste
	 *
	 * @return timeScaleType  feinste Ruler-Leiste Typ
	 */
	public String getFinestRibbonStripe() {

		return getDefaultSection().getFinestRibbonStripe();
	}

	/**
	 * Setzt die groeberste Ruler-Leiste
	 *
	 * @param timeScaleType  groeberste Ruler-Leiste Typ
	 */
	public void setCoarsestRibbonStripe(String timeScaleType) {

		getDefaultSection().setCoarsestRibbonStripe(timeScaleType);
	}

	/**
	 * Liefert groeberste Ruler-Leiste
	 *
	 * @return timeScaleType  groeberste Ruler-Leiste Typ
	 */
	public String getCoarsestRibbonStripe() {

		return getDefaultSection().getCoarsestRibbonStripe();
	}

	/**
	 * Setzt die absoluten Aufloesungen
	 *
	 * @param absoluteResolutions  absolute Aufloesungen
	 */
	public void setSectionAbsoluteResolutions(double[] absoluteResolutions) {

		// Old values are reported in converted form; the event's new value is the caller's array
		// itself.
		double[] oldAbsoluteResolutions = JGTimeScaleHelper.scaleToResolution(sectionAbsoluteResolutions.clone());

		sectionAbsoluteResolutions = JGTimeScaleHelper.resolutionToScale(absoluteResolutions.clone());

		// The gantt applies the resolutions only after initialization; the event fires either way.
		if (gantt.isInitialized()) {

			gantt.applySectionResolutions();
		}

		gantt.firePropertyChangeFromTimeScaleHandler("timeScaleSectionAbsoluteResolutions", oldAbsoluteResolutions, absoluteResolutions);
	}

	/**
	 * Setzt die absolute Aufloesung fuer einen Sektionsindex
	 *
	 * @param sectionIndex         Sektionsindex
	 * @param absoluteResolution   absolute Aufloesung
	 */
	public void setSectionAbsoluteResolutions(int sectionIndex, double absoluteResolution) {

		// Captured before any change so the timeScaleResolution event can report it.
		double oldResolution = getResolution();

		int actualSize = sectionAbsoluteResolutions.length;
		double[] oldAbsoluteResolutions = JGTimeScaleHelper.scaleToResolution(sectionAbsoluteResolutions.clone());

		// Out-of-range indexes and unchanged values return without events.
		if ((sectionIndex >= actualSize) || (absoluteResolution == oldAbsoluteResolutions[sectionIndex])) {

			return;
		}

		// Stripe and type are recorded before the change so the check below can tell whether only
		// the visible stripe moved.
		JGTimeScaleRibbonStripe shownStripe = getSection(sectionIndex).getVisibleRibbonStripe();
		String shownType = sectionTypes[sectionIndex];
		sectionAbsoluteResolutions[sectionIndex] = JGTimeScaleHelper.resolutionToScale(absoluteResolution);
		// Both the array entry and the section object receive the new value.
		JGTimeScaleHelper.setAbsoluteResolutionInternal(getSection(sectionIndex), absoluteResolution);

		if (gantt.isInitialized()) {

			gantt.applySectionResolutions();
			// a dynamic section may now show another ribbon stripe of the same type
			if (shownStripe != getSection(sectionIndex).getVisibleRibbonStripe() && shownType == sectionTypes[sectionIndex]) {
				long timeScaleViewStart = gantt.getTimeScaleViewStart();
				rebuildScales();
				gantt.restoreViewStart(timeScaleViewStart);
			}
		}

		gantt.firePropertyChangeFromTimeScaleHandler("timeScaleSectionAbsoluteResolutions", oldAbsoluteResolutions,
			JGTimeScaleHelper.scaleToResolution(sectionAbsoluteResolutions));

		// For section 0 the absolute and relative resolution events fire as well; the new relative
		// value is read back from the gantt.
		if (sectionIndex == 0) {

			gantt.firePropertyChangeFromTimeScaleHandler("timeScaleAbsoluteResolution", new Double(oldAbsoluteResolutions[0]),
				new Double(absoluteResolution));

			gantt.firePropertyChangeFromTimeScaleHandler("timeScaleResolution", new Double(oldResolution), new Double(gantt.getTimeScaleResolution()));
		}
	}

	/**
	 * Setzt die aktuelle Basiseinheit in Millisekunden
	 *
	 * @param curBaseUnits  Basiseinheit in Millisekunden
	 */
	public void setCurrentBaseUnitInMilliseconds(long curBaseUnits) {

		// Used only while the current type has no factory; the next successful lookup in
		// getBaseUnitForSection overwrites it.
		this.baseUnitInMilliseconds = curBaseUnits;
	}

	/**
	 * Liefert die Basiseinheit der Default-Sektion in Millisekunden
	 *
	 * @return Basiseinheit in Millisekunden
	 */
	long getDefaultBaseUnit() {

		return getBaseUnitForSection(0);
	}

	/**
	 * Liefert die Basiseinheit einer Sektion in Millisekunden
	 *
	 * @param sectionIndex  Sektionsindex
	 * @return Basiseinheit in Millisekunden
	 */
	long getBaseUnitForSection(int sectionIndex) {

		// A found factory's base unit is stored in baseUnitInMilliseconds, so a type without a
		// factory returns the value from the last successful lookup, possibly of another section,
		// or -1 before any lookup or explicit set.
		NeTimeScaleFactory timeScaleFactory = JGTimeScaleFactory.getFactory(sectionTypes[sectionIndex]);

		if (timeScaleFactory != null) {

			baseUnitInMilliseconds = timeScaleFactory.getBaseUnitInMilliSeconds();
		}

		return baseUnitInMilliseconds;
	}

	/**
	 * Fuegt Sektion ein.
	 *
	 * @param newSeparationDate  Trennungsdatum der neuen Sektion
	 * @return sectionIndex
	 */
	public int addSection(long newSeparationDate) {

		// The new section is built from a fresh JGTimeScaleSection based on the default section.
		return this.addSection(newSeparationDate, new JGTimeScaleSection(this.getDefaultSection()));
	}

	/**
	 * Fuegt Sektion ein.
	 *
	 * @param newSeparationDate  Trennungsdatum der neuen Sektion
	 * @param section  Vorlage fuer die neue Sektion
	 * @return sectionIndex
	 */
	public int addSection(long newSeparationDate, JGTimeScaleSection section) {

		// Stays -1 and is returned as such when there is no upper scale.
		int newSectionIndex = -1;

		NeTimeScale upperTS = upperTimeScale;
		NeTimeScale lowerTS = lowerTimeScale;

		// End-Zeitpunkt der bisher letzten Section auf newSeparationDate setzen
		JGTimeScaleSection lastSection = sections.get(sections.size() - 1);
		// The former last section now ends at the separation date, and the new section runs from
		// there to the gantt's time scale end.
		JGTimeScaleHelper.setEndDate(lastSection, newSeparationDate);

		// Neue Section hinzufuegen
		JGTimeScaleSection newSection = JGTimeScaleHelper.copySection(this, sections.size(), newSeparationDate, section);
		JGTimeScaleHelper.setEndDate(newSection, getJGantt().getTimeScaleEnd());
		sections.add(newSection);

		if (upperTS != null) {

			try {

				// The time axis decides the index; the arrays below are then widened around it.
				NeITimeAxisSection newTimeAxisSection = upperTS.getTimeAxis().addSection(newSeparationDate, 2);
				newSectionIndex = upperTS.getTimeAxis().getIndexOfSection(newTimeAxisSection);

				// Inserts a copy of the left neighbour's value: with [a, b, c] and new index 1 the
				// array becomes [a, a, b, c]; sectionScales refers to the old array.
				double[] sectionScales = new double[sectionAbsoluteResolutions.length];
				sectionScales = sectionAbsoluteResolutions;

				sectionAbsoluteResolutions = new double[sectionAbsoluteResolutions.length + 1];

				for (int i = 0; i < newSectionIndex; i++) {

					sectionAbsoluteResolutions[i] = sectionScales[i];
				}

				sectionAbsoluteResolutions[newSectionIndex] = sectionAbsoluteResolutions[newSectionIndex - 1];

				for (int i = newSectionIndex + 1; i < sectionAbsoluteResolutions.length; i++) {

					sectionAbsoluteResolutions[i] = sectionScales[i - 1];
				}

				// Same insertion for types, so the new section inherits the type of the section
				// before it.
				String[] sectionTypes2 = new String[sectionTypes.length];
				sectionTypes2 = sectionTypes;

				sectionTypes = new String[sectionTypes.length + 1];

				for (int i = 0; i < newSectionIndex; i++) {

					sectionTypes[i] = sectionTypes2[i];
				}

				sectionTypes[newSectionIndex] = new String(sectionTypes[newSectionIndex - 1]);

				for (int i = newSectionIndex + 1; i < sectionTypes.length; i++) {

					sectionTypes[i] = sectionTypes2[i - 1];
				}

				//Aktuelle Sektion upper/lower kalender setzen
				if (upperTS != null) {

					// Copies each ribbon's calendar profile from the section now at
					// newSectionIndex onto the section before it, ignoring vetoes per ribbon; the
					// loop runs over the earlier section's ribbon count and reads the same
					// positions in the later one.
					NeTimeScaleSection upperSectionBefore =	upperTS.getSection(newSectionIndex - 1);
					NeTimeScaleSection upperSectionNext = upperTS.getSection(newSectionIndex);


					for (int i = 0; i < upperSectionBefore.getNoOfRibbons(); i++) {

						try {
							 upperSectionBefore.getRibbon(i).setCalendarProfile(
								 upperSectionNext.getRibbon(i).getCalendarProfile());

						} catch (PropertyVetoException e) {
						}
					}
				}

				if (lowerTS != null) {

					NeTimeScaleSection lowerSectionBefore =	lowerTS.getSection(newSectionIndex - 1);
					NeTimeScaleSection lowerSectionNext = lowerTS.getSection(newSectionIndex);


					for (int i = 0; i < lowerSectionBefore.getNoOfRibbons(); i++) {

						try {
							 lowerSectionBefore.getRibbon(i).setCalendarProfile(
								 lowerSectionNext.getRibbon(i).getCalendarProfile());

						} catch (PropertyVetoException e) {
						}
					}
				}

				// The gantt's vertical line grids learn of the insertion after the arrays are
				// widened.
				gantt.sectionVertLineGrids.sectionInserted(newSectionIndex);


			} catch (PropertyVetoException e) {

				e.printStackTrace();
			}

			// These run even after a veto from the time axis.
			activeTimeScale.toDoAfterAddSection();
			JGTimeScaleHelper.updateScale(this, activeTimeScale,
				(NeTimeAxis)upperTS.getTimeAxis());
		}

		// Runs on every call, also when there is no upper scale.
		JGTimeScaleHelper.activateDynamicTimeScale(this, newSection);
		return newSectionIndex;
	}


	/**
	 * Entfernt Sektion.
	 * Sollte die erste oder letzte Sektion entfernt werden,
	 * muss im Flag angegeben werden, ob die noch verbleibenden Sektionen auf
	 * den gesamten Zeitbereich erweitert werden sollen.
	 *
	 * @param sectionIndex  Section Index
	 * @param stretch2Fill  Fuellen?
	 */
	public void removeSection(int sectionIndex, boolean stretch2Fill) {

		// Nothing happens without an upper scale, and only a repaint when the axis has no section
		// at that index.
		NeTimeScale upperTS = upperTimeScale;
		NeITimeAxisSection timeScaleTypeSections;

		NeTimeScale lowerTS = lowerTimeScale;

		if (upperTS != null) {

			timeScaleTypeSections = upperTS.getTimeAxis().getSection(sectionIndex);

			if (timeScaleTypeSections != null) {

				try {

					if (upperTS != null) {

						// Calendar profiles of the removed section's ribbons are cleared on both
						// scales before the axis section goes away; vetoes are ignored.
						NeTimeScaleSection upperSection =	upperTS.getSection(sectionIndex);

						for (int i = 0; i < upperSection.getNoOfRibbons(); i++) {

							try {
								 upperSection.getRibbon(i).setCalendarProfile(null);

							} catch (PropertyVetoException e) {
							}
						}
					}

					if (lowerTS != null) {

						NeTimeScaleSection lowerSection =	lowerTS.getSection(sectionIndex);

						for (int i = 0; i < lowerSection.getNoOfRibbons(); i++) {

							try {
								 lowerSection.getRibbon(i).setCalendarProfile(null);

							} catch (PropertyVetoException e) {
							}
						}
					}
					// stretch2Fill reaches the axis as the caller gave it; the first/last override
					// below affects only the sections list.
					upperTS.getTimeAxis().removeSection(timeScaleTypeSections, stretch2Fill);

					// Drops the entry at sectionIndex: with [a, b, c] and index 1 the array
					// becomes [a, c].
					double[] sectionScales = new double[sectionAbsoluteResolutions.length];
					sectionScales = sectionAbsoluteResolutions;
					sectionAbsoluteResolutions = new double[sectionAbsoluteResolutions.length - 1];

					for (int i = 0; i < sectionIndex; i++) {

						sectionAbsoluteResolutions[i] = sectionScales[i];
					}

					for (int i = sectionIndex; i < sectionAbsoluteResolutions.length; i++) {

						sectionAbsoluteResolutions[i] = sectionScales[i + 1];
					}

					String[] sectionTypes2 = new String[sectionTypes.length];
					sectionTypes2 = sectionTypes;

					sectionTypes = new String[sectionTypes.length - 1];

					for (int i = 0; i < sectionIndex; i++) {

						sectionTypes[i] = sectionTypes2[i];
					}

					for (int i = sectionIndex; i < sectionTypes.length; i++) {

						sectionTypes[i] = sectionTypes2[i + 1];
					}

					// A scale with a single section refuses removal here; this check is reached
					// after the axis and both arrays were shortened.
					if (sections.size() < 2) {

						throw new RuntimeException("JGTimeScale.removeSection: No Section left!");
					}

					long sectionStartDate = sections.get(sectionIndex).getStartDate();
					long sectionEndDate = sections.get(sectionIndex).getEndDate();
					boolean last = sectionIndex == (sections.size() - 1);
					boolean first = sectionIndex == 0;

					// For the first or last section the caller's flag is overridden: removing the
					// first sets it to true, removing the last to false; middle sections keep the
					// caller's choice.
					if (last || first) {

						stretch2Fill = first;
					}

					sections.remove(sectionIndex);


					// Startzeitpunkt auf Startzeitpunkt der neuen Section setzen
					if (stretch2Fill) {

						// With stretch, the section that moved into sectionIndex starts where the
						// removed one started; otherwise the previous section now ends where the
						// removed one ended. Removing index 0 of three stretches the former index
						// 1.
						JGTimeScaleHelper.setStartDate(sections.get(sectionIndex), sectionStartDate);
					} else {

						JGTimeScaleHelper.setEndDate(sections.get(sectionIndex - 1), sectionEndDate);
					}

					gantt.sectionVertLineGrids.sectionRemoved(sectionIndex);

				} catch (PropertyVetoException e) {

					e.printStackTrace();
				}

				JGTimeScaleHelper.updateScale(this, activeTimeScale, (NeTimeAxis)upperTS.getTimeAxis());
			}

			// Repaints whenever an upper scale exists, even if the index had no axis section.
			repaintAfterChanges();
		}
	}

	/**
	 * Liefert Hoehe der Zeitleiste
	 *
	 * @return  Hoehe
	 */
	int getHeight() {

		// Height is taken from the upper scale alone.
		return upperTimeScale.getHeightWD();
	}

	/**
	 * Setzt Zeitskala
	 *
	 * @param  timeAxis Zeitskala
	 */
	void setTimeAxis(NeTimeAxis timeAxis) {

		// Both scales are given the same axis object.
		upperTimeScale.setTimeAxis(timeAxis);
		lowerTimeScale.setTimeAxis(timeAxis);
	}

	/**
	 * Setzt das Pagingverhalten der Zeitleiste
	 * @param  pagingMode Paging-Verhalten
	 */
	void setPagingMode(int pagingMode) {

		upperTimeScale.setPagingMode(pagingMode);
		lowerTimeScale.setPagingMode(pagingMode);
	}

	/**
	 * Setzt Startdatum der Skala
	 *
	 * @param newStartTime  Startdatum
	 * @throws PropertyVetoException  wenn Aenderung nicht erlaubt
	 */
	void setStartDateOnScales(long newStartTime) throws PropertyVetoException {

		// The start goes to this object and section 0, then to both scales; a veto from the upper
		// scale stops the rest, including the repaint.
		JGTimeScaleHelper.setStartDate(this, newStartTime);
		JGTimeScaleHelper.setStartDate(sections.get(0), newStartTime);

		upperTimeScale.setStartDate(newStartTime);
		lowerTimeScale.setStartDate(newStartTime);

		repaintAfterChanges();
	}

	/**
	 * Setzt Enddatum der Skala
	 *
	 * @param newEndTime  Enddatum
	 * @throws PropertyVetoException wenn Aenderung nicht erlaubt
	 */
	void setEndDateOnScales(long newEndTime) throws PropertyVetoException {

		// The end goes to this object and the last section, then to both scales, with the same
		// veto order as the start.
		JGTimeScaleHelper.setEndDate(this, newEndTime);
		JGTimeScaleHelper.setEndDate(sections.get(getNoOfSections() - 1), newEndTime);

		upperTimeScale.setEndDate(newEndTime);
		lowerTimeScale.setEndDate(newEndTime);

		repaintAfterChanges();

	}

	/**
	 * Fuegt allen Timescales den uebergebenen KeyListener hinzu
	 *
	 * @param  keyListener  KeyListener
	 */
	void addKeyListenerToScales(KeyListener keyListener) {

		// Each listener below is added to both scales, so it receives events from either one.
		upperTimeScale.addKeyListener(keyListener);
		lowerTimeScale.addKeyListener(keyListener);
	}

	/**
	 * Fuegt allen Timescales den uebergebenen MouseListener hinzu
	 *
	 * @param  mouseListener  MouseListener
	 */
	void addMouseListenerToScales(MouseListener mouseListener) {

		upperTimeScale.addMouseListener(mouseListener);
		lowerTimeScale.addMouseListener(mouseListener);
	}

	/**
	 * Fuegt allen Timescales den uebergebenen MouseMotionListener hinzu
	 *
	 * @param  mouseMotionListener  MouseMotionListener
	 */
	void addMouseMotionListenerToScales(MouseMotionListener mouseMotionListener) {

		upperTimeScale.addMouseMotionListener(mouseMotionListener);
		lowerTimeScale.addMouseMotionListener(mouseMotionListener);
	}

	/**
	 * Fuegt allen Timescales den uebergebenen MouseObserverListener hinzu
	 *
	 * @param  mouseObserverListener  MouseObserverListener
	 */
	void addMouseObserverListenerToScales(NeMouseObserverListener mouseObserverListener) {

		upperTimeScale.addMouseObserverListener(mouseObserverListener);
		lowerTimeScale.addMouseObserverListener(mouseObserverListener);
	}

	void onSectionResolutionChanged (NeSectionEvent evt) {

		// While rebuildScales runs, it sets gantt.rebuildingScales, and the resolution events fired by the
		// rebuilt scales are ignored here so they do not overwrite sectionAbsoluteResolutions with
		// intermediate values.
		if (gantt.rebuildingScales) {

			return;
		}

		// Old values are captured before the array changes so the events carry both sides.
		double oldResolution = getResolution();
		// The new value is narrowed to float here: with base unit 3600000 and a new value of 36000
		// this gives 3600000 / 36000 / 100 = 1.0.
		double newGlobalResolution = (double) getDefaultBaseUnit() / ((Double)evt.getNewValue()).floatValue() / 100.0;
		double[] oldSectionAbsoluteResolutions =
			JGTimeScaleHelper.scaleToResolution(sectionAbsoluteResolutions.clone());

		double oldGlobalResolution = sectionAbsoluteResolutions[0];
		double newGlobalPixelNoOfMilliSeconds = ((Double)evt.getNewValue()).doubleValue();

		if (evt.getIndex() == 0) {

			sectionAbsoluteResolutions[0] = newGlobalPixelNoOfMilliSeconds;
		}

		// The event's value is stored as it arrives, without passing through resolutionToScale.
		sectionAbsoluteResolutions[evt.getIndex()] = newGlobalPixelNoOfMilliSeconds;

		gantt.timeScaleChanged();
		// A resolution change can enable or disable the finer and coarser actions.
		updateUserActionStates();

		// Events werfen
		if (evt.getIndex() == 0) {

			// Skalierung
			// absolute Skalierung
			gantt.firePropertyChangeFromTimeScaleHandler("timeScaleResolution", new Double(oldResolution), new Double(newGlobalResolution));
			gantt.firePropertyChangeFromTimeScaleHandler("timeScaleAbsoluteResolution",
				new Double(JGTimeScaleHelper.scaleToResolution(oldGlobalResolution)),
				new Double(JGTimeScaleHelper.scaleToResolution(newGlobalPixelNoOfMilliSeconds)));
		}

		// Alte Unterskalierungen
		gantt.firePropertyChangeFromTimeScaleHandler("timeScaleSectionAbsoluteResolutions",
			oldSectionAbsoluteResolutions,
			JGTimeScaleHelper.scaleToResolution(sectionAbsoluteResolutions.clone()));
	}

	public JGColorScheme getColorScheme() {

		return colorScheme;
	}

	/**
	 * Setzt Farbschema
	 *
	 * @param colorScheme  Farbschema
	 */
	public void setColorScheme(JGColorScheme colorScheme) {

		// The argument is wrapped in a new JGColorScheme; the listener moves to that new object
		// and it becomes this.colorScheme, while the colors are taken from the argument.
		JGColorScheme oldColorScheme = this.colorScheme;
		JGColorScheme newColorScheme = new JGColorScheme(colorScheme);

		if (this.colorScheme != newColorScheme) {

			if (this.colorScheme != null) {

				this.colorScheme.removePropertyChangeListener(colorSchemeListener);
			}

			if (newColorScheme != null) {

				newColorScheme.addPropertyChangeListener(colorSchemeListener);
			}

			this.colorScheme = newColorScheme;
			JGTimeScaleHelper.setColorsFromColorScheme(this, colorScheme);

			rebuildScales();

			gantt.firePropertyChangeFromTimeScaleHandler("timeScaleColorScheme", oldColorScheme, newColorScheme);
		}
	}

	JGColorScheme[] getSectionColorSchemes() {

		JGColorScheme[] colorSchemes = new JGColorScheme[getNoOfSections()];
		int idx = 0;

		for (JGTimeScaleSection section : sections) {

			colorSchemes[idx++] = section.getColorScheme();
		}

		return colorSchemes;
	}

	void setSectionColorScheme(int sectionIndex, JGColorScheme colorScheme) {

		// The section's scheme is set, then the whole-scale scheme is reapplied so the scales
		// rebuild.
		sections.get(sectionIndex).setColorScheme(colorScheme);
		setColorScheme(this.colorScheme);
	}

	void setColorSchemes(JGColorScheme[] colorSchemes) {

		if (colorSchemes == null) {

			return;
		}

		if (sections.size() != colorSchemes.length) {

			// One scheme per section is required; element 0 also provides this object's colors.
			throw new RuntimeException("JGTimeScale.setColorSchemes: Different array lengths: " + sections.size() + " != " + colorSchemes.length + " !");
		}

		JGTimeScaleHelper.setColorsFromColorScheme(this, colorSchemes[0]);

		for (int i = 0, cnt = sections.size(); i < cnt; i++) {

			sections.get(i).setColorScheme(colorSchemes[i]);
		}

		setColorScheme(this.colorScheme);
	}


	public void setFont(Font newFont) {

		// Bare instances have no gantt, so no event fires for them, and rebuildScales returns
		// early there.
		Font oldFont = getFont();

		setTextFont(newFont);
		rebuildScales();

		if (gantt != null) {

			gantt.firePropertyChangeFromTimeScaleHandler("timeScaleFont", oldFont, newFont);
		}
	}

	public Font getFont() {
		return getTextFont();
	}

	public void setSectionFonts(int sectionIndex, Font font) {

		// Needs sectionFonts set by the array overload first; the whole-scale font is then reset
		// to element 0.
		sectionFonts[sectionIndex] = font;
		setFont(sectionFonts[0]);
	}

	public void setSectionFonts(Font[] font) {

		if (font == null) {
			return;
		}

		// The caller's array is kept as given; setTextFonts requires one font per section.
		sectionFonts = font;
		setTextFonts(sectionFonts);
		setFont(sectionFonts[0]);
	}

	/**
	 * displayProfile
	 *
	 * @param  newMc  displayProfile
	 */
	@Override
	public void setDisplayProfile(String newMc) {

		String oldMc = displayProfile;
		// A change counts when exactly one side is null or the strings differ; null to null or "a"
		// to "a" does nothing.
		if ((newMc == null) && (oldMc != null) || (newMc != null) && ((newMc.equals(oldMc) == false))) {

			displayProfile = newMc;

			super.setDisplayProfile(newMc);

			rebuildScales();

			gantt.firePropertyChangeFromTimeScaleHandler("timeScaleDisplayProfile", oldMc, newMc);
		}
	}

	/**
	 * Liefert displayProfile
	 *
	 * @return  displayProfile
	 */
	@Override
	public String getDisplayProfile() {

		return displayProfile;
	}

	public void setCollapseProfile(String collapseProfile) {

		// The event fires on every call, even for an unchanged name; timeScaleRebuilt and the
		// rebuild wait for initialization.
		String oldProfile = this.collapseProfile;

		this.collapseProfile = collapseProfile;

		if (gantt.isInitialized()) {

			gantt.timeScaleRebuilt();
			rebuildScales();
		}

		gantt.firePropertyChangeFromTimeScaleHandler("timeScaleCollapseProfile", oldProfile, collapseProfile);
	}



	Color getAlternateColor() {

		// Needs a color scheme; without one this throws NullPointerException.
		return colorScheme.getAlternateColor();
	}

	public String getCollapseProfile() {

		return collapseProfile;
	}

	public void setCollapseFactor(double collapseFactor) {

		// Same pattern as setCollapseProfile: timeScaleRebuilt runs before rebuildScales, and the
		// event fires even for an unchanged factor.
		double oldFactor = this.collapseFactor;

		this.collapseFactor = collapseFactor;

		if (gantt.isInitialized()) {

			gantt.timeScaleRebuilt();
			rebuildScales();
		}

		gantt.firePropertyChangeFromTimeScaleHandler("timeScaleCollapseFactor", oldFactor, collapseFactor);
	}

	public int getCollapseDisplayMode() {

		return collapseDisplayMode;
	}

	public void setCollapseDisplayMode(int collapseDisplayMode) {

		// Same pattern as the other collapse setters; old and new modes are boxed for the event.
		Integer oldMode = new Integer(this.collapseDisplayMode);

		this.collapseDisplayMode = collapseDisplayMode;

		if (gantt.isInitialized()) {

			gantt.timeScaleRebuilt();
			rebuildScales();
		}

		gantt.firePropertyChangeFromTimeScaleHandler("timeScaleCollapseVisualization", oldMode, new Integer(collapseDisplayMode));
	}

	public double getCollapseFactor() {

		return collapseFactor;
	}


	public void setDynamic(boolean dynamic) {

		boolean old = this.dynamic;

		// Only a real change activates the dynamic behavior, fires timeScaleDynamic and then
		// rebuilds.
		if (this.dynamic != dynamic) {

			this.dynamic = dynamic;

			JGTimeScaleHelper.activateDynamicTimeScale(this);

			gantt.firePropertyChangeFromTimeScaleHandler("timeScaleDynamic", new Boolean(old), new Boolean(dynamic));
			rebuildScales();
		}
	}

	public boolean isDynamic() {

		return dynamic;
	}

	boolean advancedMouseInteractions = false;
	MouseWheelListener mouseWheelListener = null;

	/**
	 * Liefert, ob erweiterte Maus-Interaktionen vorliegen
	 *
	 * @return  Zustand des Flags
	 */
	@Override
	public boolean hasAdvancedMouseInteractions() {

		return advancedMouseInteractions;
	}

	/**
	 * Setzt, ob erweiterte Maus-Interaktionen vorliegen
	 *
	 * @param advancedMouseInteractions  erweiterte Maus-Interaktionen?
	 */
	@Override
	public void setAdvancedMouseInteractions(boolean advancedMouseInteractions) {

		this.advancedMouseInteractions = advancedMouseInteractions;
		// Only activeTimeScale, the upper scale, gets the wheel listener.
		activeTimeScale.setAdvancedMouseInteractions(advancedMouseInteractions);

		if (advancedMouseInteractions) {

			// The listener is created once and reused; removing it before adding keeps a repeated
			// true from registering it twice, since AWT components accept duplicate listeners.
			if (mouseWheelListener == null) {

				mouseWheelListener = new JGTimeScaleMouseWheelListener(this);
			}
			activeTimeScale.removeMouseWheelListener(mouseWheelListener);
			activeTimeScale.addMouseWheelListener(mouseWheelListener);
		} else {

			activeTimeScale.removeMouseWheelListener(mouseWheelListener);
		}
	}

	/**
	 * Methode, um Aenderungen zu uebernehmen und zu aktualisieren
	 */
	public void applyChanges() {

		// Before initialization nothing is shown, rebuilt or fired.
		if (gantt.isInitialized()) {

			upperTimeScale.showRibbons();
			lowerTimeScale.showRibbons();

			rebuildScales();

			// The "TimeScales" event carries null as both old and new value.
			gantt.firePropertyChangeFromTimeScaleHandler("TimeScales", null, null);
		}
	}

	/**
	 * Liefert die sichtbare Hierarchieleiste
	 *
	 * @return  Hierarchieleiste
	 */
	public JGTimeScaleRibbonStripe getVisibleRibbonStripe() {

		// These stripe accessors work on section 0 alone.
		return getDefaultSection().getVisibleRibbonStripe();
	}

	/**
	 * Setzt die Hierarchieleistenart
	 *
	 * @param ribbonStripe  Hierarchieleistenart
	 */
	public void setVisibleRibbonStripe(JGTimeScaleRibbonStripe ribbonStripe) {

		getDefaultSection().setVisibleRibbonStripe(ribbonStripe);
	}


	/**
	 * Setzt die Hierarchieleistenart
	 *
	 * @param ribbonStripeDesignation  Bezeichnung der Hierarchieleistenart
	 */
	public void setVisibleRibbonStripe(String ribbonStripeDesignation) {

		getDefaultSection().setVisibleRibbonStripe(ribbonStripeDesignation);
	}

	/**
	 * Setzt alle vorhandenen Hierarchieleistenarten
	 *
	 * @param  ribbonStripes  Hierarchieleistenarten
	 */
	public void setRibbonStripes(JGTimeScaleRibbonStripe[] ribbonStripes) {

		getDefaultSection().setRibbonStripes(ribbonStripes);
	}

	/**
	 * Liefert arr aller vorhandenen Hierarchieleistenarten
	 *
	 * @return  Hierarchieleistenarten
	 */
	public JGTimeScaleRibbonStripe[] getRibbonStripes() {

		return getDefaultSection().getRibbonStripes();
	}

	/**
	 * Liefert das Startdatum der Anzeige
	 *
	 * @return Startdatum der Anzeige
	 */
	public long getViewStart() {

		// View start and end are held by the gantt; these accessors forward.
		return gantt.getTimeScaleViewStart();
	}

	/**
	 * Setzt das Startdatum der Anzeige
	 *
	 * @param viewStart  Startdatum der Anzeige
	 */
	public void setViewStart(long viewStart) {

		gantt.setTimeScaleViewStart(viewStart);
	}

	/**
	 * Liefert das Enddatum der Anzeige
	 *
	 * @return Enddatum der Anzeige
	 */
	public long getViewEnd() {

		return gantt.getTimeScaleViewEnd();
	}

	/**
	 * Liefert standard- properties des Objekts
	 *
	 * @return standard- properties des Objekts
	 */
	@Override
	public NePProperties getProperties() {

		// Property list under an empty prefix; StartDate, EndDate, Sections and ViewEnd are
		// flagged with addNoSetMethod, while ViewStart has setViewStart.
		NePProperties properties = new NePProperties(this, "");

		// TimeScale
		properties.addProperty("StartDate").addNoSetMethod().addIsDate().build();
		properties.addProperty("EndDate").addNoSetMethod().addIsDate().build();
		properties.addProperty("Sections").addNoSetMethod().build();
		properties.addProperty("AdvancedMouseInteractions").addGetPreFix("has").build();
		properties.addProperty("AntialiasText").addGetPreFix("is").build();
		properties.addDefaultProperty("AreaStyle");
		properties.addProperty("Dynamic").addGetPreFix("is").build();
		properties.addProperty("ResolutionUserModifiable").addGetPreFix("is").build();
		properties.addDefaultProperty("LineColor");
		properties.addDefaultProperty("TextColor");
		properties.addDefaultProperty("TextFont");

		properties.addProperty("ViewStart").addIsDate().build();
		properties.addProperty("ViewEnd").addNoSetMethod().addIsDate().build();
		properties.addDefaultProperty("VisibleRibbonStripe");

		return properties;
	}

	/**
	 * Liefert erweiterte Property-Liste des Objekts (z.B. fuer Designer)
	 *
	 * @return erweiterte Property-Liste des Objekts
	 */
	public NePProperties getExpertProperties() {

		// Section-level properties under the "TimeScale." prefix.
		NePProperties properties = new NePProperties(this, "TimeScale.");

		// TimeScaleSection
		properties.addDefaultProperty("AreaStyleForHigherRibbons");
		properties.addDefaultProperty("AreaStyleForTimeSpans");
		properties.addDefaultProperty("AreaStyleForHigherTimeSpans");
		properties.addDefaultProperty("CoarsestRibbonStripe");
		properties.addDefaultProperty("FinestRibbonStripe");
		properties.addDefaultProperty("CollapseDisplayMode");
		properties.addDefaultProperty("CollapseFactor");
		properties.addDefaultProperty("CollapseProfile");
		properties.addDefaultProperty("DisplayProfile");
		properties.addProperty("NoOfSections").addNoSetMethod().build();
		properties.addDefaultProperty("NumberSuffix");
		properties.addProperty("PopupEnabled").addGetPreFix("is").build();

		properties.addDefaultProperty("RibbonHeight");
		properties.addDefaultProperty("TextColorWeak");
		properties.addProperty("VisibleAtTop").addGetPreFix("is").build();
		properties.addProperty("VisibleAtBottom").addGetPreFix("is").build();

		return properties;
	}

	/**
	 * Liefert die properties fuer XML (enthaelt auch Properties von JGTimeScale und JGTimeScaleSection)
	 */
	public NePProperties getPropertiesForXML() {

		NePProperties properties = new NePProperties(this, "");

		// TimeScale
		properties.addProperty("StartDate").addNoSetMethod().addIsDate().build();
		properties.addProperty("EndDate").addNoSetMethod().addIsDate().build();
		// not saved: NePObjectToElement cannot write the ribbon stripes of the sections; the
		// sections come from the TimeScaleSection settings of JGantt
		properties.addProperty("Sections").addNoSetMethod().addIsNotSavedToXML().build();
		properties.addProperty("AdvancedMouseInteractions").addGetPreFix("has").build();
		properties.addProperty("AntialiasText").addGetPreFix("is").build();
		properties.addDefaultProperty("AreaStyle");
		properties.addProperty("Dynamic").addGetPreFix("is").build();
		properties.addProperty("ResolutionUserModifiable").addGetPreFix("is").build();
		properties.addDefaultProperty("LineColor");
		properties.addDefaultProperty("TextColor");
		properties.addDefaultProperty("TextFont");

		properties.addProperty("ViewStart").addIsDate().build();
		properties.addProperty("ViewEnd").addNoSetMethod().addIsDate().build();
		properties.addProperty("VisibleRibbonStripe").addIsNotSavedToXML().build();

		// TimeScaleSection
		properties.addDefaultProperty("AreaStyleForHigherRibbons");
		properties.addDefaultProperty("AreaStyleForTimeSpans");
		properties.addDefaultProperty("AreaStyleForHigherTimeSpans");
		properties.addDefaultProperty("CoarsestRibbonStripe");
		properties.addDefaultProperty("FinestRibbonStripe");
		properties.addDefaultProperty("CollapseDisplayMode");
		properties.addDefaultProperty("CollapseFactor");
		properties.addDefaultProperty("CollapseProfile");
		properties.addDefaultProperty("DisplayProfile");
		properties.addProperty("NoOfSections").addNoSetMethod().build();
		properties.addDefaultProperty("NumberSuffix");
		properties.addProperty("PopupEnabled").addGetPreFix("is").build();

		properties.addDefaultProperty("RibbonHeight");
		properties.addDefaultProperty("TextColorWeak");
		properties.addProperty("VisibleAtTop").addGetPreFix("is").build();
		properties.addProperty("VisibleAtBottom").addGetPreFix("is").build();

		return properties;
	}

	/*
	 * Kopiert die Properties des uebergebenen Objekts in dieses Objekt.
	 *
	 * @param  newProperties  Quellobjekt
	 */
	public void setDeeplyCopiedPropertiesFrom(NeIPersistenceProperties newProperties) {


		// Null and self-copies are ignored; any other source must be a JGTimeScale, or the cast
		// throws ClassCastException.
		if ((newProperties == null) || (this == newProperties)) {

			return;
		}

		JGTimeScale newProps = (JGTimeScale) newProperties;

		this.startDate = newProps.getStartDate();
		this.endDate = newProps.getEndDate();

		// TimeScaleSection
		int i = 0;

		// Sections are rebuilt by copying each source section, and the gantt receives each
		// section's absolute resolution by position starting at 0.
		sections = new ArrayList<JGTimeScaleSection>();

		for (JGTimeScaleSection section : newProps.sections) {

			sections.add(JGTimeScaleHelper.copySection(this, section));

			gantt.setTimeScaleSectionAbsoluteResolutions(i++, section.getAbsoluteResolution());
		}

		// Colors, suffix, ribbon height and fonts are assigned to fields directly without events
		// or rebuild, while stripes and mouse interactions go through their setters.
		this.areaStyle = newProps.getAreaStyle();
		this.areaStyleForHigherRibbons = newProps.getAreaStyleForHigherRibbons();
		this.areaStyleForTimeSpans = newProps.getAreaStyleForTimeSpans();
		this.areaStyleForHigherTimeSpans = newProps.getAreaStyleForHigherTimeSpans();
		this.setCoarsestRibbonStripe(newProps.getCoarsestRibbonStripe());
		this.setFinestRibbonStripe(newProps.getFinestRibbonStripe());
		this.lineColor = newProps.getLineColor();
		this.numberSuffix = newProps.getNumberSuffix();
		this.ribbonHeight = newProps.getRibbonHeight();
		this.textColor = newProps.getTextColor();
		this.textFont = newProps.getTextFont();
		this.textColorWeak = newProps.getTextColorWeak();
		setVisibleRibbonStripe(newProps.getVisibleRibbonStripe());
		setAdvancedMouseInteractions(newProps.hasAdvancedMouseInteractions());
	}

	public String getSourceCode() {

		// Returns a marker text instead of generated code; getVariableDefinition supplies the
		// generated line.
		return "ILLEGAL CALL: JGTimeScale.getSourceCode()\n";
	}

	@Override
	public String getVariableDefinition() {

		StringBuilder builder = new StringBuilder();

		// Produces a line assigning myJGantt.getTimeScale() to the name the generator gives this
		// object.
		builder.append(NeSCG_Generator.getSourceNameOfValue(this)).append(" = ").append("myJGantt.getTimeScale();");

		return builder.toString();
	}

	@Override
	public Element toDOMElement(String tagName, Document doc) {

		NePProperties properties = getPropertiesForXML();

		return properties.toDOMElement(tagName, doc);
	}

	@Override
	public NeIPersistence fromDOMElement(Node node) {

		// StartDate, EndDate and RibbonHeight are unboxed, so the node must supply them; AreaStyle
		// is applied once through its setter and again directly to the field below.
		NePFiller filler = new NePFiller(node);

		setAreaStyle((Color)filler.getProperty("AreaStyle"));
		startDate = ((Long)filler.getProperty("StartDate")).longValue();
		endDate = ((Long)filler.getProperty("EndDate")).longValue();
		int i = 0;
		JGTimeScaleSection[] savedSections = (JGTimeScaleSection [])filler.getProperty("Sections");

		// Sections are flagged not saved in getPropertiesForXML, so the list is replaced only when
		// the node still yields them.
		if (savedSections != null) {

			sections = new ArrayList<JGTimeScaleSection>();

			for (JGTimeScaleSection section : savedSections) {

				sections.add(JGTimeScaleHelper.copySection(this, section));
				gantt.setTimeScaleSectionAbsoluteResolutions(i++, section.getAbsoluteResolution());
			}
		}
		this.areaStyle = (Color)filler.getProperty("AreaStyle");
		this.areaStyleForHigherRibbons = (Color)filler.getProperty("AreaStyleForHigherRibbons");
		this.areaStyleForTimeSpans = (Color)filler.getProperty("AreaStyleForTimeSpans");
		this.areaStyleForHigherTimeSpans = (Color)filler.getProperty("AreaStyleForHigherTimeSpans");
		this.setCoarsestRibbonStripe((String)filler.getProperty("CoarsestRibbonStripe"));
		this.setFinestRibbonStripe((String)filler.getProperty("FinestRibbonStripe"));
		this.lineColor = (Color)filler.getProperty("LineColor");
		this.numberSuffix = (String)filler.getProperty("NumberSuffix");
		this.ribbonHeight = ((Integer)filler.getProperty("RibbonHeight")).intValue();
		this.textColor = (Color)filler.getProperty("TextColor");
		this.textFont = (Font)filler.getProperty("TextFont");
		this.textColorWeak = (Color)filler.getProperty("TextColorWeak");

		return this;

	}

	/**
	 * Nothing is done after property setting.
	 */
	@Override
	public void finalActionsOfPropertySetting(NePValueMap map){

	}

	@Override
	public void setPropertiesFrom(NeIPersistenceProperties newProperties) {

		// Same deep copy as setDeeplyCopiedPropertiesFrom, including its null and self checks.
		setDeeplyCopiedPropertiesFrom(newProperties);
	}
}
