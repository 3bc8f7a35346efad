/*
 * Robolectric tests of the AI players from AIFactory on a 9 x 13 Field. Every id and level must
 * score from one row before the gate. The naive player must go on after a bounce, and must enter
 * its own gate only when no other step is free. After makeMove, the ball and every node and edge
 * must be back as they were.
 */
package eu.galralix.games.ossoccer.ai;

import eu.galralix.games.ossoccer.field.Edge;
import eu.galralix.games.ossoccer.field.Field;
import eu.galralix.games.ossoccer.field.FieldFactory;
import eu.galralix.games.ossoccer.field.Node;
import eu.galralix.games.ossoccer.field.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The computer players of AIFactory as player 2, who attacks row 0 and defends row 12. */
@RunWith(RobolectricTestRunner.class)
public class AIPlayersTest {
	/**
	 * Columns run 0 to 8 and rows 0 to 12, so x 4 is the middle column; JUnit makes a new
	 * instance, and so a new field, for each test.
	 */
	private final Field field = FieldFactory.create(9, 13);

	/**
	 * Lists each move's direction in path order; end() walks one node per entry.
	 */
	private int[] directions(Path path) {
		int[] dirs = new int[path.getMoves().size()];
		for (int i = 0; i < dirs.length; i++)
			dirs[i] = path.getMoves().get(i).getMoveDirection();
		return dirs;
	}

	/** The node the path leads to from the current one. */
	private Node end(Path path) {
		Node node = field.getCurrent();
		for (int d : directions(path))
			node = node.getNode(d);
		return node;
	}

	@Test
	public void everyPlayerScoresWhenTheGateIsInReach() {
		for (String id : new String[] {"naive", "brute"})
			for (int level = 0; level <= 2; level++) {
				// reset clears what the previous id and level left, before the ball is put in the
				// middle column of row 1.
				field.reset();
				field.setCurrent(4, 1);
				Path path = AIFactory.createPlayer(id, level, 2, field).makeMove();
				// The message names the player, e.g. "brute2", so a failure shows which one
				// missed.
				assertEquals(id + level, 0, end(path).getY());
				assertTrue(end(path).isGoal());
			}
	}

	@Test
	public void naiveGoesOnAfterABounceAndLeavesTheFieldAsFound() {
		// Marking (4,5) visited and then standing on (4,6) makes a step in direction 4 land on a
		// visited node. The naive player must take that step and a second one in direction 4,
		// which ends at (4,4).
		field.setCurrent(4, 5);
		field.getCurrent().setVisited(true);
		field.setCurrent(4, 6);
		Path path = AIFactory.createPlayer("naive", 0, 2, field).makeMove();
		assertArrayEquals(new int[] {4, 4}, directions(path));
		assertEquals(6, field.getCurrent().getY());
		assertTrue(field.getCurrent().getNode(4).isVisited());
		assertFalse(field.getCurrent().getNode(4).getNode(4).isVisited());
		for (int d = 0; d < 8; d++)
			assertFalse(field.getCurrent().getEdge(d).isBlocked() || field.getCurrent().getNode(4).getEdge(d).isBlocked());
	}

	@Test
	public void naiveEntersItsOwnGateOnlyWhenNothingElseIsFree() {
		// Marking edges 2 to 6 with setVisitedBy(1) leaves only directions 7, 0 and 1, and from
		// row 11 each of those leads into row 12.
		field.setCurrent(4, 11);
		Node ball = field.getCurrent();
		for (int d = 2; d <= 6; d++)
			ball.getEdge(d).setVisitedBy(1);
		Path path = AIFactory.createPlayer("naive", 0, 2, field).makeMove();
		assertEquals(12, end(path).getY());
		// Freeing direction 4 again lets the naive player take that single step instead of its
		// gate.
		ball.getEdge(4).setVisitedBy(0);
		path = AIFactory.createPlayer("naive", 0, 2, field).makeMove();
		assertArrayEquals(new int[] {4}, directions(path));
	}

	@Test
	public void bruteLeavesTheFieldAsFound() {
		field.setCurrent(4, 5);
		field.getCurrent().setVisited(true);
		field.setCurrent(4, 6);
		Path path = AIFactory.createPlayer("brute", 2, 2, field).makeMove();
		assertTrue(path.getMoves().size() > 0);
		assertEquals(4, field.getCurrent().getX());
		assertEquals(6, field.getCurrent().getY());
		// Scans rows 1 to 11 of every column: only (4,5) and (4,6) may be visited, and no edge may
		// be blocked. This runs after the position checks because setCurrent moves the ball.
		for (int x = 0; x < 9; x++)
			for (int y = 1; y < 12; y++) {
				field.setCurrent(x, y);
				Node node = field.getCurrent();
				assertEquals(x + "," + y, x == 4 && (y == 5 || y == 6), node.isVisited());
				for (int d = 0; d < 8; d++) {
					Edge edge = node.getEdge(d);
					assertFalse(edge != null && edge.isBlocked());
				}
			}
	}
}
