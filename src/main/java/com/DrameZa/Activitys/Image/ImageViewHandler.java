package com.DrameZa.Activitys.Image;

import android.os.Handler;
import android.os.Message;

/**
 * A bridge for making UI callbacks from a non-UI thread. Used to show the pop-up menu.
 */
final class ImageViewHandler extends Handler
{
    /** A reference to the owning <code>ImageViewActivity</code> instance. */
    final ImageViewActivity activity;

    /**
     * Creates an instance of the handler.
     * @param caller A reference to the owning <code>ImageViewActivity</code> instance.
     */
    ImageViewHandler(ImageViewActivity caller)
    {
        super();
        activity = caller;
    }

    /**
     * Handles a message sent to a UI handler.
     * @param msg The message that carries the callback data.
     */
    @Override
    public final void handleMessage(Message msg)
    {
        // Every message opens the menu dialog, whatever its what value. It runs on the Looper of
        // the thread that created this handler.
        activity.initMenuDialog();
    }
}
