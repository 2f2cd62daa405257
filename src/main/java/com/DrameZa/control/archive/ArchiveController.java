/*
 * Reads 7z-style archives through SevenZipHandler for the comic loader. Each public method opens
 * the archive again through openArchive over a FileSource, does one job, and closes it: full
 * extraction, extracting one named entry, listing image names or all names, or counting entries.
 * Extraction goes through an ExtractSink, which writes entries under outputDir and moves the
 * progress dialog. The inherited flags are shared with the caller: stopped is checked between
 * steps to abandon work, working is set at the start and cleared on success, and ready is set on
 * the failure paths.
 */
package com.DrameZa.control.archive;

import android.app.ProgressDialog;

import sevenzip.archive.InArchive;
import sevenzip.archive.sevenz.SevenZipHandler;

import com.DrameZa.control.loader.ComicLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

public final class ArchiveController extends ComicLoader {

	/**
	 * Returns null if the file cannot be opened or opened.open(in) is non-zero. Only the non-zero
	 * case sets ready.
	 */
	private InArchive openArchive(String path) {
		
		InArchive archive = null;
		try {
			FileSource in = new FileSource(path, "r");
			InArchive opened = new SevenZipHandler();
			int result = opened.open(in);
			if (result != 0) {
				ready = true;
				return null;
			}
			archive = opened;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return archive;
	}

	@Override
	public final int extract(ProgressDialog progressDialog) {
		
		working = true;
		InArchive archive = openArchive(archivePath);
		
		if(archive == null) {
			ready = true;
			return -1;
		}
		// mkdir creates only the last folder level; ExtractSink calls mkdirs on each file entry's
		// parent, so a missing parent here does not stop extraction.
		new File(outputDir).mkdir();
		final ExtractSink sink = new ExtractSink(progressDialog);
		sink.destDir = outputDir;
		sink.setArchive(archive);
		try {
			if(!stopped) {
				// The maximum is the entry count, and the sink sets progress to each item's
				// 0-based index, so with 20 entries the bar ends at 19.
				progressDialog.setMax(archive.size());
				// A null index list with a count of -1 asks for the whole archive, unlike
				// loadPage, which passes the matched indices.
				int result = archive.extract(null, -1, sink);
				archive.close();
				working = false;
				return (result == 0) ? 0 : -1;
			}
		} catch(IOException e) {
			ready = true;
			e.printStackTrace();
			// An IOException fails the extraction and sets ready.
			return -1;
		}
		// Reached only when stopped was already set before extraction began; nothing is extracted.
		return -1;
	}

	@Override
	public final String loadPage(String archivePath,
			String outputDir, String entryName, int pageIndex) {
		
		working = true;
		if(stopped) return null;

		InArchive archive = openArchive(archivePath);
		if(archive == null) return null;

		ExtractSink sink = new ExtractSink(null);
		sink.destDir = outputDir;
		sink.setArchive(archive);
		try {
			// indices has one slot per wanted name. The scan stores the archive index of each
			// match and nIndexSize counts the matches, so a name that is not found leaves the
			// count at 0.
			int[] indices = null;
			Vector<String> vEntryName = new Vector<String>();
			int nIndexSize = 0;
			vEntryName.add(entryName);
			if (vEntryName.size() > 0) {
				indices = new int[vEntryName.size()];

				for (int i = 0; i < archive.size(); i++) {
					if (vEntryName
							.contains(archive.getItem(i).getName())) {
						indices[nIndexSize] = i;
						nIndexSize++;
					}
				}
			}
			if(stopped) return null;
			int nResult = archive.extract(indices, nIndexSize, sink);
			archive.close();
			
			if(stopped) return null;
			working = false;
			if (nResult == 0) {
				// pages is inherited and may be null; the path is cached at pageIndex only when
				// the array exists.
				if(pages != null)
					pages[pageIndex] = sink.getOutputPath();
				// outputPath is the last file entry the sink opened, which is the requested entry
				// when only one is extracted.
				return sink.getOutputPath();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;
	}

	@Override
	public final ArrayList listImages(File archiveFile) {

		working = true;
		InArchive archive = openArchive(archiveFile.getAbsolutePath());
		
		if(archive != null) {
			// 이미지 목록 불러오기
			ArrayList<String> fileNames = new ArrayList<String>();
			for (int index = 0; index < archive.size(); index++) {
				if(stopped) return null;
				String entryName = archive.getItem(index).getName();
				// The name is lowercased only for the image test; the stored name keeps its
				// original case.
				if (isImageName(entryName.toLowerCase())) {
					fileNames.add(entryName);
				}
			}

			working = false;
			try {
				archive.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return fileNames;
		}
		ready = true;
		return null;
	}
	
	@Override
	public final ArrayList listAll(File archiveFile) {

		// Unlike listImages, this method leaves working untouched.
		InArchive archive = openArchive(archiveFile.getAbsolutePath());
		
		if(archive != null) {
			// 전체 목록 불러오기
			ArrayList<String> fileNames = new ArrayList<String>();
			for (int index = 0; index < archive.size(); index++) {
				if(stopped) return null;
				String entryName = archive.getItem(index).getName();
				fileNames.add(entryName);
			}

			try {
				archive.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return fileNames;
		}
		ready = true;
		return null;
	}

	@Override
	public final int countPages(String archivePath) {
		
		InArchive archive = openArchive(archivePath);
		if(archive == null) {
			ready = true;
			return -1;
		}
		// The count includes every entry, such as folders and non-image files.
		int result = archive.size();
		try {
			archive.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
}
