package com.belnonia.bauzoid.graphics.model;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.belnonia.bauzoid.app.Consts;
import com.belnonia.bauzoid.graphics.Graphics;
import com.belnonia.bauzoid.graphics.GraphicsObject;

/**
 * Vertex streams and an optional index stream of a model mesh.
 */
public class Geometry extends GraphicsObject {
	/**
	 * The order is the one of the model file format.
	 */
	public static enum PrimitiveType {
		TRIANGLES,
		TRIANGLE_STRIP,
		LINES,
		LINE_STRIP,
		POINTS
	}

	private PrimitiveType mPrimitiveType;
	private VertexStream[] mVertexStreams = null;
	private IndexStream mIndexStream = null;

	public Geometry(Graphics graphics, PrimitiveType type, int vertexCount, int indexCount) {
		super(graphics);

		mPrimitiveType = type;
	}

	public static int toPrimitiveGL(PrimitiveType type) {
		switch(type) {
			case TRIANGLE_STRIP: return GL20.GL_TRIANGLE_STRIP;
			case LINES: return GL20.GL_LINES;
			case LINE_STRIP: return GL20.GL_LINE_STRIP;
			case POINTS: return GL20.GL_POINTS;
			// Any other type draws triangles.
			default: return GL20.GL_TRIANGLES;
		}
	}

	public void setVertexStreams(VertexStream[] streams) {
		mVertexStreams = streams;
	}

	public void setIndexStream(IndexStream stream) {
		mIndexStream = stream;
	}

	/**
	 * The GPU buffers are deleted before the streams are disposed. mVertexStreams must be set
	 * here, and also for upload, unload and activate.
	 */
	public void dispose() {
		unload();

		for(VertexStream stream : mVertexStreams)
			stream.dispose();

		if(mIndexStream != null)
			mIndexStream.dispose();
	}

	public void upload() {
		for(VertexStream stream : mVertexStreams)
			stream.upload();

		if(mIndexStream != null)
			mIndexStream.upload();
	}

	public void unload() {
		for(VertexStream stream : mVertexStreams)
			stream.unload();

		if(mIndexStream != null)
			mIndexStream.unload();
	}

	/**
	 * Binds all vertex streams.
	 */
	public void activate() {
		for(VertexStream stream : mVertexStreams)
			stream.activate();
	}

	public void deactivate() {
		for(VertexStream stream : mVertexStreams)
			stream.deactivate();
	}

	/**
	 * Draws the indices from firstIndex up to lastIndex (exclusive), or without indices the
	 * vertices from firstVertex up to lastVertex (exclusive). The streams must be active.
	 */
	public void render(int firstIndex, int lastIndex, int firstVertex, int lastVertex) {
		int type = toPrimitiveGL(mPrimitiveType);

		if(mIndexStream != null) {
			mIndexStream.activate();
			// The offset is in bytes. With two-byte indices, firstIndex 6 starts at byte 12. The
			// index buffer is bound only for this draw.
			Gdx.gl20.glDrawElements(type, lastIndex - firstIndex, GL20.GL_UNSIGNED_SHORT, Consts.SIZEOF_SHORT * firstIndex);
			mIndexStream.deactivate();
		} else {
			// Without an index stream, firstIndex and lastIndex are ignored.
			Gdx.gl20.glDrawArrays(type, firstVertex, lastVertex - firstVertex);
		}
	}
}
