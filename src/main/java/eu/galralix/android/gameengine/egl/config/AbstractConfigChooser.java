package eu.galralix.android.gameengine.egl.config;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/** Abstract EGL configuration chooser.
 * 
 *  You can override the {@code choose} method for custom selection of the EGL configuration. 
 */
public abstract class AbstractConfigChooser implements EGLConfigChooser {

    /**
     * Scratch buffer reused by every findConfigAttrib call. Each call overwrites it, so calls on
     * one instance must not overlap.
     */
    private final int[] value = new int[1];
    private final int[] configSpec;
    
    /** Construct default abstract configuration chooser.
     * 
     *  @param configSpec Default configuration specification.
     */
    public AbstractConfigChooser(int[] configSpec) {
        // The array is kept, not copied. setAttribute edits it in place, so the caller's array
        // changes as well.
        this.configSpec = configSpec;
    }
    
    /** Set the value of an attribute already present in the configuration specification.
     * 
     *  @param attribute EGL attribute to set.
     *  @param value Value of the attribute.
     * 
     *  @return {@code true} if the attribute was found and set. {@code false} is returned otherwise.
     */
    public boolean setAttribute(final int attribute, final int value) {
        // The spec is read as key/value pairs. Only an attribute already present as a key can be
        // changed; nothing is ever appended. A null or empty spec returns false.
        boolean changed = false;
        
        if (null != configSpec && configSpec.length > 0) {
            // Integer division drops an odd trailing element, such as a closing EGL_NONE. With
            // length 9 there are 4 pairs, keys at 0, 2, 4 and 6, and index 8 is never read as a
            // key.
            int attribCount = configSpec.length / 2;
            
            
            // Stops at the first matching key, so a duplicated key only has its first value
            // changed.
            for (int i = 0; changed == false && i < attribCount; ++i) {
                if (attribute == configSpec[i * 2]) {
                    configSpec[i * 2 + 1] = value;
                    changed = true;
                }
            }
        }
        
        return changed;
    }
    
    @Override
    public EGLConfig chooseConfig(final EGL10 egl, final EGLDisplay display) {
        EGLConfig config = null;
        final int[] ccount = new int[1];
        
        
        
        /*
         * First acquire the number of configurations matching
         * the given criteria of the configuration specification.
         */
        if (!egl.eglChooseConfig(display, configSpec, null, 0, ccount)) {
            throw new IllegalArgumentException("eglChooseConfig failed");
        }
        
        // With no match this stays 0. Then choose is skipped and null is returned.
        int count = ccount[0];
        
        
        if (count > 0) {
            // The array is sized from the first query, so the second query fills at most this many
            // entries.
            EGLConfig[] configs = new EGLConfig[count];
            
            /*
             * Secondary acquire the EGL configurations with details.
             */
            if (!egl.eglChooseConfig(display, configSpec, configs, count, ccount)) {
                throw new IllegalArgumentException("eglChooseConfig failed (#2)");
            }
            
            /*
             * Choose the best one out of the configurations available.
             */
            config = choose(egl, display, configs);
            
            
            /*
             * Output attributes of the best suited configuration.
             */
            EGLConfigUtil.dumpConfig(egl, display, config);
        }
        
        return config;
    }

    /** Retrieve attribute value for the given EGL configuration.
     *  
     *  @param egl EGL.
     *  @param display EGL display.
     *  @param config EGL configuration.
     *  @param attribute EGL attribute to retrieve.
     *  @param defaultValue Returned by default in a case when attribute was not found.
     *  
     *  @return Value of the attribute if it was found, {@code defaultValue} otherwise.
     */
    protected int findConfigAttrib(final EGL10 egl, final EGLDisplay display, final EGLConfig config, int attribute, int defaultValue) {
        // If the query fails, defaultValue is returned and the buffer keeps its previous content.
        return (egl.eglGetConfigAttrib(display, config, attribute, value) ? value[0] : defaultValue);
    }
    
    /** Choose the best fit EGL configuration from the array of configurations.
     *  
     *  @param egl EGL.
     *  @param display EGL display.
     *  @param configs EGL compatible configurations.
     *  
     *  @return The best suited configuration or {@code null} when no configuration matches.
     */
    protected abstract EGLConfig choose(final EGL10 egl, final EGLDisplay display, final EGLConfig[] configs);
}
