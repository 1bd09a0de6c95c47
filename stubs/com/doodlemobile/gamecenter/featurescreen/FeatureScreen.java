// Stand-in for the publisher's cross-promotion screen, which is not rebuilt here: it shows nothing and takes no key.
package com.doodlemobile.gamecenter.featurescreen;

import android.app.Activity;
import android.view.KeyEvent;

public class FeatureScreen {
	public static void SetOnFeatureScreen(Activity activity, float seconds) {
	}

	public static void setInactiveThisTime() {
	}

	public static boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
