/*
 * Tests the card game's rules engine directly: the deal of forty cards, and how laying and
 * capturing move cards between hand, table and gain piles. It also checks each scoring category
 * and the running total that survives a reset, plus team scoring with four players. The cards
 * helper builds card lists from alternating suit and number arguments and is shared with the IA
 * tests.
 */
package com.teldatix.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;

public class TeldatixManagerTest {

	/**
	 * Arguments alternate a suit String and an Integer number, so (PIQUE, 3, COEUR, 4) gives two
	 * cards; an odd count throws at the last index, and a wrong type throws ClassCastException.
	 */
	public static ArrayList<Card> cards(Object... typeAndNumber) {
		ArrayList<Card> l = new ArrayList<Card>();
		for (int i = 0; i < typeAndNumber.length; i += 2)
			l.add(new Card((String) typeAndNumber[i], (Integer) typeAndNumber[i + 1]));
		return l;
	}

	@Test
	public void aGameDealsTheFortyCardsOnceEach() {
		TeldatixManager m = new TeldatixManager(2);
		// Init leaves 4 cards on the table and 36 in the stock: with two players that is 36 / (2 ×
		// 3) = 6 deals of three, and with four players 3 deals.
		m.Init();
		assertEquals(4, m.TableCard.size());
		assertEquals(36, m.Allcarte.size());
		assertEquals(6, m.GetNbrFoRound());
		assertEquals(3, new TeldatixManager(4).GetNbrFoRound());
		Set<String> seen = new HashSet<String>();
		for (Card c : m.TableCard)
			seen.add(c.getType() + c.getNombre());
		// Each hand is cleared after it is checked, so the next deal's size check starts from
		// empty; the set then proves all 40 cards were distinct, and the stock ends empty.
		for (int deal = 0; deal < m.GetNbrFoRound(); deal++) {
			m.DistrubutCardToAllPLayers();
			for (Joueur j : m.joueurs) {
				assertEquals(3, j.HandCard.size());
				for (Card c : j.HandCard)
					seen.add(c.getType() + c.getNombre());
				j.HandCard.clear();
			}
		}
		assertEquals(40, seen.size());
		assertTrue(m.Allcarte.isEmpty());
	}

	@Test
	public void aLaidCardGoesOnTheTableAndACaptureTakesTheNamedCards() {
		TeldatixManager m = new TeldatixManager(2);
		m.TableCard.addAll(cards(Card.PIQUE, 3, Card.COEUR, 4));
		m.joueurs.get(1).HandCard.addAll(cards(Card.TREFELE, 2, Card.DINAIRI, 7));

		// A single card with nothing named to take is laid: the table goes from 2 to 3 cards and
		// the hand from 2 to 1.
		m.Update(1, cards(Card.TREFELE, 2));
		assertEquals(3, m.TableCard.size());
		assertEquals(1, m.joueurs.get(1).HandCard.size());

		// The first card takes the others named: the 7 takes the 3 and the 4. The laid 2 stays on
		// the table, the player gains all three cards and becomes the last taker, and teldatix
		// stays 0 because a card is left.
		m.Update(1, cards(Card.DINAIRI, 7, Card.PIQUE, 3, Card.COEUR, 4));
		assertEquals(2, m.TableCard.get(0).getNombre());
		assertEquals(1, m.TableCard.size());
		assertEquals(3, m.joueurs.get(1).GainCard.size());
		assertEquals(1, m.LastOneTookCard);
		assertEquals(0, m.joueurs.get(1).teldatix);

		m.joueurs.get(0).HandCard.addAll(cards(Card.COEUR, 2));
		// Player 0's 2 takes the last table card and clears the table, which counts one teldatix
		// and makes player 0 the last taker.
		m.Update(0, cards(Card.COEUR, 2, Card.TREFELE, 2));
		assertEquals(1, m.joueurs.get(0).teldatix);
		assertEquals(0, m.LastOneTookCard);

		m.TableCard.addAll(cards(Card.PIQUE, 9));
		// The leftover 9 goes to the last taker, player 0, who then holds the two 2s and the 9.
		m.LastOneTakesTheRest();
		assertTrue(m.TableCard.isEmpty());
		assertEquals(3, m.joueurs.get(0).GainCard.size());
	}

	@Test
	public void scoringCountsEachPointThenKeepsOnlyTheTotal() throws Exception {
		TeldatixManager m = new TeldatixManager(2);
		m.setMaxScore(11);
		Joueur winner = m.joueurs.get(0);
		// Player 0 holds the 7 of dinari, six dinari cards against one, 21 cards against 3, three
		// 7s and three 6s, and two teldatix: 1+1+1+1+2 = 6, while player 1 scores nothing.
		winner.teldatix = 2;
		winner.GainCard.addAll(cards(Card.DINAIRI, 7, Card.DINAIRI, 1, Card.DINAIRI, 2, Card.DINAIRI, 3,
				Card.DINAIRI, 4, Card.DINAIRI, 5, Card.PIQUE, 7, Card.COEUR, 6, Card.PIQUE, 6, Card.TREFELE, 6));
		for (int i = 1; i <= 10; i++)
			winner.GainCard.add(new Card(Card.TREFELE, i == 6 ? 8 : i));
		winner.GainCard.add(new Card(Card.COEUR, 1));
		m.joueurs.get(1).GainCard.addAll(cards(Card.COEUR, 7, Card.TREFELE, 7, Card.DINAIRI, 6));

		m.CalculScore();
		JSONObject score = winner.GetScore();
		assertEquals(1, score.getInt(Message.SCORE_EL7AYA));
		assertEquals(1, score.getInt(Message.SCORE_DINARI));
		assertEquals(1, score.getInt(Message.SCORE_ELCARTA));
		assertEquals(1, score.getInt(Message.SCORE_BERMILA));
		assertEquals(2, score.getInt(Message.SCORE_TELDATIX));
		assertEquals(6, score.getInt(Message.SCORE_FINAL));
		assertEquals(0, m.joueurs.get(1).GetScore().getInt(Message.SCORE_FINAL));
		assertFalse(m.end());

		// The reset clears the per-category counters but keeps the total of 6, which is below the
		// max of 11, so the match has not ended.
		m.ResetScorePLayers();
		score = winner.GetScore();
		assertEquals(0, score.getInt(Message.SCORE_TELDATIX) + score.getInt(Message.SCORE_EL7AYA)
				+ score.getInt(Message.SCORE_DINARI) + score.getInt(Message.SCORE_ELCARTA)
				+ score.getInt(Message.SCORE_BERMILA));
		assertEquals(6, score.getInt(Message.SCORE_FINAL));

		winner.Score = 11;
		// A total equal to the max score of 11 ends the match.
		assertTrue(m.end());
	}

	@Test
	public void bermilaNeedsThreeSevensOrTwoSevensAndThreeSixes() {
		TeldatixManager m = new TeldatixManager(2);
		// Two 7s with two 6s score nothing; a third 6 or a third 7 scores one bermila.
		assertEquals(0, m.calculscore(cards(Card.PIQUE, 7, Card.COEUR, 7, Card.PIQUE, 6, Card.COEUR, 6), 0));
		assertEquals(1, m.calculscore(cards(Card.PIQUE, 7, Card.COEUR, 7, Card.PIQUE, 6, Card.COEUR, 6,
				Card.TREFELE, 6), 0));
		assertEquals(1, m.calculscore(cards(Card.PIQUE, 7, Card.COEUR, 7, Card.TREFELE, 7), 0));
	}

	@Test
	public void fourPlayersScoreAsTwoTeams() {
		TeldatixManager m = new TeldatixManager(4);
		m.joueurs.get(2).GainCard.addAll(cards(Card.DINAIRI, 7));
		m.joueurs.get(2).teldatix = 1;
		m.joueurs.get(3).teldatix = 2;
		// Players 2 and 3 win the 7 of dinari and three teldatix, yet players 0 and 1 are each
		// expected to hold 2 and players 2 and 3 to keep 0.
		m.CalculScore();
		assertEquals(2, m.joueurs.get(0).Score);
		assertEquals(2, m.joueurs.get(1).Score);
		assertEquals(Arrays.asList(0, 0), Arrays.asList(m.joueurs.get(2).Score, m.joueurs.get(3).Score));
	}
}
