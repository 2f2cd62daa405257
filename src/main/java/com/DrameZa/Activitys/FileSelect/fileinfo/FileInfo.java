/*
 * Describes one file system entry from a File or a path string. Both constructors resolve the
 * absolute path, read the parent, record whether the entry is a directory at construction, and
 * split the last path segment into name, base name and extension. Only the length is read from
 * disk again on each call.
 */
package com.DrameZa.Activitys.FileSelect.fileinfo;

import java.io.File;

public final class FileInfo {

	private File file;
	private String source;

	private String absolutePath;
	private String path;
	private String parentPath;
	private String name;
	private String extension;
	private String baseName;

	private boolean directory = false;

	/**
	 * Read live through File.length, so it reflects the current size, and java.io.File reports 0
	 * for a missing file.
	 */
	public long getLength() {
		return file.length();
	}

	public String getName() {
		return name;
	}

	public String getExtension() {
		return extension;
	}

	public String getBaseName() {
		return baseName;
	}

	public boolean isDirectory() {
		return directory;
	}

	public FileInfo(File file) {
		this.file = file;

		absolutePath = file.getAbsolutePath();
		this.path = this.absolutePath;
		this.readParent(file);
		this.checkDirectory(file);
		this.parseName(file);
	}

	public FileInfo(String source) {
		this.source = source;

		File file = new File(source);
		this.file = file;

		absolutePath = file.getAbsolutePath();
		this.path = this.absolutePath;
		this.readParent(file);
		this.checkDirectory(file);
		this.parseName(file);
	}

	/**
	 * Takes the last segment after splitting on '/', or on backslashes when no '/' is present. The
	 * extension follows the last dot and excludes it, so "a.tar.gz" gives base "a.tar" and
	 * extension "gz"; a name without a dot gets an empty extension.
	 */
	private void parseName(File target) {
		String path = target.getAbsolutePath();
		String[] split = null;
		String filename = null;
		if (path.contains("/")) {
			split = path.split("/");
			filename = split[split.length - 1];
		} else {
			split = path.split("\\\\");
			filename = split[split.length - 1];
		}
		this.name = filename;
		int lastDotPos = filename.lastIndexOf(".");
		if (lastDotPos != -1) {
			this.baseName = filename.substring(0, lastDotPos);
			this.extension = filename.substring(lastDotPos + 1);
		} else {
			this.baseName = filename;
			this.extension = "";
		}
	}

	private void checkDirectory(File file) {
		this.directory = file.isDirectory();
	}

	private void readParent(File file) {
		this.parentPath = file.getParent();
	}
}
