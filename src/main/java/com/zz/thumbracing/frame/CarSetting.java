package com.zz.thumbracing.frame;

import android.content.Context;
import android.content.SharedPreferences;

import com.zz.thumbracing.data.MapDataInfo;
import com.zz.thumbracing.data.PublicDataMgr;

/**
 * The four adjustable values of car 6 (speed, acceleration, cornering, drift) as fractions of
 * VALUE_BOUND, stored in the app's preferences; each stays inside the lock range that the player's
 * career progress opens (MapDataInfo.SETTING_EACH_LEVEL).
 */
public class CarSetting {
	/**
	 * {min, max} of max speed (px/s), acceleration (px/s²), cornering (JNIProxy's turn unit) and
	 * drift, onto which SelectCarView maps the car ratings 0 to 5.
	 */
	public static float[][] VALUE_BOUND = {
		{ 350f, 1000f },
		{ 300f, 800f },
		{ 0.08f, 0.2f },
		{ 2f, 8f },
	};

	private static final String PREFS = "CarSettingPrefsFile";
	private static final String KEY = "CarParam";
	/** career progress (levelProcessLower) covered by one step of SETTING_EACH_LEVEL */
	private static final int PROGRESS_EACH_STEP = 16;

	public static class Param {
		public float valPercent;
		public float lockMinPercent;
		public float lockMaxPercent;

		/**
		 * Sets the value, kept inside the lock range.
		 */
		public void setValue(float percent) {
			valPercent = Math.max(lockMinPercent, Math.min(lockMaxPercent, percent));
		}
	}

	public Param[] params = new Param[4];
	private SharedPreferences prefs;

	public CarSetting(Context context) {
		prefs = context.getSharedPreferences(PREFS, 0);
		// The step is capped at the last row. For example, progress 40 gives step 2 (40 / 16).
		int step = Math.min(MapDataInfo.SETTING_EACH_LEVEL.length - 1,
				PublicDataMgr.Info.levelProcessLower / PROGRESS_EACH_STEP);
		for (int i = 0; i < params.length; i++) {
			params[i] = new Param();
			params[i].lockMinPercent = MapDataInfo.SETTING_EACH_LEVEL[step][i][0];
			params[i].lockMaxPercent = MapDataInfo.SETTING_EACH_LEVEL[step][i][1];
			// Defaults to 0.5 before any save. Stored values are pulled into the current lock
			// range, which may have changed with progress.
			params[i].setValue(prefs.getFloat(KEY + i, 0.5f));
		}
	}

	public void storeCarParams() {
		SharedPreferences.Editor editor = prefs.edit();
		for (int i = 0; i < params.length; i++) {
			editor.putFloat(KEY + i, params[i].valPercent);
		}
		// commit writes synchronously before returning.
		editor.commit();
	}
}
