/*
 * Exercises the texture and buffer libraries reached through Game, together with the OpenGL
 * system's reload pass that uploads what they hold. The first test allocates entries and checks
 * that equal requests share one entry. It then runs a reload while an observer records start,
 * per-item progress and end messages, and finally deletes everything and forces a reload. The
 * second test checks that a loader which throws leaves only its own buffer unloaded, and that
 * reloading a buffer whose loader got new data uploads the new length. Both tests call
 * FramesTest.surface() before touching the libraries.
 */
package eu.galralix.android.gameengine;

import android.content.Context;

import eu.galralix.android.gameengine.core.Game;
import eu.galralix.android.gameengine.opengl.BufferInfo;
import eu.galralix.android.gameengine.opengl.BufferLibrary;
import eu.galralix.android.gameengine.opengl.BufferLoader;
import eu.galralix.android.gameengine.opengl.OpenGLSystem;
import eu.galralix.android.gameengine.opengl.Texture;
import eu.galralix.android.gameengine.opengl.TextureLibrary;
import eu.galralix.android.gameengine.opengl.buffers.MemoryLoader;
import eu.galralix.android.gameengine.opengl.buffers.RelMemoryLoader;
import eu.galralix.android.gameengine.opengl.buffers.ShortMemoryLoader;
import eu.galralix.games.ossoccer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LibrariesTest {

	@Test
	public void texturesAndBuffersAllocateLoadReloadAndDelete() {
		FramesTest.surface();
		TextureLibrary textures = Game.getTextureLibrary();
		BufferLibrary buffers = Game.getBufferLibrary();
		// Textures are requested both by resource id and by asset path; a second request for the
		// same id is expected to return the very same Texture object.
		Texture ball = textures.allocate(R.drawable.ball_black), square = textures.allocate("models/square.png");
		assertSame(ball, textures.allocate(R.drawable.ball_black));
		BufferInfo vertices = buffers.allocate(BufferLibrary.BufferType.array, new MemoryLoader(new float[] {1f, 2f, 3f}));
		BufferInfo indices = buffers.allocate(BufferLibrary.BufferType.indices, new ShortMemoryLoader(new short[] {0, 1, 2, 3}));
		// A new MemoryLoader holding equal floats still yields the existing vertices entry, so
		// allocation is expected to match equal data rather than the loader instance.
		assertSame(vertices, buffers.allocate(BufferLibrary.BufferType.array, new MemoryLoader(new float[] {1f, 2f, 3f})));
		assertTrue(textures.isContentChanged() && buffers.isContentChanged());

		// The anonymous observer appends each callback as a string to this list, so the whole
		// sequence can be compared in order.
		List<String> progress = new ArrayList<String>();
		Game.getOpenGLSystem().registerLoadObserver(new OpenGLSystem.LoadObserver() {
			@Override
			public void start(int total) {
				progress.add("start " + total);
			}

			@Override
			public void progress(int total, int loaded) {
				progress.add(loaded + "/" + total);
			}

			@Override
			public void end(int total) {
				progress.add("end " + total);
			}
		});
		Game.getOpenGLSystem().performReloads(false);
		// The expected message count is total + 2: one start, one progress per texture and buffer,
		// and one end. If the libraries hold only the four entries allocated here, the list reads
		// start 4, 1/4 through 4/4, end 4.
		int total = textures.size() + buffers.size();
		assertEquals("start " + total, progress.get(0));
		for (int i = 1; i <= total; i++)
			assertEquals(i + "/" + total, progress.get(i));
		assertEquals("end " + total, progress.get(total + 1));
		assertFalse(textures.isContentChanged() || buffers.isContentChanged());
		assertTrue(ball.loaded && square.loaded);
		assertEquals(24, ball.width);
		assertEquals(16, square.height);
		// Buffer lengths are counted in bytes: three floats give 3 * 4 = 12 and four shorts give 4
		// * 2 = 8.
		assertEquals(12, vertices.length);
		assertEquals(8, indices.length);

		progress.clear();
		Game.getOpenGLSystem().performReloads(false);
		assertTrue(progress.isEmpty());     // nothing changed, nothing loads
		textures.deleteAll();
		buffers.deleteAll();
		assertFalse(ball.loaded || vertices.loaded);
		// deleteAll is expected to reset a texture's name to -1 and a buffer's length to 0, and to
		// clear loaded on both.
		assertEquals(-1, ball.name);
		assertEquals(0, vertices.length);
		// performReloads(true) is expected to bring the deleted entries back, with the vertices
		// length again 12 bytes.
		Game.getOpenGLSystem().performReloads(true);
		assertTrue(ball.loaded && vertices.loaded);
		assertEquals(12, vertices.length);
		// Passing null unregisters the observer, so later reloads through the same Game system no
		// longer append to this list.
		Game.getOpenGLSystem().registerLoadObserver(null);
	}

	@Test
	public void aFailingLoaderLeavesOnlyItsBufferUnloadedAndReloadUploadsNewData() {
		FramesTest.surface();
		BufferLibrary buffers = Game.getBufferLibrary();
		// This loader always throws; the reload pass is expected to carry on and load the other
		// two buffers.
		BufferInfo broken = buffers.allocate(BufferLibrary.BufferType.array, new BufferLoader() {
			@Override
			public Buffer load(Context context, BufferInfo info) {
				throw new IllegalStateException("no data");
			}
		});
		BufferInfo floats = buffers.allocate(BufferLibrary.BufferType.array, new BufferLoader() {
			@Override
			public Buffer load(Context context, BufferInfo info) {
				return FloatBuffer.wrap(new float[] {1f, 2f, 3f});
			}
		});
		// The data of a RelMemoryLoader can be changed later through setData; one float first
		// gives a length of 4 bytes.
		RelMemoryLoader loader = new RelMemoryLoader(new float[] {1f});
		BufferInfo moving = buffers.allocate(BufferLibrary.BufferType.array, loader);
		Game.getOpenGLSystem().performReloads(false);
		assertFalse(broken.loaded);
		assertEquals(12, floats.length);    // in bytes, as for the byte buffers of the memory loaders
		assertTrue(moving.loaded);
		assertEquals(4, moving.length);
		// Changing the loader's data alone neither creates a new entry nor marks the library
		// changed. reload(moving) is what sets the flag, and the next pass uploads 3 floats, 12
		// bytes.
		loader.setData(new float[] {1f, 2f, 3f});
		assertSame(moving, buffers.allocate(BufferLibrary.BufferType.array, loader));
		assertFalse(buffers.isContentChanged());
		buffers.reload(moving);
		assertTrue(buffers.isContentChanged());
		Game.getOpenGLSystem().performReloads(false);
		assertEquals(12, moving.length);
		// The throwing buffer stays unloaded after the second pass as well.
		assertFalse(broken.loaded);
	}
}
