package eu.galralix.android.gameengine.core;

import eu.galralix.android.gameengine.appearances.Appearance;
import eu.galralix.android.gameengine.physics.Movement;

import javax.microedition.khronos.opengles.GL10;

public class GameObject implements Updatable, Drawable {
    
    // Predefined object types to be used as bitmasks to codify the object types that signal interactions.
    
    public static final int OBJTYPE_INACTIVE_ELEMENT = 0;
    
    /**
     * Types are bit indexes, not masks: interaction masks use 1 << type, so a type must stay at or
     * below 31 (OBJTYPE_MAX_USER).
     */
    public static final int OBJTYPE_ACTIVE_LANDSCAPE = 1;
    public static final int OBJTYPE_GOOD_GUY = 2;
    public static final int OBJTYPE_ENEMY = 3;
    public static final int OBJTYPE_MY_WEAPONS = 4;
    public static final int OBJTYPE_ENEMYS_WEAPONS = 5;

    public static final int OBJTYPE_TARGET = 10;
    public static final int OBJTYPE_USER = 11;
    public static final int OBJTYPE_MAX_USER = 31;
    
    // object's type (one of the predefined or user defined types)
    public int type;    
    
    // object's position in 3D space and its rotation
    public float[] location = new float[3];  // x, y, z
    /**
     * Stays null until setRotation sets a unit axis vector.
     */
    public float[] rotation = null;          // x, y, z
    public float   heading = 0.0f;           // rotation angle (degrees)
    
    // object's absolute width and height
    public float width, height;
    
    // start with infinite lifetime (milliseconds), to be set when appropriate
    public int lifetime = -1;
    
    /**
     * Set by Layer.add and cleared by Layer.remove; inactive objects are skipped in interaction
     * checks.
     */
    public boolean active = false;
    
    // internal state
    public boolean stateAsAlpha = false;
    public int state = 0;
    private int value = 0;
    
    // object's scale
    public float scale = 1.0f;  // scale to apply to object, starts at 1
    
    // object interaction (hotspot or box based); hotspotX/hotspotY hold the box size when an interaction box is used
    public boolean hasHotspot = false;
    public boolean hasInterBox = false;
    /**
     * Hotspot radius; when two hotspots meet, the larger radius of the two is used.
     */
    public float Rint = 0.0f;
    public float hotspotX, hotspotY;
    
    // interaction handling, disabled until interactions are set
    public int interMask = 0;
    
    // this object's movement
    public Movement movement = null;
    
    // this object's appearance
    public Appearance appearance = null;
    
    // this object's modifying object, it might scale, change the state, lifetime... anything really
    public Modifier modifier = null;
    
    public GameObject() {
    	type = OBJTYPE_INACTIVE_ELEMENT;  // no interaction
    	setLocation(0.0f, 0.0f, 0.0f);
    }

    public GameObject(int tipo) {
    	type = tipo;
    	setLocation(0.0f, 0.0f, 0.0f);
    }

    public GameObject(int tipo, float x, float y, float z) {
    	type = tipo;
    	setLocation(x, y, z);
    }
    
    public void setLocation(float x, float y, float z) {
        location[0] = x;
        location[1] = y;
        location[2] = z;
    }
    
    public void setDimensions(float w, float h) {
    	width = w;
    	height = h;
    }
    
    public void setScale(float scale) {
    	this.scale = scale;
    }
    
    /**
     * An axis other than 0, 1 or 2 gives an all-zero axis. The hotspot is turned by a from its
     * current angle, so repeated calls keep turning it while heading is overwritten. For example,
     * hotspot (1,0) with a=90 becomes about (0,1).
     */
    public void setRotation(float a, int axis) {
    	rotation = new float[3];
    	for (int i=0; i<3; i++)
    		rotation[i] = (i==axis) ? 1.0f : 0.0f;
    	heading = a;    // <-- rotate hotspot here
    	if (hasHotspot) {
    		float ah, rh;
    		ah = (float)Math.atan2(hotspotY, hotspotX);
    		ah += (heading * Math.PI) / 180f;
    		rh = (float)Math.sqrt(hotspotX*hotspotX + hotspotY*hotspotY);
    		hotspotX = (float)Math.cos(ah) * rh;
    		hotspotY = (float)Math.sin(ah) * rh;
    	}
    }
    
    /**
     * The owner is set before setup so that setup can use it.
     */
    public void setMovement(Movement m) {
        movement = m;
        if (m != null) {
	        m.setOwner(this);
	        movement.setup(this);
        }
    }

    public void incHeading(float delta) {
        heading += delta;
    }

    public void setAppearance(Appearance a) {
        appearance = a;
    }
    
    /**
     * m must not be null, because its owner field is written straight away.
     */
    public void setModifier(Modifier m) {
        modifier = m;
        modifier.owner = this;
    }

    /**
     * The offset is added to x (location[0]) and z (location[2]) in Interaction.check, not to y.
     */
    public void setHotspot(float x, float y) {
    	hasHotspot = true;
    	hasInterBox = false;
    	hotspotX = x;
    	hotspotY = y;
    }
    
    public void setInteractionRadius(float r) {
    	Rint = r;
    }
    
    /**
     * The box spans w along x and h along z from location, and is stored in the hotspot fields.
     */
    public void setInteractionBox(float w, float h) {
    	hasHotspot = false;
    	hasInterBox = true;
    	hotspotX = w;
    	hotspotY = h;
    }

    public void setLifetime(int ltime) { lifetime = ltime; }
    
    @Override
    public void update(float delta) {
        // perform actor update with the passed delta (it tells the elapsed time since last call)
        
        if (movement != null)
            movement.update(delta);
        if (appearance != null)
        	appearance.update(delta);
        if (modifier != null)
        	modifier.update(delta);
        if ( lifetime > 0 ) {
        	// delta is in seconds and truncated to whole milliseconds; for example, 0.0166 removes
        	// 16. The clamp leaves 0, which Scene.update treats as expired. -1 (infinite) and 0
        	// never change here.
        	lifetime -= (int) (1000f * delta);  // compute milliseconds elapsed
        	if ( lifetime < 0 )
        		lifetime = 0;
        	
        }
    }
    
    public void draw(GL10 gl) {
        // perform drawing routine with the current context state
        if (appearance != null)
        	appearance.draw(gl, this);
    }
    
    public int getType() {
        return type;
    }
    
    public void setInteraction(int type) {
        // Type 3 sets bit 0x8. Java masks shift counts to five bits, so type 32 would set bit 0
        // again.
        interMask |= 1 << type;
    }
    
    public void clrInteraction(int type) {
        interMask &= ~(1 << type);
    }

    public int getState() {
        return state;
    }
    
    public void setState(int state) {
        this.state = state;
    }
    
    public void setValue(int v) { value = v; }
    
    public int getValue() { return value; }
    
}
