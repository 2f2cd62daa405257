/*
 * Writes and removes rows in the recent-file table, where a row is keyed by the pair of file name
 * and file path. saveRecent inserts a row stamped with the current time in milliseconds, or
 * refreshes the stamp of an existing row. This moves a reopened file to the top of the list that
 * RecentFileLoader sorts. Each public call opens the database itself and closes it in a finally
 * block.
 */
package com.DrameZa.UI.main.RecentFileList;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;

public final class RecentFileStore {
    private String tag;
    public static int deleteRecent(RecentFile file, String dbPath) {
        // Returns 0 once the delete has run, and -1 when file is null or the statement threw.
        // Deleting a row that does not exist still returns 0.
        int returnValue = -1;
        if (file != null) {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
            try {
                String query = String.format("DELETE FROM %s WHERE %s=? AND %s=?", "RECENT_FILE_LIST", "FILENAME", "FILEPATH");
                db.execSQL(query, new Object[] { file.fileName, file.filePath });
                returnValue = 0;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                db.close();
            }
        }
        return returnValue;
    }

    /**
     * Uses the caller's open database and closes only its own cursor. Any query error reads as not
     * existing.
     */
    private static boolean existsRecent(SQLiteDatabase db, String filename, String filepath) {
        Cursor cursor = null;

        boolean returnValue = false;
        try {
            String query = String.format("SELECT %s FROM %s  %s", "*", "RECENT_FILE_LIST",
                    String.format("WHERE %s=? AND %s=?", "FILENAME", "FILEPATH"));
            cursor = db.rawQuery(query, new String[] { filename, filepath });
            if (cursor.getCount() > 0) {
                returnValue = true;
            } 
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (cursor != null)
                cursor.close();
        }
        return returnValue;
    }
    
    public final void saveRecent(String filePath, String dbPath) {
        File detailInfo = new File(filePath);
        String fileName = detailInfo.getName();
        // Both the name and the absolute path form the key, so a file reached through a relative
        // path is stored under its absolute form.
        String fullPath = detailInfo.getAbsolutePath();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
        try {
            
            if (!existsRecent(db, fileName, fullPath)) {
                // The time is stored as a decimal string, which RecentFileLoader parses back with
                // Long.parseLong.
                String date = Long.toString(System.currentTimeMillis());
                ContentValues values = new ContentValues();
                values.put("FILENAME", fileName);
                values.put("FILEPATH", fullPath);
                values.put("READ_DATE", date);
                long result = db.insert("RECENT_FILE_LIST", null, values); 
                if (result == -1)
                    Log.e(tag, "입력 에러 발생");
            }
            else {
                ContentValues values = new ContentValues();
                values.put("READ_DATE", Long.toString(System.currentTimeMillis()));
                db.update("RECENT_FILE_LIST", values, String.format("%s=? AND %s=?", "FILENAME", "FILEPATH"), new String[] { fileName, fullPath });
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            db.close();
        }
    
    }
    public RecentFileStore() {
        super();
        tag = "RecentFileListController";
    }

}
