// Stand-in for the publisher's cross-promotion catalogue, which is not rebuilt here: it has no game to offer.
package com.doodlemobile.gamecenter.featuregames;

import android.app.Activity;

public class FeatureGamesFactory {
	public static DoodlemobileFeatureGame getOneGame(Activity activity) {
		return null;
	}
}
