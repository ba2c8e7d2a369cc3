/*
 * Tests ModelUtil by writing a one-triangle model file in memory and loading it. It checks the
 * mesh and its bounds, the buffer sizes uploaded, and the uniform and draw calls made in render.
 * It also checks how a VertexStream sizes its upload when its data is replaced, and that a model
 * draws with its own matrix after a sprite.
 */
package com.belnonia.bauzoid.graphics.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;

import com.badlogic.gdx.graphics.GL20;
import com.belnonia.bauzoid.GdxTestSupport;
import com.belnonia.bauzoid.file.File;
import com.belnonia.bauzoid.file.FileWriter;
import com.belnonia.bauzoid.game.Game;
import com.belnonia.bauzoid.graphics.renderstates.RenderStates;
import com.belnonia.bauzoid.graphics.sprite.Sprite;
import com.belnonia.bauzoid.graphics.sprite.SpriteInstance;
import com.belnonia.bauzoid.math.Matrix4;
import com.belnonia.bauzoid.math.Vector3;
import com.belnonia.bauzoid.math.Vector4;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ModelUtilTest {

	/**
	 * A length-prefixed blob in little-endian order, as loadStream reads it
	 */
	private static void writeStream(FileWriter w, ByteBuffer data) throws IOException {
		w.writeByte((byte)0);
		w.writeByte((byte)0);
		// FileWriter writes big-endian, so the bytes are reversed to leave the length in
		// little-endian order for loadStream.
		w.writeInt(Integer.reverseBytes(data.capacity()));
		// The buffer's whole backing array is written, so its capacity must equal the data length.
		w.write(data.array());
	}

	private static byte[] writeModel() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		FileWriter w = new FileWriter(out);
		// Every field must follow loadModel's reading order exactly; one missing or extra value
		// shifts all later reads.
		w.writeByte((byte)1);
		w.write("SUXMODEL".getBytes("US-ASCII"));
		w.writeInt(0);
		w.writeString("triangle");
		w.writeInt(1);

		w.writeString("mesh");
		w.writeVector3(new Vector3(0, 0, 0));
		// This second vector is the box maximum that the test reads back as max.y = 1.
		w.writeVector3(new Vector3(1, 1, 0));
		w.writeBool(false);
		w.writeBool(false);

		// Geometry: one position stream and an index stream
		w.writeInt(2);
		w.writeInt(0);
		w.writeInt(3);
		w.writeInt(3);
		w.writeInt(1);
		w.writeInt(1);
		w.writeString("Positions");
		w.writeInt(3);
		w.writeInt(3);
		w.writeInt(12);
		// This is 36 bytes: three vertices of three 4-byte floats, forming the triangle (0,0,0),
		// (1,0,0), (0,1,0).
		ByteBuffer positions = ByteBuffer.allocate(36).order(ByteOrder.LITTLE_ENDIAN);
		for(float f : new float[] { 0, 0, 0, 1, 0, 0, 0, 1, 0 })
			positions.putFloat(f);
		writeStream(w, positions);
		w.writeInt(1);
		w.writeInt(0);
		w.writeInt(3);
		w.writeInt(0);
		w.writeBool(true);
		w.writeInt(3);
		w.writeInt(1);
		// These are three 16-bit indices, 6 bytes, which match the unsigned short type the draw
		// recorder filters on.
		writeStream(w, ByteBuffer.allocate(6).order(ByteOrder.LITTLE_ENDIAN).putShort((short)0).putShort((short)1).putShort((short)2));
		w.writeInt(0);

		// One group drawing all three indices
		w.writeInt(1);
		w.writeString("group");
		w.writeString("diffuse.fx");
		w.writeInt(1);
		w.writeString("static");
		w.writeString("skinned");
		w.writeString("material");
		w.writeInt(0);
		w.writeInt(3);
		w.writeInt(0);
		w.writeInt(3);
		w.writeBool(false);
		w.writeFloat(0);
		w.writeInt(0);
		w.writeBool(true);
		w.writeInt(1);
		w.writeBool(false);
		w.writeInt(1);
		w.writeBool(true);
		w.writeBool(true);
		w.writeInt(3);
		w.writeInt(0);
		w.writeInt(2);
		w.writeString("uDiffuseColor");
		w.writeInt(8);
		// The second component, 0.5, is the value the uniform recorder logs.
		w.writeVector4(new Vector4(1, 0.5f, 0, 1));
		w.writeString("uDiffuseTexture");
		w.writeInt(1);
		w.writeString("textures/effects/star.png");
		w.writeInt(0);
		w.close();
		return out.toByteArray();
	}

	@Test
	void loadsAModelFileAndDrawsIt() throws IOException {
		Game game = GdxTestSupport.createGame();
		GL20 gl = GdxTestSupport.gl;
		List<Integer> uploads = new ArrayList<Integer>();
		List<String> calls = new ArrayList<String>();
		// Records the byte size of every buffer upload.
		doAnswer(i -> { uploads.add(i.getArgument(1)); return null; }).when(gl).glBufferData(anyInt(), anyInt(), any(Buffer.class), anyInt());
		doAnswer(i -> { calls.add("draw " + i.getArgument(1)); return null; }).when(gl).glDrawElements(eq(GL20.GL_TRIANGLES), anyInt(), eq(GL20.GL_UNSIGNED_SHORT), anyInt());
		// Records the second component of four-float uniforms whose first component is 1, which
		// picks out the diffuse colour.
		doAnswer(i -> { calls.add("color " + i.getArgument(2)); return null; }).when(gl).glUniform4f(anyInt(), eq(1f), anyFloat(), anyFloat(), anyFloat());

		Model model = ModelUtil.loadModel(game.getGraphics(), new File(new ByteArrayInputStream(writeModel())));
		assertEquals(1, model.getMeshCount());
		// The mesh was written as mesh, so the lookup matches names regardless of case.
		assertEquals(1, model.getMesh("MESH").getBoundingBox().max.y);

		model.upload();
		// Positions are uploaded first and indices second, each once at its full byte size.
		assertEquals(List.of(36, 6), uploads);
		model.render();
		// The colour is set before the three indices are drawn.
		assertEquals(List.of("color 0.5", "draw 3"), calls);
		model.dispose();
	}

	@Test
	void streamGrowsWhenItsElementsWiden() {
		Game game = GdxTestSupport.createGame();
		List<Integer> uploads = new ArrayList<Integer>();
		doAnswer(i -> { uploads.add(i.getArgument(1)); return null; }).when(GdxTestSupport.gl).glBufferData(anyInt(), anyInt(), any(Buffer.class), anyInt());
		// No attributes are needed, since only upload sizes are checked.
		VertexStream stream = new VertexStream(game.getGraphics(), VertexStream.StreamType.INTERLEAVED, "s", new VertexAttribute[0], false);

		// The same vertex count with more coordinates or bytes per vertex
		stream.setData(new byte[24], 3, 12);
		stream.setData(new byte[32], 4, 16);
		// Only the latest data is uploaded: one call of 32 bytes, not 24 and then 32.
		stream.upload();
		stream.setData(new float[3], 3, 12);
		stream.setData(new float[4], 4, 16);
		// Float data is also sized in bytes, so four floats give 16.
		stream.upload();
		assertEquals(List.of(32, 16), uploads);
		stream.dispose();
	}

	@Test
	void drawsWithItsOwnTransformAfterASprite() throws IOException {
		Game game = GdxTestSupport.createGame();
		List<float[]> matrices = new ArrayList<float[]>();
		// The array is copied, since the caller may reuse it for later uploads.
		doAnswer(i -> { matrices.add(((float[])i.getArgument(3)).clone()); return null; })
			.when(GdxTestSupport.gl).glUniformMatrix4fv(anyInt(), anyInt(), anyBoolean(), any(float[].class), anyInt());
		Model model = ModelUtil.loadModel(game.getGraphics(), new File(new ByteArrayInputStream(writeModel())));
		model.upload();

		// One sprite instance drawn in two frames, as text and effects are, before the model
		Sprite sprite = new Sprite(game.getGraphics(), "data/textures/effects/star.png");
		sprite.init();
		SpriteInstance star = sprite.createSpriteInstance(0);
		star.render(246, 108, 36, 48);
		star.render(246, 108, 36, 48);
		// The sprite's matrices are dropped so that index 0 holds the model's first matrix.
		matrices.clear();
		model.render();

		RenderStates rs = game.getGraphics().renderStates;
		// The model's first matrix is the plain product of the render states' view and projection,
		// so nothing set for the sprite carries over into it.
		assertArrayEquals(Matrix4.multiply(rs.view, rs.projection).values, matrices.get(0));
		model.dispose();
		sprite.dispose();
	}
}
