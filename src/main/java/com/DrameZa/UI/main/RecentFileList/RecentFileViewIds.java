/*
 * Holds the resource ids that the recent-file screen and its adapter look up: the list, the
 * empty-list text, the row layout, and the row's file-name and read-count views.
 */
package com.DrameZa.UI.main.RecentFileList;

import com.JGViewer.R;

public final class RecentFileViewIds {
    public int listViewId;
    public int itemLayoutId;
    public int emptyViewId;
    public int fileNameViewId;
    public int readCountViewId;
    public RecentFileViewIds() {
        super();
        listViewId = R.id.Main_RecentListView;
        itemLayoutId = R.layout.layout_recentview_item;
        emptyViewId = R.id.Main_No_RecentFile_TextView;
        fileNameViewId = R.id.GalaryItem_FileName;
        readCountViewId = R.id.GalaryItem_ReadedCount;
    }

}
