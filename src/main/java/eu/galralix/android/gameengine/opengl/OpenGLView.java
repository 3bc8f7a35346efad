package eu.galralix.android.gameengine.opengl;

import javax.microedition.khronos.opengles.GL10;

/**
 * This class defines 3D view.
 */
public interface OpenGLView {
  /**
   * View type.
   */
  enum ViewType {
    /**
     * View uses orthogonal projection.
     */
    Orthogonal,
    /**
     * View uses perspective projection.
     */
    Perspective
  }

  /**
   * Get type of view.
   *
   * @return View type.
   */
  ViewType getType();

  /**
   * Clear OpenGL defaults.
   */
  void clear();

  /**
   * Check if view was modified.
   *
   * @return True if view was modified, false otherwise.
   */
  boolean isChanged();

  /**
   * Set viewport. Call when OpenGL context changes its dimensions.
   *
   * @param gl     OpenGL context.
   * @param width  View width [px].
   * @param height View height [px].
   */
  void setViewport(GL10 gl, float width, float height);

  /**
   * Draw view.
   *
   * @param gl OpenGL context.
   */
  void onDrawFrame(GL10 gl);
}
