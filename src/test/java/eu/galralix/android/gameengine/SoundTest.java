/*
 * Drives Effects and Music on Robolectric's shadow audio. Effects plays named SoundPool resources,
 * loops them, mutes and scales volume on the system stream, and puts the volume back on release.
 * Music plays named MediaPlayer clips and sets the music stream volume, passing each change to its
 * watcher. The private SoundPool and MediaPlayer are reached through reflection so their shadows
 * can be inspected.
 */
package eu.galralix.android.gameengine;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import eu.galralix.android.gameengine.sound.Effects;
import eu.galralix.android.gameengine.sound.Music;
import eu.galralix.games.ossoccer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

	/**
	 * Reads a private field declared on the owner's own class; getDeclaredField doesn't search
	 * superclasses. The cast to T is unchecked, so a wrong type fails only where the value is
	 * used.
	 */
	private static <T> T field(Object owner, String name) throws ReflectiveOperationException {
		java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		@SuppressWarnings("unchecked")
		T value = (T) field.get(owner);
		return value;
	}

	@Test
	public void effectsPlayNamedSoundsLoopsAndMute() throws ReflectiveOperationException {
		// The system volume starts at 3 so that release can be seen restoring it; creating Effects
		// is expected to set it to half the stream maximum.
		audio.setStreamVolume(AudioManager.STREAM_SYSTEM, 3, 0);
		Effects fx = new Effects(context, 4);
		int half = audio.getStreamMaxVolume(AudioManager.STREAM_SYSTEM) / 2;
		assertEquals(half, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
		fx.add("kick", R.raw.kick);
		fx.add("crowd", R.raw.stadium1);
		ShadowSoundPool pool = shadowOf((SoundPool) field(fx, "sndPool"));
		fx.playEffect("kick");
		// An unknown name plays nothing. As a loop it returns 0, while a known looping effect
		// returns a nonzero id and plays with loop -1.
		fx.playEffect("nothing");
		assertTrue(pool.wasResourcePlayed(R.raw.kick));
		int loop = fx.playEffect("crowd", true);
		assertTrue(loop != 0);
		assertEquals(-1, pool.getResourcePlaybacks(R.raw.stadium1).get(0).loop);
		assertEquals(0, fx.playEffect("nothing", true));

		// Muting drops the system stream to 0 and stops effects from playing, with looping ones
		// returning 0; unmuting restores half the maximum.
		fx.mute(true);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
		pool.clearPlayed();
		fx.playEffect("kick");
		assertEquals(0, fx.playEffect("crowd", true));
		assertFalse(pool.wasResourcePlayed(R.raw.kick));
		fx.mute(false);
		assertEquals(half, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
		// setVolume(0.25) becomes the left volume of the next playback, and at volume 0 a loop is
		// refused with 0.
		fx.setVolume(0.25f);
		fx.playEffect("kick");
		assertEquals(0.25f, pool.getResourcePlaybacks(R.raw.kick).get(0).leftVolume, 0f);
		fx.setVolume(0f);
		assertEquals(0, fx.playEffect("kick", true));
		fx.release();
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
	}

	@Test
	public void musicPlaysNamedClipsAndTellsItsWatcherOfVolume() throws ReflectiveOperationException {
		// Every data source reports a 1000 ms clip, so the shadow player can prepare and play it.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		Music music = new Music(context);
		List<Float> heard = new ArrayList<Float>();
		music.setParameterWatcher(heard::add);
		music.addClip("fanfare", R.raw.fanfare_drums);
		music.playClip("fanfare", true);
		MediaPlayer player = field(music, "player");
		assertTrue(player.isPlaying() && player.isLooping());
		// An unknown clip name leaves the current clip playing.
		music.playClip("unknown", false);
		assertTrue(player.isPlaying());
		music.stopPlaying();
		assertFalse(player.isPlaying());
		music.release();
		assertNull(field(music, "player"));

		music.setVolume(0.5f);
		assertEquals(max / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		music.mute(true);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		music.mute(false);
		assertEquals(max / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// The watcher receives the stream volume as a fraction of the maximum after rounding down
		// to whole steps. For a maximum of 15, 0.5 sets 7 and reports 7/15; mute reports 0, and
		// unmute reports 7/15 again.
		float half = (float) (max / 2) / max;
		assertEquals(List.of(half, 0f, half), heard);
		assertEquals(half, music.getVolume(), 0f);
	}
}
