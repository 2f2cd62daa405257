package com.DrameZa.Activitys.Image;

/** A runnable for displaying an updated message in a loading dialog. */
final class LoadingMessageRunnable implements Runnable
{
    /** A reference to the owning <code>ImageViewActivity</code> instance. */
    final ImageViewActivity activity;
	
	/** 
     * Creates a new instance of the task.
     * @param caller A reference to the owning <code>ImageViewActivity</code> instance.
     */
    LoadingMessageRunnable(ImageViewActivity caller) {
        activity = caller;
    }
    
    /** Updates the message. */
    @Override
    public final void run()
    {
		// currentIndex is 0-based and shown 1-based: index 4 displays "Loading...(5)".
		activity.loadingDialog.setMessage("Loading...(" + (activity.currentIndex+1)+")");
    }
}
