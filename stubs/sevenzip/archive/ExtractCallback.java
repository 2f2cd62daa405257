// Stand-in for the extract callback of a 7-Zip port that no registry serves; SevenZipHandler calls
// it while commons-compress SevenZFile does the reading.
package sevenzip.archive;

import java.io.IOException;
import java.io.OutputStream;

public interface ExtractCallback {
	/** Asks for entry index's output stream (stream[0], null for none); mode 0 = extract. Non-zero stops. */
	int getStream(int index, OutputStream[] stream, int mode);

	/** After the entry: 0 = written without error, and the callback closes its stream. Non-zero stops. */
	int setOperationResult(int result) throws IOException;

	/** Before the entry's data is written; mode 0 = extract. Non-zero stops. */
	int prepareOperation(int mode);
}
