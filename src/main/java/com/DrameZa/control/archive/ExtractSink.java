/*
 * Receives the 7z extractor's callbacks. getStream opens an output for each item index under
 * destDir, and setOperationResult closes that output when the item finishes. The caller must set
 * destDir and call setArchive before extracting, because getStream reads each item through
 * archive. Directory entries become folders, and file entries are written to a RandomAccessFile
 * wrapped in SinkStream. outputPath keeps the last file path, so a single-entry extraction can
 * report where the file landed. Any path that resolves outside destDir is refused with result 1.
 */
package com.DrameZa.control.archive;

import android.app.ProgressDialog;

import sevenzip.archive.ArchiveItem;
import sevenzip.archive.ExtractCallback;
import sevenzip.archive.InArchive;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;

public final class ExtractSink implements ExtractCallback {
	String destDir;
	private String outputPath;
	
	String entryPath;
	OutputStream stream;
	boolean isDirectory;
	
	InArchive archive;

	boolean finished;
	public long bytesDone;
	boolean failed = false;
	
	ProgressDialog progressDialog;
	private BigInteger totalSize;
	
	
	public ExtractSink(ProgressDialog progressDialog) {
		
		this.progressDialog = progressDialog;
		totalSize = BigInteger.valueOf(0);
	}

	@Override
	public final int prepareOperation(int status) {
		
		finished = false;
		switch (status) {
			case 0:
				// finished is true only while the most recent status was 0.
				finished = true;
				break;
			default:
				break;
		}
		
		return 0;
	}

	@Override
	public final int getStream(int index, final OutputStream[] stream, int operation) {

		int result = 0;
		// Both references are cleared so that a refused or directory item leaves no stream open,
		// and setOperationResult cannot close the previous item's stream a second time.
		stream[0] = this.stream = null;

		totalSize = BigInteger.valueOf(0);

		final ArchiveItem entry = archive.getItem(index);
		
		entryPath = entry.getName();
		
		File file = new File(entryPath);
		switch (operation) {
			// Only operation 0 opens an output; any other value returns 0 with a null stream.
			case 0:
			{
				try {
					
					isDirectory = entry.isDirectory();
					if(isDirectory) {
						// A folder entry is made under destDir, never outside it.
						file = new File(destDir, entryPath);
						if(!isInsideDir(destDir, file)) {
							result = 1;
							break;
						}
						if(!file.isDirectory()) {
							if(!file.mkdirs()) {
								result = 1;
							}
						}
						break;
					} else {
						
						// 마지막이 "/" 가 있는지 확인
						int lastSlash1 = destDir.lastIndexOf("\\"); 
						int lastSlash2 = destDir.lastIndexOf("/");
						// Adds "/" when destDir ends in neither separator: "/sdcard/out" becomes
						// "/sdcard/out/", so joining it with "a.jpg" gives "/sdcard/out/a.jpg".
						// The field stays changed for later items.
						if (lastSlash1 != destDir.length() - 1 && lastSlash2 != destDir.length() - 1) {
							destDir += "/";
						}
						File outputFolder = new File(destDir + entryPath).getParentFile();
						// Both the parent and the file itself are checked, so an entry such as
						// "../x.jpg" is refused before any folder is made.
						if (!isInsideDir(destDir, outputFolder)
								|| !isInsideDir(destDir, new File(destDir + entryPath))) {
							result = 1;
							break;
						}
						if (!outputFolder.isDirectory()) {
							if (!outputFolder.mkdirs()){
								result = 1;
								break;
							}
						}
						long offset = entry.getPosition();
						// An offset of -1 deletes any existing file, so writing starts from an
						// empty file; any other offset keeps the file's content and seeks to that
						// offset below.
						if (offset == -1) {
							new File(destDir + entryPath).delete();
						}					
						outputPath = destDir + entryPath;
						final RandomAccessFile ras = new RandomAccessFile(destDir + entryPath, "rw");
						// Any value other than -1 from entry.getPosition() is the position where writing
						// starts in the target.
						if(offset != -1)
							ras.seek(offset);
						stream[0] = this.stream = new SinkStream(this, ras);
					}
				} catch (IOException exception) {
					result = 1;
					break;
				}
				if(progressDialog != null) {
					// Progress is the item's 0-based index, which matches the maximum that
					// ArchiveController sets.
					progressDialog.setProgress(index);
				}
				break;
			}
			default:
				break;
		}

		return result;
	}

	public final String getOutputPath() { return outputPath; }

	/**
	 * Canonical paths resolve "..", and appending the separator keeps base "/out" from matching
	 * "/output/x", because the prefix being tested becomes "/out/".
	 */
	private static boolean isInsideDir(String dir, File target) throws IOException {
		String base = new File(dir).getCanonicalPath();
		String path = target.getCanonicalPath();
		if (path.equals(base)) {
			return true;
		}
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		return path.startsWith(base);
	}

	public final void setArchive(InArchive archive) {

		// bytesDone starts again at 0 for each archive; it counts the non-zero results seen by
		// setOperationResult.
		bytesDone = 0;
		this.archive = archive;
	}

	@Override
	public final int setOperationResult(int operationType) throws IOException {

		// 0x80004005
		int finishType = -2147467259;
		switch (operationType) {
			case 0: {
				if(stream != null) {
					stream.close();
				}
				finishType = 0;
				break;
			}
			default:
				bytesDone++;
				return finishType;
		}
		
		return finishType;
	}
}
