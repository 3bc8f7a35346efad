/*
 * Stand-in for the native EGL driver's display handle, which can't load here; EGL10's
 * EGL_NO_DISPLAY is made of it.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLDisplay;

public class EGLDisplayImpl extends EGLDisplay {

    public EGLDisplayImpl(long handle) {
    }
}
