package eu.galralix.android.gameengine.opengl;

import android.content.Context;
import android.opengl.GLES11;
import android.opengl.GLU;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * OpenGL buffer library. Keeps loaded buffers and makes reload time to time
 * when buffer or OpenGL context is changed.
 */
public class BufferLibrary
{

	/**
	 * Observer that informs about loading state.
	 */
	interface LoadObserver
	{
		/** Informs about progress. Called from load method. */
		void progress(int total, int processed);
	}

	public enum BufferType
	{
		array, indices
	}

	/**
	 * One-element scratch array reused by every single-name GL call in load and delete.
	 */
	private final int[] nameWorkspace = new int[1];
	/**
	 * The loader is the key, so each loader maps to exactly one buffer entry.
	 */
	private final Map<BufferLoader, BufferInfo> buffers = new HashMap<BufferLoader, BufferInfo>();

	private boolean changed = false;
	private long timeStart = 0;
	private LoadObserver loadObserver;

	/** Releases all keyed objects and clears hash map. */
	public void clear()
	{
		// GL buffers are deleted before the map is emptied; afterwards their names are no longer
		// reachable.
		deleteAll();
		buffers.clear();
		changed = false;
		loadObserver = null;
	}

	public int size()
	{
		return buffers.size();
	}

	/**
	 * Registers load/reload observer.
	 */
	void registerLoadObserver(LoadObserver observer)
	{
		this.loadObserver = observer;
	}

	/** Check if hash map content has changed and needs to be reloaded. */
	public boolean isContentChanged()
	{
		return changed;
	}

	/**
	 * Creates buffer info object in hash map using loader as a key. If the entry
	 * by passed loader already exists, the already existing entry is returned.
	 */
	public BufferInfo allocate(BufferType type, BufferLoader loader)
	{
		BufferInfo info = buffers.get(loader);

		if (info == null)
		{
			info = new BufferInfo(type == BufferType.array ? GLES11.GL_ARRAY_BUFFER : GLES11.GL_ELEMENT_ARRAY_BUFFER, loader);
			buffers.put(loader, info);
			// Only a new entry marks the library changed; returning an existing entry does not
			// trigger a load.
			changed = true;
		}

		return info;
	}

	/**
	 * Sets the reload flag of the buffer and the library changed flag.
	 */
	public void reload(BufferInfo buf)
	{
		changed = true;
		buf.reload = true;
	}

	/**
	 * Loads all buffers from the map that needs to be loaded. It doesn't change
	 * values of the wrappers already loaded into GL server memory.
	 */
	public void loadAll(Context context)
	{
		timeStart();
		loadAllBuf(context);
		timeStopAndLog("loadAll");
	}

	/**
	 * Just deletes buffers from memory and OpenGL server.
	 */
	public void deleteAll()
	{
		timeStart();
		deleteAllBuf();
		timeStopAndLog("deleteAll");
	}

	/** Deletes all loaded buffers and then reloads them using their loaders. */
	public void reloadAll(Context context)
	{
		timeStart();
		// Deleting first clears the loaded flag on every buffer, so loadAllBuf uploads all of them
		// again.
		deleteAllBuf();
		loadAllBuf(context);
		timeStopAndLog("reloadAll");
	}

	private void loadAllBuf(Context context)
	{
		int count = buffers.size();
		int i = 0;

		for (BufferInfo buf : buffers.values())
		{
			load(context, buf);
			if (null != loadObserver)
			{
				// Counts every entry visited, including skipped or failed ones; e.g. three buffers
				// report 1/3, 2/3, 3/3.
				loadObserver.progress(count, ++i);
			}
		}

		// Cleared even when some loads failed; buffers whose loader threw or returned null stay
		// unloaded until the next loadAll or reloadAll.
		changed = false;
	}

	private void deleteAllBuf()
	{
		for (BufferInfo buf : buffers.values())
		{
			delete(buf);
		}
	}

	/**
	 * Creates buffer using GL methods, and fill it with data from specified
	 * loader.
	 * 
	 * @param buf
	 *            Buffer to load.
	 */
	private void load(Context context, BufferInfo buf)
	{
		// Already loaded buffers are skipped unless reload() flagged them.
		if (!buf.loaded || buf.reload)
		{
			Log.v("BufferLibrary", "loading a buffer");

			// Drop the previously loaded buffer before loading it again.
			if (-1 != buf.name)
			{
				delete(buf);
			}

			// Load data buffer using user loader.
			Buffer data;
			try
			{
				// A throwing loader aborts only this buffer; the loop continues with the others
				// and this one stays unloaded.
				data = buf.loader.load(context, buf);
			}
			catch (Exception e)
			{
				Log.w("BufferLibrary", "Loader failed.", e);
				return;
			}

			if (null == data)
			{
				Log.w("BufferLibrary", "Loader returned an empty data buffer.");
			}
			else
			{
				boolean success = true;
				int glError = 0;

				// Checking previous GL errors
				glError = GLES11.glGetError();
				// glGetError returns and clears a pending error, so the checks below report only
				// errors raised by this load.
				if (GLES11.GL_NO_ERROR != glError)
				{
					Log.w("BufferLibrary", "GL error: " + glError + ", msg: " + GLU.gluErrorString(glError) + ", occured before buffer load attempt.");
				}

				// Generating the buffer name.
				GLES11.glGenBuffers(1, nameWorkspace, 0);
				glError = GLES11.glGetError();
				if (GLES11.GL_NO_ERROR != glError)
				{
					Log.w("BufferLibrary", "GL error: " + glError + ", msg: " + GLU.gluErrorString(glError) + ", name allocation failed.");
				}
				else
				{
					// Binding allocated name for proper buffer type.
					GLES11.glBindBuffer(buf.type, nameWorkspace[0]);
					glError = GLES11.glGetError();
					if (GLES11.GL_NO_ERROR != glError)
					{
						Log.w("BufferLibrary", "GL error: " + glError + ", msg: " + GLU.gluErrorString(glError) + ", bind failed.");
						success = false;
					}

					// Loading data into buffer. The size is in bytes: 4 for each float or int, 2 for
					// each short.
					int dataSize = data.remaining() * (data instanceof ByteBuffer ? 1 : data instanceof ShortBuffer ? 2 : 4);
					GLES11.glBufferData(buf.type, dataSize, data, GLES11.GL_STATIC_DRAW);
					glError = GLES11.glGetError();
					if (GLES11.GL_NO_ERROR != glError)
					{
						Log.w("BufferLibrary", "GL error: " + glError + ", msg: " + GLU.gluErrorString(glError) + ", data load failed (size: " + dataSize + " [B]).");
						success = false;
					}

					if (success)
					{
						Log.i("BufferLibrary", "buffer load succeded. buffer name: " + nameWorkspace[0] + ", data length: " + dataSize + " [B]");
						buf.name = nameWorkspace[0];
						buf.length = dataSize;
					}
					else
					{
						Log.w("BufferLibrary", "buffer load failed");

						// A failed upload frees the generated name and leaves name at -1 and
						// length at 0, but the buffer is still marked loaded and is not retried
						// until reload() is called.
						GLES11.glDeleteBuffers(1, nameWorkspace, 0);
					}

					buf.loaded = true;
					buf.reload = false;
				}
			}
		}
	}

	/**
	 * Deletes buffer from OpenGL server memory.
	 * 
	 * @param buf
	 *            Buffer to delete.
	 */
	private void delete(BufferInfo buf)
	{
		// buf.clear() afterwards sets name back to -1 and loaded to false.
		nameWorkspace[0] = buf.name;
		GLES11.glDeleteBuffers(1, nameWorkspace, 0);
		buf.clear();
	}

	private void timeStart()
	{
		timeStart = System.nanoTime();
	}

	private void timeStopAndLog(String operationName)
	{
		long timeStop = System.nanoTime();
		int time = (int) ((timeStop - timeStart) / 1000000L);
		// Durations that come out negative are not logged.
		if (time >= 0)
		{
			Log.d("BufferLibrary", "Operation [" + operationName + "] took " + time + " ms.");
		}
	}
}
