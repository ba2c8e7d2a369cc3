package com.belnonia.bauzoid.math;

/**
 * Class representing a 2D vector
 */

public class Vector2 {
	public float x,y;
	
	/**
	 * Constructs a vector with all of its coordinates default values, 0.0f
	 */
	public Vector2() 
	{
		
	}
	
	/**
	 * Constructs a vector from existing coordinates
	 * @param _x - The value that this vector's x element will be
	 * @param _y - The value that this vector's y element will be
	 */
	public Vector2(float _x, float _y) 
	{	
		set(_x, _y);
	}

	/**
	 * Sets the vector coordinates from existing coordinates
	 * @param _x - The value that this vector's x element will be
	 * @param _y - The value that this vector's y element will be
	 */
	public void set(float _x, float _y) 
	{ 
		x = _x;
		y = _y;
	}
	
	/**
	 * Sets the vector coordinates from a different vector
	 * @param other - The other vector that this vector will be set to
	 */
	public void setFrom(Vector2 other) 
	{
		x = other.x;
		y = other.y;
	}
	
	/**
	 * @return Gets a vector in the opposite direction as this one
	 */
	public Vector2 getInverse() {
		return new Vector2(-x, -y);
	}
	
	/**
	 * Makes this a unit vector
	 */
	public void normalize() 
	{
		float len = length();
		// A zero vector is left unchanged instead of dividing by zero into NaN.
		if(len != 0)
		{
			x /= len;
			y /= len;
		}
	}
	
	/**
	 * Retrieves this vector's length
	 * @return The length
	 */
	public float length() 
	{
		float squared = squaredLength();
		
		return (float)Math.sqrt(squared);
	}
	
	/**
	 * Sets this vector so that it is at the given length
	 * @param newLength The length to set this vector to
	 */
	public void setLength( float newLength ) {
		// For a zero vector, normalize leaves it at zero, so setLength leaves it at zero
		// regardless of newLength.
		normalize();
		x *= newLength;
		y *= newLength;
	}
	
	/**
	 * Checks if this vector is empty, a.k.a. has no direction
	 * @return True if this vector is 0, false otherwise
	 */
	public boolean isZero() 
	{ 
		if( x==0 && y==0 )
			return true;
		else
			return false;
	}
	
	/**
	 * Gets the squared length of this vector
	 * @return The squared length of this vector
	 */
	public float squaredLength() 
	{  
		return x*x + y*y;
	}
	
	/**
	 * Adds the components of another vector to this vector
	 * @param v The vector to add to this vector
	 */
	public void addVector(Vector2 v)
	{
		x += v.x;
		y += v.y;
	}
	
	/**
	 * Subtracts the components of another vector from this vector
	 * @param v The vector to subtract from this vector
	 */
	public void subtractVector(Vector2 v)
	{
		x -= v.x;
		y -= v.y;
	}
	
	/**
	 * Multiplies the components of this vector by a scalar value
	 * @param s The scalar to multiply this vector by
	 */
	public void multiply(float s)
	{
		x *= s;
		y *= s;
	}

	/**
	 * Gets the angle of this vector in degrees
	 * @return The angle of this vector in degrees
	 */
	public float getAngle() {
		// Measured from +x toward +y, as fromRotation builds it: (1,0) gives 0 and (0,1) gives 90.
		float angle = (float)Math.atan2(y, x);
		angle = MathUtil.radToDeg(angle);
		
		// atan2 yields -180..180, so the result is wrapped into the 0..360 range: (0,-1) gives
		// -90, which becomes 270.
		return MathUtil.stayInDegrees0to360(angle);
	}

	public float dotProduct( Vector2 v ) {
		return Vector2.dotProduct(this, v);
	}
	
	public static float dotProduct( Vector2 a, Vector2 b ) {
		return( a.x*b.x + a.y*b.y );
	}
	
	/**
	 * Gets the distance between two points
	 * @param a - One point in the distance
	 * @param b - The second point in the distance
	 * @return The distance between points a and b
	 */
	public static float distance( Vector2 a, Vector2 b ) {
		Vector2 c = new Vector2( b.x-a.x, b.y-a.y );
		
		return c.length();
	}
	 
	/**
	 * Gets a vector with the provided angle and magnitude
	 * @param angle The angle of the vector in degrees
	 * @param length The desired length of the vector
	 * @return A vector with the provided angle and magnitude
	 */
	public static Vector2 fromRotation( float angle, float length ) {
		// fromRotation(angle) already has unit length, so setLength here just scales it.
		Vector2 result = Vector2.fromRotation(angle);
		result.setLength(length);
		return result;
	}
	
	/**
	 * Gets the vector in the specified direction
	 * @param angle The angle (in degrees) of the vector to retrieve
	 * @return The vector in the specified direction
	 */
	public static Vector2 fromRotation( float angle ) {
		return new Vector2( (float)Math.cos( MathUtil.degToRad(angle) ), (float)Math.sin( MathUtil.degToRad(angle) ) );
	}
	
	/**
	 * @return An identical vector
	 */
	public Vector2 copy() {
		return new Vector2( x, y );
	}
	
	/**
	 * Checks if this vector is equal to another
	 * @param other The vector to check equality against
	 * @return True if this vector is equal to the other, false if otherwise
	 */
	public boolean equals( Vector2 other ) {
		// This uses exact float comparison with no tolerance, and it overloads rather than
		// overrides Object.equals, so collections do not use it.
		if( other.x == x && other.y == y )
			return true;
		else
			return false;
	}
	
	/**
	 * Gets the distance from this vector to the provided coordinates (assuming this vector is the origin)
	 * @param cx The x coordinate to measure distance against
	 * @param cy The y coordinate to measure distance against
	 * @return The distance from this vector to the provided coordinates
	 */
	public float getDistanceFrom( float cx, float cy ) {
		return (float) Math.sqrt( getSquaredDistanceFrom(cx, cy) );
	}
	
	/**
	 * Gets the squared distance from this vector to the provided coordinates (assuming this vector is the origin)
	 * @param cx The x coordinate to measure distance against
	 * @param cy The y coordinate to measure distance against
	 * @return The squared distance from this vector to the provided coordinates
	 */
	public float getSquaredDistanceFrom( float cx, float cy ) {
		float dx = x - cx;
		float dy = y - cy;
		return( dx*dx + dy*dy );
	}
}
