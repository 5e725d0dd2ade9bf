// The start command's host: under Robolectric, in place of an Android device, it starts the
// web-service stand-in, launches the manifest's launcher activity, follows it to the screen it opens, prints that screen and writes
// a PNG of it to target/start.png.
package com.teldatix.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldatix.config.ServerConfig;

import java.io.File;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = JUnitCore.runClasses(AppHost.class);
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		WebServiceStub webService = new WebServiceStub("127.0.0.1", 6790);
		webService.start();
		webService.useAsProxy();
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity screen = Host.start(launch);
		System.out.println("started " + screen.getClass().getSimpleName());
		final Activity splash = screen;
		Host.idleUntil(() -> splash.isFinishing(), 40000);
		Activity next = Host.next(splash);
		if (next != null)
			screen = next;
		View root = screen.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println("game server from the web service: " + ServerConfig.adresse + ":" + ServerConfig.port);
		System.out.println("screen reached: " + screen.getClass().getSimpleName() + texts);
		File png = new File("target/start.png");
		Host.snapshot(root, png);
		System.out.println("picture: " + png.getAbsolutePath());
	}

	private static void collectTexts(View v, StringBuilder out) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0)
			out.append("\n  [").append(((TextView) v).getText()).append(']');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collectTexts(((ViewGroup) v).getChildAt(i), out);
	}
}
