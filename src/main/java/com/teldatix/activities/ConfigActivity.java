/*
 * Game settings screen that toggles cigarettes, cappuccino, chicha and sound flags and a maximum
 * score of 11 or 21, all stored in GameConfig. Each tap flips the stored value and swaps the
 * button background to match. Backgrounds ending in s2 mean enabled and s1 disabled, and setViews
 * draws the saved state on entry. Play starts GameActivity when the "comefrom" extra is 0. Any
 * other value first probes the game server with a socket and opens RoomActivity only if the
 * connection succeeds, otherwise it shows a dialog that can retry.
 */
package com.teldatix.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.teldatix.config.ServerConfig;
import com.teldatix.object.GameConfig;
import com.teldatix.util.ProgressTraitment;
import com.teldatix.views.AlertMessage;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.net.Socket;

public class ConfigActivity extends Activity implements View.OnClickListener{
	private GameConfig gameconfig;
	/**
	 * comeFrom comes from the "comefrom" extra; 0 selects local play.
	 */
	private int comeFrom,j=0;

	
	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/*Fenetre sans barre de titre*/
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.config_layout);
		gameconfig = new GameConfig(this);
		setViews();
		
		startAdMob();
	
		FirstActivity.resumeAnalytics("/Android-TELDATIX TUNISIE : Config Jeu");
	}
	/*ADMOB STARTING SERVICE AND INITIALIZE*/
	public void startAdMob(){
			LinearLayout pub = (LinearLayout)findViewById(R.id.pub);
			AdView adView = new AdView(this, AdSize.BANNER, getResources().getString(R.string.admob_id));
			pub.addView(adView);
			AdRequest request = new AdRequest();
			request.setTesting(true);
			adView.loadAd(request);
	}
	
	/*SETVIEWS : Methode pour initialiser les Views*/
	private void setViews() {
		// The intent must carry extras; a missing "comefrom" key reads as 0 and so selects local
		// play.
		comeFrom= getIntent().getExtras().getInt("comefrom");
		LinearLayout cigaretteLayout = (LinearLayout)findViewById(R.id.layout_cigarette);
		cigaretteLayout.setOnClickListener(this);
		LinearLayout capuccinLayout = (LinearLayout)findViewById(R.id.layout_cappucin);
		capuccinLayout.setOnClickListener(this);
		LinearLayout chichaLayout = (LinearLayout)findViewById(R.id.layout_chicha);
		chichaLayout.setOnClickListener(this);
		LinearLayout scoreLayout = (LinearLayout)findViewById(R.id.layout_score);
		scoreLayout.setOnClickListener(this);
		LinearLayout soundLayout = (LinearLayout) findViewById(R.id.layout_sound);
		soundLayout.setOnClickListener(this);
		Button playBtn = (Button)findViewById(R.id.btn_play);
		playBtn.setOnClickListener(this);
		
		loadPrefs(cigaretteLayout,R.drawable.btn_ciguarettes_s1,R.drawable.btn_ciguarettes_s2,gameconfig.isCigarettesNeeded());
		loadPrefs(capuccinLayout,R.drawable.btn_cappucin_s1,R.drawable.btn_cappucin_s2,gameconfig.isCappucinNeeded());
		loadPrefs(chichaLayout,R.drawable.btn_chicha_s1,R.drawable.btn_chicha_s2,gameconfig.isChichaNeeded());
		loadPrefs(soundLayout,R.drawable.btn_son_s1,R.drawable.btn_son_s2,gameconfig.isSoundNeeded());
		loadMaxScore(scoreLayout);
	}
	/*LOADPREFS : Methode pour afficher les préferences du jeu*/
	private void loadPrefs(LinearLayout l,int resid,int resid2,boolean isNeed){
		// resid2 is drawn when the option is on and resid when it is off.
		if(isNeed)l.setBackgroundResource(resid2);
		else l.setBackgroundResource(resid);
	}
	/*LOADMAXSCORE : Methode pour afficher la préference du score maximal*/
	private void loadMaxScore(LinearLayout scoreLayout) {
		// Any stored value other than 11 is shown as 21.
		if(gameconfig.getMaxscore()==11){
			scoreLayout.setBackgroundResource(R.drawable.btn_score_11_s1);
		}else{
			scoreLayout.setBackgroundResource(R.drawable.btn_score_21_s1);
		}
	}
	/*LOADPLAYERNUMBER : Methode pour afficher la préference du nombre de joueur*/
	private void loadPlayernumber(LinearLayout Layout) {
		// Only 2 shows the two-player image; every other value shows four players.
		if(gameconfig.getPlayerNumber()==2){Layout.setBackgroundResource(R.drawable.btn_joueur_2_s1);
		}else{Layout.setBackgroundResource(R.drawable.btn_joueur_4_s1);
		}
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)*/
	@Override
	public void onClick(View v) {
		// Each option case tests the current stored value and writes the opposite, so the button
		// image and the preference stay in step.
		switch (v.getId()) {
			case R.id.layout_cigarette : 
				if(gameconfig.isCigarettesNeeded()){
					v.setBackgroundResource(R.drawable.btn_ciguarettes_s1);
					gameconfig.setCigarettesNeeded(false);
				}else{
					v.setBackgroundResource(R.drawable.btn_ciguarettes_s2);
					gameconfig.setCigarettesNeeded(true);
				}
				break;
				
			case R.id.layout_cappucin : 
				if(gameconfig.isCappucinNeeded()){
					v.setBackgroundResource(R.drawable.btn_cappucin_s1);
					gameconfig.setCappucinNeeded(false);
				}else{
					v.setBackgroundResource(R.drawable.btn_cappucin_s2);
					gameconfig.setCappucinNeeded(true);
				}
				break;
			case R.id.layout_chicha : 
				if(gameconfig.isChichaNeeded()){
					v.setBackgroundResource(R.drawable.btn_chicha_s1);
					gameconfig.setChichaNeeded(false);
				}else{
					v.setBackgroundResource(R.drawable.btn_chicha_s2);
					gameconfig.setChichaNeeded(true);
				}
				break;	
			case R.id.layout_score :
				// Any stored value other than 11 becomes 11; for example a stored 21 or 15 turns
				// into 11.
				if(gameconfig.getMaxscore()==11){
					v.setBackgroundResource(R.drawable.btn_score_21_s1);
					gameconfig.setMaxscore(21);
				}else{
					v.setBackgroundResource(R.drawable.btn_score_11_s1);
					gameconfig.setMaxscore(11);
				}
				break;	
			case R.id.layout_sound :
				if(gameconfig.isSoundNeeded()){
					v.setBackgroundResource(R.drawable.btn_son_s1);
					gameconfig.setSoundNeeded(false);
				}else{
					v.setBackgroundResource(R.drawable.btn_son_s2);
					gameconfig.setSoundNeeded(true);
				}
				break;
			case R.id.btn_play : 
				// Request code 222 tags the result returned by GameActivity.
				if(comeFrom==0){
					Intent intent = new Intent(this,GameActivity.class);
					startActivityForResult(intent, 222);
				}else{
					startMultiPlayerMode();
				}
				break;
		default:
			break;
		}	
	}
	
	/**
	 * Opens a TCP socket to ServerConfig.adresse and port and closes it at once, only to test
	 * reachability; any exception, such as a refused connection, leaves the result false.
	 */
	public boolean trySocketconnection(){
		boolean isConnected = false;
		try {
			final Socket socket = new Socket(ServerConfig.adresse, ServerConfig.port);
			isConnected = socket.isConnected();
			socket.close();
		} catch (Exception e) {}
		return isConnected;
	}
	public void startMultiPlayerMode(){
		 ProgressTraitment prog = new ProgressTraitment(this) {
			// Field of the anonymous task that carries the probe result from onLoadStarted to
			// onLoadFinished.
			boolean isConnected =false;
			@Override
			public void onLoadStarted() {
				isConnected = trySocketconnection();
			}
			
			@Override
			public void onLoadFinished() {
				// On success this screen finishes, so back from the room does not return here.
				if(isConnected){
					Intent intent = new Intent(ConfigActivity.this,RoomActivity.class);
					startActivity(intent);
					finish();
				}else{ showMessage(0); }
			}
		};
		prog.DoTraitemnt(getString(R.string.connecting_server),"",false);
	}
	/**
	 * Key 0 is the only handled case; its retry button runs the whole connection attempt again.
	 */
	public void showMessage(int key) {
		switch (key) {
		case 0 : AlertMessage failedData = new AlertMessage(this) {
			@Override
			public void onOk() {
				startMultiPlayerMode();	
			}
			@Override
			public void onCancel() {		
			}
		};
		failedData.showCancelable(getString(R.string.socket_connection_failed),getString(R.string.connection) ,getString(R.string.retry), getString(R.string.cancel));
		break;
		
		default:break;
		}		
	}
}
