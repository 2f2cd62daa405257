/*
 * Prepares the home, Cache and image cache folders, then initializes the database at
 * AppPaths.DB_PATH with a listener that shows upgrade progress. It then imports the older XML
 * recent list once and wires the recent list and buttons. Picking a recent file or pressing Open
 * starts FileDialog, passing filePath for a recent one, and an "exit" result finishes this
 * activity too. The notice fetch and update check start only on a fresh launch.
 */
package com.DrameZa.UI.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.DrameZa.Activitys.FileSelect.FileDialog;
import com.DrameZa.AppPaths;
import com.DrameZa.Dialog.CustomDialog.HowToUseDialog;
import com.DrameZa.UI.main.RecentFileList.RecentFile;
import com.DrameZa.UI.main.RecentFileList.RecentFileListScreen;
import com.DrameZa.UI.main.notice.NoticeController;
import com.DrameZa.UI.main.update.UpdateChecker;
import com.DrameZa.UI.main.update.VersionCallback;
import com.DrameZa.control.recent.RecentListReader;
import com.DrameZa.database.DatabaseManager;
import com.DrameZa.database.DbSchema;
import com.DrameZa.database.DbUtils;
import com.DrameZa.database.upgrade.UpgradeListener;
import com.DrameZa.file.FileNames;
import com.JGViewer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The launcher: prepares the folders and the database, imports the old XML recent list once,
 * shows the recent files and starts the notice and update checks.
 */
public class MainActivity extends Activity implements VersionCallback,
        View.OnClickListener, AdapterView.OnItemClickListener {
    /** The recent list of earlier versions, an XML file in the DrameZa folder. */
    public static final String LEGACY_RECENT_LIST = "RecentList.xml";

    /**
     * Shown again in onResume and after a database upgrade ends.
     */
    private RecentFileListScreen recentScreen;
    private ProgressDialog upgradeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main);
        // The home folder is the folder holding the database file.
        String home = new File(AppPaths.DB_PATH).getParent();
        // The folders are made before the database opens, since DatabaseManager and the browser
        // work inside them.
        new File(home).mkdirs();
        new File(Environment.getExternalStorageDirectory(), "DrameZa/Cache").mkdirs();
        new File(AppPaths.getImageCacheDir()).mkdirs();
        new DatabaseManager(AppPaths.DB_PATH, new UpgradeProgress()).initialize();
        // The import runs after initialize, since it reads INIT_Option and writes ImageBookmark.
        importLegacyList(new File(home, LEGACY_RECENT_LIST).getPath());

        recentScreen = new RecentFileListScreen(this, AppPaths.DB_PATH);
        ((ListView)findViewById(R.id.Main_RecentListView)).setOnItemClickListener(this);
        findViewById(R.id.Main_OpenFile_Button).setOnClickListener(this);
        findViewById(R.id.Main_HowToUse_Button).setOnClickListener(this);

        // Skipped when the activity is recreated from saved state, so a rotation does not fetch
        // again.
        if (savedInstanceState == null) {
            new NoticeController(this, AppPaths.DB_PATH, getString(R.string.notice_url)).scheduleFetch();
            new UpdateChecker(this, this).sendEmptyMessage(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on each return, so files just opened in the browser appear.
        recentScreen.show();
    }

    /**
     * Copies the old XML recent list into ImageBookmark, with no ArchiveSize, the first time the
     * database is used; INIT_Option.PREVIOUSE_DATABASE_INSERTED marks it done.
     */
    private static void importLegacyList(String xmlPath) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(AppPaths.DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
        Cursor c = null;
        try {
            // The stored flag is 0 until the import has run.
            c = db.rawQuery("SELECT PREVIOUSE_DATABASE_INSERTED FROM INIT_Option", null);
            if (c.moveToFirst() && c.getInt(0) == 0) {
                ArrayList items = RecentListReader.parseRecentList(xmlPath);
                // A null result from the parser skips the loop, yet the flag below is still set.
                for (int i = 0; items != null && i < items.size(); i++) {
                    HashMap item = (HashMap)items.get(i);
                    ContentValues values = new ContentValues();
                    // Only the bare file name is stored, not the full path.
                    values.put("Filename", FileNames.getFileName((String)item.get("FileName")));
                    values.put("RecentFilePosition", (String)item.get("RecentFile"));
                    values.put("ImageListSize", (String)item.get("ImageListSize"));
                    values.putNull("ArchiveSize");
                    // tableNames[1] is the recent-file table.
                    DbUtils.insertRow(db, DbSchema.tableNames[1], values);
                }
                // Set only after every row is inserted; an exception before this leaves it 0, so
                // the import runs again on the next launch.
                db.execSQL("UPDATE INIT_Option SET PREVIOUSE_DATABASE_INSERTED=?", new Object[] { 1 });
            }
        } catch (Exception e) {
            // Failures are printed, not shown, and the launch goes on.
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
            db.close();
        }
    }

    private void openBrowser(String filePath) {
        Intent intent = new Intent(this, FileDialog.class);
        if (filePath != null)
            intent.putExtra("filePath", filePath);
        // Request code 0; onActivityResult only looks for the exit flag.
        startActivityForResult(intent, 0);
    }

    public void onClick(View v) {
        // Any other click, the Open button, opens the browser at the saved folder.
        if (v.getId() == R.id.Main_HowToUse_Button)
            startActivity(new Intent(this, HowToUseDialog.class));
        else
            openBrowser(null);
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The row's filePath makes FileDialog open that file straight after listing.
        openBrowser(((RecentFile)parent.getItemAtPosition(position)).filePath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The viewer's "exit", passed on by the file browser, closes the app.
        if (data != null && data.getBooleanExtra("exit", false))
            finish();
    }

    /** Shows the database upgrade's progress on the UI; its calls come on the upgrader's thread. */
    private final class UpgradeProgress implements UpgradeListener {
        public void onStart() {
            runOnUiThread(new Runnable() {
                public void run() {
                    upgradeDialog = new ProgressDialog(MainActivity.this);
                    upgradeDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    upgradeDialog.setMessage(getString(R.string.Main_Upgrade_Message));
                    // Maximum 2, with each onStep adding one.
                    upgradeDialog.setMax(2);
                    upgradeDialog.setCancelable(false);
                    upgradeDialog.show();
                }
            });
        }

        public void onStep() {
            runOnUiThread(new Runnable() {
                public void run() {
                    upgradeDialog.incrementProgressBy(1);
                }
            });
        }

        public void onEnd() {
            runOnUiThread(new Runnable() {
                public void run() {
                    upgradeDialog.dismiss();
                    // The recent list is shown again once the upgraded database is ready.
                    recentScreen.show();
                }
            });
        }
    }

    // VersionCallback: called on the fetch thread.
    public void onNewVersion() {
        // The dialog is built on the UI thread because this callback arrives on another thread.
        runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(MainActivity.this).setTitle(R.string.Main_Update_Title)
                        .setMessage(R.string.Main_Update_Message)
                        .setPositiveButton(R.string.String_Confirm, null).show();
            }
        });
    }
}
