package eu.galralix.android.gameengine.physics;

/** Accelerated Movement pattern
 * To be used with objects that change their motion due to some acceleration
 * (e.g. second order ordinary differential equation: x'' = a).
 *
 */
public class AcceleratedMovement extends Movement {

	/** Velocity vector */
	float[] vel = new float[3];

	/** Acceleration vector */
	float[] acc = new float[3];

	/** If true the acceleration vector will take effect just
	 * for one time instant.<br>
	 * If false it is applied on every frame. */
	boolean pulseAcc = false;

	/** Decay in velocity (i.e. brake) */
	float vDecay = 1.0f;

	/** Constructor
	 * @param vel Initial velocity vector
	 * @param decay Velocity decay (0 < decay < 1)
	 */
	public AcceleratedMovement(float[] vel, float decay) {
		setVelocity(vel, decay);
	}

	/** Constructor
	 * @param vel Initial velocity vector
	 * @param decay Velocity decay (0 < decay < 1)
	 * @param acc Constant acceleration
	 * @param pulse Apply acceleration on current frame only?
	 */
	public AcceleratedMovement(float[] vel, float decay, float[] acc, boolean pulse) {
		setVelocity(vel, decay);
		setAcceleration(acc, pulse);
	}

	/** Set Velocity to the specified value
	 * @param v New velocity vector
	 * @param decay Velocity decay (0 < decay < 1)
	 */
	public void setVelocity(float[] v, float decay) {
		// Copies only the first three components, so later edits to the caller's array have no
		// effect; a shorter array throws.
		vel[0] = v[0];
		vel[1] = v[1];
		vel[2] = v[2];
		this.vDecay = decay;
	}

	/** Set Acceleration to the specified value
	 * @param a New acceleration vector
	 * @param pulse Apply acceleration on current frame only?
	 */
	public void setAcceleration(float[] a, boolean pulse) {
		acc[0] = a[0];
		acc[1] = a[1];
		acc[2] = a[2];
		this.pulseAcc = pulse;
	}


	@Override
	public void update(float dt) {
		// accelerate
		vel[0] += acc[0]*dt;
		// Velocity changes before position, so this frame already moves at the new speed. With vel
		// 0, acc 2 and dt 0.5, vel becomes 1 and location grows by 0.5.
		vel[1] += acc[1]*dt;
		vel[2] += acc[2]*dt;

		// move
		location[0] += vel[0]*dt;
		location[1] += vel[1]*dt;
		location[2] += vel[2]*dt;

		// reset acceleration if pulseAcc is true
		if (pulseAcc) {
			// A pulse adds acc*dt to the velocity exactly once and is then cleared.
			acc[0] = 0;
			acc[1] = 0;
			acc[2] = 0;
		}

		// apply decay
		if (vDecay < 1.0f) {
			// Decay is applied once per frame, whatever dt is: 0.9 leaves about 48% after 7
			// frames. A decay of 1 or more leaves velocity unchanged.
			vel[0] *= vDecay;
			vel[1] *= vDecay;
			vel[2] *= vDecay;
		}

	}

}
