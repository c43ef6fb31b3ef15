package de.telrivan.bean.timescale;

import de.telrivan.common.beanbase.NeBaseInteraction;
import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.common.drawingelement.NeDELine;
import de.telrivan.common.intface.NeIInfoWindow;
import de.telrivan.common.intface.NeITimeAxis;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.Date;

/**
 * Drag interaction that moves one separation date of the time axis, showing a phantom line and the
 * dragged date in an info window.
 */
public class NeSeparationDateInteraction extends NeBaseInteraction
{
	/**
	 * Create a new NeSeparationDateInteraction.
	 * @param obj the NeTimeScale the interaction is working on
	 * @param ev the Mouseevent which caused the interaction
	 * @param c the Cursor to show for the interaction
	 * @param sdIndex start separation date index
	 */
	public NeSeparationDateInteraction(NeTimeScale obj, MouseEvent ev, Cursor c, int sdIndex)
	{
		super(obj, ev, c);
		separationIndex = sdIndex;
		
		// set up a thicker line 
		NeDELine line = new NeDELine();
		// The width of 2 is converted to WD units so the phantom line keeps its width at any zoom.
		line.setWidth(getTimeScale().distToWD(2));
		line.setColor(Color.black);
		setPhantom(line);
		
		// draw with infowindow
		NeIInfoWindow w = obj.getOrCreateInfoWindow();
		w.setHeadline(obj.getResBundle().getString("NE_TS_Modify_Section_Start_Date"));
		DateFormat dformat = DateFormat.getDateTimeInstance();
		
		// get the current separation date from the time axis
		NeITimeAxis tA = obj.getTimeAxis();
		long date = tA.getSeparationDate(sdIndex);
		// The info window starts out showing the current separation date, before any drag.
		w.setInfolineHeader((short)0, dformat.format(new Date(date)));
		obj.showInfoWindow(0, 0);
		
	}
	
	/**
	 * Return the timescale this interaction is working on.
	 */
	
	public NeTimeScale getTimeScale()
	{
		return (NeTimeScale)getGraphicalComponent();
	}
	
	/**
	 * Get the index of the separation date being moved.
	 */
	public int getStartSeparationDateIndex()
	{
		return separationIndex; 
	
	} // getStartSeparationDateIndex


	/**
	 * Set WD position of the phantom date line.
	 * The rectangle gives the x position and the vertical extent of the line. 
	 */
	public void setPhantomLineWD(Rectangle rect)
	{
		NeDELine line = (NeDELine)getPhantom();
		if(line != null)
			line.setStartEnd((int)(rect.getX()), (int)(rect.getY()), (int)(rect.getX()), (int)(rect.getY()+rect.getHeight()));
		
	} // setPhantomLineWD

	
	public void preparePhantom(long newDate, boolean force)
	{
		long startSeparationDate = getTimeScale().getTimeAxis().getSeparationDate(getStartSeparationDateIndex());
		getTimeScale().dateToWd(startSeparationDate);
		int currentWD = getTimeScale().dateToWd(newDate);
			
		int newX = currentWD;

		Rectangle rectWD = new Rectangle();	
		int currentLineX, prevVisibleLineX, oldLineX;
		int oldTop, oldBottom;
		int oldBoundsX, oldBoundsY, oldBoundsWidth, oldBoundsHeight;

		// calculate the vertical extent of the new phantom line
		currentLineX = oldLineX = newX;
		// The line keeps a margin of 50 WD units from the top and bottom of the extent.
		oldTop = 0 + 50;
		oldBottom = getTimeScale().getExtentWD() - 50;
		
		// we now have the width and height of previous line display
		getPhantomRectWD(rectWD);
		prevVisibleLineX = (int)rectWD.getX();
		oldBoundsX = prevVisibleLineX;
		oldBoundsY = (int)rectWD.getY();
		oldBoundsWidth = prevVisibleLineX;
		oldBoundsHeight = (int)(rectWD.getY() + rectWD.getHeight());

		// Repaints only when the line moved or changed length, unless force is set.
		if(currentLineX != prevVisibleLineX || oldTop != oldBoundsY
			|| oldLineX != oldBoundsWidth
			|| oldBottom != oldBoundsHeight || force)
		{
			if(currentLineX < oldBoundsX)
				oldBoundsX = currentLineX;

			if(oldTop < oldBoundsY)
				oldBoundsY = oldTop;

			if(oldLineX > oldBoundsWidth)
				oldBoundsWidth = oldLineX;

			if(oldBottom > oldBoundsHeight)
				oldBoundsHeight = oldBottom;

			// Zero-width rectangle: the phantom line is vertical at the new x.
			rectWD.setRect(oldLineX, oldTop, 0, oldBottom - oldTop);
			setPhantomLineWD(rectWD);

			// The repaint area is grown by fixed margins, 50 left, 70 above, 140 wider and 100
			// taller, so that areas the line covered or covers are both redrawn.
			rectWD.setRect(oldBoundsX - 50, oldBoundsY - 70,
				oldBoundsWidth - oldBoundsX + 140,
				oldBoundsHeight - oldBoundsY + 100);

			getTimeScale().repaintWD(rectWD);
		}
	}
	
	// interaction from base class	
	@Override
	public void mouseDragged(MouseEvent ev)
	{
		long newDate = getTimeScale().xToSeparationDate(ev.getX(), getStartSeparationDateIndex());
		// A non-positive result means no usable date at this x; the phantom and the info window
		// are left unchanged.
		if(newDate > 0)
		{
			preparePhantom(newDate, false);
			// display the date in the infowindow
			DateFormat dformat = DateFormat.getDateTimeInstance();
			NeIInfoWindow w = getTimeScale().getOrCreateInfoWindow();
			w.setInfolineHeader((short)0, dformat.format(new Date(newDate)));
			w.recalculateSize();
		}
	}
	
	@Override
	public void mouseReleased(MouseEvent e)
	{
		// calculate the new date
		long newDate = getTimeScale().xToSeparationDate(e.getX(), getStartSeparationDateIndex());
		// Whether this is null decides below whether the phantom is redrawn at the new date or
		// restored at the original one.
		NeGraphicalComponent[] undoStr = NeTimeScaleElement.getComponents();
		
		// get startDate ...		

		NeITimeAxis tA = getTimeScale().getTimeAxis();
		int startSDIndex = getStartSeparationDateIndex();
		long startSeparationDate = tA.getSeparationDate(startSDIndex);
			
		// no need to display further (except phantom)
		getTimeScale().hideInfoWindow();

		if (newDate > 0)
		{
			// control key pressed
			boolean controlDown = (e.getModifiers() & InputEvent.CTRL_MASK) != 0;

			// With Ctrl held, or with an unchanged date, the axis is not modified; only the
			// phantom is redrawn.
			if (newDate != startSeparationDate && !controlDown)
			{
				try
				{
					tA.setSeparationDate
						(startSDIndex, newDate);
					
					// Runs only after the axis accepted the new date; an exception from either
					// call ends up in the catch.
					getTimeScale().toDoAfterSetSeparationDate(startSDIndex, newDate);
				}
				catch (Exception ebw)
				{
					System.err.println
						("NeTimeScale: could not set the axis' separationDate\n");
					if(undoStr == null)
						preparePhantom(newDate, true);
				}
			}
			else
				preparePhantom(newDate, true);

			// With element components present, the method returns here and the phantom is not
			// reset to the original date.
			if(undoStr != null)
				return;
		}

		// restore the phantom at the original separation date
		preparePhantom(startSeparationDate, true);

	}
	
	private int separationIndex;
}
