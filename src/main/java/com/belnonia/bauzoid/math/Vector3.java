package com.belnonia.bauzoid.math;

/**
 * Class representing a 3D vector
 */
public class Vector3 {
	public float x, y, z;

	/**
	 * Constructs a zero vector
	 */
	public Vector3()
	{

	}

	/**
	 * Constructs a vector from existing coordinates
	 */
	public Vector3(float _x, float _y, float _z)
	{
		x = _x;
		y = _y;
		z = _z;
	}

	/**
	 * Makes this a unit vector; a zero vector is left unchanged
	 */
	public void normalize()
	{
		float len = (float)Math.sqrt(x*x + y*y + z*z);
		// The check keeps a zero vector from becoming NaN. E.g. (3, 0, 4) becomes (0.6, 0, 0.8).
		if(len != 0)
		{
			x /= len;
			y /= len;
			z /= len;
		}
	}
}
