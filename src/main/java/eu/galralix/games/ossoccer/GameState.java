package eu.galralix.games.ossoccer;

import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.util.Log;

import eu.galralix.games.ossoccer.ai.AIFactory;
import eu.galralix.games.ossoccer.ai.AIPlayer;
import eu.galralix.games.ossoccer.field.Field;
import eu.galralix.games.ossoccer.field.FieldFactory;
import eu.galralix.games.ossoccer.field.Path;

import java.util.Random;
import java.util.Vector;

/**
 * Board coordinates have (0,0) at the centre; each pair of consecutive nodes in path is one drawn
 * line.
 */
public class GameState {
	// a point of the path on the board, with the line style and the player who moved there
	public class Node {
		public int boardX;
		public int boardY;
		public int lineStyle;
		public boolean player;
		
		public Node(int x, int y, int style, boolean p) {
			boardX = x;
			boardY = y;
			lineStyle = style;
			player = p;
		}
		
		public boolean isTheSameAs(Node n) {
			return ((boardX == n.boardX) && (boardY == n.boardY));
		}
	}

	Random rg;
	public Vector<Node> path;
	public int myScore,oppScore;

	public String myName, oppName;
	public BitmapDrawable myFlag, oppFlag;
	public boolean won; 
	public boolean nextPlayer;
	public boolean playWithAI;
	private Field field;
	private AIPlayer aiPlayer;
	private boolean waitingForAIPlayer;
	public boolean remotePlayer;
	private boolean waitingForRemotePlayer;
	int boardW, boardH, gateW;
	
	public GameState(int w, int h, int gw, int gy) {
		rg = new Random();
		path = new Vector<Node>();
		won = false;
		nextPlayer = false;
		playWithAI = false;
		field = null;
		waitingForAIPlayer = false;
		remotePlayer = false;
		waitingForRemotePlayer = false;
		boardW = w; boardH = h; gateW = gw;
	}
	
	public void setPlayWithAI(String name, int level) {
		playWithAI = true;
		// Nodes run from -boardW/2 to boardW/2 and from -(boardH/2+1) to boardH/2+1 including the
		// gates, e.g. boardW 8 and boardH 10 give 9 by 13.
		field = FieldFactory.create(boardW+1,boardH+3);
		// The AI is player 2, the id makeMove gives to moves with player false.
		aiPlayer = AIFactory.createPlayer(name,level,2,field);
		nextPlayer = true;
		Log.i(getClass().getSimpleName(), "AI mode "+name+" level "+level+" switched on");		
	}
	
	public void setRemotePlayer(String oppnm, BitmapDrawable flag2) {
		remotePlayer = true;
		oppName = oppnm;
		oppFlag = flag2;
	}
	
	public void clear() {
		path.clear();
		// the path starts at the centre of the board
		path.add(new Node(0,0,0,false));
		if (field != null)
			field.reset();
		won = false;
	}
	
	public void setupGame(String myname, BitmapDrawable myflag, String oppname, BitmapDrawable oppflag) {
		myName = myname; oppName = oppname;
		myScore = 0; oppScore = 0;
		myFlag = myflag; oppFlag = oppflag;
	}
	
	public void incScore(boolean player) {
		if ( player ) myScore++;
		else oppScore++;
		won = true;
	}
	
	public boolean isMoveValid(int x, int y) {
		// nodes outside the gate or on both sides outside the frame are invalid
		return !won && (x >= -boardW/2) && (x <= boardW/2) && 
					((y >= -boardH/2) || ((x >= -gateW/2) && (x <= gateW/2))) && 
					((y <= boardH/2) || ((x >= -gateW/2) && (x <= gateW/2)));
	}

	public boolean isAtCorner(int x, int y) {
		// true if the node is on a corner of the board
		return (Math.abs(x) == boardW/2)&&(Math.abs(y) == boardH/2);
		}

	public boolean isAtXBoundry(int x, int y) {
		// returns true if node is on left or right boundry (line x=boardW/2 or x=-boardW/2) 
		return (Math.abs(x) == boardW/2);
	}
	
	public boolean isAtYBoundry(int x, int y) {
		// returns true if node is on upper or lower boundry e.g. on line y=boardH/2 or
		// y=-boardH/2 and outside the gate	
		return ((Math.abs(y) == boardH/2)&&((x <= -gateW/2)||(x >= gateW/2)))||
		   ((Math.abs(y) == boardH/2+1)&&(Math.abs(x) == gateW/2));
	}

	public boolean isAtBoundry(int x, int y) {
		// returns true if node is at the edge of the frame
		return (Math.abs(x) == boardW/2)||((Math.abs(y) == boardH/2)&&((x <= -gateW/2)||(x >= gateW/2)));
	}
	
	public boolean isGoal(Node n) {
		// goal has been scored - the ball is in the gate
		return ((Math.abs(n.boardY) == boardH/2+1)&&((n.boardX > -gateW/2) || (n.boardX < gateW/2)));
	}

	public boolean isOwnGoal(Node n) {
		// the ball has been moved into the gate of the player who moved it
		return (n.player && (n.boardY == -(boardH/2+1)) && ((n.boardX > -gateW/2) || (n.boardX < gateW/2)))||
		   (!n.player && (n.boardY == boardH/2+1)&&((n.boardX > -gateW/2) || (n.boardX < gateW/2)));
	}
	
	/**
	 * Rows gained in the last turn, measured from the end of the other player's previous turn (or
	 * the first node); positive means towards +y for player true and towards -y for false. With
	 * fewer than three nodes it is 0.
	 */
	public int getLastAdvance() {
		int adv = 0;
		int pathIdx = path.size()-1;
		if ( pathIdx < 2 )
			return adv;
		Node ln = path.get(pathIdx--);
		Node n = path.get(pathIdx--);
		while ((pathIdx >= 0)&&(n.player == ln.player)) {
			n = path.get(pathIdx--);
		}
		if ( ln.player )
			adv = ln.boardY - n.boardY;
		else
			adv = -(ln.boardY - n.boardY);
		return adv;
	}
	
	public boolean isNodeUsed(int x, int y) {
		int count = 0;
		for (Node n:path) {
			if ((n.boardX == x)&&(n.boardY == y))
				count++;
		}
		// The node just moved to occurs once, so only an earlier visit makes this true.
		return (count > 1);
	}
	
	public boolean isNodeBlocked(Node x) {
		// all 8 next neighbours must have been used already - x node is blocked
		int count = 0;
		for (int i=1; i<path.size(); i++) {
			Node n = path.get(i);
			Node pn = path.get(i-1);
			if (n.isTheSameAs(x) || pn.isTheSameAs(x)) 
			    count++;
		}
		// Eight segments touching x mean every direction is drawn, so the neighbour scan is
		// skipped.
		if (count > 7) return true;
		int dx[] = {1,1,0,-1,-1,-1,0,1};
		int dy[] = {0,1,1,1,0,-1,-1,-1};
		for (int i=0; i<8; i++) {
			Node n =  createTempNode(x.boardX+dx[i],x.boardY+dy[i]);
			if (!isMoveValid(n.boardX,n.boardY))
				continue;
			if (isAtCorner(n.boardX,n.boardY))
				continue;
			if (isMoveUsed(n,x))
				continue;
			// A move along the same side line or end line is not allowed.
			if (isAtXBoundry(x.boardX,x.boardY) && isAtXBoundry(n.boardX,n.boardY))
				continue;
			if (isAtYBoundry(x.boardX,x.boardY) && isAtYBoundry(n.boardX,n.boardY))
				continue;
			return false;
		}
		return true;
	}
		
	/**
	 * The segment counts in either direction.
	 */
	public boolean isMoveUsed(Node n1, Node n2) {
		int count = 0;
		for (int i=1; i<path.size(); i++) {
			Node n = path.get(i);
			Node pn = path.get(i-1);
			if ((n.isTheSameAs(n1)&&pn.isTheSameAs(n2))||(pn.isTheSameAs(n1)&&n.isTheSameAs(n2)))
			    count++;
		}
		return (count > 0);
	}
	
	public void makeMove(int x, int y, boolean player, int styleCount) {
		Node n = new Node(x, y, (int)(styleCount*rg.nextFloat()), player);
		path.add(n);		
		if (playWithAI) {
			// Needs a node before the new one, so clear() must have seeded the path.
			Node prevNode = path.get(path.size()-2);
			// Angle in steps of 45 degrees, remapped so 0 is (0,+1), 1 is (+1,+1), 2 is (+1,0),
			// through 7 as (-1,+1), the order of the dx/dy tables in makeAIMove.
			int mvDir = (int)(4.0*Math.atan2(y-prevNode.boardY,x-prevNode.boardX)/Math.PI);
			mvDir -= 2;
			mvDir = (8-mvDir)%8; 
			int p = player ? 1:2;
			Path move = new Path();
			move.addMove(Path.PathElement.valueOf((byte)mvDir,(byte)p));
			field.applyPath(move);
		}
	}
	
	public void makeAIMove() {					
		// True only while the AI computes; it is cleared before the 200 ms pause.
		waitingForAIPlayer = true;
		Path p = aiPlayer.makeMove();
		field.applyPath(p);
		waitingForAIPlayer = false;
		SystemClock.sleep(200);
		// The AI's moves are appended as player false, with a random line style from 0 to 3.
		synchronized (this) {
			Node lastNode = path.get(path.size()-1);
			for (Path.PathElement move:p.getMoves()) {
				int dir = move.getMoveDirection();
				int dx[] = {0,1,1,1,0,-1,-1,-1};
				int dy[] = {1,1,0,-1,-1,-1,0,1};
				int nodeX = lastNode.boardX + dx[dir];
				int nodeY = lastNode.boardY + dy[dir];
				lastNode = new Node(nodeX, nodeY, (int)(4*rg.nextFloat()), false);
				path.add(lastNode);
			}
		}
	}
	
	public boolean isWaitingForAIPlayer() {
		return waitingForAIPlayer;
	}
	
	/**
	 * Only the coordinates matter; style and player are fixed at 0 and false.
	 */
	public Node createTempNode(int x, int y) {
		return new Node(x, y, 0, false);
	}
	
	public void clearScores() {
		myScore = 0;
		oppScore = 0;
	}
}
