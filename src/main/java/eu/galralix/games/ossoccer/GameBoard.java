/*
 * Draws a grid game board and the path of moves on it, turns touches into moves to one of eight
 * neighbouring nodes, animates each move segment by segment, and plays crowd and kick sounds. A
 * touch sets a pending target (nextMoveX/nextMoveY, nextMove), lifting the finger commits it to
 * gameState, and animateFromMove starts animationTimer. The timer's ticks raise currMovePhase for
 * onDraw, and its finish steps animMoveIdx along gameState.path until the last segment, then
 * settles goals, blocked positions or the next AI turn. AI moves are computed on a background
 * thread and handed back to the UI thread through handler, and drawPath locks gameState while
 * reading the path. animMoveIdx of -1 means idle, and touches are ignored unless it is -1.
 */
package eu.galralix.games.ossoccer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import eu.galralix.android.gameengine.sound.Effects;
import eu.galralix.games.ossoccer.GameState.Node;
import eu.galralix.graphics.Sprite;

public class GameBoard extends ImageView {
   /**
    * Pixels per density-independent unit, densityDpi/160; for example 320 dpi gives 2.0. It is set
    * in loadResources before any drawing.
    */
   float scale;
   /**
    * Distance between neighbouring grid nodes in unscaled units; onDraw multiplies it by scale, so
    * 29.1 at scale 2.0 gives 58.2 pixels.
    */
   float gridSize=29.1f;
   // hardcode grid size here, but should calculate from image size (need some more thought)
   float sgridSize;    // scaled grid size in points
   /**
    * ARGB colours: lineColor is used for the field outline, the score and one name, and
    * oppLineColor for the opponent's name.
    */
   int lineColor=0xFF0004A9;
   int oppLineColor=0xFF00A8A9;
   private Paint paint = null;
   private BitmapDrawable sheet = null, dot, ball, replayMark;
   /**
    * Each row of this 4x5 colour matrix gives one output channel (red, green, blue, alpha) from
    * the input R, G, B, A plus an offset. It becomes colorFilter, which tints the line sprites of
    * moves whose node.player is false.
    */
   private final float[] filterCoeffs= {
         1f, 0f, 0f, 0f, 0f,
         0f, 2f, .8f, 0f, .1f,
         0f, 0f, 1f, 0f, 0f,
         0f, 0f, 0f, 1f, 0f};   // make blue more transparent and bright
   /**
    * Red output is twice the sum of R, G and B plus a small offset, green and blue become zero,
    * and alpha is kept. The pending-move preview sprite therefore shows in red.
    */
   private final float[] filterRed=
      {2f, 2f, 2f, 0, .1f, // red
         0f, 0f, 0f, 0f, 0f,                              // green
         0f, 0f, 0f, 0f, 0f,                              // blue
         0f, 0f, 0f, 1f, 0f};                             // alpha
   /**
    * One sprite sheet of four tiles per line direction; the tile is chosen by each node's
    * lineStyle.
    */
   private Sprite ln0, ln45, ln90, ln135;
   /**
    * Seven-tile animation that waitTimer steps through while the AI is thinking.
    */
   private Sprite ballDude;

   private Typeface handwritingFont;
   private ColorFilter colorFilter;
   /**
    * Flag size in raw pixels; unlike the grid, it is not multiplied by scale.
    */
   private final int flagW=44, flagH=28;
   private Effects fx;
   /**
    * Board coordinates of the neighbour the finger points at; fingerX/fingerY hold the raw touch
    * position in view pixels.
    */
   private int nextMoveX, nextMoveY;
   private float fingerX, fingerY;
   /**
    * Length of one segment animation in ms; makeAIMove also sleeps this long before computing its
    * move.
    */
   private int animationDuration=450;
   /**
    * Percentage (0 to 100) of the current segment drawn so far; it also drives the pulsing of the
    * replay mark.
    */
   private int currMovePhase=0;
   /**
    * Index of the path segment being animated, where segment i runs from path[i] to path[i+1]; -1
    * means no animation is running.
    */
   private int animMoveIdx=-1;
   /**
    * While true, scoring and most sounds are skipped, and the end of the animation schedules
    * kickOff instead of a replay.
    */
   private boolean replayMode=false;
   /**
    * True only while the previewed target passed every check in showNextMove.
    */
   private boolean nextMove=false;
   private GameState gameState=new GameState(8,10,2,5);
   private StringBuilder scoreText=new StringBuilder();
   /**
    * Ticks every 100 ms over 450 ms. With 225 ms left, the phase is (450-225)*100/450 = 50. Ticks
    * need not land exactly on 100, so onFinish resets the phase itself.
    */
   private CountDownTimer animationTimer=new CountDownTimer(animationDuration, 100) {
      public void onTick(long millisUntilFinished) {
         currMovePhase=(int)((animationDuration-millisUntilFinished)*100/animationDuration);
         invalidate();
      }

      // Moves on to the next segment. If segments remain, it plays a kick and restarts after 500
      // ms; otherwise it resolves the end of the whole move.
      public void onFinish() {
         currMovePhase=0;
         animMoveIdx++;
         // A path of n nodes has n-1 segments. With 4 nodes, finishing segment 2 makes animMoveIdx
         // 3, which is at least 3, so the animation ends.
         if (animMoveIdx >= gameState.path.size()-1) {
            animMoveIdx=-1;
            Node lastMove=gameState.path.get(gameState.path.size()-1);
            if (gameState.isGoal(lastMove)) {
               if (!replayMode) {
                  // An own goal credits the player opposite the one who made the last move.
                  if (gameState.isOwnGoal(lastMove)) {
                     fx.playEffect("boos");
                     gameState.incScore(!lastMove.player);
                  } else {
                     // A single random draw picks one of two announcer clips with equal chance.
                     float rr = gameState.rg.nextFloat();
                     fx.playEffect(rr < 0.5 ? "goal" : "scores");
                     fx.playEffect("cheers");
                     gameState.incScore(lastMove.player);
                  }
               }
               // After a live goal the replay starts 2 s later. The early return keeps replayMode
               // unchanged, and the replay's own finish then schedules kickOff.
               if (!replayMode) {
                  handler.postDelayed(new Runnable() {
                     @Override
                     public void run() {
                        replay();
                     }
                  }, 2000);
                  invalidate();
                  return;
               } else
                  handler.postDelayed(new Runnable() {
                     @Override
                     public void run() {
                        kickOff();
                     }
                  }, 3000);
            } else if (gameState.isNodeBlocked(lastMove)) {
               if (!replayMode) {
                  fx.playEffect("boos");
                  gameState.incScore(!lastMove.player);
               }

               handler.postDelayed(new Runnable() {
                  @Override
                  public void run() {
                     kickOff();
                  }
               }, 3000);
            } else if (!replayMode) {
               // An advance of 4 or more draws cheers.
               if (gameState.getLastAdvance()>=4)
                  fx.playEffect("cheers");

               // rr is drawn once and captured by the delayed task. Below 0.035 it plays singing,
               // below 0.07 drums, and below 0.1 a fanfare, so about one move in ten gets a crowd
               // sound.
               final float rr = gameState.rg.nextFloat();
               if (rr < 0.1f)
                  handler.postDelayed(new Runnable() {
                     @Override
                     public void run() {
                        // play a random crowd sound slightly later
                        if (rr< 0.035f)
                           fx.playEffect("singing1");
                        else if (rr< 0.07f)
                           fx.playEffect("drumbeat");
                        else
                           fx.playEffect("fanfare_drums");
                     }
                  }, 500);

               // With AI play, nextPlayer false is the AI's turn, so the AI is started as soon as
               // the human's move has finished animating.
               if (gameState.playWithAI && !gameState.nextPlayer)
                  makeAIMove();
            }
            // Also reached after a blocked position during a replay and after ordinary moves, so
            // the next move is scored normally.
            replayMode=false;
         } else {
            // More segments remain in this move, so each one gets its own kick sound and a 500 ms
            // pause before it animates.
            fx.playEffect("kick");
            handler.postDelayed(new Runnable() {
               @Override
               public void run() {
                  animationTimer.start();
               }
            },500);
         }
         invalidate();
      }
   };
   /**
    * Five-minute ceiling, ticking every 100 ms. Each tick advances ballDude while the AI is still
    * thinking; the first tick after the AI finishes cancels the timer, so onFinish has nothing to
    * do.
    */
   private CountDownTimer waitTimer=new CountDownTimer(5*60*1000, 100) {
      @Override
      public void onTick(long millisUntilFinished) {
         if (gameState.isWaitingForAIPlayer()) {
            ballDude.nextTile();
            invalidate();
         } else
            cancel();
      }

      @Override
      public void onFinish() {
      }
   };

   /**
    * Needs an Activity context because of the cast below. Field initialisers such as handler and
    * noiseId have already run before the constructor body calls this, so kickOff at the end can
    * use them.
    */
   private void loadResources() {
      DisplayMetrics dm = new DisplayMetrics();
      ((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
      Log.i("DisplayInfo", String.format("Size: (%d x %d), %d dpi (%.1f x %.1f)",
            dm.widthPixels, dm.heightPixels, dm.densityDpi, dm.xdpi, dm.ydpi));
      scale = (float)dm.densityDpi/160;
      Log.i("DisplayInfo", String.format("Scale: %.1f", scale));

      Context appContext=getContext().getApplicationContext();
      Resources res=appContext.getResources();
      sheet=(BitmapDrawable)res.getDrawable(R.drawable.sheet);
      dot=(BitmapDrawable)res.getDrawable(R.drawable.dot);
      ball=(BitmapDrawable)res.getDrawable(R.drawable.ball_black);
      replayMark=(BitmapDrawable)res.getDrawable(R.drawable.replay_n);
      ln0=new Sprite(res.getDrawable(R.drawable.ln0), 4, 1);
      ln45=new Sprite(res.getDrawable(R.drawable.ln45), 4, 1);
      ln90=new Sprite(res.getDrawable(R.drawable.ln90), 4, 1);
      ln135=new Sprite(res.getDrawable(R.drawable.ln135), 4, 1);
      ballDude=new Sprite(res.getDrawable(R.drawable.ball_dude), 7, 1);
       handwritingFont=Typeface.createFromAsset(appContext.getAssets(), "fonts/intuitive.ttf");
      colorFilter=new ColorMatrixColorFilter(new ColorMatrix(filterCoeffs));
      // Registers each clip under a name; every playEffect call in this class must use one of
      // these keys.
      fx=new Effects(appContext,8);
      fx.setVolume(1);
      fx.add("kick", R.raw.kick);
      fx.add("whistle", R.raw.whistle);
      fx.add("cheers", R.raw.cheers);
      fx.add("boos", R.raw.boos);
      fx.add("drumbeat", R.raw.drumbeat);
      fx.add("fanfare_drums", R.raw.fanfare_drums);
      fx.add("stadium_noise", R.raw.stadium1);
      fx.add("singing1", R.raw.singing1);
      fx.add("scores", R.raw.scores);
      fx.add("goal", R.raw.goal);

      kickOff();
   }

   /**
    * Clears the board but not the scores. The looping stadium noise starts after 1 s only if no
    * loop is already running, and the whistle follows at 2 s.
    */
   private void kickOff() {
      gameState.clear();

      // start the sounds with a bit of delay
      handler.postDelayed(new Runnable() {
         @Override
         public void run() {
            if (noiseId==0)
               noiseId=fx.playEffect("stadium_noise", true);
         }
      },1000);
      handler.postDelayed(new Runnable() {
         @Override
         public void run() {
            fx.playEffect("whistle");
         }
      },2000);
      invalidate();
      if (gameState.playWithAI && !gameState.nextPlayer)
         makeAIMove();
   }

   /**
    * The work runs off the UI thread. animIdx is taken before the AI adds nodes, so the animation
    * starts at the first new segment. Starting waitTimer and animating go through handler, so both
    * happen on the UI thread. nextPlayer is flipped here rather than in makeMoveIfPossible.
    */
   private void makeAIMove() {
      new Thread(new Runnable() {
         public void run() {
            final int animIdx=gameState.path.size()-1;
            SystemClock.sleep(animationDuration);
            handler.postDelayed(new Runnable() {
               @Override
               public void run() {
                  waitTimer.start();
               }
            },1000);
            gameState.makeAIMove();
            gameState.nextPlayer=!gameState.nextPlayer;
            handler.post(new Runnable() {
               @Override
               public void run() {
                  animateFromMove(animIdx);
               }
            });
         }
      }).start();
   }

   public GameState getGameState() {
      return gameState;
   }

   /**
    * Unmuting also starts the stadium loop if it was never started.
    */
   public void setSound(boolean active) {
      fx.mute(!active);
      if (active && noiseId==0)
         noiseId=fx.playEffect("stadium_noise", true);
   }

   /**
    * Created during field initialisation on the constructing thread, so its tasks run on that
    * thread's looper.
    */
   private Handler handler=new Handler();

   /**
    * Ends the stadium loop before releasing the effects; the view should not play sounds after
    * this.
    */
   public void releaseResources() {
      if (noiseId!=0)
         fx.endLoop(noiseId);
      fx.release();
   }

   /**
    * Zero means no stadium loop is running; otherwise it is the id returned by the looping
    * playEffect, which endLoop needs.
    */
   private int noiseId=0;

   public GameBoard(Context context, AttributeSet attrs) {
      super(context, attrs);

      loadResources();
   }

   public GameBoard(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      loadResources();
   }

   /**
    * idx is a segment index; the kick sound is skipped during replays.
    */
   public void animateFromMove(int idx) {
      currMovePhase=0;
      animMoveIdx=idx;
      if (!replayMode)
         fx.playEffect("kick");
      animationTimer.start();
   }

   /**
    * Walks back over the trailing nodes of the last node's player. For players [false, true, true,
    * true] it stops at index 0, the last node of the other player, which is where that player's
    * first segment starts.
    */
   public void replay() {
      int idx=gameState.path.size()-1;
      boolean player=gameState.path.get(idx).player;
      while (idx>0 && gameState.path.get(idx).player==player)
         idx--;
      replayMode=true;
      animateFromMove(idx);   // find index of first move of last goal, and play moves from there.
   }

   @Override
   public void onDraw(Canvas canvas) {
      if (paint==null) {
         paint = new Paint();
         paint.setAntiAlias(true);
      }

      int w=getWidth(), h=getHeight();
      int sheetW=sheet.getBitmap().getWidth(), sheetH=sheet.getBitmap().getHeight();
      sgridSize=scale*gridSize;
      // The sheet is centred at its bitmap's pixel size, not scaled by scale.
      sheet.setBounds((w-sheetW)/2, (h-sheetH)/2, (w+sheetW)/2, (h+sheetH)/2);
      sheet.draw(canvas);

      if (replayMode) { // draw replay indicator
         // Alpha follows a cosine of the phase: 255 at phase 0, 0 at 50 and 255 again at 100, so
         // the mark blinks once per segment.
         int alpha=(int)(255.*(1.+Math.cos(2.*Math.PI*currMovePhase/100.))/2.);
         replayMark.setAlpha(alpha);
         int cc=(int)sgridSize/2;
         replayMark.setBounds(cc,cc,cc+replayMark.getIntrinsicWidth(),cc+replayMark.getIntrinsicHeight());
         replayMark.draw(canvas);
      }
      // Reset to full opacity whether or not the mark was drawn.
      replayMark.setAlpha(255);

      if (gameState.isWaitingForAIPlayer()) {
         int cc=(int)sgridSize/2;
         ballDude.draw(canvas,cc,cc);
      }

      paint.setColor(lineColor);
      paint.setStrokeWidth(3);

      // field outline, last pair is the centre dot
      int[] verts= { -4,-5, -1,-5, -1,-6, 1,-6, 1,-5, 4,-5, 4,5, 1,5, 1,6, -1,6, -1,5, -4,5, 0,0};
      // Vertices are in grid units, with y added downwards. Pairs before the last two are joined
      // in order; the pair at verts.length-4 is joined back to the first vertex to close the
      // outline, and the final pair only places the centre dot.
      int dotW=dot.getIntrinsicWidth(), dotH=dot.getIntrinsicHeight();
      for (int i=0; i<verts.length; i+=2) {
         if (i==verts.length-2) {
            dot.setBounds(w/2-dotW/2+(int)(verts[i]*sgridSize), h/2-dotH/2+(int)(verts[i+1]*sgridSize),
                          w/2+dotW/2+(int)(verts[i]*sgridSize), h/2+dotH/2+(int)(verts[i+1]*sgridSize));
            dot.draw(canvas);
         }
         if (i<verts.length-4)
            canvas.drawLine(w/2+(int)(verts[i]*sgridSize), h/2+(int)(verts[i+1]*sgridSize),
                            w/2+(int)(verts[i+2]*sgridSize), h/2+(int)(verts[i+3]*sgridSize), paint);
         else if (i<verts.length-2)
            canvas.drawLine(w/2+(int)(verts[i]*sgridSize), h/2+(int)(verts[i+1]*sgridSize),
                            w/2+(int)(verts[0]*sgridSize), h/2+(int)(verts[1]*sgridSize), paint);
      }

      drawPath(w/2, h/2, canvas);  // draw whole path

      // Names are written along the sides. The first rotation turns the canvas 90° about the
      // centre, and the extra 180° reuses the same coordinates for the opposite side. A name turns
      // red while a valid preview exists on that side's turn.
      paint.setTypeface(handwritingFont);
      paint.setTextSize(0.75f*sgridSize);
      paint.setTextAlign(Align.LEFT);
      canvas.save();
      canvas.rotate(90, w/2,h/2);
      gameState.myFlag.setBounds(w/2,(int)(h/2+5*sgridSize)-flagH+2,w/2+flagW,(int)(h/2+5*sgridSize+2f));
      gameState.myFlag.draw(canvas);
      paint.setColor(gameState.nextPlayer && nextMove ? 0xFFFF0000 : lineColor);
      canvas.drawText(gameState.myName, w/2+1.7f*sgridSize, h/2+5*sgridSize, paint);
      canvas.rotate(180, w/2, h/2);
      gameState.oppFlag.setBounds(w/2,(int)(h/2+5*sgridSize)-flagH+2,w/2+flagW,(int)(h/2+5*sgridSize+2f));
      gameState.oppFlag.draw(canvas);
      paint.setColor(!gameState.nextPlayer && nextMove ? 0xFFFF0000 : oppLineColor);
      canvas.drawText(gameState.oppName, w/2+1.7f*sgridSize, h/2+5*sgridSize, paint);
      canvas.restore();

      // Score row sits 6 grid units above the centre, between the two flags.
      paint.setColor(lineColor); // draw scores
      paint.setTextSize(1.2f*sgridSize);
      gameState.myFlag.setBounds((int)(w/2-2.2f*sgridSize), (int)(h/2-6*sgridSize-flagH-4), (int)(w/2-2.2f*sgridSize+flagW), (int)(h/2-6*sgridSize-4));
      gameState.myFlag.draw(canvas);
      paint.setTextAlign(Align.CENTER);
      scoreText.setLength(0);
      scoreText.append(gameState.myScore).append(':').append(gameState.oppScore);
      canvas.drawText(scoreText.toString(), w/2,h/2-6*sgridSize-10*scale, paint);
      gameState.oppFlag.setBounds((int)(w/2+2.2f*sgridSize-flagW), (int)(h/2-6*sgridSize-flagH-4), (int)(w/2+2.2f*sgridSize), (int)(h/2-6*sgridSize-4));
      gameState.oppFlag.draw(canvas);

      // The turn marker is drawn only when idle: on the left when nextPlayer is true, on the right
      // when false.
      if (animMoveIdx==-1) {
         if (gameState.nextPlayer)   // draw whose move it is
            ball.setBounds((int)(w/2-3*sgridSize-12), (int)(h/2-6*sgridSize-flagH-4), (int)(w/2-3*sgridSize+12), (int)(h/2-6*sgridSize-8));
         else
            ball.setBounds((int)(w/2+3*sgridSize-12), (int)(h/2-6*sgridSize-flagH-4), (int)(w/2+3*sgridSize+12), (int)(h/2-6*sgridSize-8));
         ball.draw(canvas);
      }
   }

   /**
    * Board y grows upwards, so screen y is h0 minus y times the grid size. Segments before
    * animMoveIdx are drawn complete, the segment at animMoveIdx is drawn by phase with the ball on
    * it, and later segments are not drawn. When idle, every segment is complete. With an empty
    * path, lastNode stays null.
    */
   private void drawPath(int w0, int h0, Canvas canvas) {
      int ballW=ball.getIntrinsicWidth(), ballH=ball.getIntrinsicHeight();
      synchronized (gameState) {
         int i=0;
         Node lastNode=null;
         for (Node node : gameState.path) {
            if (lastNode!=null) {
               // Quantises the direction into octants counter-clockwise from +x. For example,
               // (1,1) gives 1, (-1,0) gives 4, and (0,-1) gives -2, which the next step turns
               // into 6.
               int ang0=(int)(4.*Math.atan2(node.boardY-lastNode.boardY, node.boardX-lastNode.boardX)/Math.PI);
               if (ang0<0)
                  ang0+=8;
               Sprite s=getSprite(ang0);
               ColorFilter cf=node.player ? null : colorFilter;
               s.setColorFilter(cf);
               int[] offs=getSpriteOffset(ang0);
               float sx=w0+sgridSize*lastNode.boardX-offs[0], sy=h0-sgridSize*lastNode.boardY-offs[1];
               if (i>=animMoveIdx && animMoveIdx>=0) {
                  if (i==animMoveIdx) {
                     s.setTileIndexAndBlind(node.lineStyle, ang0+1, currMovePhase);
                     s.draw(canvas, sx, sy);
                     // The ball is placed by linear interpolation: at phase 50, a segment from
                     // (0,0) to (1,1) puts it at (0.5,0.5) grid units.
                     int bx=(int)(w0+(sgridSize*(lastNode.boardX+(currMovePhase*(node.boardX-lastNode.boardX)/100f)))),
                           by=(int)(h0-(sgridSize*(lastNode.boardY+(currMovePhase*(node.boardY-lastNode.boardY)/100f))));
                     // Drawn at half its intrinsic size, a quarter of it on each side of the
                     // centre.
                     ball.setBounds(bx-ballW/4, by-ballH/4, bx+ballW/4, by+ballH/4);
                     ball.draw(canvas);
                  }
               } else {
                  s.setTileIndex(node.lineStyle);
                  s.draw(canvas, sx, sy);
               }
               i++;
            }
            lastNode=node;
         }

         // Preview: a yellow line from the last node to the finger plus a red tile toward the
         // chosen neighbour. Here ang0 may be negative; getSprite and getSpriteOffset add 8.
         if (nextMove) { // line for next move
            paint.setColor(0xFFE0C000);
            canvas.drawLine((int)(sgridSize*lastNode.boardX)+w0, h0-(int)(sgridSize*lastNode.boardY), (int)fingerX, (int)fingerY, paint);
            int ang0=(int)(4*Math.atan2(nextMoveY-lastNode.boardY, nextMoveX-lastNode.boardX)/Math.PI);
            Sprite s=getSprite(ang0);
            s.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(filterRed)));
            s.setTileIndex(0);
            int[] offs=getSpriteOffset(ang0);
            float sx=w0+sgridSize*lastNode.boardX-offs[0], sy=h0-sgridSize*lastNode.boardY-offs[1];
            s.draw(canvas, sx, sy);
         } else if (animMoveIdx<0) {  // no known path, but show ball on pointer
            int bx=(int)(w0+sgridSize*lastNode.boardX), by=(int)(h0-sgridSize*lastNode.boardY);
            ball.setBounds(bx-ballW/4, by-ballH/4, bx+ballW/4, by+ballH/4);
            ball.draw(canvas);
         }
      }
   }

   /**
    * Shifts the tile so that its line starts at the node, depending on which corner the line
    * leaves from. Octants 1 and 2 shift by the height, 3 by width and height, and 4 and 5 by the
    * width, always using ln0's tile size. Non-zero shifts then lose 5 pixels and zero shifts
    * become 5. For example, octant 0 gives {5,5}, and octant 3 with a 40x40 tile gives {35,35}.
    */
   private int[] getSpriteOffset(int ang0) {
      int[] offs=new int[2];
      switch (ang0<0 ? ang0+8 : ang0)  {
         case 1:  case 2:
            offs[1]=ln0.getTileHeight();
            break;
         case 3:
            offs[0]=ln0.getTileWidth();
            offs[1]=ln0.getTileHeight();
            break;
         case 4:  case 5:
            offs[0]=ln0.getTileWidth();
            break;
         default:
            break;
      }
      if (offs[0]>0)
         offs[0]-=5;
      else
         offs[0]+=5;
      if (offs[1]>0)
         offs[1]-=5;
      else
         offs[1]+=5;
      return offs;
   }

   /**
    * Opposite octants n and n+4 share one sprite; the offsets decide where the tile starts.
    */
   private Sprite getSprite(int ang0) {
      Sprite s;
      switch (ang0<0 ? ang0+8 : ang0)  {
         case 0:  case 4:
            s=ln0;
            break;
         case 1:  case 5:
            s=ln45;
            break;
         case 2:  case 6:
            s=ln90;
            break;
         case 3:  case 7:
            s=ln135;
            break;
         default:
            s=ln0;
            break;
      }
      return s;
   }

   /**
    * Input is accepted only when idle and on a human turn. Returning true every time keeps the
    * MOVE and UP events of the gesture coming.
    */
   @Override
   public boolean onTouchEvent(MotionEvent event) {
      if (animMoveIdx<0) {
         if (!gameState.playWithAI || gameState.nextPlayer) {
            switch (event.getAction()) {
               case MotionEvent.ACTION_DOWN:
                  showNextMove(event.getX(), event.getY());
                  break;
               case MotionEvent.ACTION_UP:
                  makeMoveIfPossible();
                  break;
               case MotionEvent.ACTION_MOVE:
                  showNextMove(event.getX(), event.getY());
                  break;
            }
         }
      }

      return true;
   }

   /**
    * The turn stays with the mover when the target is reported as used or at the boundary after
    * makeMove. Animation starts at size-2, the segment just added.
    */
   private void makeMoveIfPossible() {
      if (nextMove) {   // is actually valid
         hideNextMove();
         gameState.makeMove(nextMoveX, nextMoveY, gameState.nextPlayer, 4);
         if (!gameState.isNodeUsed(nextMoveX,nextMoveY) && !gameState.isAtBoundry(nextMoveX,nextMoveY))
            gameState.nextPlayer=!gameState.nextPlayer;
         animateFromMove(gameState.path.size()-2);
      }
   }

   /**
    * The angle from the last node to the finger is taken with screen y flipped. Adding π/8 before
    * dividing by π/4 rounds it to the nearest octant: 100° gives 2.72, so octant 2 and (0,1); 350°
    * gives 8.27, so octant 8, which wraps to 0 and gives (1,0).
    */
   private void showNextMove(float x, float y) {
      fingerX=x; fingerY=y;
      int n=gameState.path.size()-1;
      Node lastNode=gameState.path.get(n);
      int w=getWidth(), h=getHeight();
      float dx=x-(w/2+lastNode.boardX*sgridSize);
      float dy=h/2-lastNode.boardY*sgridSize-y;
      float moveDir=(float)Math.atan2(dy,dx);
      if (moveDir<0)
         moveDir+=2.*Math.PI;
      int eightDir=(int)((moveDir+Math.PI/8.)/(Math.PI/4.));
      if (eightDir==8)
         eightDir=0;
      int[] deltaXs={1,1,0,-1,-1,  -1,0, 1};
      int[] deltaYs={0,1,1,1,0, -1,-1,-1};
      nextMoveX=lastNode.boardX+deltaXs[eightDir];
      nextMoveY=lastNode.boardY+deltaYs[eightDir];
      Node newMove=gameState.createTempNode(nextMoveX, nextMoveY);
      // Rejects a segment already drawn, a corner target, and a step that runs along the same x or
      // y boundary it starts on.
      if (gameState.isMoveUsed(newMove, lastNode) ||
            gameState.isAtCorner(nextMoveX, nextMoveY) ||
            gameState.isAtXBoundry(lastNode.boardX,lastNode.boardY) && gameState.isAtXBoundry(nextMoveX,nextMoveY) ||
            gameState.isAtYBoundry(lastNode.boardX,lastNode.boardY) && gameState.isAtYBoundry(nextMoveX,nextMoveY)) {
         nextMove=false;
         invalidate();
      } else {
         if (nextMoveX-lastNode.boardX==0 && nextMoveY-lastNode.boardY==0 || !gameState.isMoveValid(nextMoveX, nextMoveY))
            nextMove=false;
         else
            nextMove=true;
         invalidate();
      }
   }

   private void hideNextMove() {
      nextMove=false;
      invalidate();
   }

   /**
    * Scores are cleared first; kickOff only clears the board.
    */
   public void restartGame() {
      gameState.clearScores();
      kickOff();
   }

}
