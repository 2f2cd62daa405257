/*
 * Picks a ComicLoader by substring match on the lower-cased base file name, not by its extension.
 * "zip" is checked before "rar", and "rar" before "7z". Any other name gives null.
 */
package com.DrameZa.control.factory;

import com.DrameZa.control.archive.ArchiveController;
import com.DrameZa.control.loader.ComicLoader;
import com.DrameZa.control.rar.RarComicLoader;
import com.DrameZa.control.zip.ZipController;

import java.io.File;

public final class ComicLoaderFactory {
	public static ComicLoader createLoader(String fileName, String charset) {
		ComicLoader loader = null;
		// "book.rar.zip" gives a ZipController. Only the zip loader receives charset.
		fileName = new File(fileName).getName().toLowerCase();
		if(fileName.contains("zip")) {
			loader = new ZipController(charset);
		}
		else if(fileName.contains("rar")) {
			loader = new RarComicLoader();
		}
		else if(fileName.contains("7z")) {
			loader = new ArchiveController();
		}
		else {
			loader = null;
		}
		return loader;
	}
}
