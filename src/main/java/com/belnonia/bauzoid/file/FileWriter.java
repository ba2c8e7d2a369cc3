/*
 * Writes binary data to an OutputStream through a DataOutputStream, so every multi-byte value is
 * written big-endian. Alongside the primitive writes it adds length-prefixed strings, one-byte
 * booleans, and vectors and matrices as runs of floats. These use the layouts that File reads back
 * while File stays at its big-endian default. close shuts the stream once, and no write may follow
 * it.
 */
package com.belnonia.bauzoid.file;

import com.belnonia.bauzoid.math.Matrix4;
import com.belnonia.bauzoid.math.Vector2;
import com.belnonia.bauzoid.math.Vector3;
import com.belnonia.bauzoid.math.Vector4;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileWriter {
    
	private DataOutputStream mOS = null;
	
	/**
	 * Constructor
	 * @param os
	 */
    public FileWriter(OutputStream os) {
    	// Unlike File, there is no byte-order switch here; a File reading this output must stay at
    	// BIG_ENDIAN.
    	mOS = new DataOutputStream(os);
    }
    
    /**
     * Close stream
     */
    public void close() throws IOException {
    	// A second close does nothing, since the first one nulls mOS.
    	if(mOS != null) {
    		mOS.close();
    		mOS = null;
    	}
    }
            
    // =========================================================================
    // Extra Write Methods
    // =========================================================================
    
    /**
     * Write a string prefixed with its length as an int
     */
    public final void writeString(String s) throws IOException {
        // The prefix counts encoded bytes, not characters: under a UTF-8 default charset "é" is
        // one char but 2 bytes, so the prefix is 2.
        byte[] bytes = s.getBytes();
        writeInt(bytes.length);
        write(bytes);                
    }
    
    /**
     * Write a boolean value using 1 byte
     */
    public final void writeBool(boolean b) throws IOException { 
        // Writes 1 for true and 0 for false; File.readBool maps any nonzero byte back to true.
        writeByte((byte)(b ? 1 : 0)); 
    }

	/**
	 * Write a 2 component floating point vector
	 * @throws IOException 
	 */
	public final void writeVector2(Vector2 v) throws IOException {
        writeFloat(v.x);
        writeFloat(v.y);
	}
	
	/**
	 * Write a 3 component floating point vector
	 * @throws IOException 
	 */
	public final void writeVector3(Vector3 v) throws IOException {
        writeFloat(v.x);
        writeFloat(v.y);
        writeFloat(v.z);
	}
	
	/**
	 * Write a 4 component floating point vector
	 * @throws IOException 
	 */
	public final void writeVector4(Vector4 v) throws IOException {
        writeFloat(v.x);
        writeFloat(v.y);
        writeFloat(v.z);
        writeFloat(v.w);
	}

	/**
	 * Write a 4x4 matrix as 16 floats
	 * @throws IOException 
	 */
	public final void writeMatrix4(Matrix4 m) throws IOException {
        
        // The length of toGLMatrix's array decides how many floats are written, while
        // File.readMatrix4 always reads exactly 16.
        float[] f = m.toGLMatrix();
        
		for(int n = 0; n < f.length; ++n) {
			writeFloat(f[n]);
		}
	}
	
	/**
	 * Returns the DataOutputStream wrapper rather than the stream given to the constructor; it is
	 * null after close.
	 */
	public final OutputStream getOutputStream() {
		return mOS;
	}
			
    public final void write(byte[] buffer, int offset, int length) throws IOException {
        mOS.write(buffer, offset, length);
    }

    public final void write(byte[] buffer) throws IOException {
        mOS.write(buffer);
    }

    public final void writeBoolean(boolean val) throws IOException {
        mOS.writeBoolean(val);
    }

    public final void writeByte(byte val) throws IOException {
        mOS.writeByte(val);
    }

    public final void writeChar(char val) throws IOException {
        mOS.writeChar(val);
    }

    public final void writeDouble(double val) throws IOException {
        mOS.writeDouble(val);
    }

    public final void writeFloat(float val) throws IOException {
        mOS.writeFloat(val);
    }

    public final void writeInt(int val) throws IOException {
        mOS.writeInt(val);
    }

    /**
     * Appends "\n" and writes a length-prefixed string, so File.readString reads it back with the
     * newline included: "ab" becomes prefix 3 followed by a, b, \n.
     */
    public final void writeLine(String str) throws IOException {
        writeString(str + "\n");
    }

    public final void writeLong(long val) throws IOException {
        mOS.writeLong(val);
    }

    public final void writeShort(short val) throws IOException {
        mOS.writeShort(val);
    }  

    /**
     * Writes a 2-byte length followed by modified UTF-8, a different format from writeString's
     * 4-byte prefix.
     */
    public final void writeUTF(String str) throws IOException {
        mOS.writeUTF(str);
    }  
}
