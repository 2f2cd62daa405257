// Stand-in for the 7z reader of a 7-Zip port that no registry serves: it hands the reading and
// decompression on to commons-compress SevenZFile, over the port's seekable input (SeekableInStream).
package sevenzip.archive.sevenz;

import sevenzip.SeekableInStream;
import sevenzip.archive.ArchiveItem;
import sevenzip.archive.ExtractCallback;
import sevenzip.archive.InArchive;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.NonWritableChannelException;
import java.nio.channels.SeekableByteChannel;
import java.util.ArrayList;
import java.util.List;

public final class SevenZipHandler implements InArchive {
	private SevenZFile file;
	private final List<SevenZArchiveEntry> entries = new ArrayList<SevenZArchiveEntry>();

	@Override
	public int open(SeekableInStream in) throws IOException {
		Channel channel = new Channel(in);
		try {
			file = SevenZFile.builder().setSeekableByteChannel(channel).get();
		} catch (IOException e) {
			channel.close();
			return 1;
		}
		for (SevenZArchiveEntry entry : file.getEntries()) {
			entries.add(entry);
		}
		return 0;
	}

	@Override
	public int size() {
		return entries.size();
	}

	@Override
	public ArchiveItem getItem(int index) {
		return new ArchiveItem(entries.get(index));
	}

	@Override
	public int extract(int[] indices, int count, ExtractCallback callback) throws IOException {
		int n = indices == null ? entries.size() : count;
		for (int j = 0; j < n; j++) {
			int index = indices == null ? j : indices[j];
			OutputStream[] out = new OutputStream[1];
			int result = callback.getStream(index, out, 0);
			if (result == 0) result = callback.prepareOperation(0);
			if (result != 0) return result;
			if (out[0] != null) {
				try (InputStream data = file.getInputStream(entries.get(index))) {
					byte[] buf = new byte[8192];
					for (int len; (len = data.read(buf)) != -1; ) out[0].write(buf, 0, len);
				} catch (IOException e) {
					out[0].close();
					throw e;
				}
			}
			// The callback closes its stream on result 0.
			result = callback.setOperationResult(0);
			if (result != 0) return result;
		}
		return 0;
	}

	@Override
	public void close() throws IOException {
		file.close();
	}

	/** The port's input as the channel that SevenZFile reads. */
	private static final class Channel implements SeekableByteChannel {
		private final SeekableInStream in;
		private long size = -1;
		private boolean open = true;

		Channel(SeekableInStream in) {
			this.in = in;
		}

		@Override
		public int read(ByteBuffer dst) throws IOException {
			byte[] buf = new byte[dst.remaining()];
			int len = in.read(buf, 0, buf.length);
			if (len > 0) dst.put(buf, 0, len);
			return len;
		}

		@Override
		public long position() throws IOException {
			return in.seek(0, 1);
		}

		@Override
		public SeekableByteChannel position(long position) throws IOException {
			in.seek(position, 0);
			return this;
		}

		/** The input seeks only from the start or the current place, so the end is found by probing. */
		@Override
		public long size() throws IOException {
			if (size < 0) {
				long pos = position(), hi = 1;
				while (hasByteAt(hi - 1)) hi *= 2;
				long lo = hi / 2;
				while (lo < hi) {
					long mid = (lo + hi) >>> 1;
					if (hasByteAt(mid)) lo = mid + 1; else hi = mid;
				}
				size = lo;
				in.seek(pos, 0);
			}
			return size;
		}

		private boolean hasByteAt(long position) throws IOException {
			in.seek(position, 0);
			return in.read() != -1;
		}

		@Override
		public int write(ByteBuffer src) {
			throw new NonWritableChannelException();
		}

		@Override
		public SeekableByteChannel truncate(long size) {
			throw new NonWritableChannelException();
		}

		@Override
		public boolean isOpen() {
			return open;
		}

		@Override
		public void close() throws IOException {
			if (open) in.close();
			open = false;
		}
	}
}
