package eu.galralix.android.gameengine.core;

public class SatScaler extends Modifier {
    
    float init, satTime, slope;
    
    public SatScaler(float initial, float stime) {
        init = initial;
        satTime = stime;
        // For example, initial 0.5 and stime 2 give 0.25 per second, so scale reaches 1 at 2 s.
        slope = (1f - initial) / stime;
    }
    
    @Override
    public final void modify() {
        if (owner != null) {
            // scale grows linearly from init and saturates at 1 once satTime has elapsed
            owner.scale = Math.min(init + timeElapsed*slope, 1f);
        }
    }
    
}
