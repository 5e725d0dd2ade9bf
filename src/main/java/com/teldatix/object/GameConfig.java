/*
 * Reads and writes the player's game settings as typed values in the app's default shared
 * preferences. Each setting has a fixed key and a default that applies while the key has never
 * been written. Every setter commits synchronously, so the value is stored when the setter returns
 * and any new GameConfig over the same context reads it. setPolicy is static and separate from the
 * stored settings: it relaxes StrictMode for the thread that calls it.
 */
package com.teldatix.object;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;
import android.preference.PreferenceManager;

/**
 * The player's game settings, kept in the default shared preferences (the store that Setting
 * reads too).
 */
public class GameConfig {

	/**
	 * Every getter and setter goes through this one store, so values written through one instance
	 * are seen by the next.
	 */
	private SharedPreferences prefs;

	public GameConfig(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Lets the client open its sockets on the UI thread.
	 */
	public static void setPolicy() {
		// permitAll turns off every StrictMode check on the calling thread, disk access included
		// as well as network, and it affects only that thread.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
	}

	private void put(String key, boolean value) {
		// commit() writes synchronously rather than deferring like apply(), so a read right after
		// the setter sees the new value.
		prefs.edit().putBoolean(key, value).commit();
	}

	private void put(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public boolean isCigarettesNeeded() {
		return prefs.getBoolean("cigarettes", false);
	}

	public void setCigarettesNeeded(boolean needed) {
		put("cigarettes", needed);
	}

	public boolean isCappucinNeeded() {
		return prefs.getBoolean("cappucin", false);
	}

	public void setCappucinNeeded(boolean needed) {
		put("cappucin", needed);
	}

	public boolean isChichaNeeded() {
		return prefs.getBoolean("chicha", false);
	}

	public void setChichaNeeded(boolean needed) {
		put("chicha", needed);
	}

	public boolean isSoundNeeded() {
		// Sound is the only toggle that defaults to on; cigarettes, cappucin and chicha default to
		// off.
		return prefs.getBoolean("sound", true);
	}

	public void setSoundNeeded(boolean needed) {
		put("sound", needed);
	}

	public int getMaxscore() {
		// With nothing stored, the match limit is 11.
		return prefs.getInt("max_score", 11);
	}

	public void setMaxscore(int maxScore) {
		prefs.edit().putInt("max_score", maxScore).commit();
	}

	public int getPlayerNumber() {
		// Falls back to 2 when no value has been stored.
		return prefs.getInt("player_number", 2);
	}

	public String getPlayerName() {
		return prefs.getString("playername", "Teldatix Player");
	}

	public void setPlayerName(String name) {
		put("playername", name);
	}

	public String getUserEmail() {
		return prefs.getString("user_email", "");
	}

	public void setUserEmail(String email) {
		put("user_email", email);
	}
}
