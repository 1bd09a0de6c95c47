// Stand-in for the publisher's session tracking service, which is not rebuilt here: sessions record nothing.
package com.doodlemobile.gamecenter;

import android.content.Context;

public class DoodleMobile {
	public static void onStartSession(Context context, String appId) {
	}

	public static void onEndSession(Context context) {
	}
}
