/*
 * Plain JUnit tests that check the AI's Field against GameState's rules. Board points are centred
 * on 0, and adding (4,6) gives the field point. The first test goes over every point and compares
 * node existence, goals, borders and edges with GameState. The second plays 200 random games on
 * both side by side, comparing free steps, bounces and blocked balls at each step.
 */
package eu.galralix.games.ossoccer.field;

import eu.galralix.games.ossoccer.GameState;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The field the AI plays on against GameState's rules, on GameState's 8 x 10 board. */
public class FieldTest {
	private final GameState state = new GameState(8, 10, 2, 5);
	private final Field field = FieldFactory.create(9, 13);

	/**
	 * Turns board (-4,-6) into field (0,0). It moves the field's ball there and returns null where
	 * the field has no node.
	 */
	private Node node(int boardX, int boardY) {
		field.setCurrent(boardX + 4, boardY + 6);
		return field.getCurrent();
	}

	/** Whether GameState's rules let the ball step from (x, y) to (x2, y2), the drawn lines aside. */
	public static boolean allowed(GameState state, int x, int y, int x2, int y2) {
		return state.isMoveValid(x2, y2) && !state.isAtCorner(x2, y2)
				&& !(state.isAtXBoundry(x, y) && state.isAtXBoundry(x2, y2))
				&& !(state.isAtYBoundry(x, y) && state.isAtYBoundry(x2, y2));
	}

	@Test
	public void gateCornersLinesAndBordersAreGameStates() {
		for (int x = -4; x <= 4; x++)
			for (int y = -6; y <= 6; y++) {
				// Points GameState rejects must have no node on the field.
				if (!state.isMoveValid(x, y)) {
					assertNull(x + "," + y, node(x, y));
					continue;
				}
				Node node = node(x, y);
				assertEquals(x + "," + y, state.isGoal(state.createTempNode(x, y)), node.isGoal());
				// Goals and corners skip the border and edge checks.
				if (node.isGoal() || state.isAtCorner(x, y))
					continue;
				assertEquals(x + "," + y, state.isAtBoundry(x, y), node.isBorder());
				for (int d = 0; d < 8; d++) {
					int x2 = x + Field.dx[d], y2 = y + Field.dy[d];
					// The field has an edge in direction d exactly when GameState allows the step
					// to (x + dx[d], y + dy[d]).
					assertEquals(x + "," + y + " d" + d, allowed(state, x, y, x2, y2), node.getEdge(d) != null);
					if (node.getEdge(d) != null) {
						Node to = node.getNode(d);
						assertEquals(x2 + 4, to.getX());
						assertEquals(y2 + 6, to.getY());
						// (d + 4) % 8 is the opposite direction. Both nodes hold the same Edge
						// object, so blocking it from one side blocks it from the other.
						assertSame(node.getEdge(d), to.getEdge((d + 4) % 8));
					}
				}
			}
	}

	/** Random games played on both: bounces, used steps and blocked balls must agree at each step. */
	@Test
	public void playedStepsKeepFieldAndGameStateInStep() {
		// The fixed seed makes the 200 games repeat exactly.
		Random random = new Random(7);
		int blocked = 0, goals = 0;
		for (int game = 0; game < 200; game++) {
			state.clear();
			field.reset();
			while (true) {
				GameState.Node ball = state.path.lastElement();
				Node current = field.getCurrent();
				assertEquals(ball.boardX + 4, current.getX());
				assertEquals(ball.boardY + 6, current.getY());
				if (current.isGoal()) {
					goals++;
					break;
				}
				List<Integer> free = new ArrayList<Integer>();
				for (int d = 0; d < 8; d++) {
					GameState.Node to = state.createTempNode(ball.boardX + Field.dx[d], ball.boardY + Field.dy[d]);
					Edge edge = current.getEdge(d);
					// On GameState's side, a step is free when it is allowed and not yet used
					// between these two nodes. On the field, it is free when the edge exists and
					// isn't blocked.
					boolean gameStateFree = allowed(state, ball.boardX, ball.boardY, to.boardX, to.boardY) && !state.isMoveUsed(to, ball);
					assertEquals(ball.boardX + "," + ball.boardY + " d" + d, gameStateFree, edge != null && !edge.isBlocked());
					if (gameStateFree)
						free.add(d);
				}
				// An empty free list must match exactly GameState's blocked ball.
				assertEquals(state.isNodeBlocked(ball), free.isEmpty());
				if (free.isEmpty()) {
					blocked++;
					break;
				}
				int d = free.get(random.nextInt(free.size()));
				Node next = current.getNode(d);
				// The bounce is read from the target's state before the step is applied to either
				// side.
				boolean bounce = next.isVisited() || next.isBorder();
				Path step = new Path();
				step.addMove(Path.PathElement.valueOf((byte) d, (byte) 1));
				field.applyPath(step);
				state.makeMove(ball.boardX + Field.dx[d], ball.boardY + Field.dy[d], true, 4);
				GameState.Node moved = state.path.lastElement();
				// After the move, GameState must call the new point used or on the boundary
				// exactly when the field saw a bounce.
				assertEquals(state.isNodeUsed(moved.boardX, moved.boardY) || state.isAtBoundry(moved.boardX, moved.boardY), bounce);
			}
		}
		// Both endings must occur over the 200 games, so each exit of the loop is exercised.
		assertTrue(blocked > 0 && goals > 0);
	}
}
