/*
 * Accepts TCP connections on port 6790 and handles each one on the accept thread. It reads one
 * line, wraps it in a Message and, by the message's nature, sends the room list, creates a room or
 * joins one. A created or joined client keeps its socket inside a Player object, while a list
 * request or a denied join closes the socket. Close sets running to false and closes the server
 * socket, so a blocked accept throws and the loop ends.
 */
package com.teldatix.localserver.threads;

import android.util.Log;

import com.teldatix.localserver.room.Room;
import com.teldatix.localserver.room.RoomManager;
import com.teldatix.object.Message;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerThread extends Thread{

  public ServerSocket serveur;
  public boolean  running=true;

  private int port=6790;
  
  public void Close()
  {
    running=false;
            try {
                serveur.close();
            } catch (IOException ex) {
                Logger.getLogger(ServerThread.class.getName()).log(Level.SEVERE, null, ex);
            }
  }

  /**
   * Listens from construction on, so a client started right after it can connect.
   */
  public ServerThread(){
    try{
        serveur= new ServerSocket(port);
		 }catch(Exception e){
      Log.i("ServerErreru",e.toString());
    }
  }

  public void run(){
    Socket client;
       while(running){
            try { 
                                
 			// Each client is handled inline, so a slow client delays the next accept; any
 			// exception is dropped and the loop carries on.
 			client= serveur.accept();
			HandelRequestionClient(client);

            } catch (Exception ex ) {
            }
        
        }
  }

	private void HandelRequestionClient(Socket client)
	{
		MySocket s=new MySocket(client);
		s.ReciveMessage();
		Message msg = new Message(s.GetRecivedMessage()); 
		// A message of any other nature is ignored, and its socket is not closed here.
		if (msg.GetMessageNature().equals(Message.ROOM_LIST))
			SendRoomList(s);
		else if (msg.GetMessageNature().equals(Message.ROOM_NEW))
			CreateRoom(s, client,msg);
		else if (msg.GetMessageNature().equals(Message.ROOM_JOIN))
			JoinRoom(s,client, msg);

	}

	public void CreateRoom(MySocket s, Socket client, Message msg )
	{    
		String infoRoom = msg.GetMainMessage();
		Room r = null;
		Player p=null;
		try {
				JSONObject o =new JSONObject(infoRoom);
				r = new Room(RoomManager.GiveMeRoomID(),o.getString(Message.ROOM_NAME),o.getString(Message.ROOM_PASSWOERD),o.getInt(Message.ROOM_NBR_PLAYER),o.getBoolean(Message.ROOM_IS_PUBLIC),o.getInt(Message.ROOM_MAX_SCORE));
				p = new Player(client,o.getString(Message.PLAYER_NAME));
		}catch (JSONException e) {
			e.printStackTrace();
		}
		// The creator is seated in the room before the room is registered with RoomManager; a
		// failure in either step is dropped.
		try{r.Join(p);}catch(Exception e){}
		
		try{RoomManager.AddRoom(r);}catch(Exception e){}

	
		
	}


	public void SendRoomList(MySocket s)
	{
		
		Message m = new Message(RoomManager.GetEmptyRooms());
            	s.SendMessage(m.GetMessage());
		// The list is a one-off reply, so the connection is closed after it.
		s.Close();

	}

	public void JoinRoom(MySocket s,Socket client, Message msg )
	{
		String infoRoom = msg.GetMainMessage();
		String id=null;   String playerName = null; String passwd=null;
		try {
				JSONObject o =new JSONObject(infoRoom);
				id = o.getString(Message.ROOM_ID);
				playerName = o.getString(Message.PLAYER_NAME);
				passwd = o.getString(Message.ROOM_PASSWOERD);
		} catch (JSONException e1) {	e1.printStackTrace(); }
		Room r = RoomManager.GetRoomById(id);
		
		Player p = new Player(client,playerName);

			try {
				boolean joined;
				// An unknown room is denied; only private rooms check the password.
				if (r==null) joined=false;
				else if (!r.isPublic) joined=r.Join(p,passwd);
			    	else joined=r.Join(p);

				// On success the socket stays open, now owned by the Player seated in the room; on
				// denial it is closed after the reply.
				if (joined==true){ 
				// The request message object is reused for the reply.
				msg.Clear();
				msg.SetMessageNature(Message.ROOM_ACCES);
				s.SendMessage(msg.GetMessage());
				}
				 else
				{
				msg.Clear();
				msg.SetMessageNature(Message.ROOM_ACCES_DENIED);
				s.SendMessage(msg.GetMessage());
				s.Close();
				}
			}
		        catch (Exception e){ }
	}

}
