/*
 * Holds one RGBA colour as four floats that the constructor sets once and the getters read back.
 * The values are stored as given, so keeping them in range is up to the caller.
 */
package eu.galralix.android.gameengine.opengl;

/**
 * This class defines an RGBA colour, each component in [0, 1].
 */
public class OpenGLColor {
  private final float r;
  private final float g;
  private final float b;
  private final float a;

  public OpenGLColor(float r, float g, float b, float a) {
    this.r = r;
    this.g = g;
    this.b = b;
    this.a = a;
  }

  public float getR() {
    return r;
  }

  public float getG() {
    return g;
  }

  public float getB() {
    return b;
  }

  public float getA() {
    return a;
  }
}
