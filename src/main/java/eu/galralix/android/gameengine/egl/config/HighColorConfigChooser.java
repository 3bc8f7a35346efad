package eu.galralix.android.gameengine.egl.config;

import javax.microedition.khronos.egl.EGL10;

/** High color (5-6-5) EGL configuration chooser (based on ComponentSizeChooser).
 *  Because of high color, there is no alpha support.
 */
public class HighColorConfigChooser extends ComponentSizeChooser {

    public HighColorConfigChooser() {
        // The redSize, greenSize and blueSize fields are set after super returns. They replace
        // whatever the superclass constructor stored in them.
        super(4, 4, 4, 0, 16, 0);
        
        this.redSize = 5;
        this.greenSize = 6;
        this.blueSize = 5;
    }
    
    public HighColorConfigChooser(final int samples) {
        // Passes EGL_NONE as the first argument and forwards samples, keeping the rest of the
        // arguments the same as the other constructors.
        super(EGL10.EGL_NONE, 4, 4, 4, 4, 0, 16, 0, samples);
        
        this.redSize = 5;
        this.greenSize = 6;
        this.blueSize = 5;
    }
    
    public HighColorConfigChooser(final int configCaveat, final int samples) {
        // Same as above, but the caller picks the first argument instead of EGL_NONE.
        super(configCaveat, 4, 4, 4, 4, 0, 16, 0, samples);

        this.redSize = 5;
        this.greenSize = 6;
        this.blueSize = 5;
    }
}
