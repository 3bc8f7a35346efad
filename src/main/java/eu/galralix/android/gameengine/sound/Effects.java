package eu.galralix.android.gameengine.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;

/** Sound effects tag
 * Based on <code>SoundPool</code>
 * and <code>AudioManager</code> by default for sound volume control
 *
 */
public class Effects {
	private static final String logTag = Effects.class.getSimpleName();
	/**
	 * Volume changes here act on the device's system stream, not just this app.
	 */
	private final int fxStreamId = AudioManager.STREAM_SYSTEM;
	private final int musicStreamId = AudioManager.STREAM_MUSIC;
	
	private HashMap<String, Integer> fxMap = new HashMap<>();
	private SoundPool sndPool;
	private AudioManager am;
	
	private Context ctx;
	private int orgVolume;
	private boolean mute = false;
	
	private float volume = 0.5f;
	private int preMuteVolume;
	
	/**
	 * Constructor
	 * @param ctx Android context
	 * @param maxStreams Maximum number of simultaneous streams
	 */
	public Effects(Context ctx, int maxStreams) {
		super();
		this.ctx = ctx;
		// Effects play on the system stream; 0 is the source quality value passed to SoundPool.
		sndPool = new SoundPool(maxStreams, fxStreamId, 0);
		am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		// remember the user's volume so release() can restore it
		orgVolume = am.getStreamVolume(fxStreamId);
		// Starts the device's system stream at half its maximum, using integer division: a maximum
		// of 7 gives 3.
		preMuteVolume = am.getStreamMaxVolume(fxStreamId)/2;
		am.setStreamVolume(fxStreamId, preMuteVolume, 0);
	}

	/** Add an effect to storage
	 * @param name Key to use when playing the effect later (defined by the developer)
	 * @param resourceId Android resource id
	 */
	public void add(String name, int resourceId) {
		/* SoundPool.load(..) returns the sound ID,
		 * used just to identify the sound effect sample,
		 * rather than play it
		 */
		fxMap.put(name, sndPool.load(ctx, resourceId, 0));
	}
	
	/**
	 * Mute or un-mute the effects stream
	 * @param mute True == mute, False == un-mute
	 */
	public void mute(boolean mute) {
		boolean wasMuted = this.mute;
		this.mute = mute;
		if (this.mute) {
			// Saves the current level so un-muting restores it. Muting again keeps the saved level.
			if (!wasMuted)
				this.preMuteVolume = am.getStreamVolume(fxStreamId);
			am.setStreamVolume(fxStreamId, 0, 0);
		} else {
			// Restores the last saved level, or the half-max set at construction.
			am.setStreamVolume(fxStreamId, preMuteVolume, 0);
		}
	}
	
	/** Change volume in a manner consistent with mute status
	 * @param volume Normalized volume parameter: normally lies in [0.0, 1.0]
	 */
	public void setVolume(float volume) {
		// Changes only the per-play gain and the mute flag, never the stream volume. A volume of 0
		// stops playEffect from playing.
		this.volume = volume;
		this.mute = volume == 0;
	}
	
	/** Obtain current setting for consistency with {@link #setVolume(float)}
	 * @return Normalized volume parameter: normally lies in [0.0, 1.0]
	 */
	public float getVolume() {
		return this.volume;
	}
	
	/**
	 * Play a sound effect
	 * @param sndName Sound name, as declared earlier with the
	 * {@link #add(String, int)} method
	 */
	public void playEffect(String sndName) {
		Integer sound;
		// An unknown name logs a warning and plays nothing.
		if ((sound = fxMap.get(sndName)) == null) {
			Log.w(logTag, "Sound effect " + sndName + " is not defined");
		} else {
			if (!mute)
				sndPool.play(sound, volume, volume, 0, 0, 1.0f);
		}
	}
	
	/** Play a sound in an asynchronous manner
	 * (returning the handle of the stream)
	 * @param sndName Sound name
	 * @param repeat Loop this one?
	 * @return The stream id, if played (so it can be stopped), or 0
	 */
	public int playEffect(String sndName, boolean repeat) {
		Integer sound;
		// A loop count of -1 makes SoundPool repeat forever. 0 is returned for unknown names or
		// while muted, and stop and endLoop ignore it.
		if ((sound = fxMap.get(sndName)) != null && !mute)
			return sndPool.play(sound, volume, volume, 0, repeat?-1:0, 1.0f);
		return 0;
	}
	
	/** Stop event playing back
	 * @param streamId Sound stream id
	 */
	public void stop(int streamId) {
		if (streamId != 0)
			sndPool.stop(streamId);
	}
	
	/** Stop event loop playing back
	 * @param streamId Sound stream id
	 */
	public void endLoop(int streamId) {
		// A loop count of 0 lets the current pass finish, then stops.
		if (streamId != 0)
			sndPool.setLoop(streamId, 0);
	}
	
	/** Release resources and restore user volume settings */
	public void release() {
		// The pool is unusable after this call.
		sndPool.release();
		// Restores the volume read in the constructor.
		am.setStreamVolume(fxStreamId, orgVolume, 0);
	}
}
