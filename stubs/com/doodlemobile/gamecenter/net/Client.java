// Stand-in for the client of the publisher's leaderboard server. There is no score server here, so every
// request answers that the network is unreachable.
package com.doodlemobile.gamecenter.net;

import android.content.Context;

import com.doodlemobile.gamecenter.api.APICode;
import com.doodlemobile.gamecenter.api.SubmitScore;

public class Client {
	public static int connect(Context context, SubmitScore request) {
		return APICode.NETWORK_UNREACHABLE;
	}
}
