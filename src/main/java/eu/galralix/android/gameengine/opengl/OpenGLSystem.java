package eu.galralix.android.gameengine.opengl;

import android.content.Context;
import android.opengl.GLU;
import android.util.Log;

import eu.galralix.android.gameengine.core.Game;
import eu.galralix.android.gameengine.core.Scene;
import eu.galralix.android.gameengine.opengl.OpenGLView.ViewType;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * OpenGL-related resources management. Keeps library of the resources to load
 * into system and buffer container of command and vertex buffers so the loading
 * process can be optimized just for the actual changes.
 */
public class OpenGLSystem
{

	public enum GLVersion
	{
		Unknown, GL10, GL11, GL20
	};

	/**
	 * Client observer of combined buffer and texture load progress; start and end are optional.
	 */
	public static abstract class LoadObserver
	{
		public void start(int total)
		{
		}

		public abstract void progress(int total, int loaded);

		public void end(int total)
		{
		}
	}

	/**
	 * Application context reference. Used for reloading the resources.
	 */
	private Context context;

	/** OpenGL version code. Taken from GL_VERSION string on surface creation. */
	private GLVersion glVersion = GLVersion.Unknown;

	/** Flag of presence to ARB_vertex_buffer_object OpenGL extension. */
	private boolean vboPresent = false;

	/** Flag of presence to OES_draw_texture OpenGL extension. */
	private boolean drawTexPresent = false;

	/** Width of the viewport in pixels. */
	private int widthPx;

	/** Height of the viewport in pixels. */
	private int heightPx;

	/** Width of the viewport as a float number and with sclaed height. */
	private float widthFl;

	/** Height of the viewport as a float number. */
	private float heightFl;

	private final OpenGLView orthogonalView = new OrthogonalView();

	private final OpenGLView perspectiveView = new PerspectiveView();

	/**
	 * Both views are built once; switching only changes which one is current.
	 */
	private OpenGLView currentView = perspectiveView;

	/**
	 * A requested view type is applied on the next onDrawFrame, not immediately.
	 */
	private ViewType requestedViewType = ViewType.Perspective;

	private final Observer observer = new Observer();

	private LoadObserver loadObserver;

	/**
	 * Returns to the state before any surface exists; while the context is null, no buffers or
	 * textures are reloaded.
	 */
	public void clear()
	{
		this.context = null;
		this.glVersion = GLVersion.Unknown;
		this.vboPresent = false;
		this.drawTexPresent = false;
		this.widthPx = 0;
		this.heightPx = 0;
		this.widthFl = 0;
		this.heightFl = 0;
		orthogonalView.clear();
		perspectiveView.clear();
		currentView = perspectiveView;
		requestedViewType = ViewType.Perspective;
		loadObserver = null;
	}

	public GLVersion getGLVersion()
	{
		return glVersion;
	}

	public boolean isVboPresent()
	{
		return vboPresent;
	}

	public boolean isDrawTexPresent()
	{
		return drawTexPresent;
	}

	public Context getContext()
	{
		return this.context;
	}

	void setContext(Context context)
	{
		this.context = context;
	}

	/** Gets viewport width as a number of pixels. */
	public final int getWidthPx()
	{
		return widthPx;
	}

	/** Gets viewport height as a number of pixels. */
	public final int getHeightPx()
	{
		return heightPx;
	}

	/** Gets viewport width as a float number. */
	public final float getWidthFl()
	{
		return widthFl;
	}

	/** Gets viewport height as a float number. */
	public final float getHeightFl()
	{
		return heightFl;
	}

	public OpenGLView getView(ViewType type)
	{
		return ViewType.Orthogonal == type ? orthogonalView : perspectiveView;
	}

	public final void setViewType(ViewType viewType)
	{
		this.requestedViewType = viewType;
	}

	public final void switchToOrthogonal()
	{
		setViewType(ViewType.Orthogonal);
	}

	public final void switchToPerspective()
	{
		setViewType(ViewType.Perspective);
	}

	public void registerLoadObserver(LoadObserver observer)
	{
		this.loadObserver = observer;
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		String glVendor = gl.glGetString(GL10.GL_VENDOR);
		String glRenderer = gl.glGetString(GL10.GL_RENDERER);
		String glVersion = gl.glGetString(GL10.GL_VERSION);
		String glExtensions = gl.glGetString(GL10.GL_EXTENSIONS);

		Log.i("OpenGLSystem", "OpenGL GL_VENDOR  : " + glVendor);
		Log.i("OpenGLSystem", "OpenGL GL_RENDERER  : " + glRenderer);
		Log.i("OpenGLSystem", "OpenGL GL_VERSION   : " + glVersion);
		Log.i("OpenGLSystem", "OpenGL GL_EXTENSIONS: " + glExtensions);

		checkGLVersion(gl, glVersion);
		checkVboPresence(glRenderer, glVersion, glExtensions);
		checkDrawTexPresence(glExtensions);

		// reloadNow forces every buffer and texture to be deleted and loaded again, even if
		// nothing changed.
		performReloads(true);
	}

	/** Called when the surface size changes. */
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		this.widthPx = width;
		this.heightPx = height;

		// Guards against a zero width; e.g. 480x800 px gives widthFl 1.0 and heightFl about 1.667.
		float fWidth = widthPx > 0 ? widthPx : 1.0f;
		float fHeight = height;

		this.widthFl = 1.0f;
		this.heightFl = fHeight / fWidth;

		Log.i("OpenGLSystem", "Viewport size (px): width: " + this.widthPx + ", height: " + this.heightPx);
		Log.i("OpenGLSystem", "Viewport size (fl): width: " + widthFl + ", height: " + heightFl);

		// The viewport is in pixels, while the views receive the width-normalised sizes.
		gl.glViewport(0, 0, widthPx, heightPx);

		// Only the current view gets the new size; the other view gets it when onDrawFrame
		// switches to it.
		currentView.setViewport(gl, this.widthFl, this.heightFl);
	}

	/** Draws frame, only once in a cycle. */
	public void onDrawFrame(GL10 gl)
	{
		int error = gl.glGetError();
		if (error != GL10.GL_NO_ERROR)
		{
			Log.e("OpenGLSystem", "BD: OpenGL Error: " + error + ", description: " + GLU.gluErrorString(error));
		}

		// Switches view, or reapplies the viewport when the view reports a change.
		if (currentView.getType() != requestedViewType || currentView.isChanged())
		{
			currentView = getView(requestedViewType);
			currentView.setViewport(gl, this.widthFl, this.heightFl);
		}

		// Runs before the scene draws, so buffers and textures added since the last frame are
		// ready for this one.
		performReloads(false);

		currentView.onDrawFrame(gl);

		Scene scene = Game.getScene();

		if (scene != null)
		{
			scene.draw(gl);
		}

		gl.glFlush();

		error = gl.glGetError();
		if (error != GL10.GL_NO_ERROR)
		{
			Log.e("OpenGLSystem", "AD: OpenGL Error: " + error + ", description: " + GLU.gluErrorString(error));
		}
	}

	/** Checks OpenGL version and fills proper field. */
	private void checkGLVersion(GL10 gl, String version)
	{
		// Order matters: a GL11 instance counts as 1.1 even when the string says 1.0, and "2.0" is
		// tested only after both.
		if (version.contains("1.1"))
		{
			this.glVersion = GLVersion.GL11;
			Log.i("OpenGLSystem", "Detected OpenGL version 1.1.");
		}
		else if (gl instanceof GL11)
		{
			this.glVersion = GLVersion.GL11;
			Log.i("OpenGLSystem", "Detected OpenGL version 1.1.");
			Log.w("OpenGLSystem", "Detection of OpenGL version based on GL object instance, not GL string version!");
		}
		else if (version.contains("1.0"))
		{
			this.glVersion = GLVersion.GL10;
			Log.i("OpenGLSystem", "Detected OpenGL version 1.0.");
		}
		else if (version.contains("2.0"))
		{
			this.glVersion = GLVersion.GL20;
			Log.i("OpenGLSystem", "Detected OpenGL version 2.0.");
		}
		else
		{
			Log.e("OpenGLSystem", "Unrecognized OpenGL version!");
		}
	}

	/**
	 * Checks VBO extension existence and prints in the log.
	 */
	private void checkVboPresence(String renderer, String version, String extensions)
	{
		// Assumed present; only a "1.0" version string is checked against the extension list.
		this.vboPresent = true;

		// it has to be checked only for the 1.0 version because in later
		// versions
		// VBOs are embedded in the OpenGL specificaion.
		if (version.contains("1.0"))
			this.vboPresent = extensions.contains("vertex_buffer_object");

		Log.i("OpenGLSystem", "Is ARB_vertex_buffer_object extension present: " + this.vboPresent);
	}

	/**
	 * Checks OES_draw_texuture extension existence and prints in the log.
	 */
	private void checkDrawTexPresence(String extensions)
	{
		// A missing extension is only logged; loading and drawing continue.
		this.drawTexPresent = extensions.contains("OES_draw_texture");

		Log.i("OpenGLSystem", "Is OES_draw_texture extension present: " + this.drawTexPresent);

		if (!this.drawTexPresent)
			Log.e("OpenGLSystem", "OES_draw_texture extension is not present, but is required!");
	}

	/** Performs reloads of buffers and textures if necessary. */
	public void performReloads(boolean reloadNow)
	{
		// Progress is reported only when something is loaded.
		boolean performingLoad = reloadNow || Game.getBufferLibrary().isContentChanged() || Game.getTextureLibrary().isContentChanged();

		if (performingLoad)
			observer.start(Game.getBufferLibrary().size() + Game.getTextureLibrary().size());

		// Without a context nothing loads, but the observer still gets start and end.
		if (context != null)
		{
			reloadBuffers(reloadNow);
			reloadTextures(reloadNow);
		}
		else
		{
			Log.w("OpenGLSystem", "Context reference is null, no buffers and textures reload performed!");
		}

		if (performingLoad)
			observer.end();
	}

	/**
	 * Reloads buffers or just load if reloadNow is false and there is no
	 * separate actual reload flag.
	 */
	private void reloadBuffers(boolean reloadNow)
	{
		if (!vboPresent)
		{
			Log.d("OpenGLSystem", "There are no VBO's present, no reload will be performed.");
		}
		else
		{
			BufferLibrary bufLib = Game.getBufferLibrary();

			// Unknown or 1.0 versions skip buffer loading even when VBOs were detected.
			if (GLVersion.GL11 != glVersion && GLVersion.GL20 != glVersion)
				Log.w("OpenGLSystem", "The system doesn't support OpenGL ES 1.1 which is required to enable server side data buffers.");
			else if (reloadNow)
				bufLib.reloadAll(context);
			else if (bufLib.isContentChanged())
				bufLib.loadAll(context);
		}
	}

	/**
	 * Reloads textures or simply loads if reloadNow param is false and there is
	 * no separate reload flag.
	 */
	private void reloadTextures(boolean reloadNow)
	{
		TextureLibrary texLib = Game.getTextureLibrary();

		if (reloadNow)
			texLib.reloadAll(context);
		else if (texLib.isContentChanged())
			texLib.loadAll(context);
	}

	/**
	 * Merges buffer and texture progress into one count against the total given to start.
	 */
	private class Observer
	{
		private int totalCount;
		private int rBuf = 0;
		private int rTex = 0;

		private BufferLibrary.LoadObserver bufferObserver = new BufferLibrary.LoadObserver()
		{
			@Override
			public void progress(int total, int processed)
			{
				rBuf = processed;
				if (null != loadObserver)
				{
					// Buffers load before textures; e.g. 5 buffers and 3 textures report 1..5,
					// then 6..8 of 8.
					loadObserver.progress(totalCount, rTex + processed);
				}
			}
		};

		private TextureLibrary.LoadObserver textureObserver = new TextureLibrary.LoadObserver()
		{
			@Override
			public void progress(int total, int processed)
			{
				rTex = processed;
				if (null != loadObserver)
				{
					loadObserver.progress(totalCount, rBuf + processed);
				}
			}
		};

		public void start(int total)
		{
			totalCount = total;
			rBuf = 0;
			rTex = 0;

			if (null != loadObserver)
			{
				loadObserver.start(totalCount);
			}

			// Registered only for the duration of a load; end() unregisters them again.
			Game.getBufferLibrary().registerLoadObserver(bufferObserver);
			Game.getTextureLibrary().registerLoadObserver(textureObserver);
		}

		public void end()
		{
			Game.getBufferLibrary().registerLoadObserver(null);
			Game.getTextureLibrary().registerLoadObserver(null);
			if (null != loadObserver)
			{
				loadObserver.end(totalCount);
			}
		}
	}

}
