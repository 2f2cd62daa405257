/*
 * Calls FileDialog.retryLoad with the owning dialog when the button is clicked; the button index
 * is ignored.
 */
package com.DrameZa.Activitys.FileSelect;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener {
    final FileDialog dialog;

    RetryClickListener(FileDialog fd) {
        this.dialog = fd;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        FileDialog.retryLoad(this.dialog);
    }
}
