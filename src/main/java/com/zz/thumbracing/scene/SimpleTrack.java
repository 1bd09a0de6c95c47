/*
 * Loads a track outline as a list of polylines (edges) and draws them through the camera onto a
 * canvas. In the file, each polyline is a point count followed by its points. The big-endian
 * loader flips y against mapHeight, and the little-endian one keeps the file values. Both drawing
 * methods borrow the shared paint in PublicDataMgr.Utility and reset it afterwards, so their
 * colour and stroke width do not carry into other drawing.
 */
package com.zz.thumbracing.scene;

import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.zz.thumbracing.car.Camera;
import com.zz.thumbracing.data.PublicDataMgr;
import com.zz.thumbracing.tools.LittleEndian;
import com.zz.thumbracing.tools.Vector2;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SimpleTrack {
	public ArrayList<ArrayList<Vector2>> edges = new ArrayList<ArrayList<Vector2>>();
	public ArrayList<Integer> layer = new ArrayList<Integer>();
	
	private Vector2 start = null;
	private Vector2 end = null;
	
	public SimpleTrack() {
		start = new Vector2();
		end = new Vector2();
	}
	
	/**
	 * The layout is a line count, then for each line a point count and that many (x, y) float
	 * pairs. Each y becomes mapHeight minus the stored value. Edges are appended, and on an
	 * IOException the edges finished so far remain.
	 */
	public void readFromFile(AssetManager am, String filename, int mapHeight) {
		try {
			InputStream is = am.open(filename);
			DataInputStream dis = new DataInputStream(is);
			int lineSize = dis.readInt();
			for (int i = 0; i < lineSize; i++) {
				ArrayList<Vector2> edge = new ArrayList<Vector2>();
				int posSize = dis.readInt();
				for (int j = 0; j < posSize; j++) {
					Vector2 pos = new Vector2();
					pos.x = dis.readFloat();
					pos.y = mapHeight - dis.readFloat();
					edge.add(pos);
				}
				edges.add(edge);
			}
			dis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same layout as readFromFile but little-endian, without the y flip.
	 */
	public void readFromFileLittleEndian(AssetManager am, String filename) {
		try (InputStream is = am.open(filename)) {
			int lineSize = LittleEndian.readInt(is);
			for (int i = 0; i < lineSize; i++) {
				ArrayList<Vector2> edge = new ArrayList<Vector2>();
				int posSize = LittleEndian.readInt(is);
				for (int j = 0; j < posSize; j++) {
					Vector2 pos = new Vector2();
					pos.x = LittleEndian.readFloat(is);
					pos.y = LittleEndian.readFloat(is);
					edge.add(pos);
				}
				edges.add(edge);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void draw(Canvas canvas, Camera camera) {
		Paint p = PublicDataMgr.Utility.paint;
		int alphaColor = 0x88ff0000;
		p.setAntiAlias(true);
		p.setColor(alphaColor);
		for (int i = 0; i < edges.size(); i++) {
			
			// Each edge is drawn as an open polyline: n points give n-1 segments, and an edge with
			// fewer than two points gives none.
			for (int j = 0; j < edges.get(i).size() - 1; j++) {
				camera.transMapToScreen(edges.get(i).get(j), start, PublicDataMgr.Info.scale);
				camera.transMapToScreen(edges.get(i).get(j + 1), end, PublicDataMgr.Info.scale);
				canvas.drawLine(start.x, start.y, end.x, end.y, p);
			}
		}
		p.reset();
	}
	
	/**
	 * Joins the first point of each even-indexed edge to the first point of the next edge, pairing
	 * edges 0-1, 2-3 and so on. With 5 edges, edge 4 has no partner. Every paired edge needs at
	 * least one point, or get(0) throws.
	 */
	public void drawDebug(Canvas canvas, Camera camera) {
		Paint p = PublicDataMgr.Utility.paint;
		int alphaColor = 0xff0000ff;
		p.setColor(alphaColor);
		p.setStrokeWidth(5);
		for (int i = 0; i < edges.size() - 1; i++) {
			if (i % 2 == 1) {
				continue;
			}
			camera.transMapToScreen(edges.get(i).get(0), start, PublicDataMgr.Info.scale);
			camera.transMapToScreen(edges.get(i + 1).get(0), end, PublicDataMgr.Info.scale);
			canvas.drawLine(start.x, start.y, end.x, end.y, p);
		}
		p.reset();
	}
}
