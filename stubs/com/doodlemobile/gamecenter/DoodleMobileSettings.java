// Stand-in for the publisher's game-center settings; the service is not rebuilt here, so it holds nothing.
package com.doodlemobile.gamecenter;

import android.content.Context;

public class DoodleMobileSettings {
	private static DoodleMobileSettings instance;

	public static DoodleMobileSettings getInstance(Context context) {
		if (instance == null) {
			instance = new DoodleMobileSettings();
		}
		return instance;
	}
}
