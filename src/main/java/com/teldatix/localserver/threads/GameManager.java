/*
 * Keeps the seated players of one game, capped at the seat count given at construction, and sends
 * messages to them through their Player objects.
 */
package com.teldatix.localserver.threads;

import com.teldatix.object.Message;

import java.util.ArrayList;

public class GameManager {
    public int MaxNbrPlayers;
    public ArrayList<Player> Players;
    
     public GameManager(int nbr){
        this.MaxNbrPlayers=nbr;
        Players= new ArrayList<Player>();
    
    }
    
    
    public  void AddPlayer(Player player){
    
        // A player past the cap is ignored without any error.
        if (Players.size()< MaxNbrPlayers) Players.add(player);
    
    }
    
    public int  GetNbrPlayer(){
        return Players.size();
    
    }
    
    public boolean StillEmpty(){
        return false;
    }
    
    public   Player GetPlayer(int i){
        return Players.get(i);
    
    }
    
    // Only the first player holds a real connection
    public  void End(){
         for(int i=0; i<1;i++) Players.get(i).CloseConnexion();
	
    
    }
  
    public void SendWelcomeMessageToAllPlayer(){
    
        Message m = new Message(Message.WELLCOME_MESSAGE);

        // The welcome goes only to the first seat.
        for(int i=0; i<1;i++) Players.get(i).SendMessage(m);
    
    }
    
    public void SendToAllConnectedPlayers(String msg){
       
        Message m = new Message(Message.CHAT_MESSAGE);
        m.SetMainMessage(msg);
        
        for(int i=0; i<GetNbrPlayer();i++) Players.get(i).SendMessage(m);
    }
    
    public void SendToOtherPlayers(Message  msg,Player p ){
       
        // Compares by reference, so only the exact Player object p is skipped.
        for(int i=0; i<GetNbrPlayer();i++) if (Players.get(i)!=p) Players.get(i).SendMessage(msg);
    }

}
