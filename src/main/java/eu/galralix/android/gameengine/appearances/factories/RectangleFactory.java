/*
 * Builds textured rectangles that all share one set of index, vertex and texture-coordinate
 * buffers. Each call appends one rectangle's slot to static CPU arrays and returns a Model3D whose
 * single mesh covers just that slot of the shared BufferInfo handles. The buffer library then
 * reloads all three buffers so they match the arrays. Capacity grows ten rectangles at a time.
 * clear() only rewinds the counter, so later rectangles reuse the slots that earlier Model3D
 * objects still point at.
 */
package eu.galralix.android.gameengine.appearances.factories;

import eu.galralix.android.gameengine.appearances.Appearance;
import eu.galralix.android.gameengine.appearances.Model3D;
import eu.galralix.android.gameengine.core.Game;
import eu.galralix.android.gameengine.opengl.BufferInfo;
import eu.galralix.android.gameengine.opengl.BufferLibrary;
import eu.galralix.android.gameengine.opengl.Texture;
import eu.galralix.android.gameengine.opengl.buffers.RelMemoryLoader;
import eu.galralix.android.gameengine.opengl.buffers.RelShortMemoryLoader;
import eu.galralix.android.jdk.java.util.ArraysEx;

public final class RectangleFactory {

    private static final float[] fullTexCoords = {0.0f, 0.0f, 1.0f, 1.0f};

    /**
     * Per-rectangle stride in each array: 6 indices for two triangles, 4 vertices of xyz, and 4
     * vertices of uv.
     */
    private static final int inValuesPerRect = 6;
    private static final int vrValuesPerRect = 4 * 3;
    private static final int tcValuesPerRect = 4 * 2;

    /**
     * Growth step, counted in rectangles rather than array elements.
     */
    private static final int reallocSize = 10;

    /**
     * allocSize is the capacity in rectangles; recCount is how many slots have been written and is
     * the slot the next create fills.
     */
    private static int allocSize = 0;
    private static int recCount = 0;
    /**
     * CPU-side data, the loaders that wrap it, and the buffer handles built on those loaders.
     * Every rectangle's Model3D shares these same handles.
     */
    private static short[] in = null;
    private static float[] vr = null;
    private static float[] tc = null;

    private static RelShortMemoryLoader inMemLoader = null;
    private static RelMemoryLoader vrMemLoader = null;
    private static RelMemoryLoader tcMemLoader = null;

    private static BufferInfo indices = null;
    private static BufferInfo vertices = null;
    private static BufferInfo texCoords = null;

    public static void clear() {
        recCount = 0;
    }

    public static Appearance create(float width, float height, int resourceId) {
        return create(width, height, resourceId, fullTexCoords);
    }

    public static Appearance create(float width, float height, String asset) {
        return create(width, height, asset, fullTexCoords);
    }

    public static Appearance create(float width, float height, Texture texture) {
        return create(width, height, texture, fullTexCoords);
    }

    public static Appearance create(float width, float height, int resourceId, float[] texRectangle) {
        Texture texture = Game.getTextureLibrary().allocate(resourceId);
        return create(width, height, texture, texRectangle);
    }

    public static Appearance create(float width, float height, String asset, float[] texRectangle) {
        Texture texture = Game.getTextureLibrary().allocate(asset);
        return create(width, height, texture, texRectangle);
    }

    /**
     * ix is taken before the append and is this rectangle's first index slot; for the third
     * rectangle, recCount 2 gives ix 12. prepareBuffers must come first because the add methods
     * write at the recCount offsets. recCount rises only after all three have written, so they
     * fill the same slot.
     */
    public static Appearance create(float width, float height, Texture texture, float[] texRectangle) {
        int ix = recCount * inValuesPerRect;

        prepareBuffers();
        addIndices();
        addVertices(width, height);
        addTexCoords(texRectangle);

        Model3D.Mesh[] meshes = {new Model3D.Mesh(ix, inValuesPerRect, texture)};
        // Rectangles carry no normals or colours, so those buffers are null.
        Model3D m3d = new Model3D(indices, vertices, null, null, texCoords, meshes);
        recCount++;

        //update vertex data
        BufferLibrary blibrary = Game.getBufferLibrary();
        // Each reload pushes the whole arrays again, not just the new slot.
        blibrary.reload(indices);
        blibrary.reload(vertices);
        blibrary.reload(texCoords);

        return m3d;
    }

    /**
     * Two triangles, (0,1,2) and (0,2,3), over this rectangle's four vertices, offset by four
     * vertices per earlier rectangle. For example, recCount 1 gives 4,5,6,4,6,7.
     */
    private static void addIndices() {
        int bix = recCount * inValuesPerRect;
        int ix = recCount * 4;

        in[bix + 0] = (short) (ix + 0);
        in[bix + 1] = (short) (ix + 1);
        in[bix + 2] = (short) (ix + 2);
        in[bix + 3] = (short) (ix + 0);
        in[bix + 4] = (short) (ix + 2);
        in[bix + 5] = (short) (ix + 3);
    }

    /**
     * The rectangle lies flat in the XZ plane at y 0, with one corner at the origin, width along
     * +X and height along +Z. Corners are stored in order (0,0), (w,0), (w,h), (0,h).
     */
    private static void addVertices(float width, float height) {
        int bix = recCount * vrValuesPerRect;

        vr[bix + 0] = 0.0f;
        vr[bix + 1] = 0.0f;
        vr[bix + 2] = 0.0f;

        vr[bix + 3] = width;
        vr[bix + 4] = 0.0f;
        vr[bix + 5] = 0.0f;

        vr[bix + 6] = width;
        vr[bix + 7] = 0.0f;
        vr[bix + 8] = height;

        vr[bix + 9] = 0.0f;
        vr[bix + 10] = 0.0f;
        vr[bix + 11] = height;
    }

    /**
     * UVs follow the vertex order, so texRectangle[1] maps to the z 0 edge and texRectangle[3] to
     * the z = height edge.
     */
    private static void addTexCoords(float[] texRectangle) {
        int bix = recCount * tcValuesPerRect;
        tc[bix + 0] = texRectangle[0];
        tc[bix + 1] = texRectangle[1];

        tc[bix + 2] = texRectangle[2];
        tc[bix + 3] = texRectangle[1];

        tc[bix + 4] = texRectangle[2];
        tc[bix + 5] = texRectangle[3];

        tc[bix + 6] = texRectangle[0];
        tc[bix + 7] = texRectangle[3];
    }

    private static void prepareBuffers() {
        // Growth fires while capacity is at most recCount + 1. On the first call, allocSize 0 with
        // in null allocates ten slots. After that, growth happens at recCount 9, 19 and so on.
        if( allocSize <= recCount + 1 ) {
            if (in != null)
                reallocateBuffers();
            else
                allocateBuffers();
        }
    }

    /**
     * Creates ten-rectangle arrays and registers each with the buffer library through a loader
     * that wraps the array.
     */
    private static void allocateBuffers() {
        BufferLibrary blibrary = Game.getBufferLibrary();

        allocSize = reallocSize;

        in = new short[allocSize * inValuesPerRect];
        inMemLoader = new RelShortMemoryLoader(in);
        indices = blibrary.allocate(BufferLibrary.BufferType.indices, inMemLoader);

        vr = new float[allocSize * vrValuesPerRect];
        vrMemLoader = new RelMemoryLoader(vr);
        vertices = blibrary.allocate(BufferLibrary.BufferType.array, vrMemLoader);

        tc = new float[allocSize * tcValuesPerRect];
        tcMemLoader = new RelMemoryLoader(tc);
        texCoords = blibrary.allocate(BufferLibrary.BufferType.array, tcMemLoader);
    }

    /**
     * Each array is swapped for a larger one and its loader is repointed with setData before the
     * reload. This keeps the same BufferInfo handles that earlier Model3D objects hold.
     */
    private static void reallocateBuffers() {
        assert in != null && vr != null && tc != null;
        assert indices != null && vertices != null && texCoords != null;

        BufferLibrary blibrary = Game.getBufferLibrary();

        allocSize += reallocSize;

        in = ArraysEx.copyOf(in, allocSize * inValuesPerRect);
        inMemLoader.setData(in);
        blibrary.reload(indices);

        vr = ArraysEx.copyOf(vr, allocSize * vrValuesPerRect);
        vrMemLoader.setData(vr);
        blibrary.reload(vertices);

        tc = ArraysEx.copyOf(tc, allocSize * tcValuesPerRect);
        tcMemLoader.setData(tc);
        blibrary.reload(texCoords);
    }
}
