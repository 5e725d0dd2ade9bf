/*
 * Builds and splits the one-line frames exchanged with the game server: a nature keyword, the LINK
 * separator, then an optional body, usually JSON. A frame is made either by a constructor or by
 * SetMessageNature followed by SetMainMessage appends, in that order, because SetMessageNature
 * overwrites msg. On receipt, SetMessage loads the raw line, and GetMessageNature and
 * GetMainMessage split it at the first separator.
 */
package com.teldatix.object;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Message 	
{
	static public String LINK="*";
	static public String NO_DATA="NO_DATA";
	static public String WELLCOME_MESSAGE="MESSAGE_TO_TELDATIX_GAME";
	static public String NO_MESSAGE_RECIVED="NO_MESSAGE_RECIVED";
	static public String NO_EMPTY_ROOM="NO_EMPTY_ROOM";
	static public String ROOM_ID="ROOM_ID";
	static public String ROOM_NAME="ROOM_NAME";
	static public String ROOM_NBR_PLAYER="ROOM_NBR_PLAYER";
	static public String ROOM_MAX_NBR_PLAYER="ROOM_MAX_NBR_PLAYER";
	static public String ROOM_PASSWOERD="ROOM_PASSWOERD";
	static public String ROOM_ACCES_DENIED="ROOM_ACCES_DENIED";
	static public String ROOM_ACCES="ROOM_ACCES";
	static public String ROOM_LIST="ROOM_LIST";
	static public String ROOM_JOIN="ROOM_JOIN";
	static public String ROOM_NEW="ROOM_NEW";
	static public String ROOM_IS_PUBLIC="ROOM_IS_PUBLIC";
	static public String ROOM_MAX_SCORE="ROOM_MAX_SCORE";
	static public   String  PLAYER_NAME="PLAYER_NAME";
	static public   String  PLAYER_TURN="PLAYER_TURN";
	static public   String  LAST_PLAYER_TAKES_ALL="LAST_PLAYER_TAKES_ALL";
	static public   String  LIST_PLAYERS_NAME="LIST_PLAYERS_NAME";
	static public   String  PLAYER_RANG="PLAYER_RANG";
	static public   String  PlAYED_CARD="PlAYED_CARD";
	static public   String  CARD_TYPE="CARD_TYPE";
	static public   String  CARD_NUMBER="CARD_NUMBER";
	static public   String  CARD_OWNER="CARD_OWNER";
	static public   String  CARD_HAND_LIST="CARD_HAND_LIST";
	static public   String  CARD_TABLE_LIST="CARD_TABLE_LIST";
	static public   String  SCORE_FINAL="SCORE_FINAL";
	static public   String  SCORE_ELCARTA="SCORE_ELCARTA";
	static public   String  SCORE_BERMILA="SCORE_BERMILA";
	static public   String  SCORE_EL7AYA="SCORE_EL7AYA";
	static public   String  SCORE_TELDATIX="SCORE_TELDATIX";
	static public   String  SCORE_DINARI="SCORE_DINARI";
	static public   String  SCORE="SCORE";
	static public   String  NEW_GAME="NEW_GAME";
	static public   String  TIME_OUT="TIME_OUT";
	static public   String  CHAT_MESSAGE="CHAT_MESSAGE";
	String msg;
	
	//cunstructeur par defaut 
	public Message ()
	    {
		  this.msg="";
		}
	//cunstructeur message
	public Message (String m)
	{   
		
		// Text that already contains the separator is kept as a full frame, and a bare keyword
		// gets one appended. So new Message("ROOM_LIST") yields "ROOM_LIST*", while new
		// Message("ROOM_JOIN*{}") is kept unchanged.
		if( m.indexOf(LINK)>=0)
		{
		 this.msg=m;	
		}
		else
		{
		  this.msg=m+LINK;	
		}
	}
	public Message(ArrayList<com.teldatix.localserver.room.Room> liste)
	{ JSONArray Rooms=new JSONArray();
	  
	  // An empty list yields "NO_EMPTY_ROOM*" with no body, while two rooms give
	  // "ROOM_LIST*[{...},{...}]". No ROOM_MAX_SCORE key is written for any room.
	  if(liste.size()!=0)
	  {
		  for (int i = 0; i < liste.size(); i++) 
		  {
			  JSONObject room=new JSONObject();
			try 
			{
				room.put(ROOM_ID, liste.get(i).ID);
				room.put(ROOM_NAME, liste.get(i).Name);
				room.put(ROOM_NBR_PLAYER,liste.get(i).GetNBRPlayer());
				room.put(ROOM_MAX_NBR_PLAYER,liste.get(i).MaxNbrPlayer);
				room.put(ROOM_IS_PUBLIC,liste.get(i).isPublic);
			} 
			catch (JSONException e) 
			{
				// A failing put is only printed, and the room object, possibly missing keys, is
				// still added to the array.
				e.printStackTrace();
			}
			  Rooms.put(room);
		  }
		
		  this.msg=ROOM_LIST+LINK+Rooms.toString();
	} 
	  else
	  {
		 this.msg=NO_EMPTY_ROOM+LINK; 
	  }
		
	}
	//get message nature 
				
	public String GetMessageNature()
	  {
				if(msg!=null)
				{
					return msg.substring(0,msg.indexOf(LINK));
				}
				else 
				{
				 // A null frame is replaced by "NO_DATA*", and that whole string, separator
				 // included, is returned rather than "NO_DATA".
				 msg=NO_DATA+LINK;	
				 return msg;
				}
	  }
	
	
	//get message principal
	 public String GetMainMessage()
      {
		// The body is everything after the first separator: "ROOM_LIST*" gives "" and
		// "ROOM_JOIN*{a}" gives "{a}". With no separator indexOf is -1, so "" gives "" and "abc"
		// is returned whole.
		if(msg.indexOf(LINK)==msg.length()-1)
		{
            return "";
		}
		else
		{
			return msg.substring(msg.indexOf(LINK)+1,msg.length());
		}
        
      }
    
    //set message nature   
	 public void SetMessageNature(String nature)
	 {
		       msg=nature+LINK;
	 }  
	 //set main message
	 public void SetMainMessage(JSONObject obj)
     {
       // Appends to whatever msg already holds, so SetMessageNature or a keyword constructor must
       // come first, and repeated calls concatenate bodies.
       msg+=obj.toString();
     }
	 public void SetMainMessage(JSONArray array)
     {
       msg+=array.toString();
     }
	 public void SetMainMessage(String message)
     {
       msg+=message;
     }
	
	
	
	//retourner le message
	 public String GetMessage()
	   { 
       return msg;
	   }
	 //property setting msg;
	 public void SetMessage(String _msg)
	   { 
      this.msg=_msg;
	   }
	 public void Clear()
	   { 
      msg="";
	   }
}
