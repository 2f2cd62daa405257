/*
 * Coordinates fetching a notice from a URL and deciding whether to show it. scheduleFetch posts
 * message 1, and the handler answers by calling startFetch. The fetch's listener later stores the
 * cleaned text in content and posts message 0, after which the handler compares versions through
 * checkVersion. Fields are package-visible so the handler and listener can read and set them.
 */
package com.DrameZa.UI.main.notice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.DrameZa.UI.main.network.NetworkUtils;
import com.DrameZa.database.DbSchema;

public final class NoticeController {

    Context context;
    private boolean stopped;
    boolean shown;
    String dbPath;
    String content;
    private String url;
    int version;
    
    Handler handler = new NoticeHandler(this);
     
    /**
     * Reads the first row of the notice table, with column 0 as the version and column 1 as the
     * show flag; a missing row or an error leaves both at 0. Returns true only when the versions
     * match and the flag is 1. For example, stored 5 with flag 1 suppresses a fetched 5, while a
     * fetched 6 shows the dialog.
     */
    boolean checkVersion(int version, String dbPath) { // 제일 최신 버전번호와 비교
        Cursor cursor = null;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
        int dbVersion = 0;
        int dbIsShow = 0;
        try {
            cursor = db.rawQuery("SELECT * FROM "+DbSchema.tableNames[4], null);
            if(cursor.moveToNext()) {
                dbVersion = cursor.getInt(0);
                dbIsShow = cursor.getInt(1);
            }
        } 
        catch (Exception e) {
        } 
        finally {
            if (cursor != null)
                cursor.close();
            db.close();
        }
        if (dbIsShow == 1) {
            shown = true;
        }
        this.version = dbVersion;
        if (version == dbVersion && dbIsShow == 1) {
            return true;
            
        }
        else {
            return false;
        }
    }
    
    public final void startFetch() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            NoticeListener listener = new NoticeTextListener(this);
            NoticeFetchTask task = new NoticeFetchTask(listener, url);
            task.execute();
        }
    }

    public final void scheduleFetch() {
        stopped = true;
        handler.sendEmptyMessage(1);
    }
    public NoticeController(Context context, String dbPath, String urlToReadFrom) {
        super();
        this.context = context;
        stopped = false;
        this.dbPath = dbPath;
        url = urlToReadFrom;
        shown = false;
    }
    
    @SuppressWarnings("unused")
    private NoticeController(){
        super();
    }
}
