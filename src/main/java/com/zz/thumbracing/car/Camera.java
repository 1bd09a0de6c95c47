package com.zz.thumbracing.car;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.zz.thumbracing.data.PublicDataMgr.Bmps.HugeImageRes;
import com.zz.thumbracing.data.PublicDataMgr.Info;
import com.zz.thumbracing.tools.Vector2;

/**
 * Follows the player's car over the 2048-px map. The canvas it draws on is already scaled by the
 * scale it is given, so the view is screen size / scale map pixels wide, kept inside the map.
 */
public class Camera {
	private static final int TILE_EDGE = 128;
	/** how fast the view catches up with the car, per second */
	private static final float FOLLOW_RATE = 10f;
	/** how far the view leads the car in the direction it faces */
	private static final float LOOK_AHEAD = 80f;
	/** share of the joystick's distance from the screen centre by which the car is kept away from it */
	private static final float THUMB_SHIFT = 0.25f;

	private final Vector2 center = new Vector2(Info.MAP_EDGE_LENGTH / 2f, Info.MAP_EDGE_LENGTH / 2f);
	private final Vector2 target = new Vector2();

	public void update(Car car, float frameTime) {
		follow(car, frameTime, 0);
	}

	public void update(Car car, float frameTime, Vector2 btnCenter) {
		// btnCenter is in layout units, like screenWidth / scale. For example, with a screen 800
		// wide at scale 1 and the joystick at x 700, the shift is (700 - 400) * 0.25 = 75.
		follow(car, frameTime, (btnCenter.x - Info.screenWidth / Info.scale / 2) * THUMB_SHIFT);
	}

	/** moves the view toward the point ahead of the car, shiftX to the side */
	private void follow(Car car, float frameTime, float shiftX) {
		Vector2 pos = car.getCenterPos();
		// At angle 0 the car faces -y, so x follows sin and y follows -cos.
		target.set(pos.x + (float) Math.sin(car.angle) * LOOK_AHEAD + shiftX, pos.y - (float) Math.cos(car.angle) * LOOK_AHEAD);
		// k is capped at 1 so a long frame lands on the target instead of overshooting. A frame of
		// 0.05 s gives k 0.5, halfway.
		float k = Math.min(1f, frameTime * FOLLOW_RATE);
		center.x += (target.x - center.x) * k;
		center.y += (target.y - center.y) * k;
	}

	/**
	 * Puts the view's centre on pos at once.
	 */
	public void lookAt(Vector2 pos) {
		center.copy(pos);
	}

	/**
	 * Clamps the view's start to [0, map - view]. When the view is wider than the map, max is
	 * negative and the map is centred: a view of 2400 on 2048 starts at -176.
	 */
	private static float viewStart(float c, float viewSize) {
		float max = Info.MAP_EDGE_LENGTH - viewSize;
		if (max <= 0) {
			return max / 2;
		}
		return Math.max(0, Math.min(max, c - viewSize / 2));
	}

	private float left(float scale) {
		return viewStart(center.x, Info.screenWidth / scale);
	}

	private float top(float scale) {
		return viewStart(center.y, Info.screenHeight / scale);
	}

	public void transMapToScreen(Vector2 map, Vector2 out, float scale) {
		out.set(map.x - left(scale), map.y - top(scale));
	}

	/**
	 * This uses Info.scale, not a passed scale, so it matches only views drawn at that scale.
	 */
	public boolean isPosInCamera(Vector2 pos) {
		float x = pos.x - left(Info.scale);
		float y = pos.y - top(Info.scale);
		return x >= 0 && y >= 0 && x <= Info.screenWidth / Info.scale && y <= Info.screenHeight / Info.scale;
	}

	/**
	 * Draws the tiles that the view covers; bitmaps[i][j] is row i (y), column j (x).
	 */
	public void drawTrackBackground(HugeImageRes map, Canvas canvas, float scale) {
		float left = left(scale);
		float top = top(scale);
		Bitmap[][] tiles = map.bitmaps;
		// The covered tile range is taken from the view edges and clamped to the grid. floor keeps
		// a negative left in tile -1, which the clamp then lifts to 0.
		int j0 = Math.max(0, (int) Math.floor(left / TILE_EDGE));
		int j1 = Math.min(tiles[0].length - 1, (int) Math.floor((left + Info.screenWidth / scale) / TILE_EDGE));
		int i0 = Math.max(0, (int) Math.floor(top / TILE_EDGE));
		int i1 = Math.min(tiles.length - 1, (int) Math.floor((top + Info.screenHeight / scale) / TILE_EDGE));
		for (int i = i0; i <= i1; i++) {
			for (int j = j0; j <= j1; j++) {
				Bitmap tile = tiles[i][j];
				if (tile != null && !tile.isRecycled()) {
					canvas.drawBitmap(tile, j * TILE_EDGE - left, i * TILE_EDGE - top, null);
				}
			}
		}
	}
}
