package eu.galralix.android.gameengine.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES10;
import android.opengl.GLU;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * This class stores textures.
 * <p/>
 * Assets/resources must be loaded before they are used.
 * <p/>
 * They must be deleted afterwards.
 * <p/>
 * Load state is stored per texture.
 */
public class TextureLibrary {
  private static final String LOG_TAG = "TextureLibrary";

  /**
   * Scratch array reused by delete; only touched under the library lock.
   */
  private final int[] nameWorkspace = new int[1];
  /**
   * Each key maps to one Texture, so repeated allocate calls return the same instance.
   */
  private final Map<Integer, Texture> resources = new HashMap<Integer, Texture>();
  private final Map<String, Texture> assets = new HashMap<String, Texture>();
  private boolean changed = false;
  private long timeStart = 0;
  private LoadObserver loadObserver;

  public TextureLibrary() {
    super();
    logOptionsSettings("default", new BitmapFactory.Options());
    logOptionsSettings("used", new BitmapFactory.Options());
  }

  /**
   * Clear internal objects, delete all assets/resources.
   */
  public synchronized void clear() {
    // GL names are deleted before the maps are emptied, since they are unreachable afterwards.
    // This needs the GL context current on this thread.
    deleteAll();
    resources.clear();
    assets.clear();
    changed = false;
    loadObserver = null;
  }

  /**
   * Get total number of assets/resources.
   *
   * @return Total number of assets/resources.
   */
  public synchronized int size() {
    // The same image registered as both resource and asset counts twice.
    return resources.size() + assets.size();
  }

  /**
   * Register observer to get info about loading.
   *
   * @param observer Observer used to get info about loading.
   */
  synchronized void registerLoadObserver(LoadObserver observer) {
    this.loadObserver = observer;
  }

  /**
   * Check if texture list was changed.
   *
   * @return True if changes were made to the list, false otherwise.
   */
  public synchronized boolean isContentChanged() {
    return changed;
  }

  /**
   * Lazily allocate resource texture.
   * Resource will be loaded and used by rendering routines. Resource will be managed by this library.
   *
   * @param resource Resource id. Will be passed to BitmapFactory.
   *
   * @return {@link Texture} instance for resource.
   */
  public synchronized Texture allocate(int resource) {
    Texture texture = resources.get(resource);

    if (texture == null) {
      texture = new Texture(resource, null);
      resources.put(resource, texture);
      // Set only for new entries; loadAllTex resets it.
      changed = true;
    }

    return texture;
  }

  /**
   * Lazily allocate asset texture.
   * Asset will be loaded and used by rendering routines. Asset will be managed by this library.
   *
   * @param asset Asset filename. Will be passed to AssetManager.
   *
   * @return {@link Texture} instance for asset.
   */
  public synchronized Texture allocate(String asset) {
    Texture texture = assets.get(asset);

    if (texture == null) {
      texture = new Texture(-1, asset);
      assets.put(asset, texture);
      changed = true;
    }

    return texture;
  }

  /**
   * Load all textures for resources and assets.
   *
   * @param context Application context.
   */
  public synchronized void loadAll(Context context) {
    // load skips textures already marked loaded, so only new or failed ones are uploaded.
    timeStart();
    loadAllTex(context);
    System.gc();
    Log.d(LOG_TAG, "loadAll: Calling garbage collector.");
    timeStopAndLog("loadAll");
  }

  /**
   * Delete all textures for resources and assets.
   */
  public synchronized void deleteAll() {
    timeStart();
    deleteAllTex();
    System.gc();
    Log.d(LOG_TAG, "deleteAll: Calling garbage collector.");
    timeStopAndLog("deleteAll");
  }

  /**
   * Reload all textures for resources and assets.
   *
   * @param context Application context.
   */
  public synchronized void reloadAll(Context context) {
    timeStart();
    // deleteAllTex clears every loaded flag, which forces loadAllTex to upload all textures again.
    deleteAllTex();
    loadAllTex(context);
    System.gc();
    Log.d(LOG_TAG, "reloadAll: Calling garbage collector.");
    timeStopAndLog("reloadAll");
  }

  private synchronized void loadAllTex(Context context) {
    // Counted up front. Progress runs 1..total and includes textures that load skips.
    int total = resources.size() + assets.size();
    int done = 0;

    for (Texture texture : resources.values()) {
      load(context, texture);

      if (loadObserver != null) {
        loadObserver.progress(total, ++done);
      }
    }

    for (Texture texture : assets.values()) {
      load(context, texture);

      if (loadObserver != null) {
        loadObserver.progress(total, ++done);
      }
    }

    // Reset even when some loads failed; failed textures stay unloaded and are retried on the next
    // load.
    changed = false;
  }

  private synchronized void deleteAllTex() {
    for (Texture texture : resources.values()) {
      delete(texture);
    }

    for (Texture texture : assets.values()) {
      delete(texture);
    }
  }

  private void delete(Texture texture) {
    if (texture == null) throw new IllegalArgumentException();
    // Unloaded textures pass name -1 here. glDeleteTextures ignores names that are not existing
    // textures.
    nameWorkspace[0] = texture.name;
    GLES10.glDeleteTextures(1, nameWorkspace, 0);
    // Clearing loaded lets a later load upload this texture again.
    texture.clear();
  }

  /**
   * Load single texture.
   *
   * @param context Application context.
   * @param texture Texture object.
   */
  private static void load(Context context, Texture texture) {
    if (context == null || texture == null) throw new IllegalArgumentException();
    boolean ok;

    if (!texture.loaded) {
      Log.i(LOG_TAG, "Loading texture...");
      ok = true;
      // image load
      int[] size = new int[2];
      // If decoding fails, buffer is null and size stays 0x0.
      ByteBuffer buffer = get2DTexImage(context, texture, size);
      // clear error bit
      int glError = GLES10.glGetError();

      if (glError != GLES10.GL_NO_ERROR) {
        Log.w(LOG_TAG, "GL error: " + glError + ", msg: " + GLU.gluErrorString(glError) + ", occured before texture load attempt.");
      }

      // generate name
      int[] nameArray = new int[1];
      GLES10.glGenTextures(1, nameArray, 0);
      glError = GLES10.glGetError();

      if (glError != GLES10.GL_NO_ERROR) {
        Log.w(LOG_TAG, "GL error: " + glError + ", msg: " + GLU.gluErrorString(glError) + ", name generation failed.");
        ok = false;
      } else {
        // bind
        GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, nameArray[0]);
        glError = GLES10.glGetError();

        if (glError != GLES10.GL_NO_ERROR) {
          Log.w(LOG_TAG, "GL error: " + glError + ", msg: " + GLU.gluErrorString(glError) + ", bind failed.");
          ok = false;
        }

        // parameters
        GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MIN_FILTER, GLES10.GL_LINEAR);
        GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MAG_FILTER, GLES10.GL_LINEAR);
        // NOTE: GL_CLAMP_TO_EDGE only for OpenGL ES 1.1
        GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_WRAP_S, GLES10.GL_CLAMP_TO_EDGE);
        GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_WRAP_T, GLES10.GL_CLAMP_TO_EDGE);
        // handle alpha
        GLES10.glTexEnvf(GLES10.GL_TEXTURE_ENV, GLES10.GL_TEXTURE_ENV_MODE, GLES10.GL_MODULATE);
        // check errors
        glError = GLES10.glGetError();

        if (glError != GLES10.GL_NO_ERROR) {
          Log.w(LOG_TAG, "GL error: " + glError + ", msg: " + GLU.gluErrorString(glError) + ", texture parameters set failed.");
          ok = false;
        }

        // type conversion, actual load
        GLES10.glTexImage2D(GLES10.GL_TEXTURE_2D, 0, GLES10.GL_RGBA, size[0], size[1], 0, GLES10.GL_RGBA, GLES10.GL_UNSIGNED_BYTE, buffer);

        if (buffer != null) {
          // Only resets the buffer position; the data remains.
          buffer.clear();
        }

        glError = GLES10.glGetError();

        if (glError != GLES10.GL_NO_ERROR) {
          Log.w(LOG_TAG, "GL error: " + glError + ", msg: " + GLU.gluErrorString(glError) + ", image load failed." + " Texture: " +
                         nameArray[0] + ", resource/asset: " + texture.resource + "/" + texture.asset);
          ok = false;
        }

        // marking state; an image that could not be decoded is not loaded and is tried again
        if (ok && buffer != null) {
          texture.loaded = true;
          texture.name = nameArray[0];
          texture.width = size[0];
          texture.height = size[1];
          Log.i(LOG_TAG, "texture load succeded. resource/asset: " + texture.resource + "/" + texture.asset + ", texture name: " +
                         nameArray[0] + ", width: " + texture.width + " [px]" + ", height: " + texture.height + " [px]");
        } else {
          Log.w(LOG_TAG, "texture load failed");
          // Frees the name generated for this attempt.
          GLES10.glDeleteTextures(1, nameArray, 0);
        }
      }
    }
  }

  private static ByteBuffer get2DTexImage(Context context, Texture texture, int[] dataOut) {
    Bitmap bitmap = loadBitmap(context, texture, dataOut);
    ByteBuffer buffer = convert2DImage(bitmap);

    if (bitmap != null) {
      // The pixels were already copied into the buffer, so the bitmap is no longer needed.
      bitmap.recycle();
    }

    return buffer;
  }

  private static Bitmap loadBitmap(Context context, Texture texture, int[] dataOut) {
    Bitmap ret;

    // A null asset selects the resource path; allocate(int) creates textures that way.
    if (texture.asset == null) {
      ret = loadResource(context, texture.resource);
    } else {
      ret = loadAsset(context, texture.asset);
    }

    // dataOut stays unchanged when decoding yields no bitmap.
    if (dataOut != null && ret != null) {
      dataOut[0] = ret.getWidth();
      dataOut[1] = ret.getHeight();
    }

    return ret;
  }

  private static Bitmap loadAsset(Context context, String asset) {
    Bitmap ret;

    try (InputStream stream = context.getAssets().open(asset)) {
      ret = BitmapFactory.decodeStream(stream);
    } catch (IOException exception) {
      ret = null;
      Log.e(LOG_TAG, "Loading [" + asset + "] failed!");
    }

    return ret;
  }

  private static Bitmap loadResource(Context context, int resource) {
    // Without scaling, the size matches the image file instead of the screen density.
    return BitmapFactory.decodeResource(context.getResources(), resource, getOptions());
  }

  private static ByteBuffer convert2DImage(Bitmap bitmap) {
    ByteBuffer buffer = null;

    if (bitmap != null) {
      int[] imagePixels = extractPixels(bitmap);
      byte[] components = new byte[imagePixels.length * 4];
      int index = 0;
      int surfaceW = bitmap.getWidth();
      int surfaceH = bitmap.getHeight();

      // rows are written bottom-up, ARGB pixels become RGBA bytes
      for (int invY = surfaceH - 1; invY >= 0; invY--) {
        for (int x = 0; x < surfaceW; x++) {
          int pixel = imagePixels[invY * surfaceW + x];
          components[index++] = (byte) ((pixel >> 16) & 0xFF); // R
          components[index++] = (byte) ((pixel >> 8) & 0xFF);  // G
          components[index++] = (byte) (pixel & 0xFF);         // B
          // The byte cast keeps the low 8 bits, so the sign from the shift does not matter.
          components[index++] = (byte) (pixel >> 24);          // A
        }
      }

      buffer = ByteBuffer.wrap(components);
    }

    return buffer;
  }

  private static int[] extractPixels(Bitmap bitmap) {
    int[] ret;

    int surfaceW = bitmap.getWidth();
    int surfaceH = bitmap.getHeight();
    ret = new int[surfaceW * surfaceH];
    // Packed ARGB ints, row stride equal to width.
    bitmap.getPixels(ret, 0, surfaceW, 0, 0, surfaceW, surfaceH);

    return ret;
  }

  private static BitmapFactory.Options getOptions() {
    BitmapFactory.Options option = new BitmapFactory.Options();
    option.inScaled = false; // no density scaling
    return option;
  }

  private static void logOptionsSettings(String note, BitmapFactory.Options o) {
    Log.v(LOG_TAG, "BitmapFactory.Options: dump start [" + note + "].");
    Log.v(LOG_TAG, "inDensity: " + o.inDensity);
    Log.v(LOG_TAG, "inDither: " + o.inDither);
    Log.v(LOG_TAG, "inInputShareable: " + o.inInputShareable);
    Log.v(LOG_TAG, "inJustDecodeBounds: " + o.inJustDecodeBounds);
    Log.v(LOG_TAG, "inPreferredConfig: " + o.inPreferredConfig);
    Log.v(LOG_TAG, "inPurgeable: " + o.inPurgeable);
    Log.v(LOG_TAG, "inSampleSize: " + o.inSampleSize);
    Log.v(LOG_TAG, "inScaled: " + o.inScaled);
    Log.v(LOG_TAG, "inScreenDensity: " + o.inScreenDensity);
    Log.v(LOG_TAG, "inTargetDensity: " + o.inTargetDensity);
    Log.v(LOG_TAG, "inTempStorage: " + o.inTempStorage);
    Log.v(LOG_TAG, "mCancel: " + o.mCancel);
    Log.v(LOG_TAG, "outHeight: " + o.outHeight);
    Log.v(LOG_TAG, "outMimeType: " + o.outMimeType);
    Log.v(LOG_TAG, "outWidth: " + o.outWidth);
    Log.v(LOG_TAG, "BitmapFactory.Options: dump end [" + note + "].");
  }

  private void timeStart() {
    timeStart = System.nanoTime();
  }

  private void timeStopAndLog(String note) {
    long timeStop = System.nanoTime();
    // Nanoseconds to milliseconds; 2,500,000 ns logs 2 ms. Values whose int cast wraps negative
    // are not logged.
    int msDiff = (int) ((timeStop - timeStart) / 1000000);

    if (msDiff >= 0) {
      Log.d(LOG_TAG, "Operation [" + note + "] took " + msDiff + " ms.");
    }
  }

  /**
   * Called after each texture attempt on the loadAll thread while the library lock is held.
   */
  interface LoadObserver {
    void progress(int total, int done);
  }
}
