/*
 * Runs one player's side of a card game against a server: it sends the player's moves and reads
 * server messages through the inherited SendMessage and ReciveMessage. It keeps the hand, table
 * and last-played card lists and mirrors them into the MainGamePanel drawing lists.
 * ListenFromServer starts a background thread that repeatedly calls ListenForNews, which parses
 * one message by its nature, updates state and returns a type code. A Handler on the calling
 * thread turns codes 0, 7, 9 and 10 into UI actions: dismissing the progress dialog, showing the
 * score dialog, or showing disconnect and time-out alerts. The score dialog lets the player
 * continue, or finish and save the team score through the web service. PLAYER_RANG should arrive
 * before any PLAYED_CARD, and LIST_PLAYERS_NAME before AfficherScore runs, because both paths read
 * state set by those messages.
 */
package com.teldatix.object;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldatix.activities.AuthentificationActivity;
import com.teldatix.activities.FirstActivity;
import com.teldatix.activities.GameActivity;
import com.teldatix.activities.R;
import com.teldatix.util.ProgressTraitment;
import com.teldatix.views.AlertMessage;
import com.teldatix.views.Carta;
import com.teldatix.views.CustomDialog;
import com.teldatix.views.MainGamePanel;
import com.teldatix.views.MyToast;
import com.teldatix.webservice.Constants;
import com.teldatix.webservice.UserManager;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class make all connection between the client(smartphone) and the server
 */

public class TeldatixPlayer extends Player implements Serializable {

    /**
     * Every drawing call and context lookup goes through this panel, and nothing checks it for
     * null, so it must be assigned before ListenFromServer, setTurn or any message handling.
     */
    public MainGamePanel View;
    public String playerName;
    /**
     * Each list is replaced wholesale by its Set method from server JSON and stays null until the
     * first matching message, so getters, Play and UpdateTable can meet null before then.
     */
    ArrayList<Card> HandCard, TableCard, LastInTable, LastOnePlay;
    /*
     * MyRang is the rank of the player in the room, sent by the server
     */
    public int MyRang;
    /**
     * Starts true so the first CARD_TABLE_LIST draws the table cards; NEW_GAME sets it back to
     * true so the next deal redraws them.
     */
    public boolean GameBegin = true;
    /**
     * Cleared by the handler when code 0 (a hand list) arrives, which is also when the progress
     * dialog is dismissed.
     */
    public boolean isWainting = true;
    public boolean IATeldatix = false;
    /**
     * Score holds the array from the last SCORE message; AfficherScore reads element 0 for team 1
     * and element 1 for team 2. messageArray always holds the last array that was actually parsed.
     */
    JSONArray Score, messageArray;
    /**
     * Final totals set by AfficherScore; if a score object fails to parse, the value from the
     * previous round is kept.
     */
    public int scoreTeam1, scoreTeam2;
    private OnErrorListener mlistener;
    /**
     * msgrecived is also read by the listener thread after each ListenForNews call, to detect that
     * the connection produced nothing.
     */
    private String msgrecived, jsonString;
    /**
     * One reusable outgoing message, cleared before each use by Play and disconnect.
     */
    private Message msg = new Message();
    private boolean Turn = false;
    private String wsResult;
    /**
     * NextAnimationStart is the seat code passed to every Carta built for another player's played
     * cards. It is 0 until setMyRang runs and is advanced after each PLAYED_CARD.
     */
    private int NextAnimationStart, localValue, DisconnectedPlayerName;

    /**
     * Static, so it stays true for every instance once a SCORE code has been handled.
     */
    public static boolean finish = false;
    /**
     * Filled in rank order, so index 0 is rank 1. Entries are appended and never cleared here, so
     * a second names message grows the list.
     */
    ArrayList<String> AllPlayersName = new ArrayList<String>();

    public TeldatixPlayer(String user, int local) {
        super(user, local);
        localValue = local;
    }
    //used when some errors appears
    public void onErrorListener(OnErrorListener listener) {
        mlistener = listener;
    }

    /*
     * This method takes the rank of the player as parameter then describe it position
     * the first element for the animation of a card thrown by the player
     */
    public void setMyRang(int rang) {
        // Maps rank to the first seat code: 1→2, 2→4, 3→3, 4→2. Any other rank leaves the previous
        // value. For ranks 2 to 4 the value equals GetPostion(1) in a four-player room, the seat
        // of rank 1; for rank 3: ((1−3) mod 4)+1 = 3.
        MyRang = rang;
        switch (MyRang) {
            case 1:
                NextAnimationStart = 2;
                break;
            case 2:
                NextAnimationStart = 4;
                break;
            case 3:
                NextAnimationStart = 3;
                break;
            case 4:
                NextAnimationStart = 2;
                break;
        }
    }

    public boolean isTurn() {
        return Turn;
    }

    /*
     * This method set the turn to true for the player which can throw a card in the Table (aka he's turn)
     */
    public void setTurn(boolean t) {
        Turn = t;
        // Swaps the turn indicator bitmap, decoding the resource on every call. It is called from
        // the listener thread for PLAYER_TURN, and from Play.
        if (t == true) {
            Bitmap bmpeat = BitmapFactory.decodeResource(View.getResources(), R.drawable.ic_vt_s2);
            MainGamePanel.myTurn.setEat(bmpeat);
        } else {
            Bitmap bmpeat = BitmapFactory.decodeResource(View.getResources(), R.drawable.ic_vt_s1);
            MainGamePanel.myTurn.setEat(bmpeat);
        }
    }

    /**
     * removeAll on the list itself empties the old instance before the field points to the newly
     * parsed list, so a caller still holding the old list from a getter sees it empty rather than
     * stale. The three Set methods below follow the same pattern.
     */
    public void SetHandCard(String s) {
        if (HandCard != null)
            HandCard.removeAll(HandCard);
        HandCard = Card.GetListFromJSON(s);
    }

    public void SetLastInTable(String s) {
        if (LastInTable != null)
            LastInTable.removeAll(LastInTable);
        LastInTable = Card.GetListFromJSON(s);
    }

    public void SetTableCard(String s) {
        if (TableCard != null)
            TableCard.removeAll(TableCard);
        TableCard = Card.GetListFromJSON(s);

    }

    public void SetLastOnePlay(String s) {
        if (LastOnePlay != null)
            LastOnePlay.removeAll(LastOnePlay);
        LastOnePlay = Card.GetListFromJSON(s);
    }

    public void Play(ArrayList<Card> liste) {
        // Does nothing unless it is this player's turn. The first card of liste is the one played
        // from the hand, and any further cards are table cards it captures. Each card is removed
        // by matching suit and number, and a lone dropped card is not added to TableCard here.
        if (isTurn()) {
            HandCard.remove(Card.GetCardLikeFromList(liste.get(0).getType(), liste.get(0).getNombre(), HandCard));

            for (int i = 1; i < liste.size(); i++)
                TableCard.remove(Card.GetCardLikeFromList(liste.get(i).getType(), liste.get(i).getNombre(), TableCard));

            jsonString = Card.GetJSONArray(liste);
            msg.Clear();
            msg.SetMessageNature(Message.PlAYED_CARD);
            msg.SetMainMessage(jsonString);

            SendMessage(msg.GetMessage());

            if (HayaCondition(liste) == true) {
                Action.action(1, 1);
            }

            // Clearing the turn after sending makes a second call a no-op until the next
            // PLAYER_TURN.
            setTurn(false);
        }
    }

    public void disconnect(){
        msg.Clear();
        msg.SetMessageNature("DISCONNECT");
        // Only the nature string is sent, not the full text that GetMessage would build.
        SendMessage(msg.GetMessageNature());
    }

    public ArrayList<Card> getHandCard() {
        return HandCard;
    }

    public ArrayList<Card> getTableCard() {
        return TableCard;
    }

    public ArrayList<Card> getLastOnePlay() {
        return LastOnePlay;
    }

    public ArrayList<Card> getLastInTable() {
        return LastInTable;
    }

    /**
     * Codes returned: 0 hand, 1 table, 2 played card, 3 turn, 4 last player takes all, 5 names, 6
     * rank, 7 score, 8 new game, 9 disconnect, 10 time out. It returns -1 when nothing was read,
     * the nature is unknown, or JSON parsing fails.
     */
    public int ListenForNews() {
        msgrecived = ReciveMessage();
        if (msgrecived != null) {
            Message m = new Message(msgrecived);
            int type = -1;
            try {
                // The three excluded natures carry a non-array payload: an object for names and a
                // plain integer for the other two. When parsing is skipped, messageArray and
                // jsonString keep the values from an earlier message.
                if (!m.GetMainMessage().equals("") && !m.GetMessageNature().equals(Message.LIST_PLAYERS_NAME) && !m.GetMessageNature().equals(Message.PLAYER_RANG) && !m.GetMessageNature().equals(Message.LAST_PLAYER_TAKES_ALL)) {
                    messageArray = new JSONArray(m.GetMainMessage());
                    jsonString = messageArray.toString();
                }
                if (m.GetMessageNature().equals(Message.CARD_HAND_LIST)) {
                    SetHandCard(jsonString);
                    //Card created for the first time (for the first party)
                    if (View.kaff.size() == 0) {

                        // Spins on the listener thread until the panel sets Candraw.
                        while (View.Candraw == false) {
                            //wait
                        }
                        for (int i = 0; i < getHandCard().size(); i++) {
                            Card c = getHandCard().get(i);

                            if (c.getType().equals(Card.DINAIRI)) {
                                View.kaff.add(new Carta(View.carte, 2, c.getNombre(), i, 1));
                            } else if (c.getType().equals(Card.PIQUE)) {
                                View.kaff.add(new Carta(View.carte, 1, c.getNombre(), i, 1));
                            } else if (c.getType().equals(Card.COEUR)) {
                                View.kaff.add(new Carta(View.carte, 3, c.getNombre(), i, 1));
                            } else {
                                View.kaff.add(new Carta(View.carte, 0, c.getNombre(), i, 1));
                            }
                        }
                    }
                    View.ChangeOtherPlayerCards(NextAnimationStart, 1);
                    type = 0;
                } else if (m.GetMessageNature().equals(Message.CARD_TABLE_LIST)) {
                    SetTableCard(jsonString);
                    //put card in the table the first time
                    if (GameBegin) {
                        GameBegin = false;
                        while (View.Candraw == false) {
                            // wait
                        }
                        for (int i = 0; i < getTableCard().size(); i++) {
                            Card c = getTableCard().get(i);

                            if (c.getType().equals(Card.DINAIRI)) {
                                MainGamePanel.cartesurtable.add(new Carta(View.carte, 2, c.getNombre(), i, 0));
                            } else if (c.getType().equals(Card.PIQUE)) {
                                MainGamePanel.cartesurtable.add(new Carta(View.carte, 1, c.getNombre(), i, 0));
                            } else if (c.getType().equals(Card.COEUR)) {
                                MainGamePanel.cartesurtable.add(new Carta(View.carte, 3, c.getNombre(), i, 0));
                            } else {
                                MainGamePanel.cartesurtable.add(new Carta(View.carte, 0, c.getNombre(), i, 0));
                            }
                        }

                    }
                    type = 1;
                } else if (m.GetMessageNature().equals(Message.PlAYED_CARD)) {

                    SetLastOnePlay(jsonString);
                    // The animation list is emptied before it is refilled, so it holds only the
                    // cards of this one play.
                    View.animation.removeAll(View.animation);

                    if (Room.ActualNbrPlayers == 2) {
                        NextAnimationStart = 3;
                    }

                    for (int i = 0; i < getLastOnePlay().size(); i++) {
                        Card c = getLastOnePlay().get(i);
                        if (c.getType().equals(Card.DINAIRI)) {
                            View.animation.add(new Carta(View.carte, 2, c.getNombre(), i, NextAnimationStart));
                        } else if (c.getType().equals(Card.PIQUE)) {
                            View.animation.add(new Carta(View.carte, 1, c.getNombre(), i, NextAnimationStart));
                        } else if (c.getType().equals(Card.COEUR)) {
                            View.animation.add(new Carta(View.carte, 3, c.getNombre(), i, NextAnimationStart));
                        } else {
                            View.animation.add(new Carta(View.carte, 0, c.getNombre(), i, NextAnimationStart));
                        }
                    }

                    View.ChangeOtherPlayerCards(NextAnimationStart, 0);
                    // Moves to the next seat and wraps after 4: 3 → 4, then 4 → 5 → 2. With four
                    // players the seats cycle 2, 3, 4.
                    NextAnimationStart += 1;
                    if (NextAnimationStart > 4) NextAnimationStart = 2;
                    View.animationreception(View.animation);
                    // A single card is animated with animert; a capture of two or more cards uses
                    // animer1.
                    if (View.animation.size() == 1) {
                        View.animert();
                    }
                    if (View.animation.size() > 1) {
                        View.animer1();
                    }
                    if (HayaCondition(getLastOnePlay()) == true) {
                        Action.action(1, 0);
                    }
                    type = 2;
                } else if (m.GetMessageNature().equals(Message.PLAYER_TURN)) {
                    setTurn(true);
                    type = 3;
                } else if (m.GetMessageNature().equals(Message.LAST_PLAYER_TAKES_ALL)) {
                    // The payload is a rank number converted to a seat. A non-numeric payload
                    // throws NumberFormatException, which the JSONException handler does not
                    // catch, so it escapes ListenForNews and ends the listener thread.
                    int position = GetPostion(Integer.parseInt(m.GetMainMessage()));
                    View.animation.removeAll(View.animation);
                    // A single fixed Carta (suit code 3, number 6, index 0) is animated toward the
                    // seat of that rank.
                    View.animation.add(new Carta(View.carte, 3, 6, 0, position));
                    View.animerfinal();
                    View.animation.removeAll(View.animation);
                    MainGamePanel.cartesurtable.remove(MainGamePanel.cartesurtable);
                    type = 4;
                } else if (m.GetMessageNature().equals(Message.LIST_PLAYERS_NAME)) {
                    // Keys run from "1" to the room's player count. A missing key throws
                    // JSONException, which returns -1 and keeps the names already appended.
                    JSONObject names = new JSONObject(m.GetMainMessage());

                    for (int i = 0; i < Room.ActualNbrPlayers; i++) {
                        AllPlayersName.add(names.getString(Integer.toString(i + 1)));
                    }

                    type = 5;
                } else if (m.GetMessageNature().equals(Message.PLAYER_RANG)) {
                    setMyRang(Integer.parseInt(m.GetMainMessage()));
                    type = 6;
                } else if (m.GetMessageNature().equals(Message.SCORE)) {
                    Score = messageArray;
                    type = 7;
                }
                else if (m.GetMessageNature().equals(Message.NEW_GAME)) {
                    GameBegin = true;
                    type = 8;
                }else if (m.GetMessageNature().equals("DISCONNECT")) {
                    type = 9;
                }else if (m.GetMessageNature().equals(Message.TIME_OUT)) {
                    type = 10;
                }
            } catch (JSONException e) {
                // Each branch sets type only after its parsing succeeds, so a parse failure
                // returns -1.
                return type;
            }
            return type;
        } else {
            return -1;
        }

    }

    /**
     * One card means a drop, so it is added to the table. Several cards mean a capture: the first
     * is the played card and the rest are removed from the table by suit and number.
     */
    public void UpdateTable(ArrayList<Card> liste) {
        if (liste.size() == 1) {
            TableCard.add(liste.get(0));
        } else {
            for (int i = 1; i < liste.size(); i++) {
                TableCard.remove(Card.GetCardLikeFromList(liste.get(i).getType(), liste.get(i).getNombre(), TableCard));
            }
        }
    }

    public void ListenFromServer() {
        // Must run on a thread with a Looper, normally the UI thread, because the no-argument
        // Handler binds to the calling thread and the dialog is shown here.
        final Dialog progDailog = new Dialog(View.getContext(), R.style.progress_dialog);
        progDailog.setContentView(R.layout.progress_dialog);
        progDailog.setCancelable(true);
        progDailog.show();

        final Handler handler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                // The first hand list ends the wait; later hand lists also send code 0 and dismiss
                // again.
                if (msg.what == 0) {
                    progDailog.dismiss();
                    isWainting = false;
                }
                // Sets the static finish flag before showing the score dialog.
                if (msg.what == 7) {
                    finish = true;
                    AfficherScore(View.getContext());

                }

                // Codes 9 and 10 both play the error sound and show an alert whose OK ends the
                // game activity.
                if (msg.what == 9){
                    GameActivity.playSound("son_error-sound_effects.mp3");
                    AlertMessage alert = new AlertMessage(View.getContext()) {

                        @Override
                        public void onOk() {
                            GameActivity.finishActivity();
                        }

                        @Override
                        public void onCancel() {

                        }
                    };

                    alert.show(View.getContext().getString(R.string.was_disconnected), "Ooops!");
                }
                if (msg.what == 10){
                    GameActivity.playSound("son_error-sound_effects.mp3");
                    AlertMessage alert = new AlertMessage(View.getContext()) {

                        @Override
                        public void onOk() {
                            GameActivity.finishActivity();
                        }

                        @Override
                        public void onCancel() {

                        }
                    };

                    alert.show(View.getContext().getString(R.string.message_time_out), "Ooops!");
                }

            }
        };
        Thread listening = new Thread() {
            public void run() {
                // The loop stops when GameActivity.wantPlay turns false, or when a read returns
                // null.
                while (GameActivity.wantPlay) {
                    int msg = ListenForNews();
                    // the connection has ended: nothing more will come
                    if (msgrecived == null) break;
                    // Every code is forwarded, including -1; the handler ignores all codes except
                    // 0, 7, 9 and 10.
                    handler.sendEmptyMessage(msg);
                }
            }
        };
        listening.start();

    }

    /**
     * Converts a server rank to a screen seat relative to this player, whose own rank maps to 1.
     * An unknown MyRang leaves the result at 0.
     */
    public int GetPostion(int rang) {

        int position = 0;

        //If we are two players
        if (Room.ActualNbrPlayers == 2) {
            // With two players, own rank gives seat 1 and the other rank gives seat 3. For
            // example, MyRang 2 and rang 1 give 3.
            if (MyRang == 1) {
                if (rang == 1) {
                    position = 1;
                } else {
                    position = 3;
                }
            } else {
                if (rang == 1) {
                    position = 3;
                } else {
                    position = 1;
                }
            }
        }

        //If we are 4 players
        else {
            // With four players each case equals ((rang − MyRang) mod 4) + 1. For MyRang 2 and
            // rang 1: (−1 mod 4) + 1 = 4.
            switch (MyRang) {
                case 1: {
                    position = rang;
                }
                break;
                case 2: {
                    switch (rang) {
                        case 1: {
                            position = 4;
                        }
                        break;
                        case 2: {
                            position = 1;
                        }
                        break;
                        case 3: {
                            position = 2;
                        }
                        break;
                        case 4: {
                            position = 3;
                        }
                        break;
                    }

                }
                break;
                case 3: {
                    switch (rang) {
                        case 1: {
                            position = 3;
                        }
                        break;
                        case 2: {
                            position = 4;
                        }
                        break;
                        case 3: {
                            position = 1;
                        }
                        break;
                        case 4: {
                            position = 2;
                        }
                        break;
                    }
                }
                break;
                case 4: {
                    switch (rang) {
                        case 1: {
                            position = 2;
                        }
                        break;
                        case 2: {
                            position = 3;
                        }
                        break;
                        case 3: {
                            position = 4;
                        }
                        break;
                        case 4: {
                            position = 1;
                        }
                        break;
                    }
                }
                break;
            }
        }
        return position;
    }

    /*
     * This method just displays the score
     */
    public void AfficherScore(Context c) {

        //reset the eat indicator
        Bitmap bmpeat = BitmapFactory.decodeResource(c.getResources(), R.drawable.eat);
        MainGamePanel.eat.setEat(bmpeat);

        //we display a dialog to show all the score
        LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout alertDialogView = (LinearLayout) inflater.inflate(R.layout.score_layout, null);

        TextView team1 = (TextView) alertDialogView.findViewById(R.id.player_name1);
        TextView dinari1 = (TextView) alertDialogView.findViewById(R.id.dineri1);
        TextView el7aya1 = (TextView) alertDialogView.findViewById(R.id.haya1);
        TextView teldatix1 = (TextView) alertDialogView.findViewById(R.id.teldatix1);
        TextView bermila1 = (TextView) alertDialogView.findViewById(R.id.bermila1);
        TextView elcarta1 = (TextView) alertDialogView.findViewById(R.id.carta1);
        TextView socre1 = (TextView) alertDialogView.findViewById(R.id.total1);

        TextView team2 = (TextView) alertDialogView.findViewById(R.id.player_name2);
        TextView dinari2 = (TextView) alertDialogView.findViewById(R.id.dineri2);
        TextView el7aya2 = (TextView) alertDialogView.findViewById(R.id.haya2);
        TextView teldatix2 = (TextView) alertDialogView.findViewById(R.id.teldatix2);
        TextView bermila2 = (TextView) alertDialogView.findViewById(R.id.bermila2);
        TextView elcarta2 = (TextView) alertDialogView.findViewById(R.id.carta2);
        TextView socre2 = (TextView) alertDialogView.findViewById(R.id.total2);

        // With more than two names, team 1 is entries 0 and 2 (ranks 1 and 3) and team 2 is
        // entries 1 and 3. Each shown name is the text after the first '*'. For "x*abc" that gives
        // "abc"; with no '*', indexOf returns −1, so the whole name is shown.
        if (AllPlayersName.size() > 2) {
            String player1 = AllPlayersName.get(0).substring(AllPlayersName.get(0).indexOf('*') + 1);
            String player2 = AllPlayersName.get(2).substring(AllPlayersName.get(2).indexOf('*') + 1);
            team1.setText(player1 + " && " + player2);
        } else {
            team1.setText(AllPlayersName.get(0).substring(AllPlayersName.get(0).indexOf('*') + 1));
        }
        try {
            // On JSONException the stack trace is printed, that team's remaining fields stay
            // unset, and scoreTeam1 keeps its previous value.
            JSONObject ob = Score.getJSONObject(0);

            dinari1.setText(zeroScore(Integer.toString(ob.getInt(Message.SCORE_DINARI))));
            el7aya1.setText(zeroScore(Integer.toString(ob.getInt(Message.SCORE_EL7AYA))));
            teldatix1.setText(zeroScore(Integer.toString(ob.getInt(Message.SCORE_TELDATIX))));
            bermila1.setText(zeroScore(Integer.toString(ob.getInt(Message.SCORE_BERMILA))));
            elcarta1.setText(zeroScore(Integer.toString(ob.getInt(Message.SCORE_ELCARTA))));
            socre1.setText(Integer.toString(ob.getInt(Message.SCORE_FINAL)));
            scoreTeam1 = ob.getInt(Message.SCORE_FINAL);
        } catch (JSONException e) {

            e.printStackTrace();
        }

        if (AllPlayersName.size() > 2) {
            String player1 = AllPlayersName.get(1).substring(AllPlayersName.get(1).indexOf('*') + 1);
            String player2 = AllPlayersName.get(3).substring(AllPlayersName.get(3).indexOf('*') + 1);
            team2.setText(player1 + " && " + player2);
        } else {
            team2.setText(AllPlayersName.get(1).substring(AllPlayersName.get(1).indexOf('*') + 1));
        }
        try {
            JSONObject ob = Score.getJSONObject(1);

            dinari2.setText(zeroScore(Integer.toString(ob.getInt(Message.SCORE_DINARI))));
            el7aya2.setText(zeroScore(Integer.toString(ob.getInt(Message.SCORE_EL7AYA))));
            teldatix2.setText(zeroScore(Integer.toString(ob.getInt(Message.SCORE_TELDATIX))));
            bermila2.setText(zeroScore(Integer.toString(ob.getInt(Message.SCORE_BERMILA))));
            elcarta2.setText(zeroScore(Integer.toString(ob.getInt(Message.SCORE_ELCARTA))));
            socre2.setText(Integer.toString(ob.getInt(Message.SCORE_FINAL)));

            scoreTeam2 = ob.getInt(Message.SCORE_FINAL);
        } catch (JSONException e) {

            e.printStackTrace();
        }
        CustomDialog.Builder dialog = new CustomDialog.Builder(c);
        dialog.setTitle(c.getString(R.string.score))
                .setContentView(alertDialogView);

        // A non-zero GameActivity.maxScore overrides the manager default.
        int max = TeldatixManager.maxScore;
        if (GameActivity.maxScore != 0)
            max = GameActivity.maxScore;

        // The game goes on only while both teams are below the limit. For example, with a limit of
        // 61 and scores 40 and 65, only Finish is offered.
        if ((scoreTeam1 < max && scoreTeam2 < max)) {
            dialog.setPositiveButton(c.getString(R.string.continu),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // Continuing only sends an empty message; the listener thread keeps
                            // running and handles the next round's messages.
                            SendMessage("");
                            dialog.dismiss();
                        }
                    });
        } else {
            dialog.setPositiveButton(c.getString(R.string.finish),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                            GameActivity.finishActivity();
                        }
                    });
        }


        // The configured name is compared with the full stored entries, prefix included, unlike
        // the shown names. If it matches none of them, no Save button is added.
        playerName = new GameConfig(View.getContext()).getPlayerName();
        if (AllPlayersName.size() > 2) {
            if (playerName.equals(AllPlayersName.get(1)) || playerName.equals(AllPlayersName.get(3))) {
                saveScore(scoreTeam2, dialog, c);
            } else if (playerName.equals(AllPlayersName.get(0)) || playerName.equals(AllPlayersName.get(2))) {
                saveScore(scoreTeam1, dialog, c);
            }
        } else {
            if (playerName.equals(AllPlayersName.get(1))) {
                saveScore(scoreTeam2, dialog, c);
            } else if (playerName.equals(AllPlayersName.get(0))) {
                saveScore(scoreTeam1, dialog, c);
            }
        }

        dialog.create().show();

    }

    /**
     * Shows "-" instead of "0", so a zero category stands out as empty in the score table.
     */
    public String zeroScore(String s) {
        String score = s;
        if ("0".equals(s)) {
            score = "-";
        }
        return score;
    }

    public interface OnErrorListener {
        public void onErrorListener(int error);
    }

    /**
     * Returns true only when the list has the DINAIRI 7 together with at least one other card. [7
     * DINAIRI] alone gives false; [7 DINAIRI, 7 COEUR] gives true.
     */
    public boolean HayaCondition(ArrayList<Card> liste) {
        for (int i = 0; i < liste.size(); i++) {
            if (liste.get(i).getNombre() == 7 && liste.get(i).getType().equals(Card.DINAIRI)) {
                return liste.size() > 1;
            }
        }
        return false;
    }

    /*
     * This method save the score of the player
     *
     * @params int teamscore is the total score
     * @params CustomDialog.Builder dialog
     * @params Context c context of the activity
     */
    public void saveScore(final int teamscore, CustomDialog.Builder dialog, final Context c) {
        // Uses the same limit test as the Finish branch, so the Save button appears only alongside
        // Finish.
        int max = TeldatixManager.maxScore;
        if (GameActivity.maxScore != 0)
            max = GameActivity.maxScore;
        if ((scoreTeam1 >= max || scoreTeam2 >= max)) {
            dialog.setNegativeButton(c.getString(R.string.save),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();

                            // A connected player saves directly. Otherwise the authentication
                            // screen opens with the score as an extra. In both cases the game
                            // activity is then ended.
                            if (FirstActivity.joueur != null && FirstActivity.joueur.isConnected()) {
                                SaveMyScore(teamscore);
                            } else {
                                Intent intent = new Intent(View.getContext(), AuthentificationActivity.class);
                                intent.putExtra(Constants.AUTHENTIFICATION_KEY, Constants.COME_FROM_SAVE_SCORE);
                                intent.putExtra("score", teamscore);
                                View.getContext().startActivity(intent);
                            }
                            GameActivity.finishActivity();
                        }
                    });
        }
    }

    /**
     * This method just save the score in the server
     */
    private void SaveMyScore(final int teamscore) {
        // wsResult is shared between the two callbacks: onLoadStarted stores the web-service reply
        // and onLoadFinished reads it.
        ProgressTraitment prog = new ProgressTraitment(View.getContext()) {

            @Override
            public void onLoadStarted() {
                String email = FirstActivity.joueur.getEmail();
                String password = FirstActivity.joueur.getPassword();
                UserManager um = new UserManager();
                wsResult = um.updateScore(email, password, teamscore);
            }

            @Override
            public void onLoadFinished() {
                // Only the exact reply "ok" counts as success and adds the team score to the local
                // total, for example 120 + 40 = 160. Any other reply, null or empty included,
                // shows the failure toast.
                if (wsResult != null && wsResult.length() > 0) {
                    if (wsResult.equals("ok")) {
                        new MyToast(View.getContext(), View.getContext().getString(R.string.success_saving_score), Toast.LENGTH_SHORT);
                        int oldScore = FirstActivity.joueur.getScore();
                        FirstActivity.joueur.setScore(teamscore + oldScore);
                    } else {
                        new MyToast(View.getContext(), View.getContext().getString(R.string.fail_saving_score), Toast.LENGTH_SHORT);
                    }
                } else {
                    new MyToast(View.getContext(), View.getContext().getString(R.string.fail_saving_score), Toast.LENGTH_SHORT);
                }
            }
        };
        prog.DoTraitemnt(
                View.getContext().getString(R.string.saving_score),
                "", false);
    }
}
