/*
 * Serves as the OutputStream that ExtractSink.getStream hands to the 7z extractor. Each write goes
 * to the RandomAccessFile at its current position, which getStream may already have set with a
 * seek. ExtractSink.setOperationResult closes it when the item ends.
 */
package com.DrameZa.control.archive;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

final class SinkStream extends OutputStream {
	RandomAccessFile file;
	final ExtractSink owner;

	public SinkStream(final ExtractSink owner, final RandomAccessFile file) {
		this.owner = owner;
		this.file = file;
	}

	@Override
	public final void close() throws IOException {
		file.close();
		file = null;
	}

	@Override
	public final void write(int i) throws IOException {
		file.write(i);
	}

	@Override
	public final void write(byte[] b) throws IOException {
		file.write(b);
	}

	@Override
	public final void write(byte[] b, int offset, int len) throws IOException {
		file.write(b, offset, len);
	}
}
