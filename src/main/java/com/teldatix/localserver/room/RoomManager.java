/*
 * Keeps a process-wide list of rooms in insertion order and starts each room's thread when it is
 * added. Rooms are looked up by ID or by whether their game is still empty. IDs are the fixed
 * prefix followed by a number.
 */
package com.teldatix.localserver.room;

import java.util.ArrayList;

public abstract class RoomManager
{
	public static ArrayList<Room> AllRooms = new ArrayList<Room>();
	private static String COMMUN_ID = "TeldatixRoom";
	private static int LENGTH_COMMUN_ID = COMMUN_ID.length();

	public static void AddRoom(Room r)
	{
		AllRooms.add(r);
		r.start();
	}

	public static int GetNbrRooms()
	{
		return AllRooms.size();
	}

	/**
	 * Follows the last room's number, for example "TeldatixRoom4" gives "TeldatixRoom5".
	 */
	public static String GiveMeRoomID()
	{
		// Only the last room is read, so once the last room is removed its number is issued again;
		// a suffix that is not an integer makes parseInt throw NumberFormatException.
		if (AllRooms.size() > 0)
		{
			String lastid = AllRooms.get(AllRooms.size() - 1).ID;
			int num =Integer.parseInt( lastid.substring(LENGTH_COMMUN_ID, lastid.length()));
			++num;
			return COMMUN_ID + num;

		} else
			return COMMUN_ID + "1";

	}

	public static ArrayList<Room> GetEmptyRooms()
	{
		ArrayList<Room> l = new ArrayList<Room>();
		for (int i = 0; i < AllRooms.size(); i++)
		{
			if (AllRooms.get(i).game.StillEmpty())
			{
				l.add(AllRooms.get(i));
			}
		}
		return l;
	}

	public static Room GetRoomById(String id)
	{
		for (int i = 0; i < AllRooms.size(); i++)
		{
			if (AllRooms.get(i).ID.equals(id))
			{
				return AllRooms.get(i);
			}
		}
		return null;
	}

	public static void CloseAllRooms()
	{
		// Each room thread is interrupted before the list is cleared, so closed rooms can no
		// longer be found by ID.
		for (int i = 0; i < AllRooms.size(); i++)
			AllRooms.get(i).interrupt();
		AllRooms.removeAll(AllRooms);
	}

	public static void RemoveRoomById(String id)
	{
		// An unknown id gives null, and remove(null) then removes nothing unless the list holds a
		// null entry.
		Room r = RoomManager.GetRoomById(id);
		AllRooms.remove(r);
	}

}
