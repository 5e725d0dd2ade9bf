/*
 * Wraps a socket as a line-based text channel: each send writes one line and flushes it, and each
 * receive reads one line into RecivedMessage. GetRecivedMessage returns that line until the next
 * read.
 */
package com.teldatix.localserver.threads;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

public class MySocket {

 private Socket socket;

  private BufferedReader MassegReciver;
  private PrintWriter MassegeWriter;

  private String RecivedMessage=null;

  public MySocket (Socket s){

    try{
      socket= s;
      MassegReciver= new BufferedReader(new InputStreamReader(socket.getInputStream()));
      MassegeWriter=new PrintWriter (new OutputStreamWriter(socket.getOutputStream()));
    }catch (Exception e){
       // If setup fails, the reader and writer stay null and the error is only printed.
       System.out.println("Creation Socket Erreur "+ e.toString());
    }
  }

  public void SendMessage(String msg){
     try{
      MassegeWriter.println(msg);
      // Flushed at once so that the peer gets the line without waiting for more output.
      MassegeWriter.flush();
      }catch(Exception e){
     }
  }

   public void ReciveMessage(){
    try{
 
      RecivedMessage=MassegReciver.readLine();

    }catch(Exception e){

    // Any failure stores null, just as readLine does at end of stream, so callers see null when no
    // message arrived.
    RecivedMessage=null;}
  }

    public String GetRecivedMessage(){

   return RecivedMessage;

  }

   public void Close(){
        try {
            socket.close();
      
        } catch (IOException ex) {
        }


   }


}
