/*
 * TeldatixManager holds one game's state: a 40-card deck in Allcarte, the table, and a Joueur per
 * seat. Calls go in order: the constructor creates the players, Init rebuilds the deck, deals four
 * table cards and empties hands and captures, and DistrubutCardToAllPLayers refills hands. Update
 * then applies each play, and LastOneTakesTheRest followed by CalculScore closes a round. maxScore
 * and MaxNbrCardForPlayer are static, so every instance shares them.
 */
package com.teldatix.object;

import java.util.ArrayList;

public class TeldatixManager {

    /**
     * CalculScore treats any count other than 2 as four seats and reads indexes 2 and 3.
     */
    private final int NbrPlayers;
    public ArrayList<Card> FirstTeamCard;
    public ArrayList<Card> SecondTeamCard;
    public ArrayList<Card> Allcarte = new ArrayList<>();
    public ArrayList<Card> TableCard = new ArrayList<>();
    public ArrayList<Joueur> joueurs;
    public static int MaxNbrCardForPlayer = 3;
    /**
     * Records the seat of the most recent capture, which starts at 0. LastOneTakesTheRest hands
     * the leftover table to this seat.
     */
    public int LastOneTookCard;
    public static int maxScore;


    /**
     * Only creates players; Init must run before any dealing, because Allcarte starts empty.
     */
    public TeldatixManager(int nbr) {
        this.NbrPlayers = nbr;
        GeneratePlayers();
    }

    public Joueur GetPLayer(int i) {
        return joueurs.get(i);
    }

    public void Init() {
        // The deck must be rebuilt before InitTable, because the table draws from it; 36 cards
        // remain afterwards. Score and teldatix counters are not cleared here.
        GenerateCard();
        InitTable();
        for (int i = 0; i < joueurs.size(); i++) {
            if (joueurs.get(i).GainCard != null) joueurs.get(i).GainCard.removeAll(joueurs.get(i).GainCard);
            if (joueurs.get(i).HandCard != null) joueurs.get(i).HandCard.removeAll(joueurs.get(i).HandCard);
        }
    }

    public void GenerateCard() {
        // Clearing first keeps repeated calls from stacking decks. Ten numbers times four suits
        // gives 40 cards.
        Allcarte.removeAll(Allcarte);
        for (int i = 1; i <= 10; i++) {
            Allcarte.add(new Card(Card.DINAIRI, i));
            Allcarte.add(new Card(Card.PIQUE, i));
            Allcarte.add(new Card(Card.COEUR, i));
            Allcarte.add(new Card(Card.TREFELE, i));
        }
    }

    public void InitTable() {
        TableCard.removeAll(TableCard);
        Card.PutOnTable(TableCard, Allcarte);
    }

    public void GeneratePlayers() {
        joueurs = new ArrayList<>();
        for (int i = 0; i < NbrPlayers; i++) {
            Joueur p = new Joueur();
            joueurs.add(p);
        }
    }

    /**
     * Each call takes NbrPlayers times MaxNbrCardForPlayer cards, for example 2 × 3 = 6.
     */
    public void DistrubutCardToAllPLayers() {
        for (int i = 0; i < NbrPlayers; i++)
            Card.GetHandCard(joueurs.get(i).HandCard, Allcarte, MaxNbrCardForPlayer);
    }

    /**
     * list[0] is the card played from Player's hand; any further entries are table cards it
     * captures. A single card is laid on the table. Emptying the table with a capture counts a
     * teldatix.
     */
    public void Update(int Player, ArrayList<Card> list) {
        if (list.size() > 0) {
            // The played card is looked up in the hand by value so that the later HandCard.remove,
            // which matches by identity, removes the hand's own object.
            Card c = Card.GetCardLikeFromList(list.get(0).getType(), list.get(0).getNombre(), joueurs.get(Player).getHandCard());
            if (list.size() > 1) {
                joueurs.get(Player).GainCard.add(c);

                Card cc;
                for (int i = 1; i < list.size(); i++) {
                    // Captured cards are likewise resolved to the table's own instances before
                    // being removed from TableCard.
                    cc = Card.GetCardLikeFromList(list.get(i).getType(), list.get(i).getNombre(), TableCard);
                    joueurs.get(Player).GainCard.add(cc);
                    TableCard.remove(cc);
                }
                LastOneTookCard = Player;
                // Only a capture can count a teldatix, and only when it leaves the table empty.
                if (TableCard.size() == 0) joueurs.get(Player).teldatix++;
            } else  TableCard.add(c);
            // In both branches the played card leaves the hand.
            joueurs.get(Player).HandCard.remove(c);
        }
    }

    /**
     * For four players, partners' captures and teldatix counts are merged into seats 0 and 1, so
     * call this once per round.
     */
    public void CalculScore() {
        if (NbrPlayers == 2) {
            ArrayList<Card> team1 = joueurs.get(0).GainCard;
            ArrayList<Card> team2 = joueurs.get(1).GainCard;
            joueurs.get(0).Score += calculscore(team1, 0);
            joueurs.get(1).Score += calculscore(team2, 1);
        } else {
            joueurs.get(0).GainCard.addAll(joueurs.get(2).GainCard);
            ArrayList<Card> team1 = joueurs.get(0).GainCard;
            joueurs.get(1).GainCard.addAll(joueurs.get(3).GainCard);
            ArrayList<Card> team2 = joueurs.get(1).GainCard;
            joueurs.get(0).teldatix += joueurs.get(2).teldatix;
            joueurs.get(1).teldatix += joueurs.get(3).teldatix;
            joueurs.get(0).Score += calculscore(team1, 0);
            joueurs.get(1).Score += calculscore(team2, 1);
        }
    }

    /**
     * 36 is the deck after the four table cards. With 2 players this gives 36 / 6 = 6 deals, and
     * with 4 players 36 / 12 = 3.
     */
    public int GetNbrFoRound() {
        return 36 / (NbrPlayers * MaxNbrCardForPlayer);
    }

    /**
     * Call after the final play and before CalculScore, so the leftover cards count toward the
     * last capturer's total.
     */
    public void LastOneTakesTheRest() {
        joueurs.get(LastOneTookCard).GainCard.addAll(TableCard);
        TableCard.removeAll(TableCard);
    }

    public void ResetScorePLayers() {
        for (int i = 0; i < joueurs.size(); i++)
            joueurs.get(i).resetScore();
    }

    /**
     * One point per teldatix and for the 7 of DINAIRI, more than 5 DINAIRI, more than 20 of 40
     * cards, and bermila.
     */
    public int calculscore(ArrayList<Card> lis, int player) {
        int s = joueurs.get(player).teldatix;
        int sD = 0;
        int sSept = 0;
        int sSix = 0;
        for (Card cart : lis) {
            if (cart.getNombre() == 7 && cart.getType().equals(Card.DINAIRI)) {
                s++;
                joueurs.get(player).el7aya++;
            }
            if (cart.getType().equals(Card.DINAIRI)) sD++;
            if (cart.getNombre() == 7) sSept++;
            if (cart.getNombre() == 6) sSix++;
        }
        if (sD > 5) {
            s++;
            joueurs.get(player).dinairi++;
        }
        if (lis.size() > 20) {
            s++;
            joueurs.get(player).elcarta++;
        }
        if (sSept > 2 || (sSept == 2 && sSix > 2)) {
            s++;
            joueurs.get(player).bermila++;
        }
        return s;
    }

    /**
     * Compares seats 0 and 1 only, because four-player totals accumulate there. Reaching maxScore
     * exactly already ends the game.
     */
    public boolean end() {
        return joueurs.get(0).Score >= maxScore || joueurs.get(1).Score >= maxScore;
    }

    public void setMaxScore(int MaxScore) {
        maxScore = MaxScore;

    }

    public int getMaxScore() {
        return maxScore;
    }

}
