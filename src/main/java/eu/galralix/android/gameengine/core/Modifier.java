/*
 * Accumulates elapsed time on each update, then calls modify() so subclasses derive owner state
 * from the total; reset restarts it.
 */
package eu.galralix.android.gameengine.core;

public abstract class Modifier implements Updatable {
    GameObject owner;
    float timeElapsed = 0;
    
    public final void update(float delta) {
        timeElapsed += delta;
        modify();
    }
    
    public void reset() {
        timeElapsed = 0;
        modify();
    }
    
    public abstract void modify();
    
}
