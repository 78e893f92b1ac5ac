// Stand-in for the analytics service's SDK class com.flurry.android.FlurryAgent (not rebuilt): records the
// calls the app makes, sends nothing. The SDK's releases on Maven Central (12.x, 13.x) lack
// onStartSession(Context, String), which the app calls.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FlurryAgent {
	/** Calls in order: "start:<apiKey>", "end", "error:<errorId>:<className>:<message>". */
	public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
		CALLS.add("start:" + apiKey);
	}

	public static void onEndSession(Context context) {
		CALLS.add("end");
	}

	public static void onError(String errorId, String message, String errorClass) {
		CALLS.add("error:" + errorId + ":" + errorClass + ":" + message);
	}
}
