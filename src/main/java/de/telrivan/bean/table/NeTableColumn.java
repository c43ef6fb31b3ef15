package de.telrivan.bean.table;

import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.common.drawingelement.NeDEPainter;

import java.awt.Dimension;

/** <p><code>NeTableColumn</code> ... IsA graphical component to represent a column in the table view.</p>
 */

public class NeTableColumn extends NeGraphicalComponent {
    
    /**
     * Index into the table's column model; -1 until set by the constructor.
     */
    private int	                    columnIndex  = -1;
    private NeExtTableUI            tableUI = null;

    public NeTableColumn(NeExtTableUI source , int indexOfColumn) {
        super();
        columnIndex = indexOfColumn;
        tableUI = source;
    }

    /** 
     * getCompleteHeightWD
     * Returns the total height of the table
     */
    @Override
    protected int getCompleteHeightWD(){
        // A column spans the full height of the table.
        return tableUI.getTable().getHeightWd();
    }

    /** 
     * drawContent
     * Draw the column by means of the NeExtTableUI
     */
    @Override
    public void drawContent(NeDEPainter painter) {
        // Painting is delegated to the table UI for this column index.
        tableUI.paintColumn(painter.getGraphics() , columnIndex);
    }    
    
    /** 
     * getTotalSize - NOT YET IMPLEMENTED
     */
    @Override
    public Dimension getTotalSize(){
        // Returns null, so callers must not rely on a total size.
        System.out.println("not yet implemented");
        return null;
    }
    /** 
     * getColumnWidth
     * returns the width of the column
     */
    @Override
    protected int getColumnWidth(){
        return tableUI.getTable().getColumnModel().getColumn(columnIndex).getWidth();
    }

}
