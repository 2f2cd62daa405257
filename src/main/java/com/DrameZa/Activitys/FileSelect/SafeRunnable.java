package com.DrameZa.Activitys.FileSelect;

final class SafeRunnable implements Runnable {
    final FileDialog dialog;

    SafeRunnable(FileDialog fd) {
        this.dialog = fd;
    }

    @Override
    public final void run() {
        // Any exception from extractArchive is swallowed, so it never leaves this run.
        try {
            FileDialog.extractArchive(this.dialog);
        } catch (Exception e) {
        }
    }
}
