package com.DrameZa.Activitys.Image;

/**
 * Task for implementing automatic slideshow page change.
 */
final class ImageViewSlideshowThread extends Thread {
    /**
     * A reference to the owning <code>ImageViewActivity</code> instance.
     */
    final ImageViewActivity activity;

    /**
     * Creates an instance of the task.
     * @param caller A reference to the owning <code>ImageViewActivity</code> instance.
     * @param name A string name for the new thread.
     */
    ImageViewSlideshowThread(ImageViewActivity caller, String name) {
        super(name);

        activity = caller;
    }

    /**
     * Performs the slideshow operation after a timeout.
     */
    @Override
    public final void run() {
        if (activity.isLoading) {
            // Blocks this thread until adShown becomes true, and only then stops the init thread.
            while (!activity.adShown) {
            }

            //stop the initialization.
            activity.initThread.interrupt();
            activity.checkCurrentFile();
            ImageViewActivity.clearLoading(activity);
        } else {
            if (activity.pageChanged)
                activity.checkCurrentFile();
            else
                activity.updateTitleAndClean();
        }

        try {
            // Wait a while before showing the page.
            sleep(7000);

            if (activity.loadingDialog.isShowing()) {
                activity.loadingDialog.dismiss();
                if (activity.navDirection == 1) {
                    activity.currentIndex--;
                    activity.uiHandler.sendEmptyMessage(16);
                } else {
                    activity.currentIndex++;
                    activity.uiHandler.sendEmptyMessage(17);
                }
            }
        } catch (InterruptedException ex) {
        }
    }
}
