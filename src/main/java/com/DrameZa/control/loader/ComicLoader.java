/*
 * Abstract base for archive readers. It holds the archive path, the output directory and the
 * status flags that subclasses use while extracting, listing, counting or loading single pages. It
 * also has a public pages array where loaded page paths can be stored. cancel sets the stop flag
 * and then throws, so whoever calls cancel receives the CancellationException.
 */
package com.DrameZa.control.loader;

import android.app.ProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

/**
 * 漫畫檔案的讀取器, 包含了讀取至目錄, 搜尋檔案..等基本功能
 */
public abstract class ComicLoader {
	protected boolean ready;
	protected String outputDir;
	protected String archivePath;
	/**
	 * Subclass loops check this flag to end work early; cancel sets it.
	 */
	protected boolean stopped;
	protected boolean working;
	/**
	 * Left null until a caller allocates it; each slot holds the extracted path of the page at
	 * that index.
	 */
	public String[] pages;
	
	/**
	 * 初始化設定解壓縮目錄路徑
	 * @param tempDir 解壓縮目錄路徑
	 */
	public final void setOutputDir(String tempDir) {
		this.outputDir = tempDir;
	}
	
	/**
	 * 是否已準備就緒
	 */
	public final boolean isReady() {
		return ready;
	}
	
	/**
	 * 設定欲讀取的漫畫檔路徑
	 */
	public final void setArchivePath(final String archivePath) {
		this.archivePath = archivePath;
	}
	
	/**
	 * 是否正在工作中
	 */
	public boolean isWorking() {
		return working;
	}
	
	/**
	 * 中斷讀取 (會丟出CancellationException)
	 */
	public final void cancel() {
		stopped = true;
		throw new CancellationException("Stop by User");
	}
	
	/**
	 * 解壓縮到目錄
	 */
	public abstract int extract(ProgressDialog progressDialog);
	
	/**
	 * 列出所有檔名
	 */
	public abstract ArrayList listAll(File file);
	
	/**
	 * 列出圖像檔名
	 */
	public abstract ArrayList listImages(File file);
	
	/**
	 * 計算頁數 (包含非圖片檔)
	 */
	public abstract int countPages(String archivePath);
	
	/**
	 * 載入指定頁面
	 * @param pageName 檔名
	 * @param pageIndex 頁碼
	 */
	public abstract String loadPage(String archivePath, String outputDir, String pageName, int pageIndex);
	
	/**
	 * 是否為圖片檔
	 * @param lowerFileName 小寫檔名
	 */
	public static boolean isImageName(final String lowerFileName) {
		// Matches the substring anywhere in the name, so "png_notes.txt" also counts as an image.
		// Upper-case names fail, so the caller must lower-case first.
		return lowerFileName.contains("jpg") || lowerFileName.contains("jpeg") || 
				lowerFileName.contains("png") || lowerFileName.contains("gif") || 
				lowerFileName.contains("bmp");
	}
}
