package com.belnonia.bauzoid.graphics.model;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.BufferUtils;
import com.belnonia.bauzoid.app.Consts;
import com.belnonia.bauzoid.graphics.Graphics;
import com.belnonia.bauzoid.graphics.GraphicsObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * A stream of unsigned short indices within a geometry, the counterpart of VertexStream.
 */
public class IndexStream extends GraphicsObject {
	/**
	 * Every constructed stream stays in this list until dispose, so reloadManagedStreams can
	 * upload all of them in one pass.
	 */
	private static List<IndexStream> mManagedStreams = new ArrayList<IndexStream>();

	/**
	 * Index data.
	 */
	private ShortBuffer mData = null;

	/**
	 * GL buffer ID.
	 */
	private int mBufferID = 0;

	/**
	 * Buffer for getting an int from gl like glGenBuffers
	 */
	private static final IntBuffer BUFFERID = BufferUtils.newIntBuffer(1);

	public IndexStream(Graphics graphics) {
		super(graphics);

		// A stream registers at construction, even before it has data. Dispose is the only way out
		// of the list.
		mManagedStreams.add(this);
	}

	/**
	 * Removes the stream from the managed streams and deletes its GPU buffer.
	 */
	public void dispose() {
		mManagedStreams.remove(this);
		unload();
		mData = null;
	}

	public static void reloadManagedStreams() {
		for(int i = 0; i < mManagedStreams.size(); ++i) {
			// This is meant for after the context was lost. Upload creates a new buffer, and
			// streams without data are skipped.
			mManagedStreams.get(i).upload();
		}
	}

	/**
	 * Sets the indices.
	 * @param data The indices.
	 */
	public void setData(short[] data) {
		mData = BufferUtils.newShortBuffer(data.length);
		mData.put(data);
		// Flip sets the limit to the index count and the position to 0, which getIndexCount and
		// glBufferData rely on.
		mData.flip();
	}

	/**
	 * Sets the indices from raw native-order 16 bit data.
	 * @param data The raw data, two bytes per index.
	 */
	public void setData(byte[] data) {
		ByteBuffer bytes = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());
		// An odd trailing byte is dropped, so 7 bytes give 3 indices.
		short[] indices = new short[data.length / Consts.SIZEOF_SHORT];
		bytes.asShortBuffer().get(indices);
		setData(indices);
	}

	/**
	 * @return The number of indices.
	 */
	public int getIndexCount() {
		if(mData == null)
			return 0;

		return mData.limit();
	}

	/**
	 * Creates the GPU buffer and uploads the indices.
	 */
	public final void upload() {
		if(mData == null)
			return;

		Gdx.gl20.glGenBuffers(1, BUFFERID);
		mBufferID = BUFFERID.get(0);

		store();
	}

	/**
	 * Uploads the indices again, creating the GPU buffer if there is none.
	 */
	public final void reupload() {
		if(mBufferID == 0) {
			upload();
		} else if(mData != null) {
			store();
		}
	}

	private void store() {
		Gdx.gl20.glBindBuffer(GL20.GL_ELEMENT_ARRAY_BUFFER, mBufferID);
		Gdx.gl20.glBufferData(GL20.GL_ELEMENT_ARRAY_BUFFER, mData.limit() * Consts.SIZEOF_SHORT, mData, GL20.GL_STATIC_DRAW);
		// The buffer is unbound afterwards so no element buffer stays bound.
		Gdx.gl20.glBindBuffer(GL20.GL_ELEMENT_ARRAY_BUFFER, 0);
	}

	/**
	 * Deletes the GPU buffer.
	 */
	public final void unload() {
		// glDeleteBuffers ignores buffer name 0, so a second unload does nothing on the GPU.
		BUFFERID.put(0, mBufferID);
		Gdx.gl20.glDeleteBuffers(1, BUFFERID);
		mBufferID = 0;
	}

	public final void activate() {
		Gdx.gl20.glBindBuffer(GL20.GL_ELEMENT_ARRAY_BUFFER, mBufferID);
	}

	public final void deactivate() {
		Gdx.gl20.glBindBuffer(GL20.GL_ELEMENT_ARRAY_BUFFER, 0);
	}
}
