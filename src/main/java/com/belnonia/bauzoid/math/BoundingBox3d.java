package com.belnonia.bauzoid.math;

/**
 * Axis aligned 3D box given by its minimum and maximum corner
 */
public class BoundingBox3d {
	/**
	 * Both corners start at the origin, giving a box of zero size there.
	 */
	public Vector3 min = new Vector3();
	public Vector3 max = new Vector3();
}
