/*
 * Plain record of a saved reading position, with every field kept as a string.
 */
package com.DrameZa.control.loader;

/**
 * 記錄項目
 */
public final class EntryRecord {
	public String pageNumber;
	public String pageCount;
	public String fileName;
	public String fileSize;
}
