package com.DrameZa.UI.main.RecentFileList;

/**
 * One row of RECENT_FILE_LIST: the file's name, its full path and when it was last read, in
 * milliseconds.
 */
public final class RecentFile {
    public final String fileName;
    public final String filePath;
    public final long readDate;

    public RecentFile(String fileName, String filePath, long readDate) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.readDate = readDate;
    }
}
