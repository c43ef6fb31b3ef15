package de.telrivan.jgantt;

import de.telrivan.bean.screenmanager.NeGridPanel;
import de.telrivan.bean.screenmanager.NeScrollPane;
import de.telrivan.common.beanbase.NeSplitPane;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.UIManager.LookAndFeelInfo;

/**
 * Class is used to examine Components and the LayoutTree of the gantt-Component<br/>
 * Class is only used for testing/proving purposes
 */
public class JGCTRBrowser extends JDialog {

	/** Table-cell-tags in 5 different Orange colors */
	private static final String[] orangeCellTags = { "<td bgcolor=\"#FF8000\">", "<td bgcolor=\"#FFA000\">",
													 "<td bgcolor=\"#FFC000\">", "<td bgcolor=\"#FFE000\">", "<td bgcolor=\"#FFFF00\">" };

	/** Table-cell-tags in 3 different Blue colors */
	private static final String[] blueCellTags = { "<td bgcolor=\"#0080FF\">", "<td bgcolor=\"#00A0FF\">",
												   "<td bgcolor=\"#00C0FF\">" };

	/** List of all DividerLocations found in vertical NeSplitPanes (Used for color coding the different NeSplitPanes) */
	private ArrayList<Integer> verticalDividerLocations = new ArrayList<Integer>();

	/** List of all DividerLocations found in horizontal NeSplitPanes (Used for color coding the different NeSplitPanes) */
	private ArrayList<Integer> horizontalDividerLocations = new ArrayList<Integer>();

	/** Reference to gantt chart instance for which informations are made visible */
	private JGantt gantt;

	/** Reference to {@link JTextPane} where all information to show the hierarchical layout structure are placed */
	private JTextPane textPane;

	/** Panel for the left border for application specific buttons or other GUI components */
	private JPanel westPanel = new JPanel();

	/** Panel for the center of the application, used mostly to maintain a border for the {@link #contentPanel} */
	private JPanel centerPanel = new JPanel();

	/** Panel for the center of the application, includes the {@link #textPane} using {@link #textScrollPane} as a ScrollingPane */
	private JPanel contentPanel = new JPanel();

	/** ScrollPane-reference */
	JScrollPane textScrollPane = new JScrollPane();

	/** Some static line for proper indentation of html instances */
	static String separatorLine =  "-------------------------------------------------------------";

	/** Reference to instance of {@link NeGridPanel} */
	NeGridPanel gridPanel;

	/** Toggles, whether identifier columns (hash codes) are presented */
	boolean showIdentifierColumns = false;

	/** Toggles, whether non-interesting table colums are presented (min- and max-scrollbar Values) */
	boolean showScrollBarRangeColumns = false;

	/** Current displayed section */
	String currentSection = "Pane 0";


	/**
	 * Default constructor
	 * @param gantt the related chart
	 */
	public JGCTRBrowser(JGantt gantt) {

		this.gantt = gantt;
		this.gridPanel = this.gantt.chartPanel.getGridPanel();

	    setLayout(new BorderLayout(5,5));
		centerPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 10,10));
		this.add(centerPanel, BorderLayout.CENTER);

		contentPanel.setLayout(new BorderLayout(5,5));
		centerPanel.add(contentPanel);

		this.setTitle("VARCHART JGantt CTR-Browser (JGantt-Build: " +  gantt.getBuild() + ") - Only for error tracking !");

		initWestPanel();

		textPane = new JTextPane();
		textPane.setContentType("text/html");
		textPane.setBackground(new Color(196, 196, 255));
		textPane.setFont(textPane.getFont().deriveFont(14f));

		textPane.setText("");

		textScrollPane.setViewportView(textPane);
	    contentPanel.add(textScrollPane, BorderLayout.CENTER);

	   	JPanel thePanelWithButtons = new JPanel();
	   	thePanelWithButtons.setLayout(new GridLayout(1,7,5,5));
	   	JButton butRefresh = new JButton("Refresh");
	   	butRefresh.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					populateButtons();
				}
			}
		);
		thePanelWithButtons.add(butRefresh);

		final JToggleButton butVSB = new JToggleButton("Vertical Scrollbars");
		butVSB.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// A selected toggle shows the scroll bar range columns and hides the
					// identifier columns. Deselected, it does the opposite.
					boolean turnOff = butVSB.isSelected();
					showIdentifierColumns = !turnOff;
					showScrollBarRangeColumns = turnOff;
					populateButtons();
				}
			}
		);
		thePanelWithButtons.add(butVSB);

	   	JButton butExtendVSB = new JButton("Extends VSB");
	   	butExtendVSB.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// This assumes that pane 2 is an NeSplitPane whose child at index 2 is a
					// JScrollPane. Otherwise get or the cast throws.
					JScrollPane scrollPane =
						(JScrollPane) ((NeSplitPane) gridPanel.myPanes.get(2)).getComponent(2);
					scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
					populateButtons();
				}
			}
		);
		thePanelWithButtons.add(butExtendVSB);

	    contentPanel.add(thePanelWithButtons, BorderLayout.NORTH);

	    setSize(new Dimension(1260, 900));
		// This builds the section buttons and shows the initial section "Pane 0".
		populateButtons();
	}

	private void initWestPanel()
	{
		// The grid has 20 rows, which holds the fixed buttons plus one per pane.
		westPanel.setLayout(new GridLayout(20, 1));
		westPanel.setPreferredSize(new Dimension(180, 800));
		contentPanel.add(westPanel, BorderLayout.WEST);
	}

	/**
	 * Fills {@link #westPanel} with buttons for all avaliable data representations for swicth between the different data sources and layers)
	 */
	private void populateButtons()
	{
		JButton butPane;

		butPane = new JButton("GridPanel");
		// With the control flag set, only the button for pane 0 is added.
		final boolean b = JGantt.getControlFlag();
		butPane.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					currentSection = "Pane " + 0;
					showSection("Pane " + 0);
				}
			}
		);

		// Buttons are appended to westPanel on every call. This includes each Refresh and each
		// toggle of the scroll bar view.
		westPanel.add(butPane);

		for (int q = 0; q < gridPanel.myNoOfPanes; q++)
		{
			addSectionButton("Pane " + q);
			if (b)
				break;
		}

		addSectionButton("Layout-Tree");
		addSectionButton("MouseWheelListeners");
		addSectionButton("System-Properties");
		addSectionButton("Installed LookAndFeels");
		addSectionButton("Current lookAndFeel");

		// The section that was open before is shown again, so a refresh keeps the current view.
		showSection(currentSection);
	}

	private JButton addSectionButton(String buttonText)
	{
		final JButton butPane;
		butPane = new JButton(buttonText);
		butPane.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The button text is the section key that showSection matches by prefix.
					// Renaming a button changes which section it opens.
					currentSection = butPane.getText();
					showSection(butPane.getText());
				}
			}
		);
		westPanel.add(butPane);
		return butPane;
	}


	/**
	 * Interface for all access to data-representation (methods for access to data representation methods are called indirectly from here)
	 * @param sectionType the section type selector
	 */
	private void showSection(String sectionType)
	{
		final boolean b = JGantt.getControlFlag();
		String s = "<b>Java-Version: </b>" + System.getProperty("java.runtime.version") +
				   ",   <b>LookAndFeel: </b>" + UIManager.getLookAndFeel().getName() + "<br/>";
		// The empty branch leaves the header at Java version and LookAndFeel when a synchronizer
		// panel exists and is not in SYNCHRO_HISTO mode. Otherwise synchronizer values are
		// appended, but only if a panel is present.
		if (gantt.getSynchronizerPanel() != null &&
			!gantt.getSynchronizerPanel().isSYNCHRO_HISTO())
			;
		else {
			if (gantt.getSyncState().hasSlave())
				gantt = gantt.getSynchronizerPanel().getSlave();
			int prefixSize = -3;

			StringBuilder sb = new StringBuilder (10000);

			if (gantt.getSynchronizerPanel() != null)
			{
				sb.append("<b>SlaveFixedHeight:</b>  " + gantt.getSynchronizerPanel().getSlaveFixedHeight() + ", ");
				sb.append("<b>SlaveMaximumHeight:</b>  " + gantt.getSynchronizerPanel().getSlaveMaximumHeight() + ", ");
				sb.append("<b>DiagramZoomFactor:</b>  " + gantt.getDiagramZoomFactor() + ", ");
				sb.append("<b>MainDividerLocation:</b> " + gridPanel.myMainDividerLocation + "<br/>");
			}
			s += sb.toString();
		}

		s += "<br/>";

		if (sectionType.startsWith("Pane ")) {
			// The pane number is the text after the 5-character "Pane " prefix, e.g. "Pane 2"
			// gives 2. It indexes gridPanel.myPanes directly.
			int paneNo = new Integer(sectionType.substring(5));

			// The header cells and their conditions mirror the cells written per row in
			// describeComponent. Both must be changed together.
			String s2 =	"<table border=\"1\">\n" +
					"<tr>\n" +
					"<th>                   Klasse</th>\n" +
					((showIdentifierColumns) ? "<th>Identifiz.</th>\n" : "") +
					"<th>Ausrichtung</th>\n" +
					"<th>X</th>\n" +
					"<th>Y</th>\n" +
					"<th>Height</th>\n" +
					"<th>Width</th>\n" +
					"<th>DivLoc</th>\n" +
					"<th>SyncIdent/ViewportType (NeViewComp.)</th>\n" +
					"<th>Height</th>\n" +
					"<th>Width</th>\n" +
					((showIdentifierColumns) ? "<th>Identifiz.</th>\n" : "") +
					"<th>Horiz. SB (vis. fett, needed rot)</th>\n" +
					"<th>Value</th>\n" +
					"<th>Vert. SB (vis. fett, needed rot)</th>\n" +
					((showScrollBarRangeColumns) ? "<th>Min</th>" : "") +
					"<th>Value</th>\n" +
					((showScrollBarRangeColumns) ? "<th>Max</th>" : "") +
					"</tr>\n";

			s += s2;
			s += describeComponent(gridPanel.myPanes.get(paneNo), paneNo, -3);
			s += "</table>";
			textPane.setText(s);

			// When the control flag is clear, each section returns after its own output. When it
			// is set, execution falls through, and later matching sections overwrite the text
			// pane.
			if (!b)
				return;
		}

		if (sectionType.startsWith("Layout-Tree")) {
			String s2 =	"<table border=\"1\">\n" +
					"<tr>\n" +
					"<th>Container-Klasse</th>\n" +
					"<th>Type</th>\n" +
					"<th>Position</th>\n" +
					"<th>Size</th>\n" +
					"<th>MinimumSize</th>\n" +
					"<th>MaximumSize</th>\n" +
					"<th>PreferredSize</th>\n" +
					"<th>Layout</th>\n" +
					"</tr>\n";

			StringBuilder sb = new StringBuilder (10000);
			Container c = gantt;
			while (c.getParent() != null)
			{
				sb.append(describeContainer(c, -3));
				c = c.getParent();
				// With the control flag set, only the chart itself is described. Otherwise every
				// ancestor is walked up to, but not including, the root, which has no parent.
				if (b)
					break;
			}
			textPane.setText(s2 + sb + "</table>");
			if (!b)
				return;
		}

		if (sectionType.startsWith("MouseW"))
		{
			listMouseWheelListeners();
			if (!b)
				return;
		}
		if (sectionType.startsWith("System"))
		{
			StringBuilder sb = new StringBuilder (10000);
			Properties p = System.getProperties();
			ArrayList<String> keys = new ArrayList<String>();
			for (Object s2: p.keySet())
			{
				keys.add((String) s2);
				// With the control flag set, the loops stop after the first entry, so only one
				// property is listed.
				if (b)
					break;
			}
			// Keys are sorted so the output is alphabetical; Properties key order is unspecified.
			Collections.sort(keys);
			for (String s2: keys)
			{
				sb.append("<b>" + s2 + "</b> " + p.getProperty(s2) + "<br/>");
				if (b)
					break;
			}
			textPane.setText(sb.toString());
			// The caret is reset so the long list is shown from its top.
			textPane.setCaretPosition(0);
			if (!b)
				return;
		}
		if (sectionType.startsWith("Installed Look"))
		{
			StringBuilder sb = new StringBuilder (10000);
			LookAndFeelInfo[] llafi = UIManager.getInstalledLookAndFeels();
			for (LookAndFeelInfo lafi: llafi)
			{
				sb.append("<b>" + lafi.getName() + "</b> " + lafi.getClassName() + "<br/>");
				if (b)
					break;
			}
			textPane.setText(sb.toString());
			if (!b)
				return;
		}
		if (sectionType.startsWith("Current lookAndFeel"))
		{
			StringBuilder sb = new StringBuilder (10000);

			ArrayList<String> keys = new ArrayList<String>();
			for (Map.Entry<Object,Object> o: UIManager.getLookAndFeelDefaults().entrySet())
			{
				// Keys are collected as strings and sorted. Values are looked up again by that
				// string, so a non-string key yields the value stored under its string form, if
				// any.
				keys.add(o.getKey().toString());
				if (b)
					break;
			}
			Collections.sort(keys);
			for (String s2: keys)
			{
				sb.append("<b>" + s2 + ": </b>" + UIManager.getLookAndFeelDefaults().get(s2) + "<br/>");
				if (b)
					break;
			}
			textPane.setText(sb.toString());
			textPane.setCaretPosition(0);
			// This is the last section, so it always returns.
			return;
		}
	}

	/**
	 * describes a single component
	 * @param comp the Component to describe
	 * @param sIndex index of the component
	 * @param prefixSize prefix size
	 * @return a String describing the Component in HTML-Format
	 */
	private String describeComponent(Object comp, int sIndex, int prefixSize)
	{
		StringBuilder sb = new StringBuilder(1000);
		final boolean b = JGantt.getAlternateControlFlag();
		// The indent grows by 3 dashes per nesting level. Callers pass -3, so the top level gets 0
		// dashes, its children 3, and grandchildren 6.
		prefixSize += 3;
		// separatorLine has 61 characters, so substring allows at most 20 nesting levels (60
		// dashes) before it throws.
		String prefix = separatorLine.substring(0, prefixSize);
		if (comp instanceof NeSplitPane)
		{
			NeSplitPane npp = (NeSplitPane) comp;
			boolean vertical = npp.getOrientation() == NeSplitPane.VERTICAL_SPLIT;

			int divLoc = npp.getDividerLocation();

			// Panes with the same divider location share a color index, so equal locations show in
			// the same color. The index is the position of that location in the list of locations
			// seen so far, in first-seen order.
			int ci = -1;	// color index
			// These lists are fields and are never cleared, so a location keeps its color across
			// refreshes and section switches.
			ArrayList<Integer> divLocs;

			if (vertical)
				divLocs = verticalDividerLocations;
			else
				divLocs = horizontalDividerLocations;

			for (int q = 0; q < divLocs.size(); q++)
			{
				if (divLoc == divLocs.get(q))
				{
					ci = q;
					if (b)
						break;
				}
			}
			// For a location not seen before, the next free index is used, e.g. a third distinct
			// vertical location gets index 2. There are 5 vertical and 3 horizontal cell tags, so
			// further indices reuse them cyclically.
			if (ci == -1)
			{
				ci = divLocs.size();
				divLocs.add(divLoc);
			}

			String s2;
			if (vertical)
				s2 = orangeCellTags[ci % orangeCellTags.length];
			else
				s2 = blueCellTags[ci % blueCellTags.length];

			sb.append("<tr>\n");
			sb.append(s2 + prefix + "<b>" + sIndex + ") NeSplitPane " + npp.getID() + ":</b></td>");
			if (showIdentifierColumns)
				sb.append(s2 + npp.hashCode() + "</td>");
			sb.append(s2 + ((vertical) ? "<b>VERTICAL</b>" : "<b>HORIZONTAL</b>") + "</td>");
			sb.append(s2 + npp.getX() + "</td>");
			sb.append(s2 + npp.getY() + "</td>");
			sb.append(s2 + npp.getHeight() + "</td>");
			sb.append(s2 + npp.getWidth() + "</td>");
			sb.append(s2 + npp.getDividerLocation() + "</td>");
			sb.append(s2 + npp.getSyncIdentifier() + "</td>");
			if (showIdentifierColumns)
				sb.append(s2 + " " + "</td>");
			sb.append(s2 + " " + "</td>");
			sb.append(s2 + " " + "</td>");
			sb.append(s2 + " " + "</td>");
			sb.append(s2 + " " + "</td>");
			sb.append(s2 + " " + "</td>");

			if (showScrollBarRangeColumns)
				sb.append(s2 + " " + "</td>");	// empty MIN-Column
			sb.append(s2 + " " + "</td>");	// empty Value-Column
			if (showScrollBarRangeColumns)
				sb.append(s2 + " " + "</td>");	// empty MAX-Column
			sb.append("</tr>\n");

			// Both halves of the split are described recursively with the deeper indent. Their
			// rows follow the split-pane row, so the table reads as a tree.
			sb.append(describeComponent(npp.getLeftComponent(), 0, prefixSize));
			sb.append(describeComponent(npp.getRightComponent(), 1, prefixSize));

			// With the alternate flag set, a split pane returns here. Otherwise it also goes on
			// through the scroll-pane test and its else branch.
			if (b)
			{
				prefixSize -= 3;
				return sb.toString();
			}
		}

		if (comp instanceof NeScrollPane)
		{
			NeScrollPane nsp = (NeScrollPane) comp;
			sb.append("<tr>\n");
			sb.append("<td>" + prefix + "<b>" + sIndex + ") " + comp.getClass().getSimpleName() + "</b></td>");
			if (showIdentifierColumns)
				sb.append("<td>" + nsp.hashCode() + "</td>");
			sb.append("<td>" + " " + "</td>");
			sb.append("<td>" + nsp.getX() + "</td>");
			sb.append("<td>" + nsp.getY() + "</td>");
			sb.append("<td>" + nsp.getHeight() + "</td>");
			sb.append("<td>" + nsp.getWidth() + "</td>");
			sb.append("<td>" + " " + "</td>");

			String s = "";
			if (nsp.hasNeViewComponentAsViewPortView())
				s = " in NeViewComp.<br/>" + fixedSideName(nsp.getViewComponentAlignmentFixed()) + ", TopFixedForScreen=" + nsp.getTopFixedForScreen();

			sb.append("<td><b>" + nsp.getVPViewType() + s + "</b></td>");
			if (showIdentifierColumns)		// identification of viewPort-View
				sb.append("<td>" + nsp.getViewport().getView().hashCode() + "</td>");
			sb.append("<td>" + nsp.getViewport().getView().getHeight() + "</td>");
			sb.append("<td>" + nsp.getViewport().getView().getWidth() + "</td>");

			JScrollBar hSB = nsp.getHorizontalScrollBar();
			// The scroll bar type is matched by simple class name, so any class named
			// NeInvalidScrollBar matches, whatever its package.
			if (hSB.getClass().getSimpleName().equals("NeInvalidScrollBar"))
			{
				s = "NeInvalidScrollBar: " + scrollPolicyName(nsp.getHorizontalScrollBarPolicy());
			}
			else
				s = hSB.getModel().getClass().getSimpleName().replace("BoundedRangeModel", "BRModel") + ": "
					+ scrollPolicyName(nsp.getHorizontalScrollBarPolicy());

			// Bold means the bar is visible. Red also means the pane reports that it needs the
			// bar.
			if (hSB.isVisible())
			{
				if (nsp.needsHorizontalScrollBar())
					sb.append("<td><b><font color=\"#FF0000\">" + s + "</font></b></td>");	// shown and needed
				else
					sb.append("<td><b>" + s + "</b></td>");					// shown and not needed
			}
			else
				sb.append("<td>" + s + "</td>");

			sb.append("<td>" + hSB.getValue() + "</td>");

			JScrollBar vSB = nsp.getVerticalScrollBar();
			if (vSB.getClass().getSimpleName().equals("NeInvalidScrollBar"))
			{
				s = "NeInvalidScrollBar: " + scrollPolicyName(nsp.getVerticalScrollBarPolicy());
			}
			else
				s = vSB.getModel().getClass().getSimpleName().replace("BoundedRangeModel", "BRModel") + ": "
					+ scrollPolicyName(nsp.getVerticalScrollBarPolicy());

			if (vSB.isVisible())
			{
				if (nsp.needsVerticalScrollBar())
					sb.append("<td><b><font color=\"#FF0000\">" + s + "</font></b></td>");	// shown and needed
				else
					sb.append("<td><b>" + s + "</b></td>");					// shown and not needed
			}
			else
				sb.append("<td>" + s + "</td>");


			// The optional Min and Max cells must match the header columns built in showSection,
			// or the table columns shift.
			if (showScrollBarRangeColumns)		// min-value of Scroll-Bar
				sb.append("<td>" + vSB.getMinimum() + "</td>");
			sb.append("<td>" + vSB.getValue() + "</td>");		// value of Scroll-Bar
			if (showScrollBarRangeColumns)		// max-value of Scroll-Bar
				sb.append("<td>" + vSB.getMaximum() + "</td>");

			if (!b)
			{
				sb.append(prefix);
				sb.append("Unbekannt");
			}
		}
		else
		{
			sb.append(prefix);
			sb.append("Unbekannt");
		}
		prefixSize -= 3;
		return sb.toString();
	}

	/**
	 * describe a container object
	 * @param cont the container object
	 * @param prefixSize prefix size
	 * @return a description of this Container in Html-format
	 */
	private String describeContainer(Container cont, int prefixSize)
	{
		StringBuilder sb = new StringBuilder(1000);
		final boolean b = JGantt.getControlFlag();
		// The prefix is empty, so container rows are not indented.
		String prefix = "";
		sb.append("<tr>\n");
		sb.append(prefix + cont.getClass().getCanonicalName() + "</td>");

		String s = "Container";
		if (cont instanceof JFrame)
		{
			s = "JFrame";
		}
		else
		if (cont instanceof Frame)
		{
			s = "Frame";
		}
		else
		if (cont instanceof JApplet)
		{
			s = "JApplet";
		}
		else
		if (cont instanceof Applet)
		{
			s = "Applet";
		}
		else
		if (cont instanceof JPanel)
		{
			s = "JPanel";
		}
		else
		if (cont instanceof JComponent)
		{
			s = "JComponent";
		}

		sb.append(prefix + s + "</td>");
		sb.append(prefix + "(" + cont.getX() + ":" + cont.getY() + ")</td>");
		sb.append(prefix + "(" + cont.getSize().width + ":" + cont.getSize().height + ")</td>");
		sb.append(prefix + "(" + cont.getMinimumSize().width + ":" + cont.getMinimumSize().height + ")</td>");
		sb.append(prefix + "(" + cont.getMaximumSize().width + ":" + cont.getMaximumSize().height + ")</td>");
		sb.append(prefix + "(" + cont.getPreferredSize().width + ":" + cont.getPreferredSize().height + ")</td>");
		sb.append(prefix + cont.getLayout() +"</td>");
		sb.append("</tr>\n");
		return sb.toString();
	}

	/**
	 * Invokes the listing of registered {@link java.awt.event.MouseWheelListener}s of the grid panel.
	 * @see de.telrivan.bean.screenmanager.NeGridPanel#listMouseWheelListeners()
	 */
	public void listMouseWheelListeners()
	{
		gridPanel.listMouseWheelListeners();
	}

	/**
	 * Display name of a ScrollBar-Policy
	 * @param policy the value of a ScrollBar-Policy
	 * @return the name of a ScrollBar-Policy to display
	 */
	private static String scrollPolicyName(int policy)
	{
		// Horizontal and vertical constants are both checked, so one method names either kind of
		// policy. An unknown value yields "ERROR".
		if (policy == ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED)
			return "AS_NEEDED";
		else
		if (policy == ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER)
			return "NEVER";
		else
		if (policy == ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS)
			return "ALWAYS";
		else
		if (policy == ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED)
			return "AS_NEEDED";
		else
		if (policy == ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER)
			return "NEVER";
		else
		if (policy == ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS)
			return "ALWAYS";
		else
			return "ERROR";
	}

	/**
	 * Display name an alignment for a NeViewComponent
	 * @param fixedSide a alignment-value-int
	 * @return the name for a fixed side alignment
	 */
	private static String fixedSideName(int fixedSide)
	{
		// The values 0 to 4 are mapped to names here. Any other value yields "ERROR".
		if (fixedSide == 0)
			return "FIXED_NONE";
		else
		if (fixedSide == 1)
			return "FIXED_LEFT";
		else
		if (fixedSide == 2)
			return "FIXED_TOP";
		else
		if (fixedSide == 3)
			return "FIXED_RIGHT";
		else
		if (fixedSide == 4)
			return "FIXED_BOTTOM";
		else
			return "ERROR";
	}
}
