package com.DrameZa.Activitys.FileSelect;

final class ScanRunnable implements Runnable {
    final FileDialog dialog;

    ScanRunnable(FileDialog fd) {
        this.dialog = fd;
    }

    @Override
    public final void run() {
        // The extraction runs only when none has gone through yet. The UI loop is posted either
        // way.
        if (!this.dialog.extractionDone) {
            FileDialog.extractSafely(this.dialog);
        }
        this.dialog.runOnUiThread(new ScanLoopRunnable(this));
    }
}
