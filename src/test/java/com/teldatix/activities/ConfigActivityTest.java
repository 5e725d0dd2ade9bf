/*
 * Checks the settings screen. Each toggle's background drawable must match the stored state, and a
 * click must flip the state and keep it for a new screen. The game table image must follow the
 * chosen toggles. Native graphics mode decodes real bitmaps, so pixel colours can be compared.
 */
package com.teldatix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;

import com.teldatix.views.MainGamePanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConfigActivityTest {

	private ConfigActivity open() {
		Intent intent = new Intent().putExtra("comefrom", 0);
		return Robolectric.buildActivity(ConfigActivity.class, intent).setup().get();
	}

	private static int background(ConfigActivity screen, int layout) {
		// Gives the drawable resource the background was created from; the s1 or s2 in its name
		// shows the toggle's state.
		return shadowOf(screen.findViewById(layout).getBackground()).getCreatedFromResId();
	}

	private static int tableColour(ConfigActivity screen) {
		// A new MainGamePanel built here must show the table for the current settings; its
		// top-left pixel is compared with a decoded resource.
		return new MainGamePanel(screen).ImgTapis.getPixel(0, 0);
	}

	private static int colourOf(ConfigActivity screen, int drawable) {
		return BitmapFactory.decodeResource(screen.getResources(), drawable).getPixel(0, 0);
	}

	@Test
	public void togglesShowTheirStateAndAreKeptForNextTime() {
		ConfigActivity screen = open();
		// Defaults: chicha off (s1), sound on (s2), a limit of 11 and the plain fond_rien table.
		assertEquals(R.drawable.btn_chicha_s1, background(screen, R.id.layout_chicha));
		assertEquals(R.drawable.btn_son_s2, background(screen, R.id.layout_sound));
		assertEquals(R.drawable.btn_score_11_s1, background(screen, R.id.layout_score));
		assertEquals(colourOf(screen, R.drawable.fond_rien), tableColour(screen));

		screen.findViewById(R.id.layout_chicha).performClick();
		screen.findViewById(R.id.layout_cappucin).performClick();
		screen.findViewById(R.id.layout_sound).performClick();
		// Each click flips one setting, and the score toggle moves from 11 to 21.
		screen.findViewById(R.id.layout_score).performClick();
		assertEquals(R.drawable.btn_chicha_s2, background(screen, R.id.layout_chicha));

		// A new screen must show chicha and cappucin on, cigarettes still off, sound off and the
		// 21 limit, with the fond_chicha_cafe table.
		ConfigActivity again = open();
		assertEquals(R.drawable.btn_chicha_s2, background(again, R.id.layout_chicha));
		assertEquals(R.drawable.btn_cappucin_s2, background(again, R.id.layout_cappucin));
		assertEquals(R.drawable.btn_ciguarettes_s1, background(again, R.id.layout_cigarette));
		assertEquals(R.drawable.btn_son_s1, background(again, R.id.layout_sound));
		assertEquals(R.drawable.btn_score_21_s1, background(again, R.id.layout_score));
		assertEquals(colourOf(again, R.drawable.fond_chicha_cafe), tableColour(again));

		// Turning cigarettes on changes the table on the same screen. The final check makes sure
		// the two images really differ, so the comparison above means something.
		again.findViewById(R.id.layout_cigarette).performClick();
		assertEquals(colourOf(again, R.drawable.fond_chicha_cafe_dokhan), tableColour(again));
		assertTrue(colourOf(again, R.drawable.fond_chicha_cafe) != tableColour(again));
	}
}
