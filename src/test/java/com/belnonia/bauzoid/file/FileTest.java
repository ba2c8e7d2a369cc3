/*
 * Tests the binary File reader against FileWriter and hand-built buffers: big-endian round trips,
 * streams that return fewer bytes than asked, and little-endian reads with a switch of byte order
 * mid-stream.
 */
package com.belnonia.bauzoid.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonia.bauzoid.math.Matrix4;
import com.belnonia.bauzoid.math.Vector3;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.jupiter.api.Test;

class FileTest {

	@Test
	void bigEndianRoundTrip() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		FileWriter w = new FileWriter(out);
		w.writeString("level");
		w.writeBool(true);
		w.writeVector3(new Vector3(1, 2, 3));
		Matrix4 m = Matrix4.createIdentity();
		m.setTranslation(5, 6, 7);
		w.writeMatrix4(m);
		w.close();

		File f = new File(new ByteArrayInputStream(out.toByteArray()));
		assertEquals("level", f.readString());
		assertTrue(f.readBool());
		assertEquals(3f, f.readVector3().z);
		// setTranslation(5, 6, 7) puts the y offset 6 in element M24, so reading 6 there shows the
		// elements kept their places.
		assertEquals(6f, f.readMatrix4().values[Matrix4.M24]);
	}

	@Test
	void stringFromAStreamThatDeliversInPiecesIsReadWhole() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		FileWriter w = new FileWriter(out);
		w.writeString("level");
		w.writeInt(7);
		w.close();

		// Two bytes per read at most, as network and compressed streams may hand them out
		File f = new File(new FilterInputStream(new ByteArrayInputStream(out.toByteArray())) {
			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				// Each bulk read is capped at two bytes, so the five-character string takes
				// several reads and File has to gather them.
				return super.read(b, off, Math.min(len, 2));
			}
		});
		assertEquals("level", f.readString());
		assertEquals(7, f.readInt());
	}

	@Test
	void littleEndianReadsAndSwitchesMidStream() throws IOException {
		ByteBuffer b = ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN);
		// The layout is length 3, the three bytes of abc, a float, a short and a long, 21 bytes in
		// little-endian order. The int 258 follows in big-endian, which leaves 7 zero bytes
		// unread.
		b.putInt(3).put("abc".getBytes()).putFloat(1.5f).putShort((short)-2).putLong(1L << 40);
		b.order(ByteOrder.BIG_ENDIAN).putInt(258);

		File f = new File(new ByteArrayInputStream(b.array()));
		f.setEndianness(File.Endianness.LITTLE_ENDIAN);
		// The string's length prefix is also read little-endian; read big-endian, the 3 would come
		// out as 50331648.
		assertEquals("abc", f.readString());
		assertEquals(1.5f, f.readFloat());
		assertEquals(-2, f.readShort());
		assertEquals(1L << 40, f.readLong());
		f.setEndianness(File.Endianness.BIG_ENDIAN);
		assertEquals(258, f.readInt());
	}
}
