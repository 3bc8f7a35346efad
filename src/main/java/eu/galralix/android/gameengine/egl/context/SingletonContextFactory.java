/*
 * Supplies GLSurfaceView's context hooks: createContext makes a new context that shares objects
 * with no other context and passes no attribute list, and destroyContext releases the context it
 * is handed; each logs a debug line first.
 */
package eu.galralix.android.gameengine.egl.context;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/** EGL context factory.
 */
public class SingletonContextFactory implements GLSurfaceView.EGLContextFactory {

    /** Create EGL context without shared context. */
    @Override
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
        Log.d("SingletonContextFactory", "Creating new context.");
        
        // With a null attribute list EGL uses its default client version, OpenGL ES 1.x.
        return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, null);
    }

    /** Destroy the given EGL context. */
    @Override
    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        Log.d("SingletonContextFactory", "Destroying a context.");
        
        egl.eglDestroyContext(display, context);
    }

}
