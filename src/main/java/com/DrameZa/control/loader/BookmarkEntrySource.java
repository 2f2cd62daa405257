package com.DrameZa.control.loader;

import com.DrameZa.file.FolderUtils;

import java.util.LinkedList;

/**
 * The ImageBookmark records of the database at dbPath, in table order.
 */
public final class BookmarkEntrySource implements EntrySource {
	private final String dbPath;

	public BookmarkEntrySource(String dbPath) {
		this.dbPath = dbPath;
	}

	public LinkedList getEntries() {
		LinkedList entries = new LinkedList();
		FolderUtils.loadEntriesFromDb(entries, dbPath);
		return entries;
	}
}
