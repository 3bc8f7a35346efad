package eu.galralix.games.ossoccer.field;

/**
 * A point of the field. Directions run clockwise from +y, so 0 is up, 2 is right and 6 is left.
 */
public class Node {
	private final int x, y;
	private final boolean goal, border;
	private boolean visited = false;
	final Edge[] edges = new Edge[8];
	final Node[] nodes = new Node[8];

	Node(int x, int y, boolean goal, boolean border) {
		this.x = x;
		this.y = y;
		this.goal = goal;
		this.border = border;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	/**
	 * Null where the step in direction d does not exist.
	 */
	public Edge getEdge(int d) {
		return edges[d];
	}

	public Node getNode(int d) {
		return nodes[d];
	}

	public boolean isGoal() {
		return goal;
	}

	/**
	 * A step ending on a border node lets the same player go on.
	 */
	public boolean isBorder() {
		return border;
	}

	public boolean isVisited() {
		return visited;
	}

	public void setVisited(boolean visited) {
		this.visited = visited;
	}
}
