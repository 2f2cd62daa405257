/*
 * Maps junrar FileHeader entries to files and directories under an output directory, creating
 * parent directories and empty files as needed. Each derived path is checked by isInside against
 * the canonical output directory. An entry that would resolve outside that directory yields null
 * or creates no directories.
 */
package com.DrameZa.control.rar;

import com.github.junrar.rarfile.FileHeader;

import java.io.File;
import java.io.IOException;

/**
 * RAR檔案存取工具
 *
 */
public final class ArchiveFileUtil {
	/**
	 * 取得項目解壓縮後的輸出檔案
	 * @param entry 壓縮檔項目
	 * @param outputDir 解壓縮目錄
	 */
	public static File getOutputFile(final FileHeader entry, final File outputDir) {
		String fname = null;
		// Unicode file headers use getFileName; other headers use getFileNameString.
		if(entry.isFileHeader() && entry.isUnicode()) {
			fname = entry.getFileName();
		}
		else {
			fname = entry.getFileNameString();
		}
		
		File f = new File(outputDir, fname);
		if(!isInside(outputDir, f)) {
			return null;
		}
		// An existing file is returned as it is. Otherwise createFileFor builds it and may return
		// null. If createFileFor throws, the uncreated File is returned.
		if(!f.exists()) {
			try {
				f = createFileFor(outputDir, fname);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return f;
	}
	
	private static File createFileFor(File outputDir, String fileName) throws IOException {
		File f = null;
		String[] parts = null;
		// "ch1\p01.jpg" splits on the backslash into "ch1" and "p01.jpg". Names without a
		// backslash are split on "/".
		if(fileName.contains("\\")) {
			parts = fileName.split("\\\\");
		}
		else {
			parts = fileName.split("/");
		}
		
		if(parts == null)
			return null;
		
		String full = "";
		for(String p : parts) {
			full += (File.separator + p);
		}
		if(!isInside(outputDir, new File(outputDir, full))) {
			return null;
		}
		
		String ret = "";
		// A single-part name is only resolved, not created. A nested name gets each parent made
		// with mkdir, then an empty file.
		if(parts.length == 1) {
			f = new File(outputDir, fileName);
		}
		else if(parts.length > 1){
			for(int i = 0; i < parts.length - 1; i++) {
				ret += (File.separator + parts[i]);
				new File(outputDir, ret).mkdir();
			}
			ret += (File.separator + parts[parts.length - 1]);
			f = new File(outputDir, ret);
			f.createNewFile();
		}
		else {
			return null;
		}
		return f;
	}
	
	/**
	 * 在解壓縮目錄中建立目錄項目對應的目錄
	 * @param entry 壓縮檔項目
	 * @param outputDir 解壓縮目錄
	 */
	public static void prepareDirs(final FileHeader entry, final File outputDir) {
		// Non-directory entries are ignored. The Unicode flag chooses which name getter is used,
		// as in getOutputFile.
		if(entry.isDirectory() && entry.isUnicode()) {
			File check = new File(outputDir, entry.getFileName());
			if(!check.exists()) {
				mkdirsFor(outputDir, entry.getFileName());
			}
		}
		else if(entry.isDirectory() && !entry.isUnicode()) {
			File check = new File(outputDir, entry.getFileNameString());
			if(!check.exists()) {
				mkdirsFor(outputDir, entry.getFileNameString());
			}
		}
	}

	private static void mkdirsFor(File outputDir, String dirName) {
		String[] parts = null;
		// Splits only on backslashes. A "/"-separated name stays one part, so mkdir creates it
		// only if its parent already exists.
		parts = dirName.split("\\\\");
		if(parts == null)
			return;
		String full = "";
		for(String p : parts) {
			full += (File.separator + p);
		}
		if(!isInside(outputDir, new File(outputDir, full))) {
			return;
		}
		String ret = "";
		for(String p : parts) {
			ret += (File.separator + p);
			new File(outputDir, ret).mkdir();
		}
	}

	private static boolean isInside(File outputDir, File f) {
		try {
			String base = outputDir.getCanonicalPath();
			String path = f.getCanonicalPath();
			// Canonical paths resolve ".." and symbolic links. The appended separator keeps
			// "/out2" from counting as inside "/out". A failed lookup counts as outside.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return path.equals(base) || path.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
}
