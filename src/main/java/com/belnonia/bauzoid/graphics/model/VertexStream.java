package com.belnonia.bauzoid.graphics.model;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.BufferUtils;
import com.belnonia.bauzoid.app.Consts;
import com.belnonia.bauzoid.graphics.Graphics;
import com.belnonia.bauzoid.graphics.GraphicsObject;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents a stream of vertices (or indices) within a geometry.
 * One stream can contain multiple attributes for different stream types.
 */
public class VertexStream extends GraphicsObject {
	public static enum StreamType {
		INDIVIDUAL,
		INTERLEAVED
	};
	
	/**
	 * Every constructed stream stays in this list until dispose, so reloadManagedStreams can
	 * upload all of them in one pass.
	 */
	private static List<VertexStream> mManagedStreams = new ArrayList<VertexStream>();

	/**
	 * Data for streaming.
	 */
	private FloatBuffer mData = null;
	/**
	 * Direct byte buffer for data.
	 */
	private ByteBuffer mByteBuffer = null;
	
	/**
	 * If true the stream gets constantly updated.
	 */
	private boolean mIsDynamic = false;
	
	/**
	 * Count of vertices within this stream.
	 */
	private int mVertexCount = 0;
	/**
	 * Coordinates per attribute within this stream.
	 */
	private int mCoordsPerElement = 0;
	/**
	 * The bytes per element.
	 */
	private int mBytesPerElement = 0;
	
	/**
	 * The name of the stream.
	 */
	private String mName;
	
	/**
	 * GL buffer ID.
	 */
	private int mBufferID = 0;
	/**
	 * Buffer for getting an int from gl like glGenBuffers
	 */
	private static final IntBuffer BUFFERID = BufferUtils.newIntBuffer(1);
	
	/**
	 * The type of the stream.
	 */
	private StreamType mStreamType;
	
	/**
	 * List of attributes within the vertex
	 */
	private VertexAttribute[] mAttribs;

	public VertexStream(Graphics graphics, StreamType streamType, String name, VertexAttribute[] attribs, boolean dynamic) {
		super(graphics);
		
		mStreamType = streamType;
		mName = name;
		mAttribs = attribs;
		mIsDynamic = dynamic;
		
		mManagedStreams.add(this);
	}
	
	/**
	 * Removes the stream from the managed streams and flushes the internal data.
	 */
	public void dispose() {
		// Order matters: unload calls deactivate, which reads mAttribs, so mAttribs is cleared
		// only afterwards. Activate or deactivate must not be called after dispose.
		mManagedStreams.remove(this);
		
		unload();
		mAttribs = null;
		mVertexCount = 0;
		mCoordsPerElement = 0;
		mBytesPerElement = 0;
		if(mByteBuffer != null) {
			BufferUtils.disposeUnsafeByteBuffer(mByteBuffer);
			mByteBuffer = null;
		}
		mData = null;
	}
	
	public static void reloadManagedStreams() {
		for(int i = 0; i < mManagedStreams.size(); ++i) {
			VertexStream stream = mManagedStreams.get(i);
			// Upload always generates a new buffer name and overwrites mBufferID without deleting
			// the previous one.
			stream.upload();
			Gdx.app.log("Bauzoid", "VertexStream '" + stream.getName() + "' reloaded!");
		}
	}
	
	/**
	 * Sets the raw byte data of the stream. This data should already be in the correct format.
	 * @param data The data to set.
	 * @param coordsPerElement The coordinates per element of the data.
	 * @param bytesPerElement The bytes in the data per vertex.
	 */
	public void setData(byte[] data, int coordsPerElement, int bytesPerElement) {
		// Null data disposes the whole stream instead of clearing it.
		if(data == null) {
			dispose();
			return;
		}
		
		// The vertex count comes from the byte length, so 48 bytes at 12 bytes per vertex give 4
		// vertices.
		int newVertexCount = data.length / bytesPerElement;
		// Native memory is reallocated only when the data size changes or no buffer exists.
		if(mByteBuffer == null || mByteBuffer.capacity() != data.length) {
			allocateBuffer(data.length);
		}
		
		mVertexCount = newVertexCount;
		mCoordsPerElement = coordsPerElement;
		mBytesPerElement = bytesPerElement;

	    BufferUtils.copy(data, 0, mData, data.length);
		mData.position(0);
		mData.limit(data.length / Consts.SIZEOF_FLOAT);
		mByteBuffer.limit(data.length);
	}

	/**
	 * Sets the data of the stream. Expects floating point values.
	 * @param data The data to set.
	 * @param coordsPerElement The coordinates per element of the data.
	 * @param bytesPerElement The bytes in the data per vertex.
	 */
	public void setData(float[] data, int coordsPerElement, int bytesPerElement) {
		if(data == null) {
			dispose();
			return;
		}
		
		// For example, 12 floats at 3 coordinates give 4 vertices and need 48 bytes.
		int newVertexCount = data.length / coordsPerElement;
		if(mByteBuffer == null || mByteBuffer.capacity() != Consts.SIZEOF_FLOAT * data.length) {
			allocateBuffer(Consts.SIZEOF_FLOAT * data.length);
		}
		
		mVertexCount = newVertexCount;
		mCoordsPerElement = coordsPerElement;
		mBytesPerElement = bytesPerElement;
		
		// The floats are written through mByteBuffer. mData is a view on the same memory, so it
		// sees them.
		BufferUtils.copy(data, mByteBuffer, data.length, 0);
		mData.position(0);
		mData.limit(data.length);
	}
	
	/**
	 * Allocates a new buffer. The old one get's deleted.
	 * @param newSize The new size fo the buffer.
	 */
	public void allocateBuffer(int newSize) {
		// Unsafe byte buffers are not freed by garbage collection, so the old one is released
		// explicitly.
		if(mByteBuffer != null) {
			BufferUtils.disposeUnsafeByteBuffer(mByteBuffer);
		}
		
		mByteBuffer = BufferUtils.newUnsafeByteBuffer(newSize);
	    mData = mByteBuffer.asFloatBuffer();
	    // Both flips leave the views with limit 0 until setData sets a limit.
	    mData.flip();
	    mByteBuffer.flip();
	}

	/**
	 * Uploads the stream data in the gpu.
	 * Should only be called if the stream is not present the gpu.
	 * For constantly updated streams it is recommended that the stream
	 * wans't unloaded after the first call of upload. Instead reupload() should be used.
	 */
	public final void upload() {
		if(mData == null)
			return;
		
		// BUFFERID is one static scratch buffer shared by all streams, so its value is read right
		// after the GL call.
		Gdx.gl20.glGenBuffers(1, BUFFERID);
		mBufferID = BUFFERID.get(0);
		Gdx.gl20.glBindBuffer(GL20.GL_ARRAY_BUFFER, mBufferID);

		int usage = GL20.GL_STATIC_DRAW;
		if(isDynamic())
			usage = GL20.GL_DYNAMIC_DRAW;
		// The usage hint follows the dynamic flag given at construction.
		Gdx.gl20.glBufferData(GL20.GL_ARRAY_BUFFER, mByteBuffer.limit(), mByteBuffer, usage);
		
		Gdx.gl20.glBindBuffer(GL20.GL_ARRAY_BUFFER, 0);
	}

	/**
	 * Updates the gpu data of the stream.
	 * Should be used for constantly updated streams.
	 * If the stream does not exist on the gpu yet, upload() is called and the stream gets created.
	 */
	public final void reupload() {
		// A buffer ID of 0 means no GPU buffer exists. Unload resets it to 0, so the next reupload
		// creates a new buffer.
		if(mBufferID == 0) {
			upload();
			return;
		}
		if(mData == null)
			return;
		
		Gdx.gl20.glBindBuffer(GL20.GL_ARRAY_BUFFER, mBufferID);
		// This writes the whole float allocation from offset 0 into the buffer created by upload.
		// SimpleGeometry recreates a stream whenever the float count changes, so the two sizes
		// match there.
		Gdx.gl20.glBufferSubData(GL20.GL_ARRAY_BUFFER, 0, mData.capacity() * Consts.SIZEOF_FLOAT, mData);
		Gdx.gl20.glBindBuffer(GL20.GL_ARRAY_BUFFER, 0);
	}

	/**
	 * Unloads the stream from the gpu.
	 */
	public final void unload() {
		deactivate();
		
		BUFFERID.put(0, mBufferID);
		// GL ignores a buffer name of 0, so unloading a stream that was never uploaded only
		// disables its attribute arrays.
		Gdx.gl20.glDeleteBuffers(1, BUFFERID);
		mBufferID = 0;
	}

	/**
	 * Sets this stream as active. Normally this means this stream is bound to the gpu.
	 */
	public final void activate() {
		Gdx.gl20.glBindBuffer(GL20.GL_ARRAY_BUFFER, mBufferID);
		for(int i = 0; i < mAttribs.length; ++i) {
			VertexAttribute attrib = mAttribs[i];
			// The attribute type doubles as the GL attribute index. The stride is the bytes per
			// vertex given to setData.
			Gdx.gl20.glVertexAttribPointer(attrib.getAttribType(), attrib.getCoordsPerElement(), GL20.GL_FLOAT, false, getBytesPerElement(), attrib.getByteOffset());
			Gdx.gl20.glEnableVertexAttribArray(attrib.getAttribType());
		}
	}
	
	/**
	 * Disables this stream. Normally this means this stream remains on the gpu but
	 * is not bound anymore to let other streams be bound.
	 */
	public final void deactivate() {
		for(int i = 0; i < mAttribs.length; ++i) {
			VertexAttribute attrib = mAttribs[i];
			Gdx.gl20.glDisableVertexAttribArray(attrib.getAttribType());
		}
	}
	
	/**
	 * @return Returns the coordinates per element of the dat of this stream.
	 */
	public final int getCoordsPerElement() { 
		return mCoordsPerElement; 
	}

	/**
	 * @return Returns the bytes used for one vertex within this stream.
	 */
	public final int getBytesPerElement() { 
		return mBytesPerElement; 
	}

	/**
	 * @return Returns the count of vertices within the stream.
	 */
	public final int getVertexCount() { 
		return mVertexCount; 
	}
	
	/**
	 * @return Returns the name of the stream.
	 */
	public final String getName() {
		return mName;
	}
	
	/**
	 * @return Returns the type of the stream.
	 */
	public final StreamType getStreamType() {
		return mStreamType;
	}
	
	/**
	 * @return Returns true if the stream is marked for constantly updating.
	 */
	public final boolean isDynamic() {
		return mIsDynamic;
	}

}
