/*
 * Drives the renderer, OpenGLSystem and activity through frames on a StubGL context and checks the
 * GL calls it records. surface() gives the engine its context through a new OpenGLSurfaceView,
 * then creates and sizes the surface; AppearancesTest builds its surface the same way. The tests
 * cover a scene that is updated and then drawn each frame, the wake lock following pause and
 * resume, view switches with their clear colours, and the version and extensions read from the
 * context's strings.
 */
package eu.galralix.android.gameengine;

import eu.galralix.android.gameengine.appearances.Bitmap;
import eu.galralix.android.gameengine.core.Game;
import eu.galralix.android.gameengine.core.GameObject;
import eu.galralix.android.gameengine.core.Scene;
import eu.galralix.android.gameengine.opengl.OpenGLActivity;
import eu.galralix.android.gameengine.opengl.OpenGLColor;
import eu.galralix.android.gameengine.opengl.OpenGLRenderer;
import eu.galralix.android.gameengine.opengl.OpenGLSurfaceView;
import eu.galralix.android.gameengine.opengl.OpenGLSystem;
import eu.galralix.android.gameengine.opengl.OpenGLView.ViewType;
import eu.galralix.android.gameengine.opengl.OrthogonalView;
import eu.galralix.android.gameengine.opengl.PerspectiveView;
import eu.galralix.android.gameengine.opengl.Texture;
import eu.galralix.android.gameengine.physics.LinearMovement;
import eu.galralix.games.ossoccer.R;

import gl.StubGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

import javax.microedition.khronos.opengles.GL10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FramesTest {

	/** A surface of 480 x 800 on a stand-in GL 1.1 context, with the engine given its context by the view. */
	static GL10 surface() {
		new OpenGLSurfaceView(RuntimeEnvironment.getApplication());
		GL10 gl = StubGL.create();
		Game.getOpenGLSystem().onSurfaceCreated(gl, null);
		Game.getOpenGLSystem().onSurfaceChanged(gl, 480, 800);
		return gl;
	}

	@Test
	public void rendererUpdatesThenDrawsTheActiveSceneEachFrame() throws InterruptedException {
		// setup runs the activity through its start-up calls. The assertion shows the engine keeps
		// the application as its context, not the activity.
		OpenGLActivity activity = Robolectric.buildActivity(OpenGLActivity.class).setup().get();
		assertSame(activity.getApplication(), Game.getOpenGLSystem().getContext());
		Scene scene = new Scene(Scene.LAYERED_SCENE);
		Texture texture = Game.getTextureLibrary().allocate(R.drawable.ball_black);
		GameObject ball = new GameObject(GameObject.OBJTYPE_GOOD_GUY, 10f, 0f, 20f);
		ball.setAppearance(new Bitmap(texture));
		ball.setMovement(new LinearMovement(100f, 0f, 0f));
		scene.addObject(ball, scene.addLayer(0f));
		Game.setScene(scene);

		// This version string and extension list make the system report GL 1.1 with VBOs and
		// draw-texture. The texture allocated above is loaded by the time onSurfaceCreated
		// returns.
		GL10 gl = StubGL.create("OpenGL ES-CM 1.1", "GL_OES_draw_texture");
		StubGL calls = StubGL.of(gl);
		OpenGLRenderer renderer = new OpenGLRenderer();
		renderer.onSurfaceCreated(gl, null);
		OpenGLSystem system = Game.getOpenGLSystem();
		assertEquals(OpenGLSystem.GLVersion.GL11, system.getGLVersion());
		assertTrue(system.isVboPresent() && system.isDrawTexPresent());
		assertTrue(texture.loaded);
		renderer.onSurfaceChanged(gl, 480, 800);
		assertTrue(calls.calls.contains("glViewport [0, 0, 480, 800]"));
		// getHeightFl is the height over the width, here 800 / 480, about 1.667.
		assertEquals(800f / 480f, system.getHeightFl(), 1e-6);
		renderer.onDrawFrame(gl);
		// The sleep gives the second frame elapsed time, so the ball's LinearMovement of 100 units
		// a second carries it past its starting x of 10.
		Thread.sleep(50);
		renderer.onDrawFrame(gl);
		assertTrue(ball.location[0] > 10f);
		String lastDraw = null;
		for (String call : calls.calls)
			if (call.startsWith("glDrawTexfOES"))
				lastDraw = call;
		// The last draw-texture call puts the bitmap at the ball's updated x with its 24 x 24
		// size, so within a frame the draw follows the update.
		assertEquals("glDrawTexfOES [" + ball.location[0] + ", 0.0, 20.0, 24.0, 24.0]", lastDraw);
		// Two frames with one bitmap each give two draw-texture calls and one glFlush per frame.
		assertEquals(2, calls.count("glDrawTexfOES"));
		assertEquals(2, calls.count("glFlush"));
	}

	/** An activity that asks for the screen lock before its onCreate, as the call's comment says. */
	public static class LockedActivity extends OpenGLActivity {
		public LockedActivity() {
			setScreenLockOn();
		}
	}

	@Test
	public void theScreenLockIsHeldOnlyWhileTheActivityIsInFront() {
		ActivityController<LockedActivity> locked = Robolectric.buildActivity(LockedActivity.class).setup();
		// The wake lock is held once the activity is resumed, released on pause and taken again on
		// resume.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		locked.pause();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		locked.resume();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void viewsSwitchAndTakeTheirClearColourOnTheNextFrame() {
		OpenGLSystem system = Game.getOpenGLSystem();
		// clear resets the views so the counts below start fresh; the last assertion shows it also
		// puts the perspective clear colour back to zero red.
		system.clear();
		GL10 gl = surface();
		StubGL calls = StubGL.of(gl);
		assertEquals(1, calls.count("glFrustumf"));        // the perspective view is the first
		system.onDrawFrame(gl);
		assertEquals(1, calls.count("glMultMatrixf"));     // its camera
		OrthogonalView orthogonal = (OrthogonalView) system.getView(ViewType.Orthogonal);
		// Switching marks the orthogonal view changed, and the next frame applies it and clears
		// the flag. No camera matrix is multiplied for it, so the glMultMatrixf count stays at 1.
		system.switchToOrthogonal();
		assertTrue(orthogonal.isChanged());
		system.onDrawFrame(gl);
		assertFalse(orthogonal.isChanged());
		assertEquals(1, calls.count("glMultMatrixf"));
		OpenGLColor red = new OpenGLColor(1f, 0f, 0f, 1f);
		// A new clear colour marks the view changed again, to be applied on the following frame;
		// the view keeps the very object it was given.
		orthogonal.setClearColor(red);
		assertTrue(orthogonal.isChanged());
		system.onDrawFrame(gl);
		assertFalse(orthogonal.isChanged());
		assertSame(red, orthogonal.getClearColor());

		PerspectiveView perspective = (PerspectiveView) system.getView(ViewType.Perspective);
		perspective.setClearColor(red);
		// Back in perspective, the projection is set again (second glFrustumf) and the camera
		// applied again (second glMultMatrixf).
		system.switchToPerspective();
		system.onDrawFrame(gl);
		assertEquals(2, calls.count("glFrustumf"));
		assertEquals(2, calls.count("glMultMatrixf"));
		system.clear();
		assertEquals(0f, perspective.getClearColor().getR(), 0f);
	}

	@Test
	public void versionAndExtensionsAreReadFromTheContext() {
		OpenGLSystem system = Game.getOpenGLSystem();
		// Each onSurfaceCreated call rereads the strings of the new context. An unrelated
		// extension leaves both flags off.
		system.onSurfaceCreated(StubGL.create("OpenGL ES-CM 1.0", "GL_OES_byte_coordinates"), null);
		assertEquals(OpenGLSystem.GLVersion.GL11, system.getGLVersion());   // a GL11 context counts as 1.1
		assertFalse(system.isVboPresent() || system.isDrawTexPresent());
		// With the buffer-object and draw-texture extensions both listed, both flags turn on.
		system.onSurfaceCreated(StubGL.create("OpenGL ES-CM 1.0", "GL_ARB_vertex_buffer_object GL_OES_draw_texture"), null);
		assertTrue(system.isVboPresent() && system.isDrawTexPresent());
		// A 2.0 version string reports VBOs even with an empty extension list.
		system.onSurfaceCreated(StubGL.create("OpenGL ES 2.0", ""), null);
		assertTrue(system.isVboPresent());
	}
}
