package eu.galralix.android.gameengine.appearances;

import eu.galralix.android.gameengine.core.GameObject;

import javax.microedition.khronos.opengles.GL10;

public class Animation extends Appearance {
	//sequentially loads frames from a texture
	//if only one frame is provided, different frames are selected by cropping the texture
	private final int[] crop;
	private final Bitmap[] frames;
	private final int rows;  //rows and cols are used only if frames.length == 1
	private final int cols;
	private final float duration;
	private final float slotDuration;
	private final boolean loop;
	private final float loopStartState;
	private final float loopDuration;
	private float state = 0f;

	public Animation(Animation src, boolean restart) {
		if(null != src.crop) {
			assert(1 == src.frames.length);
			this.crop = new int[4];
			// Each copy gets its own crop array because calcCrop rewrites it on every draw. A
			// shared array would let copies overwrite each other's frame. The texture itself is
			// still shared.
			this.frames = new Bitmap[] {new Bitmap(src.frames[0].getTexture(), this.crop)};
		} else {
			this.frames = src.frames; //share same reference, no need to allocate identical data
			this.crop = null;
		}
		this.rows = src.rows;
		this.cols = src.cols;
		this.duration = src.duration;
		this.slotDuration = src.slotDuration;
		this.loop = src.loop;
		this.loopStartState = src.loopStartState;
		this.loopDuration = src.loopDuration;

		this.state = restart ? 0f : src.state;
	}
	
	//cropping according to rows and cols
	public Animation(Bitmap frames, int frameCount, int rows, int cols, float duration, boolean loop, int loopFirstFrame) {
		if(frames == null || rows < 1 || cols < 1 || duration <= 0) {
			throw new IllegalArgumentException();
		}

		this.frames = new Bitmap[] {frames};
		this.rows = rows;
		this.cols = cols;
		this.crop = new int[4];
		this.duration = duration;
		// Example: a duration of 2 over 8 frames gives 0.25 per frame.
		this.slotDuration = duration/frameCount;
		this.loop = loop;
		// Example: loopFirstFrame 2 with 0.25 slots restarts the loop at 0.5, so loopDuration is
		// 1.5.
		this.loopStartState = slotDuration * loopFirstFrame;
		this.loopDuration = duration - loopStartState;

		this.frames[0].setCrop(this.crop);
	}

	//no cropping, frames stored in individual images
	public Animation(Bitmap[] frames, float duration, boolean loop, int loopFirstFrame) {
		if(frames.length < 1 || duration <= 0) {
			throw new IllegalArgumentException();
		}

		this.frames = frames;
		this.rows = -1;
		this.cols = -1;
		this.crop = null;
		this.duration = duration;
		this.slotDuration = duration/frames.length;
		this.loop = loop;
		this.loopStartState = slotDuration * loopFirstFrame;
		this.loopDuration = duration - loopStartState;
	}

	public Animation(Bitmap[] frames, float duration, boolean loop) {
		this(frames, duration, loop, 0);
	}

	public Animation(Bitmap frames, int frameCount, int rows, int cols, float duration, boolean loop) {
		this(frames, frameCount, rows, cols, duration, loop, 0);
	}

	public void restart() {
		this.state = 0f;
	}
	
	@Override
	public void update(float deltaTime) {
		state += deltaTime;
	}

	@Override
	public void draw(GL10 gl, GameObject what) {
		normalizeState();
		
		// A finished non-looping animation was pushed above duration by normalizeState, so it
		// draws nothing.
		if(duration < state) {
			return;
		}
		
		int ix = (int)(state / slotDuration);
		// When state equals duration, ix equals the frame count, so it is clamped to the last
		// frame. A cropped animation has one bitmap and counts its frames in slots.
		int frameCount = crop != null ? Math.round(duration / slotDuration) : frames.length;
		if(frameCount <= ix) {
			ix = frameCount-1;
		}
		
		//crop
		if(crop != null) {
			calcCrop(ix);
			frames[0].draw(gl, what);
		} else {
			if(frames[ix] != null) { //there may be still frames to loop over
				frames[ix].draw(gl, what);
			}
		}
	}
	
	private void normalizeState() {
		if(state <= duration) {
			return;
		}
		
		if(!loop) {
			state = duration + 1; //set it above
			return;
		}
		
		state -= duration;
		int multi = (int) (state / loopDuration);
		// Example: duration 2, loop start 0.5, loop length 1.5, state 3.8 gives 1.8, then 0.3,
		// then 0.8.
		state -= multi * (loopDuration);
		state += loopStartState;
		
		assert(state <= duration);
	}

	private void calcCrop(int ix) {
		int x = ix % cols;
		// Frame indices run along rows starting at the top, while crop y counts from the texture's
		// bottom edge. Example: rows 4, cols 3, ix 5 gives x 2, y 2.
		int y = rows-1 - ix / cols;
		assert(x < cols);
		assert(y < rows);

		// This is integer division, so pixels that do not divide evenly are never shown.
		int width = frames[0].getTexture().width/cols;
		int height = frames[0].getTexture().height/rows;

		crop[0] = width*x;
		crop[1] = height*y;
		crop[2] = width;
		crop[3] = height;				
	}
}
