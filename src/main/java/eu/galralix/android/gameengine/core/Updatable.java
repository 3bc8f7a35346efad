package eu.galralix.android.gameengine.core;

/**
 * deltaseconds is in seconds; GameObject converts it to milliseconds for its lifetime.
 */
public interface Updatable {
	
	/**
	 * The update method. This method is intended for iterative calling with a timer of some kind
	 * or using any other means available to track timing and perform updates on all updatable
	 * objects.  If an object is recursively updatable, it can cascade the update calls.
	 */
	
	public void update(float deltaseconds);
}
