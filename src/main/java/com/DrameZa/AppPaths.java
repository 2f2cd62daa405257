/*
 * Builds storage paths under the external storage DrameZa folder and escapes quotes in names.
 */
package com.DrameZa;

import android.os.Environment;

public final class AppPaths {

    public static final String DB_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DrameZa/data.db";

    public static String getImageCacheDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/DrameZa/.ImageCache";
    }

    /**
     * Replaces every single quote with a double quote, so "it's" becomes "it"s".
     */
    public static String escapeQuotes(String raw) {
        return raw.replace("'", "\"");
    }
}
