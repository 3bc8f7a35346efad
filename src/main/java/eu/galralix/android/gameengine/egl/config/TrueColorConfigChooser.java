/*
 * Passes fixed 8-8-8 color values to ComponentSizeChooser; the two longer overloads also pass a
 * config caveat, EGL_NONE when not given, and a sample count.
 */
package eu.galralix.android.gameengine.egl.config;

import javax.microedition.khronos.egl.EGL10;

/** True color (8-8-8) EGL configuration chooser (based on ComponentSizeChooser).
 */
public class TrueColorConfigChooser extends ComponentSizeChooser {

    public TrueColorConfigChooser() {
        super(8, 8, 8, 0, 24, 8);
    }
    
    public TrueColorConfigChooser(final int samples) {
        super(EGL10.EGL_NONE, 4, 8, 8, 8, 0, 24, 8, samples);
    }
    
    public TrueColorConfigChooser(final int configCaveat, final int samples) {
        super(configCaveat, 4, 8, 8, 8, 0, 24, 8, samples);
    }
    
}
