/*
 * Records the player's car path during a timed lap and replays the best stored lap as a ghost car.
 * The constructor builds the current TraceRecord from the map's first car. It also loads a saved
 * history record when the map's preferences hold a positive KEY_TIME. During a lap, updateRecord
 * appends samples and renderHistory draws the ghost from historyRecord at the matching race time.
 * finishLap then either promotes the current lap to history and saves it, or discards it and
 * rewinds the history.
 */
package com.zz.thumbracing.record;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;

import com.zz.thumbracing.car.Camera;
import com.zz.thumbracing.car.Car;
import com.zz.thumbracing.data.MapData;
import com.zz.thumbracing.data.MapDataInfo;
import com.zz.thumbracing.data.PublicDataMgr;
import com.zz.thumbracing.frame.MainActivity;

public class RaceReplay {
	private static final float TIME_TOL= 0.03f;
	
	/**
	 * Ghost car drawn from history samples; its during and startTime fields also supply the race
	 * clock used for both recording and live replay.
	 */
	public Car recordCar = null;
	private TraceRecord currRecord = null;
	private TraceRecord historyRecord = null;
	private TraceRecord.RecordItemEachFrame recordItem = null;
	
	private int mapID;
	private Context context;
	
	/**
	 * Both recordCar and currRecord stay null when the map has no cars; a history record is only
	 * loaded from file when a positive best time was saved under this map's preference name.
	 */
	public RaceReplay(MapData m, Context cxt) {
		context = cxt;
		mapID = m.mapID20;
		if(!m.cars.isEmpty()) {
			recordCar = new Car(m.cars.get(0).bmpID,false);
			currRecord = new TraceRecord(m.cars.get(0));
		}
		SharedPreferences recordPrf = cxt.getSharedPreferences("TAP_RECORD"+mapID, Context.MODE_PRIVATE);
		float recordTime = recordPrf.getFloat("KEY_TIME", 0.0f);
		if(recordTime>0.0f)
			historyRecord = new TraceRecord(cxt,mapID);
	}
	/**
	 * Removes both parts of a map's saved record, the preference values such as KEY_TIME and the
	 * binary trace file, so a later constructor finds no history.
	 */
	static public void deleteEditedRecord(int mapID, MainActivity mc) {
		SharedPreferences recordPrf = mc.getSharedPreferences("TAP_RECORD"+mapID, Context.MODE_PRIVATE);
		recordPrf.edit().clear().commit();
		TraceRecord.deleteRecordFile(mapID,mc);
	}
	/**
	 * When map 0 has a saved time but map 5 has none, map 0's data is cleared; when both have one,
	 * every preference value and the trace files are exchanged between the two maps. All values
	 * are read before any write, so each write uses the other map's old value.
	 */
	static public void fixUpdateTrack0ReverseBug(Context context) {
		SharedPreferences preference0 = context.getSharedPreferences("TAP_RECORD0", 0);
		SharedPreferences preference5 = context.getSharedPreferences("TAP_RECORD5", 0);

		float time0 = preference0.getFloat("KEY_TIME", 0.0f);
		float time5 = preference5.getFloat("KEY_TIME", 0.0f);

		if (time0 <= 0.0f) {
			return; // map0 has no history result
		}

		if (time5 <= 0.0f) {
			// map5 has no history result, just clear map0 data
			preference0.edit().clear().commit();
			TraceRecord.deleteRecordFile(0, context);
			return;
		}

		// both map0 and map5 have history result, just swap data of map0 and map5

		float d0 = preference0.getFloat("KEY_DISTANCE", 0.0f);
		float d5 = preference5.getFloat("KEY_DISTANCE", 0.0f);

		float v0 = preference0.getFloat("KEY_MAX_SPEED", 0.0f);
		float v5 = preference5.getFloat("KEY_MAX_SPEED", 0.0f);

		int c0 = preference0.getInt("KEY_COLLISION_TIMES", 0);
		int c5 = preference5.getInt("KEY_COLLISION_TIMES", 0);

		int id0 = preference0.getInt("KEY_CAR_BMP_ID", 0);
		int id5 = preference5.getInt("KEY_CAR_BMP_ID", 0);

		// swap record time of map 0 and map 5
		preference0.edit().putFloat("KEY_TIME", time5).commit();
		preference5.edit().putFloat("KEY_TIME", time0).commit();

		// swap distances of map 0 and map 5
		preference0.edit().putFloat("KEY_DISTANCE", d5).commit();
		preference5.edit().putFloat("KEY_DISTANCE", d0).commit();

		// swap max speeds of map 0 and map 5
		preference0.edit().putFloat("KEY_MAX_SPEED", v5).commit();
		preference5.edit().putFloat("KEY_MAX_SPEED", v0).commit();

		// swap collision times of map 0 and map 5
		preference0.edit().putInt("KEY_COLLISION_TIMES", c5).commit();
		preference5.edit().putInt("KEY_COLLISION_TIMES", c0).commit();

		// swap car image indices of map 0 and map 5
		preference0.edit().putInt("KEY_CAR_BMP_ID", id5).commit();
		preference5.edit().putInt("KEY_CAR_BMP_ID", id0).commit();

		// The trace files are exchanged last, after the preference values.
		TraceRecord.swapMap0Map5Data(context);

	}
	/**
	 * Replays at an explicit time; since readRecord only moves its index forward, replayTime must
	 * not decrease unless the history is rewound.
	 */
	public void renderHistory(Canvas canvas, float replayTime, Camera camera, int mapLayer){
		if(historyRecord != null) {
			recordItem = historyRecord.readRecord(replayTime);
			if(recordItem != null) {
				// Samples on a different map layer from the one being drawn are skipped, so the
				// ghost only appears on its own layer.
				if(recordItem.layer == mapLayer) {
					recordCar.setPos(recordItem.x, recordItem.y, recordItem.rotate);
					recordCar.draw(canvas, camera, true, MapDataInfo.MODE_TIME, false,PublicDataMgr.Info.scale);
					recordItem = null;
				}
			}
		}
	}
	public void renderHistory(Canvas canvas, Camera camera, int mapLayer){
		if(historyRecord != null) {
			// Elapsed time in seconds: during plus the milliseconds since startTime, divided by
			// 1000, so during is counted in milliseconds; e.g. during 2000 and 500 ms since start
			// give 2.5 s.
			float raceTime = ((recordCar.during + (System.currentTimeMillis()-recordCar.startTime))/1000.0f);
			
			recordItem = historyRecord.readRecord(raceTime);
			if(recordItem != null) {
				if(recordItem.layer == mapLayer) {
					recordCar.setPos(recordItem.x, recordItem.y, recordItem.rotate);
					recordCar.draw(canvas, camera, true, MapDataInfo.MODE_TIME, false,PublicDataMgr.Info.scale);
					recordItem = null;
				}
			}
		}
	}
	/**
	 * Uses the same clock as the live renderHistory, so recorded times line up with replay times
	 * on the next lap.
	 */
	public void updateRecord(float carX, float carY, float carRotate, float mapLayer){
		if(currRecord!=null) {
			float raceTime = ((recordCar.during + (System.currentTimeMillis()-recordCar.startTime))/1000.0f);
			currRecord.writeRecord(raceTime, carX, carY, carRotate, mapLayer);
		}
	}
	
	/**
	 * On success the finished lap becomes the history to chase: it is copied into historyRecord,
	 * written to this map's file, then cleared for the next lap. On failure the current samples
	 * are dropped and the history is rewound to its first frame.
	 */
	public void finishLap(boolean success) {
		if(success) {
			if(historyRecord == null) {
				historyRecord = new TraceRecord(currRecord);
			}else {
				historyRecord.set(currRecord);
			}
			if(currRecord!=null) {
				currRecord.storeRecordToFile(context,mapID);
				currRecord.clearRecord();				
			}
			recordItem = null;
		}else {
			if(currRecord!=null)
				currRecord.clearRecord();
			if(historyRecord != null)
				historyRecord.resetToRead();
			recordItem = null;
		}
		
	}
	/**
	 * Both values come from the current samples, so they must be read before finishLap clears
	 * them.
	 */
	public float getDistance() {
		return currRecord.getDistance();
	}
	public float getMaxSpeed() {
		return currRecord.getMaxSpeed();
	}
	public TraceRecord getHistoryRecord(){
		return historyRecord;
	}
}
