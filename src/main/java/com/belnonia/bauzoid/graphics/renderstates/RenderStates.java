package com.belnonia.bauzoid.graphics.renderstates;

import com.belnonia.bauzoid.app.BauzoidException;
import com.belnonia.bauzoid.math.Matrix4;

/**
 * Owns the global state objects, the texture stages, and the model, view and projection matrices
 * with fixed-size stacks.
 */
public class RenderStates {
	//Global state objects.
	public BlendingStates blending = new BlendingStates(this);
	public CullingStates culling = new CullingStates(this);
	public DepthTestStates depthTest = new DepthTestStates(this);
    public ScissorStates scissor = new ScissorStates( this );
    
	//Texture stage state objects.
	public static final int NUM_TEXTURE_STAGES = 2;
	private TextureStage[] mTextureStages = new TextureStage[NUM_TEXTURE_STAGES];
	private boolean mLocked = false;

	public static final int MAX_VERTEX_BUFFER_ID = 8;

	//Matrix stacks.
	public static final int MATRIX_STACK_SIZE = 16;
	public Matrix4 model = Matrix4.createIdentity();
	public Matrix4 view = Matrix4.createIdentity();
	public Matrix4 projection = Matrix4.createIdentity();

	//Matrices stack, used to reset to previous positions.
	private Matrix4[] mModelStack = new Matrix4[MATRIX_STACK_SIZE];
	private Matrix4[] mViewStack = new Matrix4[MATRIX_STACK_SIZE];
	private Matrix4[] mProjectionStack = new Matrix4[MATRIX_STACK_SIZE];

	//Next free index in each matrix stack.
	private int mModelStackCurrentIndex = 0;
	private int mViewStackCurrentIndex = 0;
	private int mProjectionStackCurrentIndex = 0;

	//#region Constructors
	public RenderStates() {
		for(int i = 0; i < NUM_TEXTURE_STAGES; i++) {
			mTextureStages[i] = new TextureStage(this, i);
		}

        // Every stack slot is filled up front, so push copies into an existing matrix instead of
        // allocating.
        for(int i = 0; i < MATRIX_STACK_SIZE; i++) {
            mModelStack[i] = Matrix4.createIdentity();
            mViewStack[i] = Matrix4.createIdentity();
            mProjectionStack[i] = Matrix4.createIdentity();
            }
		}
	//#endregion

    public void initialize() throws BauzoidException {
		blending.initialize();
		culling.initialize();
		depthTest.initialize();
        scissor.initialize();

		for(int i = 0; i < NUM_TEXTURE_STAGES; i++)
			mTextureStages[i].initialize();
	}

	public void activate() {
        activate( false );
    }

	/**
	 * With force true, every state is sent again regardless of the cache. Use this when GL state
	 * may differ from the cached values.
	 */
	public void activate(boolean force) {
		blending.activate(force);
		culling.activate(force);
		depthTest.activate(force);
        scissor.activate( force );
	}

	public void reset() {
		blending.reset();
		culling.reset();
		depthTest.reset();
        scissor.reset();
	}

	/**
	 * Restores defaults and then sends only those that differ from the cache.
	 */
	public void deactivate() {
		reset();
		activate();
	}

	//#region NonVirtualMethods
	public boolean isLocked() {
		return mLocked;
	}

	/**
	 * While locked, setters and reset of every state object are ignored, so
	 * RenderStatesConfiguration.apply has no effect either.
	 */
	public void lock(boolean lock) {
		mLocked = lock;
	}

	//Used to set and retrieve the state of the texture stage with the specified index.
	public final TextureStage getTextureStage(int index) {
		// The index must be in 0 to NUM_TEXTURE_STAGES - 1, or the array access throws.
		return mTextureStages[index];
	}

	//Returns the multiplied MVP matrix.
	public final Matrix4 getModelViewProjection() {
		// The product is taken as (model*view)*projection. Swapping the order changes the result.
		Matrix4 mvpMatrix = Matrix4.multiply(model, view);
		mvpMatrix = Matrix4.multiply(mvpMatrix, projection);

		return mvpMatrix;
	}

	//Computes the multiplied MVP matrix into target.
	public final void getModelViewProjection(Matrix4 target) {
		Matrix4.multiply(target, model, view);
		// Target must not be projection, because the first step overwrites target before
		// projection is read.
		Matrix4.multiply(target, target, projection);
	}

	//#region MatrixStackMethods
	/**
	 * Pushes the current state of the model matrix onto the corresponding stack.
	 */
	public final void pushModelMatrix() {
		//If stack is full abort.
		if(mModelStackCurrentIndex >= MATRIX_STACK_SIZE)
			return;

		//Save current model matrix onto stack.
		mModelStack[mModelStackCurrentIndex].copyFrom(model);

		// Once 16 matrices are held, further pushes are dropped. Their matching pops then restore
		// older matrices, so pushes and pops must pair within that depth.
		mModelStackCurrentIndex++;
	}

	public final void popModelMatrix() {
		//If stack is empty abort.
		if(mModelStackCurrentIndex <= 0)
			return;

		mModelStackCurrentIndex--;
		model.copyFrom(mModelStack[mModelStackCurrentIndex]);
	}

	public final void pushViewMatrix() {
		//If stack is full abort.
		if(mViewStackCurrentIndex >= MATRIX_STACK_SIZE)
			return;

		//Save current view matrix onto stack.
		mViewStack[mViewStackCurrentIndex].copyFrom(view);

		mViewStackCurrentIndex++;
	}

	public final void popViewMatrix() {
		//If stack is empty abort.
		if(mViewStackCurrentIndex <= 0)
			return;

		mViewStackCurrentIndex--;
		view.copyFrom(mViewStack[mViewStackCurrentIndex]);
	}

	public final void pushProjectionMatrix() {
		//If stack is full abort.
		if(mProjectionStackCurrentIndex >= MATRIX_STACK_SIZE)
			return;

		//Save current projection matrix onto stack.
		mProjectionStack[mProjectionStackCurrentIndex].copyFrom(projection);

		mProjectionStackCurrentIndex++;
	}

	public final void popProjectionMatrix() {
		//If stack is empty abort.
		if(mProjectionStackCurrentIndex <= 0)
			return;

		mProjectionStackCurrentIndex--;
		projection.copyFrom(mProjectionStack[mProjectionStackCurrentIndex]);
	}
	//#endregion
	//#endregion
}
