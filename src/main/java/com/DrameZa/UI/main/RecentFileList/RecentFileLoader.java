/*
 * Reads every row of the recent-file table into RecentFile objects and returns them newest first.
 * loadRecent opens the database and reads name, path and read date from columns 0 to 2. It closes
 * the cursor and the database, then hands the list to sortByDate.
 */
package com.DrameZa.UI.main.RecentFileList;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public final class RecentFileLoader {
    public static ArrayList loadRecent(String dbPath) {
        SQLiteDatabase db = null;
        ArrayList returnValue = null;
        db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
            Cursor cursor = null;
            ArrayList fileList = new ArrayList();
            try {
                String query = "Select * from RECENT_FILE_LIST";
                cursor = db.rawQuery(query, null);
                // If a row fails, such as a date that is not a number, the exception is printed
                // and the rows read so far are still sorted and returned. The early return below
                // still runs the finally block, so the database is closed.
                if (cursor.getCount() > 0) {
                    while(cursor.moveToNext()) {
                        String fileName = cursor.getString(0);
                        String fullPath = cursor.getString(1);
                        long date = Long.parseLong(cursor.getString(2));
                        fileList.add(new RecentFile(fileName, fullPath, date));
                    }
                }
                else {
                    // an empty table yields null, not an empty list
                    return returnValue;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }
            returnValue = sortByDate(fileList);
        return returnValue;
    }

    /**
     * This is a bubble sort, descending by readDate: neighbours swap when the earlier one is
     * older. For example, dates 1,3,2 become 3,1,2 and then 3,2,1 in the first pass. Equal dates
     * are never swapped.
     */
    private static ArrayList<RecentFile> sortByDate(ArrayList<RecentFile> array) {
        int arraySize = array.size();
        for (int i = 0; i < arraySize - 1; i++) {
            for (int j = 0; j < (arraySize - 1); j++) {
                RecentFile prev = array.get(j);
                RecentFile next = array.get(j + 1);
                if (prev.readDate < next.readDate) {
                    array.set(j, next);
                    array.set(j+1, prev);
                }
            }
        }
        return array;
    }
}
