/*
 * Tests the launcher activity under Robolectric against a real SQLite file and a local HTTP
 * server. Each test starts with the database file deleted, so every launch is a first start unless
 * a test seeds an older database or a legacy list beforehand. start() sets the activity up, waits
 * for any DatabaseUpgrader thread, then runs the main looper so posted UI work finishes. query()
 * reads or writes the database directly between launches, and shown() counts dialogs still on
 * screen. tearDown restores the JVM-wide proxy setting and stops the server.
 */
package com.DrameZa.UI.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.DrameZa.Activitys.FileSelect.FileDialog;
import com.DrameZa.AppPaths;
import com.DrameZa.Dialog.CustomDialog.HowToUseDialog;
import com.DrameZa.UI.main.notice.NoticeController;
import com.DrameZa.UI.main.notice.NoticeDialog;
import com.DrameZa.database.upgrade.DatabaseUpgrader;
import com.JGViewer.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The launcher as the app starts it. The notice and update pages come from a server in the test:
 * the app's own addresses (http://127.0.0.1:8765/...) reach it through a proxy setting, and the
 * fetch tasks run at once on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Request path to page body, filled by each test before start(); a path with no entry is
     * answered 404 with no body.
     */
    private final Map<String, String> pages = new HashMap<>();
    private HttpServer server;
    private ProxySelector savedProxy;

    @Before
    public void setUp() throws IOException {
        new File(AppPaths.DB_PATH).delete();
        // The folder must exist before oldDatabase opens the file with CREATE_IF_NECESSARY and
        // before the legacy list is written beside it.
        new File(AppPaths.DB_PATH).getParentFile().mkdirs();
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One context at "/" receives every path; the handler looks at the path only, so the host
        // and port in the app's URLs do not matter.
        server.createContext("/", ex -> {
            String page = pages.get(ex.getRequestURI().getPath());
            byte[] body = page == null ? new byte[0] : page.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body, so the 404 writes nothing; 200
            // sends the exact byte count.
            ex.sendResponseHeaders(page == null ? 404 : 200, page == null ? -1 : body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // The address actually bound, with the chosen port, which the proxy selector hands out for
        // every URI.
        final InetSocketAddress proxy = server.getAddress();
        // Kept so tearDown can put it back; the default selector is shared by the whole JVM and
        // would otherwise outlive this test.
        savedProxy = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, proxy));
            }
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {}
        });
        // Runnable::run executes each task on the thread that submits it, so a fetch has ended by
        // the time execute returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        ProxySelector.setDefault(savedProxy);
        // A delay of 0 stops at once without waiting for open exchanges.
        server.stop(0);
    }

    private static String stubPage(String name) throws IOException {
        // Relative to the working directory, so the tests must run from the project folder that
        // holds stubs/pages.
        return new String(Files.readAllBytes(Paths.get("stubs/pages", name)), StandardCharsets.UTF_8);
    }

    /** Starts the launcher and lets the database upgrade it started finish on the UI. */
    private static ActivityController<MainActivity> start() throws InterruptedException {
        // setup() drives the activity through create, start, resume and becoming visible.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // The upgrade runs on a Thread subclass, found among the live threads; a thread that has
        // already ended is not listed, so there is nothing to wait for.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof DatabaseUpgrader)
                t.join(10000);
        }
        // After the join, the looper runs what the upgrade posted, such as dismissing its progress
        // dialog.
        idle();
        return c;
    }

    private static void idle() {
        // Advances the paused looper's clock by 100 ms, running every task due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * With arguments, runs a write statement and returns null; without, returns all rows, columns
     * joined by "|" and rows by ";". Two rows (a,1) and (b,2) give "a|1;b|2", and a NULL column
     * appends as "null".
     */
    private static String query(String sql, Object... args) {
        // Each call opens and closes its own connection, so no handle is left open between
        // launches.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(AppPaths.DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
        StringBuilder sb = new StringBuilder();
        try {
            if (args.length > 0) {
                db.execSQL(sql, args);
                return null;
            }
            Cursor c = db.rawQuery(sql, null);
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++)
                    sb.append(i > 0 ? "|" : sb.length() > 0 ? ";" : "").append(c.getString(i));
            }
            c.close();
        } finally {
            db.close();
        }
        return sb.toString();
    }

    /**
     * The class must match exactly, so a ProgressDialog, a subclass of AlertDialog, is not counted
     * as an AlertDialog; only dialogs still showing count.
     */
    private static int shown(Class<? extends Dialog> type) {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.getClass() == type && d.isShowing())
                n++;
        }
        return n;
    }

    @Test
    public void firstStartCreatesDatabaseAtVersion4AndShowsEmptyList() throws Exception {
        MainActivity a = start().get();
        assertEquals("4", query("SELECT OptionValue FROM Global WHERE OptionName='DatabaseVersion'"));
        assertEquals("ImageFit|SeeAll;ViewState|Portrait;ViewMovement|true;DisplayAlwaysOn|false;ScreenFit|swype",
                query("SELECT * FROM ImageOption"));
        // One Notification row with both values 0 before any notice is dismissed.
        assertEquals("0|0", query("SELECT * FROM Notification"));
        assertEquals("", query("SELECT * FROM ImageBookmark") + query("SELECT * FROM RECENT_FILE_LIST"));
        // The import flag is set to 1 even when no legacy list exists.
        assertEquals("1", query("SELECT PREVIOUSE_DATABASE_INSERTED FROM INIT_Option"));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DrameZa/Cache").isDirectory());
        assertTrue(new File(AppPaths.getImageCacheDir()).isDirectory());
        // The upgrade's progress dialog has come and gone; the empty text stands for the list.
        assertEquals(0, shown(android.app.ProgressDialog.class));
        assertEquals(View.VISIBLE, a.findViewById(R.id.Main_No_RecentFile_TextView).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.Main_RecentListView).getVisibility());
    }

    @Test
    public void recentListShowsPercentNewestFirstDropsUnrecordedAndOpensTappedFile() throws Exception {
        ActivityController<MainActivity> c = start();
        // Files under comics/ need not exist; the list is built from the database rows alone.
        String dir = Environment.getExternalStorageDirectory() + "/comics/";
        query("INSERT INTO ImageBookmark VALUES(?,?,?,?)", "a.zip", 4, 10, null);
        query("INSERT INTO ImageBookmark VALUES(?,?,?,?)", "c.rar", 3, 6, null);
        // Expected percents fit (position + 1) * 100 / size with truncation: (4+1)*100/10 = 50,
        // (3+1)*100/6 = 66, (9+1)*100/10 = 100.
        query("INSERT INTO ImageBookmark VALUES(?,?,?,?)", "d.7z", 9, 10, null);
        query("INSERT INTO RECENT_FILE_LIST VALUES(?,?,?)", "a.zip", dir + "a.zip", "2000");
        query("INSERT INTO RECENT_FILE_LIST VALUES(?,?,?)", "b.zip", dir + "b.zip", "3000");
        query("INSERT INTO RECENT_FILE_LIST VALUES(?,?,?)", "c.rar", dir + "c.rar", "1000");
        // READ_DATE is text, so "0500" is padded to sort below "1000" in string order.
        query("INSERT INTO RECENT_FILE_LIST VALUES(?,?,?)", "d.7z", dir + "d.7z", "0500");
        // The list is read again each time the screen shows.
        c.pause().resume();
        idle();
        MainActivity a = c.get();
        ListView list = (ListView)a.findViewById(R.id.Main_RecentListView);
        // b.zip has no bookmark row, so it is left out of the list and, as the next query shows,
        // deleted from RECENT_FILE_LIST.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("a.zip 50%;c.rar 66%;d.7z 100%", rowText(list));
        assertEquals("a.zip;c.rar;d.7z", query("SELECT FILENAME FROM RECENT_FILE_LIST ORDER BY READ_DATE DESC"));

        // Row 1 is c.rar, the second newest read.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent browse = shadowOf(a).getNextStartedActivity();
        assertEquals(FileDialog.class.getName(), browse.getComponent().getClassName());
        assertEquals(dir + "c.rar", browse.getStringExtra("filePath"));
        // Closing the viewer passes "exit" back through the browser and ends the app.
        shadowOf(a).receiveResult(browse, Activity.RESULT_OK, new Intent().putExtra("exit", true));
        assertTrue(a.isFinishing());
    }

    private static String rowText(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            sb.append(i > 0 ? ";" : "").append(((TextView)row.findViewById(R.id.GalaryItem_FileName)).getText())
                    .append(' ').append(((TextView)row.findViewById(R.id.GalaryItem_ReadedCount)).getText());
        }
        return sb.toString();
    }

    @Test
    public void legacyRecentListIsImportedOnce() throws Exception {
        // The legacy list is read from the database's own folder, under the name the activity
        // exposes.
        try (FileWriter w = new FileWriter(new File(new File(AppPaths.DB_PATH).getParent(), MainActivity.LEGACY_RECENT_LIST))) {
            w.write("<RecentList><Item><FileName>/sdcard/it's.zip</FileName><RecentFile>7</RecentFile>"
                    + "<ImageListSize>20</ImageListSize></Item><Item><FileName>b.rar</FileName>"
                    + "<RecentFile>2</RecentFile><ImageListSize>9</ImageListSize></Item></RecentList>");
        }
        // The full lifecycle ends the first activity, so the second start is a fresh launch that
        // must find the flag already set.
        start().pause().stop().destroy();
        // The stored name drops the path and turns the apostrophe into a double quote;
        // ArchiveSize, absent from the XML, is NULL.
        String imported = "it\"s.zip|7|20|null;b.rar|2|9|null";
        assertEquals(imported, query("SELECT * FROM ImageBookmark"));
        assertEquals("1", query("SELECT PREVIOUSE_DATABASE_INSERTED FROM INIT_Option"));
        start();
        // Unchanged rows show the import did not run a second time.
        assertEquals(imported, query("SELECT * FROM ImageBookmark"));
    }

    /** Writes the database of an earlier version where the launcher opens it: Global and ImageBookmark only. */
    private static void oldDatabase(int version, Object[]... bookmarks) {
        // The file was deleted in setUp, so these tables are created fresh.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(AppPaths.DB_PATH, null, SQLiteDatabase.CREATE_IF_NECESSARY);
        db.execSQL("CREATE TABLE Global (OptionName VARCHAR(512), OptionValue VARCHAR(512))");
        // The version is stored as text, as the app reads it from Global.
        db.execSQL("INSERT INTO Global VALUES('DatabaseVersion', ?)", new Object[] { Integer.toString(version) });
        db.execSQL("CREATE TABLE ImageBookmark (Filename VARCHAR(512), RecentFilePosition INT, ImageListSize INT,"
                + " ArchiveSize VARCHAR(3000))");
        for (Object[] row : bookmarks)
            db.execSQL("INSERT INTO ImageBookmark VALUES(?,?,?,?)", row);
        db.close();
    }

    @Test
    public void upgradeFromVersion0EndsAndKeepsOneFurthestReadRowOfEachFile() throws Exception {
        // Per file the row with the highest position stays: a.zip keeps 9, exact b.zip duplicates
        // collapse to one, c.zip's 6|10 and 6|12 tie leaves 6|10, d.zip keeps 8.
        oldDatabase(0,
                new Object[] { "a.zip", 1, 20, "100" }, new Object[] { "a.zip", 3, 20, "100" },
                new Object[] { "a.zip", 9, 20, "100" }, new Object[] { "a.zip", 5, 20, "100" },
                new Object[] { "b.zip", 4, 10, "200" }, new Object[] { "b.zip", 4, 10, "200" },
                new Object[] { "c.zip", 1, 10, "300" }, new Object[] { "c.zip", 6, 10, "300" },
                new Object[] { "c.zip", 6, 12, "300" }, new Object[] { "d.zip", 8, 10, "400" },
                new Object[] { "d.zip", 2, 10, "400" });
        start();
        assertEquals("4", query("SELECT OptionValue FROM Global WHERE OptionName='DatabaseVersion'"));
        assertEquals(0, shown(android.app.ProgressDialog.class));
        assertEquals("a.zip|9|20|100;b.zip|4|10|200;c.zip|6|10|300;d.zip|8|10|400",
                query("SELECT * FROM ImageBookmark ORDER BY Filename"));
    }

    @Test
    public void failedUpgradeStepKeepsTheStartVersion() throws Exception {
        // A damaged bookmark row stops the reading of step 2.
        oldDatabase(1, new Object[] { "a.zip", new byte[] { 1 }, 20, "100" });
        start();
        // The version stays 1, and the progress dialog is still dismissed after the failure.
        assertEquals("1", query("SELECT OptionValue FROM Global WHERE OptionName='DatabaseVersion'"));
        assertEquals(0, shown(android.app.ProgressDialog.class));
    }

    @Test
    public void noticeShowsUntilDontShowAgainAndAgainForNewerVersion() throws Exception {
        // The page that stubs/ serves: notice version 1.
        pages.put("/notice.txt", stubPage("notice.txt"));
        start();
        assertEquals(1, shown(NoticeDialog.class));
        NoticeDialog notice = (NoticeDialog)ShadowDialog.getLatestDialog();
        String text = ((TextView)notice.findViewById(R.id.Notice_TextView)).getText().toString();
        // The notice text keeps its line breaks and leaves out the version line.
        assertTrue(text, text.contains("start reading.\nYour place") && !text.contains("num"));
        ((CheckBox)notice.findViewById(R.id.Notice_CheckBox)).setChecked(true);
        notice.findViewById(R.id.Notice_OkButton).performClick();
        assertFalse(notice.isShowing());
        // Checking the box and pressing OK changes the Notification row from "0|0" to "1|1", so
        // the next start shows nothing.
        assertEquals("1|1", query("SELECT * FROM Notification"));

        start();
        assertEquals(0, shown(NoticeDialog.class));

        // A page marked num : 2, newer than the version marked seen, shows the notice again
        // despite the earlier choice.
        pages.put("/notice.txt", "<html><p>&lt;본문시작&gt;News</p><p>num : 2&lt;본문끝&gt;</p></html>");
        MainActivity a = start().get();
        assertEquals(1, shown(NoticeDialog.class));
        ((NoticeDialog)ShadowDialog.getLatestDialog()).dismiss();

        // Without its table the notice counts as never seen.
        query("DROP TABLE Notification");
        // A new controller on the same database and URL; the fetch runs at once and its dialog is
        // posted, which idle() then shows.
        new NoticeController(a, AppPaths.DB_PATH, a.getString(R.string.notice_url)).scheduleFetch();
        idle();
        assertEquals(1, shown(NoticeDialog.class));
    }

    @Test
    public void updateDialogOnlyForNewerPublishedVersion() throws Exception {
        // The page that stubs/ serves publishes the app's own versionCode, 1.
        pages.put("/update.txt", stubPage("update.txt"));
        start();
        assertEquals(0, shown(AlertDialog.class));

        // phone_code 2 is above the app's versionCode 1, so one AlertDialog shows with the update
        // message.
        pages.put("/update.txt", "<p>&lt;내용&gt;</p><p>phone_code:2</p><p>tablet_code:1</p><p>&lt;/내용&gt;</p>");
        start();
        assertEquals(1, shown(AlertDialog.class));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.Main_Update_Message),
                shadowOf((AlertDialog)ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    /** Robolectric's own TabHost and TabSpec keep no tab views; these let the real ones run. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {}

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {}

    /**
     * The shadow list applies to this test only.
     */
    @Test
    @Config(shadows = { RealTabHost.class, RealTabSpec.class })
    public void howToUseSwitchesTabsWithTheirImagesAndKeepsTabOnRotation() throws Exception {
        MainActivity main = start().get();
        main.findViewById(R.id.Main_HowToUse_Button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<HowToUseDialog> c = Robolectric.buildActivity(HowToUseDialog.class, intent).setup();
        TabHost tabs = (TabHost)c.get().findViewById(R.id.HowToUse_TabHost);
        assertNotNull(image(c, R.id.Main_ApplicationIcon));
        // Leaving the first tab releases its images, so their drawables read null, while the
        // second tab's are loaded.
        tabs.setCurrentTab(1);
        assertNull(image(c, R.id.Main_ApplicationIcon));
        assertNotNull(image(c, R.id.imageView9));
        // Back on the first tab, its images show again and the second tab's are let go.
        tabs.setCurrentTab(0);
        assertNotNull(image(c, R.id.Main_ApplicationIcon));
        assertNotNull(image(c, R.id.imageView4));
        assertNull(image(c, R.id.imageView5));
        tabs.setCurrentTab(1);
        assertNotNull(image(c, R.id.imageView5));

        // recreate saves and restores instance state, and the selected tab 1 survives it.
        c.recreate();
        assertEquals(1, ((TabHost)c.get().findViewById(R.id.HowToUse_TabHost)).getCurrentTab());

        main.findViewById(R.id.Main_OpenFile_Button).performClick();
        Intent browse = shadowOf(main).getNextStartedActivity();
        assertEquals(FileDialog.class.getName(), browse.getComponent().getClassName());
        // The open button starts the browser with no filePath, unlike a tap on a recent row.
        assertNull(browse.getStringExtra("filePath"));
    }

    /**
     * Returns null when the tab holding that view has let its image go.
     */
    private static Object image(ActivityController<HowToUseDialog> c, int id) {
        return ((ImageView)c.get().findViewById(id)).getDrawable();
    }
}
