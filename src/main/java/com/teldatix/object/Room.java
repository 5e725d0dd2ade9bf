package com.teldatix.object;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Room
{  
	/**
	 * Static, so it is shared by every Room instance.
	 */
	public static int ActualNbrPlayers=0;
	
	public String ID;
 	public String Name;
 	public int NbrPlayer;
 	public int MaxNbrPlayer;
 	public int maxScore;
 	public boolean publique;
 	
 	/**
 	 * This form leaves maxScore at 0.
 	 */
 	public Room( String iD,String Na,int nbrPlayer,int MaxNbrPLayer,boolean publique)
 	{
 		ID = iD;
 		Name=Na;
 		NbrPlayer=nbrPlayer;
 		MaxNbrPlayer=MaxNbrPLayer;
 		this.publique=publique;
		
	
 	}
 	public Room( String iD,String Na,int nbrPlayer,int MaxNbrPLayer,int maxScore, boolean publique)
 	{
 		ID = iD;
 		Name=Na;
 		NbrPlayer=nbrPlayer;
 		MaxNbrPlayer=MaxNbrPLayer;
 		this.maxScore = maxScore;
 		this.publique=publique;
 		
 	
 	}
 	/**
 	 * Every entry needs the five other keys; a missing ROOM_MAX_SCORE, as in the local server's
 	 * list, reads as 0. The first JSONException stops parsing and returns the rooms read so far;
 	 * text that is not a JSON array gives an empty list.
 	 */
 	public static ArrayList<Room> GetListFromJson(String JsonRooms)
 	{ ArrayList<Room> list=new ArrayList<Room>();
 	
	try
		{
			JSONArray RoomJson=new JSONArray(JsonRooms);
			
 	for (int i=0;i<RoomJson.length();i++)
 		{
 			
 	   JSONObject room=RoomJson.getJSONObject(i);
 	   list.add(new Room(room.getString(Message.ROOM_ID),
 			             room.getString( Message.ROOM_NAME),
 			             room.getInt(Message.ROOM_NBR_PLAYER), 
 			             room.getInt(Message.ROOM_MAX_NBR_PLAYER),
 			            room.optInt(Message.ROOM_MAX_SCORE),
 			             room.getBoolean(Message.ROOM_IS_PUBLIC)));
 		}
 	   
		}
 	catch (JSONException e)
		{
		}
 	
 	return list;
 	}
	public int getMaxScore() {
		return maxScore;
	}
	public void setMaxScore(int maxScore) {
		this.maxScore = maxScore;
	}
	
	
}
