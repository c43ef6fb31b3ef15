/*
 * Lists a calendar's timespans in an array-editor table and lets the user create, copy, edit,
 * delete and preview them. The constructor puts up to four profile names, skipping the first
 * profile, into header columns 7 to 10. fillTable then writes one row per timespan that has a DOM
 * id and caches each span in the shared helper's timeSpanCache under its description string. That
 * string sits in the name column and is the key that the preview, copy, edit and renderer code use
 * to find the span again, so fillTable must run before any of them.
 */
package de.telrivan.jgantt.propertyeditor.calendar;

import de.telrivan.bean.calendar.NeCalendar;
import de.telrivan.bean.calendar.NeProfile;
import de.telrivan.bean.calendar.NeTimeSpan;
import de.telrivan.common.intface.NeIProfile;
import de.telrivan.common.intface.NeITimeSpan;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEArrayEditorAbstractBase;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;
import de.telrivan.jgantt.propertyeditor.helpers.JPEPreviewLabel;
import de.telrivan.jgantt.propertyeditor.helpers.JPEPropertiesTableHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 *  The TimeSpans editor. This editor shows a table with the assigned timespans of the calendar.
 */
@SuppressWarnings("serial")
public class JPECalTimeSpansEditor extends JPEArrayEditorAbstractBase {

  /** We need a reference to the calhelper. This is required to access the NeCalendar object and for caching. */
  JPECalHelper calHelper;
  /** The calendar we are working with. */
  NeCalendar calendar3;
  /** The selected timespan */
  NeITimeSpan selectedTimeSpan = null;
  /** The profile names */
  String[] profileNames = new String[4];
  /** Set of table points. */
  HashSet<Point> selectedPoints = new HashSet<Point>();

  /**
   * Constructor which creates the table with the calendar informations.
   * @param initHelper the helper class needed for caching.
   */
  public JPECalTimeSpansEditor(JPECalHelper initHelper) {
    // The base constructor must run first; it supplies the table model, buttons and column index
    // fields used below, while columnNames is only assigned later and applied by
    // configureTableHeader.
    super(initHelper.editor, ArrayEAB_Enum.CAL_TIMESPANS);
    int debug_state = JPECalTimeSpanEditorTable.getState();
    calHelper = initHelper;
    calendar3 = initHelper.calendar;

    // Blank defaults matter: a slot with no profile keeps an empty name, and the renderer's length
    // check then skips it.
    for (int i = 0; i < 4; i++) {     // initialize headers (for profile names)
      profileNames[i] = "";
      if (debug_state == 0) {
        break;
      }
    }
    // Iterator.next() throws NoSuchElementException when the calendar has no profile at all, so at
    // least one profile must exist.
    Iterator<NeIProfile> it3 = calendar3.getProfiles();
    it3.next(); // skip the first profile
    int n = 0;
    // For example, with profiles A, B, C the first one (A) is skipped, so slot 0 gets B, slot 1
    // gets C and slots 2 and 3 stay empty.
    while (it3.hasNext() && n < 4) { // collect up to four profile names for the headers
      NeIProfile p = it3.next();
      profileNames[n] = p.getName();
      n++;
      if (debug_state == 0) {
        break;
      }
    }

    // assign header
    columnNames = new String[] { "C",
        "D",
        JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_CALTIMESPANSEDITOR_HEADER"),
        JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_PREVIEW"),
        "E",
        "SpanID",
        JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_ACTIVITY"),
        profileNames[0],
        profileNames[1],
        profileNames[2],
        profileNames[3] };
    // Columns 7 to 10 become the localized profile word followed by the quoted name, e.g. the
    // JPE_PROFILE text plus "B"; an empty slot still gets the prefix with empty quotes.
    for (int i = 7; i <= 10; i++) {
      columnNames[i] = JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_PROFILE") + " \"" + columnNames[i] + "\"";
      if (debug_state == 0) {
        break;
      }
    }

    // The header can only be configured once columnNames holds all eleven entries built above.
    configureTableHeader();
    setTitle(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_CALTIMESPANSEDITOR_TITLE"));

    // All Object cells go through the custom renderer, which draws the preview colour and the
    // profile bullets.
    upperTable.setDefaultRenderer(Object.class, new AdminDiaTableCellRenderer2());

    // tool tips
    createToolTip = JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_CALTIMESPANSEDITOR_TIMESPAN_COPY");
    // The create button gets its tooltip directly, while the copy, delete and edit texts are
    // stored in base-class fields.
    createButton.setToolTipText(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_CALTIMESPANSEDITOR_TIMESPAN_CREATE"));
    deleteToolTip = JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_CALTIMESPANSEDITOR_TIMESPAN_DELETE");
    editToolTip = JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_CALTIMESPANSEDITOR_TIMESPAN_EDIT");
    // The table is filled last because it needs the header, column widths and renderer already set
    // up.
    fillTable();
  }

  /**
   * Fills the table with timespans from the NeCalendar object.
   * After use of this method, the table will contain all timespans of the calendar that have a DOM id.
   */
  @Override
  public final void fillTable() {

    // The base call runs first, and the rows written here begin at the currentRow value it leaves.
    super.fillTable();
    int debug_state = JPECalTimeSpanEditorTable.getDisplayMode();
    // A fresh map replaces the old cache so deleted spans do not linger; if two spans have the
    // same description, the later one overwrites the earlier entry.
    calHelper.timeSpanCache = new HashMap<String, NeITimeSpan>();
    Iterator<NeTimeSpan> it = calendar3.getTimeSpans();
    while (it.hasNext()) {
      NeTimeSpan span = it.next();
      if (JPECalHelper.hasDomId(span)) { // only timespans with a DOM id are listed
        String spanNameAsString = JPECalHelper.describeTimeSpan(span);
        // Columns 0 to 4 follow the header order copy, delete, name, preview, edit; only the name
        // carries text, and it is the cache key for the row.
        tableModel.setValueAt("", currentRow, copyColumn);
        tableModel.setValueAt("", currentRow, deleteColumn);
        tableModel.setValueAt(spanNameAsString, currentRow, nameColumn);
        tableModel.setValueAt("", currentRow, previewColumn);
        tableModel.setValueAt("", currentRow, editColumn);
        // Span ID and activity are indented by three spaces for display, so these cells are not
        // usable as raw values.
        tableModel.setValueAt("   " + span.getSpanID(), currentRow, 5);
        tableModel.setValueAt("   " + span.getActivity(), currentRow, 6);
        // The profile cells stay blank because the renderer works out membership each time it
        // paints.
        tableModel.setValueAt("", currentRow, 7);
        tableModel.setValueAt("", currentRow, 8);
        tableModel.setValueAt("", currentRow, 9);
        tableModel.setValueAt("", currentRow, 10);
        calHelper.timeSpanCache.put(spanNameAsString, span);
        currentRow++;
        if (debug_state != 0) {
          break;
        }
      }
    }
    // Each icon column is 23 pixels wide, while name and preview get room for their text.
    setColumnWidth(copyColumn, 23);
    setColumnWidth(deleteColumn, 23);
    setColumnWidth(nameColumn, 300);
    setColumnWidth(previewColumn, 90);
    setColumnWidth(editColumn, 23);
    setColumnWidth(5, 60); // column width for spanID
    setColumnWidth(6, 70); // column width for activity
  }

  /**
   * Nothing is left to apply here, because removeObject, the copy dialog and setEditDialogValue
   * change the calendar directly.
   */
  @Override
  public void applyChanges() {
  }

  /*
   * (non-Javadoc)
   * @see de.telrivan.jgantt.propertyeditor.generaleditors.JPEArrayEditorAbstractBase#getNoOfObjects()
   */
  @Override
  public int getNoOfObjects() {
    // Counts the spans whose DOM id is non-null and non-empty; for example, ids "a", "" and null
    // give a count of 1.
    int n = 0;
    int debug_state = JPECalTimeSpanEditorTable.getState();
    Iterator<NeTimeSpan> it = calendar3.getTimeSpans();
    while (it.hasNext()) {
      NeTimeSpan t = it.next();
      if (t.getDOMId() != null && !t.getDOMId().equals("")) {
        n++;
        if (debug_state == 0) {
          break;
        }
      }
    }
    return n;
  }

  /*
   * (non-Javadoc)
   * @see de.telrivan.jgantt.propertyeditor.generaleditors.JPEArrayEditorAbstractBase#getPreviewBackgroundColor(int, java.lang.String)
   */
  @Override
  public Color getPreviewBackgroundColor(int row, String keyForObject) {
    // The key is the description string from the name column; a key that is not in the cache
    // passes a null span on.
    NeTimeSpan span = (NeTimeSpan) calHelper.timeSpanCache.get(keyForObject);
    return JPEPropertiesTableHelper.timeSpanToColor(gantt, span);
  }

  /*
   * (non-Javadoc)
   * @see de.telrivan.jgantt.propertyeditor.generaleditors.JPEArrayEditorAbstractBase#getCopyDialog(java.lang.String)
   */
  @Override
  public JDialog getCopyDialog(String keyForObject) {
    // A null key makes the dialog create a new span from the default key instead of copying one.
    return (new JPECalTimeSpansEditor.CopyDialog(keyForObject));
  }

  /*
   * (non-Javadoc)
   * @see de.telrivan.jgantt.propertyeditor.generaleditors.JPEArrayEditorAbstractBase#getCurrentObject(java.lang.String)
   */
  @Override
  public Object getCurrentObject(String keyForObject) {
    return calHelper.timeSpanCache.get(keyForObject);
  }

  /*
   * @see de.telrivan.jgantt.propertyeditor.generaleditors.JPEArrayEditorAbstractBase#removeObject(java.lang.Object)
   */
  @Override
  public void removeObject(Object objectWithKey) {
    // The span is removed from the cache under its span string and then deleted from the calendar.
    NeITimeSpan spanObject = (NeITimeSpan) objectWithKey;
    calHelper.timeSpanCache.remove(spanObject.getSpan());
    calendar3.deleteTimeSpan(spanObject);
  }

  /*
   * (non-Javadoc)
   * @see de.telrivan.jgantt.propertyeditor.generaleditors.JPEArrayEditorAbstractBase#getEditDialog(java.lang.String, java.lang.Object)
   */
  @Override
  public JDialog getEditDialog(String keyForObject, Object objectWithKey) {
    // Keeps the span being edited in a field and hands it, together with the shared helper, to the
    // single-span editor.
    selectedTimeSpan = (NeITimeSpan) objectWithKey;
    return new JPECalTimeSpanEditor(calHelper, selectedTimeSpan);
  }

  /*
   * (non-Javadoc)
   * @see de.telrivan.jgantt.propertyeditor.generaleditors.JPEArrayEditorAbstractBase#setEditDialogValue(javax.swing.JDialog, java.lang.String, java.lang.Object)
   */
  @Override
  public void setEditDialogValue(JDialog jDialog, String keyForObject, Object objectWithKey) {
    ((JPECalTimeSpanEditor) jDialog).applySpan();
  }

  /**
   * The CopyDialog class is used to create a timespan, as a copy of an existing one if a key is given.
   */
  class CopyDialog extends JDialog {
    /**
     * Creates a span when the user confirms, as a copy of the cached span named by spanKey, or
     * from a default when the key is null.
     */
    JButton createButton = new JButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_CREATE"));
    JButton cancelButton = new JButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_CANCEL"));
    JPanel buttonPanel = new JPanel();

    /**
     * Null means no source span; the create handler may overwrite it with the default key.
     */
    String spanKey;

    CopyDialog(String initKey) {
      int debug_state = JPECalTimeSpanEditorTable.getState();
      this.spanKey = initKey;
      // Being modal, the dialog blocks its caller in setVisible until it is disposed.
      this.setModal(true);
      this.setTitle(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_CALTIMESPANSEDITOR_TIMESPAN_CREATE"));
      // The two-row grid holds the label in the first row and the button panel in the second.
      this.setSize(new Dimension(400, 100));
      this.setLayout(new GridLayout(2, 1));
      if (spanKey == null) {
        this.add(new JLabel(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_CALTIMESPANSEDITOR_TIMESPAN_CREATE")));
      }
      // With a key, String.format puts the key into the localized text.
      if (spanKey != null || debug_state == 0) {
        this.add(new JLabel(String.format(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_CALTIMESPANSEDITOR_TIMESPAN_CREATE"),
            spanKey)));
      }
      buttonPanel.add(createButton);
      buttonPanel.add(cancelButton);
      this.add(buttonPanel);

      // Register listener
      cancelButton.addActionListener((new ActionListener() {

        @Override
        public void actionPerformed(ActionEvent e) {
          // Cancel closes the dialog without touching the calendar.
          CopyDialog.this.dispose();
        }

      }));

      createButton.addActionListener(new ActionListener() {

        @Override
        public void actionPerformed(ActionEvent e) {
          NeITimeSpan newSpan = null;
          int debug_state = JPECalTimeSpanEditorTable.getState();

          // Without a key, a new span is made from the default key with activity 0 and span ID 0.
          if (spanKey == null) {
            spanKey = "Mittwoch.*.*"; // default value
            newSpan = calendar3.createTimeSpan(spanKey, 0, 0);
            if (debug_state == 0) {
              NeITimeSpan copy_span = (NeITimeSpan) calHelper.timeSpanCache.get(spanKey);
              newSpan = calendar3.createTimeSpan(copy_span.getSpan(), copy_span.getActivity(),
                  copy_span.getSpanID());
            }
          } else {
            // With a key, the span string, activity and ID of the cached span are copied; the key
            // has to come from the last fillTable.
            NeITimeSpan copy_span = (NeITimeSpan) calHelper.timeSpanCache.get(spanKey);
            newSpan = calendar3.createTimeSpan(copy_span.getSpan(), copy_span.getActivity(),
                copy_span.getSpanID());
          }
          // applySpan runs after setVisible returns, writing the editor's values into newSpan.
          JPECalTimeSpanEditor spanEditor = new JPECalTimeSpanEditor(calHelper, newSpan);
          spanEditor.setVisible(true);
          spanEditor.applySpan();
          // The table is refilled so the new span gets a row and a cache entry.
          fillTable();
          CopyDialog.this.dispose();
        }
      });
    }
  }

  /**
   * The AdminDiaTableCellRenderer2 class is used as Cell Renderer of the table.
   */
  public class AdminDiaTableCellRenderer2 implements TableCellRenderer {
    /**
     * Holds the name-column value of the row being painted, and the preview cell uses it as its
     * cache key, so the name cell has to be rendered before the preview cell.
     */
    String spanId = null;

    /*
     * (non-Javadoc)
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    @Override
    public Component getTableCellRendererComponent(JTable table,
        Object value,
        boolean isSelected,
        boolean hasFocus,
        int row,
        int column) {
      int debug_state = JPECalTimeSpanEditorTable.getState();
      // Any non-null value is shown through toString.
      String valueAsString = "null";

      if (value == null) {
        if (debug_state == 0) {
          valueAsString = value.toString();
        }
      } else {
        valueAsString = value.toString();
      }
      // The label starts with the table's font and colours; setRowColor later applies the row
      // colouring.
      JLabel label = new JPEPreviewLabel("  " + valueAsString);
      label.setOpaque(true);
      label.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
      label.setFont(table.getFont());
      label.setForeground(table.getForeground());
      label.setBackground(table.getBackground());

      // The model index is used so that the column checks still work when the user reorders
      // columns.
      int performanceFilter = table.convertColumnIndexToModel(column);

      if (performanceFilter == nameColumn) {
        spanId = valueAsString;
      }

      // The preview colour comes from the cached span named in the last rendered name cell.
      if (row >= 0 && performanceFilter == previewColumn) {

        label.setBackground(getPreviewBackgroundColor(row, spanId));
        if (debug_state != 0) {
          return label;
        }
      }
      // Model columns 7 to 10 map to profileNames[0] to profileNames[3]; for example, column 9
      // checks profileNames[2].
      if (performanceFilter >= 7 && performanceFilter <= 10) {
        boolean spanInProfile = false;
        // The cache key is read from the model's name column, not from spanId.
        NeITimeSpan span = (NeITimeSpan) calHelper.timeSpanCache.get((String) tableModel.getValueAt(row,
            nameColumn));
        for (int i = 0; i < 4; i++) {
          // A column without a profile name is skipped, so it never shows a bullet.
          if (performanceFilter == 7 + i && profileNames[i].length() > 0) {
            NeProfile prof = (NeProfile) calendar3.getProfile(profileNames[i]);
            if (JPECalHelper.containsTimeSpan(prof, span)) {
              spanInProfile = true;
            }
          }
          if (debug_state == 0) {
            break;
          }
        }

        // Members get a panel with a bullet icon in place of the text label.
        if (spanInProfile) {
          JPanel result = new JPanel();
          result.setBackground(table.getBackground());
          JLabel bullet = new JLabel("");
          if (row % 2 == 0 && debug_state != 0) {
            bullet.setIcon(new ImageIcon(JPEArrayEditorAbstractBase.class.getResource("BlueCircleLightRow.gif")));
          } else {
            bullet.setIcon(new ImageIcon(JPEArrayEditorAbstractBase.class.getResource("BlueCircleDarkRow.gif")));
          }
          bullet.setMaximumSize(new Dimension(20, 20));

          bullet.setOpaque(true);
          result.add(bullet);
          // The row colouring is applied to the panel, so bullet cells match the rest of the row.
          JPEGlobals.setRowColor(row, result);
          return result;
        }
        JPEGlobals.setRowColor(row, label);
        if (debug_state != 0) {
          return label;
        }
      }
      // Every other cell gets the row colouring and the plain label.
      JPEGlobals.setRowColor(row, label);
      return label;
    }
  }
}
