/*
 * Tests the zip, rar and 7z loaders by writing small archives into a temporary folder and driving
 * them through LoaderHolder. checkFormat writes an archive with write(), then lists it, counts its
 * entries, loads one page into a slot allocated first, and extracts the whole archive, checking
 * the bytes that land on disk. The remaining tests cover entry names in a given charset, entries
 * whose names climb out of the target folder, damaged and missing archives, and the ComicLoader
 * load that ends with LoadCancelledException.
 */
package com.DrameZa.control.loader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import com.DrameZa.file.LoadCancelledException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The three archive loaders, through LoaderHolder and ComicLoaderFactory as the viewer uses them. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveLoadersTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The names mix upper and lower case extensions, include a text file that listImages is
	 * expected to leave out, and include a nested path. DATA[n] is the content of NAMES[n].
	 */
	private static final String[] NAMES = {"a.jpg", "B.PNG", "readme.txt", "sub/c.gif"};
	private static final byte[][] DATA = {"page one".getBytes(), "page two".getBytes(), "text".getBytes(), "page three".getBytes()};

	/**
	 * Writes the entries in order. The charset encodes the entry names, which
	 * zipNamesReadInTheGivenCharset relies on. names and data must be the same length.
	 */
	private static void zip(File file, Charset charset, String[] names, byte[][] data) throws IOException {
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file), charset)) {
			for (int n = 0; n < names.length; n++) {
				out.putNextEntry(new ZipEntry(names[n]));
				out.write(data[n]);
			}
		}
	}

	/** With an empty folder's entry first, as 7-Zip stores folders. */
	private static void sevenZ(File file, String[] names, byte[][] data) throws IOException {
		try (SevenZOutputFile out = new SevenZOutputFile(file)) {
			// Because this folder entry comes first, a 7z archive holds one entry more than names,
			// so checkFormat expects 5 for 7z.
			SevenZArchiveEntry folder = new SevenZArchiveEntry();
			folder.setName("empty");
			folder.setDirectory(true);
			out.putArchiveEntry(folder);
			out.closeArchiveEntry();
			for (int n = 0; n < names.length; n++) {
				SevenZArchiveEntry entry = new SevenZArchiveEntry();
				entry.setName(names[n]);
				out.putArchiveEntry(entry);
				out.write(data[n]);
				out.closeArchiveEntry();
			}
		}
	}

	/**
	 * The format is chosen by suffix, and anything not ending in zip or 7z goes to RarWriter.
	 * TemporaryFolder.newFolder throws if the folder already exists, so each call in a test needs
	 * its own dir.
	 */
	private File write(String dir, String name, String[] names, byte[][] data) throws IOException {
		File file = new File(tmp.newFolder(dir), name);
		if (name.endsWith("zip")) zip(file, Charset.forName("UTF-8"), names, data);
		else if (name.endsWith("7z")) sevenZ(file, names, data);
		else RarWriter.write(file, names, data);
		return file;
	}

	/**
	 * Built on Robolectric's application context so that extract can report progress without a
	 * running activity.
	 */
	private static ProgressDialog progress() {
		return new ProgressDialog(RuntimeEnvironment.getApplication());
	}

	private static byte[] read(File file) throws IOException {
		return Files.readAllBytes(file.toPath());
	}

	/**
	 * List, count, one page and the whole archive, for a format whose entries are NAMES. The
	 * loader is picked from the full path, as its callers hand it, in a folder whose name holds "rar".
	 */
	private void checkFormat(String name, String sub, int entries) throws IOException {
		// The array is cloned so that NAMES stays unchanged for the other tests. sub replaces the
		// nested name because the rar test stores it with a backslash.
		String[] names = NAMES.clone();
		names[3] = sub;
		File archive = write("Library", name, names, DATA);
		File out = new File(archive.getParentFile(), "out");
		// The third argument is what the loader is chosen from, here the full path. The fourth is
		// the name charset.
		LoaderHolder holder = new LoaderHolder(archive.getPath(), out.getPath(), archive.getPath(), "");

		// Only the images are expected, in stored order, with readme.txt dropped and sub exactly
		// as stored.
		assertEquals(Arrays.asList("a.jpg", "B.PNG", sub), holder.listImages(archive));
		// The equality is not checked because listAll may hold more, such as the 7z folder
		// "empty".
		assertTrue(holder.listAll(archive).containsAll(Arrays.asList(names)));
		// Every entry is counted, not only images: 4 for zip and rar, 5 for 7z.
		assertEquals(entries, holder.countPages());

		// Slots must be allocated before loadPage, and index 2 must fall inside them.
		holder.allocatePages(3);
		// "sub/c.gif" is requested even for rar, whose entry is stored as sub\c.gif.
		String page = holder.loadPage(archive.getPath(), new File(archive.getParentFile(), "page").getPath(), "sub/c.gif", 2);
		assertArrayEquals(DATA[3], read(new File(page)));
		// Canonical paths make the comparison independent of separators. The nested entry is
		// expected under page/sub.
		assertEquals(new File(archive.getParentFile(), "page/sub/c.gif").getCanonicalPath(), new File(page).getCanonicalPath());
		// The returned path is also recorded at the slot index.
		assertEquals(page, holder.getPages()[2]);

		ProgressDialog progress = progress();
		// 0 means success, and the failure tests expect -1.
		assertEquals(0, holder.loader.extract(progress));
		assertArrayEquals(DATA[0], read(new File(out, "a.jpg")));
		assertArrayEquals(DATA[3], read(new File(out, "sub/c.gif")));
		// The bound is at least 3 for zip and 4 for 7z, which allows for progress counted from 0.
		assertTrue(progress.getProgress() >= entries - 1);
		// The 7z folder entry must become a directory, and no file named "null" may appear.
		if (name.endsWith("7z")) assertTrue(new File(out, "empty").isDirectory() && !new File(out, "null").exists());
	}

	@Test
	public void zipListsLoadsAndExtracts() throws IOException {
		checkFormat("book.zip", "sub/c.gif", 4);
	}

	@Test
	public void rarListsLoadsAndExtracts() throws IOException {
		// RarWriter stores names as given, so this entry carries a backslash separator.
		checkFormat("book.rar", "sub\\c.gif", 4);
	}

	@Test
	public void sevenZListsLoadsAndExtracts() throws IOException {
		checkFormat("book.7z", "sub/c.gif", 5);
	}

	@Test
	public void zipNamesReadInTheGivenCharset() throws IOException {
		String korean = "\uB9CC\uD654/\uAC00.jpg";
		File archive = new File(tmp.newFolder("k"), "k.zip");
		// The names are encoded in EUC-KR rather than UTF-8, and the holder is given the same
		// charset, so the listed name must come back equal to the original.
		zip(archive, Charset.forName("EUC-KR"), new String[] {korean}, new byte[][] {DATA[0]});
		// Here the third argument is only the file name, not the full path.
		LoaderHolder holder = new LoaderHolder(archive.getPath(), tmp.getRoot().getPath(), "k.zip", "EUC-KR");
		assertEquals(Arrays.asList(korean), holder.listImages(archive));
		assertEquals(1, holder.countPages());
		holder.allocatePages(1);
		String page = holder.loadPage(archive.getPath(), new File(tmp.getRoot(), "page").getPath(), korean, 0);
		assertArrayEquals(DATA[0], read(new File(page)));
	}

	@Test
	public void entryLeadingOutOfTheFolderIsNotWritten() throws IOException {
		// "../evil.jpg" resolves one level above the out folder.
		String[] names = {"ok.jpg", "../evil.jpg"};
		byte[][] data = {DATA[0], DATA[1]};
		for (String name : new String[] {"x.zip", "x.rar", "x.7z"}) {
			File archive = write(name.replace('.', '_'), name, names, data);
			File dir = archive.getParentFile();
			LoaderHolder holder = new LoaderHolder(archive.getPath(), new File(dir, "out").getPath(), name, "");
			holder.allocatePages(2);
			// loadPage must return null for the entry that climbs out of the folder.
			assertNull(name, holder.loadPage(archive.getPath(), new File(dir, "page").getPath(), "../evil.jpg", 1));
			holder.loader.extract(progress());
			// The bad entry must not stop ok.jpg from being extracted.
			assertArrayEquals(name, DATA[0], read(new File(dir, "out/ok.jpg")));
			// This is where "../evil.jpg" lands when resolved from out.
			assertFalse(name, new File(dir, "evil.jpg").exists());
			// This is where it would land if joined to the folder path without a separator.
			assertFalse(name, new File(dir, "out../evil.jpg").exists());
		}
	}

	/** A byte changed in the first entry's data: the browser must not report the extraction as done. */
	@Test
	public void damagedArchiveFailsToExtract() throws IOException {
		for (String name : new String[] {"x.zip", "x.7z"}) {
			File archive = write(name.replace('.', '_'), name, NAMES, DATA);
			byte[] bytes = read(archive);
			// Flips bits of byte 40, which the Javadoc places inside the first entry's data.
			bytes[40] ^= 0x55;
			Files.write(archive.toPath(), bytes);
			LoaderHolder holder = new LoaderHolder(archive.getPath(), new File(archive.getParentFile(), "out").getPath(), name, "");
			// Extraction must report -1 rather than 0.
			assertEquals(name, -1, holder.loader.extract(progress()));
		}
	}

	/** The file browser's load of an archive whose only image yields no page. */
	@Test
	public void onlyImageFailingToLoadEndsAsNoImage() throws IOException {
		// The only entry has zero bytes.
		File archive = write("one", "one.zip", new String[] {"a.jpg"}, new byte[][] {new byte[0]});
		Dialog dialog = new Dialog(RuntimeEnvironment.getApplication());
		String pages = new File(archive.getParentFile(), "page").getPath();
		// The Handler uses the main looper, which Robolectric runs in tests. startLoad must throw
		// rather than return.
		assertThrows(LoadCancelledException.class, () -> new com.DrameZa.file.ComicLoader().startLoad(
				archive.getPath(), "", dialog, new Handler(Looper.getMainLooper()), 0, null, pages));
	}

	@Test
	public void missingOrBrokenArchiveGivesNoPages() throws IOException {
		File dir = tmp.newFolder("bad");
		for (String name : new String[] {"x.zip", "x.rar", "x.7z"}) {
			File missing = new File(dir, name);
			LoaderHolder holder = new LoaderHolder(missing.getPath(), new File(dir, "out").getPath(), name, "");
			// A missing file must give null from listImages and loadPage, and -1 from extract.
			assertNull(name, holder.listImages(missing));
			assertNull(name, holder.loadPage(missing.getPath(), new File(dir, "page").getPath(), "a.jpg", 0));
			assertEquals(name, -1, holder.loader.extract(progress()));

			File broken = new File(dir, "broken-" + name);
			// The same text is written under all three suffixes.
			Files.write(broken.toPath(), "this is not an archive, only some text".getBytes());
			java.util.ArrayList images = holder.listImages(broken);
			// Either null or an empty list is accepted for content that is not an archive.
			assertTrue(name, images == null || images.isEmpty());
			assertNull(name, holder.loadPage(broken.getPath(), new File(dir, "page").getPath(), "a.jpg", 0));
		}
	}
}
