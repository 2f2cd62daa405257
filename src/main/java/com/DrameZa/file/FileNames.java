package com.DrameZa.file;

import com.DrameZa.AppPaths;

/**
 * Names under which ImageBookmark stores a file, and the digits of a version text.
 */
public final class FileNames {
   /**
    * The last path segment, written as toRecordName writes it. "/sdcard/it's.zip" gives "it"s.zip".
    */
   public static String getFileName(String path) {
      return toRecordName(new java.io.File(path).getName());
   }

   /**
    * Single quotes become double quotes, the form FileListAdapter compares records in.
    */
   public static String toRecordName(String name) {
      return AppPaths.escapeQuotes(name);
   }

   /**
    * Keeps only the digits, so "v1.2 " gives "12" and text without digits gives "".
    */
   public static String extractNumber(String text) {
      return text.replaceAll("[^0-9]", "");
   }
}
