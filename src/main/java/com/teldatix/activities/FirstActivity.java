/*
 * Main menu activity that creates the process-wide shared state other screens read: the static
 * context, the logged-in player and the analytics tracker. onCreate wires the menu buttons, starts
 * a banner ad and opens an analytics session, and onDestroy dispatches and stops that session.
 * onClick launches the configuration, rules, high-score or account screens, and routes the last
 * two through authentication when no connected player is stored.
 */
package com.teldatix.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.os.Vibrator;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.teldatix.object.Joueur;
import com.teldatix.webservice.Constants;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class FirstActivity extends Activity implements OnClickListener {

	private static final String TAG = FirstActivity.class.getSimpleName();

	/**
	 * Static fields set here and read from other activities. A joueur that is null or not
	 * connected means logged out, and EditAccountActivity sets it back to null after a successful
	 * edit.
	 */
	public static Context context;
	public static Joueur joueur;
	public static Vibrator vibreur;
	public static GoogleAnalyticsTracker tracker;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.menu_home);
		context = this;
		setViews();
		vibreur = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		startAdMob();
		startAnalytics();
	}

	/**
	 * Uses the static context, so it only works after onCreate has assigned it. It vibrates for
	 * 500 ms.
	 */
	public static void vibrate() {
		Vibrator vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(500);

	}

	private void startAnalytics() {
		//initializing Google Analytics
		tracker = GoogleAnalyticsTracker.getInstance();

		// Dispatch every 20 seconds
		tracker.startNewSession(Constants.GoogleId, 20, this);
		tracker.trackPageView("/Android-TELDATIX TUNISIE : Acceuil");
	}

	private void stopAnalytics() {
		tracker.dispatch();
		tracker.stopSession();
		System.gc();
	}

	/**
	 * Static so other screens can log their page. The null check lets it be called before
	 * startAnalytics has run.
	 */
	public static void resumeAnalytics(String page) {
		//resume Google Analytics
		if (tracker != null && !tracker.equals(null)) {
			tracker.dispatch();
			tracker.trackPageView(page);
		}
	}

	public void startAdMob() {
		LinearLayout pub = (LinearLayout) findViewById(R.id.pub);
		// Création de l'annonce.
		AdView adView = new AdView(this, AdSize.BANNER, getResources()
				.getString(R.string.admob_id));

		// Ajoutez l'AdView en tant qu'enfant de votre mise en page.
		pub.addView(adView);

		// lancer une requête générique
		AdRequest request = new AdRequest();
		request.setTesting(true);
		adView.loadAd(request);
	}

	public void setViews() {
		Button simpleplayBtn = (Button) findViewById(R.id.btn_simple_play);
		simpleplayBtn.setOnClickListener(this);

		Button multiPlayerBtn = (Button) findViewById(R.id.btn_multiplayer);
		multiPlayerBtn.setOnClickListener(this);

		Button rulesBtn = (Button) findViewById(R.id.btn_rules);
		rulesBtn.setOnClickListener(this);

		Button hidhScoreBtn = (Button) findViewById(R.id.btn_high_score);
		hidhScoreBtn.setOnClickListener(this);

		Button myAccountBtn = (Button) findViewById(R.id.btn_my_account);
		myAccountBtn.setOnClickListener(this);
	}

	/**
	 * Sends pending analytics hits and ends the session before the activity is torn down.
	 */
	@Override
	protected void onDestroy() {

		// stop Google Analytics
		stopAnalytics();

		super.onDestroy();
		// only when the app is left, not when a configuration change recreates this screen
		if (isFinishing()) Process.killProcess(Process.myPid());
	}
	@Override
	protected void onStop() {

		super.onStop();

	}

	@Override
	protected void onResume() {

		// Logs the home page again each time the menu returns to the foreground.
		resumeAnalytics("/Android-TELDATIX TUNISIE : Acceuil");

		super.onResume();

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_simple_play:

			// The comefrom extra carries 0 for the single-play button and 1 for the multiplayer
			// button, both opening ConfigActivity.
			intent = new Intent(context, ConfigActivity.class);
			intent.putExtra("comefrom", 0);
			startActivity(intent);
			break;
		case R.id.btn_multiplayer:
			intent = new Intent(this, ConfigActivity.class);
			intent.putExtra("comefrom", 1);
			startActivity(intent);
			break;
		case R.id.btn_rules:
			intent = new Intent(this, InstructionActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_high_score:
			// Without a connected player, the authentication screen opens with an extra naming
			// which button was pressed. Otherwise the target screen opens directly.
			if (joueur == null || !joueur.isConnected()) {
				intent = new Intent(this, AuthentificationActivity.class);
				intent.putExtra(Constants.AUTHENTIFICATION_KEY, Constants.COME_FROM_HIGH_SCORE);
				startActivity(intent);

			} else {
				startActivity(new Intent(this, HighScoreActivity.class));
			}
			break;
		case R.id.btn_my_account:
			if (joueur == null || !joueur.isConnected()) {
				intent = new Intent(this, AuthentificationActivity.class);
				intent.putExtra(Constants.AUTHENTIFICATION_KEY, Constants.COME_FROM_ACCOUNT);
				startActivity(intent);

			} else {
				intent = new Intent(this, EditAccountActivity.class);
				startActivity(intent);

			}

			break;
		default:
			break;
		}
	}

}
