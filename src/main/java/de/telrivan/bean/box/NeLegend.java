/*
 * Builds a Gantt graph legend as a grid of cells. Layer and link definitions from the graph, or
 * user-supplied entries, are wrapped in legend objects, placed into numbered row and column cells
 * of the diagram title, and grouped into NeLegendRow objects. Each show method resets the title's
 * legend list and the rows, fills the header and body rows, then runs layoutRows and, for layer
 * entries, alignLayerWidths. Settings such as noOfColumns, minimumRowHeight, titleText and font
 * are read while building, so they must be set before a show method is called.
 */
package de.telrivan.bean.box;

import de.telrivan.bean.ganttgraph.NeGanttGraph;
import de.telrivan.common.beanbase.NePicture;
import de.telrivan.common.intface.NeILayerDefinition;
import de.telrivan.common.intface.NeILinkDefinition;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;

public class NeLegend {
     
	 NeGanttGraph ganttGraph;
	 
	 NeDiagramTitle diagramTitle;
	 
	 /**
	  * Used for the title texts and for user text entries that have no font of their own.
	  */
	 Font font=new Font("Arial",Font.PLAIN,10);
	 Color textColor=Color.black;
	 
	 /**
	  * Entries fill a row from left to right and wrap after this many cells; padding cells
	  * complete the last row.
	  */
	 private int noOfColumns=2;
	 private String titleText=null;
	 String titleText2=null;
	 
	 /**
	  * Base height of every cell and the vertical pitch of rows in NeLegendRow.layoutObjects.
	  */
	 int minimumRowHeight=800;
	 
	 /**
	  * Applied to both the horizontal and the vertical separation lines of the diagram title on
	  * each reset.
	  */
	 boolean lineGrid=false;
	 
	 int layerWidthPercent=0;

    boolean showZeroLengthLabels = true;

    public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		this.font = font;
	}
	
	public void setTextColor(Color textColor) {
		this.textColor = textColor;
	}

	public Color getTextColor() {
		return textColor;
	}

	public int getNoOfColumns() {
		return noOfColumns;
	}
	
	public void setNoOfColumns(int noOfColumns) {
		this.noOfColumns = noOfColumns;
	}
	
	public String getTitleText() {
		return titleText;
	}
	
	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}
	
	public String getTitleText2() {
		return titleText2;
	}
	
	public void setTitleText2(String titleText2) {
		this.titleText2 = titleText2;
	}
	
	public void setMinimumRowHeight(int minimumRowHeight) {
		this.minimumRowHeight = minimumRowHeight;
	}

	public int getMinimumRowHeight() {
		return minimumRowHeight;
	}

	public boolean hasLineGrid() {
		return lineGrid;
	}
	
	public void setLineGrid(boolean lineGrid) {
		this.lineGrid = lineGrid;
	}

	public void setLayerWidthPercent(int layerWidthPercent) {
		this.layerWidthPercent = layerWidthPercent;
	}

	public int getLayerWidthPercent() {
		return layerWidthPercent;
	}
	
	
	public void setShowZeroLengthLabels(boolean showZeroLengthLabels) {
		this.showZeroLengthLabels = showZeroLengthLabels;
	}

	public boolean getShowZeroLengthLabels() {
		return showZeroLengthLabels;
	}
	
	public NeLegend(NeGanttGraph _ganttGraph,NeDiagramTitle _diagramTitle) {
		ganttGraph=_ganttGraph;
		diagramTitle=_diagramTitle;
		// A small off-screen ARGB image supplies a Graphics2D, so the field is set without any
		// visible component.
		grafik=(Graphics2D) new BufferedImage(100,100,BufferedImage.TYPE_INT_ARGB).getGraphics();
	}
	
	
	 ArrayList<NeLayerInLegend> layers=new ArrayList<NeLayerInLegend>();
	 ArrayList<NeLinkInLegend> links=new ArrayList<NeLinkInLegend>();
	 ArrayList<NeObjectInLegend> objects=new ArrayList<NeObjectInLegend>();
	 
	 /**
	  * Reset to 1 and increased once per collected entry, so after collection it equals the entry
	  * count plus one.
	  */
	 int counter=0; 
	 /**
	  * Null after resetDiagram until an add method or showUserDefinedLegend creates it; layoutRows
	  * and alignLayerWidths iterate it.
	  */
	 ArrayList<NeLegendRow> rows;
	 
	 Graphics2D grafik=null;

    
    /**
     * The list starts as null, so this must run before the first addUserLegendObject.
     */
    public void clearUserLegendObjects() {
    	userLegendObjects=new ArrayList<NeUserLegendObject>();
	}
	
	public void addUserLegendObject(NeUserLegendObject _userLegendObject) {
		userLegendObjects.add(_userLegendObject);
	}
	
	ArrayList<NeUserLegendObject> userLegendObjects=null;
    
	
	public void showLayerLegend() {
		initLegend();
		addLayerRows();
		layoutRows();
		alignLayerWidths();
	}
	
	/**
	 * Link rows start at grid row 2, directly below the header in row 1.
	 */
	public void showLinkLegend() {
		initLegend();
		addLinkRows(2);
		layoutRows();
	}

	public void showLayerAndLinkLegend() {
		initLegend();
		// addLayerRows returns the last grid row it used, or 1 when there are no layers, so links
		// begin on the next free row; for example, three layers in two columns fill rows 2 and 3,
		// and links start at row 4.
		int maxRow=addLayerRows();
		addLinkRows(maxRow+1);
		layoutRows();
		alignLayerWidths();
	}
	
	/**
	 * Uses no header row: each non-break entry fills one cell from grid row 1 onward, and a row
	 * break ends the current row early.
	 */
	public void showUserDefinedLegend() {
		resetDiagram();
		
		rows=new ArrayList<NeLegendRow>();
		
		int actRow=1;
		int actCol=1;
		NeLegendRow row=new NeLegendRow(diagramTitle,minimumRowHeight,0);
		rows.add(row);
		
		boolean b=false;
		
		for(NeUserLegendObject ulo:userLegendObjects) {
			// Wrap once the column passes noOfColumns; with two columns the third entry starts the
			// next row in column 1.
			if (actCol>noOfColumns) {
				actCol=1;
				actRow++;
				row=new NeLegendRow(diagramTitle,minimumRowHeight,actRow);
				rows.add(row);
			}
			
			// a row break fills the rest of the current row with empty cells
			if (ulo.isRowBreak()) {
				// actCol points past the last filled cell, so step back and pad the rest of the
				// row; with three columns, one entry followed by a break pads columns 2 and 3. A
				// break at the start of a row gives actCol 0 and pads a whole blank row.
				actCol--;
				if (actCol<noOfColumns) {
					for (int i=actCol+1;i<=noOfColumns;i++) {
						NeObjectInLegend oil=new NeObjectInLegend(this);
						oil.setOILSize(5000,minimumRowHeight);
						row.addObject(oil);
						diagramTitle.addExternalPicture(actRow, i, oil);
						if (b) break;
					}
				}
				actRow++;
				row=new NeLegendRow(diagramTitle,minimumRowHeight,actRow);
				rows.add(row);
				
				actCol=1;
				continue;
			}
			
									
			if (ulo.isEmptyCell()) {
				NeObjectInLegend oil=new NeObjectInLegend(this);
				oil.setOILSize(5000,minimumRowHeight);
				row.addObject(oil);
				diagramTitle.addExternalPicture(actRow, actCol, oil);
			} else if (ulo.isText()) {
				NeTextInLegend oil=new NeTextInLegend(this,ulo.text);
				oil.setFont(getObjectFont(ulo));
				oil.setOILSize(5000,minimumRowHeight);
				row.addObject(oil);
				diagramTitle.addLegendObject(actRow, actCol, oil);
			} else if (ulo.isPicture()) {
				NePicture oil=new NePicture();
				oil.setPicture(ulo.picture);
				oil.setAlignment(ulo.pictureAlignment);
				NeObjectInLegend o=new NeObjectInLegend(this);
				o.setOILSize(5000,minimumRowHeight);
				row.addObject(o);
				diagramTitle.addExternalPicture(actRow, actCol, oil);
			} else if (ulo.layerKey!=null) {
				NeLayerInLegend oil=new NeLayerInLegend(this,ganttGraph.getLayerDefinition(ulo.layerKey),ulo.layerLabel,ulo.layerAttribute);
				oil.setOILSize(5000,minimumRowHeight);
				row.addObject(oil);
				diagramTitle.addLegendObject(actRow, actCol, oil);
			} else {
				NeLayerInLegend oil=new NeLayerInLegend(this,null,ulo.layerLabel,ulo.layerAttribute);
				oil.setOILSize(5000,minimumRowHeight);
				row.addObject(oil);
				diagramTitle.addLegendObject(actRow, actCol, oil);
			}
				
			actCol++;
			if (b) break;
		}
		
		
		
		// Pad the last row as a row break does; with no entries at all, this fills row 1 with
		// blank cells.
		actCol--;
		if (actCol<noOfColumns) {
			for (int i=actCol+1;i<=noOfColumns;i++) {
				NeObjectInLegend oil=new NeObjectInLegend(this);
				oil.setOILSize(5000,minimumRowHeight);
				row.addObject(oil);
				diagramTitle.addExternalPicture(actRow, i, oil);
				if (b) break;
			}
		}
		
		layoutRows();
		alignLayerWidths();
	}
	
	Font getObjectFont(NeUserLegendObject ulo) {
		if (ulo.font==null) {
			return font;
		}
		
		return ulo.font;
	}
	
	private void initLegend() {
		resetDiagram();
				
		addHeaderRow();
	}
	
	private void resetDiagram() {
		diagramTitle.legendObjects=new ArrayList<>();
		rows = null;
		diagramTitle.setAntialiasText(true);
		diagramTitle.setHorizontalGridSeparationLines(lineGrid);
		diagramTitle.setVerticalGridSeparationLines(lineGrid);
	}
	
	NeLegendRow headerRow=null;
	
	/**
	 * Places the header at grid row 1: column 1 holds titleText at full row height, or a blank
	 * cell at one sixth of that height when no title is set. Column 2 holds titleText2 if it is
	 * set, and the other columns get blank cells sized from the header row's measuredHeight.
	 */
	private void addHeaderRow() {
		boolean b=false;
		
		if (titleText!=null) {
			headerRow=new NeLegendRow(diagramTitle,minimumRowHeight,0);
			
			NeTextInLegend oil=new NeTextInLegend(this,titleText);
			oil.setFont(font);
			oil.setOILSize(5000,minimumRowHeight);
			headerRow.addObject(oil);
			diagramTitle.addLegendObject(1,1,oil);
			if (b) return;
		} else {
			headerRow=new NeLegendRow(diagramTitle,minimumRowHeight/6,0);
			
			NeObjectInLegend oil=new NeObjectInLegend(this);
			oil.setOILSize(5000,minimumRowHeight/6);
			headerRow.addObject(oil);
			diagramTitle.addLegendObject(1,1,oil);
		}
		
		
		for (int i=2;i<=noOfColumns;i++) {
			if ((i==2) && (titleText2!=null)) {
				
				NeTextInLegend oil=new NeTextInLegend(this,titleText2);
				oil.setOILSize(5000,minimumRowHeight);
				oil.setFont(font);
				headerRow.addObject(oil);
				diagramTitle.addLegendObject(1,i,oil);
				if (b) return;
			} else {
				if (headerRow!=null) {
					NeObjectInLegend oil=new NeObjectInLegend(this);
					oil.setOILSize(5000,headerRow.measuredHeight);
					headerRow.addObject(oil);
					diagramTitle.addLegendObject(1,i,oil);
				}
			}
			if (b) return;
		}
	}
		
	/**
	 * Layer i goes to grid row i/noOfColumns + 2 and column i%noOfColumns + 1; with two columns,
	 * layer i=4 lands in row 4, column 1. A new NeLegendRow starts whenever that row number
	 * changes.
	 */
	private int addLayerRows() {	
		collectLayers();
			
		rows=new ArrayList<NeLegendRow>();
		
		int actRow=1;
		int actCol=0;
		int i=0;
		NeLegendRow row=null;
		int maxRow=-1;
		
		boolean b=false;
		for(NeLayerInLegend layer:layers) {
			actRow=(i/noOfColumns) + 2;
			if (actRow!=maxRow) {
				maxRow=actRow;
				row=new NeLegendRow(diagramTitle,minimumRowHeight,maxRow);
				rows.add(row);
			}
			
			row.addObject(layer);
			
			actCol=(i%noOfColumns) + 1;
			
			diagramTitle.addExternalPicture(maxRow,actCol,layer);
			
			i++;
			if (b) break;
		}
		
		// The row check skips padding when no layer was collected.
		if (row!=null && actCol<noOfColumns) {
			for (int ii=actCol+1;ii<=noOfColumns;ii++) {
				NeObjectInLegend oil=new NeObjectInLegend(this);
				oil.setOILSize(5000,minimumRowHeight);
				row.addObject(oil);
				diagramTitle.addExternalPicture(actRow,ii,oil);
				if (b) break;
			}
		}
		
		return actRow;
	}
	
	private void collectLayers() {
		layers=new ArrayList<NeLayerInLegend>();
		
		counter=1;
		
		boolean b=false;
		
		Iterator<NeILayerDefinition> i=ganttGraph.iterateLayerDefinitions();
		while(i.hasNext()) {
			NeILayerDefinition ld=i.next();
			if (!ld.isExcludedFromLegend()) {
				NeLayerInLegend layer=new NeLayerInLegend(this,ld);
				layer.setOILSize(5000,minimumRowHeight);
				layers.add(layer);
				counter++;
			}
			if (b) break;
		}
	}
		
	private void addLinkRows(int firstRow) {
		boolean b=false;
		
		collectLinks();
				
		// Kept when addLayerRows has already built rows, so link rows are appended after the layer
		// rows.
		if (rows==null) rows=new ArrayList<NeLegendRow>();

		int actRow=firstRow;
		int actCol=0;
		int i=0;
		NeLegendRow row=null;
		int maxRow=-1;
		for (NeLinkInLegend ill:links) {
			
			actRow=(i/noOfColumns) + firstRow;
			
			if (actRow!=maxRow) {
				maxRow=actRow;
				row=new NeLegendRow(diagramTitle,minimumRowHeight,maxRow);
				rows.add(row);
			}
			
			actCol=(i%noOfColumns) + 1;
			
			// Unlike layer entries, link entries and the padding cells below are placed only in
			// the diagram grid, so the NeLegendRow objects made here get no objects.
			diagramTitle.addExternalPicture(actRow,actCol,ill);
			if (b) break;
			
			i++;
		}
		
		// With an empty link list actCol stays 0, so a full row of blank cells is placed at
		// firstRow.
		if (actCol<noOfColumns) {
			for (int ii=actCol+1;ii<=noOfColumns;ii++) {
				NeObjectInLegend oil=new NeObjectInLegend(this);
				oil.setOILSize(5000,minimumRowHeight);
				diagramTitle.addExternalPicture(actRow,ii,oil);
				if (b) break;
			}
		}
	}
	
	private void collectLinks() {
		links=new ArrayList<NeLinkInLegend>();
		counter=1;
	
		boolean b=false;
		
		Iterator<NeILinkDefinition> ild=ganttGraph.iterateLinkDefinitions();
		if (ild==null) return;
		// Whenever the graph returns an iterator, an entry with a null definition is added first,
		// ahead of the defined link types.
		NeLinkInLegend ill=new NeLinkInLegend(this,null,ganttGraph);
		ill.setOILSize(5000,minimumRowHeight);
		links.add(ill);
		counter++;
		while(ild.hasNext()) {
			NeILinkDefinition il=ild.next();
			if (!il.isExcludedFromLegend()) {
				ill=new NeLinkInLegend(this,il,ganttGraph);
				ill.setOILSize(5000,minimumRowHeight);
				links.add(ill);
				counter++;
			}
			if (b) break;
		}
	}
	
	private void layoutRows() {
		boolean b=false;
		
		// The header is fitted first, then the body rows; rows must already exist, which every
		// show method ensures before calling this.
		if (headerRow!=null) {
			headerRow.fitHeight();
		}
		
		for (NeLegendRow row:rows) {
			row.layoutObjects();
			if (b) break;
		}
	}
	
	// gives all layer entries of a column the widths of the widest one
	private void alignLayerWidths() {
		boolean b=false;
		
		// Columns are zero-based here because they index each row's object list, and the widest
		// entry is the one with the largest endRatio. A column with no layer entry leaves layer
		// null, and the second loop then copies nothing.
		for (int col=0;col<noOfColumns;col++) {
			NeLayerInLegend layer=null;
			for (NeLegendRow row:rows) {
				NeObjectInLegend o=row.getObject(col);
				if (o instanceof NeLayerInLegend) {
					NeLayerInLegend l=(NeLayerInLegend) o;
					if (layer==null) {
						layer=l;
					} else 
						if (l.endRatio>layer.endRatio) layer=l;
				}
				if (b) break;
			}
			
			for (NeLegendRow row:rows) {
				NeObjectInLegend o=row.getObject(col);
				if (o instanceof NeLayerInLegend) {
					NeLayerInLegend l=(NeLayerInLegend) o;
					l.endRatio=layer.endRatio;
					l.textWidthRatio=layer.textWidthRatio;
				}
				if (b) break;
			}
			if (b) break;
		}
	}
} // class
