/*
 * Client calls to the game's web service for accounts and scores. Each public method follows the
 * same path. It builds name-value parameters and passes them, with an endpoint from Constants, to
 * a new WebClient. It executes the request as GET, reads the response stream into one string with
 * inputStreamToString, and logs when no stream comes back. The string methods return that raw
 * reply or null; authentificate and getHighScore turn it into Joueur objects with org.json. The
 * class holds no state, but parseScores reads the logged-in player from FirstActivity.joueur.
 */
package com.teldatix.webservice;

import android.util.Log;

import com.teldatix.activities.FirstActivity;
import com.teldatix.object.Joueur;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserManager {

	public UserManager() {

	}

	public String subscribe(Joueur user) {

		InputStream inputStream = null;
		String result = null;

		// Prepare request parameters
		ArrayList<NameValuePair> getParameters = new ArrayList<NameValuePair>();
		getParameters.add(new BasicNameValuePair("email", user.getEmail()));
		getParameters.add(new BasicNameValuePair("password", user.getPassword()));
		getParameters.add(new BasicNameValuePair("pseudo", user.getPseudo()));

		// Prepare Connection 
		WebClient wcl = new WebClient(Constants.SUBSCRIBE_URL, getParameters);
		wcl.execute(Constants.HTTP_METHOD_GET);

		// Getting stream from Web Service
		inputStream = wcl.getResponse();

		// writing response to log
		if (inputStream == null) {
			// With no stream, result stays null and the caller gets null.
			Log.i("INPUT STREaM", "null");
		} else {
			result = inputStreamToString(inputStream);
			Log.i("streeeeeeeeeeeeeeeem", result);
		}
		return result;

	}

	public Joueur authentificate(String email, String passord) {

		InputStream inputStream = null;
		String result = null;
		Joueur User = null;

		// Prepare request parameters
		ArrayList<NameValuePair> getParameters = new ArrayList<NameValuePair>();
		getParameters.add(new BasicNameValuePair("email", email));
		getParameters.add(new BasicNameValuePair("password", passord));

		// Prepare Connection 
		WebClient webClient = new WebClient(Constants.AUTHENTIFICATE_URL,
				getParameters);
		webClient.execute(Constants.HTTP_METHOD_GET);

		// Getting stream from Web Service
		inputStream = webClient.getResponse();

		// reading response
		if (inputStream == null) {
			Log.i("INPUT STREaM", "null");
		} else {
			result = inputStreamToString(inputStream);
		}

		// Getting info from Json
		if (result != null) {
			try {
				JSONArray jsonArray = new JSONArray(result);
				User = new Joueur();
				
				// A reply whose first element is "ko" yields a Joueur marked not connected instead
				// of null, so callers must check for null before reading the connected flag.
				if (jsonArray.getString(0).equals("ko")) {
					// Log failed
					User.setConnected(false);
				}
				else
				{
					// Any first element other than "ko" counts as success, and the account fields
					// are then read from the second element, which must hold id, pseudo, email,
					// password and score.
					JSONObject Jobj = jsonArray.getJSONObject(1);
					User.setId(Jobj.getInt("id"));
					User.setPseudo(Jobj.getString("pseudo"));
					User.setEmail(Jobj.getString("email"));
					User.setPassword(Jobj.getString("password"));
					User.setScore(Jobj.getInt("score"));
					User.setConnected(true);
				}
				
			} catch (JSONException e) {
				// If the text is not a JSON array, User is still null and null is returned. A
				// failure after the Joueur was created returns that object with only the fields
				// set before the failure.
				Log.i("problem", "error authentif");
				e.printStackTrace();
			}

		}
		return User;

	}

	public String updateScore(String email, String passord,  int newScore) {

		InputStream inputStream = null;
		String result = null;

		// Prepare request parameters
		ArrayList<NameValuePair> getParameters = new ArrayList<NameValuePair>();
		getParameters.add(new BasicNameValuePair("email", email));
		getParameters.add(new BasicNameValuePair("password", passord));
		// The score is sent as decimal text, so 150 becomes "150".
		getParameters.add(new BasicNameValuePair("score", "" + newScore));

		// Prepare Connection 
		WebClient wcl = new WebClient(Constants.UPDATE_SCORE_URL, getParameters);
		wcl.execute(Constants.HTTP_METHOD_GET);

		// Getting stream from Web Service
		inputStream = wcl.getResponse();

		// reading response
		if (inputStream == null) {
			Log.i("INPUT STREaM", "null");
		} else {
			result = inputStreamToString(inputStream);
		}
		return result;

	}

	public String updateProfil(int id,String email, String password,String pseudo) {

		InputStream inputStream = null;
		String result = null;

		// Prepare request parameters
		ArrayList<NameValuePair> getParameters = new ArrayList<NameValuePair>();
		getParameters.add(new BasicNameValuePair("id", id + ""));
		getParameters.add(new BasicNameValuePair("email", email));
		getParameters.add(new BasicNameValuePair("password", password));
		// Appending "" turns a null pseudo into the text "null" rather than leaving the value
		// empty.
		getParameters.add(new BasicNameValuePair("pseudo", pseudo + ""));

		// Prepare Connection
		WebClient wcl = new WebClient(Constants.UPDATE_PROFIL_URL,
				getParameters);
		wcl.execute(Constants.HTTP_METHOD_GET);

		// Getting stream from Web Service
		inputStream = wcl.getResponse();

		// writing response to log
		if (inputStream == null) {
			Log.i("INPUT STREaM", "null");
		} else {
			result = inputStreamToString(inputStream);
			Log.i("streeeeeeeeeeeeeeeem", result);
		}
		return result;

	}

	/**
	 * Sends only the email and returns the reply unparsed.
	 */
	public String keepPassword(String email) {

		InputStream inputStream = null;
		String result = null;

		// Prepare request parameters
		ArrayList<NameValuePair> getParameters = new ArrayList<NameValuePair>();
		getParameters.add(new BasicNameValuePair("email", email));

		// Prepare Connection 
		WebClient wcl = new WebClient(Constants.FORGOT_PASSWORD_URL,
				getParameters);
		wcl.execute(Constants.HTTP_METHOD_GET);

		// Getting stream from Web Service
		inputStream = wcl.getResponse();

		// writing response to log
		if (inputStream == null) {
			Log.i("INPUT STREaM", "null");
		} else {
			result = inputStreamToString(inputStream);
			Log.i("streeeeeeeeeeeeeeeem", result);
		}
		if ("ok".equals(result)) {
		}
		return result;

	}

	/**
	 * Fetches the server configuration with no parameter list and returns the reply as raw text.
	 */
	public String keepAdress() {

		InputStream inputStream = null;
		String result = null;

		// No request parameters
		ArrayList<NameValuePair> getParameters = null;

		// Prepare Connection
		WebClient wcl = new WebClient(Constants.SERVER_PARAMS_URL, getParameters);
		wcl.execute(Constants.HTTP_METHOD_GET);

		// Getting stream from Web Service
		inputStream = wcl.getResponse();

		// reading response
		if (inputStream == null) {
			Log.i("INPUT STREaM", "null");
		} else {
			result = inputStreamToString(inputStream);
		}
		return result;

	}

	/**
	 * Get Highest Scarores
	 * @return scores list
	 */
	public ArrayList<Joueur> getHighScore(String email, String password) {

		// Prepare vars
		InputStream inputStream = null;
		String result = null;

		// Prepare request parameters
		ArrayList<NameValuePair> getParameters = new ArrayList<NameValuePair>();
		getParameters.add(new BasicNameValuePair("email", email));
		getParameters.add(new BasicNameValuePair("password", password));

		// Prepare Connection
		WebClient wcl = new WebClient(Constants.HIGH_SCORE_URL,	getParameters);
		wcl.execute(Constants.HTTP_METHOD_GET);

		// Getting stream from Web Service
		inputStream = wcl.getResponse();

		// writing response to log
		if (inputStream == null) {
			Log.i("INPUT STREaM", "null");
		} else {
			result = inputStreamToString(inputStream);
			Log.i("streeeeeeeeeeeeeeeem", result);
		}

		// Getting info from Json
		ArrayList<Joueur> listScores = null;
		// A null reply makes parseScores return null, so callers get null both for a missing reply
		// and for one that cannot be read.
		listScores = parseScores(result);

		return listScores;

	}

	/**
	 * Use package org.json
	 * 
	 * @param wsResponse
	 * @return
	 */
	private ArrayList<Joueur> parseScores(String wsResponse) {

		// Expects a JSON array whose last element is the current player's own rank and whose
		// earlier elements are leaderboard rows. For example, 11 elements give 10 rows plus the
		// rank entry, 11 Joueurs in all.
		ArrayList<Joueur> listScores = null;

		// Null or empty text returns null without parsing.
		if (wsResponse != null && !wsResponse.equals(null)
				&& wsResponse.length() > 0) {
			try {
				listScores = new ArrayList<Joueur>();

				// Creating JSONArray from String
				JSONArray jArray = new JSONArray(wsResponse);

				// Extracting JSON returns each JSON item
				for (int i = 0; i < jArray.length() - 1; i++) {
					JSONObject obj = jArray.getJSONObject(i);

					Joueur JoueurObj = new Joueur();
					JoueurObj.setPseudo(obj.getString("pseudo"));
					JoueurObj.setScore(obj.getInt("score"));
					JoueurObj.setEmail(obj.getString("email"));
					listScores.add(JoueurObj);
				}

				// For "[]", the loop above runs zero times and this index is -1, which throws
				// JSONException, so an empty array also yields null.
				JSONObject obj = jArray.getJSONObject(jArray.length() - 1);

				// The rank entry takes its pseudo from FirstActivity.joueur, which must be set
				// before this runs; its score, email and rang_user come from the reply.
				Joueur JoueurObj = new Joueur();
				// Store rank
				JoueurObj.setPseudo(FirstActivity.joueur.getPseudo());
				JoueurObj.setScore(obj.getInt("score"));
				JoueurObj.setEmail(obj.getString("email"));
				JoueurObj.setRank(obj.getInt("rang_user"));
				listScores.add(JoueurObj);

			} catch (JSONException e) {
				e.printStackTrace();
				// a reply that cannot be read is no list
				listScores = null;
			}
		}

		return listScores;
	}

	/**
	 * Helper method
	 * 
	 * @param is
	 * @return
	 */
	private String inputStreamToString(InputStream is) {

		// readLine drops line terminators, so a reply spread over several lines comes back joined
		// with no separators; bytes are decoded with the platform default charset.
		String line = "";
		StringBuilder total = new StringBuilder();

		// Wrap a BufferedReader around the InputStream
		BufferedReader rd = new BufferedReader(new InputStreamReader(is));

		// Read response until the end
		try {
			while ((line = rd.readLine()) != null) {
				total.append(line);
			}
		} catch (IOException e) {
			// An IOException during reading ends the loop, and the text read so far is returned.
			e.printStackTrace();
		}

		// Return full string
		return total.toString();
	}
}
