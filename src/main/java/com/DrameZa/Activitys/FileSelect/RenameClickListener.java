/*
 * Renames the file at renameTargetPath to the typed name inside currentPath, then reopens the
 * current directory.
 */
package com.DrameZa.Activitys.FileSelect;

import android.content.DialogInterface;
import android.widget.EditText;

import java.io.File;

final class RenameClickListener implements DialogInterface.OnClickListener {
    private final EditText editText;
    final FileDialog dialog;

    RenameClickListener(FileDialog fd, EditText et) {
        this.dialog = fd;
        this.editText = et;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The listing is reloaded whether or not renameTo succeeds; a typed name containing "/"
        // points into a subfolder.
        new File(this.dialog.renameTargetPath).renameTo(new File(this.dialog.currentPath + "/" + this.editText.getText().toString()));
        this.dialog.openDirectory(this.dialog.currentDirectory);
    }
}
