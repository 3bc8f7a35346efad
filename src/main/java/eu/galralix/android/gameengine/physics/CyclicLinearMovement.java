package eu.galralix.android.gameengine.physics;

public class CyclicLinearMovement
	extends LinearMovement {
	
	/** Amount added along the X-axis when the owner leaves the visible range to the right, taken back to the left */
	private float deltaX = -2.0f;
	
	/** Possible amount of movement along Y-axis (stored only) */
	private float deltaY = 0.0f;
	
	/** Default constructor */
	public CyclicLinearMovement() {
		super();
	}
	
	/** Constructor
	 * @param vx Speed along X-axis
	 * @param vy Speed along Y-axis
	 * @param vz Speed along Z-axis
	 * @param deltaX Amount added along X-axis when the owner wraps around
	 */
	public CyclicLinearMovement(float vx, float vy, float vz, float deltaX) {
		super(vx, vy, vz);
		this.deltaX = deltaX;
	}
	
	/** Set the wrap-around amounts
	 * @param deltaX Amount added along X-axis when the owner wraps around
	 * @param deltaY Amount along Y-axis
	 */
	public void setDeltas(float deltaX, float deltaY) {
		this.deltaX = deltaX;
		this.deltaY = deltaY;
	}
	
	@Override
	public void update(float dt) {
		super.update(dt);
		// Moving right past x = 1 adds deltaX. With the default -2, x = 1.1 becomes -0.9.
		if (location[0] > 1.0f && vel[0] >= 0.0f)
			location[0] = location[0] + deltaX;
		// Moving left, it wraps once the right edge (x + owner.width) is below 0, and deltaX is
		// taken back. With the default -2, x = -0.6 becomes 1.4.
		if (location[0] + owner.width < 0.0f && vel[0] < 0.0f)
			location[0] = location[0] - deltaX;
	}
	
}
