// Stand-in for the 7z reader of a 7-Zip port that no registry serves: it hands the reading and
// decompression on to commons-compress SevenZFile, over the port's seekable input (b.i).
package b.a.b;

import b.a.a_2;
import b.a.b_2;
import b.a.c_2;
import b.i;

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

public final class k implements b_2 {
	private SevenZFile file;
	private final List<SevenZArchiveEntry> entries = new ArrayList<SevenZArchiveEntry>();

	@Override
	public int a(i in) throws IOException {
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
	public int a() {
		return entries.size();
	}

	@Override
	public c_2 a(int index) {
		return new c_2(entries.get(index));
	}

	@Override
	public int a(int[] indices, int count, a_2 callback) throws IOException {
		int n = indices == null ? entries.size() : count;
		for (int j = 0; j < n; j++) {
			int index = indices == null ? j : indices[j];
			OutputStream[] out = new OutputStream[1];
			int result = callback.a(index, out, 0);
			if (result == 0) result = callback.a(0);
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
			result = callback.b(0);
			if (result != 0) return result;
		}
		return 0;
	}

	@Override
	public void b() throws IOException {
		file.close();
	}

	/** The port's input as the channel that SevenZFile reads. */
	private static final class Channel implements SeekableByteChannel {
		private final i in;
		private long size = -1;
		private boolean open = true;

		Channel(i in) {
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
			return in.a(0, 1);
		}

		@Override
		public SeekableByteChannel position(long position) throws IOException {
			in.a(position, 0);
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
				in.a(pos, 0);
			}
			return size;
		}

		private boolean hasByteAt(long position) throws IOException {
			in.a(position, 0);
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
