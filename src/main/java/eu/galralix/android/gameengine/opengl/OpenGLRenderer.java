/*
 * Forwards surface callbacks to the shared OpenGL system and, on each frame, advances the current
 * scene by the elapsed seconds before drawing.
 */
package eu.galralix.android.gameengine.opengl;

import android.opengl.GLSurfaceView;

import eu.galralix.android.gameengine.core.Game;
import eu.galralix.android.gameengine.core.Scene;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class OpenGLRenderer implements GLSurfaceView.Renderer
{
	private long lastFrameTime = 0;

	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		Game.getOpenGLSystem().onSurfaceCreated(gl, config);
	}

	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		Game.getOpenGLSystem().onSurfaceChanged(gl, width, height);
	}

	/** Draws frame, only once in a cycle. */
	public void onDrawFrame(GL10 gl)
	{

		// On the first frame the previous time is set to now, so the first update gets about zero
		// seconds instead of a huge jump.
		if (0 == lastFrameTime)
		{
			lastFrameTime = System.nanoTime();
		}
		long currentFrameTime = System.nanoTime();
		// Converts nanoseconds to seconds: 16,666,667 ns gives about 0.0167.
		float et = (currentFrameTime - lastFrameTime) / 1000000000.0F;
		lastFrameTime = currentFrameTime;

		Scene sc = Game.getScene();

		if (null != sc)
			sc.update(et);

		Game.getOpenGLSystem().onDrawFrame(gl);

	}
}
