// Stand-in for the archive interface of a 7-Zip port that no registry serves; b.a.b.k implements
// it by handing on to commons-compress SevenZFile.
package b.a;

import b.i;

import java.io.IOException;

public interface b_2 {
	/** Opens the archive read from in; 0 when it is a readable 7z archive. */
	int a(i in) throws IOException;

	/** Number of entries. */
	int a();

	c_2 a(int index);

	/** Extracts the first count entries of indices (indices null: all) through callback; 0 = done. */
	int a(int[] indices, int count, a_2 callback) throws IOException;

	/** Closes the archive and its input. */
	void b() throws IOException;
}
