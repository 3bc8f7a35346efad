package eu.galralix.games.ossoccer.field;

/**
 * The field model the AI plays on. Nodes run from (0,0) to (width-1,height-1); the playing rows
 * are 1 to height-2, and rows 0 and height-1 hold only the three nodes of a gate. The rules match
 * GameState: the corners of the playing rows can't be entered and no step runs along a side line
 * or an end line.
 */
public class Field {
	// step of each direction, clockwise from +y
	static final int[] dx = {0, 1, 1, 1, 0, -1, -1, -1};
	static final int[] dy = {1, 1, 0, -1, -1, -1, 0, 1};

	private final int width, height;
	private final Node[][] nodes;
	private Node current;

	Field(int width, int height) {
		this.width = width;
		this.height = height;
		nodes = new Node[width][height];
		for (int x = 0; x < width; x++)
			for (int y = 0; y < height; y++)
				if (isOnField(x, y))
					nodes[x][y] = new Node(x, y, y == 0 || y == height-1, isSideLine(x) || isEndLine(x, y) && y > 0 && y < height-1);
		for (int x = 0; x < width; x++)
			for (int y = 0; y < height; y++)
				for (int d = 0; d < 4; d++)
					link(x, y, d);
		reset();
	}

	private boolean isOnField(int x, int y) {
		return x >= 0 && x < width && y >= 0 && y < height && (y > 0 && y < height-1 || Math.abs(x - width/2) <= 1);
	}

	private boolean isCorner(int x, int y) {
		return isSideLine(x) && (y == 1 || y == height-2);
	}

	private boolean isSideLine(int x) {
		return x == 0 || x == width-1;
	}

	// the end lines outside the gate mouth, gate posts and gate back corners included
	private boolean isEndLine(int x, int y) {
		int gx = Math.abs(x - width/2);
		return (y == 1 || y == height-2) && gx >= 1 || (y == 0 || y == height-1) && gx == 1;
	}

	// one edge for direction d and its opposite d+4, where the step exists
	private void link(int x, int y, int d) {
		int x2 = x + dx[d], y2 = y + dy[d];
		if (!isOnField(x, y) || !isOnField(x2, y2) || isCorner(x, y) || isCorner(x2, y2)
				|| isSideLine(x) && isSideLine(x2) || isEndLine(x, y) && isEndLine(x2, y2))
			return;
		Node a = nodes[x][y], b = nodes[x2][y2];
		Edge edge = new Edge();
		a.edges[d] = edge;
		a.nodes[d] = b;
		b.edges[d+4] = edge;
		b.nodes[d+4] = a;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public Node getCurrent() {
		return current;
	}

	public void setCurrent(int x, int y) {
		current = nodes[x][y];
	}

	/**
	 * Frees every edge and leaves only the centre visited, with the ball on it.
	 */
	public void reset() {
		for (Node[] column : nodes)
			for (Node node : column)
				if (node != null) {
					node.setVisited(false);
					for (Edge edge : node.edges)
						if (edge != null)
							edge.setVisitedBy(0);
				}
		setCurrent(width/2, height/2);
		current.setVisited(true);
	}

	/**
	 * Plays each step from the current node for the step's player.
	 */
	public void applyPath(Path path) {
		for (Path.PathElement move : path.getMoves()) {
			current.getEdge(move.direction).setVisitedBy(move.player);
			current = current.getNode(move.direction);
			current.setVisited(true);
		}
	}
}
