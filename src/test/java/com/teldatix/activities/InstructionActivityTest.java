/*
 * Checks that the instruction screen's web view shows the rules page first, switches to the
 * instruction page and marks that tab's button as selected when it is clicked, then goes back to
 * the rules page when the rules tab is clicked.
 */
package com.teldatix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.teldatix.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstructionActivityTest {

	private static boolean loads(InstructionActivity screen, String page) throws Exception {
		WebView web = (WebView) screen.findViewById(R.id.webview);
		String url = "file:///android_asset/" + page;
		// Opening and closing the asset first makes a page name with no asset fail at once with an
		// exception, instead of as a wait that runs out.
		screen.getAssets().open(page).close();
		return Host.idleUntil(() -> url.equals(shadowOf(web).getLastLoadedUrl()), 5000);
	}

	@Test
	public void eachTabLoadsItsPage() throws Exception {
		InstructionActivity screen = Robolectric.buildActivity(InstructionActivity.class).setup().get();
		assertTrue(loads(screen, "regle.html"));

		screen.findViewById(R.id.btn_instruction).performClick();
		assertTrue(loads(screen, "instruction.html"));
		// The selected instruction tab must carry the btn_instruction_s1 drawable as its
		// background.
		assertEquals(R.drawable.btn_instruction_s1,
				shadowOf(screen.findViewById(R.id.btn_instruction).getBackground()).getCreatedFromResId());

		screen.findViewById(R.id.btn_rules).performClick();
		assertTrue(loads(screen, "regle.html"));
	}
}
