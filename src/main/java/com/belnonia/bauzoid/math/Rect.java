package com.belnonia.bauzoid.math;

/**
 * Class representing a rectangle
 *
 */

public class Rect {
	/**
	 * The y axis grows downward: top is expected to be less than or equal to bottom, and left less
	 * than or equal to right.
	 */
	public float left, top, right, bottom; //left, top, right, bottom boundaries of the rectangle, respectively
	
	/**
	 * Constructs a rectangle from the given values
	 * @param _left - The left edge's x coordinate of the rectangle
	 * @param _top - The top edge's y coordinate of the rectangle
	 * @param _right - The right edge's x coordinate of the rectangle
	 * @param _bottom - The bottom edge's y coordinate of the rectangle
	 */
	public Rect(float _left, float _top, float _right, float _bottom) {
		left = _left;
		top = _top;
		right = _right;
		bottom = _bottom;
	}
	
	/**
	 * Constructs a rectangle from an existing one
	 */
	public Rect(Rect other) {
		left = other.left;
		top = other.top;
		right = other.right;
		bottom = other.bottom;
	}
	
	/**
	 * Constructs a rectangle from a 4 dimensional vector
	 * @param other For x, y, it signifies the left and top.
	 * For z, w, it signifies the right and bottom.
	 */
	public Rect(Vector4 other) {
		left = other.x;
		top = other.y;
		right = other.z;
		bottom = other.w;
	}
	
	/**
	 * Checks if a point is inside this rectangle
	 * @param x The x position of the point to check
	 * @param y The y position of the point to check
	 * @return True if the point is inside of this rectangle, false if otherwise
	 */
	public boolean isInside(float x, float y) {
		// Edges are inclusive, so points exactly on a boundary count as inside.
		if( x<left || x>right || y<top || y>bottom ) {
			return false;
		}
		else {
			return true;
		}
	}
	
	/**
	 * Checks if the provided rectangle overlaps this one
	 * @param other The rectangle to check if is overlapping this rectangle
	 * @return True if the provided rectangle overlaps this one, false if otherwise
	 */
	public boolean isOverlapping(Rect other) {
		// Separate only when the other lies wholly to one side on an axis; touching edges overlap.
		if( other.right < left || other.left > right ) {
			return false;
		}
		if( other.bottom < top || other.top > bottom ) {
			return false;
		}
		return true;
	}
	
	/**
	 * Sets the rectangle using x, y, width, height rather than left, top, right, bottom
	 * @param x The x of the top-left corner
	 * @param y The y of the top-left corner
	 * @param w The width of the rectangle
	 * @param h The height of the rectangle
	 */
	public void setXYWH(float x, float y, float w, float h) {
		left = x;
		top = y;
		// Width and height are not checked, so a negative w or h produces right < left or bottom <
		// top.
		right = x + w;
		bottom = y + h;
	}
	
	/**
	 * @return Gets the width of this rectangle
	 */
	public float getWidth() {
		return right - left;
	}
	
	/**
	 * @return Gets the height of this rectangle
	 */
	public float getHeight() {
		return bottom - top;
	}
}
