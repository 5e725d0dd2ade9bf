/*
 * Plays single games against the phone through GameActivity and drives the panel by hand. The
 * tests give the panel its surface, draw frames on an off-screen canvas so the cards move, and
 * send touches at card positions. A game is started from the settings screen with comefrom 0. The
 * panel and player are read from the statics of GameActivity, and the server's side from the last
 * room in RoomManager. Every wait goes through until, which keeps drawing while it polls, because
 * cards only settle as frames are drawn.
 */
package com.teldatix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.teldatix.host.Host;
import com.teldatix.localserver.room.RoomManager;
import com.teldatix.object.Joueur;
import com.teldatix.object.TeldatixManager;
import com.teldatix.views.Carta;
import com.teldatix.views.MainGamePanel;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Simple play against the phone, the host giving the panel its surface. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {

	private ActivityController<GameActivity> controller;
	private MainGamePanel panel;
	/**
	 * An off-screen bitmap of 320 by 470 pixels for the panel to draw frames on.
	 */
	private final Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));

	/** Settings (comefrom 0), Play, then the host's part: the panel's surface. */
	private void play() {
		ConfigActivity settings = Robolectric.buildActivity(ConfigActivity.class,
				new Intent().putExtra("comefrom", 0)).setup().get();
		settings.findViewById(R.id.btn_play).performClick();
		Intent intent = shadowOf(settings).getNextStartedActivity();
		controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
		// Runs pending main-thread work so GameActivity.game is set before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		panel = GameActivity.game;
		// Robolectric creates no surface by itself, so the test calls surfaceCreated itself.
		panel.surfaceCreated(panel.getHolder());
		// Waits for the deal: three cards in hand and four on the table.
		assertTrue(until(() -> panel.kaff.size() == 3 && MainGamePanel.cartesurtable.size() == 4));
	}

	@After
	public void closeTheGame() {
		// A test that already destroyed the screen is skipped; otherwise the screen is finished
		// and torn down before the next test.
		if (controller != null && !controller.get().isDestroyed()) {
			controller.get().finish();
			controller.pause().stop().destroy();
		}
	}

	/** Draws frames (which move the cards) until the condition holds. */
	private boolean until(BooleanSupplier condition) {
		// Polls for up to 30 s and draws one frame before each check.
		return Host.idleUntil(() -> {
			panel.draw(canvas);
			return condition.getAsBoolean();
		}, 30000);
	}

	private boolean settled() {
		// The loops run over copies, so a change to a list during the loop can't throw.
		for (Carta c : new ArrayList<>(MainGamePanel.cartesurtable))
			if (!c.freedest)
				return false;
		for (Carta c : new ArrayList<>(panel.kaff))
			if (!c.freedest)
				return false;
		return true;
	}

	private boolean myTurn() {
		// A move is made only when it is the player's turn, no card is still moving and the score
		// dialog isn't up.
		return GameActivity.player.isTurn() && settled() && !scoreShown();
	}

	private static boolean scoreShown() {
		Dialog d = ShadowDialog.getLatestDialog();
		// The score dialog is recognised by its total1 view.
		return d != null && d.isShowing() && d.findViewById(R.id.total1) != null;
	}

	private void touch(int x, int y) {
		// A down and an up at the same point make one tap.
		panel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		panel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	private void touch(Carta c) throws InterruptedException {
		// Unlike doubleTap, each single touch waits 300 ms first, which keeps separate touches
		// from landing back to back.
		Thread.sleep(300);
		touch(c.x + Carta.width / 2, c.y + Carta.height / 2);
	}

	private void doubleTap(Carta c) {
		// Two taps in a row with no pause lay the card on the table.
		touch(c.x + Carta.width / 2, c.y + Carta.height / 2);
		touch(c.x + Carta.width / 2, c.y + Carta.height / 2);
	}

	private void touchEat() throws InterruptedException {
		Thread.sleep(300);
		// Taps 5 pixels inside the corner of the eat button.
		touch(MainGamePanel.eat.x + 5, MainGamePanel.eat.y + 5);
	}

	/**
	 * Returns the first table card with that number, or null when there is none.
	 */
	private static Carta withValue(int nombre) {
		for (Carta t : MainGamePanel.cartesurtable)
			if (t.nombre == nombre)
				return t;
		return null;
	}

	/** The server's seat of the player, as the local server counts it. */
	private static Joueur seat0() {
		try {
			// The room's game and the game's round are private, so reflection reads the
			// TeldatixManager of the newest room and returns its seat 0.
			Object room = RoomManager.AllRooms.get(RoomManager.AllRooms.size() - 1);
			java.lang.reflect.Field game = room.getClass().getDeclaredField("game");
			game.setAccessible(true);
			java.lang.reflect.Field round = game.getType().getDeclaredField("round");
			round.setAccessible(true);
			return ((TeldatixManager) round.get(game.get(room))).GetPLayer(0);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private void leave() {
		// The back key must finish the screen; the lifecycle is then run down to destroyed.
		controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(controller.get().isFinishing());
		controller.pause().stop().destroy();
	}

	@Test
	public void aDoubleTapLaysACardTheAiAnswersAndACaptureIsTaken() throws Exception {
		// Set to 0 first, so the check after play() shows that a single game sets it to 1.
		GameActivity.onlineMode = 0; // as an online game leaves it
		play();
		assertEquals(1, GameActivity.onlineMode);
		// the screen goes off and on again: the surface is destroyed and created anew
		panel.surfaceDestroyed(panel.getHolder());
		panel.surfaceCreated(panel.getHolder());
		assertTrue(until(this::myTurn));
		Carta laid = panel.kaff.get(0);
		doubleTap(laid);
		// The laid card leaves the hand (3 becomes 2), appears on the table, and the turn passes.
		assertEquals(2, panel.kaff.size());
		assertTrue(MainGamePanel.cartesurtable.contains(laid));
		assertFalse(GameActivity.player.isTurn());
		// Waits for the phone's answer: an animation starts, or the table no longer holds 5 cards.
		assertTrue(until(() -> panel.animation.size() > 0 || MainGamePanel.cartesurtable.size() != 5));

		boolean captured = false;
		while (!captured) {
			assertTrue(until(() -> myTurn() || scoreShown()));
			if (scoreShown()) {
				// A game can end before any capture; the first button of its score dialog
				// continues the match.
				ShadowDialog.getLatestDialog().findViewById(R.id.btnAlert1).performClick();
				continue;
			}
			Carta equal = null, hand = null;
			// The last hand card with an equal table card is chosen. With none, a card is laid and
			// the next turn is tried.
			for (Carta h : panel.kaff)
				if (withValue(h.nombre) != null) {
					hand = h;
					equal = withValue(h.nombre);
				}
			if (hand == null) {
				doubleTap(panel.kaff.get(0));
				continue;
			}
			int gained = seat0().GainCard.size();
			// Hand card, then equal table card, then eat: both cards must move into kwaret, and
			// the server's seat must gain 2 cards.
			touch(hand);
			touch(equal);
			touchEat();
			assertFalse(panel.kaff.contains(hand));
			assertFalse(MainGamePanel.cartesurtable.contains(equal));
			assertTrue(panel.kwaret.contains(hand) && panel.kwaret.contains(equal));
			// The server's count rises only once the capture reaches it, hence the wait.
			assertTrue(until(() -> seat0().GainCard.size() == gained + 2));
			captured = true;
		}
		leave();
	}

	@Test
	public void theMatchGoesOnUntilTheLimitThenSaveAsksForTheLogin() throws Exception {
		play();
		int games = 0;
		while (true) {
			assertTrue(until(() -> myTurn() || scoreShown()));
			if (!scoreShown()) {
				doubleTap(panel.kaff.get(0));
				continue;
			}
			games++;
			Dialog score = ShadowDialog.getLatestDialog();
			assertEquals(controller.get().getString(R.string.score),
					((TextView) score.findViewById(R.id.txtTitre)).getText());
			// The second player is named ANDROID in a game against the phone.
			assertEquals("ANDROID", ((TextView) score.findViewById(R.id.player_name2)).getText());
			int total1 = Integer.parseInt(((TextView) score.findViewById(R.id.total1)).getText().toString());
			int total2 = Integer.parseInt(((TextView) score.findViewById(R.id.total2)).getText().toString());
			TextView next = (TextView) score.findViewById(R.id.btnAlert1);
			// While both totals are below 11 (the default limit), the first button continues the
			// match. Otherwise it finishes, and a save button appears.
			if (total1 < 11 && total2 < 11) {
				assertEquals(controller.get().getString(R.string.continu), next.getText());
				next.performClick();
				continue;
			}
			assertEquals(controller.get().getString(R.string.finish), next.getText());
			TextView save = (TextView) score.findViewById(R.id.btnAlert2);
			assertEquals(controller.get().getString(R.string.save), save.getText());
			save.performClick();
			Intent login = shadowOf(controller.get()).getNextStartedActivity();
			assertEquals(AuthentificationActivity.class.getName(), login.getComponent().getClassName());
			assertEquals(2, login.getIntExtra("comefrom", -1));
			// Save opens the log-in with comefrom 2 and the player's total as score, and finishes
			// the game screen.
			assertEquals(total1, login.getIntExtra("score", -1));
			assertTrue(controller.get().isFinishing());
			break;
		}
		// The match must have needed more than one game.
		assertTrue(games >= 2);
		controller.pause().stop().destroy();
	}

	@Test
	public void leavingDisconnectsAndClosesTheGame() throws Exception {
		play();
		leave();
		// Leaving with back closes the player's socket.
		assertTrue(GameActivity.player.socket.isClosed());

		play();
		// Leaving through userLeaving also finishes the game and closes the socket.
		controller.userLeaving();
		assertTrue(controller.get().isFinishing());
		assertTrue(GameActivity.player.socket.isClosed());
		controller.pause().stop().destroy();

		play();
		TelephonyManager phone = (TelephonyManager) controller.get().getSystemService(Context.TELEPHONY_SERVICE);
		// When the screen pauses during a ringing call, the game also finishes and disconnects.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		controller.pause();
		assertTrue(controller.get().isFinishing());
		assertTrue(GameActivity.player.socket.isClosed());
		controller.stop().destroy();
	}
}
