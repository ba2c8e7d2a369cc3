package com.belnonia.bauzoid.math;

/**
 * Class dealing with matrices
 */

public class Matrix3 {

  // Index Constants
  public static final int M11=0;
  /**
   * Storage is column-major: the index is col*3+row, so M21 (row 2, column 1) sits at 1 and M12
   * (row 1, column 2) at 3.
   */
  public static final int M21=1;
  public static final int M31=2;
  public static final int M12=3;
  public static final int M22=4;
  public static final int M32=5;
  public static final int M13=6;
  public static final int M23=7;
  public static final int M33=8;

  public static final int MATRIX_SIZE = 3; // # of rows/columns in matrix

  /**
   * Values of the matrix.  They are stored in the following order:
   * [ 0,  3,  6,
   *   1,  4,  7,
   *   2,  5,  8 ]
   */
  public float[] values;

  /**
   * Constructs a matrix filled with 0s.
   */
  public Matrix3() {
    values = new float[9];
  }

  /**
   * Gets the value at the specified column/row
   */
  public float get(int row, int col) {
    // Column-major lookup: get(1,0) reads values[1], the same slot as M21; indices are not
    // range-checked, so values outside 0..2 either hit another cell or throw.
    return values[col * MATRIX_SIZE + row];
  }

  /**
   * Sets the value of a specific column/row
   */
  public void set(int row, int col, float value) {
    values[col * MATRIX_SIZE + row] = value;
  }

  /**
   * Fills the matrix with 0s
   */
  public void zero() {
    for(int i=0; i<values.length; i++) {
      values[i] = 0;
    }
  }

  /**
   * Makes this matrix an identity matrix
   */
  public void identity() {
    zero();
    values[M11] = 1;
    values[M22] = 1;
    values[M33] = 1;
  }

  /**
   * Checks if this matrix is equal to another
   * @param other The matrix to check against
   * @return True if this matrix is equal to the other, false otherwise
   */
  public boolean equals(Matrix3 other) {
    for(int i=0; i<values.length; i++) {
      if ( values[i] != other.values[i] ) {
	return false;
      }
    }

    return true;
  }

  /**
   * Returns whether this matrix is singular or not
   * @return True if singular, false otherwise
   */
  public boolean isSingular() {
    float determinant = getDeterminant();

    // determinant == 0?
    if(Math.abs(determinant) < 0.0000001f) {
      return true;
    }

    return false;
  }

  /**
   * Calculates the transpose of this matrix
   * @return A matrix that is the transpose of this matrix
   */
  public Matrix3 getTranspose() {
    Matrix3 result = new Matrix3();

    result.values[M11] = values[M11];
    result.values[M12] = values[M21];
    result.values[M13] = values[M31];
    result.values[M21] = values[M12];
    result.values[M22] = values[M22];
    result.values[M23] = values[M32];
    result.values[M31] = values[M13];
    result.values[M32] = values[M23];
    result.values[M33] = values[M33];

    return result;
  }

  /**
   * Calculates the determinant value of this matrix
   */
  public float getDeterminant() {
    float result =  values[M11] * (values[M22]*values[M33] - values[M32]*values[M23])
		  - values[M21] * (values[M12]*values[M33] - values[M13]*values[M32])
		  + values[M31] * (values[M12]*values[M23] - values[M13]*values[M22]);

    return result;
  }

  /**
   * Calculates the inverse matrix of this matrix
   * @return A matrix that is the inverse of this matrix, or this matrix itself if it has no inverse
   */
  public Matrix3 getInverse() {
    Matrix3 result = new Matrix3();

    float determinant = getDeterminant();

    // With a zero determinant this returns the receiver itself rather than a new matrix, so
    // callers that modify the result also modify this matrix.
    if(determinant == 0.0f) {
      return this;
    }



    //
    // Cofactors (some of these are inverted already)
    //
    result.values[M11] =   values[M22]*values[M33] - values[M23]*values[M32];
    // Each entry is the signed cofactor already placed in its transposed (adjugate) position, so
    // scaling by 1/determinant below yields the inverse directly.
    result.values[M12] = -(values[M12]*values[M33] - values[M32]*values[M13]);
    result.values[M13] =   values[M12]*values[M23] - values[M22]*values[M13];
    result.values[M21] = -(values[M21]*values[M33] - values[M23]*values[M31]);
    result.values[M22] =   values[M11]*values[M33] - values[M31]*values[M13];
    result.values[M23] = -(values[M11]*values[M23] - values[M21]*values[M13]);
    result.values[M31] =   values[M21]*values[M32] - values[M31]*values[M22];
    result.values[M32] = -(values[M11]*values[M32] - values[M31]*values[M12]);
    result.values[M33] =   values[M11]*values[M22] - values[M21]*values[M12];



    //
    // Inverse
    //
    float multiply = 1.0f / determinant;
    result.values[M11] *= multiply;
    result.values[M12] *= multiply;
    result.values[M13] *= multiply;
    result.values[M21] *= multiply;
    result.values[M22] *= multiply;
    result.values[M23] *= multiply;
    result.values[M31] *= multiply;
    result.values[M32] *= multiply;
    result.values[M33] *= multiply;



    return result;
  }

  /**
   * Copies this matrix to a target
   * @param target The matrix to copy to
   */
  public void copyTo(Matrix3 target) {
    target.values[M11] = values[M11];
    target.values[M12] = values[M12];
    target.values[M13] = values[M13];
    target.values[M21] = values[M21];
    target.values[M22] = values[M22];
    target.values[M23] = values[M23];
    target.values[M31] = values[M31];
    target.values[M32] = values[M32];
    target.values[M33] = values[M33];
  }

  /**
   * Copies the values from a source matrix
   * @param source The matrix to copy from
   */
  public void copyFrom(Matrix3 source) {
    values[M11] = source.values[M11];
    values[M12] = source.values[M12];
    values[M13] = source.values[M13];
    values[M21] = source.values[M21];
    values[M22] = source.values[M22];
    values[M23] = source.values[M23];
    values[M31] = source.values[M31];
    values[M32] = source.values[M32];
    values[M33] = source.values[M33];
  }

  /**
   * Multiplies this matrix with another
   * @param v The matrix to multiply with
   */
  public void postMultiply(Matrix3 v) {
    // The product is this * v written back into this; multiply reads all inputs before writing, so
    // aliasing result with a or b is allowed.
    multiply(this, this, v);
  }

  /**
   * Multiplies this matrix with another
   * @param v The matrix to multiply with
   */
  public void preMultiply(Matrix3 v) {
    // The product is v * this, so the operand order is the reverse of postMultiply.
    multiply(this, v, this);
  }

  /**
   * Multiplies two matrices together and stores the product in result
   * @param result The matrix receiving the product; may be a or b
   * @param a The first matrix
   * @param b The second matrix
   */
  public static void multiply(Matrix3 result, Matrix3 a, Matrix3 b) {
    // All nine products go into locals before any write so that result may be the same object as a
    // or b without corrupting inputs mid-computation.
    float result11 = a.values[M11]*b.values[M11] + a.values[M21]*b.values[M12] + a.values[M31]*b.values[M13];
    float result21 = a.values[M11]*b.values[M21] + a.values[M21]*b.values[M22] + a.values[M31]*b.values[M23];
    float result31 = a.values[M11]*b.values[M31] + a.values[M21]*b.values[M32] + a.values[M31]*b.values[M33];
    float result12 = a.values[M12]*b.values[M11] + a.values[M22]*b.values[M12] + a.values[M32]*b.values[M13];
    float result22 = a.values[M12]*b.values[M21] + a.values[M22]*b.values[M22] + a.values[M32]*b.values[M23];
    float result32 = a.values[M12]*b.values[M31] + a.values[M22]*b.values[M32] + a.values[M32]*b.values[M33];
    float result13 = a.values[M13]*b.values[M11] + a.values[M23]*b.values[M12] + a.values[M33]*b.values[M13];
    float result23 = a.values[M13]*b.values[M21] + a.values[M23]*b.values[M22] + a.values[M33]*b.values[M23];
    float result33 = a.values[M13]*b.values[M31] + a.values[M23]*b.values[M32] + a.values[M33]*b.values[M33];

    result.values[M11] = result11;
    result.values[M21] = result21;
    result.values[M31] = result31;
    result.values[M12] = result12;
    result.values[M22] = result22;
    result.values[M32] = result32;
    result.values[M13] = result13;
    result.values[M23] = result23;
    result.values[M33] = result33;
  }

  /**
   * Gets the result of two matrices multiplied together without affecting
   * either one of them
   * @param a The first matrix
   * @param b The second matrix
   * @return A new matrix that is the result of multiplying a and b
   */
  public static Matrix3 multiply(Matrix3 a, Matrix3 b) {
    Matrix3 result = new Matrix3();
    multiply(result, a, b);
    return result;
  }

  /**
   * Gets an identity matrix
   * @return A new 3x3 identity matrix
   */
  public static Matrix3 createIdentity() {
    // new Matrix3 starts zeroed, so a scale of 1 on the diagonal gives exactly the identity.
    return createScale( 1.0f, 1.0f, 1.0f );
  }

  /**
   * Gets a scaling matrix with the given scaling factors
   * @param sx The scaling factor in the x direction
   * @param sy The scaling factor in the y direction
   * @param sz The scaling factor in the z direction
   * @return A new 3x3 scaling matrix
   */
  public static Matrix3 createScale(float sx, float sy, float sz) {
    Matrix3 result = new Matrix3();
    result.values[M11] = sx;
    result.values[M22] = sy;
    result.values[M33] = sz;
    return result;
  }

  /**
   * Gets a scaling matrix with the given scaling factors
   * @param scale The scaling factors to apply
   * @return A new 3x3 scaling matrix
   */
  public static Matrix3 createScale(Vector3 scale) {
    return createScale(scale.x, scale.y, scale.z);
  }

  /**
   * Gets a scaling matrix with the given scaling factors
   * @param s The factor to apply in all 3 dimensions
   * @return A new 3x3 scaling matrix
   */
  public static Matrix3 createScale(float s) {
    return createScale(s, s, s);
  }

  /**
   * Gets the rotation matrix around the x axis with the given angle
   * @param degrees The angle of rotation
   * @return A rotation matrix around the x axis with the given angle
   */
  public static Matrix3 createRotationX(float degrees) {
    float degreesrad = MathUtil.degToRad(degrees);
    float sinvalue = (float)Math.sin(degreesrad);
    float cosvalue = (float)Math.cos(degreesrad);

    Matrix3 matrix = Matrix3.createIdentity();

    matrix.values[M22] =  cosvalue;
    matrix.values[M32] = -sinvalue;
    matrix.values[M23] =  sinvalue;
    matrix.values[M33] =  cosvalue;

    return matrix;
  }

  /**
   * Gets the rotation matrix around the y axis with the given angle
   * @param degrees The angle of rotation
   * @return A rotation matrix around the y axis with the given angle
   */
  public static Matrix3 createRotationY(float degrees) {
    float degreesrad = MathUtil.degToRad(degrees);
    float sinvalue = (float)Math.sin(degreesrad);
    float cosvalue = (float)Math.cos(degreesrad);

    Matrix3 matrix = Matrix3.createIdentity();

    matrix.values[M11] =  cosvalue;
    matrix.values[M31] =  sinvalue;
    matrix.values[M13] = -sinvalue;
    matrix.values[M33] =  cosvalue;

    return matrix;
  }

  /**
   * Gets the rotation matrix around the z axis with the given angle
   * @param degrees The angle of rotation
   * @return A rotation matrix around the z axis with the given angle
   */
  public static Matrix3 createRotationZ(float degrees) {
    float degreesrad = MathUtil.degToRad(degrees);
    float sinvalue = (float)Math.sin(degreesrad);
    float cosvalue = (float)Math.cos(degreesrad);

    Matrix3 matrix = Matrix3.createIdentity();

    matrix.values[M11] =  cosvalue;
    matrix.values[M21] = -sinvalue;
    matrix.values[M12] =  sinvalue;
    matrix.values[M22] =  cosvalue;

    return matrix;
  }

  /**
   * Gets the rotation matrix around the given axis with the given angle
   * @param axis The axis to rotate around
   * @param degrees The angle of rotation
   * @return A rotation matrix around the given axis with the given angle
   */
  public static Matrix3 createRotation(Vector3 axis, float degrees) {
    float radangle = MathUtil.degToRad(degrees);
    float radcos = (float)Math.cos(radangle);
    float radsin = (float)Math.sin(radangle);

    Matrix3 matrix = new Matrix3();

    // This is the axis-angle rotation form, which assumes axis has unit length; a non-unit axis
    // also scales and skews the result, because the axis is not normalized here.
    matrix.values[M11] = radcos + axis.x*axis.x*(1.0f-radcos);
    matrix.values[M21] = -axis.z*radsin + axis.y*axis.x*(1.0f-radcos);
    matrix.values[M31] = axis.y*radsin + axis.z*axis.x*(1.0f-radcos);

    matrix.values[M12] = axis.z*radsin + axis.x*axis.y*(1.0f-radcos);
    matrix.values[M22] = radcos + axis.y*axis.y*(1.0f-radcos);
    matrix.values[M32] = -axis.x*radsin + axis.z*axis.y*(1.0f-radcos);

    matrix.values[M13] = -axis.y*radsin + axis.x*axis.z*(1.0f-radcos);
    matrix.values[M23] = axis.x*radsin + axis.y*axis.z*(1.0f-radcos);
    matrix.values[M33] = radcos + axis.z*axis.z*(1.0f-radcos);


    return matrix;
  }

  /**
   * Gets the matrix facing the specified direction
   * @param forward The forward orientation vector
   * @param up The up vector
   * @param right The right vector
   * @return The matrix facing the given direction
   */
  public static Matrix3 createFromVectors(Vector3 forward, Vector3 up, Vector3 right) {
    // All three arguments are normalized in place, so the caller's vectors are changed.
    forward.normalize();
    up.normalize();
    right.normalize();

    Matrix3 result = Matrix3.createIdentity();
    result.values[M11] =  right.x;
    result.values[M12] =  right.y;
    result.values[M13] =  right.z;
    result.values[M21] =  up.x;
    result.values[M22] =  up.y;
    result.values[M23] =  up.z;
    // Forward is stored negated in the third basis slot; getForwardVector negates it back to
    // recover it.
    result.values[M31] = -forward.x;
    result.values[M32] = -forward.y;
    result.values[M33] = -forward.z;
    return result;
  }

  /**
   * Transforms a vector by this matrix
   * @param vector The vector to transform
   * @return The given vector transformed by this matrix
   */
  public Vector3 transform(Vector3 vector) {
    // Each output component sums over M1x, M2x, M3x, the same index pattern multiply uses for rows
    // of a, so transform agrees with multiply's ordering.
    return new Vector3(values[M11]*vector.x + values[M21]*vector.y + values[M31]*vector.z,
		       values[M12]*vector.x + values[M22]*vector.y + values[M32]*vector.z,
		       values[M13]*vector.x + values[M23]*vector.y + values[M33]*vector.z);
  }

  /**
   * Linearly interpolates between two matrices without affecting them
   * @param result The matrix receiving the interpolated values
   * @param a The matrix to interpolate from
   * @param b The matrix to interpolate to
   * @param ratio The ratio between the two. 0.0f is a, 0.5f is half way, 1.0f is b
   */
  public static void interpolate(Matrix3 result, Matrix3 a, Matrix3 b, float ratio) {
    result.values[M11] = a.values[M11] + (b.values[M11] - a.values[M11])*ratio;
    result.values[M12] = a.values[M12] + (b.values[M12] - a.values[M12])*ratio;
    result.values[M13] = a.values[M13] + (b.values[M13] - a.values[M13])*ratio;
    result.values[M21] = a.values[M21] + (b.values[M21] - a.values[M21])*ratio;
    result.values[M22] = a.values[M22] + (b.values[M22] - a.values[M22])*ratio;
    result.values[M23] = a.values[M23] + (b.values[M23] - a.values[M23])*ratio;
    result.values[M31] = a.values[M31] + (b.values[M31] - a.values[M31])*ratio;
    result.values[M32] = a.values[M32] + (b.values[M32] - a.values[M32])*ratio;
    result.values[M33] = a.values[M33] + (b.values[M33] - a.values[M33])*ratio;
  }

  /**
   * Linearly interpolates between two matrices without affecting them
   * @param a The matrix to interpolate from
   * @param b The matrix to interpolate to
   * @param ratio The ratio between the two. 0.0f is a, 0.5f is half way, 1.0f is b
   * @return A matrix linearly interpolated between a at ratio 0.0f and b at ratio 1.0f
   */
  public static Matrix3 interpolate(Matrix3 a, Matrix3 b, float ratio) {
    // The identity start is fully overwritten, because interpolate assigns all nine entries.
    Matrix3 result = Matrix3.createIdentity();
    interpolate(result, a, b, ratio);
    return result;
  }

  /**
   * Gets the forward vector that this matrix is facing
   * @return The forward vector that this matrix is facing
   */
  public Vector3 getForwardVector() {
    // Negated to undo the sign stored by createFromVectors.
    Vector3 forward = new Vector3(-values[M31],
				  -values[M32],
				  -values[M33]);
    forward.normalize();
    return forward;
  }

  /**
   * Gets the up vector that this matrix is facing
   * @return The up vector that this matrix is facing
   */
  public Vector3 getUpVector() {
    Vector3 up = new Vector3(values[M21],
			     values[M22],
			     values[M23]);
    up.normalize();
    return up;
  }

  /**
   * Gets the right vector that this matrix is facing
   * @return The right vector that this matrix is facing
   */
  public Vector3 getRightVector() {
    Vector3 right = new Vector3(values[M11],
				values[M12],
				values[M13]);
    right.normalize();
    return right;
  }

  /**
   * This returns the backing array itself rather than a copy; its column-major order is the layout
   * OpenGL expects, and writes through it change this matrix.
   */
  public float[] toGLMatrix() {
	  return values;
  }
}
