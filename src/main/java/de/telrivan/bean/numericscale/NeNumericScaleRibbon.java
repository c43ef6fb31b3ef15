package de.telrivan.bean.numericscale;

import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.common.drawingelement.NeDELine;
import de.telrivan.common.drawingelement.NeDEList;
import de.telrivan.common.drawingelement.NeDERect;
import de.telrivan.common.drawingelement.NeDEText;
import de.telrivan.common.intface.NeINumericAxis;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.text.NumberFormat;

public class NeNumericScaleRibbon {

	//The values for majorTickType.
	public static final int NE_TICK_TYPE_NOT_SET = -1;
	public static final int NE_TICK_TYPE_NONE = 0, NE_TICK_TYPE_TICK = 1, NE_TICK_TYPE_FULL = 2;

	//The values for 3D_mode.
	public static final int MODE_3D_NOT_SET = -1;
	public static final int MODE_3D_NONE = 0, MODE_3D_LOWERED = 1, MODE_3D_RAISED = 2;

	//The values for tickPosition.
	public static final int NE_TICK_POSITION_NOT_SET = -1;
	public static final int NE_TICK_POSITION_NORMAL = 0, NE_TICK_POSITION_MIRRORED = 1;

	//Textalignment
	public static final int NE_TEXT_ALIGNMENT_NOT_SET = -1;
	public static final int NE_TEXT_ALIGNMENT_AT_MAJOR_TICK = 0;
	public static final int NE_TEXT_ALIGNMENT_AFTER_MAJOR_TICK = 1;
	public static final int NE_TEXT_ALIGNMENT_CENTERED_BETWEEN_MAJOR_TICKS = 2;

	//Countdowntype
	public static final int NE_COUNTDOWN_TYPE_NOT_SET = -1;
	public static final int NE_COUNTDOWN_TYPE_NONE = 0;
	public static final int NE_COUNTDOWN_TYPE_NORMAL = 1;
	public static final int NE_COUNTDOWN_TYPE_STOP_AT_END_VALUE = 2;

	//Textposition of scale caption
	public static final int NE_CAPTION_TOP = 0;
	public static final int NE_CAPTION_CENTER = 1;
	public static final int NE_CAPTION_BOTTOM = 2;

	private double extent, // the x-value for the breadth of the associated numeric scale
			labelWidth, unitsBetweenMajorTicks, subdivisions, bottomMargin, topMargin;
	private int textAlignment, countdownType, tickPosition, majorTickType, mode3D;
	private Font font;
	private Color backgroundColor, textColor, lineColor;
	private String scaleCaption;
	private int captionPosition = NE_CAPTION_TOP;;
	private transient boolean dirty = true;
	private transient NeNumericScaleSection section = null;
	private transient NeDEList drawingElements = null;
	private transient double positionX = 0.0, positionY = 0.0;
	/** ChangeSupport */
	private transient java.beans.PropertyChangeSupport propertyChangeSupport = new java.beans.PropertyChangeSupport(this);
	/** VetoableChangeSupport */
	private transient java.beans.VetoableChangeSupport vetoableChangeSupport = new java.beans.VetoableChangeSupport(this);

	/**
	 * Constructor of a NumericScaleRibbon
	 * @param section NumericScaleSection to create Ribbon for.
	 */
	public NeNumericScaleRibbon(NeNumericScaleSection section) {
		super();

		this.section = section;

		//Set default values
		this.extent = -1.0;
		this.majorTickType = NE_TICK_TYPE_TICK;
		// NE_TICK_POSITION_NORMAL has the same value, 0, as MODE_3D_NONE.
		this.mode3D = NE_TICK_POSITION_NORMAL;
		this.tickPosition = NE_TICK_POSITION_NORMAL;
		// NE_TICK_TYPE_NOT_SET has the same value, -1, as NE_TEXT_ALIGNMENT_NOT_SET, so
		// getTextAlignment reports NE_TEXT_ALIGNMENT_AFTER_MAJOR_TICK.
		this.textAlignment = NE_TICK_TYPE_NOT_SET;
		this.backgroundColor = Color.pink;
		this.textColor = Color.blue;
		this.lineColor = Color.black;
		this.countdownType = NE_COUNTDOWN_TYPE_NONE;
		// This size is already in the internal unit that setFont produces, so it does not go
		// through the conversion. 250 is about 7 pt.
		this.font = new Font("SansSerif", Font.PLAIN, 250);
		// Runs before unitsBetweenMajorTicks is assigned below, so the first label width is
		// measured for the end value minus 0.0. It needs section and its holder to be non-null.
		// The call also writes labelWidth itself.
		this.labelWidth = computeEndLabelWidth();
		this.bottomMargin = 0.0;
		this.topMargin = 0.0;
		this.unitsBetweenMajorTicks = 5.0;
		scaleCaption = "Numerical Scale";
	}

	/**
	 * Creates a new ribbon with same parameters as this one.
	 * Creates it fot Section sect.
	 * @param sect Section to create new ribbon for.
	 * @return The new Ribbon.
	 */
	public NeNumericScaleRibbon createNewClone(NeNumericScaleSection sect) {

		// Copies only the properties set below. Units between major ticks, subdivisions, caption,
		// caption position and margins keep the constructor defaults.
		int tmpInt;

		NeNumericScaleRibbon clone = new NeNumericScaleRibbon(sect);

		// A veto from any setter ends the copying. Properties after that point keep the clone's
		// defaults, and the clone is still returned.
		try {
			clone.setExtent(this.extent);

			tmpInt = this.majorTickType;
			clone.setMajorTickType(tmpInt);

			tmpInt = this.mode3D;
			clone.set3DMode(tmpInt);

			// Bypasses setFont because this font is already in internal units. Converting it again
			// would scale it twice.
			clone.setFontDirect(this.font);

			tmpInt = this.tickPosition;
			clone.setTickPosition(tmpInt);

			tmpInt = this.textAlignment;
			clone.setTextAlignment(tmpInt);

			clone.setBackgroundColor(this.backgroundColor);
			clone.setTextColor(this.textColor);
			clone.setLineColor(this.lineColor);

			tmpInt = this.countdownType;
			clone.setCountdownType(tmpInt);
		}
		catch (Exception e) {
		}
		return clone;
	}

	/**
	 * Sets the position where the drawing elements of the ribbon are drawn.
	 * @param parentElementPosition a Point.
	 */
	public void setPosition(Point parentElementPosition) {
		positionX = parentElementPosition.x;
		positionY = parentElementPosition.y;
	}

	/**
	 * Sets the need for an update.
	 * @param value if true then the ribbon needs an update.
	 */
	public void setDirty(boolean value) {
		dirty = value;
	}

	/**
	 * Reveals the need for an update.
	 */
	public boolean isDirty() {
		return dirty;
	}

	/**
	 * Set the value of values to display between major Ticks.
	 * @param value value to set.
	 */
	public void setUnitsBetweenMajorTicks(double value) {
		unitsBetweenMajorTicks = value;
		setDirty(true);
	}

	/**
	 * Reveals the value of values to display between major Ticks.
	 * @return number of values to display between major Ticks.
	 */
	public double getUnitsBetweenMajorTicks() {
		return unitsBetweenMajorTicks;
	}

	/**
	 * Reveals the biggest label.
	 * @return the value for the extent of the biggest label.
	 */
	private double computeEndLabelWidth() {
		String MyStrCompute1 = "", MyStrCompute2 = "";
		double MyEndValue = section.getHolder().getEndValue();
		double lRatio = 0.0;

		//Compute DisplayValue of the lowest incl. decimalpoint
		MyStrCompute1 = NumberFormat.getInstance().format(MyEndValue - this.unitsBetweenMajorTicks);
		//Compute spaces post and prae
		lRatio = (double) measureTextWidth(MyStrCompute1, font) * 6 / 10;
		// Adds 60% padding to the measured text. A text 100 wide gives 100 + 60 = 160. This method
		// also overwrites the labelWidth field, so every getExtent call refreshes it.
		labelWidth = measureTextWidth(MyStrCompute1, font) + lRatio;

		return labelWidth;
	}

	/**
	 * Reveals the lengths of a major tick (depends on majorTickType).
	 * @return the value for a major tick extent.
	 */
	private double computeTickLength() {
		double returnValue = 0;
		
		NeGraphicalComponent _comp[] = NeNumericScale.getGraphicalComponents();

		int myTicklengthTypeIs = getMajorTickType();
		// NE_TICK_TYPE_NOT_SET never reaches here because getMajorTickType maps it to
		// NE_TICK_TYPE_TICK.
		if (myTicklengthTypeIs == NE_TICK_TYPE_FULL) {
			returnValue = extent;
			// A non-zero length is returned only while the graphical components array is null.
			// Otherwise control falls through and the result is 0.
			if (_comp == null) {
				return returnValue;
			}			
		}
		/* 
		 * TODO What is the relation between font size and the length 
		 * of the major tick?
		 */
		if (myTicklengthTypeIs == NE_TICK_TYPE_TICK) {
			// Integer arithmetic: a size of 250 gives 250*8/10 = 200.
			returnValue = getCurFont().getSize() * 8 / 10;
			if (_comp == null) {
				return returnValue;
			}			
		}
		//standardvalue
		returnValue = 0;
		return returnValue;
	}

	/**
	 * Reveals the length of a sub tick.
	 * @return the value for a sub tick length.
	 */
	private int computeSubTickLength() {
		int myLenght = 0;
		
		// Integer arithmetic: a size of 250 gives 125.
		myLenght = getCurFont().getSize() * 50/100;
		        
		return myLenght;
	}

	/**
	 * Reveals the width needed by the scale caption.
	 * @return the caption's width.
	 */
	public double getCaptionExtent() {
		return 1.0 + measureTextWidth(scaleCaption, font);
	}

	/**
	 * Reveals the breadth of the ribbon, at least the space its content needs.
	 * @return the breadth of the ribbon.
	 */
	public double getExtent() {
		// The content width is recomputed on every call, which also refreshes labelWidth.
		double totalExtent = computeTotalExtent();

		// The stored extent only wins when it exceeds the content width. The default of -1.0
		// therefore always yields the content width.
		if (extent <= totalExtent) {
			return totalExtent;
		}
		return extent;
	}

	/**
	 * Sum of label width, both major ticks and caption width.
	 */
	private double computeTotalExtent() {
		// The tick length counts twice, once for each possible tick side.
		return computeEndLabelWidth() + 2 *computeTickLength() +
				 getCaptionExtent();
	}

	/**
	 * Sets the breadth of the ribbon.
	 * @param Extent the value for the breadth.
	 */
	public void setExtent(double Extent) {
		// A NaN argument fails both comparisons and is never stored, but the ribbon is still
		// marked dirty.
		if (Extent > extent || Extent < extent) {
			extent = Extent;
		}
		setDirty(true);
	}

	/**
	 * Sets the tick position.
	 * @param tickPos the value for the new tick position.
	 */
	public void setTickPosition(int tickPos) {
		tickPosition = tickPos;
		setDirty(true);
	}

	/**
	 * Reveals the tick position.
	 * @return the value of the tick position.
	 */
	public int getTickPosition() {
		int myTickPosIs = NE_TICK_POSITION_NORMAL;
		if (tickPosition == NE_TICK_POSITION_NOT_SET) {
			return myTickPosIs;
		}
		myTickPosIs = tickPosition;
		return myTickPosIs;
	}

	/**
	 * Updates the ribbon's drawing elements.
	 * @param updateInfo the NumericScaleUpdateInfo to create updated drawing elements for.
	 * @param drawingElementList NeDEList to put created drawing elements into.
	 */
	public void updateDrawingElements(NeNumericScaleUpdateInfo updateInfo, NeDEList drawingElementList) {

		NeGraphicalComponent _comp[] = NeNumericScale.getGraphicalComponents();
		
		double toolBoxValue = 0.0;
			
		// The same NeDEList instance is reused across updates and cleared, so a parent list
		// holding it sees the new content.
		if (drawingElements == null) {
			drawingElements = new NeDEList();
			if (_comp != null) {
				drawingElements.clear();
			}
			
		}
		else {
			drawingElements.clear();
		}

		// The list is inserted into the parent only for a non-negative index. A repeated call with
		// an index inserts the same list again.
		if (updateInfo.getCurrentIndex() > -1) {
			drawingElementList.add(updateInfo.getCurrentIndex(), drawingElements);
		}
				
		drawingElements.setPosition((int) positionX, (int) positionY);

		// The height comes from the axis conversion of the section's value range.
		toolBoxValue = updateInfo.getNumericAxis().ValueToWD(updateInfo.getSectionStartValue(), updateInfo.getSectionEndValue());

		drawingElements.setExtension((int) getExtent(), (int) toolBoxValue);

		// Must follow the list creation above. The one-argument overload adds to drawingElements
		// and requires it to be non-null.
		updateDrawingElements(updateInfo);

		setDirty(false);
	}

	/**
	 * Sets the value of sub divisions.
	 * @param subdivisions the value to set.
	 */
	public void setSubdivisions(double subdivisions) {
		this.subdivisions = subdivisions;
		setDirty(true);
	}

	/**
	 * Reveals the value of sub divisions.
	 * @return the value of sub divisions.
	 */
	public double getSubdivisions() {
		return subdivisions;
	}

	/**
	 * Produce the list of drawing elements.
	 * This list represents the image of the ribbon.
	 * @param updateInfo NumericScaleUpdateInfo for the ribbon to be painted.
	 */
	public void updateDrawingElements(NeNumericScaleUpdateInfo updateInfo) {

		double myValue = 0.0;
		String MyStrCompute = "";
		double mySize = 0.0, myYpos = 0.0, myTmpYpos = 0.0;
		double myTypeIs = 0, myXposition = this.positionX, myHeight = 0, myStartValueIs = 0, myEndValueIs = 0, mySubStep = 0, myMajorTickDiff = unitsBetweenMajorTicks, mySizeComplete = 0;
		int mySubDevision;

		// NOT_SET is mapped to NE_TEXT_ALIGNMENT_AFTER_MAJOR_TICK by the getter.
		myTypeIs = getTextAlignment();

		Color myArgbL = this.getBackgroundColor();
		NeGraphicalComponent _comp[] = NeNumericScale.getGraphicalComponents();
		NeDEText myObNeDEText = new NeDEText();
		NeDEText myLabelNeDEText = new NeDEText();
		NeDERect myRectObject = new NeDERect();
		
		NumberFormat myFormat = NumberFormat.getInstance();
		NeINumericAxis _numericAxisRef = updateInfo.getNumericAxis();
		myStartValueIs = updateInfo.getSectionStartValue();
		myEndValueIs = updateInfo.getSectionEndValue();
		myValue = myStartValueIs;
		//Compute amount of  MajorTicks
		mySizeComplete = (myEndValueIs - myStartValueIs) / getUnitsBetweenMajorTicks();
		// Gives the drawing distance of one major interval, taken from the axis at the section
		// start.
		myMajorTickDiff = _numericAxisRef.ValueToWD(myStartValueIs, myStartValueIs + unitsBetweenMajorTicks);

		//Compute Size of the ribbon itself
		mySubStep = myMajorTickDiff / subdivisions;
		myHeight = mySizeComplete * myMajorTickDiff;

		//Add area Object 1st DE
		Font lFont = getCurFont();
		double lLineExtent = 0;
		// Line height is 1.3 times the font size: 250 gives 325.
		lLineExtent = lFont.getSize() * 1.3;
		
		myRectObject.set3DMode(this.get3DMode());
		myRectObject.setPosition((int) positionX, (int) positionY);
		myRectObject.setExtension((int) getExtent(), (int) myHeight);
		myRectObject.setAreaStyle(myArgbL);
		drawingElements.addObject(myRectObject);

		// Gives the y of the lowest label, one font size above the bottom. Values grow upward, so
		// the start value sits at the bottom.
		double mySendeHight = positionY + myHeight - getCurFont().getSize();
		
		//Add the caption text
		myObNeDEText = new NeDEText();
		myObNeDEText.setText(getScaleCaption());
		myObNeDEText.setFont(lFont);
		myObNeDEText.setColor(this.getTextColor());
		myObNeDEText.setExtension((int) getCaptionExtent(), (int) lLineExtent);
		
		/*
		 * TODO( ) Processing of the mirror mode is it correct?
		 */

		int lYposition = 0;
		// Each update with caption at the top and graphical components present toggles a global
		// flag. paint3DLines reads that flag.
		if (captionPosition == NE_CAPTION_TOP) {
			lYposition = 0;
			if (_comp != null) {
				NeGraphicalComponent.setFlag(!NeGraphicalComponent.isFlagSet());
			}
		}
		if (captionPosition == NE_CAPTION_CENTER) {
			// Integer division after the cast. For example, a height of 1000 with a line height of
			// 325 gives 337.
			lYposition = (int) (myHeight - lLineExtent) / 2;
		}
		if (captionPosition == NE_CAPTION_BOTTOM) {
			lYposition = (int) (myHeight - lLineExtent);
		}
		
		
		if (this.getTickPosition() == NE_TICK_POSITION_MIRRORED) {
			myObNeDEText.setPosition((int) this.positionX + (int) this.getExtent() - (int) this.getCaptionExtent(), lYposition);
			if (_comp !=  null) {
				myObNeDEText.setPosition( (int) (this.getExtent() - this.computeTotalExtent()), lYposition);
			}
		}
		else {
			myObNeDEText.setPosition((int) (this.getExtent() - this.computeTotalExtent()), lYposition);
		}
		//--> Draw
		drawingElements.addObject(myObNeDEText);


		// Add the drawing elements for the first major tick
		myLabelNeDEText.setText(myFormat.format(myValue));
		myLabelNeDEText.setFont(lFont);
		myLabelNeDEText.setColor(this.getTextColor());
		myLabelNeDEText.setExtension((int) labelWidth, (int) lLineExtent);
		
		if (this.getTickPosition() == NE_TICK_POSITION_MIRRORED) {
			// Labels are centred vertically on their tick by subtracting half the line height.
			myLabelNeDEText.setPosition((int) myXposition - (int) this.computeTickLength() + (int) this.getCaptionExtent() , (int) mySendeHight	- (int) lLineExtent / 2 );
			if (_comp != null) {
				myLabelNeDEText.setPosition((int) myXposition + (int) this.computeTickLength() + (int) this.getCaptionExtent() + (int) (this.getExtent() - this.computeTotalExtent()), (int) mySendeHight	- (int) lLineExtent / 2);
			}
		}
		else {
			myLabelNeDEText.setPosition((int) myXposition + (int) this.computeTickLength() + (int) this.getCaptionExtent() + (int) (this.getExtent() - this.computeTotalExtent()), (int) mySendeHight	- (int) lLineExtent / 2);
		}

		drawingElements.addObject(myLabelNeDEText);

		//Compute SubTicks = Subdevision versch.lines
		for (mySubDevision = 0; mySubDevision < subdivisions; mySubDevision++) {
				myTmpYpos = positionY + myHeight-((mySubDevision+1) * mySubStep);
			//Make Subline Object
			NeDELine myObj = new NeDELine();
			//Draw line mirror or normal
			int computedLength = (int) computeSubTickLength();
			if (this.getTickPosition() == NE_TICK_POSITION_MIRRORED) {

				myObj.setStartEnd((int) positionX, (int) myTmpYpos, (int) positionX + computedLength, (int) myTmpYpos);

				if (_comp !=  null) {
					double xPos = positionX + this.getExtent();
					myObj.setStartEnd((int) xPos - computedLength, (int) myTmpYpos, (int) xPos, (int) myTmpYpos);
				}

			}
			else {

				double calculatedXPos = positionX + this.getExtent();
				
				myObj.setStartEnd((int) calculatedXPos - computedLength, (int) myTmpYpos, (int) calculatedXPos, (int) myTmpYpos);

			}

			myObj.setColor(this.getLineColor());
			//add line/Line Object to list
			drawingElements.addObject(myObj);

			// While graphical components exist, only the first sub tick of each interval is drawn.
			if (_comp != null) {
				break;
			}
		}

		// add MajorTicks itself --> Draw's lines
		if (computeTickLength() > 0) {
			myTmpYpos = positionY + myHeight;
			NeDELine myObj = new NeDELine();
			double myLattuce = computeTickLength();

			if (this.getTickPosition() == NE_TICK_POSITION_MIRRORED) {
				myObj.setStartEnd((int) positionX, (int) myTmpYpos, (int) positionX + (int) myLattuce, (int) myTmpYpos);
				if (_comp != null) {
					double xPos = positionX + this.getExtent();
					myObj.setStartEnd((int) xPos - (int) myLattuce, (int) myTmpYpos, (int) xPos, (int) myTmpYpos);
				}
			}
			else {
				double xPos = positionX + this.getExtent();
				myObj.setStartEnd((int) xPos - (int) myLattuce, (int) myTmpYpos, (int) xPos, (int) myTmpYpos);
			}

			myObj.setColor(this.getLineColor());
			//add line/Line Object to list
			drawingElements.addObject(myObj);
		}


		//The remaining major ticks with their sub ticks and labels
		for (int mySizing = 1; mySizing < mySizeComplete; mySizing++) {

			//Compute & Draw Line Info
			myTmpYpos = positionY + myHeight - ((mySizing) *myMajorTickDiff);
			//Draw lines
			for (mySubDevision = 0; mySubDevision < subdivisions; mySubDevision++) {

				double myUpYpos = myTmpYpos - (mySubDevision * mySubStep);
				//Make Subline Object
				NeDELine myObj = new NeDELine();
				int myWidth = (int) computeSubTickLength();
				//Draw line mirror or normal
				if (this.getTickPosition() == NE_TICK_POSITION_MIRRORED) {
					myObj.setStartEnd((int) positionX, (int) myUpYpos, (int) positionX + myWidth, (int) myUpYpos);
					if ( _comp != null) {
						double xPos = positionX + this.getExtent();
						myObj.setStartEnd((int) xPos - myWidth, (int) myUpYpos, (int) xPos, (int) myUpYpos);
					}
				}
				else {
					double xPos = positionX + this.getExtent();
					myObj.setStartEnd((int) xPos - myWidth, (int) myUpYpos, (int) xPos, (int) myUpYpos);
				}

				myObj.setColor(this.getLineColor());
				//add line/Line Object to list
				drawingElements.addObject(myObj);
				
				if (_comp != null) {
					break;
				}
				
			}
			
			//Draw DEText--Label
			myLabelNeDEText = new NeDEText();
			myLabelNeDEText.setFont(lFont);
			myLabelNeDEText.setColor(this.getTextColor());
			myLabelNeDEText.setExtension((int) labelWidth, (int) lLineExtent);
			
			
			if (this.getTickPosition() == NE_TICK_POSITION_MIRRORED) {
				myLabelNeDEText.setPosition((int) myXposition - (int) this.computeTickLength() + (int) this.getCaptionExtent() , (int) myTmpYpos - (int) lLineExtent / 2);
				if (_comp != null) {
					myLabelNeDEText.setPosition((int) myXposition + (int) this.computeTickLength() + (int) this.getCaptionExtent() + (int) (this.getExtent() - this.computeTotalExtent()), (int) myTmpYpos - (int) lLineExtent / 2);
				}
			}
			else {
				myLabelNeDEText.setPosition((int) myXposition + (int) this.computeTickLength() + (int) this.getCaptionExtent() + (int) (this.getExtent() - this.computeTotalExtent()), (int) myTmpYpos - (int) lLineExtent / 2);
			}
			
			MyStrCompute = "";
			myFormat = NumberFormat.getInstance();
			// Each label value advances by the unit step from the section start, not from an axis
			// query.
			myValue += this.unitsBetweenMajorTicks;
			myLabelNeDEText.setText(myFormat.format(myValue));
			drawingElements.addObject(myLabelNeDEText);
			//Compute Alignment of text
			if (myTypeIs == NE_TEXT_ALIGNMENT_CENTERED_BETWEEN_MAJOR_TICKS) {
				// The alignment codes 6, 4 and 5 are NeDEText values tied to the three alignment
				// constants.
				myLabelNeDEText.setAlignment(6);
			}
			if (myTypeIs == NE_TEXT_ALIGNMENT_AT_MAJOR_TICK) {
				myLabelNeDEText.setAlignment(4);
			}
			if (myTypeIs == NE_TEXT_ALIGNMENT_AFTER_MAJOR_TICK) {
				myLabelNeDEText.setAlignment(5);
			}
			
			// add MajorTicks itself --> Draw's lines
			if (computeTickLength() > 0) {
				NeDELine myObj = new NeDELine();
				double myLattuce = computeTickLength();

				if (this.getTickPosition() == NE_TICK_POSITION_MIRRORED) {
					myObj.setStartEnd((int) positionX, (int) myTmpYpos, (int) positionX + (int) myLattuce, (int) myTmpYpos);
					if (_comp != null) {
						double xPos = positionX + this.getExtent();
						myObj.setStartEnd((int) xPos - (int) myLattuce, (int) myTmpYpos, (int) xPos, (int) myTmpYpos);
					}
				}
				else {
					double xPos = positionX + this.getExtent();
					myObj.setStartEnd((int) xPos - (int) myLattuce, (int) myTmpYpos, (int) xPos, (int) myTmpYpos);
				}

				myObj.setColor(this.getLineColor());
				//add line/Line Object to list
				drawingElements.addObject(myObj);
			}

			// While graphical components exist, only the first interval beyond the start is
			// produced.
			if (_comp != null) {
				return;
			}
		}
		
	}

	/**
	 * Removes a PropertyChangeListener
	 * @param x java.beans.PropertyChangeListener the listener to remove.
	 */
	public synchronized void removePropertyChangeListener(java.beans.PropertyChangeListener x) {
		propertyChangeSupport.removePropertyChangeListener(x);
	}

	/**
	 * Adds a PropertyChangeListener
	 * @param x java.beans.PropertyChangeListener the listener to add.
	 */
	public synchronized void addPropertyChangeListener(java.beans.PropertyChangeListener x) {
		propertyChangeSupport.addPropertyChangeListener(x);
	}

	/**
	 * Removes a VetoableChangeListener
	 * @param x java.beans.VetoableChangeListener the listener to remove.
	 */
	public synchronized void removeVetoableChangeListener(java.beans.VetoableChangeListener x) {
		vetoableChangeSupport.removeVetoableChangeListener(x);
	}

	/**
	 * Adds a VetoableChangeListener
	 * @param x java.beans.VetoableChangeListener the listener to add.
	 */
	public synchronized void addVetoableChangeListener(java.beans.VetoableChangeListener x) {
		vetoableChangeSupport.addVetoableChangeListener(x);
	}

	/**
	 * Sets the tick type.
	 * @param tickType the value to set.
	 * @throws java.beans.PropertyVetoException if tickType is illegal.
	 */
	public void setMajorTickType(int tickType) throws java.beans.PropertyVetoException {
		int oldValue = majorTickType;
		
		// The veto is fired before assignment, so a veto leaves the old value and the dirty flag
		// untouched. Change listeners are notified only after the store. The same order holds in
		// the other vetoable setters.
		vetoableChangeSupport.fireVetoableChange("majorTickType", new Integer(oldValue), new Integer(tickType));
		majorTickType = tickType;
		setDirty(true);
		propertyChangeSupport.firePropertyChange("majorTickType", new Integer(oldValue), new Integer(tickType));
	}

	/**
	 * Reveals the tick type.
	 * @return the tick type.
	 */
	public int getMajorTickType() {
		int myBackIs = NE_TICK_TYPE_TICK;
		if (majorTickType == NE_TICK_TYPE_NOT_SET) {
			return myBackIs;
		}
		else {
			return majorTickType;
		}
	}

	/**
	 * Sets the Font.
	 * -> Converts to mm
	 * @param value the value to set.
	 * @throws java.beans.PropertyVetoException if the font is illegal.
	 */
	public void setFont(Font value) throws java.beans.PropertyVetoException {
		java.awt.Font oldValue = getFont();
		try {
			// A null font is rejected with a veto before listeners are asked. unwrapVeto rethrows
			// it unchanged.
			if (value == null) {
				throw new java.beans.PropertyVetoException("illegal value", new java.beans.PropertyChangeEvent(this, "font", oldValue, null));
			}
		}
		catch (java.beans.PropertyVetoException e) {
			throw unwrapVeto(e);
		}
		vetoableChangeSupport.fireVetoableChange("font", oldValue, value);
		// Stores the size scaled by 2540/72, so the value is in hundredths of a millimetre rather
		// than points. The arithmetic is integer before the cast: 12 pt gives 12*2540/72 = 423.
		// Listeners still receive the unscaled font the caller passed in.
		font = value.deriveFont((float) (value.getSize() * 2540 / 72));
		setDirty(true);
		
		propertyChangeSupport.firePropertyChange("font", oldValue, value);
	}

	/**
	 * Reveals the ribbon's Font.
	 * -> Converts to points
	 * @return the font.
	 */
	public Font getFont() {
		Font result = null;
		
		if (font != null) {
			// Reverses the scaling in setFont, so the result is usually not exactly the point size
			// that was set. For example, 423 * 72 / 2540 = 11.99 pt, not 12.
			result = font.deriveFont(font.getSize() * 72f / 2540f);
		}
		return result;
	}

	/**
	 * Reveals the font used for drawing, creating a default one if none is set.
	 * @return CurFont
	 */
	public Font getCurFont() {
		
		// A lazily created default is stored, so later getFont calls return it converted to
		// points.
		if (font == null) {
			font = new java.awt.Font("Arial", java.awt.Font.PLAIN, 250);
		}
		return font;
	}

	/**
	 * Measures the width of a String.
	 * @param myText the String to measure.
	 * @param myFont the font to measure with.
	 * @return the width of the String.
	 */
	private double measureTextWidth(String myText, Font myFont) {
		double myScale = 0.01;
		//create a "test Graphics" to measure the area the String would take up
		Graphics2D testGraphics = (Graphics2D) (new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB)).getGraphics();
		testGraphics.scale(myScale, myScale);
		
		FontMetrics lFontMetrics = testGraphics.getFontMetrics(myFont);
		return lFontMetrics.getStringBounds(myText, testGraphics).getWidth()* 1.4;
	}

	/**
	 * Set the font directly.
	 * Overwriting any existing one.
	 * @param value the Font to set.
	 */
	private void setFontDirect(Font value) {
		font = value;
	}

	/**
	 * Sets the text alignment.
	 * @param value the value to set as text alignment.
	 * @throws java.beans.PropertyVetoException if the value is illegal.
	 */
	public void setTextAlignment(int value) throws java.beans.PropertyVetoException {
		int oldValue = textAlignment;
		
		vetoableChangeSupport.fireVetoableChange("textAlignment", new Integer(oldValue), new Integer(value));
		textAlignment = value;
		setDirty(true);
		
		propertyChangeSupport.firePropertyChange("textAlignment", new Integer(oldValue), new Integer(value));
	}

	/**
	 * Reveals the text alignment.
	 * @return the current text alignment.
	 */
	public int getTextAlignment() {
		if (textAlignment == NE_TEXT_ALIGNMENT_NOT_SET) {
			return NE_TEXT_ALIGNMENT_AFTER_MAJOR_TICK;
		}
		else {
			return textAlignment;
		}
	}

	/**
	 * Sets the background color of the ribbon.
	 * @param value Color to set.
	 * @throws java.beans.PropertyVetoException if the color is illegal.
	 */
	public void setBackgroundColor(java.awt.Color value) throws java.beans.PropertyVetoException {
		java.awt.Color oldValue = backgroundColor;
		
		vetoableChangeSupport.fireVetoableChange("backgroundColor", oldValue, value);
		backgroundColor = value;
		setDirty(true);
		
		propertyChangeSupport.firePropertyChange("backgroundColor", oldValue, value);
	}

	/**
	 * Reveals the background color of the ribbon.
	 * @return Color of the ribbon's background.
	 */
	public java.awt.Color getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * Reveals the Bottom Margin.
	 * @return the value for the Bottom Margin.
	 */
	public double getBottomMargin() {
		return bottomMargin;
	}

	/**
	 * Sets the Bottom Margin; a value of 0 is ignored.
	 * @param value the value to set.
	 */
	public void setBottomMargin(double value) {
		// Zero is ignored, so a margin cannot be reset to 0 through this setter. Neither margin
		// setter marks the ribbon dirty.
		if (value != 0) {
			bottomMargin = value;
		}
	}

	/**
	 * Reveals the Top Margin.
	 * @return the value for the Top Margin.
	 */
	public double getTopMargin() {
		return topMargin;
	}

	/**
	 * Sets the Top Margin.
	 * @param value the value to set.
	 */
	public void setTopMargin(double value) {
		topMargin = value;
	}

	public String getScaleCaption() {
		return scaleCaption;
	}

	/**
	 * Does not mark the ribbon dirty or notify listeners. The same holds for setCaptionPosition.
	 */
	public void setScaleCaption(String scaleCaption) {
		this.scaleCaption = scaleCaption;
	}

	public int getCaptionPosition() {
		return captionPosition;
	}

	public void setCaptionPosition(int captionPosition) {
		this.captionPosition = captionPosition;
	}

	/**
	 * Sets the text color.
	 * @param value Color to set.
	 * @throws java.beans.PropertyVetoException if value is illegal.
	 */
	public void setTextColor(java.awt.Color value) throws java.beans.PropertyVetoException {
		java.awt.Color oldValue = textColor;
		
		vetoableChangeSupport.fireVetoableChange("textColor", oldValue, value);
		textColor = value;
		setDirty(true);
		
		propertyChangeSupport.firePropertyChange("textColor", oldValue, value);
	}

	/**
	 * Reveals the text color.
	 * @return Color of the text.
	 */
	public java.awt.Color getTextColor() {
		return textColor;
	}

	/**
	 * Sets the line color.
	 * @param value Color to set.
	 * @throws java.beans.PropertyVetoException if value is illegal.
	 */
	public void setLineColor(java.awt.Color value) throws java.beans.PropertyVetoException {
		java.awt.Color oldValue = lineColor;
		vetoableChangeSupport.fireVetoableChange("lineColor", oldValue, value);
		lineColor = value;
		setDirty(true);
		propertyChangeSupport.firePropertyChange("lineColor", oldValue, value);
	}

	/**
	 * Reveals the line color.
	 * @return Color of the lines.
	 */
	public java.awt.Color getLineColor() {
		return lineColor;
	}

	/**
	 * Sets the 3D Mode.
	 * @param value int value of the 3D mode to set.
	 * @throws java.beans.PropertyVetoException if the new value is illegal.
	 */
	public void set3DMode(int value) throws java.beans.PropertyVetoException {
		int oldValue = mode3D;
		
		vetoableChangeSupport.fireVetoableChange("3DMode", new Integer(oldValue), new Integer(value));
		mode3D = value;
		setDirty(true);
		
		propertyChangeSupport.firePropertyChange("3DMode", new Integer(oldValue), new Integer(value));
	}

	/**
	 * Reveals the 3D Mode.
	 * @return the 3D Mode's int value.
	 */
	public int get3DMode() {
		if (mode3D == NE_TICK_POSITION_NOT_SET) {
			return NE_TICK_POSITION_NORMAL;
		}
		else {
			return mode3D;
		}
	}

	/**
	 * Sets the type of countdown.
	 * @param value int value for the countdown type.
	 * @throws java.beans.PropertyVetoException if value is illegal.
	 */
	public void setCountdownType(int value) throws java.beans.PropertyVetoException {

		int oldValue = countdownType;
		
		vetoableChangeSupport.fireVetoableChange("countdownType", new Integer(oldValue), new Integer(value));
		countdownType = value;
		setDirty(true);
		
		propertyChangeSupport.firePropertyChange("countdownType", new Integer(oldValue), new Integer(value));
	}

	/**
	 * Reveals the countdown type.
	 * @return the countdown type's int value.
	 */
	 public int getCountdownType() {
		int myReturnValue = 0;
		if (countdownType == NE_COUNTDOWN_TYPE_NOT_SET) {
			return myReturnValue;
		}
		return myReturnValue = countdownType;
	}

    /**
     * Adds the four border lines of the ribbon to its drawing elements.
     */
	public void paint3DLines(double ListHight, double ListWidth, NeINumericAxis numericAxis) {

		java.awt.Color lineColor = getLineColor();
		// The border height comes from the axis conversion of the two arguments. The method
		// requires drawingElements to exist, that is, after a call to the two-argument update.
		double tmpPx = numericAxis.ValueToWD(ListHight, ListWidth);
		
		NeGraphicalComponent _comp[] = NeNumericScale.getGraphicalComponents();

		double extent = this.getExtent();

		//left border
		NeDELine tmpObject = new NeDELine();
		tmpObject.setStartEnd((int) this.positionX, (int) this.positionY, (int) this.positionX, (int) this.positionY + (int) tmpPx);
		tmpObject.setColor(lineColor);
		drawingElements.addObject(tmpObject);

		//upper border Left --> Right
		NeDELine tmpObject1 = new NeDELine();
		tmpObject1.setStartEnd((int) this.positionX, (int) this.positionY, (int) this.positionX + (int) extent, (int) this.positionY);
		tmpObject1.setColor(lineColor);
		drawingElements.addObject(tmpObject1);

		//right border
		NeDELine tmpObject2 = new NeDELine();
		tmpObject2.setStartEnd((int) this.positionX + (int) extent, (int) this.positionY, (int) this.positionX + (int) extent, (int) this.positionY + (int) tmpPx);
		tmpObject2.setColor(lineColor);
		drawingElements.addObject(tmpObject2);

		//lower border Left --> Right
		NeDELine tmpObject3 = new NeDELine();
		tmpObject3.setStartEnd((int) this.positionX, (int) this.positionY + (int) tmpPx, (int) this.positionX + (int) extent, (int) this.positionY + (int) tmpPx);
		tmpObject3.setColor(lineColor);
		drawingElements.addObject(tmpObject3);

		// When the flag toggled in updateDrawingElements is set, the shared components array is
		// replaced by five empty slots. From then on, every "components present" branch in this
		// class is taken.
		if (NeGraphicalComponent.isFlagSet()) {
			NeNumericScale.setGraphicalComponents(new NeGraphicalComponent[5]);
		}
	}

	/**
	 * Returns the given exception unchanged.
	 */
	private static java.beans.PropertyVetoException unwrapVeto(java.beans.PropertyVetoException e) {
		return e;
	}

}
