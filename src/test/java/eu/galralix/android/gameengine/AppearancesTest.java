/*
 * Draws each kind of appearance on a StubGL surface and checks the recorded GL calls. loaded
 * allocates a texture and runs the pending reloads so it is ready. draw clears the log, draws for
 * the shared object at (1, 2, 3) and returns the calls as text. indexOffset pulls the byte offset
 * out of a glDrawElements call. Bitmaps, frame animations, rectangle animations on shared growing
 * buffers and a model read from an asset are covered.
 */
package eu.galralix.android.gameengine;

import eu.galralix.android.gameengine.appearances.Animation;
import eu.galralix.android.gameengine.appearances.Appearance;
import eu.galralix.android.gameengine.appearances.Bitmap;
import eu.galralix.android.gameengine.appearances.Model3D;
import eu.galralix.android.gameengine.appearances.factories.AnimationFactory;
import eu.galralix.android.gameengine.appearances.factories.RectangleFactory;
import eu.galralix.android.gameengine.appearances.factories.model3d.Model3DFactory;
import eu.galralix.android.gameengine.core.Game;
import eu.galralix.android.gameengine.core.GameObject;
import eu.galralix.android.gameengine.opengl.BufferInfo;
import eu.galralix.android.gameengine.opengl.Texture;
import eu.galralix.games.ossoccer.R;

import gl.StubGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppearancesTest {
	/**
	 * Field initialisers run for each test instance before the test body, so every test starts on
	 * a sized surface.
	 */
	private final GL10 gl = FramesTest.surface();
	private final StubGL calls = StubGL.of(gl);
	private final GameObject what = new GameObject(0, 1f, 2f, 3f);

	private Texture loaded(int resource) {
		Texture texture = Game.getTextureLibrary().allocate(resource);
		// Running the pending loads now is what marks the texture loaded, which the assertion
		// checks.
		Game.getOpenGLSystem().performReloads(false);
		assertTrue(texture.loaded);
		return texture;
	}

	/** Draws the appearance and gives the calls it made. */
	private String draw(Appearance appearance) {
		calls.calls.clear();
		appearance.draw(gl, what);
		return calls.calls.toString();
	}

	/** The byte offset into the index buffer of the rectangle that the drawn calls show. */
	private static int indexOffset(String drawn) {
		// The pattern matches a triangles draw (4) of 6 unsigned-short (5123) indices and keeps
		// its fourth argument, the byte offset.
		return Integer.parseInt(drawn.replaceAll(".*glDrawElements \\[4, 6, 5123, (\\d+)].*", "$1"));
	}

	@Test
	public void bitmapDrawsItsCropAtTheObjectWithStateAsAlpha() {
		Bitmap ball = new Bitmap(loaded(R.drawable.ball_black));
		// With stateAsAlpha set, state 50 gives alpha 0.5 and state 150 gives full alpha 1.0.
		what.stateAsAlpha = true;
		what.state = 50;
		String drawn = draw(ball);
		assertTrue(drawn, drawn.contains("glColor4f [1.0, 1.0, 1.0, 0.5]"));
		// 35741 is the crop-rectangle parameter of the 2D texture; the crop covers the whole 24 x
		// 24 image, which is drawn at the object's x, y and z at that size.
		assertTrue(drawn, drawn.contains("glTexParameteriv [3553, 35741, [0, 0, 24, 24], 0]"));
		assertTrue(drawn, drawn.contains("glDrawTexfOES [1.0, 2.0, 3.0, 24.0, 24.0]"));
		what.state = 150;
		assertTrue(draw(ball).contains("glColor4f [1.0, 1.0, 1.0, 1.0]"));
		assertEquals("[]", draw(new Bitmap(new Texture(R.drawable.dot, null))));   // not loaded
	}

	@Test
	public void animationCropsItsFramesAndLoops() {
		// 240 x 320 in 2 rows of 2: frame 0 is the top left, and crops count up from the bottom
		Animation animation = new Animation(new Bitmap(loaded(R.drawable.htp1)), 4, 2, 2, 2f, true, 1);
		assertTrue(draw(animation).contains("[0, 160, 120, 160]"));
		animation.update(0.5f);
		// After 0.5 s the animation shows frame 1, the top right cell.
		assertTrue(draw(animation).contains("[120, 160, 120, 160]"));
		// The copy is taken at 0.5 s and does not advance with the original, as its later draw at
		// frame 1 shows.
		Animation copy = new Animation(animation, false);
		animation.update(1.1f);
		// At 1.6 s it reaches frame 3, the bottom right cell.
		assertTrue(draw(animation).contains("[120, 0, 120, 160]"));
		assertTrue(draw(copy).contains("[120, 160, 120, 160]"));
		animation.update(0.5f);    // 2.1 s: past the end, back into the loop from frame 1 at 0.6 s
		assertTrue(draw(animation).contains("[120, 160, 120, 160]"));
		// A one-frame animation that does not loop draws nothing once 1.5 s have passed its 1 s
		// length.
		Animation once = new Animation(new Bitmap[] {new Bitmap(loaded(R.drawable.dot))}, 1f, false);
		once.update(1.5f);
		assertEquals("[]", draw(once));
	}

	@Test
	public void rectangleAnimationsDrawTheirFramesAsRectangles() throws ReflectiveOperationException {
		Appearance animation = AnimationFactory.create(10f, 10f, 2, 4, 2f, false, R.drawable.ln0);
		Game.getOpenGLSystem().performReloads(false);
		String first = draw(animation);
		assertTrue(first, first.contains("glDrawElements [4, 6, 5123"));
		animation.update(0.3f);
		String second = draw(animation);
		// each frame is the next rectangle: 6 more indices of 2 bytes
		int offset = indexOffset(first);
		assertTrue(second, second.contains("glDrawElements [4, 6, 5123, " + (offset + 12) + "]"));
		// Past its 2 s length, the non-looping animation has nothing left to draw.
		animation.update(2f);
		assertEquals("[]", draw(animation));
		// a region of the texture: its frames start at the region's corner
		Appearance corner = AnimationFactory.create(10f, 10f, 1, 2, 2f, false, 0, loaded(R.drawable.ln0), new float[] {0.5f, 0.5f, 1f, 1f});
		Game.getOpenGLSystem().performReloads(false);
		int cornerOffset = indexOffset(draw(corner));

		Model3D any = (Model3D) RectangleFactory.create(1f, 1f, R.drawable.ln0);   // all rectangles share the buffers
		java.lang.reflect.Field field = Model3D.class.getDeclaredField("texCoords");
		field.setAccessible(true);
		BufferInfo texCoords = (BufferInfo) field.get(any);
		FloatBuffer coords = ((ByteBuffer) texCoords.loader.load(null, texCoords)).asFloatBuffer();
		float[] slot = new float[8];
		// Each rectangle takes 12 bytes of indices, so the offset over 12 is the rectangle number,
		// and its corners start 8 floats per rectangle further on.
		coords.position((offset / 12 + 1) * 8);   // frame 1: the second column of the top row
		coords.get(slot);
		// Cells 0.25 wide and 0.5 high show a grid of four columns and two rows; the second top
		// cell spans u 0.25 to 0.5.
		assertArrayEquals(new float[] {0.25f, 0.5f, 0.5f, 0.5f, 0.5f, 1f, 0.25f, 1f}, slot, 0f);
		coords.position(cornerOffset / 12 * 8);
		coords.get(slot);
		// The region from 0.5 to 1 split into two frames gives cells 0.25 wide, the first starting
		// at the region's corner.
		assertArrayEquals(new float[] {0.5f, 0.5f, 0.75f, 0.5f, 0.75f, 1f, 0.5f, 1f}, slot, 0f);
	}

	@Test
	public void rectangleBuffersGrowByTenRectanglesAndKeepTheirContent() throws ReflectiveOperationException {
		RectangleFactory.clear();
		Model3D first = (Model3D) RectangleFactory.create(3f, 4f, R.drawable.dot);
		java.lang.reflect.Field field = Model3D.class.getDeclaredField("vertices");
		field.setAccessible(true);
		BufferInfo vertices = (BufferInfo) field.get(first);
		Game.getOpenGLSystem().performReloads(false);
		int length = vertices.length, rectangles = 1;
		// A rectangle has 4 vertices of 3 floats, 48 bytes, so the buffer holds a whole number of
		// rectangle slots.
		assertEquals(0, length % 48);
		while (vertices.length == length) {
			RectangleFactory.create(1f, 1f, R.drawable.dot);
			rectangles++;
			Game.getOpenGLSystem().performReloads(false);
		}
		// it grows as the last free slot is taken, by 10 rectangles of 4 vertices
		assertEquals(length / 48, rectangles);
		assertEquals(length + 480, vertices.length);
		// Later rectangles still get the same BufferInfo, so growth changes its content and length
		// but not the object the models hold.
		assertSame(vertices, field.get(RectangleFactory.create(1f, 1f, R.drawable.dot)));
		FloatBuffer data = ((ByteBuffer) vertices.loader.load(null, vertices)).asFloatBuffer();
		float[] corners = new float[12];
		data.get(corners);
		// The first rectangle's corners survive the growth: its 3 runs along x and its 4 along z.
		assertArrayEquals(new float[] {0, 0, 0, 3, 0, 0, 3, 0, 4, 0, 0, 4}, corners, 0f);
	}

	@Test
	public void modelFromAGzippedAssetDrawsItsMeshes() throws Exception {
		Model3D model = Model3DFactory.create(RuntimeEnvironment.getApplication(), "models/square.m3d");
		Game.getOpenGLSystem().performReloads(false);
		assertTrue(Game.getTextureLibrary().allocate("models/square.png").loaded);
		// A rotation of 90 about axis index 2 shows up as glRotatef about z, between the
		// translation and the scale.
		what.setRotation(90f, 2);
		what.setScale(2f);
		String drawn = draw(model);
		assertTrue(drawn, drawn.startsWith("[glPushMatrix [], glTranslatef [1.0, 2.0, 3.0], glRotatef [90.0, 0.0, 0.0, 1.0], glScalef [2.0, 2.0, 2.0]"));
		assertTrue(drawn, drawn.contains("glNormalPointer") && drawn.contains("glDrawElements [4, 6, 5123, 0]"));
		assertTrue(drawn, drawn.endsWith("glPopMatrix []]"));
	}
}
