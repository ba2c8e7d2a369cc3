package com.belnonia.bauzoid.graphics.model;

/**
 * An instance of this class contains the data for one vertex attribute
 */
public class VertexAttribute {
	/**
	 * These values are also passed straight to GL as vertex attribute indices in
	 * VertexStream.activate, so shader attribute locations have to match them.
	 */
	public static final int POSITION     = 0;
	public static final int COLOR        = 1;
	public static final int NORMAL       = 2;
	public static final int TEXCOORD0    = 3;
	public static final int TEXCOORD1    = 4;
	public static final int BLENDINDICES = 5;
	public static final int BLENDWEIGHTS = 6;
	public static final int GENERIC      = 7;
	
	private int mAttribType          = -1;
	private int mCoordsPerElement    = 0;
	private int mByteOffset          = 0;

	public VertexAttribute(int attribType, int coordsPerElement, int byteOffset) {
		mAttribType = attribType;
		mCoordsPerElement = coordsPerElement;
		mByteOffset = byteOffset;
	}
	
	/**
	 * @return Returns the attribute type of this attribute object
	 */
	public final int getAttribType() {
		return mAttribType;
	}
	
	/**
	 * @return Returns the number of coordinates per element.
	 */
	public final int getCoordsPerElement() {
		return mCoordsPerElement;
	}
	
	/**
	 * @return The byte offset to the attribute within the vertex.
	 */
	public final int getByteOffset() {
		return mByteOffset;
	}
	
	/**
	 * Checks if the given integer value represents an attribute type.
	 * @param type The type to check.
	 * @return Returns true if the type is a valid type. False otherwise.
	 */
	public static final boolean isValidType(int type) {
		// This accepts the external codes handled by toInternalType, not the internal constants
		// above. The two switches must list the same codes.
		switch(type) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 7:
		case 8:
		case 15:
		case 16:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Converts the sux-type into an internal type.
	 * @param suxType Integer of the sux type
	 * @return Return internal type. -1 if type is not a valid type.
	 */
	public static final int toInternalType(int suxType) {
		// The external numbering differs from the internal one: external 3 maps to COLOR (1), and
		// external 0 maps to GENERIC (7).
		switch(suxType) {
		case 0:
			return VertexAttribute.GENERIC;
		case 1:
			return VertexAttribute.POSITION;
		case 2:
			return VertexAttribute.NORMAL;
		case 3:
			return VertexAttribute.COLOR;
		case 7:
			return VertexAttribute.TEXCOORD0;
		case 8:
			return VertexAttribute.TEXCOORD1;
		case 15:
			return VertexAttribute.BLENDINDICES;
		case 16:
			return VertexAttribute.BLENDWEIGHTS;
		default:
			return -1;
		}
	}
}
