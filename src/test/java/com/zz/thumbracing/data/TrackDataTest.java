package com.zz.thumbracing.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.zz.thumbracing.GameHost;
import com.zz.thumbracing.car.Car;
import com.zz.thumbracing.frame.JNIProxy;
import com.zz.thumbracing.scene.SimpleTrack;
import com.zz.thumbracing.single.RacingView;
import com.zz.thumbracing.tools.Vector2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The ten maps' data files and track images, as MapData and the physics use them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TrackDataTest {
	private static final float STEP = 0.03f;

	/** a career stage's race data, for level10 track trackID in one direction */
	private static MapData load(GameHost host, int level10, int trackID, boolean forward) {
		// The def picks the stage, init loads it with the activity as context, and resetCarsPos
		// puts the cars on the grid.
		MapDataDef def = new MapDataDef();
		def.initFromLevel(level10, trackID, forward);
		MapData data = new MapData();
		data.init(host.activity, def);
		data.resetCarsPos();
		return data;
	}

	/** positive on line's forward side, the one TrackPartition.getDir points to */
	private static float side(ArrayList<Vector2> line, Vector2 p) {
		// The sign of a cross product: for a line from (0, 0) to (10, 0) the forward side is (0,
		// 10), and the point (5, 3) gives 3 * 10 = 30, which is positive.
		Vector2 a = line.get(0), b = line.get(1);
		float dx = b.x - a.x, dy = b.y - a.y;
		// getDir's forward is (-dy, dx)
		return (p.x - a.x) * -dy + (p.y - a.y) * dx;
	}

	@Test
	public void everyMapLoadsInBothDirectionsWithTheGridBetweenLinesZeroAndOne() {
		GameHost host = new GameHost();
		for (int level10 = 0; level10 < 10; level10++) {
			// Ten maps, four tracks and two directions make 80 loads on one host.
			for (int track = 0; track < 4; track++) {
				for (boolean forward : new boolean[] { true, false }) {
					MapData data = load(host, level10, track, forward);
					String where = "level " + level10 + " track " + track + (forward ? " forward" : " backward");
					assertTrue(where, data.track.edges.size() >= 2);
					assertTrue(where, data.aiTrace.size() >= 3);
					for (int i = 0; i < 3; i++) {
						// Each of the first three AI traces needs more than ten points.
						assertTrue(where, data.aiTrace.get(i).size() > 10);
					}
					ArrayList<ArrayList<Vector2>> lines = data.trackDivide.divides;
					assertTrue(where, lines.size() >= 3);
					// on the road: no wall or other car moves a car standing on the grid
					JNIProxy.initParamsJNI(data.cars, data.track.edges, data.track.layer, lines, data.isDataLoop);
					int n = data.cars.size();
					float[] info = new float[n * RacingView.CAR_INFO_SIZE];
					float[] one = new float[n];
					java.util.Arrays.fill(one, 1);
					// An all-zero control array, two floats per car, means no car is asked to
					// move, so any change in position can only come from a collision.
					JNIProxy.collisionSimulationJNI(info, new float[n * 2], STEP, 30, 5, one, one);
					for (int i = 0; i < n; i++) {
						Vector2 p = data.cars.get(i).getCenterPos();
						// The centres must match the physics within 0.01, and each car's partition
						// must be 0.
						assertEquals(where, p.x, info[i * RacingView.CAR_INFO_SIZE], 0.01f);
						assertEquals(where, p.y, info[i * RacingView.CAR_INFO_SIZE + 1], 0.01f);
						assertEquals(where, 0, (int) info[i * RacingView.CAR_INFO_SIZE + 5]);
						assertTrue(where + " ahead of line 0", side(lines.get(0), p) > 0);
						assertTrue(where + " behind line 1", side(lines.get(1), p) < 0);
					}
				}
			}
		}
	}

	@Test
	public void tilesDecodeTo128Pixels() {
		GameHost host = new GameHost();
		for (int map = 0; map < 10; map++) {
			// Each map's track image is split into a grid of tiles; recycle frees the tiles before
			// the next map is loaded.
			PublicDataMgr.Bmps.HugeImageRes res = PublicDataMgr.Bmps.originalTrack[map].initBitmap();
			for (Bitmap[] row : res.bitmaps) {
				for (Bitmap tile : row) {
					assertNotNull("map " + map, tile);
					assertEquals(128, tile.getWidth());
					assertEquals(128, tile.getHeight());
				}
			}
			res.recycle();
		}
	}

	/** seconds of a lap driven by the game's AI along the middle lane, or -1 */
	static float lapSeconds(GameHost host, MapData data) {
		// Only car 0 is driven, along AI trace 1.
		Car car = data.cars.get(0);
		JNIProxy.initParamsJNI(data.cars, data.track.edges, data.track.layer, data.trackDivide.divides, data.isDataLoop);
		car.initAITrace(data.aiTrace.get(1));
		car.setStartRacing();
		float[] info = new float[RacingView.CAR_INFO_SIZE];
		float[] ctl = new float[2];
		RacingView view = host.activity.view.racingView;
		// A cap of 60 s is 2000 steps; counting from 1 makes step * STEP the time already driven.
		for (int step = 1; step < 60 / STEP; step++) {
			Vector2 dir = car.getAIDir();
			ctl[0] = dir.x;
			ctl[1] = dir.y;
			// The car's own drift is passed, where RaceRulesTest uses a fixed 5.
			JNIProxy.collisionSimulationJNI(info, ctl, STEP, STEP * 1000, car.getDrift(), new float[] { 1 }, new float[] { 1 });
			car.setInfoFromJNI(info, 0, data, true);
			if (car.updateTrackIndex((int) info[5], data.trackDivide.divides.size(), data.lapCount, view)) {
				// A lap finished after 1000 steps gives 30 s.
				return step * STEP;
			}
		}
		return -1;
	}

	@Test
	public void timeTrialLapsBeatThePassTime() {
		GameHost host = new GameHost();
		// the cars 1 to 5 that SelectCarView unlocks once levelProcessUpper / 4 is above these; the
		// stage at levelID20 comes at progress 4 * levelID20
		int[] unlock = { 0, 2, 3, 4, 5 };
		for (int level10 = 0; level10 < 10; level10++) {
			for (boolean forward : new boolean[] { true, false }) {
				MapData data = load(host, level10, 0, forward);
				int best = 0;
				// best becomes the highest car whose threshold is below levelID20: for levelID20
				// 4, the thresholds 0, 2 and 3 are below it and 4 is not, so best is 3.
				for (int car = 1; car <= unlock.length; car++) {
					if (data.levelID20 > unlock[car - 1]) {
						best = car;
					}
				}
				PublicDataMgr.Info.careerCar = best;
				// The map is loaded again so its cars are built with the chosen careerCar; the
				// first load only supplied levelID20.
				data = load(host, level10, 0, forward);
				float seconds = lapSeconds(host, data);
				// Column 0 of the stage's row is the pass time that the lap must beat.
				float pass = MapDataInfo.LEVEL_PASS_TIME[data.levelID20][0];
				String where = "level " + level10 + (forward ? " forward" : " backward") + " with car " + best + ": " + seconds + " s";
				assertTrue(where, seconds > 0 && seconds < pass);
			}
		}
	}

	@Test
	public void aiCarsAreScaledFromTheBestUnlockedCar() {
		GameHost host = new GameHost();
		float[] locked = new float[9], unlocked = new float[9];
		PublicDataMgr.Info.levelProcessUpper = 0;
		// With no progress, the first AI car's nine parameters are read.
		load(host, 0, 1, true).cars.get(1).getParamForJNI(locked);
		// progress 4 unlocks car 1, faster than car 0
		PublicDataMgr.Info.levelProcessUpper = 4;
		load(host, 0, 1, true).cars.get(1).getParamForJNI(unlocked);
		// Parameter 8 must be larger once progress 4 has unlocked car 1.
		assertTrue(unlocked[8] > locked[8]);
	}

	@Test
	public void anEditedMapsBackRowStandsBehindThePlayer() {
		// an edited map whose road runs toward negative x
		MapData data = new MapData();
		// The id lies past the ten built-in maps 0 to 9.
		data.mapID10 = 10;
		data.track = new SimpleTrack();
		// Two walls, at y 100 and y 200, each run from x 500 to x 400, so the road runs toward
		// negative x.
		for (float y : new float[] { 100, 200 }) {
			ArrayList<Vector2> edge = new ArrayList<Vector2>();
			edge.add(new Vector2(500, y));
			edge.add(new Vector2(400, y));
			data.track.edges.add(edge);
		}
		for (int i = 0; i < 6; i++) {
			// Six cars, with car 0 as the player.
			data.cars.add(new Car(i, i == 0));
		}
		data.resetCarsPos();
		for (int i = 3; i < 6; i++) {
			// Behind the player means at larger x on this road, so cars 3 to 5 must all sit to the
			// right of car 0.
			assertTrue(data.cars.get(i).getCenterPos().x > data.cars.get(0).getCenterPos().x);
		}
	}
}
