/*
 * Applies the text encoding picked in a list dialog. It first deletes the DrameZa/Cache storage
 * folder, then applies the encoding, shows a notice, and may show an ad.
 */
package com.DrameZa.Activitys.FileSelect;

import android.content.DialogInterface;

import com.DrameZa.UI.main.AdPromoManager;
import com.DrameZa.file.FolderUtils;
import com.JGViewer.R;

final class EncodingClickListener implements DialogInterface.OnClickListener {
    private final String[] options;
    final FileDialog dialog;

    EncodingClickListener(FileDialog fd, String[] items) {
        this.dialog = fd;
        this.options = items;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        // selectedItemPosition, set by SelectEncodingListener, must be a valid index into options,
        // or the lookup throws ArrayIndexOutOfBoundsException.
        String selectedEncoding = this.options[this.dialog.selectedItemPosition];
        FolderUtils fo = new FolderUtils();
        fo.deleteStorageFolder(this.dialog.getApplicationContext(), "/DrameZa/Cache/");
        FileDialog.applyTextEncoding(this.dialog, selectedEncoding);
        this.dialog.showErrorDialog("Notice", this.dialog.getString(R.string.FileDialog_SelectTextEncodingOption_Message));
        if (AdPromoManager.shouldShowAd()) {
            this.dialog.adManager.showAd();
        }
    }
}
