// Stand-in for the online game server: a socket server on 127.0.0.1 speaking the client's protocol
// (one text line per Message). It keeps rooms, answers ROOM_LIST, ROOM_NEW and ROOM_JOIN, and once
// a room is full runs the match with the project's own Game and TeldatixManager, each seat playing
// its turns over its own connection. A seat that leaves ends the match with DISCONNECT to the
// others; a turn longer than the time limit ends it with TIME_OUT to all. Each seat is named to the
// clients by the name its player gave (Game's list names the seats after the first "*ANDROID", as
// the phone's own AI server has them), and the score limit (TeldatixManager.maxScore, static) is
// that of the room that started last.
// Run: mvn -q test-compile exec:java@game-server [-Dexec.arguments=PORT,TURN_SECONDS]
package com.teldatix.host;

import com.teldatix.localserver.threads.Game;
import com.teldatix.localserver.threads.MySocket;
import com.teldatix.localserver.threads.Player;
import com.teldatix.object.Card;
import com.teldatix.object.Message;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameServerStub {

	static class Table {
		String id, name, password;
		int size, maxScore;
		boolean isPublic, started;
		final List<Socket> sockets = new ArrayList<>();
		final List<Player> seats = new ArrayList<>();
		final Message names = new Message(Message.LIST_PLAYERS_NAME);
	}

	/** A seat that is sent the names the players gave in place of Game's list of names. */
	static class Seat extends Player {
		private final Table table;

		Seat(Socket client, String name, Table table) {
			super(client, name);
			this.table = table;
		}

		@Override
		public void SendMessage(Message msg) {
			super.SendMessage(msg.GetMessageNature().equals(Message.LIST_PLAYERS_NAME) ? table.names : msg);
		}
	}

	/** Ends a match from inside Game.PLay. */
	static class MatchOver extends RuntimeException {
	}

	/** Game with every seat played over its own connection, within the turn's time limit. */
	class OnlineGame extends Game {
		private final Table table;

		OnlineGame(Table table) {
			super(table.size);
			this.table = table;
		}

		@Override
		public void SendPermissionToPlay(int player) {
			Players.get(player).SendMessage(new Message(Message.PLAYER_TURN));
		}

		@Override
		public ArrayList<Card> GetFromPlayer(int i) {
			Socket socket = table.sockets.get(i);
			long start = System.currentTimeMillis();
			Message move;
			try {
				socket.setSoTimeout(turnMillis);
				move = Players.get(i).ReciveMessage();
				socket.setSoTimeout(0);
			} catch (IOException e) {
				move = new Message(Message.NO_MESSAGE_RECIVED);
			}
			String nature = move.GetMessageNature();
			if (nature.equals(Message.NO_MESSAGE_RECIVED) && System.currentTimeMillis() - start >= turnMillis) {
				SendToOtherPlayers(new Message(Message.TIME_OUT), null);
				throw new MatchOver();
			}
			if (nature.equals(Message.NO_MESSAGE_RECIVED) || nature.equals("DISCONNECT")) {
				SendToOtherPlayers(new Message("DISCONNECT"), Players.get(i));
				throw new MatchOver();
			}
			return Card.GetListCardFromJSON(move.GetMainMessage());
		}
	}

	private final List<Table> tables = new ArrayList<>();
	private final int turnMillis;
	private ServerSocket server;
	private int lastId;

	public GameServerStub(int turnSeconds) {
		this.turnMillis = turnSeconds * 1000;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 6790;
		int turn = args.length > 1 ? Integer.parseInt(args[1]) : 60;
		new GameServerStub(turn).start(port);
		System.out.println("game server stand-in on 127.0.0.1:" + port + ", " + turn + " s a turn");
	}

	/** Listens on 127.0.0.1 (port 0: a free one) and gives the port. */
	public int start(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket client = server.accept();
					new Thread(() -> handle(client)).start();
				} catch (IOException e) {
					return;
				}
			}
		});
		accept.start();
		return server.getLocalPort();
	}

	public void stop() throws IOException {
		server.close();
		synchronized (tables) {
			for (Table t : tables)
				for (Socket s : t.sockets)
					s.close();
			tables.clear();
		}
	}

	private void handle(Socket client) {
		MySocket first = new MySocket(client);
		first.ReciveMessage();
		if (first.GetRecivedMessage() == null) {
			first.Close();
			return;
		}
		Message request = new Message(first.GetRecivedMessage());
		String nature = request.GetMessageNature();
		try {
			if (nature.equals(Message.ROOM_LIST)) {
				first.SendMessage(roomList());
				first.Close();
			} else if (nature.equals(Message.ROOM_NEW)) {
				JSONObject o = new JSONObject(request.GetMainMessage());
				Table t = new Table();
				t.name = o.getString(Message.ROOM_NAME);
				t.password = o.getString(Message.ROOM_PASSWOERD);
				t.size = o.getInt(Message.ROOM_NBR_PLAYER);
				t.isPublic = o.getBoolean(Message.ROOM_IS_PUBLIC);
				t.maxScore = o.getInt(Message.ROOM_MAX_SCORE);
				synchronized (tables) {
					t.id = "TeldatixRoom" + (++lastId);
					tables.add(t);
					seat(t, client, o.getString(Message.PLAYER_NAME));
				}
			} else if (nature.equals(Message.ROOM_JOIN)) {
				JSONObject o = new JSONObject(request.GetMainMessage());
				synchronized (tables) {
					Table t = null;
					for (Table each : tables)
						if (each.id.equals(o.getString(Message.ROOM_ID)))
							t = each;
					if (t == null || t.started || t.seats.size() >= t.size
							|| !(t.isPublic || t.password.equals(o.getString(Message.ROOM_PASSWOERD)))) {
						first.SendMessage(new Message(Message.ROOM_ACCES_DENIED).GetMessage());
						first.Close();
						return;
					}
					first.SendMessage(new Message(Message.ROOM_ACCES).GetMessage());
					seat(t, client, o.getString(Message.PLAYER_NAME));
				}
			} else {
				first.Close();
			}
		} catch (Exception e) {
			first.Close();
		}
	}

	/** The rooms that still have a free seat, with the six keys the client reads. */
	private String roomList() throws Exception {
		JSONArray rooms = new JSONArray();
		synchronized (tables) {
			for (Table t : tables)
				if (!t.started && t.seats.size() < t.size)
					rooms.put(new JSONObject().put(Message.ROOM_ID, t.id).put(Message.ROOM_NAME, t.name)
							.put(Message.ROOM_NBR_PLAYER, t.seats.size()).put(Message.ROOM_MAX_NBR_PLAYER, t.size)
							.put(Message.ROOM_MAX_SCORE, t.maxScore).put(Message.ROOM_IS_PUBLIC, t.isPublic));
		}
		if (rooms.length() == 0)
			return new Message(Message.NO_EMPTY_ROOM).GetMessage();
		return Message.ROOM_LIST + Message.LINK + rooms;
	}

	private void seat(Table t, Socket client, String name) throws Exception {
		t.sockets.add(client);
		t.seats.add(new Seat(client, name, t));
		if (t.seats.size() < t.size)
			return;
		t.started = true;
		JSONObject names = new JSONObject();
		for (int i = 0; i < t.size; i++)
			names.put(Integer.toString(i + 1), t.seats.get(i).Name);
		t.names.SetMainMessage(names);
		OnlineGame game = new OnlineGame(t);
		game.SetMaxScore(t.maxScore);
		for (Player p : t.seats)
			game.AddPlayer(p);
		new Thread(() -> {
			try {
				game.PLay();
			} catch (MatchOver e) {
				// the match ends here
			} finally {
				synchronized (tables) {
					tables.remove(t);
				}
				for (Player p : t.seats)
					p.CloseConnexion();
			}
		}).start();
	}
}
