/*
 * Decodes little-endian primitives by reading each value big-endian through a DataInputStream over
 * the same stream and then reversing its bytes. Single bytes, booleans, byte arrays, skips and
 * lines pass through unchanged, because byte order does not affect them. The float and double
 * readers reinterpret the reversed int and long bits. readUTF goes through this object, so its
 * length prefix is read little-endian as well.
 */
package com.belnonia.bauzoid.file;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads primitive values in little-endian byte order. Nothing is buffered or read ahead, so the
 * underlying stream may be shared with a big-endian reader.
 */
public class LittleEndianDataInputStream extends FilterInputStream implements DataInput {

	private DataInputStream mIS = null;

	public LittleEndianDataInputStream(InputStream inputStream) {
		super(inputStream);
		// Wraps the same stream as the filter's own field, so the inherited single-byte read and
		// these methods share one stream position.
		mIS = new DataInputStream(inputStream);
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		return mIS.read(buffer);
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		return mIS.read(buffer, offset, length);
	}

	public void readFully(byte[] buffer) throws IOException {
		mIS.readFully(buffer);
	}

	public void readFully(byte[] buffer, int offset, int length) throws IOException {
		mIS.readFully(buffer, offset, length);
	}

	public int skipBytes(int count) throws IOException {
		return mIS.skipBytes(count);
	}

	public boolean readBoolean() throws IOException {
		return mIS.readBoolean();
	}

	public byte readByte() throws IOException {
		return mIS.readByte();
	}

	public int readUnsignedByte() throws IOException {
		return mIS.readUnsignedByte();
	}

	public short readShort() throws IOException {
		// Bytes 0x34 then 0x12 read big-endian as 0x3412, which reverses to 0x1234.
		return Short.reverseBytes(mIS.readShort());
	}

	public int readUnsignedShort() throws IOException {
		// Masks off the sign, so bytes 0xFF 0xFF give 65535 instead of -1.
		return readShort() & 0xffff;
	}

	public char readChar() throws IOException {
		return (char)readUnsignedShort();
	}

	public int readInt() throws IOException {
		return Integer.reverseBytes(mIS.readInt());
	}

	public long readLong() throws IOException {
		return Long.reverseBytes(mIS.readLong());
	}

	public float readFloat() throws IOException {
		return Float.intBitsToFloat(readInt());
	}

	public double readDouble() throws IOException {
		return Double.longBitsToDouble(readLong());
	}

	@SuppressWarnings("deprecation")
	public String readLine() throws IOException {
		return mIS.readLine();
	}

	/**
	 * Modified UTF-8 with a little-endian length
	 */
	public String readUTF() throws IOException {
		return DataInputStream.readUTF(this);
	}
}
