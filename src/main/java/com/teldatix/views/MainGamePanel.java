/*
 * Renders the local player's view of a card table on a SurfaceView and turns their touches into
 * moves. A MainThread created here repeatedly calls draw, which paints a background chosen from
 * GameConfig, the table cards, the player's hand, the backs of the opponents' hands, any incoming
 * move and the buttons. On the player's turn, onTouchEvent lets them select a hand card and attach
 * touched table cards to it. A double tap then places the card on the table, and the eat button
 * takes the attached cards; either move becomes Card objects passed to player.Play. Opponent moves
 * come in through animationreception, animer1, animert, animer2 and animerfinal, which share the
 * same slot grid, four slots to a row. State lives in public fields, and cartesurtable is static,
 * so every instance shares it.
 */
package com.teldatix.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.teldatix.activities.GameActivity;
import com.teldatix.activities.R;
import com.teldatix.object.Action;
import com.teldatix.object.Card;
import com.teldatix.object.TeldatixPlayer;
import com.teldatix.object.GameConfig;
import com.teldatix.object.Room;
import com.teldatix.webservice.Constants;

import java.util.ArrayList;
import java.util.List;

public class MainGamePanel extends SurfaceView implements
		SurfaceHolder.Callback {

	private static final String TAG = MainGamePanel.class.getSimpleName();

	/**
	 * Cards now on the table, each with a slot number in position; static, so all instances and
	 * other classes see the same list.
	 */
	public static ArrayList<Carta> cartesurtable = new ArrayList<Carta>();

	/**
	 * Time in milliseconds of the previous tap on a selected hand card. It starts at -1, so the
	 * first tap is far more than 250 ms after it and never counts as a double tap.
	 */
	private long lasttouch = -1;

	public int LastY;
	public Bitmap ImgTapis;
	/**
	 * These field initializers run after super(context) has returned, so getResources() is usable
	 * here.
	 */
	public Bitmap empty = BitmapFactory.decodeResource(getResources(),
			R.drawable.empty);

	public Bitmap carte = BitmapFactory.decodeResource(getResources(),
			R.drawable.carte);

	/**
	 * Three-, two- and one-card back images for the top, left and right opponents;
	 * ChangeOtherPlayerCards picks among them.
	 */
	public Bitmap cartehaut3 = BitmapFactory.decodeResource(getResources(),
			R.drawable.up3);
	public Bitmap cartehaut2 = BitmapFactory.decodeResource(getResources(),
			R.drawable.up2);
	public Bitmap cartehaut1 = BitmapFactory.decodeResource(getResources(),
			R.drawable.up1);

	public Bitmap cartegauche3 = BitmapFactory.decodeResource(getResources(),
			R.drawable.left3);
	public Bitmap cartegauche2 = BitmapFactory.decodeResource(getResources(),
			R.drawable.left2);
	public Bitmap cartegauche1 = BitmapFactory.decodeResource(getResources(),
			R.drawable.left1);

	public Bitmap cartedroite3 = BitmapFactory.decodeResource(getResources(),
			R.drawable.right3);
	public Bitmap cartedroite2 = BitmapFactory.decodeResource(getResources(),
			R.drawable.right2);
	public Bitmap cartedroite1 = BitmapFactory.decodeResource(getResources(),
			R.drawable.right1);

	public Bitmap bmpeat = BitmapFactory.decodeResource(getResources(),
			R.drawable.eat);

	public Bitmap bmpTurn = BitmapFactory.decodeResource(getResources(),
			R.drawable.ic_vt_s1);

	/**
	 * Layout metrics set by init() from GameActivity's screen size and shared statically.
	 */
	public static int SpacePlayerLeft;
	public static int SpacePlayerBottom;

	public static int SpaceBetweenCardshorizental;
	public static int Spacetablecarte;

	public static int ScreenWidth;
	public static int ScreenHeight;

	public static int widthEat;

	/**
	 * Render loop thread; surfaceCreated replaces it once it has terminated, because a Thread can
	 * be started only once.
	 */
	public MainThread thread;

	/**
	 * Eat button and turn indicator, both created in init.
	 */
	public static Eat eat;

	public static Eat myTurn;
	
	public int[][] table;
	
	/**
	 * Table cards attached to the selected hand card in the current pick; emptied once the move is
	 * played or cancelled.
	 */
	public ArrayList<Carta> cartathazzet = new ArrayList<Carta>();

	/**
	 * The local player's hand, drawn above the table cards.
	 */
	public ArrayList<Carta> kaff = new ArrayList<Carta>();

	/**
	 * Incoming opponent move: index 0 is the card played, and any later entries are the table
	 * cards it takes.
	 */
	public ArrayList<Carta> animation = new ArrayList<Carta>();

	/**
	 * Scratch list of the cards just played, converted into toSend before player.Play.
	 */
	public ArrayList<Carta> sent = new ArrayList<Carta>();

	/**
	 * Cards just taken by the local player, flying off to the right until draw drops them.
	 */
	public ArrayList<Carta> kwaret = new ArrayList<Carta>();

	/**
	 * Set by draw when the incoming card reaches the exact centre of the view; animer2 reads it
	 * and then clears it.
	 */
	public boolean animated1;
	public boolean animated2;

	private Carta carta;
	private Carta carta2;

	private Carta carta3;

	public Carta animation1;

	public Carta animation2;

	public Carta animation3;

	boolean teldatix;

	/**
	 * Cards shown on each opponent's back image, starting at 3; see ChangeOtherPlayerCards.
	 */
	public int compteur2 = 3;

	public int compteur3 = 3;

	public int compteur4 = 3;

	/**
	 * Read from Room when the panel is constructed; ShowOtherPlayerCards draws opponents only for
	 * 2 or 4.
	 */
	public int totalplayer = Room.ActualNbrPlayers;

	private Carta carte1;
	private Carta carte2;
	private Carta carte3;
	private Carta carte4;

	private Carta carte5;
	/**
	 * Cards handed to player.Play for the move being made.
	 */
	public ArrayList<Card> toSend = new ArrayList<Card>();

	/**
	 * Set to true by animerfinal.
	 */
	boolean finalanimation;

	public static Canvas myCanvas;

	/**
	 * Back images currently drawn for the right, left and top opponents.
	 */
	public Bitmap cartesdroite;

	public Bitmap cartesgauche;

	public Bitmap carteshaut;

	/**
	 * Volatile, so a write made on the UI thread is seen by other threads; surfaceCreated sets it
	 * before the loop starts.
	 */
	public volatile boolean Candraw = false;
	private Context mContext;
	
	/**
	 * Taken from GameActivity at construction. Touches count only while its isTurn() is true, and
	 * moves leave through its Play.
	 */
	public TeldatixPlayer player;
	/**
	 * Registers for surface callbacks and creates the render thread without starting it;
	 * surfaceCreated starts it once the surface exists.
	 */
	public MainGamePanel(Context context) {
		super(context);
		mContext = context;
		getHolder().addCallback(this);
		ImgTapis = getTapis();
		thread = new MainThread(getHolder(), this);
		setFocusable(true);
		player = GameActivity.player;
	}

	/**
	 * Picks the background from the three GameConfig flags. Each of the seven combinations with at
	 * least one flag set has its own drawable, and no flags set falls to fond_rien. Example:
	 * cappuccino and chicha on, cigarettes off gives fond_chicha_cafe.
	 */
	private Bitmap getTapis() {
		GameConfig gc = new GameConfig(mContext);
		Bitmap r = null;
		if(gc.isCappucinNeeded() && !gc.isChichaNeeded() && !gc.isCigarettesNeeded())
				r = BitmapFactory.decodeResource(getResources(),R.drawable.fond_cafe);
		else if(!gc.isCappucinNeeded() && gc.isChichaNeeded() && !gc.isCigarettesNeeded() )
				r = BitmapFactory.decodeResource(getResources(),R.drawable.fond_chicha);
		else if(!gc.isCappucinNeeded() && !gc.isChichaNeeded() && gc.isCigarettesNeeded())
				r = BitmapFactory.decodeResource(getResources(),R.drawable.fond_dokhan);
		else if(gc.isCappucinNeeded() && gc.isChichaNeeded() && !gc.isCigarettesNeeded())
				r = BitmapFactory.decodeResource(getResources(),R.drawable.fond_chicha_cafe);
		else if(!gc.isCappucinNeeded() && gc.isChichaNeeded() && gc.isCigarettesNeeded())
				r = BitmapFactory.decodeResource(getResources(),R.drawable.fond_chicha_dokhan);
		else if(gc.isCappucinNeeded() && !gc.isChichaNeeded() && gc.isCigarettesNeeded() )
				r = BitmapFactory.decodeResource(getResources(),R.drawable.fond_cafe_dokhan);
		else if(gc.isCappucinNeeded() && gc.isChichaNeeded() && gc.isCigarettesNeeded())
				r = BitmapFactory.decodeResource(getResources(),R.drawable.fond_chicha_cafe_dokhan);
		else r = BitmapFactory.decodeResource(getResources(),R.drawable.fond_rien);
		return r;
	}

	/**
	 * Left empty: sizes come from GameActivity in init, not from these arguments.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	/**
	 * init runs first so the metrics, eat and myTurn exist before the loop draws, and Candraw is
	 * set before the thread starts.
	 */
	public void surfaceCreated(SurfaceHolder holder) {

		init();
		// a thread ends with its surface, so a surface created again gets a new one
		if (thread.getState() == Thread.State.TERMINATED)
			thread = new MainThread(getHolder(), this);
		Candraw = true;
		thread.setRunning(true);
		thread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stops the loop and waits for the thread to finish, so no frame is drawn after the
		// surface is gone; an interrupt during the wait is ignored.
		thread.running = false;
		try {
			thread.join();
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Derives the layout. A tenth of the carte image's width serves as one card width, and
	 * carte.getWidth() / 10 * 4 is evaluated as (w / 10) * 4. Example: screen 1280 wide, side
	 * image 100 wide, carte 1000 wide gives a gap of (1280 - 200 - 400) / 5 = 136 pixels between
	 * table slots.
	 */
	public void init() {

		ScreenHeight = GameActivity.height;
		ScreenWidth = GameActivity.width;
		SpacePlayerBottom = ScreenHeight / 28;
		SpacePlayerLeft = cartegauche3.getWidth();
		SpaceBetweenCardshorizental = (ScreenWidth - SpacePlayerLeft * 2 - carte
				.getWidth()
				/ 10 * 4) / 5;

		cartesgauche = cartegauche3;

		cartesdroite = cartedroite3;
		carteshaut = cartehaut3;
		// Table slots start to the right of the left opponent's card image.
		Spacetablecarte = cartesgauche.getWidth();
		widthEat = bmpeat.getWidth();
		// The buttons are built only when a third of the screen width exceeds one card width. Eat
		// goes in the bottom-right corner and myTurn in the bottom-left, using the view's own
		// size.
		if (ScreenWidth / 3 > carte.getWidth() / 10) {
			eat = new Eat(bmpeat, getWidth() - bmpeat.getWidth(), getHeight()
					- bmpeat.getHeight());
			myTurn = new Eat(bmpTurn, 0, getHeight()
					- bmpTurn.getHeight());
		}
	}

	/**
	 * The whole handler runs only on the player's turn, and it always returns true so the view
	 * keeps getting the rest of each gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(player.isTurn()){
		int l;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			// Hit-tests every hand card; whenever one reports touched, selected is cleared on all
			// the other hand cards.
			for (l = 0; l < kaff.size(); l++) {
				kaff.get(l).handleActionDown((int) event.getX(),
						(int) event.getY());

				if (kaff.get(l).touched) {
				
					
					int f;
					for (f = 0; f < l; f++)
						kaff.get(f).selected = false;
					for (f = l + 1; f < kaff.size(); f++)
						kaff.get(f).selected = false;
				}
			}

			int m;
			// Hit-tests the table cards; their touched flags decide below which ones get attached.
			for (m = 0; m < cartesurtable.size(); m++) {
				cartesurtable.get(m).handleActionDown((int) event.getX(),
						(int) event.getY());

			}
			eat.handleActionDown((int) event.getX(), (int) event.getY());
			long thisTime = System.currentTimeMillis();
			// The label lets the check below drop the selection and leave the whole loop at once.
			l: for (l = 0; l < kaff.size(); l++) {
				if (kaff.get(l).selected) {
					kaff.get(l).xSpeed = 0;
					kaff.get(l).ySpeed = 0;

					
					int g;

					// Only one hand card at a time may collect table cards. If another one already
					// holds some, this selection is cancelled.
					for (g = 0; g < kaff.size(); g++) {

						if (g != l && kaff.get(g).othercards > 0) {
							kaff.get(l).selected = false;
							break l;
						}
					}
					int k;
					// Each touched table card not yet chosen is attached. It gets the next queue
					// number, trails the hand card by 15 px per number, adds its nombre to
					// scoreeated and joins cartathazzet. Example: the second attached card goes to
					// (x + 30, y + 30).
					for (k = 0; k < cartesurtable.size(); k++) {

						if (cartesurtable.get(k).touched
								&& !cartesurtable.get(k).choisen) {

							cartesurtable.get(k).follow = true;

							kaff.get(l).othercards++;
							cartesurtable.get(k).followingqueu = kaff.get(l).othercards;
							cartesurtable.get(k).xSpeed = 0;
							cartesurtable.get(k).ySpeed = 0;
							cartesurtable.get(k).goTo(
									kaff.get(l).getX()
											+ (cartesurtable.get(k).followingqueu * 15),
									kaff.get(l).getY()
											+ (cartesurtable.get(k).followingqueu * 15));

							kaff.get(l).scoreeated = kaff.get(l).scoreeated
									+ cartesurtable.get(k).nombre;
							cartesurtable.get(k).choisen = true;

							cartathazzet.add(cartesurtable.get(k));

						}
					}

					// double tap on a card with nothing picked up: put it on the table
					if (thisTime - lasttouch < 250
							&& kaff.get(l).othercards == 0) {
						
						

						// v is the lowest free slot and c the highest slot in use (0 when the
						// table is empty). The column is v % 4. Example: v = 5 gives x =
						// Spacetablecarte + 2 * gap + Carta.width.
						int c = 0;
						int v = GetFreePosition(cartesurtable);
						if (cartesurtable.size() > 0) {
							c = biggestposition(cartesurtable);
						}

						kaff.get(l).position = v;

						kaff.get(l).Xfirstposition = Spacetablecarte
								+ ((v % 4 + 1) * SpaceBetweenCardshorizental)
								+ ((v % 4) * Carta.width);

						// Row heights depend on how many rows are in use. One row sits at 1/2 of
						// the height, two rows at 0.416 and 0.58, three rows at 0.33, 0.5 and
						// 0.66. Cards already on the table are snapped to their new y rather than
						// moved with goTo.
						if (kaff.get(l).position < 4 && c < 4) {

							kaff.get(l).Yfirstposition = ScreenHeight / 2
									- (Carta.height / 2);
							kaff.get(l).goTo(kaff.get(l).Xfirstposition,
									kaff.get(l).Yfirstposition);
							int j;
							for (j = 0; j < cartesurtable.size(); j++) {
								cartesurtable.get(j).Yfirstposition = ScreenHeight / 2
										- (Carta.height / 2);
								cartesurtable.get(j).y = cartesurtable.get(j).Yfirstposition;
							}
						}
						if (kaff.get(l).position < 4 && c >= 4 && c < 8) {

							kaff.get(l).Yfirstposition = (int) (ScreenHeight * (0.416) - (Carta.height / 2));
							kaff.get(l).goTo(kaff.get(l).Xfirstposition,
									kaff.get(l).Yfirstposition);
							for (k = 0; k < cartesurtable.size(); k++) {
								if (cartesurtable.get(k).position < 4)
									cartesurtable.get(k).Yfirstposition = (int) (ScreenHeight * (0.416))
											- (Carta.height / 2);
								if (cartesurtable.get(k).position >= 4
										&& cartesurtable.get(k).position < 8)
									cartesurtable.get(k).Yfirstposition = (int) (ScreenHeight * (0.58))
											- (Carta.height / 2);
								cartesurtable.get(k).y = cartesurtable.get(k).Yfirstposition;
							}

						}
						// The table already uses three rows, so only the new card is placed, at a
						// third of the height.
						if (kaff.get(l).position < 4 && c >= 8 && c < 12) {

							kaff.get(l).Yfirstposition = ScreenHeight / 3
									- (Carta.height / 2);
							kaff.get(l).goTo(kaff.get(l).Xfirstposition,
									kaff.get(l).Yfirstposition);

						}
						// The new card opens the second row, so the first row is raised to 0.416
						// and the second placed at 0.58.
						if (kaff.get(l).position >= 4
								&& kaff.get(l).position < 8 && c < 8) {
							kaff.get(l).Yfirstposition = (int) (ScreenHeight * (0.58))
									- (Carta.height / 2);

							int m1;
							for (m1 = 0; m1 < 4; m1++) {
								cartesurtable.get(m1).Yfirstposition = (int) (ScreenHeight * (0.416))
										- (Carta.height / 2);
								cartesurtable.get(m1).y = cartesurtable
										.get(m1).Yfirstposition;
							}
							for (m1 = 0; m1 < cartesurtable.size(); m1++) {
								if (cartesurtable.get(m1).position >= 4) {
									cartesurtable.get(m1).Yfirstposition = (int) (ScreenHeight * (0.58))
											- (Carta.height / 2);
									cartesurtable.get(m1).y = cartesurtable
											.get(m1).Yfirstposition;
								}
							}

							kaff.get(l).goTo(kaff.get(l).Xfirstposition,
									kaff.get(l).Yfirstposition);
						}
						if (kaff.get(l).position >= 4
								&& kaff.get(l).position < 8 && c >= 8
								&& c < 12) {
							kaff.get(l).Yfirstposition = ScreenHeight / 2
									- (Carta.height / 2);
							kaff.get(l).goTo(kaff.get(l).Xfirstposition,
									kaff.get(l).Yfirstposition);
							for (k = 0; k < cartesurtable.size(); k++) {
								if (cartesurtable.get(k).position < 4)
									cartesurtable.get(k).Yfirstposition = (int) (ScreenHeight * (0.33))
											- (Carta.height / 2);

								if (cartesurtable.get(k).position >= 4
										&& cartesurtable.get(k).position < 8)
									cartesurtable.get(k).Yfirstposition = (int) (ScreenHeight * (0.5))
											- (Carta.height / 2);

								if (cartesurtable.get(k).position >= 8)
									cartesurtable.get(k).Yfirstposition = (int) (ScreenHeight * (0.66))
											- (Carta.height / 2);
								cartesurtable.get(k).y = cartesurtable.get(k).Yfirstposition;
							}

						}
						// The new card opens the third row; the first two rows move to 0.33 and
						// 0.5 and the new card goes to 0.66.
						if (kaff.get(l).position >= 8
								&& kaff.get(l).position < 12) {

							int m1;
							for (m1 = 0; m1 < 4; m1++) {
								cartesurtable.get(m1).Yfirstposition = (int) (ScreenHeight * (0.33))
										- (Carta.height / 2);
								cartesurtable.get(m1).y = cartesurtable
										.get(m1).Yfirstposition;
							}
							for (m1 = 4; m1 < 8; m1++) {

								cartesurtable.get(m1).Yfirstposition = (int) (ScreenHeight * (0.5))
										- (Carta.height / 2);
								cartesurtable.get(m1).y = cartesurtable
										.get(m1).Yfirstposition;
							}
							kaff.get(l).Yfirstposition = (int) (ScreenHeight * (0.66) - (Carta.height / 2));
							kaff.get(l).goTo(kaff.get(l).Xfirstposition,
									kaff.get(l).Yfirstposition);
						}

						// Converts the played card: type 0, 1 and 2 map to TREFELE, PIQUE and
						// DINAIRI, and any other type maps to COEUR.
						sent.removeAll(sent);
						sent.add(kaff.get(l));
						toSend.removeAll(toSend);

						for (int z = 0; z < sent.size(); z++) {

							if (sent.get(z).type == 0) {
								toSend.add(new Card(Card.TREFELE,sent.get(z).nombre));

							} else if (sent.get(z).type == 1) {
								toSend.add(new Card(Card.PIQUE,sent.get(z).nombre));
							} else if (sent.get(z).type == 2) {
								toSend.add(new Card(Card.DINAIRI,sent.get(z).nombre));
							} else {
								toSend.add(new Card(Card.COEUR,sent.get(z).nombre));
							}

						}
						// Owner 0 marks a table card. The card moves from hand to table before
						// Play is called, and the break leaves the loop because kaff has just
						// shrunk.
						kaff.get(l).owner = 0;
						kaff.get(l).selected = false;
						kaff.get(l).othercards = 0;
						cartesurtable.add(kaff.get(l));
						kaff.remove(kaff.get(l));
						player.Play(toSend);
						break;

					} else {
						// double tap with cards picked up: cancel the selection
						if (thisTime - lasttouch < 250
								&& kaff.get(l).othercards > 0) {
							// Attached table cards go back to their slots, and every hand card
							// goes back home with its pick cleared.
							for (int g2 = 0; g2 < cartathazzet.size(); g2++)
								returntable(cartathazzet.get(g2));
							for (int n = 0; n < kaff.size(); n++) {
								kaff.get(n).goTo(kaff.get(n).Xfirstposition,
										kaff.get(n).Yfirstposition);
								returnkaff(kaff.get(n));
								cartathazzet.removeAll(cartathazzet);
							}
						}
					}
					// Reached only when this tap did not place a card, so a placement does not
					// update the double-tap timestamp.
					lasttouch = thisTime;

					// Checked only while the tap that hit eat is still down.
					if (eat.touched) {

						// A take is valid when the attached values add up to the hand card's
						// value. With several cards attached, it also needs verifyEat to find no
						// table card of that value, and the attached cards still count because
						// they are removed only afterwards. Example: a 7 taking a 3 and a 4 is
						// refused while a 7 lies on the table.
						if ((kaff.get(l).scoreeated == kaff.get(l).nombre && verifyEat(kaff.get(l).nombre) && cartathazzet
								.size() > 1)|| (kaff.get(l).scoreeated == kaff.get(l).nombre && cartathazzet
										.size() == 1)) {

							bmpeat = BitmapFactory.decodeResource(
									getResources(), R.drawable.eat_h);
							eat.setEat(bmpeat);
							GameActivity.playSound(Constants.SOUND_SON_CARTE);

							// Removes the taken cards. Each time the table is found empty,
							// Action.action is called with (0, 1) if the hand card's owner is 1,
							// otherwise with (0, 0).
							for (m = 0; m < cartathazzet.size(); m++) {
								cartesurtable.remove(cartathazzet.get(m));
								if (cartesurtable.isEmpty())
								{
									if (kaff.get(l).owner == 1)
										Action.action(0, 1);
									else
										Action.action(0, 0);
								}
								
							}
							// The hand card goes first in the sent move, followed by the cards it
							// takes.
							sent.removeAll(sent);
							sent.add(kaff.get(l));
							sent.addAll(cartathazzet);
							toSend.removeAll(toSend);

							for (int z = 0; z < sent.size(); z++) {

								if (sent.get(z).type == 0) {
									toSend.add(new Card(Card.TREFELE,sent.get(z).nombre));

								} else if (sent.get(z).type == 1) {
									toSend.add(new Card(Card.PIQUE,sent.get(z).nombre));
								} else if (sent.get(z).type == 2) {
									toSend.add(new Card(Card.DINAIRI,sent.get(z).nombre));
								} else {
									toSend.add(new Card(Card.COEUR,sent.get(z).nombre));
								}

							}
							// The played and taken cards fly to the right past width + 50 at the
							// eat button's height; draw drops them once they cross the edge.
							animation.removeAll(animation);
							kwaret.removeAll(kwaret);
							kwaret.add(kaff.get(l));
							kwaret.addAll(cartathazzet);

							
							int v1;
							for (v1 = 0; v1 < kwaret.size(); v1++)
								kwaret.get(v1).goTo(getWidth() + 50,
										eat.y);
							cartathazzet.removeAll(cartathazzet);
							
							kaff.remove(kaff.get(l));
							player.Play(toSend);
							break;
						} else if (kaff.get(l).scoreeated != kaff.get(l).nombre
								&& kaff.get(l).scoreeated != 0) {
							for (m = 0; m < cartathazzet.size(); m++)
								returntable(cartathazzet.get(m));
							for (m = 0; m < kaff.size(); m++) {
								kaff.get(m).goTo(kaff.get(m).Xfirstposition,
										kaff.get(m).Yfirstposition);
								returnkaff(kaff.get(m));

								cartathazzet.removeAll(cartathazzet);
							}
						}
					}
				}
			}

		}

		// The dragged hand card is centred under the finger, and its attached cards keep their 15
		// px offsets behind it.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			int k;
			for (k = 0; k < kaff.size(); k++) {
				if (kaff.get(k).isTouched() && kaff.get(k).selected) {
					kaff.get(k).setX((int) event.getX()
							- (Carta.width / 2));
					kaff.get(k).setY((int) event.getY()
							- (Carta.height / 2));

					
					for(int g=0;g<cartesurtable.size();g++){
					if(cartesurtable.get(g).follow){
					cartesurtable.get(g).xSpeed=0;
					cartesurtable.get(g).ySpeed=0;
					cartesurtable.get(g).setX(kaff.get(k).getX()+cartesurtable.get(g).followingqueu*15);
					cartesurtable.get(g).setY(kaff.get(k).getY()+cartesurtable.get(g).followingqueu*15);
					
					
					}
					}
				}
				
			}
			
		}

		// Lifting the finger clears touched on every card and on eat. Selection is kept, so the
		// next tap can go on with the same pick.
		if (event.getAction() == MotionEvent.ACTION_UP) {

			int x;
			for (x = 0; x < cartesurtable.size(); x++) {

				if (cartesurtable.get(x).isTouched()) {

					cartesurtable.get(x).setTouched(false);

				}
			}

			int f;

			for (f = 0; f < kaff.size(); f++) {

				if (kaff.get(f).isTouched()) {

					kaff.get(f).setTouched(false);

				}
			}
			if (eat.touched) {
				eat.touched = false;

			}
		}

	}
	return true;
	}

	/**
	 * Paints in a fixed order: background stretched to the screen, table, hand, opponents' backs,
	 * incoming move, taken cards, and the buttons last so they sit on top.
	 */
	public void draw(Canvas canvas) {

		final Rect src = new Rect(0, 0, ImgTapis.getWidth(),
				ImgTapis.getHeight());

		final Rect dst = new Rect(0, 0, ScreenWidth, ScreenHeight);

		canvas.drawBitmap(ImgTapis, src, dst, null);

		int j;
		for (j = 0; j < cartesurtable.size(); j++)
			cartesurtable.get(j).draw(canvas);

		for (j = 0; j < kaff.size(); j++)
			kaff.get(j).draw(canvas);

		ShowOtherPlayerCards(totalplayer, canvas);

		// An incoming card that arrives exactly at the centre sets animated1, and animer2 then
		// sends it off. Once its top-left corner is off screen, by a card's width or height on the
		// left or top, the whole move is cleared.
		if (!animation.isEmpty()) {
			animation.get(0).draw(canvas);
			if (!animation.isEmpty()
					&& animation.get(0).getX() == getWidth() / 2
					&& animation.get(0).getY() == getHeight() / 2)
				animated1 = true;

			if (!animation.isEmpty())
				animer2();

			if (!animation.isEmpty()
					&& (animation.get(0).getX() <= -Carta.width
							|| animation.get(0).getX() >= getWidth() + 10
							|| animation.get(0).getY() <= -Carta.height || animation
							.get(0).getY() > getHeight()))
				removeanimation();

		}

		// A card counts as gone on the left or top only after moving a full card width or height
		// past the edge.
		int y;
		for (y = 0; y < cartesurtable.size(); y++) {
			if (cartesurtable.get(y).getX() <= -Carta.width
					|| cartesurtable.get(y).getX() >= getWidth()
					|| cartesurtable.get(y).getY() <= -Carta.height
					|| cartesurtable.get(y).getY() > getHeight()) {

				// A table card that has left the screen is dropped. When the table becomes empty,
				// Action.action(0, 0) is called, or Action.action() when TeldatixPlayer.finish is
				// set, which also clears the flag.
				cartesurtable.remove(y);
				if (cartesurtable.isEmpty())
				{
					if (!TeldatixPlayer.finish)
					Action.action(0, 0);
					else
					{
						Action.action();
						TeldatixPlayer.finish = false;
					}
						
				}

			}
		}

		int c;

		// Taken cards are drawn until their top-left corner passes the right or bottom edge, then
		// dropped.
		for (c = 0; c < kwaret.size(); c++) {
			if (!kwaret.isEmpty())
				kwaret.get(c).draw(canvas);
			if (kwaret.get(c).getX() > getWidth()
					|| kwaret.get(c).getY() > getHeight())
				kwaret.remove(kwaret.get(c));

		}

		
		eat.draw(canvas);
		myTurn.draw(canvas);

		

	}

	/**
	 * Sends a table card back to its slot and detaches it from the pick.
	 */
	public void returntable(Carta carte) {
		carte.goTo(carte.Xfirstposition, carte.Yfirstposition);
		carte.follow = false;
		carte.choisen = false;
	}

	/**
	 * Clears a hand card's selection and attachment counters without moving it, so callers call
	 * goTo first.
	 */
	public void returnkaff(Carta carte) {
		carte.selected = false;

		carte.othercards = 0;
		carte.scoreeated = 0;
	}

	/**
	 * Selection sort by position, done in place on the list passed in and returning that same
	 * list, so GetFreePosition reorders cartesurtable itself. Example: positions [2, 0, 1] become
	 * [0, 1, 2].
	 */
	private List<Carta> order(List<Carta> kaff) {
		int i, j, aux;
		int min;
		for (i = 0; i < kaff.size(); i++) {
			min = kaff.get(i).position;
			aux = i;

			for (j = i + 1; j < kaff.size(); j++) {
				if (kaff.get(j).position < min) {

					min = kaff.get(j).position;

					aux = j;
				}
			}
			Carta x;
			x = kaff.get(aux);

			kaff.remove(aux);

			kaff.add(i, x);

		}
		return kaff;
	}

	/**
	 * Walks the sorted positions while they read 0, 1, 2, … and returns the first gap. Examples:
	 * [0, 1, 3] gives 2, and an empty list gives 0.
	 */
	public int GetFreePosition(ArrayList<Carta> l) {
		int i;
		int f = 0;
		List<Carta> l1 = order(l);
		for (i = 0; i < l1.size(); i++) {
			Carta c = l1.get(i);
			if (c.position == f) {
				f++;
				continue;
			} else {
				break;
			}

		}
		return f;

	}

	/**
	 * Keeps the given list itself as the incoming move and puts its first card on the owner's
	 * edge. Owner 2 starts at the right middle, 3 at the top centre and 4 at the left middle; any
	 * other owner keeps its coordinates.
	 */
	public void animationreception(ArrayList<Carta> c) {
		animation = c;
		if (animation.get(0).owner == 2) {
			animation.get(0).setX(getWidth());
			animation.get(0).setY(getHeight() / 2);
		}
		if (animation.get(0).owner == 3) {
			animation.get(0).setX(getWidth() / 2);
			animation.get(0).setY(0);
		}
		if (animation.get(0).owner == 4) {
			animation.get(0).setX(0);
			animation.get(0).setY(getHeight() / 2);
		}

	}

	/**
	 * Sends the incoming card to the centre, where draw detects its arrival.
	 */
	public void animer1() {

		animation.get(0).goTo(getWidth() / 2, getHeight() / 2);

	}

	/**
	 * Places the incoming card with the same slot and row layout as a double-tap placement. It
	 * then marks the card as a table card and adds it to cartesurtable.
	 */
	public void animert() {
		int c = 0;
		int v = GetFreePosition(cartesurtable);
		if (cartesurtable.size() > 0) {
			c = biggestposition(cartesurtable);
		}

		animation.get(0).position = v;

		animation.get(0).Xfirstposition = Spacetablecarte
				+ ((v % 4 + 1) * SpaceBetweenCardshorizental)
				+ ((v % 4) * Carta.width);

		if (animation.get(0).position < 4 && c < 4) {

			animation.get(0).Yfirstposition = ScreenHeight / 2
					- (Carta.height / 2);
			animation.get(0).goTo(animation.get(0).Xfirstposition,
					animation.get(0).Yfirstposition);
			int j;
			for (j = 0; j < cartesurtable.size(); j++) {
				cartesurtable.get(j).Yfirstposition = ScreenHeight / 2
						- (Carta.height / 2);
				cartesurtable.get(j).y = cartesurtable.get(j).Yfirstposition;
			}
		}
		if (animation.get(0).position < 4 && c >= 4 && c < 8) {
			
			animation.get(0).Yfirstposition = (int) (ScreenHeight * (0.416) - (Carta.height / 2));
			animation.get(0).goTo(animation.get(0).Xfirstposition,
					animation.get(0).Yfirstposition);
			for (int k = 0; k < cartesurtable.size(); k++) {
				if (cartesurtable.get(k).position < 4)
					cartesurtable.get(k).Yfirstposition = (int) (ScreenHeight * (0.416))
							- (Carta.height / 2);
				if (cartesurtable.get(k).position >= 4
						&& cartesurtable.get(k).position < 8)
					cartesurtable.get(k).Yfirstposition = (int) (ScreenHeight * (0.58))
							- (Carta.height / 2);
				cartesurtable.get(k).y = cartesurtable.get(k).Yfirstposition;
			}

		}
		if (animation.get(0).position < 4 && c >= 8 && c < 12) {
			
			animation.get(0).Yfirstposition = ScreenHeight / 3
					- (Carta.height / 2);
			animation.get(0).goTo(animation.get(0).Xfirstposition,
					animation.get(0).Yfirstposition);

		}
		if (animation.get(0).position >= 4 && animation.get(0).position < 8
				&& c < 8) {
			animation.get(0).Yfirstposition = (int) (ScreenHeight * (0.58))
					- (Carta.height / 2);

			int m1;
			for (m1 = 0; m1 < 4; m1++) {
				cartesurtable.get(m1).Yfirstposition = (int) (ScreenHeight * (0.416))
						- (Carta.height / 2);
				cartesurtable.get(m1).y = cartesurtable.get(m1).Yfirstposition;
			}
			for (m1 = 0; m1 < cartesurtable.size(); m1++) {
				if (cartesurtable.get(m1).position >= 4) {
					cartesurtable.get(m1).Yfirstposition = (int) (ScreenHeight * (0.58))
							- (Carta.height / 2);
					cartesurtable.get(m1).y = cartesurtable.get(m1).Yfirstposition;
				}
			}

			animation.get(0).goTo(animation.get(0).Xfirstposition,
					animation.get(0).Yfirstposition);
		}
		if (animation.get(0).position >= 4 && animation.get(0).position < 8
				&& c >= 8 && c < 12) {
			animation.get(0).Yfirstposition = ScreenHeight / 2
					- (Carta.height / 2);
			animation.get(0).goTo(animation.get(0).Xfirstposition,
					animation.get(0).Yfirstposition);
			for (int k = 0; k < cartesurtable.size(); k++) {
				if (cartesurtable.get(k).position < 4)
					cartesurtable.get(k).Yfirstposition = (int) (ScreenHeight * (0.33))
							- (Carta.height / 2);

				if (cartesurtable.get(k).position >= 4
						&& cartesurtable.get(k).position < 8)
					cartesurtable.get(k).Yfirstposition = (int) (ScreenHeight * (0.5))
							- (Carta.height / 2);

				if (cartesurtable.get(k).position >= 8)
					cartesurtable.get(k).Yfirstposition = (int) (ScreenHeight * (0.66))
							- (Carta.height / 2);
				cartesurtable.get(k).y = cartesurtable.get(k).Yfirstposition;
			}

		}
		if (animation.get(0).position >= 8 && animation.get(0).position < 12) {

			int m1;
			for (m1 = 0; m1 < 4; m1++) {
				cartesurtable.get(m1).Yfirstposition = (int) (ScreenHeight * (0.33))
						- (Carta.height / 2);
				cartesurtable.get(m1).y = cartesurtable.get(m1).Yfirstposition;
			}
			for (m1 = 4; m1 < 8; m1++) {
				cartesurtable.get(m1).Yfirstposition = (int) (ScreenHeight * (0.5))
						- (Carta.height / 2);
				cartesurtable.get(m1).y = cartesurtable.get(m1).Yfirstposition;
			}
			animation.get(0).Yfirstposition = (int) (ScreenHeight * (0.66) - (Carta.height / 2));
			animation.get(0).goTo(animation.get(0).Xfirstposition,
					animation.get(0).Yfirstposition);
		}

		animation.get(0).owner = 0;
		animation.get(0).selected = false;

		animation.get(0).othercards = 0;

		cartesurtable.add(animation.get(0));

	}

	/**
	 * For each taken card (index 1 and up), it finds the matching table card by type and value. On
	 * the frame after arrival, it sends that card and the played card off past the owner's edge.
	 * animated1 is cleared on every call, so the send-off is issued only once.
	 */
	public void animer2() {
		if (animation.isEmpty())
			return;

		else {

			for (int i = 1; i < animation.size(); i++) {

				int aux = GetCardLikeFromList(animation.get(i).type,
						animation.get(i).nombre, cartesurtable);

				if (animated1) {
					if (animation.get(0).owner == 2) {
						cartesurtable.get(aux).goTo(getWidth() + 30,
								getHeight() / 2);
						animation.get(0).goTo(getWidth() + 30, getHeight() / 2);

					}
					if (animation.get(0).owner == 3) {
						cartesurtable.get(aux).goTo(getWidth() / 2,
								-Carta.height - 10);
						animation.get(0).goTo(getWidth() / 2, -Carta.height - 10);
					}
					if (animation.get(0).owner == 4) {
						cartesurtable.get(aux)
								.goTo(0 - Carta.width - 10, getHeight() / 2);
						animation.get(0).goTo(0 - Carta.width - 10,
								getHeight() / 2);
					}
				}

			}
			animated1 = false;
		}
	}

	public void removeanimation() {

		animation.removeAll(animation);

	}

	/**
	 * Index of the first card with this type and value, or -1 when there is none.
	 */
	public int GetCardLikeFromList(int Type, int nombre, ArrayList<Carta> l) {
		int i;
		for (i = 0; i < l.size(); i++)
			if (l.get(i).type == Type && l.get(i).nombre == nombre) {

				return i;
			}
		return -1;
	}

	/**
	 * Highest slot number in the list; it reads index 0 first, so callers check that the list is
	 * not empty.
	 */
	public int biggestposition(List<Carta> c) {
		int p = c.get(0).position;
		for (int i = 1; i < c.size(); i++) {
			if (c.get(i).position > p)
				p = c.get(i).position;

		}
		return p;
	}

	/**
	 * Sweeps every table card off toward the side of the incoming move's owner, with owner 1 at
	 * the bottom; it reads animation.get(0), so a move must be loaded.
	 */
	public void animerfinal() {

		finalanimation = true;

		for (int i = 0; i < cartesurtable.size(); i++) {
			if (animation.get(0).owner == 2)
				cartesurtable.get(i).goTo(getWidth() + 10, getHeight() / 2);
			if (animation.get(0).owner == 3)
				cartesurtable.get(i).goTo(getWidth() / 2, -Carta.height - 10);
			if (animation.get(0).owner == 4)
				cartesurtable.get(i).goTo(0 - Carta.width - 10, getHeight() / 2);
			if (animation.get(0).owner == 1)
				cartesurtable.get(i).goTo(getWidth() / 2, getHeight() + 10);
		}

	}

	/**
	 * Two players show only the top opponent, four show left, right and top; any other count draws
	 * no backs.
	 */
	public void ShowOtherPlayerCards(int totalplayer, Canvas canvas) {

		if (totalplayer == 2) {

			canvas.drawBitmap(carteshaut, ScreenWidth / 2
					- carteshaut.getWidth() / 2, 0, null);

		}

		if (totalplayer == 4) {

			canvas.drawBitmap(cartesgauche, 0,
					ScreenHeight / 2 - cartesgauche.getHeight() / 2, null);
			canvas.drawBitmap(cartesdroite, ScreenWidth - cartesdroite.getWidth(),
					ScreenHeight / 2 - cartesdroite.getHeight() / 2, null);
			canvas.drawBitmap(carteshaut, ScreenWidth / 2
					- carteshaut.getWidth() / 2, 0, null);

		}
	}

	/**
	 * With cas 1, all three opponents go back to the three-card image. Otherwise player 2 (right),
	 * 3 (top) or 4 (left) loses a card. At 0 the image becomes empty and the counter becomes 4, so
	 * the next decrement shows three again. Example: 3 → 2 → 1 → empty → 3.
	 */
	public void ChangeOtherPlayerCards(int numberplayer, int cas) {

		if (cas == 1) {

			compteur2 = 3;

			cartesdroite = cartedroite3;
			compteur3 = 3;

			cartesgauche = cartegauche3;
			compteur4 = 3;

			carteshaut = cartehaut3;
		} else {
			if (numberplayer == 2) {

				compteur2--;

				if (compteur2 == 3)
					cartesdroite = cartedroite3;
				if (compteur2 == 2)
					cartesdroite = cartedroite2;
				if (compteur2 == 1)
					cartesdroite = cartedroite1;
				if (compteur2 == 0) {
					cartesdroite = empty;
					compteur2 = 4;
				}

			}
			if (numberplayer == 3) {

				compteur3--;

				if (compteur3 == 3)
					carteshaut = cartehaut3;
				if (compteur3 == 2)
					carteshaut = cartehaut2;
				if (compteur3 == 1)
					carteshaut = cartehaut1;
				if (compteur3 == 0) {
					carteshaut = empty;
					compteur3 = 4;
				}

			}
			if (numberplayer == 4) {

				compteur4--;

				if (compteur4 == 3)
					cartesgauche = cartegauche3;
				if (compteur4 == 2)
					cartesgauche = cartegauche2;
				if (compteur4 == 1)
					cartesgauche = cartegauche1;

				if (compteur4 == 0) {
					cartesgauche = empty;
					compteur4 = 4;
				}

			}
		}
	}

	/**
	 * False as soon as any table card has the given value, true otherwise, including on an empty
	 * table.
	 */
	public boolean verifyEat(int nombre) {

		boolean canEat = true;
		for (int i = 0; i < cartesurtable.size(); i++)
			if (cartesurtable.get(i).nombre == nombre)
				canEat = false;

		return canEat;

	}
	/**
	 * Empties every card list; cartesurtable is static, so the table clears for all instances.
	 */
	public void reset()
	{
		cartathazzet.removeAll(cartathazzet);
		cartesurtable.removeAll(cartesurtable);
		kaff.removeAll(kaff);
		animation.removeAll(animation);
		sent.removeAll(sent);
		kwaret.removeAll(kwaret);
		
		

	}
	/**
	 * Asks the loop to stop and interrupts it, but unlike surfaceDestroyed does not wait for it to
	 * end.
	 */
	public void stopThread()
	{
		thread.setRunning(false);
		thread.interrupt();
	}
}
