/*
 * Starts reading the selected file by calling startFileRead on the owning dialog when the button
 * is clicked.
 */
package com.DrameZa.Activitys.FileSelect;

import android.content.DialogInterface;

final class ReadFileClickListener implements DialogInterface.OnClickListener {
    final FileDialog dialog;

    ReadFileClickListener(FileDialog fd) {
        this.dialog = fd;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.dialog.startFileRead();
    }
}
