/*
 * Copies a short array held in memory into a new direct, native-order byte buffer on each load,
 * ignoring the context and buffer info. Equality and hashing both go by array contents, so they
 * agree.
 */
package eu.galralix.android.gameengine.opengl.buffers;

import android.content.Context;

import eu.galralix.android.gameengine.opengl.BufferInfo;
import eu.galralix.android.gameengine.opengl.BufferLoader;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Arrays;

public class ShortMemoryLoader implements BufferLoader {
	private final short[] data;

	public ShortMemoryLoader(short[] data) {
		this.data = data;
	}

	@Override
	public Buffer load(Context context, BufferInfo buffer) {
		ByteBuffer bbuffer = null;
		if (data != null) {
			// Two bytes per short, so 5 shorts give 10 bytes; a null array leaves the result null.
			bbuffer = ByteBuffer.allocateDirect((data.length)
					* 2).order(ByteOrder.nativeOrder());
			ShortBuffer sbuffer = bbuffer.asShortBuffer();
			sbuffer.put(data);
			// The buffer is returned at position 0, ready to read from the first value.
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
		ShortMemoryLoader other = (ShortMemoryLoader) obj;
		if (!Arrays.equals(data, other.data))
			return false;
		return true;
	}

}
