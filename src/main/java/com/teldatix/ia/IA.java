/*
 * Picks the cards a player plays: selectComb puts hand and table in priority order with order,
 * then tries captures from strongest to weakest. It returns the hand card first, followed by the
 * table cards it takes. Without any capture it returns one hand card to lay down. order sorts its
 * argument in place, so the caller's lists come back reordered. getComb is apart from that path
 * and grows an array of card lists recursively.
 */
package com.teldatix.ia;

import com.teldatix.object.Card;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IA
{
	public static long life = 2000;

	public static ArrayList<Card> selectComb(ArrayList<Card> kaff, ArrayList<Card> tawla)
	{
		// Both lists are the caller's own lists, reordered in place, not copies.
		ArrayList<Card> Ttawla = order(tawla);
		ArrayList<Card> Tkaff = order(kaff);
		ArrayList<Card> com = new ArrayList<Card>();
		int somme = 0;
		for (Card c : Ttawla)
		{
			somme += c.getNombre();
		}
		// Une carte de la main qui ramasse toute la table
		for (Card c : Tkaff)
		{
			// Taking the whole table is tried first. For example, with 4 and 3 on the table and a
			// 7 in hand, the result is [7, 4, 3]. The result is the table list itself with the
			// hand card inserted at its head.
			if (c.getNombre() == somme)
			{
				com = Ttawla;
				com.add(0, c);
				return com;
			}

		}
		com = new ArrayList<Card>();
		// A 6 in hand takes a 6 on the table before any other pairing or sum is tried.
		for (Card c : Tkaff)
		{
			if (c.getNombre() == 6)
			{
				for (Card d : Ttawla)
				{
					if (d.getNombre() == 6)
					{
						com.add(c);
						com.add(d);
						return com;
					}
				}

			}
		}
		com = new ArrayList<Card>();
		// Each hand card in order tries an equal table card, then sums of six, five, four, three
		// and two table cards; the first hand card with any match wins, so the order from order
		// sets priority.
		for (Card c : Tkaff)
		{
			for (Card d : Ttawla)
			{
				if (d.getNombre() == c.getNombre())
				{
					com.add(c);
					com.add(d);
					return com;
				}
			}
			// Cas de 6 cartes
			for (Card f : Ttawla)
			{
				for (Card a : Ttawla)
				{
					for (Card b : Ttawla)
					{
						for (Card g : Ttawla)
						{
							for (Card h : Ttawla)
							{
								for (Card t : Ttawla)
								{

									// Reference checks keep the six picked cards distinct objects,
									// while equal values from different cards are allowed; the
									// nested loops make cost grow with the sixth power of the
									// table size.
									if (f != a && f != b && a != b && f != g && g != a && g != b && f != h && h != a
											&& h != b && h != g && h != t && t != b && t != a && t != f && t != g)
									{
										if (f.getNombre() + a.getNombre() + b.getNombre() + g.getNombre()
												+ h.getNombre() + t.getNombre() == c.getNombre())
										{
											com.add(c);
											com.add(f);
											com.add(a);
											com.add(b);
											com.add(g);
											com.add(h);
											com.add(t);
											return com;
										}
									}
								}
							}
						}
					}
				}
			}
			// Cas de 5 cartes
			for (Card f : Ttawla)
			{
				for (Card a : Ttawla)
				{
					for (Card b : Ttawla)
					{
						for (Card g : Ttawla)
						{
							for (Card h : Ttawla)
							{

								if (f != a && f != b && a != b && f != g && g != a && g != b && f != h && h != a
										&& h != b && h != g)
								{
									if (f.getNombre() + a.getNombre() + b.getNombre() + g.getNombre() + h.getNombre() == c
											.getNombre())
									{
										com.add(c);
										com.add(f);
										com.add(a);
										com.add(b);
										com.add(g);
										com.add(h);
										return com;
									}
								}
							}
						}
					}
				}
			}
			// Cas de 4 cartes
			for (Card f : Ttawla)
			{
				for (Card a : Ttawla)
				{
					for (Card b : Ttawla)
					{
						for (Card g : Ttawla)
						{
							if (f != a && f != b && a != b && f != g && g != a && g != b)
							{
								if (f.getNombre() + a.getNombre() + b.getNombre() + g.getNombre() == c.getNombre())
								{
									com.add(c);
									com.add(f);
									com.add(a);
									com.add(b);
									com.add(g);
									return com;
								}
							}
						}
					}
				}
			}
			// Cas de 3 cartes
			for (Card f : Ttawla)
			{
				for (Card a : Ttawla)
				{
					for (Card b : Ttawla)
					{
						if (f != a && f != b && a != b)
						{
							if (f.getNombre() + a.getNombre() + b.getNombre() == c.getNombre())
							{
								com.add(c);
								com.add(f);
								com.add(a);
								com.add(b);
								return com;
							}
						}
					}
				}
			}
			// Cas de 2 cartes
			for (Card f : Ttawla)
			{
				for (Card a : Ttawla)
				{
					if (f != a)
					{
						if (f.getNombre() + a.getNombre() == c.getNombre())
						{
							com.add(c);
							com.add(f);
							com.add(a);
							return com;
						}
					}
				}
			}
		}
		// No capture found: the hand must not be empty here, or get throws.
		ArrayList<Card> prem = new ArrayList<Card>();
		prem.add(Tkaff.get(Tkaff.size() - 1));
		return prem;
	}

	/**
	 * Sorts by descending value, then moves every 6 and then every 7 to the front; for example
	 * [10,7,6,3] becomes [6,10,7,3] and then [7,6,10,3].
	 */
	private static ArrayList<Card> order(ArrayList<Card> kaff)
	{
		int Max;
		int IMax;
		// Selection sort: each pass brings the largest remaining value to index i, and among ties
		// the first one found wins.
		for (int i = 0; i < kaff.size(); i++)
		{
			Max = kaff.get(i).getNombre();
			IMax = i;
			for (int j = i + 1; j < kaff.size(); j++)
			{
				if (kaff.get(j).getNombre() > Max)
				{
					Max = kaff.get(j).getNombre();
					IMax = j;
				}
			}
			Card c = kaff.get(IMax);
			kaff.remove(IMax);
			kaff.add(i, c);
		}

		for (int L = 0; L < kaff.size(); L++)
		{
			// Removing at L and inserting at 0 shifts earlier cards up one, so the card now at L
			// was already checked and none is skipped.
			if (kaff.get(L).getNombre() == 6)
			{
				Card c = kaff.get(L);
				kaff.remove(L);
				kaff.add(0, c);
			}
		}
		for (int L = 0; L < kaff.size(); L++)
		{
			if (kaff.get(L).getNombre() == 7)
			{
				Card c = kaff.get(L);
				kaff.remove(L);
				kaff.add(0, c);
			}
		}
		// These hold the value and start index of the current run of equal values.
		int prec = 0;
		int indPrec = -1;
		// Within a run of equal values, a dinari card moves to the head of the run.
		for (int L = 0; L < kaff.size(); L++)
		{
			if (kaff.get(L).getNombre() == prec)
			{
				if (Card.DINAIRI.equals(kaff.get(L).getType()))
				{
					Card c = kaff.get(L);
					kaff.remove(L);
					kaff.add(indPrec, c);
				}
			}
			else
			{
				prec = kaff.get(L).getNombre();
				indPrec = L;
			}
		}
		return kaff;
	}

	/**
	 * With no array yet, returns the cards of liste as a new array; otherwise it recurses with an
	 * array liste.size() times longer until the list in the first slot holds n cards.
	 */
	public static Object[] getComb(List<Card> liste, Object[] combTab, int n)
	{
		if (combTab == null)
		{
			Object[] tab = new Object[liste.size()];
			for (int i = 0; i < liste.size(); i++)
			{
				tab[i] = liste.get(i);
			}
			return tab;
		} else
		{
			if (((List<Card>) combTab[0]).size() < n)
			{
				Object[] tabN = new Object[combTab.length * liste.size()];
				int k = 0;
				for (int i = 0; i < combTab.length; i++)
				{
					for (int j = i * liste.size(); j < combTab.length * liste.size(); j++)
					{
						tabN[j] = combTab[i];
						((List<Card>) tabN[j]).add(liste.get(k));
						k++;
					}
					k = 0;
				}
				return getComb(liste, tabN, n);
			}
			return combTab;
		}
	}

}
