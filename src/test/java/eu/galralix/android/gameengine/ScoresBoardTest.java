/*
 * Checks the scores board obtained from Game against the Robolectric application: per-level high
 * scores, a running total of every registered result, the list of played levels, and clearing.
 */
package eu.galralix.android.gameengine;

import eu.galralix.android.gameengine.core.Game;
import eu.galralix.android.gameengine.misc.ScoresBoard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScoresBoardTest {

	@Test
	public void levelsKeepTheirHighScoresAndTheTotalAddsUp() {
		ScoresBoard board = Game.getScoresBoard(RuntimeEnvironment.getApplication());
		// -1 marks a level with no score yet, both before any result and after clear.
		assertEquals(-1, board.getLevelHighScore("1"));
		assertTrue(board.registerLevelScore("1", 120));     // the first result is a high score
		assertFalse(board.registerLevelScore("1", 80));
		assertTrue(board.registerLevelScore("2", 50));
		assertTrue(board.registerLevelScore("2", 70));
		assertEquals(120, board.getLevelHighScore("1"));
		// The total is 120 + 80 + 50 + 70 = 320. registerTotalScore(10) adds to it and returns the
		// new 330.
		assertEquals(320, board.getTotalScore());             // every result counts
		assertEquals(330, board.registerTotalScore(10));
		assertEquals(new HashSet<String>(Arrays.asList("1", "2")), new HashSet<String>(board.alreadyPlayedLevels()));
		assertEquals(2, board.getHighScores().size());
		assertTrue(board.getHighScores().containsKey("2"));

		// a second board reads the same database
		ScoresBoard again = Game.getScoresBoard(RuntimeEnvironment.getApplication());
		assertEquals(330, again.getTotalScore());
		again.clear();
		assertTrue(again.alreadyPlayedLevels().isEmpty() && again.getHighScores().isEmpty());
		assertEquals(0, again.getTotalScore());
		assertEquals(-1, again.getLevelHighScore("1"));
	}
}
