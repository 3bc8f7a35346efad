package eu.galralix.android.gameengine.opengl.buffers;

import android.content.Context;

import eu.galralix.android.gameengine.opengl.BufferInfo;
import eu.galralix.android.gameengine.opengl.BufferLoader;

import java.nio.Buffer;

/**
 * Relocatable float loader: setData replaces the array, and the next load uploads the new one.
 * Equality stays by identity, so the loader keeps its key in the buffer library while its data
 * changes.
 */
public class RelMemoryLoader implements BufferLoader {
    private float[] data;

    public RelMemoryLoader(float[] data) {
        this.data = data;
    }

    public void setData(float[] data) {
        this.data = data;
    }

    @Override
    public Buffer load(Context context, BufferInfo buffer) {
        return new MemoryLoader(data).load(context, buffer);
    }
}
