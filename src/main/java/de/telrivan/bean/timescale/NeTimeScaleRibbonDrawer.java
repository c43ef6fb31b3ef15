package de.telrivan.bean.timescale;

import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.common.beanbase.NeSymbol;
import de.telrivan.common.beanbase.NeTimeBasedComponent;
import de.telrivan.common.drawingelement.NeDELine;
import de.telrivan.common.drawingelement.NeDEList;
import de.telrivan.common.drawingelement.NeDEPolygon;
import de.telrivan.common.drawingelement.NeDERect;
import de.telrivan.common.drawingelement.NeDESymbol;
import de.telrivan.common.drawingelement.NeDEText;
import de.telrivan.common.intface.NeICalendar;
import de.telrivan.common.intface.NeIProfile;
import de.telrivan.common.intface.NeITimeAxis;
import de.telrivan.common.intface.NeITimeSpan;

import java.awt.Color;
import java.awt.Font;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

class NeTimeScaleRibbonDrawer {
	
	/** the TimeScaleRibbon that is drawn upon */
	NeTimeScaleRibbon ribbon;
	
	/** the DrawingList used as drawing board */
	private NeDEList drawingList = null;
	
	/** the time axis of the current update of this TimeScale */
	NeITimeAxis timeAxis;		

	/** the start of this scales interval in milliseconds */
	long sectionStart;
	
	/** the end of this scales interval in milliseconds */
	long sectionEnd;
	
	/** y-position for the top line of the ribbon */
	int topY;
	
	/** y-position for the bottom line of the ribbon */
	int bottomY;
	
	/** the height/extent of the main ribbon */
	int extent;
	
	/** cache-variable for the width of the current area with a single NeTimeScaleSegment */
	int textWidth;
	
	boolean ticksInverted = false;	
	
	NeTimeScaleUpdateInfo updateInfo = null;
	int viewWidth;
	List<NeTimeScaleSegment> segments;
	
	/** current measurement-text */
	static String measureText = "Mnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnn";
	
	/** label for measuring text size*/
	NeDEText measureLabel = new NeDEText();

	/**
	 * Creates a new instance for drawing the TimeScaleRibbon representation
	 * 
	 * @param ribbon the NeTimeScaleRibbon that is drawn upon.
	 */
	NeTimeScaleRibbonDrawer(NeTimeScaleRibbon ribbon) {
		this.ribbon = ribbon;
		this.drawingList = this.ribbon.drawingElements;
		this.segments = ribbon.segments;
		this.ticksInverted = ribbon.getTickPosition() == 1;
	}

	
	/**
	 * Draws this ribbon based on the supplied <code>updateInfo</code>
	 * 
	 * @param updateInfo the current state of the NeTimeScaleRibbon that is to be drawn.  
	 */
	void drawUpdate(NeTimeScaleUpdateInfo updateInfo) {
		NeGraphicalComponent[] components = NeTimeScaleElement.getComponents();

		this.updateInfo = updateInfo;
		// A view width of zero falls back to 25000 so later width-based layout never works with a
		// zero extent.
		this.viewWidth = (this.updateInfo.myWdViewWidth == 0) ? 25000 : this.updateInfo.myWdViewWidth;  
		this.timeAxis = this.updateInfo.getTimeAxis();
		this.sectionStart = this.updateInfo.getSectionStartDate();
		this.sectionEnd = this.updateInfo.getSectionEndDate();
		this.topY = this.ribbon.positionY;
		// topY and extent must be set before bottomY; every later draw step places shapes relative
		// to these three values.
		this.extent = this.ribbon.determineInternalExtent();
		this.bottomY = this.topY + this.extent;
		
		// Order matters: backgrounds and time spans are added to the drawing list first, then
		// ticks and texts, then collapsed periods and boundary lines, so later elements paint over
		// earlier ones.
		drawBackground();
		if(this.segments != null) {
			for (NeTimeScaleSegment segment : this.segments) {
				drawSegmentTicks(segment);
				if (components == null) {
					break;
				}
			}
		}
		drawCollapsedPeriods();
		drawBoundaryLines();
	}	
	

	/**
	 * Draws the background so the various segments can be viewed against as well as any areas with non-zero activity
	 */
	private void drawBackground() {
		NeGraphicalComponent[] components = NeTimeScaleElement.getComponents();

		Color backgroundColor = this.ribbon.getBackgroundColor();
		if (	backgroundColor != null && 
				(this.ribbon.get3DMode() == NeTimeScaleRibbonProperties.MODE_3D_NONE || 
					this.ribbon.type != 9)) {

			// Full section width in drawing units, from sectionStart to sectionEnd on the current
			// time axis.
			int width = (int)this.timeAxis.DateToWD(this.sectionStart, this.sectionEnd);
			
			NeDERect dummy = new NeDERect();
			dummy.set3DMode(this.ribbon.get3DMode());
			dummy.setPosition(this.ribbon.positionX, this.topY);
			// The rectangle is 25 units taller than the ribbon extent, so it reaches past the
			// bottom line.
			dummy.setExtension(width, this.extent + 25);
			dummy.setAreaStyle(backgroundColor);
			this.drawingList.addObject(dummy);
		}	
		
		if(this.segments != null) {
			for (NeTimeScaleSegment segment : this.segments) {
				drawSegmentBackground(segment);
				if (components == null) {
					break;
				}
			}
		}
		drawTimeSpans();
	}
	
	
	/**
	 * Draws non-zero activity areas (timespans) for the TimeScale 
	 */
	private void drawTimeSpans() {
		NeGraphicalComponent[] components = NeTimeScaleElement.getComponents();

		// draws activity areas of high as well as low level
		if(this.ribbon.calendarProfile != null) {
			// The iterator is asked for spans within the section; next() is called at once without
			// hasNext(), so a non-null iterator is expected to yield at least one span.
			Iterator iterator = this.ribbon.calendarProfile.iterateTimeSpans(this.sectionStart, this.sectionEnd);
			if (iterator != null) {
				long dateStart = this.sectionStart;
				NeITimeSpan currentTimeSpan = (NeITimeSpan)iterator.next();
				// Each pass draws one span clipped to sectionEnd; dateStart advances to the
				// clipped end until the section end is reached or the spans run out.
				for (long dateEnd = dateStart; dateStart < this.sectionEnd; dateStart = dateEnd) {
					dateEnd = currentTimeSpan.getEnd();
					if (dateEnd > this.sectionEnd) {
						dateEnd = this.sectionEnd;
					}
					
					Color timeSpanColor;
					// Spans with activity get no fill in flat mode unless components is null; in
					// 3D mode they take the main background colour.
					if (currentTimeSpan.getActivity() > 0) {
						if (this.ribbon.get3DMode() == NeTimeScaleRibbonProperties.MODE_3D_NONE) {
							timeSpanColor = (components == null) ? this.ribbon.getBackgroundTwoColor() : null;
						} else {
							timeSpanColor = this.ribbon.getBackgroundColor();
							timeSpanColor = (components == null)	? this.ribbon.getBackgroundTwoColor() : timeSpanColor;
						}
					} else {
						timeSpanColor = this.ribbon.getBackgroundTwoColor();
					}
					
					// Any span with a non-zero span ID is coloured with the third background
					// colour, overriding the activity-based choice.
					if (currentTimeSpan.getSpanID() != 0) {
						timeSpanColor = this.ribbon.backgroundThreeColor;
					}					
					
					if (timeSpanColor != null) {
						timeSpanColor = NeTimeBasedComponent.getActualColor(timeSpanColor, currentTimeSpan);
						
						NeDERect dummy = new NeDERect();
						int x = this.ribbon.positionX + (int)this.timeAxis.DateToWD(this.sectionStart, dateStart);
						// Width is the difference of two positions, both measured from
						// sectionStart, so adjacent spans meet without gaps from rounding.
						int width = this.ribbon.positionX + (int)this.timeAxis.DateToWD(this.sectionStart, dateEnd) - x;
						dummy.set3DMode(this.ribbon.get3DMode());
						
						if(this.ticksInverted) {
							dummy.setPosition(x, this.topY);
							if(components==null) {
								dummy.setPosition(x, this.topY + this.extent - 120);
							}
						} else {
							// Time span bands are 120 units high and sit at the ribbon's bottom
							// unless ticks are inverted.
							dummy.setPosition(x, this.topY + this.extent - 120);
						}
						
						dummy.setExtension(width, 120);
						dummy.setExtension(width, 120);
						dummy.setAreaStyle(timeSpanColor);
						this.drawingList.addObject(dummy);
					}

					if (!iterator.hasNext()) {
						break;
					}
					currentTimeSpan = (NeITimeSpan)iterator.next();
					dateStart = dateEnd;
					if (components == null) {
						break;
					}
				}
			}
		}
	}

	
	/**
	 * Draws boundary lines at the top and bottom of the timescale
	 */
	private void drawBoundaryLines() {
		// draw boundary lines
		Color lineColor = this.ribbon.getLineColor();
		int x = this.ribbon.positionX + (int)this.timeAxis.DateToWD(this.sectionStart, this.sectionEnd);
		NeDELine dummy = new NeDELine();
		dummy.setColor(lineColor);
		dummy.setStartEnd(this.ribbon.positionX, this.topY, x, this.topY);
		this.drawingList.addObject(dummy);
		dummy = new NeDELine();
		dummy.setColor(lineColor);
		dummy.setStartEnd(this.ribbon.positionX, this.bottomY, x, this.bottomY);
		this.drawingList.addObject(dummy);
	}

	
	/**
	 * Draws the background area for a single <code>TimeScaleSegment</code>
	 * 
	 * @param segment the <code>TimeScaleSegment</code> for which the background needs to be drawn.
	 */
	private void drawSegmentBackground(NeTimeScaleSegment segment) {
		long segMillisStart = segment.getStart().getTime();
		long segMillisEnd = segment.getEnd().getTime();
		// x is measured from sectionStart, while the width is measured from the segment's own
		// start to its end.
		int x = this.ribbon.positionX + (int)this.timeAxis.DateToWD(this.sectionStart, segMillisStart);
		int width = (int)this.timeAxis.DateToWD(segMillisStart, segMillisEnd);
		if (segment.getBackgroundAreaStyle() != null) {
			NeDERect dummy = new NeDERect();
			dummy.set3DMode(this.ribbon.get3DMode());
			dummy.setPosition(x, this.bottomY - this.extent);
			// The segment background is 20 units taller than the ribbon extent.
			dummy.setExtension(width, this.extent + 20);
			dummy.setAreaStyle(segment.getBackgroundAreaStyle());
			this.drawingList.addObject(dummy);
		}
	}

	
	/**
	 * Draws the ticks for a single <code>TimeScaleSegment</code>
	 * 
	 * @param segment the <code>TimeScaleSegment</code> for which ticks must be drawn.
	 */
	private void drawSegmentTicks(NeTimeScaleSegment segment) {
		long segMillisStart = segment.getStart().getTime();
		long segMillisEnd = segment.getEnd().getTime();
		
		NeGraphicalComponent[] components = NeTimeScaleElement.getComponents();

		int x = this.ribbon.positionX + (int)this.timeAxis.DateToWD(this.sectionStart, segMillisStart);
		int tickHeight = segment.getTickHeight();
		Color lineColor = segment.getLineColor();
		
		// dummy-line that can be filled with again and again refreshed coordinates within this method 
		NeDELine dummy = new NeDELine();

		// A tick height of 10000 means a full-height tick spanning the whole ribbon extent.
		if (tickHeight == 10000) {
			if (segment.getTickWidth() > 1) {
				// draw a line
				int tickWidth = segment.getTickWidth() / 2;
				dummy.setStartEnd(x - tickWidth, this.bottomY - this.extent, x - tickWidth, this.bottomY);
				
				// draw a fill-rectangle
				NeDERect dummyRect = new NeDERect();
				dummyRect.setPosition(x - tickWidth, this.bottomY - this.extent);
				dummyRect.setExtension(2 * tickWidth, this.extent);
				dummyRect.setAreaStyle(lineColor);
				this.drawingList.addObject(dummyRect);
			} else {
				dummy.setStartEnd(x, this.bottomY - this.extent, x, this.bottomY);
			}
		}
		if (tickHeight != 10000 || components == null) {
			// Inverted ticks hang down from the top line; normal ticks rise from the bottom line.
			if (this.ticksInverted){
				dummy.setStartEnd(x, this.bottomY - this.extent, x, this.bottomY - this.extent + tickHeight);
				
				if(components==null) {
					dummy.setStartEnd(x, this.bottomY - tickHeight, x, this.bottomY);
				} 
			} else{
				dummy.setStartEnd(x, this.bottomY - tickHeight, x, this.bottomY);
			}
		}
						
		dummy.setColor(lineColor);
		this.drawingList.addObject(dummy);
		if ((segment.getText() != null) && !segment.getText().equals("")) {
			drawSegmentText(segment);
			if (components != null) {
				return;
			}
		}
		if (segment.getLabel() != null) {
			if (segment.getLabel() instanceof NeSymbol) {
				NeSymbol mySymbol = (NeSymbol)segment.getLabel();
				NeDESymbol dummySymbol = createSymbol(mySymbol);
				
				// The symbol sits one quarter of the way into the segment: e.g. start 100 and end
				// 500 give (300 + 500) / 4 = 200.
				int symbolX = (3 * x + (ribbon.positionX + (int)timeAxis.DateToWD(sectionStart, segMillisEnd))) / 4;
				
				// Symbol top is placed three quarters of the extent above the bottom line.
				int symbolY = (int)(bottomY - 0.75 * extent);
				dummySymbol.setPosition(symbolX, symbolY);
				drawingList.addObject(dummySymbol);
			}
		}
	}

	
	/**
	 * Draws the text(s) and supplementing element(s) of a single <code>TimeScaleSegment</code>
	 * 
	 * @param segment the <code>TimeScaleSegment</code> for which the text(s) must be drawn.
	 */
	private void drawSegmentText(NeTimeScaleSegment segment) {
		long segMillisStart = segment.getStart().getTime();
		long segMillisEnd = segment.getEnd().getTime();
		
		NeGraphicalComponent[] components = NeTimeScaleElement.getComponents();

		int x = this.ribbon.positionX + (int)this.timeAxis.DateToWD(this.sectionStart, segMillisStart);
		// textWidth caches the segment's width so the text placement branches can use it.
		this.textWidth = (int)this.timeAxis.DateToWD(segMillisStart, segMillisEnd);
		int textPosition = segment.getTextPosition();
		int tickHeight = segment.getTickHeight();		
		NeDEText dummy = createSegmentText(segment, false);

		// Text position 0 centres a box five times the segment width on the tick at x.
		if (textPosition == 0) {			
			int width = 5 * this.textWidth;
			int height = this.extent - tickHeight;
			dummy.setExtension(width, height);
			if (segment.getText2() != null) {
				// With a second text, the first line is raised by 16% of the extent and the second
				// lowered by 21%; inverted ticks mirror both and shift them by the tick height.
				int vPos2 = -(int)(0.16 * this.extent);
				int vPos3 = (int)(0.21 * this.extent);
				
				if(this.ticksInverted) {
					vPos2 = -vPos2 + tickHeight;
					vPos3 = -vPos3 + tickHeight;
				}
				
				dummy.setPosition(x - (width / 2), this.topY + vPos2);
				this.drawingList.addObject(dummy);
				
				NeDEText secondDummy = createSegmentText(segment, true);
				secondDummy.setExtension(width, height);
				secondDummy.setPosition(x - (width / 2), this.topY + vPos3);
				this.drawingList.addObject(secondDummy);
				
				if (components == null) {
					int vPos = this.extent / 12;
					dummy.setPosition(x - (width / 2), this.ticksInverted ? this.topY - vPos + tickHeight : this.topY + vPos);
					this.drawingList.addObject(dummy);
				}
			} else {
				int vPos = this.extent / 12;
				dummy.setPosition(x - (width / 2), this.ticksInverted ? this.topY - vPos + tickHeight : this.topY + vPos);
				this.drawingList.addObject(dummy);
			}
		} else if (textPosition == 1) {
			// with 2nd text drawn vertically above and below vertical center of ribbon
			if (segment.getText2() != null) {
				// Text position 1 fills the segment; a second text is shifted 21% of the extent
				// above and below.
				int vPos = (int)(0.21 * this.extent);
				if(this.ticksInverted) {
					vPos = -vPos;
				} 
				
				dummy.setExtension(this.textWidth, this.extent);
				dummy.setPosition(x, this.topY - vPos);
				this.drawingList.addObject(dummy);
				
				NeDEText secondDummy = createSegmentText(segment, true);
				secondDummy.setExtension(this.textWidth, this.extent);
				secondDummy.setPosition(x, this.topY + vPos);
				this.drawingList.addObject(secondDummy);			
				
				if (components != null) {
					return;
				}
			}
				
			// only 1 line of text is drawn to ribbon
			this.fitTextToWidth(dummy, this.textWidth, segment);
			dummy.setExtension(this.textWidth, this.extent);
			dummy.setPosition(x, this.topY);
			this.drawingList.addObject(dummy);
		} else if (textPosition == 2) {
			// Text position 2 centres text over an area up to getEndForAreaCentered and keeps a
			// 140-unit strip for the central line.
			int boxHeight = this.extent - 140;
			
			long segMillisEndForAreaCentered = segment.getEndForAreaCentered().getTime();
			int areaWidth = (int)this.timeAxis.DateToWD(segMillisStart, segMillisEndForAreaCentered);

			this.fitTextToWidth(dummy, areaWidth, segment);
			dummy.setExtension(areaWidth, boxHeight);
			dummy.setPosition(x, this.ticksInverted ? this.topY + 140 : this.topY);
			this.drawingList.addObject(dummy);
			
			NeDELine centralLine = new NeDELine();
			centralLine.setColor(this.ribbon.getLineColor());
			int xCentralLineEnd = this.ribbon.positionX + (int)this.timeAxis.DateToWD(this.sectionStart, segMillisEndForAreaCentered);
			int yCentralLine = this.ticksInverted ? this.topY + 140 : this.bottomY - 140 ;
			
			centralLine.setStartEnd(this.ribbon.positionX, yCentralLine, xCentralLineEnd, yCentralLine);
			this.drawingList.addObject(centralLine);
		}
	}


	/**
	 * Tries to create a new label for a segment by using the properties set in the supplied segment.
	 * 
	 * @param segment the segment whose label-properties should be applied to the new label. For this label only size and contents cannot be set. 
	 * @param secondary whether a secondary label (secondary <code>text2</code>) should be created instead of a primary one
	 * @return the new label (<code>NeDEText</code>).
	 */
	private NeDEText createSegmentText(NeTimeScaleSegment segment, boolean secondary) {
		NeDEText dummy = new NeDEText();
		dummy.setTextHeight(100);
		// The point size is scaled by 35.27778, about 2540 / 72, converting points to the drawing
		// units used elsewhere.
		dummy.setFont(segment.getFont().deriveFont((float)(segment.getFont().getSize() * 35.27778f)));
		dummy.setColor(segment.getTextColor());
		dummy.setText(secondary ? segment.getText2() : segment.getText());
		dummy.setAlignment(5);
		return dummy;
	}


	/**
	 * Shrinks a label's text if it does not fit into the supplied target width. 
	 * A new text is created by using <code>segment.formatAt(int detailLevel)</code> 
	 * and tested (by width) for fitting into the supplied target width (<code>widthLimit</code>).<br>
	 * If there is room to spare, the left-over is not added to the label's horizontal size.
	 * 
	 * @param label the label which must be specified regarding its size and contents
	 * @param widthLimit the target width for the label (scaled down for segments longer than four weeks and at most 745 hours)
	 * @param segment the <code>NeTimeScaleSegment</code> from which the label is created.
	 */
	private void fitTextToWidth(NeDEText label, int widthLimit, NeTimeScaleSegment segment) {
		// Width is estimated with a run of the measure string as long as the label's text, so it
		// depends on length, not the actual glyphs; texts longer than the measure string would
		// make substring throw.
		this.measureLabel.setText(
				NeTimeScaleRibbonDrawer.measureText.substring(
						0,
						label.getText().length()));
		
		this.measureLabel.setFont(label.getFont());
		long segMillisStart = segment.getStart().getTime();
		long segMillisEnd = segment.getEnd().getTime();
		long segmentTimeDuration =  segMillisEnd - segMillisStart;
		
		// month-like segments are measured against a four-week width
		if ((segmentTimeDuration > 2419200000L) && (segmentTimeDuration <= 2682000000L)) {
			widthLimit = (int)(2.4192E9 / segmentTimeDuration * widthLimit);
		}
			
		int textWidth = this.measureLabel.getKernelBoundingBox(null).width;
		if (widthLimit < textWidth) {
			// Shrinking tries the shorter formats 1 and 2 in turn; only format 2 is measured with
			// its real text, and if it still overflows the font is reduced to 90% of the fitting
			// ratio.
			label.setText(segment.formatAt(1));
			this.measureLabel.setText(
					NeTimeScaleRibbonDrawer.measureText.substring(
							0,
							label.getText().length()));
			textWidth = this.measureLabel.getKernelBoundingBox(null).width;
			if (widthLimit < textWidth) {
				label.setText(segment.formatAt(2));
				textWidth = label.getKernelBoundingBox(null).width;
				if (widthLimit < textWidth) {
					Font fontMod = label.getFont();
					fontMod = fontMod.deriveFont(fontMod.getSize() * 0.9F * widthLimit / textWidth);
					label.setFont(fontMod);
				}
			}
		}
	}
	
	
	/**
	 * Draws all collapsed time periods of the current scene onto the ribbon (if a collapse display mode is set)
	 */
	private void drawCollapsedPeriods() {		
		NeGraphicalComponent[] components = NeTimeScaleElement.getComponents();

		// no collapsed periods are visualized if the timescale is bound to a calendar profile
		if (this.ribbon.calendarProfile != null) {
			return;
		}
		
		if(ribbon.getCollapseDisplayMode()==0
				|| timeAxis.getSection(this.updateInfo.getSectionIndex()).getCollapseFactor() >= 0.999999f) {
			return;
		}
		
		NeIProfile collapseProfile = 
				timeAxis.getSection(this.sectionStart, 2).getCollapseCalendar();
		if (collapseProfile != null) {
			NeICalendar calendar = collapseProfile.getCalendar();
			Color myColor = ribbon.collapseColor(updateInfo);

			// iterate over all NeTimeSpan according to collapseProfile 
			NeITimeSpan currentTimeSpan = 
					this.ribbon.tmpTimeSpanHolder.getTimeSpan(calendar);			
			// The reusable time span is set to the section start so getCurrentTimeSpan locates the
			// span containing it.
			currentTimeSpan.setStart(this.sectionStart);	
			boolean collapseTSBegun = false;
			long collapseStart = -1;
			
			if (collapseProfile.getCurrentTimeSpan(currentTimeSpan)) {
				
				long dateEnd;
				for (long dateStart = this.sectionStart; dateStart < this.sectionEnd; dateStart = dateEnd) {
					if(NeTimeScaleRibbon.debugFlag) {
						System.out.println("NeTimeScaleRibbon.visualizeCollapsedPeriods: " + currentTimeSpan.getStartDay() + "." + currentTimeSpan.getStartMonth() + " - " + currentTimeSpan.getEndDay() + "." + currentTimeSpan.getEndMonth());
					}
					dateEnd = currentTimeSpan.getEnd();
					if (dateEnd > this.sectionEnd) {
						dateEnd = this.sectionEnd;
					}
					
					// A collapsed period opens at the first span with no activity and closes at
					// the start of the next active span.
					if(collapseTSBegun) {
						if(currentTimeSpan.getActivity() > 0) {
							collapseTSBegun = false;
							this.drawCollapsedPeriod(	this.sectionStart, 
														collapseStart, 
														currentTimeSpan.getStart(), 
														myColor, 
														this.extent,
														updateInfo.getCurrentIndex());
							collapseStart = -1;
						}
					} else if(currentTimeSpan.getActivity() <= 0) {		
						collapseTSBegun = true;
						collapseStart = currentTimeSpan.getStart();
					}
					
					if (!collapseProfile.getNextTimeSpan(currentTimeSpan)) {
						break;
					}
					
					dateStart = dateEnd;
					if (components == null) {
						break;
					}
				}
				
				// A period still open after the loop is closed at the start of the last span
				// reached.
				if(collapseStart >= 0) {
					this.drawCollapsedPeriod(	this.sectionStart, 
												collapseStart, 
												currentTimeSpan.getStart(), 
												myColor, 
												this.extent,
												updateInfo.getCurrentIndex());
				}				
				
			}
			// The borrowed time span is handed back to its calendar once iteration ends, also when
			// no current span was found.
			calendar.deleteTimeSpan(currentTimeSpan);
		}
	}

	
	/**
	 * Draws a single collapsed period according to the collapse display mode of the ribbon
	 */
	private void drawCollapsedPeriod(long refDate, long fromDate, long toDate, Color color, int height, int index) {
		NeGraphicalComponent[] components = NeTimeScaleElement.getComponents();

		if(NeTimeScaleRibbon.debugFlag) {
			System.out.println("NeTimeScaleRibbon.visualizeCollapsedPeriod: "+new Date(fromDate)+" - "+new Date(toDate));
		}
		int fromDatePX = this.ribbon.positionX + (int)timeAxis.DateToWD(refDate, fromDate);
		int toDatePX = this.ribbon.positionX + (int)timeAxis.DateToWD(refDate, toDate);
		
		// left to right or vice versa
		boolean altIndexFlag = (index%2) == 0;
		
		// narrow periods are widened around their middle
		int symbolHalfWidth = 50;
		// Periods under 100 units wide are widened to exactly 100 around their middle so the
		// marker stays visible.
		if(toDatePX-fromDatePX < 2*symbolHalfWidth) {
			int middle = ((fromDatePX+toDatePX)/2);
			fromDatePX = middle-symbolHalfWidth;
			toDatePX = middle+symbolHalfWidth;
		}
		
		switch (ribbon.getCollapseDisplayMode()) {
		default:
			break;

		case 2:
			int myFromDatePX = fromDatePX;
			int myToDatePX = toDatePX;
			
			// Mode 2 draws an arrow-like polygon whose notch depth comes from the ±20 bias: the
			// neck is 35 units and the tip 40 units off the edge.
			int biasConst = altIndexFlag ? -20 : 20; 
			int neckFromDatePX = myFromDatePX - 7*biasConst/4;
			int neckToDatePX = myToDatePX - 7*biasConst/4;
			int paraFromDatePX = myFromDatePX - 2*biasConst;
			int paraToDatePX = myToDatePX - 2*biasConst;
			int top = this.topY;
			int bottom = this.topY + height;			
			int middle = (top+bottom)/2;
			// The neck spans one third of the height, centred vertically.
			int neckTop = middle - (bottom-top)/6;
			int neckBottom = middle + (bottom-top)/6;
	        
			NeDEPolygon mytrapeze = new NeDEPolygon();
			mytrapeze.setAntialized(true);
			// Eleven points trace the outline once around and close it by repeating the first
			// point.
			mytrapeze.setPoints(
					new int[] {	myFromDatePX, 	neckFromDatePX, 	paraFromDatePX,	neckFromDatePX, myFromDatePX, 
								myToDatePX, 	neckToDatePX, 		paraToDatePX, 	neckToDatePX,	myToDatePX,	
								myFromDatePX}, 	
					new int[] {	top,			neckTop, 			middle, 		neckBottom,		bottom, 	
								bottom, 		neckBottom, 		middle, 		neckTop, 		top,	
								top},	
					11);
            mytrapeze.setBackgroundColor(color);
            mytrapeze.setBorderWidth(5);
            mytrapeze.setBorderColor(this.ribbon.getCollapseLineStyle());
            this.drawingList.addObject(mytrapeze);
			if (components != null) {
				break;
			}

		case 3:
			NeDERect dummy = new NeDERect();
			dummy.setExtension(toDatePX - fromDatePX, height);
			dummy.setPosition(fromDatePX, this.topY);
			dummy.setAreaStyle(color);
			dummy.setBorderColor(null);
			this.drawingList.addObject(dummy);
			if (components != null) {
				break;
			}

		case 1:
			dummy = new NeDERect();
			dummy.setExtension(toDatePX - fromDatePX, height);
			dummy.setPosition(fromDatePX, this.topY);
			dummy.setAreaStyle(color);
			dummy.setBorderColor(this.ribbon.getCollapseLineStyle());
			this.drawingList.addObject(dummy);
			if (components != null) {
				break;
			}
			
		case 4:
			NeDESymbol symbol = new NeDESymbol();
			symbol.setType(101008);
			// The symbol is centred vertically on the ribbon top and is twice the ribbon height
			// tall.
			symbol.setPosition(fromDatePX, this.topY - height/2);
			symbol.setExtension(toDatePX-fromDatePX, 2*height);
			symbol.setColor(color);
			this.drawingList.addObject(symbol);
			break;
		}
	}
	
	/**
	 * Draws a rectangular frame around the ribbon from start to end
	 *
	 * @param start the start date
	 * @param end the end date
	 * @param timeAxis the time axis used to convert the dates
	 */
	public void paint3DLines(long start, long end, NeITimeAxis timeAxis) {
		// Calculate the design parts
		Color color = this.ribbon.getLineColor();
		int length = (int)timeAxis.DateToWD(start, end);
		int height = this.ribbon.determineInternalExtent();
		
		NeDELine dummy = new NeDELine();
		dummy.setStartEnd(this.ribbon.positionX, this.ribbon.positionY, this.ribbon.positionX, this.ribbon.positionY + height);
		dummy.setColor(color);
		this.drawingList.addObject(dummy);
		
		dummy = new NeDELine();
		dummy.setStartEnd(this.ribbon.positionX, this.ribbon.positionY, this.ribbon.positionX + length, this.ribbon.positionY);
		dummy.setColor(color);
		this.drawingList.addObject(dummy);
		
		dummy = new NeDELine();
		dummy.setStartEnd(this.ribbon.positionX + length, this.ribbon.positionY, this.ribbon.positionX + length, this.ribbon.positionY + height);
		dummy.setColor(color);
		this.drawingList.addObject(dummy);

		dummy = new NeDELine();
		dummy.setStartEnd(this.ribbon.positionX, this.ribbon.positionY + height, this.ribbon.positionX + length,
				this.ribbon.positionY + height);
		dummy.setColor(color);
		this.drawingList.addObject(dummy);
	}	
	
	/**
	 * Use this method to map a NeSymbol to a NeDESymbol
	 * 
	 * @param mySymbol The symbol to be mapped
	 * @return An adapted NeDESymbol
	 */
	private static NeDESymbol createSymbol(NeSymbol mySymbol) {
		NeDESymbol result = new NeDESymbol();
		result.setNeSymbol(mySymbol);
		// The symbol type combines table and number as table * 1000 + number, e.g. table 101 and
		// number 8 give 101008.
		result.setType(mySymbol.getSymbolTable() * 1000 + mySymbol.getSymbolNumber());
		result.setExtension(mySymbol.getExtent());
		result.setColor(mySymbol.getLineStyle());
		result.setFillColor(mySymbol.getAreaStyle());
		result.setLineWidth(mySymbol.getLineWidth());
		return result;
	}
}
