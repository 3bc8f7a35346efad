package eu.galralix.android.gameengine.egl.config;

import android.opengl.GLSurfaceView;

/** EGL configuration chooser.
 */
public interface EGLConfigChooser extends GLSurfaceView.EGLConfigChooser {
    
}
