// Stand-in for the analytics service's SDK class com.a.a.d (not rebuilt): records the calls the app makes,
// sends nothing.
package com.a.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class d {
	/** Calls in order: "start:<apiKey>", "end", "error:<errorId>:<className>:<message>". */
	public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

	private d() {
	}

	public static void a(Context context, String apiKey) {
		CALLS.add("start:" + apiKey);
	}

	public static void a(Context context) {
		CALLS.add("end");
	}

	public static void a(String errorId, String message, String errorClass) {
		CALLS.add("error:" + errorId + ":" + errorClass + ":" + message);
	}
}
