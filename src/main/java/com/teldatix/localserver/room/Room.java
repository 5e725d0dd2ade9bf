/*
 * Runs one game on its own thread. The constructor creates the Game with the player count and
 * maximum score, Join adds players to it, and run announces the start, plays, then ends.
 */
package com.teldatix.localserver.room;

import com.teldatix.localserver.threads.Game;
import com.teldatix.localserver.threads.Player;

public class Room extends Thread
{

	public String Name;
	public int MaxNbrPlayer;
	public String ID;
	public String passWord;
	public boolean isPublic = false;
	Game game;

	public Room(String id, String n, String pass, int nbr, boolean pb, int MaxScore)
	{
		ID = id;
		Name = n;
		passWord = pass;
		game = new Game(nbr);
		game.SetMaxScore(MaxScore);
		MaxNbrPlayer = nbr;
		isPublic = pb;

	}

	/**
	 * The player is added only when pass equals the room password; a null pass throws here.
	 */
	public boolean Join(Player p, String pass)
	{
		boolean b;
		if (pass.equals(passWord))
		{
			game.AddPlayer(p);
			game.SendToAllConnectedPlayers("A new Played Joined the game");
			{
				b = true;
			}
		} else
		{
			b = false;
		}
		return b;
	}

	/**
	 * No password check here; this form always reports success.
	 */
	public boolean Join(Player p)
	{

		game.AddPlayer(p);
		game.SendToAllConnectedPlayers("A new Player Joined the game");
		return true;
	}

	public int GetNBRPlayer()
	{

		return game.GetNbrPlayer();
	}

	/**
	 * Runs once the thread is started, which RoomManager.AddRoom does when it registers the room.
	 */
	public void run()
	{
		game.SendToAllConnectedPlayers("Wainting for other PLayers ");
		System.out.println("Wainting for other players ");
		game.SendToAllConnectedPlayers("Game stard now");
		game.PLay();
		game.End();

	}
}
