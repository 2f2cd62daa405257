/*
 * Sets up the image viewer on a background thread. It registers the time receiver, measures the
 * screen density and loads the view settings. It then fixes the orientation from those settings
 * and sends message 100, which ImageViewHandler turns into initMenuDialog. Last, it builds the
 * rotation matrix and touch listener and marks the ad as shown.
 */
package com.DrameZa.Activitys.Image;

import android.content.pm.ActivityInfo;
import android.graphics.Matrix;

/**Initializes the image viewer in the background.**/
final class ImageViewInitThread extends Thread
{
	final ImageViewActivity activity;
    private final ImageViewActivity owner;

	ImageViewInitThread(ImageViewActivity caller, String name, ImageViewActivity caller2)
	{
		super(name);
		
		activity = caller;
        owner = caller2;
	}
	
	@Override
	public final void run()
	{
		ImageViewActivity.registerTimeReceiver(activity);
		
		// These defaults are set before the try, so they remain in place if updateScreenMetrics or
		// a later step throws.
		activity.density = 1.0f;
		ImageViewActivity.orientationMode = 0;

		try
		{
			ImageViewActivity.postUiUpdate(activity);
			//compute screen density
			activity.density = ImageViewActivity.updateScreenMetrics(activity);
			
			try
			{
                // If loading the options fails, the trace is printed and setup goes on with
                // whatever settings viewSettings already holds.
                activity.viewSettings.loadOptions();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}

            // Any orientation value other than "Portrait" leads to landscape with orientationMode 1.
            if(activity.viewSettings.getOrientation().compareTo("Portrait") == 0) {
                ImageViewActivity.orientationMode = 0;
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    // In landscape the width must be the longer side. For example, a 1080×1920
                    // size is swapped to 1920×1080.
                    if (activity.screenWidth <= activity.screenHeight) {
                        int temp = activity.screenWidth;
                        activity.screenWidth = activity.screenHeight;
                        activity.screenHeight = temp;
                    }
                }
                ImageViewActivity.orientationMode = 1;
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
			
			activity.handler.sendEmptyMessage(100);
			
			activity.applyKeepScreenOn();
			
			activity.rotationMatrix = new Matrix();

			activity.initTouchListener();

			// A true ViewMovement (left to right) starts the touch offset at 0. Otherwise the
			// offset starts at the full screen width.
			if(activity.viewSettings.isViewMovement()) {
                activity.touchListener.setOffsetX(0.0f);
			} else {
				activity.touchListener.setOffsetX(activity.screenWidth);
			}
			
			ImageViewActivity.markAdShown(activity);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
