/*
 * Turns message codes into calls on the activity, so code that holds only this handler can show
 * the loading dialog, display an image, update the viewport or turn pages. It is built with the
 * no-argument Handler constructor, so messages run on the thread that created it. Codes without a
 * case are ignored.
 */
package com.DrameZa.Activitys.Image.helpers;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.DrameZa.Activitys.Image.ImageViewActivity;

public final class ImageViewHandler extends Handler
{
    public ImageViewHandler(ImageViewActivity activity)
    {
    	this.activity=activity;    	
    }
    ImageViewActivity activity;
   
    @Override
    public final void handleMessage(Message message)
    {
        switch(message.what)
        {
        default:
            break;
        case 0:
        	
            activity.getLoadingDialog().show();
            break;
        case 12:
            activity.showImage(activity.getCurrentFile());            
            break;
        case 11:
        	// Code 11 shows a page picked by index from the image list, while 12 shows whatever
        	// getCurrentFile returns.
        	activity.showImage(activity.getImageList().getPages()[activity.getCurrentIndex()]);
        	break;   
        case 13:
            activity.updatePortPosition();
            break;
        case 14:
        	activity.resetPort();
            break;
        case 15:
        	Toast.makeText(activity, "TempDeleted", Toast.LENGTH_SHORT).show();
        	break;
        case 16:
        	activity.goNext();
        	break;
        case 17:
        	activity.goPrevious();
        	break;
        }
        
        super.handleMessage(message);
    }
}
