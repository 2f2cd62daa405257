/*
 * Shows each recently opened file as a list row with its file name and a reading percentage. Row
 * count and row data come from the screen's recentFiles list, not from the list handed to the
 * superclass. For each row, the screen's shared pageInfo is resolved from the file path before its
 * page number and page count are read, so those reads must follow resolveFromFile. A file whose
 * page lookup reports not found is removed from the recent list.
 */
package com.DrameZa.UI.main.RecentFileList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.DrameZa.AppStrings;
import com.DrameZa.file.FileInfo;

import java.io.File;
import java.util.List;

final class RecentFileListAdapter extends ArrayAdapter {
    final RecentFileListScreen screen;
    
    public RecentFileListAdapter(RecentFileListScreen screen, Context context, int resource, List objects) {
        super(context, resource, objects);
        this.screen = screen;
    }

    public final int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        return screen.recentFiles != null ? screen.recentFiles.size() : 0;
    }

    public final Object getItem(int position) {
        return screen.recentFiles.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)screen.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(screen.viewIds.itemLayoutId, null);
        TextView fileName = (TextView)layout.findViewById(screen.viewIds.fileNameViewId);
        RecentFile item = (RecentFile)screen.recentFiles.get(position);
        fileName.setText((new File(item.filePath)).getName());
        TextView progress = (TextView)layout.findViewById(screen.viewIds.readCountViewId);
        screen.pageInfo.resolveFromFile(item.filePath);
        String curpage = screen.pageInfo.getPageNumber();
        // A missing file is signalled by the localized not-found text itself, so that text is
        // compared instead of a number. Such a row keeps no progress text.
        if (curpage.compareTo(screen.context.getString(AppStrings.fileNotFound)) == 0) {
            screen.removeRecent(item);
        }
        else {
            int curint = 0;
            // Extensions containing "rar" or "7z" use the page as is, since ReadProgress already
            // added one; all others add one. For example, page 4 of 10 gives (4+1)*100/10 = 50%.
            String ext = new FileInfo(item.filePath).getExtension().toLowerCase();
            if (ext.contains("rar") || ext.contains("7z")) {
                curint = Integer.parseInt(curpage);
            }
            else {
                curint = Integer.parseInt(curpage) + 1;
            }
            int sizeint = Integer.parseInt(screen.pageInfo.getPageCount());
            // Integer division truncates. For example, page 2 of 3 pages gives 200/3 = 66%.
            int percent = (curint * 100) / sizeint;
            progress.setText(percent + "%");
        }
        
        return layout;
    }

}
