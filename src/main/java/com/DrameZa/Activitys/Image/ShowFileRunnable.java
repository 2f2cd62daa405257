package com.DrameZa.Activitys.Image;

/**
 * Shows the image at the activity's current file path.
 */
final class ShowFileRunnable implements Runnable
{
    /**
     * A reference to the owning <code>ImageViewActivity</code> instance.
     */
    final ImageViewActivity activity;

    /**
     * Creates a new instance of the runnable.
     * @param caller A reference to the owning <code>ImageViewActivity</code> instance.
     */
    ShowFileRunnable(ImageViewActivity caller)
    {
        activity = caller;
    }

    /**
     * Actually opens the file.
     */
    @Override
    public final void run()
    {
        // filePath is read when this runs, not when it is posted, so the latest path is shown.
        activity.showImage(activity.filePath);
    }
}
