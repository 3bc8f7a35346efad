/*
 * Stand-in for a GPU's OpenGL ES context (GL10, GL11, GL11Ext). No GPU exists here and a
 * GLSurfaceView never gets a surface under Robolectric, so the engine's renderer is driven on this
 * instead. It names its version and extensions, hands out buffer and texture names, and keeps every
 * call made to it; it draws nothing.
 */
package gl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public class StubGL implements InvocationHandler {
    /** Each call as its name followed by its arguments, e.g. "glViewport [0, 0, 480, 800]". */
    public final List<String> calls = new ArrayList<String>();
    private final String version;
    private final String extensions;
    private int nextName = 1;

    private StubGL(String version, String extensions) {
        this.version = version;
        this.extensions = extensions;
    }

    /** A context answering GL_VERSION with version and GL_EXTENSIONS with extensions. */
    public static GL10 create(String version, String extensions) {
        return (GL10) Proxy.newProxyInstance(StubGL.class.getClassLoader(),
                new Class<?>[] {GL10.class, GL11.class, GL11Ext.class}, new StubGL(version, extensions));
    }

    /** An OpenGL ES 1.1 context with VBOs and draw-texture. */
    public static GL10 create() {
        return create("OpenGL ES-CM 1.1", "GL_OES_draw_texture GL_ARB_vertex_buffer_object");
    }

    public static StubGL of(GL10 gl) {
        return (StubGL) Proxy.getInvocationHandler(gl);
    }

    /** The calls of that name made so far. */
    public int count(String name) {
        int n = 0;
        for (String call : calls)
            if (call.startsWith(name + " "))
                n++;
        return n;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws ReflectiveOperationException {
        if (method.getDeclaringClass() == Object.class)
            return method.invoke(this, args);
        String name = method.getName();
        calls.add(name + " " + (args == null ? "[]" : Arrays.deepToString(args)));
        if (name.equals("glGetString")) {
            int key = (Integer) args[0];
            return key == GL10.GL_VERSION ? version : key == GL10.GL_EXTENSIONS ? extensions : "stand-in";
        }
        if (name.startsWith("glGen") && args.length == 3 && args[1] instanceof int[]) {
            int[] names = (int[]) args[1];
            for (int i = 0; i < (Integer) args[0]; i++)
                names[(Integer) args[2] + i] = nextName++;
        }
        Class<?> type = method.getReturnType();
        if (type == boolean.class)
            return false;
        if (type == int.class)
            return 0;
        if (type == float.class)
            return 0f;
        return null;
    }
}
