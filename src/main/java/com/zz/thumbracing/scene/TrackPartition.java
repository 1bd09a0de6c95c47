/*
 * Stores the track's dividing lines, each a two-point segment in map coordinates, loaded from
 * big-endian or little-endian assets. getDir picks the divide whose midpoint lies nearest a
 * position and returns a vector perpendicular to it. reverse swaps each divide's endpoints and
 * reorders the list, so both that vector and the sequence run the other way. draw renders every
 * divide with a marker on its second point.
 */
package com.zz.thumbracing.scene;

import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.zz.thumbracing.car.Camera;
import com.zz.thumbracing.data.PublicDataMgr;
import com.zz.thumbracing.tools.LittleEndian;
import com.zz.thumbracing.tools.SpatialMath;
import com.zz.thumbracing.tools.Vector2;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

public class TrackPartition {
	public ArrayList<ArrayList<Vector2>> divides = new ArrayList<ArrayList<Vector2>>();
	
	private Vector2 start = null;
	private Vector2 end = null;
	
	public TrackPartition() {
		start = new Vector2();
		end = new Vector2();
	}
	
	/**
	 * Compares squared distances to each divide's midpoint, so no square root is needed, and keeps
	 * the earlier divide on ties. The result turns d0→d1 a quarter turn without normalising it:
	 * d0=(0,0) and d1=(10,0) give (0,10). divides must not be empty.
	 */
	public void getDir(Vector2 pos, Vector2 result) {
		Vector2 center = new Vector2();
		center.x = (divides.get(0).get(0).x + divides.get(0).get(1).x) * 0.5f;
		center.y = (divides.get(0).get(0).y + divides.get(0).get(1).y) * 0.5f;
		float nearestDis = SpatialMath.getDistanceSquare(pos, center);
		int iNearest = 0;
		for (int i = 1; i < divides.size(); i++) {
			center.x = (divides.get(i).get(0).x + divides.get(i).get(1).x) * 0.5f;
			center.y = (divides.get(i).get(0).y + divides.get(i).get(1).y) * 0.5f;
			float sDis = SpatialMath.getDistanceSquare(pos, center);
			if (sDis < nearestDis) {
				nearestDis = sDis;
				iNearest = i;
			}
		}
		result.x = -(divides.get(iNearest).get(1).y - divides.get(iNearest).get(0).y);
		result.y = divides.get(iNearest).get(1).x - divides.get(iNearest).get(0).x;
	}
	
	public void readFromFile(AssetManager am, String filename, int mapHeight) {
		try {
			InputStream is = am.open(filename);
			DataInputStream dis = new DataInputStream(is);
			int lineSize = dis.readInt();
			for (int i = 0; i < lineSize; i++) {
				ArrayList<Vector2> divide = new ArrayList<Vector2>();
				int posSize = dis.readInt();
				// Each line must declare exactly two points. Any other count throws a
				// RuntimeException, which the IOException handler does not catch, so it reaches
				// the caller. Both y values are flipped against mapHeight.
				if (posSize != 2) {
					throw new RuntimeException();
				}
				Vector2 d0 = new Vector2();
				d0.x = dis.readFloat();
				d0.y = mapHeight - dis.readFloat();
				Vector2 d1 = new Vector2();
				d1.x = dis.readFloat();
				d1.y = mapHeight- dis.readFloat();
				divide.add(d0);
				divide.add(d1);
				divides.add(divide);
			}
			dis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike readFromFile, this format stores no per-line point count. Each line is four floats,
	 * x0, y0, x1, y1, kept unflipped.
	 */
	public void readFromFileLittleEndian(AssetManager am, String filename) {
		try (InputStream is = am.open(filename)) {
			int lineSize = LittleEndian.readInt(is);
			for (int i = 0; i < lineSize; i++) {
				Vector2 d0 = new Vector2();
				d0.x = LittleEndian.readFloat(is);
				d0.y = LittleEndian.readFloat(is);
				Vector2 d1 = new Vector2();
				d1.x = LittleEndian.readFloat(is);
				d1.y = LittleEndian.readFloat(is);
				ArrayList<Vector2> divide = new ArrayList<Vector2>();
				divide.add(d0);
				divide.add(d1);
				divides.add(divide);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Swapping a divide's endpoints negates getDir's result for it. The new order is the reversed
	 * list rotated to start at divide 1: four divides [0,1,2,3] become [1,0,3,2], and five become
	 * [1,0,4,3,2]. At least two divides are required.
	 */
	public void reverse() {
		for (int i = 0; i < divides.size(); i++) {
			Collections.reverse(divides.get(i));
		}
		ArrayList<ArrayList<Vector2>> newDivides = new ArrayList<ArrayList<Vector2>>();
		newDivides.add(divides.get(1));
		newDivides.add(divides.get(0));
		for (int i = divides.size() - 1; i > 1; i--) {
			newDivides.add(divides.get(i));
		}
		divides = newDivides;
	}
	
	public void draw(Canvas canvas, Camera camera) {
		Paint p = PublicDataMgr.Utility.paint;
		int alphaColor = 0x88ff0000;
		p.setAntiAlias(true);
		p.setColor(alphaColor);
		for (int i = 0; i < divides.size(); i++) {
			for (int j = 0; j < divides.get(i).size() - 1; j++) {
				camera.transMapToScreen(divides.get(i).get(j), start, PublicDataMgr.Info.scale);
				camera.transMapToScreen(divides.get(i).get(j + 1), end, PublicDataMgr.Info.scale);
				canvas.drawLine(start.x, start.y, end.x, end.y, p);
				// A radius-5 circle marks the second point of each divide.
				canvas.drawCircle(end.x, end.y, 5, p);
			}
		}
		p.reset();
	}
}
