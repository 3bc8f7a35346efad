/*
 * Robolectric tests of the match screen, driven mostly through shared preferences and taps. An AI
 * match is built from a stored AI id and level, and the opponent's name and flag in the board's
 * GameState are checked against that id. The restart and quit buttons each show a popup, and yes
 * or no decides what happens. Sound state is read two ways, through the mute icon and the system
 * stream volume. It must follow the mute button, pause and resume, and the screen-off and
 * screen-on broadcasts, while the wake lock is held only when the activity is resumed.
 */
package eu.galralix.games.ossoccer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import static eu.galralix.games.ossoccer.MatchTest.idle;
import static eu.galralix.games.ossoccer.MenusTest.click;
import static eu.galralix.games.ossoccer.MenusTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OsSoccerActivityTest {

	/**
	 * Stores the AI id with level 1 and builds the activity with the "playwithai" extra, then
	 * returns the board's GameState for the caller to inspect.
	 */
	private static GameState vsComputer(String ai) {
		// commit() writes at once, so the values are in place before the activity reads them
		// during setup.
		prefs().edit().putString("AIName", ai).putInt("AILevel", 1).commit();
		OsSoccerActivity match = Robolectric.buildActivity(OsSoccerActivity.class,
				new Intent().putExtra("playwithai", "yes")).setup().get();
		return ((GameBoard) match.findViewById(R.id.board)).getGameState();
	}

	@Test
	public void quickMatchVsComputerNamesAndFlagsTheOpponentAfterTheAI() {
		// The computer button in the quick-match menu must lead to OsSoccerActivity, which is the
		// class click reports as started.
		assertEquals(OsSoccerActivity.class, click(MenusTest.open(QuickMatchMenuActivity.class), R.id.quick_match_vs_computer));
		prefs().edit().putString("teamName", "Reds").putString("teamFlag", "italy").commit();
		GameState state = vsComputer("brute");
		// An AI match must have both playWithAI and nextPlayer set.
		assertTrue(state.playWithAI && state.nextPlayer);
		assertEquals("Reds", state.myName);
		assertEquals(R.drawable.italy, shadowOf(state.myFlag).getCreatedFromResId());
		// The opponent's name is the AI id with a capital letter, "brute" giving "Brute", and each
		// id has its own flag drawable.
		assertEquals("Brute", state.oppName);
		assertEquals(R.drawable.roger, shadowOf(state.oppFlag).getCreatedFromResId());
		// A second activity with another stored id: name and flag follow the new id.
		state = vsComputer("naive");
		assertEquals("Naive", state.oppName);
		assertEquals(R.drawable.faggots, shadowOf(state.oppFlag).getCreatedFromResId());
	}

	/**
	 * Takes the latest dialog Robolectric recorded, requires it to be showing with exactly that
	 * question, and returns it so the caller can press yes or no.
	 */
	private static Dialog popup(String question) {
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		assertEquals(question, ((TextView) popup.findViewById(R.id.std_popup_text)).getText().toString());
		return popup;
	}

	@Test
	public void restartQuitAndSoundControls() {
		ActivityController<OsSoccerActivity> controller = Robolectric.buildActivity(OsSoccerActivity.class).setup();
		OsSoccerActivity match = controller.get();
		GameState state = ((GameBoard) match.findViewById(R.id.board)).getGameState();
		idle(3000);
		// A move and a goal made by hand give restart something to undo; after yes, the score is
		// 0:0 and the path holds only one node.
		state.makeMove(0, 1, false, 4);
		state.incScore(true);
		match.findViewById(R.id.restart).performClick();
		popup("Restart the match?").findViewById(R.id.std_popup_yes).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("0:0", state.myScore + ":" + state.oppScore);
		assertEquals(1, state.path.size());

		// Back and the quick-match button both ask before quitting. No keeps the activity running,
		// and yes starts MenuActivity.
		match.onBackPressed();
		popup("Quit the match?").findViewById(R.id.std_popup_no).performClick();
		assertFalse(match.isFinishing());
		match.findViewById(R.id.quick_match).performClick();
		popup("Quit the match?").findViewById(R.id.std_popup_yes).performClick();
		assertEquals(MenuActivity.class, MenusTest.started(match));

		// Sound starts on, and each click of the mute button toggles it.
		AudioManager audio = (AudioManager) match.getSystemService(Context.AUDIO_SERVICE);
		ImageButton mute = (ImageButton) match.findViewById(R.id.mute);
		assertSound(true, audio, mute);
		mute.performClick();
		assertSound(false, audio, mute);
		mute.performClick();
		assertSound(true, audio, mute);
		// Pause mutes and resume unmutes on their own, without the mute button being touched.
		controller.pause();
		assertSound(false, audio, mute);
		controller.resume();
		assertSound(true, audio, mute);
		// The screen broadcasts alone also mute and unmute; idle(100) lets the receiver run before
		// the check.
		match.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle(100);
		assertSound(false, audio, mute);
		match.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle(100);
		assertSound(true, audio, mute);
		// the screen turns off: the activity pauses and the receiver hears it, both mute
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// The wake lock is released on pause, and the screen-off broadcast then arrives while
		// paused. Sound is checked as on again only after both screen-on and resume, and by then
		// the lock is held again.
		controller.pause();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		match.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle(100);
		assertSound(false, audio, mute);
		match.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle(100);
		controller.resume();
		assertSound(true, audio, mute);
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	/** The mute icon shows whether sound is on, and muted effects turn their stream down to 0. */
	private static void assertSound(boolean on, AudioManager audio, ImageButton mute) {
		assertEquals(on ? R.drawable.mute_off : R.drawable.mute_on, shadowOf(mute.getDrawable()).getCreatedFromResId());
		// Only STREAM_SYSTEM is read, and only as zero versus above zero, not its exact volume.
		assertEquals(on, audio.getStreamVolume(AudioManager.STREAM_SYSTEM) > 0);
	}
}
