package com.teldatix.views;

import static com.teldatix.object.TeldatixManagerTest.cards;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.teldatix.activities.GameActivity;
import com.teldatix.config.ServerConfig;
import com.teldatix.object.Card;
import com.teldatix.object.TeldatixPlayer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The capture rule of the panel: what a touch sequence sends to the server. */
@RunWith(RobolectricTestRunner.class)
public class MainGamePanelTest {

	private ServerSocket server;
	private BufferedReader sent;
	private MainGamePanel panel;

	@Before
	public void setUp() throws Exception {
		server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		ServerConfig.port = server.getLocalPort();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GameActivity.context = activity;
		GameActivity.width = 320;
		GameActivity.height = 470;
		GameActivity.player = new TeldatixPlayer("me", 1);
		Socket seat = server.accept();
		sent = new BufferedReader(new InputStreamReader(seat.getInputStream()));
		panel = new MainGamePanel(activity);
		GameActivity.player.View = panel;
		panel.layout(0, 0, 320, 470);
		panel.init();
		MainGamePanel.cartesurtable.clear();
		// table: 3 trefle, 4 pique, 2 coeur, 9 dinairi; hand: 7 pique, 5 coeur, 9 trefle
		int[][] table = { { 0, 3 }, { 1, 4 }, { 3, 2 }, { 2, 9 } };
		for (int i = 0; i < table.length; i++)
			MainGamePanel.cartesurtable.add(new Carta(panel.carte, table[i][0], table[i][1], i, 0));
		int[][] hand = { { 1, 7 }, { 3, 5 }, { 0, 9 } };
		for (int i = 0; i < hand.length; i++)
			panel.kaff.add(new Carta(panel.carte, hand[i][0], hand[i][1], i, 1));
		GameActivity.player.SetTableCard(Card.GetJSONArray(cards(Card.TREFELE, 3, Card.PIQUE, 4,
				Card.COEUR, 2, Card.DINAIRI, 9)));
		GameActivity.player.SetHandCard(Card.GetJSONArray(cards(Card.PIQUE, 7, Card.COEUR, 5, Card.TREFELE, 9)));
		GameActivity.player.setTurn(true);
	}

	@After
	public void tearDown() throws Exception {
		server.close();
		MainGamePanel.cartesurtable.clear();
		ServerConfig.port = 6790;
	}

	private void touch(int x, int y) throws InterruptedException {
		Thread.sleep(300);
		panel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		panel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	private void touch(Carta c) throws InterruptedException {
		touch(c.x + 1, c.y + 1);
	}

	private Carta table(int nombre) {
		for (Carta c : MainGamePanel.cartesurtable)
			if (c.nombre == nombre)
				return c;
		return null;
	}

	private void eat() throws InterruptedException {
		touch(MainGamePanel.eat.x + 1, MainGamePanel.eat.y + 1);
	}

	@Test
	public void aWrongSumGoesBackAndASumIsRefusedWhileAnEqualCardLies() throws Exception {
		Carta five = panel.kaff.get(1), nine = panel.kaff.get(2), four = table(4);
		touch(five);
		touch(four);
		eat();
		assertTrue(MainGamePanel.cartesurtable.contains(four));
		assertFalse(four.choisen);
		assertEquals(0, five.scoreeated);

		touch(nine);
		touch(four);
		touch(table(3));
		touch(table(2));
		eat();
		assertEquals(3, panel.kaff.size());
		assertEquals(4, MainGamePanel.cartesurtable.size());
		assertTrue(GameActivity.player.isTurn());
	}

	@Test
	public void movingCardsArriveAndAnOpponentsCardOffScreenIsDropped() {
		Carta seven = panel.kaff.get(0);
		int x = seven.x + 20, y = seven.y - 300;
		seven.goTo(x, y);
		for (int frame = 0; frame < 100 && !seven.freedest; frame++)
			seven.update();
		assertTrue(seven.freedest);
		assertEquals(x, seven.x);

		Carta played = new Carta(panel.carte, 1, 5, 0, 2);
		played.x = -Carta.width - 20;
		panel.animation.add(played);
		panel.draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
		assertTrue(panel.animation.isEmpty());
	}

	@Test
	public void anEqualCardOrASumIsCapturedAndSent() throws Exception {
		Carta nine = panel.kaff.get(2);
		touch(nine);
		touch(table(9));
		eat();
		assertFalse(panel.kaff.contains(nine));
		assertEquals(3, MainGamePanel.cartesurtable.size());
		assertEquals("PlAYED_CARD*" + Card.GetJSONArray(cards(Card.TREFELE, 9, Card.DINAIRI, 9)), sent.readLine());
		assertFalse(GameActivity.player.isTurn());

		GameActivity.player.setTurn(true);
		Carta seven = panel.kaff.get(0);
		touch(seven);
		touch(table(4));
		touch(table(3));
		eat();
		assertEquals(1, MainGamePanel.cartesurtable.size());
		assertEquals("PlAYED_CARD*" + Card.GetJSONArray(cards(Card.PIQUE, 7, Card.PIQUE, 4, Card.TREFELE, 3)),
				sent.readLine());
	}
}
