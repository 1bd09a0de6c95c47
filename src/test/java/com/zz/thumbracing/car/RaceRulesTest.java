/*
 * Drives the native physics through JNIProxy: start loads the cars, the ring's walls, one layer
 * and the partition lines, and drive steps collisionSimulationJNI and reads back carsInfo,
 * CAR_INFO_SIZE floats per car with x at 0, y at 1 and the partition index at 5. The lap test
 * feeds that array back through Car.setInfoFromJNI and updateTrackIndex and records the car's
 * messages with a RacingView subclass. The lap clock, rank and condense tests call Car,
 * RacingView's private setAllCarsRank and JNIProxy.condenseAITrace directly.
 */
package com.zz.thumbracing.car;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zz.thumbracing.data.MapData;
import com.zz.thumbracing.frame.JNIProxy;
import com.zz.thumbracing.scene.NavigationTrace;
import com.zz.thumbracing.single.RacingView;
import com.zz.thumbracing.tools.Vector2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The physics and the cars' race rules on a square ring road: outer wall 0..1000, inner wall
 * 200..800, driven clockwise; partition lines across the middle of each side, line 0 on the left.
 */
@RunWith(RobolectricTestRunner.class)
public class RaceRulesTest {
	/**
	 * Seconds per physics step; three seconds of driving is about 100 steps.
	 */
	private static final float STEP = 0.03f;

	/** a RacingView that only records the messages the player's car sends */
	static class Messages extends RacingView {
		final List<Integer> got = new ArrayList<Integer>();

		Messages() {
			// Built with no host; only handleMessage is changed, to keep each message code.
			super(null);
		}

		@Override
		public void handleMessage(int what) {
			got.add(what);
		}
	}

	/**
	 * Pairs flat coordinates into points, so poly(0, 0, 1000, 0) gives (0, 0) and (1000, 0).
	 */
	private static ArrayList<Vector2> poly(float... xy) {
		ArrayList<Vector2> p = new ArrayList<Vector2>();
		for (int i = 0; i < xy.length; i += 2) {
			p.add(new Vector2(xy[i], xy[i + 1]));
		}
		return p;
	}

	private final ArrayList<ArrayList<Vector2>> edges = new ArrayList<ArrayList<Vector2>>(Arrays.asList(
			poly(0, 0, 1000, 0, 1000, 1000, 0, 1000), poly(200, 200, 800, 200, 800, 800, 200, 800)));
	// each line's forward side, (-dy, dx), is the clockwise way round
	private final ArrayList<ArrayList<Vector2>> lines = new ArrayList<ArrayList<Vector2>>(Arrays.asList(
			poly(200, 500, 0, 500), poly(500, 200, 500, 0), poly(800, 500, 1000, 500), poly(500, 800, 500, 1000)));

	/**
	 * Every car uses a default CarDef, and user marks the player's car; reset sets its position
	 * and angle.
	 */
	private static Car car(float x, float y, float angle, boolean user) {
		CarDef def = new CarDef();
		Car car = new Car(def, user);
		car.reset(x, y, angle);
		return car;
	}

	private void start(Car... cars) {
		// One layer entry, 0, and the last argument true, the loop flag that MapData passes as
		// isDataLoop.
		JNIProxy.initParamsJNI(new ArrayList<Car>(Arrays.asList(cars)), edges, new ArrayList<Integer>(Arrays.asList(0)), lines, true);
	}

	/** steps the physics for seconds, every car wanting ctl; returns the last carsInfo */
	private static float[] drive(float seconds, float[] ctl, int cars) {
		// One shared 1-filled array serves as both per-car arguments at the end of each simulation
		// call.
		float[] info = new float[cars * RacingView.CAR_INFO_SIZE];
		float[] one = new float[cars];
		Arrays.fill(one, 1);
		for (float t = 0; t < seconds; t += STEP) {
			// The time step goes in twice, as 0.03 s and as 30 ms, with 5 as the drift that the
			// other tests take from Car.getDrift.
			JNIProxy.collisionSimulationJNI(info, ctl, STEP, STEP * 1000, 5, one, one);
		}
		return info;
	}

	@Test
	public void aCarDrivenIntoAWallStaysOnTheRoad() {
		// The car starts in the left lane, halfway between the outer wall at 0 and the inner wall
		// at 200, and is steered left into the outer wall for three seconds.
		start(car(100, 500, 0, true));
		float[] info = drive(3, new float[] { -1, 0 }, 1);
		assertTrue(info[0] >= 11.9f && info[0] < 200);
		assertTrue(info[1] > 0 && info[1] < 1000);
	}

	@Test
	public void twoCarsDoNotPassThroughEachOther() {
		// Both cars sit in the left lane 400 apart; the controls are two (x, y) pairs, so the
		// first drives toward +y and the second toward -y, head on.
		start(car(100, 300, (float) Math.PI, true), car(100, 700, 0, false));
		float[] info = drive(3, new float[] { 0, 1, 0, -1 }, 2);
		int b = RacingView.CAR_INFO_SIZE;
		// The car above must still be above, with the centres kept at a distance instead of
		// overlapping.
		assertTrue(info[1] < info[b + 1]);
		float dx = info[0] - info[b], dy = info[1] - info[b + 1];
		assertTrue(Math.sqrt(dx * dx + dy * dy) >= 23.9f);
	}

	@Test
	public void aLapCountsOnceALoopAndNeverByDrivingBackOverLineZero() {
		Messages view = new Messages();
		MapData data = new MapData();
		Car user = car(100, 400, 0, true);
		start(user);
		user.setStartRacing();
		float[] info = new float[RacingView.CAR_INFO_SIZE];
		// backwards over line 0, then forwards over it again
		for (float[] ctl : new float[][] { { 0, 1 }, { 0, -1 } }) {
			for (float t = 0; t < 3; t += STEP) {
				JNIProxy.collisionSimulationJNI(info, ctl, STEP, 30, 5, new float[] { 1 }, new float[] { 1 });
				user.setInfoFromJNI(info, 0, data, true);
				// Four partitions and three laps; no step of either phase may count a lap.
				assertTrue(!user.updateTrackIndex((int) info[5], 4, 3, view));
			}
		}
		// Driving backward must have raised the wrong-direction message and recorded no lap, and
		// the car must end up back in partition 0.
		assertTrue(view.got.contains(RacingView.MSG_WRONG_DIR));
		assertEquals(0, user.lapTimes.size());
		assertEquals(0, (int) info[5]);
		// now round the ring, following its middle
		NavigationTrace trace = new NavigationTrace();
		// The trace follows the middle of the lanes at 100 and 900, clockwise from the top-left
		// corner.
		trace.tracing.addAll(poly(100, 100, 500, 100, 900, 100, 900, 500, 900, 900, 500, 900, 100, 900, 100, 500));
		user.initAITrace(trace);
		int laps = 0;
		// Stops after 40 s or two laps; if the car never finished, laps stays short of 2 and the
		// asserts fail.
		for (float t = 0; t < 40 && user.lapTimes.size() < 2; t += STEP) {
			Vector2 dir = user.getAIDir();
			JNIProxy.collisionSimulationJNI(info, new float[] { dir.x, dir.y }, STEP, 30, 5, new float[] { 1 }, new float[] { 1 });
			user.setInfoFromJNI(info, 0, data, true);
			if (user.updateTrackIndex((int) info[5], 4, 3, view)) {
				laps++;
			}
		}
		assertEquals(2, laps);
		assertEquals(2, user.lapTimes.size());
		assertEquals(2, view.got.stream().filter(m -> m == RacingView.MSG_USER_FINISH_LAP).count());
		// In a three-lap race the last-lap message must also have been sent within these two laps.
		assertTrue(view.got.contains(RacingView.MSG_LAST_LAP));
	}

	@Test
	public void theLapClockLeavesOutAPause() throws Exception {
		// 100 ms running, 400 paused and 100 running give a lap of about 200 ms; if the pause were
		// counted it would be at least 600 ms, so 190 to 400 leaves room for sleep slack only.
		Car car = car(0, 0, 0, false);
		car.setStartRacing();
		Thread.sleep(100);
		car.pause();
		Thread.sleep(400);
		car.resume();
		Thread.sleep(100);
		// With two partitions, moving to partition 1 and then back to 0 completes one lap.
		car.updateTrackIndex(1, 2, 3, null);
		assertTrue(car.updateTrackIndex(0, 2, 3, null));
		long lap = car.lapTimes.get(0);
		assertTrue("lap " + lap, lap >= 190 && lap < 400);
	}

	@Test
	public void ranksFollowLapsThenPartitionsThenOffsets() throws Exception {
		RacingView view = new RacingView(null);
		Field f = RacingView.class.getDeclaredField("data");
		f.setAccessible(true);
		// The view's private MapData is read out, so the ranking sees the cars added below.
		MapData data = (MapData) f.get(view);
		Car a = car(0, 0, 0, false), b = car(0, 0, 0, false), c = car(0, 0, 0, false), d = car(0, 0, 0, false);
		a.lapTimes.add(1000L);
		a.trackIndex = 0;
		b.trackIndex = 5;
		c.trackIndex = 5;
		c.trackIndexAccurateOffset = 0.6f;
		d.trackIndex = 5;
		d.trackIndexAccurateOffset = 0.2f;
		// Cars are added in reverse order, so the list order cannot be what decides the ranks.
		data.cars.addAll(Arrays.asList(d, c, b, a));
		Method rank = RacingView.class.getDeclaredMethod("setAllCarsRank");
		rank.setAccessible(true);
		rank.invoke(view);
		// a leads on its finished lap despite partition 0; c and d share partition 5, where c's
		// offset 0.6 beats d's 0.2; b, with no offset set, comes last.
		assertArrayEquals(new int[] { 1, 2, 3, 4 }, new int[] { a.getRank(), c.getRank(), d.getRank(), b.getRank() });
	}

	@Test
	public void condenseKeepsPointsAtLeastTheToleranceApart() {
		// The points sit at x 0, 3, 12, 13 and 30. 3 lies near the kept 0 and 13 near the kept 12,
		// so both are dropped, leaving 0, 12 and 30.
		float[] in = { 0, 0, 3, 0, 12, 0, 13, 0, 30, 0 };
		float[] out = new float[in.length];
		Arrays.fill(out, 7);
		JNIProxy.condenseAITrace(10, 5, in, out);
		// The unused tail must be zeroed, overwriting the 7s the buffer was filled with.
		assertArrayEquals(new float[] { 0, 0, 12, 0, 30, 0, 0, 0, 0, 0 }, out, 0);
	}
}
