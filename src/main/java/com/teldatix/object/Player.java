/*
 * Client side of the room protocol: each instance holds one TCP connection, to
 * ServerConfig.adresse when local is 0 or to the loopback host otherwise, and sends one-line
 * Message frames over it. Requests build a JSON body, wrap it in a Message and go out through
 * SendMessage, and JoinRoom and GetRoomList then block in ReciveMessage for one reply line.
 * CreateRoom reconnects only when online, JoinRoom and GetRoomList always reconnect, and
 * DisconnectionDemande uses the current connection.
 */
package com.teldatix.object;

import com.teldatix.config.ServerConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Player 
{
	//attribut///////////////////////////////
	public Socket socket;
	 public int local;//=0 online
	 public String id;	
	 BufferedReader MassegReciver;
	 PrintWriter MassegeWriter;
	 /**
	  * Set only by a successful JoinRoom and stays null otherwise.
	  */
	 public String roomId;
	 
	 
	//constructeur//////////////////////////
	 public Player(String user,int local)
	 {   
		 this.local=local;
	  try{
		 this.id=user;
		 GameConfig.setPolicy();
		 // If connecting fails the exception is dropped and socket and streams stay null, so later
		 // sends do nothing and reads return null.
		 if (local==0)socket=new Socket( ServerConfig.adresse,ServerConfig.port);
		 else socket=new Socket( "127.0.0.1",ServerConfig.port);
	
		 MassegReciver=new BufferedReader(new InputStreamReader(socket.getInputStream()));
		 MassegeWriter=new PrintWriter(new OutputStreamWriter (socket.getOutputStream()));
		}
	  catch(Exception e)
	  {
	  }
	 }
	
	 
	 
	 
	 /**
	  * Closes the current socket and opens a fresh one to the server the constructor chose, so each
	  * request below runs on a new connection. Errors are swallowed.
	  */
	 public void Reconnect()
	 {
		 // With a null socket the close throws into the catch, so no new connection is opened.
		 try
		 {
		  //close connection
			 socket.close();
		 //reconnet 
          socket=new Socket( local==0 ? ServerConfig.adresse : "127.0.0.1",ServerConfig.port);
		  //open new streams
          MassegReciver=new BufferedReader(new InputStreamReader(socket.getInputStream()));
          MassegeWriter=new PrintWriter(new OutputStreamWriter (socket.getOutputStream()));
		 }
		 catch(Exception e)
		  {
		  }
	 }
	 //methodes/////////////////////////////
	 //envoyer un message 
		public void SendMessage(String msg)
		{   
			try
			{
				MassegeWriter.println(msg);
				MassegeWriter.flush();
			}
			 catch(Exception e)
			  {
			  }
			
		}
		 //recevoire un message
		  public String ReciveMessage() 
		  {   
			  String entree=null;
			  try
				{
					// Returns null both at end of stream and when the read throws.
					entree=MassegReciver.readLine();
				}
				 catch(Exception e)
				  {
				  }
			 
			return  	entree;
		  }
		  
		  public void CreateRoom(String nom_salle,String passwoed,int NbrPlayer,boolean publique,int MaxScore)
		  {
			if(local==0) Reconnect(); 
			JSONObject req=new JSONObject();
			  try 
			  {
				req.put(Message.ROOM_NAME,nom_salle);
				req.put(Message.ROOM_PASSWOERD,passwoed);
				req.put(Message.ROOM_NBR_PLAYER,NbrPlayer);
				req.put(Message.PLAYER_NAME,id);
				req.put(Message.ROOM_IS_PUBLIC,publique);
				req.put(Message.ROOM_MAX_SCORE,MaxScore);
			  } 
			   catch (JSONException e)
			  {
				 e.printStackTrace();
			  }
			  
			  // Produces "ROOM_NEW*" followed by the JSON body, and no reply is read here.
			  Message msg=new Message(Message.ROOM_NEW);
			  msg.SetMainMessage(req);
			  SendMessage(msg.GetMessage()); 
		  }
		  /**
		   * Blocks until the server replies. Returns 0 on ROOM_ACCES_DENIED or when no reply comes;
		   * otherwise it records roomID and returns 1.
		   */
		  public int JoinRoom(String roomID,String passwoed)
		  {   Reconnect();
			JSONObject req=new JSONObject();
			 
			  try 
			  {
				req.put(Message.ROOM_ID,roomID);
				req.put(Message.ROOM_PASSWOERD,passwoed);
				req.put(Message.PLAYER_NAME, id);
			  } 
			   catch (JSONException e)
			  {
				e.printStackTrace();
			  }
			  
			  Message msg=new Message(Message.ROOM_JOIN);
			  msg.SetMainMessage(req);
			  SendMessage(msg.GetMessage());
			  String r =ReciveMessage();
			  msg.SetMessage(r); 
			  // r is checked first because a null frame would make GetMessageNature return
			  // "NO_DATA*", which is not ROOM_ACCES_DENIED, so a lost reply would count as a join.
			  // Any other nature counts as access granted.
			  if (r==null || msg.GetMessageNature().equals(Message.ROOM_ACCES_DENIED))return 0;
			    this.roomId=roomID;
			   return 1;
		  }
		  public ArrayList<Room> GetRoomList()
		  { 
			  Reconnect(); 
			  Message msg=new Message(Message.ROOM_LIST);
			  SendMessage(msg.GetMessage());
			  String rooms =ReciveMessage();
			  if(rooms==null) return new ArrayList<Room>();
			  msg.SetMessage(rooms);
			  // A "NO_EMPTY_ROOM*" reply has an empty body, which is not a JSON array, so the
			  // result is an empty list.
			  return Room.GetListFromJson(msg.GetMainMessage()); 
		  }
	      public void DisconnectionDemande(String roomID,String player,int Id)
          {
        	 // SetMessageNature resets the constructor's "DISCONNECTION*" to the same text before
        	 // the body is appended, with no reconnect and no reply read.
        	 Message msg=new Message("DISCONNECTION");
        	 msg.SetMessageNature("DISCONNECTION");
        	 JSONObject req=new JSONObject();
			  try 
				  {
					req.put(Message.ROOM_ID,roomID);
					req.put(Message.PLAYER_NAME,player);
					req.put(Message.PLAYER_RANG,Id);
				} 
			   catch (JSONException e)
			  {
				e.printStackTrace();
			  }
			  msg.SetMainMessage(req);
			  SendMessage(msg.GetMessage());
          }
}
