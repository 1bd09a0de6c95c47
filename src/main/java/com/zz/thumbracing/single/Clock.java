package com.zz.thumbracing.single;

/**
 * The race's clock: the physics step from the measured frame time, and the running lap time.
 */
public class Clock {
	/** the longest step handed to the physics, so that a stall does not throw the cars */
	public static final float MAX_FRAME_TIME = 0.05f;
	/**
	 * The shortest step, so a measured time of 0 still moves the cars.
	 */
	public static final float MIN_FRAME_TIME = 0.001f;

	/**
	 * The lap clock runs from construction until the first reset.
	 */
	private long lapStart = System.currentTimeMillis();
	private long lapTime = 0;

	public void reset() {
		resetLapTime();
	}

	public void updateLapTime() {
		lapTime = System.currentTimeMillis() - lapStart;
	}

	public void resetLapTime() {
		lapStart = System.currentTimeMillis();
		lapTime = 0;
	}

	/**
	 * The step, in seconds, for a frame that took lastFrameTime seconds.
	 */
	public float getFrameTime(float lastFrameTime) {
		// For example, 0.2 s gives 0.05 and 0 gives 0.001.
		return Math.max(MIN_FRAME_TIME, Math.min(MAX_FRAME_TIME, lastFrameTime));
	}
}
