/*
 * Stores each level's best score and one running total in a local SQLite database that the nested
 * helper creates on first open. The helper makes two tables and seeds a single users row with nick
 * 0, and every total-score read and write targets that row. The constructor opens one writable
 * database, which all methods then share. registerLevelScore first calls getLevelHighScore, where
 * -1 means the level has no row yet. It then inserts or raises that level's best and always adds
 * the result to the total.
 */
package eu.galralix.android.gameengine.misc;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoresBoard
{
	/**
	 * Value holder for one level's result; getHighScores fills only the score, leaving date and
	 * player null.
	 */
	public class ScoreInfo
	{
		int highScore = 0;
		Date playDate = null;
		String player = null;
		
		public ScoreInfo(int score, Date playDate, String player)
		{
			this.highScore = score;
			this.playDate = playDate;
			this.player = player;
		}
	}
	
	private static final String DB_NAME = "invasion.db";
	private static final String TAB_NAME = "scoresBoard";
	private static final int DB_VERSION = 1;
	private static final String TAB_USERS = "users";
	
	private Context context;
	/**
	 * Opened once in the constructor and kept for the object's lifetime; no method here closes it.
	 */
	private SQLiteDatabase db;
	
	public ScoresBoard(Context context)
	{
		this.context = context;
		OpenHelper helper = new OpenHelper(this.context);
		db = helper.getWritableDatabase();
	}
	
	/**
	 * Removes every level score and sets the total back to 0.
	 */
	public void clear()
	{
		db.delete(TAB_NAME, null, null);
		ContentValues values = new ContentValues();
		values.put("total_scores", 0);
		// Zeroes the total on the seeded row instead of deleting it, so getTotalScore and later
		// updates still find a row.
		db.update(TAB_USERS, values, "nick=?", new String[]{"0"});
	}
	
	/**
	 * @return Returns list with id numbers of the already played levels.
	 */
	public List<String> alreadyPlayedLevels()
	{
		List<String> result = new ArrayList<String>();

		// Ids are stored in an INTEGER column but returned as strings; an empty table yields an
		// empty list.
		Cursor cursor = db.query(TAB_NAME, new String[]{"id"}, null, null, null, null, null);

		if(cursor.moveToFirst())
			do{
				result.add(cursor.getString(0));
			}while(cursor.moveToNext());
		
		if(cursor != null && !cursor.isClosed())
			cursor.close();
		
		return result;
	}
	
	/**
	 * @return Returns the high score of each played level by its id; the table keeps no date or
	 * player, so those stay null.
	 */
	public Map<String, ScoreInfo> getHighScores()
	{
		Map<String, ScoreInfo> result = new HashMap<String, ScoreInfo>();

		Cursor cursor = db.query(TAB_NAME, new String[]{"id", "high_score"}, null, null, null, null, null);
		while(cursor.moveToNext())
			result.put(cursor.getString(0), new ScoreInfo(cursor.getInt(1), null, null));
		cursor.close();

		return result;
	}
	
	public int getLevelHighScore(String id)
	{
		// -1 is the "no row for this level" marker that registerLevelScore checks before choosing
		// insert or update.
		int battleScore = -1;
		
		Cursor cursor = db.query(TAB_NAME, new String[]{"id", "high_score"}, "id=?", new String[]{id}, null, null, null);
		if(cursor.moveToFirst())
			battleScore = cursor.getInt(1);
		
		if(cursor != null && !cursor.isClosed())
			cursor.close();
		
		return battleScore;
	}
	
	public int getTotalScore()
	{
		int totalScores = 0;
		
		Cursor cursor = db.query(TAB_USERS, new String[]{"nick", "total_scores"}, "nick=0", null, null, null, null);
		if(cursor.moveToFirst())
			totalScores = cursor.getInt(1);
		
		if(cursor != null && !cursor.isClosed())
			cursor.close();
		
		return totalScores;
	}
	
	/**
	 * @return Returns the updated total score.
	 */
	public int registerTotalScore(int score)
	{		
		// Read-modify-write against the seeded row: a stored total of 120 plus a score of 30
		// writes and returns 150.
		int totalScores = getTotalScore();
		totalScores += score;
		
		ContentValues values = new ContentValues();
		values.put("total_scores", totalScores);
		db.update(TAB_USERS, values, "nick=0", null);
		
		return totalScores;
	}
	
	/**
	 * @return Returns true if battleResult is new high score for the
	 * passed battle ID.
	 */
	public boolean registerLevelScore(String id, int battleResult)
	{
		boolean returnValue = false;
		
		int battleScore = getLevelHighScore(id);
		
		ContentValues values = new ContentValues();
		
		// A first play inserts a new row; after that, only a strictly greater result replaces the
		// stored best. For example, with a best of 500, a result of 450 leaves the row unchanged
		// and the method returns false.
		if(battleScore == -1)
		{
			values.put("id", id);
			values.put("high_score", battleResult);
			db.insert(TAB_NAME, null, values);
			returnValue = true;
		}
		else if(battleResult > battleScore)
		{
			values.put("high_score", battleResult);
			db.update(TAB_NAME, values, "id=?", new String[]{id});
			returnValue = true;
		}
		
		// Register to total score
		values.clear();
		// The total grows by every result, including ones that are not a new best; in the 450
		// example the total still rises by 450.
		values.put("total_scores", getTotalScore() + battleResult);
		db.update(TAB_USERS, values, "nick=0", null);
		
		return returnValue;
	}
	
	private static class OpenHelper extends SQLiteOpenHelper
	{
		public OpenHelper(Context context)
		{
			super(context, DB_NAME, null, DB_VERSION);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db)
		{
			db.execSQL("CREATE TABLE "+TAB_NAME+"(id INTEGER PRIMARY KEY, high_score INTEGER)");
			db.execSQL("CREATE TABLE "+ TAB_USERS+"(nick VARCHAR PRIMARY KEY, total_scores INTEGER)");
			
			// Seeds the single users row that getTotalScore, registerTotalScore,
			// registerLevelScore and clear all address by nick 0.
			ContentValues values = new ContentValues();
			values.put("nick", 0);
			values.put("total_scores", 0);
			
			db.insert(TAB_USERS, null, values);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{}
	}
}
