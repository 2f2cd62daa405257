/*
 * Binds the file dialog's list rows, each showing a file name, a type icon and, for archives, a
 * read position. Read positions come from entry records that refreshCache loads from the database
 * at DB_PATH into cacheEntries. getView finds a row's file by escaped name and size and sets
 * currentPage and totalPages from the match, or to a not-read text. It then picks the icon by
 * extension and writes the position text. The two page fields are shared between calls, so one
 * row's values can carry into the next.
 */
package com.DrameZa.Activitys.FileSelect;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.DrameZa.Activitys.FileSelect.fileinfo.FileInfo;
import com.DrameZa.AppPaths;
import com.DrameZa.AppStrings;
import com.DrameZa.cache.IconCache;
import com.DrameZa.control.loader.EntryRecord;
import com.DrameZa.file.FolderUtils;
import com.DrameZa.file.ThumbnailItem;
import com.JGViewer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

final class FileListAdapter extends ArrayAdapter {
    /**
     * The same list given to the superclass; getView reads the row's file name from it by
     * position.
     */
    private List items;
    /**
     * Entry records from the database, each with fileName, fileSize, pageNumber and pageCount.
     */
    private LinkedList cacheEntries;
    private FileDialog dialog;
    private Context context;
    /**
     * Every row view bound so far, each held once.
     */
    private ArrayList usedViews;
    /**
     * Page text of the last bound row; rows that skip the lookup, such as directories, inherit it.
     */
    String currentPage;
    String totalPages;

    public FileListAdapter(Context context, List objects, FileDialog startingDialog) {
        super(context, R.layout.layout_filedialoglist, objects);
        this.context = context;
        this.dialog = startingDialog;
        this.items = objects;
        this.cacheEntries = new LinkedList();
        refreshCache();
        this.usedViews = new ArrayList();
    }

    /**
     * Reloads cacheEntries from the database file at AppPaths.DB_PATH.
     */
    public final void refreshCache() {
        FolderUtils.loadEntriesFromDb(this.cacheEntries, AppPaths.DB_PATH);
    }

    @Override
    public final View getView(int pos, View inView, ViewGroup parent) {
        View v = inView;
        // A recycled row is reused as is; only a null view is inflated from the list layout.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) this.dialog.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.layout_filedialoglist, null);
        }
        String fileName = (String) this.items.get(pos);
        if (fileName != null) {
            TextView textViewFileName = (TextView) v.findViewById(R.id.fileName);
            ImageView imageViewFileInfo = (ImageView) v.findViewById(R.id.FileDialogListView_ImageView);
            if (textViewFileName != null) {
                textViewFileName.setText(fileName);
            }
            if (imageViewFileInfo != null) {
                EntryRecord readedCache = null;
                FileInfo info = new FileInfo(fileName);
                // Directories skip the lookup, so readedCache stays null and the page fields keep
                // the previous row's values.
                if (!info.isDirectory()) {
                    int i = 0;
                    // With 5 entries loopCount is 3, checking indices 0 and 4, then 1 and 3, then
                    // 2 and 2, so the middle record is checked twice.
                    int j = this.cacheEntries.size() - 1;
                    // Searches from both ends toward the middle
                    int loopCount = (this.cacheEntries.size() + 1) / 2;
                    // The name is passed through escapeQuotes before comparing, so "it's" is
                    // looked up as "it"s".
                    String currentFileName = AppPaths.escapeQuotes(fileName);
                    // File.length returns 0 for a missing file, so the size compared is then "0".
                    String currentFileSize = Long.toString(new File(this.dialog.getCurrentPath() + "/" + fileName).length());
                    while (true) {
                        if (i < loopCount) {
                            readedCache = (EntryRecord) this.cacheEntries.get(i);
                            // A record matches on an equal name and a size that is either null or
                            // equal to the current size, so a file whose size changed finds no
                            // match.
                            if (readedCache.fileName.compareTo(currentFileName) == 0 && (readedCache.fileSize == null || readedCache.fileSize.compareTo(currentFileSize) == 0)) {
                                break;
                            }
                            EntryRecord readedCache2 = (EntryRecord) this.cacheEntries.get(j);
                            if (readedCache2.fileName.compareTo(currentFileName) == 0 && (readedCache2.fileSize == null || readedCache2.fileSize.compareTo(currentFileSize) == 0)) {
                                readedCache = readedCache2;
                                break;
                            }
                            i++;
                            j--;
                        } else {
                            readedCache = null;
                            this.currentPage = this.dialog.getString(R.string.FileDialog_NotReaded);
                            this.totalPages = this.currentPage;
                            break;
                        }
                    }
                }
                if (fileName != null) {
                    if (!fileName.toLowerCase().endsWith(".rar") && !fileName.toLowerCase().endsWith(".7z")) {
                        if (readedCache != null) {
                            this.currentPage = readedCache.pageNumber;
                            this.totalPages = readedCache.pageCount;
                        }
                    } else if (readedCache != null) {
                        // Names ending in ".rar" or ".7z" show the stored page plus one, so "4" shows as 5.
                        // Non-numeric text makes parseInt throw.
                        this.currentPage = String.format("%d", Integer.parseInt(readedCache.pageNumber) + 1);
                        this.totalPages = readedCache.pageCount;
                    }
                }
                String fullPath = this.dialog.getCurrentPath() + "/" + fileName;
                Context ctx = this.context;
                String page = this.currentPage;
                String total = this.totalPages;
                File file = new File(fullPath);
                IconCache icons = IconCache.getInstance(ctx);
                // The extension is lower-cased, so "ZIP" and "zip" take the same branch.
                String extension = new com.DrameZa.file.FileInfo(file).getExtension().toLowerCase();
                ThumbnailItem item = new ThumbnailItem();
                TextView textViewReadPosition = (TextView) v.findViewById(R.id.FileDialog_ReadPosition);
                Bitmap bitmap;
                if (file.isDirectory()) {
                    bitmap = icons.getLeftIcon();
                    textViewReadPosition.setVisibility(View.INVISIBLE);
                } else if (extension.compareTo("zip") == 0) {
                    bitmap = icons.getRightIcon();
                    textViewReadPosition.setVisibility(View.VISIBLE);
                    String notRead = ctx.getString(AppStrings.notRead);
                    if (!page.equals(notRead)) {
                        page = String.format("%d", Integer.parseInt(page) + 1);
                    }
                    textViewReadPosition.setText(page.equals(notRead) ? String.format("%s(%s)", ctx.getString(AppStrings.readPosition), page)
                            : String.format("%s(%s/%s)", ctx.getString(AppStrings.readPosition), page, total));
                    // After an archive row both fields become "0", which a following directory row
                    // inherits.
                    total = "0";
                    page = "0";
                } else if (extension.contains("rar")) {
                    textViewReadPosition.setVisibility(View.VISIBLE);
                    bitmap = icons.getEmptyIcon();
                    textViewReadPosition.setText(String.format("%s(%s/%s)", ctx.getString(AppStrings.readPosition), page, total));
                    total = "0";
                    page = "0";
                } else if (extension.contains("7z")) {
                    textViewReadPosition.setVisibility(View.VISIBLE);
                    bitmap = icons.getErrorIcon();
                    textViewReadPosition.setText(String.format("%s(%s/%s)", ctx.getString(AppStrings.readPosition), page, total));
                    total = "0";
                    page = "0";
                } else if (!extension.contains("jpg") && !extension.contains("gif") && !extension.contains("png") && !extension.contains("bmp")) {
                    bitmap = null;
                    textViewReadPosition.setVisibility(View.INVISIBLE);
                } else {
                    bitmap = icons.getCenterIcon();
                    textViewReadPosition.setVisibility(View.INVISIBLE);
                }
                // The chosen page and total go through the ThumbnailItem back into currentPage and
                // totalPages, which the next getView call starts from.
                item.thumbnail = bitmap;
                item.path = page;
                item.name = total;
                Bitmap bi = item.thumbnail;
                this.currentPage = item.path;
                this.totalPages = item.name;
                imageViewFileInfo.setImageBitmap(bi);
                imageViewFileInfo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // Each bound view is kept once, so a reused view is not appended again.
                if (!this.usedViews.contains(v)) {
                    this.usedViews.add(v);
                }
            }
        }
        return v;
    }
}
