package com.DrameZa.Activitys.FileSelect;

import com.JGViewer.R;

final class NoImageRunnable implements Runnable {
    final FileDialog dialog;

    NoImageRunnable(FileDialog fd) {
        this.dialog = fd;
    }

    @Override
    public final void run() {
        // The error is shown only while an archive load is under way and no extraction has gone
        // through.
        if (this.dialog.archiveLoading && !this.dialog.extractionDone) {
            this.dialog.showErrorDialog("ERROR", this.dialog.getString(R.string.FileDialog_NoImage_Message));
        }
    }
}
