/*
 * Holds an ordered list of map points that forms a route indexed cyclically, loaded from a
 * big-endian asset with a y flip, from a little-endian asset as stored, or from a recorded run
 * condensed in native code. Callers step along it with getNextIndex, which wraps at both ends, and
 * read points through getPos. reverse flips the travel direction in place. The two file loaders
 * append to tracing, while readFromRecord clears it first. draw reuses two scratch vectors as
 * screen-space output for every segment.
 */
package com.zz.thumbracing.scene;

import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.zz.thumbracing.car.Camera;
import com.zz.thumbracing.data.PublicDataMgr;
import com.zz.thumbracing.frame.JNIProxy;
import com.zz.thumbracing.record.TraceRecord;
import com.zz.thumbracing.tools.LittleEndian;
import com.zz.thumbracing.tools.Vector2;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

public class NavigationTrace {
	public ArrayList<Vector2> tracing = new ArrayList<Vector2>();
	
	private Paint p = null;
	private Vector2 start = null;
	private Vector2 end = null;
	
	public NavigationTrace() {
		p = new Paint();
		start = new Vector2();
		end = new Vector2();
	}
	
	/**
	 * Returns the neighbour of currentIndex and wraps at both ends: with 5 points, index 4 going
	 * forward gives 0 and index 0 going inversed gives 4. Any index outside 0..size-1, including
	 * every index on an empty list, returns 0.
	 */
	public int getNextIndex(int currentIndex, boolean isInversed) {
		int result = 0;
		if (currentIndex >= 0 && currentIndex <= tracing.size() - 1) {
			if (isInversed) {
				if (currentIndex == 0) {
					result = tracing.size() - 1;
				} else {
					result = currentIndex - 1;
				}
			} else {
				if (currentIndex == tracing.size() - 1) {
					result = 0;
				} else {
					result = currentIndex + 1;
				}
			}
		}
		return result;
	}
	
	/**
	 * DataInputStream reads big-endian values, and each y becomes mapHeight minus the stored
	 * value, which flips the file's y axis into map space. On an IOException the points read so
	 * far stay in tracing.
	 */
	public void readFromFile(AssetManager am, String filename, int mapHeight) {
		try {
			InputStream is = am.open(filename);
			DataInputStream dis = new DataInputStream(is);
			int lods = dis.readInt();
			int posSize = dis.readInt();
			for (int j = 0; j < posSize - 1; j++) {
				Vector2 pos = new Vector2();
				pos.x = dis.readFloat();
				pos.y = mapHeight - dis.readFloat();
				tracing.add(pos);
			}
			dis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Little-endian data is taken as-is, with no y flip.
	 */
	public void readFromFileLittleEndian(AssetManager am, String filename) {
		try (InputStream is = am.open(filename)) {
			int posSize = LittleEndian.readInt(is);
			for (int i = 0; i < posSize; i++) {
				Vector2 pos = new Vector2();
				pos.x = LittleEndian.readFloat(is);
				pos.y = LittleEndian.readFloat(is);
				tracing.add(pos);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void reverse() {
		Collections.reverse(tracing);
	}
	
	public void readFromRecord(TraceRecord record) {
		TraceRecord.RecordItemEachFrame r = null;
		int recordCount = 0;
		while (true) {
			r = record.readRecord();
			if (r == null) {
				break;
			} else {
				recordCount++;
			}
		}
		record.resetToRead();
		// The record is read in two passes. The first only counts items, and resetToRead rewinds
		// so the second pass can fill an interleaved array of exactly the right size: 3 records
		// give [x0,y0,x1,y1,x2,y2].
		float[] record_x_y = new float[recordCount << 1];
		float[] simple_x_y = new float[recordCount << 1];
		recordCount = 0;
		while (true) {
			r = record.readRecord();
			if (r == null) {
				break;
			} else {
				record_x_y[recordCount << 1] = r.x;
				record_x_y[(recordCount << 1) + 1] = r.y;
				recordCount++;
			}
		}
		
		// The output array has the same capacity as the input, and Java zero-fills it. The loop
		// below treats the first (0,0) pair as the end of the condensed points, so unwritten slots
		// are never added.
		JNIProxy.condenseAITrace(10.0f, recordCount, record_x_y, simple_x_y);
		tracing.clear();
		int simpleCount = simple_x_y.length >> 1;
		for (int i = 0; i < simpleCount; i++) {
			Vector2 pos = new Vector2();
			pos.x = simple_x_y[i << 1];
			pos.y = simple_x_y[(i << 1) + 1];
			if (pos.x == 0 && pos.y == 0) {
				break;
			}
			tracing.add(pos);
		}
	}
	
	public int size() {
		return tracing.size();
	}
	
	/**
	 * Returns null instead of throwing when the index is out of range.
	 */
	public Vector2 getPos(int index) {
		if (index >= 0 && index < tracing.size()) {
			return tracing.get(index);
		} else {
			return null;
		}
	}
	
	/**
	 * Draws size-1 segments in semi-transparent red (alpha 0x88). The last point is not joined
	 * back to the first.
	 */
	public void draw(Canvas canvas, Camera camera) {
		int alphaColor = 0x88ff0000;
		p.setAntiAlias(true);
		p.setColor(alphaColor);
		for (int i = 0; i < tracing.size() - 1; i++) {
			camera.transMapToScreen(tracing.get(i), start, PublicDataMgr.Info.scale);
			camera.transMapToScreen(tracing.get(i + 1), end, PublicDataMgr.Info.scale);
			canvas.drawLine(start.x, start.y, end.x, end.y, p);
		}
	}
}
