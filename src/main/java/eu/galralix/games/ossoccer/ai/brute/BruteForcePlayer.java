package eu.galralix.games.ossoccer.ai.brute;

import android.util.Log;

import eu.galralix.games.ossoccer.ai.AIPlayer;
import eu.galralix.games.ossoccer.field.Edge;
import eu.galralix.games.ossoccer.field.Field;
import eu.galralix.games.ossoccer.field.Node;
import eu.galralix.games.ossoccer.field.Path;

import java.util.Random;

/**
 * Brute force algorithm:
 * 1. Find the best possible move for the current player.
 * Anticipate all possible opponent actions in response to each possible position in moves (jammed move may obviously eliminate certain responses).
 * Assuming that an opponent wants best response for him and best defense for me.
 * 2. Find path that is the most optimal.
 * Optimality is a value that tells the calculation that this path is more worthwhile to be considered.
 */
public class BruteForcePlayer implements AIPlayer
{
  private static final String LOG_TAG = "brute";

  private final int pid;
  private final int pido;
  private final int level;
  private final Field testField;
  private final int goalGateXMin;
  private final int goalGateXMax;
  private final int playerGoalGateYIndex;
  private final int opponentGoalGateYIndex;
  private final Random optimalityRandomizer;

  private final int maxMoveDepth = 1;
  private final int maxStepDepth;
  private final int maxMoveStepDepth;
  private final int goalOptimality = Integer.MAX_VALUE - 1;
  private final int noneOptimality = Integer.MAX_VALUE;
  private final boolean randomOptimality = true;
  private long droppedCombinationCount = 0;
  private long combinationCount = 0;
  private int longestCombination = 0;

  private final byte[] currentMove = new byte[1000];
  private int currentMoveLn = 0;
  private int currentFullMoveLn = 0;
  private int currentMoveOptimality = 0;

  private final byte[] bestMove = new byte[1000];
  private int bestMoveLn = 0;
  private int bestMoveOptimality = 0;
  Node startNode;

  public BruteForcePlayer(int level, int pid, Field field)
  {
    if (1 != pid && 2 != pid) throw new IllegalArgumentException();
    this.level = level;
    this.pid = pid;
    this.pido = 1 == pid ? 2 : 1;
    this.testField = field;
    // The goal gate spans three columns around the centre: a width of 9 gives columns 3 to 5.
    this.goalGateXMin = field.getWidth() / 2 - 1;
    this.goalGateXMax = field.getWidth() / 2 + 1;
    // Player 1 defends row 0 and attacks the last row; player 2 is the reverse.
    this.playerGoalGateYIndex = 1 == pid ? 0 : field.getHeight()-1;
    this.opponentGoalGateYIndex = 1 == pid ? field.getHeight()-1 : 0;
    this.optimalityRandomizer = new Random(System.nanoTime());
    // Levels 0 and 1 search equally deep. Any other level gets the deepest search, but rating a
    // move then throws for levels other than 0 to 2.
    if (0 == this.level)
    {
      this.maxStepDepth = 12;
      this.maxMoveStepDepth = 6;
    }
    else if (1 == this.level)
    {
      this.maxStepDepth = 12;
      this.maxMoveStepDepth = 6;
    }
    else
    {
      this.maxStepDepth = 20;
      this.maxMoveStepDepth = 10;
    }
    Log.i(LOG_TAG, "BruteForcePlayer created: pid: " + pid + ", level: " + this.level);
    Log.i(LOG_TAG, "Move max depth (steps): " + maxMoveStepDepth + ", max move count: " + maxMoveDepth + ", optimality randomization: " + randomOptimality);
  }

  @Override
  public Path makeMove()
  {
    long start = System.nanoTime();
    this.startNode = testField.getCurrent();
    Log.i(LOG_TAG, "Player: " + pid + " makes move. Other player id: " + pido);
    Log.i(LOG_TAG, "Player goal gate Y: " + playerGoalGateYIndex + ", opponents goal gate Y: " + opponentGoalGateYIndex);
    Log.i(LOG_TAG, "Starting X: " + startNode.getX() + ", starting Y: " + startNode.getY());
    droppedCombinationCount = 0;
    combinationCount = 0;
    longestCombination = 0;
    currentMoveLn = 0;
    currentMoveOptimality = -1;
    bestMoveLn = 0;
    // Every rating is at least 0, so a start of -1 lets the first candidate win. With integer
    // division -1 / 100 is 0, so on levels 0 and 1 a first candidate rated below 100 wins through
    // the randomizer override instead.
    bestMoveOptimality = -1;
    makeMove(0, 0);
    logBestPath();
    Log.i(LOG_TAG, "Combination count: " + combinationCount + ", dropped combination count: " + droppedCombinationCount + ", longest combination: " + longestCombination);
    Path path = new Path();
    // Only basic steps are copied into bestMove, so each entry is a plain direction index 0 to 7.
    for (int ix = 0; ix < bestMoveLn; ix++)
    {
      path.addMove(Path.PathElement.valueOf(bestMove[ix], (byte)pid));
    }
    long e = System.nanoTime();
    // Splits the elapsed nanoseconds into groups of three digits. For example, 1234567890 ns is
    // logged as 1:234:567:890. Seconds wrap at 1000.
    long c = (e-start);
    long ns = c % 1000;
    long c1 = c / 1000;
    long mys = c1 % 1000;
    long c2 = c1 / 1000;
    long ms = c2 % 1000;
    long c3 = c2 / 1000;
    long s = c3 % 1000;
    Log.i(LOG_TAG, "Move calculation time: " + s + ":" + ms + ":" + mys + ":" + ns);
    return path;
  }

  /**
   * @param path additional move to be applied. this will be added to current in-game state incomplete move.
   */
  public void applyPath(Path path)
  {
    testField.applyPath(path);
  }

  private void makeMove(int stepIx, int moveIx)
  {
    // Here stepIx counts only this player's own steps, so the per-move limit applies. A move cut
    // off this way is dropped without a rating.
    if (maxMoveStepDepth <= stepIx)
    {
      ++combinationCount;
      logAllPaths(-1);
      logBasicPath(-1);
      ++droppedCombinationCount;
      return;
    }
    // currentMoveLn counts this player's own steps. currentFullMoveLn also counts the simulated
    // replies that follow them in currentMove.
    currentMoveLn = stepIx+1;
    currentFullMoveLn = stepIx+1;
    Node current = testField.getCurrent();
    boolean continueSearch = true;
    boolean possibleFound = false;
    for (int ix = 0; continueSearch && ix <= 7; ++ix)
    {
      Edge edge = current.getEdge(ix);
      if (null != edge && !edge.isBlocked())
      {
        possibleFound = true;
        Node node = current.getNode(ix);
        //eligible move
        boolean nodeVisited = node.isVisited();
        // Each branch marks the edge and node, then restores both after it returns, so the field
        // is unchanged when the search ends.
        edge.setVisitedBy(pid);
        node.setVisited(true);
        testField.setCurrent(node.getX(), node.getY());
        // A basic step stores the direction only. Simulated steps add the player id in the high
        // nibble.
        currentMove[stepIx] = (byte)ix;
        if (node.isGoal() && opponentGoalGateYIndex == node.getY())
        {
          ++combinationCount;
          logBasicPath(goalOptimality);
          logAllPaths(goalOptimality);
          currentMoveOptimality = goalOptimality;
          checkAndCopyOptimalMove();
          //scoring ends the search once this step is cleaned up
          continueSearch = false;
        }
        else if (node.isGoal() && playerGoalGateYIndex == node.getY())
        {
          ++combinationCount;
          //a goal in own gate gets the lowest optimality
          logBasicPath(0);
          logAllPaths(0);
          currentMoveOptimality = 0;
          checkAndCopyOptimalMove();
        }
        else if (nodeVisited || node.isBorder()) //node already visited or border
        {
          //the move continues from this node
          makeMove(stepIx+1, moveIx);
        }
        else if (!nodeVisited && !node.isBorder())
        {
          //change the other players
          currentMoveOptimality = makeOpponentsMove(stepIx+1, moveIx+1, 0);
          // Level 0 ignores the reply search and rates only the node where this move stopped.
          currentMoveOptimality = calculateOptimality(node, currentMoveOptimality);
          logBasicPath(currentMoveOptimality);
          logAllPaths(currentMoveOptimality);
          checkAndCopyOptimalMove();
        }
       //cleanup
       edge.setVisitedBy(0);
       node.setVisited(nodeVisited);
      }
    }
    // The length is reset before the jam check, so a jammed move is stored without the step that
    // led into the dead end. A jam at the start node has length 0 and is never stored.
    currentMoveLn = stepIx;
    currentFullMoveLn = stepIx;
    if (!possibleFound)
    {
      ++combinationCount;
      logBasicPath(0);
      logAllPaths(0);
      currentMoveOptimality = 0;
      checkAndCopyOptimalMove();
    }
    testField.setCurrent(current.getX(), current.getY());
  }

  private int makeSubsequentMove(int stepIx, int moveIx, int moveStepIx)
  {
    Node current = testField.getCurrent();
    // stepIx bounds the whole simulated sequence and moveStepIx bounds the current player's move.
    // Both stay below 20, far inside the 1000-byte buffers.
    if (!(maxStepDepth > stepIx && maxMoveStepDepth > moveStepIx))
    {
      ++combinationCount;
      logAllPaths(-1);
      logReturnedPaths(-1);
      ++droppedCombinationCount;
      // A sequence cut off on this player's side counts as the worst outcome.
      return 0;
    }
    // This player's side keeps the maximum rating over all directions.
    int opIxBest = 0;
    currentFullMoveLn = stepIx+1;
    for (int ix = 0; ix <= 7; ++ix)
    {
      Edge edge = current.getEdge(ix);
      if (null != edge && !edge.isBlocked())
      {
        //eligible move
        Node node = current.getNode(ix);
        boolean nodeVisited = node.isVisited();
        edge.setVisitedBy(pid);
        node.setVisited(true);
        testField.setCurrent(node.getX(), node.getY());
        // For example, player 2 moving in direction 5 is stored as 0x25.
        currentMove[stepIx] = (byte)((pid << 4) + ix);
        if (node.isGoal() && opponentGoalGateYIndex == node.getY())
        {
          ++combinationCount;
          opIxBest = goalOptimality;
          logAllPaths(opIxBest);
        }
        else if (node.isGoal() && playerGoalGateYIndex == node.getY())
        {
          ++combinationCount;
          //branches with lost goal cases are becoming less optimal
          opIxBest = opIxBest < 0 ? 0 : opIxBest;
          logAllPaths(0);
        }
        else if (nodeVisited || node.isBorder()) //node already visited or border
        {
          //the move continues from this node
          int opIx = makeSubsequentMove(stepIx+1, moveIx, moveStepIx+1);
          opIxBest = opIxBest < opIx ? opIx : opIxBest;
        }
        else if (!nodeVisited && !node.isBorder())
        {
          //change the other players
          int opIx = makeOpponentsMove(stepIx+1, moveIx+1, 0);
          opIxBest = opIxBest < opIx ? opIx : opIxBest;
        }
        //cleanup
        edge.setVisitedBy(0);
        node.setVisited(nodeVisited);
      }
    }
    testField.setCurrent(current.getX(), current.getY());
    currentFullMoveLn = stepIx;
    logReturnedPaths(opIxBest);
    return opIxBest;
  }

  private int makeOpponentsMove(int stepIx, int moveIx, int moveStepIx)
  {
    Node current = testField.getCurrent();
    if (!(maxStepDepth > stepIx && maxMoveStepDepth > moveStepIx))
    {
      ++combinationCount;
      logAllPaths(-1);
      ++droppedCombinationCount;
      // A sequence cut off on the opponent's side is rated by where the ball currently is.
      return calculateOpponentOptimality(current.getX(), current.getY());
    }
    // The opponent's side keeps the minimum rating, assuming the reply that is worst for this
    // player.
    int opIxBest = noneOptimality;
    currentFullMoveLn = stepIx+1;
    for (int ix = 0; ix <= 7; ++ix)
    {
      Edge edge = current.getEdge(ix);
      if (null != edge && !edge.isBlocked())
      {
        //eligible move
        Node node = current.getNode(ix);
        boolean nodeVisited = node.isVisited();
        edge.setVisitedBy(pido);
        node.setVisited(true);
        testField.setCurrent(node.getX(), node.getY());
        currentMove[stepIx] = (byte)((pido << 4) + ix);
        if (node.isGoal() && opponentGoalGateYIndex == node.getY())
        {
          ++combinationCount;
          int opIx = goalOptimality;
          opIxBest = opIxBest < opIx ? opIxBest : opIx;
          logAllPaths(opIx);
        }
        else if (node.isGoal() && playerGoalGateYIndex == node.getY())
        {
          ++combinationCount;
          int opIx = 0;
          // Nothing rates lower than 0, so the minimum is assigned directly.
          opIxBest = opIx;
          //no other options possible - we found lost goal
          logAllPaths(opIx);
        }
        else if (nodeVisited || node.isBorder()) //node already visited or border
        {
          //if I'm to find the optimality I need to anticipate further too
          int opIx = makeOpponentsMove(stepIx+1, moveIx, moveStepIx+1);
          opIxBest = opIxBest < opIx ? opIxBest : opIx;
        }
        else if (!nodeVisited && !node.isBorder())
        {
          // With moveIx at 1 or more the reply is not searched further. The position it ends on is
          // rated instead.
          if (1 <= moveIx)
          {
            //finish own searching
            int opIx = calculateOpponentOptimality(node.getX(), node.getY());
            opIxBest = opIxBest < opIx ? opIxBest : opIx;
            logAllPaths(opIx);
            ++combinationCount;
            if (longestCombination < currentFullMoveLn) longestCombination = currentFullMoveLn;
          }
          else
          {
            //change the other players
            int opIx = makeSubsequentMove(stepIx+1, moveIx+1, 0);
            opIxBest = opIxBest < opIx ? opIxBest : opIx;
          }
        }
        edge.setVisitedBy(0);
        node.setVisited(nodeVisited);
      }
    }//end of for loop
    testField.setCurrent(current.getX(), current.getY());
    // If the opponent has no move at all, the result is goalOptimality.
    opIxBest = noneOptimality == opIxBest ? goalOptimality : opIxBest;
    currentFullMoveLn = stepIx;
    logReturnedPaths(opIxBest);
    return opIxBest;
  }

  private int calculateOptimality(Node endNode, int opponentOptimality)
  {
    //rates the move according to the difficulty level
    switch (level)
    {
      case 0:
        return calculateEasyOptimality(endNode, opponentOptimality);
      case 1:
        return calculateMediumOptimality(endNode, opponentOptimality);
      case 2:
        return calculateHardOptimality(endNode, opponentOptimality);
    }
    throw new IllegalArgumentException("Unrecognized difficulty level.");
  }

  /**
   * Most basic difficulty level
   * @param endNode last node move that was examined
   * @param opponentOptimality last examined opponents returned optimality
   * @return optimality adjusted to this level
   */
  private int calculateEasyOptimality(Node endNode, int opponentOptimality)
  {
    //we just measure how far the opponent is from the goal gate
    return calculateOpponentOptimality(endNode.getX(), endNode.getY());
  }

  /**
   * Basic difficulty level
   * @param endNode last node move that was examined
   * @param opponentOptimality last examined opponents returned optimality
   * @return optimality adjusted to this level
   */
  private int calculateMediumOptimality(Node endNode, int opponentOptimality)
  {
    //we just take the opponent's returned optimality
    return opponentOptimality;
  }

  /**
   * More difficulty level
   * @param endNode last node move that was examined
   * @param opponentOptimality last examined opponents returned optimality
   * @return optimality adjusted to this level
   */
  private int calculateHardOptimality(Node endNode, int opponentOptimality)
  {
    //same as the medium level
    return opponentOptimality;
  }

  /**
   * Rates a position by its distance from the player's goal gate.
   * @param x current position x
   * @param y current position y
   * @return formula result
   */
  private int calculateOpponentOptimality(int x, int y)
  {
    // Counts the columns outside the gate span. It adds less than one row's weight as long as the
    // field is under 100 columns wide.
    int optimality = 0;
    if (x < this.goalGateXMin)
    {
      optimality = this.goalGateXMin - x;
    }
    else if (this.goalGateXMax < x)
    {
      optimality = x - this.goalGateXMax;
    }
    int distance = playerGoalGateYIndex == 0 ? y : playerGoalGateYIndex - y;
    // Higher means farther from this player's own gate. For example, with pid 1, gate columns 3 to
    // 5 and the node (1, 4), the rating is 4 * 100 + 2 = 402.
    optimality = distance * 100 + optimality;
    return optimality;
  }

  private boolean isMoreOptimal()
  {
    switch (level)
    {
      case 0:
        return isMoreOptimalEasy();
      case 1:
        return isMoreOptimalMedium();
      case 2:
        return isMoreOptimalHard();
    }
    throw new IllegalArgumentException("Unrecognized difficulty level.");
  }

  private boolean isMoreOptimalNoRandom()
  {
    return currentMoveOptimality >= bestMoveOptimality && (currentMoveOptimality != bestMoveOptimality || bestMoveLn > currentMoveLn);
  }

  private boolean isMoreOptimalEasy()
  {
    // Levels 0 and 1 compare whole rows only, so 402 and 450 tie and the randomizer decides
    // between them.
    int current = currentMoveOptimality / 100;
    int best = bestMoveOptimality / 100;
    return current < best ? false : current == best ? isMoreOptimalRandomizer() : true;
  }

  private boolean isMoreOptimalMedium()
  {
    int current = currentMoveOptimality / 100;
    int best = bestMoveOptimality / 100;
    return current < best ? false : current == best ? isMoreOptimalRandomizer() : true;
  }

  private boolean isMoreOptimalHard()
  {
    // Level 2 compares the full rating, so the column offset also counts.
    return currentMoveOptimality < bestMoveOptimality ? false : currentMoveOptimality == bestMoveOptimality ? isMoreOptimalRandomizer() : true;
  }

  /**
   * Chooses at random between equally optimal moves; a move is always taken when none is stored yet.
   * @return whether the current move replaces the best one
   */
  private boolean isMoreOptimalRandomizer()
  {
    boolean choice = optimalityRandomizer.nextBoolean();
    // While nothing is stored yet, a tie is always taken.
    boolean override = 0 == bestMoveLn;
    boolean random = choice | override;
    Log.v(LOG_TAG, "Randomized optimality value: " + random + ", random choice: " + choice + ", override: " + override);
    return random;
  }

  private void checkAndCopyOptimalMove()
  {
    // Level-0 jams are never stored, so a move of at least one step is always returned when one
    // exists.
    if (1 <= currentMoveLn && isMoreOptimal())
    {
      copyOptimalMove();
      logBestPath();
    }
  }

  private void copyOptimalMove()
  {
    // Only the basic steps are copied. The simulated replies beyond currentMoveLn are not part of
    // the move.
    for (int ix = 0; ix < currentMoveLn; ++ix)
    {
      bestMove[ix] = currentMove[ix];
    }
    bestMoveLn = currentMoveLn;
    bestMoveOptimality = currentMoveOptimality;
  }

  private void logPathIfZeroOptimality(int optimality)
  {
    if (optimality == 0)
    {
      logPath(0);
    }
  }

  private void logBasicPath(int optimality)
  {
  }

  private void logReturnedPaths(int optimality)
  {
  }

  private void logAllPaths(int optimality)
  {
  }

  private void logPath(int optimality)
  {
    StringBuilder log = new StringBuilder();
    log.append("Optimality: " + optimality);
    log.append("; move length: " + currentMoveLn);
    log.append("; basic move: ");
    if (currentMoveLn > 0)
    {
      log.append(currentMove[0]);
      for (int ix=1; ix<currentMoveLn; ++ix)
      {
        log.append(", ");
        log.append(currentMove[ix]);
      }
    }
    log.append("; ext move: ");
    if (currentMoveLn < currentFullMoveLn)
    {
      // Reverses the encoding: the low three bits give the direction and the high nibble the
      // player id.
      log.append(currentMove[currentMoveLn] & 0x07);
      log.append(":");
      log.append(currentMove[currentMoveLn] >>> 4);
      for (int ix=currentMoveLn+1; ix<currentFullMoveLn; ++ix)
      {
        log.append(", ");
        log.append(currentMove[ix] & 0x07);
        log.append(":");
        log.append(currentMove[ix] >>> 4);
      }
    }
    log.append(".");
    Log.i(LOG_TAG, log.toString());
  }

  private void logBestPath()
  {
    StringBuilder log = new StringBuilder();
    log.append("Best optimality: " + bestMoveOptimality);
    log.append("; move length: " + bestMoveLn);
    log.append("; basic move: ");
    if (bestMoveLn > 0)
    {
      log.append(bestMove[0]);
      for (int ix=1; ix<bestMoveLn; ++ix)
      {
        log.append(", ");
        log.append(bestMove[ix]);
      }
    }
    log.append(".");
    Log.i(LOG_TAG, log.toString());
  }
}
