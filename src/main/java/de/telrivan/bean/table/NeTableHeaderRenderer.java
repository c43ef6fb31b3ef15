/*
 * Renders table header cells as text over a bordered rectangle. getTableCellRendererComponent
 * takes colors, font, wrap mode and printing state from the table's NeExtTableHeader and stores
 * the text and selection state; prepareDrawingElements then places the elements in the cell
 * bounds.
 */
package de.telrivan.bean.table;

import de.telrivan.common.beanbase.NeLineStyle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class NeTableHeaderRenderer extends NeRenderer implements TableCellRenderer {

	NeExtTable table;
	private boolean threeDEnabled;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
		int row, int column) {

        NeExtTableHeader header = null;

		this.table= (NeExtTable)table;

        final int controlOffset = NeExtTable.getControlOffset();
		header= (NeExtTableHeader)this.table.getTableHeader();
        // Selection and focus (kept in opaque) are taken over only when cell selection is on and
        // the control offset is nonzero; otherwise both are false.
        if (this.table.getCellSelectionEnabled()) {
			this.selected= isSelected;
			this.opaque= hasFocus;
            if(controlOffset == 0) {
                this.selected= false;
                this.opaque= false;
            }
		} else {
			this.selected= false;
			this.opaque= false;
		}

		textElement.setColor(header.getForeground());

		rectElement.setAreaStyle(header.getBackground());

		textElement.setWrapMode(header.getAutoWrapMode());
		// While the header prints, antialiased is true and the selection styling in
		// prepareDrawingElements is skipped.
		antialiased= header.isPrinting();
		textElement.setFont(header.getFontWd());

		// A null value is shown as empty text.
		textElement.setText(value == null ? "" : value.toString());

		return this;
	}

	@Override
	public void prepareDrawingElements() {

		Rectangle bounds= getBounds();

		// Text is inset 100 units on each side, e.g. a width of 1000 leaves 800 for the text.
		textElement.setPosition(bounds.x + 100, bounds.y);
        final int controlState = NeExtTable.getControlOffset();
		textElement.setExtension(new Dimension(bounds.width-200, bounds.height));
		textElement.setAlignment(5);
		int x= bounds.x;
		int y= bounds.y;
		int width= bounds.width;
		int height= bounds.height;

        final Color lineColor = table.getNeTable().getLineColor();
        if(lineColor instanceof NeLineStyle) {
            rectElement.setBorderWidth(((NeLineStyle)lineColor).getWidth());
            if(controlState != 0) rectElement.setBorderWidth(1);
        } else rectElement.setBorderWidth(1);
        rectElement.setBorderColor(lineColor);

        boolean controlFlag= false;

		if (is3DEnabled()) {
			rectElement.set3DMode(2);
            if(controlState == 0) {
                controlFlag= true;
            }
        }
		// Unless 3D is on with control offset 0, the rectangle is flat and 10 units shorter; the
		// first column (x 0 or less) also extends 100 units left, e.g. x 0 width 1000 becomes x
		// -100 width 1100.
		if (!controlFlag) {

			rectElement.set3DMode(0);
			height= height - 10;
			if (x <= 0) {
				x-= 100;
				width+= 100;
			}
		}
		rectElement.setPosition(x, y);
		rectElement.setExtension(new Dimension(width, height));
        controlFlag= false;
		if (!antialiased) {
			// A selected cell gets a darker fill (in 3D mode only when the control offset is
			// nonzero) and bold text, which stays bold only when the offset is 0.
			if (selected) {
				if (is3DEnabled()) {
					rectElement.set3DMode(1);
					if (controlState != 0) {
						rectElement.setAreaStyle(rectElement.getAreaStyle().darker());
					}
                }else{
                    rectElement.setAreaStyle(rectElement.getAreaStyle().darker());
                }
                
				textElement.setBold(1);
                if (controlState == 0) {
                    controlFlag= true;
                }
			}
            if (!controlFlag) {
                textElement.setBold(0);
            }
		}
	}

	public boolean is3DEnabled() {
		return threeDEnabled;
	}

	public void set3DEnabled(boolean threeDEnabled) {
		this.threeDEnabled= threeDEnabled;
	}

}
