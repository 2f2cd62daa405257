/*
 * Formats the current local time as a 12-hour string with an AM or PM prefix, such as "PM 01 :
 * 05", and passes it to the activity's time display each time it runs.
 */
package com.DrameZa.Activitys.Image.helpers;

import com.DrameZa.Activitys.Image.ImageViewActivity;

import java.util.Calendar;

public final class ClockUpdater implements Runnable
{
	public ClockUpdater(ImageViewActivity activity)
    {
        this.activity=activity;
    }
	ImageViewActivity activity;
	@Override
	public final void run()
	{
		Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        String s = "AM %02d : %02d";
        // Hours 12–23 are PM. Midnight and noon show 12, hours 13–23 become 01–11.
        if(hour >=12)
        {
            s = "PM %02d : %02d";
        }
        // (0+11)%12+1 gives 12 and (13+11)%12+1 gives 1.
        hour = (hour + 11) % 12 + 1;
        
        activity.setTimeText(String.format(s, hour, minute));

	}
}
