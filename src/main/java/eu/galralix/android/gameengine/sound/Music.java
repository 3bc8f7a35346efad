package eu.galralix.android.gameengine.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.util.HashMap;

/** Music playback tag. Based on <code>MediaPlayer</code>
 */
public class Music {
	private final int streamId = AudioManager.STREAM_MUSIC;

	private MediaPlayer player = null;

	private Context ctx;
	private AudioManager am;

	private HashMap<String, Integer> clips = new HashMap<>();

	private int maxVolume;
	private int volume;
	private boolean mute;
	
	private ParameterWatcher watcher = null;
	
	/** Constructor 
	 * @param ctx Android context
	 */
	public Music(Context ctx) {
		super();
		this.ctx = ctx;
		this.am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		this.maxVolume = this.am.getStreamMaxVolume(streamId);
		// Forces the device audio mode to normal.
		this.am.setMode(AudioManager.MODE_NORMAL);
		this.volume = this.am.getStreamVolume(streamId);
		// A stream already at 0 counts as muted.
		this.mute = volume == 0;
	}

	/** Register a clip with the playback manager
	 * @param hrId Human-readable clip ID, used by the playClip(...) method
	 * @param resId Android resource ID
	 */
	public void addClip(String hrId, int resId) {
		this.clips.put(hrId, resId);
	}
	
	/** Mute/un-mute the music stream
	 * @param mute Mute
	 */
	public void mute(boolean mute) {
		Log.d(this.getClass().getSimpleName(), "Mute is " + (mute?"on":"off"));
		boolean wasMuted = this.mute;
		this.mute = mute;
		if (this.mute) {	// remember current volume
			// Saves the current level so un-muting restores it. Muting again keeps the saved level.
			if (!wasMuted)
				this.volume = this.am.getStreamVolume(streamId);
			this.am.setStreamVolume(streamId, 0, 0);
		} else {	// restore volume
			this.am.setStreamVolume(streamId, this.volume, 0);
		}
		notifyWatcher();
	}
	
	public void setVolume(float volume) {
		// Scales and truncates: max 15 and 0.5 give 7. The mute flag is left unchanged.
		this.volume = (int) (this.maxVolume * volume);
		this.am.setStreamVolume(streamId, this.volume, 0);
		notifyWatcher();
	}
	
	public float getVolume() {
		// Reads the live stream, so changes made outside this class show up here.
		return (float) this.am.getStreamVolume(streamId) / this.maxVolume;
	}
	
	/**
	 * Interface implemented by Activities to get UI updates on volume status
	 *
	 */
	public interface ParameterWatcher {
		/**
		 * Implement this to know if the music volume changes
		 *  -- useful for user UI updates upon volume change from other sources
		 *  
		 */
		public void onVolumeChanged(float newVolume);
	}

	/** Set the watcher told of each volume change made here, or null for none */
	public void setParameterWatcher(ParameterWatcher watcher) {
		this.watcher = watcher;
	}

	private void notifyWatcher() {
		if (this.watcher != null)
			this.watcher.onVolumeChanged(getVolume());
	}
 
	/**
	 * Play the given sound clip
	 * @param hrId Human-readable clip ID, declared earlier with addClip()
	 * @param loop If true, the clip is played forever unless stopPlaying() is called
	 */
	public void playClip(String hrId, boolean loop) {
		Integer snd = this.clips.get(hrId);
		if (snd == null) {
			// An unknown id logs an error and leaves the current clip playing.
			Log.e(this.getClass().getSimpleName(), "Invalid sound id");
		} else {
			// Only one player exists at a time; the previous one is stopped and freed.
			this.release();		// free the previous player
			// create returns a prepared player, so start can follow directly.
			player = MediaPlayer.create(ctx, snd);
			player.setLooping(loop); // loop if requested
			try {
				player.start();
			} catch (Exception x) {
				Log.e(this.getClass().getSimpleName(), x.toString());
			}
		}
	}

	/** Stop playback if a clip is currently playing */
	public void stopPlaying() {
		if (this.player != null) {
			// Stopped players are kept; playing again goes through playClip, which creates a new
			// player.
			this.player.stop();
		}
	}

	/** Release any resources associated with this manager.
	 * Frees associated player object, if it exists.
	 */
	public void release() {
		if (this.player != null) {
			if (this.player.isPlaying())
				this.player.stop();
			this.player.release();
			// Clearing the reference makes repeated release calls do nothing.
			this.player = null;
		}
	}
}
