package com.DrameZa.UI.main.RecentFileList;

import android.app.Activity;
import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.DrameZa.control.loader.BookmarkEntrySource;
import com.DrameZa.control.loader.ReadProgress;

import java.util.List;

/**
 * The main screen's recent list: RECENT_FILE_LIST newest first, each row with its read
 * percentage from the ImageBookmark records, or the empty text when there are no rows.
 */
public final class RecentFileListScreen {
    List recentFiles;
    Context context;
    RecentFileViewIds viewIds;
    ReadProgress pageInfo;
    private final ListView listView;
    private final String dbPath;

    public RecentFileListScreen(Activity activity, String dbPath) {
        this.context = activity;
        this.dbPath = dbPath;
        viewIds = new RecentFileViewIds();
        listView = (ListView)activity.findViewById(viewIds.listViewId);
        listView.setEmptyView(activity.findViewById(viewIds.emptyViewId));
    }

    /**
     * Reads the list and the bookmark records again; called each time the screen shows.
     */
    public final void show() {
        recentFiles = RecentFileLoader.loadRecent(dbPath);
        pageInfo = new ReadProgress(context, new BookmarkEntrySource(dbPath));
        listView.setAdapter(new RecentFileListAdapter(this, context, viewIds.itemLayoutId, recentFiles));
    }

    /**
     * Drops an entry whose file has no bookmark record: from the table at once, from the shown
     * list once the current layout pass is over.
     */
    final void removeRecent(final RecentFile item) {
        RecentFileStore.deleteRecent(item, dbPath);
        listView.post(new Runnable() {
            public void run() {
                if (recentFiles != null && recentFiles.remove(item)) {
                    ((BaseAdapter)listView.getAdapter()).notifyDataSetChanged();
                }
            }
        });
    }
}
