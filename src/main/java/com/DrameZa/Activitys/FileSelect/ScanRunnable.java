package com.DrameZa.Activitys.FileSelect;

final class ScanRunnable implements Runnable {
    final FileDialog dialog;

    ScanRunnable(FileDialog fd) {
        this.dialog = fd;
    }

    @Override
    public final void run() {
        // A scan starts only when no extraction is running. The UI loop is posted either way.
        if (!this.dialog.extracting) {
            FileDialog.startUnzipScan(this.dialog);
        }
        this.dialog.runOnUiThread(new ScanLoopRunnable(this));
    }
}
