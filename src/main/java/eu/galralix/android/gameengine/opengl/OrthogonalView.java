package eu.galralix.android.gameengine.opengl;

import android.opengl.GLES10;

import javax.microedition.khronos.opengles.GL10;

/**
 * This class defines orthogonal 3D view.
 * By default:
 * - orthogonal projection is used.
 * - left bottom corner is used as a viewport origin with coordinates (0,0,0).
 * - right top corner is used as a viewport with coordinates based on view width/height (x,y).
 * - viewport depth is set to 2.
 * - depth testing is disabled, blending and texturing are set up.
 */
public class OrthogonalView implements OpenGLView {

  /**
   * Only the color buffer is cleared each frame; depth is never tested or written by this view.
   */
  private final int glClearFlags = GLES10.GL_COLOR_BUFFER_BIT;
  private OpenGLColor glClearColor = new OpenGLColor(0.0f, 0.0f, 0.0f, 1.0f);
  /**
   * Column-major, so (x, y, z) maps to (x, z, y): model Z becomes screen Y and model Y becomes
   * depth. Example: (10, 0.5, 20) lands at pixel (10, 20) with depth 0.5.
   */
  private final float matrix[] = new float[] {
      1.0f, 0.0f, 0.0f, 0.0f, // column 0
      0.0f, 0.0f, 1.0f, 0.0f, // column 1
      0.0f, 1.0f, 0.0f, 0.0f, // column 2
      0.0f, 0.0f, 0.0f, 1.0f  // column 3
  };
  private boolean isChanged = true;

  public OrthogonalView() {
    super();
  }

  public final OpenGLColor getClearColor() {
    return glClearColor;
  }

  public final void setClearColor(OpenGLColor clearColor) {
    // The clear color only reaches GL in setViewport, so the flag asks the caller to run it again.
    isChanged = true;
    glClearColor = clearColor;
  }

  @Override
  public void clear() {
    isChanged = true;
    glClearColor = new OpenGLColor(0.0f, 0.0f, 0.0f, 1.0f);
  }

  @Override
  public ViewType getType() {
    return ViewType.Orthogonal;
  }

  @Override
  public boolean isChanged() {
    return isChanged;
  }

  @Override
  public void setViewport(GL10 gl, float width, float height) {
    // matrices
    GLES10.glMatrixMode(GLES10.GL_PROJECTION);
    GLES10.glLoadIdentity();
    // One unit equals one pixel with the origin at bottom left. Depth is limited to [-1, 1], so
    // model Y outside that range is clipped.
    GLES10.glOrthof(0.0f, width, 0.0f, height, -1.0f, 1.0f);
    GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
    GLES10.glLoadIdentity();
    // clear color
    GLES10.glClearColor(glClearColor.getR(), glClearColor.getG(), glClearColor.getB(), glClearColor.getA());
    // performance
    GLES10.glDisable(GLES10.GL_DEPTH_TEST);
    GLES10.glDepthMask(false);
    // blending, transparency
    GLES10.glEnable(GLES10.GL_BLEND);
    GLES10.glBlendFunc(GLES10.GL_SRC_ALPHA, GLES10.GL_ONE_MINUS_SRC_ALPHA);
    // blending, texture
    GLES10.glActiveTexture(GLES10.GL_TEXTURE0);
    GLES10.glTexEnvf(GLES10.GL_TEXTURE_ENV, GLES10.GL_TEXTURE_ENV_MODE, GLES10.GL_MODULATE);
    // flags
    isChanged = false;
  }

  @Override
  public void onDrawFrame(GL10 gl) {
    // clear
    GLES10.glClear(glClearFlags);
    // transform
    GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
    // This replaces the model-view matrix every frame, so anything loaded before is discarded.
    GLES10.glLoadMatrixf(matrix, 0);
  }
}
