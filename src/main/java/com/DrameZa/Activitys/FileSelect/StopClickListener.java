/*
 * Stops an extraction from the progress dialog by dismissing it, resetting unzip state and
 * cancelling the unzip task. It then refreshes the title and reopens the current directory.
 */
package com.DrameZa.Activitys.FileSelect;

import android.content.DialogInterface;

final class StopClickListener implements DialogInterface.OnClickListener {
    final FileDialog dialog;

    StopClickListener(FileDialog fd) {
        this.dialog = fd;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.dialog.progressDialog.dismiss();
        FileDialog.resetUnzipState(this.dialog);
        // If cancel throws, dismiss is called again and the listing is still refreshed.
        try {
            this.dialog.unzipTask.cancel();
        } catch (Exception e) {
            this.dialog.progressDialog.dismiss();
        }
        this.dialog.updateTitleWithSpace();
        this.dialog.openDirectory(this.dialog.currentDirectory);
    }
}
