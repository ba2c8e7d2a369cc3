package com.belnonia.bauzoid.math;

/**
 * Scalar helpers; all angles are in degrees
 */
public final class MathUtil {

	private MathUtil() {}

	public static float degToRad(float degrees)
	{
		return degrees * (float)Math.PI / 180.0f;
	}

	public static float radToDeg(float radians)
	{
		return radians * 180.0f / (float)Math.PI;
	}

	/**
	 * Wraps an angle into [0, 360), e.g. -90 gives 270
	 */
	public static float stayInDegrees0to360(float degrees)
	{
		// Java's % keeps the sign of the dividend, hence the correction below.
		float result = degrees % 360.0f;
		if(result < 0)
			result += 360.0f;
		return result;
	}

	public static float sin(float degrees)
	{
		return (float)Math.sin(degToRad(degrees));
	}

	public static float cos(float degrees)
	{
		return (float)Math.cos(degToRad(degrees));
	}

	public static float clamp(float v, float min, float max)
	{
		return v < min ? min : (v > max ? max : v);
	}

	public static int clamp(int v, int min, int max)
	{
		return v < min ? min : (v > max ? max : v);
	}

	/**
	 * Smooth step from 0 to 1; the input is clamped to [0, 1]
	 */
	public static float easeInOut(float t)
	{
		t = clamp(t, 0, 1);
		// 3t² - 2t³ has zero slope at 0 and 1, and 0.5 maps to 0.5.
		return t * t * (3 - 2 * t);
	}

	/**
	 * @return The unsigned shortest difference between two angles, in [0, 180]
	 */
	public static float turnDegrees(float target, float current)
	{
		// E.g. target 10, current 350: diff wraps to 20, not 340.
		float diff = stayInDegrees0to360(target - current);
		return diff > 180.0f ? 360.0f - diff : diff;
	}

	/**
	 * @return True if the threshold lies within the step from time to time + delta
	 */
	public static boolean hasCrossed(float time, float threshold, float delta)
	{
		// The range is half-open, so a threshold on a step boundary is reported in exactly one of
		// two consecutive steps. A zero delta never reports.
		return time <= threshold && threshold < time + delta;
	}
}
