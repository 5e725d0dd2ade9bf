/*
 * Starts the app from the splash screen and checks that the home menu shows its five buttons. This
 * runs once with a local web service, used as HTTP proxy, that hands out the game server's address
 * and port. It runs once more with that service already stopped, so ServerConfig keeps its
 * defaults.
 */
package com.teldatix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.teldatix.config.ServerConfig;
import com.teldatix.host.Host;
import com.teldatix.host.WebServiceStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private WebServiceStub webService;

	@After
	public void tearDown() {
		if (webService != null)
			webService.stop();
		// Clears the proxy system properties the tests route HTTP through, and resets the static
		// ServerConfig to the defaults the second test expects.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		ServerConfig.setParams("203.0.113.10", 6790);
	}

	private FirstActivity startApp() {
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		assertTrue(Host.idleUntil(splash::isFinishing, 20000));
		FirstActivity home = Host.next(splash);
		int[] buttons = { R.id.btn_simple_play, R.id.btn_multiplayer, R.id.btn_rules,
				R.id.btn_high_score, R.id.btn_my_account };
		for (int id : buttons)
			assertTrue(home.findViewById(id).isShown());
		return home;
	}

	@Test
	public void splashTakesTheGameServerFromTheServiceThenOpensTheHomeMenu() throws Exception {
		webService = new WebServiceStub("127.0.0.1", 7001);
		webService.start();
		webService.useAsProxy();
		startApp();
		assertEquals("127.0.0.1", ServerConfig.adresse);
		assertEquals(7001, ServerConfig.port);
	}

	@Test
	public void serviceDownStillOpensTheHomeMenuWithTheDefaults() throws Exception {
		webService = new WebServiceStub("127.0.0.1", 7001);
		webService.start();
		webService.useAsProxy();
		// Stopping right after useAsProxy leaves the proxy setting in place with nothing
		// answering, so the splash screen's request fails.
		webService.stop();
		webService = null;
		startApp();
		assertEquals("203.0.113.10", ServerConfig.adresse);
		assertEquals(6790, ServerConfig.port);
	}
}
