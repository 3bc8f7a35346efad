/*
 * Reads a gzip-compressed model into plain arrays. The layout is a name, four counts, the
 * position, texture-coordinate, normal and index arrays in that order, then a count of mesh
 * records followed by those records, and a count of material records followed by those records.
 */
package eu.galralix.android.gameengine.appearances.factories.model3d;

import android.content.Context;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

class Model {
    String name;

    float[] vxCoords;
    float[] texCoords;
    float[] normals;

    short[] indices;

    Mesh[] meshes;
    Material[] materials;

    public void read(Context context, String asset) throws Exception {
        // The asset is opened through the context's AssetManager and gunzipped; the finally block
        // closes the stream even when parsing throws.
        InputStream is = new GZIPInputStream(context.getAssets().open(asset));
        try {
            read(is);
        } finally {
            is.close();
        }
    }

    public void read(InputStream is) throws Exception {
        DataInputStream ds = new DataInputStream(is);
        name = IOUtil.readCString(ds);

        int nc = ds.readInt();
        int nt = ds.readInt();
        int nn = ds.readInt();
        // nc and nn count xyz triples and nt counts uv pairs, while ni counts triangles. So ni 2
        // reads 6 shorts. A negative count throws when its array is created.
        int ni = ds.readInt();

        vxCoords = new float[nc * 3];
        for (int i=0; i<vxCoords.length; i++)
            vxCoords[i] = ds.readFloat();

        texCoords = new float[nt * 2];
        for (int i=0; i<texCoords.length; i++)
            texCoords[i] = ds.readFloat();

        normals = new float[nn * 3];
        for (int i=0; i<normals.length; i++)
            normals[i] = ds.readFloat();

        indices = new short[ni * 3];
        for (int i=0; i<indices.length; i++)
            indices[i] = ds.readShort();

        //meshes
        int nm = ds.readInt();
        meshes = new Mesh[nm];
        for (int i=0; i<nm; i++) {
            meshes[i] = new Mesh();
            meshes[i].read(ds);
        }

        //materials
        nm = ds.readInt();
        materials = new Material[nm];
        for (int i=0; i<nm; i++) {
            materials[i] = new Material();
            materials[i].read(ds);
        }
    }
}
