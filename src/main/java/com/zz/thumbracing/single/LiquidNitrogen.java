package com.zz.thumbracing.single;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.zz.thumbracing.car.Camera;
import com.zz.thumbracing.data.MapDataInfo;
import com.zz.thumbracing.data.PublicDataMgr.Bmps;
import com.zz.thumbracing.tools.SpatialMath;
import com.zz.thumbracing.tools.Vector2;

/**
 * The boost pickup of a career track the player has failed: put at one of the map's places in
 * MapDataInfo.SPEED_UPPER_POS, taken when the player's car reaches it.
 */
public class LiquidNitrogen {
	/** fails after which the pickup comes at every lap */
	public static final int SURE_FAILS = 3;
	/** px, in map space, within which the car takes it */
	public static final float REACH = 45;

	private boolean on = false;
	private final Vector2 pos = new Vector2();
	private float angle = 0;
	private final Vector2 screen = new Vector2();
	private final Paint paint = new Paint();

	/**
	 * Whether to put the pickup out at this lap: the more fails, the likelier, and always from
	 * SURE_FAILS on.
	 */
	public static boolean shouldOpen(int failCount) {
		// The chance is failCount in 3: 1 fail gives 1/3, 2 give 2/3, and 3 or more always open
		// it. 0 never does.
		return failCount > 0 && Math.random() * SURE_FAILS < failCount;
	}

	/**
	 * Puts the pickup at one of the map's places, turned to the place's angle for the direction.
	 */
	public void openOn(int mapID10, boolean dirForward) {
		float[][] places = MapDataInfo.SPEED_UPPER_POS[mapID10];
		// A random index from 0 to length - 1.
		float[] place = places[(int) (Math.random() * places.length)];
		pos.set(place[0], place[1]);
		// A place is x, y, then the angle in degrees for forwards and for backwards.
		angle = dirForward ? place[2] : place[3];
		on = true;
	}

	/**
	 * Draws the pickup; true when the car at carPos reaches it.
	 */
	public boolean draw(Canvas canvas, Camera camera, float scale, Vector2 carPos) {
		// When off, the pickup is neither drawn nor taken.
		if (!on) {
			return false;
		}
		camera.transMapToScreen(pos, screen, scale);
		Bitmap flag = Bmps.speedUpFlag.getBmp();
		Bitmap spark = Bmps.speedUpSpark.getBmp();
		canvas.save();
		// Turns the canvas round the pickup's screen point. save and restore keep the rotation to
		// this pickup.
		canvas.rotate(angle, screen.x, screen.y);
		canvas.drawBitmap(flag, screen.x - flag.getWidth() / 2f, screen.y - flag.getHeight() / 2f, null);
		// The alpha pulses between 1 and 255, with a period of about 628 ms.
		paint.setAlpha((int) (128 + 127 * Math.sin(System.currentTimeMillis() / 100.0)));
		canvas.drawBitmap(spark, screen.x - spark.getWidth() / 2f, screen.y - spark.getHeight() / 2f, paint);
		canvas.restore();
		// Squared distances avoid a root: 45² is 2025.
		return SpatialMath.getDistanceSquare(pos, carPos) < REACH * REACH;
	}

	public void turnOff() {
		on = false;
	}

	public void reset() {
		on = false;
	}
}
