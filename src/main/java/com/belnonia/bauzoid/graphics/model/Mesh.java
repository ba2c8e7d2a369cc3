/*
 * Holds one drawable mesh: a Geometry shared by an array of MeshGroup pieces, each of which draws
 * its own range of it. render() activates the geometry once, has every group draw in array order,
 * then deactivates it, so a group depends on its parent's geometry being active. Geometry and
 * groups are released only through destroyGeometry() and destroyGroups().
 */
package com.belnonia.bauzoid.graphics.model;

import com.belnonia.bauzoid.graphics.Graphics;
import com.belnonia.bauzoid.graphics.GraphicsObject;
import com.belnonia.bauzoid.math.BoundingBox3d;

public class Mesh extends GraphicsObject 
{
	private String mName;
	
	private Geometry mGeometry = null;
	private MeshGroup[] mGroups = null;
	
	private BoundingBox3d mBoundingBox;
	
	public Mesh(Graphics graphics, String name) 
	{
		super(graphics);
		
		mName = name;	
	}
	
	@Override
	public void dispose() 
	{
		// Geometry and groups are released through destroyGeometry() and destroyGroups().
	}

	/**
	 * Disposes the geometry and clears the reference, so calling it a second time does nothing.
	 */
	public void destroyGeometry() 
	{
		if( mGeometry != null )
		{
			mGeometry.dispose();
			mGeometry = null;
		}
	}

	/**
	 * Disposes each group, then drops the array; a repeat call is a no-op.
	 */
	public void destroyGroups() 
	{
		if( mGroups != null )
		{
			for(MeshGroup group : mGroups)
				group.dispose();
			
			mGroups = null;
		}
	}
	
	public void update(float deltaTime) 
	{
		
	}
	
	/**
	 * Requires setGeometry() and setGroups() to have been called first.
	 */
	public void render()
	{
		mGeometry.activate();
		
		for(int i=0;i<mGroups.length;i++)
			mGroups[i].render();

		mGeometry.deactivate();
	}
	
	public final String getName()
	{
		return mName;
	}
	
	public BoundingBox3d getBoundingBox()
	{
		return mBoundingBox;
	}
	
	public void setBoundingBox(BoundingBox3d box)
	{
		mBoundingBox = box;
	}
	
	public final Geometry getGeometry()
	{
		return mGeometry;
	}
	
	public final void setGeometry(Geometry geometry)
	{
		mGeometry = geometry;
	}

	/**
	 * i must lie in 0..getGroupCount()-1.
	 */
	public final MeshGroup getGroup(int i) 
	{
		return mGroups[i];
	}	
	
	public final int getGroupCount() 
	{
		return mGroups.length;
	}
	
	public final void setGroups(MeshGroup[] groups)
	{
		mGroups = groups;
	}
}
