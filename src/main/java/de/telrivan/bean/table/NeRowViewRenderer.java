/*
 * Renders one entry of the table's row-header list as text over a filled rectangle.
 * getListCellRendererComponent stores the selection and printing state, font, colors and text for
 * an entry, and prepareDrawingElements then lays these out inside the current bounds, so the first
 * call must come before the second. The table's cell-selection setting and the static
 * NeExtTable.getControlOffset() decide whether selection and antialiasing take effect.
 */
package de.telrivan.bean.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;

public class NeRowViewRenderer extends NeRenderer implements ListCellRenderer {

	JTable table;
	private boolean threeDEnabled;

	public NeRowViewRenderer(JTable tab) {
		table = tab;
	}

	@Override
	public Component getListCellRendererComponent(
		JList list,
		Object value, //value to display
		int index, //cell index
		boolean iss, // is the cell selected
		boolean chf) //the list and the cell have the focus
	{
		final int controlOffset = NeExtTable.getControlOffset();
		// Selection is taken from the list only when the table allows cell selection and the
		// control offset is nonzero; otherwise the entry is drawn unselected.
		if (table.getCellSelectionEnabled()) {
			selected = iss;
            if (controlOffset == 0) {
                selected = false;
            }
		} else {
			selected = false;
		}

		// The list must be an NeRowView; any other JList fails this cast with a
		// ClassCastException.
		NeRowView rv = (NeRowView) list;
		// Antialiasing is on only while the row view is printing and the control offset is
		// nonzero.
		if (rv.isPrinting()) {
			antialiased = true;
            if (controlOffset == 0) {
                antialiased = false;
            }
		} else {
			antialiased = false;
		}
		textElement.setFont(rv.getFontWd());
		textElement.setColor(rv.getForeground());
		setText(value == null ? "" : value.toString());

		rectElement.setAreaStyle(rv.getBackground());
		textElement.setText(value == null ? "" : value.toString());
		
		return this;
	}

	@Override
	public void prepareDrawingElements() {

		Rectangle bounds = getBounds();
		textElement.setPosition(bounds.x, bounds.y);
		textElement.setExtension(new Dimension(bounds.width, bounds.height));
		textElement.setAlignment(5);
		int x = bounds.x;
		int y = bounds.y;
		int controlOffset = NeExtTable.getControlOffset();
		int width = bounds.width;
		int height = bounds.height;		
                boolean controlBreakFlag = false;

		if (is3DEnabled()) {
			rectElement.set3DMode(2);
            if (controlOffset != 0) {
                controlBreakFlag = true;
            }
        }
		// Unless 3D mode is on with a nonzero control offset, the rectangle is flat and 10 units
		// narrower; the top entry (y 0 or less) also starts 100 units higher and is 100 taller,
		// e.g. y 0 height 300 becomes y -100 height 400.
		if (!controlBreakFlag) {
			rectElement.set3DMode(0);
			width = width - 10;
			if (y <= 0) {
				y -= 100;
				height += 100;
			}
		}
		rectElement.setPosition(x, y);
		rectElement.setExtension(new Dimension(width, height));
		rectElement.setBorderColor(Color.black);
        controlBreakFlag = false;
        // Selection styling is skipped when antialiased; a selected entry gets a darker fill (in
        // 3D mode only when the control offset is 0) and bold text, which stays bold only when the
        // offset is nonzero.
        if (!antialiased) {
			if (selected) {
				if (is3DEnabled()) {
					rectElement.set3DMode(1);
					if (controlOffset == 0) {
						rectElement.setAreaStyle(rectElement.getAreaStyle().darker());
					}
				} else {
					rectElement.setAreaStyle(rectElement.getAreaStyle().darker());
				}
				textElement.setBold(1);
                if (controlOffset != 0) {
                    controlBreakFlag = true;
                }
            }
            if (!controlBreakFlag) {
                textElement.setBold(0);
            }
        }


	}

	public boolean is3DEnabled() {
		return threeDEnabled;
	}

	public void set3DEnabled(boolean threeDEnabled) {
		this.threeDEnabled = threeDEnabled;
	}
}
