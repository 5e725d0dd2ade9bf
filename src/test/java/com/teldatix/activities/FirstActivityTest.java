/*
 * Checks that each home-screen button starts the right screen with the right comefrom extra. It
 * also checks that finishing the home screen kills the process while a configuration change does
 * not. A fresh home screen is built for each click. Whether the high-score and account buttons go
 * to the log-in first depends on the static logged-in player, so @After resets it.
 */
package com.teldatix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;

import com.teldatix.object.Joueur;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

	@After
	public void logOut() {
		FirstActivity.joueur = null;
	}

	private Intent click(int button) {
		FirstActivity home = Robolectric.buildActivity(FirstActivity.class).setup().get();
		home.findViewById(button).performClick();
		// Robolectric records the intent the click tried to start instead of launching it.
		return shadowOf(home).getNextStartedActivity();
	}

	private static void assertOpens(Intent intent, Class<?> screen, int comefrom) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// -1 means the intent has no comefrom extra.
		assertEquals(comefrom, intent.getIntExtra("comefrom", -1));
	}

	@Test
	public void eachButtonOpensItsScreen() {
		assertOpens(click(R.id.btn_simple_play), ConfigActivity.class, 0);
		assertOpens(click(R.id.btn_multiplayer), ConfigActivity.class, 1);
		assertOpens(click(R.id.btn_rules), InstructionActivity.class, -1);
	}

	@Test
	public void highScoresAndAccountAskForTheLoginUnlessLoggedIn() {
		assertOpens(click(R.id.btn_high_score), AuthentificationActivity.class, 1);
		assertOpens(click(R.id.btn_my_account), AuthentificationActivity.class, 0);

		// A Joueur marked connected is enough; the two buttons then open their screens directly,
		// with no comefrom.
		FirstActivity.joueur = new Joueur();
		FirstActivity.joueur.setConnected(true);
		assertOpens(click(R.id.btn_high_score), HighScoreActivity.class, -1);
		assertOpens(click(R.id.btn_my_account), EditAccountActivity.class, -1);
	}

	@Test
	public void aConfigurationChangeKeepsTheAppAndLeavingTheHomeEndsIt() {
		ActivityController<FirstActivity> home = Robolectric.buildActivity(FirstActivity.class).setup();
		// recreate destroys and rebuilds the activity, as a rotation does, and the process must
		// survive it.
		home.recreate();
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		// Only finishing followed by destroy must end with the process killed.
		home.get().finish();
		home.pause().stop().destroy();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
