package com.zz.thumbracing.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.zz.thumbracing.GameHost;
import com.zz.thumbracing.car.Car;
import com.zz.thumbracing.data.MapData;
import com.zz.thumbracing.data.PublicDataMgr.Info;
import com.zz.thumbracing.single.RacingView;
import com.zz.thumbracing.tools.Vector2;
import com.zz.thumbracing.widget.Joysticks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * The game's jobs, played through MainActivity as a player would: taps, drags, tilts and the back key
 * on the 800x480 screen, in real time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameTest {
	/** the main menu's buttons */
	static final float[] CHAMPIONSHIP = { 380, 340 }, FREE_PLAY = { 330, 80 }, SETTINGS = { 680, 240 }, HISTORY = { 100, 260 },
			RATE = { 45, 440 };
	/** the control choice's buttons, the exit dialog's, free play's start */
	static final float[] TOUCH = { 566, 385 }, TILT = { 233, 385 }, YES = { 245, 339 }, NO = { 555, 339 }, FREE_START = { 686, 415 };

	/**
	 * This writes straight into the preference files, so it is called before menu() starts the
	 * game. Once the game runs, the tests change Info directly.
	 */
	static void progress(int upper, int lower, int runTimes) {
		SharedPreferences.Editor e = RuntimeEnvironment.getApplication().getSharedPreferences("LevelProcessPrefsFile", 0).edit();
		e.putInt("LevelProcessUpper", upper).putInt("LevelProcessLower", lower).commit();
		RuntimeEnvironment.getApplication().getSharedPreferences("RacingSettingPrefsFile", 0).edit().putInt("SettingRunTimes", runTimes).commit();
	}

	/** the game, started and past its loading screen */
	static GameHost menu() {
		GameHost host = new GameHost();
		// 5300 ms is past the loading screen, which still shows at 500 ms in the start test.
		host.run(5300);
		return host;
	}

	static int pixel(GameHost host, float x, float y) {
		// Coordinates are cut to whole pixels of the 800x480 screen that the class's qualifiers
		// give.
		return host.screen.getPixel((int) x, (int) y);
	}

	static MapData race(GameHost host) throws Exception {
		// This reads RacingView's private field by name, so renaming that field breaks every race
		// check here.
		Field f = RacingView.class.getDeclaredField("data");
		f.setAccessible(true);
		return (MapData) f.get(host.activity.view.racingView);
	}

	@Test
	public void startShowsTheLoadingScreenThenTheMenuAndFixesTheRecordsOnce() {
		GameHost host = new GameHost();
		host.run(500);
		// loading: black with the title
		assertEquals(Color.BLACK, pixel(host, 20, 20));
		// The records have already been fixed within the first 500 ms, while the loading screen
		// still shows.
		assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("OtherPrefsFile", 0).getInt("OtherFixedTrack0Reverse", 0));
		host.run(5000);
		assertTrue(host.activity.view.isOnUIView);
		assertFalse(pixel(host, 20, 20) == Color.BLACK);
	}

	@Test
	public void theChampionshipAsksForTheControlFirstThenGoesByTheCareerMap() throws Exception {
		GameHost host = menu();
		host.tap(CHAMPIONSHIP[0], CHAMPIONSHIP[1]);
		host.run(300);
		assertTrue(host.activity.view.isOnUIView);
		host.tap(TOUCH[0], TOUCH[1]);
		assertFalse(host.activity.view.isOnUIView);
		assertFalse(Info.isGravityOn);
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("SystemSettingPrefsFile", 0).getBoolean("SettingGravityItem", true));
		MapData data = race(host);
		assertEquals(3, data.racingMode);
		assertEquals(1, data.cars.size());
		// leave it, then come back with the first city done
		host.run(1000);
		host.back();
		host.tap(YES[0], YES[1]);
		assertTrue(host.activity.view.isOnUIView);
		// Progress is changed in Info while the menu shows, so the next championship tap goes by
		// it without a restart.
		Info.levelProcessUpper = 5;
		Info.levelProcessLower = 5;
		Info.runTimes = 1;
		host.run(300);
		host.tap(CHAMPIONSHIP[0], CHAMPIONSHIP[1]);
		host.run(500);
		assertTrue(host.activity.view.isOnUIView);
		// the next car, kept with OK
		host.tap(729, 75);
		host.tap(640, 267);
		host.tap(728, 449);
		assertEquals(1, Info.careerCar);
		assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("RacingSettingPrefsFile", 0).getInt("SettingCareerCar", 0));
		// the second city, then the track it is at
		host.tap(94, 250);
		host.run(1500);
		host.tap(700, 442);
		assertFalse(host.activity.view.isOnUIView);
		data = race(host);
		assertEquals(1, data.cars.get(0).bmpID);
		assertEquals(1, data.levelID20);
		assertEquals(1, data.trackID);
		assertEquals(0, data.racingMode);
		// With the first city done, the second city's track is a five-car race with the car chosen
		// above.
		assertEquals(5, data.cars.size());
	}

	@Test
	public void rateOpensTheMarketAndToastsWhereNoMarketAnswers() {
		GameHost host = menu();
		host.tap(RATE[0], RATE[1]);
		Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(market);
		assertEquals("market://details?id=com.zz.thumbracing", market.getData().toString());
		// With this set, Robolectric throws for an intent that no activity resolves, so the second
		// tap finds no market and shows the toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		host.tap(RATE[0], RATE[1]);
		assertEquals("Market Not Work", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theBackKeyClosesDialogsGoesBackAndAsksBeforeLeaving() throws Exception {
		// The first city is done, so the championship goes straight to the career map without the
		// control choice.
		progress(5, 5, 1);
		GameHost host = menu();
		// settings, back to the menu
		host.tap(SETTINGS[0], SETTINGS[1]);
		host.back();
		host.tap(SETTINGS[0], SETTINGS[1]);
		assertTrue(Info.isGravityOn);
		host.back();
		// the menu asks before leaving the game: No stays
		host.back();
		host.tap(NO[0], NO[1]);
		assertFalse(host.activity.isFinishing());
		// a race asks before leaving it: Yes goes back to the UI
		host.tap(CHAMPIONSHIP[0], CHAMPIONSHIP[1]);
		host.tap(94, 250);
		host.run(1000);
		host.tap(700, 442);
		assertFalse(host.activity.view.isOnUIView);
		host.run(500);
		host.back();
		assertTrue(host.activity.view.racingView.isExitDialogOpen());
		host.tap(NO[0], NO[1]);
		assertFalse(host.activity.view.racingView.isExitDialogOpen());
		assertFalse(host.activity.view.isOnUIView);
		host.back();
		host.tap(YES[0], YES[1]);
		assertTrue(host.activity.view.isOnUIView);
		// back from the city's tracks to the map, from the map to the menu, then leave the game
		host.back();
		host.back();
		host.back();
		host.tap(YES[0], YES[1]);
		assertTrue(host.activity.isFinishing());
	}

	@Test
	public void eachSettingIsStoredAtOnceAndUsed() {
		GameHost host = menu();
		SharedPreferences system = RuntimeEnvironment.getApplication().getSharedPreferences("SystemSettingPrefsFile", 0);
		host.tap(SETTINGS[0], SETTINGS[1]);
		// control: touch, and the stick on the left
		host.tap(566, 175);
		assertFalse(Info.isGravityOn);
		assertFalse(system.getBoolean("SettingGravityItem", true));
		host.tap(562, 292);
		assertTrue(Info.isCtlLeft);
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("RacingSettingPrefsFile", 0).getBoolean("SettingCtlPosItem", false));
		// The stick is built after the change so that it picks up isCtlLeft; its centre then lies
		// in the left half of the 800-wide screen.
		Joysticks stick = new Joysticks(host.activity);
		assertTrue(stick.getBtnCenter().x < 400);
		// effects: tyre marks, sparks, dust
		host.tap(400, 50);
		host.tap(562, 152);
		host.tap(562, 222);
		host.tap(562, 292);
		assertFalse(Info.isTraceOn || Info.isSparkOn || Info.isDustOn);
		assertFalse(system.getBoolean("SettingTraceItem", true) || system.getBoolean("SettingSparkItem", true) || system.getBoolean("SettingDustItem", true));
		// sound: the music stops, vibration off
		host.tap(530, 50);
		host.tap(562, 222);
		assertFalse(Info.isMusicOn);
		assertFalse(system.getBoolean("SettingMusicItem", true));
		host.tap(562, 292);
		assertFalse(system.getBoolean("SettingVibrationItem", true));
		host.tap(562, 152);
		assertFalse(system.getBoolean("SettingSoundsItem", true));
		// A second tap on the same item turns it back on, since each item toggles.
		host.tap(562, 152);
		assertTrue(system.getBoolean("SettingSoundsItem", false));
	}

	@Test
	public void freePlayIsLockedUntilTheCareerOpensItThenStartsARace() throws Exception {
		GameHost host = menu();
		host.tap(FREE_PLAY[0], FREE_PLAY[1]);
		assertEquals("You should play career mode first.", ShadowToast.getTextOfLatestToast());
		// Progress 4 is enough to open free play.
		Info.levelProcessLower = 4;
		Info.levelProcessUpper = 4;
		host.tap(FREE_PLAY[0], FREE_PLAY[1]);
		host.run(300);
		host.tap(FREE_START[0], FREE_START[1]);
		assertFalse(host.activity.view.isOnUIView);
		MapData data = race(host);
		assertTrue(data.isFreeplayMode);
		assertEquals(Info.freeplayMode, data.racingMode);
		assertEquals(5, data.cars.size());
	}

	/** Again and Next of the end dialog's three buttons (Back, Again, Next); Again of its two (Back, Again) */
	static final float[] END_AGAIN_OF_THREE = { 405, 392 }, END_NEXT = { 674, 392 }, END_AGAIN_OF_TWO = { 581, 392 };

	/** starts career stage level10, track, as the career map does */
	static void career(GameHost host, int level10, int track, boolean forward) {
		// This skips the career map's screens and opens the race as the map would; frame() then
		// draws it once.
		host.activity.view.mapDataDef.initFromLevel(level10, track, forward);
		host.activity.view.racingView.openView();
		host.frame();
	}

	/**
	 * Drives the player's car with the tilt that the game's own AI would want, until the race ends
	 * or ms pass.
	 */
	static void drive(GameHost host, long ms) throws Exception {
		// The player's car borrows AI trace 1, so getAIDir gives the steering the AI would use.
		Car user = race(host).cars.get(0);
		user.initAITrace(race(host).aiTrace.get(1));
		// The bound is wall-clock time, since host.run advances in real time.
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end && !host.activity.view.racingView.isFinishState()) {
			Vector2 d = user.getAIDir();
			// tilt's second argument steers x (a tilt of 0 and TILT_FULL / 2 gives x 0.5 in
			// RaceScreenTest), so the direction goes in swapped.
			host.tilt(d.y * Joysticks.TILT_FULL, d.x * Joysticks.TILT_FULL);
			host.run(GameHost.FRAME_MS);
		}
	}

	/**
	 * Races career stage level10, track as a one-lap race until it ends (at most 40 s), the player
	 * driving or standing still.
	 */
	static void oneLapCareerRace(GameHost host, int level10, int track, boolean forward, boolean driven) throws Exception {
		// LEVEL is a shared static table. Its lap count, index 4, is set to 1 and restored in
		// finally, so other tests keep the real count even if this race throws.
		int[] stage = com.zz.thumbracing.data.MapDataInfo.LEVEL[level10][track];
		int laps = stage[4];
		stage[4] = 1;
		try {
			career(host, level10, track, forward);
			// This waits out the countdown with 200 ms spare before steering.
			host.run(RacingView.PREPARE_TIME + 200);
			if (driven) {
				drive(host, 30000);
			}
			// This waits up to 40 s more for the other cars to finish.
			for (int s = 0; s < 40 && !host.activity.view.racingView.isFinishState(); s++) {
				host.run(1000);
			}
		} finally {
			stage[4] = laps;
		}
	}

	static Object field(Object o, String name) throws Exception {
		// getDeclaredField searches the object's own class only, so a field declared in a
		// superclass is not found.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void everyModeRacesWithItsCarsAfterTheCountdown() throws Exception {
		progress(4, 4, 1);
		GameHost host = menu();
		// These are the car counts for free-play modes 0 to 5.
		int[] cars = { 5, 1, 2, 1, 6, 6 };
		for (int mode = 0; mode < 6; mode++) {
			Info.freeplayMode = mode;
			Info.freeplayTrack = 1;
			host.tap(FREE_PLAY[0], FREE_PLAY[1]);
			host.run(200);
			host.tap(FREE_START[0], FREE_START[1]);
			MapData data = race(host);
			assertEquals("mode " + mode, mode, data.racingMode);
			assertEquals("mode " + mode, cars[mode], data.cars.size());
			// The last car's place on the grid, copied before the start, to check later that it
			// has moved.
			Vector2 grid = new Vector2(data.cars.get(cars[mode] - 1).getCenterPos());
			host.run(RacingView.PREPARE_TIME + 300);
			for (Car car : data.cars) {
				assertEquals("mode " + mode, 1, car.state);
			}
			if (mode == 1) {
				// night: lit ahead of the player's car, dark beside it
				host.frame();
				Car user = data.cars.get(0);
				Vector2 at = new Vector2();
				data.camera.transMapToScreen(user.getCenterPos(), at, Info.scale);
				// These are 120 px ahead along the car's heading, and (-ay, ax) is the same offset
				// turned 90 degrees. At angle 0, ahead is (0, -120), straight up, and beside is
				// (120, 0).
				float ax = (float) Math.sin(user.angle) * 120, ay = (float) -Math.cos(user.angle) * 120;
				assertTrue(brightness(host, at.x + ax, at.y + ay) > 100);
				assertTrue(brightness(host, at.x - ay, at.y + ax) < 60);
			}
			drive(host, 1500);
			assertTrue("mode " + mode, data.cars.get(0).getCenterPos().x != 0);
			// the HUD: the lap at the top left, the rank or time at the top right, in yellow
			assertTrue("mode " + mode, yellowIn(host, 10, 15, 150, 45) && yellowIn(host, 650, 15, 790, 45));
			if (cars[mode] > 1) {
				Vector2 now = data.cars.get(cars[mode] - 1).getCenterPos();
				// The sum of the x and y moves must exceed 50 px.
				assertTrue("mode " + mode, Math.abs(now.x - grid.x) + Math.abs(now.y - grid.y) > 50);
			}
			host.back();
			host.tap(YES[0], YES[1]);
			assertTrue(host.activity.view.isOnUIView);
			// Back from free play's screen to the menu, so the next loop's tap hits FREE_PLAY.
			host.back();
		}
	}

	static int brightness(GameHost host, float x, float y) {
		// Clamped to the screen, so points off screen read an edge pixel instead of throwing.
		int c = pixel(host, Math.max(0, Math.min(799, x)), Math.max(0, Math.min(479, y)));
		return Color.red(c) + Color.green(c) + Color.blue(c);
	}

	static boolean yellowIn(GameHost host, int left, int top, int right, int bottom) {
		// Right and bottom are exclusive.
		for (int x = left; x < right; x++) {
			for (int y = top; y < bottom; y++) {
				if (host.screen.getPixel(x, y) == Color.YELLOW) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void aLostDuelCountsAFailAndOffersBackAndAgain() throws Exception {
		GameHost host = menu();
		// Standing still loses track 3 of stage 0. This counts a fail there and leaves the
		// progress at 0.
		oneLapCareerRace(host, 0, 3, true, false);
		assertTrue(host.activity.view.racingView.isFinishState());
		assertEquals(1, Info.getFailTimes(race(host).levelID20, 3));
		assertEquals(0, Info.levelProcessLower);
		host.tap(END_AGAIN_OF_TWO[0], END_AGAIN_OF_TWO[1]);
		assertFalse(host.activity.view.racingView.isFinishState());
	}

	@Test
	public void aTimeTrialWonAdvancesTheCareerStoresTheBestLapAndRacesItsGhostNext() throws Exception {
		GameHost host = menu();
		// three failures before: the boost pickup comes at the first lap
		for (int i = 0; i < 3; i++) {
			// These three fails make shouldOpen true, so the boost pickup is on for this race.
			Info.addFailTimes(0, 0);
		}
		oneLapCareerRace(host, 0, 0, false, true);
		assertTrue(host.activity.view.racingView.isFinishState());
		assertTrue((Boolean) field(field(host.activity.view.racingView, "speedUpper"), "on"));
		assertEquals(1, Info.levelProcessLower);
		// A win resets the track's fail count to 0.
		assertEquals(0, Info.getFailTimes(0, 0));
		float best = host.activity.getSharedPreferences(RacingView.RECORD_TAG + 0, 0).getFloat(RacingView.TIME_KEY, 0);
		// The best lap is stored under RECORD_TAG + map slot 0 and must beat the pass time.
		assertTrue(best > 0 && best < com.zz.thumbracing.data.MapDataInfo.LEVEL_PASS_TIME[0][0]);
		// again: the stored lap comes back as the ghost
		host.tap(END_AGAIN_OF_THREE[0], END_AGAIN_OF_THREE[1]);
		MapData data = race(host);
		// Racing again with a stored lap gives 4 AI traces.
		assertEquals(4, data.aiTrace.size());
		assertNotNull(((com.zz.thumbracing.record.RaceReplay) field(host.activity.view.racingView, "replay")).getHistoryRecord());
	}

	/** a stored best lap of map slot 0, as RacingView keeps it */
	static void storeLap(GameHost host) {
		Car car = new Car(2, true);
		car.reset(1300, 1200, 0);
		com.zz.thumbracing.record.TraceRecord lap = new com.zz.thumbracing.record.TraceRecord(car);
		// There are 101 samples 0.1 s apart, 10 s in all, which matches the stored time of 10. The
		// car moves 5 px left per sample, from x 1300 to 800. The replay shows them as frames 0 to
		// 20.
		for (int i = 0; i <= 100; i++) {
			lap.writeRecord(i * 0.1f, 1300 - i * 5, 1215, -1.57f, 0);
		}
		lap.storeRecordToFile(host.activity, 0);
		host.activity.getSharedPreferences(RacingView.RECORD_TAG + 0, 0).edit().putFloat(RacingView.TIME_KEY, 10f)
				.putInt(RacingView.CAR_BMP_KEY, 2).commit();
		// Progress 1 counts the time trial as done, so History opens.
		Info.levelProcessLower = 1;
	}

	/** the history's replay, after a tap on the first record at (x, y) */
	static ReplayView openReplay(GameHost host, float x, float y) throws Exception {
		host.run(300);
		host.tap(x, y);
		host.run(500);
		// This reads private fields by name down the chain uiView, currView, scroll, replayView.
		return (ReplayView) field(field(field(host.activity.view.uiView, "currView"), "scroll"), "replayView");
	}

	@Test
	public void historyOpensAfterATimeTrialAndReplaysTheRecordWithSeekAndRestart() throws Exception {
		GameHost host = menu();
		host.tap(HISTORY[0], HISTORY[1]);
		assertEquals("You should finish time challenge race.", ShadowToast.getTextOfLatestToast());
		storeLap(host);
		host.tap(HISTORY[0], HISTORY[1]);
		ReplayView replay = openReplay(host, 215, 150);
		assertTrue(replay.isStateOn());
		// the seek bar's end, then the restart button that shows there
		host.tap(700, 468);
		// The end of the seek bar jumps to the last frame, 20.
		assertEquals(20, (int) (Integer) field(replay, "currFrame"));
		host.tap(400, 240);
		host.frame();
		// Restart goes back to the start; under 5 allows for the frames played meanwhile.
		assertTrue((Integer) field(replay, "currFrame") < 5);
		host.back();
		assertFalse(replay.isStateOn());
		host.back();
		host.tap(HISTORY[0], HISTORY[1]);
		assertTrue(host.activity.view.isOnUIView);
	}

	@Test
	@Config(qualifiers = "w1000dp-h480dp-land-mdpi")
	public void onAWideScreenTheHistorysFrameIsCentredForTapsAsForDrawing() throws Exception {
		GameHost host = menu();
		storeLap(host);
		// the menu is stretched; the history's 800-wide frame is centred, 100 from the left
		host.tap(HISTORY[0] * 1.25f, HISTORY[1]);
		ReplayView replay = openReplay(host, 100 + 300, 150);
		assertTrue(replay.isStateOn());
		// 300 on the seek bar from 146 to 647 of the frame is about 0.3 of the lap's 21 frames
		host.tap(100 + 300, 468);
		assertEquals(6, (int) (Integer) field(replay, "currFrame"));
	}

	@Test
	public void holdingTheCareerMapsArrowStopsAtTheLastRegion() throws Exception {
		progress(5, 5, 1);
		GameHost host = menu();
		host.tap(CHAMPIONSHIP[0], CHAMPIONSHIP[1]);
		host.run(300);
		host.touch(android.view.MotionEvent.ACTION_DOWN, 770, 240);
		// The arrow is held for 1 s with no up, yet regionPos stops at 2, the last region.
		host.run(1000);
		Object map = field(field(host.activity.view.uiView, "currView"), "map");
		assertEquals(2f, (Float) field(map, "regionPos"), 0f);
		host.touch(android.view.MotionEvent.ACTION_UP, 770, 240);
	}

	@Test
	public void nightModeSkipsTheTracksItHasNotAndKeepsLockedOnesLocked() throws Exception {
		// Progress 28 opens track 5 but not track 6.
		progress(28, 28, 1);
		GameHost host = menu();
		// day mode on track 5, open at this progress; night mode moves on to track 6, still locked
		Info.freeplayMode = 0;
		Info.freeplayTrack = 5;
		host.tap(FREE_PLAY[0], FREE_PLAY[1]);
		host.run(200);
		// the mode tab, its list dragged up by one mode
		host.tap(110, 135);
		host.touch(android.view.MotionEvent.ACTION_DOWN, 400, 300);
		host.touch(android.view.MotionEvent.ACTION_MOVE, 400, 250);
		host.touch(android.view.MotionEvent.ACTION_UP, 400, 210);
		host.frame();
		host.tap(FREE_START[0], FREE_START[1]);
		// Track 6 is locked, so start does nothing and the UI stays.
		assertTrue(host.activity.view.isOnUIView);
		// night mode from track 10 goes past 11, which it has not either, to 12
		host.back();
		// At progress 48, night mode's next track, 12, is open.
		Info.levelProcessLower = 48;
		Info.freeplayMode = 1;
		Info.freeplayTrack = 10;
		host.tap(FREE_PLAY[0], FREE_PLAY[1]);
		host.run(200);
		host.tap(FREE_START[0], FREE_START[1]);
		assertEquals(12, race(host).mapID20);
	}

	@Test
	public void nextAfterACareerWinRacesTheCitysNextTrack() throws Exception {
		GameHost host = menu();
		oneLapCareerRace(host, 0, 0, false, true);
		assertTrue(host.activity.view.racingView.isFinishState());
		host.tap(END_NEXT[0], END_NEXT[1]);
		assertFalse(host.activity.view.racingView.isFinishState());
		// the first city's first track turns the way round before the next one
		assertTrue(host.activity.view.mapDataDef.dirForward);
		MapData data = race(host);
		assertEquals(1, data.trackID);
		assertEquals(0, data.racingMode);
	}
}
