/*
 * Holds one mesh record: a zero-terminated name followed by four big-endian ints for primitive
 * type, first index, index count and material index.
 */
package eu.galralix.android.gameengine.appearances.factories.model3d;

import java.io.DataInputStream;

class Mesh {
    String name;
    int primitiveType;
    int firstIndex;
    int count;
    int materialIdx;

    public void read(DataInputStream is) throws Exception {
        name = IOUtil.readCString(is);
        primitiveType = is.readInt();
        firstIndex = is.readInt();
        count = is.readInt();
        materialIdx = is.readInt();
    }
}
