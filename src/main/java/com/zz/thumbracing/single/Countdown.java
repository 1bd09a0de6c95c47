package com.zz.thumbracing.single;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.zz.thumbracing.audio.AudioController;
import com.zz.thumbracing.car.Camera;
import com.zz.thumbracing.car.Car;
import com.zz.thumbracing.data.MapData;
import com.zz.thumbracing.data.PublicDataMgr.Bmps;
import com.zz.thumbracing.data.PublicDataMgr.Info;
import com.zz.thumbracing.tools.Vector2;
import com.zz.thumbracing.widget.CharactersBmp;

/**
 * The race's preparation: marks the player's car and the way to drive, then counts 3, 2, 1 before the
 * start, with a beep each second. The canvas it draws on is not scaled.
 */
public class Countdown {
	/**
	 * Numbers show only in the last 3 s.
	 */
	private static final float COUNT_FROM = 3;
	private static final float DIGIT_SCALE = 2.5f;
	/** px, in map space, from the car to the arrow */
	private static final float ARROW_DISTANCE = 70;

	private final MapData data;
	private final Vector2 userDir = new Vector2();
	private final Vector2 screen = new Vector2();
	private final Vector2 tmp = new Vector2();
	private final Rect src = new Rect(), dst = new Rect();
	private int lastNumber = 0;

	public Countdown(MapData data) {
		this.data = data;
	}

	/**
	 * The way to drive: along the partition nearest to the player's start.
	 */
	public void initUserDir() {
		data.trackDivide.getDir(data.cars.get(0).getCenterPos(), userDir);
		userDir.normalize();
	}

	public void reset() {
		lastNumber = 0;
		userDir.setZero();
	}

	/**
	 * The number shown secondsLeft before the start: 3, 2 or 1, and 0 outside the last three
	 * seconds.
	 */
	public static int getNumber(float secondsLeft) {
		if (secondsLeft <= 0 || secondsLeft > COUNT_FROM) {
			return 0;
		}
		// A number shows from just above n-1 s up to n s: 2.4 gives 3, 2.0 gives 2 and 0.1 gives
		// 1.
		return (int) Math.ceil(secondsLeft);
	}

	public void draw(Canvas canvas, Car user, Camera camera, boolean isRealRacing, float secondsLeft, float scale) {
		camera.transMapToScreen(user.getCenterPos(), screen, scale);
		// Multiplied by scale because this canvas is not scaled.
		float x = screen.x * scale, y = screen.y * scale;
		if (!isRealRacing) {
			Bitmap prompt = Bmps.carPrompt.getBmp();
			canvas.drawBitmap(prompt, x - prompt.getWidth() / 2f, y - 40 * scale - prompt.getHeight(), null);
		}
		// The arrow shows only after initUserDir, and reset zeroes the direction again.
		if (!userDir.beZero()) {
			tmp.set(user.getCenterPos().x + userDir.x * ARROW_DISTANCE, user.getCenterPos().y + userDir.y * ARROW_DISTANCE);
			camera.transMapToScreen(tmp, tmp, scale);
			Bitmap arrow = Bmps.promptArrow.getBmp();
			canvas.save();
			// The same angle system as car headings: 0 when userDir points to -y.
			canvas.rotate((float) Math.toDegrees(Math.atan2(userDir.x, -userDir.y)), tmp.x * scale, tmp.y * scale);
			canvas.drawBitmap(arrow, tmp.x * scale - arrow.getWidth() / 2f, tmp.y * scale - arrow.getHeight() / 2f, null);
			canvas.restore();
		}
		int number = getNumber(secondsLeft);
		if (number == 0) {
			return;
		}
		// One beep per number, not one per frame.
		if (number != lastNumber) {
			lastNumber = number;
			if (Info.isSoundOn) {
				AudioController.playSound(2, false);
			}
		}
		CharactersBmp.getNumSrc(number, src);
		// The digit's size on screen: 2.5 times its source size times Info.scale.
		float w = src.width() * DIGIT_SCALE * Info.scale, h = src.height() * DIGIT_SCALE * Info.scale;
		// Centred across the screen, a third of the way down.
		float cx = Info.screenWidth / 2f, cy = Info.screenHeight / 3f;
		dst.set((int) (cx - w / 2), (int) (cy - h / 2), (int) (cx + w / 2), (int) (cy + h / 2));
		canvas.drawBitmap(Bmps.characters.getBmp(), src, dst, null);
	}
}
