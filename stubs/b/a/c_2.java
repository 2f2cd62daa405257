// Stand-in for an archive item of a 7-Zip port that no registry serves; it wraps a commons-compress
// SevenZFile entry.
package b.a;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;

public final class c_2 {
	private final SevenZArchiveEntry entry;

	public c_2(SevenZArchiveEntry entry) {
		this.entry = entry;
	}

	/** The name as stored. */
	public String a() {
		return entry.getName();
	}

	/** Where writing starts in the target; -1 = a new file from the start (no resumed extraction). */
	public long b() {
		return -1;
	}

	public boolean c() {
		return entry.isDirectory();
	}
}
