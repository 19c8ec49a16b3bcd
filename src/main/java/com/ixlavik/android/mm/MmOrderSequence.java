/*
 * Builds order ids by joining the cached game id, the player id stored in preferences and one
 * lowercase letter, reading the last letter from shared preferences on each call. nextOrderId only
 * reads that preference. The letter is written back only by persistSequence, which stores the
 * static currentSequence. A caller that skips persistSequence therefore gets the same letter on
 * its next call.
 */
package com.ixlavik.android.mm;

import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.utils.LogUtil;

/**
 * Builds MM order ids as game id, then player id, then one letter. The last letter used is kept in
 * the "ixlavik_p" preferences under "mm_last_sequence".
 */
public final class MmOrderSequence {
	/**
	 * Letter chosen by the latest nextOrderId call; persistSequence stores this value, so it has
	 * to run after nextOrderId.
	 */
	private static char currentSequence = ' ';


    public static String nextOrderId(){
        String gameId = (String) IxlavikCache.get().get("game_id");
        String playerId = loadPlayerId();
        final Object isGameId = IxlavikCache.get().get("is_game_id_ready");
        String ret = "";
        // Throws when is_game_id_ready is absent or false, or game_id is empty; an empty or
        // literal "null" player id instead returns "".
        if (isGameId != null && (Boolean) isGameId && !TextUtils.isEmpty(gameId)) {

			if(!TextUtils.isEmpty(playerId) && !"null".equals(playerId)){
				StringBuilder sb = new StringBuilder(gameId).append(playerId);
				currentSequence = loadSequence();
				LogUtil.d("c_char", "c_char = " + currentSequence);
				// The stored default is 'a'-1 (96), so the first id ends in 'a'; a stored 'c'
				// gives 'd'.
				if(currentSequence < 97) currentSequence = 97;
				else currentSequence ++;
				ret = sb.append(currentSequence).toString();
			}
		} else {
			Log.e("error", "ixlavik_config.txt\u6587\u4ef6\u6ca1\u6709\u914d\u7f6egame_id\u9879");
			throw new RuntimeException("ixlavik_config.txt\u6587\u4ef6\u6ca1\u6709\u914d\u7f6egame_id\u9879");
		}
        return ret;
    }


    private static void storeSequence(char sequence){
    	// after 'z' the sequence restarts at 'a'
    	if(sequence == 'z'){
    		// Storing 'a'-1 makes the next nextOrderId, which adds one, produce 'a' again.
    		sequence = (char)('a' - 1);
    	}
        IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", 0).edit().putInt("mm_last_sequence", sequence).commit();
    }

    public static void persistSequence(){
    	storeSequence(currentSequence);
    }

    private static char advanceSequence(){
    	currentSequence = loadSequence();
        LogUtil.d("c_char", "c_char = " + currentSequence);
        if(currentSequence < 97) currentSequence = 97;
        else currentSequence ++;
        return currentSequence;
    }


    private static char loadSequence(){
        return (char) IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", 0).getInt("mm_last_sequence", 'a'-1);
    }

    private static String loadPlayerId(){
        return IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", 0).getString("ixlavik_playerid", "");
    }
}
