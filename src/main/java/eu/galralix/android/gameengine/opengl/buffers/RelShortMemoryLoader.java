package eu.galralix.android.gameengine.opengl.buffers;

import android.content.Context;

import eu.galralix.android.gameengine.opengl.BufferInfo;
import eu.galralix.android.gameengine.opengl.BufferLoader;

import java.nio.Buffer;

/**
 * Relocatable short loader: setData replaces the array, and the next load uploads the new one.
 * Equality stays by identity, like RelMemoryLoader.
 */
public class RelShortMemoryLoader implements BufferLoader {
	private short[] data;

	public RelShortMemoryLoader(short[] data) {
		this.data = data;
	}

	public void setData(short[] data) {
		this.data = data;
	}

	@Override
	public Buffer load(Context context, BufferInfo buffer) {
		return new ShortMemoryLoader(data).load(context, buffer);
	}
}
