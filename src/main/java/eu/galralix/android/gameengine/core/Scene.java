/*
 * Holds game objects in layers kept sorted by depth, draws and updates them while the scene is
 * active, and dispatches registered interactions between differently typed objects. addLayer
 * inserts each new depth by binary search, so list order is also draw and update order. Layer.add
 * records the object's type bit in the layer mask and marks the object active. update walks each
 * layer backward, updating objects, checking interactions for objects with a nonzero interest mask
 * and removing those whose lifetime reached zero.
 */
package eu.galralix.android.gameengine.core;

import android.util.Log;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

/**
 * The Scene class is a container for layered objects. Layers are ordered by their z depth, and the
 * scene keeps track of the assigned interactions between differently typed objects. Only the active
 * scene draws and updates the objects it contains.
 */

public class Scene implements Drawable, Updatable {
	
	public static final int LAYERED_SCENE = 0;  // 2d/3d scene using layer-depth semantics
	public static final int FULL3D_SCENE = 1;   // 3d scene
	
	public final int type;
	public boolean active = false;
	public boolean paused = false;
	
    /**
     * Sorted with the largest z first; draw and update both walk it in this order.
     */
    Vector<Layer> layers = new Vector<Layer>();
    LayerComparator layerComparator = new LayerComparator();
    
    /**
     * Keyed by the OR of both type bits, so pair order doesn't matter; types 2 and 3 give key 12.
     */
    HashMap<Integer, Interaction> interactionMap = new HashMap<Integer, Interaction>();

    private static final String logTag = "Scene";
    
	class LayerComparator implements Comparator<Layer> {
		public int compare(Layer object1, Layer object2) {
			return object1.compareTo(object2);
		}
		public boolean equals(Object object1) {
			return this == object1;
		}
	}
	
    public Scene(int type) {
        this.type = type;
    }
    
    /**
     * Returns null when a layer with that depth exists. With depths 5 and 1 stored, depth 3 makes
     * binarySearch return -2, giving insertion index 1 between them.
     */
    public Layer addLayer(float depth) {
    	Layer l = new Layer(depth);
    	Layer[] la = new Layer[layers.size()];
        layers.toArray(la);
        int idx = Arrays.binarySearch(la, l, layerComparator);
        if ( idx >= 0 ) {
        	l = null;   // layer already exists ! 
        } else {
        	idx = -(idx+1);  // insertion index
        	layers.insertElementAt(l, idx);
        }
        return l;
    }
    
    public void removeLayer(int index) {
    	clearLayer(index);
    	layers.remove(index);
    }

    /**
     * Returns the layer index, or a negative binarySearch insertion value when no layer has that
     * depth.
     */
    public int getLayer(float depth) {
    	Layer l = new Layer(depth);
    	Layer[] la = new Layer[layers.size()];
        layers.toArray(la);
        return Arrays.binarySearch(la, l, layerComparator);
    }

    public synchronized void addObject(GameObject o, int layerIndex) {
    	addObject(o, layers.get(layerIndex));
    }
    
    public synchronized void addObject(GameObject o, Layer layer) {
    	layer.add(o);
    }
    
    /**
     * Checks every layer, so an object held in several layers leaves each one and is marked
     * inactive.
     */
    public synchronized void removeObject(GameObject o) {
        for (Layer l : layers) {
            if (l.indexOf(o) >= 0)
                l.remove(o);
        }
    }
    
    public synchronized void removeObject(Layer l, GameObject o) {
    	l.remove(o);
    }

    public void clear() {
    	for ( int i=0; i<layers.size(); i++ )
    		clearLayer(i);
    }
    
    public void clearLayer(int index) {
    	layers.get(index).clear();
    }
    
    public synchronized void draw(GL10 gl) {
    	if ( active )
	        for (Layer l : layers)
	            for (GameObject o : l)
	                o.draw(gl);
    }
    
    /**
     * Each layer is walked backward so removing an expired object does not shift entries still to
     * visit; becoming inactive or paused stops the pass at the next object.
     */
    public synchronized void update(float delta) {
    	GameObject o;
    	for (Layer l : layers)
           for (int i=l.size()-1; i>=0; i--) {
        	   if ( !active ) return;
        	   if ( paused ) return;
        	   o = l.get(i);
        	   o.update(delta);
        	   if ( o.active && o.interMask != 0 )
           			checkAllInteractions(o);
        	   // Only a positive lifetime counts down to exactly zero, because GameObject.update
        	   // clamps it; the default -1 never expires.
        	   if ( o.lifetime == 0 )
        		   l.remove(o);
           }
    }
    
    synchronized private void checkAllInteractions(GameObject o) {
    	int nl = layers.size();
    	Layer layer;
    	GameObject other;
    	Interaction ia;
    	int key, nObj;
    	for (int l=nl-1; l>=0; l--) {  // layers are checked from the last one down to the first
    		layer = layers.get(l);
    		// Skips layers holding no object of a type that o is interested in.
    		if ( (layer.interMask & o.interMask) != 0 ) {
    			nObj = layer.size();
        		for (int i=nObj-1; i>=0; i--) {
            		other = layer.get(i);
            		// o.active is rechecked per candidate, so o stops interacting once a handler
            		// removes it.
            		if ( (o!=other) && o.active && other.active && (o.type != other.type) 
            				&& ((o.interMask & (1<<other.type)) != 0) ) {  // only check objects "interested" in each other
            			key = (1<<o.type) | (1<<other.type);
            			ia = interactionMap.get(key);
            			// Needs both a registered handler and a geometric hit; o is passed as
            			// sender.
            			if ( ia != null && Interaction.check(o, other) )
            				ia.onInteraction(o, other);
            		}
            	}
        	}
    	}
    }
    
    /**
     * Equal types are ignored, since update never pairs same-typed objects; a null interaction
     * unregisters the pair.
     */
    public void setInteraction(int objType1, int objType2, Interaction interaction) {
        // retrieve key
    	if (objType1 != objType2) {
    		int key = (1<<objType1)|(1<<objType2);
	    	if(interaction != null) {
	    	    Log.i(logTag, String.format("Setting interaction for key %08x", key));
	    		interactionMap.put(key, interaction);
	            Interaction i1 = interactionMap.get(key); 
	    	    Log.i(logTag, String.format("Interaction for key %08x set to %s", key, (i1!=null)?i1.toString():"null"));
	    	} else 
	    		interactionMap.remove(key);
    	}
    }
    
    public class Layer extends Vector<GameObject> implements Comparable<Layer> {
        
		private static final long serialVersionUID = 1L;

        float z;
        
        int interMask = 0;
        
        public Layer(float depth) {
        	z = depth;
        }
        
		/**
		 * Reversed order: a larger z compares as smaller, so layers sort from largest to smallest
		 * depth.
		 */
		public int compareTo(Layer l) {
			return z < l.z ? 1 : z > l.z ? -1 : 0;
		}

		public float getDepth() {
			return z;
		}

        @Override
        public boolean add(GameObject object) { 
            // Type bits are only ever added, never cleared on removal.
            interMask |= ( 1 << object.type );
            object.active = true;
            return super.add(object);
        }
    
        /**
         * Marks the object inactive even when it is not in this layer.
         */
        public synchronized boolean remove(GameObject object) {
            object.active = false;
        	return super.remove(object);
        }
    	
    }
    
    
}
