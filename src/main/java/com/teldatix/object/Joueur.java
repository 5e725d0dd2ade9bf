package com.teldatix.object;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A player: the account of the web service (id, pseudo, email, password, score, rank) and a seat
 * of TeldatixManager (hand, captured cards, the counters of the current game and the running
 * total Score of the match).
 */
public class Joueur {

	private int id;
	private String pseudo;
	private String email;
	private String password;
	private int score;
	private int rank;
	private boolean connected;

	public ArrayList<Card> HandCard = new ArrayList<Card>();
	public ArrayList<Card> GainCard = new ArrayList<Card>();
	public int teldatix, el7aya, dinairi, elcarta, bermila;
	public int Score;

	public ArrayList<Card> getHandCard() {
		return HandCard;
	}

	/**
	 * The counters of the game just played and the running total, under the Message.SCORE_* keys.
	 */
	public JSONObject GetScore() {
		JSONObject o = new JSONObject();
		try {
			o.put(Message.SCORE_DINARI, dinairi);
			o.put(Message.SCORE_EL7AYA, el7aya);
			o.put(Message.SCORE_TELDATIX, teldatix);
			o.put(Message.SCORE_BERMILA, bermila);
			o.put(Message.SCORE_ELCARTA, elcarta);
			o.put(Message.SCORE_FINAL, Score);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return o;
	}

	/**
	 * Clears the counters of the game; the running total Score stays for the match.
	 */
	public void resetScore() {
		teldatix = 0;
		el7aya = 0;
		dinairi = 0;
		elcarta = 0;
		bermila = 0;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPseudo() {
		return pseudo;
	}

	public void setPseudo(String pseudo) {
		this.pseudo = pseudo;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}
}
