/*
 * Stops all loading work when this dialog button is pressed: it cancels the unzip task, marks the
 * file tree walk cancelled, and cancels the file read loader. It falls back to cancelLoading
 * whenever a cancel throws, then clears unzip and extraction state and closes the dialog.
 */
package com.DrameZa.Activitys.FileSelect;

import android.content.DialogInterface;

final class AbortClickListener implements DialogInterface.OnClickListener {
    final FileDialog dialog;

    AbortClickListener(FileDialog fd) {
        this.dialog = fd;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            this.dialog.unzipTask.cancel();
        } catch (Exception e) {
            this.dialog.cancelLoading();
        }
        FileDialog.resetUnzipState(this.dialog);
        FileDialog.clearPendingExtraction(this.dialog);
        // fileTree and fileReadThread may be null, so each is touched only when present.
        if (this.dialog.fileTree != null) {
            this.dialog.fileTree.cancelled = true;
        }
        if (this.dialog.fileReadThread != null) {
            try {
                this.dialog.fileReadThread.getLoader().cancel();
            } catch (Exception e2) {
                this.dialog.cancelLoading();
            }
        }
        dialog.cancel();
        // The cancel and reset run again after the dialog closes.
        try {
            this.dialog.unzipTask.cancel();
        } catch (Exception e3) {
            this.dialog.cancelLoading();
        }
        FileDialog.resetUnzipState(this.dialog);
    }
}
