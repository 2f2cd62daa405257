// Stand-in for an archive item of a 7-Zip port that no registry serves; it wraps a commons-compress
// SevenZFile entry.
package sevenzip.archive;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;

public final class ArchiveItem {
	private final SevenZArchiveEntry entry;

	public ArchiveItem(SevenZArchiveEntry entry) {
		this.entry = entry;
	}

	/** The name as stored. */
	public String getName() {
		return entry.getName();
	}

	/** Where writing starts in the target; -1 = a new file from the start (no resumed extraction). */
	public long getPosition() {
		return -1;
	}

	public boolean isDirectory() {
		return entry.isDirectory();
	}
}
