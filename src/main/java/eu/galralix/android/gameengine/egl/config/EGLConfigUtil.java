/*
 * Logs the device's EGL setup for diagnosis. list() fetches the platform EGL object, reports which
 * EGL interface it implements, initializes the default display, reads every configuration with a
 * count-then-fetch pair of eglGetConfigs calls, and passes each one to dumpConfig. It then asks
 * the high color, true color and true color with two samples choosers for their pick on the same
 * display and dumps each result. dumpConfig reads a fixed set of attributes of one configuration
 * and writes them as a single verbose log line; it does not need list() to run first, only an
 * initialized display.
 */
package eu.galralix.android.gameengine.egl.config;

import android.util.Log;

import javax.microedition.khronos.egl.EGL;
import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/** Utility class providing various methods for EGL configuration.
 */
public class EGLConfigUtil {

    /** Enumerate all the allowed EGL configurations and detailed information about them.
     */
    public static void list() {
        EGL egl = EGLContext.getEGL();
        
        
        // EGL11 extends EGL10, so it must be tested first; in the other order every 1.1
        // implementation would be reported as 1.0.
        if (egl instanceof EGL11) {
            Log.v("EGLConfigUtil", "EGL is in version 1.1.");
        }
        else if (egl instanceof EGL10) {
            Log.v("EGLConfigUtil", "EGL is in version 1.0.");
        }
        else {
            Log.v("EGLConfigUtil", "EGL is in unknown version.");
        }
        
        
        // Only the EGL10 interface offers the display and configuration queries, so an object
        // without it gets only the version line.
        if (egl instanceof EGL10) {
            EGL10 egl10 = (EGL10) egl;
            
            
            EGLDisplay display = egl10.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            // Both a null result and EGL_NO_DISPLAY count as failure; returning here happens
            // before initialization, so there is nothing to terminate.
            if (null == display || EGL10.EGL_NO_DISPLAY == display) {
                Log.e("EGLConfigUtil", "No display acquired.");
                
                return;
            }
            
            // The display must be initialized before it is queried; a failed initialization shows
            // as a failed count below.
            egl10.eglInitialize(display, null);
            
            // The first eglGetConfigs call passes a null array and size 0, which only writes the
            // number of configurations into element 0; the array is then sized to that count, e.g.
            // 30 configurations give a 30-element array.
            final int[] configCount = {-1};
            
            /*
             * Retrieve the count of available configurations.
             */
            if (!egl10.eglGetConfigs(display, null, 0, configCount)) {
                Log.e("EGLConfigUtil", "Retrieving configuration count failed.");
                
                // Each failure path terminates the display initialized above before returning.
                egl10.eglTerminate(display);
                
                return;
            }
            
            Log.v("EGLConfigUtil", "Configuration count: " + configCount[0] + ".");
            
            // With a count of 0 the array is empty, the second call fetches nothing and the dump
            // loop runs zero times.
            EGLConfig[] configs = new EGLConfig[configCount[0]];
            
            /*
             * Acquire information for detailed configurations, if any.
             */
            if (!egl10.eglGetConfigs(display, configs, configCount[0], configCount)) {
                Log.e("EGLConfigUtil", "Retrieving configurations details failed.");
                
                egl10.eglTerminate(display);
                
                return;
            }
            
            /*
             * Dump configurations as found represented by the configs array.
             */
            Log.v("EGLConfigUtil", "Dumping configurations...");
            
            // The second call rewrites configCount[0] with the number actually returned, so the
            // loop bound comes from that value.
            for (int i = 0; i < configCount[0]; ++i) {
                dumpConfig(egl10, display, configs[i]);
            }

            Log.v("EGLConfigUtil", "Configurations dump finished.");
            
            
            /*
             * Get default configuration for a main display.
             */
            Log.v("EGLConfigUtil", "Default configuration of a main display (high color):");
            
            // Each chooser is given the same initialized display; a null result means no
            // configuration matched and is logged as an error, not thrown.
            EGLConfigChooser hcChooser = new HighColorConfigChooser();
            EGLConfig hcConfig = hcChooser.chooseConfig(egl10, display);
            if (null == hcConfig) {
                Log.e("EGLConfigUtil", "Default configuration of a main display (high color) has no match!");
            }
            else {
                dumpConfig(egl10, display, hcConfig);
            }
            
            
            
            Log.v("EGLConfigUtil", "Default configuration of a main display (true color):");
            
            EGLConfigChooser tcChooser = new TrueColorConfigChooser();
            EGLConfig tcConfig = tcChooser.chooseConfig(egl10, display);
            if (null == tcConfig) {
                Log.e("EGLConfigUtil", "Default configuration of a main display (true color) has no match!");
            }
            else {
                dumpConfig(egl10, display, tcConfig);
            }
            
            
            
            Log.v("EGLConfigUtil", "Default configuration of a main display (true color & aa min 2):");
            
            // Here 2 is passed as the samples argument of TrueColorConfigChooser.
            EGLConfigChooser tcaaChooser = new TrueColorConfigChooser(2);
            EGLConfig tcaaConfig = tcaaChooser.chooseConfig(egl10, display);
            if (null == tcaaConfig) {
                Log.e("EGLConfigUtil", "Default configuration of a main display (true color & aa min 2) has no match!");
            }
            else {
                dumpConfig(egl10, display, tcaaConfig);
            }
        }
    }
    
    /** Dump attributes of the given EGL configuration.
     * 
     *  @param egl10 EGL10.
     *  @param display EGL display.
     *  @param config EGL configuration to dump. 
     */
    public static void dumpConfig(EGL10 egl10, EGLDisplay display, EGLConfig config) {
        // A chooser's null result can be passed straight in; it is logged as a note instead of
        // being queried.
        if (null == config) {
            Log.v("EGLConfigUtil", "No choosen config.");
            
            return;
        }
        
        StringBuilder log = new StringBuilder();
        
        // One-element array reused for every query; each eglGetConfigAttrib call writes into
        // attrib[0] and the value is appended before the next call.
        final int[] attrib = new int[1];
        

        egl10.eglGetConfigAttrib(display, config, EGL10.EGL_CONFIG_ID, attrib);
        log.append("Config id: " + attrib[0]);
        
        egl10.eglGetConfigAttrib(display, config, EGL10.EGL_SURFACE_TYPE, attrib);
        log.append(", surface types:");
        // EGL_SURFACE_TYPE is a bit mask, so each surface kind is tested by masking its bit; a
        // value with the window and pbuffer bits set logs wnd: yes, pix: no, pbu: yes.
        log.append(" wnd: "  + ((EGL10.EGL_WINDOW_BIT & attrib[0])          == EGL10.EGL_WINDOW_BIT          ? "yes" : "no"));
        log.append(", pix: " + ((EGL10.EGL_PIXMAP_BIT & attrib[0])          == EGL10.EGL_PIXMAP_BIT          ? "yes" : "no"));
        log.append(", pbu: " + ((EGL10.EGL_PBUFFER_BIT & attrib[0])         == EGL10.EGL_PBUFFER_BIT         ? "yes" : "no"));
        
        egl10.eglGetConfigAttrib(display, config, EGL10.EGL_BUFFER_SIZE, attrib);
        log.append(", buffer size: " + attrib[0]);
        
        egl10.eglGetConfigAttrib(display, config, EGL10.EGL_RED_SIZE, attrib);
        log.append(", red: " + attrib[0]);
        
        egl10.eglGetConfigAttrib(display, config, EGL10.EGL_GREEN_SIZE, attrib);
        log.append(", greed: " + attrib[0]);
        
        egl10.eglGetConfigAttrib(display, config, EGL10.EGL_BLUE_SIZE, attrib);
        log.append(", blue: " + attrib[0]);
        
        egl10.eglGetConfigAttrib(display, config, EGL10.EGL_ALPHA_SIZE, attrib);
        log.append(", alpha: " + attrib[0]);
        
        egl10.eglGetConfigAttrib(display, config, EGL10.EGL_DEPTH_SIZE, attrib);
        log.append(", depth: " + attrib[0]);
        
        egl10.eglGetConfigAttrib(display, config, EGL10.EGL_STENCIL_SIZE, attrib);
        log.append(", stencil: " + attrib[0]);
        
        egl10.eglGetConfigAttrib(display, config, EGL10.EGL_LEVEL, attrib);
        log.append(", level: " + attrib[0]);
        
        egl10.eglGetConfigAttrib(display, config, EGL10.EGL_MAX_PBUFFER_WIDTH, attrib);
        log.append(", max pbuffer: width: " + attrib[0]);
        
        egl10.eglGetConfigAttrib(display, config, EGL10.EGL_MAX_PBUFFER_HEIGHT, attrib);
        log.append(", height: " + attrib[0]);
        
        egl10.eglGetConfigAttrib(display, config, EGL10.EGL_MAX_PBUFFER_PIXELS, attrib);
        log.append(", pixels: " + attrib[0]);
        
        egl10.eglGetConfigAttrib(display, config, EGL10.EGL_NATIVE_RENDERABLE, attrib);
        log.append(", native renderable: " + attrib[0]);
        
        egl10.eglGetConfigAttrib(display, config, EGL10.EGL_SAMPLE_BUFFERS, attrib);
        log.append(", sample buffers: " + attrib[0]);
        
        egl10.eglGetConfigAttrib(display, config, EGL10.EGL_SAMPLES, attrib);
        log.append(", samples: " + attrib[0]);
        
        egl10.eglGetConfigAttrib(display, config, EGL10.EGL_CONFIG_CAVEAT, attrib);
        log.append(", config caveat: ");
        // Only the three known caveat values get a name; any other value is logged as unknown.
        if (EGL10.EGL_NONE == attrib[0]) {
            log.append("none");
        }
        else if (EGL10.EGL_SLOW_CONFIG == attrib[0]) {
            log.append("slow config");
        }
        else if (EGL10.EGL_NON_CONFORMANT_CONFIG == attrib[0]) {
            log.append("non conformant config");
        }
        else {
            log.append("unknown");
        }
        
        // Everything goes out as one verbose entry, so a configuration stays on a single log line.
        Log.v("EGLConfigUtil", log.toString());
    }
}
