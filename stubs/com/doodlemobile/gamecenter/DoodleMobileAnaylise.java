// Stand-in for the publisher's analytics service, which is not rebuilt here: events record nothing.
package com.doodlemobile.gamecenter;

import android.content.Context;

public class DoodleMobileAnaylise {
	public static void onCreate(Context context) {
	}

	public static void onStop(Context context) {
	}

	public static void logEvent(int type, String name, String action, String place, boolean flag) {
	}
}
