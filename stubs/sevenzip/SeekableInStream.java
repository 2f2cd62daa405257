// Stand-in for the seekable input class of a 7-Zip port that no registry serves. The archive
// reading that the port did is handed on to commons-compress SevenZFile (see SevenZipHandler).
package sevenzip;

import java.io.IOException;
import java.io.InputStream;

public abstract class SeekableInStream extends InputStream {
	/** Moves the read position: whence 0 from the start, 1 from the current position. Returns the new position. */
	public abstract long seek(long offset, int whence) throws IOException;
}
