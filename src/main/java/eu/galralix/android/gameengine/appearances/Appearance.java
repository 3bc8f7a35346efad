package eu.galralix.android.gameengine.appearances;

import eu.galralix.android.gameengine.core.GameObject;
import eu.galralix.android.gameengine.core.Updatable;
import eu.galralix.android.gameengine.physics.Movement;

import javax.microedition.khronos.opengles.GL10;

//Abstract class for appearance of specific character.
//It can be as basic as single image, or more complex, like sprite 
//animation, 3D model or composition of other appearances. 

public abstract class Appearance implements Updatable {
	/**
	 * This field is package-visible so subclasses can read it. It stays null until bind is called.
	 */
	Movement movement = null;

	public void bind(Movement obj) {
		this.movement = obj;
	}

	@Override
	public abstract void update(float deltaTime);

	/**
	 * what supplies location and state, and for 3D also rotation, heading and scale.
	 */
	public abstract void draw(GL10 gl, GameObject what);
}
