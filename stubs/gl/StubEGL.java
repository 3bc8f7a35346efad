/*
 * Stand-in for a device's EGL: no display or GPU exists here. Its display offers the
 * configurations it is given (attribute pairs) and answers eglChooseConfig the way EGL does: sizes
 * and samples at least as asked, surface type bits all present, caveat and id exact, EGL_DONT_CARE
 * matching anything. Like EGL's, its display lists its configurations only between eglInitialize
 * and eglTerminate. It has no surfaces and renders nothing.
 */
package gl;

import java.util.HashSet;
import java.util.Set;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class StubEGL implements EGL10 {
    private static final int WINDOW = EGL_WINDOW_BIT | EGL_PBUFFER_BIT;

    private final Config[] configs;
    private final EGLDisplay display = new EGLDisplay() {};
    private boolean initialized;
    /** Contexts created and not yet destroyed. */
    public final Set<EGLContext> contexts = new HashSet<EGLContext>();

    public StubEGL(int[]... configs) {
        this.configs = new Config[configs.length];
        for (int i = 0; i < configs.length; i++)
            this.configs[i] = new Config(configs[i]);
    }

    /** The attribute pairs of one configuration. */
    public static int[] config(int id, int red, int green, int blue, int alpha, int depth, int stencil, int samples, int caveat) {
        return new int[] {EGL_CONFIG_ID, id, EGL_RED_SIZE, red, EGL_GREEN_SIZE, green, EGL_BLUE_SIZE, blue,
                EGL_ALPHA_SIZE, alpha, EGL_BUFFER_SIZE, red + green + blue + alpha, EGL_DEPTH_SIZE, depth,
                EGL_STENCIL_SIZE, stencil, EGL_SAMPLES, samples, EGL_SAMPLE_BUFFERS, samples > 0 ? 1 : 0,
                EGL_SURFACE_TYPE, WINDOW, EGL_CONFIG_CAVEAT, caveat};
    }

    private static class Config extends EGLConfig {
        final int[] attributes;

        Config(int[] attributes) {
            this.attributes = attributes;
        }

        /** An attribute the configuration doesn't list is 0. */
        int get(int attribute) {
            for (int i = 0; i + 1 < attributes.length; i += 2)
                if (attributes[i] == attribute)
                    return attributes[i + 1];
            return 0;
        }

        boolean matches(int[] spec) {
            for (int i = 0; spec != null && i + 1 < spec.length && spec[i] != EGL_NONE; i += 2) {
                int key = spec[i], wanted = spec[i + 1];
                int have = get(key);
                if (wanted == EGL_DONT_CARE)
                    continue;
                boolean ok = key == EGL_CONFIG_CAVEAT || key == EGL_CONFIG_ID ? have == wanted
                        : key == EGL_SURFACE_TYPE ? (have & wanted) == wanted : have >= wanted;
                if (!ok)
                    return false;
            }
            return true;
        }
    }

    private boolean answer(Config[] found, int count, EGLConfig[] configs, int size, int[] numConfig) {
        if (configs == null) {
            numConfig[0] = count;
        } else {
            numConfig[0] = Math.min(size, count);
            System.arraycopy(found, 0, configs, 0, numConfig[0]);
        }
        return true;
    }

    /**
     * Unlike EGL, which fails with EGL_NOT_INITIALIZED before eglInitialize and sorts its matches
     * by a fixed order of attributes, this stub answers at any time. It lists matches in the order
     * the constructor got them.
     */
    public boolean eglChooseConfig(EGLDisplay display, int[] spec, EGLConfig[] configs, int size, int[] numConfig) {
        Config[] found = new Config[this.configs.length];
        int count = 0;
        for (Config config : this.configs)
            if (config.matches(spec))
                found[count++] = config;
        return answer(found, count, configs, size, numConfig);
    }

    public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] numConfig) {
        return initialized && answer(this.configs, this.configs.length, configs, size, numConfig);
    }

    /**
     * EGL answers an unknown attribute with false and EGL_BAD_ATTRIBUTE; this stub returns true
     * with 0.
     */
    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        value[0] = ((Config) config).get(attribute);
        return true;
    }

    public EGLDisplay eglGetDisplay(Object nativeDisplay) {
        return display;
    }

    /**
     * EGL writes its version into majorMinor when that array is given; this stub leaves it
     * untouched.
     */
    public boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
        initialized = true;
        return true;
    }

    public boolean eglTerminate(EGLDisplay display) {
        initialized = false;
        return true;
    }

    public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext shareContext, int[] attributes) {
        // EGLContext lies outside Robolectric's sandbox, so a context is made of the driver's own
        // class, the class of EGL_NO_CONTEXT, which only reflection reaches from here.
        try {
            EGLContext context = EGL_NO_CONTEXT.getClass().getConstructor(long.class).newInstance(contexts.size() + 1L);
            contexts.add(context);
            return context;
        } catch (ReflectiveOperationException e) {
            return EGL_NO_CONTEXT;
        }
    }

    public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
        return contexts.remove(context);
    }

    // Surfaces need a window system, which doesn't exist here.
    public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object nativeWindow, int[] attributes) { return EGL_NO_SURFACE; }
    public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attributes) { return EGL_NO_SURFACE; }
    public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object nativePixmap, int[] attributes) { return EGL_NO_SURFACE; }
    public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) { return false; }
    public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) { return false; }
    public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) { return false; }
    public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object nativePixmap) { return false; }
    public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) { return false; }
    public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) { return false; }
    public String eglQueryString(EGLDisplay display, int name) { return null; }
    public EGLContext eglGetCurrentContext() { return EGL_NO_CONTEXT; }
    public EGLDisplay eglGetCurrentDisplay() { return EGL_NO_DISPLAY; }
    public EGLSurface eglGetCurrentSurface(int readDraw) { return EGL_NO_SURFACE; }
    /**
     * Always EGL_SUCCESS here, even after a call above returned false, whereas EGL reports the
     * last error.
     */
    public int eglGetError() { return EGL_SUCCESS; }
    public boolean eglWaitGL() { return true; }
    public boolean eglReleaseThread() { return true; }
    public boolean eglWaitNative(int engine, Object bindTarget) { return true; }
}
