/*
 * Drives the room list, the room dialogs and the game screen against a local game server that is
 * restarted for each test. Seat opens extra plain socket connections that create, list and join
 * rooms and lay cards by writing protocol lines. The helpers read state back from the screens:
 * room rows from the list adapter, the text of the latest dialog, and the game panel, which is
 * drawn on an off-screen canvas at every poll while a test waits. ServerConfig is static, so each
 * test points it at the running server and teardown puts back the fixed address and port.
 */
package com.teldatix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.teldatix.config.ServerConfig;
import com.teldatix.host.GameServerStub;
import com.teldatix.host.Host;
import com.teldatix.object.Card;
import com.teldatix.object.GameConfig;
import com.teldatix.object.Message;
import com.teldatix.views.Carta;
import com.teldatix.views.MainGamePanel;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Online play, against the game-server stand-in and a second seat speaking the protocol. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineTest {

	/** The other seat: a plain connection that speaks the protocol and lays its first card. */
	static class Seat {
		final Socket socket;
		final BufferedReader in;
		final PrintWriter out;
		/**
		 * Starts empty and is replaced whenever until reads a CARD_HAND_LIST line; layFirst takes
		 * from its front, so it needs a hand to have been dealt.
		 */
		ArrayList<Card> hand = new ArrayList<Card>();

		Seat() throws Exception {
			// Connects to whatever port ServerConfig holds at that moment, so the server must be
			// started and configured before any Seat is made.
			socket = new Socket("127.0.0.1", ServerConfig.port);
			in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			// Auto-flush is on, so each println reaches the server at once without an explicit
			// flush.
			out = new PrintWriter(socket.getOutputStream(), true);
		}

		void send(String nature, JSONObject o) {
			// A line is the nature, then Message.LINK, then the JSON body; with a null body
			// nothing follows LINK, as for ROOM_LIST.
			out.println(nature + Message.LINK + (o == null ? "" : o.toString()));
		}

		/**
		 * The new room holds only this seat as its first player and has a max score of 11. The
		 * list is then polled up to 100 times, 50 ms apart (about five seconds), until the room
		 * shows. The seat is returned even if the room never appears, and later asserts fail
		 * instead. Its connection stays open and stays the room's player.
		 */
		static Seat create(String name, int size, boolean isPublic, String password) throws Exception {
			Seat s = new Seat();
			s.send(Message.ROOM_NEW, new JSONObject().put(Message.ROOM_NAME, name).put(Message.ROOM_PASSWOERD, password)
					.put(Message.ROOM_NBR_PLAYER, size).put(Message.PLAYER_NAME, name).put(Message.ROOM_IS_PUBLIC, isPublic)
					.put(Message.ROOM_MAX_SCORE, 11));
			for (int tries = 0; tries < 100 && !listed(name); tries++)
				Thread.sleep(50);
			return s;
		}

		/** Whether the server lists a room of this name yet. */
		static boolean listed(String name) throws Exception {
			// A separate short-lived connection is used so the list reply never mixes with the
			// creating seat's stream; the one line read is the whole answer, and the name must
			// appear in quotes, so "Salle A" does not match a room named "Salle AB".
			Seat ask = new Seat();
			ask.send(Message.ROOM_LIST, null);
			String rooms = ask.in.readLine();
			ask.socket.close();
			return rooms != null && rooms.contains("\"" + name + "\"");
		}

		/** Reads until a message of this nature and gives it; keeps its hand as dealt. */
		Message until(String nature) throws Exception {
			while (true) {
				String line = in.readLine();
				assertNotNull("connection closed before " + nature, line);
				Message m = new Message(line);
				// The hand is stored before the nature check, so a call that waits for
				// CARD_HAND_LIST itself also keeps the new hand.
				if (m.GetMessageNature().equals(Message.CARD_HAND_LIST))
					hand = Card.GetListCardFromJSON(m.GetMainMessage());
				if (m.GetMessageNature().equals(nature))
					return m;
			}
		}

		/**
		 * The card goes out as a one-element JSON array, the same shape the test reads back from
		 * PlAYED_CARD; removing it from the hand makes the next call lay the next card.
		 */
		Card layFirst() {
			Card c = hand.remove(0);
			ArrayList<Card> l = new ArrayList<Card>();
			l.add(c);
			out.println(Message.PlAYED_CARD + Message.LINK + Card.GetJSONArray(l));
			return c;
		}
	}

	private GameServerStub server;
	private ActivityController<GameActivity> game;
	private final Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));

	@Before
	public void startServer() throws Exception {
		startServer(30);
	}

	/**
	 * Any earlier server is stopped first, so a test can restart with a shorter turn; the port
	 * that start returns goes into ServerConfig, and every Seat and screen connects through it.
	 */
	private void startServer(int turnSeconds) throws Exception {
		if (server != null)
			server.stop();
		server = new GameServerStub(turnSeconds);
		ServerConfig.setParams("127.0.0.1", server.start(0));
	}

	@After
	public void stopServer() throws Exception {
		// Only a game screen that is still alive is finished and torn down; a test that has not
		// started one leaves game null.
		if (game != null && !game.get().isDestroyed()) {
			game.get().finish();
			game.pause().stop().destroy();
		}
		server.stop();
		ServerConfig.setParams("203.0.113.10", 6790);
	}

	/**
	 * Waits until the screen shows either a dialog that has been closed again or at least one row,
	 * then idles a further 300 ms on a condition that never holds, so late list updates land
	 * before the caller reads the rows.
	 */
	private static RoomActivity rooms() {
		RoomActivity screen = Robolectric.buildActivity(RoomActivity.class).setup().get();
		Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing()
				|| listed(screen) > 0, 20000);
		Host.idleUntil(() -> false, 300);
		return screen;
	}

	private static int listed(RoomActivity screen) {
		ListView list = (ListView) screen.findViewById(R.id.listRoom);
		// Gives 0 while the list has no adapter yet.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** The shown rows in name order (the server lists rooms in no set order). */
	@SuppressWarnings("unchecked")
	private static List<String> rows(RoomActivity screen) {
		ListView list = (ListView) screen.findViewById(R.id.listRoom);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(row(screen, (Map<String, String>) list.getAdapter().getItem(i)));
		Collections.sort(rows);
		return rows;
	}

	@SuppressWarnings("unchecked")
	private static void click(RoomActivity screen, String name) {
		// Clicks every row whose title matches; when no row matches, nothing happens.
		ListView list = (ListView) screen.findViewById(R.id.listRoom);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((Map<String, String>) list.getAdapter().getItem(i)).get("titre").equals(name))
				shadowOf(list).performItemClick(i);
	}

	private static String row(RoomActivity screen, Map<String, String> item) {
		// The players-connected label is cut from the description, leaving the count, and the img
		// value is compared with the room_open id as a string; for example, title "Salle A", one
		// of two seats and room_open give "Salle A 1/2 open".
		return item.get("titre") + " " + item.get("description").replace(screen.getString(R.string.players_connected), "")
				+ " " + (item.get("img").equals(String.valueOf(R.drawable.room_open)) ? "open" : "locked");
	}

	private static String alert() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Only a dialog that is still showing counts; otherwise, or when it has no txtMsg view,
		// the result is an empty string, so a comparison fails instead of throwing.
		TextView msg = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.txtMsg);
		return msg == null ? "" : msg.getText().toString();
	}

	private boolean until(MainGamePanel panel, BooleanSupplier condition) {
		// Each poll draws the panel onto the off-screen canvas before the condition is checked,
		// with a 30000 ms limit.
		return Host.idleUntil(() -> {
			panel.draw(canvas);
			return condition.getAsBoolean();
		}, 30000);
	}

	/** The game screen, the host giving the panel its surface. */
	private MainGamePanel startGame(Intent intent) {
		// GameActivity.game is read only after the main looper has run its queued work, and
		// surfaceCreated is called directly with the panel's own holder.
		game = Robolectric.buildActivity(GameActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		MainGamePanel panel = GameActivity.game;
		panel.surfaceCreated(panel.getHolder());
		return panel;
	}

	@Test
	public void multiplayerEntryTestsTheServerThenListsTheRooms() throws Exception {
		ConfigActivity settings = Robolectric.buildActivity(ConfigActivity.class,
				new Intent().putExtra("comefrom", 1)).setup().get();
		// With the server up, the play button must finish the settings screen and open the room
		// list.
		settings.findViewById(R.id.btn_play).performClick();
		assertTrue(Host.idleUntil(settings::isFinishing, 20000));
		assertEquals(RoomActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		// With the server stopped, the same click must bring up the connection-failed alert
		// instead.
		server.stop();
		settings = Robolectric.buildActivity(ConfigActivity.class, new Intent().putExtra("comefrom", 1)).setup().get();
		settings.findViewById(R.id.btn_play).performClick();
		String failed = settings.getString(R.string.socket_connection_failed);
		assertTrue(Host.idleUntil(() -> alert().equals(failed), 20000));
	}

	@Test
	public void theListShowsTheRoomsOfTheConfiguredSizeOrSaysNoneWasFound() throws Exception {
		RoomActivity empty = rooms();
		// With no rooms on the server, the not-found alert is shown.
		assertEquals(empty.getString(R.string.not_found_room), alert());

		Seat.create("Salle A", 2, true, "");
		// Salle B has four seats, so after the reload only the two two-seat rooms appear, one open
		// and one locked.
		Seat.create("Salle B", 4, true, "");
		Seat.create("Salle C", 2, false, "secret");
		empty.findViewById(R.id.reload).performClick();
		assertTrue(Host.idleUntil(() -> listed(empty) == 2, 20000));
		assertEquals(Arrays.asList("Salle A 1/2 open", "Salle C 1/2 locked"), rows(empty));
		click(empty, "Salle C");
		// Clicking the locked room opens the password dialog rather than joining.
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.edit_room_password));
	}

	@Test
	public void aPublicRoomIsJoinedAtOnceAndAPrivateOneWithItsPassword() throws Exception {
		Seat.create("Salle A", 2, true, "");
		Seat.create("Salle C", 2, false, "secret");
		RoomActivity screen = rooms();

		click(screen, "Salle C");
		Dialog password = ShadowDialog.getLatestDialog();
		((EditText) password.findViewById(R.id.edit_room_password)).setText("wrong");
		password.findViewById(R.id.btnAlert1).performClick();
		String denied = screen.getString(R.string.acces_denied);
		// A wrong password brings a toast with the access-denied text, and the list then shows
		// both rooms again.
		assertTrue(Host.idleUntil(() -> ShadowToast.getLatestToast() != null
				&& denied.equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.msg)).getText().toString()), 20000));
		assertTrue(Host.idleUntil(() -> listed(screen) == 2, 20000));

		click(screen, "Salle C");
		password = ShadowDialog.getLatestDialog();
		((EditText) password.findViewById(R.id.edit_room_password)).setText("secret");
		password.findViewById(R.id.btnAlert1).performClick();
		assertTrue(Host.idleUntil(screen::isFinishing, 20000));
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
		// The right password opens the game screen with maxScore 11, the value Seat.create sets.
		assertEquals(11, intent.getIntExtra("maxScore", 0));

		RoomActivity again = rooms();
		// Salle C is now full, so a fresh list shows only Salle A, and clicking it joins at once
		// with no password dialog.
		assertEquals(1, listed(again));
		shadowOf((ListView) again.findViewById(R.id.listRoom)).performItemClick(0);
		assertTrue(Host.idleUntil(again::isFinishing, 20000));
	}

	@Test
	public void aCreatedRoomWaitsThenPlaysTurnsEachWayUntilTheOtherSeatLeaves() throws Exception {
		RoomActivity screen = rooms();
		screen.findViewById(R.id.create).performClick();
		Dialog create = ShadowDialog.getLatestDialog();
		((EditText) create.findViewById(R.id.edit_room_name)).setText("Ma salle");
		((CheckBox) create.findViewById(R.id.is_tweenty_one_score)).setChecked(true);
		create.findViewById(R.id.btnAlert1).performClick();
		assertTrue(Host.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 20000));
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(21, intent.getIntExtra("maxScore", 0));
		MainGamePanel panel = startGame(intent);

		Seat other = new Seat();
		other.send(Message.ROOM_LIST, null);
		// This screen's room is the only one on the server, so it is the first entry of the list.
		JSONObject room = new org.json.JSONArray(new Message(other.in.readLine()).GetMainMessage()).getJSONObject(0);
		assertEquals("Ma salle", room.getString(Message.ROOM_NAME));
		assertEquals(21, room.getInt(Message.ROOM_MAX_SCORE));
		assertTrue(panel.kaff.isEmpty());

		other = new Seat();
		other.send(Message.ROOM_JOIN, new JSONObject().put(Message.ROOM_ID, room.getString(Message.ROOM_ID))
				.put(Message.ROOM_PASSWOERD, "").put(Message.PLAYER_NAME, "Other"));
		assertEquals(Message.ROOM_ACCES, other.until(Message.ROOM_ACCES).GetMessageNature());
		JSONObject names = new JSONObject(other.until(Message.LIST_PLAYERS_NAME).GetMainMessage());
		// The names map gives seat "1" to this screen's player and seat "2" to the joining seat.
		assertEquals(new GameConfig(screen).getPlayerName() + ", Other", names.getString("1") + ", " + names.getString("2"));
		// After the deal, kaff holds 3 cards and the table 4, the counts TeldatixManager deals for
		// each hand and the table.
		assertTrue(until(panel, () -> panel.kaff.size() == 3 && MainGamePanel.cartesurtable.size() == 4));

		// For each of two rounds, the screen lays its first card by two taps (down then up each).
		// The other seat must then see a PlAYED_CARD with that number and lay its own first card.
		// Finally the panel must show that card on the table with freedest set, owner 0, and not
		// in kaff.
		for (int turn = 0; turn < 2; turn++) {
			assertTrue(until(panel, () -> GameActivity.player.isTurn()));
			Carta mine = panel.kaff.get(0);
			int x = mine.x + Carta.width / 2, y = mine.y + Carta.height / 2;
			for (int tap = 0; tap < 2; tap++) {
				panel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
				panel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
			}
			Card seen = Card.GetListCardFromJSON(other.until(Message.PlAYED_CARD).GetMainMessage()).get(0);
			assertEquals(mine.nombre, seen.getNombre());

			other.until(Message.PLAYER_TURN);
			Card laid = other.layFirst();
			assertTrue(until(panel, () -> {
				// Iterating a copy keeps the scan valid if the shared static list changes while it
				// runs.
				for (Carta c : new ArrayList<Carta>(MainGamePanel.cartesurtable))
					if (c.nombre == laid.getNombre() && c.freedest && c.owner == 0 && !panel.kaff.contains(c))
						return true;
				return false;
			}));
		}

		// Once the seat has left, the screen's next play must bring up the was_disconnected alert,
		// and that alert's first button must finish the game screen.
		other.send("DISCONNECT", null);
		other.socket.close();
		assertTrue(until(panel, () -> GameActivity.player.isTurn()));
		Carta mine = panel.kaff.get(0);
		for (int tap = 0; tap < 2; tap++) {
			panel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, mine.x + 5, mine.y + 5, 0));
			panel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, mine.x + 5, mine.y + 5, 0));
		}
		String gone = game.get().getString(R.string.was_disconnected);
		assertTrue(until(panel, () -> alert().equals(gone)));
		ShadowDialog.getLatestDialog().findViewById(R.id.btnAlert1).performClick();
		assertTrue(game.get().isFinishing());
	}

	@Test
	public void aTurnLeftToRunOutEndsTheMatchWithTheTimeOut() throws Exception {
		// With a one-second turn, the seat creates the room and lays a card as soon as its turn
		// comes, while the screen joins and never taps. Its turn therefore runs out, and both the
		// time-out alert and the seat's TIME_OUT message must follow.
		startServer(1);
		Seat other = Seat.create("Salle T", 2, true, "");
		RoomActivity screen = rooms();
		shadowOf((ListView) screen.findViewById(R.id.listRoom)).performItemClick(0);
		assertTrue(Host.idleUntil(screen::isFinishing, 20000));
		MainGamePanel panel = startGame(shadowOf(screen).getNextStartedActivity());
		other.until(Message.PLAYER_TURN);
		other.layFirst();
		String timeOut = game.get().getString(R.string.message_time_out);
		assertTrue(until(panel, () -> alert().equals(timeOut)));
		assertEquals(Message.TIME_OUT, other.until(Message.TIME_OUT).GetMessageNature());
	}
}
