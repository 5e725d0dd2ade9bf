package com.teldatix.object;

import static com.teldatix.object.TeldatixManagerTest.cards;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;

/** The one-line wire forms of Message, Card and Room that client and servers share. */
public class WireTest {

	@Test
	public void aMessageIsItsNatureThenItsPayload() {
		Message m = new Message();
		m.SetMessageNature(Message.PlAYED_CARD);
		m.SetMainMessage(Card.GetJSONArray(cards(Card.DINAIRI, 7, Card.PIQUE, 3)));
		Message read = new Message(m.GetMessage());
		assertEquals(Message.PlAYED_CARD, read.GetMessageNature());
		ArrayList<Card> played = Card.GetListCardFromJSON(read.GetMainMessage());
		assertEquals(2, played.size());
		assertEquals(Card.DINAIRI, played.get(0).getType());
		assertEquals(3, played.get(1).getNombre());

		Message bare = new Message(Message.ROOM_LIST);
		assertEquals("ROOM_LIST*", bare.GetMessage());
		assertEquals("", bare.GetMainMessage());
		assertEquals(Message.NO_EMPTY_ROOM,
				new Message(new ArrayList<com.teldatix.localserver.room.Room>()).GetMessageNature());
		assertEquals(0, Card.GetListFromJSON("not json").size());
	}

	@Test
	public void roomsAreReadFromEitherServersListOrNotAtAll() {
		String two = "[{\"ROOM_ID\":\"r1\",\"ROOM_NAME\":\"a\",\"ROOM_NBR_PLAYER\":1,\"ROOM_MAX_NBR_PLAYER\":2,"
				+ "\"ROOM_MAX_SCORE\":21,\"ROOM_IS_PUBLIC\":false},{\"ROOM_ID\":\"r2\",\"ROOM_NAME\":\"b\"}]";
		ArrayList<Room> rooms = Room.GetListFromJson(two);
		assertEquals(1, rooms.size());
		assertEquals(21, rooms.get(0).getMaxScore());
		assertEquals(false, rooms.get(0).publique);
		assertEquals(0, Room.GetListFromJson("").size());

		ArrayList<com.teldatix.localserver.room.Room> local = new ArrayList<com.teldatix.localserver.room.Room>();
		local.add(new com.teldatix.localserver.room.Room("1", "room", "", 2, true, 11));
		rooms = Room.GetListFromJson(new Message(new Message(local).GetMessage()).GetMainMessage());
		assertEquals(1, rooms.size());
		assertEquals("room", rooms.get(0).Name);
	}
}
