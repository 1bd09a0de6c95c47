// Stand-in for the result codes of the publisher's leaderboard server API.
package com.doodlemobile.gamecenter.api;

public class APICode {
	public static final int SUCCESS = 0;
	public static final int ERROR = 1;
	public static final int NETWORK_UNREACHABLE = 2;
}
