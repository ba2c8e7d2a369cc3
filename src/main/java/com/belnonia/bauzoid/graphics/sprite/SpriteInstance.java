/*
 * Draws one frame of a sprite with a position, size, pivot, angle and mirroring, taken from its
 * SpriteTransform or passed in per call. An instance either uses regions made by a Sprite or owns
 * a Sprite of its own; an owned Sprite needs initAsync and init before use, and dispose(true) to
 * release it. render builds a model matrix in reused temporary matrices and pushes it into the
 * sprite's render states. It then asks the sprite to draw the current frame's region with this
 * instance's alpha, colors and light position.
 */
package com.belnonia.bauzoid.graphics.sprite;

import com.belnonia.bauzoid.graphics.renderstates.RenderStates;
import com.belnonia.bauzoid.math.Matrix4;
import com.belnonia.bauzoid.math.Vector3;
import com.belnonia.bauzoid.math.Vector4;

public class SpriteInstance
{
	private SpriteRegion[] mSpriteRegions = null;
	/**
	 * Index into mSpriteRegions, chosen with setCurrentFrame; render draws the region at this
	 * frame.
	 */
	private int mCurrentFrame = 0;

	public SpriteTransform transform = new SpriteTransform();

	public float alpha = 1.0f;
	public Vector4 color = new Vector4(1, 1, 1, 1);
	public Vector4 fogColor = new Vector4(0, 0, 0, 0);

	// Status
	private Sprite mInternalSprite = null;

	// Render temps
	private Matrix4 mScale = new Matrix4();
	private Matrix4 mMirror = new Matrix4();
	private Matrix4 mPivotTranslate = new Matrix4();
	private Matrix4 mRotateZ = new Matrix4();
	private Matrix4 mTranslate = new Matrix4();
	private Matrix4 mModelMatrix = new Matrix4();
	private Vector3 mLightPos = new Vector3(1, 1, 0);

	/**
	 * Sets the default size to the first region's width and height, which are spans in texture
	 * coordinates (1 for a whole texture), and centres the pivot. Needs at least one region.
	 */
	public SpriteInstance(SpriteRegion[] regions)
	{
		mSpriteRegions = regions;

		transform.w = mSpriteRegions[0].getWidth();
		transform.h = mSpriteRegions[0].getHeight();

		transform.pivotX = transform.w / 2;
		transform.pivotY = transform.h / 2;
	}

	public SpriteInstance(SpriteRegion[] regions, int startIndex, int count)
	{
		// Check range
		if (startIndex + count > regions.length)
		{
			count = regions.length - startIndex;
		}

		// Build a separate instance of regions array so the client can change
		// the regions individually
		mSpriteRegions = new SpriteRegion[count];
		for (int i = 0; i < count; ++i)
		{
			mSpriteRegions[i] = regions[i + startIndex].copy();
		}
	}

	public SpriteInstance(SpriteRegion region)
	{
		this(new SpriteRegion[]{ region });
	}

	/**
	 * mSpriteRegions stays null until init, so init must run before any render or frame query.
	 */
	public SpriteInstance(Sprite sprite)
	{
		mInternalSprite = sprite;
	}

	public void initAsync()
	{
		if (mInternalSprite != null)
			mInternalSprite.initAsync();
	}

	public void init()
	{
		if (mInternalSprite != null)
		{
			mInternalSprite.init();
			// Uses the sprite's own region array rather than a copy.
			mSpriteRegions = mInternalSprite.getRegions();

			transform.w = mSpriteRegions[0].getWidth();
			transform.h = mSpriteRegions[0].getHeight();

			transform.pivotX = transform.w / 2;
			transform.pivotY = transform.h / 2;
		}
	}

	public void dispose()
	{
		dispose(false);
	}

	/**
	 * Disposes only a sprite created through the Sprite constructor, and only when asked, so
	 * instances built from regions never dispose the sprite they share.
	 */
	public void dispose(boolean disposeInternalSprite)
	{
		if (disposeInternalSprite)
		{
			if (mInternalSprite != null)
			{
				mInternalSprite.dispose();
				mInternalSprite = null;
			}
		}
	}

	public void render()
	{
		render(
				transform.x, transform.y, transform.w, transform.h,
				transform.pivotX, transform.pivotY,
				transform.angle,
				transform.mirrorX, transform.mirrorY
		);
	}

	public void render(float _x, float _y, float _w, float _h)
	{
		render(
				_x, _y, _w, _h,
				transform.pivotX, transform.pivotY,
				transform.angle,
				transform.mirrorX, transform.mirrorY
		);
	}

	public void render(float _x, float _y, float _w, float _h, float _pivotX, float _pivotY)
	{
		render(
				_x, _y, _w, _h,
				_pivotX, _pivotY,
				transform.angle,
				transform.mirrorX, transform.mirrorY
		);
	}

	public void render(float _x, float _y, float _w, float _h, float _pivotX, float _pivotY, float _angle)
	{
		render(
				_x, _y, _w, _h,
				_pivotX, _pivotY,
				_angle,
				transform.mirrorX, transform.mirrorY
		);
	}

	public void render(float _x, float _y, float _w, float _h, float _pivotX, float _pivotY, float _angle, boolean _mirrorX, boolean _mirrorY)
	{
		final Sprite sprite = getSprite();
		final RenderStates rs = sprite.getRenderStates();

		// Build model matrix
		mScale.setScale(_w / 2, _h / 2, 1);
		// Shifts the quad so the pivot lands at the origin. With the default pivot w/2 the shift
		// is 0 and the quad centres on (x, y). With pivotX 0 and w 10, the scaled span -5..5 moves
		// to 0..10, so x marks the left edge and rotation turns around it.
		mPivotTranslate.setTranslation(-_pivotX + _w / 2, -_pivotY + _h / 2, 0);
		// Mirroring is applied first, on the unit quad, so it flips about the quad's centre
		// whatever the pivot is.
		mMirror.setScale(_mirrorX ? -1 : 1, _mirrorY ? -1 : 1, 1);
		mRotateZ.setRotationZ(_angle);
		mTranslate.setTranslation(_x, _y, 0);
		mModelMatrix.identity();

		// Mirror, Scale, PivotTranslate, RotateZ, Translate
		Matrix4.multiply(mModelMatrix, mModelMatrix, mMirror);
		Matrix4.multiply(mModelMatrix, mModelMatrix, mScale);
		Matrix4.multiply(mModelMatrix, mModelMatrix, mPivotTranslate);
		Matrix4.multiply(mModelMatrix, mModelMatrix, mRotateZ);
		Matrix4.multiply(mModelMatrix, mModelMatrix, mTranslate);

		// The previous model matrix is saved and restored around the draw, so the caller's matrix
		// is unchanged afterwards.
		rs.pushModelMatrix();
		rs.model.copyFrom(mModelMatrix);

		// The region index, not the frame number, selects the quad in the sprite's mesh.
		sprite.performRender(getRegionIndex(), alpha, color, fogColor, mLightPos);

		rs.popModelMatrix();
	}

	public void centerPivot()
	{
		transform.centerPivot();
	}

	/**
	 * Holds the matrix built by the most recent render call.
	 */
	public final Matrix4 getModelMatrix()
	{
		return mModelMatrix;
	}

	public final SpriteRegion getSpriteRegion(int frame)
	{
		return mSpriteRegions[frame];
	}

	public final SpriteRegion getSpriteRegion()
	{
		return getSpriteRegion(mCurrentFrame);
	}

	public final int getRegionIndex(int frame)
	{
		return mSpriteRegions[frame].getRegionIndex();
	}

	public final int getRegionIndex()
	{
		return getRegionIndex(mCurrentFrame);
	}

	public final Sprite getSprite(int frame)
	{
		return mSpriteRegions[frame].getSprite();
	}

	public final Sprite getSprite()
	{
		return getSprite(mCurrentFrame);
	}

	/**
	 * The frame is not range-checked here; the getters and render use it directly as an index into
	 * the region array.
	 */
	public final void setCurrentFrame(int frame)
	{
		mCurrentFrame = frame;
	}

	public final int getCurrentFrame()
	{
		return mCurrentFrame;
	}

	public final int getNumFrames()
	{
		return mSpriteRegions.length;
	}

	public final void setLightPos(Vector3 lightPos)
	{
		// Copies the components, so later changes to lightPos do not affect this instance.
		setLightPos(lightPos.x, lightPos.y, lightPos.z);
	}

	public final void setLightPos(float x, float y, float z)
	{
		mLightPos.x = x;
		mLightPos.y = y;
		mLightPos.z = z;
	}
}
