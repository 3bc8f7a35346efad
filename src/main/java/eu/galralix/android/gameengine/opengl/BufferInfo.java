package eu.galralix.android.gameengine.opengl;

/**
 * OpenGL buffer management unit. Contains buffer name, buffer type ID, data
 * length, buffer data loader etc.
 */
public class BufferInfo
{
	/** OpenGL name of the buffer. After reset it is set to -1. */
	public int name = -1;
	/**
	 * GL target, either GL_ARRAY_BUFFER or GL_ELEMENT_ARRAY_BUFFER, as chosen by
	 * BufferLibrary.allocate.
	 */
	public final int type;
	/**
	 * Size of the uploaded data; 0 until a load succeeds.
	 */
	public int length = 0;
	public boolean loaded = false;
	public final BufferLoader loader;

	/** Flag for reload performing in next frame drawing. */
	boolean reload = false;

	public BufferInfo(int type, BufferLoader loader)
	{
		this.type = type;
		this.loader = loader;
	}

	/**
	 * Resets only the fields; the GL name must already be freed, as BufferLibrary.delete does
	 * first.
	 */
	public void clear()
	{
		this.name = -1;
		this.length = 0;
		this.loaded = false;
		this.reload = false;
	}
}
