/*
 * Checks that FileTree orders paths folder by folder, and that setting cancelled leaves
 * getAllPaths empty.
 */
package com.DrameZa.data.filesort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class FileTreeTest {
	private static ArrayList<String> list(String... s) {
		return new ArrayList<String>(Arrays.asList(s));
	}

	@Test
	public void groupsByFolderWithNamesInOrder() {
		FileTree tree = new FileTree(list("b/2.jpg", "1.jpg", "a\\z.jpg", "b/1.jpg", "a/b/x.jpg", "ab/w.jpg", "0.jpg", "a/y.jpg"));
		// Root files come first, then folders in name order, with "a" before "a/b" before "ab".
		// The backslash acts as a separator, so a\z.jpg sits beside a/y.jpg.
		assertEquals(list("0.jpg", "1.jpg", "a/y.jpg", "a\\z.jpg", "a/b/x.jpg", "ab/w.jpg", "b/1.jpg", "b/2.jpg"), tree.getAllPaths());
	}

	@Test
	public void cancelledStopsIt() {
		FileTree tree = new FileTree(list("b.jpg", "a.jpg"));
		tree.cancelled = true;
		assertTrue(tree.getAllPaths().isEmpty());
	}
}
