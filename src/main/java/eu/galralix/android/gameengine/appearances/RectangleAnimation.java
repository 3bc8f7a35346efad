/*
 * Plays a sequence of other appearances, giving each an equal slot of the total duration. Update
 * only advances this object's own time; draw folds that time back into range and draws the child
 * whose slot it falls in. Looping restarts at the start of a chosen frame, not at frame zero.
 * Copies share the frames array.
 */
package eu.galralix.android.gameengine.appearances;

import eu.galralix.android.gameengine.core.GameObject;

import javax.microedition.khronos.opengles.GL10;

//Animation of other appearances. Requires smaller duration of every child if loop
//is to be triggered.

public class RectangleAnimation extends Appearance {
	
	private final Appearance[] frames;
	private float duration;
	private float slotDuration;
	private final boolean loop;
	private final float loopStartState;
	private float loopDuration;
	private float state = 0f;

	/**
	 * Copies the frames and loop start time but takes a new duration, recomputing slot and loop
	 * lengths and starting from zero.
	 */
	public RectangleAnimation(RectangleAnimation src, float duration) {
		this.frames = src.frames; //share same reference, no need to allocate identical data
		this.duration = duration;
		this.slotDuration = duration/frames.length;
		this.loop = src.loop;
		this.loopStartState = src.loopStartState;
		this.loopDuration = duration - loopStartState;

		this.state = 0f;
	}

	public RectangleAnimation(RectangleAnimation src, boolean restart) {
		this.frames = src.frames; //share same reference, no need to allocate identical data
		this.duration = src.duration;
		this.slotDuration = src.slotDuration;
		this.loop = src.loop;
		this.loopStartState = src.loopStartState;
		this.loopDuration = src.loopDuration;

		this.state = restart ? 0f : src.state;
	}
	
	public RectangleAnimation(Appearance[] frames, float duration, boolean loop, int loopFirstFrame) {
		
		this.frames = frames;
		this.duration = duration;
		this.slotDuration = duration/frames.length;
		this.loop = loop;
		// Example: 4 frames, duration 2, loopFirstFrame 1 give slot 0.5, loop start 0.5 and loop
		// length 1.5.
		this.loopStartState = slotDuration * loopFirstFrame;
		this.loopDuration = duration - loopStartState;
	}

	public RectangleAnimation(Appearance[] frames, float duration, boolean loop) {
		this(frames, duration, loop, 0);
	}

	/**
	 * loopStartState is a time, not a frame, so it is kept as is: with loop start 0.5 and new
	 * duration 4 over 4 frames, the loop restarts inside frame 0.
	 */
	public void restart(float newDuration) {
		this.duration = newDuration;
		this.slotDuration = newDuration/frames.length;
		this.loopDuration = duration - loopStartState;
		this.state = 0f;
	}
	
	@Override
	public void update(float deltaTime) {
		state += deltaTime;
	}

	@Override
	public void draw(GL10 gl, GameObject what) {
		normalizeState();
		
		if(duration < state) {
			return;
		}
		
		// Time exactly equal to duration gives an index one past the end, which is clamped to the
		// last frame.
		int ix = (int)(state / slotDuration);
		if(frames.length <= ix) {
			ix = frames.length-1;
		}
		
		//draw
		if(frames[ix] != null) {
			frames[ix].draw(gl, what);
		}
	}
	
	private void normalizeState() {
		if(state <= duration) {
			return;
		}
		
		if(!loop) {
			// A finished non-looping animation is parked past duration, so draw shows nothing
			// until a restart.
			state = duration + 1; //set it above
			return;
		}
		
		// Example: duration 2, loop start 0.5, loop length 1.5, state 5 becomes 3, drops two whole
		// loops to 0, then shifts to 0.5.
		state -= duration;
		int multi = (int) (state / loopDuration);
		state -= multi * (loopDuration);
		state += loopStartState;
		
		assert(state <= duration);
	}
}
