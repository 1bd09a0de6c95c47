// Stand-in for the analytics service, which is not rebuilt here: sessions and events record nothing.
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {
	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}

	public static void onEvent(String event) {
	}
}
