/*
 * Robolectric tests of the team setup screen in its two modes, chosen by the TEAM_TYPE_KEY extra.
 * In the player's own mode, the name is saved on Enter and on leaving, and the flag comes from a
 * 16-entry grid; both are stored under teamName and teamFlag. In opponent mode, play_match stores
 * the opponent's flag and starts a two-player match, whose GameState shows the stored name and
 * flag.
 */
package eu.galralix.games.ossoccer;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static eu.galralix.games.ossoccer.MenusTest.click;
import static eu.galralix.games.ossoccer.MenusTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeamSetupActivityTest {

	/**
	 * Builds a new activity with the team type in its intent, so each call reads the current
	 * preferences again.
	 */
	private static TeamSetupActivity open(int teamType) {
		return Robolectric.buildActivity(TeamSetupActivity.class,
				new Intent().putExtra(TeamSetupActivity.TEAM_TYPE_KEY, teamType)).setup().get();
	}

	/**
	 * The resource id Robolectric recorded for a drawable, so flags are compared by resource and
	 * not by image.
	 */
	private static int resId(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	/** Opens the grid with the flag button and picks the flag at that position. */
	private static void pickFlag(TeamSetupActivity team, int position) {
		GridView flags = (GridView) team.findViewById(R.id.flags_container);
		assertEquals(View.GONE, flags.getVisibility());
		team.findViewById(R.id.team_flag).performClick();
		assertEquals(View.VISIBLE, flags.getVisibility());
		assertEquals(16, flags.getAdapter().getCount());
		// The item click passes no view and uses the position as the id too, so the activity's
		// listener has only those to work with.
		flags.performItemClick(null, position, position);
		assertEquals(View.GONE, flags.getVisibility());
	}

	@Test
	public void ownTeamKeepsItsNameAndFlag() {
		TeamSetupActivity team = open(TeamSetupActivity.TEAM_USER);
		EditText name = (EditText) team.findViewById(R.id.team_name);
		assertEquals("Your Team", name.getText().toString());
		// The play button stays hidden in the own-team mode.
		assertEquals(View.GONE, team.findViewById(R.id.play_match).getVisibility());
		name.setText("Reds");
		// An Enter key-up saves the name at once, before the screen is left.
		name.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals("Reds", prefs().getString("teamName", null));
		// Grid position 2 is the denmark flag. It shows as compound drawable 2, which is the
		// right-hand one in the order left, top, right, bottom.
		pickFlag(team, 2);
		assertEquals(R.drawable.denmark, resId(((Button) team.findViewById(R.id.team_flag)).getCompoundDrawables()[2]));
		// A blank name on leaving must not replace the stored "Reds".
		name.setText("");
		assertEquals(SetupMenuActivity.class, click(team, R.id.back));
		assertEquals("Reds", prefs().getString("teamName", null));
		assertEquals("denmark", prefs().getString("teamFlag", null));

		// A new activity shows the stored name and flag; a changed name is then saved by the
		// system back press as well.
		team = open(TeamSetupActivity.TEAM_USER);
		assertEquals("Reds", ((EditText) team.findViewById(R.id.team_name)).getText().toString());
		assertEquals(R.drawable.denmark, resId(((Button) team.findViewById(R.id.team_flag)).getCompoundDrawables()[2]));
		((EditText) team.findViewById(R.id.team_name)).setText("Greens");
		team.onBackPressed();
		assertEquals("Greens", prefs().getString("teamName", null));
	}

	@Test
	public void opponentSetupStartsATwoPlayerMatch() {
		assertEquals(TeamSetupActivity.class, click(MenusTest.open(QuickMatchMenuActivity.class), R.id.quick_match_vs_player));
		TeamSetupActivity team = open(TeamSetupActivity.TEAM_OPONENT);
		EditText name = (EditText) team.findViewById(R.id.team_name);
		// The default name in opponent mode.
		assertEquals("Player 2 Team", name.getText().toString());
		name.setText("Blues");
		// Position 13 is spain. play_match stores it under oponentTeamFlag and leaves teamFlag
		// unset.
		pickFlag(team, 13);
		assertEquals(OsSoccerActivity.class, click(team, R.id.play_match));
		assertEquals("spain", prefs().getString("oponentTeamFlag", null));
		assertNull(prefs().getString("teamFlag", null));

		// A match opened without extras is not against the AI. Here this side is "You" with the
		// roger flag, and the other side takes the stored opponent.
		GameState state = ((GameBoard) MenusTest.open(OsSoccerActivity.class).findViewById(R.id.board)).getGameState();
		assertFalse(state.playWithAI);
		assertEquals("You", state.myName);
		assertEquals(R.drawable.roger, resId(state.myFlag));
		assertEquals("Blues", state.oppName);
		assertEquals(R.drawable.spain, resId(state.oppFlag));

		// Back in opponent mode returns to QuickMatchMenuActivity, not SetupMenuActivity as in
		// own-team mode.
		assertEquals(QuickMatchMenuActivity.class, click(open(TeamSetupActivity.TEAM_OPONENT), R.id.back));
	}
}
