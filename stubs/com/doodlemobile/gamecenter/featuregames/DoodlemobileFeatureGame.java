// Stand-in for one promoted game of the publisher's cross-promotion service, which is not rebuilt here.
package com.doodlemobile.gamecenter.featuregames;

public class DoodlemobileFeatureGame {
	public String mGameName;
	public String mMarketUri;
}
