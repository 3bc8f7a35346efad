/*
 * Builds an AIPlayer from a string id: "naive" gives a NaiveAIPlayer and BRUTE_FORCE_PLAYER gives
 * a BruteForcePlayer, each passed the level, player id and field. Any other id returns null.
 */
package eu.galralix.games.ossoccer.ai;

import android.util.Log;

import eu.galralix.games.ossoccer.ai.brute.BruteForcePlayer;
import eu.galralix.games.ossoccer.ai.naive.NaiveAIPlayer;
import eu.galralix.games.ossoccer.field.Field;

/**
 * Factory for creating AI players
 *
 */
public class AIFactory {
	
	public static final String BRUTE_FORCE_PLAYER = "brute";
	
	private static final String LOG_TAG = "AIFactory";

	public static AIPlayer createPlayer(String id, int aiLevel, int playerId, Field field) {
		Log.i(LOG_TAG, "Creating AI player '" + id + "' on level " + aiLevel + " for player id " + playerId);
		AIPlayer player = null;
		if (id.equals("naive")) {
			player = new NaiveAIPlayer(aiLevel, playerId, field);
		} else if (BRUTE_FORCE_PLAYER.equals(id)) {
			player = new BruteForcePlayer(aiLevel, playerId, field);
		}
		return player;
	}
}
