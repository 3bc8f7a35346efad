package eu.galralix.android.gameengine.egl.config;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/** EGL configuration chooser with caveat selection. It is proxy to some configuration chooser.
 *  It prefers configurations without any caveat, then falls back to non conformant configurations.
 *  If none of these is found, it will assume, that all configurations are okay.
 */
public class CaveatProxy implements EGLConfigChooser {

    private final AbstractConfigChooser chooser;
    

    /** Construct caveat proxy with the specified configuration chooser.
     * 
     *  @param configChooser Choosen EGL configuration chooser.
     */
    public CaveatProxy(final AbstractConfigChooser configChooser) {
        // The proxy drives the wrapped chooser directly, so it is required.
        if (null == configChooser) {
            throw new IllegalArgumentException();
        }
        
        this.chooser = configChooser;
    }

    @Override
    public EGLConfig chooseConfig(final EGL10 egl, final EGLDisplay display) {
        final EGLConfig choosen;
        
        
        /*
         * Check for configurations without any caveat only. Return immediately if some is found.
         */
        chooser.setAttribute(EGL10.EGL_CONFIG_CAVEAT, EGL10.EGL_NONE);
        choosen = chooser.chooseConfig(egl, display);
        if (null != choosen) {
            return choosen;
        }
        

        /*
         * Check for non conformant configuration, if any.
         */
        chooser.setAttribute(EGL10.EGL_CONFIG_CAVEAT, EGL10.EGL_NON_CONFORMANT_CONFIG);
        EGLConfig cochoosen = chooser.chooseConfig(egl, display);
        if (null != cochoosen) {
            return cochoosen;
        }
        
        /*
         * Assume all is allowed (when some configuration found).
         */
        chooser.setAttribute(EGL10.EGL_CONFIG_CAVEAT, EGL10.EGL_DONT_CARE);
        EGLConfig dccochoosen = chooser.chooseConfig(egl, display);
        if (null != dccochoosen) {
            return dccochoosen;
        }
        
        
        /*
         * All rules selection has failed. There is no configuration to choose from!
         */
        return null;
    }
    
}
