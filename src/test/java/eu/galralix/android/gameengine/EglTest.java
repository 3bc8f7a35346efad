/*
 * Exercises the EGL config choosers and the context factory. The id helper reads EGL_CONFIG_ID
 * from a chosen config so tests can compare by number, and logs gathers what EGLConfigUtil logged.
 * The first test runs choosers on the configs from EGLContext.getEGL, lists them, then creates and
 * destroys a context on a StubEGL. The second builds StubEGL devices with chosen caveats to show
 * the order in which CaveatProxy falls back.
 */
package eu.galralix.android.gameengine;

import eu.galralix.android.gameengine.egl.config.CaveatProxy;
import eu.galralix.android.gameengine.egl.config.EGLConfigUtil;
import eu.galralix.android.gameengine.egl.config.HighColorConfigChooser;
import eu.galralix.android.gameengine.egl.config.TrueColorConfigChooser;
import eu.galralix.android.gameengine.egl.context.SingletonContextFactory;

import gl.StubEGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EglTest {

	/**
	 * Queries the default display of whichever EGL it is given, so the same helper serves the
	 * global EGL and each StubEGL.
	 */
	private static int id(EGL10 egl, EGLConfig config) {
		int[] value = new int[1];
		egl.eglGetConfigAttrib(egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY), config, EGL10.EGL_CONFIG_ID, value);
		return value[0];
	}

	private static String logs() {
		StringBuilder text = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EGLConfigUtil"))
			text.append(item.msg).append('\n');
		return text.toString();
	}

	@Test
	public void choosersFindTheDevicesConfigsAndContextsComeAndGo() {
		EGL10 egl = (EGL10) EGLContext.getEGL();
		EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		// Config 1 is picked for high colour and 3 for true colour. TrueColorConfigChooser with
		// argument 2 gives 4, and with 8 no config passes, so chooseConfig returns null.
		assertEquals(1, id(egl, new CaveatProxy(new HighColorConfigChooser()).chooseConfig(egl, display)));
		assertEquals(3, id(egl, new CaveatProxy(new TrueColorConfigChooser()).chooseConfig(egl, display)));
		assertEquals(4, id(egl, new TrueColorConfigChooser(2).chooseConfig(egl, display)));
		assertNull(new TrueColorConfigChooser(8).chooseConfig(egl, display));

		egl.eglTerminate(display);                    // list initializes the display itself
		EGLConfigUtil.list();
		String logs = logs();
		assertTrue(logs, logs.contains("Configuration count: 5."));
		assertTrue(logs, logs.contains("Config id: 2, surface types: wnd: yes, pix: no, pbu: yes, buffer size: 32, red: 8, greed: 8, blue: 8, alpha: 8, depth: 24, stencil: 8"));
		assertTrue(logs, logs.contains("Config id: 5,") && logs.contains("config caveat: slow config"));
		assertFalse(logs, logs.contains("has no match"));

		// The first argument of StubEGL.config is the id the helper reads back, and the last is
		// the caveat. The context the factory makes must appear in the stub's contexts list and
		// leave it again on destroy.
		StubEGL device = new StubEGL(StubEGL.config(1, 5, 6, 5, 0, 16, 0, 0, EGL10.EGL_NONE));
		SingletonContextFactory factory = new SingletonContextFactory();
		EGLContext context = factory.createContext(device, display, null);
		assertTrue(device.contexts.contains(context));
		factory.destroyContext(device, display, context);
		assertTrue(device.contexts.isEmpty());
	}

	@Test
	public void caveatProxyFallsBackToNonConformantThenToAnyConfig() {
		// Only a non-conformant config (7) and a slow one (8) exist, and the proxy returns 7, so
		// non-conformant is tried before slow.
		EGL10 nonConformant = new StubEGL(StubEGL.config(7, 5, 6, 5, 0, 16, 0, 0, EGL10.EGL_NON_CONFORMANT_CONFIG),
				StubEGL.config(8, 5, 6, 5, 0, 16, 0, 0, EGL10.EGL_SLOW_CONFIG));
		EGLDisplay display = nonConformant.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		assertEquals(7, id(nonConformant, new CaveatProxy(new HighColorConfigChooser()).chooseConfig(nonConformant, display)));
		EGL10 slow = new StubEGL(StubEGL.config(8, 5, 6, 5, 0, 16, 0, 0, EGL10.EGL_SLOW_CONFIG),
				StubEGL.config(9, 8, 8, 8, 8, 24, 8, 0, EGL10.EGL_NONE));
		assertEquals(8, id(slow, new CaveatProxy(new HighColorConfigChooser()).chooseConfig(slow, display)));
		// the true-colour chooser wants no alpha, so the 8888 config fails its choice
		assertNull(new CaveatProxy(new TrueColorConfigChooser()).chooseConfig(slow, display));
		// a high-colour chooser takes 5-6-5 exactly, and a deeper depth buffer
		EGL10 deep = new StubEGL(StubEGL.config(10, 8, 8, 8, 0, 24, 8, 0, EGL10.EGL_NONE),
				StubEGL.config(11, 5, 6, 5, 0, 24, 8, 0, EGL10.EGL_NONE));
		// Called directly, without CaveatProxy, config 10 comes first but fails on its 8-bit
		// colour sizes, so the chooser moves on to 11.
		assertEquals(11, id(deep, new HighColorConfigChooser().chooseConfig(deep, display)));
	}
}
