/*
 * Holds the free space of external storage in one shared instance, and getInstance re-reads the
 * figures on every call so callers get current values. Free space is the block size times the
 * available block count; for example, 4096-byte blocks with 1000 free give 4096000 bytes.
 */
package com.DrameZa.Activitys.FileSelect.fileinfo;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public final class StorageInfo {

	private static StorageInfo instance;

	private long freeSpace;

	private long totalSize;

	public long getFreeSpace() {
		return this.freeSpace;
	}

	private StorageInfo() {
		this.refresh();
	}

	public static synchronized StorageInfo getInstance() {
		if (instance == null) {
			instance = new StorageInfo();
		}
		instance.refresh();
		return instance;
	}

	private void refresh() {
		File root = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(root.getAbsolutePath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		this.freeSpace = (blockSize * availableBlocks);
		this.totalSize = root.length();
	}
}
