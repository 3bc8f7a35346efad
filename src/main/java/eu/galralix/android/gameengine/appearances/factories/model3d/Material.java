/*
 * Holds one material record read in fixed order. The record is a zero-terminated name, four
 * colours (Ka, Kd, Ks, Ke) of four big-endian floats each, a roughness float, and a
 * zero-terminated texture name.
 */
package eu.galralix.android.gameengine.appearances.factories.model3d;

import java.io.DataInputStream;

class Material {
    String name;
    float[] Ka = new float[4];
    float[] Kd = new float[4];
    float[] Ks = new float[4];
    float[] Ke = new float[4];
    float roughness;
    String texture;

    private void readColor(DataInputStream is, float[] color) throws Exception {
        for ( int i=0; i<4; i++ ) {
            color[i] = is.readFloat();
        }
    }

    public void read(DataInputStream is) throws Exception {
        name = IOUtil.readCString(is);
        readColor(is, this.Ka);
        readColor(is, this.Kd);
        readColor(is, this.Ks);
        readColor(is, this.Ke);
        roughness = is.readFloat();
        texture = IOUtil.readCString(is);
    }
}
