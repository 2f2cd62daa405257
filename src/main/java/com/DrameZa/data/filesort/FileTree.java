package com.DrameZa.data.filesort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.TreeMap;

/**
 * Puts an archive's image paths in reading order: grouped by folder, the folders in name order (a
 * folder before its subfolders), the names within each folder in order. "/" and "\" both separate.
 * Setting cancelled stops the work, and getAllPaths then returns what it has so far.
 */
public final class FileTree {
	public volatile boolean cancelled;
	private final ArrayList paths;

	public FileTree(ArrayList paths) {
		this.paths = paths;
	}

	public final ArrayList getAllPaths() {
		TreeMap<String, ArrayList<String>> folders = new TreeMap<String, ArrayList<String>>();
		for (Object path : paths) {
			if (cancelled) break;
			String name = ((String) path).replace('\\', '/');
			String folder = name.substring(0, name.lastIndexOf('/') + 1);
			if (!folders.containsKey(folder)) folders.put(folder, new ArrayList<String>());
			folders.get(folder).add((String) path);
		}
		ArrayList<String> result = new ArrayList<String>();
		for (ArrayList<String> names : folders.values()) {
			if (cancelled) break;
			Collections.sort(names, BY_NAME);
			result.addAll(names);
		}
		return result;
	}

	private static final Comparator<String> BY_NAME = new Comparator<String>() {
		@Override
		public int compare(String a, String b) {
			return a.replace('\\', '/').compareTo(b.replace('\\', '/'));
		}
	};
}
