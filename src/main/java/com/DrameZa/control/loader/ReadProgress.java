/*
 * Finds the saved record that matches a file and exposes its page number and page count as
 * strings. When nothing is known, both fall back to a notice string. The record list comes from
 * the EntrySource at construction. resolveFromFile must run before the getters return anything but
 * the notice.
 */
package com.DrameZa.control.loader;

import android.content.Context;

import com.DrameZa.AppStrings;
import com.DrameZa.file.FileNames;
import com.DrameZa.file.FileInfo;

import java.io.File;
import java.util.LinkedList;

/**
 * 閱讀進度, 依據記錄清單查詢出最後記錄 並回傳目前頁數
 */

public final class ReadProgress {
	private String pageNumber;
	private String pageCount;
	private Context context;
	
	/**
	 * The initial empty list is replaced by the constructor.
	 */
	private LinkedList entries = new LinkedList();

	public ReadProgress(Context c, EntrySource entrySource) {
		context = c;
		pageCount = pageNumber = null;
		entries = entrySource.getEntries();
	}
	public final String getPageNumber() {
		return pageNumber == null ? context.getString(AppStrings.MyApplication_Page_Notice) : pageNumber;
	}
	public final void resolveFromFile(String filePath) {
		EntryRecord matchEntry = null;
		FileInfo fileInfo = new FileInfo(filePath);
		// For a directory no search is done, and both fields keep their earlier values.
		if(!fileInfo.isDirectory()) {
			String fileSize, fileName;
			// Both branches give maxId equal to the list size, so every record is checked; an
			// empty list checks none.
			int maxId = entries.size(); //預設搜尋全部記錄
			if(entries.size() == 1) //只有一筆記錄
				maxId = 1;
			fileSize = Long.toString(new File(filePath).length());
			fileName = FileNames.toRecordName(fileInfo.getFileName());
			for(int i = 0; i < maxId; i++) {
				EntryRecord r = (EntryRecord)entries.get(i);
				if(r.fileName.compareTo(fileName) == 0) { //檔名相同?
					// A record with no stored size matches on name alone. Otherwise the sizes are
					// compared as decimal strings, such as "1048576".
					if(r.fileSize == null || r.fileSize.compareTo(fileSize) == 0) { //檔案大小相同?
						matchEntry = r;
						break;
					}
				}
			}
			if(matchEntry == null) {
				// When no record matches, both page count and page number become the notice string.
				pageCount = pageNumber = context.getString(AppStrings.MyApplication_Page_Notice);
				return;
			}
		}
		
		if(matchEntry != null) {
			String ext = new FileInfo(filePath).getExtension().toLowerCase();
			// A stored "4" for a .rar or .7z file gives "5". pageNumber must hold an integer
			// string, or parseInt throws NumberFormatException.
			if(ext.contains("rar") || ext.contains("7z")) { //rar, 7z的頁碼加1
				//轉整數再加1
				pageNumber = Integer.toString(Integer.parseInt(matchEntry.pageNumber) + 1);
				pageCount = matchEntry.pageCount;
			}
			else {
				pageNumber = matchEntry.pageNumber;
				pageCount = matchEntry.pageCount;
			}
		}
	}
	public final String getPageCount() {
		return pageCount == null ? context.getString(AppStrings.MyApplication_Page_Notice) : pageCount;
	}
}
