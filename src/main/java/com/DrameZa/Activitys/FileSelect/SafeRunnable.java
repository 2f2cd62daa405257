package com.DrameZa.Activitys.FileSelect;

final class SafeRunnable implements Runnable {
    final FileDialog dialog;

    SafeRunnable(FileDialog fd) {
        this.dialog = fd;
    }

    @Override
    public final void run() {
        // Any exception from scanFiles is swallowed, so it never leaves this run.
        try {
            FileDialog.scanFiles(this.dialog);
        } catch (Exception e) {
        }
    }
}
