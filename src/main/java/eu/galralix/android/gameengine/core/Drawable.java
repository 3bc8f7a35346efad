package eu.galralix.android.gameengine.core;

import javax.microedition.khronos.opengles.GL10;

/**
 * GameObject and Scene both implement this, so a whole scene draws like one object.
 */
public interface Drawable {

	/*
	 *  Draws the object with the current OpenGL context state.
	 */
	public void draw(GL10 gl);
}
