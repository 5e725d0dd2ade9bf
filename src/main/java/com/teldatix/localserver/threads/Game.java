/*
 * Drives a whole match on the server: it sends player names and ranks, then repeats rounds until
 * round.end() is true. Each round deals hands, takes turns, settles the last capture, sends scores
 * and waits for every client before the next round. Only seat 0 plays through its socket; every
 * other seat gets its move from IA.selectComb after a one-second pause. Every outgoing message
 * reuses the shared msg field, so each send clears it first, and all sends run in order on the
 * calling thread. The round object holds the table, hands and scores, and this class mirrors them
 * to clients as JSON.
 */
package com.teldatix.localserver.threads;

import com.teldatix.ia.IA;
import com.teldatix.object.Card;
import com.teldatix.object.TeldatixManager;
import com.teldatix.object.Message;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Game extends GameManager {

    /**
     * Reused for every outgoing message, so it is cleared before each new nature and body are set.
     */
    Message msg;
    String JsonString;
    JSONArray array;
    /**
     * Holds a copy of the cards just played; it is filled before round.Update and emptied after
     * the broadcast.
     */
    ArrayList<Card> aux;
    /**
     * Copies of the table and of an AI seat's hand, rebuilt before each IA.selectComb call.
     */
    ArrayList<Card> Tableaux;
    ArrayList<Card> Handaux;

    TeldatixManager round;

    public Game(int nbr) {
        super(nbr);
        msg=new Message();
        array=new JSONArray();
        aux=new ArrayList<Card>();
        Tableaux=new ArrayList<Card>();
	Handaux=new ArrayList<Card>();

        round=new TeldatixManager(nbr);
    }

    /**
     * For each deal, every seat plays once per card slot, so a deal takes MaxNbrCardForPlayer
     * times MaxNbrPlayers turns; with 4 slots and 2 seats, for example, that is 8 turns, always
     * starting at seat 0.
     */
    public void PLay() {

        SendListPlayersName();
        SendRangToAllPlayers();

        while (!round.end()) {

            round.Init();
            // SEND MESSAGE TO START GAME
            SendCardTableToPLayers();
            StartingNewGame();

            for (int k = 1; k <= round.GetNbrFoRound(); k++) {

                round.DistrubutCardToAllPLayers();
                SendCardToALLPlayers();

                for (int j = 0; j < TeldatixManager.MaxNbrCardForPlayer; j++) {

                    for (int i = 0; i < MaxNbrPlayers; i++) {


                        SendPermissionToPlay(i);

                        ArrayList<Card> l = GetFromPlayer(i);

                        // The broadcast to the other players uses this separate copy, not l, which
                        // is handed to round.Update first.
                        ListCopy(l, aux);

                        round.Update(i, l);

                        UpdatePlayers(i, aux);

                        // Emptied so that the next turn's copy does not append to this one.
                        aux.removeAll(aux);

                    }

                }

            }
            NotifPlayerForTheLastPLay();
            round.LastOneTakesTheRest();

            round.CalculScore();
            SendScore();

            round.ResetScorePLayers();


            // Blocks until each connected player sends one message, which gates the start of the
            // next round.
            whaitForReset();



        }



    }

    /**
     * Appends and does not replace, so the target must be emptied first; callers clear it before
     * calling.
     */
    private void ListCopy(ArrayList<Card> l, ArrayList<Card> aux) {
        for (int i = 0; i < l.size(); i++) {
            aux.add( new Card( l.get(i).getType() , l.get(i).getNombre() ) );
        }

    }

    public void SendPermissionToPlay(int player) {
        // Only seat 0 is told that it is its turn; AI seats get no message.
        if(player==0){msg.Clear();msg.SetMessageNature(Message.PLAYER_TURN); Players.get(player).SendMessage(msg);}
    }
   
    public ArrayList<Card> GetFromPlayer(int i) {
        ArrayList<Card> list;
        // The pause paces AI moves; an interrupt is only printed, and the move still follows.
        if (i!=0) try {
            Thread.sleep(1000);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        
        if (i!=0) {
	Tableaux.removeAll(Tableaux);
   	ListCopy(round.TableCard,Tableaux);
	Handaux.removeAll(Handaux);
	ListCopy(round.joueurs.get(i).getHandCard(),Handaux);
	list= IA.selectComb(Handaux,Tableaux);	
        } else {
        	// Blocks on the human player's socket and parses the message body as a JSON card list.
        	list = Card.GetListCardFromJSON(Players.get(i).ReciveMessage().GetMainMessage());
	}
        return list;
    }

    public void UpdatePlayers(int player, ArrayList<Card> l) {
        for (int i = 0; i < Players.size(); i++) {
            // The mover is skipped because it already knows what it played.
            if (player != i) {
		msg.Clear();
    		msg.SetMessageNature(Message.PlAYED_CARD);
    		msg.SetMainMessage(Card.GetJSONArray(l));
                Players.get(i).SendMessage(msg);
            }
        }
    }

    public void SendCardToALLPlayers() {
        for (int i = 0; i < Players.size(); i++) {
               
	 	msg.Clear();
    		msg.SetMessageNature(Message.CARD_HAND_LIST);
    		JsonString = Card.GetJSONArray(round.GetPLayer(i).HandCard);
		msg.SetMainMessage(JsonString);
                Players.get(i).SendMessage(msg);
        }

    }

    public void SendCardTableToPLayers() {
        for (int i = 0; i < Players.size(); i++) {

	        msg.Clear();
    		msg.SetMessageNature(Message.CARD_TABLE_LIST);
		JsonString = Card.GetJSONArray(round.TableCard);
    		msg.SetMainMessage(JsonString);
                Players.get(i).SendMessage(msg);
        }

    }

    private void NotifPlayerForTheLastPLay() {
        for (int i = 0; i < Players.size(); i++) {       

	      msg.Clear();
    	      msg.SetMessageNature(Message.LAST_PLAYER_TAKES_ALL);
              // Turned into a 1-based seat number, matching the ranks sent by
              // SendRangToAllPlayers.
              msg.SetMainMessage(Integer.toString(round.LastOneTookCard + 1));
              Players.get(i).SendMessage(msg);
        }

    }

    private void SendListPlayersName() {


                msg.Clear();
    		msg.SetMessageNature(Message.LIST_PLAYERS_NAME);

                JSONObject o=new JSONObject();

	        int i;        
	        for (i=0; i<MaxNbrPlayers;i++){           
                // Seat 0 gets its real name and every other seat gets a fixed placeholder, keyed 1
                // to MaxNbrPlayers; a JSON failure only skips that key.
                try { if (i==0) o.put(Integer.toString(i+1),Players.get(i).Name);  else o.put(Integer.toString(i+1),"*ANDROID"); } catch (JSONException ex) { ex.printStackTrace(); } 

                }

                msg.SetMainMessage(o);

                // Sent only to connected Players, which can be fewer than MaxNbrPlayers.
                for (i=0; i<Players.size();i++) Players.get(i).SendMessage(msg);
    }

    private void SendRangToAllPlayers() {
        for (int i = 0; i < Players.size(); i++) {
	    msg.Clear();
  	    msg.SetMessageNature(Message.PLAYER_RANG);
	    msg.SetMainMessage(Integer.toString(i + 1));
            Players.get(i).SendMessage(msg);
        }

    }

    private void SendScore() {
        array=new JSONArray();
        // Only the scores of the first two seats are sent, in seat order.
        array.put(round.joueurs.get(0).GetScore());
        array.put(round.joueurs.get(1).GetScore());

	msg.Clear();
	msg.SetMessageNature(Message.SCORE);
	msg.SetMainMessage(array);


        for (int i = 0; i < Players.size(); i++) {
            Players.get(i).SendMessage(msg);
        }
    }

    private void whaitForReset() {
        for (int i = 0; i < Players.size(); i++) {
            Players.get(i).ReciveMessage();
        }
    }

    public void SetMaxScore(int MaxScore) {
        round.setMaxScore(MaxScore);
    }

    private void StartingNewGame() {

	msg.Clear();
	msg.SetMessageNature(Message.NEW_GAME);

        for (int i = 0; i < Players.size(); i++) {
            Players.get(i).SendMessage(msg);
        }
    }
}
