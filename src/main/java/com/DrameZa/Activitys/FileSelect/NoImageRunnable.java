package com.DrameZa.Activitys.FileSelect;

import com.JGViewer.R;

final class NoImageRunnable implements Runnable {
    final FileDialog dialog;

    NoImageRunnable(FileDialog fd) {
        this.dialog = fd;
    }

    @Override
    public final void run() {
        // The error is shown only after initialization and while no extraction is running.
        if (this.dialog.initialized && !this.dialog.extracting) {
            this.dialog.showErrorDialog("ERROR", this.dialog.getString(R.string.FileDialog_NoImage_Message));
        }
    }
}
