/*
 * Card is a value type holding a suit string and a number, with static helpers that deal random
 * cards from a deck list into table or hand lists. Each dealt card is removed from the deck, so it
 * cannot be drawn twice. Other helpers convert cards to and from JSON objects of type and number,
 * keyed by Message constants. Owner is never serialized. Parse failures are swallowed, so callers
 * get a partial or empty result rather than an exception.
 */
package com.teldatix.object;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Card {
    public static String DINAIRI = "DINAIRI";
    public static String PIQUE = "PIQUE";
    public static String COEUR = "COEUR";
    public static String TREFELE = "TREFELE";
    public int nombre;
    public String type;
    public String Owner;
    /**
     * One unseeded Random is shared by every dealing helper, so deals differ from run to run.
     */
    private static Random random = new Random();
    /**
     * Moves exactly four random cards from AllCard to TableCard. For example, a fresh 40-card deck
     * is left with 36. AllCard needs at least one card per draw, since nextInt(0) throws
     * IllegalArgumentException.
     */
    static void PutOnTable(ArrayList<Card> TableCard, ArrayList<Card> AllCard) {
        for (int i = 0; i < 4; i++) {
            int pos = random.nextInt(AllCard.size());
            TableCard.add(AllCard.get(pos));
            AllCard.remove(pos);
        }
    }

    public Card(String type, int nombre, String Owner) {
        this.type = type;
        this.nombre = nombre;
        this.Owner = Owner;
    }

    /**
     * Leaves Owner null. Deck generation and JSON parsing both use this form.
     */
    public Card(String type, int nombre) {
        this.type = type;
        this.nombre = nombre;
    }

    public int getNombre() {
        return nombre;
    }

    public String getType() {
        return type;
    }

    /**
     * Draws nbr random cards into HandCard in the same remove-as-you-go way as PutOnTable, so
     * AllCard must still hold nbr cards.
     */
    public static void GetHandCard(ArrayList<Card> HandCard, ArrayList<Card> AllCard, int nbr) {
        if (HandCard.size() > 0) HandCard.remove(HandCard);
        for (int i = 0; i < nbr; i++) {
            int pos = random.nextInt(AllCard.size());
            HandCard.add(AllCard.get(pos));
            AllCard.remove(pos);
        }

    }

    /**
     * Holds the JSON last built or parsed by this card. ToJson and the String constructor both
     * overwrite it.
     */
    public JSONObject o;

    public String ToJson() {
        try {


            o = new JSONObject();
            o.put(Message.CARD_TYPE, type);
            o.put(Message.CARD_NUMBER, nombre);

        } catch (Exception e) {
        }
        return o.toString();
    }

    /**
     * A malformed entry throws JSONException and ends the loop, and the cards read so far are
     * returned. For example, a three-entry array whose second entry lacks CARD_NUMBER yields a
     * one-card list.
     */
    public static ArrayList<Card> GetListFromJSON(String json) {
        ArrayList<Card> l = new ArrayList<Card>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                l.add(new Card(o.getString(Message.CARD_TYPE), o.getInt(Message.CARD_NUMBER)));
            }
            return l;
        } catch (JSONException e) {
        }
        return l;
    }

    public String getOwner() {
        return Owner;
    }

    public String GetOwner(String owner) {
        return this.Owner;
    }

    public static JSONArray array = new JSONArray();

    /**
     * Builds its own array on every call, so games running at once do not mix their lists; each
     * entry holds only type and number.
     */
    public static String GetJSONArray(ArrayList<Card> list) {
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < list.size(); i++) {
                JSONObject o = new JSONObject();
                o.put(Message.CARD_TYPE, list.get(i).getType());
                o.put(Message.CARD_NUMBER, list.get(i).getNombre());
                array.put(o);
            }
        } catch (Exception e) {
        }
        return array.toString();

    }

    /**
     * Behaves exactly like GetListFromJSON, and either one can read GetJSONArray's output.
     */
    public static ArrayList<Card> GetListCardFromJSON(String json) {
        ArrayList<Card> l = new ArrayList<Card>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                l.add(new Card(o.getString(Message.CARD_TYPE), o.getInt(Message.CARD_NUMBER)));
            }
            return l;
        } catch (JSONException e) {
        }
        return l;
    }

    /**
     * If parsing fails, type stays null and nombre stays 0. If the type is read but the number is
     * missing, only nombre stays 0. Owner is always null here.
     */
    public Card(String json) {
        try {


            o = new JSONObject(json);
            type = o.getString(Message.CARD_TYPE);
            nombre = o.getInt(Message.CARD_NUMBER);

        } catch (Exception e) {
        }
    }

    /**
     * Matches on type and number, not identity, and returns the list's own instance or null. This
     * matters because Card has no equals, so List.remove on the result works by identity.
     */
    public static Card GetCardLikeFromList(String Type, int nombre, ArrayList<Card> l) {
        for (int i = 0; i < l.size(); i++)
            if (l.get(i).getType().equals(Type) && l.get(i).getNombre() == nombre)
                return l.get(i);
        return null;
    }
}
