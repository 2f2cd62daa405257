/*
 * Browses external storage one folder at a time and saves the folder through FolderUtils in the
 * database at AppPaths.DB_PATH, so the next launch opens there. The sorted names are given to the
 * list 20 at first, and ListPager adds more as the user scrolls to the end. A tapped archive is
 * read on a LoaderThread and passed with its page list to ImageViewActivity under request code 1.
 * The context menu sets selectedFilePath and selectedFileName, which the listener classes read
 * back through the static helpers here. onUnzipFinished, reached through message 100 on
 * unzipDoneHandler, acts only once extractionDone is set.
 */
package com.DrameZa.Activitys.FileSelect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.DrameZa.Activitys.FileSelect.fileinfo.FileInfoDialog;
import com.DrameZa.Activitys.FileSelect.fileinfo.StorageInfo;
import com.DrameZa.Activitys.FileSelect.fileinfo.ZipContentDialog;
import com.DrameZa.Activitys.Image.ImageViewActivity;
import com.DrameZa.AppPaths;
import com.DrameZa.AppStrings;
import com.DrameZa.UI.main.RecentFileList.RecentFileStore;
import com.DrameZa.ads.InterstitialAdManager;
import com.DrameZa.control.factory.ComicLoaderFactory;
import com.DrameZa.control.loader.LoaderHolder;
import com.DrameZa.data.filesort.FileTree;
import com.DrameZa.database.DbSchema;
import com.DrameZa.database.DbUtils;
import com.DrameZa.dialog.ProgressDialogs;
import com.DrameZa.file.ComicLoader;
import com.DrameZa.file.ErrorDialogs;
import com.DrameZa.file.FolderUtils;
import com.DrameZa.file.LoaderThread;
import com.DrameZa.paging.ListPager;
import com.JGViewer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * The file browser: lists folders, archives and images, opens an archive in the viewer and runs
 * the per-entry delete, rename, information, content and extract commands.
 */
public class FileDialog extends Activity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    /**
     * Item ids of the per-entry context menu, matched in onContextItemSelected; the options menu's
     * own id 1 belongs to a separate menu.
     */
    static final int MENU_DELETE = 1, MENU_RENAME = 2, MENU_INFO = 3, MENU_CONTENT = 4, MENU_EXTRACT = 5;

    /** Extraction into a folder beside the archive; isStopped is true once Stop has ended it. */
    static final class UnzipTask {
        /**
         * Built by ComicLoaderFactory from the archive path and charset; extractToPath also asks
         * it for countPages to size the progress bar.
         */
        private final com.DrameZa.control.loader.ComicLoader loader;
        /**
         * Volatile because the extraction thread writes running inside run while cancel can set
         * stopped from another thread as extract is still blocked.
         */
        private volatile boolean running, stopped;

        /**
         * extractToPath passes outputDir as the archive path without its extension plus a trailing
         * slash, e.g. /a/book.zip becomes /a/book/.
         */
        UnzipTask(String archivePath, String outputDir, String charset) {
            this.loader = ComicLoaderFactory.createLoader(archivePath, charset);
            this.loader.setArchivePath(archivePath);
            this.loader.setOutputDir(outputDir);
        }

        /**
         * Returns whatever the loader's extract returns; extractArchive treats -1 as a failed run.
         * The finally resets running even when extract throws.
         */
        final int run(ProgressDialog progress) {
            this.running = true;
            try {
                return this.loader.extract(progress);
            } finally {
                this.running = false;
            }
        }

        /** Throws CancellationException, as the loaders' cancel does. */
        final void cancel() {
            // stopped is set before loader.cancel, so isStopped already reports true even though
            // cancel throws.
            this.stopped = true;
            this.loader.cancel();
        }

        final boolean isStopped() {
            return this.stopped;
        }

        final boolean isRunning() {
            return this.running;
        }
    }

    /**
     * The one extraction under way; each extractToPath call replaces it.
     */
    UnzipTask unzipTask;
    /**
     * The horizontal extraction dialog; onUnzipFinished dismisses it on success.
     */
    ProgressDialog progressDialog;
    /**
     * The archive-load dialog, kept so that cancelLoading can dismiss it.
     */
    private ProgressDialog loadingDialog;
    LoaderThread fileReadThread;
    FileTree fileTree;
    /**
     * Built in onCreate with the AdMob id string and released in onDestroy.
     */
    InterstitialAdManager adManager;
    /**
     * Passed to the loader in startFileRead; onCreate sends it message 100 once the first folder
     * is listed.
     */
    final Handler adLoadHandler = new AdLoadHandler(this);
    /**
     * Message 100 on this handler runs onUnzipFinished.
     */
    final Handler unzipDoneHandler = new UnzipDoneHandler(this);
    /**
     * Set together with currentPath in openDirectory; both stay on the folder being shown.
     */
    File currentDirectory;
    String currentPath;
    /**
     * Set by both openFile and onCreateContextMenu; retry, delete, rename, extract and
     * showExtractFailed all read the latest value.
     */
    String selectedFilePath;
    String selectedFileName;
    /**
     * Set to the same path as selectedFilePath whenever a context menu opens.
     */
    String renameTargetPath;
    /** The row chosen in the text encoding dialog. */
    int selectedItemPosition;
    /** True while an archive load is under way (its error then offers a retry). */
    boolean archiveLoading;
    /** Set once an extraction has gone through; it ends ScanLoopRunnable's loop. */
    volatile boolean extractionDone;
    /**
     * The tapped row, sent to the viewer as SelectedItemPosition; files opened from the launch
     * intent reuse the last value, 0 at first.
     */
    private int listPosition;
    /**
     * Every listed name in display order; the adapter holds only the rows loaded so far.
     */
    private ArrayList entries = new ArrayList();
    private FileListAdapter adapter;
    private ListPager pager;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_filedialog);
        this.adManager = new InterstitialAdManager(this, getString(R.string.GoogleAdmobID));
        this.listView = (ListView) findViewById(R.id.FileDialog_ListView);
        this.listView.setOnItemClickListener(this);
        this.listView.setOnScrollListener(this);
        registerForContextMenu(this.listView);
        // The storage root is the fallback when no saved folder resolves.
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        String folder = FolderUtils.resolveCurrentFolder(root, root, AppPaths.DB_PATH);
        openDirectory(new File(folder == null ? root : folder));
        // Message 100 is sent to adLoadHandler only after the folder is listed.
        this.adLoadHandler.sendEmptyMessage(100);
        // MainActivity passes filePath when a recent file is picked, so that file opens straight
        // away over the listed folder.
        String filePath = getIntent().getStringExtra("filePath");
        if (filePath != null) {
            openFile(filePath);
        }
    }

    @Override
    protected void onDestroy() {
        this.adManager.destroy();
        super.onDestroy();
    }

    /** Lists folders first, then archives and images, each by name; ".." leads up a level. */
    final void openDirectory(File directory) {
        // The folder is saved on every call, including going up through "..", so onCreate resumes
        // at the last one shown.
        this.currentDirectory = directory;
        this.currentPath = directory.getAbsolutePath();
        FolderUtils.saveCurrentFolder(this.currentPath, AppPaths.DB_PATH);
        ArrayList folders = new ArrayList();
        ArrayList files = new ArrayList();
        // listFiles gives null for a folder that cannot be read; the empty array then yields a
        // list holding only "..".
        File[] children = directory.listFiles();
        for (File child : children == null ? new File[0] : children) {
            String name = child.getName();
            // Names starting with a dot are left out, folders included.
            if (name.startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                folders.add(name);
            } else if (isArchiveFile(name) || isImageFile(name)) {
                files.add(name);
            }
        }
        Collections.sort(folders, String.CASE_INSENSITIVE_ORDER);
        Collections.sort(files, String.CASE_INSENSITIVE_ORDER);
        this.entries = new ArrayList();
        // The storage root's parent still exists, so ".." is only absent at the filesystem root.
        if (directory.getParentFile() != null) {
            this.entries.add("..");
        }
        this.entries.addAll(folders);
        this.entries.addAll(files);
        // Only the first 20 entries start in the adapter: with 45 entries it holds rows 0 to 19
        // and ListPager appends the rest. The sublist is copied so that the adapter does not share
        // entries.
        this.adapter = new FileListAdapter(this, new ArrayList(this.entries.subList(0, Math.min(20, this.entries.size()))), this);
        this.pager = new ListPager(this.adapter, this.entries);
        this.listView.setAdapter(this.adapter);
        updateTitleWithSpace();
    }

    public final String getCurrentPath() {
        return this.currentPath;
    }

    final void updateTitleWithSpace() {
        // Free space divided by 1048576 in integer arithmetic, so 3221225472 shows as 3072.
        setTitle(getString(R.string.FileDialog_Title, this.currentPath, StorageInfo.getInstance().getFreeSpace() / 1048576));
    }

    @Override
    public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
        // Loads the next page once the last visible row reaches the adapter's end while entries
        // remain: 12 first plus 8 visible against 20 rows, with 45 entries, loads more.
        if (totalCount > 0 && firstVisible + visibleCount >= totalCount && this.adapter.getCount() < this.entries.size()) {
            this.pager.loadNextPage();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Adapter positions follow entries' order, since pages are appended in sequence.
        String name = (String) this.adapter.getItem(position);
        File file = new File(this.currentDirectory, name);
        // ".." is tested first; otherwise it would resolve to a folder named ".." inside the
        // current one.
        if (name.equals("..")) {
            openDirectory(this.currentDirectory.getParentFile());
        } else if (file.isDirectory()) {
            openDirectory(file);
        } else {
            this.listPosition = position;
            openFile(file.getAbsolutePath());
        }
    }

    /** An archive is loaded for the viewer; a plain image goes to it as it is. */
    private void openFile(String path) {
        this.selectedFilePath = path;
        this.selectedFileName = new File(path).getName();
        // Checked in the same order as openDirectory's filter; a file matching neither does
        // nothing.
        if (isArchiveFile(this.selectedFileName)) {
            startFileRead();
        } else if (isImageFile(this.selectedFileName)) {
            // A single image goes as a one-item list with no charset, mode 1 and no cache.
            openViewer(path, new ArrayList(Collections.singletonList(path)), "", 1, false);
        }
    }

    /** Loads the selected archive's page list and first pages on a LoaderThread, then opens the viewer. */
    final void startFileRead() {
        // Clearing extractionDone here keeps a stale success from reaching onUnzipFinished.
        resetUnzipState(this);
        // While set, showErrorDialog offers a retry that calls startFileRead again.
        this.archiveLoading = true;
        final String path = this.selectedFilePath;
        // readOption gives "" when the option row is absent.
        final String charset = readOption("TextEncoding");
        // Only the stored value "1" selects mode 1; anything else, "" included, gives 0. The
        // viewer receives it as NoSort.
        final int mode = "1".equals(readOption("IsSort")) ? 1 : 0;
        final ProgressDialog dialog = ProgressDialogs.createLoadingDialog(this, new AbortClickListener(this));
        this.loadingDialog = dialog;
        dialog.show();
        this.fileReadThread = new LoaderThread(new Runnable() {
            @Override
            public void run() {
                // The loader belongs to the LoaderThread running this body, so each load uses its
                // own loader.
                final ComicLoader loader = ((LoaderThread) Thread.currentThread()).getLoader();
                try {
                    loader.startLoad(path, charset, dialog, adLoadHandler, mode, new CacheWriteListener(FileDialog.this), AppPaths.getImageCacheDir());
                } catch (Exception e) {
                    runOnUiThread(new NoImageRunnable(FileDialog.this));
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A cancelled load opens nothing; cancelLoading handles its dialog
                        // instead.
                        if (!loader.isCancelled()) {
                            dialog.dismiss();
                            openViewer(path, loader.getResults(), charset, mode, true);
                        }
                    }
                });
            }
        }, "FileRead");
        this.fileReadThread.start();
    }

    private void openViewer(String path, ArrayList images, String charset, int mode, boolean cache) {
        // Clearing archiveLoading here keeps a later error dialog from offering a retry of a load
        // that already succeeded.
        this.archiveLoading = false;
        new RecentFileStore().saveRecent(path, AppPaths.DB_PATH);
        Intent intent = new Intent(this, ImageViewActivity.class);
        intent.putExtra("filePath", path);
        intent.putStringArrayListExtra("ImageList", images);
        intent.putExtra("CharSet", charset);
        intent.putExtra("NoSort", mode);
        intent.putExtra("Cache", cache);
        intent.putExtra("SelectedItemPosition", this.listPosition);
        // Request code 1; the result is handled in onActivityResult.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (data.getBooleanExtra("exit", false)) {
            // The exit flag is passed on to MainActivity, which then finishes as well.
            setResult(RESULT_OK, new Intent().putExtra("exit", true));
            finish();
        } else if (data.getBooleanExtra("OtherFile", false)) {
            // Relisting rebuilds the adapter with only the first page, so the loop below loads
            // pages until the returned position is a loaded row or entries run out.
            openDirectory(this.currentDirectory);
            int position = data.getIntExtra("SelectedItemPosition", 0);
            while (this.adapter.getCount() <= position && this.adapter.getCount() < this.entries.size()) {
                this.pager.loadNextPage();
            }
            // setSelection scrolls to the row the viewer returned.
            this.listView.setSelection(position);
        }
    }

    /** Called when a load is aborted or its cancel throws: no error is shown for it any more. */
    final void cancelLoading() {
        // Clearing the flag means a later error from this load offers no retry.
        this.archiveLoading = false;
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }
    }

    /** A retry button is offered while an archive load is under way. */
    final void showErrorDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(AppStrings.closeLabel, null);
        // The retry is offered only while a load is flagged; the flag is then cleared so a second
        // error without a new load offers none.
        if (this.archiveLoading) {
            builder.setPositiveButton(R.string.FileDialog_Retry, new RetryClickListener(this));
        }
        this.archiveLoading = false;
        builder.show();
    }

    /** True when the archive's size fits in the free space. */
    final boolean hasEnoughSpace(String path) {
        // Strictly less than: an archive exactly as large as the free space fails.
        return new File(path).length() < StorageInfo.getInstance().getFreeSpace();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The position indexes the adapter, whose rows follow entries.
        int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
        String name = (String) this.adapter.getItem(position);
        // The ".." row gets no menu, and the selection fields keep their old values.
        if (name.equals("..")) {
            return;
        }
        // Every menu command acts on these fields, so they are set before any item can be chosen.
        this.selectedFilePath = new File(this.currentDirectory, name).getAbsolutePath();
        this.selectedFileName = name;
        this.renameTargetPath = this.selectedFilePath;
        menu.setHeaderTitle(name);
        menu.add(0, MENU_DELETE, 0, R.string.FileDialog_Menu_Delete);
        menu.add(0, MENU_RENAME, 0, R.string.FileDialog_Menu_Rename);
        menu.add(0, MENU_INFO, 0, R.string.FileDialog_Menu_Info);
        // Content and Extract appear only for archives.
        if (isArchiveFile(name)) {
            menu.add(0, MENU_CONTENT, 0, R.string.FileDialog_Menu_Content);
            menu.add(0, MENU_EXTRACT, 0, R.string.FileDialog_Menu_Extract);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Delete, rename and extract share this builder; info and content show their own dialogs
        // and return before it is shown.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(this.selectedFileName);
        builder.setNegativeButton(AppStrings.cancelLabel, null);
        switch (item.getItemId()) {
            case MENU_DELETE:
                builder.setMessage(getString(R.string.FileDialog_Delete_Message, this.selectedFileName));
                builder.setPositiveButton(R.string.String_Confirm, new DeleteClickListener(this));
                break;
            case MENU_RENAME:
                EditText editText = new EditText(this);
                editText.setText(this.selectedFileName);
                builder.setView(editText);
                builder.setPositiveButton(R.string.String_Confirm, new RenameClickListener(this, editText));
                break;
            case MENU_INFO:
                FileInfoDialog infoDialog = new FileInfoDialog(this);
                infoDialog.showFileInfo(this.selectedFileName, this.currentPath);
                infoDialog.show();
                return true;
            case MENU_CONTENT:
                LoaderHolder holder = new LoaderHolder();
                // The loader is created from the archive path and the stored text encoding, as for
                // loading.
                holder.createLoader(this.selectedFilePath, readOption("TextEncoding"));
                new ZipContentDialog(this, holder.listAll(new File(this.selectedFilePath))).show();
                return true;
            case MENU_EXTRACT:
                // The message names the target folder, the archive path without its extension.
                builder.setMessage(getString(R.string.FileDialog_Extract_Message, extractFolder(this.selectedFilePath)));
                // FreeSpaceClickListener receives the archive path for the extraction it starts.
                builder.setPositiveButton(R.string.String_Confirm, new FreeSpaceClickListener(this, this.selectedFilePath));
                break;
            default:
                return super.onContextItemSelected(item);
        }
        builder.show();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 1, 0, R.string.FileDialog_Menu_TextEncoding);
        return super.onCreateOptionsMenu(menu);
    }

    /** The text encoding choice: SelectEncodingListener keeps the row, EncodingClickListener stores it. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String[] charsets = getResources().getStringArray(R.array.FileDialog_Charsets);
        // indexOf gives -1 for a stored value not in the array, "" included, and max turns it into
        // row 0.
        this.selectedItemPosition = Math.max(0, Arrays.asList(charsets).indexOf(readOption("TextEncoding")));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.FileDialog_Menu_TextEncoding);
        builder.setSingleChoiceItems(charsets, this.selectedItemPosition, new SelectEncodingListener(this));
        builder.setPositiveButton(R.string.String_Confirm, new EncodingClickListener(this, charsets));
        builder.setNegativeButton(AppStrings.cancelLabel, null);
        builder.show();
        return true;
    }

    private static String extractFolder(String archivePath) {
        // Cuts at the path's last dot: /sdcard/a/book.zip gives /sdcard/a/book; archives always
        // end in an extension, so a dot is present.
        return archivePath.substring(0, archivePath.lastIndexOf("."));
    }

    private static String readOption(String name) {
        // The database is opened and closed on each call.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(AppPaths.DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
        try {
            // tableNames[0] is the option table that applyTextEncoding also writes.
            Cursor cursor = DbUtils.queryIn(db, DbSchema.tableNames[0], "OptionValue", "OptionName", name);
            String value = cursor.moveToFirst() ? cursor.getString(0) : null;
            cursor.close();
            // No row and a NULL value both give "".
            return value == null ? "" : value;
        } finally {
            db.close();
        }
    }

    public static boolean isArchiveFile(String name) {
        // Case-insensitive, so Book.ZIP counts as an archive.
        String lower = name.toLowerCase();
        return lower.endsWith(".zip") || lower.endsWith(".rar") || lower.endsWith(".7z");
    }

    /** FileListAdapter's rule, so that every listed file is a row it draws as an image. */
    private static boolean isImageFile(String name) {
        String extension = new com.DrameZa.file.FileInfo(name).getExtension().toLowerCase();
        // contains rather than equals, so any extension holding one of these letter runs counts.
        return extension.contains("jpg") || extension.contains("gif") || extension.contains("png") || extension.contains("bmp");
    }

    static void showMessage(FileDialog fd, String message) {
        Toast.makeText(fd, message, Toast.LENGTH_SHORT).show();
    }

    /** Drops the page list cached for the archive being deleted. */
    static void clearArchiveCache(FileDialog fd) {
        // The cache file is named after the archive's file name, in the DrameZa/Cache folder that
        // MainActivity creates.
        new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DrameZa/Cache/" + fd.selectedFileName + ".cache").delete();
    }

    static void applyTextEncoding(FileDialog fd, String encoding) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(AppPaths.DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
        try {
            // Updates the same TextEncoding row that readOption reads, so the next load uses the
            // new encoding.
            DbUtils.updateWhere(db, DbSchema.tableNames[0], "OptionValue", encoding, "where OptionName in ('TextEncoding')");
        } finally {
            db.close();
        }
    }

    static void retryLoad(FileDialog fd) {
        // Reloads whatever selectedFilePath holds now.
        fd.startFileRead();
    }

    static void resetUnzipState(FileDialog fd) {
        // extractToPath and startFileRead both call this before starting work.
        fd.extractionDone = false;
    }

    /** Removes the pages an aborted load has already put into the image cache. */
    static void clearPendingExtraction(FileDialog fd) {
        // The whole image cache folder is removed, not just this load's pages.
        new FolderUtils().deleteRecursively(new File(AppPaths.getImageCacheDir()));
    }

    /** Asks for the extraction into the folder named after the archive, with a Stop button. */
    static void extractToPath(FileDialog fd, String path) {
        resetUnzipState(fd);
        // Built on the UI thread before the dialog, so setMax below can read the loader's page
        // count.
        fd.unzipTask = new UnzipTask(path, extractFolder(path) + "/", readOption("TextEncoding"));
        fd.progressDialog = new ProgressDialog(fd);
        fd.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        fd.progressDialog.setTitle(new File(path).getName());
        fd.progressDialog.setMessage(fd.getString(R.string.FileDialog_Extracting));
        fd.progressDialog.setMax(fd.unzipTask.loader.countPages(path));
        // Not cancelable, so the Stop button is the only way to end it early.
        fd.progressDialog.setCancelable(false);
        fd.progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, fd.getString(R.string.FileDialog_Stop), new StopClickListener(fd));
        fd.progressDialog.show();
        // ScanRunnable runs on the new "Unzip" thread, leaving the UI thread free.
        new Thread(new ScanRunnable(fd), "Unzip").start();
    }

    /** Runs on the extraction thread; exceptions are swallowed by SafeRunnable. */
    static void extractSafely(FileDialog fd) {
        new SafeRunnable(fd).run();
    }

    /** Extracts; a run that ends neither stopped nor with -1 counts as done. */
    static void extractArchive(FileDialog fd) {
        // Blocks the calling thread until extract returns.
        int result = fd.unzipTask.run(fd.progressDialog);
        // A -1 result or a Stop leaves extractionDone false, so onUnzipFinished does nothing.
        if (result != -1 && !fd.unzipTask.isStopped()) {
            fd.extractionDone = true;
            new NotifyThread(fd).start();
        }
    }

    /** Tells of the finished extraction, unless Stop came first. */
    static void onUnzipFinished(FileDialog fd) {
        if (!fd.extractionDone) {
            return;
        }
        // Runs only after a completed extraction; a stopped one leaves its dialog to the Stop
        // path.
        fd.progressDialog.dismiss();
        showMessage(fd, fd.getString(R.string.FileDialog_ExtractDone));
        // The title is refreshed, since extraction used up free space.
        fd.updateTitleWithSpace();
        // Relisting shows the new folder beside the archive.
        fd.openDirectory(fd.currentDirectory);
    }

    /** Removes the partial folder and tells the user. */
    static void showExtractFailed(FileDialog fd) {
        // Deletes extractFolder of the current selectedFilePath, so that field must still name the
        // archive that was extracted.
        new FolderUtils().deleteRecursively(new File(extractFolder(fd.selectedFilePath)));
        ErrorDialogs.showWarning(fd);
    }
}
