package eu.galralix.android.gameengine.physics;

/**
 * Orbital motion pattern
 */
public class OrbitalMovement extends RotaryMovement {

	/** Revolution speed: degrees/second.
	 * <p>For an orbit that is 2x smaller than another:<br>
	 * <code>Period_smaller_orbit = Sqrt( (R_smaller/R_bigger)^3 ) * Period_bigger_orbit</code>.
	 */
	protected float Omega = 0;

	/** Current longitude of the owner on the orbit, in degrees */
	protected float lon = 0;

	/** Orbit radius */
	protected float R = 1;
	
	/** If true, the Y and Z axes are swapped, so that the orbit lies in the X-Y plane
	 * instead of the X-Z plane. */
	protected boolean swapYZ = false;

	/** Default constructor: unit radius, no rotation, no revolution */
	public OrbitalMovement() {
		super();
	}

	/** Orbital motion pattern with the default (unit) radius
	 * @param omega Rotation speed, see {@link RotaryMovement}
	 * @param Omega Revolution speed in degrees/second
	 */
	public OrbitalMovement(float omega, float Omega) {
		super(omega);
		// Omega (revolution) is separate from omega (spin, in RotaryMovement).
		this.Omega = Omega;
	}

	/** Orbital motion pattern for a given orbit radius
	 * @param omega Rotation speed, see {@link RotaryMovement}
	 * @param Omega Revolution speed in degrees/second
	 * @param R Orbit radius
	 */
	public OrbitalMovement(float omega, float Omega, float R) {
		super(omega);
		this.Omega = Omega;
		this.R = R;
	}

	/** Set the speed of orbiting around an implicitly specified planet / sun
	 * @param Omega Revolution speed in degrees/second
	 */
	public void setRevolutionSpeed(float Omega) {
		this.Omega = Omega;
	}

	/**
	 * Set the orbital revolution parameters
	 * @param Omega Angular speed in degrees/second
	 * @param R Distance from planet (or sun...) the radius is specified on line Y = 0
	 */
	public void setOrbitParams(float Omega, float R) {
		this.Omega = Omega;
		this.R = R;
	}

	/**
	 * Set the starting position of an orbit by theta and phi
	 * -- the position of the owner is considered a starting point on the orbit
	 * @param theta Elevation angle of the orbit in degrees
	 * @param phi Longitude on the equatorial line, in degrees
	 */
	public void setInitialPosition(float theta, float phi) {
		// elevation angle in radians
		final float thrad = (float) (Math.PI * theta / 180);

		// set initial longitude
		this.lon = phi;

		// offset along the vertical axis
		if (this.swapYZ) {
			// Puts R*sin(theta) on the vertical axis, which update never writes, so it persists. R
			// is then scaled in place by cos(theta): R=2 and theta=60 give an offset of about 1.73
			// and R=1. A second call shrinks R again. The closing update(0) places the owner at
			// phi and needs both owner and location set.
			location[2] = R * (float) Math.sin(thrad);
		} else {
			location[1] = R * (float) Math.sin(thrad);
		}

		// shrink the radius of the horizontal circle
		R *= Math.cos(thrad);

		// move
		this.update(0);
	}

	/** Swap Y and Z axes
	 * @param swap If true, the orbit is computed in the X-Y plane on each update
	 */
	public void swapYZAxes(boolean swap) {
		this.swapYZ = swap;
	}

	/** Increase the orbital longitude
	 * @param dlon Angle increase in degrees
	 */
	public void incOrbLongitude(float dlon) {
		lon += dlon;
	}

	@Override
	public void update(float dt) {
		// Spins the owner's heading before revolving it.
		super.update(dt);

		// revolve
		lon += (Omega * dt);
		// Wraps once and only above 360; a negative Omega lets lon fall below 0.
		if (lon > 360)
			lon -= 360;
		
		// go around with Omega degrees/second
		float lonRad = (float) (Math.PI * lon / 180);
		// Sets the position absolutely from lon, so any other writes to X are overwritten. With
		// lon=90 the result is X=0 plus Z=-R, or Y=R when the axes are swapped.
		location[0] = R * (float) Math.cos(lonRad);	// X
		if (this.swapYZ) {
			location[1] = R * (float) Math.sin(lonRad);	// Y
		} else {
			location[2] = -R * (float) Math.sin(lonRad);	// Z
		}
	}

}
