package com.zz.thumbracing.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.MotionEvent;

import com.zz.thumbracing.data.PublicDataMgr.Bmps;
import com.zz.thumbracing.data.PublicDataMgr.Info;
import com.zz.thumbracing.frame.MainActivity;
import com.zz.thumbracing.tools.Vector2;

/**
 * The player's steering: a touch stick on the side Info.isCtlLeft picks, or with Info.isGravityOn
 * the tilt of the device. Positions are in layout units (screen / Info.scale).
 */
public class Joysticks implements SensorEventListener {
	/** layout units from the stick's centre to full deflection */
	public static final float RADIUS = 60;
	/** how far a touch may start from the stick's centre */
	private static final float TOUCH_REACH = 160;
	/**
	 * Distance of the stick's centre from the side and bottom edges, in layout units.
	 */
	private static final float MARGIN_X = 110, MARGIN_BOTTOM = 110;
	/** m/s² of tilt for full deflection, and the tilt ignored around level */
	public static final float TILT_FULL = 4f, TILT_DEAD = 0.8f;

	private final MainActivity main;
	private final Vector2 direction = new Vector2();
	private final Vector2 center = new Vector2();
	private final Vector2 knob = new Vector2();
	private boolean controlOn = false;
	private boolean touching = false;
	private boolean listening = false;

	public Joysticks(MainActivity main) {
		this.main = main;
	}

	public Vector2 getBtnCenter() {
		// On an 800x480 screen at scale 1, the centre is (110, 370) on the left or (690, 370) on
		// the right.
		float width = Info.screenWidth / Info.scale, height = Info.screenHeight / Info.scale;
		center.set(Info.isCtlLeft ? MARGIN_X : width - MARGIN_X, height - MARGIN_BOTTOM);
		return center;
	}

	/**
	 * The wanted direction, up to length 1; zero with no input.
	 */
	public Vector2 getDirection() {
		// Reads as zero while input is off, whatever was last set.
		if (!controlOn) {
			direction.setZero();
		}
		return direction;
	}

	/**
	 * Starts listening to the accelerometer in gravity mode.
	 */
	public void openGravity() {
		// listening keeps the listener from being registered twice.
		if (Info.isGravityOn && !listening) {
			main.registerSensorListener(this);
			listening = true;
		}
	}

	/**
	 * Starts taking input.
	 */
	public void openOnControl() {
		controlOn = true;
	}

	/**
	 * Stops taking input and stops listening.
	 */
	public void turnOffControl() {
		controlOn = false;
		touching = false;
		direction.setZero();
		if (listening) {
			main.unRegisterSensorListener(this);
			listening = false;
		}
	}

	public void onTouchEvent(MotionEvent event) {
		if (!controlOn || Info.isGravityOn) {
			return;
		}
		// Raw screen coordinates are divided into layout units, to match getBtnCenter.
		float x = event.getRawX() / Info.scale, y = event.getRawY() / Info.scale;
		Vector2 c = getBtnCenter();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			float dx = x - c.x, dy = y - c.y;
			// Only a press within TOUCH_REACH of the centre takes the stick. After a press outside
			// it, moves are ignored until the next press.
			touching = dx * dx + dy * dy < TOUCH_REACH * TOUCH_REACH;
			if (touching) {
				steer(dx, dy);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (touching) {
				steer(x - c.x, y - c.y);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			direction.setZero();
			break;
		}
	}

	private void steer(float dx, float dy) {
		// A pull of RADIUS gives length 1, and longer pulls are clamped to it. A pull of 120 to
		// the right gives (1, 0).
		direction.set(dx / RADIUS, dy / RADIUS);
		float len = (float) Math.sqrt(direction.x * direction.x + direction.y * direction.y);
		if (len > 1) {
			direction.scalarProduct(1 / len);
		}
	}

	/**
	 * Draws the stick (touch mode, once it takes input); the canvas is scaled by Info.scale.
	 */
	public void draw(Canvas canvas) {
		if (!controlOn || Info.isGravityOn) {
			return;
		}
		Vector2 c = getBtnCenter();
		Bitmap bg = Bmps.joysticksBg.getBmp();
		Bitmap button = Bmps.joysticksButton.getBmp();
		// The direction's length is at most 1, so the knob stays within RADIUS of the centre.
		knob.set(c.x + direction.x * RADIUS, c.y + direction.y * RADIUS);
		canvas.drawBitmap(bg, c.x - bg.getWidth() / 2f, c.y - bg.getHeight() / 2f, null);
		canvas.drawBitmap(button, knob.x - button.getWidth() / 2f, knob.y - button.getHeight() / 2f, null);
	}

	/**
	 * In landscape the device's y axis runs across the screen and its x axis down it.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (!controlOn || !Info.isGravityOn) {
			return;
		}
		// Axes are swapped for landscape: values[1] steers across the screen and values[0] steers
		// down it.
		float tx = event.values[1], ty = event.values[0];
		float len = (float) Math.sqrt(tx * tx + ty * ty);
		// Tilt under TILT_DEAD reads as level.
		if (len < TILT_DEAD) {
			direction.setZero();
		} else {
			// Scaled so a tilt of TILT_FULL pulls a full RADIUS. A tilt of 2 m/s² gives 30 units,
			// which is length 0.5.
			steer(tx / TILT_FULL * RADIUS, ty / TILT_FULL * RADIUS);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
