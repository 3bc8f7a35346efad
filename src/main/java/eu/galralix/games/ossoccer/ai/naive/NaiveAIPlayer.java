package eu.galralix.games.ossoccer.ai.naive;

import android.util.Log;

import eu.galralix.games.ossoccer.ai.AIPlayer;
import eu.galralix.games.ossoccer.field.Edge;
import eu.galralix.games.ossoccer.field.Field;
import eu.galralix.games.ossoccer.field.Node;
import eu.galralix.games.ossoccer.field.Path;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Naive algorithm: each step goes to the free neighbour nearest the opponent's gate, and the turn
 * goes on while the node reached lets the same player move again. It looks no further ahead, so
 * the level makes no difference.
 */
public class NaiveAIPlayer implements AIPlayer {
	private static final String LOG_TAG = "naive";

	private final int pid;
	private final Field field;
	// player 1 defends row 0 and attacks the last row; player 2 is the reverse
	private final int opponentGoalGateYIndex;
	private final Random random = new Random();

	public NaiveAIPlayer(int level, int pid, Field field) {
		this.pid = pid;
		this.field = field;
		this.opponentGoalGateYIndex = 1 == pid ? field.getHeight()-1 : 0;
		Log.i(LOG_TAG, "NaiveAIPlayer created: pid: " + pid + ", level: " + level);
	}

	/**
	 * The steps are taken on the field while the turn is worked out and freed again at the end, so
	 * the field is left as it was found.
	 */
	@Override
	public Path makeMove() {
		Path path = new Path();
		List<Node> marked = new ArrayList<Node>();
		List<Edge> taken = new ArrayList<Edge>();
		Node start = field.getCurrent();
		Node current = start;
		while (true) {
			int dir = chooseStep(current);
			if (dir < 0)
				break;
			Node node = current.getNode(dir);
			path.addMove(Path.PathElement.valueOf((byte)dir, (byte)pid));
			boolean goesOn = !node.isGoal() && (node.isVisited() || node.isBorder());
			Edge edge = current.getEdge(dir);
			edge.setVisitedBy(pid);
			taken.add(edge);
			if (!node.isVisited()) {
				node.setVisited(true);
				marked.add(node);
			}
			current = node;
			if (!goesOn)
				break;
		}
		for (Edge edge : taken)
			edge.setVisitedBy(0);
		for (Node node : marked)
			node.setVisited(false);
		field.setCurrent(start.getX(), start.getY());
		Log.i(LOG_TAG, "Player " + pid + " moves " + path.getMoves().size() + " steps");
		return path;
	}

	/**
	 * The free direction whose node lies nearest the opponent's gate, equal ones at random; a goal
	 * in the opponent's gate at once and the own gate only when nothing else is free. -1 when no
	 * step is free.
	 */
	private int chooseStep(Node current) {
		int best = -1, bestDistance = Integer.MAX_VALUE, ties = 0, ownGoal = -1;
		for (int d = 0; d < 8; d++) {
			Edge edge = current.getEdge(d);
			if (edge == null || edge.isBlocked())
				continue;
			Node node = current.getNode(d);
			if (node.isGoal()) {
				if (node.getY() == opponentGoalGateYIndex)
					return d;
				ownGoal = d;
				continue;
			}
			int gx = node.getX() - field.getWidth()/2, gy = node.getY() - opponentGoalGateYIndex;
			int distance = gx*gx + gy*gy;
			if (distance < bestDistance) {
				best = d;
				bestDistance = distance;
				ties = 1;
			} else if (distance == bestDistance && random.nextInt(++ties) == 0) {
				best = d;
			}
		}
		return best >= 0 ? best : ownGoal;
	}
}
