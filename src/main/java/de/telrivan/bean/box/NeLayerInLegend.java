/*
 * Builds the legend entry for one layer definition as a drawing list. The list holds a background
 * rectangle, a sample of the layer's shape and colour, its label attachments and top, centre and
 * bottom pictures, and the legend text. The constructor resolves colour and text, then
 * computeLayout splits the entry width into fractions: left margin, sample width, text start and
 * text width. The widest annotation labels near the left and right edges size those fractions.
 * createLayerElement turns the fractions into pixel fields for a concrete rectangle, and each
 * drawing helper reads those fields and appends to the shared drawingList, so the helpers depend
 * on that method having set them first.
 */
package de.telrivan.bean.box;

import de.telrivan.common.beanbase.NeAnnotation;
import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.common.beanbase.NeLabelAttachment;
import de.telrivan.common.beanbase.NeLineStyle;
import de.telrivan.common.beanbase.NeMappedColor;
import de.telrivan.common.beanbase.NeMappedLabel;
import de.telrivan.common.beanbase.NePicture;
import de.telrivan.common.beanbase.NeSymbol;
import de.telrivan.common.drawingelement.NeDEExtRect;
import de.telrivan.common.drawingelement.NeDELine;
import de.telrivan.common.drawingelement.NeDEList;
import de.telrivan.common.drawingelement.NeDEPolygon;
import de.telrivan.common.drawingelement.NeDERect;
import de.telrivan.common.drawingelement.NeDESymbol;
import de.telrivan.common.drawingelement.NeDEText;
import de.telrivan.common.intface.NeIDrawingElement;
import de.telrivan.common.intface.NeIDynamicColor;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIEntitySet;
import de.telrivan.common.intface.NeILabel;
import de.telrivan.common.intface.NeILabelAttachment;
import de.telrivan.common.intface.NeILayerDefinition;
import de.telrivan.common.intface.NeIPicture;
import de.telrivan.jgantt.JGSymbol;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

public class NeLayerInLegend
  extends NeObjectInLegend
{
	/**
	 * Layer shown by this entry; when null, the body is a plain filled rectangle of fixed height
	 * 300, and labels and pictures are skipped.
	 */
	private NeILayerDefinition	layerDefinition;
	/**
	 * Layout fractions of the entry width set by computeLayout: startFraction is where the sample
	 * starts, symbolWidthRatio is its width, endRatio is where the legend text starts and
	 * textWidthRatio is the text width.
	 */
	double						startFraction;
	/**
	 * Pixel fields derived from the fractions in createLayerElement: contentX/contentY give the
	 * sample's top-left corner, areaWidth its width, textX/centerY the text anchor, and textWidth
	 * the text box width.
	 */
	private int					contentX;
	private int					contentY;
	double						symbolWidthRatio;
	private int					areaWidth;
	double						endRatio;
	private int					textX;
	private int					centerY;
	double						textWidthRatio;
	private int					textWidth;
	Boolean	                    cachedFlag	= null;
	Boolean	                    cachedFlag2	= null;
	
	public NeLayerInLegend(NeLegend leg, NeILayerDefinition layerDef)
	{
		this(leg, layerDef, null, null);
	}
	
	/**
	 * An explicit area colour overrides the layer's area style. The text falls back from the
	 * explicit text to the layer's legend text, then to its ID. Passing a null layer works only
	 * when both colour and text are given, since otherwise the layer is dereferenced here.
	 */
	public NeLayerInLegend(NeLegend leg, NeILayerDefinition layerDef,
			Color legAreaStyle, String legendText)
	{
		super(leg);
		// The legend's font, when set, replaces this entry's text font.
		if (leg.getFont() != null)
		{
			this.setFont(leg.getFont());
		}
		areaColor = legAreaStyle != null ? legAreaStyle : layerDef
				.getAreaStyle();
		this.legendText = legendText != null ? legendText
				: (layerDef.getLegendText() != null ? layerDef.getLegendText()
						: layerDef.getID());
		
		layerDefinition = layerDef;
		// The entity sets must be stored before computeLayout, because measuring annotation labels
		// there builds texts from them.
		nodeEntities = legend.ganttGraph.getNodeEntitySet();
		groupEntities = legend.ganttGraph.getGroupEntitySet();
		computeLayout();
	}
	
	/**
	 * Fractions chosen here are scaled to pixels only later, in createLayerElement, once the entry
	 * width is known.
	 */
	private void computeLayout()
	{
	    int[] localif = NeBox.getFlowState();
		// A positive layerWidthPercent fixes the sample width directly. For 30, the sample takes
		// 0.30, the text starts at 0.45 and is 0.50 wide, leaving a 0.05 right margin.
		if (legend.layerWidthPercent > 0)
		{
			startFraction = 0.05;
			symbolWidthRatio = legend.layerWidthPercent / 100.0;
			endRatio = 0.15 + symbolWidthRatio;
			textWidthRatio = 1.0 - 0.05 - endRatio;
			if (localif == null) return;
		}
		int maxLeftLabel = maxLeftLabelWidth();
		int maxRightLabel = maxRightLabelWidth();
		// No side labels: the sample spans 0.05 to 0.45, and the text runs from 0.55 with width
		// 0.4.
		if (maxLeftLabel == 0 && maxRightLabel == 0)
		{
			startFraction = 0.05;
			symbolWidthRatio = 0.4;
			endRatio = 0.05 + 0.50;
			textWidthRatio = 0.4;
			if (localif == null) return;
		}
		// Only right labels: the text start moves right by the label width scaled by 1/12000. A
		// maxRightLabel of 1200 gives endRatio 0.05+0.32+0.1+0.02 = 0.49 and a text width of 0.46.
		if (maxLeftLabel == 0)
		{
			startFraction = 0.05;
			symbolWidthRatio = 0.32;
			endRatio = startFraction + symbolWidthRatio + maxRightLabel
					/ 12000.0 + 0.020;
			textWidthRatio = 1.0 - 0.05 - endRatio;
			if (localif == null) return;
		}
		// Left labels widen the left margin, with a floor of 0.03. A width of 240 would give 0.02,
		// which is raised to 0.03; a width of 600 gives 0.05. The sample narrows to 0.25 to leave
		// room.
		startFraction = Math.max(0.03, maxLeftLabel / 12000.0);
		symbolWidthRatio = 0.25;
		endRatio = startFraction + symbolWidthRatio + maxRightLabel / 12000.0
				+ 0.020;
		textWidthRatio = 1.0 - 0.05 - endRatio;
	}
	
	/**
	 * Measures the widest annotation attached near the left edge, meaning x below -80 on the
	 * -100..100 attachment scale. Other label types are not counted. A null layer or a missing
	 * label iterator yields 0.
	 */
	private int maxLeftLabelWidth()
	{
	    int[] localif = NeBox.getFlowState();
		int maxWidth = 0;
		if (layerDefinition == null)
		{
			return maxWidth;
		}
		Iterator iterator;
		if (layerDefinition.iterateLabels() != null)
		{
			iterator = layerDefinition.iterateLabels();
			while (iterator.hasNext())
			{
				NeLabelAttachment attachment = (NeLabelAttachment) iterator
						.next();
				Point position = attachment.getPosition();
				if (position.x < -80)
				{
					NeILabel label = attachment.getLabel();
					if (label instanceof NeAnnotation)
					{
						NeDEText txt = createAnnotationText((NeAnnotation) label, nodeEntities, groupEntities);
						int textLength = txt.getTextLength(legend.grafik);
						
						if (textLength > maxWidth)
						{ 
							maxWidth = textLength;
						}
					}
				}
				if (localif != null) break;
			}
		}
		
		return maxWidth;
	}
	
	/**
	 * Mirror of maxLeftLabelWidth for attachments near the right edge, meaning x above 80.
	 */
	private int maxRightLabelWidth()
	{
	    int[] localif = NeBox.getFlowState();
		int maxWidth = 0;
		if (layerDefinition == null)
		{
			return maxWidth;
		}
		Iterator iterator;
		if (layerDefinition.iterateLabels() != null)
		{
			iterator = layerDefinition.iterateLabels();
			while (iterator.hasNext())
			{
				NeLabelAttachment attachment = (NeLabelAttachment) iterator
						.next();
				Point position = attachment.getPosition();
				if (position.x > 80)
				{
					NeILabel label = attachment.getLabel();
					if (label instanceof NeAnnotation)
					{
						NeDEText txt = createAnnotationText((NeAnnotation) label, nodeEntities, groupEntities);
						int textLength = txt.getTextLength(legend.grafik);
						
						if (textLength > maxWidth)
						{ 
							maxWidth = textLength;
						}
					}
				}
				if (localif != null) break;
			}
		}
		
		return maxWidth;
	}
	
	@Override
	public NeIDrawingElement createDrawingElement(Point position, NeIEntity e)
	{
		// Derives the rectangle from the position and this object's size, then builds the same
		// element as the Rectangle overload.
		return createLayerElement(getLeftX(position, null) , calculateTop(position, null), getWidth(null), getHeight(null));
	}
	
	@Override
	public NeIDrawingElement createDrawingElement(Rectangle r, NeIEntity e)
	{
		return createLayerElement(r.x, r.y, r.width, r.height);
	}
	
	@Override
	NeIDrawingElement createLayerElement(int leftX, int topY, int width, int height)
	{
		// A fresh list replaces the previous one on each call, so repeated calls do not accumulate
		// elements. Its first element is the background rectangle covering the whole given area.
		drawingList = new NeDEList();
		NeDERect rect = new NeDERect();
		
		rect.setPosition(leftX, topY);
		rect.setExtension(width, height);
		int[] indices = NeBox.getFlowState();
		drawingList.addObject(rect);
		
		contentX = leftX + (int) (startFraction * width);
		if (layerDefinition == null)
		{
			// 150 is half of the fixed 300 height used for the layer-less body, so that rectangle
			// is centred vertically.
			contentY = topY + height / 2 - 150;
		    if (indices != null) contentY = topY + height / 2
			                                - layerDefinition.getHeight() / 2;
		}
		else
		{
			// Centres the sample vertically. With topY 0, height 1000 and a layer height of 200,
			// contentY is 400.
			contentY = topY + height / 2 - layerDefinition.getHeight() / 2;
		}
		// With width 2000 and fractions 0.05/0.4/0.55/0.4: contentX is leftX+100, areaWidth is
		// 800, textX is leftX+1100 and textWidth is 800.
		areaWidth = (int) (symbolWidthRatio * width);
		textX = leftX + (int) (endRatio * width);
		centerY = topY + height / 2;
		textWidth = (int) (textWidthRatio * width);
		
		// elementHeight is passed to addBackground by the text helpers, so it must be set before
		// any of them run.
		elementHeight = height;
		
		// The body comes first in the list, followed by labels, pictures and legend text.
		drawLayerBody();
		
		if (layerDefinition != null)
		{
			if (layerDefinition.iterateLabels() != null)
			{
				Iterator iterator = layerDefinition.iterateLabels();
				while (iterator.hasNext())
				{
					drawLabelAttachment((NeLabelAttachment) iterator.next());
					if (indices != null) break;
				}
			}
			
			// Each slot may hold a symbol, picture or annotation; a null slot matches no type in
			// drawPicture and draws nothing.
			drawPicture(layerDefinition.getTopPicture(), PICTUREPOSITION.TOP);
			drawPicture(layerDefinition.getCenterPicture(),
					PICTUREPOSITION.CENTER);
			drawPicture(layerDefinition.getBottomPicture(),
					PICTUREPOSITION.BOTTOM);
            
		}
		
		drawLegendText();
		
		// The bounding box is refreshed after all elements are added, so the recorded height and
		// top include pictures and labels lying outside the background rectangle.
		drawingList.updateBoundingBox();
		
		boundingHeight = drawingList.getBoundingBox().height;
		boundingTop = drawingList.getBoundingBox().y;
		if (NeGraphicalComponent.isFlowStateRequired())
		{
			NeBox.setFlowState(new int[1]);
		}
		return drawingList;
	}
	
	
	
	/**
	 * A null label draws nothing. A mapped label is replaced by the first item of its label
	 * iterator, and when that item is a TreeMap, by the value of its last (highest-key) entry.
	 */
	private void drawLabelAttachment(NeLabelAttachment attachment)
	{
	    int[] indices = NeBox.getFlowState();
		NeILabel label = attachment.getLabel();
		if (label == null)
		{
			return;
		}
		else
		{
		    resolveMapped:
		    if(label instanceof NeMappedLabel) {
            	
                Object mappedObj = ((NeMappedLabel)label).iterateLabels().next();
                if (mappedObj instanceof NeILabel) {
                    label = (NeILabel)mappedObj;
                    if (indices == null) break resolveMapped;
                }
                if (mappedObj instanceof TreeMap) {
                    label = (NeILabel)((TreeMap)mappedObj).lastEntry().getValue();
                }
            }
            
		}
		
		// Dispatches on the resolved label type to the matching helper. Labels of any other type
		// add nothing.
		if (label instanceof NeSymbol)
		{
			drawSymbolAttachment(attachment, (NeSymbol) label);
			if (indices == null) return;
		}
		
		if (label instanceof JGSymbol)
		{
			drawJGSymbolAttachment(attachment, (JGSymbol) label);
			if (indices == null) return;
		}
		
		if (label instanceof NeAnnotation)
		{
			drawAnnotationAttachment(attachment, (NeAnnotation) label);
			if (indices == null) return;
		}
		
		if (label instanceof NePicture)
		{
			drawPictureAttachment(attachment, (NePicture) label);
		}
	}
	
	/**
	 * For layer type 1 only, adds an unfilled, bordered rectangle over the sample area so that it
	 * frames a picture drawn there.
	 */
	private void addRectangleLayer()
	{
		NeDEExtRect rectID;
		switch (layerDefinition.getLayerType())
		{
			case 1:
				//draw rectangle with extern border
				rectID = new NeDEExtRect();
				rectID.setLineStyle(layerDefinition.getLineStyle());
				rectID.setPosition(contentX, contentY);
				rectID.setExtension(areaWidth, layerDefinition.getHeight());
				rectID.setAreaStyle(null);
				drawingList.addObject(rectID);
			break;
		}
	}
	
	/**
	 * Draws the sample according to the layer type: 1 is a rectangle, 2 a horizontal line, 3 a
	 * polygon with diagonal lower edges. Other types draw no body, but may still get the
	 * zero-length label.
	 */
	private void drawLayerBody()
	{
		int i, segmentwidth;
		long lengthOfDiagonalEdge;
		ArrayList arrayListColors;
		Iterator iterator;
		Object element;
		Color color;
		NeMappedColor mappedColor;
		NeDERect rect;
		NeDELine line;
		NeDEPolygon polygon, absFlatTop1, absFlatTop2;
		NeDEExtRect rectID;
		
		int[] indices = NeBox.getFlowState();
		//Simple rectangular area
		if (layerDefinition == null)
		{			
			rectID = new NeDEExtRect();
			rectID.setLineStyle(null);
			rectID.setPosition(contentX, contentY);
			rectID.setExtension(areaWidth, 300);
			rectID.setAreaStyle(areaColor);
			drawingList.addObject(rectID);
			return;
		}
		
		switch (layerDefinition.getLayerType())
		{
			// rectangular area
			case 1:
				// The segment list starts with the mapped colour itself, followed by each colour
				// of its map. Plain Color entries are used directly; otherwise the first value of
				// the entry's TreeMap is used.
				if (areaColor instanceof NeMappedColor)
				{
					mappedColor = (NeMappedColor) areaColor;
					arrayListColors = new ArrayList();
					arrayListColors.add(mappedColor);
					iterator = mappedColor.getColorMap().iterateColors();
					while (iterator.hasNext())
					{
						element = iterator.next();
						if (element instanceof Color)
						{
							arrayListColors.add((Color) element);
							if (indices != null) arrayListColors.add((Color)((TreeMap) element).values().iterator().next());
						}
						else
							arrayListColors.add((Color)((TreeMap) element).values().iterator().next());
						if (indices != null) break;
					}
					// The list holds at least the mapped colour, so the divisor is never zero.
					// With areaWidth 400 and 3 colours, each segment is 133 wide, and the last
					// pixel is covered only by the border drawn below.
					segmentwidth = areaWidth / arrayListColors.size();
					i = 0;
					iterator = arrayListColors.iterator();
					while (iterator.hasNext())
					{
						color = (Color) iterator.next();
						rect = new NeDERect();
						rect.setLineStyle(null);
						rect.setPosition(contentX + i
								* segmentwidth, contentY);
						rect.setExtension(segmentwidth, layerDefinition
								.getHeight());
						rect.setAreaStyle(color);
						drawingList.addObject(rect);
						i++;
						if (indices != null) break;
					}
					// border around the colored segments
					rectID = new NeDEExtRect();
					rectID.setLineStyle(layerDefinition.getLineStyle());
					rectID.setPosition(contentX, contentY);
					rectID
							.setExtension(areaWidth, layerDefinition
									.getHeight());
					rectID.setAreaStyle(null);
					drawingList.addObject(rectID);
				}
				else if (areaColor instanceof NeIDynamicColor)
				{
					//area is build with dynamic color
					//add colored rectangle
					//and write the color class as string above
					rectID = new NeDEExtRect();
					rectID.setLineStyle(layerDefinition.getLineStyle());
					rectID.setPosition(contentX, contentY);
					rectID
							.setExtension(areaWidth, layerDefinition
									.getHeight());
					rectID.setAreaStyle(areaColor);
					drawingList.addObject(rectID);
					//write color class
					drawColorClassName();
				}
				else
				{
					rectID = new NeDEExtRect();
					rectID.setLineStyle(layerDefinition.getLineStyle());
					rectID.setPosition(contentX, contentY);
					rectID
							.setExtension(areaWidth, layerDefinition
									.getHeight());
					rectID.setAreaStyle(areaColor);
					drawingList.addObject(rectID);
				}
			break;
			
			// line
			case 2:
				// The line runs along contentY, the top of the sample area, across areaWidth. For
				// an NeLineStyle only the colour is set; other styles set both width and colour.
				line = new NeDELine();
				line.setStartEnd(contentX, contentY, contentX + areaWidth,
						contentY);
				if (layerDefinition.getLineStyle() instanceof NeLineStyle)
				{
					line.setColor(layerDefinition.getLineStyle());
					if (indices != null)
					{
						line.setWidth(layerDefinition.getLineWidth());
						line.setColor(layerDefinition.getLineStyle());
					}
				}
				else
				{
					line.setWidth(layerDefinition.getLineWidth());
					line.setColor(layerDefinition.getLineStyle());
				}
				drawingList.addObject(line);
			break;
			
			// polygon with diagonal lower edges
			case 3:
				// The outline runs across the top and down both sides to twice the layer height,
				// then diagonally up to the bottom of the rectangle. With a layer height of 100
				// and areaWidth 400, the diagonal is 100, so the inner points are at x+100 and
				// x+300 on y+100, and the outer feet are on y+200.
				polygon = new NeDEPolygon();
				absFlatTop1 = null;
				absFlatTop2 = null;
				int height = layerDefinition.getHeight();
				lengthOfDiagonalEdge = height;
				// The diagonal is capped at half the area width so the two inner points never
				// cross; with areaWidth 120 and a height of 100 it becomes 60.
				if (lengthOfDiagonalEdge>areaWidth/2)
				{
					lengthOfDiagonalEdge = areaWidth/2;
				}
				
				polygon.setPoints(
				        new int[] {contentX,
                                contentX + areaWidth,
                                contentX + areaWidth,
                                contentX + areaWidth - (int)lengthOfDiagonalEdge,
                                contentX + (int)lengthOfDiagonalEdge,
                                contentX, contentX },
                        new int[] {contentY,
								contentY,
								contentY + 2*height,
								contentY + height,
								contentY + height,
								contentY + 2*height,
								contentY }, 7);
				polygon.setAreaStyle(areaColor);
				
				if (areaColor instanceof NeMappedColor)
				{
					// The polygon fill is cleared so the colour segments below it show; the
					// polygon still supplies the outline.
					polygon.setAreaStyle(null);
					mappedColor = (NeMappedColor) areaColor;
					arrayListColors = new ArrayList();
					arrayListColors.add(mappedColor);
					iterator = mappedColor.getColorMap().iterateColors();
					while (iterator.hasNext())
					{
						element = iterator.next();
						if (element instanceof Color)
						{
							arrayListColors.add((Color) element);
							if (indices != null) arrayListColors.add((Color)((TreeMap) element).values().iterator().next());
						}
						else
							arrayListColors.add((Color)((TreeMap) element).values().iterator().next());
						if (indices != null) break;
					}
					segmentwidth = areaWidth / arrayListColors.size();
					i = 0;
					iterator = arrayListColors.iterator();
					while (iterator.hasNext())
					{
						color = (Color) iterator.next();
						rect = new NeDERect();
						rect.setLineStyle(null);
						rect.setPosition(contentX + i
								* segmentwidth, contentY);
						rect.setExtension(segmentwidth, layerDefinition
								.getHeight());
						rect.setAreaStyle(color);
						drawingList.addObject(rect);
						i++;
						if (indices != null) break;
					}
					
					// fill the two lower corner triangles with the first and last color
					absFlatTop1 = new NeDEPolygon();
					// The left triangle lies between the outer edge and the left diagonal, from
					// the rectangle's bottom down to the foot at twice the height. It takes the
					// first segment colour, and the right triangle takes the last, so the colours
					// continue into the lower arms.
					absFlatTop1.setPoints(
							new int[] {contentX + (int)lengthOfDiagonalEdge,
									   contentX,
									   contentX,
                                       contentX + (int)lengthOfDiagonalEdge},
							new int[] {contentY + height,
                                	   contentY + 2*height,
									   contentY + height,
									   contentY + height}, 4);
					absFlatTop1.setLineStyle(null);
					absFlatTop1.setAreaStyle((Color) arrayListColors.get(0));
					
					absFlatTop2 = new NeDEPolygon();
					absFlatTop2.setPoints(
							new int[] {contentX + areaWidth - (int)lengthOfDiagonalEdge,
									   contentX + areaWidth,
									   contentX + areaWidth,
									   contentX + areaWidth - (int)lengthOfDiagonalEdge},
							new int[] {contentY + height,
                                	   contentY + 2*height,
									   contentY + height,
									   contentY + height}, 4);
					absFlatTop2.setLineStyle(null);
					absFlatTop2.setAreaStyle((Color) arrayListColors.get(arrayListColors.size() - 1));
					
				}
				else if (areaColor instanceof NeIDynamicColor)
				{
					drawColorClassName();
				}
				
				//set line style
				if (layerDefinition.getLineStyle() instanceof NeLineStyle)
				{
					polygon.setLineStyle(layerDefinition.getLineStyle());
					if (indices != null)
					{
						polygon.setBorderWidth(layerDefinition.getLineWidth());
						polygon
								.setBorderColor(layerDefinition.getLineStyle());
					}
				}
				else
				{
					polygon.setBorderWidth(layerDefinition.getLineWidth());
					polygon.setBorderColor(layerDefinition.getLineStyle());
				}
				
				// Fills are added before the polygon, so its border follows them in the list.
				if (absFlatTop1 != null) drawingList.addObject(absFlatTop1);
				if (absFlatTop2 != null) drawingList.addObject(absFlatTop2);
				drawingList.addObject(polygon);
			break;
		}
		
		// Runs after the switch, so any layer type can show the zero-length label when the legend
		// enables it.
		if (legend.showZeroLengthLabels) drawZeroLengthLabel();
	}
	
	/**
	 * Writes the simple class name of the area colour above the sample. The box is 5/4 of the area
	 * wide and starts areaWidth/8 to the left, so it is centred. It sits one layer height above
	 * contentY, because 2*height/2 equals height.
	 */
	private void drawColorClassName()
	{
		NeDEText textID = new NeDEText();
		textID.setColor(Color.black);
		Font f = new Font("Courier New", Font.BOLD, 8);
		f = f.deriveFont(calculateFontSize(f));
		// Text height is 80% of the derived font size, and the box is 5/4 of that text height
		// tall.
		textID.setTextHeight((int)(f.getSize()*0.8f));
		textID.setFontName(f.getName());
		textID.setBold(f.isBold() ? 1 : 0);
		textID.setItalic(f.isItalic() ? 1 : 0);
		textID.setText(areaColor.getClass().getSimpleName());
		int textExtentHeight = 5 * textID.getTextHeight() / 4;
		textID.setPosition(contentX - areaWidth/8, contentY - (2*layerDefinition
				.getHeight()) / 2);
		textID.setExtension(5 * areaWidth/4, textExtentHeight);
		drawingList.addObject(addBackground(textID, contentX, contentY, areaWidth, elementHeight, null));
	}
	
	/**
	 * Draws nothing unless the layer marks its zero-length layer visible and supplies a
	 * zero-length label.
	 */
	private void drawZeroLengthLabel()
	{
		NeDEText textID;// text for zero length layer text
		if (layerDefinition.isZeroLengthLayerVisible()
				&& (layerDefinition.getZeroLengthLabel() != null))
		{
			textID = new NeDEText();
			textID.setColor(Color.black);
			Font f = new Font("Courier New", Font.BOLD, 8);
			f = f.deriveFont(calculateFontSize(f));
			textID.setTextHeight((int)(f.getSize()*0.8f));
			textID.setFontName(f.getName());
			textID.setBold(f.isBold() ? 1 : 0);
			textID.setItalic(f.isItalic() ? 1 : 0);
			textID
					.setText(layerDefinition.getZeroLengthLegendText() != null ? layerDefinition
							.getZeroLengthLegendText()
							: "ZeroLengthLabel: ");
			int textExtentHeight = 5 * textID.getTextHeight() / 4;
			// The caption sits a quarter of the layer height below the sample and spans its left
			// half.
			textID.setPosition(contentX, contentY +(5*layerDefinition.getHeight())/4);
			textID.setAlignment(4);
			textID.setExtension(areaWidth/2, textExtentHeight);
			drawingList.addObject(addBackground(textID, contentX, contentY, areaWidth, elementHeight, null));
			
			// Relative position (0, 250) maps to the horizontal centre and to contentY + 1.75 *
			// layer height; a reference of (0, 0) centres the label on that point.
			drawLabelAttachment(new NeLabelAttachment(layerDefinition.getZeroLengthLabel(), new Point(
					0, 250), new Point(0, 0)));
		}
	}
	
	/**
	 * The final position is the anchor inside the sample plus an offset that aligns the symbol's
	 * reference point to it.
	 */
	private void drawSymbolAttachment(NeLabelAttachment attachment,
			NeSymbol symbol)
	{
		NeDESymbol symbolID = createSymbolElement(symbol);
		AttachmentPosition position = attachmentPosition(attachment, symbol
				.getExtent());
		symbolID.setPosition(position.anchor.x + position.offset.x, position.anchor.y
				+ position.offset.y);
		drawingList.addObject(symbolID);
	}
	
	/**
	 * The picture receives anchor and offset separately and builds its own drawing element from
	 * them.
	 */
	private void drawPictureAttachment(NeLabelAttachment attachment,
			NePicture picture)
	{
		AttachmentPosition position = attachmentPosition(attachment,
				new Dimension(picture.getWidth(null), picture.getHeight()));
		NeIDrawingElement drawingID = picture.createDrawingElementForLegend(
				position.anchor, position.offset);
		drawingList.addObject(drawingID);
	}
	
	/**
	 * Draws the NeSymbol wrapped by the JGSymbol, using the same placement as
	 * drawSymbolAttachment.
	 */
	private void drawJGSymbolAttachment(NeLabelAttachment attachment,
			JGSymbol symbol)
	{
		NeSymbol symbolItem = symbol.getNeSymbol();
		NeDESymbol symbolID = createSymbolElement(symbolItem);
		AttachmentPosition position = attachmentPosition(attachment, symbolItem
				.getExtent());
		symbolID.setPosition(position.anchor.x + position.offset.x, position.anchor.y
				+ position.offset.y);
		drawingList.addObject(symbolID);
	}
	
	/**
	 * The annotation's own extension sizes the offset, so its reference point lands on the anchor,
	 * and the background matches the text box.
	 */
	private void drawAnnotationAttachment(NeLabelAttachment attachment,
			NeAnnotation annotation)
	{
		NeDEText anotherTextID = createAnnotationText(annotation, nodeEntities, groupEntities);
		AttachmentPosition position = attachmentPosition(attachment,
				anotherTextID.getExtension());
		int x = position.anchor.x + position.offset.x;
		int y = position.anchor.y + position.offset.y;
		anotherTextID.setPosition(x, y);
		drawingList.addObject(addBackground(anotherTextID, x, y, anotherTextID.getExtension().width,
				anotherTextID.getExtension().height, null));
	}
	
	private AttachmentPosition attachmentPosition(NeILabelAttachment
			attachment, Dimension extension)
	{
		return new AttachmentPosition(
				layerPointToPosition(attachment.getPosition()),
				offsetForDimension(attachment.getRefPosition(), extension));
	}
	
	/**
	 * Maps -100..100 onto the sample area. With areaWidth 400, x = 50 gives normalizedX 0.75, so
	 * newX is contentX+300; -100 is the left edge and 100 the right. Layer type 0 ignores the
	 * point and anchors at the top-right corner.
	 */
	private Point layerPointToPosition(Point relativePos)
	{
		// layer type 0: anchor at the right end of the layer area
		if (layerDefinition.getLayerType() == 0)
			return new Point(contentX + areaWidth, contentY);
		else
		{
			// translate position x -100 .. 100
			double normalizedX = (relativePos.x + 100) / 200.0;
			int newX = contentX + (int)(areaWidth * normalizedX);
			// translate position y -100 .. 100
			double normalizedY = (relativePos.y + 100) / 200.0;
			int newY = contentY + (int)(layerDefinition.getHeight()
					* normalizedY);
			return new Point(newX, newY);
		}
	}
	
	/**
	 * Returns the shift that puts the element's reference point on the anchor. Reference (0, 0) on
	 * a 200x100 extent gives (-100, -50), the centre; -100 gives no shift and 100 shifts by the
	 * full size.
	 */
	private Point offsetForDimension(Point pos, Dimension extent)
	{
		double xRef = (pos.x + 100) / 200.0;
		int xOff = (int)(-extent.width * xRef);
		double yRef = (pos.y + 100) / 200.0;
		int yOff = (int)(-extent.height * yRef);
		return new Point(xOff, yOff);
	}
	
	/**
	 * Places a layer picture in one of three slots. For symbols and annotations the slot is
	 * relative to the sample's vertical middle; for pictures it is relative to the top-left
	 * corner, moved one layer height up or down.
	 */
	private void drawPicture(NeIPicture image, PICTUREPOSITION position)
	{
		NeDESymbol symbolID;
		NeDEText anotherTextID;
		NeAnnotation annotation;
		NePicture picture;
		
		int[] indices = NeBox.getFlowState();
		if (image instanceof NeSymbol)
		{
			symbolID = createSymbolElement((NeSymbol) image);
			// Symbols are centred horizontally; TOP moves them one layer height plus their own
			// height up, and BOTTOM moves them the same amount down.
			int symbolPosY = contentY + layerDefinition.getHeight() / 2;
			if (position == PICTUREPOSITION.TOP)
			{
				symbolID.setPosition(contentX + areaWidth / 2, symbolPosY
						- layerDefinition.getHeight()
						- symbolID.getExtension().height);
			}
			else if (position == PICTUREPOSITION.CENTER)
			{
				symbolID.setPosition(contentX + areaWidth / 2, symbolPosY);
			}
			else if (position == PICTUREPOSITION.BOTTOM)
			{
				symbolID.setPosition(contentX + areaWidth / 2,
					symbolPosY
					+ layerDefinition.getHeight()
					+ symbolID.getExtension().height);
			}
			drawingList.addObject(symbolID);
			if (indices == null) return;
		}
		
		if (image instanceof NePicture)
		{
			picture = (NePicture) image;
			// Fill mode 200 resizes the picture to exactly the sample's width and layer height
			// before it is drawn.
			if (picture.getHorizontalPictureFillMode() == 200)
				picture.setExtent(new Dimension(areaWidth, layerDefinition.getHeight()));
			Point position2 = null;
			if (position == PICTUREPOSITION.TOP)
				position2 = new Point(contentX, contentY - layerDefinition.getHeight());
			else if (position == PICTUREPOSITION.CENTER)
				position2 = new Point(contentX, contentY);
			else if (position == PICTUREPOSITION.BOTTOM)
				position2 = new Point(contentX, contentY + layerDefinition.getHeight());
			NeIDrawingElement drawingID = picture.createDrawingElementForLegend(
					position2, new Point(0, 0));
			drawingList.addObject(drawingID);
			// The bordered frame is added after the picture so that it encloses it.
			addRectangleLayer();
			if (indices == null) return;
		}
		
		if (image instanceof NeAnnotation)
		{
			annotation = (NeAnnotation) image;
			anotherTextID = createAnnotationText(annotation, nodeEntities, groupEntities);
			int annotationPosY = contentY + layerDefinition.getHeight() / 2;
			
			// Reference positions 4 to 6 move the text up half a layer height, and 7 to 9 a full
			// height; other values keep the middle.
			switch (annotation.getRefPointPosition())
			{
				case 4:
				case 5:
				case 6:
					annotationPosY -= layerDefinition.getHeight() / 2;
					if (indices != null) annotationPosY -= layerDefinition.getHeight();
				break;
				
				case 7:
				case 8:
				case 9:
					annotationPosY -= layerDefinition.getHeight();
				break;
			}
			
			// An annotation offset shifts only vertically here; its width is not used.
			if (annotation.getOffset() != null)
			{
				annotationPosY += annotation.getOffset().height;
			}
			
			// Each slot centres the box horizontally: TOP is 3/5 wide starting at 1/5, and CENTER
			// and BOTTOM start at 1/4 with half the width, BOTTOM being 100 wider.
			if (position == PICTUREPOSITION.TOP)
			{
				anotherTextID
						.setExtension(new Dimension(3 * areaWidth / 5, 350));
				anotherTextID.setPosition(contentX + areaWidth / 5,
						annotationPosY
								- layerDefinition.getHeight()
								- anotherTextID.getExtension().height / 3);
			}
	    	else if (position == PICTUREPOSITION.CENTER)
			{
				anotherTextID.setExtension(new Dimension(areaWidth / 2,
						layerDefinition.getHeight()));
				anotherTextID
						.setPosition(contentX + areaWidth / 4, annotationPosY);
			}
	    	else if (position == PICTUREPOSITION.BOTTOM)
			{
				anotherTextID.setExtension(new Dimension(
						areaWidth / 2 + 100, 350));
				anotherTextID.setPosition(contentX + areaWidth / 4,
						annotationPosY
								+ layerDefinition.getHeight()
								+ anotherTextID.getExtension().height / 3);
			}
			
			drawingList.addObject(anotherTextID);
			return;
		}
	}
	
	/**
	 * Draws the entry's legend text in the text column at textX, with colour from the legend and
	 * font from this object.
	 */
	private void drawLegendText()
	{
		NeDEText textID;
		String text = legendText;
		
		textID = new NeDEText();
		textID.setColor(legend.getTextColor());
		textID.setTextHeight(textFont.getSize());
		textID.setFontName(textFont.getName());
		textID.setBold(textFont.isBold() ? 1 : 0);
		textID.setItalic(textFont.isItalic() ? 1 : 0);
		textID.setText(text);
		textID.setAlignment(4);
		// The box is 5/4 of the text height and centred on centerY. A text height of 200 gives a
		// box 250 tall starting 125 above the centre.
		int textExtentHeight = 5 * textID.getTextHeight() / 4;
		textID.setPosition(textX, centerY - textExtentHeight / 2);
		textID.setExtension(textWidth, textExtentHeight);
		drawingList.addObject(addBackground(textID, textX, centerY, textWidth, elementHeight, null));
	}
	
	@Override
	public int getHeight()
	{
		// Height comes from the inherited extent, not from the last drawn bounding box.
		return getExtent().height;
	}
	
	/**
	 * Resolved once in the constructor; drawLegendText reads it each time the element is built.
	 */
	String		legendText;
	/**
	 * Either a plain Color, an NeMappedColor split into segments, or an NeIDynamicColor that also
	 * gets its class name written.
	 */
	Color		areaColor;
	/**
	 * Entity sets passed to createAnnotationText when annotation labels are measured and drawn.
	 */
	NeIEntitySet	nodeEntities	= null;
	NeIEntitySet	groupEntities	= null;
	
	/**
	 * Slots for the layer's top, centre and bottom pictures, used by drawPicture to choose
	 * placement.
	 */
	enum PICTUREPOSITION
	{
		TOP, CENTER, BOTTOM;
	}
}
