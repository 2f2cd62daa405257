/*
 * Checks that FileInfo gives the root path an empty file name.
 */
package com.DrameZa.file;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FileInfoTest {
	@Test
	public void rootHasAnEmptyName() {
		assertEquals("", new FileInfo("/").getFileName());
	}
}
