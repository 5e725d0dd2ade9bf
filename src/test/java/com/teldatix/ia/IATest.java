package com.teldatix.ia;

import static com.teldatix.object.TeldatixManagerTest.cards;
import static org.junit.Assert.assertEquals;

import com.teldatix.object.Card;

import java.util.ArrayList;

import org.junit.Test;

public class IATest {

	private static String play(ArrayList<Card> hand, ArrayList<Card> table) {
		StringBuilder s = new StringBuilder();
		for (Card c : IA.selectComb(hand, table))
			s.append(c.getNombre()).append(c.getType().charAt(0)).append(' ');
		return s.toString().trim();
	}

	@Test
	public void choosesTheBestCaptureOrLaysItsLowestCard() {
		// a hand card worth the whole table sweeps it
		assertEquals("9P 5C 4T", play(cards(Card.PIQUE, 9, Card.COEUR, 2), cards(Card.TREFELE, 4, Card.COEUR, 5)));
		// a 6 takes a 6 before any other capture
		assertEquals("6C 6T", play(cards(Card.PIQUE, 3, Card.COEUR, 6), cards(Card.TREFELE, 6, Card.COEUR, 3, Card.PIQUE, 10)));
		// 7s are tried first: an equal card, else a sum of table cards
		assertEquals("7C 7T", play(cards(Card.PIQUE, 9, Card.COEUR, 7), cards(Card.TREFELE, 7, Card.COEUR, 9, Card.PIQUE, 10)));
		assertEquals("7C 4T 3C", play(cards(Card.PIQUE, 9, Card.COEUR, 7), cards(Card.TREFELE, 4, Card.COEUR, 3, Card.PIQUE, 10)));
		assertEquals("8P 5T 2C 1P", play(cards(Card.PIQUE, 8), cards(Card.TREFELE, 5, Card.COEUR, 2, Card.PIQUE, 1, Card.COEUR, 10)));
		// of equal cards, the dinari one plays first
		assertEquals("5D 5C", play(cards(Card.PIQUE, 5, Card.DINAIRI, 5), cards(Card.COEUR, 5, Card.TREFELE, 10)));
		// nothing to take: the last card after 7s and 6s and the rest by falling value
		assertEquals("1C", play(cards(Card.PIQUE, 7, Card.COEUR, 1, Card.TREFELE, 6), cards(Card.COEUR, 10, Card.PIQUE, 9)));
	}
}
