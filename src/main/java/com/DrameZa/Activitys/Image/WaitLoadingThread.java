package com.DrameZa.Activitys.Image;

/**
 * Waits for the viewer to load, then, when the loading dialog still shows after a timeout,
 * turns back to the page it came from.
 */
final class WaitLoadingThread extends Thread {
    /**
     * A reference to the owning <code>ImageViewActivity</code> instance.
     */
    final ImageViewActivity activity;

    /**
     * Creates an instance of the task.
     * @param caller A reference to the owning <code>ImageViewActivity</code> instance.
     * @param name A string name for the new thread.
     */
    WaitLoadingThread(ImageViewActivity caller, String name) {
        super(name);

        activity = caller;
    }

    /**
     * Checks the current page, then dismisses a loading dialog that still shows after a timeout.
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
