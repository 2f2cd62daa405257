/*
 * Adapts a RandomAccessFile to the SeekableInStream that the 7z handler reads, passing reads
 * straight through and mapping seek origins onto absolute file positions.
 */
package com.DrameZa.control.archive;

import sevenzip.SeekableInStream;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class FileSource extends SeekableInStream {
	RandomAccessFile file;

	FileSource(final String src, final String mode) throws FileNotFoundException {
		file = new RandomAccessFile(src, mode);
	}

	// whence: 0 = 처음부터, 1 = 현재 위치부터
	@Override
	public final long seek(long offset, int whence) throws IOException {
		// whence 0 seeks to an absolute position, and whence 1 seeks relative to the current
		// position: at 100, seek(20, 1) moves to 120. Any other value leaves the position as it is
		// and only reports it.
		if (whence == 0) { file.seek(offset); }
		else if(whence == 1) { file.seek(file.getFilePointer() + offset); }
		return file.getFilePointer();
	}

	@Override
	public final void close() throws IOException {
		file.close();
		// After close the field is null, so any later call throws a NullPointerException instead
		// of touching the closed file.
		file = null;
	}

	@Override
	public final int read() throws IOException {
		return file.read();
	}

	@Override
	public final int read(byte[] buf, int offset, int length) throws IOException {
		return file.read(buf, offset, length);
	}
}
