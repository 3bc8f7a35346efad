/*
 * Stand-in for the native EGL driver's context handle, which can't load here; EGL10's
 * EGL_NO_CONTEXT is made of it.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {

    public EGLContextImpl(long handle) {
    }

    @Override
    public GL getGL() {
        return null;
    }
}
