package eu.galralix.android.gameengine.core;

/**
 * Interaction is an abstract handler invoked by a scene when two objects of different types,
 * for which this interaction has been registered, are detected to interact.
 * 
 * The static check() method checks for interaction between two objects, using different tests depending
 * on whether the objects have hotspot points or not: two hotspots are compared by distance, a hotspot
 * against an object without one is compared against its interaction box (or its dimensions).
 * 
 * @see GameObject
 *
 */

public abstract class Interaction {
    private static final int up = 2;
    private static final String logTag = Interaction.class.getSimpleName();
    /**
     * True when the point lies inside the rectangle or closer than R to it. For example, with top
     * 0, bottom 10 and R 2, py 5 gives true for px inside [rl, rr] and for px 1 beside rr.
     */
    private static boolean checkPtRect(float px, float py, float R, float rl, float rt, float rr, float rb) {
    	boolean res = false;
    	float dx = Math.max(0f, Math.max(rl - px, px - rr));   // distance outside the horizontal span
    	float dy = Math.max(0f, Math.max(rt - py, py - rb));   // and outside the vertical span
    	if ( dx*dx + dy*dy < R*R )
    		res = true;
      	return res;
    }
    /**
     * Just check for an interaction to be detected between two objects.
     * Based on whichever of the objects have a hotspot or an interaction box and the radius
     * of said hotspot, the distances are calculated.
     * 
     * @param obj1 the first object
     * @param obj2 the second object
     * @return true if obj1 and obj2 interact
     */
    public static boolean check(GameObject obj1, GameObject obj2) {
        boolean res=false;

        // Only x and z are compared; y is ignored. When neither object has a hotspot, no branch
        // runs and the result stays false.
        if ( obj1.hasHotspot && obj2.hasHotspot ) {
        	// both with hot spot, we check for distance between spots against the larger radius
        	float Rsqr = Math.max(obj1.Rint, obj2.Rint);
        	// The squared radius avoids a square root; for example, Rint values 2 and 3 give 9.
        	Rsqr *= Rsqr;
        	float dx = obj1.location[0] + obj1.hotspotX - obj2.hotspotX - obj2.location[0];
        	float dy = obj1.location[2] + obj1.hotspotY - obj2.hotspotY - obj2.location[2];
        	if ( dx*dx + dy*dy <= Rsqr ) res=true;
        } else if ( obj1.hasHotspot && !obj2.hasHotspot ) {
        	// The interaction box takes precedence over the object's plain dimensions.
        	float width = (obj2.hasInterBox) ? obj2.hotspotX : obj2.width;
        	float height = (obj2.hasInterBox) ? obj2.hotspotY : obj2.height;
        	res = checkPtRect(obj1.location[0]+obj1.hotspotX, obj1.location[2]+obj1.hotspotY, 
        						obj1.Rint, obj2.location[0], obj2.location[2], 
        						obj2.location[0]+width, obj2.location[2]+height);
        } else if ( !obj1.hasHotspot && obj2.hasHotspot ) {
        	float width = (obj1.hasInterBox) ? obj1.hotspotX : obj1.width;
        	float height = (obj1.hasInterBox) ? obj1.hotspotY : obj1.height;
        	res = checkPtRect(obj2.location[0]+obj2.hotspotX, obj2.location[2]+obj2.hotspotY, 
					obj2.Rint, obj1.location[0], obj1.location[2], 
					obj1.location[0]+width, obj1.location[2]+height);
        }
        
        return res;
    }
    
    /**
     * Called when the two objects interact.
     * 
     * @param sender  the object whose interactions are being checked
     * @param receiver  the other object taking part in the interaction
     */
    public abstract void onInteraction(GameObject sender, GameObject receiver);
}
