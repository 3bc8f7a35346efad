/*
 * Sets up and draws a perspective camera over the OpenGL ES 1.0 fixed pipeline. setViewport loads
 * the projection from the perspective parameters and the viewport aspect ratio, then sets clear
 * color, depth testing and alpha blending; onDrawFrame clears color and depth each frame and
 * rebuilds the modelview from the look-at parameters. The setters for clear color, clear depth and
 * perspective raise the changed flag, which setViewport lowers again; setLookAt leaves the flag as
 * is, and its values take effect on the next onDrawFrame.
 */
package eu.galralix.android.gameengine.opengl;

import android.opengl.GLES10;
import android.opengl.GLU;

import javax.microedition.khronos.opengles.GL10;

/**
 * This class defines perspective 3D view.
 * By default:
 * - perspective projection is used.
 * - viewpoint is set to point located 2 units from origin along -Y.
 * - view looks at origin with Z up, so direction of view is +Y.
 * - FOV (field of view) is set to 90 degrees.
 * - close, far clip plane are set to 0.1, 100.0.
 * - depth testing is enabled, so 3D objects are handled correctly.
 */
public class PerspectiveView implements OpenGLView {

  /**
   * Depth is cleared along with color because setViewport turns on depth testing; stale depths
   * would otherwise hide new fragments.
   */
  private final int glClearFlags = GLES10.GL_COLOR_BUFFER_BIT | GLES10.GL_DEPTH_BUFFER_BIT;
  private OpenGLColor glClearColor = new OpenGLColor(0.0f, 0.0f, 0.0f, 1.0f);
  /**
   * With GL_LESS, the default 1.0 lets any fragment nearer than the far plane pass on a freshly
   * cleared pixel.
   */
  private float glClearDepth = 1.0f;
  private PerspectiveParameters perspective = new PerspectiveParameters();
  private LookAtParameters lookAt = new LookAtParameters();
  /**
   * Starts true so a new view reports that setViewport has not yet been applied.
   */
  private boolean isChanged = true;

  public PerspectiveView() {
    super();
  }

  public final OpenGLColor getClearColor() {
    return glClearColor;
  }

  public final void setClearColor(OpenGLColor clearColor) {
    isChanged = true;
    glClearColor = clearColor;
  }

  public float getClearDepth() {
    return glClearDepth;
  }

  public void setClearDepth(float glClearDepth) {
    isChanged = true;
    this.glClearDepth = glClearDepth;
  }

  public PerspectiveParameters getPerspective() {
    return perspective;
  }

  /**
   * The new values reach the projection matrix only on the next setViewport call.
   */
  public void setPerspective(PerspectiveParameters perspective) {
    isChanged = true;
    this.perspective = perspective;
  }

  public LookAtParameters getLookAt() {
    return lookAt;
  }

  public void setLookAt(LookAtParameters lookAt) {
    this.lookAt = lookAt;
  }

  @Override
  public void clear() {
    isChanged = true;
    glClearColor = new OpenGLColor(0.0f, 0.0f, 0.0f, 1.0f);
    glClearDepth = 1.0f; // must be in [0, 1] range
    perspective = new PerspectiveParameters();
    lookAt = new LookAtParameters();
  }

  @Override
  public ViewType getType() {
    return ViewType.Perspective;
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
    // Aspect is width over height, e.g. 800 by 480 gives about 1.667; a zero height gives an
    // infinite float aspect, not an exception.
    GLU.gluPerspective(gl, getPerspective().fovy, width / height, getPerspective().zNear, getPerspective().zFar);
    GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
    GLES10.glLoadIdentity();
    // clear color
    GLES10.glClearColor(glClearColor.getR(), glClearColor.getG(), glClearColor.getB(), glClearColor.getA());
    // performance
    GLES10.glEnable(GLES10.GL_DEPTH_TEST);
    GLES10.glDepthMask(true);
    GLES10.glDepthFunc(GLES10.GL_LESS);
    // must also set clear depth
    GLES10.glClearDepthf(glClearDepth);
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
    // gluLookAt multiplies the current matrix, so the identity load keeps camera transforms from
    // piling up across frames.
    GLES10.glLoadIdentity();
    GLU.gluLookAt(gl, lookAt.eyeX, lookAt.eyeY, lookAt.eyeZ, lookAt.centerX, lookAt.centerY, lookAt.centerZ,
                  lookAt.upX, lookAt.upY, lookAt.upZ);
  }

  /**
   * Immutable; to move the camera, build a new instance and pass it to setLookAt.
   */
  public static class LookAtParameters {
    public final float eyeX;
    public final float eyeY;
    public final float eyeZ;
    public final float centerX;
    public final float centerY;
    public final float centerZ;
    public final float upX;
    public final float upY;
    public final float upZ;

    public LookAtParameters() {
      this(0.0f, -2.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f);
    }

    public LookAtParameters(float eyeX, float eyeY, float eyeZ, float centerX, float centerY, float centerZ, float upX,
                            float upY, float upZ) {
      this.eyeX = eyeX;
      this.eyeY = eyeY;
      this.eyeZ = eyeZ;
      this.centerX = centerX;
      this.centerY = centerY;
      this.centerZ = centerZ;
      this.upX = upX;
      this.upY = upY;
      this.upZ = upZ;
    }
  }

  /**
   * Immutable; fovy is in degrees, and zNear must be positive for gluPerspective.
   */
  public static class PerspectiveParameters {
    public final float fovy;
    public final float zNear;
    public final float zFar;

    public PerspectiveParameters() {
      this(90.0f, 0.1f, 100.0f);
    }

    public PerspectiveParameters(float fovy, float zNear, float zFar) {
      this.fovy = fovy;
      this.zNear = zNear;
      this.zFar = zFar;
    }
  }
}
