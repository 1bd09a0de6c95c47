package com.zz.thumbracing.frame;

import com.zz.thumbracing.car.Car;
import com.zz.thumbracing.single.RacingView;
import com.zz.thumbracing.tools.Vector2;

import java.util.ArrayList;

/**
 * The race's physics: cars driven by their controls, walls of the road, bumps between cars and the
 * partition line each car has crossed last. Car 0 is the player.
 */
public class JNIProxy {
	/**
	 * Every car is a circle of this radius for walls and bumps, so two cars touch when their
	 * centres are under 24 px apart.
	 */
	private static final float CAR_RADIUS = 12f;
	/** rad/s of turn at full lock for a rotateUnit of 1 */
	private static final float TURN_RATE = 30f;
	/** rad/s² of turn acceleration for a rotateAcc of 1 */
	private static final float TURN_ACC = 8f;
	/** how sharply the wanted turn rate follows the heading error */
	private static final float STEER_GAIN = 6f;
	/** the cosine of the steering error below which the car brakes instead of speeding up */
	private static final float TURN_BRAKE = 0.3f;
	/** px/s² lost with no throttle */
	private static final float COAST_DECEL = 350f;
	/** sideways grip, divided by the car's drift */
	private static final float GRIP = 40f;
	/** share of the speed kept along a wall after a bump */
	private static final float WALL_FRICTION = 0.85f;
	/**
	 * The share of the speed into a wall or another car that comes back out of it.
	 */
	private static final float BOUNCE = 0.3f;
	/** sideways speed, px/s, above which the tyres skid */
	private static final float SKID_SPEED = 60f;
	/** longest distance a car moves in one sub-step, so that it can't pass through a wall */
	private static final float MAX_STEP_DISTANCE = 6f;
	/** a road segment and the two beside it, which a car between sub-steps can be in or touch */
	private static final int[] NEAR_SEGMENTS = { 0, 1, -1 };

	/**
	 * One car. angle is in radians, with 0 heading to -y (forward is sin, -cos). partition is the
	 * last line crossed. segment is -1 when the car is in no segment.
	 */
	private static class Body {
		float x, y, vx, vy, angle, omega;
		float linearAcc, rotateAcc, rotateUnit, maxSpeed, drift;
		int layer, partition = 0, segment = -1;
		float collision;
	}

	/**
	 * Indexed like the cars list and the carsCtl and carsInfo arrays, with car 0 the player.
	 */
	private static Body[] bodies = new Body[0];
	/** wall polylines of each road segment; a loop track has one segment whose walls are both sides */
	private static ArrayList<ArrayList<Vector2[]>> segmentWalls = new ArrayList<ArrayList<Vector2[]>>();
	/** the area of each road segment of a track that is not a loop, for finding the one a car is in */
	private static ArrayList<float[]> segmentAreas = new ArrayList<float[]>();
	/**
	 * The layer of each segment. -1 leaves a car's layer as it is.
	 */
	private static ArrayList<Integer> segmentLayers = new ArrayList<Integer>();
	/**
	 * Partition lines of two points each, in the order a car crosses them going forwards.
	 */
	private static ArrayList<ArrayList<Vector2>> lines = new ArrayList<ArrayList<Vector2>>();
	private static boolean loop;

	public static void initParamsJNI(ArrayList<Car> cars, ArrayList<ArrayList<Vector2>> edges, ArrayList<Integer> layer,
			ArrayList<ArrayList<Vector2>> divides, boolean isLoop) {
		// Clears the previous track first, so no walls or lines from an earlier race are kept.
		deleteParamsJNI();
		loop = isLoop;
		lines = divides;
		if (isLoop) {
			ArrayList<Vector2[]> walls = new ArrayList<Vector2[]>();
			for (ArrayList<Vector2> edge : edges) {
				addWalls(walls, edge, true);
			}
			segmentWalls.add(walls);
			segmentLayers.add(layer.isEmpty() ? 0 : layer.get(0));
		} else {
			// Edges come in pairs, the two sides of one segment, and an odd last edge is left out.
			// For example, 5 edges give 2 segments.
			for (int k = 0; 2 * k + 1 < edges.size(); k++) {
				ArrayList<Vector2[]> walls = new ArrayList<Vector2[]>();
				addWalls(walls, edges.get(2 * k), false);
				addWalls(walls, edges.get(2 * k + 1), false);
				segmentWalls.add(walls);
				segmentAreas.add(area(edges.get(2 * k), edges.get(2 * k + 1)));
				// A segment with no layer entry gets -1, so it never changes a car's layer.
				segmentLayers.add(k < layer.size() ? layer.get(k) : -1);
			}
		}
		float[] p = new float[RacingView.CAR_INFO_SIZE];
		bodies = new Body[cars.size()];
		for (int i = 0; i < cars.size(); i++) {
			cars.get(i).getParamForJNI(p);
			Body b = new Body();
			b.x = p[2];
			b.y = p[3];
			b.angle = p[4];
			b.linearAcc = p[5];
			b.rotateAcc = p[6];
			b.rotateUnit = p[7];
			b.maxSpeed = p[8];
			b.drift = p[1];
			b.layer = cars.get(i).layer;
			// A car starts in the segment whose area holds it, or in -1 when there is none.
			b.segment = findSegment(b, -1);
			bodies[i] = b;
		}
	}

	public static void deleteParamsJNI() {
		bodies = new Body[0];
		segmentWalls = new ArrayList<ArrayList<Vector2[]>>();
		segmentAreas = new ArrayList<float[]>();
		segmentLayers = new ArrayList<Integer>();
		lines = new ArrayList<ArrayList<Vector2>>();
	}

	/**
	 * Moves every car one step of frameTime seconds. before, the milliseconds since the previous
	 * frame (on the first frame the whole clock), is not used for the step: frameTime alone sets it,
	 * so a first frame never jumps. Returns whether the player's car is speeding up.
	 */
	public static boolean collisionSimulationJNI(float[] carsInfo, float[] carsCtl, float frameTime, float before,
			float userDrift, float[] maxSpeedMultiple, float[] speedMultiple) {
		int n = bodies.length;
		if (n == 0) {
			return false;
		}
		float fastest = 0;
		for (int i = 0; i < n; i++) {
			Body b = bodies[i];
			// Cleared every frame so that it holds only the strongest hit of this frame.
			b.collision = 0;
			b.drift = i == 0 ? userDrift : b.drift;
			fastest = Math.max(fastest, Math.max(b.maxSpeed * maxSpeedMultiple[i], speed(b)));
		}
		// Enough sub-steps that no car moves more than 6 px in one. For example, 400 px/s over
		// 0.05 s is 20 px, giving 4 steps of 0.0125 s. Both the cap and the current speed count,
		// so a car already above its cap is covered too.
		int steps = Math.max(1, (int) Math.ceil(fastest * frameTime / MAX_STEP_DISTANCE));
		float dt = frameTime / steps;
		float userSpeedBefore = speed(bodies[0]);
		for (int s = 0; s < steps; s++) {
			for (int i = 0; i < n; i++) {
				Body b = bodies[i];
				float oldX = b.x, oldY = b.y;
				drive(b, carsCtl[i * 2], carsCtl[i * 2 + 1], maxSpeedMultiple[i], dt);
				b.x += b.vx * dt;
				b.y += b.vy * dt;
				hitWalls(b);
				crossLines(b, oldX, oldY);
			}
			// Bumps come after every car has moved, so each pair is compared at the same sub-step.
			bumpCars();
			for (Body b : bodies) {
				b.segment = findSegment(b, b.segment);
				if (b.segment >= 0 && segmentLayers.get(b.segment) >= 0) {
					b.layer = segmentLayers.get(b.segment);
				}
			}
		}
		for (int i = 0; i < n; i++) {
			Body b = bodies[i];
			// Applied once a frame, after the sub-steps, to the velocity that the next frame
			// starts from. A multiple of 1 leaves it as it is.
			b.vx *= speedMultiple[i];
			b.vy *= speedMultiple[i];
			write(b, carsInfo, i * RacingView.CAR_INFO_SIZE);
		}
		// Speed gained with no control input, such as from a bump, does not count as speeding up.
		boolean throttle = carsCtl[0] != 0 || carsCtl[1] != 0;
		return throttle && speed(bodies[0]) > userSpeedBefore;
	}

	/**
	 * Keeps, in order, the points of inXY at least tolerance from the last one kept, as x,y pairs in
	 * outXY; the rest of outXY is zero.
	 */
	public static void condenseAITrace(float tolerance, int count, float[] inXY, float[] outXY) {
		// outXY must hold 2 * count floats. The distance is measured to the last point kept, not
		// the last one read. With tolerance 10, the points (0,0), (5,0), (12,0) keep (0,0) and
		// (12,0).
		java.util.Arrays.fill(outXY, 0);
		int kept = 0;
		float tol2 = tolerance * tolerance;
		for (int i = 0; i < count; i++) {
			float x = inXY[i * 2], y = inXY[i * 2 + 1];
			if (kept > 0) {
				float dx = x - outXY[kept * 2 - 2], dy = y - outXY[kept * 2 - 1];
				if (dx * dx + dy * dy < tol2) {
					continue;
				}
			}
			outXY[kept * 2] = x;
			outXY[kept * 2 + 1] = y;
			kept++;
		}
	}

	private static float speed(Body b) {
		return (float) Math.sqrt(b.vx * b.vx + b.vy * b.vy);
	}

	private static void drive(Body b, float cx, float cy, float maxSpeedMultiple, float dt) {
		float mag = (float) Math.sqrt(cx * cx + cy * cy);
		float wantedOmega = 0;
		float error = 0;
		if (mag > 0) {
			// Puts the control direction in the heading's angle system: (0,-1) gives 0 and (1,0)
			// gives π/2.
			error = wrap((float) Math.atan2(cx, -cy) - b.angle);
			float turnRate = b.rotateUnit * TURN_RATE;
			// The wanted turn rate grows with the error and is capped at rotateUnit * 30. For
			// example, an error of 0.5 rad wants 3 rad/s.
			wantedOmega = Math.max(-turnRate, Math.min(turnRate, error * STEER_GAIN));
		}
		// omega moves toward the wanted rate by at most rotateAcc * 8 * dt per sub-step.
		float maxChange = b.rotateAcc * TURN_ACC * dt;
		b.omega += Math.max(-maxChange, Math.min(maxChange, wantedOmega - b.omega));
		b.angle = wrap(b.angle + b.omega * dt);

		float fx = (float) Math.sin(b.angle), fy = (float) -Math.cos(b.angle);
		// The velocity split into the car's own forward and sideways parts.
		float forward = b.vx * fx + b.vy * fy;
		float side = b.vx * -fy + b.vy * fx;
		if (mag > 0) {
			// full throttle toward the heading, less as the wanted way turns from it, and braking
			// (never reversing) when it turns far away
			float throttle = Math.max(-1f, ((float) Math.cos(error) - TURN_BRAKE) / (1 - TURN_BRAKE));
			// An error of 0 gives throttle 1, π/2 gives about -0.43, and π is held at -1. Braking
			// stops at 0 and never goes below it. A car already rolling backwards is never pushed
			// further back.
			forward = Math.max(Math.min(forward, 0), forward + b.linearAcc * Math.min(mag, 1f) * throttle * dt);
		} else {
			// Slows toward 0 by at most 350 * dt and never past it. At dt 0.0125 that is about 4.4
			// px/s.
			forward -= Math.signum(forward) * Math.min(Math.abs(forward), COAST_DECEL * dt);
		}
		// Sideways speed decays by exp(-40 / drift * dt), with drift floored at 0.1 so that 0
		// can't divide. At drift 1 and dt 0.0125, about 0.61 of it is kept per sub-step.
		side *= (float) Math.exp(-GRIP / Math.max(b.drift, 0.1f) * dt);
		b.vx = fx * forward - fy * side;
		b.vy = fy * forward + fx * side;
		// The cap applies to the whole speed, sideways part included.
		float cap = b.maxSpeed * maxSpeedMultiple;
		float v = speed(b);
		if (v > cap) {
			b.vx *= cap / v;
			b.vy *= cap / v;
		}
	}

	private static void hitWalls(Body b) {
		if (segmentWalls.isEmpty()) {
			return;
		}
		// On a loop track, or when the car is in no segment, every wall is checked.
		if (loop || b.segment < 0) {
			for (ArrayList<Vector2[]> walls : segmentWalls) {
				hitWalls(b, walls);
			}
			return;
		}
		int count = segmentWalls.size();
		for (int near : NEAR_SEGMENTS) {
			// Adding count before the modulo wraps -1 to the last segment and count to 0.
			hitWalls(b, segmentWalls.get((b.segment + near + count) % count));
		}
	}

	private static void hitWalls(Body b, ArrayList<Vector2[]> walls) {
		for (Vector2[] w : walls) {
			float ax = w[0].x, ay = w[0].y, dx = w[1].x - ax, dy = w[1].y - ay;
			float len2 = dx * dx + dy * dy;
			// t is the nearest point on the wall, held to its two ends. A wall of zero length is
			// just its first point.
			float t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((b.x - ax) * dx + (b.y - ay) * dy) / len2));
			float qx = ax + dx * t, qy = ay + dy * t;
			float ox = b.x - qx, oy = b.y - qy;
			float d = (float) Math.sqrt(ox * ox + oy * oy);
			if (d >= CAR_RADIUS) {
				continue;
			}
			float mx, my;
			// When the centre lies on the wall, the car is pushed out along the normal (-dy, dx).
			if (d > 1e-4f) {
				mx = ox / d;
				my = oy / d;
			} else {
				float l = (float) Math.sqrt(len2);
				mx = -dy / l;
				my = dx / l;
			}
			b.x = qx + mx * CAR_RADIUS;
			b.y = qy + my * CAR_RADIUS;
			float vn = b.vx * mx + b.vy * my;
			// Only motion into the wall is reflected. For example, vn = -100 comes back as +30,
			// then the whole velocity is scaled by 0.85, and collision records 100.
			if (vn < 0) {
				b.vx = (b.vx - (1 + BOUNCE) * vn * mx) * WALL_FRICTION;
				b.vy = (b.vy - (1 + BOUNCE) * vn * my) * WALL_FRICTION;
				b.collision = Math.max(b.collision, -vn);
			}
		}
	}

	private static void bumpCars() {
		for (int i = 0; i < bodies.length; i++) {
			for (int j = i + 1; j < bodies.length; j++) {
				Body a = bodies[i], c = bodies[j];
				// Cars on different layers pass through each other.
				if (a.layer != c.layer) {
					continue;
				}
				float dx = c.x - a.x, dy = c.y - a.y;
				float d = (float) Math.sqrt(dx * dx + dy * dy);
				if (d >= 2 * CAR_RADIUS) {
					continue;
				}
				// Two cars on the same spot are pushed apart along x.
				float mx = d > 1e-4f ? dx / d : 1, my = d > 1e-4f ? dy / d : 0;
				// Each car moves half the overlap. At d = 20, each moves 2.
				float push = (2 * CAR_RADIUS - d) / 2;
				a.x -= mx * push;
				a.y -= my * push;
				c.x += mx * push;
				c.y += my * push;
				float closing = (a.vx - c.vx) * mx + (a.vy - c.vy) * my;
				if (closing > 0) {
					// Equal masses. At closing 100, each car gets 65, which leaves them separating
					// at 30.
					float impulse = closing * (1 + BOUNCE) / 2;
					a.vx -= impulse * mx;
					a.vy -= impulse * my;
					c.vx += impulse * mx;
					c.vy += impulse * my;
					a.collision = Math.max(a.collision, closing);
					c.collision = Math.max(c.collision, closing);
				}
			}
		}
	}

	/**
	 * The car sits between line partition and the next one; crossing the next line forwards moves
	 * it on, crossing its own line backwards moves it back. A line's forward side is the one
	 * TrackPartition.getDir points to.
	 */
	private static void crossLines(Body b, float oldX, float oldY) {
		int count = lines.size();
		if (count == 0) {
			return;
		}
		// The forward line is tested first, so a move that crosses both counts as forwards.
		int next = (b.partition + 1) % count;
		if (crosses(lines.get(next), oldX, oldY, b.x, b.y, true)) {
			b.partition = next;
		} else if (crosses(lines.get(b.partition), oldX, oldY, b.x, b.y, false)) {
			b.partition = (b.partition + count - 1) % count;
		}
	}

	private static boolean crosses(ArrayList<Vector2> line, float x0, float y0, float x1, float y1, boolean forward) {
		Vector2 p = line.get(0), q = line.get(1);
		float d0 = side(p, q, x0, y0), d1 = side(p, q, x1, y1);
		// The two ends of the move must lie on opposite sides of the line, with the end on the
		// positive side for forwards. A point exactly on the line counts as negative.
		if ((d0 > 0) == (d1 > 0) || (d1 > 0) != forward) {
			return false;
		}
		float e0 = sideOf(x0, y0, x1, y1, p.x, p.y), e1 = sideOf(x0, y0, x1, y1, q.x, q.y);
		// The line's two ends must also lie on opposite sides of the move, so passing beyond
		// either end of the line is not a crossing.
		return (e0 > 0) != (e1 > 0);
	}

	private static float side(Vector2 p, Vector2 q, float x, float y) {
		return sideOf(p.x, p.y, q.x, q.y, x, y);
	}

	private static float sideOf(float ax, float ay, float bx, float by, float x, float y) {
		// The cross product: one sign on each side of a to b, and 0 on the line.
		return (bx - ax) * (y - ay) - (by - ay) * (x - ax);
	}

	/**
	 * Per car: x, y, angle, layer, forward speed, partition, partition offset, collision, skid
	 * speed.
	 */
	private static void write(Body b, float[] info, int start) {
		info[start] = b.x;
		info[start + 1] = b.y;
		info[start + 2] = b.angle;
		info[start + 3] = b.layer;
		float fx = (float) Math.sin(b.angle), fy = (float) -Math.cos(b.angle);
		info[start + 4] = b.vx * fx + b.vy * fy;
		info[start + 5] = b.partition;
		info[start + 6] = partitionOffset(b);
		info[start + 7] = b.collision;
		float side = Math.abs(b.vx * -fy + b.vy * fx);
		// Skid speed reads 0 unless the sideways speed is above 60 px/s.
		info[start + 8] = side > SKID_SPEED ? side : 0;
	}

	/**
	 * How far, 0 to 1, the car has come from its partition line toward the next one.
	 */
	private static float partitionOffset(Body b) {
		int count = lines.size();
		// With fewer than two lines there is no separate next line.
		if (count < 2) {
			return 0;
		}
		float back = distanceToMiddle(lines.get(b.partition), b);
		float ahead = distanceToMiddle(lines.get((b.partition + 1) % count), b);
		// A ratio of distances to the two line midpoints, not a projection. 30 back and 90 ahead
		// give 0.25.
		return back + ahead == 0 ? 0 : back / (back + ahead);
	}

	private static float distanceToMiddle(ArrayList<Vector2> line, Body b) {
		float dx = (line.get(0).x + line.get(1).x) / 2 - b.x;
		float dy = (line.get(0).y + line.get(1).y) / 2 - b.y;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	private static int findSegment(Body b, int current) {
		int count = segmentAreas.size();
		if (count == 0) {
			return -1;
		}
		// The neighbouring segments are tried first, then all of them. When no area holds the car,
		// it keeps its current segment.
		if (current >= 0) {
			for (int near : NEAR_SEGMENTS) {
				int k = (current + near + count) % count;
				if (inside(segmentAreas.get(k), b.x, b.y)) {
					return k;
				}
			}
		}
		for (int k = 0; k < count; k++) {
			if (inside(segmentAreas.get(k), b.x, b.y)) {
				return k;
			}
		}
		return current;
	}

	private static void addWalls(ArrayList<Vector2[]> walls, ArrayList<Vector2> edge, boolean closed) {
		for (int i = 0; i + 1 < edge.size(); i++) {
			// Repeated points give no wall of zero length.
			if (!edge.get(i).equals(edge.get(i + 1))) {
				walls.add(new Vector2[] { edge.get(i), edge.get(i + 1) });
			}
		}
		// Closes an edge of more than two points, unless it already ends where it starts.
		if (closed && edge.size() > 2 && !edge.get(0).equals(edge.get(edge.size() - 1))) {
			walls.add(new Vector2[] { edge.get(edge.size() - 1), edge.get(0) });
		}
	}

	/** the polygon of one side, then the other side backwards, as x,y pairs */
	private static float[] area(ArrayList<Vector2> side0, ArrayList<Vector2> side1) {
		// The second side is reversed so that the polygon runs round its border instead of
		// crossing itself.
		float[] poly = new float[(side0.size() + side1.size()) * 2];
		int k = 0;
		for (Vector2 v : side0) {
			poly[k++] = v.x;
			poly[k++] = v.y;
		}
		for (int i = side1.size() - 1; i >= 0; i--) {
			poly[k++] = side1.get(i).x;
			poly[k++] = side1.get(i).y;
		}
		return poly;
	}

	private static boolean inside(float[] poly, float x, float y) {
		boolean in = false;
		int n = poly.length / 2;
		// An even-odd ray test toward +x. A point on the border may count either way.
		for (int i = 0, j = n - 1; i < n; j = i++) {
			float yi = poly[i * 2 + 1], yj = poly[j * 2 + 1];
			if ((yi > y) != (yj > y)) {
				float xCross = poly[j * 2] + (y - yj) / (yi - yj) * (poly[i * 2] - poly[j * 2]);
				if (x < xCross) {
					in = !in;
				}
			}
		}
		return in;
	}

	private static float wrap(float a) {
		// Loops into -π to π for any size. For example, 7 becomes about 0.717.
		while (a > Math.PI) {
			a -= 2 * Math.PI;
		}
		while (a < -Math.PI) {
			a += 2 * Math.PI;
		}
		return a;
	}
}
