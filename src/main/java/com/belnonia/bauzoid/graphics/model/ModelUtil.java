/*
 * Parses a binary model format into a Model. loadModel reads a byte-order flag, checks the
 * "SUXMODEL" header and version 0, then for each mesh reads bounds, geometry, bone data it
 * discards, and mesh groups. Geometry is built from vertex streams and an optional index stream,
 * each holding a raw byte block read by loadStream. Every loader consumes the same File in strict
 * sequence, so each field, even one that is thrown away, must be read in the order written, or
 * every later read lands on the wrong bytes.
 */
package com.belnonia.bauzoid.graphics.model;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.belnonia.bauzoid.file.File;
import com.belnonia.bauzoid.graphics.Graphics;
import com.belnonia.bauzoid.graphics.renderstates.RenderStatesConfiguration;
import com.belnonia.bauzoid.graphics.shader.Effect;
import com.belnonia.bauzoid.graphics.shader.ShaderProgram;
import com.belnonia.bauzoid.graphics.shader.ShaderUtil;
import com.belnonia.bauzoid.graphics.shader.Technique;
import com.belnonia.bauzoid.math.BoundingBox3d;
import com.belnonia.bauzoid.math.Vector2;
import com.belnonia.bauzoid.math.Vector3;
import com.belnonia.bauzoid.math.Vector4;

import java.io.IOException;

public class ModelUtil {
	public static final String LOG_TAG = "Bauzoid:ModelUtil";
	/**
	 * Global switch checked by log. When false, nothing is printed, but callers still build their
	 * message strings before calling log.
	 */
	public static boolean verbose = false;

	/**
	 * Only static members exist, so instances are never needed.
	 */
	private ModelUtil() {
	}

	public static void log(String tag, String msg) {
		if (verbose) {
			Gdx.app.log(tag, msg);
		}
	}

	/**
	 * Wraps the handle's stream in a File and closes it in the finally block, whether loading
	 * returns normally or throws.
	 */
	public static Model createModelFromFile(Graphics graphics,
			FileHandle fileHandle) throws IOException {
		File modelFile = new File(fileHandle.read());
		try {
			return loadModel(graphics, modelFile);
		} finally {
			modelFile.close();
		}
	}

	public static Model loadModel(Graphics graphics, File modelFile)
			throws IOException {
		log(LOG_TAG, "Loading file");
		// This first byte sets the byte order for every later multi-byte read: 0 selects little
		// endian and any other value selects big endian.
		byte byteOrdering = modelFile.readByte();
		log(LOG_TAG, "Byte Ordering: "
				+ ((byteOrdering == 0) ? "Little Endian" : "Big Endian"));
		if (byteOrdering == 0) {
			modelFile.setEndianness(File.Endianness.LITTLE_ENDIAN);
		} else {
			modelFile.setEndianness(File.Endianness.BIG_ENDIAN);
		}

		String header = modelFile.readString(8);
		log(LOG_TAG, "Header: " + header);
		// The header must match all eight characters exactly; compareTo returns nonzero on any
		// difference.
		if (header.compareTo("SUXMODEL") != 0) {
			throw new IOException("Header incorrect, must be 'SUXMODEL': "
					+ header);
		}

		int version = modelFile.readInt();
		log(LOG_TAG, "Version: " + version);
		if (version != 0) {
			throw new IOException("Version incorrect, must be 0: " + version);
		}

		String name = modelFile.readString();
		log(LOG_TAG, "Name: " + name);

		int meshCount = modelFile.readInt();
		log(LOG_TAG, "Mesh Count: " + meshCount);

		Model model = new Model(name);
		// A negative meshCount makes this allocation throw NegativeArraySizeException before any
		// mesh is read.
		Mesh[] meshes = new Mesh[meshCount];
		for (int i = 0; i < meshCount; i++) {
			String meshName = modelFile.readString();
			log(LOG_TAG, "[" + i + "] Mesh Name: " + meshName);
			meshes[i] = new Mesh(graphics, meshName);

			// Min is stored before max because the file writes the two corners in that order.
			BoundingBox3d box = new BoundingBox3d();
			box.min = modelFile.readVector3();
			log(LOG_TAG, "[" + i + "] BB Min: " + box.min.x + ", " + box.min.y
					+ ", " + box.min.z);
			box.max = modelFile.readVector3();
			log(LOG_TAG, "[" + i + "] BB Max: " + box.max.x + ", " + box.max.y
					+ ", " + box.max.z);
			meshes[i].setBoundingBox(box);
			// Both flags are read and logged but not handed to the Mesh; reading them still moves
			// the position to the geometry block.
			boolean dynamic = modelFile.readBool();
			log(LOG_TAG, "[" + i + "] Dynamic: " + (dynamic ? "yes" : "no"));
			boolean deleteSource = modelFile.readBool();
			log(LOG_TAG, "[" + i + "] DeleteSource: "
					+ (deleteSource ? "yes" : "no"));

			Geometry geometry = loadGeometry(graphics, modelFile);
			meshes[i].setGeometry(geometry);

			// Each bone record is a string, two 4x4 matrices, a Vector3, a Vector4 and a Vector3,
			// followed after all records by boneCount ints. All of it is read and dropped so the
			// group data that follows lines up.
			int boneCount = modelFile.readInt();
			for (int j = 0; j < boneCount; j++) {
				modelFile.readString();
				modelFile.readMatrix4();
				modelFile.readMatrix4();
				modelFile.readVector3();
				modelFile.readVector4();
				modelFile.readVector3();
			}

			for (int j = 0; j < boneCount; j++) {
				modelFile.readInt();
			}

			int groupCount = modelFile.readInt();
			log(LOG_TAG, "Group Count: " + groupCount);
			MeshGroup[] groups = new MeshGroup[groupCount];
			for (int j = 0; j < groupCount; j++) {
				// Each group is built with its owning mesh, so loadMeshGroup can reach the mesh's
				// Graphics.
				groups[j] = loadMeshGroup(meshes[i], modelFile);
			}

			meshes[i].setGroups(groups);
		}

		model.setMeshes(meshes);
		log(LOG_TAG, "Loading finished");
		return model;
	}

	public static Geometry loadGeometry(Graphics graphics, File modelFile)
			throws IOException {
		log(LOG_TAG, "=== Geometry Begin ===");
		int version = modelFile.readInt();
		log(LOG_TAG, "Geometry Version: " + version);
		// Only geometry version 2 is accepted. This check is independent of the model version
		// checked in loadModel.
		if (version != 2) {
			throw new IOException(
					"Geometry Version incorrect, must be 2: "
							+ version);
		}

		// The value is later used as an ordinal into Geometry.PrimitiveType.values(). The switch
		// only logs; a code with no matching constant is not rejected here but throws
		// ArrayIndexOutOfBoundsException at construction.
		int primitiveType = modelFile.readInt();
		switch (primitiveType) {
		case 0:
			log(LOG_TAG, "PrimitiveType: Triangles");
			break;
		case 1:
			log(LOG_TAG, "PrimitiveType: Triangle Strip");
			break;
		case 2:
			log(LOG_TAG, "PrimitiveType: Lines");
			break;
		case 3:
			log(LOG_TAG, "PrimitiveType: Line Strip");
			break;
		case 4:
			log(LOG_TAG, "PrimitiveType: Points");
		}

		// These geometry-level counts go to the Geometry constructor. The count inside the index
		// stream block is read separately and only logged.
		int vertexCount = modelFile.readInt();
		log(LOG_TAG, "Vertex Count: " + vertexCount);
		int indexCount = modelFile.readInt();
		log(LOG_TAG, "Index Count: " + indexCount);
		int streamCount = modelFile.readInt();
		log(LOG_TAG, "Stream Count: " + streamCount);

		VertexStream[] streams = new VertexStream[streamCount];
		for (int i = 0; i < streamCount; i++) {
			log(LOG_TAG, "=== BEGIN VertexStream [" + i + "] ===");
			streams[i] = loadVertexStream(graphics, modelFile);
			log(LOG_TAG, "=== END VertexStream [" + i + "] ===");
		}

		boolean hasIndexStream = modelFile.readBool();
		log(LOG_TAG, "Has Index Stream" + (hasIndexStream ? "Yes" : "No"));

		IndexStream indexStream = null;
		// When the flag is false, no index block follows in the file and setIndexStream receives
		// null.
		if (hasIndexStream) {
			log(LOG_TAG, "=== BEGIN IndexStream ===");
			indexStream = loadIndexStream(graphics, modelFile);
			log(LOG_TAG, "=== END IndexStream ===");
		}

		// The Geometry is built only after all streams are read, because its arguments come from
		// the header fields above.
		Geometry geometry = new Geometry(graphics,
				Geometry.PrimitiveType.values()[primitiveType], vertexCount,
				indexCount);
		geometry.setVertexStreams(streams);
		geometry.setIndexStream(indexStream);
		log(LOG_TAG, "=== Geometry End ===");
		return geometry;
	}

	public static VertexStream loadVertexStream(Graphics graphics,
			File modelFile) throws IOException {
		
		// A code of 1 means one attribute per stream; any other value is treated as interleaved.
		VertexStream.StreamType streamType = (modelFile.readInt() == 1) ? VertexStream.StreamType.INDIVIDUAL
				: VertexStream.StreamType.INTERLEAVED;
		log(LOG_TAG, "Stream Type: " + streamType.toString());

		String streamName = modelFile.readString();
		log(LOG_TAG, "Stream Name: " + streamName);
		int streamVertexCount = modelFile.readInt();
		log(LOG_TAG, "Stream Vertex Count: " + streamVertexCount);
		int coordsPerElement = modelFile.readInt();
		log(LOG_TAG, "Coords per Element: " + coordsPerElement);
		int bytesPerElement = modelFile.readInt();
		log(LOG_TAG, "Bytes per Element: " + bytesPerElement);
		// The raw bytes come before the attribute descriptions, matching the file order.
		byte[] streamBuffer = loadStream(modelFile);

		VertexAttribute[] attribs = null;
		switch (streamType) {
		// An individual stream has exactly one attribute with no count prefix. An interleaved
		// stream is prefixed with its attribute count.
		case INDIVIDUAL:
			attribs = new VertexAttribute[1];
			attribs[0] = loadAttribute(modelFile);
			break;
		case INTERLEAVED:
			int vertexAttribCount = modelFile.readInt();
			log(LOG_TAG, "Vertex Attrib Count: " + vertexAttribCount);
			attribs = new VertexAttribute[vertexAttribCount];
			for (int i = 0; i < vertexAttribCount; i++) {
				log(LOG_TAG, "=== BEGIN VertexAttribute [" + i + "] ===");
				attribs[i] = loadAttribute(modelFile);
				log(LOG_TAG, "=== END VertexAttribute [" + i + "] ===");
			}
			break;
		default:
			throw new IOException();
		}
		VertexStream stream = new VertexStream(graphics, streamType,  streamName, attribs, false);
		// coordsPerElement and bytesPerElement describe the layout of the whole element in the
		// buffer. For example, position plus normal could be 6 coords and 24 bytes, with each
		// attribute's byteOffset locating it within that element.
		stream.setData(streamBuffer, coordsPerElement, bytesPerElement);
		return stream;
	}

	public static VertexAttribute loadAttribute(File modelFile)
			throws IOException {
		int suxType = modelFile.readInt();
		log(LOG_TAG, "Attrib Data Type: " + suxType);
		// The file's type code is validated first, then translated with toInternalType when the
		// attribute is built.
		if (!VertexAttribute.isValidType(suxType)) {
			throw new IOException("Invalid vertex attribute type: " + suxType);
		}

		int dataFormat = modelFile.readInt();
		log(LOG_TAG, "Attrib Data Format: " + dataFormat);
		// Only data format 0 is accepted, which the message labels as float.
		if (dataFormat != 0) {
			throw new IOException(
					"Unsupported Data Format (must be 0 / Float): "
							+ dataFormat);
		}

		int coordsPerElement = modelFile.readInt();
		log(LOG_TAG, "Attrib Coords Per Element: " + coordsPerElement);
		int byteOffset = modelFile.readInt();
		log(LOG_TAG, "Attrib Byte Offset: " + byteOffset);
		
		return new VertexAttribute(VertexAttribute.toInternalType(suxType), coordsPerElement, byteOffset);
	}

	public static IndexStream loadIndexStream(Graphics graphics,
			File modelFile) throws IOException {
		// This count is logged only; the Geometry uses the indexCount read in loadGeometry.
		int indexCount = modelFile.readInt();
		log(LOG_TAG, "Index Count: " + indexCount);
		int dataFormat = modelFile.readInt();
		log(LOG_TAG, "Data Format: " + dataFormat);
		// Only format 1 is accepted, which the message labels as 16-bit indices.
		if (dataFormat != 1) {
			throw new IOException(
					"Data Format unsupported, must be 1 (Int16): " + dataFormat);
		}

		byte[] streamBuffer = loadStream(modelFile);
		IndexStream indexStream = new IndexStream(graphics);
		indexStream.setData(streamBuffer);
		return indexStream;
	}

	public static byte[] loadStream(File modelFile) throws IOException {
		// The outer byte order is saved here so it can be restored after the block, which may
		// declare its own.
		File.Endianness endianness = modelFile.getEndianness();

		byte byteOrdering = modelFile.readByte();
		log(LOG_TAG, "Stream Byte Ordering: "
				+ ((byteOrdering == 0) ? "Little Endian" : "Big Endian"));
		if (byteOrdering == 0) {
			modelFile.setEndianness(File.Endianness.LITTLE_ENDIAN);
		} else {
			modelFile.setEndianness(File.Endianness.BIG_ENDIAN);
		}

		// The character format is logged only and has no effect on the bytes read.
		byte charFormat = modelFile.readByte();
		log(LOG_TAG, "Stream CharFormat: "
				+ ((charFormat == 0) ? "ASCII" : "UTF16"));
		int byteLength = modelFile.readInt();
		log(LOG_TAG, "Stream Byte Length: " + byteLength);

		// A negative length throws NegativeArraySizeException. Otherwise readFully fills exactly
		// byteLength bytes, advancing past the whole block.
		byte[] buffer = new byte[byteLength];
		modelFile.readFully(buffer, 0, byteLength);

		// Restoring is required because callers keep reading in the outer order. In a big-endian
		// file with a little-endian block, skipping this would make the attribute counts that
		// follow read little-endian.
		modelFile.setEndianness(endianness);
		return buffer;
	}

	public static MeshGroup loadMeshGroup(Mesh mesh, File modelFile)
			throws IOException {
		log(LOG_TAG, "=== Mesh.Group Begin ===");
		String name = modelFile.readString();
		log(LOG_TAG, "Name: " + name);
		
		String effectFile = modelFile.readString();
		log(LOG_TAG, "-- Effect file: " + effectFile);
		
		// The Effect takes its name from the file. Its single technique, "diffuse", always uses
		// the default vertex and fragment shaders under data/shaders, and a new program is
		// compiled for each group.
		MeshGroup group = new MeshGroup(mesh, name);
		
		Effect effect = new Effect(mesh.getGraphics(), effectFile);
		
		ShaderProgram shader = ShaderUtil.createShaderFromFile(mesh.getGraphics(), Gdx.files.internal("data/shaders/default.vs"), Gdx.files.internal("data/shaders/default.fs"));
		Technique[] effectTechs = new Technique[1];
		effectTechs[0] = new Technique(effect, "diffuse", shader);
		effect.setTechniques(effectTechs);

		int techniqueCount = modelFile.readInt();
		log(LOG_TAG, "-- Technique Count: " + techniqueCount);
		MeshGroup.TechniqueRef[] techRefs = new MeshGroup.TechniqueRef[techniqueCount];
		// Both technique names are read and logged, but every TechniqueRef gets the same "diffuse"
		// technique in its static and skinned slots.
		for (int i = 0; i < techniqueCount; i++) {
			String staticTechniqueName = modelFile.readString();
			log(LOG_TAG, "-- Static Technique: " + staticTechniqueName);
			String skinnedTechniqueName = modelFile.readString();
			log(LOG_TAG, "-- Skinned Technique: " + skinnedTechniqueName);
			
			techRefs[i] = group.new TechniqueRef(effectTechs[0], effectTechs[0]);
		}
		
		group.setTechniqueRefs(techRefs);
		
		modelFile.readString(); // material name, unused by the Mesh.Group
		// Four ints follow the material name and are passed to setIndices in the same order: first
		// and last index, then first and last vertex.
		int firstIndex = modelFile.readInt();
		log(LOG_TAG, "First Index: " + firstIndex);
		int lastIndex = modelFile.readInt();
		log(LOG_TAG, "Last Index: " + lastIndex);
		int firstVertex = modelFile.readInt();
		log(LOG_TAG, "First Vertex: " + firstVertex);
		int lastVertex = modelFile.readInt();
		log(LOG_TAG, "Last Vertex: " + lastVertex);
		
		group.setIndices(firstIndex, lastIndex, firstVertex, lastVertex);
	
		{
			// Read the RenderStates...
			RenderStatesConfiguration rs = loadRenderState(mesh.getGraphics(), modelFile);
			group.setRenderStates(rs);
			
			// Read the Effect Variables...
			int variablesCount = modelFile.readInt();
			log(LOG_TAG, "== Variable Count: " + variablesCount);
		
			// A type code outside 0 to 8 reads no value and leaves vars[i] null, so the following
			// bytes are read as the next variable.
			Effect.Variable[] vars = new Effect.Variable[variablesCount];
			for (int i = 0; i < variablesCount; i++) {
				// Read the variable name
				String variableName = modelFile.readString();
				log(LOG_TAG, "-- [" +  i + "] Variable Name: " + variableName);
				
				// Read the data type
				int variableType = modelFile.readInt();
				switch(variableType) {
					// texture types (1D, 2D, 3D) are all loaded as a plain Texture
					case 0:
					case 1:
					case 2:
					{
						String texFile = modelFile.readString();
						log(LOG_TAG, "-- [" +  i + "] Variable Type: Texture (" + texFile + ")");
						
						// The file name is resolved as an internal libGDX file under "data/".
						// Building the Texture uploads it straight away, so this must run where
						// the libGDX GL context exists.
						Texture texture = new Texture(Gdx.files.internal("data/" + texFile));
						vars[i] = effect.new VariableTexture(variableName, texture);
					}
					break;
					case 3:
					{
						boolean b = modelFile.readBool();
						log(LOG_TAG, "-- [" +  i + "] Variable Type: bool (" + (b ? "true" : "false") + ")");
						vars[i] = effect.new VariableBool(variableName, b);
					}
					break;
					case 4:
					{
						int n = modelFile.readInt();
						log(LOG_TAG, "-- [" +  i + "] Variable Type: int (" + n + ")");
						vars[i] = effect.new VariableInt(variableName, n);
					}
					break;
					case 5:
					{
						float f = modelFile.readFloat();
						log(LOG_TAG, "-- [" +  i + "] Variable Type: float (" + f + ")");
						vars[i] = effect.new VariableFloat(variableName, f);
					}
					break;
					case 6:
					{
						Vector2 v2 = modelFile.readVector2();
						log(LOG_TAG, "-- [" +  i + "] Variable Type: Vector2 (" + v2.x + ", " + v2.y + ")");
						vars[i] = effect.new VariableVector2(variableName, v2);
					}
					break;
					case 7:
					{
						Vector3 v3 = modelFile.readVector3();
						log(LOG_TAG, "-- [" +  i + "] Variable Type: Vector3 (" + v3.x + ", " + v3.y + ", " + v3.z + ")");
						vars[i] = effect.new VariableVector3(variableName, v3);
					}
					break;
					case 8:
					{
						Vector4 v4 = modelFile.readVector4();
						log(LOG_TAG, "-- [" +  i + "] Variable Type: Vector4 (" + v4.x + ", " + v4.y + ", " + v4.z + ", " + v4.w + ")");
						vars[i] = effect.new VariableVector4(variableName, v4);
					}
					break;
				}
			}
			// Variables are assigned to the effect and connected before the effect is attached to
			// the group.
			effect.setVariables(vars);
			effect.connectVariables();
			group.setEffect(effect);
			
	
			// Each bone index entry is two ints, read and discarded to reach the end of the group.
			int boneIndexCount = modelFile.readInt();
			for (int i = 0; i < boneIndexCount; i++) {
				modelFile.readInt();
				modelFile.readInt();
			}
		}

		log(LOG_TAG, "=== Mesh.Group End===");
		return group;
	}

	/**
	 * Reads a fixed layout. A leading bool, float and int are skipped, then come blending
	 * (enabled, mode), culling (enabled, winding) and depth (test, write, comparison). A trailing
	 * int is also skipped. The integer modes go to the configuration unchanged, with no mapping
	 * here.
	 */
	public static RenderStatesConfiguration loadRenderState(Graphics graphics,File modelFile)
			throws IOException {
		
		RenderStatesConfiguration rs = new RenderStatesConfiguration(graphics);
		
		modelFile.readBool();
		modelFile.readFloat();
		modelFile.readInt();

		boolean blendingEnabled = modelFile.readBool();
		int blendingMode = modelFile.readInt();
		rs.setBlendingEnabled(blendingEnabled);
		rs.setBlendingMode(blendingMode);

		boolean cullingEnabled = modelFile.readBool();
		int cullingWinding = modelFile.readInt();		
		rs.setCullingEnabled(cullingEnabled);
		rs.setCullingWinding(cullingWinding);

		boolean depthTestEnabled = modelFile.readBool();
		boolean depthBufferWriteEnabled = modelFile.readBool();
		int depthTestComparisonFunc = modelFile.readInt();
		rs.setDepthTestEnabled(depthTestEnabled);
		rs.setDepthBufferWriteEnabled(depthBufferWriteEnabled);
		rs.setDepthTestComparisonFunc(depthTestComparisonFunc);

		modelFile.readInt();
	
		return rs;
	}
}
