/*
 * Draws one slice of the parent Mesh's geometry, bounded by first/last index and first/last
 * vertex, with a chosen shader technique. Each TechniqueRef slot pairs a static and a skinned
 * Technique. render(technique, skinned) picks the slot and the variant, and returns without
 * drawing when either is missing. Optional render states are applied before drawing, and dispose()
 * drops the technique references and disposes the held Effect.
 */
package com.belnonia.bauzoid.graphics.model;

import com.belnonia.bauzoid.graphics.GraphicsObject;
import com.belnonia.bauzoid.graphics.renderstates.RenderStatesConfiguration;
import com.belnonia.bauzoid.graphics.shader.Effect;
import com.belnonia.bauzoid.graphics.shader.Technique;

public class MeshGroup extends GraphicsObject 
{
	/**
	 * Non-static inner class, so instances are created through a MeshGroup instance; either
	 * technique may be null, which makes render skip that variant.
	 */
	public class TechniqueRef
	{
		private Technique mStaticTechnique = null;
		private Technique mSkinnedTechnique = null;

		public TechniqueRef(Technique staticTechnique, Technique skinnedTechnique)
		{
			mStaticTechnique = staticTechnique;
			mSkinnedTechnique = skinnedTechnique;
		}
		
		/**
		 * Only clears the references; the Technique objects themselves are not disposed here.
		 */
		public void dispose()
		{
			mStaticTechnique = null;
			mSkinnedTechnique = null;
		}
		
		public Technique getSkinnedTechnique()
		{
			return mSkinnedTechnique;
		}
		
		public Technique getStaticTechnique()
		{
			return mStaticTechnique;
		}
	}
	
	private String mName;
	
	private Mesh mParentMesh;
	private int mFirstIndex = 0;
	private int mLastIndex = 0;
	private int mFirstVertex = 0;
	private int mLastVertex = 0;
	
	private Effect mEffect = null;
	private TechniqueRef[] mTechniques = null;
	
	private RenderStatesConfiguration mRenderStates = null;
	
	public MeshGroup(Mesh parentMesh, String name, int firstIndex, int lastIndex, int firstVertex, int lastVertex)
	{
		super(parentMesh.getGraphics());
		
		mParentMesh = parentMesh;
		mName = name;
		mFirstIndex = firstIndex;
		mLastIndex = lastIndex;
		mFirstVertex = firstVertex;
		mLastVertex = lastVertex;
		
	}
	
	/**
	 * Leaves all four range bounds at 0 until setIndices() sets them.
	 */
	public MeshGroup(Mesh parentMesh, String name)
	{
		super(parentMesh.getGraphics());
		
		mParentMesh = parentMesh;
		mName = name;
	}

	@Override
	public void dispose() 
	{
		if( mTechniques != null )
		{
			for(TechniqueRef tech : mTechniques)
				tech.dispose();
			
			mTechniques = null;
		}
		
		if( mEffect != null )
		{
			mEffect.dispose();
			mEffect = null;
		}
	}
	
	public void setEffect(Effect effect)
	{
		mEffect = effect;
	}
	
	/**
	 * Defaults to technique slot 0 with the static variant.
	 */
	public void render()
	{
		render(0);
	}
	
	public void render(int technique)
	{
		render(technique, false);
	}

	public void render(int technique, boolean skinned)
	{
		if( mTechniques == null )
			return;
		
		Technique tech = null;
		
		// An out-of-range or null slot leaves tech null; for example, technique 3 with a 2-slot
		// array returns without drawing.
		if( technique < mTechniques.length && mTechniques[technique] != null )
		{
			if( skinned )
				tech = mTechniques[technique].getSkinnedTechnique();
			else
				tech = mTechniques[technique].getStaticTechnique();
		}
		
		if( tech == null )
			return;
		
		// The configuration is applied before the technique activates; the getRenderStates()
		// activate/deactivate pair then wraps only the geometry draw, nested inside the
		// technique's pair.
		if( mRenderStates != null )
			mRenderStates.apply();

		tech.activate();
		getRenderStates().activate();
		// Relies on the parent mesh having geometry; Mesh.render() activates it before calling
		// into the groups.
		mParentMesh.getGeometry().render(mFirstIndex, mLastIndex, mFirstVertex, mLastVertex);
		getRenderStates().deactivate();
		tech.deactivate();
	}

	public final String getName()
	{
		return mName;
	}
	
	/**
	 * Array positions become the technique numbers passed to render(int).
	 */
	public final void setTechniqueRefs(TechniqueRef[] techs)
	{
		mTechniques = techs;
	}

	public final void setIndices(int firstIndex, int lastIndex, int firstVertex, int lastVertex)
	{
		mFirstIndex = firstIndex;
		mLastIndex = lastIndex;
		mFirstVertex = firstVertex;
		mLastVertex = lastVertex;
	}
	
	public final void setRenderStates(RenderStatesConfiguration rs)
	{
		mRenderStates = rs;
	}
}
