/*
 * Plays matches on the real OsSoccerActivity under Robolectric by sending touches to its GameBoard
 * and advancing the main looper's clock, then reads the resulting GameState. One test plays a
 * two-player match with a bounce and a goal at each end. Another lets each AI and level play two
 * turns and replays the path against a fresh GameState's rules. A third checks the sounds the
 * board plays through its Effects. start sets the board and state fields the helpers use, so each
 * match calls it first.
 */
package eu.galralix.games.ossoccer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;

import eu.galralix.android.gameengine.sound.Effects;
import eu.galralix.games.ossoccer.field.FieldTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Matches played by touches on the board, as a player drags from the ball to the next node. */
@RunWith(RobolectricTestRunner.class)
public class MatchTest {
	private GameBoard board;
	private GameState state;

	private void start(Intent intent) {
		OsSoccerActivity activity = Robolectric.buildActivity(OsSoccerActivity.class, intent).setup().get();
		board = (GameBoard) activity.findViewById(R.id.board);
		state = board.getGameState();
		// Lets 3 seconds of main-looper time pass before the first touch.
		idle(3000);
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Drags from the ball to board node (x, y) and lets go; the board is drawn first, as on screen. */
	private void touch(int x, int y) {
		board.draw(new Canvas(Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888)));
		// Node spacing scales with screen density as dp do: 29.1 pixels at densityDpi 160, 58.2 at
		// 320.
		float grid = 29.1f * board.getResources().getDisplayMetrics().densityDpi / 160;
		// Board y grows upward and screen y downward, hence the minus; node (0, 0) is the view's
		// centre.
		float sx = board.getWidth() / 2 + x * grid, sy = board.getHeight() / 2 - y * grid;
		// Down and up at the same point, both sent straight to onTouchEvent.
		board.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, sx, sy, 0));
		board.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, sx, sy, 0));
		// Lets 1.5 s of looper time pass after each touch before the state is checked.
		idle(1500);
	}

	private GameState.Node last() {
		return state.path.lastElement();
	}

	@Test
	public void twoPlayersMoveBounceAndScore() {
		start(new Intent());
		boolean first = state.nextPlayer;
		touch(0, 1);
		assertEquals(2, state.path.size());
		assertTrue(last().boardX == 0 && last().boardY == 1 && last().player == first);
		assertEquals(!first, state.nextPlayer);
		touch(0, 0);   // the segment just drawn is refused
		assertEquals(2, state.path.size());
		touch(1, 0);
		assertEquals(first, state.nextPlayer);
		touch(0, 0);   // back on the visited centre: the same player goes on
		assertEquals(4, state.path.size());
		assertEquals(first, state.nextPlayer);
		int[][] steps = {{0, -1}, {0, -2}, {0, -3}, {0, -4}, {0, -5}, {0, -6}};
		for (int[] step : steps)
			touch(step[0], step[1]);
		// player true put the ball in its own gate at -6: the point is player false's
		assertTrue(last().boardY == -6 && last().player);
		assertEquals("0:1", state.myScore + ":" + state.oppScore);
		idle(20000);   // replay, then a new kick-off
		assertEquals(1, state.path.size());
		// After the new kick-off, six touches up the centre line reach the other gate at y = 6,
		// made by player true, and the score becomes 1:1.
		for (int y = 1; y <= 6; y++)
			touch(0, y);
		assertTrue(last().boardY == 6 && last().player);
		assertEquals("1:1", state.myScore + ":" + state.oppScore);
	}

	/** Checks each step of the path against GameState's rules, replayed on a fresh state. */
	private static void assertPlayedByTheRules(GameState played) {
		// A fresh GameState is cleared and replays the played path from index 1, each step
		// starting from the rules state's own last node.
		GameState rules = new GameState(8, 10, 2, 5);
		rules.clear();
		for (GameState.Node to : played.path.subList(1, played.path.size())) {
			GameState.Node from = rules.path.lastElement();
			// The larger of the x and y differences must be 1, so each step reaches one of the
			// eight neighbours.
			assertEquals(1, Math.max(Math.abs(to.boardX - from.boardX), Math.abs(to.boardY - from.boardY)));
			assertTrue(FieldTest.allowed(rules, from.boardX, from.boardY, to.boardX, to.boardY));
			assertFalse(rules.isMoveUsed(to, from));
			// The move is applied to the rules state, so the next step is checked against the path
			// so far.
			rules.makeMove(to.boardX, to.boardY, to.player, 4);
		}
	}

	/** Touches the first free neighbour of the ball until the turn passes to the computer. */
	private void playHumanTurn() {
		// dx and dy list the eight neighbours clockwise, starting straight up.
		int[] dx = {0, 1, 1, 1, 0, -1, -1, -1}, dy = {1, 1, 0, -1, -1, -1, 0, 1};
		// Keeps touching while the human (nextPlayer true) has the turn, since a bounce keeps it;
		// each pass touches the first allowed neighbour whose segment is unused.
		while (state.nextPlayer && !state.won) {
			GameState.Node ball = last();
			for (int d = 0; d < 8; d++) {
				GameState.Node to = state.createTempNode(ball.boardX + dx[d], ball.boardY + dy[d]);
				if (FieldTest.allowed(state, ball.boardX, ball.boardY, to.boardX, to.boardY) && !state.isMoveUsed(to, ball)) {
					touch(to.boardX, to.boardY);
					break;
				}
			}
		}
	}

	@Test
	public void computerPlaysWholeTurnsByTheRules() throws InterruptedException {
		Context app = RuntimeEnvironment.getApplication();
		for (String ai : new String[] {"naive", "brute"})
			for (int level = 0; level <= 2; level++) {
				// commit writes the AI choice before the match activity is built.
				app.getSharedPreferences("ossoccer", 0).edit().putString("AIName", ai).putInt("AILevel", level).commit();
				start(new Intent().putExtra("playwithai", "yes"));
				for (int turn = 0; turn < 2; turn++) {
					assertTrue(state.nextPlayer);
					playHumanTurn();
					int humanEnd = state.path.size();
					// The computer gets up to 60 s of wall-clock time; each pass idles the looper
					// 100 ms and sleeps 5 ms of real time.
					long end = System.currentTimeMillis() + 60000;
					while (!state.nextPlayer && System.currentTimeMillis() < end) {
						idle(100);
						Thread.sleep(5);
					}
					// The computer must have added nodes, and every one of them is marked player
					// false.
					assertTrue(ai + level + " played", state.path.size() > humanEnd);
					for (GameState.Node node : state.path.subList(humanEnd, state.path.size()))
						assertFalse(node.player);
					assertPlayedByTheRules(state);
					idle(20000);
				}
			}
	}

	private ShadowSoundPool sounds() throws ReflectiveOperationException {
		// Reads GameBoard's private fx, then that Effects' private sndPool, to reach the shadow
		// SoundPool.
		java.lang.reflect.Field fx = GameBoard.class.getDeclaredField("fx");
		java.lang.reflect.Field pool = Effects.class.getDeclaredField("sndPool");
		fx.setAccessible(true);
		pool.setAccessible(true);
		return shadowOf((SoundPool) pool.get(fx.get(board)));
	}

	@Test
	public void matchSoundsPlayThroughEffects() throws ReflectiveOperationException {
		start(new Intent());
		ShadowSoundPool sounds = sounds();
		// Starting a match is expected to play the whistle and loop stadium1 with loop -1.
		assertTrue(sounds.wasResourcePlayed(R.raw.whistle));
		assertEquals(-1, sounds.getResourcePlaybacks(R.raw.stadium1).get(0).loop);
		touch(0, -1);
		assertTrue(sounds.wasResourcePlayed(R.raw.kick));
		assertFalse(sounds.wasResourcePlayed(R.raw.boos));
		for (int y = -2; y >= -6; y--)
			touch(0, y);
		assertTrue(sounds.wasResourcePlayed(R.raw.boos));   // an own goal
		assertFalse(sounds.wasResourcePlayed(R.raw.cheers));
		idle(20000);
		for (int y = 1; y <= 6; y++)
			touch(0, y);
		// Either goal sound is accepted.
		assertTrue(sounds.wasResourcePlayed(R.raw.goal) || sounds.wasResourcePlayed(R.raw.scores));
		assertTrue(sounds.wasResourcePlayed(R.raw.cheers));
	}
}
