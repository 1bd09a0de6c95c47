/*
 * Returns the squared distance between two points, skipping the square root.
 */
package com.zz.thumbracing.tools;

public class SpatialMath {
	public static float getDistanceSquare(Vector2 a, Vector2 b) {
		float dx = a.x - b.x;
		float dy = a.y - b.y;
		return dx * dx + dy * dy;
	}
}
