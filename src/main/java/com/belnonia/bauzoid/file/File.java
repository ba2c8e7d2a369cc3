/*
 * Reads binary data from an InputStream in either big-endian or little-endian byte order. The
 * constructor wraps the one stream in two adapters, one for each byte order. Every
 * DataInputStream-style method forwards to whichever adapter setEndianness last selected, and big
 * endian is the default. On top of the primitive reads it builds length-prefixed strings,
 * booleans, vectors and 4x4 matrices from consecutive values. The byte order can be switched
 * between reads, and close shuts the stream and drops both adapters.
 */
package com.belnonia.bauzoid.file;

import com.belnonia.bauzoid.math.Matrix4;
import com.belnonia.bauzoid.math.Vector2;
import com.belnonia.bauzoid.math.Vector3;
import com.belnonia.bauzoid.math.Vector4;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads data from an input stream, also handling endianness
 */
public class File {
    
	/**
	 * Byte order used to decode multi-byte values; setEndianness picks the adapter from this
	 * value.
	 */
	public enum Endianness {
		LITTLE_ENDIAN,
		BIG_ENDIAN
	}
	
	/**
	 * The stream both adapters read from; close sets it to null, which is how a later close knows
	 * it already ran.
	 */
	private InputStream mInputStream = null;
	
	/**
	 * Both adapters are created once in the constructor and kept, so setEndianness only swaps a
	 * reference and allocates nothing.
	 */
	private LittleEndianAdapter mLittleEndian = null;
	private BigEndianAdapter mBigEndian = null;
	
	/**
	 * Currently selected adapter; every delegate method below forwards to it, so it alone decides
	 * the byte order of the next read.
	 */
	private DataStreamAdapter mIS = null;
	
	/**
	 * Only getEndianness reads this field; the constructor and setEndianness keep it in step with
	 * mIS.
	 */
	private Endianness mEndianness = Endianness.BIG_ENDIAN;

	/**
	 * Constructor
	 * @param is
	 */
    public File(InputStream is) {    		
    	mInputStream = is;
    	// Both adapters wrap this same stream object, so whichever one is selected consumes bytes
    	// from it.
    	mLittleEndian = new LittleEndianAdapter(mInputStream);
    	mBigEndian = new BigEndianAdapter(mInputStream);
    	// Starting on the big-endian adapter matches the BIG_ENDIAN default of mEndianness.
    	mIS = mBigEndian;
    }

    /**
     * Close stream
     */
    public void close() throws IOException {
    	// Closing twice is harmless: the first call nulls mInputStream, so the second skips this
    	// block.
    	if(mInputStream != null) {
    		mInputStream.close();
    		mInputStream = null;
        	// With the adapters and mIS nulled, no read may be made after close.
        	mLittleEndian = null;
        	mBigEndian = null;
        	mIS = null;
    	}
    }

    /**
     * Sets endianess to read data with
     * @param e
     */
    public final void setEndianness(Endianness e) {
    	// e must not be null, since switching on a null enum throws NullPointerException, and by
    	// then mEndianness is already set.
    	mEndianness = e;
    	switch(mEndianness) {
    	case LITTLE_ENDIAN:
        	mIS = mLittleEndian;    		
    		break;
    	case BIG_ENDIAN:
        	mIS = mBigEndian;
    		break;
		// Not reached with the two constants above; if it were, mIS would stay as it was.
		default:
    	   	break;

    	}
    }
    
    /**
     * Returns the currently used endianness
     * @return
     */
    public final Endianness getEndianness() {
    	return mEndianness;
    }
    
    // =========================================================================
    // Extra Read Methods
    // =========================================================================
    
    /**
     * Reads a string with specified amount of bytes
     * @param n
     * @throws IOException 
     */
    public final String readString(int n) throws IOException {
        // n must be zero or more: a negative n throws NegativeArraySizeException here, and n of 0
        // yields an empty string without reading any bytes.
        byte[] b = new byte[n];
        // readFully keeps reading until all n bytes are in, and throws at end of stream.
        mIS.readFully(b);
        // toString decodes the bytes with the platform default charset, which is also what
        // FileWriter.writeString encodes with through getBytes, so non-ASCII text only round-trips
        // when both sides share that charset.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bos.write(b);
        bos.close();
        return bos.toString();
    }
    
    /**
     * Reads a string prefixed with its length as an int
     * @return the string value read
     * @throws IOException
     */
    public final String readString() throws IOException {
        // The length prefix is a 4-byte int decoded in the current byte order: bytes 00 00 00 05
        // give 5 in big endian but 83886080 in little endian, so the order must match the
        // writer's.
        int len = mIS.readInt();        
        return readString(len);        
    }
    
    /**
     * Read a boolean value
     * @return
     * @throws IOException
     */
    public final boolean readBool() throws IOException {
    	byte b = readByte();
    	// Any nonzero byte counts as true, so 0x01 and 0xFF both give true; only 0x00 gives false.
    	return (b == 0) ? false : true;
    }
    
    /**
     * Read a boolean value stored as an int
     * @return
     * @throws IOException
     */
    public final boolean readBool32() throws IOException {
    	// Consumes 4 bytes; only zero versus nonzero matters here, so the result is the same in
    	// either byte order.
    	int b = readInt();
    	return (b == 0) ? false : true;
    }
    
	/**
	 * Read a 2 component floating point vector
	 * @return
	 * @throws IOException 
	 */
	public final Vector2 readVector2() throws IOException {
		// Components are read in x, y order, each one a 4-byte float in the current byte order,
		// matching FileWriter.writeVector2.
		Vector2 v = new Vector2();
        v.x = readFloat();
        v.y = readFloat();
		return v;
	}
	
	/**
	 * Read a 3 component floating point vector
	 * @return
	 * @throws IOException 
	 */
	public final Vector3 readVector3() throws IOException {
		// Same layout extended to x, y, z: three floats, 12 bytes in all.
		Vector3 v = new Vector3();
        v.x = readFloat();
        v.y = readFloat();
        v.z = readFloat();
		return v;
	}
	
	/**
	 * Read a 4 component floating point vector
	 * @return
	 * @throws IOException 
	 */
	public final Vector4 readVector4() throws IOException {
		// Four floats in x, y, z, w order, 16 bytes in all.
		Vector4 v = new Vector4();
        v.x = readFloat();
        v.y = readFloat();
        v.z = readFloat();
        v.w = readFloat();
		return v;
	}
	
	/**
	 * Read a 4x4 matrix of 16 floats
	 * @return
	 * @throws IOException 
	 */
	public final Matrix4 readMatrix4() throws IOException {
		// Consumes 64 bytes: 16 floats taken in stream order and passed to the Matrix4 constructor
		// unchanged, so their layout is whatever that constructor expects.
		float[] f = new float[16];
		for(int n = 0; n < f.length; ++n) {
			f[n] = readFloat();
		}
        return new Matrix4(f);
	}
		
	/**
	 * Returns the raw stream, not an adapter, so reading from it directly skips any byte-order
	 * handling; it is null after close.
	 */
	public final InputStream getInputStream() {
		return mInputStream;
	}
	
    // =========================================================================
    // DataInputStream interface
    // =========================================================================    
    /**
     * Delegate calls to a real DataInputStream.<br>
     */
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        // Like InputStream.read, this may fill fewer than length bytes and returns -1 at end of
        // stream; use readFully when an exact count is needed.
        return mIS.read(buffer, offset, length);
    }

    /**
     * Delegate calls to a real DataInputStream.
     */
    public final int read(byte[] buffer) throws IOException {
        return mIS.read(buffer);
    }

    /**
     * Delegate calls to a real DataInputStream.
     */
    public final boolean readBoolean() throws IOException {
        // Reads a single byte, and like readBool, treats any nonzero value as true.
        return mIS.readBoolean();
    }

    /**
     * Delegate calls to a real DataInputStream.
     */
    public final byte readByte() throws IOException {
        // A single byte is unaffected by byte order, so this and readUnsignedByte give the same
        // values under either adapter.
        return mIS.readByte();
    }

    /**
     * Delegate calls to a real DataInputStream.
     */
    public final char readChar() throws IOException {
        return mIS.readChar();
    }

    /**
     * Delegate calls to a real DataInputStream.
     */
    public final double readDouble() throws IOException {
        return mIS.readDouble();
    }

    /**
     * Delegate calls to a real DataInputStream.
     */
    public final float readFloat() throws IOException {
        // Reads 4 bytes as an IEEE 754 float in the selected order; the vector and matrix readers
        // above are built on this call.
        return mIS.readFloat();
    }

    /**
     * Delegate calls to a real DataInputStream.
     */
    public final void readFully(byte[] buffer) throws IOException {
        mIS.readFully(buffer);
    }

    /**
     * Delegate calls to a real DataInputStream.
     */
    public final void readFully(byte[] buffer, int offset, int length)
            throws IOException {
        mIS.readFully(buffer, offset, length);
    }

    /**
     * Delegate calls to a real DataInputStream.
     */
    public final int readInt() throws IOException {
        return mIS.readInt();
    }

    /**
     * Delegate calls to a real DataInputStream.
     */
    public final String readLine() throws IOException {
        return mIS.readLine();
    }

    /**
     * Delegate calls to a real DataInputStream.
     */
    public final long readLong() throws IOException {
        return mIS.readLong();
    }

    /**
     * Delegate calls to a real DataInputStream.
     */
    public final short readShort() throws IOException {
        return mIS.readShort();
    }

    /**
     * Delegate calls to a real DataInputStream.
     */
    public final String readUTF() throws IOException {
        // On the big-endian adapter this is DataInputStream.readUTF, which reads a 2-byte length
        // and then modified UTF-8; readString instead uses a 4-byte length and the default
        // charset.
        return mIS.readUTF();
    }

    /**
     * Delegate calls to a real DataInputStream.
     */
    public final int readUnsignedByte() throws IOException {
        return mIS.readUnsignedByte();
    }

    /**
     * Delegate calls to a real DataInputStream.
     */
    public final int readUnsignedShort() throws IOException {
        // Returns 0 to 65535; bytes 01 02 give 258 in big endian and 513 in little endian.
        return mIS.readUnsignedShort();
    }

    /**
     * Delegate calls to a real DataInputStream.
     */
    public final int skipBytes(int count) throws IOException {
        // May skip fewer than count bytes; the return value is how many were actually skipped.
        return mIS.skipBytes(count);
    }
    
    
    // =========================================================================
    // DataInputStream Adapters
    // =========================================================================
    // Adaptor for DataInputStream
    private abstract class DataStreamAdapter {

        /**
         * Common set of methods for both adapters, so mIS can hold either one and File's delegates
         * need no byte-order logic.
         */
        public abstract int read(byte[] buffer, int offset, int length)
                throws IOException;
        public abstract int read(byte[] buffer)
                throws IOException;
        public abstract boolean readBoolean() throws IOException;
        
        public abstract byte readByte() throws IOException;

        public abstract char readChar() throws IOException;

        public abstract double readDouble() throws IOException;

        public abstract float readFloat() throws IOException;

        public abstract void readFully(byte[] buffer) throws IOException;

        public abstract void readFully(byte[] buffer, int offset, int length)
                throws IOException;

        public abstract int readInt() throws IOException;

        public abstract String readLine() throws IOException;

        public abstract long readLong() throws IOException;

        public abstract short readShort() throws IOException;

        public abstract String readUTF() throws IOException;

        public abstract int readUnsignedByte() throws IOException;

        public abstract int readUnsignedShort() throws IOException;

        public abstract int skipBytes(int count) throws IOException;
    }
  
    /**
     * Big-endian reads come straight from java.io.DataInputStream, whose multi-byte methods are
     * defined as big-endian.
     */
    private class BigEndianAdapter extends DataStreamAdapter {

    	private DataInputStream mIS = null;
    	
        public BigEndianAdapter(InputStream inputStream) {
			super();
			// This wrapper is never closed itself; File.close closes the underlying stream
			// directly.
			mIS = new DataInputStream(inputStream);
		}

		public int read(byte[] buffer, int offset, int length)
                throws IOException {
            return mIS.read(buffer, offset, length);
        }

        public int read(byte[] buffer)
                throws IOException {
            return mIS.read(buffer);
        }

        public boolean readBoolean() throws IOException {
            return mIS.readBoolean();
        }

        public byte readByte() throws IOException {
            return mIS.readByte();
        }

        public char readChar() throws IOException {
            return mIS.readChar();
        }

        public double readDouble() throws IOException {
            return mIS.readDouble();
        }

        public float readFloat() throws IOException {
            return mIS.readFloat();
        }

        public void readFully(byte[] buffer) throws IOException {
            mIS.readFully(buffer);
        }

        public void readFully(byte[] buffer, int offset, int length)
                throws IOException {
            mIS.readFully(buffer, offset, length);
        }

        public int readInt() throws IOException {
            return mIS.readInt();
        }

        public String readLine() throws IOException {
            return mIS.readLine();            
        }

        public long readLong() throws IOException {
            return mIS.readLong();
        }

        public short readShort() throws IOException {
        	return mIS.readShort();
        }

        public String readUTF() throws IOException {
        	return mIS.readUTF(); 
        }

        public int readUnsignedByte() throws IOException {
            return mIS.readUnsignedByte();
        }

        public int readUnsignedShort() throws IOException {
            return mIS.readUnsignedShort();
        }

        public int skipBytes(int count) throws IOException {
            return mIS.skipBytes(count);
        }
    }

    /**
     * Offers the same methods as BigEndianAdapter, with each call forwarded unchanged to a
     * LittleEndianDataInputStream over the shared stream.
     */
    private class LittleEndianAdapter extends DataStreamAdapter {

    	private LittleEndianDataInputStream mIS = null;
    	
        public LittleEndianAdapter(InputStream inputStream) {
			super();
			mIS = new LittleEndianDataInputStream(inputStream);
		}

		public int read(byte[] buffer, int offset, int length)
                throws IOException {
            return mIS.read(buffer, offset, length);
        }

        public int read(byte[] buffer)
                throws IOException {
            return mIS.read(buffer);
        }

        public boolean readBoolean() throws IOException {
            return mIS.readBoolean();
        }

        public byte readByte() throws IOException {
            return mIS.readByte();
        }

        public char readChar() throws IOException {
            return mIS.readChar();
        }

        public double readDouble() throws IOException {
            return mIS.readDouble();
        }

        public float readFloat() throws IOException {
            return mIS.readFloat();
        }

        public void readFully(byte[] buffer) throws IOException {
            mIS.readFully(buffer);
        }

        public void readFully(byte[] buffer, int offset, int length)
                throws IOException {
            mIS.readFully(buffer, offset, length);
        }

        public int readInt() throws IOException {
            return mIS.readInt();
        }

        public String readLine() throws IOException {
            return mIS.readLine();            
        }

        public long readLong() throws IOException {
            return mIS.readLong();
        }

        public short readShort() throws IOException {
        	return mIS.readShort();
        }

        public String readUTF() throws IOException {
        	return mIS.readUTF(); 
        }

        public int readUnsignedByte() throws IOException {
            return mIS.readUnsignedByte();
        }

        public int readUnsignedShort() throws IOException {
            return mIS.readUnsignedShort();
        }

        public int skipBytes(int count) throws IOException {
            return mIS.skipBytes(count);
        }
    }
}
