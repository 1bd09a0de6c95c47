// Stand-in for the score submission request of the publisher's leaderboard server API.
package com.doodlemobile.gamecenter.api;

import android.content.Context;

public class SubmitScore {
	public final long score;

	public SubmitScore(Context context, long score) {
		this.score = score;
	}
}
