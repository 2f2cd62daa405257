package com.DrameZa.control.loader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

/** Writes a RAR 4 archive of stored (method 0x30) entries, as the published format describes it. */
final class RarWriter {
	static void write(File file, String[] names, byte[][] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {0x52, 0x61, 0x72, 0x21, 0x1A, 0x07, 0x00}); // marker block
		block(out, buffer(13).put((byte) 0x73).putShort((short) 0).putShort((short) 13).putShort((short) 0).putInt(0));
		for (int n = 0; n < names.length; n++) {
			byte[] name = names[n].getBytes(StandardCharsets.ISO_8859_1);
			CRC32 crc = new CRC32();
			crc.update(data[n]);
			block(out, buffer(32 + name.length).put((byte) 0x74).putShort((short) 0x8000)
					.putShort((short) (32 + name.length)).putInt(data[n].length).putInt(data[n].length)
					.put((byte) 0).putInt((int) crc.getValue()).putInt(0x00210000).put((byte) 20).put((byte) 0x30)
					.putShort((short) name.length).putInt(0x20).put(name));
			out.write(data[n]);
		}
		block(out, buffer(7).put((byte) 0x7B).putShort((short) 0x4000).putShort((short) 7)); // end of archive
		try (FileOutputStream fos = new FileOutputStream(file)) {
			out.writeTo(fos);
		}
	}

	/** A header of the given size, its two CRC bytes left to block(). */
	private static ByteBuffer buffer(int size) {
		ByteBuffer b = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
		b.position(2);
		return b;
	}

	/** HEAD_CRC is the low 16 bits of the CRC-32 of the header from HEAD_TYPE on. */
	private static void block(ByteArrayOutputStream out, ByteBuffer header) {
		byte[] b = header.array();
		CRC32 crc = new CRC32();
		crc.update(b, 2, b.length - 2);
		header.putShort(0, (short) crc.getValue());
		out.write(b, 0, b.length);
	}
}
