/*
 * Reports whether the device has a connected network by asking the ConnectivityManager, through
 * the context given at construction, for the active network.
 */
package com.teldatix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ChecKConnection {

	private Context context;

	public ChecKConnection(Context context) {
		this.context = context;
	}

	/**
	 * True when a network is connected.
	 */
	public boolean verifierconnexion() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, and that case counts as not
		// connected.
		return info != null && info.isConnected();
	}
}
