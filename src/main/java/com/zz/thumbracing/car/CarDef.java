package com.zz.thumbracing.car;

import com.zz.thumbracing.tools.Vector2;

/**
 * What a car is built from: its sprite, start, heading and handling. Car copies these values, so one
 * CarDef may be refilled for the next car.
 */
public class CarDef {
	public int bmpID = 0;
	/**
	 * Car copies pos, so refilling this vector doesn't move cars already built.
	 */
	public Vector2 pos = new Vector2();
	public float angle = 0;
	/** px/s² of throttle */
	public float linearAcc = 500;
	/** how fast the turn rate follows the steering, per second */
	public float rotateAcc = 6;
	/** the turn rate at full lock, in radians per second per unit (see JNIProxy.TURN_RATE) */
	public float rotateUnit = 0.1f;
	/** px/s */
	public float maxSpeed = 600;
	/** how long the motion takes to follow the heading; larger slides more */
	public float drift = 5;
}
