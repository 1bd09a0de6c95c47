package com.zz.thumbracing.car;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.zz.thumbracing.audio.AudioController;
import com.zz.thumbracing.data.MapData;
import com.zz.thumbracing.data.MapDataInfo;
import com.zz.thumbracing.data.PublicDataMgr.Bmps;
import com.zz.thumbracing.data.PublicDataMgr.Info;
import com.zz.thumbracing.data.PublicDataMgr.Utility;
import com.zz.thumbracing.scene.NavigationTrace;
import com.zz.thumbracing.single.RacingView;
import com.zz.thumbracing.tools.SpatialMath;
import com.zz.thumbracing.tools.Vector2;

import java.util.ArrayList;

/**
 * One car of a race: its state and lap clock, what the physics last reported of it, the AI's way
 * round the track, and how it is drawn.
 */
public class Car {
	public static final int LIFE_FULL = 100;
	/** ms that the boost lasts */
	private static final long SPEED_UP_TIME = 3000;
	/** ms after the boost's first sound that its running sound starts */
	private static final long SPEED_UP_START_SOUND = 500;
	/** px/s of impact below which a bump is not counted */
	private static final float COLLISION_MIN = 60f;
	/** life lost in mode 5 for each px/s of impact */
	private static final float DAMAGE_PER_SPEED = 0.05f;
	private static final long SPARK_TIME = 200;
	private static final long VIBRATE_TIME = 60;
	/** how far along its trace the AI aims: this, and as far as the car goes in AI_LOOK_TIME s */
	private static final float AI_REACH = 60f;
	private static final float AI_LOOK_TIME = 0.12f;
	private static final int TRACE_POINTS = 60;
	private static final float DUST_SPEED = 200f;
	private static final int GHOST_ALPHA = 110;
	/** where the night light starts, left of and ahead of the car's centre (RacingView keeps that part lit) */
	private static final float NIGHT_LIGHT_LEFT = 88, NIGHT_LIGHT_AHEAD = 256;

	public int bmpID;
	/** 0 before the start, 1 racing, 2 out or finished */
	public int state = 0;
	public ArrayList<Long> lapTimes = new ArrayList<Long>();
	public int layer = 0;
	public int life = LIFE_FULL;
	public int currRank = 1;
	public float angle;
	/** partition lines crossed in race order since the lap began (backwards ones count down) */
	public int trackIndex = 0;
	public float trackIndexAccurateOffset = 0;
	public int collisionTimesRecord = 0;
	/** lap clock: the lap has run now - startTime + during ms */
	public long during = 0;
	public long startTime = 0;

	private final boolean isUser;
	private final float linearAcc, rotateAcc, rotateUnit, maxSpeed, drift;
	/**
	 * getCenterPos hands out this object itself, so a caller that changes it moves the car.
	 */
	private final Vector2 pos = new Vector2();
	private float speed = 0, lastSpeed = 0;
	private boolean braking = false;
	private int partition = 0;
	private boolean colliding = false;
	private long sparkTime = 0;
	private boolean skidding = false;
	private boolean speedUpOn = false;
	private boolean speedUpSounding = false;
	private long speedUpStart = 0;
	private int dustType = 0;
	private final DustParticleSystem dust;
	/** tyre marks: x,y pairs in map space; NaN breaks a mark */
	private final float[] trace = new float[TRACE_POINTS * 2];
	private int traceHead = 0, traceCount = 0;
	private NavigationTrace aiTrace = null;
	private int aiIndex = 0;
	private final Vector2 aiDir = new Vector2();
	private final Vector2 screen = new Vector2();
	private final Vector2 tmp0 = new Vector2(), tmp1 = new Vector2();
	private final Paint paint = new Paint();

	public Car(CarDef def, boolean isUser) {
		this.isUser = isUser;
		bmpID = def.bmpID;
		linearAcc = def.linearAcc;
		rotateAcc = def.rotateAcc;
		rotateUnit = def.rotateUnit;
		maxSpeed = def.maxSpeed;
		drift = def.drift;
		pos.copy(def.pos);
		angle = def.angle;
		dust = new DustParticleSystem(isUser ? DustParticleSystem.PARTICLES_SIZE_LARGE : DustParticleSystem.PARTICLES_SIZE_SMALL);
	}

	public Car(int bmpID, boolean isUser) {
		this(defOf(bmpID), isUser);
	}

	private static CarDef defOf(int bmpID) {
		CarDef def = new CarDef();
		def.bmpID = bmpID;
		return def;
	}

	/**
	 * Puts the car on the start grid, ready for a new race.
	 */
	public void reset(float x, float y, float faceDir) {
		setPos(x, y, faceDir);
		state = 0;
		lapTimes.clear();
		layer = 0;
		life = LIFE_FULL;
		currRank = 1;
		trackIndex = 0;
		trackIndexAccurateOffset = 0;
		partition = 0;
		collisionTimesRecord = 0;
		during = 0;
		startTime = System.currentTimeMillis();
		speed = lastSpeed = 0;
		colliding = skidding = braking = false;
		speedUpOn = false;
		traceCount = 0;
		dust.clear();
	}

	public void setPos(float x, float y, float angle) {
		pos.set(x, y);
		this.angle = angle;
	}

	public void setStartRacing() {
		state = 1;
		during = 0;
		startTime = System.currentTimeMillis();
	}

	public void setFinishRacing() {
		state = 2;
		if (speedUpOn) {
			speedUpOn = false;
			stopSpeedUpSound();
		}
	}

	/**
	 * Folds the running time into during, so the time between pause and resume is left out when
	 * resume restarts startTime.
	 */
	public void pause() {
		long now = System.currentTimeMillis();
		during += now - startTime;
		startTime = now;
	}

	public void resume() {
		startTime = System.currentTimeMillis();
	}

	public Vector2 getCenterPos() {
		return pos;
	}

	public float getDrift() {
		return drift;
	}

	/**
	 * p needs at least 9 slots, in this order. bmpID is passed as a float.
	 */
	public void getParamForJNI(float[] p) {
		p[0] = bmpID;
		p[1] = drift;
		p[2] = pos.x;
		p[3] = pos.y;
		p[4] = angle;
		p[5] = linearAcc;
		p[6] = rotateAcc;
		p[7] = rotateUnit;
		p[8] = maxSpeed;
	}

	// ---------------- AI ----------------
	/**
	 * Follows trace from the point nearest to the car onwards.
	 */
	public void initAITrace(NavigationTrace trace) {
		// With an empty trace aiIndex stays 0, and getAIDir returns zero.
		aiTrace = trace;
		aiIndex = 0;
		float best = Float.MAX_VALUE;
		for (int i = 0; i < trace.size(); i++) {
			float d = SpatialMath.getDistanceSquare(trace.getPos(i), pos);
			if (d < best) {
				best = d;
				aiIndex = i;
			}
		}
	}

	/**
	 * The unit direction toward the AI's trace: the point a little way along it from where the car
	 * has got to, further the faster the car goes. The car gets on along the trace only by passing
	 * the end of the piece it is on, so it never skips to another part of the road. Zero without a
	 * trace.
	 */
	public Vector2 getAIDir() {
		if (aiTrace == null || aiTrace.size() == 0) {
			aiDir.setZero();
			return aiDir;
		}
		// guard limits the catch-up to one trip round the trace, so a car far from every piece
		// can't loop forever.
		for (int guard = 0; guard < aiTrace.size(); guard++) {
			Vector2 a = aiTrace.getPos(aiIndex), b = aiTrace.getPos(aiTrace.getNextIndex(aiIndex, false));
			float dx = b.x - a.x, dy = b.y - a.y;
			// The car has not passed b while its projection onto a to b is shorter than the piece.
			// Comparing dot with length² avoids a square root.
			if ((pos.x - a.x) * dx + (pos.y - a.y) * dy < dx * dx + dy * dy) {
				break;
			}
			aiIndex = aiTrace.getNextIndex(aiIndex, false);
		}
		// The aim point is reached by summing piece lengths. At speed 500 it is 60 + 500 * 0.12 =
		// 120 px along the trace.
		float ahead = AI_REACH + Math.abs(speed) * AI_LOOK_TIME;
		int target = aiIndex;
		for (float along = 0; along < ahead && target != aiTrace.getNextIndex(aiIndex, true);) {
			int next = aiTrace.getNextIndex(target, false);
			along += (float) Math.sqrt(SpatialMath.getDistanceSquare(aiTrace.getPos(target), aiTrace.getPos(next)));
			target = next;
		}
		aiDir.copy(aiTrace.getPos(target));
		aiDir.subtract(pos);
		aiDir.normalize();
		return aiDir;
	}

	// ---------------- physics results ----------------
	/**
	 * Takes the car's 9 floats from the physics: position, heading, layer, speed, partition, offset,
	 * impact and skid. While running, impacts are counted, felt and heard, and cost life in mode 5.
	 */
	public void setInfoFromJNI(float[] info, int start, MapData data, boolean running) {
		// info holds 9 floats per car from start: x, y, angle, layer, speed, partition, offset,
		// impact, skid.
		pos.set(info[start], info[start + 1]);
		angle = info[start + 2];
		layer = (int) info[start + 3];
		lastSpeed = speed;
		speed = info[start + 4];
		// Braking means racing above 10 px/s and slowing by more than 0.5 since the last report.
		braking = state == 1 && speed > 10 && speed < lastSpeed - 0.5f;
		partition = (int) info[start + 5];
		trackIndexAccurateOffset = info[start + 6];
		float impact = info[start + 7];
		float skid = info[start + 8];
		dustType = isSandRoad(data) ? 1 : 0;
		// colliding keeps one bump from counting again on every report while contact stays above
		// COLLISION_MIN.
		boolean hit = impact > COLLISION_MIN;
		if (running && state == 1 && hit && !colliding) {
			collisionTimesRecord++;
			sparkTime = System.currentTimeMillis();
			if (data.racingMode == MapDataInfo.MODE_FIGHTING) {
				// Each counted bump costs at least 1 life. An impact of 300 costs 15, and one of
				// 80 costs 4.
				life -= Math.max(1, (int) (impact * DAMAGE_PER_SPEED));
			}
			if (isUser) {
				if (Info.isVibrationOn && Utility.vibrator != null) {
					Utility.vibrator.vibrate(VIBRATE_TIME);
				}
				if (Info.isSoundOn) {
					AudioController.playSound(1, false);
				}
			}
		}
		colliding = hit;
		boolean skidNow = skid > 0;
		if (skidNow && !skidding && isUser && running && Info.isSoundOn) {
			// The harder skid sound plays above 60% of max speed, for example above 360 px/s when
			// the max is 600.
			AudioController.playSound(speed > maxSpeed * 0.6f ? 5 : 4, false);
		}
		if (skidNow && Info.isTraceOn) {
			// The mark point is 18 px behind the centre, since +cos is behind at angle 0.
			addTracePoint(pos.x - (float) Math.sin(angle) * 18, pos.y + (float) Math.cos(angle) * 18);
		} else if (skidding) {
			// A single NaN is written when a skid ends, so the next skid starts a new mark.
			addTracePoint(Float.NaN, Float.NaN);
		}
		skidding = skidNow;
	}

	/**
	 * Whether the partition the car is in, counted in the track's forward order, is one of the map's
	 * sand roads.
	 */
	private boolean isSandRoad(MapData data) {
		int[] sand = MapDataInfo.sandRoadID[data.mapID10];
		if (sand.length == 0 || data.trackDivide == null) {
			return false;
		}
		int count = data.trackDivide.divides.size();
		int forward = partition;
		if (!data.dirForward) {
			// TrackPartition.reverse keeps lines 0 and 1 swapped at the front and the rest backwards
			forward = partition < 2 ? 1 - partition : count + 1 - partition;
		}
		for (int id : sand) {
			if (id == forward) {
				return true;
			}
		}
		return false;
	}

	private void addTracePoint(float x, float y) {
		trace[traceHead * 2] = x;
		trace[traceHead * 2 + 1] = y;
		// This is a ring of 60 points; once full, the oldest is overwritten.
		traceHead = (traceHead + 1) % TRACE_POINTS;
		traceCount = Math.min(TRACE_POINTS, traceCount + 1);
	}

	public void processParticle(float frameTime, Camera camera, float scale) {
		if (Info.isDustOn && (skidding || (dustType == 1 && Math.abs(speed) > DUST_SPEED))) {
			tmp0.set(pos.x - (float) Math.sin(angle) * 20, pos.y + (float) Math.cos(angle) * 20);
			tmp1.set(-(float) Math.sin(angle) * speed * 0.2f, (float) Math.cos(angle) * speed * 0.2f);
			dust.startParticle(dustType, tmp0, 6, tmp1, 20, 2);
		}
		dust.processParticle(frameTime, camera, scale);
	}

	// ---------------- laps ----------------
	/**
	 * Follows the physics' partition index: crossing the next line in race order moves the car on,
	 * crossing back moves it back. A lap counts when line 0 is crossed after every other line, never
	 * by driving back and forth over it. Returns true on a finished lap.
	 */
	public boolean updateTrackIndex(int partition, int partitions, int lapCount, RacingView view) {
		if (partitions == 0 || state != 1) {
			return false;
		}
		int last = ((trackIndex % partitions) + partitions) % partitions;
		if (partition == last) {
			return false;
		}
		// A jump to any partition other than the two neighbours is ignored.
		if (partition == (last + 1) % partitions) {
			trackIndex++;
			if (trackIndex == partitions) {
				trackIndex = 0;
				long now = System.currentTimeMillis();
				// The lap time includes during, the time run before any pause in this lap.
				lapTimes.add(now - startTime + during);
				during = 0;
				startTime = now;
				if (isUser) {
					view.handleMessage(RacingView.MSG_USER_FINISH_LAP);
					// Sent when one lap remains: after lap 2 of 3.
					if (lapTimes.size() == lapCount - 1) {
						view.handleMessage(RacingView.MSG_LAST_LAP);
					}
				}
				return true;
			}
		} else if (partition == (last + partitions - 1) % partitions) {
			trackIndex--;
			if (isUser) {
				view.handleMessage(RacingView.MSG_WRONG_DIR);
			}
		}
		return false;
	}

	public void setRank(int rank) {
		currRank = rank;
	}

	public int getRank() {
		return currRank;
	}

	// ---------------- boost ----------------
	public void openOnSpeedUpper(int levelID20, int trackID) {
		speedUpOn = true;
		speedUpSounding = false;
		speedUpStart = System.currentTimeMillis();
		if (Info.isSoundOn) {
			AudioController.playSound(6, false);
		}
	}

	/**
	 * Ends the boost when its time is up, and starts its running sound after the first one.
	 */
	public void updateSpeedUp() {
		if (!speedUpOn) {
			return;
		}
		long elapsed = System.currentTimeMillis() - speedUpStart;
		// The boost lasts 3000 ms. The looping sound starts after 500 ms, but only if sound is on
		// at that moment.
		if (elapsed > SPEED_UP_TIME) {
			speedUpOn = false;
			stopSpeedUpSound();
		} else if (!speedUpSounding && elapsed > SPEED_UP_START_SOUND && Info.isSoundOn) {
			speedUpSounding = true;
			AudioController.playSound(7, true);
		}
	}

	/**
	 * Stops sound 7 only if this car started it.
	 */
	private void stopSpeedUpSound() {
		if (speedUpSounding) {
			speedUpSounding = false;
			AudioController.stopSound(7);
		}
	}

	public boolean isSpeedUpOpenOn() {
		return speedUpOn;
	}

	// ---------------- drawing ----------------
	/**
	 * Draws the car turned to its heading, with its shadow, back light when braking, boost flames,
	 * the night light in mode 1, sparks at an impact and the eliminated mark; the ghost (recorded)
	 * is see-through.
	 */
	public void draw(Canvas canvas, Camera camera, boolean recorded, int racingMode, boolean eliminated, float scale) {
		camera.transMapToScreen(pos, screen, scale);
		float x = screen.x, y = screen.y;
		Bitmap body = Bmps.cars[bmpID].getBmp();
		float w = body.getWidth(), h = body.getHeight();
		canvas.save();
		// The canvas is turned about the car's centre, so the offsets below are in the car's own
		// frame, with +y toward its back.
		canvas.rotate((float) Math.toDegrees(angle), x, y);
		if (recorded) {
			paint.reset();
			paint.setAlpha(GHOST_ALPHA);
			canvas.drawBitmap(body, x - w / 2, y - h / 2, paint);
			// The ghost draws only the body. restore comes before return to balance the save.
			canvas.restore();
			return;
		}
		if (racingMode == MapDataInfo.MODE_NIGHT && isUser) {
			Bitmap light = Bmps.carNightLight.getBmp();
			canvas.drawBitmap(light, x - NIGHT_LIGHT_LEFT, y - NIGHT_LIGHT_AHEAD, null);
		}
		Bitmap shadow = Bmps.carShadow.getBmp();
		canvas.drawBitmap(shadow, x - shadow.getWidth() / 2f + 3, y - shadow.getHeight() / 2f + 3, null);
		if (speedUpOn) {
			Bitmap airs = Bmps.carAirs.getBmp();
			canvas.drawBitmap(airs, x - airs.getWidth() / 2f, y + h / 2 - 4, null);
		}
		canvas.drawBitmap(body, x - w / 2, y - h / 2, null);
		if (braking) {
			Bitmap back = Bmps.carBackLight.getBmp();
			canvas.drawBitmap(back, x - back.getWidth() / 2f, y + h / 2 - back.getHeight(), null);
		}
		if (Info.isSparkOn && System.currentTimeMillis() - sparkTime < SPARK_TIME) {
			Bitmap spark = Bmps.carSparks.getBmp();
			canvas.drawBitmap(spark, x - spark.getWidth() / 2f, y - h / 2 - spark.getHeight() / 2f, null);
		}
		if (eliminated) {
			Bitmap mark = Bmps.carEliminate.getBmp();
			canvas.drawBitmap(mark, x - mark.getWidth() / 2f, y - mark.getHeight() / 2f, null);
		}
		canvas.restore();
	}

	public void drawTrace(Canvas canvas, Camera camera, float scale) {
		if (!Info.isTraceOn || traceCount < 2) {
			return;
		}
		paint.reset();
		paint.setColor(0x80202020);
		paint.setStrokeWidth(4);
		// first is the oldest point: head 5 with 3 points gives 2.
		int first = (traceHead - traceCount + TRACE_POINTS) % TRACE_POINTS;
		for (int k = 1; k < traceCount; k++) {
			int a = (first + k - 1) % TRACE_POINTS, b = (first + k) % TRACE_POINTS;
			// Any segment that touches a NaN is skipped, which leaves a gap between marks.
			if (Float.isNaN(trace[a * 2]) || Float.isNaN(trace[b * 2])) {
				continue;
			}
			tmp0.set(trace[a * 2], trace[a * 2 + 1]);
			tmp1.set(trace[b * 2], trace[b * 2 + 1]);
			// Passing tmp0 as both in and out works because set's arguments are computed before it
			// writes.
			camera.transMapToScreen(tmp0, tmp0, scale);
			camera.transMapToScreen(tmp1, tmp1, scale);
			canvas.drawLine(tmp0.x, tmp0.y, tmp1.x, tmp1.y, paint);
		}
	}

	public void drawDust(Canvas canvas, Camera camera, float scale) {
		if (Info.isDustOn) {
			dust.draw(canvas, camera, scale);
		}
	}

	/**
	 * The life bar over the car, where draw last put it (mode 5).
	 */
	public void drawLife(Canvas canvas) {
		Bitmap edge = Bmps.car_life_edge.getBmp();
		Bitmap bg = Bmps.car_life_bg.getBmp();
		// Uses screen as left by the last draw, so call this after draw in the same frame.
		float left = screen.x - edge.getWidth() / 2f, top = screen.y - 44;
		canvas.drawBitmap(edge, left, top, null);
		float inLeft = left + (edge.getWidth() - bg.getWidth()) / 2f, inTop = top + (edge.getHeight() - bg.getHeight()) / 2f;
		canvas.drawBitmap(bg, inLeft, inTop, null);
		// The low bar shows below 30% life. Its width is proportional: with a 60 px fill, life 45
		// gives 27 px. The clamp keeps negative life at 0 px.
		Bitmap fill = life * 10 < LIFE_FULL * 3 ? Bmps.car_life_low.getBmp() : Bmps.car_life_high.getBmp();
		int width = Math.max(0, Math.min(fill.getWidth(), fill.getWidth() * life / LIFE_FULL));
		Utility.rSrc.set(0, 0, width, fill.getHeight());
		Utility.rDst.set((int) inLeft, (int) inTop, (int) inLeft + width, (int) inTop + fill.getHeight());
		canvas.drawBitmap(fill, Utility.rSrc, Utility.rDst, null);
	}
}
