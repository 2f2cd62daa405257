/*
 * Reads RAR archives through junrar to fulfil the ComicLoader contract. extract writes each
 * unencrypted entry under outputDir and reports progress. listAll and listImages collect entry
 * names, countPages counts headers, and loadPage extracts one named entry and records its path in
 * pages. Each call opens its own Archive, and closes it before returning if the open succeeded.
 * The stopped flag, set by cancel, ends the loops, and working marks an operation in progress.
 */
package com.DrameZa.control.rar;

import android.app.ProgressDialog;

import com.github.junrar.Archive;
import com.github.junrar.exception.RarException;
import com.github.junrar.rarfile.FileHeader;

import com.DrameZa.control.loader.ComicLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * RAR檔Loader
 */
public final class RarComicLoader extends ComicLoader {
	public RarComicLoader() {
		this.stopped = false;
	}

	/**
	 * Returns 0 after the last header. Returns -1 when the archive cannot be opened or stopped is
	 * found set. The dialog's progress is the number of non-encrypted entries handled, directories
	 * included, so 3 folders and 20 images end at 23.
	 */
	@Override
	public final int extract(ProgressDialog progressDialog) {
		// The early -1 returns below leave stopped unchanged. The one on a stop clears working; the
		// one on an open failure leaves it set.
		working = true;
		
		String src = archivePath;
		String dest = outputDir;
		
		File destDir = new File(dest);
		File entryFile = null;
		int fileCount = 0;
		
		if(!destDir.exists()) {
			// mkdir creates only the last level, so the parent of outputDir must already exist.
			destDir.mkdir();
		}
		Archive archive = openArchive(src);
		if(archive == null)
			return -1;
		
		FileHeader entry = null;
		while((entry = archive.nextFileHeader()) != null) {
			// Encrypted entries are printed and skipped, and they are not counted in progress.
			if(entry.isEncrypted()) {
				System.out.println(entry.getFileNameString());
				continue;
			}
			// When working is false, this leaves through the normal close path, which returns 0.
			if(!working)
				break;
			
			if(this.stopped) {
				working = false;
				closeArchive(archive);
				return -1;
			}
			
			try {
				if(entry.isDirectory()) { //this entry is directory?
					ArchiveFileUtil.prepareDirs(entry, destDir);
					entryFile = null;
				}
				else { //this entry is file?
					// A null output file, from a path outside destDir, is skipped but still
					// counted.
					entryFile = ArchiveFileUtil.getOutputFile(entry, destDir);
					if(entryFile != null) {
						try (FileOutputStream fos = new FileOutputStream(entryFile)) {
							archive.extractFile(entry, fos);
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			catch (RarException e) {
				e.printStackTrace();
			}
			
			fileCount++;
			progressDialog.setProgress(fileCount);
		}
		
		closeArchive(archive);
		// Clearing stopped lets the same loader run again.
		stopped = false;
		working = false;
		return 0;
	}

	@Override
	public final ArrayList listAll(File archive) {
		working = true;
		
		ArrayList entries;
		
		Archive archiveFile = openArchive(archive.getAbsolutePath());
		String fileName;
		FileHeader entry = null;
		if(archiveFile == null) {
			return null;
		}
		entries = new ArrayList();
		while(!stopped) {
			if((entry = archiveFile.nextFileHeader()) == null) {
				working = false;
				closeArchive(archiveFile);
				return entries;
			}
			fileName = entry.getFileName();
			entries.add(fileName);
		}
		closeArchive(archiveFile);
		return null;
	}
	
	@Override
	public final ArrayList listImages(File archive) {
		working = true;

		ArrayList pages;
		
		Archive archiveFile = openArchive(archive.getAbsolutePath());
		String fileName;
		FileHeader entry = null;
		if(archiveFile == null) {
			return null;
		}
		pages = new ArrayList();
		while(!stopped) {
			if((entry = archiveFile.nextFileHeader()) == null) {
				working = false;
				closeArchive(archiveFile);
				return pages;
			}
			fileName = entry.getFileName();
			String check = fileName.toLowerCase();
			if(isImageName(check)) {
				pages.add(fileName);
			}
		}
		closeArchive(archiveFile);
		return null;
	}

	@Override
	public final int countPages(String archivePath) {
		Archive archive = openArchive(archivePath);
		int count = 0;
		if(archive == null) {
			return -1;
		}
		FileHeader entry = null;
		while(true) {
			while(!stopped) {
				if((entry = archive.nextFileHeader()) != null) {
					count++;
				}
				else {
					closeArchive(archive);
					return count;
				}
			}
			closeArchive(archive);
			return -1;
		}
	}

	@Override
	public final String loadPage(String archivePath, String outputDir, String pageName, int pageIndex) {
		File destDir = new File(outputDir);
		if(!destDir.exists()) {
			destDir.mkdir();
		}

		File candidate = null;
		Archive archive = openArchive(archivePath);
		if(archive == null) {
			return null;
		}
		// Both names are normalised to "/", so a backslash name from listImages matches an entry
		// stored in either form.
		pageName = pageName.replace('\\', '/');
		Iterator iterator = archive.getFileHeaders().iterator();
		while(iterator.hasNext()) {
			FileHeader entry = (FileHeader)iterator.next();
			if(stopped)
				break;
			String mentryName = entry.getFileName().replace('\\', '/');
			if(mentryName.compareTo(pageName) == 0) {
				// The first match is extracted and the archive is closed at once. A matching
				// directory entry yields null.
				candidate = extractEntry(entry, destDir, archive);
				closeArchive(archive);
				if(candidate == null)
					return null;
				// Once pages is allocated, pageIndex must be within it, or an
				// ArrayIndexOutOfBoundsException is thrown.
				if(this.pages != null)
					this.pages[pageIndex] = candidate.getAbsolutePath();
				return candidate.getAbsolutePath();
			}
		}
		// Returns null when no entry matches the name or on a stop.
		closeArchive(archive);
		return null;
	}

	/**
	 * 開啟RAR壓縮檔
	 * @param path 壓縮檔路徑
	 * @return 壓縮檔物件 (開啟失敗時回傳null)
	 */
	private static Archive openArchive(String path) {
		// Both RarException and IOException from the constructor are printed, and null is
		// returned.
		File f = new File(path);
		Archive archive = null;
		
		try {
			archive = new Archive(f);
		} catch (RarException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return archive;
		
	}

	/**
	 * Only called with a non-null archive; errors on close are printed and ignored.
	 */
	private static void closeArchive(Archive archive) {
		try {
			archive.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 解壓縮至目錄
	 * @param entry 壓縮檔項目
	 * @param destDir 要解壓縮至的目錄
	 * @param archive 解壓縮的RAR壓縮檔檔案物件
	 * @return 指向解壓縮檔案的 檔案物件 (若解壓的物件為目錄 此函式回傳null)
	 */
	private static File extractEntry(final FileHeader entry, final File destDir, final Archive archive) {
		// Follows the same per-entry logic as the extract loop. A path outside destDir also gives
		// null, while a failed write still returns the File.
		File entryFile = null;
		try {
			if(entry.isDirectory()) { //this entry is directory?
				ArchiveFileUtil.prepareDirs(entry, destDir);
				entryFile = null;
			}
			else { //this entry is file?
				entryFile = ArchiveFileUtil.getOutputFile(entry, destDir);
				if(entryFile != null) {
					try (FileOutputStream fos = new FileOutputStream(entryFile)) {
						archive.extractFile(entry, fos);
					}
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (RarException ex) {
			ex.printStackTrace();
		}
		return entryFile;
	}

	@Override
	public final boolean isWorking() {
		return this.working;
	}
}
