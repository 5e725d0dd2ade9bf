/*
 * Tests a Player's room requests against a plain ServerSocket that ServerConfig is pointed at. In
 * one test a background thread passes the request to a local ServerThread's JoinRoom and lets it
 * answer. In the other the raw line the Player writes is read and parsed. Teardown closes the
 * socket and puts back the fixed address and port.
 */
package com.teldatix.object;

import static org.junit.Assert.assertEquals;

import com.teldatix.config.ServerConfig;
import com.teldatix.localserver.threads.MySocket;
import com.teldatix.localserver.threads.ServerThread;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A Player's room requests as the local server reads and answers them. */
@RunWith(RobolectricTestRunner.class)
public class RoomRequestTest {

	private ServerSocket server;

	@Before
	public void listen() throws Exception {
		// Port 0 lets the system pick a free port on the loopback address, with a backlog of 5.
		server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		ServerConfig.setParams("127.0.0.1", server.getLocalPort());
	}

	@After
	public void close() throws Exception {
		server.close();
		ServerConfig.setParams("203.0.113.10", 6790);
	}

	@Test
	public void aJoinForAnUnknownRoomIsDenied() throws Exception {
		ServerThread local = new ServerThread();
		// The ServerThread's own listening socket, when it has one, is closed, so only this test's
		// socket takes the Player's connections.
		if (local.serveur != null)
			local.serveur.close();
		new Thread(() -> {
			try {
				server.accept(); // the connection the Player opens when made
				// The second connection carries the join request; its first message is read and
				// handed to JoinRoom to answer.
				Socket client = server.accept();
				MySocket s = new MySocket(client);
				s.ReciveMessage();
				local.JoinRoom(s, client, new Message(s.GetRecivedMessage()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
		Player me = new Player("me", 0);
		ExecutorService asking = Executors.newSingleThreadExecutor();
		// JoinRoom waits for the answer, so it runs on an executor with a ten-second limit; 0 is
		// the result expected for a room that does not exist.
		assertEquals(0, (int) asking.submit(() -> me.JoinRoom("no such room", "")).get(10, TimeUnit.SECONDS));
		asking.shutdown();
	}

	@Test
	public void aDisconnectionIsItsNatureThenItsPayload() throws Exception {
		Player p = new Player("me", 0);
		// The Player's connection is accepted before anything is sent, so the disconnection line
		// is read from it.
		BufferedReader in = new BufferedReader(new InputStreamReader(server.accept().getInputStream()));
		p.DisconnectionDemande("r1", "me", 2);
		Message m = new Message(in.readLine());
		assertEquals("DISCONNECTION", m.GetMessageNature());
		assertEquals("r1", new JSONObject(m.GetMainMessage()).getString(Message.ROOM_ID));
	}
}
