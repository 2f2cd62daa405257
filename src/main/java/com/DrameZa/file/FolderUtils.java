/*
 * Helpers for files, folders and settings. They delete folders recursively under external storage,
 * delete files through the media store with user feedback, read and write the current-folder
 * option, read the entry table of an SQLite database, and read a cache file with one entry per
 * line. Each database helper opens the database at the given path itself and closes it before
 * returning.
 */
package com.DrameZa.file;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.Toast;

import com.DrameZa.AppStrings;
import com.DrameZa.control.loader.EntryRecord;
import com.DrameZa.database.DbSchema;
import com.DrameZa.database.DbUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;

public final class FolderUtils {
   private static void showToast(Context context, String text) {
      Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
   }

   /**
    * Children are deleted before their directory because File.delete removes only empty
    * directories.
    */
   public final void deleteRecursively(File directory) {
      try {
         // For a path that is not a listable directory this is null; the resulting exception is
         // caught and printed, and nothing is deleted.
         File[] children = directory.listFiles();
         int index = 0;

         while(true) {
            int count = children.length;
            if(index >= count) {
               directory.delete();
               break;
            }

            File child = children[index];
            if(child.isDirectory()) {
               this.deleteRecursively(child);
            }

            child.delete();
            ++index;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public final void deleteStorageFolder(Context context, String relativePath) {
      String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
      // No separator is added here, so relativePath has to begin with one.
      String folderPath = storagePath + relativePath;
      File folder = new File(folderPath);
      this.deleteRecursively(folder);
      String message = context.getString(AppStrings.folderDeletedMessage);
      // The toast is shown only when the folder is gone.
      if(!folder.exists()) {
         showToast(context, message);
      }
   }

   public static void deleteFileAndNotify(Context context, String path) {
      File file = new File(path);
      ContentResolver resolver = context.getContentResolver();
      MediaFileDeleter deleter = new MediaFileDeleter(resolver, file);

      // On success a toast is shown; on failure, including a non-empty folder, an alert with a
      // close button is shown.
      boolean deleted = deleter.deleteFromMediaStore();

      if(deleted) {
         String message = context.getString(AppStrings.fileDeletedMessage);
         showToast(context, message);
      } else {
         String message = context.getString(AppStrings.fileDeleteFailedMessage);
         AlertDialog.Builder builder = new AlertDialog.Builder(context);
         builder.setTitle("File Delete Error");
         builder.setMessage(message);
         builder.setNegativeButton(AppStrings.closeLabel, null);
         builder.show();
      }
   }

   // returns the stored current folder, the default one when none is stored, or null after resetting an unreadable one
   public static String resolveCurrentFolder(String defaultFolder, String resetFolder, String databasePath) {
      String currentFolder = "";
      // A failure to open throws here and leaves the method.
      SQLiteDatabase database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);
      Cursor cursor = null;

      try {
         if(database != null) {
            cursor = DbUtils.queryIn(database, DbSchema.tableNames[0], "OptionValue", "OptionName", "CurrentFolder");

            // The loop walks the cursor past its last row and keeps only the value at position 0;
            // an empty cursor leaves the empty string in place.
            while(!cursor.isAfterLast()) {
               cursor.moveToNext();
               if(cursor.getPosition() == 0) {
                  currentFolder = cursor.getString(0);
               }
            }

            // A null value becomes an exception that is caught below, so currentFolder stays null
            // and the default is used.
            if(currentFolder == null) {
               throw new NullPointerException("Result is null");
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         if(cursor != null) {
            cursor.close();
         }

         database.close();
      }

      // A stored folder that cannot be read is replaced in the database by resetFolder, and the
      // method returns null. An empty, null or default value returns defaultFolder.
      if(currentFolder != null && !currentFolder.equals(defaultFolder) && !currentFolder.equals("")) {
         if(!new File(currentFolder).canRead()) {
            saveCurrentFolder(resetFolder, databasePath);
            currentFolder = null;
         }
      } else {
         currentFolder = defaultFolder;
      }

      return currentFolder;
   }

   public static void saveCurrentFolder(String folder, String databasePath) {
      SQLiteDatabase database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);

      try {
         // This only updates the existing CurrentFolder row; if that row is missing, nothing is
         // written.
         String sql = String.format("update %s Set OptionValue=? where  OptionName in ('CurrentFolder')", DbSchema.tableNames[0]);
         database.execSQL(sql, new Object[]{folder});
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         database.close();
      }
   }

   /**
    * Rows are appended in cursor order; the columns Filename, RecentFilePosition, ImageListSize and
    * ArchiveSize go to fileName, pageNumber, pageCount and fileSize. On an error, entries keeps the rows
    * read so far.
    */
   public static void loadEntriesFromDb(LinkedList entries, String databasePath) {
      // row counts cursor steps and guards the final moveToNext, which lands after the last row.
      // With two rows, the steps at positions 0 and 1 add entries, and the third step has row 2,
      // which is not below the count of 2, so it adds nothing.
      int row = 0;
      SQLiteDatabase database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);

      try {
         Cursor cursor = DbUtils.query(database, DbSchema.tableNames[1], "*", "");

         while(!cursor.isAfterLast()) {
            cursor.moveToNext();
            if(row < cursor.getCount()) {
               EntryRecord entry = new EntryRecord();
               entry.fileName = cursor.getString(0);
               entry.pageNumber = cursor.getString(1);
               entry.pageCount = cursor.getString(2);
               entry.fileSize = cursor.getString(3);
               entries.add(entry);
            }

            ++row;
         }

         cursor.close();
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         database.close();
      }
   }

   public static ArrayList readCacheList(String name, String relativeFolder) {
      ArrayList lines = null;
      String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
      String cacheName = name + ".cache";
      String folderPath = storagePath + relativeFolder;
      // The parts are joined directly with no separators, so relativeFolder has to start and end
      // with one.
      String cachePath = folderPath + cacheName;
      File cacheFile = new File(cachePath);
      // A missing file returns null, while an existing empty file returns an empty list.
      if(cacheFile.exists()) {
         try {
            BufferedReader reader = new BufferedReader(new FileReader(cacheFile));
            lines = new ArrayList();

            while(true) {
               String line = reader.readLine();
               if(line == null) {
                  break;
               }

               lines.add(line);
            }
            reader.close();
         } catch (FileNotFoundException e) {
            // If opening fails the result stays null; a read error partway through returns the
            // lines read so far.
            e.printStackTrace();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      return lines;
   }
}
