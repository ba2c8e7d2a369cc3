package com.belnonia.bauzoid.graphics.model;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.belnonia.bauzoid.app.Consts;
import com.belnonia.bauzoid.graphics.Graphics;
import com.belnonia.bauzoid.graphics.GraphicsObject;

/**
 * Abstraction for delivering the data into the gpu.
 * Contains vertex streams for rendering.
 */
public class SimpleGeometry extends GraphicsObject {
	
	/**
	 * Coordinates of a vertex.
	 */
	public static final int POSITION_COORD_PER_ELEMENT = 3;
	
	/**
	 * Coordinates of a normal.
	 */
	public static final int NORMAL_COORD_PER_ELEMENT = 3;
	
	/**
	 * Coordinates of a color.
	 */
	public static final int COLOR_COORD_PER_ELEMENT = 4;
	
	/**
	 * Coordinates of a texture coord.
	 */
	public static final int TEXCOORD_COORD_PER_ELEMENT = 2;

	/**
	 * Primitive type of the geometry.
	 */
	private Geometry.PrimitiveType mPrimitiveType = Geometry.PrimitiveType.TRIANGLES;
	
	/**
	 * OpenGL type of the primitive.
	 */
	private int mPrimitiveTypeGL = GL20.GL_TRIANGLES;
	
	/**
	 * Stream for positions
	 */
	private VertexStream mPositionStream  = null;
	
	/**
	 * Stream for normals
	 */
	private VertexStream mNormalStream    = null;
	
	/**
	 * Stream for colors
	 */
	private VertexStream mColorStream     = null;
	
	/**
	 * Stream for texcoords
	 */
	private VertexStream mTexCoordStream  = null;
	
	/**
	 * Indices for rendering.
	 */
	private IndexStream mIndexStream      = null;

	/**
	 * Creates a SimpleGeometry object with the given geometry type.
	 */
	public SimpleGeometry(Graphics graphics, Geometry.PrimitiveType type) {
		super(graphics);
		
		mPrimitiveType = type;
		// The GL primitive is looked up once here, so the primitive type stays fixed for the life
		// of the object.
		mPrimitiveTypeGL = Geometry.toPrimitiveGL(type);
	}

	/**
	 * Disposes all streams.
	 */
	public void dispose() {
		// Each destroy call skips streams that are already null, so calling dispose twice does no
		// harm.
		destroyPositionStream();
		destroyNormalStream();
		destroyColorStream();
		destroyTexCoordStream();
		destroyIndexStream();
	}
	
	/**
	 * Destroys the position stream.
	 */
	public void destroyPositionStream() {
		if(mPositionStream != null) {
			mPositionStream.dispose();
			mPositionStream = null;
		}
	}
	
	/**
	 * Destroys the normal stream.
	 */
	public void destroyNormalStream() {
		if(mNormalStream != null) {
			mNormalStream.dispose();
			mNormalStream = null;
		}
	}
	
	/**
	 * Destroyes the color stream.
	 */
	public void destroyColorStream() {
		if(mColorStream != null) {
			mColorStream.dispose();
			mColorStream = null;
		}
	}

	/**
	 * Destroyes the texcoord stream.
	 */
	public void destroyTexCoordStream() {
		if(mTexCoordStream != null) {
			mTexCoordStream.dispose();
			mTexCoordStream = null;
		}
	}
	
	/**
	 * Destroys the index stream.
	 */
	public void destroyIndexStream() {
		if(mIndexStream != null) {
			mIndexStream.dispose();
			mIndexStream = null;
		}
	}

	/**
	 * Uploads the position data into gpu.
	 * @param positions The position data to upload.
	 */
	public void setPositions(float[] positions) {
		setPositions(positions, false);
	}

	/**
	 * Uploads the position data into gpu.
	 * @param positions The position data to upload.
	 * @param dynamic If true the stream is marked as constantly updated.
	 */
	public void setPositions(float[] positions, boolean dynamic) {
		// The stream is rebuilt when it is missing, when the float count differs from its vertex
		// count times coordinates, or when the dynamic flag changes. Otherwise it is reused, and
		// the new data overwrites its GPU buffer in place. For example, 12 floats match a stream
		// of 4 vertices at 3 coordinates each.
		if(
		    mPositionStream == null ||
		    positions.length != mPositionStream.getVertexCount()*mPositionStream.getCoordsPerElement() ||
		    dynamic != mPositionStream.isDynamic()
		    ) {
			destroyPositionStream();
			mPositionStream = new VertexStream(getGraphics(), VertexStream.StreamType.INDIVIDUAL, "Positions", new VertexAttribute[] {
			    new VertexAttribute(VertexAttribute.POSITION, SimpleGeometry.POSITION_COORD_PER_ELEMENT, 0)
			}, dynamic);
		}
		// The stride is coordinates times 4 bytes per float, so 3 * 4 = 12 bytes per position.
		mPositionStream.setData(positions, SimpleGeometry.POSITION_COORD_PER_ELEMENT, SimpleGeometry.POSITION_COORD_PER_ELEMENT * Consts.SIZEOF_FLOAT);
		// On a freshly created stream this creates the GPU buffer. On a reused stream it
		// overwrites the existing one.
		mPositionStream.reupload();
	}
	
	/**
	 * Uploads the normal data into gpu.
	 * @param normals The normal data to upload.
	 */
	public void setNormals(float[] normals) {
		setNormals(normals, false);
	}
	
	/**
	 * Uploads the normal data into gpu.
	 * @param normals The normal data to upload.
	 * @param dynamic If true the stream is marked as constantly updated.
	 */
	public void setNormals(float[] normals, boolean dynamic) {
		if(
		     mNormalStream == null ||
		     normals.length != mNormalStream.getVertexCount()*mNormalStream.getCoordsPerElement() ||
		     dynamic != mNormalStream.isDynamic()
		   ) {
			destroyNormalStream();
			mNormalStream = new VertexStream(getGraphics(), VertexStream.StreamType.INDIVIDUAL, "Normals", new VertexAttribute[] {
			    new VertexAttribute(VertexAttribute.NORMAL, SimpleGeometry.NORMAL_COORD_PER_ELEMENT, 0)
			}, dynamic);
		}
		mNormalStream.setData(normals, SimpleGeometry.NORMAL_COORD_PER_ELEMENT, SimpleGeometry.NORMAL_COORD_PER_ELEMENT * Consts.SIZEOF_FLOAT);
		mNormalStream.reupload();
	}
	
	/**
	 * Uploades the color data into gpu.
	 * @param colors The color data to upload.
	 */
	public void setColors(float[] colors) {
		setColors(colors, false);
	}

	/**
	 * Uploades the color data into gpu.
	 * @param colors The color data to upload.
	 * @param dynamic If true the stream is marked as constantly updated.
	 */
	public void setColors(float[] colors, boolean dynamic) {
		if(
			mColorStream == null ||
			colors.length != mColorStream.getVertexCount()*mColorStream.getCoordsPerElement() ||
			dynamic != mColorStream.isDynamic()
			) {
			destroyColorStream();
			mColorStream = new VertexStream(getGraphics(), VertexStream.StreamType.INDIVIDUAL, "Colors", new VertexAttribute[] {
			    new VertexAttribute(VertexAttribute.COLOR, SimpleGeometry.COLOR_COORD_PER_ELEMENT, 0)
			}, dynamic);
		}
		mColorStream.setData(colors, SimpleGeometry.COLOR_COORD_PER_ELEMENT, SimpleGeometry.COLOR_COORD_PER_ELEMENT * Consts.SIZEOF_FLOAT);
		mColorStream.reupload();
	}

	/**
	 * Uploads the tex coord data into gpu.
	 * @param texCoords The tex coord data to upload.
	 */
	public void setTexCoords(float[] texCoords) {
		setTexCoords(texCoords, false);
	}
	
	/**
	 * Uploads the tex coord data into gpu.
	 * @param texCoords The tex coord data to upload.
	 * @param dynamic If true the stream is marked as constantly updated.
	 */
	public void setTexCoords(float[] texCoords, boolean dynamic) {
		if(
			mTexCoordStream == null ||
			texCoords.length != mTexCoordStream.getVertexCount()*mTexCoordStream.getCoordsPerElement() ||
			dynamic != mTexCoordStream.isDynamic()
			) {
			destroyTexCoordStream();
			mTexCoordStream = new VertexStream(getGraphics(), VertexStream.StreamType.INDIVIDUAL, "TexCoord", new VertexAttribute[] {
			    new VertexAttribute(VertexAttribute.TEXCOORD0, SimpleGeometry.TEXCOORD_COORD_PER_ELEMENT, 0)
			}, dynamic);
		}
		mTexCoordStream.setData(texCoords, SimpleGeometry.TEXCOORD_COORD_PER_ELEMENT, SimpleGeometry.TEXCOORD_COORD_PER_ELEMENT * Consts.SIZEOF_FLOAT);
		mTexCoordStream.reupload();
	}

	/**
	 * Uploads the index data into gpu
	 * @param indices The index data to upload
	 */
	public void setIndices(short[] indices) {
		// The index stream is rebuilt only when the index count changes. An equal count reuses the
		// existing stream.
		if(mIndexStream == null || indices.length != mIndexStream.getIndexCount()) {
			destroyIndexStream();
			mIndexStream = new IndexStream(getGraphics());
		}
		mIndexStream.setData(indices);
		mIndexStream.reupload();
	}
	
	/**
	 * Renders the geometry.
	 * @param start The first index to render.
	 * @param count The number of indices to render.
	 */
	public void render(int start, int count) {
		// Positions are required. Normals, colors and texcoords are optional and are bound only
		// when present.
		if(mPositionStream == null)
			return;
		
		mPositionStream.activate();
		
		if(mNormalStream != null) {
			mNormalStream.activate();
		}
		if(mColorStream != null) {
			mColorStream.activate();
		}
		if(mTexCoordStream != null) {
			mTexCoordStream.activate();
		}

		
		if(mIndexStream != null) {
			mIndexStream.activate();
			// The last argument is a byte offset into the index buffer. Each unsigned short index
			// is 2 bytes, so start = 3 becomes offset 6. Here start and count refer to indices,
			// not vertices.
			Gdx.gl20.glDrawElements(mPrimitiveTypeGL, count, GL20.GL_UNSIGNED_SHORT, Consts.SIZEOF_SHORT*start);
			mIndexStream.deactivate();
		} else {
			// Without an index stream, start and count refer to vertices.
			Gdx.gl20.glDrawArrays(mPrimitiveTypeGL, start, count);
		}
		// Attribute arrays are disabled after the draw, so a later draw does not read arrays left
		// enabled from this geometry.
		mPositionStream.deactivate();
		
		if(mNormalStream != null) {
			mNormalStream.deactivate();
		}
		if(mColorStream != null) {
			mColorStream.deactivate();
		}
		if(mTexCoordStream != null) {
			mTexCoordStream.deactivate();
		}
	}
	
	/**
	 * Renders the geometry with all indices/vertices.
	 */
	public void render() {
		if(hasIndices()) {
			// With indices, all indices are drawn. Without indices, all vertices are drawn.
			// Without positions, nothing is drawn.
			render(0, mIndexStream.getIndexCount());
		} else {
			if(mPositionStream == null)
				return;
			render(0, mPositionStream.getVertexCount());
		}
	}

	/**
	 * @return The primitive type of the geometry.
	 */
	public Geometry.PrimitiveType getPrimitiveType() {
		return mPrimitiveType;
	}
	
	/**
	 * @return If the geometry has indices this will return true
	 */
	public boolean hasIndices() {
		return mIndexStream != null;
	}
}
