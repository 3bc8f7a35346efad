/*
 * Stand-in for the device's native EGL driver, which can't load here. It comes before Android's
 * class of this name on the test class path, so EGLContext.getEGL() hands the engine a StubEGL
 * whose display has a few configurations: 565, 8888, 888 with depth and stencil, 888 with 4
 * samples, and a slow 565.
 */
package com.google.android.gles_jni;

import gl.StubEGL;

public class EGLImpl extends StubEGL {

    public EGLImpl() {
        super(config(1, 5, 6, 5, 0, 16, 0, 0, EGL_NONE),
              config(2, 8, 8, 8, 8, 24, 8, 0, EGL_NONE),
              config(3, 8, 8, 8, 0, 24, 8, 0, EGL_NONE),
              config(4, 8, 8, 8, 0, 24, 8, 4, EGL_NONE),
              config(5, 5, 6, 5, 0, 16, 0, 0, EGL_SLOW_CONFIG));
    }
}
