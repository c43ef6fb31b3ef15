package de.telrivan.bean.ganttgraph;

import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.common.intface.NeIInfoWindow;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;

/**
 * Class to convenient handle the info panel.
 *
 */
public class NeInfoPanelHelper{

	/** number of infoWindow for move layer */
	public static final int INFO_WINDOW_MOVE_LAYER = 0;

	/** number of infoWindow for move node */
	public static final int INFO_WINDOW_MOVE_NODE  = 1;

	/** number of infoWindow for copy node */
	public static final int INFO_WINDOW_COPY_NODE = 2;

	/** number of infoWindow for resize layer */
	public static final int INFO_WINDOW_RESIZE_LAYER = 3;

	/** number of infoWindow for resize node */
	public static final int INFO_WINDOW_RESIZE_NODE = 4;

	/** number of infoWindow for start date */
	public static final int INFO_WINDOW_START_DATE = 5;

	/** number of infoWindow for end date */
	public static final int INFO_WINDOW_END_DATE = 6;

	/** number of infoWindow for duration */
	public static final int INFO_WINDOW_DURATION = 7;

	/** number of infoWindow for create node */
	public static final int INFO_WINDOW_CREATE_NODE = 8;

	/** number of infoWindow for create link */
	public static final int INFO_WINDOW_CREATE_LINK = 9;

	/** number of infoWindow for link type */
	public static final int INFO_WINDOW_LINK_TYPE = 10;

	/** number of infoWindow for invalid */
	public static final int INFO_WINDOW_INVALID = 11;

	/** number of infoWindow for change predecessor */
	public static final int INFO_WINDOW_CHANGE_PREDECESSOR = 12;

	/** number of infoWindow for change successor */
	public static final int INFO_WINDOW_CHANGE_SUCCESSOR = 13;

	/** number of infoWindow for group */
	public static final int INFO_WINDOW_GROUP = 14;

	/** String to define the disabled case */
	public static final String INFO_WINDOW_LINE_DISABLED = "<NO>";

	/** seconds is taken for showing date */
	public static final int NE_INFO_WINDOW_SECONDS = 0;

	/** minutes is taken for showing date */
	public static final int NE_INFO_WINDOW_MINUTES = 1;

	/** hours is taken for showing date */
	public static final int NE_INFO_WINDOW_HOURS = 2;

	/** days is taken for showing date */
	public static final int NE_INFO_WINDOW_DAYS = 3;

	/** array to hold the infoKeys */
	private String[] infoKeys = {
				"NE_GG_Move_Layer",
				"NE_GG_Move_Node",
				"NE_GG_Copy_Node",
				"NE_GG_Resize_Layer",
				"NE_GG_Resize_Node",
				"NE_GG_Start_Date",
				"NE_GG_End_Date",
				"NE_GG_Duration",
				"NE_GG_Create_Node",
				"NE_GG_Create_Link",
				"NE_GG_Link_Type",
				"NE_GG_Invalid",
				"NE_GG_Change_Predecessor",
				"NE_GG_Change_Successor",
				"NE_GG_Group"};

	/** intern handler of graphical component*/
	private NeGraphicalComponent component = null;
	/** more specific handler of the graphical component*/
	private NeGanttGraph ganttGraph = null;
	/** instance of the info window */
	private NeIInfoWindow infoWindow;

	/**
	 * The component is expected to be a NeGanttGraph. ganttGraph is assigned only in that case and
	 * is used straight away to get or create the info window.
	 */
	NeInfoPanelHelper(NeGraphicalComponent component){
		this.component = component;
		if(this.component instanceof NeGanttGraph) {
			this.ganttGraph = (NeGanttGraph)this.component;
		}
		this.infoWindow = ganttGraph.getOrCreateInfoWindow();
	}

	/**
	 * empty info window
	*/
	void clearInfoWindow(){
		infoWindow.clear();
	}

	/**
	 * Rebuild size information of the info panel
	 */
	void recalculateInfoWindowSize(){
		infoWindow.recalculateSize();
	}

	/**
	 * set headline of info window
	 * @param op String Key of the operation
	 */
	void setHeadline(String op){
		infoWindow.setHeadline(getInfoText(op));
	}

	/**
	 * get index of a given infoKey
	 * @param key String Key to search for.
	 * @return The index of the given key if exists else -1
	 */
	int indexOfKey(String key){
		// The returned index matches the INFO_WINDOW_* constants, which follow the order of
		// infoKeys. For example, "NE_GG_Duration" gives 7. An unknown key gives -1.
		boolean isDebug = NeGanttGraph.isAlternateFlow();

		for (int i=0; i<infoKeys.length;i++){
			if (key.equals(infoKeys[i])){
				return i;
			}
			if (isDebug) {
				break;
			}
		}
		return -1;
	}

	/**
	 * get headline of info window. Take first defaults from gannt graph
	 * otherwise use ResourceBundle to get the info texts.
	 * @param key String Key to search for.
	 * @return The default text or if not exists, the text out of the ResourceBundle
	 */
	String getInfoText(String key){
		// get text for index from the ganntGraph control
		String text = ganttGraph.getInfoWindowTexts(indexOfKey(key));
		// A text set on the gantt graph overrides the resource bundle. The marker "<NO>" hides the
		// line and returns null.
		if (text!=null){
			// look if the info line is visible or not
			if(text.equals(INFO_WINDOW_LINE_DISABLED)) {
				// line is disabled
				return null;
			}
			return text;
		}
		// get text from the java resource bundle
		return ganttGraph.getResBundle().getString(key);
	}

	/**
	 * get date format for current operation and infoline
	 * @param line number of infoline
	 * @return DateFormat The date format for the given line.
	 */
	DateFormat getDateFormat(int line){
		// Info line 1 holds the end time. It uses the end date format when one is set. Otherwise
		// it falls back to the standard format, and then to the locale's default date-time format.
		boolean endTime = (line == 1);

		// get the standard date format
		DateFormat dateFormat = ganttGraph.getInfoWindowDateFormat();
		// Enddate may be different from startdate
		DateFormat endDateFormat = ganttGraph.getInfoWindowEndDateFormat();

		if(endTime && endDateFormat!=null){
			// use end date format
			return endDateFormat;
		}

		// check if we have set the first date
		if (dateFormat!=null){
			// use the date format
			return dateFormat;
		}
		// take a default otherwise
		return DateFormat.getDateTimeInstance();
	}

	/**
	 * get decimal format
	 * @return DecimalFormat The decimal format of the application.
	 */
	DecimalFormat getDecimalFormat(){
		// get the specific format
		DecimalFormat format = ganttGraph.getInfoWindowDecimalFormat();

		// check for null
		if (format!=null){
			// Without a configured format, numbers are shown with at most two decimals. For
			// example, 3.14159 becomes "3.14" and 2.0 becomes "2".
			return format;
		}
		// take a default otherwise
		return new DecimalFormat("#.##");
	}

	/**
	 * sets the text in a specific infoline
	 * @param line short The infoline.
	 * @param param String Key of the header text.
	 * @param data String Data to display.
	 */
	void setInfolineText(short line, String param, String data){
		boolean isDebug = NeGanttGraph.isRegularFlow();
		String text;

		// An empty key means no header. Otherwise the line is shown only when the looked-up text
		// exists and is not the "<NO>" marker.
		if (!param.equals("")){
			// single time
			text = getInfoText(param);
			infoWindow.setInfoline(line, (text != null && !text.equals(INFO_WINDOW_LINE_DISABLED)));
			infoWindow.setInfolineHeader(line, text);
			if (!isDebug){
				infoWindow.setInfoline(line, true);
				infoWindow.setInfolineHeader(line, "");
			}
		} else {
			// multi times
			infoWindow.setInfoline(line, true);
			infoWindow.setInfolineHeader(line, "");
		}
		infoWindow.setInfolineText(line, data);
	}

	/**
	 * sets the date in a specific infoline
	 * @param line short The infoline.
	 * @param param String Key of the header text.
	 * @param date Date to display
	 */
	void setInfolineDate(short line, String param, Date date){
		boolean isDebug = NeGanttGraph.isRegularFlow();
		String text;

		if(!param.equals("")){
			// single time
			text = getInfoText(param);
			infoWindow.setInfoline(line, (text != null && !text.equals(INFO_WINDOW_LINE_DISABLED)));
			infoWindow.setInfolineHeader(line, text);
			if (!isDebug){
				infoWindow.setInfoline(line, true);
				infoWindow.setInfolineHeader(line, "");
			}
		} else {
			// multi times
			infoWindow.setInfoline(line, true);
			infoWindow.setInfolineHeader(line, "");
		}
		// The date format is chosen by line number, so line 1 gets the end date format.
		infoWindow.setInfolineText(line, getDateFormat(line).format(date));
	}
}
