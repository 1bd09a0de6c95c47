// Stand-in for the publisher's game-center screens (profile, leaderboard), which are not rebuilt here:
// a plain screen that names the page it was asked for in the "classname" extra.
package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class GameCenterActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		String page = getIntent().getStringExtra("classname");
		text.setText("Game center: " + (page == null ? "home" : page.substring(page.lastIndexOf('.') + 1)));
		setContentView(text);
	}
}
