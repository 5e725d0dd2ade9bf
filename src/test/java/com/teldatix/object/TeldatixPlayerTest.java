/*
 * Plays the client side of a finished match. A logged-in account comes from a local web service
 * used as HTTP proxy. A ServerSocket takes the TeldatixPlayer's connection and writes a
 * player-names line and a score line, built from a server-side TeldatixManager. The score dialog's
 * fields and its save button are then checked against the account's stored score.
 */
package com.teldatix.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.teldatix.activities.AccountTest;
import com.teldatix.activities.FirstActivity;
import com.teldatix.activities.GameActivity;
import com.teldatix.activities.R;
import com.teldatix.config.ServerConfig;
import com.teldatix.host.Host;
import com.teldatix.host.WebServiceStub;
import com.teldatix.views.MainGamePanel;
import com.teldatix.webservice.UserManager;

import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The score the server sends at the end of a game, as the client shows and saves it. */
@RunWith(RobolectricTestRunner.class)
public class TeldatixPlayerTest {

	private WebServiceStub webService;
	private ServerSocket server;

	@After
	public void tearDown() throws Exception {
		// Static state is put back: the web service and socket are shut, the proxy properties are
		// cleared, the port is reset and the logged-in player is dropped.
		webService.stop();
		server.close();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		ServerConfig.port = 6790;
		FirstActivity.joueur = null;
	}

	@Test
	public void theLastScoreOfAMatchIsSavedToTheLoggedInAccount() throws Exception {
		webService = new WebServiceStub("127.0.0.1", 6790);
		webService.start();
		webService.useAsProxy();
		// The account starts with a score of 5, so saving the match total of 12 must bring it to
		// 17.
		AccountTest.account("Sami", "sami@mail.tn", 5);
		FirstActivity.joueur = new UserManager().authentificate("sami@mail.tn", AccountTest.md5("pass1234"));

		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		new GameConfig(screen).setPlayerName("Sami");
		// The backlog is 1; the player connects as it is made, so the accept below returns its
		// connection.
		server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		ServerConfig.port = server.getLocalPort();
		TeldatixPlayer player = new TeldatixPlayer("Sami", 1);
		PrintWriter seat = new PrintWriter(server.accept().getOutputStream(), true);
		// No GameActivity is started, so its static context, size and panel are set by hand, and
		// the player's view is that panel.
		GameActivity.context = screen;
		GameActivity.width = 320;
		GameActivity.height = 470;
		Room.ActualNbrPlayers = 2;
		GameActivity.game = new MainGamePanel(screen);
		GameActivity.game.init();
		player.View = GameActivity.game;

		// the server's side: the game's counters and totals, sent as Game.SendScore sends them
		TeldatixManager round = new TeldatixManager(2);
		round.setMaxScore(11);
		round.joueurs.get(0).teldatix = 2;
		round.joueurs.get(0).el7aya = 1;
		round.joueurs.get(0).Score = 12;
		round.joueurs.get(1).elcarta = 1;
		round.joueurs.get(1).Score = 7;
		seat.println(Message.LIST_PLAYERS_NAME + Message.LINK + "{\"1\":\"Sami\",\"2\":\"*ANDROID\"}");
		seat.println(Message.SCORE + Message.LINK
				+ new JSONArray().put(round.joueurs.get(0).GetScore()).put(round.joueurs.get(1).GetScore()));
		assertEquals(5, player.ListenForNews());
		assertEquals(7, player.ListenForNews());
		player.AfficherScore(screen);

		Dialog score = ShadowDialog.getLatestDialog();
		assertEquals("Sami", text(score, R.id.player_name1));
		assertEquals("2", text(score, R.id.teldatix1));
		assertEquals("1", text(score, R.id.haya1));
		// A counter of zero, here player 0's dinari, shows as "-" rather than "0".
		assertEquals("-", text(score, R.id.dineri1));
		assertEquals("12", text(score, R.id.total1));
		assertEquals("1", text(score, R.id.carta2));
		assertEquals("7", text(score, R.id.total2));
		// Player 0's total of 12 is above the max score of 11, and the first button is expected to
		// read finish.
		assertEquals(screen.getString(R.string.finish), text(score, R.id.btnAlert1));

		// The second button saves the score, raising it from 5 to 17 both in FirstActivity.joueur
		// and in a fresh login, and finishes the screen.
		score.findViewById(R.id.btnAlert2).performClick();
		assertTrue(Host.idleUntil(() -> FirstActivity.joueur.getScore() == 17, 20000));
		assertEquals(17, new UserManager().authentificate("sami@mail.tn", AccountTest.md5("pass1234")).getScore());
		assertTrue(screen.isFinishing());
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}
}
