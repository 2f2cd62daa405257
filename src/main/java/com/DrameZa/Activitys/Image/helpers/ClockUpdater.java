package com.DrameZa.Activitys.Image.helpers;

import com.DrameZa.Activitys.Image.ImageViewActivity;

import java.util.Calendar;

public final class ClockUpdater implements Runnable
{
	public ClockUpdater(ImageViewActivity imageviewactivity)
    {
        activity=imageviewactivity;
    }
	ImageViewActivity activity;
	@Override
	public final void run()
	{
		Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        String s = "AM %02d : %02d";
        // Hours 13–23 become PM 01–11. Noon stays "AM 12" and midnight shows "AM 00".
        if(hour >=13)
        {
            hour = hour - 12;
            s = "PM %02d : %02d";
        }
        
        activity.setTimeText(String.format(s, hour, minute));

	}
}
