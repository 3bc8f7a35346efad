package eu.galralix.android.gameengine.opengl;

import android.content.Context;

import java.nio.Buffer;

/**
 * Loader of the OpenGL buffer data.
 */
public interface BufferLoader
{
	/**
	 * Returns the data to load into the OpenGL buffer. Is called when the
	 * buffer library loads the buffer.
	 */
	public Buffer load(Context context, BufferInfo info);
}
