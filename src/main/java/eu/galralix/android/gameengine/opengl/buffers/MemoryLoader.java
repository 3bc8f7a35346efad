/*
 * Copies a float array held in memory into a new direct byte buffer each time load is called; the
 * context and buffer info arguments are not used. Equality and hashing compare array contents, so
 * two loaders over equal arrays count as the same.
 */
package eu.galralix.android.gameengine.opengl.buffers;

import android.content.Context;

import eu.galralix.android.gameengine.opengl.BufferInfo;
import eu.galralix.android.gameengine.opengl.BufferLoader;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

public class MemoryLoader implements BufferLoader {
    private final float[] data;

    public MemoryLoader(float[] data) {
        this.data = data;
    }

    @Override
    public Buffer load(Context context, BufferInfo buffer) {
        ByteBuffer bbuffer = null;
        // A null array yields a null buffer, not an empty one.
        if (data != null) {
            // Four bytes per float, so 3 floats give 12 bytes, in the platform's byte order.
            bbuffer = ByteBuffer.allocateDirect((data.length)
                    * 4).order(ByteOrder.nativeOrder());
            FloatBuffer fbuffer = bbuffer.asFloatBuffer();
            fbuffer.put(data);
            bbuffer.rewind();
        }
        return bbuffer;

    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + Arrays.hashCode(data);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        MemoryLoader other = (MemoryLoader) obj;
        if (!Arrays.equals(data, other.data))
            return false;
        return true;
    }

}
