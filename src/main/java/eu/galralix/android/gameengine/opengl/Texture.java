/*
 * Holds one texture's source, a resource id or asset name, plus the GL name, pixel size and loaded
 * flag set after loading.
 */
package eu.galralix.android.gameengine.opengl;

/**
 * This class defines texture resource.
 */
public class Texture {
  public final int resource;
  public final String asset;
  public int name = -1;
  public int width = 0;
  public int height = 0;
  public boolean loaded = false;

  public Texture(int resource, String asset) {
    super();
    this.resource = resource;
    this.asset = asset;
  }

  /**
   * Clears all fields.
   */
  public void clear() {
    name = -1;
    width = 0;
    height = 0;
    loaded = false;
  }
}
