/*
 * Holds one lap as a list of timed position samples plus a header of car parameters, and moves it
 * between memory and a per-map binary file. Samples are appended with writeRecord and read back
 * either in order or by time, where readRecord(float) walks a shared forward index and
 * interpolates between neighbouring samples. writeToFile keeps every fifth sample plus the last
 * one, writing the header, its sample count and then five floats per sample; readFromFile reads
 * the same layout back. Distance and maximum speed are derived from the samples and scaled by 0.1.
 */
package com.zz.thumbracing.record;

import android.content.Context;

import com.zz.thumbracing.car.Car;
import com.zz.thumbracing.car.CarDef;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class TraceRecord {
	private static final int SAMPLE_DIS = 5;
	private static final String FILE_TAG = "TRACE_RECORD";
	private static final int CAR_PARAM_NUM = 9;
	
	public class RecordItemEachAction{
		public int opt;//动作名
		public int time;//动作持续时间
	}
	public class RecordItemEachFrame{
		public float time;
		public float x;
		public float y;
		public float rotate;
		public float layer;
	}
	/**
	 * File header: nine car parameters followed by the number of stored samples.
	 */
	private class RecordHead{
		public float carParams[];
		public int recordSize;
		public RecordHead() {
			carParams = new float[CAR_PARAM_NUM];
			recordSize = 0;
		}
		/**
		 * Copies only carParams; recordSize is left as is and is recomputed when the record is
		 * written.
		 */
		public void set(RecordHead h) {
			for(int i=0; i<CAR_PARAM_NUM; ++i) {
				carParams[i] = h.carParams[i];
			}
		}
		public void writeToStream(DataOutputStream os) {
			try {
				for(int i=0; i<CAR_PARAM_NUM; ++i) {
					os.writeFloat(carParams[i]);
				}
				os.writeInt(recordSize);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		public void readFromStream(DataInputStream is) {
			// read file stream and set data
			try {
				for(int i=0; i<CAR_PARAM_NUM; ++i) {
					carParams[i] = is.readFloat();
				}
				recordSize = is.readInt();			
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	private RecordHead head = new RecordHead();
	private ArrayList<RecordItemEachFrame> record = new ArrayList<RecordItemEachFrame>(1000);
	/**
	 * Reused output of interpolation, so an interpolated frame returned by readRecord(float) is
	 * overwritten by the next such call.
	 */
	private RecordItemEachFrame retRecord = new RecordItemEachFrame();
	/**
	 * Read position shared by both readRecord methods and reset by clearRecord and resetToRead.
	 */
	private int index=0;

	public int frameIndex() {return index;}
	public int frameSize() {return record.size();}
	
	/**
	 * Fills the header with the car's nine parameters; samples start empty.
	 */
	public TraceRecord(Car user) {
		user.getParamForJNI(head.carParams);
	}
	static public void deleteRecordFile(int mapID, Context context){
		context.deleteFile(getRecordFileName(mapID));
	}
	public TraceRecord(Context context, int mapID) {
		readFromFile(context, mapID);
	}
	public TraceRecord(TraceRecord r) {
		set(r);
	}
	public void storeRecordToFile(Context context, int mapID) {
		writeToFile(context, mapID);
	}
	public RecordItemEachFrame readRecord() {
		if(index >= 0 && index < record.size()) {
			return record.get(index++);
		}
		return null;
	}
	/**
	 * Returns null while t is before the current frame. Otherwise the index advances until t falls
	 * between frames index and index+1, and stays there for the next call. E.g. frames at 1.0 and
	 * 1.2 with t 1.05 give r 0.25, so x lies a quarter of the way from f1.x to f2.x; layer is
	 * taken from f1. Past the last frame it returns null with index on that frame.
	 */
	public RecordItemEachFrame readRecord(float t) {
		if(t < record.get(index).time)
			return null;
		while(index >= 0 && index < record.size()-1) {
			RecordItemEachFrame f1 = record.get(index);
			RecordItemEachFrame f2 = record.get(index+1);
			if(f1.time<=t && t<=f2.time) {
				RecordItemEachFrame retItem = f1;
				// Equal times would divide by zero, so the stored frame itself is returned.
				if(f1.time != f2.time) {
					float r = (t-f1.time)/(f2.time-f1.time);
					retRecord.time = f1.time+(f2.time-f1.time)*r;
					retRecord.x = f1.x+(f2.x-f1.x)*r;
					retRecord.y = f1.y+(f2.y-f1.y)*r;
					retRecord.rotate = f1.rotate+(f2.rotate-f1.rotate)*r;
					retRecord.layer = f1.layer;
					retItem = retRecord;
				}
				return retItem;
			}
			++index;
		}
		return null;
	}

	public void writeRecord(float alreadyRunTime, float x, float y, float r, float layer) {
		RecordItemEachFrame rf = new RecordItemEachFrame();
		rf.time = alreadyRunTime;
		rf.x = x; 
		rf.y = y;
		rf.rotate = r;
		rf.layer = layer;
		record.add(rf);
	}
	public void clearRecord() {
		record.clear();
		index = 0;
	}
	public void resetToRead() {
		index = 0;
	}
	public void resetToRead(int i) {
		index = i;
	}
	public float getFrameTime(int index) {
		return record.get(index).time;
	}
	
	/**
	 * The frame objects are shared with r, not copied; only the list is rebuilt.
	 */
	public void set(TraceRecord r) {
		head.set(r.head);
		record.clear();
		for(RecordItemEachFrame rf : r.record) {
			record.add(rf);
		}
		index = 0;
	}

	/**
	 * Header slots 2 to 8 give position, angle, accelerations, rotate unit and maximum speed;
	 * slots 0 and 1 are not used here.
	 */
	public Car initCarFromRecordHead(int bmpID, float scale) {
		CarDef carDef = new CarDef();
		carDef.bmpID = bmpID;
		carDef.pos.x = head.carParams[2];
		carDef.pos.y = head.carParams[3];
		carDef.angle = head.carParams[4];
		carDef.linearAcc = head.carParams[5];
		carDef.rotateAcc = head.carParams[6];
		carDef.rotateUnit = head.carParams[7];
		carDef.maxSpeed = head.carParams[8];
		return new Car(carDef,false);
	}

	/**
	 * Sums straight-line steps between consecutive samples and scales by 0.1; fewer than two
	 * samples give 0.
	 */
	public float getDistance() {
		if(record.size()<2)
			return 0;
		float distance = 0;
		for(int recordIndex=1; recordIndex<record.size(); ++recordIndex) {
			float dx = record.get(recordIndex).x-record.get(recordIndex-1).x;
			float dy = record.get(recordIndex).y-record.get(recordIndex-1).y;
			distance += Math.sqrt(dx*dx+dy*dy);
		}
		return 0.1f*distance;
	}
	/**
	 * Speed is measured over windows longer than 0.5 s, not per step. E.g. steps adding up to 30
	 * units over 0.6 s give 50 units/s, returned as 5 after scaling. Distance left in a final
	 * shorter window is ignored.
	 */
	public float getMaxSpeed() {
		if(record.size()<2)
			return 0;
		float maxSpeed = 0;
		float duringDis = 0;
		float duringTime = 0;
		for(int recordIndex=1; recordIndex<record.size(); ++recordIndex) {
			float dx = record.get(recordIndex).x-record.get(recordIndex-1).x;
			float dy = record.get(recordIndex).y-record.get(recordIndex-1).y;
			float dis = (float)Math.sqrt(dx*dx+dy*dy);
			duringDis += dis;
			duringTime += (record.get(recordIndex).time-record.get(recordIndex-1).time);
			if(duringTime>0.5f) {
				float v = duringDis/duringTime;
				maxSpeed = Math.max(v, maxSpeed);
				duringTime=0;
				duringDis=0;
			}
		}
		return 0.1f*maxSpeed;
	}
	static private String getRecordFileName(int mapID) {
		return FILE_TAG + "_" + mapID + ".dat";
	}

	/**
	 * Both files are fully read into memory before either is rewritten, so neither write destroys
	 * data still needed.
	 */
	static public void swapMap0Map5Data(Context context) {
		TraceRecord map0Record = new TraceRecord(context, 0);
		TraceRecord map5Record = new TraceRecord(context, 5);
		map0Record.storeRecordToFile(context, 5);
		map5Record.storeRecordToFile(context, 0);
	}

	/**
	 * Reads exactly head.recordSize samples of five floats each, in the order writeToFile writes
	 * them.
	 */
	private void readFromFile(Context context, int mapID) {
		try (DataInputStream dis = new DataInputStream(context.openFileInput(getRecordFileName(mapID)))) {
			head.readFromStream(dis);
			
			for(int i=0; i<head.recordSize; ++i) {
				RecordItemEachFrame item = new RecordItemEachFrame();
				item.time = dis.readFloat();
				item.x = dis.readFloat();
				item.y = dis.readFloat();
				item.rotate = dis.readFloat();
				item.layer = dis.readFloat();
				record.add(item);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Mode 0 is private and replaces any existing file.
	 */
	private void writeToFile(Context context, int mapID) {
		try {
			FileOutputStream fout = context.openFileOutput(getRecordFileName(mapID), 0);
			DataOutputStream os = new DataOutputStream(fout);
			
			// the last frame is appended unless the sampling already ends on it
			boolean addEndItemFlag = !record.isEmpty() && record.size()%SAMPLE_DIS != 1;
			// number of frames written by the sampling loop below
			int sampledCount = (record.size()+SAMPLE_DIS-1)/SAMPLE_DIS;
			// E.g. 12 frames: samples 0, 5 and 10 give a sampledCount of 3; 12 % 5 is 2, so frame
			// 11 is added and the count is 4. With 11 frames, 11 % 5 is 1, frame 10 is both last
			// and sampled, so the count stays 3.
			if(addEndItemFlag)
				head.recordSize = sampledCount + 1;
			else
				head.recordSize = sampledCount;
			head.writeToStream(os);

			for(int i=0; i<record.size(); i+=SAMPLE_DIS) {
				RecordItemEachFrame item = record.get(i);
				os.writeFloat(item.time);
				os.writeFloat(item.x);
				os.writeFloat(item.y);
				os.writeFloat(item.rotate);
				os.writeFloat(item.layer);
			}
			
			if(addEndItemFlag)
			{
				RecordItemEachFrame item = record.get(record.size()-1);
				os.writeFloat(item.time);
				os.writeFloat(item.x);
				os.writeFloat(item.y);
				os.writeFloat(item.rotate);
				os.writeFloat(item.layer);
			}
			
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
