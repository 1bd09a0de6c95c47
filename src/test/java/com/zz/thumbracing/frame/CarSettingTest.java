/*
 * Checks that CarSetting clamps each tuning value to the lock range the career progress allows,
 * that the clamped values come back after a store and reload, and that higher progress widens the
 * range.
 */
package com.zz.thumbracing.frame;

import static org.junit.Assert.assertEquals;

import com.zz.thumbracing.data.PublicDataMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CarSettingTest {
	@Test
	public void valuesStayInTheLockRangeOfTheProgressAndAreRestored() {
		// The progress is static, so it is set before each CarSetting is built, as is done again
		// below for the open range.
		PublicDataMgr.Info.levelProcessLower = 0;
		CarSetting setting = new CarSetting(RuntimeEnvironment.getApplication());
		// the first step of SETTING_EACH_LEVEL locks speed to 0.3..0.5 and acceleration to 0.7..0.9
		setting.params[0].setValue(0.9f);
		// -0.2 lies below the acceleration lock, so it is raised to 0.7; 0.45 is kept, so only
		// values outside their range move.
		setting.params[1].setValue(-0.2f);
		setting.params[2].setValue(0.45f);
		assertEquals(0.5f, setting.params[0].valPercent, 0);
		assertEquals(0.7f, setting.params[1].valPercent, 0);
		assertEquals(0.45f, setting.params[2].valPercent, 0);
		setting.storeCarParams();
		// A fresh instance reads back the clamped 0.5 and 0.7, not the 0.9 and -0.2 that were
		// asked for.
		CarSetting again = new CarSetting(RuntimeEnvironment.getApplication());
		assertEquals(0.5f, again.params[0].valPercent, 0);
		assertEquals(0.7f, again.params[1].valPercent, 0);
		// later progress opens the whole range
		PublicDataMgr.Info.levelProcessLower = 80;
		CarSetting open = new CarSetting(RuntimeEnvironment.getApplication());
		open.params[0].setValue(1f);
		// At progress 80 the lower lock is 0 and 1.0 is kept unclamped.
		assertEquals(0f, open.params[0].lockMinPercent, 0);
		assertEquals(1f, open.params[0].valPercent, 0);
	}
}
