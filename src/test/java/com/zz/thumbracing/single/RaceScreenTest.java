/*
 * Checks the race screen's helpers outside a running race: the frame clock's bounds, the countdown
 * digits, the start zoom's timing across a pause, the boost pickup's reach and its sure appearance
 * after failures, and the stick's drag and tilt steering. Info fields are static and shared, so
 * each test sets the ones it depends on first.
 */
package com.zz.thumbracing.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.zz.thumbracing.GameHost;
import com.zz.thumbracing.car.Camera;
import com.zz.thumbracing.data.MapDataInfo;
import com.zz.thumbracing.data.PublicDataMgr.Info;
import com.zz.thumbracing.tools.Vector2;
import com.zz.thumbracing.widget.Joysticks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class RaceScreenTest {
	@Test
	public void theClockBoundsTheStep() {
		Clock clock = new Clock();
		// A step inside the bounds passes unchanged; a 2.5 s stall is cut to MAX_FRAME_TIME and a
		// zero step raised to MIN_FRAME_TIME.
		assertEquals(0.02f, clock.getFrameTime(0.02f), 0);
		assertEquals(Clock.MAX_FRAME_TIME, clock.getFrameTime(2.5f), 0);
		assertEquals(Clock.MIN_FRAME_TIME, clock.getFrameTime(0), 0);
	}

	@Test
	public void theCountdownShowsThreeTwoOneBeforeTheStart() {
		// Past 3 s nothing shows; below it the digit is the time left rounded up, so 2.01 still
		// shows 3, exactly 2 shows 2, 0.3 shows 1 and 0 shows nothing.
		assertEquals(0, Countdown.getNumber(4.5f));
		assertEquals(3, Countdown.getNumber(3f));
		assertEquals(3, Countdown.getNumber(2.01f));
		assertEquals(2, Countdown.getNumber(2f));
		assertEquals(1, Countdown.getNumber(0.3f));
		assertEquals(0, Countdown.getNumber(0));
	}

	@Test
	public void theZoomReachesTheRaceScaleAndLeavesOutAPause() throws Exception {
		// The zoom ends at Info.scale, so a known scale of 1 is set first.
		Info.scale = 1;
		CameraZoom zoom = new CameraZoom(new Camera());
		Vector2 car = new Vector2(1000, 1000);
		zoom.zoomIn(car);
		assertTrue(zoom.getScale() < 0.5f);
		Thread.sleep(300);
		zoom.pause();
		Thread.sleep(500);
		// The zoom runs 300 ms, then 500 ms paused; getZoomInDuring leaves the pause out, so after
		// resume it reads 300 to 450 ms rather than about 800.
		assertTrue(zoom.getZoomInDuring() < 450);
		zoom.resume();
		long during = zoom.getZoomInDuring();
		assertTrue("during " + during, during >= 300 && during < 450);
		// Waiting out the rest of the preparation window, PREPARE_TIME minus COUNT_DOWN_TIME, ends
		// the zoom, so the next zoomIn lands on the scale.
		Thread.sleep(RacingView.PREPARE_TIME - RacingView.COUNT_DOWN_TIME);
		zoom.zoomIn(car);
		assertEquals(1f, zoom.getScale(), 0.001f);
	}

	@Test
	public void thePickupIsTakenWithinReachAndComesSurelyAfterThreeFails() {
		GameHost host = new GameHost();
		Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
		Camera camera = new Camera();
		LiquidNitrogen pickup = new LiquidNitrogen();
		pickup.openOn(0, true);
		int reached = 0;
		for (float[] place : MapDataInfo.SPEED_UPPER_POS[0]) {
			// Each place is tried 5 units inside REACH and 5 beyond it on x; across every place
			// exactly one draw answers true.
			Vector2 near = new Vector2(place[0] + LiquidNitrogen.REACH - 5, place[1]);
			if (pickup.draw(canvas, camera, 1, near)) {
				reached++;
			}
			assertFalse(pickup.draw(canvas, camera, 1, new Vector2(place[0] + LiquidNitrogen.REACH + 5, place[1])));
		}
		assertEquals(1, reached);
		// After turnOff no place reports the pickup, even at its exact spot.
		pickup.turnOff();
		for (float[] place : MapDataInfo.SPEED_UPPER_POS[0]) {
			assertFalse(pickup.draw(canvas, camera, 1, new Vector2(place[0], place[1])));
		}
		// Zero failures do not force the pickup; SURE_FAILS failures do.
		assertFalse(LiquidNitrogen.shouldOpen(0));
		assertTrue(LiquidNitrogen.shouldOpen(LiquidNitrogen.SURE_FAILS));
	}

	@Test
	public void theStickSteersFromADragAndTheTiltInGravityMode() {
		GameHost host = new GameHost();
		// Set before building the stick, whose centre follows isCtlLeft.
		Info.isGravityOn = false;
		Info.isCtlLeft = false;
		Joysticks stick = new Joysticks(host.activity);
		Vector2 c = new Vector2(stick.getBtnCenter());
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, c.x + 30, c.y, 0);
		// Before openOnControl the stick ignores the press and its direction stays zero.
		stick.onTouchEvent(down);
		assertTrue(stick.getDirection().beZero());
		stick.openOnControl();
		stick.onTouchEvent(down);
		assertEquals(0.5f, stick.getDirection().x, 0.01f);
		assertEquals(0f, stick.getDirection().y, 0.01f);
		// A drag three radii up still gives y of -1, so a drag past the edge is capped.
		stick.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, c.x, c.y - 3 * Joysticks.RADIUS, 0));
		assertEquals(-1f, stick.getDirection().y, 0.01f);
		stick.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, c.x, c.y - 3 * Joysticks.RADIUS, 0));
		assertTrue(stick.getDirection().beZero());

		Info.isGravityOn = true;
		stick.openGravity();
		// Half of TILT_FULL on the second tilt axis steers x to 0.5; a 0.2 tilt on both axes gives
		// no direction.
		host.tilt(0, Joysticks.TILT_FULL / 2);
		assertEquals(0.5f, stick.getDirection().x, 0.01f);
		host.tilt(0.2f, 0.2f);
		assertTrue(stick.getDirection().beZero());
		// Once control is off even a full tilt gives no direction.
		stick.turnOffControl();
		host.tilt(0, Joysticks.TILT_FULL);
		assertTrue(stick.getDirection().beZero());
	}
}
