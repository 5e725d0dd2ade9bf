/*
 * Pairs a player name with its MySocket and converts between Message objects and the socket's text
 * lines.
 */
package com.teldatix.localserver.threads;

import com.teldatix.object.Message;

import java.net.Socket;

public class Player {

    public MySocket socket;
    public String Name;

    public Player(Socket s,String n) {
        socket=new MySocket(s);
        Name=n;

    }
    
    

    public void SendMessage(Message msg){
    
        socket.SendMessage(msg.GetMessage());
    
    }
        
     public Message ReciveMessage(){
      
        socket.ReciveMessage();
        // A null read, from a closed stream or an error, becomes a NO_MESSAGE_RECIVED message
        // instead of null.
        return (socket.GetRecivedMessage()==null)?new Message(Message.NO_MESSAGE_RECIVED):new Message(socket.GetRecivedMessage());
    
    
    }
    
    public void  CloseConnexion(){
    
        socket.Close();
    
    }
    
}
