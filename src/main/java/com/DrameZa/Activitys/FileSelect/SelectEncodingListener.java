/*
 * Records the tapped list index in selectedItemPosition, which EncodingClickListener later uses to
 * pick the encoding.
 */
package com.DrameZa.Activitys.FileSelect;

import android.content.DialogInterface;

final class SelectEncodingListener implements DialogInterface.OnClickListener {
    final FileDialog dialog;

    SelectEncodingListener(FileDialog fd) {
        this.dialog = fd;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.dialog.selectedItemPosition = which;
    }
}
