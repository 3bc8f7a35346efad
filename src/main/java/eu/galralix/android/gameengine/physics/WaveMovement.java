package eu.galralix.android.gameengine.physics;

public class WaveMovement
	extends Movement {
	
	/** Cartesian axis to perform the harmonic oscillation along */
	int axis = AXIS_Z;
	
	/** Amplitude of the harmonic oscillation */
	float amplitude = 0.1f;
	
	/** Frequency of the harmonic oscillation */
	float frequency = 0.3f;
	
	/** Current phase angle in degrees */
	float phi = 0;
	
	/** Default constructor
	 */
	public WaveMovement() {
		super();
	}
	
	/** Constructor
	 * @param amplitude Amplitude of the oscillation
	 * @param frequency Frequency of the oscillation (1/period)
	 */
	public WaveMovement(float amplitude, float frequency) {
		super();
		this.amplitude = amplitude;
		this.frequency = frequency;
	}

	@Override
	public void update(float dt) {
		// update the wave evolution function
		phi += (dt * 360 * frequency);
		// phi advances 360*frequency degrees per second: 0.3 and dt 1 give 108.
		if (phi >= 360)
			phi -= 360;
		// Adds to location rather than setting an offset, so total drift depends on the number of
		// frames.
		location[axis] += amplitude * (float) Math.sin(Math.PI * phi / 180);
	}
}
