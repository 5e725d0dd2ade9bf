/*
 * Runs one Teldatix game screen: onCreate picks online mode when the launching intent carries
 * extras (player taken from RoomActivity, score limit from the "maxScore" extra), or local mode
 * otherwise (a ServerThread started once per process and a room created for a fresh player). It
 * then places a MainGamePanel under a test ad banner and starts the player listening. Most state
 * sits in static fields so other classes can reach the static helpers here. The back key, leaving
 * the app and a ringing call all run the same teardown: clear the cards on the table, disconnect,
 * close the socket, stop the game thread and finish.
 */
package com.teldatix.activities;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;
import com.teldatix.localserver.threads.ServerThread;
import com.teldatix.object.TeldatixPlayer;
import com.teldatix.object.GameConfig;
import com.teldatix.object.Room;
import com.teldatix.object.Setting;
import com.teldatix.util.SoundBackGroud;
import com.teldatix.views.MainGamePanel;
import com.teldatix.views.MyToast;
import com.teldatix.webservice.Constants;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.IOException;

/**
 * 
 *         Classe GameActivity affichant la partie de Teldatix
 * 
 * 
 */ 
public class GameActivity extends Activity {
	/**
	 * Set in onCreate; the static helpers vibrate, playSound, teldatixHayaeffect and
	 * finishActivity all use it, so they need an instance to have been created first.
	 */
	public static Context context;
	/**
	 * Screen size in pixels, read from the default display in onCreate.
	 */
	public static int width, height;
  private Bundle bundle;
	public static MainGamePanel game;
	public static TeldatixPlayer player;
	public static SoundBackGroud ambianceSound;
	/**
	 * Static, so it outlives each GameActivity instance: only the first local game of the process
	 * starts a ServerThread, and later local games reuse it.
	 */
	private static  boolean isFirst = true ;
	public static int onlineMode = 1; // 1 = en local, 0 = en ligne
	public static int maxScore = 0;
	/**
	 * Set true when a game screen opens and set false by each teardown path.
	 */
	public static boolean wantPlay = false;
	
	/**
	 * Assigned only on the first local launch and stays null otherwise.
	 */
	ServerThread s;
	Setting setting;
	/**
	 * Lance le jeu en mode en ligne si l'intent contient des extras,
	 * sinon en mode local
	 * 
	 * @param savedInstanceState
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.bundle = savedInstanceState;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        GameActivity.context = this;
        wantPlay = true;
        width = getScreenWidth();
		height = getScreenHeight();
		
		// Adds extra data to crash reports from here on, labelling them with this screen.
		BugSenseHandler.addCrashExtraData("ERROR", "/Game exception");

		// ambiance sound
		if(new GameConfig(context).isSoundNeeded()){
			ambianceSound = new SoundBackGroud(Constants.SOUND_AMBIANCE,this,true);
			ambianceSound.PlaySound();
		}
		
		if(this.getIntent().getExtras() != null){
			// Teldatix en Ligne
			GameActivity.onlineMode = 0;
			this.maxScore =  this.getIntent().getExtras().getInt("maxScore");
			player = RoomActivity.player;
			
			FirstActivity.resumeAnalytics("/Android-TELDATIX TUNISIE : Teldatix en ligne");
		}else{
			
		// Teldatix en local
			// local mode, with the local server's score limit, not an earlier online room's
			GameActivity.maxScore = 0;
			GameActivity.onlineMode = 1;
			FirstActivity.resumeAnalytics("/Android-TELDATIX TUNISIE : Teldatix en local");
			if(isFirst){
				s = new ServerThread();
				s.start();
				isFirst = false;
			}
			// A new local player named from GameConfig, who then creates a room using the score
			// limit stored in GameConfig.
			player = new TeldatixPlayer(new GameConfig(this).getPlayerName(), 1);
			int MaxScore= (new GameConfig(this)).getMaxscore();
			player.CreateRoom("room", "", 2, true, MaxScore);
			Room.ActualNbrPlayers=2;	
		}
		
		
		// Creation de la vue principale
		game = new MainGamePanel(this);
		// Both branches above must have set player before this line, or it throws; the panel is
		// then reachable through the player.
		player.View = game;
		
		AdView adView = new AdView(this, AdSize.BANNER,getResources().getString(R.string.admob_id));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.topMargin = 30;
		
		adView.setLayoutParams(lp);
		RelativeLayout layout = new RelativeLayout(this);
		// RelativeLayout draws children in the order added, so the banner is drawn over the game
		// panel, centred at the top and 30 px down.
		layout.addView(game);
		layout.addView(adView);
			
		 AdRequest request = new AdRequest();
		 request.setTesting(true);
		 adView.loadAd(request);
		
		// On commence l'affichage de la scene
		setContentView(layout);
		
		// Called last, once the layout is on screen and player.View points at the panel.
		player.ListenFromServer();
	}
	
	// Recevoir le message d'erreur
	private TeldatixPlayer.OnErrorListener getErrorListener() {
		// The returned listener ignores every error code.
		return new TeldatixPlayer.OnErrorListener() {
			
			@Override
			public void onErrorListener(int codeError) {
			}
		};
	}
	
	/**
	 * Affichage des notes Teldatix, haya ghalba ....
	 * 
	 * @param effect
	 *            , le texte a afficher
	 * @param isHaria
	 */
	public static void teldatixHayaeffect(final String effect,final boolean isHaria) {
		// Both branches pass width/2 and height/2 as offsets from the centre gravity; on an
		// 800x480 screen that is 400,240, or 400,140 when isHaria is false, since the y offset
		// loses 100.
		MyToast t = new MyToast(GameActivity.context, effect,Toast.LENGTH_SHORT);
		if (isHaria==true) {
			t.setGravity(Gravity.CENTER, GameActivity.width / 2,
					GameActivity.height / 2);
		} else {
			t.setGravity(Gravity.CENTER, GameActivity.width / 2,
					(GameActivity.height / 2) - 100);
		}
	}	

	
	@Override
    protected void onDestroy() {
		// si le jeu est encours
		if(MainGamePanel.cartesurtable!=null){
			MainGamePanel.cartesurtable.removeAll(MainGamePanel.cartesurtable);	
			player.GameBegin = true;
		}
		
		// Stops the ambiance only when the sound setting is on, the same condition under which
		// onCreate created ambianceSound.
		if(new GameConfig(GameActivity.context).isSoundNeeded()){
			// arrete la voix
			ambianceSound.StopSound();
		}
		super.onDestroy();
	}
	
	public static void playSound(String sound){
		if(new GameConfig(GameActivity.context).isSoundNeeded()){
			// With sound enabled, every sound except the SOUND_SON_CARTE constant also vibrates
			// for 500 ms; each call builds a new SoundBackGroud, passing false where the ambiance
			// passes true.
			if(sound != Constants.SOUND_SON_CARTE)
				vibrate();
			SoundBackGroud soundPlay = new SoundBackGroud(sound,GameActivity.context,false);
			soundPlay.PlaySound();
		}	
	}
	
	/*
	 * Gestion des boutons retour et volume
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			// si le jeu est encours
			if(MainGamePanel.cartesurtable!=null){
				// Back-key teardown runs in this order: clear the table, disconnect the player,
				// close its socket, then finishActivity stops the game thread and finishes the
				// activity.
				MainGamePanel.cartesurtable.removeAll(MainGamePanel.cartesurtable);
				player.GameBegin = true;				
			}
			
			player.disconnect();
			CleanClose();
			finishActivity();
			wantPlay = false;
		} else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
			final AudioManager audioMgr = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			audioMgr.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
		} else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){
			final AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
		}
		// Always returns true, so every key is reported as handled whatever super returns.
		super.onKeyDown(keyCode, msg);
		return true;
    }
	
	public int getScreenWidth(){
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);	 
		return  displaymetrics.widthPixels;
	}
	
	public int getScreenHeight(){
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);	 
		return  displaymetrics.heightPixels;
	}
	
	/**
	 * Fermeture propre de la connexion du joueur
	 */
	public void CleanClose(){
		// An IOException on close is printed and swallowed, so the teardown that follows still
		// runs.
		try {
			if (player.socket != null && !player.socket.equals(null))
				player.socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	 /**
	  * Android calls this when the user chooses to leave, for example with Home; the same teardown
	  * as the back key ends the game instead of leaving it running behind.
	  */
	 @Override
	    protected void onUserLeaveHint() {
			// si le jeu est encours
		 if(MainGamePanel.cartesurtable!=null){
					  		
				MainGamePanel.cartesurtable.removeAll(MainGamePanel.cartesurtable);
				player.GameBegin = true;
			}
			player.disconnect();
			CleanClose();
			finishActivity();
			wantPlay = false;
			super.onUserLeaveHint();
	    }
	/**
	 * Fait vibrer le mobile pendant 500 ms
	 * 
	 */
	 
	public static void vibrate(){
		((Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
	}
	
	/**
	 * Static and built on the static game and context, so it only works after onCreate has run.
	 */
	public static void finishActivity(){
		// ends the listening loop too, which would otherwise keep reading the closed connection
		wantPlay = false;
		// Stops the panel's thread before the activity finishes.
		game.thread.setRunning(false);
  		((Activity) context).finish();
	}
	
	
	@Override
	protected void onPause() {
		
				TelephonyManager mTM = (TelephonyManager)
			    getSystemService(Context.TELEPHONY_SERVICE);
			    int mCallState = mTM.getCallState();
				    // Only a ringing call triggers the teardown; any other pause leaves the game
				    // as it is.
				    if (TelephonyManager.CALL_STATE_RINGING == mCallState){
				    	// si le jeu est encours
						if(MainGamePanel.cartesurtable!=null){
							MainGamePanel.cartesurtable.removeAll(MainGamePanel.cartesurtable);
							player.GameBegin = true;
						}
						player.disconnect();
						CleanClose();
						finishActivity();
						wantPlay = false;	   		
				    }
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		
	}
	
}
