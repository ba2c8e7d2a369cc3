/*
 * Loads a texture, an optional normal map stored beside it, and optional region definitions,
 * either directly or through the game's asset manager, then turns the regions into one indexed
 * quad mesh. initAsync only queues the loads, so init must follow once the asset manager has
 * finished, because init then fetches the results with get. Each region owns four vertices and six
 * indices in the shared mesh, so performRender draws one region by offsetting into the index
 * buffer. SpriteInstance and SpriteRegion keep references back to this object, and SpriteInstance
 * calls performRender with its own alpha, colors and light position under its own model matrix.
 */
package com.belnonia.bauzoid.graphics.sprite;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.belnonia.bauzoid.file.FileUtil;
import com.belnonia.bauzoid.graphics.Graphics;
import com.belnonia.bauzoid.graphics.GraphicsObject;
import com.belnonia.bauzoid.graphics.model.Geometry;
import com.belnonia.bauzoid.graphics.model.SimpleGeometry;
import com.belnonia.bauzoid.graphics.renderstates.RenderStates;
import com.belnonia.bauzoid.math.Vector3;
import com.belnonia.bauzoid.math.Vector4;

public class Sprite extends GraphicsObject
{
	/**
	 * Two triangles per quad, so each region takes six indices; getMeshStartIndex and
	 * performRender depend on this count.
	 */
	public static int NUM_INDICES_PER_REGION = 2 * 3;
	/**
	 * Vertices per region quad, one per corner; every attribute array in createGeometry is sized
	 * by this value times the region count.
	 */
	public static int NUM_ATTRIBUTES_PER_REGION = 4;

	protected Texture mTexture = null;
	protected Texture mNormalMap = null;

	private SpriteRegion[] mRegions = null;
	private SimpleGeometry mMesh = null;

	protected String mTextureFilename = null;
	protected String mNormalMapFilename = null;
	protected String mRegionDefFilename = null;
	/**
	 * Chooses the path that init and dispose take: asset manager get and unload when true, direct
	 * Texture creation and dispose when false.
	 */
	protected boolean mIsAsync = false;

	public Sprite(Graphics graphics, final String textureFile)
	{
		super(graphics);

		mTextureFilename = textureFile;
	}

	public Sprite(Graphics graphics, final String textureFile, final String atlasFile)
	{
		this(graphics, textureFile);

		mRegionDefFilename = atlasFile;
	}

	public void initAsync()
	{
		// Without a texture name nothing is queued, and init also returns early, so no regions or
		// mesh are ever built.
		if (mTextureFilename == null)
			return;

		mIsAsync = true;

		// Start load texture
		getAssetManager().load(mTextureFilename, Texture.class);

		// And normal-map, if present
		final String normalMapFile = FileUtil.extractPath(mTextureFilename) + "/" + FileUtil.extractFilenameNoExt(mTextureFilename) + "_nm.png"; 
		if (Gdx.files.internal(normalMapFile).exists())
		{
			mNormalMapFilename = normalMapFile;

			getGame().log("Loading normalmap: " + mNormalMapFilename);

			getAssetManager().load(mNormalMapFilename, Texture.class);
		}

		// Start loading region definitions, if present
		if (mRegionDefFilename != null)
		{
			getAssetManager().load(mRegionDefFilename, SpriteRegionDefinition.class);
		}
	}

	public void init()
	{
		if (mTextureFilename == null)
			return;

		if (!mIsAsync)
		{
			// Regular loading, just load the texture
			mTexture = new Texture(Gdx.files.internal(mTextureFilename));

			// And normal-map, if present
			final String normalMapFile = FileUtil.extractPath(mTextureFilename) + "/" + FileUtil.extractFilenameNoExt(mTextureFilename) + "_nm.png"; 
			if (Gdx.files.internal(normalMapFile).exists())
			{
				mNormalMapFilename = normalMapFile;

				getGame().log("Loading normalmap: " + mNormalMapFilename);

				mNormalMap = new Texture(Gdx.files.internal(mNormalMapFilename));
			}
		}
		else
		{
			// Asynchronous loading, get the textures from the asset manager
			mTexture = getAssetManager().get(mTextureFilename, Texture.class);

			if (mNormalMapFilename != null)
				mNormalMap = getAssetManager().get(mNormalMapFilename, Texture.class);
		}

		// Linear filtering for both minification and magnification on both maps, so scaled sprites
		// are smoothed.
		mTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		if (mNormalMap != null)
			mNormalMap.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		// Load region definition, if specified
		if (mRegionDefFilename != null)
		{
			SpriteRegionDefinition atlas = null;
			if (!mIsAsync)
				atlas = SpriteUtil.readSpriteRegionInfo(Gdx.files.internal(mRegionDefFilename));
			else
				atlas = getAssetManager().get(mRegionDefFilename, SpriteRegionDefinition.class);

			// Region indices follow the frame order in the definition. Each frame's x, y, w, h are
			// pixels that SpriteRegion converts to texture coordinates, which needs mTexture to be
			// set above.
			final SpriteRegion[] regions = new SpriteRegion[atlas.frames.size()];
			for (int i = 0; i < atlas.frames.size(); ++i)
			{
				final SpriteRegionDefinition.FrameInfo info = atlas.frames.get(i);
				regions[i] = new SpriteRegion(this, i, info.x, info.y, info.w, info.h, true);
			}

			setRegions(regions);
		}
		else
		{
			// Otherwise, assign one SpriteRegion representing the whole texture
			final SpriteRegion[] regions = new SpriteRegion[1];
			// A whole-texture pixel rectangle of 0, 0, width, height becomes texture coordinates 0
			// to 1 on both axes.
			regions[0] = new SpriteRegion(this, 0, 0, 0, getTextureWidth(), getTextureHeight(), true);

			setRegions(regions);
		}
	}

	/**
	 * Async-loaded textures are unloaded through the asset manager, which owns them, rather than
	 * disposed directly. The region definition is released only in the async case, because the
	 * synchronous path never registers it with the manager.
	 */
	public void dispose()
	{
		if (mRegions != null)
		{
			mRegions = null;
		}

		if (mMesh != null)
		{
			mMesh.dispose();
			mMesh = null;
		}

		if (mTexture != null)
		{
			if (mIsAsync)
				getAssetManager().unload(mTextureFilename);
			else
				mTexture.dispose();

			mTexture = null;
		}

		if (mNormalMap != null)
		{
			if (mIsAsync)
				getAssetManager().unload(mNormalMapFilename);
			else
				mNormalMap.dispose();

			mNormalMap = null;
		}

		if (mRegionDefFilename != null && mIsAsync)
		{
			getAssetManager().unload(mRegionDefFilename);
		}
	}

	/**
	 * Disposes the previous mesh before building a new one from these regions. Each region's index
	 * must match its position in the array, since performRender uses that index to find the quad.
	 */
	public void setRegions(final SpriteRegion[] regions)
	{
		if (mMesh != null)
		{
			mMesh.dispose();
			mMesh = null;
		}

		mRegions = regions;

		mMesh = createGeometry();
	}

	public SimpleGeometry createGeometry()
	{
		final float[] vertices = new float[NUM_ATTRIBUTES_PER_REGION * SimpleGeometry.POSITION_COORD_PER_ELEMENT * mRegions.length];
		final float[] texCoords = new float[NUM_ATTRIBUTES_PER_REGION * SimpleGeometry.TEXCOORD_COORD_PER_ELEMENT * mRegions.length];
		final float[] colors = new float[SimpleGeometry.COLOR_COORD_PER_ELEMENT * NUM_ATTRIBUTES_PER_REGION * mRegions.length];
		final short[] indices = new short[NUM_INDICES_PER_REGION * mRegions.length];

		for (int i = 0; i < mRegions.length; ++i)
		{
			SpriteRegion r = getRegion(i);

			// Unit quad from -1 to 1 in x and y. SpriteInstance scales it by half the requested
			// width and height, so it ends up exactly w by h.
			float[] v = new float[]
			{
				-1, -1,  0,
				 1, -1,  0,
				 1,  1,  0,
				-1,  1,  0
			};

			// Texture corners in the same order as the positions, so the vertex at (-1, -1) takes
			// (left, top) and the one at (1, 1) takes (right, bottom).
			float[] t = new float[]
			{
				r.left,  r.top,
				r.right, r.top,
				r.right, r.bottom,
				r.left,  r.bottom,
			};

			float[] c = new float[]
			{
				1, 1, 1, 1,
				1, 1, 1, 1,
				1, 1, 1, 1,
				1, 1, 1, 1,
			};

			// Region i's data starts at i times 4 times the element size in each array, so
			// neighbouring regions never overlap.
			System.arraycopy(v, 0, vertices, NUM_ATTRIBUTES_PER_REGION * SimpleGeometry.POSITION_COORD_PER_ELEMENT * i, v.length);
			System.arraycopy(t, 0, texCoords, NUM_ATTRIBUTES_PER_REGION * SimpleGeometry.TEXCOORD_COORD_PER_ELEMENT * i, t.length);
			System.arraycopy(c, 0, colors, NUM_ATTRIBUTES_PER_REGION * SimpleGeometry.COLOR_COORD_PER_ELEMENT * i, c.length);

			int n = i * NUM_INDICES_PER_REGION;

			// Example: region 2 gets base 8 and writes indices 8, 9, 10 and 8, 10, 11 into slots
			// 12 to 17, splitting the quad along its 8 to 10 diagonal.
			short base = (short)(i * NUM_ATTRIBUTES_PER_REGION);

			indices[n++] = base;
			indices[n++] = (short)(base + 1);
			indices[n++] = (short)(base + 2);

			indices[n++] = base;
			indices[n++] = (short)(base + 2);
			indices[n++] = (short)(base + 3);
		}

		final SimpleGeometry mesh = new SimpleGeometry(getGraphics(), Geometry.PrimitiveType.TRIANGLES);
		mesh.setPositions(vertices);
		mesh.setTexCoords(texCoords);
		mesh.setColors(colors);
		mesh.setIndices(indices);

		return mesh;
	}

	/**
	 * Needs init to have run first, because getRegion returns null before the regions exist and
	 * SpriteInstance reads the region's size.
	 */
	public final SpriteInstance createSpriteInstance(int regionIndex)
	{
		return new SpriteInstance(getRegion(regionIndex));
	}

	public void createSpriteInstances(SpriteInstance[] outFrames)
	{
		// When outFrames is too short to hold one instance per region, it is left untouched. A
		// longer array keeps its extra slots unchanged.
		if (outFrames.length < mRegions.length)
			return;

		for (int i = 0; i < mRegions.length; ++i)
		{
			outFrames[i] = createSpriteInstance(i);
		}
	}

	public SpriteInstance[] createSpriteInstances()
	{
		final SpriteInstance[] frames = new SpriteInstance[mRegions.length];

		createSpriteInstances(frames);

		return frames;
	}

	/**
	 * One instance that can step through every region, sharing this sprite's region array instead
	 * of copying it.
	 */
	public SpriteInstance createSpriteInstanceForAll()
	{
		return new SpriteInstance(mRegions);
	}

	/**
	 * Copies the chosen regions and clamps count to the end of the array; the example is traced in
	 * SpriteInstance.
	 */
	public SpriteInstance createSpriteInstanceForRange(int startIndex, int count)
	{
		return new SpriteInstance(mRegions, startIndex, count);
	}

	public static final Vector3 DEFAULT_LIGHT_DIR = new Vector3(1.0f, 1.0f, 0.0f);
	public void performRender(int region, float alpha, final Vector4 color, final Vector4 fogColor)
	{
		// Passes DEFAULT_LIGHT_DIR as the light position, which only the normal-map shader uses.
		performRender(region, alpha, color, fogColor, DEFAULT_LIGHT_DIR);
	}

	public void performRender(int region, float alpha, final Vector4 color, final Vector4 fogColor, final Vector3 lightPos)
	{
		final RenderStates rs = getRenderStates();
		final SpriteShader shader = getGraphics().getSpriteShader();

		// Enable shader
		if (mNormalMap != null)
			shader.activateNormalMap(getTexture(), getNormalMap(), alpha, color, fogColor, lightPos);
		else
			shader.activate(getTexture(), alpha, color, fogColor);

		// Render
		rs.blending.setEnabled(true);
		// Culling is off because a mirrored model matrix reverses the quad's winding, and
		// back-face culling would then drop mirrored sprites.
		rs.culling.setEnabled(false);

		rs.activate();

		rs.blending.activate(true);

		// Draws only this region's six indices, starting at region times 6, out of the one mesh
		// that all regions share.
		mMesh.render(getMeshStartIndex(region), NUM_INDICES_PER_REGION);

		// Render states are deactivated first, then the same shader variant that was activated
		// above.
		rs.deactivate();

		// Deactivate shader
		if (mNormalMap != null)
			shader.deactivateNormalMap();
		else
			shader.deactivate();
	}

	public final Texture getTexture()
	{
		return mTexture;
	}

	public final Texture getNormalMap()
	{
		return mNormalMap;
	}

	/**
	 * Returns 0 until a texture is set; getTextureHeight does the same.
	 */
	public final int getTextureWidth()
	{
		if (mTexture == null)
			return 0;

		return mTexture.getWidth();
	}

	public final int getTextureHeight()
	{
		if (mTexture == null)
			return 0;

		return mTexture.getHeight();
	}

	public final int getRegionCount()
	{
		if (mRegions == null)
			return 0;

		return mRegions.length;
	}

	/**
	 * Returns null before regions are set; an index outside the array throws.
	 */
	public final SpriteRegion getRegion(int i)
	{
		if (mRegions == null)
			return null;

		return mRegions[i];
	}

	public final SpriteRegion[] getRegions()
	{
		return mRegions;
	}

	private final int getMeshStartIndex(int regionIndex)
	{
		return regionIndex * NUM_INDICES_PER_REGION;
	}
}
