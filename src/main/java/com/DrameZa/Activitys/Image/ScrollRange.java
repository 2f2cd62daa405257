package com.DrameZa.Activitys.Image;

/**Utility class for maintaining scroll positions in a view.**/
public final class ScrollRange
{		
	int range = 0;
	int offset = 0;
			
	/**
	 * Sets the scroll position, clamped to the valid range.
	 * 
	 * @param pos The desired scroll position.
	 */
	public final void setOffset(int pos)
	{
		// Clamps to [0, range]. With range 420, an input of 500 gives 420 and an input of -10
		// gives 0.
		if (pos >= range)
			offset = range;
		else if (pos < 0)
			offset = 0;
		else if (pos < range)
			offset = pos;
	}
			
	/**
	 * Makes sure the valid range is set correctly.
	 * @param ranges The desired maximum value.
	 */
	public final void setRange(int ranges)
	{
		// A negative range means the content fits the view, so it is stored as 0 and no scrolling
		// is possible.
		if (ranges < 0)
			range = 0;
		else
			range = ranges;		
	}
}
