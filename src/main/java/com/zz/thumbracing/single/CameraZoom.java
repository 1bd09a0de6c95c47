package com.zz.thumbracing.single;

import com.zz.thumbracing.car.Camera;
import com.zz.thumbracing.data.PublicDataMgr.Info;
import com.zz.thumbracing.tools.Vector2;

/**
 * Zooms the race camera: in from a wide view to Info.scale around the player's car while the race
 * prepares, and out again after the finish. Time spent paused is left out.
 */
public class CameraZoom {
	/** the wide view's scale, as a share of Info.scale */
	private static final float WIDE = 0.35f;
	/** ms of zoom-in; the countdown starts when it ends */
	private static final long ZOOM_IN_TIME = RacingView.PREPARE_TIME - RacingView.COUNT_DOWN_TIME;
	/**
	 * ms of zoom-out.
	 */
	private static final long ZOOM_OUT_TIME = 2000;

	private final Camera camera;
	private float scale;
	private long zoomInStart = 0, zoomOutStart = 0, pauseStart = 0;

	public CameraZoom(Camera camera) {
		this.camera = camera;
		// Starts wide, at 0.35 of Info.scale.
		scale = Info.scale * WIDE;
	}

	public void zoomIn(Vector2 carPos) {
		long now = System.currentTimeMillis();
		if (zoomInStart == 0) {
			zoomInStart = now;
		}
		// Time counts from the first call. Halfway through, the scale is 0.35 + 0.65 * 0.5 = 0.675
		// of Info.scale.
		scale = Info.scale * (WIDE + (1 - WIDE) * Math.min(1f, getZoomInDuring() / (float) ZOOM_IN_TIME));
		camera.lookAt(carPos);
	}

	public void zoomOut(Vector2 carPos) {
		long now = System.currentTimeMillis();
		if (zoomOutStart == 0) {
			zoomOutStart = now;
		}
		// This reads the clock directly. Only resume shifts zoomOutStart past a pause.
		float t = Math.min(1f, (now - zoomOutStart) / (float) ZOOM_OUT_TIME);
		scale = Info.scale * (1 - (1 - WIDE) * t);
		camera.lookAt(carPos);
	}

	public float getScale() {
		return scale;
	}

	/**
	 * ms of zoom-in so far, pauses left out.
	 */
	public long getZoomInDuring() {
		if (zoomInStart == 0) {
			return 0;
		}
		// While paused, time stops at the moment of the pause.
		long now = pauseStart != 0 ? pauseStart : System.currentTimeMillis();
		return now - zoomInStart;
	}

	public void pause() {
		// A second pause keeps the first start.
		if (pauseStart == 0) {
			pauseStart = System.currentTimeMillis();
		}
	}

	public void resume() {
		if (pauseStart != 0) {
			// Both starts move on by the pause's length, so neither counts it.
			long paused = System.currentTimeMillis() - pauseStart;
			if (zoomInStart != 0) {
				zoomInStart += paused;
			}
			if (zoomOutStart != 0) {
				zoomOutStart += paused;
			}
			pauseStart = 0;
		}
	}
}
