/*
 * Stand-in for the native EGL driver's surface handle, which can't load here; EGL10's
 * EGL_NO_SURFACE is made of it.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLSurface;

public class EGLSurfaceImpl extends EGLSurface {

    public EGLSurfaceImpl(long handle) {
    }
}
