package eu.galralix.android.gameengine.physics;

import eu.galralix.android.gameengine.core.GameObject;

/** Accelerated Movement pattern with rotation */ 
public class AcceleratedMovementWithRotation
	extends AcceleratedMovement {
	protected float omega = 0.0f;
	
	/** Constructor
	 * @param omega Angular speed in degrees/second
	 * @param vel Initial velocity vector
	 * @param vDecay Decay in velocity
	 * @param acc Constant acceleration
	 * @param pulse Apply acceleration vector only on current frame?
	 */
	public AcceleratedMovementWithRotation(
			float omega,
			float[] vel, float vDecay,
			float[] acc, boolean pulse) {
		super(vel, vDecay, acc, pulse);

		// angular speed (see above)
		this.omega = omega;

		// rotation axis
		this.rotation = new float[3];
		// Spins around the Y axis (0,1,0), unlike the Z axis that RotaryMovement uses by default.
		rotation[1] = 1.0f;
	}
	
	/** Set angular speed
	 * @param omega Angular speed
	 */
	public void setAngularSpeed(float omega) {
		this.omega = omega;
	}
	
	@Override
	public void setup(GameObject owner) {
		super.setup(owner);
		// The owner shares this array, so later changes to it show up on the owner.
		owner.rotation = this.rotation;
	}
	
	@Override
	public void update(float dt) {
		// Reads owner, which only setOwner assigns; setup alone does not.
		super.update(dt);
		
		// Spin
		owner.heading += (omega*dt);
		// Wraps once and only above 360; a negative omega lets heading fall below 0.
		if (owner.heading > 360.0f)
			owner.heading -= 360.0f;
	}

}
