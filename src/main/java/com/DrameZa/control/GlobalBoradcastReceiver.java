/*
 * Reacts to two system broadcasts on the Activity it is given as context. On each minute tick it
 * counts the tick and, unless suppressKeyEvents is set, sends that Activity the custom key code
 * 1000 through onKeyDown on every refreshInterval-th tick. It then rewrites the time text view in
 * a 12-hour form. On a battery change it shows the charge level in the battery text view. Both
 * branches cast the context, so the receiver must be registered with an Activity.
 */
package com.DrameZa.control;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;

import com.JGViewer.R;

import java.util.Calendar;

/**
 * 利用全域廣播接收器收取Android系統發出的廣播
 */

public class GlobalBoradcastReceiver extends BroadcastReceiver {
    /**
     * Counts minute ticks since construction or since the last setRefreshInterval call; it is
     * public, so other code can read or reset it.
     */
    public int tickCount = 0;
	private int refreshInterval = 5;
	private boolean suppressKeyEvents = false;
	
	public final int getRefreshInterval() {
		return refreshInterval;
	}
	public final void setRefreshInterval(int refreshInterval) {
		// The interval must be positive, because onReceive takes tickCount modulo it.
		this.refreshInterval = refreshInterval;
		// Resetting the count restarts the countdown: with an interval of 5, the next key event
		// comes five ticks after this call.
		this.tickCount = 0;
	}
	
	public final void setSuppressKeyEvents(boolean suppressKeyEvents) {
		this.suppressKeyEvents = suppressKeyEvents;
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {
    	if(intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
    		//收到分鐘變更廣播時 利用tickCount計數
            tickCount++;
            Activity activity = (Activity)context;
            // With an interval of 5, ticks 5, 10, 15 and so on fire the event. The KeyEvent passed
            // is null, so the Activity's onKeyDown must accept null.
            if(!this.suppressKeyEvents && tickCount != 0 && ((tickCount % refreshInterval) == 0)) {
                //自訂按鍵碼, 通知Activity計時已到
                activity.onKeyDown(1000, null);
            }
            TextView textView = (TextView)activity.findViewById(R.id.ImageView_Time);
            
            Calendar c = Calendar.getInstance();
            int hourOfDay = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            String text;
            // 13:07 gives "PM 01 : 07". 12:30 gives the Time_12 string followed by " 30". 00:05
            // gives "AM 00 : 05".
            if(hourOfDay >= 12) {
            	hourOfDay -= 12;
            	if(hourOfDay == 0) {
            		text = String.format("%s %02d", activity.getString(R.string.GlobalBroadcastReceiver_Time_12), minute);
            	}
            	else {
            		text = String.format("PM %02d : %02d", hourOfDay, minute);
            	}
            }
            else {
            	text = String.format("AM %02d : %02d", hourOfDay, minute);
            }
            
            //調整畫面上的時間顯示
            if(textView != null)
            	textView.setText(text);
    	}
    	else if(intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
            TextView textView = (TextView)((Activity)context).findViewById(R.id.TextView_BatteryInfo);
            // The raw EXTRA_LEVEL is shown with a percent sign and is not divided by EXTRA_SCALE.
            // A missing extra shows "0%".
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            if(textView != null)
            	textView.setText(level + "%");
    	}
    }
}
