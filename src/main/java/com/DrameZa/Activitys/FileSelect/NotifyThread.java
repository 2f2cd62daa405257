/*
 * Sends code 100 to unzipDoneHandler from a separate thread, so that handler runs onUnzipFinished.
 */
package com.DrameZa.Activitys.FileSelect;

final class NotifyThread extends Thread {
    final FileDialog dialog;

    NotifyThread(FileDialog fd) {
        this.dialog = fd;
    }

    @Override
    public final void run() {
        this.dialog.unzipDoneHandler.sendEmptyMessage(100);
        super.run();
    }
}
