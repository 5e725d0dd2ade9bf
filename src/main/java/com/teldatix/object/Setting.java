/*
 * Reads the player's stored preferences once, in the constructor, into fields that the getters
 * return from then on. Only the high and total score setters write back, each committing its key
 * synchronously.
 */
package com.teldatix.object;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.teldatix.config.ServerConfig;

public class Setting 
{
	
	private String playername;
	private String roomname;
	private boolean isprivate;
	private String passwd;
	private String ServerAdresse;
	
	public String getServerAdresse() {
		// An empty stored address falls back to ServerConfig.Defaultadresse, and when the key was
		// never stored getPrefs has already filled in ServerConfig.adresse instead.
		if(ServerAdresse.equals( "")) return ServerConfig.Defaultadresse;
		else return ServerAdresse;
	}

	Context c;
	private int highScore;
	
	private int totalScore;
	
	public Setting(Context context)
	{
		c = context;
		getPrefs();
	}
		
	private void getPrefs()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		// Each key has a default, so a fresh install reads a named player, a room that is not
		// private, an empty password and zero scores.
		playername = prefs.getString("playername", "Teldatix Player");
		roomname = prefs.getString("roomname", "RoomTeldatix");
		isprivate = prefs.getBoolean("isprivate", false);
		passwd = prefs.getString("roompasswd","");
		ServerAdresse=prefs.getString("serveradresse",ServerConfig.adresse);
		highScore =  prefs.getInt("high_score", 0);
		totalScore = prefs.getInt("total_score",0);
	}
	
	public int getHighScore() {
		return highScore;
	}

	public void setHighScore(int highScore) {
		this.highScore = highScore;
		// The cached field is updated before the write, so getHighScore returns the new value even
		// if the commit fails.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		SharedPreferences.Editor ed = prefs.edit();
		ed.putInt("high_score", highScore);
		ed.commit();
	}
	
	public int getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(int totalScore) {
		this.totalScore = totalScore;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		SharedPreferences.Editor ed = prefs.edit();
		ed.putInt("total_score", totalScore);
		ed.commit();
	}
	
	public String getPlayername() {
		return playername;
	}

	public String getRoomname() {
		return roomname;
	}

	public String getPasswd() {
		return passwd;
	}
	
	public boolean isIsprivate() {
		return isprivate;
	}

}
