/*
 * Collects one turn's steps in play order, each a direction paired with the player who takes it.
 * Callers append with addMove, and Field.applyPath replays the list from the current node.
 */
package eu.galralix.games.ossoccer.field;

import java.util.ArrayList;
import java.util.List;

/**
 * The steps of one turn, in the order they are played.
 */
public class Path {
	public static class PathElement {
		final byte direction;
		final byte player;

		private PathElement(byte direction, byte player) {
			this.direction = direction;
			this.player = player;
		}

		public static PathElement valueOf(byte direction, byte player) {
			return new PathElement(direction, player);
		}

		public byte getMoveDirection() {
			return direction;
		}
	}

	private final List<PathElement> moves = new ArrayList<PathElement>();

	public void addMove(PathElement move) {
		moves.add(move);
	}

	/**
	 * Returns the backing list itself, so any change made through it changes this path.
	 */
	public List<PathElement> getMoves() {
		return moves;
	}
}
