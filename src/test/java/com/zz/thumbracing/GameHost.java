/*
 * Runs the real MainActivity under Robolectric on the JVM, so the game can be driven step by step
 * from plain Java. The constructor sets the media info provider and the accelerometer before
 * setup, which runs create, start and resume, so both are in place during that lifecycle. After
 * that, touch, tap, back and tilt feed input straight into the activity, its view or the shadow
 * sensor manager. frame and run advance the paused main looper and redraw into the one shared
 * screen bitmap, which shot saves as a PNG.
 */
package com.zz.thumbracing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zz.thumbracing.frame.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's part, for the tests and the launcher: MainActivity on an 800x480 screen with an
 * accelerometer and MediaPlayer's media info, whose GameView is drawn into a bitmap frame by frame
 * in real time, and the player's touches, keys and tilts.
 */
public class GameHost {
	/**
	 * Target length of one frame; 33 ms gives about 30 frames a second.
	 */
	public static final long FRAME_MS = 33;
	public final ActivityController<MainActivity> controller;
	public final MainActivity activity;
	/**
	 * The one drawing target, reused every frame, so a shot holds whatever the last frame drew.
	 */
	public final Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
	private final Canvas canvas = new Canvas(screen);
	private final ShadowSensorManager sensors;

	public GameHost() {
		// Each data source reports a 1000 ms duration and no preparation delay, so MediaPlayer
		// calls in the game can complete without real audio files.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		controller = Robolectric.buildActivity(MainActivity.class);
		activity = controller.get();
		// The shadow is kept so tilt can later push events to whatever listeners the game
		// registered.
		sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		controller.setup();
		// Window focus is reported by hand after setup, since the activity's resume alone does not
		// send it.
		activity.onWindowFocusChanged(true);
	}

	/** one frame: the main thread's work, then the game view drawn */
	public void frame() {
		// Runs every task already due on the paused main looper, so posted game work happens
		// before the view is drawn.
		shadowOf(Looper.getMainLooper()).idle();
		activity.view.draw(canvas);
	}

	/** frames for ms of real time */
	public void run(long ms) {
		// The do-while always draws at least one frame, even for ms 0; each frame then sleeps the
		// rest of its 33 ms, so a 10 ms frame sleeps 23 ms.
		long end = System.currentTimeMillis() + ms;
		do {
			long start = System.currentTimeMillis();
			frame();
			long rest = FRAME_MS - (System.currentTimeMillis() - start);
			if (rest > 0) {
				try {
					Thread.sleep(rest);
				} catch (InterruptedException e) {
					// An interrupt ends the run early instead of drawing further frames.
					return;
				}
			}
		} while (System.currentTimeMillis() < end);
	}

	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same instant, and x and y are screen pixels; the event
		// goes back to the pool once the view has handled it.
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.view.dispatchTouchEvent(e);
		e.recycle();
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		// A frame between press and release lets the game handle the press on its own frame before
		// it sees the release.
		frame();
		touch(MotionEvent.ACTION_UP, x, y);
		frame();
	}

	public void back() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		frame();
	}

	public void tilt(float x, float y) {
		SensorManager manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		// z stays at 9.8, the device lying flat, so only x and y carry the tilt; the event must
		// name the accelerometer that the constructor added.
		SensorEvent e = SensorEventBuilder.newBuilder()
				.setSensor(manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { x, y, 9.8f }).build();
		sensors.sendSensorEventToListeners(e);
	}

	public void shot(String name) throws Exception {
		// Relative to the working directory; mkdirs does nothing if the folder is already there.
		File dir = new File("target/play");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
