/*
 * Both constructors set the view up the same way: they hand the context to the OpenGL system, then
 * install the SingletonContextFactory, a HighColorConfigChooser wrapped in CaveatProxy, and an
 * OpenGLRenderer. Trackball events are passed to the hosting OpenGLActivity.
 */
package eu.galralix.android.gameengine.opengl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import eu.galralix.android.gameengine.core.Game;
import eu.galralix.android.gameengine.egl.config.CaveatProxy;
import eu.galralix.android.gameengine.egl.config.HighColorConfigChooser;
import eu.galralix.android.gameengine.egl.context.SingletonContextFactory;

public class OpenGLSurfaceView extends GLSurfaceView
{

	public OpenGLSurfaceView(Context context)
	{
		super(context);
		// Set before the renderer is installed, so the reloads run on surface creation find a
		// context; with none, they are skipped with a warning.
		Game.getOpenGLSystem().setContext(context);
		setEGLContextFactory(new SingletonContextFactory());
		setEGLConfigChooser(new CaveatProxy(new HighColorConfigChooser()));
		setRenderer(new OpenGLRenderer());
	}

	public OpenGLSurfaceView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		Game.getOpenGLSystem().setContext(context);
		setEGLContextFactory(new SingletonContextFactory());
		setEGLConfigChooser(new CaveatProxy(new HighColorConfigChooser()));
		setRenderer(new OpenGLRenderer());
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event)
	{
		Context context = getContext();

		// Trackball events are delegated only when the host is an OpenGLActivity; otherwise they
		// are reported as unhandled.
		if (context instanceof OpenGLActivity)
			return ((OpenGLActivity) context).onTrackball(this, event);

		return false;
	}

}
