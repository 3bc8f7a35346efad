package eu.galralix.android.gameengine.opengl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base activity showing a full-screen GL view; it receives the view's click, key and touch events,
 * and subclasses override the empty handlers.
 */
public class OpenGLActivity extends Activity implements View.OnClickListener, View.OnKeyListener, View.OnTouchListener
{
	protected OpenGLSurfaceView view;
	private int layoutId = 0;
	private int viewId = 0;
	private boolean setScreenLock = false;
	private PowerManager pm;
	private WakeLock wl;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before any content view is set, so this runs first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		// Both ids must be set through setResources before onCreate; otherwise the view is created
		// in code.
		if (layoutId != 0 && viewId != 0)
		{
			setContentView(layoutId);
			view = findViewById(viewId);
		}
		else
		{
			// Built with the application context, so OpenGLSurfaceView.onTrackballEvent does not
			// forward to onTrackball for this view.
			view = new OpenGLSurfaceView(getApplication());
			setContentView(view);
		}

		view.setOnClickListener(this);
		view.setOnKeyListener(this);
		view.setOnTouchListener(this);

		// setScreenLockOn must be called before onCreate to take effect.
		if (setScreenLock)
		{
			pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// Keeps the screen on but dimmed while held, from onResume to onPause; ON_AFTER_RELEASE
			// resets the screen timeout on release.
			wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, getClass().getName());
		}
	}

	/**
	 * Should be called in base contructor of the derived activity class.
	 *
	 * @param layoutId
	 *            Screen view layout ID meant for this activity.
	 * @param viewId
	 *            Default ID of the OpenGLSurfaceView. If it's 0, the inner
	 *            OpenGLSurfaceView is allocated inside the object.
	 */
	protected void setResources(int layoutId, int viewId)
	{
		this.layoutId = layoutId;
		this.viewId = viewId;
	}

	/**
	 * Prevents of screen lock during application usage.
	 */
	protected void setScreenLockOn()
	{
		this.setScreenLock = true;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (setScreenLock)
			wl.acquire();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if (setScreenLock)
			wl.release();
	}

	public void onClick(View v)
	{
	}

	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		return false;
	}

	public boolean onTouch(View v, MotionEvent event)
	{
		return false;
	}

	/**
	 * Not an Activity callback; OpenGLSurfaceView.onTrackballEvent calls it when hosted by this
	 * activity.
	 */
	public boolean onTrackball(View v, MotionEvent event)
	{
		return false;
	}
}
