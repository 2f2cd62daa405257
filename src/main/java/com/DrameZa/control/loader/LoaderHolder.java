/*
 * Wraps one ComicLoader that the factory chooses from the file name, and forwards calls to it.
 * countPages passes the archive path stored at construction. The four-argument constructor
 * configures the loader immediately. The no-argument constructor leaves the loader null until
 * createLoader is called. Only cancel, isWorking and hasLoader handle a null loader.
 */
package com.DrameZa.control.loader;

import android.app.ProgressDialog;

import com.DrameZa.control.factory.ComicLoaderFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 漫畫檔案的讀取器, 包含了讀取至目錄, 搜尋檔案..等基本功能
 * 此類別只是ComicLoader的包裝器
 */
public final class LoaderHolder {
	private String fileName;
	private String archivePath;
	private String outputDir;
	ComicLoader loader;
	private String charset;
	
	public LoaderHolder() {
	}
	
	public LoaderHolder(String archivePath, String outputDir, String fileName, String charset) {
		this.fileName = fileName;
		this.archivePath = archivePath;
		this.outputDir = outputDir;
		this.charset = charset;
		// An unsupported name makes the factory return null, and the setter call on the next line
		// then throws NullPointerException.
		this.loader = ComicLoaderFactory.createLoader(this.fileName, charset);
		this.loader.setArchivePath(this.archivePath);
		this.loader.setOutputDir(this.outputDir);
	}
	
	/**
	 * 計算頁數 (包含非圖片檔)
	 */
	public final int countPages() {
		return this.loader.countPages(archivePath);
	}
	
	/**
	 * 載入指定頁面
	 * @param pageName 檔名
	 * @param pageIndex 頁碼
	 */
	public final String loadPage(String archivePath, String outputDir, String pageName, int pageIndex) {
		File newDir = new File(outputDir);
		// mkdir succeeds only when the directory is new and its parent exists, so the .nomedia
		// marker is written once for each newly created directory. Errors while writing it are
		// printed, and loading continues.
		if(newDir.mkdir()) {
			//新增一個空白.nomedia檔案 讓媒體掃描程式忽略此目錄
			File noMedia = new File(outputDir + "/" + ".nomedia");
			FileOutputStream fos;
			try {
				fos = new FileOutputStream(noMedia);
				fos.write(0x00);
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return this.loader.loadPage(archivePath, outputDir, pageName, pageIndex);
	}
	
	/**
	 * 列出圖像檔名
	 */
	public final ArrayList listImages(File file) {
		return this.loader.listImages(file);
	}
	
	public final void allocatePages(int pageCount) {
		// Sizes the loader's pages array so that loadPage can store each extracted path at its
		// index; each later pageIndex must be below pageCount.
		this.loader.pages = new String[pageCount];
	}

	public final void extract(ProgressDialog progressDialog) {
		// The loader's -1 or 0 result is dropped here.
		loader.extract(progressDialog);
	}

	/**
	 * Replaces the loader without giving it an archive path or output directory, so setArchivePath
	 * is never called for this loader.
	 */
	public final void createLoader(String fileName, String charset) {
		this.loader = ComicLoaderFactory.createLoader(fileName, charset);
	}

	public final ArrayList listAll(File archiveFile) {
		return this.loader.listAll(archiveFile);
	}
	
	/**
	 * When a loader exists, its cancel throws CancellationException to the caller of this method.
	 */
	public final void cancel() {
		if(this.loader == null)
			return;
		else
			this.loader.cancel();
	}

	public final boolean isWorking() {
		return this.loader == null ? false : this.loader.isWorking();
	}

	public final String[] getPages() {
		return this.loader.pages;
	}
	
	public final boolean hasLoader() {
		return this.loader != null;
	}

	public final boolean isReady() {
		return this.loader.isReady();
	}
}
