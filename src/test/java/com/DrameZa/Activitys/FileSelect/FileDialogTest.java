/*
 * Runs the file browser, FileDialog, under Robolectric on folders, zips and bookmark rows that
 * each test writes under external storage, then checks its rows, dialogs, toasts, started intents,
 * database rows and files on disk. setUp rebuilds the database, sets the free space and saves the
 * comics folder as the current folder, so start(null) opens there. Tests drive the activity
 * through its own listener methods, a proxied context menu and dialog buttons. Work done on
 * upgrade, loader, notify and Unzip threads only becomes visible after settle joins those threads
 * and runs what they posted to the main looper.
 */
package com.DrameZa.Activitys.FileSelect;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.DrameZa.Activitys.FileSelect.fileinfo.FileInfoDialog;
import com.DrameZa.Activitys.FileSelect.fileinfo.ZipContentDialog;
import com.DrameZa.Activitys.Image.ImageViewActivity;
import com.DrameZa.AppPaths;
import com.DrameZa.database.DatabaseManager;
import com.DrameZa.database.upgrade.DatabaseUpgrader;
import com.DrameZa.database.upgrade.UpgradeListener;
import com.DrameZa.file.FolderUtils;
import com.DrameZa.file.LoaderThread;
import com.JGViewer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The browser started as the launcher starts it, on folders and zips written here. */
@RunWith(RobolectricTestRunner.class)
public class FileDialogTest {
    private File root;
    private File comics;

    @Before
    public void setUp() throws Exception {
        root = Environment.getExternalStorageDirectory();
        new File(root, "DrameZa").mkdirs();
        // Deleting the file makes initialize build the tables afresh, so no test sees rows that
        // another test left behind.
        new File(AppPaths.DB_PATH).delete();
        new File(AppPaths.DB_PATH).getParentFile().mkdirs();
        new DatabaseManager(AppPaths.DB_PATH, new UpgradeListener() {
            public void onStart() {}
            public void onStep() {}
            public void onEnd() {}
        }).initialize();
        // The upgrade runs on a DatabaseUpgrader thread, so the tables exist only once settle has
        // joined it.
        settle();
        // With the shadow's 4096-byte blocks, 1<<19 free blocks is 2^31 bytes, which the title
        // shows as 2048 MB free; 1<<20 is the total block count.
        ShadowStatFs.registerStats(root, 1 << 20, 1 << 19, 1 << 19);
        comics = new File(root, "comics");
        comics.mkdirs();
        FolderUtils.saveCurrentFolder(comics.getAbsolutePath(), AppPaths.DB_PATH);
    }

    /** Lets the worker threads (upgrade, load, extraction) end and runs what they posted. */
    private static void settle() throws InterruptedException {
        // Two passes are made because running the posted work in the first pass can start another
        // worker, which the second pass then joins.
        for (int pass = 0; pass < 2; pass++) {
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                // The extraction thread is matched by its name "Unzip", not by its class; each
                // join waits at most 10 s.
                if (t instanceof DatabaseUpgrader || t instanceof LoaderThread || t instanceof NotifyThread || t.getName().equals("Unzip"))
                    t.join(10000);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private File zip(String name, Charset charset, String... entries) throws Exception {
        File file = new File(comics, name);
        // The charset sets how entry names are encoded, so names can be written that only decode
        // with the matching encoding.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file), charset)) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                // Four bytes per entry give each archive a real, nonzero length, which bookmark
                // rows compare against.
                out.write(new byte[] {1, 2, 3, 4});
            }
        }
        return file;
    }

    private static FileDialog start(String filePath) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileDialog.class);
        // Without the extra, the browser opens the saved folder; with it, it hands that file to
        // the viewer at once.
        if (filePath != null)
            intent.putExtra("filePath", filePath);
        return Robolectric.buildActivity(FileDialog.class, intent).setup().get();
    }

    private static ListView list(FileDialog fd) {
        return (ListView) fd.findViewById(R.id.FileDialog_ListView);
    }

    /** Long press on a row and a choice in its context menu. */
    private static void menu(FileDialog fd, int position, int itemId) {
        // Every call on this proxy returns null, so the browser can add its items without a real
        // menu being built.
        ContextMenu menu = (ContextMenu) Proxy.newProxyInstance(ContextMenu.class.getClassLoader(),
                new Class[] {ContextMenu.class}, (proxy, method, args) -> null);
        // The context menu is built for the row first, as a long press would do, and then the item
        // is chosen.
        fd.onCreateContextMenu(menu, list(fd), new AdapterView.AdapterContextMenuInfo(null, position, 0));
        fd.onContextItemSelected(new RoboMenuItem(itemId));
    }

    private static void click(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        // Idling runs what the button's listener posted, so the test sees its effect straight
        // away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CharSequence latestMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
    }

    private static String query(String sql) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(AppPaths.DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
        try (Cursor c = db.rawQuery(sql, null)) {
            // Returns the first column of the first row, or null when the query matches no row.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            db.close();
        }
    }

    private static List<String> items(FileDialog fd) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list(fd).getAdapter().getCount(); i++)
            items.add((String) list(fd).getAdapter().getItem(i));
        return items;
    }

    @Test
    public void browsesTwentyAtATimeWithReadPositionsAndFolders() throws Exception {
        new File(comics, "sub").mkdirs();
        // Rows come as "..", then folders, then archives and images in name order: 4 + 44 = 48
        // rows in all.
        List<String> expected = new ArrayList<>(Arrays.asList("..", "sub", "a.zip", "b.7z"));
        for (int i = 0; i < 44; i++) {
            expected.add(String.format("p%02d.jpg", i));
            new File(comics, expected.get(expected.size() - 1)).createNewFile();
        }
        // The two text files are not in expected, so files that are neither images nor archives
        // are left out.
        new File(comics, "notes.txt").createNewFile();
        new File(comics, "gifts.txt").createNewFile();
        new File(comics, "b.7z").createNewFile();
        File a = zip("a.zip", UTF_8, "1.jpg");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(AppPaths.DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
        // Columns are name, 0-based page 4, page count 10, and the archive length as text, which
        // must match the file for the row to count.
        db.execSQL("INSERT INTO ImageBookmark VALUES(?,?,?,?)", new Object[] {"a.zip", 4, 10, Long.toString(a.length())});
        db.execSQL("INSERT INTO ImageBookmark VALUES(?,?,?,?)", new Object[] {"b.7z", 4, 10, "0"});
        db.close();

        FileDialog fd = start(null);
        assertEquals(comics.getAbsolutePath(), fd.getCurrentPath());
        assertEquals(comics.getAbsolutePath() + " (2048 MB free)", fd.getTitle().toString());
        ListView list = list(fd);
        assertEquals(expected.subList(0, 20), items(fd));
        TextView position = (TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.FileDialog_ReadPosition);
        // Stored page 4 is 0-based, so it shows as page 5 of 10.
        assertEquals("Read(5/10)", position.getText().toString());
        // The viewer stores the same 0-based page for a 7z as for a zip.
        position = (TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.FileDialog_ReadPosition);
        assertEquals("Read(5/10)", position.getText().toString());
        // Each scroll call whose first plus visible count reaches the total given loads further
        // rows, until all 48 are listed.
        fd.onScroll(list, 0, 20, 20);
        fd.onScroll(list, 20, 20, 40);
        fd.onScroll(list, 27, 20, 47);
        assertEquals(expected, items(fd));

        // Row 1 is the folder "sub"; entering it also saves it as the current folder, which
        // resolveCurrentFolder then returns.
        fd.onItemClick(list, null, 1, 0);
        assertEquals(new File(comics, "sub").getAbsolutePath(), fd.getCurrentPath());
        String rootPath = root.getAbsolutePath();
        assertEquals(fd.getCurrentPath(), FolderUtils.resolveCurrentFolder(rootPath, rootPath, AppPaths.DB_PATH));
        fd.onItemClick(list, null, 0, 0);
        assertEquals(comics.getAbsolutePath(), fd.getCurrentPath());

        // When the saved folder no longer exists, a new browser falls back to the storage root.
        FolderUtils.saveCurrentFolder(new File(root, "gone").getAbsolutePath(), AppPaths.DB_PATH);
        assertEquals(rootPath, start(null).getCurrentPath());
    }

    @Test
    public void rowShowsItsOwnReadPositionOnlyForArchives() throws Exception {
        File lib = zip("library.zip", UTF_8, "1.jpg");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(AppPaths.DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("INSERT INTO ImageBookmark VALUES(?,?,?,?)", new Object[] {"library.zip", 4, 10, Long.toString(lib.length())});
        db.close();
        FileDialog fd = start(null);
        // Built on its own with two names, so the archive and the text file are the only rows.
        FileListAdapter adapter = new FileListAdapter(fd, Arrays.asList("library.zip", "notes.txt"), fd);
        View row = adapter.getView(0, null, list(fd));
        TextView position = (TextView) row.findViewById(R.id.FileDialog_ReadPosition);
        assertEquals("Read(5/10)", position.getText().toString());
        // The zip's row is reused for a plain file.
        assertSame(row, adapter.getView(1, row, list(fd)));
        // Reusing the zip's row for a plain file hides the read position, so it is not carried
        // over.
        assertEquals(View.INVISIBLE, position.getVisibility());
    }

    @Test
    public void opensArchiveWithChosenEncodingAfterNoImageErrorAndHandsBackViewerResults() throws Exception {
        // The entries are listed 2 before 1, and the names are in EUC-KR; read.txt is not an
        // image.
        File k = zip("k.zip", Charset.forName("EUC-KR"), "\uAC00/2.jpg", "\uAC00/1.jpg", "read.txt");
        FileDialog fd = start(null);
        // Row 1 is k.zip; read with the default encoding, the names match no image, so the
        // no-image error appears and no viewer starts.
        fd.onItemClick(list(fd), null, 1, 0);
        settle();
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(fd.getString(R.string.FileDialog_NoImage_Message), latestMessage());
        assertNull(shadowOf(fd).getNextStartedActivity());

        // Options item 1 opens the encoding list; its item 1 is saved as EUC-KR in
        // FileDialogOption.
        fd.onOptionsItemSelected(new RoboMenuItem(1));
        AlertDialog encodings = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(encodings).clickOnItem(1);
        click(encodings, DialogInterface.BUTTON_POSITIVE);
        assertEquals("EUC-KR", query("SELECT OptionValue FROM FileDialogOption WHERE OptionName='TextEncoding'"));
        assertEquals(fd.getString(R.string.FileDialog_SelectTextEncodingOption_Message), latestMessage());

        // Confirming the error dialog opens the archive again, now with EUC-KR, and this time it
        // reaches the viewer.
        click(error, DialogInterface.BUTTON_POSITIVE);
        settle();
        Intent viewer = shadowOf(fd).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(k.getAbsolutePath(), viewer.getStringExtra("filePath"));
        // Only the two images are kept, sorted into reading order; read.txt is dropped.
        assertEquals(Arrays.asList("\uAC00/1.jpg", "\uAC00/2.jpg"), viewer.getStringArrayListExtra("ImageList"));
        assertEquals("EUC-KR", viewer.getStringExtra("CharSet"));
        assertEquals(0, viewer.getIntExtra("NoSort", -1));
        assertTrue(viewer.getBooleanExtra("Cache", false));
        // The clicked row's position goes to the viewer, which hands it back with OtherFile.
        assertEquals(1, viewer.getIntExtra("SelectedItemPosition", -1));
        // Before the viewer starts, the page list is written to the cache list, the first page is
        // extracted and the file is added to the recent list.
        assertEquals(Arrays.asList("\uAC00/1.jpg", "\uAC00/2.jpg"), FolderUtils.readCacheList("k.zip", "/DrameZa/Cache/"));
        assertTrue(new File(AppPaths.getImageCacheDir(), "\uAC00/1.jpg").exists());
        assertEquals(k.getAbsolutePath(), query("SELECT FILEPATH FROM RECENT_FILE_LIST"));

        // OtherFile keeps the browser open, while exit finishes it and passes exit on in its own
        // result.
        shadowOf(fd).receiveResult(viewer, Activity.RESULT_OK, new Intent().putExtra("OtherFile", true).putExtra("SelectedItemPosition", 1));
        assertFalse(fd.isFinishing());
        shadowOf(fd).receiveResult(viewer, Activity.RESULT_OK, new Intent().putExtra("exit", true));
        assertTrue(fd.isFinishing());
        assertTrue(shadowOf(fd).getResultIntent().getBooleanExtra("exit", false));
    }

    @Test
    public void opensImageHandedInAndAbortStopsALoad() throws Exception {
        File image = new File(comics, "p.png");
        image.createNewFile();
        File pages = zip("b.tmp", UTF_8, "1.jpg", "2.jpg");
        File pipe = new File(comics, "b.zip");
        // b.zip is a named pipe, so any read of it blocks until something writes into it.
        new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor();
        // An image handed in through the intent starts the viewer on it alone, without listing the
        // folder.
        FileDialog fd = start(image.getAbsolutePath());
        Intent viewer = shadowOf(fd).getNextStartedActivity();
        assertEquals(image.getAbsolutePath(), viewer.getStringExtra("filePath"));
        assertEquals(Collections.singletonList(image.getAbsolutePath()), viewer.getStringArrayListExtra("ImageList"));

        // The load waits on the pipe until the archive is written into it, after Abort.
        fd.onItemClick(list(fd), null, 1, 0);
        // Row 1 is b.zip; its load blocks on the pipe, and Abort is pressed while it waits.
        Dialog loading = ShadowDialog.getLatestDialog();
        click(loading, DialogInterface.BUTTON_NEGATIVE);
        // Writing the real archive into the pipe lets the blocked load go on and end.
        try (FileOutputStream out = new FileOutputStream(pipe)) {
            Files.copy(pages.toPath(), out);
        }
        settle();
        // After Abort, the finished load opens no dialog and starts no viewer.
        assertFalse(loading.isShowing());
        assertSame(loading, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(fd).getNextStartedActivity());
    }

    @Test
    public void deletesRenamesAndShowsAnEntry() throws Exception {
        zip("a.zip", UTF_8, "x/1.jpg", "x/2.jpg");
        File inner = new File(comics, "sub/inner");
        inner.mkdirs();
        new File(inner, "f.jpg").createNewFile();
        new File(comics, "c.jpg").createNewFile();
        // The rows are "..", "sub", "a.zip" and "c.jpg", so a.zip is row 2.
        FileDialog fd = start(null);

        menu(fd, 2, FileDialog.MENU_INFO);
        FileInfoDialog info = (FileInfoDialog) ShadowDialog.getLatestDialog();
        assertEquals("a.zip", ((TextView) info.findViewById(R.id.FileInformationDialog_TextView_FileName)).getText().toString());
        menu(fd, 2, FileDialog.MENU_CONTENT);
        ZipContentDialog content = (ZipContentDialog) ShadowDialog.getLatestDialog();
        // The content dialog lists the archive's two entries.
        assertEquals(2, ((ListView) content.findViewById(R.id.ZipContentView_ListView)).getAdapter().getCount());

        menu(fd, 2, FileDialog.MENU_RENAME);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("b.zip");
        // After the rename, the list is read again, with b.zip in a.zip's place.
        click(rename, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("..", "sub", "b.zip", "c.jpg"), items(fd));

        // Row 3 is c.jpg, and deleting it shows the done toast.
        menu(fd, 3, FileDialog.MENU_DELETE);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(fd.getString(R.string.FileDialog_FileDelete_FileDeleteDone), ShadowToast.getTextOfLatestToast());
        // Row 1 is "sub"; it is deleted with its nested folder and file.
        menu(fd, 1, FileDialog.MENU_DELETE);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(comics, "sub").exists());
        assertEquals(Arrays.asList("..", "b.zip"), items(fd));

        // The archive goes away behind the browser's back, so its delete fails.
        File cache = new File(root, "DrameZa/Cache/b.zip.cache");
        cache.getParentFile().mkdirs();
        cache.createNewFile();
        menu(fd, 1, FileDialog.MENU_DELETE);
        // Deleting the file between the menu and the confirm makes the browser's own delete fail.
        new File(comics, "b.zip").delete();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("File Delete Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(fd.getString(R.string.FileDialog_FileDelete_FileDeleteError), latestMessage());
        // The cache list is removed even though the archive delete failed.
        assertFalse(cache.exists());
    }

    private static void extract(FileDialog fd) throws InterruptedException {
        // The archive is row 1, after ".." and before any folder, because no folder exists yet.
        menu(fd, 1, FileDialog.MENU_EXTRACT);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void extractsBesideTheArchive() throws Exception {
        zip("a.zip", UTF_8, "x/1.jpg", "x/2.jpg", "t.txt");
        FileDialog fd = start(null);
        extract(fd);
        settle();
        // Entries are written under a folder named after the archive, without its extension,
        // keeping their paths, and the text file is written too.
        assertTrue(new File(comics, "a/x/2.jpg").exists());
        assertTrue(new File(comics, "a/t.txt").exists());
        assertEquals(fd.getString(R.string.FileDialog_ExtractDone), ShadowToast.getTextOfLatestToast());
        assertFalse(fd.progressDialog.isShowing());
        // Once done, the list is read again and shows the new folder "a".
        assertEquals(Arrays.asList("..", "a", "a.zip"), items(fd));
    }

    @Test
    public void stopThatEndsLateLeavesTheUiFreeWhileTheNextExtractionRuns() throws Exception {
        zip("a.zip", UTF_8, "1.jpg");
        zip("b.zip", UTF_8, "1.jpg", "2.jpg");
        // Each extraction waits in its first page, a pipe, until that is read.
        File pipeA = new File(comics, "a/1.jpg");
        File pipeB = new File(comics, "b/1.jpg");
        // Writing an entry into a pipe blocks until something reads the pipe, so each extraction
        // stops at its first page.
        for (File pipe : new File[] {pipeA, pipeB}) {
            pipe.getParentFile().mkdirs();
            new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor();
        }
        FileDialog fd = start(null);
        // The rows are "..", "a", "b", "a.zip" and "b.zip", so row 3 is a.zip and row 4 is b.zip.
        menu(fd, 3, FileDialog.MENU_EXTRACT);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // The blocked a.zip thread is kept, so it can be joined once its pipe is read.
        Thread first = null;
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getName().equals("Unzip"))
                first = t;
        click(fd.progressDialog, DialogInterface.BUTTON_NEGATIVE);
        menu(fd, 4, FileDialog.MENU_EXTRACT);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // The test waits until b.zip's task runs, so the late end of a.zip's task falls inside it.
        while (!fd.unzipTask.isRunning())
            Thread.sleep(10);
        // The stopped extraction ends while b.zip's runs, and posts its check to the UI thread.
        Files.readAllBytes(pipeA.toPath());
        first.join(10000);
        AtomicBoolean released = new AtomicBoolean();
        // The reader waits 2 s before setting released and freeing b.zip's pipe, so an idle that
        // waited on b.zip would see released as true.
        Thread release = new Thread(() -> {
            try {
                Thread.sleep(2000);
                released.set(true);
                Files.readAllBytes(pipeB.toPath());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        release.start();
        shadowOf(Looper.getMainLooper()).idle();
        // The idle ended before the release, so a.zip's posted check did not block the UI on
        // b.zip's extraction.
        assertFalse(released.get());
        release.join();
        settle();
        assertTrue(new File(comics, "b/2.jpg").exists());
        // The progress counts both entries of b.zip.
        assertEquals(2, fd.progressDialog.getProgress());
        assertEquals(fd.getString(R.string.FileDialog_ExtractDone), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void extractionWithoutSpaceStoppedOrFailedLeavesNoFolder() throws Exception {
        // 2000 entries make extraction long enough for a Stop to arrive mid-way.
        String[] pages = new String[2000];
        for (int i = 0; i < pages.length; i++)
            pages[i] = "p" + i + ".jpg";
        File a = zip("a.zip", UTF_8, pages);
        File folder = new File(comics, "a");
        FileDialog fd = start(null);

        // With zero free blocks, the confirm shows the no-free-space message and writes nothing.
        ShadowStatFs.registerStats(root, 1 << 20, 0, 0);
        extract(fd);
        assertEquals(fd.getString(R.string.FileDialog_NoFreeSpaceAlter_Message), latestMessage());
        assertFalse(folder.exists());

        ShadowStatFs.registerStats(root, 1 << 20, 1 << 19, 1 << 19);
        // Confirmed and stopped without running the main looper between, so Stop comes mid-way.
        menu(fd, 1, FileDialog.MENU_EXTRACT);
        // The listener is called directly instead of through click, which would idle the looper
        // and let the extraction finish before Stop.
        new FreeSpaceClickListener(fd, a.getAbsolutePath()).onClick(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        click(fd.progressDialog, DialogInterface.BUTTON_NEGATIVE);
        settle();
        // A stopped extraction removes the folder it had begun, and shows no done toast.
        assertFalse(folder.exists());
        assertNotEquals(fd.getString(R.string.FileDialog_ExtractDone), ShadowToast.getTextOfLatestToast());

        menu(fd, 1, FileDialog.MENU_EXTRACT);
        // The archive is deleted after the menu but before the confirm, so the extraction fails,
        // shows the warning and leaves no folder.
        a.delete();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        settle();
        assertFalse(folder.exists());
        assertEquals(fd.getString(R.string.Warning_Message), latestMessage());
    }
}
