package eu.galralix.android.gameengine.physics;

import eu.galralix.android.gameengine.core.GameObject;
import eu.galralix.android.gameengine.core.Updatable;

/** Base movement pattern for game objects.
 *
 * <p>Besides specifying the way a game object moves in the game, this class is
 * responsible with the quantitative evolution of some physics entities, such
 * as velocity, acceleration, rotation, or revolution angles / radius.
 *
 * <p>
 * - to <i>update orientation</i>:<br>
 * The heading (for rotation around Z axis) is increased by incHeading().
 * </p>
 *
 */
public abstract class Movement
	implements Updatable {
	// cartesian axis: x or width-wise
	public static final int AXIS_X = 0;
	
	// cartesian axis: y or height-wise
	public static final int AXIS_Y = 1;
	
	// cartesian axis: z or depth-wise
	public static final int AXIS_Z = 2;
	
	/** Game Object with this movement pattern */
	GameObject owner;
	
	/** 3D location vector of owner.
	 * <p>This variable points to the location of the owner.
	 */
	float[] location;
	
	/** 3D rotation vector */
	float[] rotation;
	
	/** Constructor: no owner, location or rotation yet */
	public Movement() {
		// location and owner stay null until setup and setOwner run, and update needs them.
		owner = null;
		location = null;
		rotation = null;
	}
	
	/** Initialize movement parameters, if necessary
	 * @param gObj the game object whose location this pattern moves
	 */
	public void setup(GameObject gObj) {
		// Aliases the owner's array, so the writes in update move the owner directly. setup must
		// run before update.
		this.location = gObj.location;
	}
	
	/**
	 * Change default location pointer (where the owner's is set)
	 * @param loc New 3D/2D location pointer
	 */
	public void setLocation(float[] loc) {
		// Later updates move this array instead of the owner's.
		this.location = loc;
	}
	
	/** Return the 3D rotation vector of this pattern
	 * @return rotation vector (3D), if initialized
	 */
	public float[] getRotation() {
		// Null unless a subclass allocated it.
		return rotation;
	}
	
	/**
	 * Update (increase) owner's heading angle
	 * <p>If this is called from two different Movement objects, both
	 * changes are applied to the same heading.
	 * @param dHeading delta heading in degrees
	 */
	public void incHeading(float dHeading) {
		// Needs setOwner first; setup does not assign owner.
		owner.heading += dHeading;
	}
	
	/**
	 * Set the GameObject to move
	 */
	public void setOwner(GameObject owner) {
		// The only place owner is set, so it is required for any pattern that reads owner in
		// update.
		this.owner = owner;
	}
	
	/** Update the pattern's internal state
	 * and, most importantly, the location of the owner
	 * @param dt time elapsed since the previous update() call of this pattern
	 */
	public abstract void update(float dt);
}
