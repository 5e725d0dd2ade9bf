/*
 * Shows the splash layout while a background thread asks the web service for the game server
 * address, then moves to FirstActivity. The thread stores the reply in wsResponse and posts a
 * runnable through a Handler from its finally block, so the runnable is posted even after an
 * exception. The runnable reads address and port from the JSON reply into ServerConfig.setParams
 * before leaving.
 */
package com.teldatix.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;

import com.teldatix.config.ServerConfig;
import com.teldatix.util.ChecKConnection;
import com.teldatix.webservice.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends Activity {

	private String wsResponse = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splachscreen);
		loadingSimulation();
	}

	private void loadingSimulation() {

		final Handler uiThreadCallback = new Handler();
		final Runnable runInUIThread = new Runnable() {
			@Override
			public void run() {
				// A missing, empty or unparsable reply leaves ServerConfig unchanged and still
				// opens FirstActivity.
				if (wsResponse != null && wsResponse.length() > 0) {
					try {
						JSONObject json = new JSONObject(wsResponse);
						int port = json.getInt("port");
						String address = json.getString("address");
						ServerConfig.setParams(address, port);

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				Intent start = new Intent(SplashScreenActivity.this,
						FirstActivity.class);
				finish();
				startActivity(start);
			}
		};
		final Thread welcomeThread = new Thread() {
			public void run() {
				try {
					super.run();
					ChecKConnection check = new ChecKConnection(
							SplashScreenActivity.this);
					// The request is made only when a connection is reported; otherwise wsResponse
					// stays null.
					if (check.verifierconnexion()) {
						UserManager userManager = new UserManager();
						wsResponse = userManager.keepAdress();
					}
				} catch (Exception e) {
				} finally {
					uiThreadCallback.post(runInUIThread);
				}
			}

		};
		welcomeThread.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key press ends the whole process.
		android.os.Process.killProcess(android.os.Process.myPid());
		return super.onKeyDown(keyCode, event);
	}

}
