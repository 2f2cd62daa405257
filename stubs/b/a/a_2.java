// Stand-in for the extract callback of a 7-Zip port that no registry serves; b.a.b.k calls it
// while commons-compress SevenZFile does the reading.
package b.a;

import java.io.IOException;
import java.io.OutputStream;

public interface a_2 {
	/** Asks for entry index's output stream (stream[0], null for none); mode 0 = extract. Non-zero stops. */
	int a(int index, OutputStream[] stream, int mode);

	/** After the entry: 0 = written without error, and the callback closes its stream. Non-zero stops. */
	int b(int result) throws IOException;

	/** Before the entry's data is written; mode 0 = extract. Non-zero stops. */
	int a(int mode);
}
