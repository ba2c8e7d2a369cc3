/*
 * A named collection of Meshes that forwards render, upload and unload to each mesh in array
 * order. setMeshes(null) disposes the current meshes before clearing the array. The other loops
 * require a non-null array.
 */
package com.belnonia.bauzoid.graphics.model;

public class Model 
{
	private String mName;
	
	private Mesh[] mMeshes = null;
	
	public Model(String name) 
	{
		mName = name;
	}

	public void dispose() 
	{
		if( mMeshes != null )
		{
			for(int i=0;i<mMeshes.length;i++)
			{
				mMeshes[i].dispose();
				mMeshes[i] = null;
			}
			
			mMeshes = null;
		}		
	}
	
	public void update(float deltaTime) 
	{
		
	}
	
	public void render()
	{
		for(int i=0;i<mMeshes.length;i++)
			mMeshes[i].render();
	}

	/**
	 * Every mesh must already have its geometry set.
	 */
	public void upload()
	{
		for(int i=0;i<mMeshes.length;i++)
			mMeshes[i].getGeometry().upload();
	}
	
	public void unload()
	{
		for(int i=0;i<mMeshes.length;i++)
			mMeshes[i].getGeometry().unload();
	}
	
	public final int getMeshCount()
	{
		return mMeshes.length;
	}
	
	public final Mesh getMesh(int i)
	{
		return mMeshes[i];
	}
	
	/**
	 * Returns the first case-insensitive match, so "Body" finds a mesh named "body", or null when
	 * none matches.
	 */
	public final Mesh getMesh(String name)
	{
		for(int i=0;i<mMeshes.length;i++)
			if( mMeshes[i].getName().equalsIgnoreCase(name) )
				return mMeshes[i];
		
		return null;
	}
	
	/**
	 * Old meshes are disposed only when null is passed; a new array simply replaces the old one.
	 */
	public final void setMeshes(Mesh[] meshes)
	{		
		if( meshes == null )
			this.dispose();
		
		mMeshes = meshes;
	}

	public final String getName()
	{
		return mName;
	}
}
