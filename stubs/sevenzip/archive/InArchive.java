// Stand-in for the archive interface of a 7-Zip port that no registry serves; SevenZipHandler
// implements it by handing on to commons-compress SevenZFile.
package sevenzip.archive;

import sevenzip.SeekableInStream;

import java.io.IOException;

public interface InArchive {
	/** Opens the archive read from in; 0 when it is a readable 7z archive. */
	int open(SeekableInStream in) throws IOException;

	/** Number of entries. */
	int size();

	ArchiveItem getItem(int index);

	/** Extracts the first count entries of indices (indices null: all) through callback; 0 = done. */
	int extract(int[] indices, int count, ExtractCallback callback) throws IOException;

	/** Closes the archive and its input. */
	void close() throws IOException;
}
