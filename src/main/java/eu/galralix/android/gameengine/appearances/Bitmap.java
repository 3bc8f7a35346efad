/*
 * Draws one texture, or the region of it given by crop, at the game object's location through the
 * OpenGL ES draw-texture extension. The crop array holds x, y, width and height on the texture;
 * when none is set, draw fills it once with the whole texture. Opacity comes from the object's
 * state when stateAsAlpha is set.
 */
package eu.galralix.android.gameengine.appearances;

import android.util.Log;

import eu.galralix.android.gameengine.core.GameObject;
import eu.galralix.android.gameengine.opengl.Texture;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

//Bitmap is the simplest appearance. 
//It's texture with crop ranges (4 integers: x and y on texture, and width and height)
//If crop is not provided, whole image is drawn

public class Bitmap extends Appearance {
	private final Texture texture;
	private int[] crop;

	public Bitmap(Texture texture) {
		this.texture = texture;
	}

	public Bitmap(Texture texture, int[] crop) {
		this.texture = texture;
		this.crop = crop;
	}

	public Texture getTexture() {
		return this.texture;
	}

	public int[] getCrop() {
		return this.crop;
	}
	
	/**
	 * The array itself is stored, so later writes to it by the caller change the region drawn
	 * next.
	 */
	public void setCrop(int[] crop) {
		this.crop = crop;
	}
	
	@Override
	public void update(float deltaTime) {
		//do nothing
	}

	@Override
	public void draw(GL10 gl, GameObject what) {
		if(null == what) {
			Log.w("Bitmap", "No parent object - location unavailable.");
			return; //no location
		}
		// This check must come before setCropRanges, whose default crop needs the loaded width and
		// height.
		if(false == texture.loaded) {
			Log.w("Bitmap", "No texture loaded.");
			return; //error - no texture loaded
		}
		
		setCropRanges();
		
		float alpha = 1f;
		// State 0..100 maps linearly to alpha: 50 gives 0.5, below 0 gives 0, above 100 gives 1.
		if(what.stateAsAlpha) {
			if(what.state < 0 ) {
				alpha = 0f;
			} else if( 100 < what.state) {
				alpha = 1f;
			} else {
				alpha = what.state/100f;
			}
		}
		
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		
		gl.glColor4f(1f, 1f, 1f, alpha);

		gl.glActiveTexture(GL10.GL_TEXTURE0);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.name);
		((GL11)gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, crop, 0);
		((GL11Ext)gl).glDrawTexfOES(what.location[0], what.location[1], what.location[2], crop[2], crop[3]);
	}

	private void setCropRanges() {
		// The crop is built only once, and a crop set earlier is kept.
		if(texture.loaded && null == this.crop) {
			this.crop = new int[4];
			this.crop[0] = 0;
			this.crop[1] = 0;
			this.crop[2] = texture.width;
			this.crop[3] = texture.height;
		}
	}
}
