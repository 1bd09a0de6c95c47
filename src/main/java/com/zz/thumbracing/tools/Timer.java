package com.zz.thumbracing.tools;

/**
 * A clock for animations: getProcess runs from 0 to 1 over periodMs / rate milliseconds, and
 * either starts again at 0 (loop) or stays at 1.
 */
public class Timer {
	private final long period;
	private final float rate;
	private boolean loop;
	private long startTime;

	public Timer(long periodMs, boolean loop, float rate) {
		this.period = periodMs;
		this.rate = rate;
		reset(loop);
	}

	/**
	 * Starts the clock again from now, looping or not.
	 */
	public void reset(boolean loop) {
		this.loop = loop;
		startTime = System.currentTimeMillis();
	}

	public float getProcess() {
		// rate speeds the clock up. With period 1000 and rate 2, process reaches 1 after 500 ms.
		float process = (System.currentTimeMillis() - startTime) * rate / period;
		if (loop) {
			// Keeps only the fraction, so 2.3 periods reads as 0.3.
			return process - (float) Math.floor(process);
		}
		return Math.min(process, 1f);
	}
}
