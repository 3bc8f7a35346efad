package eu.galralix.android.gameengine.physics;

import eu.galralix.android.gameengine.core.GameObject;

/**
 * Rotation dynamics pattern
 */
public class RotaryMovement extends Movement {
	/** Angular speed: degrees/second */
	protected float omega = 0.0f;
	
	/**
	 * Constructor: spin like a top
	 */
	public RotaryMovement() {
		// rotation vector
		super();
		rotation = new float[3];
		// Default axis is Z, the axis that heading rotates around.
		rotation[2] = 1.0f;
	}
	
	/**
	 * Constructor: spin like a top
	 * @param omega Angular speed (degrees/second)
	 */
	public RotaryMovement(float omega) {
		super();
		
		// rotation vector
		rotation = new float[3];
		rotation[2] = 1.0f;
		
		// set angular velocity
		this.omega = omega;
	}
	
	/**
	 * Constructor: rotate around x, y, or z axis
	 * @param omega Angular speed (degrees/second)
	 * @param axis For X: 0, for Y: 1, for Z: 2
	 */
	public RotaryMovement(float omega, int axis) {
		super();
		this.omega = omega;
		
		rotation = new float[3];
		// Any other axis leaves the rotation vector all zeros instead of throwing.
		if (axis >= 0 && axis <= 2)
			rotation[axis] = 1.0f;
	}
	
	@Override
	public void setup(GameObject owner) {
		// The owner shares this array, so later changes to it show up on the owner.
		super.setup(owner);
		/* share the rotation axis with the owner */
		owner.rotation = this.rotation;
	}
	
	/** Change angular speed
	 * @param omega Angular speed in degrees/second
	 */
	public void setAngularSpeed(float omega) {
		this.omega = omega;
	}
	
	@Override
	public void update(float dt) {
		// spin around the rotation axis
		owner.heading += (omega*dt);
		// Wraps once and only above 360; a negative omega drifts below 0.
		if (owner.heading > 360)
			owner.heading -= 360;
	}
	
}
