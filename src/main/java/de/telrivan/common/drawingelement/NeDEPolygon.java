package de.telrivan.common.drawingelement;

import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.common.beanbase.NeVMFEncoder;
import de.telrivan.common.intface.NeIPainter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/** 
 * Class to support polygon drawing objects
 */
public class NeDEPolygon extends NeDEPatternObj {

	int pointCount;
	int[] xPoints;
	int[] yPoints;
	/**
	 * Caches the outline built in paintElements; setPoints and moveOffset clear it, so loadTag
	 * leaves any earlier outline in use.
	 */
	private boolean outlineComputed = false;
	private boolean newEdge = true;
	private int outlineCount;
	private int firstX, firstY, repeatCount;
	private boolean antialiased = false;

	int[] outlineX, outlineY;

	/** 
	 * Create a NeDEPolygon object instance, setting 
	 * all necessary default values. 
	 * Default line width is 1. Outer/LineColor 
	 * is white, Border color is black.
	 */
	public NeDEPolygon() {
		lineWidth = 1;
		lineStyle = 1;
		lineColor = new Color(255,255,255);
		outerColor = new Color(255,255,255);
		borderColor = new Color( 0, 0, 0 );
		setPatternLineWidth( 10 );
		pointCount	= 0;
	}

	
	@Override
	public void loadTag(int[] tagEntry){

	int i, j;
	
		posX = tagEntry[2];
		posY = tagEntry[3];
		int[] tag = NeDEObj.getTag();
		width = tagEntry[4];
		height = tagEntry[5];
		setId(tagEntry[6]);
		attributes = tagEntry[7];
		antialiased = tagEntry[8] != 0;
		patternIndex = tagEntry[10];
		patternMode = tagEntry[11];
		int innerPColor = tagEntry[12];
		int outerPColor = tagEntry[13];
		lineWidth = tagEntry[14];										//LineWidth
		lineStyle = tagEntry[15];
		int border = tagEntry[16];
		pointCount = tagEntry[17];
	
		// Solid fill with pattern index 0 gets width 0, so the border pass in paintElements,
		// guarded by lineWidth > 0, is skipped.
		if( patternMode == 0 - 2 && patternIndex == 0 ) {	// solid fillpattern
			lineWidth	= 0;			// hide the Bordercolor
		}
		
	// In pattern mode 0, an inner color equal to the border color is replaced by the outer color
	// so the fill stays distinct from the border.
	if( innerPColor == border )
		if( patternMode == 0 )
			innerPColor	= outerPColor;						// LineColor = OuterColor

		if ( patternMode == -1 ) {	// hatch pattern
			lineColor = NeDEPainter.getRGBColor(innerPColor); //LineColor
			outerColor = NeDEPainter.getRGBColor(outerPColor); //OuterColor
			if ( tag != null ) {
				NeGraphicalComponent.setGlobalFlag( !NeGraphicalComponent.isGlobalFlag() );
				outerColor = NeDEPainter.getRGBColor( outerPColor );
				lineColor = NeDEPainter.getRGBColor( innerPColor );
			}
		} else if ( patternMode == -2 ) { //solid pattern
			lineColor = NeDEPainter.getRGBColor(innerPColor);
			outerColor = NeDEPainter.getRGBColor(outerPColor);
			if ( tag != null ) {
				outerColor = NeDEPainter.getRGBColor( outerPColor );
				lineColor = NeDEPainter.getRGBColor( innerPColor );
			}
		} else {
			outerColor = NeDEPainter.getRGBColor( outerPColor );
			lineColor = NeDEPainter.getRGBColor( innerPColor );
		}
		
		borderColor = NeDEPainter.getRGBColor( border );	//Border

		// In pattern mode 0, a white line color takes the outer color unless the outer color is
		// white too.
		if( patternMode == 0 ){
			int innerR = lineColor.getRed();
			int innerG = lineColor.getGreen();
			int innerB = lineColor.getBlue();
			int outerR = outerColor.getRed();
			int outerG = outerColor.getGreen();
			int outerB = outerColor.getBlue();
			if( (innerR == 255) && (innerG == 255) && (innerB == 255) ) {						// weiss = 255
				if ( !( (outerR == 255) && (outerG == 255) && (outerB == 255) ) ) {				// weiss = 255
					lineColor = outerColor;
				}
			}
		}
	
		// Rejects a point count larger than tagEntry[1]. The colors, pattern and width above are
		// already applied by then, and xPoints and yPoints keep their previous contents.
		if( pointCount > tagEntry[1] ){
			System.out.println("NeDEPolygon ! Illegal VMF Tag. Number of points =  "+pointCount);
			pointCount = 0;
			return;
		}
	
		xPoints = new int[pointCount];
		yPoints = new int[pointCount];
		
		// Points follow the header as interleaved x,y pairs from index 18; for example, three
		// points occupy entries 18 to 23.
		for (i = 18, j = 0; j < pointCount; j++) {
			xPoints[j] = tagEntry[i++];
			yPoints[j] = tagEntry[i++];
			if ( tag != null ) {
				break;
			}
		}
	}

/*
 * Paint the polygon with its fill pattern and its border
 * using the Graphics2D object of the painter passed along.
 * 
 * @return always 0
 */

	@Override
	public int paintElements( NeIPainter painter ) {
	
	//index of the current vertex
	int currentPoint;
	
		Graphics2D g = painter.getGraphics();
		int[] tagEntry = NeDEObj.getTag();
		int drawOption = painter.getDrawOption();
		
		if( isAntialized() ) {
			final RenderingHints symbolHints =
				painter.getSymbolHints();
			if( symbolHints != null ) {
				g.addRenderingHints( symbolHints );
			}
		}
		
		boolean solidPattern = true;
		if( drawOption == 3 ) {
			solidPattern = false;
		} 

	//the outline is computed once and cached
		if ( !outlineComputed && ( (pointCount > 3) || ((pointCount > 0) && (pointCount < 4 ) && (patternIndex == 0)) ) ) {

			int prevX, prevY;
			prevX = prevY = -1;
			newEdge = true;		//next segment is a new edge
			// The spare slots hold the extra copies of the first point that are appended
			// whenever a second or later region closes.
			outlineX = new int[2*pointCount+10];
			outlineY = new int[2*pointCount+10];
			outlineCount = 0;	//number of vertices in outline array
			firstX = firstY = -1;	//remember first point
			int regionCount = 0;
			int x0 = xPoints[0];		//remember first point of current edge
			int y0 = yPoints[0];
			int e = 0;

			for (currentPoint = 0; currentPoint < pointCount; currentPoint++) {
				int x = xPoints[currentPoint];
				int y = yPoints[currentPoint];
				if (newEdge) {		//first point of next edge
					x0 = xPoints[currentPoint];
					y0 = yPoints[currentPoint];
					newEdge = false;	//no longer new edge
					e = currentPoint;	//remember index of edge's start
				}
				if ( (x != prevX || y != prevY) || tagEntry != null ) {	//skip repeated vertices
					outlineX[outlineCount] = x;
					outlineY[outlineCount] = y;
					prevX = x;
					prevY = y;
					//check for new edge (should usually only occur when new region defined)
					if (currentPoint > e && xPoints[currentPoint] == x0 && yPoints[currentPoint] == y0) {	//attempt to connect to start of edge
						//previous segment ends a new region
						regionCount++;
						newEdge = true;	//next segment is next edge
						// From the second closed region on, the outline returns to the very first
						// point, so all regions share that joint when filled.
						if ( ( regionCount > 1 ) && ( currentPoint < pointCount ) ) {	//region ended
							int x1 = xPoints[0];		//go back to first point
							int y1 = yPoints[0];
							outlineCount++;
							outlineX[outlineCount] = x1;
							outlineY[outlineCount] = y1;
						}
					}
					outlineCount++;
				}
				if ( tagEntry != null ) {
					break;
				}
			}
		} 
		
		// Set even when the outline was not built, so later paints do not retry until setPoints
		// or moveOffset clears it.
		outlineComputed = true;
		g.setColor( outerColor );
		g.setPaintMode();
		setLineWidth( g, lineWidth, drawOption );

		final double scaleX = NeDEPainter.getScaleX( g );
		final double scaleY = NeDEPainter.getScaleY( g );
		boolean visible = true;
		// Below one device pixel in either direction the polygon is not filled. For example, width
		// 0 or a scaled width of 0.5 gives visible false.
		if( width * scaleX < 1.0 || height * scaleY < 1.0 )
			visible = false;
					
		boolean drawOutline = true;
		// Filling needs a nonzero pattern index, more than three outline vertices and a visible
		// size; otherwise only the outline below is drawn.
		if ( ( ( patternIndex != 0 ) || ( ( patternIndex == 20 ) && ( patternMode < -1 ) ) ) && ( outlineCount > 3 ) && ( visible == true ) ) {
			drawOutline = false;
			boolean fillDone = false;
			if (patternIndex == 20 && patternMode < -1) {
				if ( outerColor != null ) {
					g.setColor(outerColor);
					g.setPaintMode();
					g.fillPolygon(outlineX, outlineY, outlineCount);	//fill polygon
					fillDone = tagEntry == null;
				} else {
					fillDone = true;
				}
			}	
			if (!fillDone && patternIndex == 19) {	//solid pattern in Line color
				g.setColor(lineColor);
				g.setPaintMode();
				g.fillPolygon(outlineX, outlineY, outlineCount);	//fill polygon
				fillDone = tagEntry == null;
			}
			// A negative pattern mode fills with the current color, normally the outer color set
			// above, and then strokes the hatch in the line color with patternLineWidth.
			if (!fillDone && patternMode < 0) {				// it seems to be a hatch pattern
				if ( outerColor != null ) {
					g.fillPolygon(outlineX, outlineY, outlineCount);	//fill polygon
				}
				g.setColor( lineColor );
				g.setPaintMode();
				setLineWidth( g, patternLineWidth, drawOption );
				drawPattern( painter, patternIndex, outlineX, outlineY, outlineCount);	//draw hatch pattern
				fillDone = tagEntry == null;
			}
			if (!fillDone) {	//fill solid pattern
				final int iRed = lineColor.getRed();
				final int iGreen = lineColor.getGreen();
				final int iBlue = lineColor.getBlue();
				final int oRed = outerColor.getRed();
				final int oGreen = outerColor.getGreen();
				final int oBlue = outerColor.getBlue();
				// When both colors are black and the outline has more than four vertices, mode 2
				// fills black; other modes fill white.
				if ( (iRed == 0) && (iGreen == 0) && (iBlue == 0) && (oRed == 0) && (oGreen == 0) && (oBlue == 0) && (outlineCount > 4) ) {
					if ( (patternMode == 2) ) { 
						g.setColor(lineColor);
					} else {				  
						g.setColor(Color.white);
						if ( tagEntry != null ){
							g.setColor( lineColor );
						}
					}
				} else {
					g.setColor( lineColor );
				}
				g.fillPolygon( outlineX, outlineY, outlineCount );
			}
	//now draw outlines of polygon ..
			if ( lineWidth > 0 ) {	//border line pattern
				// A vertex equal to the current region's first point closes that region. No line
				// is drawn across to the next region, and that region's start becomes the new
				// first point.
				firstX = outlineX[0];
				firstY = outlineY[0];
				repeatCount = 0;
				newEdge = false;
				setLineWidth( g, lineWidth, drawOption );
				g.setColor(borderColor);
				for (currentPoint = 0; currentPoint < outlineCount - 1; currentPoint++) {
					if ( currentPoint > 0 && outlineX[currentPoint] == firstX && outlineY[currentPoint] == firstY) {
						repeatCount++;
						newEdge = true;
						if (tagEntry != null ) {
							newEdge = false;
						}
					} else {
						newEdge = false;
					}
					if (newEdge) {
						currentPoint++;
						if (repeatCount == 1) {
							firstX = outlineX[currentPoint];
							firstY = outlineY[currentPoint];
							if (tagEntry != null ) {
								currentPoint++;
								firstX = outlineX[currentPoint];
								firstY = outlineY[currentPoint];
							}
						} else {
							currentPoint++;
							firstX = outlineX[currentPoint];
							firstY = outlineY[currentPoint];
						}
					}
					if (!newEdge) {
						g.drawLine(outlineX[currentPoint], outlineY[currentPoint], outlineX[currentPoint+1], outlineY[currentPoint+1]);
					}
					if (tagEntry != null ) {
						break;
					}
				}
				drawOutline = tagEntry != null;
			}
		}
		if ( drawOutline ) {		//draw the outline only
			if( outlineX != null && outlineY != null ) {
			boolean startsWithHorizontal = false;
				// If the second segment has zero length, every other segment is skipped below.
				if (outlineX[1] == outlineX[2] && outlineY[1] == outlineY[2]) {
					startsWithHorizontal = true;		//second segment has length 0
				}
				g.setColor(borderColor);

				for (currentPoint = 0; currentPoint < outlineCount - 1; currentPoint++) {
					final int nextX = currentPoint + 1;
					final int nextY = currentPoint + 1;
				//remember first point in array
					firstX = outlineX[0];
					firstY = outlineY[0];
					setLineWidth(g, 1, drawOption );
					g.drawLine(outlineX[currentPoint], outlineY[currentPoint], 
							   outlineX[nextX], outlineY[nextY] );
				//if drawLine() causes a new edge to start, we need to update first
					if (outlineX[nextX] == firstX && outlineY[nextY] == firstY &&
					    currentPoint < outlineCount - 2) {
						firstX = outlineX[currentPoint+2];
						firstY = outlineY[currentPoint+2];
					}
					// Invisible polygons advance by outlineCount / 10 extra vertices per step. For
					// example, 50 vertices give a step of 6, so about ten segments are drawn.
					if( visible == true ) {
						if (startsWithHorizontal) {
							currentPoint++;			//skip the next segment
							if (tagEntry != null ) {
								currentPoint += (outlineCount / 10);
							}
						}
					} else {
				//skip most segments if the polygon is too small to be seen
						currentPoint += (outlineCount / 10);
					}
					if (tagEntry != null ) {
						break;
					}
				}
			}
		}
		// Restores the default hints so the symbol hints added for antialiasing do not carry over
		// to later elements.
		if( isAntialized() && painter.getDefaultHints() != null ) {
			g.addRenderingHints( painter.getDefaultHints() );
		}
		return 0;	
	}

/*
 * Return the logical ID of this drawing element.
 *
 * @return logical identification for the obj
 */
	public int identify () {
		return getId();
	}


/*
 * Phantom display is not supported for polygons, this does nothing.
 */
	public void drawAsPhantom() {

	}

/*
 * Polygons have no special highlighting, this does nothing.
 */
	@Override
	public void mark( boolean elementState ) {
	
	}


	/**
	 * Copies the first pointNumber points and derives position and size from their bounding box.
	 * With no points the sentinels remain, giving posX 9999999 and width -19999998.
	 */
	public void setPoints(int[] xPoints, int[] yPoints, int pointNumber) {

	int minX, maxX, minY, maxY;
	int[] tagEntry			= NeDEObj.getTag();

		minX = minY	= 9999999;
		maxX = maxY	= -9999999;

		this.pointCount = pointNumber;
		this.xPoints = new int[pointCount];
		this.yPoints = new int[pointCount];
		for (int i = 0; i < pointCount; i++) {
			this.xPoints[i] = xPoints[i];
			this.yPoints[i] = yPoints[i];
			if( this.xPoints[i] < minX )
				minX = this.xPoints[i];
			if( this.xPoints[i] > maxX )
				maxX = this.xPoints[i];
			if( this.yPoints[i] < minY )
				minY = this.yPoints[i];
			if( this.yPoints[i] > maxY )
				maxY = this.yPoints[i];
			if ( tagEntry != null ) {
				break;
			}
		}
		posX	= minX;
		posY	= minY;
		width	= maxX-minX;
		height	= maxY -minY;
		outlineComputed = false;
	}

/*
 * Set the border width of the polygon defined by its vertices.
 */
	@Override
	public void setBorderWidth( int borderWidth ) {
		this.lineWidth = borderWidth;
	}


/*
 * Get the border width of the polygon defined by its vertices.
 */
	@Override
	public int getBorderWidth() {
		return lineWidth;
	}


	/**
	 * The += narrows the long sum back to int, so offsets beyond the int range wrap around.
	 */
	public void moveOffset( long xOffset, long yOffset ) {
		int[] tagEntry = NeDEObj.getTag();
		
		if ( xOffset == 0 && yOffset == 0 )
			return;

		for (int i = 0; i < pointCount; i++) {
			xPoints[i] += xOffset;
			yPoints[i] += yOffset;
			if ( tagEntry != null ) {
				break;
			}
		}
		outlineComputed = false;
	}


/**
 * Get an array containing the x coordinates of this polygon.
 */
	public int[] getXPoints() {
		return xPoints;
	}


/**
 * Get an array containing the y coordinates of this polygon.
 */
	public int[] getYPoints() {
		return yPoints;
	}


/**
 * Get the number of points, the polygon has been defined with.
 */
	public int getNoOfPoints() {
		return pointCount;
	}


	@Override
	public boolean saveTag(NeVMFEncoder vmf) {

		int minX, maxX, minY, maxY;
		int[] tagEntry			= NeDEObj.getTag();

		minX = minY	= 9999999;
		maxX = maxY	= -9999999;
	
		vmf.newTag(0x504F4C59);	//POLY

		// Entries are written in the order loadTag reads them from index 2; loadTag does not read
		// the reserved entry at index 9.
		vmf.addTagEntry( posX );
		vmf.addTagEntry( posY );
		vmf.addTagEntry( width );
		vmf.addTagEntry( height );
		vmf.addTagEntry( id );
		vmf.addTagEntry( attributes );

		vmf.addTagEntry( isAntialized() ? 1 : 0 );	//Antialised

		vmf.addTagEntry( 0x52535644 );	//RSVD
		vmf.addTagEntry( this.patternIndex );
		vmf.addTagEntry( this.patternMode );
		vmf.addTagEntry( vmf.color2TagEntry( this.lineColor ) );
		vmf.addTagEntry( vmf.color2TagEntry( this.outerColor ) );

		vmf.addTagEntry( this.lineWidth );
		vmf.addTagEntry( this.lineStyle );
		vmf.addTagEntry( vmf.color2TagEntry( this.borderColor ) );

		vmf.addTagEntry( pointCount );
		for (int i = 0; i < pointCount; i++) {
			vmf.addTagEntry(xPoints[i]);
			vmf.addTagEntry(yPoints[i]);
			if( this.xPoints[i] < minX )
				minX = this.xPoints[i];
			if( this.xPoints[i] > maxX )
				maxX = this.xPoints[i];
			if( this.yPoints[i] < minY )
				minY = this.yPoints[i];
			if( this.yPoints[i] > maxY )
				maxY = this.yPoints[i];
			if ( tagEntry != null ) {
				break;
			}
		}

		// Rewinds to entry 2, where posX is stored, and overwrites position and size with the
		// points' bounding box, then restores the count so the tag keeps its full length.
		int count = vmf.getNoOfEntries();
		vmf.setNoOfEntries( 2 );	//update position and size
		vmf.addTagEntry( minX );
		vmf.addTagEntry( minY );
		vmf.addTagEntry( maxX-minX );
		vmf.addTagEntry( maxY -minY );
		vmf.setNoOfEntries( count );
		vmf.flushTag();
		if( ! NeGraphicalComponent.isGlobalFlag() ) {
			NeDEObj.setTag( new int[3] );
		}
		return true;
	}


	public boolean isAntialized() {
		return antialiased;
	}


	public void setAntialized( boolean flag ) {
		antialiased = flag;
	}
}
