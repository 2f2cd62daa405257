/*
 * Writes the loaded entries to a cache file named after the selected file plus ".cache" in
 * DrameZa/Cache on external storage. Each entry goes on its own line, ending in CRLF.
 */
package com.DrameZa.Activitys.FileSelect;

import android.os.Environment;

import com.DrameZa.file.ListLoadCallback;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

final class CacheWriteListener implements ListLoadCallback {
    final FileDialog dialog;

    CacheWriteListener(FileDialog fd) {
        this.dialog = fd;
    }

    @Override
    public final void onLoaded(ArrayList entries) {
        String filePath = this.dialog.selectedFileName;
        // An empty list writes nothing and leaves any earlier cache file as it is.
        if (entries.size() > 0) {
            String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            String dir = sdCardPath + "/DrameZa/Cache/";
            File folder = new File(dir);
            if (!folder.exists()) {
                // mkdir creates only the last folder. The DrameZa parent must already exist.
                folder.mkdir();
            }
            String in_cacheFile = filePath + ".cache";
            // For selectedFileName "a.zip" this gives <storage>/DrameZa/Cache/a.zip.cache.
            String cacheFile = dir + in_cacheFile;
            File f = new File(cacheFile);
            try {
                // FileWriter truncates an existing file, so each load replaces the previous cache
                // contents.
                BufferedWriter writer = new BufferedWriter(new FileWriter(f));
                Iterator itor = entries.iterator();
                while (itor.hasNext()) {
                    writer.write(((String) itor.next()) + "\r\n");
                }
                writer.close();
                return;
            } catch (IOException ex) {
                ex.printStackTrace();
                return;
            }
        }
    }
}
