/*
 * Deletes the selected path after confirmation, then reports the result and refreshes the title
 * and the listing. A directory is deleted recursively and a file singly. For archive names, the
 * cached archive data is cleared too.
 */
package com.DrameZa.Activitys.FileSelect;

import android.content.DialogInterface;

import com.DrameZa.file.FolderUtils;
import com.JGViewer.R;

import java.io.File;

final class DeleteClickListener implements DialogInterface.OnClickListener {
    final FileDialog dialog;

    DeleteClickListener(FileDialog fd) {
        this.dialog = fd;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        File file = new File(this.dialog.selectedFilePath);
        // The directory branch shows the done message without checking what the recursive delete
        // left behind.
        if (file.isDirectory()) {
            new FolderUtils().deleteRecursively(file);
            // The directory branch reopens the listing here and again at the end.
            FileDialog.showMessage(this.dialog, this.dialog.getString(R.string.FileDialog_FileDelete_FileDeleteDone));
            this.dialog.openDirectory(this.dialog.currentDirectory);
        } else if (!file.delete()) {
            // The archive cache is cleared whether deleting an archive file fails or succeeds.
            if (FileDialog.isArchiveFile(file.getName())) {
                FileDialog.clearArchiveCache(this.dialog);
            }
            this.dialog.showErrorDialog("File Delete Error", this.dialog.getString(R.string.FileDialog_FileDelete_FileDeleteError));
        } else {
            // A successful delete of an archive name also clears the archive cache.
            if (FileDialog.isArchiveFile(file.getName())) {
                FileDialog.clearArchiveCache(this.dialog);
            }
            FileDialog.showMessage(this.dialog, this.dialog.getString(R.string.FileDialog_FileDelete_FileDeleteDone));
        }
        // Every branch ends by refreshing the title and reopening the current directory, so the
        // list drops the deleted entry.
        this.dialog.updateTitleWithSpace();
        this.dialog.openDirectory(this.dialog.currentDirectory);
    }
}
