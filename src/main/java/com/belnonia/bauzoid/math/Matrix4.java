package com.belnonia.bauzoid.math;

/**
 * Class representing a 4x4 matrix, stored column-major like Matrix3
 */
public class Matrix4 {
	/**
	 * Mrc is row r, column c, stored at index (c-1)*4 + (r-1). E.g. M14 = 12 holds the x
	 * translation.
	 */
	public static final int M11=0;
	public static final int M21=1;
	public static final int M31=2;
	public static final int M41=3;
	public static final int M12=4;
	public static final int M22=5;
	public static final int M32=6;
	public static final int M42=7;
	public static final int M13=8;
	public static final int M23=9;
	public static final int M33=10;
	public static final int M43=11;
	public static final int M14=12;
	public static final int M24=13;
	public static final int M34=14;
	public static final int M44=15;

	public static final int MATRIX_SIZE = 4; // # of rows/columns in matrix

	public float[] values;

	/**
	 * Creates a zero matrix
	 */
	public Matrix4() {
		values = new float[MATRIX_SIZE * MATRIX_SIZE];
	}

	/**
	 * Creates a matrix from 16 values in the layout of toGLMatrix
	 */
	public Matrix4(float[] v) {
		this();
		// Copies exactly 16 values. A shorter array throws, and extra values are ignored.
		System.arraycopy(v, 0, values, 0, values.length);
	}

	public static Matrix4 createIdentity() {
		Matrix4 result = new Matrix4();
		result.identity();
		return result;
	}

	public void identity() {
		for(int i = 0; i < values.length; i++) {
			values[i] = 0;
		}
		values[M11] = 1;
		values[M22] = 1;
		values[M33] = 1;
		values[M44] = 1;
	}

	public void copyFrom(Matrix4 source) {
		System.arraycopy(source.values, 0, values, 0, values.length);
	}

	/**
	 * Multiplies two matrices as Matrix3 does: a point is transformed by a first, then by b.
	 * @param result The matrix receiving the product; may be a or b
	 */
	public static void multiply(Matrix4 result, Matrix4 a, Matrix4 b) {
		// All products go into a temporary before any write, so result may be a or b.
		float[] r = new float[MATRIX_SIZE * MATRIX_SIZE];
		// Element (row, col) is the sum of b(row, k) * a(k, col), which gives b·a. With column
		// vectors, a is applied first.
		for(int col = 0; col < MATRIX_SIZE; col++) {
			for(int row = 0; row < MATRIX_SIZE; row++) {
				float sum = 0;
				for(int k = 0; k < MATRIX_SIZE; k++) {
					sum += b.values[k * MATRIX_SIZE + row] * a.values[col * MATRIX_SIZE + k];
				}
				r[col * MATRIX_SIZE + row] = sum;
			}
		}
		System.arraycopy(r, 0, result.values, 0, r.length);
	}

	public static Matrix4 multiply(Matrix4 a, Matrix4 b) {
		Matrix4 result = new Matrix4();
		multiply(result, a, b);
		return result;
	}

	/**
	 * Makes this a pure scaling matrix
	 */
	public void setScale(float sx, float sy, float sz) {
		identity();
		values[M11] = sx;
		values[M22] = sy;
		values[M33] = sz;
	}

	/**
	 * Makes this a pure translation matrix
	 */
	public void setTranslation(float x, float y, float z) {
		identity();
		values[M14] = x;
		values[M24] = y;
		values[M34] = z;
	}

	/**
	 * Makes this a pure rotation matrix around the z axis, laid out as Matrix3.createRotationZ
	 */
	public void setRotationZ(float degrees) {
		float sinvalue = MathUtil.sin(degrees);
		float cosvalue = MathUtil.cos(degrees);

		identity();
		// With column vectors this maps (x, y) to (x cos + y sin, -x sin + y cos), as
		// spriteToWorld does.
		values[M11] =  cosvalue;
		values[M21] = -sinvalue;
		values[M12] =  sinvalue;
		values[M22] =  cosvalue;
	}

	/**
	 * @return A copy of the values, column-major, as OpenGL expects them
	 */
	public float[] toGLMatrix() {
		// Returns a copy, so changes to the returned array do not reach this matrix.
		return values.clone();
	}
}
