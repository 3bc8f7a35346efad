/*
 * Walks the menu activities under Robolectric. It checks which activity each button starts, that a
 * menu finishes itself when it starts another, and how the setup screens store choices in the
 * "ossoccer" shared preferences, which the match and the screens read back. The helpers open a
 * fully set-up activity and turn the next started intent into its class.
 */
package eu.galralix.games.ossoccer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenusTest {

	/**
	 * setup takes the activity through create, start and resume and makes it visible before it is
	 * returned.
	 */
	static <T extends Activity> T open(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Clicks the view and gives the screen it started, which the menus finish themselves for. */
	static Class<?> click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return started(activity);
	}

	/**
	 * Each call takes the next started intent off the shadow's queue. It returns null when nothing
	 * was started; otherwise the activity must already be finishing, and a component class that
	 * can't be loaded fails the test as an AssertionError.
	 */
	static Class<?> started(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		if (next == null)
			return null;
		assertTrue(activity.isFinishing());
		try {
			return Class.forName(next.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Mode 0 is Context.MODE_PRIVATE, and "ossoccer" is the same file the tests write AIName and
	 * AILevel to.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("ossoccer", 0);
	}

	@Test
	public void mainMenuOpensItsScreensAndExits() {
		assertEquals(PlayMenuActivity.class, click(open(MenuActivity.class), R.id.play));
		assertEquals(SetupMenuActivity.class, click(open(MenuActivity.class), R.id.setup));
		assertEquals(HowToPlayActivity.class, click(open(MenuActivity.class), R.id.how_to));
		MenuActivity menu = open(MenuActivity.class);
		// Back on the main menu doesn't finish it; only the exit button does, and exit starts
		// nothing.
		menu.onBackPressed();
		assertFalse(menu.isFinishing());
		menu.findViewById(R.id.exit).performClick();
		assertTrue(menu.isFinishing());
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void playMenuLeadsToQuickMatchAndBack() {
		assertEquals(QuickMatchMenuActivity.class, click(open(PlayMenuActivity.class), R.id.quick_match));
		PlayMenuActivity play = open(PlayMenuActivity.class);
		// R.id.torunament and R.id.network start nothing and leave the play menu open.
		assertNull(click(play, R.id.torunament));
		assertNull(click(play, R.id.network));
		assertFalse(play.isFinishing());
		assertEquals(MenuActivity.class, click(play, R.id.back));
		assertEquals(PlayMenuActivity.class, click(open(QuickMatchMenuActivity.class), R.id.back));
	}

	@Test
	public void setupStoresTheSoundForTheNextMatch() {
		ActivityController<SetupMenuActivity> controller = Robolectric.buildActivity(SetupMenuActivity.class).setup();
		ToggleButton sound = (ToggleButton) controller.get().findViewById(R.id.sound);
		// Sound starts switched on, and one click turns it off.
		assertTrue(sound.isChecked());
		sound.performClick();
		assertEquals(MenuActivity.class, click(controller.get(), R.id.back));
		controller.pause();   // leaving the screen stores the choice
		assertFalse(prefs().getBoolean("sound", true));
		// A new match reads the stored choice and shows mute_on on its mute button, and a fresh
		// setup screen shows the toggle off.
		OsSoccerActivity match = open(OsSoccerActivity.class);
		ImageButton mute = (ImageButton) match.findViewById(R.id.mute);
		assertEquals(R.drawable.mute_on, shadowOf(mute.getDrawable()).getCreatedFromResId());
		assertFalse(((ToggleButton) open(SetupMenuActivity.class).findViewById(R.id.sound)).isChecked());

		assertEquals(TeamSetupActivity.class, click(open(SetupMenuActivity.class), R.id.your_team));
		assertEquals(AISetupActivity.class, click(open(SetupMenuActivity.class), R.id.ai_level));
	}

	@Test
	public void aiSetupStoresEachClickAndShowsItAgain() {
		// Defaults are naive and easy. Each click is written to the preferences at once, with hard
		// stored as level 2 and medium as 1, and reopening the screen shows the stored choice
		// checked.
		AISetupActivity ai = open(AISetupActivity.class);
		assertTrue(((RadioButton) ai.findViewById(R.id.naive)).isChecked());
		assertTrue(((RadioButton) ai.findViewById(R.id.ai_easy)).isChecked());
		ai.findViewById(R.id.brute).performClick();
		ai.findViewById(R.id.ai_hard).performClick();
		assertEquals("brute", prefs().getString("AIName", null));
		assertEquals(2, prefs().getInt("AILevel", -1));
		assertEquals(SetupMenuActivity.class, click(ai, R.id.back));
		ai = open(AISetupActivity.class);
		assertTrue(((RadioButton) ai.findViewById(R.id.brute)).isChecked());
		assertFalse(((RadioButton) ai.findViewById(R.id.naive)).isChecked());
		assertTrue(((RadioButton) ai.findViewById(R.id.ai_hard)).isChecked());
		assertFalse(((RadioButton) ai.findViewById(R.id.ai_easy)).isChecked());
		ai.findViewById(R.id.ai_medium).performClick();
		assertEquals(1, prefs().getInt("AILevel", -1));
	}

	@Test
	public void howToPlayStepsThroughTheSevenPicturesAndWraps() {
		HowToPlayActivity howTo = open(HowToPlayActivity.class);
		ImageView picture = (ImageView) howTo.findViewById(R.id.how_to_img);
		// htp1 appears again at the end because the seventh click wraps back to the first picture.
		int[] pictures = {R.drawable.htp1, R.drawable.htp2, R.drawable.htp3, R.drawable.htp4, R.drawable.htp5,
				R.drawable.htp6, R.drawable.htp7, R.drawable.htp1};
		for (int i = 0; i < pictures.length; i++) {
			if (i > 0)
				picture.performClick();
			assertEquals(pictures[i], shadowOf(picture.getDrawable()).getCreatedFromResId());
		}
		// Back on this screen starts the main menu and finishes, unlike back on the main menu
		// itself.
		howTo.onBackPressed();
		assertEquals(MenuActivity.class, started(howTo));
	}
}
