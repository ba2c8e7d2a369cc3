package com.belnonia.bauzoid.math;

/**
 * Class representing a 4D vector, also used for RGBA colours
 */
public class Vector4 {
	/**
	 * setFrom reads all four values before writing any of them, so other may be this.
	 */
	public float x, y, z, w;

	/**
	 * Constructs a zero vector
	 */
	public Vector4()
	{

	}

	/**
	 * Constructs a vector from existing coordinates
	 */
	public Vector4(float _x, float _y, float _z, float _w)
	{
		set(_x, _y, _z, _w);
	}

	/**
	 * Sets the vector coordinates
	 */
	public void set(float _x, float _y, float _z, float _w)
	{
		x = _x;
		y = _y;
		z = _z;
		w = _w;
	}

	/**
	 * Sets the vector coordinates from a different vector
	 */
	public void setFrom(Vector4 other)
	{
		set(other.x, other.y, other.z, other.w);
	}
}
