package eu.galralix.android.gameengine.core;

public class StateModifier extends Modifier {
    
    // time over which the state rises to 100 and falls back to 0
    float lifetime;
    
    public StateModifier(float lt) {
        lifetime = lt;
    }
    
    @Override
    public final void modify() {
        if (owner != null) {
            // Half sine: 0 at start, 100 at lt/2, and 0 again at lt. For example, lt 2 at 0.5 s
            // gives 70. After lt the value turns negative.
            owner.state = (int)(100.0*Math.sin(timeElapsed*Math.PI/lifetime));
        }
    }
    
}
