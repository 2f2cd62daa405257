/*
 * Handles the confirm button for extracting to a path. It extracts when hasEnoughSpace reports
 * room, and otherwise shows a no-free-space error.
 */
package com.DrameZa.Activitys.FileSelect;

import android.content.DialogInterface;

import com.JGViewer.R;

final class FreeSpaceClickListener implements DialogInterface.OnClickListener {
    private final String path;
    final FileDialog dialog;

    FreeSpaceClickListener(FileDialog fd, String path) {
        this.dialog = fd;
        this.path = path;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        // The dialog closes before the space check, so it closes on both outcomes.
        dialog.dismiss();
        if (!this.dialog.hasEnoughSpace(this.path)) {
            this.dialog.showErrorDialog(this.dialog.getString(R.string.FileDialog_NoFreeSpaceAlter_Title), this.dialog.getString(R.string.FileDialog_NoFreeSpaceAlter_Message));
        } else {
            FileDialog.extractToPath(this.dialog, this.path);
        }
    }
}
