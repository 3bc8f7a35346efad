package eu.galralix.games.ossoccer.field;

/**
 * A step between two neighbouring nodes; one object serves both of them.
 */
public class Edge {
	// id of the player who took this step, 0 while it is free
	private int visitedBy = 0;

	public boolean isBlocked() {
		return visitedBy != 0;
	}

	public void setVisitedBy(int playerId) {
		visitedBy = playerId;
	}
}
