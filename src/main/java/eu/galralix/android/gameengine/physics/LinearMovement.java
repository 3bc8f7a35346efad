package eu.galralix.android.gameengine.physics;

/** Linear motion pattern */
public class LinearMovement extends Movement {

	/** Velocity vector */
	protected float[] vel = new float[3];

	/** Default constructor
	 * Sets a stationary velocity
	 */
	public LinearMovement() {
		// Calls setVelocity, which a subclass may override, before the subclass's own fields are
		// set.
		setVelocity(0.0f, 0.0f, 0.0f);
	}

	/** Constructor
	 * @param vx Speed along X-axis
	 * @param vy Speed along Y-axis
	 * @param vz Speed along Z-axis
	 */
	public LinearMovement(float vx, float vy, float vz) {
		setVelocity(vx, vy, vz);
	}

	/** Obtain current velocity vector
	 * @return Velocity vector
	 */
	public final float[] getVelocity() {
		// Returns the live array, so writing to it changes the motion directly.
		return this.vel;
	}

	/**
	 * Change velocity along a cartesian axis
	 * @param axis Axis: either AXIS_X, AXIS_Y, or AXIS_Z
	 * @param v Velocity component
	 */
	public void setVelocity(int axis, float v) {
		// axis must be 0 to 2 (AXIS_X to AXIS_Z); any other value throws.
		vel[axis] = v;
	}

	/**
	 * Change velocity along all cartesian axes
	 * @param vx Velocity along X
	 * @param vy Velocity along Y
	 * @param vz Velocity along Z
	 */
	public void setVelocity(float vx, float vy, float vz) {
		vel[0] = vx;
		vel[1] = vy;
		vel[2] = vz;
	}


	@Override
	public void update(float dt) {
		// Euler step, displacement = vel*dt. With vel 2 and dt 0.016 the object moves 0.032.
		location[0] += vel[0] * dt;
		location[1] += vel[1] * dt;
		location[2] += vel[2] * dt;
	}

}
