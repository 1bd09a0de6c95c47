// Stand-in for the publisher's game-center preferences: with no game center here, it is always the first open.
package com.doodlemobile.gamecenter.model;

public class GameCenterPrefences {
	public static boolean getIsFirstOpen() {
		return true;
	}
}
