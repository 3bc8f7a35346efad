package eu.galralix.android.gameengine.egl.config;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/** EGL configuration chooser by component sizes.
 * 
 *  eglChooseConfig takes the sizes of the specification as minimums. Out of its answer, the first
 *  configuration whose red, green, blue and alpha sizes equal the fields below and whose depth and
 *  stencil sizes are at least theirs is chosen.
 */
public class ComponentSizeChooser extends AbstractConfigChooser {

    protected int redSize;
    protected int greenSize;
    protected int blueSize;
    protected int alphaSize;
    protected int depthSize;
    protected int stencilSize;

    /** Construct the chooser for a window surface with any caveat and no multisampling. */
    public ComponentSizeChooser(final int redSize, final int greenSize, final int blueSize, final int alphaSize, final int depthSize, final int stencilSize) {
        this(EGL10.EGL_DONT_CARE, EGL10.EGL_WINDOW_BIT, redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize, 0);
    }

    public ComponentSizeChooser(final int configCaveat, final int surfaceType, final int redSize, final int greenSize, final int blueSize, final int alphaSize, final int depthSize, final int stencilSize, final int samples) {
        // EGL_CONFIG_CAVEAT stays in the specification, so CaveatProxy can set it.
        super(new int[] {
                EGL10.EGL_CONFIG_CAVEAT, configCaveat,
                EGL10.EGL_SURFACE_TYPE, surfaceType,
                EGL10.EGL_RED_SIZE, redSize,
                EGL10.EGL_GREEN_SIZE, greenSize,
                EGL10.EGL_BLUE_SIZE, blueSize,
                EGL10.EGL_ALPHA_SIZE, alphaSize,
                EGL10.EGL_DEPTH_SIZE, depthSize,
                EGL10.EGL_STENCIL_SIZE, stencilSize,
                EGL10.EGL_SAMPLES, samples,
                EGL10.EGL_NONE});
        this.redSize = redSize;
        this.greenSize = greenSize;
        this.blueSize = blueSize;
        this.alphaSize = alphaSize;
        this.depthSize = depthSize;
        this.stencilSize = stencilSize;
    }

    @Override
    protected EGLConfig choose(final EGL10 egl, final EGLDisplay display, final EGLConfig[] configs) {
        for (EGLConfig config : configs) {
            if (findConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0) == redSize
                    && findConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0) == greenSize
                    && findConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0) == blueSize
                    && findConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0) == alphaSize
                    && findConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0) >= depthSize
                    && findConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0) >= stencilSize) {
                return config;
            }
        }
        return null;
    }
}
