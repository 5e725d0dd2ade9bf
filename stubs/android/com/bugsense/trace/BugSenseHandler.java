// Stand-in for the crash-reporting handler: it takes the calls and sends nothing anywhere.
package com.bugsense.trace;

public class BugSenseHandler {

	public static void addCrashExtraData(String key, String value) {
	}
}
