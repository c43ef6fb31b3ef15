package de.telrivan.bean.table;

import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.common.drawingelement.NeDEPainter;

import java.awt.Dimension;
import java.awt.Rectangle;

/** <p><code>NeTableHeaderColumn</code> ... IsA graphical component to represent a column in the tableheader view.</p>
 */

public class NeTableHeaderColumn extends NeGraphicalComponent {
    
    /**
     * Index into the header's column model; -1 until set by the constructor.
     */
    private int	                    columnIndex  = -1;
    private NeExtTableHeaderUI      headerUI = null;

	public NeTableHeaderColumn(NeExtTableHeaderUI source , int indexOfColumn) {
		super();
        columnIndex = indexOfColumn;
        headerUI = source;
    }

 
    
    /** 
     * getCompleteHeightWD
     * Returns the total height of the table header
     */
    @Override
    protected int getCompleteHeightWD(){
        // The column takes the full height of the table header.
        return headerUI.getTableHeader().getHeightWd();
    }

    /** 
     * getTotalSize - NOT YET IMPLEMENTED
     */
    @Override
    public Dimension getTotalSize(){
        // Returns null, so callers must not rely on a total size.
        System.out.println("NOT YET IMPLEMENTED");
        return null;
    }

    /** 
     * getColumnWidth
     */
	@Override
	protected int getColumnWidth(){
        return headerUI.getTableHeader().getColumnModel().getColumn(columnIndex).getWidth();
    }

    /** 
     * drawContent
     * Draw the header cell of the column by means of the NeExtTableHeaderUI
     */
	@Override
	public void drawContent(NeDEPainter painter) {
		// The header cell is drawn at the origin of the painter's area, using the full area
		// height.
		final Rectangle rect = new Rectangle(0,0,0,0);
        final NeExtTableHeader header = headerUI.getTableHeader();
		rect.width  = header.getColumnModel().getColumn(columnIndex).getWidth();
        rect.height = painter.getDrawingAreaSize().height;
        // Scaling is switched off only while this cell paints and switched back on afterwards; an
        // exception in paintCell would leave it off.
        header.setShouldScale(false);
        headerUI.paintCell(painter.getGraphics(),rect,columnIndex);
        header.setShouldScale(true);
    }    
    
    
    

}
