package de.telrivan.bean.timescale;

import de.telrivan.common.beanbase.NeBaseInteraction;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

/**
 * Drag interaction that scrolls the time scale horizontally so the date grabbed at press time
 * stays under the mouse.
 */
public class NeHorizontalScrollInteraction extends NeBaseInteraction
{
	/**
	 * @param obj the NeTimeScale to act on
	 * @param ev the MouseEvent which signals the start of the interaction
	 * @param c the cursor to show while the interaction is active
	 */
	public NeHorizontalScrollInteraction(NeTimeScale obj, MouseEvent ev, Cursor c)
	{
		super(obj, ev, c);
		
		// save screen start position
		startX = ev.getX();
		// Offset between screen and component x, so later drags can use screen coordinates and
		// keep tracking when the mouse leaves the component.
		screenOffsetX = ev.getXOnScreen()-startX;
		
		// calculate the wd-date at screen start position 
		startWD = getTimeScale().xCanvasDVToWD(startX);
		
		// also save the start date of the visible area
		startViewDate = getTimeScale().getViewStartDate();
	}
	
	/**
	 * Return the time scale where this element is placed.
	 * @return The object which is associated with the component.
	 */
	public final NeTimeScale getTimeScale () 
	{
		return (NeTimeScale)getGraphicalComponent();
		
	} // getTimeScale
	

	@Override
	public void mouseDragged(MouseEvent e)
	{
		scrollByDrag(e);
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		// Releasing applies the final mouse position once more before the interaction ends.
		scrollByDrag(e);
	}
	
	
	/**
	 * Internal method to scroll the component, i.e. modify the viewDate according
	 * to mouse position.
	 */
	private void scrollByDrag(MouseEvent e)
	{
		// calculate WD at current position
		int currentX = e.getXOnScreen()-screenOffsetX;
		// Converts back to component x with the offset saved at press time.
		int newWD = getTimeScale().xCanvasDVToWD(currentX);
		
		// calculate the new viewdate
		long newDate = getTimeScale().wdToDate(newWD);
		long dateDiff = newDate - getTimeScale().wdToDate(startWD);
		// The view start moves against the mouse. If the cursor now maps to a date 2 hours later
		// than at press, the view starts 2 hours earlier, so the content follows the mouse.
		getTimeScale().scrollViewStartToDate(startViewDate-dateDiff);
	}
	
	private int screenOffsetX;
	
	private int startX;
	private int startWD;

	private long startViewDate;
}
